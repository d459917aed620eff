/*
 * Base activity that the app's screens extend. It keeps the session, role and ShareData held on
 * BaseApplication in step with the saved instance state. onCreate restores or reloads the role and
 * login data, registers the instance in the static sAllActivitys list that finishAll and
 * finish(String) walk, and caches the screen size. onSaveInstanceState writes role and session
 * under keys that onCreate and onRestoreInstanceState read back. The lifecycle hooks add
 * package-specific statistics calls, and onGetResultZip unpacks a gzip contacts reply into the
 * contacts database and broadcasts the outcome.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cmcc.ueprob.agent.k;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;

import com.chinaMobile.MobileAgent;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

public class XXTBaseActivity extends Activity{

	private static final int BUFFER = 1024;
	protected DisplayMetrics metric;
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Points at the activity itself and is assigned in onCreate, so it is null before then.
	 */
	public Context mContext;
	private ShareData shareData;
	public String pkName = "";
	public Role role = null;
	/**
	 * An activity is added here in onCreate and removed in onDestroy. The list is static, so it
	 * spans every activity built on this class in the process.
	 */
	public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();
	private String session;

	/**
	 * 获取当前正在运行的Activity名字
	 */
	public String getRunningActivityName() {
		// Asks for a single running task and returns the class name of its top activity, the one
		// in the foreground.
		ActivityManager activityManager = (ActivityManager) this.getSystemService(getBaseContext().ACTIVITY_SERVICE);
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}

	//获取广东agent渠道名称
	private String getChannelName() {
		// Stays null when the manifest has no CHANNEL_NAME meta-data or when the package lookup
		// throws.
		String channelName = null;
		try {
			PackageManager packageManager = this.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Hardware acceleration is forced on only above API level 15, and never for the
		// DLProxyActivity host class.
		if(android.os.Build.VERSION.SDK_INT>15
				&&!getComponentName().getClassName().equals("com.ryg.dynamicload.DLProxyActivity")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// A non-null bundle means the activity is being recreated. The role and session saved by
		// onSaveInstanceState are pushed back onto BaseApplication before anything below reads
		// them.
		if(savedInstanceState != null){
			role = (Role) savedInstanceState.getSerializable("role");
			session = savedInstanceState.getString("session");
			shareData=BaseApplication.getShareData();
			((BaseApplication)getApplication()).setSession(session);
			((BaseApplication)getApplication()).setShareData(shareData);
			((BaseApplication)getApplication()).setRole(role);
		}

		//当app是广东小信通时 初始化渠道号
		if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {
			// MobileAgent is initialised only in the guangdong package, using the channel name
			// read from the manifest.
			MobileAgent.init(this,"300008992297",getChannelName());
			LogUtil.showLog("渠道名称为:",getChannelName());
		}

		//teltaren.xxt.gz 包只打印渠道名称
		if ("teltaren.xxt.gz".equals(getPackageName())) {

			LogUtil.showLog("渠道名称为:",getChannelName());
        }

		LogUtil.showLog("currentActivity:","当前所在的Activity为:"+getRunningActivityName());
		mContext = this;
		shareData = BaseApplication.getShareData();
		if(shareData != null){
			pkName = shareData.getConfigRead().getPkName();
		}else{
			shareData=BaseApplication.getShareData();
			((BaseApplication)getApplication()).setShareData(shareData);
			((BaseApplication)getApplication()).setRole(role);
		}
		// The role is looked up in order: first the one BaseApplication already holds, otherwise
		// the one stored by RoleSerializableUtil. The stored login bean then also restores the
		// item list and the session. Each step swallows its own exception, so role may remain
		// null.
		if(BaseApplication.getRole() != null){
			role = BaseApplication.getRole();
		}else{
			try {
				role = RoleSerializableUtil.getCurrentRole(this);
				((BaseApplication)getApplication()).setRole(role);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				LoginBean loginbean = RoleSerializableUtil.deserializePerson(this);
				if(loginbean != null){
					((BaseApplication)getApplication()).setItems(loginbean.getItems());
					((BaseApplication)getApplication()).setSession(loginbean.getSession());
					shareData=BaseApplication.getShareData();
					((BaseApplication)getApplication()).setShareData(shareData);
					((BaseApplication)getApplication()).setRole(role);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Registration here is what finishAll and finish(String) depend on; onDestroy removes the
		// entry again.
		sAllActivitys.add(this);

		// metric is computed once per instance, and the width and height are copied from it.
		if (metric == null) {
			metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
		}
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;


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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onCreate and onRestoreInstanceState. The session
		// is taken from BaseApplication rather than the field, so the latest value is the one
		// saved.
		outState.putSerializable("role", role);
		outState.putString("session", BaseApplication.getSession());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			role = (Role) savedInstanceState.getSerializable("role");
			session = savedInstanceState.getString("session");
			// Unlike onCreate, this path takes the ShareData singleton and reparses the
			// configuration into it before handing it to BaseApplication.
			shareData = ShareData.getInstance();
			ConfigRead configRead = ConfigRead.getInstance(getApplicationContext());
			configRead.parsingConfig();
			shareData.setConfigRead(configRead);
			((BaseApplication)getApplication()).setSession(session);
			((BaseApplication)getApplication()).setShareData(shareData);
			((BaseApplication)getApplication()).setRole(role);
		}
	}

	public void back(View view){
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sAllActivitys.remove(this);
	}

	public static void finishAll() {
		// Each registered activity is asked to finish, and the list is then emptied here rather
		// than left to each onDestroy.
		for (Activity activity : sAllActivitys) {
			activity.finish();
		}
		sAllActivitys.clear();
	}

	public static void exit() {
		finishAll();
	}

	@Override
	public void onBackPressed() {
		// Any open progress dialog is closed first so that it does not outlive the screen.
		if(DialogUtil.isProgressDialogShowing()){
			DialogUtil.closeProgressDialog();
		}
		this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the back key is released, the progress dialog is closed and the event still goes on
		// to the default handling.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
			//点击回退键
			if(DialogUtil.isProgressDialogShowing()){
				DialogUtil.closeProgressDialog();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The block runs only when BaseApplication has flagged the app as coming back from the
		// background. The flag is cleared first, so the block runs once per return to the
		// foreground. The notification cancel and the gz-package call also sit inside it.
		if(BaseApplication.getBaseApplication().getIsAppOnBackgroud()){
			//从后台恢复到前台
			BaseApplication.getBaseApplication().setIsAppOnBackgroud(false);
			if("cn.teltaren.xxt.guangdong".equals(pkName)&&role!=null&&role.getLevel()!=0&&role.getUserId()!=112){
				// This applies only to guangdong builds with a role whose level is non-zero and
				// whose userId is not 112. The counter is read, incremented and stored back (for
				// example 4 becomes 5), then logged.
				int count1 = BaseApplication.getBaseApplication().getSendMsgCount();
				BaseApplication.getBaseApplication().setSendMsgCount(++count1);
				LogUtil.showLog("wlj", "count1:"+BaseApplication.getBaseApplication().getSendMsgCount());
				sendMessage("survival_time_xiaoxuntong", "2", 1, "2", "1");
				MobileAgent.onEvent(this,"survival_time_xiaoxuntong");
			}
			if("cn.teltaren.xxt.android.teacher".equals(pkName)&&role!=null&&role.getUserId()!=112){
				StatisticalUtil.setStatisticaldata("000000");
			}
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);

		//下面仅供 teltaren.xxt.gz 包使用
		if ("teltaren.xxt.gz".equals(getPackageName())) {
			k.a(mContext);
		}
		}
	}

	protected void sendMessage(final String type,final String actionType,final int moduleID,
			final String behaviorType,final String viewTime) {
		// Only guangdong builds report. The boolean passed to getStatisticsApi is true when no
		// role is loaded and false otherwise, and the reply is ignored.
		if("cn.teltaren.xxt.guangdong".equals(pkName)){
			if(role == null){
				StatisticsRequestApi.getInstance().getStatisticsApi(
						mContext,true,StatisticsActivity.tid, actionType, "1", type, moduleID,
						behaviorType, viewTime, new IApiCallBack() {
							@Override
							public void onGetResult(String interfaceType, String errorCode, JSONObject jsonObject, int requestIndentify) {
							}
						});
			}else{
				StatisticsRequestApi.getInstance().getStatisticsApi(
						mContext,false,StatisticsActivity.tid, actionType, "1", type, moduleID,
						behaviorType, viewTime, new IApiCallBack() {
							@Override
							public void onGetResult(String interfaceType, String errorCode, JSONObject jsonObject, int requestIndentify) {
							}
						});
			}
		}
	}

	/**
	 * ====功能描述===
	 * 弹出加载进度对话框
	 * ===============
	 */
	public void showDialog(String tipMsg){
		DialogUtil.showProgressDialog(this, tipMsg);
		// Unlike a plain DialogUtil call, the dialog opened here can be cancelled by the user.
		DialogUtil.setDialogCancelable(true);
	}

	/**
	 * ====功能描述===
	 * 关闭进度对话框
	 * ===============
	 */
	public void closeDialog(){
		DialogUtil.closeProgressDialog();
	}

	//gzip解压方法
	public void onGetResultZip(String interfaceType, String errorCode, byte[] byteResult, int requestIndentify) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(byteResult));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER];
			int bytesRead = 0;
			/* 循环遍历 */
			while ((bytesRead = in.read(buffer, 0, BUFFER)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			byte[] res = out.toByteArray();
			out.close();
			in.close();
			// Decoded with the platform's default charset.
			String jsonBuffer = new String(res);
			ContactsBean contactsbean = analyticalContactsJson(jsonBuffer);
			// A parse failure gives a fresh empty bean that is never stored. Only a parsed bean is
			// given the current userId and inserted into the contacts database, which sets
			// isloadcontact to 1.
			if(contactsbean == null){
				contactsbean = new ContactsBean();
			}else{
				try {
					int userId = BaseApplication.getRole().getUserId();
					contactsbean.setUserId(userId);
					ContactsDBHelper.getInstance(mContext).insetContactsBean(contactsbean);
					Contacts_Utils.isloadcontact= 1;
				} catch (SQLException e) {
					// 失败
					Contacts_Utils.isloadcontact = 3;
					// A database failure sets isloadcontact to 3, sends the error action through
					// the local broadcast manager and asks the user to refresh the contacts by
					// hand.
					Intent intent = new Intent();
					intent.setAction("cn.teltaren.xxt.guangdong.loadcontacts.error");
					UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
					Toast.makeText(mContext, "班群信息获取失败，请手动刷新通讯录！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			// 失败
			e1.printStackTrace();
			// Any other failure, such as a bad gzip stream, also sets 3. It sends the error action
			// with the activity's own sendBroadcast instead of the local manager, so only
			// receivers registered that way get it.
			Contacts_Utils.isloadcontact = 3;
			Intent intent = new Intent();
			intent.setAction("cn.teltaren.xxt.guangdong.loadcontacts.error");
			sendBroadcast(intent);
		}
		// This runs whatever the outcome: receivers are told to update member counts, and the
		// cached group list is reloaded from the database.
		Intent intent = new Intent();
		intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
		UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
		try {
			BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this).querygroup3());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ====功能描述===
	 * json解析实例
	 * ===============
	 */
	private static ContactsBean analyticalContactsJson(String result){
		ContactsBean json = null;
		try {
			// Any parse exception turns into a null return, which onGetResultZip treats as no
			// data.
			json = JsonUtil.parseObject(result,ContactsBean.class);
			LogUtil.showLog("MainActivity", "通讯录数据=="+ result);
		} catch (Exception e) {
			json = null;
		}
		return json;
	}

	public static void finish(String str) {
		for (Activity activity : sAllActivitys) {
			// Matches on the fully qualified class name, so every open instance of that class is
			// finished. Entries are left in the list for onDestroy to remove.
			if (activity.getClass().getName().equals(str)) {
				activity.finish();
			}
		}
	}
}
