/*
 * Edits a class introduction capped at MAX_COUNT characters. onCreate loads the current text,
 * afterTextChanged trims any overflow and refreshes the counter, and the save button sends the
 * trimmed text to the server. onGetResult toasts the outcome and, when state is 1, returns the
 * saved text with RESULT_OK to the caller before finishing.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 班级 Introduce Modify
 */
public class ClassIntroduceEditActivity extends XXTBaseActivity implements TextWatcher,View.OnClickListener,IApiCallBack{
	
	private ImageView btnBack;
	private TextView btnSave;
	private EditText editText;
	private TextView sendContentSize;
	
	private long classId;
	/**
	 * Cursor bounds captured in afterTextChanged and moved back one step for each deleted
	 * character.
	 */
	private int editStart;
    private int editEnd;
    private final static int MAX_COUNT = 35;
    
    private String introduce;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classinfo_modify_introduce_activity);
		this.classId = this.getIntent().getLongExtra("classId", 0);
		introduce = getIntent().getStringExtra("introduce");
		initView();
		initListener();
		initData();
	}
	
	private void initView()
	{
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnSave = (TextView) findViewById(R.id.txt_save);
		editText = (EditText) findViewById(R.id.et_content);
		sendContentSize = (TextView) findViewById(R.id.class_introduce_word_count);
	}
	
	private void initListener()
	{
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		editText.addTextChangedListener(this);
	}
	
	private void initData()
	{
		if(introduce != null && introduce.length() > 0){
			editText.setText(introduce);
		}
		// Places the cursor at the end, so typing appends to the existing text.
		editText.setSelection(editText.length());
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if(id == R.id.btn_back)
		{
			this.finish();
		}
		else if(id==R.id.txt_save)
		{
			DialogUtil.showProgressDialog(this,"正在保存...");
			// The text is trimmed before sending, and the same trimmed text is what goes back to
			// the caller on success.
			ContactsRequestApi.getInstance().modifyClassIntroduce(this, classId, editText.getText().toString().trim(), this);
		}
	}
	
    /**
     * Each char adds one in either branch, so the result equals the char count; for example, "ab班"
     * gives 3.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int code = c.charAt(i);
            if (code > 0 && code < 127) {
                len += 1;
            } else {
                len += 1;
            }
        }
        return Math.round(len);
    }
    private void setLeftCount() {
        // Empty text shows 0/35.
        if ("".equals(editText.getText().toString())) {
            sendContentSize.setText("0/" + MAX_COUNT);
        } else {
        	sendContentSize.setText((getInputCount()) + "/" + MAX_COUNT);
        }
    }
    
    private long getInputCount() {
        return calculateLength(editText.getText().toString());
    }
    
	@Override
	public void afterTextChanged(Editable s) {
		editStart = editText.getSelectionStart();
        editEnd = editText.getSelectionEnd();
        // The listener is removed while deleting, because each delete fires the watcher again and
        // would re-enter this method.
        editText.removeTextChangedListener(this);
        // Deletes the char before the cursor until the length fits. With 37 chars and the cursor
        // at the end, two passes remove the last two chars, leaving 35 chars with the cursor at
        // 35.
        while (calculateLength(s.toString()) > MAX_COUNT) {
            s.delete(editStart - 1, editEnd);
            editStart--;
            editEnd--;
        }
        editText.setSelection(editStart);
        editText.addTextChangedListener(this);
        
        setLeftCount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void onGetResult(String requestUrl, String serviceCode,
			JSONObject resule, int status) {
		
		try {
			if(status == 1 || resule == null){
				//服务器或网络错误
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				return;
			}
			if("100214".equals(serviceCode)){
				int state=resule.getInt("state");
				String msg = "";
				// A server message takes priority; without one, the toast falls back to a local
				// success or failure text.
				if(resule.has("msg") && resule.getString("msg") != null)
				{
					msg = resule.getString("msg");
					
				}else
				{
					 msg = state == 1?"保存成功":"保存失败";
				}
				
				UIUtil.showToast(mContext,msg);
				// On failure the screen stays open with the text kept, so the user can retry.
				if(state==1)
				{
					Intent intent = new Intent();
					intent.putExtra("introduce", editText.getText().toString().trim());
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		}finally{
			DialogUtil.closeProgressDialog();
		}
	}

}
