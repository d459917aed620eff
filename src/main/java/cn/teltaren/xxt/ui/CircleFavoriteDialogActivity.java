/*
 * Dialog activity that lets the user pick one of four favorite categories and returns the choice
 * to its caller. onCreate copies the id, title, content and type extras into fields, keeping the
 * defaults when they are missing, then wires the radio group and the two buttons. The radio
 * listener keeps type in step with the checked button. The save button hands type back as "tagId"
 * with RESULT_OK. onGetResult handles server replies for command 50006 by showing the message and
 * closing.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家园内容收藏对话框
 */
public class CircleFavoriteDialogActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	private RadioGroup mRadioGroup;
	private Button favoritebutton;
	private Button cancelbutton;
	RadioButton mRadioButton1, mRadioButton2, mRadioButton3, mRadioButton4;
	// 对话框的接口参数 
	int type=1;
	String infoid="";
	String title="";
	String content="";
	int favoritetype=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_dialog_layout);
		if(getIntent()!=null){
			if(getIntent().getStringExtra("id") != null){
				infoid=getIntent().getStringExtra("id");
			}
			if(getIntent().getStringExtra("title")!= null){
				title=getIntent().getStringExtra("title");
			}
			if(getIntent().getStringExtra("content")!= null){
				content=getIntent().getStringExtra("content");
			}
			// getIntExtra returns the default 0 when the extra is absent, so favoritetype stays -1
			// for both a missing and a zero type.
			if(getIntent().getIntExtra("type", 0)!= 0){
				favoritetype=getIntent().getIntExtra("type", 0);
			}
		}
		initView();
	}
 
	private void initView() {
		// 初始化相关控件
		mRadioGroup = (RadioGroup) findViewById(R.id.favorite_radiogroup_id);
		mRadioButton1 = (RadioButton) findViewById(R.id.jiaoyuxinde_id);
		mRadioButton2 = (RadioButton) findViewById(R.id.chengzhanglichengbei_id);
		mRadioButton3 = (RadioButton) findViewById(R.id.nanwangsunjian_id);
		mRadioButton4 = (RadioButton) findViewById(R.id.xuexiguiji_id);
		mRadioGroup.setOnCheckedChangeListener(radiogpchange);
		favoritebutton=(Button)findViewById(R.id.favorite_save_btn);
		favoritebutton.setOnClickListener(this);
		cancelbutton=(Button)findViewById(R.id.favorite_no_save_btn);
		cancelbutton.setOnClickListener(this);
	}

	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id matching none of the four buttons leaves type unchanged.
			if (checkedId == mRadioButton1.getId()) {
				type=1;
			} else if (checkedId == mRadioButton2.getId()) {
				type=2;
			} else if (checkedId == mRadioButton3.getId()) {
				type=3;
			} else if (checkedId == mRadioButton4.getId()) {
				type=4;
			}
		}
	};
	@Override
	public void onClick(View view){
		int viewid=view.getId();
		if(viewid==R.id.favorite_save_btn){
			Intent intent=new Intent();
			intent.putExtra("tagId", type);
			// The chosen category goes back under "tagId" before the activity closes.
			setResult(RESULT_OK,intent);
			finish();
		}else if(viewid==R.id.favorite_no_save_btn){
			// No result is set here, so the caller receives RESULT_CANCELED.
			finish();
		}
	}
	@Override
	public void onGetResult(String cmd, String serial, JSONObject json,
			int status) {
		try {
			// Only status 0 with a cmd other than -1 is handled. Other commands are ignored, and
			// JSON errors are printed.
			if (status != 1 && json.getInt("cmd") != -1 && status == 0) {
				switch (json.getInt("cmd")) {
				
				case 50006:
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
					finish();
					break;

				
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
