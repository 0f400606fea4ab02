/*
 * An Activity that receives WeChat Open SDK intents and hands them, through IWXAPI.handleIntent,
 * back to itself as the event handler. onCreate must create payApi before onNewIntent can reuse
 * it. onResp logs each result and decides whether to close.
 */
package com.zendavia.cloudtech.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendavia.cloudtech.R;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.zendavia.cloudtech.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public IWXAPI payApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		payApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		payApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stores the new intent so later getIntent calls see it rather than the one that started
		// the activity.
		setIntent(intent);
		payApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp pay) {
		LogUtils.log("alex", "onPayFinish, errCode = " + pay.errCode + ","+ pay.errStr + "," + pay.transaction);

		// A result of type 5 with code 0 keeps the activity open
		if (pay.getType() == 5) {
			if (pay.errCode == 0) {
				return;
			} else if (pay.errCode == -1) {
				finish();
				return;
			}
		}
		finish();
	}

	@Override
	public void finish(){
		super.finish();
	}
}
