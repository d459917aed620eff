/*
 * Lets the user pick normal or HD quality, separately for uploading and downloading pictures. The
 * choices are stored in a private preferences file. onCreate opens that file before initView,
 * which reads the saved modes, defaulting to 1, and shows a check arrow on the matching row. Each
 * tap updates the arrows and the in-memory mode, then saveParams writes both modes at once.
 */
package cn.teltaren.xxt.ui.setting;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

public class SettingPictureQualityActivity extends XXTBaseActivity implements View.OnClickListener{
	
	/**
	 * title及返回bar
	 */
	private TextView title;
	private ImageView btn_back;
	private LinearLayout upload_hd_layout,upload_normal_layout,download_hd_layout,download_normal_layout;
	private ImageView upload_hd_arrow,upload_normal_arrow,download_hd_arrow,download_normal_arrow;
	private Bundle bundle;
	private SharedPreferences sp=null;
	/**
	 * Mode 1 is the normal row and mode 2 the HD row; these initial values are overwritten from
	 * preferences in initView.
	 */
	private int uploadmode = 1 ;
	private int downloadmode = 1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_picture_quality_activity);
		sp = getSharedPreferences("picquatity.xml", MODE_PRIVATE);
		initClass();
		initView();

	}

	private void initClass() {
		bundle=getIntent().getExtras();
		
	}

	private void initView() {
		title=(TextView) findViewById(R.id.title);
		btn_back=(ImageView) findViewById(R.id.btn_back);
        upload_hd_layout = (LinearLayout)findViewById(R.id.upload_hd_layout);
		upload_normal_layout =(LinearLayout)findViewById(R.id.upload_normal_layout);
		download_hd_layout =(LinearLayout)findViewById(R.id.download_hd_layout);
		download_normal_layout =(LinearLayout)findViewById(R.id.download_normal_layout);
		
		upload_hd_arrow =(ImageView)findViewById(R.id.upload_hd_arrow);
		upload_normal_arrow =(ImageView)findViewById(R.id.upload_normal_arrow);
		download_hd_arrow =(ImageView)findViewById(R.id.download_hd_arrow);
		download_normal_arrow =(ImageView)findViewById(R.id.download_normal_arrow);
		
		btn_back.setOnClickListener(this);
		upload_hd_layout.setOnClickListener(this);
		upload_normal_layout.setOnClickListener(this);
		download_hd_layout.setOnClickListener(this);
		download_normal_layout.setOnClickListener(this);
		
		// A missing key gives mode 1. Any stored value other than 1 shows the HD arrow.
		uploadmode =sp.getInt("uploadmode", 1);
		downloadmode =sp.getInt("downloadmode", 1);
			if(uploadmode==1){
				upload_normal_arrow.setVisibility(View.VISIBLE);
				upload_hd_arrow.setVisibility(View.GONE);
			}else{
				upload_normal_arrow.setVisibility(View.GONE);
				upload_hd_arrow.setVisibility(View.VISIBLE);
			}
			if(downloadmode==1){
				download_normal_arrow.setVisibility(View.VISIBLE);
				download_hd_arrow.setVisibility(View.GONE);
			}else{
				download_normal_arrow.setVisibility(View.GONE);
				download_hd_arrow.setVisibility(View.VISIBLE);
			}
		
	}
	
	

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.btn_back){
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(v.getId()==R.id.upload_normal_layout){
			setuploadPirtueQuality(1);
		}else if(v.getId()==R.id.upload_hd_layout){
			setuploadPirtueQuality(2);
		}else if(v.getId()==R.id.download_hd_layout){
			setdownloadPirtueQuality(2);
		}else if(v.getId()==R.id.download_normal_layout){
			setdownloadPirtueQuality(1);
		}
		
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
			}
		}
	};

		/**
		 * Any mod other than 1 is stored as 2, so only these two values are ever saved.
		 */
		private void setuploadPirtueQuality(int mod){
			if(mod==1){
				upload_normal_arrow.setVisibility(View.VISIBLE);
				upload_hd_arrow.setVisibility(View.GONE);
				uploadmode = 1;
			}else{
				upload_normal_arrow.setVisibility(View.GONE);
				upload_hd_arrow.setVisibility(View.VISIBLE);
				uploadmode = 2;
			}
			saveParams();
		}
		private void setdownloadPirtueQuality(int mod){
			if(mod==1){
				download_normal_arrow.setVisibility(View.VISIBLE);
				download_hd_arrow.setVisibility(View.GONE);
				downloadmode = 1;
			}else{
				download_normal_arrow.setVisibility(View.GONE);
				download_hd_arrow.setVisibility(View.VISIBLE);
				downloadmode = 2;
			}
			saveParams();
		}
		
		/**
		 * Both keys are rewritten on every change, so the untouched mode keeps the value loaded in
		 * initView. commit writes synchronously on the calling thread.
		 */
		public void saveParams(){
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("uploadmode", uploadmode);
			editor.putInt("downloadmode", downloadmode);
			editor.commit();
		}



}
