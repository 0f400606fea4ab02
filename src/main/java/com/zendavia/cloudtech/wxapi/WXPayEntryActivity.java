package com.zendavia.cloudtech.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendavia.cloudtech.R;

import h6.a_2;

import l6.b_2;
import l6.c_2;
import l6.d_2;

import com.zendavia.cloudtech.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements c_2 {

	public b_2 payApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		payApi = d_2.a(this, "YOUR_WECHAT_APP_ID");
		payApi.a(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent() in step with the latest delivery before payApi handles it.
		setIntent(intent);
		payApi.a(intent, this);
	}

	@Override
	public void a(a_2 req) {

	}

	@Override
	public void b(h6.b_2 pay) {
		LogUtils.log("alex", "onPayFinish, errCode = " + pay.a + ","+ pay.b + "," + pay.c);

		// A result of type 5 with code 0 keeps the activity open
		if (pay.b() == 5) {
			if (pay.a == 0) {
				return;
			} else if (pay.a == -1) {
				finish();
				return;
			}
		}
		// Every result except type 5 with code 0 closes the activity.
		finish();
	}

	@Override
	public void finish(){
		super.finish();
	}
}
