/*
 * Reports whether the caller runs on Android's main looper thread.
 */
package util.thread;

import android.os.Looper;

public final class ThreadUtil {
	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}
}
