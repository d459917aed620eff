// Stand-in for the WeChat open SDK's WXAPIFactory (not served by any registry). WeChat isn't
// available here: sendReq answers the way WeChat answers an app, by starting the app's
// <package>.wxapi.WXEntryActivity, whose handleIntent hands a BaseResp with ERR_UNSUPPORT to the
// activity's IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_wxapi_stand_in_errcode";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true here, as registerApp is, though WeChat is absent; the SDK checks the
			// device.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_UNSUPPORT);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_UNSUPPORT);
			handler.onResp(resp);
			return true;
		}
	}
}
