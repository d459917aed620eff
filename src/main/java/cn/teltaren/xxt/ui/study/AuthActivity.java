/*
 * Runs an authorization login for the CP app named by the "id" extra. onCreate reads the current
 * role and cpId, builds the views, and then either asks the user to log in or requests the CP
 * details. Both requests go through FoundRequestApi with this activity as the callback, and
 * onGetResult routes each reply by its id. Detail replies fill the screen, and login replies are
 * handed back to the caller either by launching a component or through setResult, after which the
 * activity finishes. The static number flag carries a pending auto-login from one instance to the
 * next.
 */
package cn.teltaren.xxt.ui.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权登录
 */
public class AuthActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {

	private Bundle bundle = null;
	private Role role = null;
	View refresh_loading_layout;
	private ImageView data_load_empty;
	private ImageView cp_icon;
	private TextView cp_name, cp_version, cp_content;
	private Button cp_cancel, cp_ok;
	private LinearLayout linearLayout;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Stays empty when the activity is started without extras, so the requests then go out with an
	 * empty id.
	 */
	String cpId = "";

	public List<FoundCpDetailsBean> cpList = new ArrayList<FoundCpDetailsBean>();
	private TextView title;
	/**
	 * Static, so it outlives this instance: it is set to 2 whenever the login prompt is shown, and
	 * the next setView in any instance then starts cpLogin and puts it back to 1.
	 */
	public static int number = 1;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_activity);

		initClass();
		initView();

		if (role == null) {
			number = 2;
			AuthLoginDialog("当前用户没有登录，是否要前去登录？");
			return;
		}
		// A user id below 1, or equal to 112, is handled the same as having no role: the prompt is
		// shown and no details are requested.
		if (role.getUserId() < 1 || role.getUserId() == 112) {
			number = 2;
			AuthLoginDialog("当前用户没有登录，是否要前去登录？");
			return;
		}

		getCpDetail();//获取发现CP应用内容
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				refresh_loading_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private void initClass() {

		// Read before the extras so that the fixed-id branch below can check the login state.
		role = BaseApplication.getRole();

		bundle = getIntent().getExtras();
		if (bundle != null) {
			cpId = bundle.getString("id");
		} else {
			return;
		}

		// 该应用无需展示详情，直接登录
		if ("3487e4aa-2134-484c-9b08-8f2a59b5d7a3".equals(cpId)) {
			// For this id the login request is sent at once, before initView has run, instead of
			// waiting for the confirm button.
			if (role == null || role.getUserId() < 1 || role.getUserId() == 112) {
				number = 2;
				AuthLoginDialog("当前用户没有登录，是否要前去登录？");
			} else {
				cpLogin();
			}
			return;
		}

	}

	private void initView() {
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		title = (TextView) findViewById(R.id.auth_title);
		btn_back = (ImageView) findViewById(R.id.auth_btn_back);
		data_load_empty = (ImageView) findViewById(R.id.auth_data_load_empty);
		refresh_loading_layout = findViewById(R.id.auth_refresh_loading_layout);
		btn_back.setOnClickListener(this);

		linearLayout = (LinearLayout) findViewById(R.id.auth_linearLayout);
		linearLayout.setVisibility(View.GONE);

		cp_icon = (ImageView) findViewById(R.id.auth_cp_icon);
		cp_name = (TextView) findViewById(R.id.auth_cp_name);
		cp_version = (TextView) findViewById(R.id.auth_cp_version);
		cp_content = (TextView) findViewById(R.id.auth_cp_content);
		cp_cancel = (Button) findViewById(R.id.auth_cp_cancel);
		cp_ok = (Button) findViewById(R.id.auth_cp_ok);
		cp_cancel.setOnClickListener(this);
		cp_ok.setOnClickListener(this);
	}

	protected void setView(FoundCpDetailsBean item) {
		refresh_loading_layout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.VISIBLE);

		title.setText(item.getName());
		cp_name.setText(item.getName());
		cp_version.setText("");
		cp_content.setText(item.getDesc());
		imageLoader.displayImage(item.getThumb(), cp_icon, options);
		// Auto-login fires only here, after the details have arrived and the views are filled.
		if(number == 2){
			cpLogin();
			number = 1;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.auth_btn_back) {
			onBackPressed();
		} else if (id == R.id.auth_cp_cancel) {
			// Cancel passes result 0 with an empty token, which always takes the setResult branch
			// of callback.
			callback(AuthActivity.this, 0, "");
		} else if (id == R.id.auth_cp_ok) {	
			cpLogin();
		}
	}

	/**
	 * 把登录结果返回给调用方应用
	 */
	public void callback(Context context, int result, String token) {
		try {
			Intent intent;
			// The component is launched explicitly only when cpId matches its APP_ID and a token
			// is present. For example, result 1 with token t starts that component with the extras
			// result=1 and token=t. Any other pair is handed back through setResult with
			// RESULT_OK.
			if (cpId.equals(CpInfo.XiaoYuanJia.APP_ID)
					&& !TextUtils.isEmpty(token)) {
				intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cm = new ComponentName(
						CpInfo.XiaoYuanJia.PACKAGE_NAME,
						CpInfo.XiaoYuanJia.CLASS_NAME);
				intent.setComponent(cm);
				intent.putExtra("result", result);
				intent.putExtra("token", token);
				context.startActivity(intent);
				finish();
			} else {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.putExtra("result", result);
				intent.putExtra("token", token);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns every login field except cmd, msg, state and dt as string extras with RESULT_OK. The
	 * same keys are filtered again here, so a map that was not built by FoundCpAppLoginZJ is
	 * treated the same way.
	 */
	public void callback2(HashMap<String, String> map)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			Set<String> set = map.keySet();
			for(String key : set)
			{
				if(key.equals("cmd") || key.equals("msg") || key.equals("state") || key.equals("dt"))
					continue;
				intent.putExtra(key, map.get(key));
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void AuthLoginDialog(String str){
		try {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			// Not cancelable, so the user has to pick one of the buttons, and both of them end
			// this activity.
			builder.setCancelable(false);
			builder.setTitle("提示：");
			builder.setMessage(str);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Passes cpId to the login screen under the key id before finishing.
					IntentProjectUtil.startActivityByActionNameStringValue(AuthActivity.this, IntentStaticString.LoginActivityStr, "id", cpId);
					finish();
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCpDetail() {
		// 获取发现CP应用内容
		FoundRequestApi.getInstance().CPDetails(this, cpId, this);
	}
	
	private void cpLogin()
	{
		FoundRequestApi.getInstance().AppOnceEnter(this, cpId, this);
	}
	
	/**
	 * Copies each top-level field of the login reply into a map and skips the four status keys.
	 * For {"state":"0","token":"abc","uid":"7"} the map is {token=abc, uid=7}. On a JSONException
	 * the loop stops and the entries gathered so far are returned.
	 */
	private HashMap<String, String> FoundCpAppLoginZJ(JSONObject jo)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			@SuppressWarnings("rawtypes")
			Iterator it = jo.keys();
			while(it.hasNext())
			{
				String key = (String) it.next();
				if(key.equals("cmd") || key.equals("msg") || key.equals("state") || key.equals("dt"))
					continue;
				String str = jo.getString(key);
				if(str != null)
					map.put(key, str);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return map;
	}

	@Override
	public void onGetResult(String tag, String id, JSONObject jo, int code) {
		// Replies are handled only when code is not 1. A reply with id 10083 is parsed as CP
		// details, and one with id 10084 is parsed as a login result.
		if (code != 1) {
			try {
				if ("10083".equals(id)) {
					FoundCpDetailsBean item = JsonUtil.parseObject(jo.toString(),
							FoundCpDetailsBean.class);
					setView(item);
				} 
				else if ("10084".equals(id)) {
					// For these two pkName values the whole reply, minus the status keys, goes
					// back as extras. Any other package gets only the token, through callback with
					// result 1.
					if(pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang"))
					{
						HashMap<String, String> map = FoundCpAppLoginZJ(jo);
						callback2(map);
					}
					else
					{
						StudyCpAppLoginResponse loginResponse = JsonUtil.parseObject(jo.toString(), StudyCpAppLoginResponse.class);
						String sso = loginResponse.getToken();
						callback(AuthActivity.this, 1, sso);
					}
				}
			} catch (Exception e) {
				// Any parse or callback failure is only logged, so the screen stays as it was.
				e.printStackTrace();
			}

		}
	}

}
