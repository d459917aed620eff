/*
 * Lets a teacher write and send a notice with receivers taken from a shared selection, text with a
 * chosen signature, an importance level, up to three images and one recorded voice clip. onCreate
 * sets up views, listeners and a recording overlay, and onResume rebuilds the receiver lists from
 * ShareData each time the screen comes back. onActivityResult brings back the level, picture and
 * password results. Sending is a chain: sendMsgNotify uploads one pending image by picIndex per
 * call, then the clip by audioIndex, and each successful callback stores the returned URLs and
 * posts SEND_MSG_NOTIFY to mHandler to call it again. Only when both indexes have passed their
 * lists is the notice posted, and its reply reaches onGetResult.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AudioAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.ImageAdapterMsgNotify;
import cn.teltaren.xxt.msgnotify.widget.ResizeFrameLayout;
import cn.teltaren.xxt.msgnotify.widget.SelectTimePopupWindow;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.ForceScrollEditText;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.SelectLkPopupWindow;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCreateMsgNotifyActivityZJM extends XXTBaseActivity implements TextWatcher, View.OnClickListener, IApiCallBack, AudioStatusListener {
  /**
   * Handler message that calls sendMsgNotify again; the upload callbacks post it to move the send
   * chain to its next step.
   */
  private static final int SEND_MSG_NOTIFY = 1;
  /**
   * Length limit used by both the live counter in setLeftCount and the send check, measured with
   * StringUtil.calculateLength.
   */
  private static final int MAX_COUNT = 250;
  /**
   * Handler messages whose obj is the String to show, either in a toast (SHOW_TOAST) or in a
   * progress dialog (SHOW_DIALOG).
   */
  private static final int SHOW_TOAST = 2;
  private static final int SHOW_DIALOG = 3;
  /**
   * Image cap, checked in itemsOnClick before the camera or album opens, and also passed to the
   * picker and the image adapter.
   */
  private static final int SEND_PICTURES_COUNT_MAX = 3;
  /**
   * Folder name sent with each image upload in sendPic.
   */
  private static final String MSG_NOTIFY_IMAGE_FILE_NAME = "msgNotify";
  //重置接收框大小
  private static final int MSG_RESIZE = 1;
  private static final int BIGGER = 1;
  private static final int SMALLER = 2;
  private static String TAG = "TeacherCreateMsgNotifyActivity";
  /**
   * Request codes for startActivityForResult; onActivityResult switches on them, so they must stay
   * distinct from each other.
   */
  private static final byte GET_MSG_NOTIFY_TYPE = 102;
  private static final byte UPDATE_RECEIVER_LIST = 2;
  private static final byte PASSWORD = 101;
  public static final byte CAMERA_TYPE = 104;
  /**
   * Intent extra key that carries the importance level to MsgNotifyTypeChoseActivity and back.
   */
  public static final String MSG_NOTIFY_IMPORTANT_LEVEL = "msg_notify_important_level";
  public static final byte BROWSE_PICTRUES_TYPE = 103;
  public static final byte PICTRUES_CHOSE_TYPE = 105;
  //从数据库中读取联系人的操作类
  private ContactsDBHelper mContactsDBHelper;
  /**
   * Contact passed in as the personContacts extra, which Util.initCheckGroups uses to seed the
   * first selection; null when the intent has no extras.
   */
  private ContactsInformation userDetails;
  private Calendar calendar = null;
  /**
   * Checked groups: first built by Util.initCheckGroups, then replaced by ShareData's checked
   * groups in every onResume.
   */
  private List<ContactsGroups> checkGroups;
  private List<ContactsInformation> listContacts;
  /**
   * Whole groups to send to, rebuilt in onResume with no repeated group id.
   */
  private List<RequestGroupBeanForNotify> groupsList = new ArrayList<RequestGroupBeanForNotify>();
  /**
   * Individual receivers to send to, rebuilt in onResume from checked contacts.
   */
  private List<RequestReceiverBean> receiversList = new ArrayList<RequestReceiverBean>();
  private TextView receiverCountTv, msgNotifyReceiverTv, msgNotifyTypeTv,
          msgNotifyTimeTv;
  private ImageView backBt;
  private Button sendMsgNotifyBt;
  //接收人选择
  private View receiverAddBt;
  //接收类型选择
  private View msgNotifyTypeBt;
  //内容编辑框
  private ForceScrollEditText sendContent;
  private Intent mIntent;
  //内容字数显示
  private TextView sendContentSize;
  //通知提醒文字
  private LinearLayout notice_reminder_text_layout;
  private TextView msgTypeHintTextView;
  private BaseApplication application;
  /**
   * Time in ms stored by the application for the password lockout, compared with nowdatatiem in
   * checkPasswordState.
   */
  private long datatime = 0;
  private long nowdatatiem = 0;
  TextView msg_notify_signature_tv;
  private ImageView selectPic;
  private CheckBox sendWithMe;
  private View signatureBt;
  private View btnChatRecord;
  /**
   * 选择时间对象
   */
  private SelectTimePopupWindow selectTimePopupWindow;
  private String content;
  Context mContext;
  private String receiverNames = null;
  /**
   * Signature option last chosen (0 full name, 1 first character plus 老师, 2 name plus 老师), passed
   * back to the popup so it can mark that option.
   */
  int positionImg = 0;
  /**
   * userName is the account name; uName is the signature actually sent, and the signature popup
   * changes it.
   */
  String userName = null;
  String uName = null;
  SelectLkPopupWindow lkMenuWindow;
  private ScrollView mScrollView;

  /**
   * Importance level sent with the notice: 1 shows normal, 2 shows important, and any other value
   * leaves the type label empty, which blocks sending.
   */
  private int msgNotifyImportantLevel = 1;
  /**
   * Type of the last checked group seen in onResume; the value 20 switches the counter to a group
   * count and skips individual receivers.
   */
  private int groupType = -1;

  /**
   * 图片
   */
  private NoScrollGridView imageGridview = null;
  private ImageAdapterMsgNotify imageAdapter = null;
  /**
   * Images to attach; after upload, each Image gets the original and thumb URLs returned by the
   * server.
   */
  List<Image> imageList = new ArrayList<Image>();

  /**
   * 语音
   */
  private AudioAdapter audioAdapter = null;
  /**
   * Recorded clips to attach; the record touch listener allows at most one.
   */
  List<Audio> audioList = new ArrayList<Audio>();
  private NoScrollGridView audioGridview = null;


  /**
   * Index of the next image and clip to upload. Each moves on only after a successful upload, so a
   * failed item is tried again on the next send. picIndex goes back to 0 when the image list is
   * replaced; audioIndex is not reset in this class.
   */
  int picIndex = 0;
  int audioIndex = 0;
  /**
   * Set on ACTION_DOWN when recording begins, so that repeated down events do not start a second
   * recording; cleared on up or cancel.
   */
  boolean isAudioBtnTouch = false;
  /**
   * Taken from the picker's OriginalImage extra; when false, sendPic uploads a compressed copy
   * instead of the file itself.
   */
  private boolean originalImage = false;
  private int receivercount;
  //调整操作键盘
  private ResizeFrameLayout msg_notify_send_frame_layout;
  //存储临时图片
  private ArrayList<File> tmpImageFile = new ArrayList<File>();

  /**
   * Runs on the main thread. Upload callbacks post here so that the next upload step starts from
   * the message queue rather than inside the finished callback.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SEND_MSG_NOTIFY:
          sendMsgNotify();
          break;
        case SHOW_TOAST:
          //用自定义的Toast
          ToastUtil.showToast(mContext, (String) msg.obj);
          break;
        case SHOW_DIALOG:
          DialogUtil.showProgressDialog(mContext, (String) msg.obj);
          break;
        default:
          break;
      }
    }

    ;
  };

  /**
   * Callback of the current upload, replaced by each call to sendPic or sendAudio.
   */
  public IApiCallBack myIApiCallBack;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView. SOFT_INPUT_ADJUST_RESIZE lets the
    // layout shrink when the keyboard opens.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    setContentView(R.layout.msg_notify_send_layout_zjm);
    // Order matters: initPara sets userName before initView puts it on the signature label, and
    // initView finds the views that initlistener and initAnim attach to.
    initPara();
    initView();
    initlistener();
    init();
    initAnim();
  }

  private void initPara() {
    mContext = this;
    application = (BaseApplication) getApplicationContext();
    // May finish the activity, or schedule the password screen, before the rest of setup runs.
    checkPasswordState();
    // role comes from XXTBaseActivity. uName starts as the full name, which is the first signature
    // option.
    userName = role.getUsername();
    uName = userName;
    try {
      // If this fails, a toast is shown and setup goes on with mContactsDBHelper left null.
      mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
    } catch (SQLException e) {
      ToastUtil.showToast(mContext, R.string.msg_notify_get_contact_db_error);
      e.printStackTrace();
    }
    mIntent = getIntent();
    Bundle bundle = mIntent.getExtras();
    if (bundle != null) {
      userDetails = (ContactsInformation) bundle.getSerializable("personContacts");
    }

    // Builds the first checked groups from the passed contact; when there are any, groupType is
    // taken from the first one.
    checkGroups = Util.initCheckGroups(userDetails, mContactsDBHelper);

    if (checkGroups.size() != 0) {
      groupType = checkGroups.get(0).getType();
    }
    /**
     * 初始化选中的人员
     */
    Util.getCheckList().clear();
  }

  private void init() {
  }

  private void checkPasswordState() {
    nowdatatiem = System.currentTimeMillis();
    datatime = application.getDataTime();
    // Acts only when the application's password flag is on and the user type is 1. Within 300000
    // ms of a nonzero stored time, the user is told the seconds left and the screen closes; for
    // example, 120000 ms elapsed gives 300 - 120 = 180 seconds. Otherwise the password screen
    // opens.
    if (application.getPasswordState() && role.getUserType() == 1) {
      if (nowdatatiem - datatime < 300000 && datatime != 0) {
        ToastUtil.showToast(this, "由于你之前连续输错3次，请等"
                + (300 - (nowdatatiem - datatime) / 1000) + "秒后在试！");
        finish();
      } else {
        gotoPasswordActivity();
      }
    }
  }

  private void gotoPasswordActivity() {
    // The password screen starts 200 ms later on the main thread, and its answer returns to
    // onActivityResult as PASSWORD.
    Handler h = new Handler();
    h.postDelayed(new Runnable() {

      @Override
      public void run() {
        IntentProjectUtil.startActivityByActionNameForResult(TeacherCreateMsgNotifyActivityZJM.this, IntentStaticString.EnterPasswordActivityStr, PASSWORD);

      }
    }, 200);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Lists, count and type are reset first, because the contact picker may have changed ShareData
    // while this screen was hidden.
    receiversList.clear();
    groupsList.clear();
    receivercount = 0;
    groupType = -1;
    checkGroups = ShareData.getInstance().getCheckedContactsGroups();
    StringBuffer stringBuffer = new StringBuffer();
    int i;
    if (checkGroups != null && checkGroups.size() > 0) {
      for (ContactsGroups contactsGroups : checkGroups) {
        groupType = contactsGroups.getType();
        if (contactsGroups.isCheckGroup()) {
          RequestGroupBeanForNotify item = new RequestGroupBeanForNotify();
          item.setGroupId(contactsGroups.getId());
          item.setGroupType(contactsGroups.getType());
          // Linear search for a group id already added; if the loop runs to the end, i equals the
          // size and the group is new. Example: groups A (count 30) and B (count 20), both
          // checked, give A;B; and receivercount 50.
          for (i = 0; i < groupsList.size(); i++) {
            RequestGroupBeanForNotify requestGroupBeanForNotify = groupsList.get(i);
            if (requestGroupBeanForNotify.getGroupId().equals(contactsGroups.getId())) {
              break;
            }
          }
          if (i >= groupsList.size()) {
            groupsList.add(item);
            stringBuffer.append(contactsGroups.getName() + ";");
            receivercount += contactsGroups.getCount();
          }
        }
      }
    }

    // Contacts are added one by one only from groups not checked as a whole, so members of a fully
    // checked group are counted once, through the group's count; for one specific package name
    // they are added from every group. Skipped when the last group's type is 20.
    if ((checkGroups != null && checkGroups.size() > 0) && groupType != 20) {
      for (ContactsGroups contactsGroups : checkGroups) {
        if ("cn.teltaren.xxt.guangdong".equals(pkName) || !contactsGroups.isCheckGroup()) {
          for (ContactsInformation item : contactsGroups.getContactsGroupsList()) {
            if (item.isCheck()) {
              RequestReceiverBean requestReceiverBean = new RequestReceiverBean();
              requestReceiverBean.setUserId((int) item.getId());
              requestReceiverBean.setUserType(item.getType());
              requestReceiverBean.setReceiverurl(item.getAvatarThumb());
              receiversList.add(requestReceiverBean);
              stringBuffer.append(item.getName() + ";");
              receivercount++;
            }
          }
        }
      }
    }

    if (!StringUtil.isEmpty(stringBuffer.toString())) {
      // When ShareData reports every contact checked, 全部 replaces the name list, while the counter
      // still shows the total.
      if (ShareData.getInstance().isAllContactsChecked()) {
        msgNotifyReceiverTv.setText("全部");
      } else {
        msgNotifyReceiverTv.setText(stringBuffer.toString());
      }
      // Type 20 counts checked groups instead of people; for example, three groups show 共3个班.
      if (groupType == 20) {
        receiverCountTv.setText("共" + checkGroups.size() + "个班");
      } else {
        receiverCountTv.setText("共" + receivercount + "人");
      }
    } else {
      msgNotifyReceiverTv.setText("");
      receiverCountTv.setText(R.string.receiver_0_count);
    }

    // receiverNames holds the joined receiver names. Send uses an empty value as "no receiver chosen".
    receiverNames = stringBuffer.toString();
    // Shows the current level's label again, since the screen may return from the level chooser or
    // any other screen.
    updateMsgNotifyTypeTv();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the shared selection so the next screen does not start with these receivers.
    ShareData.getInstance().cleanGroup();
    if (audioAdapter != null)
      audioAdapter.stopPlayAudio();
    // Deletes the compressed image copies made for upload.
    deleteTempFile();
    Util.getCheckList().clear();
    ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mRecAudioDialog);

  }

  /**
   * 对应所有的监听事件
   */
  private void initlistener() {
    // The activity itself is the TextWatcher, so every edit reaches afterTextChanged and updates
    // the counter.
    sendContent.addTextChangedListener(this);
    backBt.setOnClickListener(this);
    sendMsgNotifyBt.setOnClickListener(this);
    receiverAddBt.setOnClickListener(this);
    msgNotifyTypeBt.setOnClickListener(this);
    signatureBt.setOnClickListener(this);
    btnChatRecord.setOnClickListener(this);
    selectPic.setOnClickListener(this);
    // Tapping an image only hides the keyboard here.
    imageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivityZJM.this);
      }
    });
  }

  /**
   * 对应所有的view
   */
  @SuppressLint("HandlerLeak")
  private void initView() {
    mIntent = getIntent();
    mContext = this;

    msg_notify_send_frame_layout = (ResizeFrameLayout) this.findViewById(R.id.msg_notify_send_frame_layout);
    backBt = (ImageView) findViewById(R.id.send_msg_notify_back_btn);
    sendMsgNotifyBt = (Button) findViewById(R.id.send_msg_notify_bt);

    receiverAddBt = findViewById(R.id.chose_receiver_bt);
    msgNotifyReceiverTv = (TextView) findViewById(R.id.msg_notify_receiver_text_view);
    receiverCountTv = (TextView) findViewById(R.id.receiver_count_text_view);

    msgNotifyTypeBt = findViewById(R.id.chose_receiver_type_bt);
    msgNotifyTypeTv = (TextView) findViewById(R.id.msg_notify_type_text_view);
    msgNotifyTimeTv = (TextView) findViewById(R.id.msg_notify_send_time_text_view);

    sendContent = (ForceScrollEditText) findViewById(R.id.send_msg_notify_content);
    sendContentSize = (TextView) findViewById(R.id.send_notice_content_text_size);
    notice_reminder_text_layout = (LinearLayout) findViewById(R.id.notice_reminder_text_layout);
    msgTypeHintTextView = (TextView) findViewById(R.id.notice_reminder_text);

    btnChatRecord = findViewById(R.id.msg_notify_audio_record_bt);
    signatureBt = findViewById(R.id.msg_notify_signature_bt);
    msg_notify_signature_tv = (TextView) findViewById(R.id.msg_notify_signature_tv);
    // Relies on userName already being set by initPara.
    msg_notify_signature_tv.setText(userName);

    mScrollView = (ScrollView) findViewById(R.id.send_notice_scroll_view);

    imageGridview = (NoScrollGridView) findViewById(R.id.image_gridview);
    // The adapter shares imageList, so calling notifyDataSetChanged after the list changes redraws
    // the grid.
    imageAdapter = new ImageAdapterMsgNotify(this, imageList, imageGridview, SEND_PICTURES_COUNT_MAX);
    imageGridview.setAdapter(imageAdapter);

    audioGridview = (NoScrollGridView) findViewById(R.id.audio_gridview);
    // The adapter shares audioList, so onRecordStop adds the clip and then notifies it.
    audioAdapter = new AudioAdapter(this.getApplication(), audioList, true);
    audioGridview.setAdapter(audioAdapter);
    selectPic = (ImageView) findViewById(R.id.zjm_createMsg_imageView);
    sendWithMe = (CheckBox) findViewById(R.id.checkbox_sendWithMe);
    msg_notify_audio_record_TextView = (TextView) findViewById(R.id.msg_notify_audio_record_TextView);


  }

  private void initAnim() {
    // The activity is the AudioStatusListener, so recording and playback events come back to the
    // onRecord and onPlay methods below.
    mAudioUtility = new AudioUtility(this, this);
    //dialog动画
    mRecAudioImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.chat_record_audio_dialog_anim);
    //播放录音动画
    mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(R.anim.chat_audio_playing_left_anim);
    mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(R.anim.chat_audio_playing_right_anim);
    LayoutInflater inflater = LayoutInflater.from(TeacherCreateMsgNotifyActivityZJM.this);
    // Inflated with no parent because it is added straight to the WindowManager, not to this
    // layout.
    mRecAudioDialog = inflater.inflate(R.layout.chat_record_audio_dialog, null);
    mRecAudioDialogImg = (ImageView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_img);
    mRecAudioDialogTxt = (TextView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_txt);
    mRecAudioDialog.setVisibility(View.INVISIBLE);
    // The overlay does not take focus and lets touches outside it pass, so the record button keeps
    // getting the held gesture. It is added hidden and made visible by onRecordPrepare and
    // onRecordStart.
    final WindowManager.LayoutParams winParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
    ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(mRecAudioDialog, winParams);

    btnChatRecord.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Once a clip exists, every touch only shows a toast and no recording starts.
        if (audioList.size() >= 1) {
          ToastUtil.showToast(getApplicationContext(), "只能发送一段语音,长按可以删除语音！");
        } else {
          switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
              KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivityZJM.this);
              msg_notify_audio_record_TextView.setText("松开结束");
              if (!isAudioBtnTouch) {
                // AudioUtility reports the outcome through the listener callbacks below, where the
                // clip is added or an error toast is shown.
                mAudioUtility.recordAudioBegin();
                isAudioBtnTouch = true;
              }
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              msg_notify_audio_record_TextView.setText("按住说话");
              mAudioUtility.recordAudioEnd();
              isAudioBtnTouch = false;
              break;
          }
        }

        // Returning false leaves the event to the view's own handling as well.
        return false;
      }
    });
  }


  /**
   * 点击事件listener
   */
  @Override
  public void onClick(View v) {
    // Ignores clicks that BtnClickUtils finds too close to the previous one, so a quick double tap
    // does not run an action twice.
    if (BtnClickUtils.isFastDoubleClick()) {
      return;
    }
    int viewId = v.getId();
    if (viewId == R.id.send_msg_notify_back_btn) {
      //取消网络请求
      MsgNotifyRequestApi.getInstance().CancelRequest(this);
      ImageSendRequestApi.getInstance().CancelRequest(mContext);
      VoiceSendRequestApi.getInstance().CancelRequest(mContext);
      //取消弹出框
      DialogUtil.closeProgressDialog();
      finish();
    } else if (viewId == R.id.send_msg_notify_bt) {
      //校验输入并发送通知
      onClickSendMsgNotifyBt();
    } else if (viewId == R.id.chose_receiver_bt) {
      //跳转到发送人员界面
      Bundle bundle = new Bundle();
      // fromType 1 goes to the contact picker. The selection comes back through ShareData, which
      // onResume reads.
      bundle.putInt("fromType", 1);
      //发送人员选择
      IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.ContactsActivityMsgnotifyFJStr, UPDATE_RECEIVER_LIST, bundle);
    } else if (viewId == R.id.chose_receiver_type_bt) {
      //跳转到紧急程度选择
      Intent intent = new Intent(this, MsgNotifyTypeChoseActivity.class);
      // Passes the current level to the chooser; the choice returns as GET_MSG_NOTIFY_TYPE.
      intent.putExtra(MSG_NOTIFY_IMPORTANT_LEVEL, msgNotifyImportantLevel);
      startActivityForResult(intent, GET_MSG_NOTIFY_TYPE);
    } else if (viewId == R.id.msg_notify_signature_bt) {   //签名
      KeyboardUtility.closeKeyboard(this);
      lkMenuWindow = new SelectLkPopupWindow(this, new View.OnClickListener() {
        public void onClick(View v) {
          // The tapped option gets a check icon, and the other two lose theirs through the popup's
          // static buttons.
          Drawable drawable = getResources().getDrawable(R.drawable.lk_check_icon);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          ((Button) v).setCompoundDrawables(null, null, drawable, null);
          int btnId = v.getId();
          if (btnId == R.id.btn_name1) {
            uName = userName;
            SelectLkPopupWindow.name2.setCompoundDrawables(null, null, null, null);
            SelectLkPopupWindow.name3.setCompoundDrawables(null, null, null, null);
            positionImg = 0;
          } else if (btnId == R.id.btn_name2) {
            // Needs a non-empty userName. Example: for the name ABC, the three options give ABC,
            // A老师 and ABC老师.
            uName = userName.substring(0, 1) + "老师";
            SelectLkPopupWindow.name1.setCompoundDrawables(null, null, null, null);
            SelectLkPopupWindow.name3.setCompoundDrawables(null, null, null, null);
            positionImg = 1;
          } else if (btnId == R.id.btn_name3) {
            uName = userName + "老师";
            SelectLkPopupWindow.name1.setCompoundDrawables(null, null, null, null);
            SelectLkPopupWindow.name2.setCompoundDrawables(null, null, null, null);
            positionImg = 2;
          }
          lkMenuWindow.dismiss();
          msg_notify_signature_tv.setText(uName);
        }
      }, positionImg);
      lkMenuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    } else if (viewId == R.id.msg_notify_audio_record_bt) {

    } else if (viewId == R.id.zjm_createMsg_imageView) {
      // itemsOnClick handles the camera and album buttons of this popup.
      menuWindow = new SelectPicPopupWindow(TeacherCreateMsgNotifyActivityZJM.this, itemsOnClick);
      //显示窗口
      menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

    }
  }


  /**
   * 校验接收人、内容和类型后发送通知
   */
  private void onClickSendMsgNotifyBt() {
    //如果发送人员为空，则提示不能为空
    if (StringUtil.isEmpty(receiverNames)) {
      //无收件人，请选择！
      UIUtil.showToast(this, "接收人不能为空");
      return;
    }

    content = sendContent.getText().toString();
    // Text may be empty only when at least one image or clip is attached.
    if (StringUtil.isEmpty(content) && audioList.size() == 0 && imageList.size() == 0) {
      //通知内容不能为空
      UIUtil.showToast(this, "通知内容不能为空");
      return;
    }

    if (StringUtil.calculateLength(content) > MAX_COUNT) {
      //最多可以输入-250-个字
      UIUtil.showToast(this, "最多可以输入250个字！");
      return;
    }

    // The label is empty when msgNotifyImportantLevel is neither 1 nor 2, for example -1 after a
    // chooser result without the extra.
    if (StringUtil.isEmpty(msgNotifyTypeTv.getText().toString())) {
      //通知类型不能为空
      UIUtil.showToast(this, "通知类型不能为空");
      return;
    }

    KeyboardUtility.closeKeyboard(this);
    // When isContainSensitive returns true for the text, nothing is sent.
    if (((BaseApplication) getApplication()).isContainSensitive(backBt, content)) {
      return;
    }

    //发送通知
    sendMsgNotify();
  }


  /**
   * 发送老师通知，初次考虑图片发送
   */
  final void sendMsgNotify() {
    // Each call does one step: upload the next image, else the next clip, else post the notice.
    // Example with two images and one clip: calls upload image 0, then image 1, then clip 0, then
    // post the notice, and each later call is started by the previous success.
    if (imageList.size() > 0 && picIndex < imageList.size()) {
      sendPic(imageList.get(picIndex).getFilePath());
      return;
    }
    if (audioList.size() > 0 && audioIndex < audioList.size()) {
      sendAudio(audioList.get(audioIndex).getFilePath());
      return;
    }
    DialogUtil.showProgressDialog(this, "正在发送...");

    //是否发送给自己的设置
    int sendWithMeFlag = sendWithMe.isChecked() ? 1 : 0;

    // Current time in ms, as a string, sent with the notice.
    String timeStamp = Calendar.getInstance().getTimeInMillis() + "";
    // The reply comes to this activity's onGetResult.
    MsgNotifyRequestApi.getInstance().SendMsgNotifyZjm(this, groupsList, receiversList, content, uName, timeStamp, msgNotifyImportantLevel, sendWithMeFlag, imageList, audioList, this);
  }

  /**
   * 发送图片
   *
   * @param path
   */
  private void sendPic(String path) {
    // The dialog counts from 1; for example, picIndex 0 shows 第1张.
    DialogUtil.showProgressDialog(this, "正在上传第" + (picIndex + 1) + "张图片，请稍候...");
    File file;
    // With originals chosen, the file is uploaded as picked. Otherwise a compressed copy is
    // written and kept for deletion, and the decoded bitmap is recycled once it is saved.
    if (originalImage) {
      file = new File(path);
    } else {
      Bitmap originalBitmap = BitmapUtils.getimage1(path);
      file = BitmapUtils.saveMyBitmap(originalBitmap);
      tmpImageFile.add(file);
      originalBitmap.recycle();
    }

    myIApiCallBack = new IApiCallBack() {
      @Override
      public void onGetResult(final String api, String id, JSONObject response, int postState) {
        DialogUtil.closeProgressDialog();
        // Results with a null api are ignored.
        if (null != api) {
          if (postState == 0) {
            try {
              int state = response.getInt("state");
              switch (state) {
                case 1:
                  // 操作成功
                  imageList.get(picIndex).setOriginal(response.getString("original"));
                  imageList.get(picIndex).setThumb(response.getString("thumb"));
                  picIndex++;
                  mHandler.sendEmptyMessage(SEND_MSG_NOTIFY);
                  break;
                // State 4 closes the dialog and ends the chain with no message.
                case 4:
                  break;
                default:
                  // 其他非预知异常
                  mHandler.obtainMessage(SHOW_TOAST, response.getString("msg")).sendToTarget();
                  break;
              }

            } catch (JSONException e) {
              // 数据解析异常
              e.printStackTrace();
              mHandler
                      .obtainMessage(
                              SHOW_TOAST,
                              getResources().getString(
                                      R.string.toast_parsing_data_exception)).sendToTarget();
            }
          } else {
            // 请求错误
            mHandler.obtainMessage(SHOW_TOAST, "上传第" + (picIndex + 1)
                    + "张图片失败！").sendToTarget();
          }
        }
      }
    };

    ImageSendRequestApi.getInstance().imageSendMobile(this, MSG_NOTIFY_IMAGE_FILE_NAME, role.getAreaAbb(), role.getUserId() + "", role.getUserType() + "", file, myIApiCallBack);

  }

  /**
   * 发送语音
   *
   * @param path
   */
  private void sendAudio(String path) {
    DialogUtil.showProgressDialog(this, "正在上传语音");
    myIApiCallBack = new IApiCallBack() {
      @Override
      public void onGetResult(final String api, String id, JSONObject response, int postState) {
        DialogUtil.closeProgressDialog();
        if (postState == 0) {
          try {
            int state = response.getInt("state");
            switch (state) {
              case 1:
                // 操作成功
                String audioUrl = response.getString("audio");
                int duration = response.getInt("duration");
                // Uses the server's duration when it is positive; otherwise it uses the locally
                // measured mRecordDuration in ms.
                if (duration > 0) {
                  audioList.get(audioIndex).setDuration(duration);
                } else {
                  audioList.get(audioIndex).setDuration(mRecordDuration);
                }
                audioList.get(audioIndex).setUrl(audioUrl);
                ToastUtil.showToast(getApplicationContext(), "语音上传成功");
                // Moves past this clip only on success; a failure leaves audioIndex so the next
                // send retries it.
                audioIndex++;
                mHandler.sendEmptyMessage(SEND_MSG_NOTIFY);
                break;
              case 4:
                break;
              default:
                // 其他非预知异常
                ToastUtil.showToast(mContext, response.getString("msg"));
                break;
            }

          } catch (JSONException e) {
            // 数据解析异常
            e.printStackTrace();
            ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
          }
        } else {
          // 请求错误
          ToastUtil.showToast(getApplicationContext(), "语音上传失败");
        }
      }
    };
    // The upload URL is SENDVOICE_URL followed by audio/, areaAbb, userId and userType, separated
    // by slashes.
    VoiceSendRequestApi.getInstance().audioSendMobile(this, URLHelper.SENDVOICE_URL + "audio/" + role.getAreaAbb() + "/" + role.getUserId() + "/" + role.getUserType(), new File(path), myIApiCallBack);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK results are handled; a cancelled picker or chooser leaves the state as it
    // was.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case PASSWORD:
          if (data != null) {
            String password = data.getStringExtra("content");
            // A value of 200 closes this screen; 100 keeps it open.
            if (password.equals("100")) {

            } else if (password.equals("200")) {
              finish();
            }
          }
          break;
        case GET_MSG_NOTIFY_TYPE:
          if (data != null) {
            // Becomes -1 when the extra is missing, which leaves the type label empty.
            msgNotifyImportantLevel = data.getIntExtra(MSG_NOTIFY_IMPORTANT_LEVEL, -1);
            updateMsgNotifyTypeTv();
          }
          break;
        case BROWSE_PICTRUES_TYPE:
          // The browsed list replaces the current one, and uploading starts again from the first
          // image.
          String[] imageUrls = data.getStringArrayExtra("image_urls");
          if (imageUrls != null) {
            imageList.clear();
            picIndex = 0;
            for (int i = 0; i < imageUrls.length; i++) {
              Image image = new Image();
              image.setFilePath(imageUrls[i]);
              imageList.add(image);
            }
            imageAdapter.notifyDataSetChanged();
          }
          break;

        case CAMERA_TYPE:
          Image cImage = new Image();
          // photoFilePath holds the camera output path set in itemsOnClick.
          cImage.setFilePath(photoFilePath);
          // The camera image is added at the end. picIndex stays as it is, so images already
          // uploaded are not sent again.
          imageList.add(cImage);
          imageAdapter.notifyDataSetChanged();
          break;

        case PICTRUES_CHOSE_TYPE:
          // Picked paths come from Util.getCheckList(), not from the intent. They replace the
          // list, and uploading starts again at index 0.
          imageList.clear();
          picIndex = 0;
          for (int i = 0; i < Util.getCheckList().size(); i++) {
            Image image = new Image();
            image.setFilePath(Util.getCheckList().get(i));
            imageList.add(image);
          }

          imageAdapter.notifyDataSetChanged();
          // Applies to every image in the next send, including ones added later by the camera.
          originalImage = data
                  .getBooleanExtra("OriginalImage", false);
          break;

      }
    }
  }

  private void updateMsgNotifyTypeTv() {
    // Maps the level to the label text; the empty label for other values is what the send check
    // rejects.
    switch (msgNotifyImportantLevel) {
      case 1:
        msgNotifyTypeTv.setText(R.string.notice_type_normal);
        break;
      case 2:
        msgNotifyTypeTv.setText(R.string.notice_type_important);
        break;
      default:
        msgNotifyTypeTv.setText("");
        break;
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    setLeftCount();
  }

  /**
   * 字数的控制，设置显示。
   */
  private void setLeftCount() {
    // Remaining is 250 minus the measured length. When it is negative, the number before the slash
    // turns red; for example, 260 gives -10/250 with -10 in red.
    int leftCount = (int) (MAX_COUNT - getInputCount());
    String newContentText = String.valueOf(leftCount) + "/" + MAX_COUNT;
    if (leftCount < 0) {
      int indexOf = newContentText.indexOf("/");
      SpannableStringBuilder stylered = new SpannableStringBuilder(
              newContentText);
      stylered.setSpan(
              new ForegroundColorSpan(Color.RED), 0,
              indexOf, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      sendContentSize.setText(stylered);
    } else {
      sendContentSize.setText(newContentText);
    }
  }

  private long getInputCount() {
    return StringUtil.calculateLength(sendContent.getText().toString());
  }

  /**
   * 字数限制在250个汉字左右，英文字符按半个计算
   *
   * @param c
   * @return
   */
  private long calculateMaxLengthIndex(CharSequence c) {
    // Counts characters with codes 1 to 126 as one half and all others as one. Returns the index
    // where the running total first goes above 250, or 0 if it never does. Example: 501 ASCII
    // characters reach 250.5 at index 500, so 500 is returned; 251 wide characters return 250.
    double len = 0;
    for (int i = 0; i < c.length(); i++) {
      int code = c.charAt(i);
      if (code > 0 && code < 127) {
        len += 0.5;
      } else {
        len++;
      }
      if (len > MAX_COUNT) {
        return Math.round(i);
      }
    }
    return 0;
  }

  @Override
  public void onGetResult(String action, String cmd, JSONObject response, int postState) {
    // Handles the notice reply; the dialog opened in sendMsgNotify is closed first.
    DialogUtil.closeProgressDialog();
    if (postState == 0) {
      try {
        int state = response.getInt("state");
        switch (state) {
          case 1:
            // 操作成功
            if ("100104".equals(cmd)) {
              response.getLong("dt");
              //通知已发送
              ToastUtil.myToastShow(mContext, R.string.msg_notify_create_sucess);
              // Returns RESULT_OK to the caller, together with the intent this screen was started
              // with.
              setResult(RESULT_OK, getIntent());
              finish();
            } else if ("10042".equals(cmd)) {
            }
            break;
          case 4:
            break;
          default:
            // 其他非预知异常
            ToastUtil.showToast(mContext, response.getString("msg"));
            break;
        }
      } catch (JSONException e) {
        // 数据解析异常
        e.printStackTrace();
        ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);

      }
    } else {
      // 请求错误
      ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
    }
  }

  /**
   * 拍照和从相册选择
   */
  SelectPicPopupWindow menuWindow; // 拍照/选图弹出框
  String photoFilePath;
  private View.OnClickListener itemsOnClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      menuWindow.dismiss();

      menuWindow.dismiss();

      int id = v.getId();
      // The cap is checked before either button acts, so with three images both buttons only show
      // the toast.
      if (imageList.size() >= SEND_PICTURES_COUNT_MAX) {
        ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
      } else if (id == R.id.btn_take_photo) {
        Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes to a timestamped .jpg in the image cache. The path is kept in
        // photoFilePath for the CAMERA_TYPE result.
        photoFilePath = FileManager.getImageCachePath(mContext) + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
        takePhoto.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(photoFilePath)));
        startActivityForResult(takePhoto, CAMERA_TYPE);
      } else if (id == R.id.btn_pick_photo) {
        Bundle bundle = new Bundle();
        // Passes the non-empty paths already attached so the picker can start with them selected;
        // the picker's result then replaces the list.
        if (imageList != null && imageList.size() > 0) {
          ArrayList<String> currentImages = new ArrayList<String>();
          for (Image image : imageList) {
            if (image != null && image.getFilePath() != null && image.getFilePath().length() != 0) {
              currentImages.add(image.getFilePath());
            }
          }
          bundle.putStringArrayList("albumSelectedPicture", currentImages);
        }
        bundle.putInt("pictureMaxCount", SEND_PICTURES_COUNT_MAX);
        IntentProjectUtil.startActivityByActionNameForResult(TeacherCreateMsgNotifyActivityZJM.this, IntentStaticString.PickPictureActivityMsgNotifyStr,
                PICTRUES_CHOSE_TYPE, bundle);
      }
    }

  };

  /**
   * 语音图片相关
   */

  private AnimationDrawable mRecAudioImgAnim;
  private AnimationDrawable mAudioBtnSmallLeft;
  private AnimationDrawable mAudioBtnAnimRight;
  private Toast mRecAudioShortToast;
  private View mRecAudioDialog;
  private TextView mRecAudioDialogTxt;
  private ImageView mRecAudioDialogImg;
  TextView msg_notify_audio_record_TextView;
  private File mRecordFile;
  AudioUtility mAudioUtility;
  /**
   * Length of the last recording in ms, set in onRecordStop as seconds times 1000, and used by
   * sendAudio when the server gives no duration.
   */
  int mRecordDuration = 0;

  @Override
  public void onRecordPrepare() {
    mRecAudioDialog.setVisibility(View.VISIBLE);
    mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
    mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
  }

  @Override
  public void onRecordStart() {
    mRecAudioDialog.setVisibility(View.VISIBLE);
    mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
    mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
    mRecAudioImgAnim.start();
  }

  @Override
  public void onRecordStop(String audioName, int duration) {
    LogUtil.showLog("录音时长========", "" + duration);
    mRecAudioImgAnim.stop();
    mRecAudioDialog.setVisibility(View.INVISIBLE);
    msg_notify_audio_record_TextView.setText("按住说话");
    // The recorder supplies only the file name, which is looked up in the audio cache folder.
    // Example: a duration of 5 is stored as 5000 ms.
    mRecordFile = new File(FileManager.getAudioCachePath(this) + File.separator + audioName);
    if (mRecordFile.exists()) {
      Audio audio = new Audio();
      mRecordDuration = duration * 1000;
      audio.setDuration(mRecordDuration);
      audio.setFilePath(mRecordFile.getAbsolutePath());
      audioList.add(audio);
      audioAdapter.notifyDataSetChanged();
    } else {
      UIUtil.showToast(this.getApplication(), "录音失败，请重试");
      mRecordFile = null;
    }

  }

  @Override
  public void onRecordError() {
    mRecAudioImgAnim.stop();
    mRecAudioDialog.setVisibility(View.INVISIBLE);
    // The toast view is built again on every error, with the message passed in.
    intiRecToast(R.string.record_audio_dialog_error);
    mRecAudioShortToast.show();

  }

  /**
   * Builds a centered short toast from the recording dialog layout, with the too-short image and
   * the given text; callers show it right afterwards.
   */
  private void intiRecToast(int id) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(R.layout.chat_record_audio_dialog, null);
    ImageView img = (ImageView) view.findViewById(R.id.record_audio_dialog_img);
    TextView txt = (TextView) view.findViewById(R.id.record_audio_dialog_txt);
    img.setImageResource(R.drawable.record_audio_too_short);
    txt.setText(id);
    mRecAudioShortToast = new Toast(getApplicationContext());
    mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
    mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
    mRecAudioShortToast.setView(view);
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
    // Redraws the clip grid when playback starts or ends.
    audioAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPlayCompletion() {
    mAudioBtnSmallLeft.stop();
    mAudioBtnAnimRight.stop();
    audioAdapter.notifyDataSetChanged();
  }


  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Releasing the back key cancels the same requests as the back button; super then handles the
    // key as usual.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      MsgNotifyRequestApi.getInstance().CancelRequest(this);
      ImageSendRequestApi.getInstance().CancelRequest(mContext);
      VoiceSendRequestApi.getInstance().CancelRequest(mContext);
      DialogUtil.closeProgressDialog();
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * Deletes the compressed copies that sendPic recorded.
   */
  private void deleteTempFile() {
    for (File file : tmpImageFile)
      file.delete();
  }
}
