/*
 * Drives the screen for composing a school notice: a title of up to 25 characters, a body of up to
 * 250, the receiving classes held in ShareData, and up to three pictures taken with the camera or
 * chosen in a picker. Pressing send checks the input, then uploads the pictures one at a time.
 * Each upload reply adds an original/thumb pair to picSelect and posts message 9 to handler, which
 * starts the next upload or, once all are done, posts the notice with the collected images.
 * isSendPic tells the shared onGetResult callback whether a reply belongs to a picture upload or
 * to the notice post. For user type 1, a password check runs first.
 */
package cn.teltaren.xxt.ui.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.DymicImageAdapter;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.notice.SchoolNoticeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import notice.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the TextWatcher for the body field, the click listener for most buttons, and the
 * callback for both the image upload and the notice request.
 */
public class CreatSchoolNoticeActivity extends XXTBaseActivity  implements TextWatcher,OnClickListener,IApiCallBack {

	private EditText sendContent;
	private ImageView back;
	private Button sendmsg_btn;
	private TextView send_sms_receiver, sendContentSize,title_text;
	private HighlightImageView addcontacts_btn;
	/**
	 * Limits count characters as returned by calculateLength, so one Chinese character counts the
	 * same as one Latin letter.
	 */
	private static final int MAX_COUNT=250;
	private static final int TITLE_MAX_COUNT=25;
	private int editStart, editEnd;
	private ClassList mClassList;
	private String content;
	private String titleContent;
	private BaseApplication application;
	Context mContext;
	/**
	 * Phase of the request in progress: -1 before any send, 0 while a picture upload is pending, 1
	 * while the notice itself is being posted.
	 */
	private int isSendPic=-1;
	/**
	 * picList holds the local pictures picked for the notice; picSelect collects the server images
	 * returned by successful uploads, in upload order.
	 */
	List<Image>picList=new ArrayList<Image>();
	List<Image>picSelect=new ArrayList<Image>();
	/**
	 * Count of pictures handed to sendPic in the current send; it is reset to 0 after a failure or
	 * once the notice is posted.
	 */
	int picIndex=0;
	String photoFilePath;
	NoScrollGridView image_gridview;
	DymicImageAdapter imageAdapter;
	/**
	 * Request codes matched in onActivityResult: OPEN_CAMERA_ALBUM expects a "urls" list from the
	 * picker, and PASSWORD expects a "content" reply from the password screen.
	 */
	private static final byte OPEN_CAMERA_ALBUM= 5;
	private static final byte PASSWORD= 2;
	SelectPicPopupWindow menuWindow; // 自定义的动态选择拍照或相册窗口
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int PICTURE_HANDLE_INT=105;
	private String classId=null;
	EditText sendTitle;
	TextView mTitleCount;
	private Handler mHandler;
	
	private List<ContactsInformation> listContacts;
	private List<RequestReceiverBean> receiversList=new ArrayList<RequestReceiverBean>();
	/** 拍照得到的文件 */
	private ArrayList<File> detelefile = new ArrayList<File>();
	/**
	 * Current time and the time kept by the application, used by checkPasswordState to enforce the
	 * 5-minute lockout.
	 */
	private long datatime=0;
	private long nowdatatiem=0;
	/**
	 * Time of the last accepted send press; a new send is ignored until 5000 ms have passed.
	 */
	private long lastClick=0;
	
	/** 拍照选择，相册选择 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			// Any choice is refused once more than three pictures are already listed; the popup
			// itself only opens when fewer than three are listed.
			if (picList.size()>3) {
				ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
			}else if (id == R.id.btn_take_photo) {
				Intent camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a cache file named after the current time; photoFilePath is
				// kept so onActivityResult can add that file once the camera returns RESULT_OK.
				photoFilePath = FileManager.getImageCachePath(mContext) + File.separator
						+ DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
				File file = new File(photoFilePath);
				Uri uri = Uri.fromFile(file);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// 调用系统相机
				startActivityForResult(camera, CAMERA_REQUEST_CODE);
			}else if (id == R.id.btn_pick_photo) {
				Bundle bundle=new Bundle();
				
				// Paths already chosen are handed to the picker so it can show them as selected;
				// entries with a null or empty path are skipped.
				if (picList!=null&&picList.size()>0) {
					ArrayList<String> selectedPicture = new ArrayList<String>();
					for (Image item : picList) {
						if(item!=null&&item.getFilePath()!=null&&item.getFilePath().length()!=0){
							selectedPicture.add(item.getFilePath());
						}
					}
					bundle.putStringArrayList("albumSelectedPicture", selectedPicture);
				}
				bundle.putInt("pictureMaxCount", 3);
				bundle.putString("formIdentify", "CreatSchoolNoticeActivity");
				IntentProjectUtil.startActivityByActionName(CreatSchoolNoticeActivity.this, IntentStaticString.PickPictureActivityStr,bundle);
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_notice_creat_activity);
        
        application = (BaseApplication)getApplicationContext();
        // Runs before the views exist, so it only reads application state, and the password screen
        // is opened later by a delayed post.
        checkPasswordState();
        initView();
        initlistener();
	}
	
	/**
	 * 检查登录密码
	 */
	private void checkPasswordState() {
		nowdatatiem=System.currentTimeMillis();
		datatime=application.getDataTime();
		if(application.getPasswordState()){
			// Only user type 1 is checked; for other types nothing happens and the screen stays
			// open.
			if(role.getUserType() !=1){
				
			}else {
				// A lockout is active when a nonzero stored time is less than 300000 ms (5
				// minutes) old. Example: 120000 ms elapsed gives 300 - 120 = 180 seconds in the
				// toast, and the screen closes.
				if((nowdatatiem-datatime)<300000&&datatime!=0){
					ToastUtil.showToast(this, "由于你之前连续输错3次，请等"+(300-(nowdatatiem-datatime)/1000)+"秒后在试！");
					finish();
				}else {
					gotoPasswordActivity();
				}
			}
		}
	}

	
	private void gotoPasswordActivity() {
		// The 200 ms delay lets onCreate finish before the password screen is started for a result
		// under request code PASSWORD.
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				IntentProjectUtil.startActivityByActionNameForResult(CreatSchoolNoticeActivity.this,IntentStaticString.EnterPasswordActivityStr,PASSWORD);
			}
		}, 200);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(receiversList!=null){
			receiversList.clear();
		}
		// Receivers are read again on every resume, so a class choice made on the contacts screen
		// shows up when the user comes back.
		mClassList=ShareData.getInstance().getClassList();
		StringBuffer name=new StringBuffer();
		if(mClassList!=null && mClassList.getItems().size()>0){
			// The label shows the first class name and the number of classes, e.g. two classes
			// give "<first name>...等2班".
			send_sms_receiver.setText(mClassList.getItems().get(0).getName()+"...等"+mClassList.getItems().size()+"班");
		    classId=null;
			// Class ids are joined with commas in list order; ids 3 and 7 give "3,7". Without any
			// class, classId keeps its last value, but sending is blocked by the class check.
			for (int i = 0; i < mClassList.getItems().size(); i++) {
				String id=mClassList.getItems().get(i).getId()+"";
				if(i>=1){
					classId=classId+",";
				    classId=classId+id;	
				}else {
					classId=id;
				}
			}
		}else {
			if(send_sms_receiver!=null){
			  send_sms_receiver.setText("");

			}
		}
		// A non-empty picker check list replaces picList completely, so the picker's selection
		// wins over whatever was listed before.
		if (Util.getCheckList()!=null&&Util.getCheckList().size()>0) {
			if (picList!=null) {
				picList.clear();
			}else {
				picList=new ArrayList<Image>();
			}
			for (String string : Util.getCheckList()) {
				Image mImage=new Image();
				mImage.setFilePath(string);
				picList.add(mImage);
			}
		}
		
		// Rebuilds the picture grid on every resume, including after the list was cleared.
		mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		clean();
		// The shared class list is cleared on destroy so the next notice starts with no receivers.
		ShareData.getInstance().cleanClassList();
	}

	private void initlistener() {
		sendContent.addTextChangedListener(this);
		back.setOnClickListener(this);
		sendmsg_btn.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		
		mContext=this;

		sendContent = (EditText)findViewById(R.id.send_sms_ed_content);
		sendTitle = (EditText)findViewById(R.id.send_sms_ed_title);
		sendContent.setSelection(sendContent.length());
		
		send_sms_receiver = (TextView)findViewById(R.id.send_sms_receiver);
		send_sms_receiver.setOnClickListener(this);
		title_text = (TextView)findViewById(R.id.title_text);
		sendContentSize = (TextView)findViewById(R.id.send_sms_word_count);
		mTitleCount = (TextView)findViewById(R.id.send_sms_title_word_count);
		back = (ImageView)findViewById(R.id.school_notice_back);
		sendmsg_btn = (Button)findViewById(R.id.send_notice_btn);
		image_gridview=(NoScrollGridView)findViewById(R.id.image_gridview);
		findViewById(R.id.chat_btn_image).setOnClickListener(this);
		findViewById(R.id.btn_chat_add_emoji).setVisibility(View.INVISIBLE);
		addcontacts_btn = (HighlightImageView)findViewById(R.id.add_contacts_btn);
		addcontacts_btn.setOnClickListener(this);

		// Runs on the main thread: 10 and PICTURE_HANDLE_INT rebuild the grid adapter from
		// picList, and 100 undoes a failed request by dropping uploaded images and closing the
		// dialog.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==10) {
					DymicImageAdapter imageAdapter=new DymicImageAdapter(getApplication(), picList, image_gridview);
					image_gridview.setAdapter(imageAdapter);
					image_gridview.setVisibility(View.VISIBLE);
				}else if (msg.what==PICTURE_HANDLE_INT) {
					image_gridview.setVisibility(View.VISIBLE);
					imageAdapter=new DymicImageAdapter(mContext, picList, image_gridview);
					image_gridview.setAdapter(imageAdapter);
				}else if (msg.what==100) {
					picIndex=0;
					if (picSelect!=null) {
						picSelect.clear();
					}
					DialogUtil.closeProgressDialog();
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
			}
		};
		setListener();
		
		
	}
	
	private void setListener() {
		sendTitle.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;//监听前的文本
	        private int selectionStart;
	        private int selectionEnd;
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        }
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	           temp = s; 
	        }
	        // Changing s here notifies this watcher again, so after a delete the length is checked
	        // once more on the shortened text.
	        public void afterTextChanged(Editable s) {
	          int number = s.length();
	          selectionStart = sendTitle.getSelectionStart();
	          selectionEnd = sendTitle.getSelectionEnd();
	          if (calculateLength(s.toString())  > TITLE_MAX_COUNT) {
	              // Removes the character just before the cursor, which is normally the one just
	              // typed, then restores the cursor; setTitleCountTextView then resets the counter
	              // label.
	              s.delete(selectionStart-1, selectionEnd); 
	              int tempSelection = selectionEnd;
	              mTitleCount.setText(s); 
	              sendTitle.setSelection(tempSelection);
	          }
	          setTitleCountTextView();
	        }
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==OPEN_CAMERA_ALBUM) {

				// Only a non-empty "urls" list is used; if it holds more than three paths, the old
				// selection is already cleared and nothing new is added.
				if ( data != null&&data.getStringArrayListExtra("urls") != null &&data.getStringArrayListExtra("urls").size() > 0) {
					picList.clear();
					ArrayList<String> urls = data.getStringArrayListExtra("urls");
					if (urls.size()>3) {
						ToastUtil.showToast(mContext, "照片不能超过三张，请重新选择照片");
					}else {
						for (String str : urls) {
							Image mImage=new Image();
							mImage.setFilePath(str);
							picList.add(mImage);
						}
						// Message 10 goes to handler, not mHandler; both rebuild the grid from
						// picList in the same way.
						handler.sendEmptyMessage(10);
					}
				}
		}else if (requestCode==CAMERA_REQUEST_CODE && resultCode==RESULT_OK) {
			// A photo is added only while fewer than three pictures are listed and external
			// storage is mounted; otherwise a toast is shown and picList stays as it was.
			if (picList!=null&&picList.size()<3) {
				if(hasSdcard()){
					Image mImage=new Image();
					mImage.setFilePath(photoFilePath);
					picList.add(mImage);
					File photoFile = new File(photoFilePath);
					detelefile.add(photoFile);
					// Kept in the picker's check list too, so onResume does not drop it.
					if (Util.getCheckList()!=null&&Util.getCheckList().size()>0) Util.getCheckList().add(photoFilePath);
					mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
				}else{
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
			}else {
				ToastUtil.showToast(mContext, "照片不能超过3张");
			}
			
		}else if (requestCode==PASSWORD) {
			if(data!=null){
				String back=data.getStringExtra("content");
				// The password screen returns "content": "200" closes this screen and "100" leaves
				// it open. Without data nothing changes.
				if(back.equals("100")){
				
				}else if (back.equals("200")) {
					finish();
				}
			}
		}
	}
	
	//判断SD卡是否存在
	public boolean hasSdcard(){
				
			String status = Environment.getExternalStorageState();
			// True only for MEDIA_MOUNTED; read-only or missing storage returns false.
			if(status.equals(Environment.MEDIA_MOUNTED)){
					return true;
			} else{
					return false;
			}
	}
	/**
	 * Compresses one picture and uploads it with isSendPic set to 0. picIndex is raised first, so
	 * the dialog numbers pictures from 1. The upload folder differs only for the package
	 * "teltaren.xxt.gz".
	 */
	final void sendPic(File file) {
		 // The compressed copy, not the original file, is uploaded, and this activity gets the
		 // result through onGetResult.
		 File compersFile = BitmapUtils.compressedImage(this,file.getPath()); 
		 isSendPic=0;
        picIndex++;
		DialogUtil.showProgressDialog(this, "正在上传第"+picIndex+"张图片，请稍候...");
		if(pkName.equals("teltaren.xxt.gz")){
			ImageSendRequestApi.getInstance().imageSendMobile(mContext,
					"image/jxq",
					BaseApplication.getRole().getAreaAbb(),
					BaseApplication.getRole().getUserId()+"",
					BaseApplication.getRole().getUserType()+"",
					compersFile,this);
		}else{
			ImageSendRequestApi.getInstance().imageSendMobile(mContext,
					"jxq",
					BaseApplication.getRole().getAreaAbb(),
					BaseApplication.getRole().getUserId()+"",
					BaseApplication.getRole().getUserType()+"",
					compersFile,this);
		}
}
	final void sendSchoolNotice(){
		// isSendPic = 1 makes onGetResult treat the next reply as the notice result; picSelect
		// holds the server images gathered so far, or is empty when no pictures were chosen.
		picIndex=0;
		isSendPic=1;
        DialogUtil.showProgressDialog(mContext, "正在发布公告...");
		SchoolNoticeRequestApi.getInstance().CreatSchoolNotice(mContext, content, classId, titleContent,picSelect, this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_contacts_btn) {
			KeyboardUtility.closeKeyboard(this);
			Bundle bundle=new Bundle();
			bundle.putString("isaddgroup", "0");
			bundle.putInt("formIdentify", 1);
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ContactsClassActivity,bundle);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else if (id == R.id.chat_btn_image) {// 图片信息
			KeyboardUtility.closeKeyboard(this);
			if (picList.size()>=3) {
				ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
			}else {
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(v,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		} else if (id == R.id.send_notice_btn) {
			KeyboardUtility.closeKeyboard(this);
			content = sendContent.getText().toString().trim();
			titleContent = sendTitle.getText().toString().trim();
			// Checks are done in order: receivers, then title, then body; only the first missing
			// item is reported.
			if(mClassList!=null&&mClassList.getItems().size()>0){
				if(titleContent!=null&&titleContent.length()>0){
					if(content!=null&&content.length()>0){
						// A press within 5 s of the last accepted one is dropped silently, so the
						// request cannot be started twice.
						if(System.currentTimeMillis()-lastClick>5000){
							lastClick=System.currentTimeMillis();
							// With pictures, the send starts at the first one and handler
							// continues the chain; without pictures the notice is posted at once.
							if(picList.size()>0){
								sendPic(new File(picList.get(0).getFilePath()));
							}else{
								sendSchoolNotice();
							}
						}
					}else {
						ToastUtil.showToast(getApplicationContext(), "请填写公告内容！");
					}
				}else {
					ToastUtil.showToast(getApplicationContext(), "请填写公告标题！");
				}

			}else {
				ToastUtil.showToast(getApplicationContext(), "请添加接收公告的班级！");
			}
		} else if (id == R.id.send_sms_receiver) { // 选择接收班级
			KeyboardUtility.closeKeyboard(this);
			Bundle bundle=new Bundle();
			bundle.putString("isaddgroup", "0");
			bundle.putInt("formIdentify", 1);
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ContactsClassActivity,bundle);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else if (id == R.id.school_notice_back) {
			clean();
			finish();
		}
	}
	/**
	 * Clears the receivers, the picker check list, the body text and both picture lists, so
	 * nothing carries over to the next notice.
	 */
	private void clean(){
		if(mClassList!=null){
			mClassList.getItems().clear();
		}
		ShareData.getInstance().cleanClassList();
		Util.getCheckList().clear();
		content=null;
		picList.clear();
		picSelect.clear();
		if(imageAdapter!=null)imageAdapter.notifyDataSetChanged();
	}
	@Override
	public void afterTextChanged(Editable s) {
		editStart = sendContent.getSelectionStart();
		editEnd = sendContent.getSelectionEnd();
		// The listener is taken off while characters are deleted so the deletes do not call this
		// method again.
		sendContent.removeTextChangedListener(this);
		
		// Deletes the character before the cursor one at a time until the text fits. Example:
		// pasting 5 characters into 248 gives 253, so 3 are removed and the cursor moves back 3.
		while (calculateLength(s.toString()) > MAX_COUNT) {
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		
		
		// Puts the cursor back where the trimmed text ends, then restores the listener and updates
		// the counter.
		sendContent.setSelection(editStart);
		sendContent.addTextChangedListener(this);
		setLeftCount();
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * Returns the number of chars, which is the same as the string's length.
	 */
	final int calculateLength(String editTextString) {
		int count=0;
		char [] ch = editTextString.toCharArray();
		for(int i=0; i<ch.length; i++){
				count++;	
		}
		return count;
	}
	/**
	 * 设置剩余输入字数
	 */
	private void setLeftCount() {
		// Shows the characters still allowed, e.g. 40 typed gives "210/250".
		sendContentSize.setText(String.valueOf((MAX_COUNT - getInputCount()) ) + "/250");
	}
	/**
	 * 设置标题剩余输入字数
	 */
	final void setTitleCountTextView(){
		mTitleCount.setText(String.valueOf((TITLE_MAX_COUNT - getTitleCount())) + "/25");
	}
	/*获取标题输入字数*/
	private long getTitleCount() {
		return calculateLength(sendTitle.getText().toString());
	}
	/**
	 * 获取输入字数
	 */
	private long getInputCount() {
		return calculateLength(sendContent.getText().toString());
	}

	@Override
	public void onGetResult(String apiName, String tag, JSONObject json,
			int status) {
		// The progress dialog is closed for every reply; the next sendPic opens a new one.
		DialogUtil.closeProgressDialog();
		// A status of 1 or a missing body counts as a network failure, and message 100 resets
		// the upload state.
		if (1==status||json==null) {
			mHandler.sendEmptyMessage(100);
		}else{
			// A reply without a readable "state" is treated as state 0, i.e. as a failure.
			int state = 0;
			try {
				state = json.getInt("state");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// State 102 is only treated specially for the package "com.kuaike.app": the server's
			// "msg" is shown and the send chain stops.
			if (102==state && "com.kuaike.app".equals(pkName)) {
				try {
					ToastUtil.showToast(mContext, json.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (1==isSendPic) {
				DialogUtil.closeProgressDialog();
				if (1==state) {
					IntentProjectUtil.startActivityByActionName(CreatSchoolNoticeActivity.this, IntentStaticString.SchoolNoticeActivity);
					finish();
				}else {
					picIndex=0;
					if (picSelect!=null) {
						picSelect.clear();
					}
					ToastUtil.showToast(mContext, "公告发布失败，请稍候重试");
				}
			}else if (0==isSendPic) {
				try{
					JSONObject data = new JSONObject(json.toString());
					if (null != data) {
						if (1 == state) {
							Image mImage=new Image();
							mImage.setOriginal(data.getString("original"));
							mImage.setThumb(data.getString("thumb"));
							if(picSelect==null)picSelect=new ArrayList<Image>();
							picSelect.add(mImage);
							Message message=new Message();
							message.what=9;
							handler.sendMessage(message);
						}else{
							ToastUtil.showToast(getApplicationContext(), "图片上传失败");
							picIndex=0;
							if (picSelect!=null) {
								picSelect.clear();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					picIndex=0;
					if (picSelect!=null) {
						picSelect.clear();
					}
				}
				LogUtil.showLog("CreatSchoolNoticeActivity", "图片返回数据=="+json.toString());
			}
		}
		
	}
	
	
	/**
	 * Runs the upload chain on the main thread. Example with two pictures: the send uploads
	 * picture 0 (picIndex 1); on message 9, 1 != 2, so picture 1 is uploaded (picIndex 2); on the
	 * next message 9, 2 == 2, so the notice is posted with both images.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==8) {

			}else if (msg.what==9) {
				// picIndex already counts the pictures sent, so it is also the index of the next
				// picture to send.
				if (picIndex==picList.size()) {
					picIndex=0;
					sendSchoolNotice();
				}else {
					sendPic(new File(picList.get(picIndex).getFilePath()));
				}
			}else if (msg.what==10) {
				imageAdapter=new DymicImageAdapter(CreatSchoolNoticeActivity.this, picList, image_gridview);
				image_gridview.setAdapter(imageAdapter);
				image_gridview.setVisibility(View.VISIBLE);
			}else if (msg.what==1) {
				
			
			}else if (msg.what==2) {

			
			}
		}
	};
	
}
