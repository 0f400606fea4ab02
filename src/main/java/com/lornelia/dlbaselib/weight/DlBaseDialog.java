/*
 * Base for this library's custom dialogs. A subclass supplies a layout id, and onCreate inflates
 * it and then calls initButterKnife, initSettings and initViewAndData in that order, so the views
 * exist when the later hooks run. show and dismiss are skipped when the dialog's context is a
 * finishing Activity, and any exception they throw is printed, not rethrown. The dialog can also
 * observe a lifecycle and close itself when that lifecycle is destroyed.
 */
package com.lornelia.dlbaselib.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class DlBaseDialog extends AlertDialog implements LifecycleEventObserver {

    /**
     * Root view inflated from getContentView; it stays null when getContentView returns 0.
     */
    public View mView;
    /**
     * Context passed to the constructor, used for inflating the layout and by subclasses for
     * resources.
     */
    public Context mContext;
    
    public DlBaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void dismiss() {
        try {
            if (isAcAlive()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public String getString(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * A context that is not an Activity is always treated as alive.
     */
    public boolean isAcAlive(){
        if (getContext() instanceof  Activity){
            return !((Activity) getContext()).isFinishing();
        }
        return true;
    }

    public abstract int getContentView();


    public void initButterKnife(){}

    public void initSettings(){}

    public void initViewAndData(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getContentView returns 0, nothing is inflated and mView stays null, so the hooks
        // must not use it.
        if (getContentView()!=0){
            mView= LayoutInflater.from(mContext).inflate(getContentView(),null);
            setContentView(mView);
        }
        // Hook order matters: subclasses set window size and cancel rules in initSettings and look
        // up views in initViewAndData, both after the content view is set.
        initButterKnife();
        initSettings();
        initViewAndData();

    }

    /**
     *       set cancelable and canceledOnTouchOutside false
     */
    public void setCancelFalse() {
        setCancelSetting(false, false);
    }


    /**
     * @param cancelable   设置是否可被取消、按返回键或外部被取消。
     * @param isCancelable 外部可取消
     */
    public void setCancelSetting(boolean cancelable, boolean isCancelable) {
        // The first flag covers the back key and other cancels; the second covers only touches
        // outside the window.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(isCancelable);
    }

    /**
     *      set cancelable and canceledOnTouchOutside true
     */
    public void setCancelTrue() {
        setCancelSetting(true, true);
    }

    /**
     * 设置dialog的宽度，高度 wrap_content, 重力居中
     *
     * @param width 宽度
     */
    public void setDialogAttributes(int width) {
        setDialogAttributes(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * 设置dialog的宽度、高度和重力
     *
     * @param width  width 宽度
     * @param height height 高度
     * @param gravity gravity 重力
     */
    public void setDialogAttributes(int width, int height, int gravity) {

        // Without a window there is nothing to size, so the call does nothing.
        if(getWindow()==null){
            return;
        }

        WindowManager.LayoutParams windowLayout = getWindow().getAttributes();

        // Width and height are in pixels or are LayoutParams constants such as WRAP_CONTENT.
        windowLayout.width = width;
        windowLayout.height = height;

        getWindow().setGravity(gravity);
        getWindow().setAttributes(windowLayout);
    }

    @Override
    public void show() {
        try {
            if (isAcAlive()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Unregisters before dismissing so the lifecycle keeps no reference to this dialog.
            // This only runs if a caller registered it as an observer. dismiss() would skip a
            // finishing owner, so the window is closed through the super class.
            source.getLifecycle().removeObserver(this);
            super.dismiss();
        }
    }
}
