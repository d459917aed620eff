/*
 * Lighter base for fragment-based screens. It logs the foreground activity's name on create, calls
 * k.a from onResume and k.b from onPause only in the teltaren.xxt.gz package, and on back closes
 * any open progress dialog before finishing. Unlike XXTBaseActivity, it keeps no role, session or
 * activity list.
 */
package cn.teltaren.xxt.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cmcc.ueprob.agent.k;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;

public class XXTBaseFragmentActivity extends FragmentActivity{

	private Context mContext;

	/**
	 * 获取当前正在运行的FragmentActivity名字
	 */
	private String getRunningActivityName(){
		ActivityManager activityManager=(ActivityManager) this.getSystemService(
				getBaseContext().ACTIVITY_SERVICE);
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned here so that the k calls in onResume and onPause have a context to use.
		mContext = this;

		LogUtil.showLog("currentActivity:","当前所在的FragmentActivity为:"+getRunningActivityName());
	}

	@Override
	protected void onResume() {

		super.onResume();
		//下面仅供 teltaren.xxt.gz 包使用
		if ("teltaren.xxt.gz".equals(getPackageName())) {
			k.a(mContext);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//下面仅供 teltaren.xxt.gz 包使用
		if ("teltaren.xxt.gz".equals(getPackageName())) {
			k.b(mContext);
		}
	}

	@Override
	public void onBackPressed() {
		if(DialogUtil.isProgressDialogShowing()){
			DialogUtil.closeProgressDialog();
		}
		this.finish();
	}
}
