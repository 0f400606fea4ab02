package common;

import android.content.Context;

import com.yd.elvetia.gameboxlib.utils.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    /**
     * Opens (does not connect) a connection to endPath on the configured API host; an endPath that
     * is already a full URL is used as it is.
     */
    public static HttpURLConnection createConnection(Context context, String endPath) throws IOException {
        String url = endPath.startsWith("http") ? endPath : HttpUtils.getApiHost() + endPath;
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
