/*
 * Shows one contacts row for public accounts with a tinted icon, and opens PublicAccountActivity
 * when the row is tapped. initView sets up a Handler that writes gongzhonghaocount into the count
 * label, tints the icon, and wires the click listeners; the refresh button calls initData.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.view.HighlightImageView;

import contacts.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * @Description 通讯录-公众号入口
 */

public class GroupContactsFreeUserActivity  extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {

	
	private  ImageView mcontacts_icon;
	private  TextView mcontacts_name;
	TextView mcontacts_number;
	/**
	 * Read by mhandler when message 1 arrives; the value must be set before that message is sent.
	 */
	int gongzhonghaocount;
	private  RelativeLayout mname_layout;
    private HighlightImageView refreshview;
    private Handler mhandler;
    private  ImageView mbackview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_contacts_freeuser_activity);
		mContext=this;
		initView();
		initData();
	}

	
	
	private void initView() {
		
		// Created on the UI thread, so the label can be set from handleMessage; for example a
		// count of 3 shows "3个公众号", and other message codes are ignored.
		mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
			mcontacts_number.setText(String.valueOf(gongzhonghaocount)+"个公众号");
	    }
		};
		refreshview=(HighlightImageView) findViewById(R.id.title_refresh_view);
        refreshview.setOnClickListener(this);
        
        mname_layout=(RelativeLayout) findViewById(R.id.name_layout);
        mname_layout.setOnClickListener(this);
		mcontacts_icon=(ImageView) findViewById(R.id.contacts_icon);
        // Tints the icon with the ZHEJIANGRGB colour; if no drawable comes back, the untinted
        // resource is used.
        BitmapDrawable bd = ImageUtil.changeDrawableColor(mContext, R.drawable.public_account_icon, XXTFinalString.ZHEJIANGRGB);
        if(bd != null) {
        	mcontacts_icon.setBackgroundDrawable(bd);
        } else {
        	mcontacts_icon.setBackgroundResource(R.drawable.public_account_icon);
        }
		mcontacts_name=(TextView) findViewById(R.id.name);
		mcontacts_number=(TextView) findViewById(R.id.nameNumber);
		mcontacts_icon.setOnClickListener(this);
		mcontacts_name.setOnClickListener(this);
		mcontacts_number.setOnClickListener(this);
	}

	private void initData() {
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onGetResult(String apiName, String code, JSONObject message,int statusCode) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The icon, name, count and whole row all open the same screen.
		if (id == R.id.contacts_icon || id == R.id.name || id == R.id.nameNumber || id == R.id.name_layout) {
			Intent ii = new Intent(getApplicationContext(),PublicAccountActivity.class);
			Bundle b = new Bundle();
			// groupType 22 is passed to PublicAccountActivity in the extras.
			b.putInt("groupType", 22);
			ii.putExtras(b);
			startActivity(ii);			
		} else if (id == R.id.title_refresh_view) {
			initData();
		}
		
	}
	
}
