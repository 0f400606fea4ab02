/*
 * Explanation dialog shown before a permission request; it lists a bold title and a description
 * for one permission and reports whether the user agreed. setPermissions adds the texts to the
 * ll_permission container, which is only looked up in initViewAndData, so it must be called after
 * show(). The agree and disagree buttons each call the AgreePermissionListener and then dismiss.
 * Back key and outside touch are disabled, so the user closes the dialog through these buttons.
 */
package com.lornelia.dlbaselib.weight;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendavia.cloudtech.R;
import com.lornelia.dlbaselib.util.DlPermissionUtil;

import com.zendavia.cloudtech.utils.ScreenUtil;
import com.zendavia.cloudtech.utils.ScreenUtil;

/**
 * <p>描述：权限申请</p>
 */
public class DlPermissionDialog extends DlBaseDialog {

    /**
     * Container filled by setPermissions; it is null until onCreate has run.
     */
    private LinearLayout llPermission;
    private AgreePermissionListener agreePermissionListener;

    public DlPermissionDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
    }

    /**
     * Picks the title and content strings by the permission key; an unknown key adds nothing. Each
     * call appends views, so calling it twice lists the texts twice.
     */
    public void setPermissions(DlPermissionUtil.PermissionType permissionEnum){
        Resources resources = mContext.getResources();
        switch (permissionEnum.getKey()){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                initPermissionTv(resources.getString(R.string.permission_storage_title),resources.getString(R.string.permission_storage_content));
                break;
            case Manifest.permission.CAMERA:
                initPermissionTv(resources.getString(R.string.permission_camera_title), resources.getString(R.string.permission_camera_content));
                break;
            case Manifest.permission.READ_PHONE_STATE:
                initPermissionTv(resources.getString(R.string.permission_phone_title), resources.getString(R.string.permission_phone_content));
                break;
            case Manifest.permission.RECORD_AUDIO:
                initPermissionTv(resources.getString(R.string.permission_radio_title), resources.getString(R.string.permission_radio_content));
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                initPermissionTv(resources.getString(R.string.permission_window_title), resources.getString(R.string.permission_window_content));
                break;
            default:
                break;
        }
    }

    /**
     * The title is added to the container through setText before its layout params are read. A new
     * view has no layout params until it is added, and adding it to the LinearLayout creates
     * LinearLayout params. The 12dp top margin spaces the title from what comes before it.
     */
    private void initPermissionTv(String permissionName, String permissionContent) {
        TextView tvPermissionName = new TextView(mContext);
        tvPermissionName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        setText(tvPermissionName, permissionName);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvPermissionName.getLayoutParams();
        params.topMargin = ScreenUtil.dp2px(12);

        TextView tvPermissionLabel = new TextView(mContext);
        setText(tvPermissionLabel, permissionContent);
    }

    /**
     * Both texts use 14sp and the cl_99 colour; only the title is made bold, by its caller.
     */
    private void setText(TextView tv, String text) {

        tv.setTextSize(14);
        tv.setTextColor(getColor(R.color.cl_99));
        tv.setText(text);
        llPermission.addView(tv);
    }

    @Override public int getContentView() {
        return R.layout.dialog_dl_permission;
    }


    /**
     * Neither the back key nor an outside touch closes it, so the user leaves through one of the
     * two buttons.
     */
    @Override public void initSettings() {
        this.setCancelSetting(false, false);
        this.setDialogAttributes(ScreenUtil.getScreenW() - ScreenUtil.dp2px(104));
    }

    @Override public void initViewAndData() {
        llPermission = (LinearLayout) findViewById(R.id.ll_permission);
        Button btnAgree = (Button) findViewById(R.id.btn_agree);
        Button btnDisagree = (Button) findViewById(R.id.btn_disagree);
        // The listener runs before dismiss. setAgreePermissionListener must have been called
        // before either button is pressed.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                agreePermissionListener.onAgreeResult(true);
                dismiss();
            }
        });
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                agreePermissionListener.onAgreeResult(false);
                dismiss();
            }
        });
    }

    public void setAgreePermissionListener(AgreePermissionListener agreePermissionListener) {
        this.agreePermissionListener = agreePermissionListener;
    }

    public interface AgreePermissionListener {
        void onAgreeResult(boolean isAgreePermission);
    }
}
