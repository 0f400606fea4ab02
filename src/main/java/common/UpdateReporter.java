package common;

import com.umeng.analytics.MobclickAgent;
import com.zendavia.cloudtech.MyApp;

public class UpdateReporter {

    private static final UpdateReporter INSTANCE = new UpdateReporter();

    public static UpdateReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Counts a downloaded app update (install started) as an analytics event.
     */
    public void report() {
        MobclickAgent.onEvent(MyApp.inst, "app_update");
    }
}
