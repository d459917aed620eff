/*
 * Screen for composing a post with an optional title, text, recorded voice clips and up to nine
 * pictures, and for sending it as one chain of uploads. A send click uploads each voice clip in
 * turn, then each picture (compressed first), then the text together with the collected audio and
 * image results. Each reply arrives in onGetResult, which turns it into a Handler message whose
 * what code picks the next step. The isSendPic and isSendSounds flags must be set before each
 * request, because onGetResult routes a reply by them before it looks at the api code. Pictures
 * live in the static picList, which is rebuilt from camera, album, browse results and the picker's
 * check list, and is cleared after a successful send and in onDestroy.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.audio.AudioStatusListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.ChatListAdapter;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.adapter.DymicVideoAdapter;
import cn.teltaren.xxt.adapter.GzDymicImageAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.AudioBean;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ImageBean;
import cn.teltaren.xxt.bean.LableListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.ui.pic.MainImageActivity;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 创建动态
 */
public class GzCreateTopicActivity extends XXTBaseActivity implements TextWatcher,OnClickListener,OnItemClickListener,IApiCallBack,AudioStatusListener {

	/**
	 * Title limit in calculateLength units, where a character from 1 to 126 counts half and any
	 * other counts one.
	 */
	private final static int MAX_TITLE_COUNT=50;
	/**
	 * Content limit in the same units. init sets it to 250 or 500 by circleId, and because the
	 * field is static the last value set is seen by every instance.
	 */
	private static int MAX_COUNT = 250;//最大输入长度

	Button sendDynamic;
	ViewPager viewpager;
	private List<GridView> mLists;
	private EditText editText;
	EditText titleEditText;
	private ArrayList<View> dots;
	/**
	 * These three are passed into ChatPublicUtil.initGridView and read back through its getters in
	 * onCreate.
	 */
	private int oldPosition = 0;
	private int number = 0;
	private String possition;
	ChatViewPagerAdapter adapter;
	RelativeLayout viewPager_Relativelayout;
	/**
	 * Recorded clips, appended in onRecordStop and uploaded first, in list order, when sending.
	 */
	List<DymicBean> videoFileList;
	private ImageView btnAddEmoji1;
	private ImageView chat_btn_image;
	private ImageView back;
	private TextView contentTipTv;
	
	private TextView sendContentSize;
	private TextView sendTitleSize;
	
	private TextView titileTipTv;
	
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Request code for the album result, whose "urls" extra replaces picList.
	 */
	private static final byte OPEN_CAMERA_ALBUM = 5;
	/**
	 * Pictures chosen for the post. Being static, the list outlives this screen until it is
	 * cleared after a successful send or in onDestroy; the pick paths cap it at nine.
	 */
	public static List<Image> picList = new ArrayList<>();
	private LinearLayout llTitel;
	private Role role;
	
	private NoScrollGridView video_gridview;
	
	NoScrollGridView image_gridview;
	private RelativeLayout bottomRl;
	/**
	 * Title counterparts of the content emoji state, filled the same way in onCreate.
	 */
	private int titleOldPosition = 0;
	private int titleNumber = 0;
	private String titlePossition;
	private List<GridView> titleMLists;
	ChatViewPagerAdapter titleAdapter;
	
	 /**
	  * Selection bounds saved by the title watcher before it trims overlong input.
	  */
	 int titleEditStart;
	 int titleEditEnd;
	
	/**
	 * 按钮
	 */
	private Button btnChatRecord;
	/**
	 * Overlay added to the window in initAnim and removed in onDestroy; it stays invisible except
	 * while recording.
	 */
	private View mRecAudioDialog;
	private ImageView mRecAudioDialogImg;
	private TextView mRecAudioDialogTxt;
	private AnimationDrawable mRecAudioImgAnim;
	private AnimationDrawable mAudioBtnSmallLeft;
	private AnimationDrawable mAudioBtnAnimRight;

	/**
	 * Handler code that rebinds the picture grid; onResume and the camera result post it.
	 */
	private static final int PICTURE_HANDLE_INT = 105;
	/**
	 * Request code for the browse result, whose "image_urls" extra replaces picList.
	 */
	public static final int BROWSE_PICS_INT = 110;
	AudioUtility mAudioUtility;
	private Toast mRecAudioShortToast;
	private File mRecordFile;
	Context mContext;
	private Handler mHandler;
	/**
	 * Output path of the camera capture, set just before the camera starts and consumed and reset
	 * in onActivityResult.
	 */
	String audioFilePath;
	private ChatListAdapter chatAdapter;
	TextView lable;
	private LinearLayout selectLl;
	GzDymicImageAdapter imageAdapter;
	
	
	@Override
	protected void onResume() {
	    // When the picker's check list has entries, picList is rebuilt from those paths in order,
	    // replacing what was there; with an empty check list picList is left as it is. The grid is
	    // rebound either way.
	    super.onResume();
	    if(Util.getCheckList()!=null&&Util.getCheckList().size()>0){
	        if(picList!=null){
	            picList.clear();
            }else{
                picList=new ArrayList<>();
            }
	        for(String url:Util.getCheckList()){
	            Image image=new Image();
	            image.setFilePath(url);
	            picList.add(image);
	        }
	    }
	    mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
	}
	/**
	 * Sent as the topic id when above 0; otherwise 0 is sent.
	 */
	private long topicCircleId;
	
	/**
	 * 1 selects the short post layout with no title and a 250 limit; any other value shows the
	 * title and allows 500.
	 */
	private int circleId;
	Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gz_create_topic_activty);
		bundle=getIntent().getExtras();
		
		// Runs each step of the send chain on the main thread. 0 is an upload failure, 1 follows
		// each picture reply, 11 follows each voice reply, 2 and 3 are the post result, 5 shows
		// the circle dialog, and 10 and PICTURE_HANDLE_INT rebind the picture grid.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					// The picture counter and uploaded images reset so the next send uploads every
					// picture again.
					picIndex = 0;
					picSelect.clear();
					Toast.makeText(mContext, "图片上传出错，请重试...", Toast.LENGTH_SHORT).show();
					DialogUtil.closeProgressDialog();
				} else if (msg.what == 1) {
					 // picIndex counts pictures already started, so equality means all are
					 // uploaded: with 3 pictures, the third reply finds 3 == 3 and sends the text.
					 if (picIndex == picList.size()) {
						 sendDynamicText();
					 } else {
						 sendPic(new File(picList.get(picIndex).getFilePath()), picList.get(picIndex).getFilePath());
					 }
				} else if (msg.what == 2) {
						Toast.makeText(mContext, "发表话题成功...", Toast.LENGTH_SHORT).show();
					picList.clear();
					setResult(RESULT_OK);
					finish();
				} else if (msg.what == 3) {
					Toast.makeText(mContext, "发表话题失败，请重试...", Toast.LENGTH_SHORT).show();
				}else if (msg.what == 10) {
					imageAdapter=new GzDymicImageAdapter(GzCreateTopicActivity.this, picList,image_gridview);
					image_gridview.setAdapter(imageAdapter);
					image_gridview.setVisibility(View.VISIBLE);
				}else if(msg.what==11){
                    
                    // soundIndex is raised before each voice upload, so equality means the last
                    // clip is done. Pictures then start from index 0; onClick set picIndex to 0
                    // and sendPic raises it to 1.
                    if (soundIndex == videoFileList.size()) {
                        if(picList.size()>0){
                            sendPic(new File(picList.get(0).getFilePath()), picList.get(0).getFilePath());
                        }else{
                            sendDynamicText();
                        }
                         
                     } else {
                         sendSound(videoFileList.get(soundIndex).getFilePaht());
                     }
                }else if (msg.what == 5) {
					// The circle list comes either from the database in onClick or from the 100410
					// reply.
					final List<SquareBean> list=(List<SquareBean>) msg.obj;
					final List<String> nameList=new ArrayList<>();
					for(SquareBean squareBean:list){
					    nameList.add(squareBean.getName());
					}
					String[] strings=nameList.toArray(new String[nameList.size()]);
					
					  final AlertDialog.Builder singleChoiceDialog =  
	                            new AlertDialog.Builder(GzCreateTopicActivity.this);  
	                    singleChoiceDialog.setTitle("选择圈子");  
	                    // 第二个参数是默认选项，此处设置为0  
	                    singleChoiceDialog.setSingleChoiceItems(strings, 0,  
	                            new DialogInterface.OnClickListener() {  
	                                public void onClick(DialogInterface dialog, int which) {  
	                                    // Picking an entry sets squareId, which lifts the -100
	                                    // guard on the send button.
	                                    lable.setText(nameList.get(which));
	                                    squareId=list.get(which).getId();
	                                    // which为选中的索引 进行获取  
	                                    dialog.dismiss();  
	                                }  
	                            });  
	                    singleChoiceDialog.create().show();  
				    }else if (msg.what == PICTURE_HANDLE_INT) {
	                             imageAdapter=new GzDymicImageAdapter(GzCreateTopicActivity.this, picList,image_gridview);
	                             image_gridview.setAdapter(imageAdapter);
	                             image_gridview.setVisibility(View.VISIBLE);
	                }
				
					super.handleMessage(msg);
			}

			
		};

		titleEditText=(EditText) findViewById(R.id.et_title);
		editText=(EditText) findViewById(R.id.et_content);
		selectLl=(LinearLayout) findViewById(R.id.ll_select);
		bottomRl=(RelativeLayout) findViewById(R.id.rl_bottom_tool);
		bottomRl.setVisibility(View.GONE);
		
		if(bundle!=null&&bundle.containsKey("circleId")){
			// an int from the GZ circles, a long from the interest squares (CreateTopicActivity)
			circleId=((Number)bundle.get("circleId")).intValue();
		}
		
		if(bundle!=null&&bundle.containsKey("topicCircleId")){
			topicCircleId=bundle.getLong("topicCircleId");
		}
		
		// With both ids supplied the circle is fixed, so the circle picker row is hidden.
		if(bundle!=null&&bundle.containsKey("circleId")&&bundle.containsKey("topicCircleId")){
			selectLl.setVisibility(View.GONE);
		}
		
		lable=(TextView) findViewById(R.id.tv_lable);
		ChatPublicUtil chatUtil=new ChatPublicUtil();
		// initGridView receives these fields by value, so the built emoji pages and positions come
		// back only through the getters that follow.
		chatUtil.initGridView(this, editText, mLists, number, oldPosition, possition);
		editText=chatUtil.getEditText();
		mLists=chatUtil.getmLists();
		number=chatUtil.getNumber();
		oldPosition=chatUtil.getOldPosition();
		possition=chatUtil.getPossition();
		
		ChatPublicUtil titleChatUtil=new ChatPublicUtil();
		titleChatUtil.initGridView(this, titleEditText, titleMLists, titleNumber, titleOldPosition, titlePossition);
		titleEditText=titleChatUtil.getEditText();
		titleMLists=titleChatUtil.getmLists();
		titleNumber=titleChatUtil.getNumber();
		titleOldPosition=titleChatUtil.getOldPosition();
		titlePossition=titleChatUtil.getPossition();
		
		// initView must run before init and initAnim, which use the views it looks up.
		initView();
		init();
		initAnim();
		initOnClickListener();
		initOnItemClickListener();
	}

	private void init() {
		if(circleId==1){
			llTitel.setVisibility(View.GONE);
			contentTipTv.setText("动态内容");
			titileTipTv.setText("发布动态");
			sendContentSize.setText("0/250");
			MAX_COUNT=250;
		}else{
			llTitel.setVisibility(View.VISIBLE);
			sendContentSize.setText("0/500");
			MAX_COUNT=500;
			
			
		}
	}

	private void initOnClickListener() {
		back.setOnClickListener(this);
		selectLl.setOnClickListener(this);
	}

	private void initOnItemClickListener() {
		// Only grid item clicks are handled; onItemClick reacts to the last cell.
		image_gridview.setOnItemClickListener(this);
	}

	private void initView() {
		mContext = this;
		role = BaseApplication.getRole();
		llTitel=(LinearLayout) findViewById(R.id.ll_title);
		sendTitleSize=(TextView) findViewById(R.id.send_title_word_count);
		titileTipTv=(TextView) findViewById(R.id.send_topic_tv);
		contentTipTv=(TextView) findViewById(R.id.tv_content_tip);
		sendContentSize=(TextView) findViewById(R.id.send_sms_word_count);
		sendDynamic = (Button) findViewById(R.id.dyamic_btn);
		sendDynamic.setOnClickListener(this);
		video_gridview=(NoScrollGridView) findViewById(R.id.video_gridview);
		image_gridview=(NoScrollGridView) findViewById(R.id.image_gridview);
		// The activity itself watches the content field and trims it to MAX_COUNT in
		// afterTextChanged.
		editText.addTextChangedListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ChatViewPagerAdapter(this, mLists);
		titleAdapter=new ChatViewPagerAdapter(this, titleMLists);
		back = (ImageView) findViewById(R.id.btn_back);
		// The content emoji pages show first; the focus listeners below swap pages to match the
		// focused field.
		viewpager.setAdapter(adapter);
		videoFileList=new ArrayList<>();
		// 引入小圆点
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		viewpager.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));
		viewPager_Relativelayout = (RelativeLayout) findViewById(R.id.viewPager_Relativelayout);
		btnAddEmoji1 = (ImageView) findViewById(R.id.btn_chat_add_emoji);
		btnAddEmoji1.setOnClickListener(this);
		chat_btn_image = (ImageView) findViewById(R.id.chat_btn_image);
		chat_btn_image.setOnClickListener(this);
		btnChatRecord = (Button) findViewById(R.id.btn_chat_record);
		btnChatRecord.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Emoji picks go to the field that last gained focus, because the pager switches to that
		// field's pages.
		titleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
	        
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if(hasFocus){
	                viewpager.setAdapter(titleAdapter);
	            }
	            
	            
	        }
	    });
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            
		    
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    viewpager.setAdapter(adapter);
                }
                
                
            }
        });
		titleEditText.addTextChangedListener(new TextWatcher() {
	        
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            
	        }
	        
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            
	        }
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            titleEditStart=titleEditText.getSelectionStart();
	            titleEditEnd=titleEditText.getSelectionEnd();
	            // The watcher is detached while deleting so the edits made here do not re-enter
	            // it.
	            titleEditText.removeTextChangedListener(this);
	            // Deletes the character before the cursor until the title fits: with 50 Chinese
	            // characters, typing one more at the end counts 51, and one deletion brings it
	            // back to 50.
	            while (calculateLength(s.toString())>MAX_TITLE_COUNT) {
	                s.delete(titleEditStart-1, titleEditEnd);
	                titleEditStart--;
	                titleEditEnd--;
	            }
	            titleEditText.setSelection(titleEditStart);
	            titleEditText.addTextChangedListener(this);   
	            setLeftCount(1);
	        }
	    });
		
	}

	private void initAnim() {
		// 音频工具类
		mAudioUtility = new AudioUtility(this, this);
		// 录音动画
		mRecAudioImgAnim = (AnimationDrawable) getResources()
				.getDrawable(R.anim.chat_record_audio_dialog_anim);
		// 播放音频动画
		mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_left_anim);
		mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_right_anim);
		// 录音提示窗口
		mRecAudioDialog = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		mRecAudioDialogImg = (ImageView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_img);
		mRecAudioDialogTxt = (TextView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_txt);
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The overlay is neither focusable nor touchable, so the screen under it keeps receiving
		// input while it shows.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addView(mRecAudioDialog, params);

		// 按住录音监听
		btnChatRecord.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
					if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
						viewPager_Relativelayout.setVisibility(View.GONE);
					}
					// A repeated DOWN while already recording does not start a second recording.
					if (!isAudioBtnTouch ) {
						mAudioUtility.recordAudioBegin();
						isAudioBtnTouch = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				// Lifting the finger and a cancelled gesture both end the recording, and the flag
				// clears so the next press can start another.
				case MotionEvent.ACTION_UP:
					mAudioUtility.recordAudioEnd();
					isAudioBtnTouch = false;

					break;

				default:
					break;
				}
				// Returning false leaves the event to the button, so its click listener still
				// fires.
				return false;
			}
		});
		
	}

	/*
	 * 状态
	 */
	boolean isAudioBtnTouch = false;

	/**
	 * Image results from finished uploads, each holding original and thumb; sent with the text and
	 * cleared at each send or on failure.
	 */
	List<Image> picSelect = new ArrayList<Image>();
	private void isViewPagerVisible() {
		if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
			viewPager_Relativelayout.setVisibility(View.GONE);
		} else {
			viewPager_Relativelayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * -1 before any upload; 0 while a picture reply is awaited, 1 otherwise. onGetResult checks it
	 * first.
	 */
	private int isSendPic = -1;
	/**
	 * 0 while a voice reply is awaited; checked only when isSendPic is not 0.
	 */
	private int isSendSounds = -1;
	/**
	 * 发送动态文本（发送动态最后一步）
	 */
	final void sendDynamicText() {
		// The content is checked untrimmed here, while onClick checked the trimmed text.
		if ("".equals(editText.getText().toString())) {
			Toast.makeText(this, "请输入话题内容", Toast.LENGTH_SHORT).show();
		} else {
			// Both flags go to 1 so the coming reply falls through to the api code check and is
			// read as the post result.
			isSendPic = 1;
			isSendSounds = 1;
			DialogUtil.showProgressDialog(this, "正在发表话题说说，请稍候...");
			DialogUtil.setDialogCancelable(true);
			if(topicCircleId>0)
			HomeschooleRequestApi.getInstance().homeschooleSendMsg(GzCreateTopicActivity.this, titleEditText.getText().toString(),editText.getText().toString(), circleId, 0, topicCircleId, 0, picSelect, audios, null, 0, this);
			else
				HomeschooleRequestApi.getInstance().homeschooleSendMsg(GzCreateTopicActivity.this, titleEditText.getText().toString(),editText.getText().toString(), circleId, 0, 0L, 0, picSelect, audios, null, 0, this);
			
		}

	}
	/**
	 * 发表动态，发送图片
	 */
	final void sendPic(File file, String path) {
		// picIndex is raised before the upload, so the progress text numbers pictures from 1 and
		// the handler then uses it as the index of the next picture.
		isSendPic = 0;
		picIndex++;
		DialogUtil.showProgressDialog(this, "正在发送第" + picIndex + "张图片，请稍候...");
		// The compressed copy is uploaded and recorded in deleteFilse so onDestroy removes it.
		File newFile=BitmapUtils.compressedImage(this, path);
		deleteFilse.add(newFile);
		// pkName picks the folder argument of the upload: image/jxq for this one package name, jxq
		// for any other.
		if (pkName.equals("teltaren.xxt.gz")) {
			ImageSendRequestApi.getInstance().imageSendMobile(this, "image/jxq",role.getAreaAbb(), role.getUserId()+"", role.getUserType()+"", newFile, this);
		} else {
			ImageSendRequestApi.getInstance().imageSendMobile(this, "jxq",role.getAreaAbb(), role.getUserId()+"", role.getUserType()+"", newFile, this);
		}
	}
	
	
	/**
	 * Requests the circle list (reply apiCode 100410); onGetResult stores it in the database and
	 * posts it for the choice dialog.
	 */
	private void getSquareList(){
		DialogUtil.showProgressDialog(this, "正在获取圈子列表，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCircleList(this, 1, this);
	}
	/**
	 * 发送声音
	 * 
	 * @param file
	 *            声音文件
	 */
	final void sendSound(File file) {
		// This flag makes onGetResult treat the next reply as a voice upload, but only while no
		// picture upload is marked, so a picture upload that failed earlier must not leave
		// isSendPic at 0.
		isSendPic = 1;
		isSendSounds = 0;
		soundIndex++;
		DialogUtil.showProgressDialog(this, "正在发送音频文件，请稍候...");
		DialogUtil.setDialogCancelable(true);
		 // The URL is SENDIMAGE_URL, then /audio/, area, user id and user type; for area ab, user
		 // 12 and type 2 it ends in /audio/ab/12/2.
		 String url=URLHelper.SENDIMAGE_URL+"/audio/"+role.getAreaAbb()+"/"+role.getUserId()+"/"+role.getUserType();
		 VoiceSendRequestApi.getInstance().audioSendMobile(this, url, file, this);

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
			GzCreateTopicActivity.this.finish();
		} else if (id == R.id.btn_chat_record) {
			KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
			if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
				viewPager_Relativelayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.btn_chat_add_emoji) {
			KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
			isViewPagerVisible();
		} else if (id == R.id.chat_btn_image) {
			if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
				viewPager_Relativelayout.setVisibility(View.GONE);
			}
			KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
			 // Opens the photo source popup at the bottom of the screen after the emoji panel and
			 // keyboard are hidden.
			 menuWindow = new SelectPicPopupWindow(GzCreateTopicActivity.this,
				 itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ll_create_dynamic),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.dyamic_btn) {
			// A circleId in the extras means the circle is given, so only non-empty content is
			// required.
			if(bundle!=null&&bundle.containsKey("circleId")){
			if (  !"".equals(editText.getText().toString().trim())) {
				KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
				BaseApplication baseApplication=(BaseApplication) getApplication();
				// Sending stops here when the text holds a sensitive word.
				if(baseApplication.isContainSensitive(back, editText.getText().toString().trim())){
					return;
				}
				// Counters and result lists reset so this send starts clean; voice clips go first,
				// then pictures, then the text.
				soundIndex=0;
				picIndex=0;
				audios.clear();
				picSelect.clear();
				if(videoFileList.size()>0){
	                    sendSound(videoFileList.get(0).getFilePaht());
	            }else if(picList.size()>0){
	                    // picIndex and the uploaded lists are reset above, so each send starts
	                    // from the first clip and picture.
	                    sendPic(new File(picList.get(picIndex).getFilePath()), picList.get(picIndex).getFilePath());
	            }else{
	                    sendDynamicText();
	            }
				// The button stays disabled for 1.5 seconds after a send starts, so a quick second
				// tap cannot start a second chain.
				handleSendDanamic();
			} else {
				Toast.makeText(this, "动态内容为空", Toast.LENGTH_SHORT).show();
			}
			}else{
				//圈子发送话题
				if ( !"".equals(editText.getText().toString().trim())&&squareId!=-100) {
					KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
					// In this branch the counters reset before the sensitive word check, unlike
					// the branch above.
					soundIndex=0;
					picIndex=0;
					audios.clear();
					picSelect.clear();
					BaseApplication baseApplication=(BaseApplication) getApplication();
					if(baseApplication.isContainSensitive(back, editText.getText().toString().trim())){
						return;
					}
					
					if(videoFileList.size()>0){
	                    sendSound(videoFileList.get(0).getFilePaht());
	            }else if(picList.size()>0){
	                    sendPic(new File(picList.get(picIndex).getFilePath()), picList.get(picIndex).getFilePath());
	            }else{
	                    sendDynamicText();
	            }
					handleSendDanamic();
				} else {
					Toast.makeText(this, "动态内容为空或者圈子未选择", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (id == R.id.home_school_back) {
			finish();
		} else if (id == R.id.ll_select) {
			// Stored circles are used when the database holds at least one; a database error
			// leaves the list null and falls back to the network request.
			List<SquareBean> list=null;
			try {
                list= HomeschooleDBHelper.getInstance(GzCreateTopicActivity.this).findAllSquare();
            } catch (SQLException e) {
                e.printStackTrace();
            }
			if(list!=null&&list.size()>=1){
				Message message=new Message();
				message.what=5;
				message.obj=list;
				mHandler.sendMessage(message);
			}else{
				getSquareList();
			}
		}

	}
	 private void handleSendDanamic(){
	        // A new Handler on the main thread re-enables the button 1500 ms later.
	        sendDynamic.setClickable(false);
	        Handler handler=new Handler();
	        handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    sendDynamic.setClickable(true);
                }
            }, 1500);
	    }
	/**
	 * 处理返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The photo is added only while external storage is mounted.
				if (hasSdcard()) {
                    // audioFilePath is null when no capture was prepared, so nothing is added; it
                    // is reset after use so a later result cannot add the same path twice.
                    if(audioFilePath!=null&&audioFilePath.length()>0){
                        MainImageActivity.imgUrlList.add(audioFilePath);
                        Image image=new Image();
                        image.setFilePath(audioFilePath);
                        picList.add(image);
                        // Kept in the picker's check list too, so onResume does not drop it.
                        if(Util.getCheckList().size()>0)Util.getCheckList().add(audioFilePath);
                        audioFilePath=null;
                    }
                    mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",Toast.LENGTH_LONG).show();
				}
			}
			break;
		case OPEN_CAMERA_ALBUM:
			// A result without the urls list changes nothing; a non-empty list replaces picList
			// and code 10 rebinds the grid.
			if (data == null || data.getStringArrayListExtra("urls") == null) {
				return;
			}
			if (data.getStringArrayListExtra("urls") != null &&data.getStringArrayListExtra("urls").size() > 0) {
				picList.clear();
				for (String s : data.getStringArrayListExtra("urls")) {
					Image image = new Image();
					image.setFilePath(s);
					picList.add(image);
				}
				mHandler.sendEmptyMessage(10);
			}
			break;

		case BROWSE_PICS_INT:
			// The returned array replaces picList, and the existing adapter is only notified
			// rather than rebuilt.
			String[] urlStrings = data.getStringArrayExtra("image_urls");
			if (urlStrings != null) {
				picList.clear();
				for (int i = 0; i < urlStrings.length; i++) {
					Image image = new Image();
					image.setFilePath(urlStrings[i]);
					picList.add(image);
				}
				if (imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	public boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Same trimming as the title watcher but against MAX_COUNT: with the 250 limit, 501 ASCII
		// letters count 250.5, which rounds to 251, and one deletion brings the count back to 250.
		editStart=editText.getSelectionStart();
		editEnd=editText.getSelectionEnd();
		editText.removeTextChangedListener(this);
		while (calculateLength(s.toString())>MAX_COUNT) {
			s.delete(editStart-1, editEnd);
			editStart--;
			editEnd--;
		}
		editText.setSelection(editStart);
		editText.addTextChangedListener(this);   
		setLeftCount(0);
	}
	private int editStart;
	private int editEnd;
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * 获取文本输入数
	 * 
	 * @param c
	 * @return
	 */
	final long calculateLength(CharSequence c) {
		// Characters 1 to 126 count half and everything else one; Math.round rounds halves up, so
		// "a" counts 1, "abc" counts 2 and "ab中" counts 2.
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
	 * 显示剩余可输入字数，1 为标题，其他为内容
	 */
	final void setLeftCount(int type) {
		// An empty field shows 0 before the slash; otherwise the remaining allowance, so a title
		// "abc", counting 2, shows 48/50.
		if (type == 1) {
			if ("".equals(titleEditText.getText().toString())) {
				sendTitleSize.setText("0/50");
			} else {
				sendTitleSize.setText(String.valueOf(50L - getInputCount(type)) + "/50");
			}
		} else if ("".equals(editText.getText().toString())) {
			sendContentSize.setText("0/" + MAX_COUNT);
		} else {
			sendContentSize.setText(String.valueOf(MAX_COUNT - getInputCount(type)) + "/" + MAX_COUNT);
		}
	}

	private long getInputCount(int type) {
		return type == 1 ? calculateLength(titleEditText.getText().toString())
				: calculateLength(editText.getText().toString());
	}

	/*
	 * 录音界面，录音准备
	 */
	@Override
	public void onRecordPrepare() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
	}

	/*
	 * 录音界面，录音开始
	 */
	@Override
	public void onRecordStart() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
		mRecAudioImgAnim.start();
	}

	@Override
	public void onRecordStop(String name, int duration) {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The recorder reports only a file name, which is resolved against the audio cache
		// directory.
		mRecordFile = new File(FileManager.getAudioCachePath(this)+File.separator+name);
		// A clip is kept only when its file exists; the grid then gets a new adapter over the
		// whole list.
		if (mRecordFile.exists()) {
			DymicBean dymicBean=new DymicBean();
			dymicBean.setDuration(duration);
			dymicBean.setFilePaht(mRecordFile);
			videoFileList.add(dymicBean);
			DymicVideoAdapter allVideoAdapter=new DymicVideoAdapter(getApplication(), videoFileList);
			video_gridview.setAdapter(allVideoAdapter);
		} else {
			UIUtil.showToast(getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}
	}

	/*
	 * 录音界面，录音错误
	 */
	@Override
	public void onRecordError() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// intiRecToast builds a fresh toast view each time, with the too-short image and the given
		// text.
		intiRecToast(R.string.record_audio_dialog_error);
		mRecAudioShortToast.show();;
	}

	/*
	 * 录音界面，初始化提示 Toast
	 */
	private void intiRecToast(int resId) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.record_audio_dialog_img);
		TextView textView = (TextView) view
				.findViewById(R.id.record_audio_dialog_txt);
		imageView.setImageResource(R.drawable.record_audio_too_short);
		textView.setText(resId);

		mRecAudioShortToast = new Toast(getApplicationContext());
		mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
		mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
		mRecAudioShortToast.setView(view);
	}

	/*
	 * 录音界面，录音太短
	 */
	@Override
	public void onRecordTooShort() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		
		intiRecToast(R.string.record_audio_dialog_too_short);
		mRecAudioShortToast.show();;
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
		// RESULT_OK is set even when leaving without sending.
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * Compressed picture copies made for upload, deleted in onDestroy.
	 */
	private List<File> deleteFilse=new ArrayList<>();
	/**
	 * Number of pictures whose upload has started in the current send.
	 */
	int picIndex = 0;
	/**
	 * Number of voice clips whose upload has started in the current send.
	 */
	int soundIndex=0;
	
	/**
	 * Audio results, duration and url, from finished voice uploads; sent with the text.
	 */
	List<Audio> audios=new ArrayList<>();
	/**
	 * -100 means no circle has been picked yet.
	 */
	long squareId=-100;
	
	@Override
	public void onGetResult(String action, String apiCode, JSONObject jsonObject, int type) {
		Message msg = new Message();
		// Routing looks at the flags before the api code, so the code branches are reached only
		// while neither flag is 0.
		if (isSendPic == 0) {
			// type 0 with state 1 records the image and posts 1. A state other than 1 leaves what
			// at its default 0, the failure code; a parse failure leaves bean null, so the next
			// call throws and the outer catch also sets 0.
			if (type == 0) {
				try {
					int state = jsonObject.getInt("state");
					if (state == 1) {
						ImageBean bean;
						try {
							bean = JsonUtil.parseObject(jsonObject.toString(),ImageBean.class);
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 0;
							bean = null;
						}
						Image image = new Image();
						image.setOriginal(bean.getOriginal());
						image.setThumb(bean.getThumb());
						picSelect.add(image);
						msg.what = 1;// 开始发表说说
					}
				} catch (Exception e) {
					msg.what = 0;
				}
			} else {
				msg.what = 0;
			}
		} else if(isSendSounds==0){
	            // A voice reply closes the dialog; only a parsed bean adds the clip and posts 11,
	            // otherwise what stays 0 and the failure step runs.
	            DialogUtil.closeProgressDialog();
	            AudioBean bean;
	            try {
	                bean = JsonUtil.parseObject(jsonObject.toString(),
	                        AudioBean.class);
	            } catch (Exception e) {
	                e.printStackTrace();
	                msg.what = 0;
	                bean = null;
	            }
	            if (bean != null) {
	                Audio audio=new Audio();
	                audio.setDuration(bean.getDuration());
	                audio.setUrl(bean.getAudio());
	                audios.add(audio);
	                msg.what=11;
	            }
	            
	        }else if ("10042".equals(apiCode)) {
			if (jsonObject != null) {
				try {
					if (jsonObject.getInt("state") == 1)
						msg.what = 2;// 发表成功
					else
						msg.what = 3;
				} catch (Exception e) {
					msg.what = 3;
				}
			} else
				msg.what = 3;
			DialogUtil.closeProgressDialog();
		}
		else if ("100410".equals(apiCode)) {
	            msg.what = 5;
					DialogUtil.closeProgressDialog();
					LableListBean lableListBean;
					try {
						lableListBean=JsonUtil.parseObject(jsonObject.toString(), LableListBean.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					if (lableListBean == null || lableListBean.getItems() == null) {
						return;
					}
					msg.obj=lableListBean.getItems();
					// 插入数据库
					List<SquareBean> list = lableListBean.getItems();
					HomeschooleDBHelper dbHelper = null;
					try {
						dbHelper = HomeschooleDBHelper
								.getInstance(GzCreateTopicActivity.this);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					DatabaseHelper helper = DatabaseHelper.getHelper(GzCreateTopicActivity.this,
		    						BaseApplication.getRole().getUserId(),
		    						BaseApplication.getRole().getUserType());
		    		// Inserts go through a connection with auto commit off and are committed once
		    		// after the loop; an SQLException during the inserts skips the commit.
		    		AndroidDatabaseConnection conn  = new AndroidDatabaseConnection(helper.getWritableDatabase(),true);
		    		conn.setAutoCommit(false);
					try {
						for (SquareBean dymicBean : list) {
							dbHelper.insertSquare(dymicBean);
						}
						conn.commit(null);
					} catch (SQLException e) {
						e.printStackTrace();
					}
	        }
		// A reply matching no branch still sends what 0, which runs the upload failure step.
		mHandler.sendMessage(msg);
	}
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
		    // Reset first so a choice other than the camera leaves no capture path for
		    // onActivityResult.
		    audioFilePath=null;
			menuWindow.dismiss();
			int id = v.getId();
			// Nine pictures is the cap for both choices.
			if (picList.size() >= 9) {
				Toast.makeText(GzCreateTopicActivity.this, "上传图片张数不能超过9张", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (id == R.id.btn_take_photo) {
					if (picList != null && picList.size() < 9) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		                // The capture goes to a timestamped jpg in the image cache directory,
		                // handed to the camera as EXTRA_OUTPUT.
		                audioFilePath=FileManager.getImageCachePath(mContext)+File.separator+DateUtil.getYYmmddhhmmss(new Date())+".jpg";
		                Uri uri=Uri.fromFile(new File(audioFilePath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
						startActivityForResult(intent, CAMERA_REQUEST_CODE);
					}
				} else if (id == R.id.btn_pick_photo) {
					if (picList != null && picList.size() < 9) {
					    Bundle bundle=new Bundle();
	                    // Current picture paths, skipping null or empty ones, are passed under
	                    // albumSelectedPicture together with the cap of 9.
	                    if(picList!=null&&picList.size()>0){
	                        ArrayList<String> urls=new ArrayList<>();
	                        for(Image image:picList){
	                            if(image!=null&&image.getFilePath()!=null&&image.getFilePath().length()!=0)
	                            urls.add(image.getFilePath());
	                        }
	                        bundle.putStringArrayList("albumSelectedPicture", urls);
	                    }
	                    bundle.putInt("pictureMaxCount", 9);
	                    bundle.putString("formIdentify", "CreateDyamicActivity");
	                    IntentProjectUtil.startActivityByActionName(GzCreateTopicActivity.this, IntentStaticString.PickPictureActivityStr, bundle);
					}
				}
			}
		}
	};
	SelectPicPopupWindow menuWindow;
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Removes the compressed upload copies, empties the shared static picture list and takes
	    // the record overlay off the window.
	    for(File file:deleteFilse){
	      file.delete();  
	    }
	    picList.clear();
	    
	    
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(mRecAudioDialog);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a click on the last cell opens the photo source popup; other cells are ignored
		// here.
		if ((position + 1) == parent.getCount()) {
			KeyboardUtility.closeKeyboard(this);
			if (picList.size() >= 9) {
				ToastUtil.showToast(getApplicationContext(),"最多只能选择9张图片,长按可以删除添加的图片");
				return;
			} else {
				 if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
                        viewPager_Relativelayout.setVisibility(View.GONE);
                    }
				 KeyboardUtility.closeKeyboard(GzCreateTopicActivity.this);
	                menuWindow=new SelectPicPopupWindow(GzCreateTopicActivity.this, itemsOnClick);
	                menuWindow.showAtLocation((View) findViewById(R.id.ll_create_dynamic),
	                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}
}
