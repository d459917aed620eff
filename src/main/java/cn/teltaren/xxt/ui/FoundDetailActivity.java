/*
 * Shows the details of one item chosen by the "id" extra: onCreate reads the id, asks
 * FoundRequestApi.CPDetails for the details with this activity as callback, and onGetResult turns
 * a cmd 10083 reply into a FoundCpDetailsBean. The bean reaches setView through
 * mHandler.handleMessage, which is called directly rather than posted, so it runs on the thread
 * that delivers the callback. setView fills the texts, the icon and one image per screenshot. The
 * stored bean then supplies the URL and name that the download button hands to APKDownloadService,
 * and the back key cancels pending requests.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;

import com.nostra13.universalimageloader.core.ImageLoader;

import found.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundDetailActivity extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {
	private TextView title;
	private LinearLayout cp_pic_layout;
	private Bundle bundle;
	private Context mContext;
	private ImageView btn_back;
	private ScrollView scrollview;
	private ImageView data_load_empty;
	private ImageView cp_icon;
	private TextView cp_name;
	private TextView cp_version;
	private TextView cp_content;
	private TextView cp_download;
	private String id_2;
	private LinearLayout.LayoutParams layoutParams;
	View refresh_loading_layout;
	/**
	 * Last parsed bean, or null until one arrives; onClick reads it, so the download button does
	 * nothing before then.
	 */
	FoundCpDetailsBean response;
	private ImageLoader mmimageLoader = ImageLoader.getInstance();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled, which is the value onGetResult sets.
			if (msg.what == 1) {
				response = (FoundCpDetailsBean) msg.obj;
				// Hidden whether or not a bean arrived; with a null bean the scroll view keeps the
				// GONE state set in initView.
				refresh_loading_layout.setVisibility(View.GONE);
				// msg.obj is null when JSON parsing failed, and setView reads fields from it
				// without a null check, so it only runs when a bean arrived.
				if (response != null) {
					setView(response);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cpdetail_activity);
		mContext = this;
		// Must run before getCpDetail, because id_2 comes from the intent extras read here.
		initClass();
		initView();
		getCpDetail();
	}

	private void initClass() {
		bundle = getIntent().getExtras();
		// id_2 is the key passed to CPDetails; an intent without an "id" extra leaves it null.
		id_2 = bundle.getString("id");

	}

	private void initView() {
		title = (TextView) findViewById(R.id.cpdetails_title);
		btn_back = (ImageView) findViewById(R.id.cpdetails_btn_back);
		data_load_empty = (ImageView) findViewById(R.id.cpdetails_data_load_empty);
		refresh_loading_layout = findViewById(R.id.cpdetails_refresh_loading_layout);
		scrollview = (ScrollView) findViewById(R.id.cpdetails_scrollview);
		// Stays hidden until setView has data, so empty detail fields are never shown during
		// loading.
		scrollview.setVisibility(View.GONE);
		btn_back.setOnClickListener(this);
		cp_icon = (ImageView) findViewById(R.id.cpdetails_cp_icon);
		cp_name = (TextView) findViewById(R.id.cpdetails_cp_name);
		cp_version = (TextView) findViewById(R.id.cpdetails_cp_version);
		cp_content = (TextView) findViewById(R.id.cpdetails_cp_content);
		cp_download = (TextView) findViewById(R.id.cpdetails_cp_download);
		cp_pic_layout = (LinearLayout) findViewById(R.id.cpdetails_cp_pic_layout);
		cp_download.setOnClickListener(this);
	}

	protected void setView(FoundCpDetailsBean zipBean) {
		refresh_loading_layout.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		title.setText(zipBean.getName());
		cp_name.setText(zipBean.getName());
		cp_version.setText(zipBean.getVersion());
		cp_content.setText(zipBean.getDesc());
		mmimageLoader.displayImage(zipBean.getThumb(), cp_icon);
		// Each screenshot URL gets its own new ImageView appended to cp_pic_layout; nothing clears
		// the layout, so a second setView call would add the images again.
		String[] temp = zipBean.getScreenshots();
		if (temp != null) {
			for (int i = 0; i < temp.length; i++) {
				ImageView img = new ImageView(this);
				cp_pic_layout.addView(img);
				mmimageLoader.displayImage(temp[i], img);
				// The params are read after addView, which gives the child
				// LinearLayout.LayoutParams, so the cast holds.
				layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
				int margin = 20;
				layoutParams.bottomMargin = margin;
				layoutParams.topMargin = margin;
				layoutParams.leftMargin = margin;
				layoutParams.rightMargin = margin;
				// Both sizes scale from screen height, keeping a 384:640 (3:5) ratio; a
				// 1920-pixel-high screen gives 1920*384/1000 = 737 wide and 1920*640/1000 = 1228
				// high.
				layoutParams.width = getResources().getDisplayMetrics().heightPixels * 384 / 1000; // 设置宽度
				layoutParams.height = getResources().getDisplayMetrics().heightPixels * 640 / 1000;
				img.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cpdetails_btn_back) {
			onBackPressed();
		} else if (id == R.id.cpdetails_cp_download) {
			if (response != null) {
				Intent intent = new Intent(this, APKDownloadService.class);
				intent.putExtra("downloadUrl", response.getUrl());
				intent.putExtra("apkName", response.getName());
				startService(intent);
			}
		}

	}

	private void getCpDetail() {
		FoundRequestApi.getInstance().CPDetails(FoundDetailActivity.this, id_2, this);
	}

	@Override
	public void onGetResult(String requestUrl, String errorCode,
			JSONObject response, int what) {
		try {
			// Replies with what == 1 or cmd == -1 are skipped, and only what == 0 goes on; a reply
			// without "cmd" makes getInt throw, and the catch below handles it.
			if (what != 1 && response.getInt("cmd") != -1) {
				if (what == 0) {
					switch (response.getInt("cmd")) {
					case 10083:
						FoundCpDetailsBean zipBean;
						try {
							zipBean = JsonUtil.parseObject(
									response.toString(), FoundCpDetailsBean.class);
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure still sends a message with a null bean, so the
							// handler can hide the loading layout.
							zipBean = null;
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = zipBean;
						mHandler.handleMessage(msg);
						break;
					default:
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Cancels the requests tied to mContext when the back key is released; super still
			// applies the default handling.
			FoundRequestApi.getInstance().CancelRequest(mContext);
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

}
