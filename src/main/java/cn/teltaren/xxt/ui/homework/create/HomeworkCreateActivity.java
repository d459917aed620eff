/*
 * Screen where a teacher writes homework text, attaches photos and one voice recording, picks a
 * subject, classes and a due time, and then publishes the homework or keeps it as a local draft.
 * Server replies arrive in onGetResult and become Handler messages: codes 1 and 2 lay out the
 * subject and class pickers, and codes 9, 8 and FAIL_UPLOAD_FILE drive publishing. Publishing is a
 * chain in which sendPic uploads pictures one at a time, sendVideo uploads the recording, and
 * sendHomeWork posts the homework; the steps share picIndex, picSelect and videoSelect. Choices
 * made on other screens come back through static or shared lists that onResume reads, and onResume
 * loads a draft passed in the intent once, after the views exist. Results of dialogs started with
 * request code 100 decide between publishing, clearing the text and saving a draft.
 */
package cn.teltaren.xxt.ui.homework.create;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioStatusListener;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.DymicImageAdapter;
import cn.teltaren.xxt.adapter.HomeworkVideoAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.HomeworkListBeanTwo;
import cn.teltaren.xxt.bean.HomeworkRemenberBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.HomeWorkDBHelper;
import cn.teltaren.xxt.db.OldHomeworkDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.SelectLkPopupWindow;
import cn.teltaren.xxt.view.SelectPicPopupWindow;
import cn.teltaren.xxt.view.SelectSendTypePopupWindow;

import homework.cn.qtone.xxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建新作业界面
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeworkCreateActivity extends XXTBaseActivity implements
		TextWatcher, OnClickListener, OnCheckedChangeListener, IApiCallBack,
		AudioStatusListener {
	/**
	 * Handler message code for a failed picture upload, distinct from the codes 1, 2 and 8 to 10
	 * that handleMessage also dispatches on.
	 */
	protected static final int FAIL_UPLOAD_FILE = 101;
	/** 语音录的功能 **/
	private Button btn_chat_record;
	/**
	 * Custom toast that intiRecToast rebuilds for the too-short and error recording callbacks.
	 */
	private Toast mRecAudioShortToast;
	private ImageView mRecAudioDialogImg;
	private TextView mRecAudioDialogTxt;
	private AnimationDrawable mRecAudioImgAnim;
	/**
	 * Overlay with the recording animation and hint text; initAnim adds it straight to the
	 * WindowManager and onDestroy removes it.
	 */
	private View mRecAudioDialog;
	/**
	 * Created in initAnim with this activity as listener, so the onRecord* callbacks below report
	 * its recording progress.
	 */
	AudioUtility mAudioUtility;
	private AnimationDrawable mAudioBtnSmallLeft;
	private AnimationDrawable mAudioBtnAnimRight;

	SelectLkPopupWindow lkMenuWindow;
	/**
	 * Last recording found by onRecordStop; set to null when the expected file does not exist.
	 */
	private File mRecordFile;
	Button lk;
	Context mContext;
	/**
	 * Subjects from the server, each map holding "name" and "id" strings; the subject picker code
	 * also writes a "check" key into these maps.
	 */
	List<HashMap<String, String>> sujectList = new ArrayList<HashMap<String, String>>();
	/**
	 * Classes for the current subject, with the same map keys as sujectList; replaced by a new
	 * list on each class reply.
	 */
	List<HashMap<String, String>> gradeList = new ArrayList<HashMap<String, String>>();
	TextView choose_subject;
	TextView choose_grade;
	SelectPicPopupWindow menuWindow;// 选择图片弹出窗体
	LinearLayout grade_layout;
	RadioGroup subject_radioGroup;
	/**
	 * Server callbacks post message codes here, so these view updates and upload steps run on the
	 * looper of the thread that created the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Code 8 means the voice step is over (sendVideo posts it from its finally block), so
			// the homework itself is posted.
			if (msg.what == 8) {
				sendHomeWork();
			} else if (msg.what == 9) {
				if (picIndex == picList.size()) {
					if (0 < videoFileList.size()) {
						sendVideo(videoFileList.get(0).getFilePaht()
								.getPath());
					} else {
						// Reset so the next publish starts at the first picture; sendHomeWork
						// resets it as well.
						picIndex = 0;
						sendHomeWork();
					}
				} else {
					// sendPic increments picIndex itself, so picList.get(picIndex) here is the
					// next picture not yet started.
					sendPic(new File(picList.get(picIndex).getFilePath()),
							picList.get(picIndex).getFilePath());
				}
			} else if (msg.what == 10) {
				// Code 10 rebuilds the picture grid from picList; onResume, getBundle and the
				// camera result post it after changing the list.
				isCamer = false;
				imageAdapter = new DymicImageAdapter(
						HomeworkCreateActivity.this, picList, image_gridview);
				image_gridview.setAdapter(imageAdapter);
				// The grid is shown once there is a picture; this branch does not hide it again.
				if (picList.size() > 0) {
					image_gridview.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 1) {
				// Code 1 follows a parsed subject reply. The class request goes out with subjectId
				// as it stands now; the branches below may then pick the first subject.
				HomeWorkRequestApi.getInstance()
						.getSubjectCorrespondingForClass(mContext, 0,
								subjectId,HomeworkCreateActivity.this);

				if (null != sujectList) {
					int sujectSize = sujectList.size();
					LogUtil.showLog("sujectSize:", "" + sujectSize);
					// No subjects: the picker is shown disabled with the label 其他 and subjectId 0,
					// which passes the subjectId < 0 check on submit.
					if (sujectSize == 0) {
						choose_subject.setVisibility(View.VISIBLE);
						choose_subject.setEnabled(false);
						subjectId = 0;
						choose_subject.setText("其他");
						choose_subject.setCompoundDrawables(null, null, null,
								null);
					}else{
						// Ids arrive as strings; parseInt throws on an id that is not a number.
						int firstId = Integer.parseInt(sujectList.get(0).get("id"));
						// More than three subjects do not fit the three radio buttons, so only
						// choose_subject is shown, which opens MoreSubjectActivity, and subjectId
						// keeps its value.
						if (sujectSize > 3) {
							choose_subject.setVisibility(View.VISIBLE);
							subject_radioGroup.setVisibility(View.GONE);
						} else if (sujectSize == 1) {
							// One to three subjects fill the radio buttons in order, with each id
							// in the button's tag for onClick to parse, and the first subject
							// becomes the selection.
							subjectId = firstId;
							Map<String, String> titleMap=sujectList.get(0);
							subject_1.setText(titleMap.get("name"));
							subject_1.setTag(titleMap.get("id"));
							subject_1.setVisibility(View.VISIBLE);
							// INVISIBLE rather than GONE keeps the space of the unused buttons in
							// the row.
							subject_2.setVisibility(View.INVISIBLE);
							subject_3.setVisibility(View.INVISIBLE);

							
						} else if (sujectSize == 2) {
							subjectId = firstId;
							Map<String, String> titleMap=sujectList.get(0);
							subject_1.setText(titleMap.get("name"));
							subject_1.setTag(titleMap.get("id"));
							titleMap=sujectList.get(1);
							subject_2.setText(titleMap.get("name"));
							subject_2.setTag(titleMap.get("id"));
							
							subject_1.setVisibility(View.VISIBLE);
							subject_2.setVisibility(View.VISIBLE);
							subject_3.setVisibility(View.INVISIBLE);
						} else if (sujectSize == 3) {
							subjectId = firstId;
							Map<String, String> titleMap=sujectList.get(0);
							subject_1.setText(titleMap.get("name"));
							subject_1.setTag(titleMap.get("id"));
							titleMap=sujectList.get(1);
							subject_2.setText(titleMap.get("name"));
							subject_2.setTag(titleMap.get("id"));
							titleMap=sujectList.get(2);
							subject_3.setText(titleMap.get("name"));
							subject_3.setTag(titleMap.get("id"));
							subject_1.setVisibility(View.VISIBLE);
							subject_2.setVisibility(View.VISIBLE);
							subject_3.setVisibility(View.VISIBLE);
						}
					}
					
				} else {
					choose_subject.setEnabled(false);
					choose_subject.setVisibility(View.VISIBLE);
					subjectId = 0;
					choose_subject.setText("其他");
					choose_subject.setCompoundDrawables(null, null, null, null);
				}

			} else if (msg.what == 2) {
				// Code 2 follows a parsed class reply; an empty list changes nothing.
				if (gradeList != null) {

					if (gradeList.size() != 0) {
						int gradeSize = gradeList.size();
						// More than three classes hide the checkboxes and leave only choose_grade,
						// which opens the multi-choice screen.
						if (gradeSize > 3) {
							grade_layout.setVisibility(View.GONE);
							choose_grade.setVisibility(View.VISIBLE);
						} else {
							grade_layout.setVisibility(View.VISIBLE);
							choose_grade.setVisibility(View.GONE);
							// A single class is shown as text only and added to gradeCheckIdList,
							// so it counts as chosen without a tap.
							if (gradeSize == 1) {
								choose_grade.setVisibility(View.VISIBLE);
								Map<String, String> titleMap=gradeList.get(0);

								choose_grade.setText(titleMap.get("name"));
								if (!gradeCheckIdList.contains(titleMap.get("id")))
									gradeCheckIdList.add(titleMap.get("id"));
							} else if (gradeSize == 2) {
								Map<String, String> map=gradeList.get(0);
								grade_1.setText(map.get("name"));
								// The tag must be set before setChecked, because setChecked fires
								// onCheckedChanged, which reads the id and name from this map.
								grade_1.setTag(map);
								// Boxes are checked only for ids already chosen, for example from
								// a draft or the saved last choice; onCheckedChanged then also
								// adds the name to gradeCheckNamedList.
								if(gradeCheckIdList.contains(map.get("id"))){
									grade_1.setChecked(true);
								}
								
								map=gradeList.get(1);
								grade_2.setText(map.get("name"));
								grade_2.setTag(map);
								if(gradeCheckIdList.contains(map.get("id"))){
									grade_2.setChecked(true);
								}

								grade_1.setVisibility(View.VISIBLE);
								grade_2.setVisibility(View.VISIBLE);
								// GONE here, unlike the INVISIBLE subject buttons, so the unused
								// box takes no space.
								grade_3.setVisibility(View.GONE);
							} else if (gradeSize == 3) {
								Map<String, String> map=gradeList.get(0);
								grade_1.setText(map.get("name"));
								grade_1.setTag(map);
								if(gradeCheckIdList.contains(map.get("id"))){
									grade_1.setChecked(true);
								}
								
								map=gradeList.get(1);
								grade_2.setText(map.get("name"));
								grade_2.setTag(map);
								if(gradeCheckIdList.contains(map.get("id"))){
									grade_2.setChecked(true);
								}
								
								map=gradeList.get(2);
								grade_3.setText(map.get("name"));
								grade_3.setTag(map);
								if(gradeCheckIdList.contains(map.get("id"))){
									grade_3.setChecked(true);
								}
								
								grade_1.setVisibility(View.VISIBLE);
								grade_2.setVisibility(View.VISIBLE);
								grade_3.setVisibility(View.VISIBLE);
							}

						}

					}
				}
			}
			// 上传图片失败
			else if (msg.what == FAIL_UPLOAD_FILE) {
				// Resetting picIndex lets a later submit start again from the first picture.
				// Pictures already added to picSelect stay there until the next upload starts.
				picIndex = 0;
				// Closes the progress dialog that sendPic opened for the failed picture.
				DialogUtil.closeProgressDialog();
				ToastUtil.showToast(mContext, "上传图片失败，请稍后重试...");
			}
		};

	};
	private HighlightImageView chat_btn_image;// 语音或者图片--切换按钮

	DymicImageAdapter imageAdapter;

	private EditText homework_content;

	/**
	 * Selection bounds saved by afterTextChanged before it trims the text.
	 */
	private int editStart;

	// 编辑框的结束位置

	private int editEnd;

	/**
	 * Limit enforced by afterTextChanged and shown by setLeftCount as remaining/limit.
	 */
	private static final int MAX_COUNT = 250;// 最大输入字数

	private BaseApplication application;

	private TextView sendContentSize;// 短信字数

	private TextView clearn_content;// 取消已经遍程 文字区域

	/**
	 * Comma-terminated class ids built on submit or draft save, such as "3,7,"; sendHomeWork posts
	 * the string as built.
	 */
	private StringBuffer sdfClassId;

	RadioButton subject_1;

	RadioButton subject_2;

	RadioButton subject_3;

	CheckBox grade_1;

	CheckBox grade_2;

	CheckBox grade_3;

	private TextView choose_time_btn;

	private ImageView back;

	private String content;

	NoScrollGridView image_gridview;

	private NoScrollGridView video_gridview;

	private HomeworkVideoAdapter vidoeAdapter;

	private static final int CAMERA_REQUEST_CODE = 1;// 拍照
	
	/**
	 * -1 means no subject is chosen yet. Submit refuses values below 0, except on com.kuaike.app
	 * where 0 is used instead; the back key and draft checks require a value above 0.
	 */
	int subjectId = -1;

	/**
	 * Request code for the password screen; the byte value is widened to int in the switch in
	 * onActivityResult.
	 */
	private static final byte PASSWORD = 110;

	/**
	 * Due time in milliseconds, read from ShareData.datePickerTime on every resume; 0 or less
	 * falls back to initDate.
	 */
	private long time;

	/**
	 * Default due time computed in initview: 8:00 on the next day, or three days on when today is
	 * Friday.
	 */
	private long initDate;

	/** 选择科目和班级时使用 **/
	private List<HashMap<String, String>> checkList;

	/** 多选的班级 **/
	List<String> gradeCheckIdList = new ArrayList<String>();

	/**
	 * Names of chosen classes, kept in step with the id list by onCheckedChanged and onResume.
	 * Every add to gradeCheckIdList checks contains first, so neither list holds duplicates. The
	 * names become the draft's class name when there are at most three classes.
	 */
	private List<String> gradeCheckNamedList = new ArrayList<String>();

	/** 照相图片返回地址及其选中后要上传的图片地址 **/
	String audioFilePath;

	/**
	 * Local pictures to send, each holding a file path; submit refuses more than
	 * MAX_COUNT_PICT_CHOOSE of them.
	 */
	public List<Image> picList = new ArrayList<Image>();
	/**
	 * Uploaded pictures (original and thumb URLs) collected by sendPic's callback and posted by
	 * sendHomeWork; cleared when a new chain starts at picIndex 0.
	 */
	List<Image> picSelect = new ArrayList<Image>();
	/**
	 * Number of picture uploads started in the current chain, which is also the index of the next
	 * picture to send.
	 */
	int picIndex = 0;

	/** 录音 **/
	List<DymicBean> videoFileList = new ArrayList<DymicBean>();
	/** 最终要传递的语音上传地址 */
	List<Audio> videoSelect = new ArrayList<Audio>();

	/**
	 * Keeps a second recordAudioBegin from running while the finger is still down.
	 */
	boolean isAudioBtnTouch = false;// 记录录音按钮的状态
	SelectSendTypePopupWindow mSendTypeWindow;
	TextView mTvSendType;

	/**
	 * Last known voice duration, set by onRecordStop as audioTime * 1000 or taken from a draft.
	 * sendVideo uses it when the server reports no positive duration, and a saved draft stores it.
	 */
	int caogaodurtion;

	/**
	 * Camera photo paths added in onActivityResult.
	 */
	public List<String> picUrlList = new ArrayList<String>();

	/**
	 * Passed unchanged to PostHomework.
	 */
	private int withoutSchoolSign = 0;

	/**
	 * Draft records handed to HomeWorkDBHelper.insertHomeWorkBean; filled only while a draft is
	 * saved.
	 */
	private ArrayList<HomeworkListBeanTwo> mHomeworkListBeanlist = new ArrayList<HomeworkListBeanTwo>();
	/**
	 * Makes onResume call getBundle on the first resume only, after initview has created the views
	 * getBundle writes to.
	 */
	private boolean isfirst = true;
	/**
	 * Original files of the pictures passed to sendPic, which deletetempfile removes.
	 */
	private ArrayList<File> detelefile = new ArrayList<File>();
	/**
	 * Picture limit shown in the toasts and passed to the picture picker as pictureMaxCount.
	 */
	private static final int MAX_COUNT_PICT_CHOOSE = 3;// 选择图片的最大数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createativity_layout);
		mContext = this;
		// Stays up until onGetResult closes it when a server reply arrives.
		DialogUtil.showProgressDialog(this, "正在加载数据");
		userName = role.getUsername();
		uName = userName;
		// Runs before the views are built and may call finish; the rest of onCreate still runs
		// after it.
		checkPasswordState();
		initview();
		initAnim();

		// The reply comes back through onGetResult on this activity.
		HomeWorkRequestApi.getInstance().getSubject(this,
				0, this);

		// Clears the shared picture list so onResume does not load an old selection into picList.
		Util.getCheckList().clear();

		// Only the cn.teltaren.xxt package restores the last subject and classes saved at submit
		// time.
		if ("cn.teltaren.xxt".equals(pkName)) {
			initHwForUI();
		}

	}

	/**
	 * Restores the subject and classes saved at the last submit, and treats a failed read as
	 * nothing saved. The saved ids are comma-terminated, and split drops the trailing empty piece,
	 * so "3,7," gives 3 and 7.
	 */
	private void initHwForUI() {
		HomeworkRemenberBean hw;
		try {

			hw = OldHomeworkDBHelper.getInstance().getHw();
		} catch (Exception e) {
			e.printStackTrace();
			hw = null;
		}

		if (null != hw) {

			subjectId = hw.getObjectIds();
			choose_subject.setText(hw.getObjectNames());
			choose_grade.setText(hw.getClassNames());
			String classIdS[] = hw.getClassIds().split(",");
			for (int i = 0; i < classIdS.length; i++) {
				if (!gradeCheckIdList.contains(classIdS[i])) {
					gradeCheckIdList.add(classIdS[i]);
				}
			}

		}

	}

	/**
	 * Draft passed in the intent as "bean". When it is not null, a successful post or a new draft
	 * save deletes its row from the local draft table.
	 */
	private HomeworkListBean mbean;

	/**
	 * Loads the draft into the form: subject, classes, text, pictures, and only the first voice
	 * record. picList is replaced by the draft's own list and handler code 10 redraws the grid.
	 * The voice path becomes a DymicBean in videoFileList, so a submit uploads it again like a new
	 * recording.
	 */
	private void getBundle() {
		mbean = (HomeworkListBean) getIntent().getSerializableExtra("bean");
		if (mbean != null) {
			subjectId = mbean.getSubjectId();
			choose_subject.setText(mbean.getSubjectName());
			choose_grade.setText(mbean.getClassName());
			String classIdS[] = mbean.getClassidstring().split(",");
			for (int i = 0; i < classIdS.length; i++) {
				if (!gradeCheckIdList.contains(classIdS[i]))
					gradeCheckIdList.add(classIdS[i]);
			}

			if (mbean.getImages() != null) {
				picList.clear();
				picList = mbean.getImages();
				handler.sendEmptyMessage(10);
			}
			if (mbean.getAudios() != null) {
				DymicBean dymicBean = new DymicBean();
				dymicBean.setDuration(mbean.getAudios().get(0).getDuration());
				caogaodurtion = mbean.getAudios().get(0).getDuration();
				dymicBean
						.setFilePaht(new File(mbean.getAudios().get(0)
								.getFilePath()));
				videoFileList.add(dymicBean);
				vidoeAdapter = new HomeworkVideoAdapter(getApplication(),
						videoFileList);
				video_gridview.setAdapter(vidoeAdapter);
				if (videoFileList.size() > 0) {
					video_gridview.setVisibility(View.VISIBLE);
				}
			}
			homework_content.setText(mbean.getContent());
		}
	}

	/**
	 * userName is the account name; uName is the signature posted with the homework, changed
	 * through the popup opened from show_lk.
	 */
	String userName = null;
	String uName = null;

	/**
	 * Applies only when the application's password flag is set and the user type is 1. If datatime
	 * is 0 or at least five minutes have passed, the password screen opens; otherwise the wait is
	 * shown and the activity closes. For example, datatime 120 seconds ago shows 300 - 120 = 180
	 * seconds left.
	 */
	private void checkPasswordState() {
		application = (BaseApplication) getApplicationContext();
		nowdatatiem = System.currentTimeMillis();
		datatime = application.getDataTime();
		if (application.getPasswordState()) {
			if (role.getUserType() == 1) {
				if (nowdatatiem - datatime >= 5 * 60 * 1000 || datatime == 0) {
					gotoPasswordActivity();
				} else {
					ToastUtil.showToast(this, "由于你之前连续输错3次，请等"
							+ (5 * 60 - (nowdatatiem - datatime) / 1000) + "秒后在试！");
					finish();
				}
			}
		}
	}

	/**
	 * Opens the password screen 200 ms later with request code PASSWORD; onActivityResult finishes
	 * this screen on the result "200".
	 */
	private void gotoPasswordActivity() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				IntentProjectUtil
						.startActivityByActionNameForResult(
								HomeworkCreateActivity.this,
								IntentStaticString.EnterPasswordActivityStr,
								PASSWORD);
			}
		}, 200);

	}

	/**
	 * Finds the views and wires listeners; for most of them this activity is the click, text or
	 * checkbox listener.
	 */
	private void initview() {
		checkList = new ArrayList<HashMap<String, String>>();
		// MoreSubjectActivity.checkList is static, so a selection left from an earlier screen is
		// cleared before onResume can apply it.
		if (MoreSubjectActivity.checkList != null)
			MoreSubjectActivity.checkList.clear();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day is 0 to 6 and 5 is Friday.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		lk = (Button) this.findViewById(R.id.show_lk);
		if ("cn.teltaren.xxt.guangdong".equals(BaseApplication.getShareData().getConfigRead().getPkName())
				|| "cn.teltaren.xxt.hebei".equals(BaseApplication.getShareData().getConfigRead().getPkName())
				|| "cn.ixmera.xxt.shandong".equals(BaseApplication.getShareData().getConfigRead().getPkName())) {
			findViewById(R.id.ll_lk).setVisibility(View.VISIBLE);
		}
		lk.setText(uName);
		int date;
		// A Friday due date moves to Monday. Calendar is lenient by default, so a day past the
		// month's end rolls over: Friday the 30th of a 30-day month plus 3 becomes the 3rd of the
		// next month.
		if (day == 5) {
			date = dayOfMonth + 3;
		} else {
			date = dayOfMonth + 1;
		}
		// Hour and minute become 8:00; seconds and milliseconds keep their current values.
		calendar.set(year, month, date, 8, 0);
		initDate = calendar.getTimeInMillis();
		// Seeds the shared date so that the first onResume reads this default into time.
		ShareData.getInstance().datePickerTime = initDate;
		sendContentSize = (TextView) findViewById(R.id.send_sms_word_count);
		clearn_content = (TextView) this.findViewById(R.id.clearn_content);// 清除文字
		clearn_content.setOnClickListener(this);
		lk.setOnClickListener(this);
		// 录音
		btn_chat_record = (Button) this.findViewById(R.id.btn_chat_record);
		btn_chat_record.setOnClickListener(this);
		// 图片选择
		chat_btn_image = (HighlightImageView) findViewById(R.id.chat_btn_image);
		chat_btn_image.setOnClickListener(this);
		grade_layout = (LinearLayout) this.findViewById(R.id.grade_layout);
		subject_radioGroup = (RadioGroup) this.findViewById(R.id.subject_radioGroup);
		back = (ImageView) findViewById(R.id.create_btn_back);
		back.setOnClickListener(this);
		choose_time_btn = (TextView) findViewById(R.id.choose_time_btn);
		choose_time_btn.setOnClickListener(this);
		homework_content = (EditText) findViewById(R.id.homework_content);

		homework_content.addTextChangedListener(this);

		
		// On com.kuaike.app the hint asks for at least 10 characters, matching the submit check.
		if("com.kuaike.app".equals(pkName)){
			homework_content.setHint("请输入作业内容，不少于10个字");
		}
		
		// 选择科目
		subject_1 = (RadioButton) findViewById(R.id.subject_1);
		subject_1.setOnClickListener(this);
		// On other packages subject 1 starts checked; on com.kuaike.app no subject starts checked.
		if(!"com.kuaike.app".equals(pkName)){
			subject_1.setChecked(true);
		}
		
		subject_2 = (RadioButton) findViewById(R.id.subject_2);
		subject_2.setOnClickListener(this);
		subject_3 = (RadioButton) findViewById(R.id.subject_3);
		subject_3.setOnClickListener(this);
		grade_1 = (CheckBox) findViewById(R.id.grade_1);
		grade_1.setOnCheckedChangeListener(this);
		grade_2 = (CheckBox) findViewById(R.id.grade_2);
		grade_2.setOnCheckedChangeListener(this);
		grade_3 = (CheckBox) findViewById(R.id.grade_3);
		grade_3.setOnCheckedChangeListener(this);
		((Button) this.findViewById(R.id.create_text)).setOnClickListener(this);

		choose_subject = (TextView) this.findViewById(R.id.choose_subject);
		choose_subject.setOnClickListener(this);
		choose_grade = (TextView) this.findViewById(R.id.choose_grade);
		choose_grade.setOnClickListener(this);
		// 图片
		image_gridview = (NoScrollGridView) findViewById(R.id.image_gridview);
		video_gridview = (NoScrollGridView) findViewById(R.id.video_gridview);
		mTvSendType = (TextView) this.findViewById(R.id.tv_sendtype);
		mTvSendType.setOnClickListener(this);
		
		if("com.kuaike.app".equals(pkName)){
			// 发送方式选择
			findViewById(R.id.ll_sendtype_layout).setVisibility(View.VISIBLE);
		}
		
		// 初始化状态
		choose_subject.setText("选择科目");
		// Placeholder labels, which initHwForUI and getBundle overwrite when they have saved
		// values.
		choose_grade.setText("选择班级");
	}

	/**
	 * 语音录制
	 */
	private void initAnim() {
		// The activity is the AudioStatusListener, so AudioUtility reports back through
		// onRecordPrepare, onRecordStart, onRecordStop and the other callbacks.
		mAudioUtility = new AudioUtility(this, this);
		mRecAudioImgAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_record_audio_dialog_anim);
		mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_left_anim);
		mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(
				R.anim.chat_audio_playing_right_anim);
		mRecAudioDialog = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		mRecAudioDialogImg = (ImageView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_img);
		mRecAudioDialogTxt = (TextView) mRecAudioDialog
				.findViewById(R.id.record_audio_dialog_txt);
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The overlay is laid out as its own translucent application window, so onDestroy must
		// remove it with removeViewImmediate.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION, 24,
				PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addView(mRecAudioDialog, lp);
		btn_chat_record.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only one recording is allowed; while one exists, touches only show a hint.
				if (videoFileList.size() >= 1) {
					ToastUtil.showToast(getApplicationContext(),
							"只能发送一段语音,长按可以删除语音！");
				} else {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						KeyboardUtility.closeKeyboard(HomeworkCreateActivity.this);
						// The flag stops a second DOWN from starting another recording before UP
						// or CANCEL ends the current one.
						if (!isAudioBtnTouch) {
							mAudioUtility.recordAudioBegin();
							isAudioBtnTouch = true;
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mAudioUtility.recordAudioEnd();
						isAudioBtnTouch = false;
						break;
					}
				}

				// Returning false lets the button's own touch handling and click listener still
				// run.
				return false;
			}
		});

	}

	// 照片向服务器提交
	final void sendPic(File file, String filepath) {
		// Index 0 marks a new chain, so results from an earlier, possibly failed, attempt are
		// dropped.
		if (picIndex == 0) {
			picSelect.clear();
		}
		// Incremented before the upload, so the dialog counts from 1 and handler code 9 sees how
		// many pictures have been started.
		picIndex++;
		DialogUtil.showProgressDialog(this, "正在上传第" + picIndex + "张图片，请稍候...");
		String mtype;
		// The upload type string depends on the package: "image/homework" for teltaren.xxt.gz and
		// "homework" otherwise.
		if (pkName.equals("teltaren.xxt.gz")) {
			mtype = "image/homework";
		} else {
			mtype = "homework";
		}

		// Records the original file, not the compressed copy made next.
		detelefile.add(file);
		// The compressed image replaces file, so the compressed data is what gets uploaded.
		file = BitmapUtils.compressedImage(this, filepath);
		ImageSendRequestApi.getInstance().imageSendMobile(this, mtype,
				role.getAreaAbb(), role.getUserId() + "",
				role.getUserType() + "", file, new IApiCallBack() {

					@Override
					public void onGetResult(String apiName, String apiCode,
							JSONObject dataJsonObject, int statusCode) {
						// Success needs statusCode 0, a body and state 1; the original and thumb
						// URLs then go into picSelect and code 9 moves the chain on. A body with
						// another state, or a failed request, posts FAIL_UPLOAD_FILE.
						if (statusCode == 0
								&& null != dataJsonObject) {
							if (statusCode == 0) {
								try {
									int state = dataJsonObject
											.getInt("state");
									if (1 == state) {
										Image originaImage = new Image();// 查看大图原图地址
										originaImage
												.setOriginal(dataJsonObject
														.getString("original"));// 原图地址
										originaImage.setThumb(dataJsonObject
												.getString("thumb")); // 缩略图地址
										picSelect.add(originaImage);
										handler.sendEmptyMessage(9);
									} else {
										handler.sendEmptyMessage(FAIL_UPLOAD_FILE);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								handler.sendEmptyMessage(FAIL_UPLOAD_FILE);
							}
							LogUtil.showLog("HomeworkCreateActivity",
									"图片返回数据==" + dataJsonObject.toString());
						} else {
							handler.sendEmptyMessage(FAIL_UPLOAD_FILE);
						}
					}
				});
	}

	/**
	 * 删除图片缓存
	 */
	private void deletetempfile() {
		// Deletes each file recorded by sendPic; the return value of delete is not checked.
		for (File file : detelefile) {
			file.delete();
		}
	}

	// 语音提交
	final void sendVideo(String filepath) {

		// Only one voice is sent, so any earlier upload result is dropped first.
		videoSelect.clear();
		DialogUtil.showProgressDialog(this, "正在上传语音");
		// The URL path carries the area, user id and user type from role.
		VoiceSendRequestApi.getInstance().audioSendMobile(
				this,
				URLHelper.SENDVOICE_URL + "audio/" + role.getAreaAbb() + "/"
						+ role.getUserId() + "/" + role.getUserType(),
				new File(filepath), new IApiCallBack() {

					@Override
					public void onGetResult(String apiName, String apiCode,
							JSONObject dataJsonObject, int statusCode) {

						// Stays -1 when there is no body or no state, which counts as a failure.
						int state = -1;

						try {
							if (dataJsonObject != null && !dataJsonObject.isNull("state")) {
								state = dataJsonObject.getInt("state");
							}
							LogUtil.showLog("HomeworkCreateActivity",
									"语音返回数据==" + dataJsonObject.toString());
							if (state == 1) {

								Audio audio = new Audio();
								String url = dataJsonObject.getString("audio");
								int duration = dataJsonObject.getInt("duration");
								// A duration of 0 or less from the server is replaced by
								// caogaodurtion, the length known locally.
								if (duration > 0) {
									audio.setDuration(duration);
								} else {
									// 草稿箱的时候
									audio.setDuration(caogaodurtion);
								}
								audio.setUrl(url);
								videoSelect.add(audio);
								ToastUtil.showToast(getApplicationContext(), "语音上传成功");
								List<Audio> list = new ArrayList<Audio>();
								list.add(audio);
								
							} else {
								ToastUtil.showToast(getApplicationContext(), "语音上传失败");
							}
						} catch (Exception e) {
							ToastUtil.showToast(getApplicationContext(), "语音上传失败");
						} finally {
							// Runs on success and on failure alike: the dialog closes and code 8
							// posts the homework, with videoSelect empty if the voice upload
							// failed.
							DialogUtil.closeProgressDialog();
							handler.sendEmptyMessage(8);
						}
					}
				});
	}

	@Override
	public void onGetResult(String serviceName, String requestUrl,
			JSONObject responseObject, int responseFlag) {
		// Each reply closes the progress dialog first, including the one opened in onCreate.
		DialogUtil.closeProgressDialog();

		JSONArray itemsArray;
		// Needs responseFlag 0 and a body; any other case shows only the request-failed toast.
		if (responseFlag == 0 && null != responseObject) {
			try {
				String state = responseObject.getString("state");
				
				// With state "1", requestUrl selects the reply kind: "100615" fills sujectList and
				// posts code 1, "100616" fills gradeList and posts code 2, and "10069" reports the
				// posted homework.
				if (state.equals("1")) {
					itemsArray = (JSONArray) responseObject.get("items");
					if (requestUrl.equals("100615")) {
						sujectList = new ArrayList<HashMap<String, String>>();
						// Each item becomes a map of string name and id; getString throws on a
						// missing key, and the catch below then drops the rest of the reply.
						for (int i = 0; i < itemsArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject item = (JSONObject) itemsArray
									.get(i);
							map.put("name", "" + item.getString("name"));
							map.put("id", "" + item.getString("id"));
							sujectList.add(map);
						}
						LogUtil.showLog("subjectSize",
								"" + sujectList.size());
						handler.sendEmptyMessage(1);

					} else if ("100616".equals(requestUrl)) {
						gradeList = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < itemsArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject item = (JSONObject) itemsArray
									.get(i);
							map.put("name", "" + item.getString("name"));
							map.put("id", "" + item.getString("id"));
							gradeList.add(map);
						}
						LogUtil.showLog("gradeList",
								"" + gradeList.size());
						handler.sendEmptyMessage(2);
					} else if ("10069".equals(requestUrl)) {
						
						ToastUtil.showToast(getApplicationContext(),"发送作业成功！");
						// A draft that was posted successfully is removed from the local draft
						// table.
						if(mbean!=null){
							HomeWorkDBHelper.getInstance(mContext).DeleteHomeWorkBean(String.valueOf(mbean.getId()));
						}
					}
					
				} else if("10069".equals(requestUrl)){
					if(null != responseObject){
						if(state.equals("102") && "com.kuaike.app".equals(pkName)){
							ToastUtil.showToast(mContext, responseObject.getString("msg"));
							return ;
						}
						
						ToastUtil.showToast(getApplicationContext(), responseObject.getString("msg"));
					}else{
						ToastUtil.showToast(getApplicationContext(), "发送作业失败");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// Checked again outside the try, so the screen clears and closes only after a post
			// with state 1.
			if ("10069".equals(requestUrl)) {
				try {
					if (responseObject.getString("state").equals("1")) {
						clean();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), "请求失败！");
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Opens HomeworkDialogActivity with type 2; a backType of "2" in onActivityResult then
		// clears the text.
		if (viewId == R.id.clearn_content) {// 是否取消创建
			Intent iMyDialog = new Intent(this, HomeworkDialogActivity.class);
			iMyDialog.putExtra("type", "2");
			startActivityForResult(iMyDialog, 100);

		} else if (viewId == R.id.chat_btn_image) {// 图片选择
			KeyboardUtility.closeKeyboard(this);
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		} else if (viewId == R.id.btn_chat_record) {// 语音点击按钮
		} else if (viewId == R.id.choose_time_btn) {// 点击事件跳转--时间选择界面
			Intent time = new Intent(this, DatePickerActivity.class);
			startActivity(time);

		} else if (viewId == R.id.create_btn_back) {// 返回
			// If something is written or attached and a class and a subject above 0 are chosen,
			// the type 3 dialog opens to send, save or drop; onActivityResult reads its iscancel
			// value.
			if ((homework_content.getText().toString().length() > 0
					|| picList.size() > 0 || videoFileList.size() > 0)
					&& (gradeCheckIdList.size() > 0 && subjectId > 0)) {

				// 弹出dialog
				Intent iMyDialog = new Intent(this,
						HomeworkDialogActivity.class);
				iMyDialog.putExtra("type", "3");
				startActivityForResult(iMyDialog, 100);

			} else {
				// 有草稿箱并且无任何更改时提示确认发送作业
				if (null != mbean) {
					// 弹出dialog
					Intent iMyDialog = new Intent(this,
							HomeworkDialogActivity.class);
					iMyDialog.putExtra("type", "3");
					startActivityForResult(iMyDialog, 100);
				} else {
					// Nothing worth keeping: the text is cleared and the screen closes.
					clean();
					finish();
				}

			}

		} else if (viewId == R.id.choose_subject) {// 选择科目（多科目）
			Intent chooseSubjectActivity = new Intent(this,
					MoreSubjectActivity.class);

			// The current subject is flagged with "check" = "0" in the shared maps and listed as
			// pre-checked, while the others get an empty "check". Type 0 tells onResume to read
			// the result as subjects.
			MoreSubjectActivity.sujectcheckList.clear();
			for (HashMap<String, String> map : sujectList) {
				if (map.get("id").equals(subjectId + "")) {
					map.put("check", "0");
					MoreSubjectActivity.sujectcheckList.add(map);
				} else {
					map.put("check", "");
				}

			}

			MoreSubjectActivity.sujectList = sujectList;
			MoreSubjectActivity.type = 0;
			startActivity(chooseSubjectActivity);
		} else if (viewId == R.id.choose_grade) {// 选择班级
			Intent setGradeActivity = new Intent(this,
					MoreSubjectActivity.class);
			List<HashMap<String, String>> gradescheckList = new ArrayList<HashMap<String, String>>();

			// Pre-checks each chosen class that appears in gradeList; type 1 makes onResume read
			// the result as classes.
			for (int i = 0; i < gradeCheckIdList.size(); i++) {
				for (int j = 0; j < gradeList.size(); j++) {
					if (gradeCheckIdList.get(i).equals(
							gradeList.get(j).get("id"))) {
						gradeList.get(j).put("check", "0");
						gradescheckList.add(gradeList.get(j));
					}
				}

			}

			MoreSubjectActivity.sujectList = gradeList;
			MoreSubjectActivity.gradescheckList = gradescheckList;
			MoreSubjectActivity.type = 1;
			startActivity(setGradeActivity);
		} else if (viewId == R.id.subject_1) {// 选择科目
			
			// The tag is set only when handler code 1 filled this button; without a tag nothing
			// happens.
			if(v.getTag() != null){
				subjectId = Integer.parseInt((String) v.getTag());
				
				HomeWorkRequestApi.getInstance().getSubjectCorrespondingForClass(
						this, 0, subjectId,  this);
			}
		} else if (viewId == R.id.subject_2) {// 选择科目
			// The id in the tag becomes the subject, and the class list is requested again for it.
			subjectId = Integer.parseInt((String) v.getTag());
			HomeWorkRequestApi.getInstance().getSubjectCorrespondingForClass(
					this, time, subjectId, this);

		} else if (viewId == R.id.subject_3) {// 选择科目
			subjectId = Integer.parseInt((String) v.getTag());
			HomeWorkRequestApi.getInstance().getSubjectCorrespondingForClass(
					this, time, subjectId, this);
		} else if (viewId == R.id.create_text) {// 创建作业

			KeyboardUtility.closeKeyboard(this);
			content = homework_content.getText().toString();
			// Text, pictures or a voice must be present; any one of them is enough.
			if (StringUtil.isEmpty(content) && picList.size() == 0 && videoFileList.size() == 0) {
				ToastUtil.showToast(this, "请输入作业内容");
				return;
			}
			
			// Checks the installed package name; trimmed text shorter than 10 characters is
			// refused.
			if("com.kuaike.app".equals(getPackageName())){
				if(content.trim().length() < 10){
					ToastUtil.showToast(this, "请输入作业内容，不少于10个字");
					return ;
				}
			}
			
			StringBuffer sf = new StringBuffer();
			sdfClassId = new StringBuffer("");
			// This builds a comma-terminated id list: ids 3 and 7 give "3,7,". An id already in the
			// list is skipped.
			for (String id : gradeCheckIdList) {
				if (!("," + sdfClassId).contains("," + id + ",")) {
					sdfClassId.append(id + ",");
				}
			}
			
			// The sensitive-word check is skipped on com.kuaike.app; on other packages, a true
			// result from isContainSensitive stops the submit.
			if("com.kuaike.app".equals(pkName) 
					|| !((BaseApplication)getApplication()).isContainSensitive(back, content)){
				
				// On com.kuaike.app a missing subject becomes 0 instead of an error.
				if (subjectId < 0) {
					if(!"com.kuaike.app".equals(pkName)){
						ToastUtil.showToast(getApplicationContext(), "请选择科目！");
						return;
					}else{
						subjectId = 0;
					}
				}// 判断科目
				
				// Checks run in order and the first failure shows its toast; more than
				// MAX_COUNT_PICT_CHOOSE pictures or more than one voice is refused.
				if (sdfClassId.length() <= 0) {
					ToastUtil.showToast(getApplicationContext(), "请选择班级！");
				} else if (time <= 0) {
					ToastUtil.showToast(getApplicationContext(), "请选择作业时间！");
				} else if (picList.size() > MAX_COUNT_PICT_CHOOSE) {
					ToastUtil.showToast(getApplicationContext(),
							"最多只能选择" + MAX_COUNT_PICT_CHOOSE + "张图片,长按可以删除添加的图片");
				} else if (videoFileList.size() > 1) {
					ToastUtil.showToast(getApplicationContext(),
							"最多只能上传一段语音,长按可以删除添加的语音");
				} else {
					sf.append("" + content);
					if (picList.size() > 0) {
						sf.append("\r\n包括" + picList.size() + "张图片");
					}
					if (videoFileList.size() > 0) {
						sf.append("\r\n包括一段语音");
					}

					// Before asking for confirmation, the chosen subject and classes are saved
					// through OldHomeworkDBHelper. On the cn.teltaren.xxt package, initHwForUI
					// restores them on the next create.
					HomeworkRemenberBean hw = new HomeworkRemenberBean();
					hw.setObjectIds(subjectId);
					hw.setObjectNames(choose_subject.getText().toString());
					hw.setClassIds(sdfClassId.toString());
					hw.setClassNames(choose_grade.getText().toString());
					try {
						OldHomeworkDBHelper.getInstance().insertHomework(hw);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Confirmation dialog whose submit button starts the upload chain.
					submitDialog();
				}
			}
		} else if (viewId == R.id.show_lk) {
			KeyboardUtility.closeKeyboard(this);
			// Each option sets uName from userName, clears the check icon on the other three
			// buttons and records positionImg, so the popup opens on the current choice. For a
			// name whose first character is X, option 1 gives "X老师", and option 4 gives an empty
			// signature, shown as 无落款.
			lkMenuWindow = new SelectLkPopupWindow(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 选中项的确定图标
					Drawable leftDrawable = getResources().getDrawable(
							R.drawable.lk_check_icon);
					leftDrawable.setBounds(0, 0,
							leftDrawable.getMinimumWidth(),
							leftDrawable.getMinimumHeight());
					((Button) v).setCompoundDrawables(null, null,
							leftDrawable, null);
					int id = v.getId();
					if (id == R.id.btn_name1) {
						// substring(0, 1) needs userName to have at least one character.
						uName = userName.substring(0, 1) + "老师";
						SelectLkPopupWindow.name2.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name3.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name4.setCompoundDrawables(null,
								null, null, null);
						positionImg = 0;
					} else if (id == R.id.btn_name2) {
						uName = userName;
						SelectLkPopupWindow.name1.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name3.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name4.setCompoundDrawables(null,
								null, null, null);
						positionImg = 1;
					} else if (id == R.id.btn_name3) {
						uName = userName + "老师";
						SelectLkPopupWindow.name1.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name2.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name4.setCompoundDrawables(null,
								null, null, null);
						positionImg = 2;
					} else if (id == R.id.btn_name4) {
						uName = "";
						SelectLkPopupWindow.name1.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name2.setCompoundDrawables(null,
								null, null, null);
						SelectLkPopupWindow.name3.setCompoundDrawables(null,
								null, null, null);
						positionImg = 3;
					}
					lkMenuWindow.dismiss();
					if (uName != null && uName.length() == 0) {
						lk.setText("无落款");
					} else {
						lk.setText(uName);

					}
				}
			}, positionImg);
			lkMenuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		} else if (viewId == R.id.tv_sendtype) {
			// Built once and then reused; msgSendType becomes 0 for app message plus SMS and 1 for
			// app message only, as the labels set below show.
			if (mSendTypeWindow == null) {
				mSendTypeWindow = new SelectSendTypePopupWindow(
						HomeworkCreateActivity.this, new OnClickListener() {
							@Override
							public void onClick(View v) {
								mSendTypeWindow.dismiss();
								int id = v.getId();
								if (id == R.id.btn_name1) {
									msgSendType = 0;
									mTvSendType.setText("同时发送APP消息和短信");
								} else if (id == R.id.btn_name2) {
									msgSendType = 1;
									mTvSendType.setText("仅发送APP消息");
								}
							}
						});
			}
			mSendTypeWindow.showPopupWindows(v, msgSendType);
		}
	}

	/**
	 * Current choice in the SelectLkPopupWindow, from 0 to 3.
	 */
	int positionImg = 0;
	/**
	 * 0 or 1 from the send-type popup; sendHomeWork replaces it with -1 outside com.kuaike.app.
	 */
	int msgSendType = 0;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The limit check trips only above MAX_COUNT_PICT_CHOOSE, so with three pictures the
			// options still open, and the submit check then refuses a fourth.
			menuWindow.dismiss();
			isPicSelete = true;

			int id = v.getId();
			if (picList.size() > MAX_COUNT_PICT_CHOOSE) {
				ToastUtil.showToast(getApplicationContext(),
						"最多只能选择" + MAX_COUNT_PICT_CHOOSE + "张图片,长按可以删除添加的图片");
			} else if (id == R.id.btn_take_photo) {
				// The camera writes its photo to the EXTRA_OUTPUT path, a file named by the
				// current time in the image cache; onActivityResult adds that path to picList.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				audioFilePath = FileManager.getImageCachePath(mContext)
						+ File.separator
						+ DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						audioFilePath)));

				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (id == R.id.btn_pick_photo) {
				// 相册
				Bundle bundle = new Bundle();
				// Current local paths are passed so the picker starts with them selected; onResume
				// replaces picList from Util.getCheckList whenever that list is not empty.
				if (null != picList && picList.size() > 0) {
					ArrayList<String> picSrrayList = new ArrayList<String>();
					for (Image image : picList) {
						if (image != null && image.getFilePath() != null
								&& image.getFilePath().length() != 0)
							picSrrayList.add(image.getFilePath());
					}
					bundle.putStringArrayList("albumSelectedPicture",
							picSrrayList);

				}
				bundle.putInt("pictureMaxCount", MAX_COUNT_PICT_CHOOSE);
				bundle.putString("formIdentify", "HomeworkCreateActivity");
				IntentProjectUtil.startActivityByActionName(
						HomeworkCreateActivity.this,
						IntentStaticString.PickPictureActivityStr, bundle);
			}
		}

	};

	boolean isCamer = false;
	boolean isPicSelete = false;

	final void sendHomeWork() {

		// Last step of the chain. picIndex goes back to 0, and the post uses picSelect,
		// videoSelect and sdfClassId from the earlier steps, so it must follow the submit or draft
		// checks that build sdfClassId.
		picIndex = 0;
		DialogUtil.showProgressDialog(mContext, "正在发布作业...");
		if(!"com.kuaike.app".equals(pkName)){
			msgSendType = -1;
		}
		// The reply arrives in onGetResult, which closes this dialog.
		HomeWorkRequestApi.getInstance().PostHomework(this, 1, 1, subjectId,
				sdfClassId.toString(), time, content, 1,
				"作业短信提示", uName, 4, withoutSchoolSign, picSelect,
				videoSelect,msgSendType, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// MoreSubjectActivity.type says whether its checkList holds subjects (0) or classes (any
		// other value).
		int selectSize = MoreSubjectActivity.type;
		checkList = MoreSubjectActivity.checkList;
		time = ShareData.getInstance().datePickerTime;
		List<String> listImage = Util.getCheckList();
		// A non-empty shared picture list replaces the contents of picList; an empty one leaves
		// picList as it is.
		if (null != listImage && listImage.size() > 0) {
			if (null != picList) {
				picList.clear();
			}else{
				picList = new ArrayList<Image>();
			}
			
			for (String filepath : Util.getCheckList()) {
				Image mImage = new Image();
				mImage.setFilePath(filepath);
				picList.add(mImage);
			}
		}
		// Posted on every resume so that the grid matches picList.
		handler.sendEmptyMessage(10);
		// If no time is stored yet, the default from initview is used and written back.
		if (time <= 0) {
			ShareData.getInstance().datePickerTime = initDate;
			time = initDate;
		}
		choose_time_btn.setText("" + DateUtil.getYyMmDdHh(time));
		if (null != checkList && checkList.size() > 0) {

			if (selectSize == 0) {
				StringBuffer sf = new StringBuffer();
				for (Map<String, String> map : checkList) {
					if (!sf.toString().equals("")) {
						sf.append("、" + map.get("name"));
					} else {
						sf.append(map.get("name"));
					}
					// subjectId ends as the id of the last map: names 语文 and 数学 with ids 2 and 5
					// show "语文、数学" and select 5.
					subjectId = Integer.parseInt(map.get("id"));
				}
				choose_subject.setText(sf.toString());
				// Classes depend on the subject, so they are requested again.
				HomeWorkRequestApi.getInstance()
						.getSubjectCorrespondingForClass(this, 0, subjectId,
								this);
			} else {
				StringBuffer sf = new StringBuffer();
				// The chosen classes are rebuilt from the result, skipping repeated ids.
				gradeCheckIdList.clear();
				gradeCheckNamedList.clear();
				for (Map<String, String> map : checkList) {
					String classId = map.get("id");
					if (!gradeCheckIdList.contains(classId)) {
						if (!sf.toString().equals("")) {
							sf.append("、" + map.get("name"));
						} else {
							sf.append(map.get("name"));
						}
						gradeCheckIdList.add(classId);
						gradeCheckNamedList.add(map.get("name"));
					}
				}
				choose_grade.setText(sf.toString());
			}

		}
		// The draft loads last, so on the first resume its pictures and classes replace what was
		// read above.
		if (isfirst) {
			isfirst = false;
			getBundle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			// A photo counts only when the camera returned RESULT_OK and external storage is
			// mounted.
			if (resultCode == RESULT_OK) {
				if (hasSdcard()) {
					Image originaImage = new Image();
					originaImage.setFilePath(audioFilePath);
					picUrlList.add(audioFilePath);
					picList.add(originaImage);
					// Set here and cleared again by handler code 10.
					isCamer = true;
					handler.sendEmptyMessage(10);
				} else {
					// 未找到存储卡，无法存储照片！
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 100:
			// Results of dialogs started with code 100; without data nothing happens.
			if (data != null) {
				String backType = data.getExtras().getString("backType");
				// backType "1" starts the same chain as the confirm button: pictures first, then
				// the voice, then the post.
				if ("1".equals(backType)) {
					if (picList.size() > 0) {
						sendPic(new File(picList.get(0).getFilePath()),
								picList.get(0).getFilePath());
					} else {
						if (videoFileList.size() > 0) {
							sendVideo(videoFileList.get(0).getFilePaht()
									.getPath());
						} else {
							sendHomeWork();
						}
					}

				} else if ("2".equals(backType)) {
					clean();
				} else if ("3".equals(backType)) {// 未发送作业--是否发送
					String typeString = data.getExtras().getString("iscancel");
					// iscancel "1" keeps the screen open, "2" drops the homework and closes, and
					// any other value saves a draft after the same checks as a submit.
					if (!typeString.equals("1")) {
						if (typeString.equals("2")) {
							clean();
							this.finish();
						} else {
							content = homework_content.getText().toString();
							sdfClassId = new StringBuffer("");
							for (String id : gradeCheckIdList) {
								if (!("," + sdfClassId).contains("," + id + ",")) {
									sdfClassId.append(id + ",");
								}
							}
							// Unlike the submit path, a subject of 0 is refused here.
							if (subjectId <= 0) {
								ToastUtil.showToast(getApplicationContext(),
										"请选择科目！");
							} else if (sdfClassId.length() <= 0) {
								ToastUtil.showToast(getApplicationContext(),
										"请选择班级！");
							} else if (time <= 0) {
								ToastUtil.showToast(getApplicationContext(),
										"请选择作业时间！");
							} else if (picList.size() > MAX_COUNT_PICT_CHOOSE) {
								ToastUtil.showToast(getApplicationContext(),
										"最多只能选择" + MAX_COUNT_PICT_CHOOSE
												+ "张图片,长按可以删除添加的图片");
							} else if (videoFileList.size() > 1) {
								ToastUtil.showToast(getApplicationContext(),
										"最多只能上传一段语音,长按可以删除添加的语音");
							} else {
								StringBuffer sf = new StringBuffer();
								sf.append("" + content);

								if (picList.size() > 0) {
									sf.append("\r\n包括" + picList.size() + "张图片");
								}
								if (videoFileList.size() > 0) {
									sf.append("\r\n包括一段语音");
								}

								String classname[] = choose_grade.getText()
										.toString().split("、");
								if (classname.length > 0) {

									// Draft record with status 3, finish status 1, the time of
									// saving, the subject and the comma-terminated class ids.
									HomeworkListBeanTwo mHomeworkListBean = new HomeworkListBeanTwo();
									mHomeworkListBean.setDt(System
											.currentTimeMillis());
									mHomeworkListBean.setStatus(3);
									mHomeworkListBean.setFinishStatus(1);
									mHomeworkListBean.setSubjectId(subjectId);
									mHomeworkListBean
											.setSubjectName(choose_subject
													.getText().toString());
									mHomeworkListBean.setClassId(sdfClassId
											.toString());
									// With more than three classes the picker text is stored;
									// otherwise the checked names are joined with a trailing 、, as
									// in "一班、二班、".
									if (gradeList.size() > 3) {
										mHomeworkListBean
												.setClassName(choose_grade
														.getText().toString());
									} else {
										StringBuffer classNames = new StringBuffer();
										for (String className : gradeCheckNamedList) {
											classNames.append(className + "、");
										}
										mHomeworkListBean
												.setClassName(classNames
														.toString());
									}
									mHomeworkListBean.setContent(content);
									// The voice is stored as its local path, with caogaodurtion as
									// its length.
									if (videoFileList.size() > 0) {
										Audio audio = new Audio();
										String soundUrl = videoFileList.get(0)
												.getFilePaht().getPath();
										audio.setUrl(soundUrl);
										videoSelect.add(audio);
										mHomeworkListBean.setAudios(soundUrl);
										mHomeworkListBean
												.setDurtion(String
														.valueOf(caogaodurtion));
									}


									// Images are stored as comma-terminated local paths.
									if(picList.size() > 0){
										Image originaImage = new Image();
										originaImage.setOriginal(picList.get(0).getFilePath());
										originaImage.setThumb(picList.get(0).getFilePath());
										picSelect.add(originaImage);
										StringBuilder stringBuilder = new StringBuilder();
                                        for (Image image : picList) {
                                            stringBuilder.append(image.getFilePath()+",");
                                        }
										mHomeworkListBean.setImages(stringBuilder.toString());
									}
									mHomeworkListBeanlist
											.add(mHomeworkListBean);
									try {
										// When a draft is being edited, its old row is deleted
										// before the new one is inserted; a database error is
										// printed and the screen still closes.
										if(null != mbean){
											HomeWorkDBHelper.getInstance(
													mContext).DeleteHomeWorkBean(
													String.valueOf(mbean.getId()));
										}
										HomeWorkDBHelper.getInstance(mContext)
												.insertHomeWorkBean(
														mHomeworkListBeanlist);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								clean();
								this.finish();

							}
						}
					}
				}
			}
			break;
		case PASSWORD:
			// Password screen result: "200" closes this screen and "100" keeps it open.
			if (data != null) {
				String result = data.getStringExtra("content");
				if (result.equals("100")) {

				} else if (result.equals("200")) {
					finish();
				}
			}

			break;
		}

	}

	/**
	 * 判断sd卡是否安装好
	 * 
	 * @return
	 */
	public boolean hasSdcard() {
		// True only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with the incoming intent as the result data.
		setResult(RESULT_OK, this.getIntent());
		this.finish();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static list shared with MoreSubjectActivity; it is emptied when this screen is
		// destroyed.
		if (null != MoreSubjectActivity.sujectList) {
			MoreSubjectActivity.sujectList.clear();
		}

		clean();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Pairs with the addView in initAnim; without it the overlay window would stay attached
		// after the activity ends.
		wm.removeViewImmediate(mRecAudioDialog);

	}

	/**
	 * 清空homework_content中的文字
	 */
	private void clean() {
		// Clears only the text; pictures, the voice and the selections stay.
		homework_content.setText("");
	}

	@Override
	public void onRecordPrepare() {
		// Shows the overlay with a still image before recording starts.
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
	}

	@Override
	public void onRecordStart() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		// Swaps the still image for the animated one and starts it; each stop or error callback
		// below stops it again.
		mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
		mRecAudioImgAnim.start();
	}

	@Override
	public void onRecordStop(String audioFilePath, int audioTime) {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// Here audioFilePath is a file name inside the audio cache, not a full path.
		mRecordFile = new File(FileManager.getAudioCachePath(this)
				+ File.separator + audioFilePath);
		if (mRecordFile.exists()) {
			DymicBean dymicBean = new DymicBean();
			// audioTime is multiplied by 1000 for the stored duration, so 7 gives 7000.
			caogaodurtion = audioTime * 1000;
			dymicBean.setDuration(audioTime * 1000);
			dymicBean.setFilePaht(mRecordFile);
			// A new adapter is set each time; the list then holds the one allowed voice.
			videoFileList.add(dymicBean);
			vidoeAdapter = new HomeworkVideoAdapter(getApplication(),
					videoFileList);
			video_gridview.setAdapter(vidoeAdapter);
			if (videoFileList.size() > 0) {
				video_gridview.setVisibility(View.VISIBLE);
			}
		} else {
			UIUtil.showToast(getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}
	}

	@Override
	public void onRecordError() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_error);
		mRecAudioShortToast.show();
	}

	/**
	 * Builds a new toast from the recording overlay layout, with the too-short image and the text
	 * from msgId; both failure callbacks call it before show().
	 */
	private void intiRecToast(int msgId) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.chat_record_audio_dialog, null);
		ImageView im = (ImageView) v.findViewById(R.id.record_audio_dialog_img);
		TextView tx = (TextView) v.findViewById(R.id.record_audio_dialog_txt);
		im.setImageResource(R.drawable.record_audio_too_short);
		tx.setText(msgId);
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
		// The adapter draws the playback state, so a refresh updates it.
		vidoeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayCompletion() {
		mAudioBtnSmallLeft.stop();
		mAudioBtnAnimRight.stop();
		vidoeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The tag is the class map set by handler code 2. The id and name lists change together,
		// and the contains checks keep both free of duplicates.
		Map<String, String> map = (Map<String, String>) buttonView.getTag();
		String id = map.get("id");
		if (isChecked) {
			if (!gradeCheckIdList.contains(id)) {
				gradeCheckIdList.add(id);
			}
		} else {
			if (gradeCheckIdList.contains(id)) {
				gradeCheckIdList.remove(id);
			}
		}
		String word = map.get("name");
		if (isChecked) {
			/**
			 * 添加班级名称
			 */
			if (!gradeCheckNamedList.contains(word)) {
				gradeCheckNamedList.add(word);
			}
		} else {
			if (gradeCheckNamedList.contains(word)) {
				gradeCheckNamedList.remove(word);
			}
		}

	}

	/**
	 * 弹出dialog
	 */
	private void submitDialog() {
		// Builds a yes/no dialog from public_exit_dialog; the layout is set after show() so that
		// it replaces the default alert content.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window w_yjfk = dialog.getWindow();
		w_yjfk.setContentView(R.layout.public_exit_dialog);
		TextView content = (TextView) w_yjfk
				.findViewById(R.id.public_exit_content);
		TextView cancel = (TextView) w_yjfk
				.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) w_yjfk
				.findViewById(R.id.public_exit_submit);
		content.setText("老师，确定发作业吗？");
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Confirm starts the chain at the first picture, or else at the voice, or else at
				// the post itself.
				if (picList.size() > 0) {
					sendPic(new File(picList.get(0).getFilePath()), picList
							.get(0).getFilePath());
				} else {
					if (videoFileList.size() > 0) {
						sendVideo(videoFileList.get(0).getFilePaht().getPath());
					} else {
						sendHomeWork();
					}
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same decision as the back button: the send, save or drop dialog when there is something
		// to keep, otherwise clear and close. super is not called for the back key, so the default
		// back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((homework_content.getText().toString().length() > 0
					|| picList.size() > 0 || videoFileList.size() > 0)
					&& (gradeCheckIdList.size() > 0 && subjectId > 0)) {

				// 弹出dialog
				Intent iMyDialog = new Intent(this,
						HomeworkDialogActivity.class);
				iMyDialog.putExtra("type", "3");
				startActivityForResult(iMyDialog, 100);

			} else {
				// 有草稿箱并且无任何更改时提示确认发送作业
				if (null != mbean) {
					// 弹出dialog
					Intent iMyDialog = new Intent(this,
							HomeworkDialogActivity.class);
					iMyDialog.putExtra("type", "3");
					startActivityForResult(iMyDialog, 100);
				} else {
					clean();
					finish();
				}

			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private long datatime = 0;
	private long nowdatatiem = 0;

	@Override
	public void afterTextChanged(Editable s) {
		// The cursor is read before trimming, and the listener is removed during the edits so that
		// the deletions and setSelection do not call this method again. Text beyond MAX_COUNT is
		// removed one character at a time just before the cursor: pasting 260 characters with the
		// cursor at 260 removes positions 259 down to 250, leaving 250.
		editStart = homework_content.getSelectionStart();
		editEnd = homework_content.getSelectionEnd();
		// 移除监听器
		homework_content.removeTextChangedListener(this);
		// 判断是否超过最大数，超出部分删除
		while (calculateLength(s.toString()) > MAX_COUNT) {
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		homework_content.setSelection(editStart);
		// 重新添加
		homework_content.addTextChangedListener(this);

		setLeftCount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Counts every character as 1 whatever its code, so the length equals the character count:
	 * "ab作业" gives 4.
	 */
	private long calculateLength(CharSequence c) {
		// 每个字符计数为：1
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

	/**
	 * 剩余字数
	 * 
	 */
	private void setLeftCount() {
		// Empty text shows 0/250; otherwise the remaining count is shown, so 40 characters show
		// 210/250.
		if ("".equals(homework_content.getText().toString())) {
			sendContentSize.setText("0/" + MAX_COUNT);
		} else {
			sendContentSize.setText(String.valueOf((MAX_COUNT - getInputCount()))
					+ "/" + MAX_COUNT);
		}
	}

	/**
	 * 获取输入字数
	 * 
	 * @return
	 */
	private long getInputCount() {
		// Uses the same counting rule as the trimming in afterTextChanged.
		return calculateLength(homework_content.getText().toString());
	}

}
