/*
 * Two-button confirmation dialog with a title and a message, set up through chained setters, that
 * reports which button was pressed. The texts and the listener must be set before show(), because
 * initViewAndData copies them into the views during onCreate. The left and right buttons default
 * to the cancel and confirm strings. A press passes HINT_CLICK_LEFT_TYPE or HINT_CLICK_RIGHT_TYPE
 * to the listener and then dismisses the dialog.
 */
package com.lornelia.dlbaselib.weight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendavia.cloudtech.R;

import com.zendavia.cloudtech.utils.ScreenUtil;

/**
 * <p>描述：单个标题，两个按钮的Dialog</p>
 */
public class DlHintDialog extends DlBaseDialog implements View.OnClickListener {
    private String mStLeft;
    private String mStRight;

    private String mStTitle;

    private String mStContent;
    private HintClickListener mClickListener;


    /**
     * Click codes passed to HintClickListener; isRightType tests for 1.
     */
    public static final int HINT_CLICK_LEFT_TYPE = 0;
    public static final int HINT_CLICK_RIGHT_TYPE = 1;

    /**
     * Dialog，带两个按钮，默认左边"取消"，右边"确定"，都可更改
     * @param context 上下文
     */
    public DlHintDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        mStLeft = getContext().getString(R.string.dialog_cancel);
        mStRight = getContext().getString(R.string.dialog_sure);
    }

    public static DlHintDialog getInstance(Context context){
        return new DlHintDialog(context);
    }


    @Override
    public int getContentView() {
        return R.layout.dialog_dl_hint_base;
    }


    /**
     * Back key and outside touch both close it. The width is the screen width less 104dp: if
     * getScreenW() gave 1080 and dp2px(104) gave 312, the window would be 768 wide.
     */
    @Override public void initSettings() {
        this.setCancelSetting(true, true);
        this.setDialogAttributes(ScreenUtil.getScreenW() - ScreenUtil.dp2px(104));
    }


    public  void  initViewAndData() {
        ((TextView) mView.findViewById(R.id.tv_title)).setText(mStTitle);
        ((TextView) mView.findViewById(R.id.tv_content)).setText(mStContent);
        TextView btnLeft = (TextView) mView.findViewById(R.id.tv_left_btn);
        btnLeft.setText(mStLeft);
        TextView btnRight = (TextView) mView.findViewById(R.id.tv_right_btn);
        btnRight.setText(mStRight);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    /**
     * A click on any other view only dismisses. setOnClickListener must have been called before
     * either button is pressed.
     */
    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_left_btn) {
            mClickListener.onHintClick(HINT_CLICK_LEFT_TYPE);
        } else if (id == R.id.tv_right_btn) {
            mClickListener.onHintClick(HINT_CLICK_RIGHT_TYPE);
        }
        dismiss();
    }

    public interface HintClickListener {
        void onHintClick(int clickType);
    }

    /**
     * 是否右边按钮类型
     * @param type 类型
     * @return true 相等，false 不相等
     */
    public static boolean isRightType(int type) {
        return HINT_CLICK_RIGHT_TYPE == type;
    }


    /**
     * 设置标题
     * @param title 标题
     * @return 类对象
     */
    public DlHintDialog setTitle(String title){
        mStTitle = title;
        return this;
    }


    /**
     * 设置内容
     * @param content 内容
     * @return 类对象
     */
    public DlHintDialog setContent(String content){
        mStContent = content;
        return this;
    }


    /**
     * 设置右侧文字
     * @param right 右侧文字
     * @return 类对象
     */
    public DlHintDialog setRightSt(String right){
        mStRight = right;
        return this;
    }

    /**
     * 设置左侧文字
     * @param left 左侧文字
     * @return 类对象
     */
    public DlHintDialog setLeftSt(String left){
        mStLeft = left;
        return this;
    }


    /**
     * 点击监听
     * @param listener 点击监听回调
     * @return 类对象
     */
    public DlHintDialog setOnClickListener(HintClickListener listener){
        mClickListener = listener;
        return this;
    }
}
