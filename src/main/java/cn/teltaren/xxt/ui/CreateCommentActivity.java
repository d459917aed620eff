/*
 * Lets the user write a comment on the homework item passed in as "bean", attaching recorded voice
 * clips and a picture from the camera or the album. Pressing send resets the counters and starts a
 * chain: each voice clip goes up through sendSound, then each picture through sendPic, and last
 * sendDynamicText posts the text with the uploaded picture and clip URLs. Each network reply lands
 * in onGetResult, which reads the isSendPic and isSendSounds flags to tell which step finished and
 * posts a code to mHandler, whose handleMessage starts the next step on the UI thread. The picture
 * list is static and public, filled from picker results in onResume and onActivityResult and
 * cleared on success and in onDestroy. A text watcher caps the comment at MAX_COUNT weighted
 * characters.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioStatusListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.ChatListAdapter;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.adapter.DymicImageAdapter;
import cn.teltaren.xxt.adapter.DymicVideoAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.AudioBean;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ImageBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.ui.pic.MainImageActivity;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for writing a comment on the homework item passed in as "bean", with optional voice clips
 * and at most one picture. Sending is a chain driven by mHandler: voice clips upload first, then
 * pictures, then the text request that carries the uploaded picture and voice clip URLs.
 */
public class CreateCommentActivity extends XXTBaseActivity implements TextWatcher, android.view.View.OnClickListener, AdapterView.OnItemClickListener ,IApiCallBack, AudioStatusListener {
	/**
	 * Records voice clips and reports progress back through the AudioStatusListener callbacks this
	 * activity implements.
	 */
	private AudioUtility mAudioUtility;
	private AnimationDrawable mRecAudioImgAnim,mAudioBtnSmallLeft, mAudioBtnAnimRight;
	/**
	 * Overlay added straight to the WindowManager in initAnim, so it must be removed by hand in
	 * onDestroy.
	 */
	private View mRecAudioDialog;
	private TextView mRecAudioDialogTxt;
	private ImageView mRecAudioDialogImg;
	private Handler mHandler;
	private Toast mRecAudioShortToast;
	private File mRecordFile;
	/**
	 * Selection bounds captured in afterTextChanged and moved back one step for every character
	 * trimmed.
	 */
	private int editEnd;
    private int editStart;
	
	private EditText editText;
	/**
	 * These three values go into ChatPublicUtil.initGridView and are read back through its getters
	 * after the call.
	 */
	private int oldPosition = 0;
	private int number=0;
	private String possition;
	private Role role;
	Context mContext;
	private static final byte OPEN_ALBUM = 3;
	/**
	 * Recorded clips, each holding a file and a duration, appended in onRecordStop and uploaded in
	 * list order.
	 */
	List<DymicBean> videoFileList;
	/**
	 * Limit in the weighted units of calculateLength, where two ASCII characters count as one.
	 */
	private  static final int MAX_COUNT = 250;//控制的最大数量
	/**
	 * Request codes matched against requestCode in onActivityResult.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final byte OPEN_CAMERA = 4;
	private static final byte OPEN_CAMERA_ALBUM = 5; // 启动照相和相册
	/**
	 * Handler code that rebuilds the picture grid from picList.
	 */
	private static final int PICTURE_HANDLE_INT = 105;
	/**
	 * Sent to the picker as "pictureMaxCount".
	 */
	private static final int PICTURE_MAX_COUNT = 1;
	private HomeworkListBean bean;
	/**
	 * A value of 0 marks the upload in flight; onGetResult tests isSendPic first, then
	 * isSendSounds, and only then matches the action of the text request.
	 */
	private int isSendPic = -1, isSendSounds = -1;
	/**
	 * Local paths of the pictures to attach; other classes can reach it, and onResume, the picker
	 * results and the camera result all write to it.
	 */
	public static List<Image> picList = new ArrayList<Image>();
	/**
	 * Server-side original and thumb URLs of uploaded pictures, sent with the comment text.
	 */
	private List<Image> picSelect = new ArrayList<Image>();
	/**
	 * Keeps a repeated ACTION_DOWN from starting a second recording before ACTION_UP or
	 * ACTION_CANCEL.
	 */
	boolean isAudioBtnTouch = false;
	// 替换表情gridview
		private List<GridView> mLists;
		

		// 底部小圆点图片
		private ArrayList<View> dots;
		private ChatViewPagerAdapter adapter;
		private ViewPager viewpager;
		private ChatListAdapter chatAdapter;
		DymicImageAdapter imageAdapter;
		private Button btnChatRecord;
		RelativeLayout viewPager_Relativelayout;
	private ImageView btnAddEmoji1;
	private ImageView chat_btn_image;
	/**
	 * Next picture to upload and count of clips already sent; both reset to 0 on each send.
	 */
	int picIndex=0;
	int soundIndex=0;
	
	private ImageView back;
	private TextView sendContentSize;

	/**
	 * Server URL and duration of each uploaded clip, sent with the comment text.
	 */
	List<Audio> audios = new ArrayList<Audio>();
	NoScrollGridView image_gridview;
	/**
	 * Output path chosen before the camera starts and read back under CAMERA_REQUEST_CODE in
	 * onActivityResult.
	 */
	String filePath;
	private NoScrollGridView video_gridview;
	SelectPicPopupWindow menuWindow; // 选择图片的弹出框
	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				// EXTRA_OUTPUT makes the camera write the full image to filePath, so the result
				// intent only signals success.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 定义一个file，注意最后一个参数是个文件名啊朋友，不然是存不到文件的
				filePath = FileManager.getImageCachePath(mContext)
							+ File.separator
							+ DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(filePath)));
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (id == R.id.btn_pick_photo) {
					Bundle bundle = new Bundle();
					// Hands the picker the paths already attached, skipping null or empty ones,
					// under "albumSelectedPicture".
					if (picList != null && picList.size() > 0) {
						ArrayList<String> pictureListSelected = new ArrayList<String>();
						Iterator<Image> iterator = picList.iterator();
						while (iterator.hasNext()) {
							Image image = iterator.next();
							if (null != image && image.getFilePath() != null
									&& image.getFilePath().length() != 0) {
								pictureListSelected.add(image.getFilePath());
							}
						}
						bundle.putStringArrayList("albumSelectedPicture",
								pictureListSelected);
					}
					bundle.putInt("pictureMaxCount", PICTURE_MAX_COUNT);
					bundle.putString("formIdentify", "CreateCommentActivity");
					IntentProjectUtil.startActivityByActionName(
							CreateCommentActivity.this,
							IntentStaticString.PickPictureActivityStr, bundle);
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否有图片上传
		if (Util.getCheckList() != null && Util.getCheckList().size() > 0) {
			if (picList != null) {
				picList.clear();
			} else {
				// Recreates the shared list if it has been set to null.
				picList = new ArrayList<Image>();
			}
			Iterator<String> iterator = Util
					.getCheckList().iterator();
			while (iterator.hasNext()) {
				String filePath = iterator.next();
				Image image = new Image();
				image.setFilePath(filePath);
				picList.add(image);
			}

		}
		// 更新图片
		
		mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_comment_activty);

		bean = (HomeworkListBean) getIntent().getSerializableExtra("bean");

		// Codes: 0 upload error, 1 picture uploaded, 2 posted, 3 post failed, 10 and
		// PICTURE_HANDLE_INT rebuild the grid, 11 clip uploaded, 12 no reply, 13 server message.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Toast.makeText(mContext, "图片上传出错，请重试...", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					// onGetResult has already advanced picIndex; with one picture, the first reply
					// makes it 1, which equals the size, so the text is sent.
					if (picIndex == picList.size()) {
						sendDynamicText();
					} else {
						sendPic(new File(picList.get(picIndex).getFilePath()));
					}
				} else if (msg.what == 2) {
					Toast.makeText(mContext, "发表评论成功...", Toast.LENGTH_SHORT)
					.show();
					// The list is static, so it is emptied here before the screen closes.
					picList.clear();
					finish();
				} else if (msg.what == 3) {
					Toast.makeText(mContext, "发表评论失败，请重试...", Toast.LENGTH_SHORT)
							.show();
				}
				else if (msg.what == 10) {
					DymicImageAdapter adapter = new DymicImageAdapter(mContext,
							picList, image_gridview);
					image_gridview.setAdapter(adapter);
					image_gridview.setVisibility(View.VISIBLE);
				} 
				else if (msg.what == 11) {
					// sendSound raises soundIndex before its request, so with two clips: first
					// send makes it 1, reply sends clip 1 and makes it 2, next reply finds 2 equal
					// to the size and moves on.
					if (soundIndex == videoFileList.size()) {
						if (picList.size() > 0) {
							// Pictures start from index 0; the send click has already reset
							// picIndex.
							sendPic(new File(picList.get(0).getFilePath()));
						} else {
							sendDynamicText();
						}
					} else {
						sendSound(videoFileList.get(soundIndex).getFilePaht());
					}
				} else if (msg.what == PICTURE_HANDLE_INT) {
					image_gridview.setVisibility(View.VISIBLE);
					imageAdapter = new DymicImageAdapter(mContext,
							picList, image_gridview);
					image_gridview.setAdapter(imageAdapter);
				} else if (msg.what == 12) {
					Toast.makeText(CreateCommentActivity.this, "连接超时,请重试!", Toast.LENGTH_SHORT).show();
				} 
				else if(msg.what==13){
					ToastUtil.showToast(mContext, msg.obj.toString());
				}
				super.handleMessage(msg);
			}

		};
		editText=(EditText) findViewById(R.id.et_content);
		// Builds the emoji grids; the int and String fields are passed by value, so the new values
		// must be read back through the getters.
		ChatPublicUtil util = new ChatPublicUtil();
	  
		util.initGridView(this, editText, mLists, number, oldPosition, possition);
		editText = util.getEditText();
		mLists=util.getmLists();
		number=util.getNumber();
		oldPosition=util.getOldPosition();
		possition=util.getPossition();
		// initView must run before initAnim, which adds a touch listener to btnChatRecord found in
		// initView.
		initView();
		initAnim();
		initOnClickListener();
	}

	private void initOnClickListener() {
		back.setOnClickListener(this);
	}

	private void initOnItemClickListener() {
		image_gridview.setOnItemClickListener(this);
	}

	
	private void initView() {
		// mContext is set here, so the handler and the picture popup depend on initView having
		// run.
		mContext = this;
		role = BaseApplication.getRole();
		sendContentSize = (TextView) findViewById(R.id.send_sms_word_count);
		findViewById(R.id.dyamic_btn).setOnClickListener(this);

		video_gridview = (NoScrollGridView) findViewById(R.id.video_gridview);
		image_gridview = (NoScrollGridView) findViewById(R.id.image_gridview);
		 // Puts the cursor after any text already present.
		 editText.setSelection(editText.length());
		 editText.addTextChangedListener(this);
		 viewpager = (ViewPager) findViewById(R.id.viewpager);
			// Uses mLists, which onCreate fills from ChatPublicUtil before calling initView.
			adapter = new ChatViewPagerAdapter(this, mLists);
			back = (ImageView) findViewById(R.id.btn_back);
			viewpager.setAdapter(adapter);
			videoFileList = new ArrayList<DymicBean>();
			

			// Four page indicator dots handed to the page listener with the current page.
			dots = new ArrayList<View>();
			dots.add(findViewById(R.id.dot_0));
			dots.add(findViewById(R.id.dot_1));
			dots.add(findViewById(R.id.dot_2));
			dots.add(findViewById(R.id.dot_3));
			viewpager.setOnPageChangeListener(new MyOnPageChanger(dots,
					oldPosition));

			viewPager_Relativelayout = (RelativeLayout) findViewById(R.id.viewPager_Relativelayout);

			btnAddEmoji1 = (ImageView) findViewById(R.id.btn_chat_add_emoji);
			btnAddEmoji1.setOnClickListener(this);

			chat_btn_image = (ImageView) findViewById(R.id.chat_btn_image);
			chat_btn_image.setOnClickListener(this);

			btnChatRecord = (Button) findViewById(R.id.btn_chat_record);
			btnChatRecord.setOnClickListener(this);
			findViewById(R.id.btn_back).setOnClickListener(this);
		
	}

	
	
	private void initAnim() {
		mAudioUtility = new AudioUtility(this, this);

		// 录音时的弹框动画
		mRecAudioImgAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_record_audio_dialog_anim);
		// 播放语音时的动画
		mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_left_anim);
		mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_right_anim);

		// 按住说话时的弹出框初始化
		mRecAudioDialog = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		mRecAudioDialogImg = (ImageView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_img);
		mRecAudioDialogTxt = (TextView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_txt);
		mRecAudioDialog.setVisibility(View.INVISIBLE);

		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches pass through the recording overlay
		// to the button under it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
				.addView(mRecAudioDialog, params);

		// 按住说话按键
		btnChatRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking drops the pointer index so multi-touch variants match the plain action
				// constants.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					KeyboardUtility
							.closeKeyboard(CreateCommentActivity.this);
					if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
						viewPager_Relativelayout.setVisibility(View.GONE);
					}

					if (!isAudioBtnTouch) {
						mAudioUtility.recordAudioBegin();
						isAudioBtnTouch = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture ends the recording just as lifting the finger does.
				case MotionEvent.ACTION_UP:
					mAudioUtility.recordAudioEnd();
					isAudioBtnTouch = false;
					break;
				}
				// Returning false leaves the event to the button, so its click listener still runs
				// and hides the emoji panel.
				return false;
			}
		});
	}
	
	/**
	 * Toggles the emoji panel between shown and gone.
	 */
	private void isViewPagerVisible() {
		if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
			viewPager_Relativelayout.setVisibility(View.GONE);
		} else {
			viewPager_Relativelayout.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * 发送动态文本
	 */
	final void sendDynamicText() {
		// 发表评论
		if("".equals(editText.getText().toString())){
			Toast.makeText(this, "请输入评论文字", Toast.LENGTH_SHORT).show();
		}else{
			// With both flags at 1, onGetResult skips the upload branches and matches the reply by
			// action.
			isSendPic = 1;
			isSendSounds = 1;
			DialogUtil.showProgressDialog(CreateCommentActivity.this, "正在发表评论，请稍候...");
			DialogUtil.setDialogCancelable(true);
			// The uploaded picture list goes along only when non-empty; otherwise null is passed.
			if (picSelect.size() > 0) {
				HomeWorkRequestApi.getInstance().HomeworkPostComment(CreateCommentActivity.this, bean.getId(), 0L, editText.getText().toString(), picSelect, audios, this);
			}else{
				HomeWorkRequestApi.getInstance().HomeworkPostComment(CreateCommentActivity.this, bean.getId(), 0L, editText.getText().toString(), null, audios, this);
			}
		}
	}

	/**
	 * 发送图片
	 * @param file
	 */
	final void sendPic(File file) {
		// A value of 0 routes the next reply to the picture branch of onGetResult.
		isSendPic = 0;
		DialogUtil.showProgressDialog(CreateCommentActivity.this, "正在发送图片，请稍候...");
		// The upload folder argument depends on the app's package name.
		if(pkName.equals("teltaren.xxt.gz")){
			ImageSendRequestApi.getInstance().imageSendMobile(
					CreateCommentActivity.this,
					"image/homework",
					role.getAreaAbb(),
					role.getUserId() + "",
					role.getUserType() + "",
					file, CreateCommentActivity.this);
		}else{
			ImageSendRequestApi.getInstance().imageSendMobile(
					CreateCommentActivity.this,
					"jxq",
					role.getAreaAbb(),
					role.getUserId() + "",
					role.getUserType() + "",
					file, CreateCommentActivity.this);}
	}

	/**
	 * 发送声音
	 * @param file
	 */
	final void sendSound(File file){
		// Marks the next response as a voice upload. The counter rises before the request, so it
		// already counts this clip when the response arrives. A picture upload that failed
		// earlier must not leave isSendPic at 0, as onGetResult checks that flag first.
		isSendPic = 1;
		isSendSounds = 0;
		soundIndex = soundIndex + 1;
		DialogUtil.showProgressDialog(CreateCommentActivity.this, "正在发送音频文件，请稍候...");
		DialogUtil.setDialogCancelable(true);
		
		// Upload URL is the base address followed by area, user id and user type, each after a
		// slash.
		String actionUrl=URLHelper.SENDIMAGE_URL + "/audio/" + role.getAreaAbb() + "/" + role.getUserId() + "/" + role.getUserType();
		
		// The reply comes back to onGetResult with isSendSounds at 0.
		VoiceSendRequestApi.getInstance().audioSendMobile(this,
				actionUrl,
				file, this);
		
	}

	/**
	 * 处理点击事件
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			KeyboardUtility.closeKeyboard(this);
			// RESULT_OK is returned even when leaving without sending.
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.btn_chat_record) {
			KeyboardUtility
			.closeKeyboard(this);
			if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
				viewPager_Relativelayout.setVisibility(View.GONE);
			}
			
		} else if (id == R.id.btn_chat_add_emoji) {
				KeyboardUtility
				.closeKeyboard(this);
				isViewPagerVisible();

		} else if (id == R.id.chat_btn_image) {
					if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
						viewPager_Relativelayout.setVisibility(View.GONE);
					} 
					// One picture at most; the popup only opens while the list is empty.
					if(picList.size() >= 1){
						Toast.makeText(this, "上传图片张数不能超过1张", Toast.LENGTH_SHORT).show();
					}else{
					KeyboardUtility.closeKeyboard(this);
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(this,
							itemsOnClick);
					// 显示窗口
					menuWindow.showAtLocation(
							(View) CreateCommentActivity.this
									.findViewById(R.id.ll_create_dynamic),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
		} else if (id == R.id.take_photo) {
				// Second camera path: the preview screen returns a bitmap handled under
				// OPEN_CAMERA.
				Intent intent = new Intent(this, PreviewPopup.class);
				intent.putExtra("openMethod", "camera");
				startActivityForResult(intent,OPEN_CAMERA);
		} else if (id == R.id.dyamic_btn) {
			// 发表评论
			if (!"".equals(editText.getText().toString().trim())) {
				KeyboardUtility.closeKeyboard(this);
				// 该包名不做敏感词检查
				if("com.kuaike.app".equals(pkName)||!((BaseApplication)getApplication()).isContainSensitive(back,editText.getText().toString().trim())){
					// Reset so a retry starts from the first clip and picture and does not resend
					// URLs collected by an earlier attempt.
					soundIndex = 0;
					picIndex = 0;
					picSelect.clear();
					audios.clear();
					// Chain order: clips first, then pictures, then the text.
					if(
							videoFileList.size() > 0){
						sendSound(videoFileList.get(0).getFilePaht());
					} else if (picList.size() > 0) {
						sendPic(new File(picList.get(picIndex).getFilePath()));
					} else {
						sendDynamicText();
					}
				}
			}else{
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.home_school_back) {
				finish();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only RESULT_OK is handled; cancelled or failed results change nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// Without mounted external storage the captured file is not used.
				if (hasSdcard()) {
					if (filePath != null && filePath.length() > 0) {
						// The path is also added to MainImageActivity.imgUrlList.
						MainImageActivity.imgUrlList.add(filePath);
						Image image = new Image();
						image.setFilePath(filePath);
						picList.add(image);
						// Cleared so a repeated result cannot add the same file twice.
						filePath = null;
					}
					mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case OPEN_CAMERA:// 拍照返回的图片
				// "hh" is the 12-hour field; milliseconds keep names apart within one second.
				String photoFileName = new SimpleDateFormat("yyyyMMddhhmmssSSS")
						.format(new java.util.Date()) + ".jpg";
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// The preview screen returns the photo as a Bitmap in the "data" extra.
					Bitmap photo = (Bitmap) extras.get("data");
					// 新建文件夹
					File folder = new File(Environment
							.getExternalStorageDirectory()
							+ "/");
					folder.mkdirs();

					
					FileOutputStream fs = null;

					String fileName = Environment.getExternalStorageDirectory()
							+ "/" + photoFileName;
					 
					try {
						fs = new FileOutputStream(fileName);
						// Saved as JPEG at quality 100 in the storage root, then attached like any
						// other picture.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, fs);
						Image image = new Image();
						image.setFilePath(fileName);
						picList.add(image);
						mHandler.sendEmptyMessage(10);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fs != null) {
							try {
								fs.flush();
								fs.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				} else {
					Toast.makeText(getApplicationContext(), "您取消了添加照片",
							100).show();
				}
				break;
				case OPEN_CAMERA_ALBUM://当取得相册图片时
					// Album results replace the whole list rather than adding to it.
					if (intent != null && intent.getStringArrayListExtra("urls") != null && intent.getStringArrayListExtra("urls").size() > 0) {
						picList.clear();
						Iterator<String> iterator = intent.getStringArrayListExtra("urls").iterator();
						while (iterator.hasNext()) {
							String filePath = iterator.next();
							Image image = new Image();
							image.setFilePath(filePath);
							picList.add(image);
						}
						mHandler.sendEmptyMessage(10);
					}
					break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * 是否存在sdcard
	 * 
	 * @return
	 */
	public boolean hasSdcard() {
		// True only when external storage is mounted read-write.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = editText.getSelectionStart();
		editEnd = editText.getSelectionEnd();

		// 先去掉监听器，否则会出现栈溢出
		editText.removeTextChangedListener(this);

		// Each pass removes the character before the cursor; 500 ASCII characters weigh 250, and
		// one more gives 250.5, which rounds to 251, so one character is cut.
		while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		// Puts the cursor where the last removed character was.
		editText.setSelection(editStart);
		editText.addTextChangedListener(this);
		setLeftCount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onRecordPrepare() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg
				.setImageResource(R.drawable.record_audio_start00);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);

	}

	@Override
	public void onRecordStart() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
		mRecAudioDialogTxt
				.setText(R.string.record_audio_dialog_start);
		mRecAudioImgAnim.start();
	}

	@Override
	public void onRecordStop(String absolutePath, int length) {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		mRecordFile = new File(FileManager.getAudioCachePath(this)
				+ File.separator + absolutePath);
		if (mRecordFile.exists()) {
			DymicBean bean = new DymicBean();
			bean.setDuration(length);
			bean.setFilePaht(mRecordFile);
			videoFileList.add(bean);
			// A new adapter is built on each clip so the grid shows the whole list.
			DymicVideoAdapter adapter = new DymicVideoAdapter(getApplication(), videoFileList);
			video_gridview.setAdapter(adapter);
		} else {
			UIUtil.showToast(getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}
	}

	@Override
	public void onRecordError() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The error and too-short toasts share one layout and differ only in text.
		intiRecToast(R.string.record_audio_dialog_error);
		mRecAudioShortToast.show();
	}

	/**
	 * Builds a centered short toast from the recording dialog layout with the too-short icon and
	 * the given text.
	 */
	private void intiRecToast(int res) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		ImageView img = (ImageView) v
				.findViewById(R.id.record_audio_dialog_img);
		TextView txt = (TextView) v
				.findViewById(R.id.record_audio_dialog_txt);

		img.setImageResource(R.drawable.record_audio_too_short);
		txt.setText(res);

		mRecAudioShortToast = new Toast(getApplicationContext());
		mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
		mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
		mRecAudioShortToast.setView(v);
	}

	@Override
	public void onRecordTooShort() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_too_short);
		mRecAudioShortToast.show();
	}

	@Override
	public void onPlayStart() {
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayCompletion() {
		mAudioBtnSmallLeft.stop();
		mAudioBtnAnimRight.stop();
		chatAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onGetResult(String url, String action, JSONObject response,
			int type) throws JSONException {
		DialogUtil.closeProgressDialog();
		 if(type != 1 && response != null){
			 // getInt throws if "state" is missing, and the exception leaves this method without
			 // posting a message.
			 int state = response.getInt("state");
			// For one package name, state 102 shows the server's "msg" and stops the chain.
			if(state == 102 && "com.kuaike.app".equals(pkName)){
					Message msg = new Message();
					msg.what = 13;
					msg.obj = response.getString("msg");
					mHandler.sendMessage(msg);
			}else{
				Message msg = new Message();
				if (isSendPic == 0) {
					// picIndex moves on even when the reply cannot be parsed.
					picIndex = picIndex + 1;
					ImageBean image = null;
					LogUtil.showLog("xinw4", "response:" + response.toString());
					try {
						image = JsonUtil.parseObject(response.toString(), ImageBean.class);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
					}
					if (image != null) {
						Image image1 = new Image();
						image1.setOriginal(image.getOriginal());
						image1.setThumb(image.getThumb());
						picSelect.add(image1);
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} else if (isSendSounds == 0) {
					DialogUtil.closeProgressDialog();
					AudioBean audio = null;
					try {
						audio = JsonUtil.parseObject(response.toString(), AudioBean.class);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
					}
					if (audio != null) {
						Audio audio1 = new Audio();
						audio1.setDuration(audio.getDuration());
						audio1.setUrl(audio.getAudio());
						audios.add(audio1);
						// Code 11 makes the handler send the next clip or move on to the pictures.
						msg.what = 11;
					} else {
						msg.what = 0;
					}
				} else if ("10042".equals(action)) {
					DialogUtil.closeProgressDialog();
					try {
						if ("10042".equals(response.getString("cmd"))) {
							msg.what = 2;
						} else {
							msg.what = 3;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 3;
					}
				} 
				else if ("10066".equals(action)) {
					DialogUtil.closeProgressDialog();
					try {
						// For this action, success also needs state 1.
						if (state == 1 && "10066".equals(response.getString("cmd"))) {
							msg.what = 2;
						} else {
							msg.what = 3;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 3;
					}
				} 
				// When no branch sets a code, what stays at its default 0 and the upload error
				// toast is shown.
				mHandler.sendMessage(msg);
			}
			
			}
		 else {
			picSelect.clear();
			picIndex = 0;
			Message msg = new Message();
			msg.what = 12;
			mHandler.sendMessage(msg);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mRecAudioDialog);
		picList.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Collects the local paths of all pictures and opens the image pager at the tapped
		// position.
		String[] urls = new String[picList.size()];
		Iterator<Image> iterator = picList
				.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			Image image = iterator.next();
			urls[index] = image.getFilePath();
			index = index + 1;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putStringArray("urls", urls);
		IntentProjectUtil.startActivityByActionNameStringValue(this, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls);
	
	}
	/**
	 * 获取指定输入序列的字符个数
	 * 
	 * @param c
	 * @return
	 */
	private long calculateLength(CharSequence c) {
		// Characters 1 to 126 weigh half, all others one, and the sum rounds half up: "ab" weighs
		// 1, "abc" 2, "ab" plus one Chinese character 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	/**
	 * 改变字数统计
	 */
	private void setLeftCount() {
		// Empty text shows "0/250"; otherwise remaining units, such as 240/250 after ten Chinese
		// characters.
		if("".equals(editText.getText().toString())){
			sendContentSize.setText("0/"+MAX_COUNT);
		}else{
			sendContentSize.setText(String.valueOf((MAX_COUNT - getInputCount()))+"/"+MAX_COUNT);
		}
	}

	/**
	 * 获取指定输入序列的字符个数
	 * 
	 * @return
	 */
	private long getInputCount() {
		return calculateLength(editText.getText().toString());
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Releasing back while a progress dialog shows resets picIndex and cancels pending
		// homework requests; the key event is always passed on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {// 如果返回键按下
			if (DialogUtil.isProgressDialogShowing()) {
					picIndex = 0;
					HomeWorkRequestApi.getInstance().CancelRequest(mContext);
				return  super.dispatchKeyEvent(event);
			} 
			else {
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	
	
}
