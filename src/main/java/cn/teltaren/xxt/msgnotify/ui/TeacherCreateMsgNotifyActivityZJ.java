/*
 * Lets a teacher compose a notice and send it to chosen groups and contacts, with attached
 * pictures, at most one voice clip, a chosen signature and an importance level. onResume rebuilds
 * the group and receiver request lists from the selection in ShareData each time the screen comes
 * back. Sending is a chain: sendMsgNotify uploads the next pending picture, then the next pending
 * voice clip, and each successful upload callback advances picIndex or audioIndex and posts
 * SEND_MSG_NOTIFY to mHandler, which calls sendMsgNotify again until nothing is pending and the
 * notice is submitted. onGetResult handles that final submit reply and closes the screen on
 * success. Voice recording runs from touches on the record button through AudioUtility, whose
 * callbacks drive a hint overlay added to the window in initAnim and removed in onDestroy.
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
import android.provider.MediaStore;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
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
import java.util.Iterator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师发送通知界面
 */
public class TeacherCreateMsgNotifyActivityZJ extends XXTBaseActivity implements TextWatcher, OnClickListener,
        IApiCallBack, AudioStatusListener {

    private static String TAG = "TeacherCreateMsgNotifyActivity";

    private BaseApplication application;

    /**
     * Set by checkPasswordState: the time stored in the application and the current time, both in
     * milliseconds. Their difference gives the lockout wait.
     */
    private long datatime = 0;
    private long nowdatatiem = 0;

    private View receiverAddBt;
    private View msgNotifyTypeBt;
    private ImageView backBt;
    private Button sendMsgNotifyBt;
    private ForceScrollEditText sendContent;

    private TextView receiverCountTv;
    private TextView msgNotifyReceiverTv;
    private TextView msgNotifyTypeTv;
    private TextView msgNotifyTimeTv;
    private TextView sendContentSize;

    private ScrollView mScrollView;
    private NoScrollGridView imageGridview;
    private NoScrollGridView audioGridview;

    private TextView msgTypeHintTextView;
    private LinearLayout notice_reminder_text_layout;

    private View signatureBt;
    private View btnChatRecord;

    private View mRecAudioDialog;
    private ImageView mRecAudioDialogImg;
    private TextView mRecAudioDialogTxt;
    private Toast mRecAudioShortToast;
    private AnimationDrawable mRecAudioImgAnim;

    private AnimationDrawable mAudioBtnSmallLeft;
    private AnimationDrawable mAudioBtnAnimRight;
    private Calendar calendar = null;
    private List<ContactsGroups> checkGroups;
    /**
     * Whole groups the notice goes to. onResume rebuilds it, and its duplicate scan keeps each
     * group id in it at most once.
     */
    private List<RequestGroupBeanForNotify> groupsList = new ArrayList<RequestGroupBeanForNotify>();
    /**
     * Contacts checked one by one, rebuilt in onResume. It is sent with groupsList in
     * SendMsgNotifyZj.
     */
    private List<RequestReceiverBean> receiversList = new ArrayList<RequestReceiverBean>();
    /**
     * Count shown in receiverCountTv. Each whole group adds its getCount() and each single contact
     * adds one. For example, checked groups of 30 and 25 plus two single contacts give 57.
     */
    private int receivercount;
    private List<ContactsInformation> listContacts;
    private ImageAdapterMsgNotify imageAdapter;
    private AudioAdapter audioAdapter;
    private Intent mIntent;
    private ContactsInformation userDetails;
    private SelectTimePopupWindow selectTimePopupWindow;

    /**
     * Request codes for startActivityForResult. The byte values widen to int, and they must stay
     * distinct because onActivityResult switches on them.
     */
    private static final byte PASSWORD = 101;
    /**
     * what codes for mHandler. SEND_MSG_NOTIFY continues the upload chain, and SHOW_TOAST and
     * SHOW_DIALOG carry their text in msg.obj.
     */
    private static final int SEND_MSG_NOTIFY = 1;
    private static final int SHOW_TOAST = 2;
    private static final int SHOW_DIALOG = 3;
    private static final byte GET_MSG_NOTIFY_TYPE = 102;
    private static final String MSG_NOTIFY_IMAGE_FILE_NAME = "msgNotify";
    public static final byte BROWSE_PICTRUES_TYPE = 103;
    public static final byte CAMERA_TYPE = 104;
    public final static byte PICTRUES_CHOSE_TYPE = 105;
    private static final int MSG_RESIZE = 1;
    /**
     * Limit in the units of StringUtil.calculateLength. It is checked on send and shown as
     * remaining/250 by setLeftCount.
     */
    private static final int MAX_COUNT = 250;
    /**
     * 发送通知的图片最大数量：4张
     */
    private static final int SEND_PICTURES_COUNT_MAX = 4;
    /**
     * Only 1 and 2 have labels in updateMsgNotifyTypeTv. Any other value, such as the -1 read from
     * a type result that lacks the extra, blanks the type text, and onClickSendMsgNotifyBt then
     * refuses to send.
     */
    private int msgNotifyImportantLevel = 1;
    /**
     * 当前选中群组的类型
     */
    private int groupType = -1;

    /**
     * Attachments in upload order. The adapters are built on these same list objects, so
     * notifyDataSetChanged shows changes made here. Each entry gets its remote original/thumb or
     * url once its upload succeeds.
     */
    List<Image> imageList = new ArrayList<Image>();
    List<Audio> audioList = new ArrayList<Audio>();
    public static final String MSG_NOTIFY_IMPORTANT_LEVEL = "msg_notify_important_level";
    /**
     * Stays null if getInstance throws in initPara.
     */
    private ContactsDBHelper mContactsDBHelper;

    Context mContext;
    AudioUtility mAudioUtility;
    SelectPicPopupWindow menuWindow;
    SelectLkPopupWindow lkMenuWindow;
    public IApiCallBack myIApiCallBack;
    /**
     * 用于存储临时生成的图片文件
     */
    private ArrayList<File> tmpImageFile = new ArrayList<File>();
    private ResizeFrameLayout msg_notify_send_frame_layout;


    /**
     * Order matters. initPara sets userName before initView uses it for the signature label, and
     * initView finds the views that initlistener and initAnim attach listeners to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resizes the window when the soft keyboard opens, so the layout shrinks instead of being
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.msg_notify_send_layout_zj);
        initPara();
        initView();
        initlistener();
        init();
        initAnim();
    }

    /**
     * Sets up the role-based names, the contacts database helper and the preselected groups. If
     * checkPasswordState calls finish() here, onCreate still runs the rest of its setup.
     */
    private void initPara() {
        mContext = this;
        application = (BaseApplication) getApplicationContext();
        checkPasswordState();
        // uName is the signature sent with the notice. It starts as the full user name, and the
        // signature popup replaces it.
        userName = role.getUsername();
        uName = userName;
        // One specific package name starts at the important level 2 instead of 1.
        if ("com.kuaike.app".equals(pkName)) {
            msgNotifyImportantLevel = 2;
        }
        // On SQLException a toast is shown and the helper stays null, and it is still passed to
        // Util.initCheckGroups below.
        try {
            mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
        } catch (SQLException e) {
            ToastUtil.showToast(mContext, R.string.msg_notify_get_contact_db_error);
            e.printStackTrace();
        }
        mIntent = getIntent();
        Bundle bunlde = mIntent.getExtras();
        // With no extras, userDetails stays null when handed to initCheckGroups.
        if (bunlde != null) {
            userDetails = (ContactsInformation) bunlde.getSerializable("personContacts");
        }
        checkGroups = Util.initCheckGroups(userDetails, mContactsDBHelper);
        // Only a first guess from the first preselected group. onResume recomputes groupType
        // before the user can send.
        if (checkGroups.size() != 0) {
            groupType = checkGroups.get(0).getType();
        }
        // Util.getCheckList is read as picked image paths when PICTRUES_CHOSE_TYPE returns, so
        // clearing it here means a later picker result does not start from old entries.
        Util.getCheckList().clear();
    }

    private void init() {

    }

    /**
     * Acts only when the application's password flag is set and the role's user type is 1. If the
     * stored time is nonzero and less than 5 minutes old, it shows the seconds left and closes the
     * screen. Otherwise it opens the password screen. For example, a time stored 120000 ms ago
     * gives 300 - 120 = 180 seconds.
     */
    private void checkPasswordState() {
        nowdatatiem = System.currentTimeMillis();
        datatime = application.getDataTime();
        if (application.getPasswordState() && role.getUserType() == 1) {
            // 5 * 60 * 1000 is 300000 ms. A stored time of 0 means no lockout time is recorded, so
            // the password screen opens instead.
            if (nowdatatiem - datatime < 5 * 60 * 1000 && datatime != 0) {// 5分钟内
                ToastUtil.showToast(this,
                        "由于你之前连续输错3次，请等" + (5 * 60 - (nowdatatiem - datatime) / 1000) + "秒后在试！");
                finish();
            } else {
                gotoPasswordActivity();
            }
        }
    }

    private void gotoPasswordActivity() {
        // The Handler is created on the main thread. The password screen is launched 200 ms later
        // with PASSWORD as the request code, and onActivityResult reads its answer.
        Handler handler = new Handler();
    /*
     * 延迟跳转
     */
        handler.postDelayed(new Runnable() {
            public void run() {
                IntentProjectUtil.startActivityByActionNameForResult(TeacherCreateMsgNotifyActivityZJ.this,
                        IntentStaticString.EnterPasswordActivityStr, PASSWORD);// 进入密码界面
            }
        }, 200);
    }

    /**
     * Runs on first show and again after returning from the receiver chooser. The receiver state
     * is rebuilt from scratch each time, so a new selection replaces the old one and is not
     * appended to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        receiversList.clear();
        groupsList.clear();
        receivercount = 0;
        groupType = -1;
        // Replaces the groups initPara built with the selection currently held by ShareData.
        checkGroups = ShareData.getInstance().getCheckedContactsGroups();
        StringBuffer sbf = new StringBuffer();

    /*
     * 统计整组选中的群组
	 */
        if (checkGroups != null && checkGroups.size() > 0) {
            for (ContactsGroups contactsGroups : checkGroups) {
                // For one specific package name, reaching a group of type 1 or 2 ends the whole
                // scan. That group and every group after it add nothing here, and groupType keeps
                // that type.
                groupType = contactsGroups.getType();
                if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                    if (groupType == 2 || groupType == 1) {
                        break;
                    }
                }
                if (contactsGroups.isCheckGroup()) {
                    RequestGroupBeanForNotify groupBean = new RequestGroupBeanForNotify();
                    groupBean.setGroupId(contactsGroups.getId());
                    groupBean.setGroupType(contactsGroups.getType());
                    // Linear search by group id. If j reaches the end, the id is not yet listed,
                    // so each id is added, named and counted only once.
                    int j;
                    for (j = 0; j < groupsList.size(); j++) {
                        if (groupsList.get(j).getGroupId().equals(contactsGroups.getId())) {
                            break;
                        }
                    }
                    if (j >= groupsList.size()) {
                        groupsList.add(groupBean);
                        sbf.append(contactsGroups.getName() + ";");
                        receivercount += contactsGroups.getCount();
                    }
                }
            }
        }

    /*
     * 统计单独选中的联系人
	 */
        if (checkGroups != null && checkGroups.size() > 0 && groupType != 20) {
            for (ContactsGroups contactsGroups : checkGroups) {
                // Outside that one package, contacts of wholly checked groups are not added again
                // one by one. Inside it, they are added as well.
                if (!"cn.teltaren.xxt.guangdong".equals(pkName)) {
                    if (contactsGroups.isCheckGroup()) {
                        continue;
                    }
                }
                for (ContactsInformation person : contactsGroups.getContactsGroupsList()) {
                    if (person.isCheck()) {
                        RequestReceiverBean request = new RequestReceiverBean();
                        // getId() is narrowed to int for the request bean. The avatar thumb goes
                        // along as the receiver url.
                        request.setUserId((int) person.getId());
                        request.setUserType(person.getType());
                        request.setReceiverurl(person.getAvatarThumb());
                        receiversList.add(request);
                        sbf.append(person.getName() + ";");
                        receivercount++;
                    }
                }
            }
        }
        // An empty joined string means nothing was selected, and the zero-count text is shown.
        if (!StringUtil.isEmpty(sbf.toString())) {
            // If ShareData reports every contact checked, the label says 全部 instead of the joined
            // names.
            if (ShareData.getInstance().isAllContactsChecked()) {
                // 全部选中
                msgNotifyReceiverTv.setText("全部");
            } else {
                // 部分选中
                msgNotifyReceiverTv.setText(sbf.toString());
            }
            // For type 20 the label counts the entries of checkGroups, not receivercount.
            if (groupType == 20) {
                receiverCountTv.setText("共" + checkGroups.size() + "个班");
            } else {
                receiverCountTv.setText("共" + receivercount + "人");
            }
        } else {
            msgNotifyReceiverTv.setText("");
            receiverCountTv.setText(R.string.receiver_0_count);
        }

        // receiverNames holds the joined receiver names. The send check only tests whether it is
        // empty.
        receiverNames = sbf.toString();

        // Also shows the type label for the first time, since initPara only sets the level number.
        updateMsgNotifyTypeTv();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // State in ShareData.getInstance() outlives this activity, so it is cleaned up here when
        // the screen goes away.
        ShareData.getInstance().cleanGroup();
        if (audioAdapter != null) {
            // Stops any clip being played back from the audio grid before the screen is torn down.
            audioAdapter.stopPlayAudio();
        }
        //删除临时生成的用于上传的压缩图片
        deleteTempFile();
        // 清空选择联系人
        Util.getCheckList().clear();
        // 立即移除录音提示浮层
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeViewImmediate(mRecAudioDialog);
    }

    private void initlistener() {
        // Registers this activity as the TextWatcher, so each edit reaches afterTextChanged and
        // refreshes the counter.
        sendContent.addTextChangedListener(this);
        backBt.setOnClickListener(this);
        sendMsgNotifyBt.setOnClickListener(this);
        receiverAddBt.setOnClickListener(this);
        msgNotifyTypeBt.setOnClickListener(this);
        signatureBt.setOnClickListener(this);
        btnChatRecord.setOnClickListener(this);

        // Only a tap on the last grid cell opens the picture source menu. Taps on other cells do
        // nothing here.
        imageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position + 1 == parent.getCount()) {
                    KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivityZJ.this);
                    // Checks the cap again before the menu opens. itemsOnClick repeats the check
                    // once a source is tapped.
                    if (imageList.size() >= SEND_PICTURES_COUNT_MAX) {
                        ToastUtil.showToast(getApplicationContext(), "最多只能选择" + SEND_PICTURES_COUNT_MAX + "张图片,长按可以删除添加的图片");
                    } else {
                        // 实例化SelectPicPopupWindow
                        menuWindow = new SelectPicPopupWindow(TeacherCreateMsgNotifyActivityZJ.this, itemsOnClick);
                        // 显示窗口
                        menuWindow.showAtLocation(view, Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        // initPara has already set mIntent and mContext. They are set again here to the same
        // values.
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
        // The label shows the first character of userName plus 老师, so userName must have at least
        // one character.
        msg_notify_signature_tv.setText((userName.substring(0, 1)) + "老师");

        mScrollView = (ScrollView) this.findViewById(R.id.send_notice_scroll_view);

        imageGridview = (NoScrollGridView) this.findViewById(R.id.image_gridview);
        // The adapter gets imageList itself and the cap of 4, and displays whatever this activity
        // adds to or clears from it.
        imageAdapter = new ImageAdapterMsgNotify(this, imageList, imageGridview, SEND_PICTURES_COUNT_MAX);
        imageGridview.setAdapter(imageAdapter);

        audioGridview = (NoScrollGridView) this.findViewById(R.id.audio_gridview);
        // Uses the application context and the shared audioList. The true flag is passed as given.
        audioAdapter = new AudioAdapter(getApplication(), audioList, true);
        audioGridview.setAdapter(audioAdapter);
    }

    private void initAnim() {
        // The activity is both context and listener, so AudioUtility's onRecord and onPlay
        // callbacks arrive in the methods below.
        mAudioUtility = new AudioUtility(this, this);
        mRecAudioImgAnim = (AnimationDrawable) getResources().getDrawable(R.anim.chat_record_audio_dialog_anim);
        mAudioBtnSmallLeft = (AnimationDrawable) getResources().getDrawable(R.anim.chat_audio_playing_left_anim);
        mAudioBtnAnimRight = (AnimationDrawable) getResources().getDrawable(R.anim.chat_audio_playing_right_anim);
        // Inflated with no parent and added straight to the WindowManager below. It starts
        // invisible, and onRecordPrepare and onRecordStart show it.
        mRecAudioDialog = LayoutInflater.from(this).inflate(R.layout.chat_record_audio_dialog, null);
        mRecAudioDialogImg = (ImageView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_img);
        mRecAudioDialogTxt = (TextView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_txt);
        mRecAudioDialog.setVisibility(View.INVISIBLE);
    	/*
		 * 录音提示浮层：不获取焦点，也不拦截触摸事件
		 */
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mRecAudioDialog, layoutParams);
        // ACTION_MASK strips the pointer index, so the switch sees plain down, up and cancel.
        // isAudioBtnTouch stops a second DOWN from starting a new recording while one is under
        // way.
        btnChatRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a clip exists, every touch only shows a toast, so at most one clip is
                // recorded. A clip is removed by long-pressing it in the audio grid.
                if (audioList.size() >= 1) {
                    ToastUtil.showToast(getApplicationContext(), "只能发送一段语音,长按可以删除语音！");
                } else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivityZJ.this);
                            if (!isAudioBtnTouch) {
                                mAudioUtility.recordAudioBegin();
                                isAudioBtnTouch = true;
                            }
                            break;
                        }
                        // Cancel ends the recording just like lifting the finger, so a gesture the
                        // system takes away still calls recordAudioEnd.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            mAudioUtility.recordAudioEnd();
                            isAudioBtnTouch = false;
                            break;
                        }
                        default:
                            break;
                    }
                }
                // The touch is not consumed, so the view's own handling still runs and onClick is
                // reached, where this view's id matches no branch.
                return false;
            }
        });

    }

    /**
     * True between the DOWN that started a recording and the UP or CANCEL that ended it.
     */
    boolean isAudioBtnTouch = false;
    /**
     * Set in onResume from the joined receiver names. onClickSendMsgNotifyBt only tests whether it
     * is empty.
     */
    private String receiverNames;
    /**
     * Captured when the send button passes its checks, so every step of the upload chain submits
     * the same text.
     */
    private String content;
    /**
     * Index 0 to 2 of the chosen signature style. It is passed to the popup so the current choice
     * can be marked.
     */
    int positionImg = 0;
    String userName = null;
    String uName = null;

    TextView msg_notify_signature_tv;

    @Override
    public void onClick(View v) {
        // Ignores a second tap that comes too soon, so the send or chooser actions cannot start
        // twice.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        int viewId = v.getId();
        // Cancels pending requests of all three APIs and closes any progress dialog before
        // leaving, so no callback reaches this screen after it closes.
        if (viewId == R.id.send_msg_notify_back_btn) {
            MsgNotifyRequestApi.getInstance().CancelRequest(this);
            ImageSendRequestApi.getInstance().CancelRequest(mContext);
            VoiceSendRequestApi.getInstance().CancelRequest(mContext);
            DialogUtil.closeProgressDialog();
            finish();
        } else if (viewId == R.id.send_msg_notify_bt) {

            onClickSendMsgNotifyBt();
        } else if (viewId == R.id.chose_receiver_bt) {
            Intent intent = new Intent(this, MsgNotifyReceiverChoseActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.chose_receiver_type_bt) {
            // Passes the current level to the type chooser. The answer returns under
            // GET_MSG_NOTIFY_TYPE.
            Intent intentType = new Intent(this, MsgNotifyTypeChoseActivity.class);
            intentType.putExtra(MSG_NOTIFY_IMPORTANT_LEVEL, msgNotifyImportantLevel);
            startActivityForResult(intentType, GET_MSG_NOTIFY_TYPE);
        } else if (viewId == R.id.msg_notify_signature_bt) {
            // The popup offers three signature forms. For a userName of AB they are A老师, AB and
            // AB老师, and the tapped button gets the check icon while the other two are cleared.
            KeyboardUtility.closeKeyboard(this);
            //实例化 SelectLkPopupWindow
            lkMenuWindow = new SelectLkPopupWindow(TeacherCreateMsgNotifyActivityZJ.this, new OnClickListener() {
                public void onClick(View v) {
                    // setBounds is needed because setCompoundDrawables draws nothing without
                    // bounds. They are set to the drawable's minimum size.
                    Drawable drawable = getResources().getDrawable(R.drawable.lk_check_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((Button) v).setCompoundDrawables(null, null, drawable, null);
                    int id = v.getId();
                    if (id == R.id.btn_name1) {
                        uName = (userName.substring(0, 1)) + "老师";
                        SelectLkPopupWindow.name2.setCompoundDrawables(null, null, null, null);
                        SelectLkPopupWindow.name3.setCompoundDrawables(null, null, null, null);
                        positionImg = 0;
                    } else if (id == R.id.btn_name2) {
                        uName = userName;
                        SelectLkPopupWindow.name1.setCompoundDrawables(null, null, null, null);
                        SelectLkPopupWindow.name3.setCompoundDrawables(null, null, null, null);
                        positionImg = 1;
                    } else if (id == R.id.btn_name3) {
                        uName = userName + "老师";
                        SelectLkPopupWindow.name1.setCompoundDrawables(null, null, null, null);
                        SelectLkPopupWindow.name2.setCompoundDrawables(null, null, null, null);
                        positionImg = 2;
                    }
                    // Closes the popup and shows the chosen signature. uName is what sendMsgNotify
                    // sends.
                    lkMenuWindow.dismiss();
                    msg_notify_signature_tv.setText(uName);
                }
            }, positionImg);
            //显示窗口
            lkMenuWindow.showAtLocation(v, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }

    /**
     * 点击发送按钮，开始验证
     */
    private void onClickSendMsgNotifyBt() {
        // Checks run in order: receivers, then text or an attachment, then length, then type, then
        // sensitive words. Empty text with one picture or one clip passes the second check.
        if (StringUtil.isEmpty(receiverNames)) {
            UIUtil.showToast(this, "接收人不能为空");
        } else {
            content = sendContent.getText().toString();
            if (StringUtil.isEmpty(content) && audioList.size() == 0 && imageList.size() == 0) {
                UIUtil.showToast(this, "通知内容不能为空");
            } else if (StringUtil.calculateLength(content) > MAX_COUNT) {
                UIUtil.showToast(this, "最多可以输入250个字！");
            } else if (StringUtil.isEmpty(msgNotifyTypeTv.getText().toString())) {
                UIUtil.showToast(this, "通知类型不能为空");
            } else {
                KeyboardUtility.closeKeyboard(this);
                // 敏感词过滤
                if (((BaseApplication) this.getApplication()).isContainSensitive(backBt, content)) {
                } else {
                    sendMsgNotify();
                }
            }
        }
    }

    /**
     * 发送通知
     */

    final void sendMsgNotify() {
        // Each call handles one step. Pictures upload one at a time, then clips, then the notice
        // is submitted. With two pictures and one clip the calls run sendPic(0), sendPic(1),
        // sendAudio(0) and then SendMsgNotifyZj, each started by the previous callback through
        // mHandler.
        if (imageList.size() > 0 && picIndex < imageList.size()) {
            sendPic(imageList.get(picIndex).getFilePath());// 先逐张上传图片
        } else if (audioList.size() > 0 && audioIndex < audioList.size()) {
            sendAudio(audioList.get(audioIndex).getFilePath());
        } else {
            DialogUtil.showProgressDialog(this, "正在发送...");
            // The push title is the current time in milliseconds, as a decimal string.
            String pushTitle = Calendar.getInstance().getTimeInMillis() + "";

            // By this point every picture carries its original and thumb, and the clip its url,
            // from the upload replies. The reply comes to this activity's onGetResult.
            MsgNotifyRequestApi.getInstance().SendMsgNotifyZj(this, groupsList, receiversList, content, uName, pushTitle,
                    msgNotifyImportantLevel, imageList, audioList, this);
        }

    }

    private void sendPic(String path) {
        // picIndex is 0-based, so the message counts from 1.
        DialogUtil.showProgressDialog(this, "正在上传第" + (picIndex + 1) + "张图片，请稍候...");
        File sendPic;
        // With originalImage set, the picked file is uploaded as it is. Otherwise a reduced copy
        // is written to a new file and uploaded instead.
        if (originalImage) {
            sendPic = new File(path);
        } else {
            Bitmap photoThumb = BitmapUtils.getimage1(path);
            // 生成临时图片文件
            sendPic = BitmapUtils.saveMyBitmap(photoThumb);
            // 添加到临时文件集合，用于在退出界面时删除生成的临时文件
            tmpImageFile.add(sendPic);
            // The bitmap is no longer needed once saveMyBitmap has written it, so its pixel memory
            // is freed right away.
            photoThumb.recycle();
        }

        // A new callback for each picture. It closes the dialog and ignores replies with a null
        // requestHeader. On state 1 it stores the remote URLs, advances picIndex and continues the
        // chain. picIndex only advances on success, so the next tap on send retries the same
        // picture.
        myIApiCallBack = new IApiCallBack() {
            @Override
            public void onGetResult(String requestHeader, final String methodName, final JSONObject json, int status) {
                DialogUtil.closeProgressDialog();
                if (requestHeader != null) {
                    if (status == 0) {
                        try {
                            switch (json.getInt("state")) {
                                case 1:
                                    imageList.get(picIndex).setOriginal(json.getString("original"));
                                    imageList.get(picIndex).setThumb(json.getString("thumb"));
                                    picIndex++;
                                    // Continues through mHandler, which was built on the main
                                    // thread, so the next step runs there once this callback has
                                    // returned.
                                    mHandler.sendEmptyMessage(SEND_MSG_NOTIFY);
                                    break;
                                case 4:
                                    break;
                                default:
                                    // Other states show the server's msg text. The chain stops
                                    // until the user sends again.
                                    mHandler.obtainMessage(SHOW_TOAST, json.getString("msg")).sendToTarget();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(SHOW_TOAST, getResources().getString(R.string.toast_parsing_data_exception)).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(SHOW_TOAST, "上传第" + (picIndex + 1) + "张图片失败！").sendToTarget();
                    }

                }
            }
        };
        // Uploads under the msgNotify file name, together with the role's area, user id and user
        // type.
        ImageSendRequestApi.getInstance().imageSendMobile(this, MSG_NOTIFY_IMAGE_FILE_NAME,
                role.getAreaAbb(), role.getUserId() + "", role.getUserType() + "", sendPic, myIApiCallBack);
    }

    private void sendAudio(String path) {
        // Mirrors sendPic, but shows toasts directly. Only state 1 advances audioIndex and
        // continues the chain.
        DialogUtil.showProgressDialog(this, "正在上传语音");
        myIApiCallBack = new IApiCallBack() {
            @Override
            public void onGetResult(String requestHeader, final String methodName, final JSONObject json, int status) {
                DialogUtil.closeProgressDialog();
                if (status == 0) {
                    try {
                        switch (json.getInt("state")) {
                            case 1:
                                String url = json.getString("audio");
                                int duration = json.getInt("duration");
                                // A server duration of 0 or less falls back to mRecordDuration,
                                // the local length in milliseconds. For example, a 5-second
                                // recording stores 5000.
                                if (duration > 0) {
                                    audioList.get(audioIndex).setDuration(duration);
                                } else {
                                    audioList.get(audioIndex).setDuration(mRecordDuration);
                                }
                                audioList.get(audioIndex).setUrl(url);
                                ToastUtil.showToast(getApplicationContext(), "语音上传成功");

                                audioIndex++;
                                mHandler.sendEmptyMessage(SEND_MSG_NOTIFY);
                                break;
                            case 4:
                                break;
                            default:
                                ToastUtil.showToast(mContext, json.getString("msg"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "语音上传失败");
                }
            }
        };
        // The upload address is SENDVOICE_URL + "audio/" + area + "/" + userId + "/" + userType.
        VoiceSendRequestApi.getInstance().audioSendMobile(
                this,
                URLHelper.SENDVOICE_URL + "audio/" + role.getAreaAbb() + "/" + role.getUserId() + "/"
                        + role.getUserType(), new File(path), myIApiCallBack);
    }

    /**
     * Index of the next picture or clip to upload. Each advances only when its upload succeeds,
     * and picIndex goes back to 0 when a picker result replaces the picture list.
     */
    int picIndex = 0;
    int audioIndex = 0;
    /** 是否发送原图 **/
    private boolean originalImage = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled camera, picker or chooser leaves the state as it
        // was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PASSWORD:
                        if (data != null) {
                            String strReuslt = data.getStringExtra("content");
                            if (strReuslt.equals("100")) {

                            } else if (strReuslt.equals("200")) {
                                finish();
                            }
                        }
                        break;
                    case GET_MSG_NOTIFY_TYPE:
                        if (data != null) {
                            // Falls back to -1 when the extra is missing. updateMsgNotifyTypeTv
                            // then blanks the type, and sending is refused.
                            msgNotifyImportantLevel = data.getIntExtra(MSG_NOTIFY_IMPORTANT_LEVEL, -1);
                            updateMsgNotifyTypeTv();
                        }
                        break;
                    case CAMERA_TYPE:
                        // photoFilePath holds the photo path chosen before the camera was launched
                        // in itemsOnClick.
                        Image image = new Image();
                        image.setFilePath(photoFilePath);
                        // A photo is added to the list, while the picker and browse results below
                        // replace the whole list.
                        imageList.add(image);
                        imageAdapter.notifyDataSetChanged();
                        break;
                    case PICTRUES_CHOSE_TYPE:
                        // Replaces the list with the paths left in Util.getCheckList and resets
                        // picIndex, so uploads restart from the first picture. The picker's
                        // OriginalImage flag sets whether sendPic compresses.
                        imageList.clear();
                        picIndex = 0;
                        for (int i = 0; i < Util.getCheckList().size(); i++) {
                            Image image2 = new Image();
                            image2.setFilePath(Util.getCheckList().get(i));
                            imageList.add(image2);
                        }
                        imageAdapter.notifyDataSetChanged();
                        originalImage = data.getBooleanExtra("OriginalImage", false);
                        break;
                    case BROWSE_PICTRUES_TYPE:
                        // The browse screen returns the remaining paths as image_urls. The list is
                        // rebuilt from them, and picIndex restarts at 0.
                        String[] imageUrl = data.getStringArrayExtra("image_urls");
                        if (imageUrl != null) {
                            imageList.clear();
                            picIndex = 0;
                            for (int i = 0; i < imageUrl.length; i++) {
                                Image image1 = new Image();
                                image1.setFilePath(imageUrl[i]);
                                imageList.add(image1);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }

        }
    }

    /**
     * Level 1 and level 2 each show their label plus the same free-of-charge hint. Any other value
     * hides the hint row and empties the label.
     */
    private void updateMsgNotifyTypeTv() {
        switch (msgNotifyImportantLevel) {
            case 1:
                notice_reminder_text_layout.setVisibility(View.VISIBLE);
                msgNotifyTypeTv.setText(R.string.notice_type_normal);
                msgTypeHintTextView.setText(getResources().getString(R.string.notice_type_normal_hint)
                        + getResources().getString(R.string.notice_for_free_hint));
                break;
            case 2:
                notice_reminder_text_layout.setVisibility(View.VISIBLE);
                msgNotifyTypeTv.setText(R.string.notice_type_important);
                msgTypeHintTextView.setText(getResources().getString(R.string.notice_type_important_hint)
                        + getResources().getString(R.string.notice_for_free_hint));
                break;
            default:
                notice_reminder_text_layout.setVisibility(View.GONE);
                msgNotifyTypeTv.setText("");
                msgTypeHintTextView.setText("");
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the counter follows typing, pasting and deletion.
        setLeftCount();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shows remaining/250 and paints the number red once it goes negative. A length of 260 gives
     * -10/250, with the span covering the three characters before the slash.
     */
    private void setLeftCount() {
        int leftcount = (int) (MAX_COUNT - getInputCount());
        String str = String.valueOf(leftcount) + "/" + MAX_COUNT;
        if (leftcount < 0) {
            int end = str.indexOf("/");
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sendContentSize.setText(style);
        } else {
            sendContentSize.setText(str);
        }

    }

    /**
     * 获取输入字数
     */
    private long getInputCount() {
        return StringUtil.calculateLength(sendContent.getText().toString());
    }

    /**
     * Counts characters from 1 to 126 as half a unit and all others as one unit. It returns the
     * index of the first character that takes the total past 250, or 0 if it never does. For 502
     * ASCII characters the total reaches 250.5 at index 500, which is returned.
     */
    private long calculateMaxLengthIndex(CharSequence s) {
        double len = 0;
        int index = 0;
        for (int i = 0; i < s.length(); i++) {
            char charAt = s.charAt(i);
            if (charAt > 0 && charAt < 127) {
                len += 0.5;
            } else {
                len++;
            }
            if (len > MAX_COUNT) {
                index = Math.round(i);
                break;
            }

        }

        return index;
    }

    /**
     * Built on the thread that creates the activity, the main thread, so uploads continue and
     * toasts show there. Unknown what codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_TOAST:
                    ToastUtil.showToast(mContext, (String) msg.obj);
                    break;
                case SHOW_DIALOG:
                    DialogUtil.showProgressDialog(mContext, (String) msg.obj);
                    break;
                case SEND_MSG_NOTIFY:
                    sendMsgNotify();
                    break;
            }
        }

    };

    /**
     * Receives the reply to the notice submit. State 1 with methodName 100104 shows success,
     * returns RESULT_OK with the launching intent and closes the screen.
     */
    @Override
    public void onGetResult(String requestHeader, final String methodName, final JSONObject json, int status) {
        DialogUtil.closeProgressDialog();
        if (status == 0) {
            try {
                switch (json.getInt("state")) {
                    case 1:
                        if ("100104".equals(methodName)) {
                            // getLong throws JSONException when dt is absent. The catch then shows
                            // the parsing error toast, and the screen stays open.
                            json.getLong("dt");
                            ToastUtil.myToastShow(mContext, R.string.msg_notify_create_sucess);
                            this.setResult(RESULT_OK, getIntent());
                            finish();
                        } else if ("10042".equals(methodName)) {
                        }
                        break;
                    case 4:

                        break;
                    default:
                        ToastUtil.showToast(mContext, json.getString("msg"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
            }
        } else {
            /* 请求失败 */
            ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
        }
    }

    @Override
    public void onRecordPrepare() {
        // Shows the overlay in its prepare state before AudioUtility starts recording.
        mRecAudioDialog.setVisibility(View.VISIBLE);
        mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
        mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
    }

    @Override
    public void onRecordStart() {
        mRecAudioDialog.setVisibility(View.VISIBLE);
        // Swaps the static image for the animation and starts it. onRecordStop, onRecordError and
        // onRecordTooShort stop it again.
        mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
        mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
        mRecAudioImgAnim.start();
    }

    private File mRecordFile;
    int mRecordDuration = 0;

    @Override
    public void onRecordStop(String audioPath, int duration) {
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        mRecordFile = new File(FileManager.getAudioCachePath(this) + File.separator + audioPath);
        // Adds the clip only if the file really exists. Otherwise it shows a toast and clears
        // mRecordFile, and audioList stays empty so recording is allowed again.
        if (mRecordFile.exists()) {
            Audio audio = new Audio();
            mRecordDuration = duration * 1000;
            audio.setDuration(mRecordDuration);
            audio.setFilePath(mRecordFile.getAbsolutePath());
            audioList.add(audio);
            audioAdapter.notifyDataSetChanged();
        } else {
            UIUtil.showToast(getApplication(), "录音失败，请重试");
            mRecordFile = null;
        }
    }

    /**
     * Builds a new custom toast from the dialog layout with the too-short image and the given
     * text. onRecordError and onRecordTooShort show it right away.
     */
    private void intiRecToast(int id) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_record_audio_dialog, null);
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
    public void onRecordError() {
        // Hides the overlay the same way a stop does, but adds nothing to audioList.
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        intiRecToast(R.string.record_audio_dialog_error);
        mRecAudioShortToast.show();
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
        // Refreshes the grid so the adapter can show the playing state of the clip.
        audioAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayCompletion() {
        // Stops both playing animations and refreshes the grid when playback ends.
        mAudioBtnSmallLeft.stop();
        mAudioBtnAnimRight.stop();
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes each compressed copy sendPic made. The result of delete is not checked.
     */
    private void deleteTempFile() {
        if (tmpImageFile != null) {
            Iterator<File> itr = tmpImageFile.iterator();
            while (itr.hasNext()) {
                File temp = itr.next();
                temp.delete();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Acts only on the first back event, not on auto-repeats. It cancels pending
                // requests and closes the dialog, then leaves the key to super.onKeyUp.
                if (event.getRepeatCount() == 0) {
                    MsgNotifyRequestApi.getInstance().CancelRequest(this);
                    ImageSendRequestApi.getInstance().CancelRequest(mContext);
                    VoiceSendRequestApi.getInstance().CancelRequest(mContext);
                    DialogUtil.closeProgressDialog();
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    // 为弹出窗口实现监听类
    OnClickListener itemsOnClick = new OnClickListener() {

        // Handles a tap in the picture source menu. The cap is checked again, then the tap either
        // launches the camera with a file for the photo to be written to, or opens the picker with
        // the current paths.
        public void onClick(View v) {
            menuWindow.dismiss();
            menuWindow.dismiss();
            int viewId = v.getId();
            // At 4 pictures or more, neither source opens and only the hint toast appears.
            if (imageList.size() >= SEND_PICTURES_COUNT_MAX) {
                ToastUtil.showToast(getApplicationContext(), "最多只能选择" + SEND_PICTURES_COUNT_MAX + "张图片,长按可以删除添加的图片");
            } else if (viewId == R.id.btn_take_photo) {
                // The camera writes to the file given by EXTRA_OUTPUT. The result therefore
                // carries no path, and onActivityResult reads photoFilePath instead.
                Intent takePhotoI = new Intent("android.media.action.IMAGE_CAPTURE");
                // 照片以当前时间命名，保存到图片缓存目录
                photoFilePath = FileManager.getImageCachePath(mContext) + File.separator
                        + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
                takePhotoI.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
                startActivityForResult(takePhotoI, CAMERA_TYPE);
            } else if (viewId == R.id.btn_pick_photo) {
                // Hands the picker the current non-empty paths and the cap of 4. Its result
                // replaces imageList, as handled under PICTRUES_CHOSE_TYPE.
                Bundle bd = new Bundle();
                if (imageList != null && imageList.size() > 0) {

                    ArrayList<String> albumSelectedPicture = new ArrayList<String>();
                    for (Image image2 : imageList) {
                        // Entries with a null or empty path are left out of the preselection.
                        if (image2 != null && image2.getFilePath() != null && image2.getFilePath().length() != 0) {
                            albumSelectedPicture.add(image2.getFilePath());
                        }
                    }

                    bd.putStringArrayList("albumSelectedPicture", albumSelectedPicture);
                }
                bd.putInt("pictureMaxCount", SEND_PICTURES_COUNT_MAX);
                IntentProjectUtil.startActivityByActionNameForResult(TeacherCreateMsgNotifyActivityZJ.this,
                        IntentStaticString.PickPictureActivityMsgNotifyStr, PICTRUES_CHOSE_TYPE, bd);
            }
        }
    };

    /**
     * The camera output path, named with the current time in yyMMddhhmmss form and placed in the
     * image cache directory. It is set in itemsOnClick and read back when the CAMERA_TYPE result
     * arrives.
     */
    String photoFilePath;

}
