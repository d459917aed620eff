/*
 * Shows a single info fragment from the layout. For a role whose user id isn't 112, it also asks
 * HomeRequestApi for home info, with this activity as the callback. onGetResult takes the reply
 * and, under the two package names it checks, puts the returned "name" into the title view. The
 * static instance field holds the most recently created activity.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function : 浙江校讯通首页
 */
public class HomeZheJiangActivity extends XXTBaseFragmentActivity implements IApiCallBack{
	
	public static RadioButton educationInfo;	//教育信息
	private Context mContext;
	private TextView mzj_home_title_id;
	
	public static Activity instance = null;
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	FragmentManager fm=null;
	
	FragmentTransaction fragmentTransaction=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_zhejiang_activity);
		instance = this;
		
		initView();
		init();
		if(BaseApplication.getRole()!=null && BaseApplication.getRole().getUserId()!=112){
			// 请求学校名称作为首页标题
			HomeRequestApi.getInstance().getZhangJiangHomeInfo(this, this);
		}
	}
	
	private void init() {
		
	}

	private void initView() {
		mContext = this;
		educationInfo = (RadioButton)findViewById(R.id.rb_education_info);
		mzj_home_title_id=(TextView) findViewById(R.id.zj_home_title_id);
		
		fm = getSupportFragmentManager();
		fragmentTransaction=fm.beginTransaction();
		fragments.add(fm.findFragmentById(R.id.fg_home_zhangjiang_info));
		
		for (Fragment f : fragments) {
			fragmentTransaction.hide(f);
		}
		// With one fragment, the loop hides it and show makes it visible again in the same
		// transaction.
		fragmentTransaction.show(fragments.get(0)).commit();
	}
	
	@Override
	public void onGetResult(String requestUrl, String resultCode, JSONObject data, int flag) {
		try{
			// Only a reply with flag 0 and a cmd other than -1 is handled, and within that only
			// cmd 10074. Any other reply is ignored.
			if (flag != 1) {
				if (data.getInt("cmd") != -1) {
					if (flag == 0) {
						switch (data.getInt("cmd")) {
						case 10074:
							// The title is replaced only under the two configured package names
							// and only when the data holds "name". Otherwise the layout's title
							// stays.
							if(BaseApplication.getShareData().getConfigRead().getPkName().equals("cn.teltaren.xxt.zhejiang")||
									BaseApplication.getShareData().getConfigRead().getPkName().equals("cn.teltaren.xxt.android.teacher")){
								if(data.has("name")){
									String schoolName=data.getString("name");
									mzj_home_title_id.setText(schoolName);
								}
							}
							break;
						}
					}
				}
			}
		}catch(JSONException e){
			// A JSONException, such as a missing cmd, is printed and the result is dropped.
			e.printStackTrace();
		}
		
	}
}
