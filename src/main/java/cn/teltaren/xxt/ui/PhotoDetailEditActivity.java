/*
 * Lets the user edit one photo's description and send it to the server. The photo id and the
 * current text arrive as intent extras. The text is rebuilt in the input box, with inline tags of
 * the form "<f…>" turned into emoji objects. Submitting stores the trimmed text in desc, shows a
 * progress dialog and calls editAlbum with this activity as the callback. onGetResult then hands
 * desc back to the caller under "content". Leaving with non-blank text goes through a confirmation
 * dialog first.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.view.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhotoDetailEditActivity extends XXTBaseActivity implements View.OnClickListener ,IApiCallBack{
	/**图片编辑返回按钮*/
	private ImageView cancle;
	/**图片编辑提交按钮*/
	private TextView submit;
	/**图片编辑内容输入框*/
	private EditText edit_content;
	private Bundle bundle;
	/**
	 * Stays 0 when the "photoId" extra is absent. desc likewise stays empty without "photoDesc",
	 * and it is overwritten by the edited text before submitting.
	 */
	private long  photoId=0;
	private String desc="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_details_edit_activity);
		getBundle();
		initview();
	}
	private void getBundle(){
		bundle=getIntent().getExtras();
		if(bundle.containsKey("photoId")){
			photoId=bundle.getLong("photoId");
		}
		if(bundle.containsKey("photoDesc")){
			desc=bundle.getString("photoDesc");
		}		
	}
	private void initview(){
		cancle=(ImageView) findViewById(R.id.photo_edit_canale);
		submit=(TextView) findViewById(R.id.photo_edit_submit);
		edit_content=(EditText) findViewById(R.id.photo_edit_content);
		// Text that is null, or that lacks either "<f" or ">", is shown as it is. Otherwise it is
		// split into plain runs and six-character tags.
		if (desc == null || !desc.contains("<f") || !desc.contains(">")) {
			edit_content.setText(desc);
		} else {
			edit_content.setText("");
			String temp = desc;
			ArrayList<String> str_list = new ArrayList<String>();
			ArrayList<Object> strings = new ArrayList<Object>();
			String regex = "<f[\\w]*>";// 正则匹配字符串"<f(必须以f字母开头, 'f'后面[\\w]可以是数字,字母...)> "
			Pattern pattern = Pattern.compile(regex);
			// 由pattern生成Matcher对象
			Matcher matcher = pattern.matcher(desc);
			// Only the number of tag matches is used below: it sets how many split passes run.
			while (matcher.find()) {
				str_list.add(matcher.group());
			}
			// Each pass peels off one six-character tag and the text after it. Example
			// "hi<f001>yo": one match is found, and temp doesn't start with "<f". The else branch
			// therefore adds "hi" and "<f001>", and because this is the last pass it also adds
			// "yo".
			for (int i = 0; i < str_list.size(); i++) {
				if (temp.startsWith("<f")) {
					strings.add(temp.substring(0, 6));
					temp = temp.substring(6, temp.length());
					// Text after a tag is split off up to the next "<f", and temp advances to that
					// tag. If no further tag follows, the rest is added whole.
					if (temp.length() > 0) {
						if (!temp.startsWith("<f")) {
							if (temp.contains("<f") && temp.contains(">")) {
								int index = temp.indexOf("<f");
								strings.add(temp.substring(0, index));
								temp = temp.substring(index, temp.length());
							} else {
								strings.add(temp);
							}
						}
					}
				} else {
					// This branch assumes a "<f" follows; if it does not, indexOf returns -1 and
					// substring throws.
					int index = temp.indexOf("<f");
					strings.add(temp.substring(0, index));
					String tempstr = temp.substring(index, temp.length());
					strings.add(tempstr.substring(0, 6));
					temp = tempstr.substring(6, tempstr.length());
					if (i == str_list.size() - 1 && temp.length() > 0) {
						strings.add(temp);
					}
				}
			}
			// objs runs parallel to strings: null keeps the plain text at that index, and a
			// non-null value replaces the tag there.
			ArrayList<Object> objs = new ArrayList<Object>();

			for (int i = 0; i < strings.size(); i++) {
				objs.add(null);
			}

			for (int i = 0; i < strings.size(); i++) {
				if (strings.get(i).toString().startsWith("<f")) {
					// Removes the brackets and keeps characters 1 to 3, so "<f001>" becomes "f001"
					// and then "001", the key passed to emoji.getImg.
					String value = strings.get(i).toString().replace("<", "")
							.replace(">", "").substring(1, 4);
					objs.set(i, emoji.getImg(mContext, value));
				}
			}
			for (int i = 0; i < objs.size(); i++) {
				if (objs.get(i) != null) {
					strings.set(i, objs.get(i));
				}
			}
			for (int i = 0; i < strings.size(); i++) {
				// Every entry, plain text or emoji result, is cast to CharSequence and appended in
				// order.
				edit_content.append((CharSequence) strings.get(i));
			}
		}
		cancle.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	public void onClick(View v) {
	    if(v.getId()==R.id.photo_edit_canale){
	    	// Blank or whitespace-only text leaves without asking; any other text asks first.
	    	if(!TextUtils.isEmpty(edit_content.getText().toString().trim())){
	    		showDeleteDialog();
	    	}else{
	    		onBackPressed();
	    	}	
		}	
	    if(v.getId()==R.id.photo_edit_submit){
	    	// desc is replaced here, so submitDes sends the trimmed text and onGetResult returns
	    	// it.
	    	desc=edit_content.getText().toString().trim();
	    	if(TextUtils.isEmpty(desc)){
	    		ToastUtil.showToast(mContext, "描述不可为空!");
	    	}else{
	    		submitDes(photoId);
	    	}	    	
		}	
	}
	private void showDeleteDialog() {
		// The dialog's window gets a custom layout after show(). Confirming finishes with a
		// slide-right transition; cancelling only dismisses the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(PhotoDetailEditActivity.this).create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(R.layout.photo_details_popup);
		TextView popup_title=(TextView) dialogWindow.findViewById(R.id.photo_details_popup_title);
		TextView popup_submit=(TextView) dialogWindow.findViewById(R.id.photo_details_submit);
		TextView popup_cancle=(TextView) dialogWindow.findViewById(R.id.photo_details_close);	
		popup_title.setText("确定要放弃编辑的内容么?");
		popup_submit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
               dialog.dismiss();
               finish();
               overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
		popup_cancle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
	      }
	  });	
  }
	//重写方法监听返回键
		public boolean dispatchKeyEvent(KeyEvent event){
			// Only the release of the Back key is handled. With text present, the dialog opens and
			// the event is consumed. With blank text, onBackPressed runs and the event still goes
			// on to super.
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP){
				if(!TextUtils.isEmpty(edit_content.getText().toString().trim())){
					showDeleteDialog();
					return true;
				}else{
					onBackPressed();
				}	
			}  
			return super.dispatchKeyEvent(event);
		}	
	private void submitDes(Long photoId){
		DialogUtil.showProgressDialog(this, "数据提交中……");
		ClassAlbumRequestApi.getInstance().editAlbum(this, photoId, desc, this);
	}
	@Override
	public void onGetResult(String type, String code, JSONObject object,
			int caseKey) {
		try{
			DialogUtil.closeProgressDialog();
			// Success needs caseKey 0, a non-null object and code "100514". Any other code with a
			// valid object only closes the progress dialog. Any other caseKey, or a null object,
			// shows the failure toast.
			if(0 == caseKey && object!= null){
				if("100514".equals(code)){			
					Intent intent=getIntent();
					intent.putExtra("content", desc);
					// The launching intent is reused as the result and carries the new text under
					// "content".
					setResult(RESULT_OK, intent);
					finish();
				}
			}else{
			    UIUtil.showToast(this, "请求失败!");	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	} 
}
