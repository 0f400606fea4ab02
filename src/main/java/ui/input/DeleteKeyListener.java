/*
 * Calls notifyDelete when the delete key arrives while the EditText is empty or absent, skipping
 * repeats within 150 ms; onKey always returns false, so the event still gets the view's default
 * handling.
 */
package ui.input;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class DeleteKeyListener implements View.OnKeyListener {

    public final DeleteListener listener;
    public EditText editText;
    // 上次处理删除键的时间, 用于防抖动
    public long lastDeleteTime;

    public DeleteKeyListener(EditText editText, DeleteListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            long curTime = SystemClock.elapsedRealtime();
            // A skipped key does not move lastDeleteTime, which is set only when a listener
            // exists, e.g. handled at 1000 ms, skipped at 1100, handled at 1200.
            if (curTime - lastDeleteTime < 150) {// 防抖动
                return false;
            }
            if (listener != null) {
                lastDeleteTime = curTime;
                if (editText == null || TextUtils.isEmpty(editText.getText().toString())) {
                    listener.notifyDelete();
                }
            }
        }
        return false;
    }

    public interface DeleteListener {
        void notifyDelete();
    }

}
