package toast;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from anywhere. One toast at a time: a new message replaces the one on screen, and
 * cancel() (called when a screen closes) removes it.
 */
public class ToastUtils {

    private static Context context;
    private static Toast toast;

    public static void init(Application application) {
        context = application;
    }

    public static void show(CharSequence msg) {
        cancel();
        toast = Toast.makeText(context != null ? context : Utils.getApp(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }

    public static void showToastD(CharSequence msg) {
        show(msg);
    }

    public static void d(CharSequence msg) {
        show(msg);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
