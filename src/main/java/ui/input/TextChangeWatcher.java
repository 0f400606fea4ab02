/*
 * Turns each edit of a text field into notifySend and notifyBack calls: beforeTextChanged stores
 * previousText, afterTextChanged compares the new text with it, and cachedText keeps the last
 * non-empty text so that clearing the field reports one back event.
 */
package ui.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class TextChangeWatcher implements TextWatcher {

    public String previousText = "";
    public String cachedText = "";
    public TextEventListener listener;

    public TextChangeWatcher(TextEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!TextUtils.isEmpty(s)) {
            previousText = s.toString();
        } else {
            previousText = "";
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Becoming empty reports back only if the cached text was non-empty, e.g. "ab" cleared;
        // the listener is not null-checked here.
        if (TextUtils.isEmpty(s)) {
            if (!TextUtils.isEmpty(cachedText)) {
                this.listener.notifyBack();
                // 删到空的,直接删除
                cachedText = "";
            }
            return;
        }
        String curStr = s.toString();
        cachedText = curStr;
        // Growth sends the part past the old length, e.g. "ab" to "abc" sends "c".
        if (curStr.length() > previousText.length()) {   // 增加
            // 插入的内容
            String send = curStr.substring(previousText.length());
            if (listener != null) listener.notifySend(send);
        } else if (curStr.length() == previousText.length()) {   // 长度相等
            String send;
            if (listener != null) {
                if (!curStr.equals(previousText)) {
                    listener.notifyBack();
                }
            }
            // A changed same-length text, e.g. "ab" to "ac", reports back and then sends the last
            // character "c"; an unchanged text replaces to an empty string, so nothing is sent.
            if (!curStr.equals(previousText)) {
                send = curStr.substring(curStr.length() - 1);
            } else {
                send = curStr.replace(previousText, "");
            }
            if (listener != null) {
                if (!TextUtils.isEmpty(send)) {
                    listener.notifySend(send);
                }
            }
        } else {    // 删除
            try {
                // Only a one-character shrink that drops the last character, e.g. "abc" to "ab",
                // reports back; "abc" to "ac" reports nothing, and an exception from a null
                // listener is swallowed.
                if (curStr.length() == previousText.length() - 1) {
                    if (curStr.equals(previousText.substring(0, previousText.length() - 1))) {
                        listener.notifyBack();
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    public interface TextEventListener {
        // 发送新输入的内容
        void notifySend(String txt);

        // 删除(退格)输入框里的内容
        void notifyBack();
    }

}
