/*
 * Dialog telling the user that a permission must be turned on in system settings; it reports
 * whether they chose to open settings or closed it. showGlobalPermissionSettingDialog creates and
 * shows the dialog, then sets the hint and the listener. The hint must be set after show() because
 * its text view is looked up in initViewAndData. A null PermissionCallback is allowed, and the
 * user's choice is then dropped.
 */
package com.lornelia.dlbaselib.weight;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavia.cloudtech.R;
import com.lornelia.dlbaselib.util.DlPermissionUtil;

import callback.PermissionCallback;

import com.zendavia.cloudtech.utils.ScreenUtil;

/**
 * <p>描述：请求设置权限提示对话框</p>
 */
public class DlPermissionSettingDialog extends DlBaseDialog {
    private TextView dialogHintContent;
    private OpenSettingListener openPermissionSettingListener;

    public DlPermissionSettingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public static void showGlobalPermissionSettingDialog(Context context, DlPermissionUtil.PermissionType permissionEnum, final PermissionCallback permissionCall){
        DlPermissionSettingDialog dialog = new DlPermissionSettingDialog(context);
        dialog.show();
        dialog.setPermissionType(permissionEnum);
        dialog.setOpenPermissionSettingListener(new OpenSettingListener() {
            @Override
            public void onOpenSettingResult(boolean isOpenSetting) {
                if (permissionCall != null) {
                    permissionCall.onResult(isOpenSetting);
                }
            }
        });
    }

    @Override public int getContentView() {
        return R.layout.dialog_dl_permission_setting;
    }


    /**
     * Back key and outside touch are disabled, so the close icon and the open-settings button are
     * how the user leaves.
     */
    @Override public void initSettings() {
        this.setCancelSetting(false, false);
        this.setDialogAttributes(ScreenUtil.getScreenW() - ScreenUtil.dp2px(104));
    }

    @Override public void initViewAndData() {
        dialogHintContent = (TextView) findViewById(R.id.dialog_hint_content);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        Button btnOpenSetting = (Button) findViewById(R.id.btn_open_setting);
        // The close icon reports false and the settings button reports true, each before
        // dismissing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openPermissionSettingListener.onOpenSettingResult(false);
                dismiss();
            }
        });
        btnOpenSetting.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openPermissionSettingListener.onOpenSettingResult(true);
                dismiss();
            }
        });
    }

    public void setOpenPermissionSettingListener(OpenSettingListener openPermissionSettingListener) {
        this.openPermissionSettingListener = openPermissionSettingListener;
    }

    public interface OpenSettingListener {
        void onOpenSettingResult(boolean isOpenSetting);
    }

    /**
     * A null or empty hint leaves the layout's own text in place.
     */
    public void setPermissionType(DlPermissionUtil.PermissionType permissionType){
        if(permissionType.getHint()!=null && !"".equals(permissionType.getHint()))
            dialogHintContent.setText(permissionType.getHint());
    }

}
