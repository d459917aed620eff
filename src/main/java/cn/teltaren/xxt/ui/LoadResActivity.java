/*
 * Shows a splash layout while an AsyncTask runs two application-level calls off the main thread,
 * then closes itself in onPostExecute. Back presses do nothing in the meantime, so the screen
 * cannot be left before the work ends.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.b;

import cn.ixmera.xxt.shandong.R;
import cn.teltaren.xxt.application.QtsppApplication;

/**
 * 加载classes2.dex时显示的等待界面（运行在:mini进程）：安装分包后记录dex状态并结束。
 */
public class LoadResActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_gd_activity);
		// The task is started from onCreate, so a recreated activity runs it again.
		new LoadDexTask().execute();
	}

	/** 加载过程中不允许返回 */
	@Override
	public void onBackPressed() {
	}

	class LoadDexTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			b.a(getApplication());
			// 记录dex2的SHA1，主进程据此不再等待
			((QtsppApplication) getApplication()).installFinish(getApplication());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			finish();
		}
	}
}
