/*
 * Lets the user mark a notice as normal or important and returns the choice to the caller. The
 * current level arrives in the "msg_notify_important_level" extra. It is turned into an array
 * index by subtracting one, so level 1 becomes 0 and level 2 becomes 1. The two rows behave like a
 * radio group through the selected state of their ImageViews. Confirming writes the index plus one
 * back into the same extra and finishes with RESULT_OK.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import messagenotify.cn.qtone.xxt.R;

/**
 * 发消息时选择消息的种类
 *
 */
@SuppressLint("ShowToast")
public class MsgNotifyTypeChoseActivity extends XXTBaseActivity implements OnClickListener {
	
	/**
	 * Sizes both view arrays and bounds the loop in updateTypeRadioButton; both index constants
	 * must stay below it.
	 */
	public static final int MSG_NOTIFY_IMPORTANT_LEVEL_COUNT = 2;
	public static final int MSG_NOTIFY_IMPORTANT_INDEX_NORMAL = 0;		// 普通
	public static final int MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT = 1;	// 重要
	
	private ImageView backBt;		// 返回按钮
	private Button typeCheckBt;		// 确认按钮
	
	private View[] typeViewArray = new View[MSG_NOTIFY_IMPORTANT_LEVEL_COUNT];		// 消息类型选项视图控件
	private ImageView[] typeBtArray = new ImageView[MSG_NOTIFY_IMPORTANT_LEVEL_COUNT];	// 消息类型选项选择按钮
	
	// 消息类型
	private int msgNotifyImportantIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.msg_notify_type_chose_layout);
		
		msgNotifyImportantIndex = getIntent().getIntExtra("msg_notify_important_level", -1);
		// A missing extra (-1) gives index -2 and falls back to normal. A level such as 5 gives
		// index 4, which passes the check, so no row shows as selected and confirming returns 5.
		msgNotifyImportantIndex = getMsgNotifyImportantIndex(msgNotifyImportantIndex);
		if(msgNotifyImportantIndex < 0){
			msgNotifyImportantIndex = MSG_NOTIFY_IMPORTANT_INDEX_NORMAL;
		}
		initView();
	}
	
	private void initView(){
		backBt = (ImageView) findViewById(R.id.msg_notify_type_back_bt);
		backBt.setOnClickListener(this);
		
		typeViewArray[0] = findViewById(R.id.type_normal_view);
		typeViewArray[0].setOnClickListener(this);
		typeViewArray[1] = findViewById(R.id.type_important_view);
		typeViewArray[1].setOnClickListener(this);
		
		typeBtArray[0] = (ImageView) findViewById(R.id.type_normal_radio_bt);
		typeBtArray[1] = (ImageView) findViewById(R.id.type_important_radio_bt);
		
		typeCheckBt = (Button) findViewById(R.id.msg_notify_type_check_bt);
		typeCheckBt.setOnClickListener(this);
		
		updateTypeRadioButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.msg_notify_type_back_bt){
			this.finish();
		} else if(v.getId() == R.id.msg_notify_type_check_bt){
			if(msgNotifyImportantIndex < 0){
				Toast.makeText(this, "请先选择一种类型", Toast.LENGTH_SHORT).show();
			} else {
				// Reusing the launching intent sends its other extras back together with the new
				// level.
				Intent data = getIntent();
				data.putExtra("msg_notify_important_level", getMsgNotifyImportantLevel(msgNotifyImportantIndex));
				setResult(Activity.RESULT_OK, data);
				this.finish();
			}
		} else if(v.getId() == R.id.type_normal_view){
			// Tapping a row that is already selected changes nothing.
			if(!typeBtArray[MSG_NOTIFY_IMPORTANT_INDEX_NORMAL].isSelected()){
				msgNotifyImportantIndex = MSG_NOTIFY_IMPORTANT_INDEX_NORMAL;
				updateTypeRadioButton();
			}
		} else if(v.getId() == R.id.type_important_view){
			if(!typeBtArray[MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT].isSelected()){
				msgNotifyImportantIndex = MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT;
				updateTypeRadioButton();
			}
		}
	}
	
	/**
	 * Marks only the entry whose position equals msgNotifyImportantIndex as selected; an index
	 * outside 0..1 clears both.
	 */
	private void updateTypeRadioButton(){
		for(int i=0; i<MSG_NOTIFY_IMPORTANT_LEVEL_COUNT; i++){
			if(i == msgNotifyImportantIndex){
				typeBtArray[i].setSelected(true);
			} else {
				typeBtArray[i].setSelected(false);
			}
		}
	}
	
	// msgNotifyImportantIndex --> msgNotifyImportantLevel
	private int getMsgNotifyImportantLevel(int msgNotifyImportantIndex){
		// Reverses getMsgNotifyImportantIndex, so index 0 returns level 1 and index 1 returns
		// level 2.
		return msgNotifyImportantIndex + 1;
	}
	
	// msgNotifyImportantLevel --> msgNotifyImportantIndex
	private int getMsgNotifyImportantIndex(int msgNotifyImportantLevel){
		return msgNotifyImportantLevel - 1;
	}
}
