/*
 * Lets the user type a reply of at most 250 characters and posts it for the homework and comment
 * ids carried in the launching intent's extras. A text watcher cuts any over-long input and
 * refreshes the remaining-count label after every edit. A tap on the send view posts the trimmed
 * text and closes the screen once the server answers with result code 0.
 */
package cn.teltaren.xxt.ui.homework.reply;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homework.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：作业圈回复控制界面
 * @category 作业圈模块
 */
public class HomeworkReplyActivity extends XXTBaseActivity implements TextWatcher,View.OnClickListener{
	private EditText contentEt;
	private TextView sendReply;
	private Bundle bundle;
	private static final int MAX_COUNT = 250;
	private TextView tvCount;
	private int editStart;
	private int editEnd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_reply_activity);
		// The extras must hold the long values "homeworkId" and "commentId"; they are read only
		// when sending.
		bundle = getIntent().getExtras();
		initView();
		initOnClickListener();
	}

	private void initOnClickListener(){
		sendReply.setOnClickListener(this);
		contentEt.addTextChangedListener(this);
	}

	private void initView(){
		sendReply = (TextView) findViewById(R.id.tv_send_reply);
		contentEt = (EditText) findViewById(R.id.et_content);
		tvCount = (TextView) findViewById(R.id.count);
	}
	
	
	/**
	 * 发送回复内容
	 */
	private void sendContent(){
		// Whitespace-only input counts as empty, so nothing is sent; the same trimmed text is what
		// gets posted.
		if(StringUtil.isEmpty(contentEt.getText().toString().trim())){
			ToastUtil.showToast(this, "回复内容不能为空！");
			return;
		}
		//发出网络请求
		HomeWorkRequestApi.getInstance().HomeworkPostComment(this, bundle.getLong("homeworkId"), bundle.getLong("commentId"), contentEt.getText().toString().trim(), null, null, new IApiCallBack() {
			
			@Override
			public void onGetResult(String requestId, String status, JSONObject result,
					int resultCode) {
				// Only code 0 with a body counts as success. The server's "msg" text is shown, or
				// a failure text if that key is absent, and the screen closes in either case.
				if(resultCode==0&&result!=null){
					//获取数据成功
					try {
						UIUtil.showToast(mContext, result.getString("msg"));
					} catch (JSONException e) {
						UIUtil.showToast(mContext, "回复失败！");
					}
					HomeworkReplyActivity.this.finish();
				}else{
					ToastUtil.showToast(mContext, "网络异常，请检查网络稍后再试...");
				}
				
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_send_reply) {
			//发送回复内容
			sendContent();
		}
		
	}
	
	private long getInputCount() {
		return calculateLength(contentEt.getText().toString());
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		editStart = contentEt.getSelectionStart();
        editEnd = contentEt.getSelectionEnd();
        // The listener is removed while deleting, since each delete would otherwise call this
        // method again from inside itself.
        contentEt.removeTextChangedListener(this);
 
        // Deletes the character before the cursor, plus any selection, until the text fits. For
        // example, 251 characters with the cursor at the end drops index 250 and leaves the cursor
        // at 250.
        while (calculateLength(s.toString()) > MAX_COUNT) {
            s.delete(editStart - 1, editEnd);
            editStart--;
            editEnd--;
        }
        contentEt.setSelection(editStart);
 
        contentEt.addTextChangedListener(this);
        setLeftCount();
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}


	// 计算输入内容的字数，每个字符计为1
	private long calculateLength(CharSequence c) {
		// Both branches add one, so the result equals the character count; for example, "ab字"
		// gives 3.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 1;
			}
		}
		return Math.round(len);
	}
	
	private void setLeftCount() {
        // Shows remaining over maximum; for example, 240 characters gives "10/250".
        tvCount.setText(String.valueOf((MAX_COUNT - getInputCount())) + "/" +
                String.valueOf(MAX_COUNT));
    }
	
}
