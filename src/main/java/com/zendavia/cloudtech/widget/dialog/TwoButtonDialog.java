/*
 * Non-cancelable dialog with a title, a message and two buttons that reports clicks to one
 * listener. onCreate sets the layout, sizes the window and binds the views, which is why
 * showDialog calls show() first: the view fields are null until then. Empty title or button labels
 * keep the current text, while the message always goes through
 * ViewExtension.formatTextColorAndClickListener with the keywords. Left and right clicks go to
 * listener, which is set through setOnRightClickListener.
 */
package com.zendavia.cloudtech.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zendavia.cloudtech.R;
import com.zendavia.cloudtech.utils.ScreenUtil;
import com.zendavia.cloudtech.utils.ViewExtension;

/**
 * description: 通用的两个按钮的dialog
 */

public class TwoButtonDialog extends AlertDialog implements View.OnClickListener {

    public final android.content.Context context;
    public TextView messageView, titleView;
    public OnDialogClickListener listener;
    public Button leftButton, rightButton;

    public TwoButtonDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        // Neither the back key nor a touch outside closes it, so only code, such as a listener
        // callback, can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tv_two_button_dialog_message_title);
        messageView = (TextView) findViewById(R.id.tv_two_button_dialog_message);
        leftButton = (Button) findViewById(R.id.btn_two_button_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_two_button_dialog_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void showDialog(String title, String content, String leftStr, String rightStr, String... keywords){
        show();
        // Null or empty strings leave the current text in place. After an earlier call, that text
        // is the previous value, not the layout default.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(leftStr)){
            leftButton.setText(leftStr);
        }
        if (!TextUtils.isEmpty(rightStr)){
            rightButton.setText(rightStr);
        }
        ViewExtension.formatTextColorAndClickListener(messageView,context,content,false,keywords);
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by the button instance, and with no listener set they are ignored.
        if (view.equals(rightButton)){
            if (listener != null)listener.onRightClick();
        }else if (view.equals(leftButton)){
            if (listener != null)listener.onLeftClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is the screen width minus a 3.2 share of it: on a 1080 px screen, 1080 - 337.5
        // = 742.5, truncated to 742 px.
        lp.width = (int) (ScreenUtil.getScreenW() - ScreenUtil.getScreenW() / 3.2);
        lp.gravity = Gravity.CENTER;
        initViews();
    }

    public interface OnDialogClickListener{
        void onLeftClick();
        void onRightClick();
    }

    /**
     * Sets the single listener that receives both left and right clicks, replacing any earlier
     * one.
     */
    public void setOnRightClickListener(OnDialogClickListener onLeftClickListener){
        listener = onLeftClickListener;
    }
}
