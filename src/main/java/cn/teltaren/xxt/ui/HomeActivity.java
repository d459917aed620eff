/*
 * Builds a home screen from seven fragments declared in the layout and switches among them with a
 * radio group. initView looks the fragments up by id, shows the first, and installs the radio
 * listener, which hides all of them and shows one per check change. initListener makes the user
 * icon send a local broadcast. The radio buttons and the activity itself are kept in static
 * fields, so other classes can reach the latest instance.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends XXTBaseFragmentActivity{
	
	public static RadioButton hotTopic;	//热门话题
	public static RadioButton teachResource;	//教学资源
	public static RadioButton educationInfo;	//教育信息
	public static RadioButton homeTeachGuid;	//家庭教育
	public static RadioButton schoolPort;	//校园门户
	public static RadioButton hotApp;	//热门应用
	Context mContext;
	
	private ImageView user;
	
	public static Activity instance = null;
	
	List<Fragment> fragments = new ArrayList<Fragment>();
	
	private RadioGroup rg=null;
	
	FragmentManager fm=null;
	
	FragmentTransaction fragmentTransaction=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity);
		// Overwritten on every creation, so it refers to the most recently created HomeActivity.
		instance = this;
		
		initView();
		initListener();
		init();
	}
	
	private void init() {
	}

	private void initListener() {
		
		user.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//发送广播
				Intent i = new Intent();
				// Sent through the local broadcast manager of the application context, so only
				// receivers registered inside this app for this action see the click.
				i.setAction("cn.teltaren.module.controller.home.user");
				 UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(i);
			}
			
		});
	}

	private void initView() {
		mContext = this;
		
		user = (ImageView)findViewById(R.id.home_activity_head_user);
		rg = (RadioGroup)findViewById(R.id.rg_select);
		hotTopic = (RadioButton) findViewById(R.id.rb_hot_topic);
		teachResource = (RadioButton)findViewById(R.id.rb_teach_resource);
		educationInfo = (RadioButton)findViewById(R.id.rb_education_info);
		homeTeachGuid = (RadioButton)findViewById(R.id.rb_teach_guid);
		schoolPort = (RadioButton)findViewById(R.id.rb_school_portal);
		hotApp = (RadioButton)findViewById(R.id.rb_hot_apps);
		
		fm = getSupportFragmentManager();
		fragmentTransaction=fm.beginTransaction();
		// This order fixes the list positions: 0 index, 1 hot topic, 2 teach resource, 3 education
		// info, 4 home teaching guide, 5 school portal, 6 hot apps. The checked-id branches below
		// rely on it.
		fragments.add(fm.findFragmentById(R.id.fg_index));
		fragments.add(fm.findFragmentById(R.id.fg_hot_topic));
		fragments.add(fm.findFragmentById(R.id.fg_teach_resource));
		fragments.add(fm.findFragmentById(R.id.fg_education_info));
		fragments.add(fm.findFragmentById(R.id.fg_home_teach_guid));
		fragments.add(fm.findFragmentById(R.id.fg_school_portal));
		fragments.add(fm.findFragmentById(R.id.fg_hot_apps));
		
		
		// Hiding every fragment before showing position 0 leaves only the first one visible at
		// start.
		for (Fragment f : fragments) {
			fragmentTransaction.hide(f);
		}
		fragmentTransaction.show(fragments.get(0)).commit();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A committed transaction can't be reused, so each check change starts a new one.
				// For example, checking rb_education_info hides all seven fragments and shows
				// position 3. An id that matches no branch leaves the transaction uncommitted, so
				// the screen does not change.
				fragmentTransaction=fm.beginTransaction();
				for (Fragment f : fragments) {
					fragmentTransaction.hide(f);
				}
				if(checkedId==R.id.rb_index){
					fragmentTransaction.show(fragments.get(0)).commit();
				}else if(checkedId==R.id.rb_hot_topic){
					fragmentTransaction.show(fragments.get(1)).commit();
				}else if(checkedId==R.id.rb_teach_resource){
					fragmentTransaction.show(fragments.get(2)).commit();
				}else if(checkedId==R.id.rb_teach_guid){
					fragmentTransaction.show(fragments.get(4)).commit();
				}else if(checkedId==R.id.rb_school_portal){
					fragmentTransaction.show(fragments.get(5)).commit();
				}else if(checkedId==R.id.rb_hot_apps){
					fragmentTransaction.show(fragments.get(6)).commit();
				}else if(checkedId==R.id.rb_education_info){
					fragmentTransaction.show(fragments.get(3)).commit();
				}
			}
		});
	}
}
