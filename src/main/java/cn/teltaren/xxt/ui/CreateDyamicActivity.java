/*
 * Composes and publishes a post made of text, pictures (at most 9) and recorded voice clips, and
 * can then copy the uploaded pictures to a class album or a growth tree. Pressing publish starts a
 * chain: each voice clip is uploaded in turn, then each picture, then the text post carrying the
 * returned audio and image references. Every upload answer enters onGetResult, which turns it into
 * a mHandler message, and the handler starts the next upload or the post. The chain shares the
 * counters soundIndex and picIndex, the in-flight flags isSendSounds and isSendPic, and the result
 * lists audios and picSelect. The package name decides which scope and sync controls appear, which
 * circleId is used and which post arguments are sent, while the static picList is also refilled
 * from the picture picker's check list in onResume.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cmcc.ueprob.agent.k;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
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
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.adapter.DymicVideoAdapter;
import cn.teltaren.xxt.adapter.SendDymicImageAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.AudioBean;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.DymicBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ImageBean;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.circle.GDSelectClassesActivity;
import cn.teltaren.xxt.ui.circle.SelectClassesActivity;
import cn.teltaren.xxt.ui.pic.MainImageActivity;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import com.chinaMobile.MobileAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表动态界面.
 */
public class CreateDyamicActivity extends XXTBaseActivity implements
        TextWatcher, View.OnClickListener, View.OnLayoutChangeListener, AdapterView.OnItemClickListener,IApiCallBack, AudioStatusListener {
    /**
     * Set to this in initView; the handler, the dialogs and the nested callbacks use it for
     * toasts, adapters and the broadcast manager.
     */
    Context mContext;// 所属环境上下文
    // 界面

    private NoScrollGridView video_gridview;// 语音的GRIDVIEW
    /**
     * 添加表情的控件
     */
    private EditText editText;
    private ImageView chat_btn_image;
    private Button btnChatRecord;
    private ImageView btnAddEmoji1;
    /**
     * 表情中间横线上的点
     */
    private ArrayList<View> dots;

    /**
     * Shows the class names returned by SelectClassesActivity, each followed by a comma.
     */
    private TextView classNameses;
    Role role;
    private LinearLayout selectCircle;
    private LinearLayout ll_gd_select_class;
    private TextView txt_select_class;
    LinearLayout sysLl;
    LinearLayout ll_sys_class_clumb;
    /**
     * Picture grid; its only or last cell acts as the add button, see the listener in initData.
     */
    NoScrollGridView image_gridview;
    /**
     * Sync-to-album box; when it is checked and pictures were uploaded, a successful post runs
     * sysXC before the activity closes.
     */
    CheckBox xc;
    /**
     * Sync-to-growth-tree box; checking it opens a tag picker whose answer sets tagId, and after
     * posting it makes sysCzs run.
     */
    CheckBox czs;
    RelativeLayout viewPager_Relativelayout;

    TextView circleNameTv;
    TextView className;
    /**
     * Replaced wholesale by the lists a class picker returns in onActivityResult, so these empty
     * lists only matter before any choice is made.
     */
    ArrayList<Integer> classIds = new ArrayList<Integer>();
    ArrayList<String> classNames = new ArrayList<String>();
    /**
     * Class ids sent as the class scope in every non-Guangdong post, each followed by a comma, for
     * example "3,7,".
     */
    StringBuilder classIdsSb = new StringBuilder();
    private static final int CAMERA_REQUEST_CODE = 1;
    public static final int BROWSE_PICS_INT = 110;
    private static final int SELECT_CLASS_INT = 111; // 选择班级
    private static final int GD_SELECT_CLASS_INT = 112; // 选择班级
    private static final int SHARE_XC_INT = 101; // 同步相册成功
    private static final int PICTURE_HANDLE_INT = 105; // 返回图片的选择的状态
    // 选择班级后的一些
    ClassList mClassList;
    /**
     * Names shown in the single-choice class dialog built from mClassList when message 50001
     * arrives.
     */
    String[] classNams;
    // 成长树
    CheckBox bq;

    // 控件
    private ImageView back;
    private TextView sendContentSize;
    /**
     * Created in initAnim with this activity as its AudioStatusListener, so the onRecord and
     * onPlay methods below receive its events.
     */
    AudioUtility mAudioUtility;// 录音类
    private File mRecordFile;// 语音文件
    /**
     * Overlay added straight to the WindowManager in initAnim and removed in onDestroy; it is
     * visible only between the prepare callback and the end of a recording.
     */
    private View mRecAudioDialog;// 录音过程中的提示框
    private ImageView mRecAudioDialogImg;// 录音过程中的图片
    private TextView mRecAudioDialogTxt;// 录音过程中的文字说明
    /**
     * Rebuilt by intiRecToast each time an error or too-short notice is shown.
     */
    private Toast mRecAudioShortToast;// 录音时间太短时候的提示
    private AnimationDrawable mAudioBtnAnimRight;// 播放音频动画
    private AnimationDrawable mAudioBtnSmallLeft;// 播放音频动画
    private AnimationDrawable mRecAudioImgAnim;// 录音动画
    /**
     * Two measures use this limit: the counter under the text uses StringUtil.calculateLength,
     * while the publish check in onClick uses the trimmed String length.
     */
    private static final int MAX_COUNT = 250;// 最大输入字数

    /**
     * Request code for CircleFavoriteDialogActivity; its result carries the "tagId" later sent by
     * sysCzs.
     */
    private static final int GETTAGID = 99; // 从成长树选择班级
    private ViewPager viewpager;// 表情翻页控件
    private ChatViewPagerAdapter adapter;
    /**
     * Static, so it outlives a single activity instance; onDestroy clears it and onResume refills
     * it from the picker's check list whenever that list is non-empty.
     */
    public static List<Image> picList = new ArrayList<Image>();// 发送图片
    /**
     * Path the camera is told to write to; the camera result branch adds this same path to picList
     * and the delete list.
     */
    String audioFilePath;

    /**
     * Handler code that rebuilds the picture adapter; it has to stay distinct from the other what
     * values 0, 1, 2, 3, 11, 101, 105 and 50001 that mHandler tests.
     */
    static int FLAGIMAGE = 0x1001;
    // 发动态
    private long dyamicId;

    private static final int PICTURE_MAX_COUNT = 9; // 最大支持9张图片
    /**
     * One DymicBean per finished recording, in recording order; the voice chain walks it from
     * index 0.
     */
    List<DymicBean> videoFileList;// 视频集合
    SelectPicPopupWindow menuWindow; // 弹出框头像

    /**
     * Request code under which an album result carrying a "urls" list replaces picList.
     */
    private static final byte OPEN_CAMERA_ALBUM = 5;

    /**
     * Read from the launching intent on the Guangdong package; used there as the post's class id
     * and as the album class id in sysXC.
     */
    private int gdClassId;// 广东发送的班级id
    String gdClassName;// 广东班级名
    int classId;
    /**
     * Comma-separated ids of the chosen classes, for example "4,9,12"; getGdClassId and the
     * Guangdong class picker result overwrite it.
     */
    private String gd_classIds = "0";// 班级id 0表示所有班级
    private String gd_classNames;// 班级name

    /**
     * 表情主界面的几个属性
     */
    private List<GridView> mLists;
    /**
     * These four values go into ChatPublicUtil.initGridView and are read back from it in initView.
     */
    private int number = 0;// 要跳转的orderId
    private int oldPosition = 0;// 上一个显示的下标
    private String possition;

    // 控制状态
    private int currentTab = 0;// 0为校圈动态 其他需选择范围
    /**
     * Set by initHideBq; when true the bq checkbox is hidden wherever the sync rows are shown.
     */
    boolean hideBq = false;
    Bundle bundle;

    // 录音按钮是否按下
    boolean isAudioBtnTouch = false;
    // 上传照片回调flag
    private int isSendPic = -1;
    // 上传语音回调flag
    private int isSendSounds = -1;
    // 标识图片张数
    int picIndex = 0;
    // 标识语音第几个
    int soundIndex = 0;
    // 记录上传成功的图片
    List<Image> picSelect = new ArrayList<Image>();
    // 录音文件地址集合
    List<Audio> audios = new ArrayList<Audio>();
    // 创建适配器
    SendDymicImageAdapter imageAdapter = null;
    // 老师可选的发布圈子
    String[] teacheritems = { "校园动态", "班级动态", "教师动态" };
    /**
     * Parent choices for the circle dialog: index 0 maps to circleId 1 and index 1 to 2; the
     * teacher list above adds a third entry that maps to 3.
     */
    String[] parentItems = { "校园动态", "班级动态" };
    /**
     * Used for the packages named in the third block of distinguishProvinces; index 0 maps to
     * circleId 1, index 1 to 2.
     */
    String[] createTeacherItems = { "校园动态", "班级动态" };
    /**
     * The single choice offered to parents of those packages; picking it sets circleId 2.
     */
    String[] createParentItems = { "班级动态" };
    /**
     * Scope of the post: 1 school, 2 class, 3 teacher, as the circle dialogs map it; -1 means a
     * Zhejiang teacher has not chosen yet, and onClick refuses to publish.
     */
    int circleId = 1;// 动态发布范围
    private int jxCircleId = 1;// 发布范围
    /**
     * The bq checkbox switches it; only the Guangdong post sends it.
     */
    int syncType = 2;/* 广东同步成长树或相册标识，同步到成长树是3，不同步是2 */
    /**
     * Read in initView; keyHeight is a third of it, so 1920 px gives a 640 px threshold.
     */
    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    /* 广东照片同步到成长树标签id */
    private int tagId = 1;
    /**
     * Module string for the statistics call in sendDynamicText; with bq and xc checked it appends
     * "3" then ",5", giving "3,5".
     */
    private String checkStr = "";
    private LinearLayout resizeLayout;
    private View bottomView;
    // 删除没有用的文件
    private ArrayList<File> detelefile = new ArrayList<File>();

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.getCheckList() != null && Util.getCheckList().size() > 0) {
            if (picList != null) {
                picList.clear();
            } else {
                picList = new ArrayList<Image>();
            }
            for (String url : Util.getCheckList()) {
                Image image = new Image();
                image.setFilePath(url);
                picList.add(image);
            }
        }
        mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
    }

    /**
     * 加载界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getBundle fills gd_classIds and currentTab that initView and
        // distinguishProvinces read, initHideBq must come before distinguishProvinces which reads
        // hideBq, and initView finds the views that initAnim, initOnClickListener, initCheck and
        // initData use.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.create_dynamic_activty);
        getBundle();
        initHideBq();
        initView();
        distinguishProvinces();
        initAnim();
        initOnClickListener();
        initCheck();
        initData();
    }

    private void initHideBq() {
        // hideBq ends true when any group has status 1 and type 20, because the loop stops at the
        // first match; an empty list leaves it false.
        List<DisableGroups> list = BaseApplication.getmDisableGroupslist();
        for (DisableGroups disableGroups : list) {
            if (disableGroups.getStatus() == 1
                    && disableGroups.getType() == 20) {
                hideBq = true;
                break;
            } else {
                hideBq = false;
            }
        }
    }

    private void getBundle() {
        // getExtras may return null; tabIndex is read only when the bundle exists and holds the
        // key, otherwise currentTab stays 0.
        bundle = getIntent().getExtras();
        if (("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang"
                .equals(pkName)) && bundle != null && bundle.containsKey("tabIndex")) {
            currentTab = bundle.getInt("tabIndex");
            LogUtil.showLog("currentTab", currentTab + "");
        }
        // The Guangdong package reads its target class from the extras on every start.
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            getGdClassId();
        }

    }

    // 获取点对点消息发送班级id
    private void getGdClassId() {
        // Bundle.getInt returns 0 for a missing key, which turns gd_classIds into "0", the
        // all-classes value shown as "全部班级".
        gdClassId = getIntent().getExtras().getInt("gdClassId");
        gdClassName = getIntent().getExtras().getString("gdClassName");
        gd_classIds = gdClassId + "";
        gd_classNames = gdClassName;

    }

    /**
     * 数据加载
     */
    private void initData() {
        // 加载照片路径数据,加载适配器
        mHandler.sendEmptyMessage(FLAGIMAGE);
        // 回显
        image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // The only cell, or the last one, counts as the add cell; at 9 pictures it shows
                // the limit toast, otherwise it closes the keyboard and opens the photo source
                // popup whose buttons run itemsOnClick.
                if (parent.getCount() == 1 || position + 1 == parent.getCount()) { // 点击添加
                    if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
                        viewPager_Relativelayout.setVisibility(View.GONE);
                    }
                    if (picList.size() >= PICTURE_MAX_COUNT) {// 图片张数超过9创显示
                        Toast.makeText(CreateDyamicActivity.this,
                                "上传图片张数不能超过" + PICTURE_MAX_COUNT + "张",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 隐藏键盘，显示弹框
                        KeyboardUtility.closeKeyboard(CreateDyamicActivity.this);
                        menuWindow = new SelectPicPopupWindow(
                                CreateDyamicActivity.this, itemsOnClick);
                        menuWindow.showAtLocation(
                                (View) CreateDyamicActivity.this
                                        .findViewById(R.id.ll_create_dynamic),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    // Any other cell opens the pager at that position with all current paths,
                    // under BROWSE_PICS_INT; its answer replaces picList in onActivityResult.
                    String[] imageUrls = new String[picList.size()];
                    int i = 0;
                    for (Image bean : picList) {
                        imageUrls[i] = bean.getFilePath();
                        i++;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("image_index",
                            position);
                    bundle.putStringArray("image_urls",
                            imageUrls);
                    IntentProjectUtil.startActivityByActionNameForResult(
                            CreateDyamicActivity.this,
                            IntentStaticString.PicturePagerActivityStr,
                            BROWSE_PICS_INT, bundle);
                }
            }
        });
    }

    // 监听广东勾选
    private void initCheck() {
        xc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Both sync boxes require pictures: with picList empty they uncheck both and
                // toast. The setChecked(false) calls fire this listener again, which returns at
                // the same test.
                if (picList.size() <= 0) {// 判断发动态里是否有照片
                    xc.setChecked(false);
                    czs.setChecked(false);
                    ToastUtil.showToast(mContext, "先选择图片再同步吧！");
                    return;
                }
                xc.setEnabled(true);
                czs.setEnabled(true);
                if (isChecked) {
                    // Class for the album sync: Guangdong shows gdClassName, user type 1 loads the
                    // class list (the 50001 answer opens a chooser that sets classId), and types 2
                    // and 3 take the role's class.
                    if ("cn.teltaren.xxt.guangdong".equals(mContext.getPackageName())) {
                        className.setText(gdClassName);
                    } else if (role.getUserType() == 1) // 家长不需要获取班级
                    {
                        SettingApi.getInstance().getClassList(
                                CreateDyamicActivity.this,
                                CreateDyamicActivity.this);
                        DialogUtil.showProgressDialog(
                                CreateDyamicActivity.this, "正在加载班级列表...");
                    } else if (role.getUserType() == 2
                            || role.getUserType() == 3) {
                        classId = role.getClassId();
                    }
                } else {
                    className.setText(null);
                }
            }
        });

        czs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (picList.size() <= 0) {// 判断发动态里是否有照片
                    xc.setChecked(false);
                    czs.setChecked(false);
                    ToastUtil.showToast(mContext, "先选择图片再同步吧！");
                    return;
                }
                xc.setEnabled(true);
                czs.setEnabled(true);
                if (isChecked) {
                    // The tag picker's answer is read under GETTAGID and sets tagId.
                    IntentUtil
                            .startActivityForResult(
                                    CreateDyamicActivity.this,
                                    CircleFavoriteDialogActivity.class,
                                    GETTAGID, null);

                }
            }
        });

        bq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {// 同步班级博客2，同步成长树3
                    syncType = 3;
                } else {
                    syncType = 2;
                }
            }
        });
    }

    // 监听
    private void initOnClickListener() {
        back.setOnClickListener(this);
        selectCircle.setOnClickListener(this);// 点击选择发布圈子
        ll_gd_select_class.setOnClickListener(this);// 点击选择班级
    }

    /**
     * 监听相册gridview
     */
    private void initOnItemClickListener() {
        image_gridview.setOnItemClickListener(this);
    }

    // 初始化view
    private void initView() {
        mContext = this;
        // The screen height sets keyHeight, the minimum layout shift onLayoutChange treats as the
        // keyboard opening or closing.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
        keyHeight = screenHeight / 3;// 软件盘弹起高度阀值
        resizeLayout = (LinearLayout) findViewById(R.id.ll_create_dynamic);
        // 表情翻页
        editText = (EditText) findViewById(R.id.et_content);
        // ChatPublicUtil builds the emoji pages; the edit text and page lists it returns replace
        // these fields, and mLists must be read back before ChatViewPagerAdapter is built below.
        ChatPublicUtil chatPublicUtil = new ChatPublicUtil();
        chatPublicUtil.initGridView(this, editText, mLists, number, oldPosition,
                possition);
        editText = chatPublicUtil.getEditText();
        mLists = chatPublicUtil.getmLists();
        number = chatPublicUtil.getNumber();
        oldPosition = chatPublicUtil. getOldPosition();
        possition = chatPublicUtil.getPossition();

        role = BaseApplication.getRole();
        classNameses = (TextView) findViewById(R.id.et_circle_names);
        selectCircle = ((LinearLayout) findViewById(R.id.ll_circle));
        ll_gd_select_class = ((LinearLayout) findViewById(R.id.ll_gd_class));
        txt_select_class = ((TextView) findViewById(R.id.gd_select_class_name));
        circleNameTv = (TextView) findViewById(R.id.et_circle_name);
        // 广东同步到相册
        sysLl = (LinearLayout) findViewById(R.id.ll_sysn_pic);
        xc = (CheckBox) findViewById(R.id.cb_xc);
        czs = (CheckBox) findViewById(R.id.cb_czs);
        className = (TextView) findViewById(R.id.tv_class);
        bottomView = findViewById(R.id.include_layout);
        ll_sys_class_clumb = (LinearLayout) findViewById(R.id.ll_sys_class_clumb);
        bq = (CheckBox) findViewById(R.id.cb_bq);
        sendContentSize = (TextView) findViewById(R.id.send_sms_word_count);

        // 监听发表按钮
        findViewById(R.id.dyamic_btn).setOnClickListener(this);
        // video_gridview
        video_gridview = (NoScrollGridView) findViewById(R.id.video_gridview);
        image_gridview = (NoScrollGridView) findViewById(R.id.image_gridview);
        // Puts the cursor at the end; the watcher added next refreshes the counter through
        // afterTextChanged.
        editText.setSelection(editText.length());
        editText.addTextChangedListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ChatViewPagerAdapter(this, mLists);
        back = (ImageView) findViewById(R.id.btn_back);

        viewpager.setAdapter(adapter);
        videoFileList = new ArrayList<DymicBean>();
        // The four dot views and oldPosition are handed to MyOnPageChanger so it can follow page
        // changes.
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
        // The picture button stays hidden; pictures are added through the grid's add cell.
        chat_btn_image.setVisibility(View.GONE);
        // bottomView is hidden on Guangdong and shown everywhere else.
        if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }

        // gd_classIds was set by getBundle, so "0" shows all classes and anything else shows the
        // passed class name.
        if (gd_classIds.equals("0")) { // 班级漏选判断
            txt_select_class.setText("全部班级");
        } else {
            txt_select_class.setText(gd_classNames);
        }
        chat_btn_image.setOnClickListener(this);
        btnChatRecord = (Button) findViewById(R.id.btn_chat_record);
        btnChatRecord.setOnClickListener(this);
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    // 根据包名确定发布范围
    private void distinguishProvinces() {

        // The blocks below run in turn and are not exclusive; a later matching block overwrites
        // the label and circleId an earlier one set. This first test reads the package name from
        // the shared config rather than pkName.
        if ("cn.teltaren.xxt".equals(BaseApplication.getShareData()
                .getConfigRead().getPkName())) {
            this.selectCircle.setVisibility(View.VISIBLE);
            if (this.role.getUserType() == 1) {// 老师
                this.circleNameTv.setText(teacheritems[0]);
            } else if (this.role.getUserType() == 2
                    || this.role.getUserType() == 3) {// 家长
                this.circleNameTv.setText(parentItems[0]);
            }

        }
        // Guangdong shows the sync row, shows the class picker only to user type 1, and shows bq
        // unless hideBq is set.
        if ("cn.teltaren.xxt.guangdong".equals(pkName)) {// 广东
            sysLl.setVisibility(View.VISIBLE);
            if (this.role.getUserType() == 1) {// 老师
                ll_gd_select_class.setVisibility(View.VISIBLE);
            } else {
                ll_gd_select_class.setVisibility(View.GONE);
            }
            if (hideBq) {
                bq.setVisibility(View.GONE);
            } else {
                bq.setVisibility(View.VISIBLE);
            }

        } else {
            ll_gd_select_class.setVisibility(View.GONE);
            sysLl.setVisibility(View.GONE);
        }
        if ("com.kuaike.app".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName)
                || "cn.teltaren.xxt.hebei".equals(pkName)) {
            // circleId arrives as a string extra; a missing or non-numeric value throws inside
            // parseInt and leaves circleId at 1.
            try {
                this.circleId = Integer.parseInt(getIntent()
                        .getStringExtra("circleId"));
            } catch (Exception e) {
            }
            this.findViewById(R.id.ll_circle).setVisibility(View.VISIBLE);
            if (this.circleId == 2) {
                this.circleNameTv.setText(createParentItems[0]);
            } else if (this.circleId == 1) {
                this.circleNameTv.setText(createTeacherItems[0]);
            }
            // Parents of these packages are forced into the class circle whatever the extra said.
            if (this.role.getUserType() == 2 || this.role.getUserType() == 3) {// 家长
                this.circleNameTv.setText(createParentItems[0]);
                this.circleId = 2;
            }
        }

        if ("cn.teltaren.xxt.zhejiang".equals(pkName)
                || pkName.equals("cn.teltaren.xxt.android.teacher")) {// 浙江
            this.circleNameTv.setText("校圈动态");
            this.findViewById(R.id.ll_circle).setVisibility(View.VISIBLE);
        }

        if ("cn.teltaren.xxt.zhejiang".equals(pkName)
                || "cn.teltaren.xxt.android.teacher".equals(pkName)) {
            // Parents get a fixed class circle: the arrow drawable is removed and the selector
            // disabled.
            if (this.role.getUserType() == 2 || this.role.getUserType() == 3) {// 家长
                circleNameTv.setText("班圈动态");
                circleNameTv.setCompoundDrawables(null, null, null, null);
                this.selectCircle.setEnabled(false);
                this.circleId = 2;
            }
            if (this.role.getUserType() == 1) {// 老师
                // A teacher from another tab gets circleId -1, which the publish check rejects
                // until SelectClassesActivity returns a type.
                if (currentTab == 0) {
                    circleNameTv.setText("校圈动态");
                    this.circleId = 1;
                } else {
                    circleNameTv.setText("请选择查看范围");
                    this.circleId = -1;
                }
            }
        }

    }

    /**
     * 初始化播放动画还有录制提升框
     */
    private void initAnim() {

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
        // The overlay is its own window; FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL leave key
        // input with the activity and pass touches outside the overlay through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Added once here and removed in onDestroy; the two calls must stay paired so the window
        // does not outlive the activity.
        windowManager.addView(mRecAudioDialog, params);

        btnChatRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer index so multi-touch actions still compare
                // against DOWN, UP and CANCEL.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    KeyboardUtility.closeKeyboard(CreateDyamicActivity.this);
                    if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
                        viewPager_Relativelayout.setVisibility(View.GONE);
                    }
                    // isAudioBtnTouch keeps repeated DOWN events from starting a second recording
                    // before UP or CANCEL ends the first.
                    if (!isAudioBtnTouch) {
                        mAudioUtility.recordAudioBegin();
                        isAudioBtnTouch = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mAudioUtility.recordAudioEnd();
                    isAudioBtnTouch = false;
                    break;
                default:
                    break;
                }
                // Returning false leaves the button's own touch handling in place, so its click in
                // onClick still runs.
                return false;
            }
        });
    }

    /**
     * 切换表情面板的显示
     */
    private void isViewPagerVisible() {
        if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
            viewPager_Relativelayout.setVisibility(View.GONE);
        } else {
            viewPager_Relativelayout.setVisibility(View.VISIBLE);
        }
    }

    final void sendDynamicText() {
        // Callers have already checked the trimmed text; this guard rejects only the exact empty
        // string.
        if ("".equals(editText.getText().toString())) {
            Toast.makeText(this, "请输入动态文字", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 标识初始化
            isSendPic = 1;
            isSendSounds = 1;
            // Guangdong records the sync choices for statistics, then posts with type 2, the bq
            // sync type, a class id and the chosen class ids. The other branches post with
            // circleId and classIdsSb; the last branch posts with scope 1 whatever circleId holds.
            if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {// 广东
                if (this.bq.isChecked()) {
                    checkStr = checkStr + "3";
                }
                if (this.czs.isChecked()) {
                    checkStr = checkStr + ",4";
                }
                if (this.xc.isChecked()) {
                    checkStr = checkStr + ",5";
                }
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    sendMessage("user_class_sync", "2", 1, checkStr, "1");
                    MobileAgent.onEvent(this, "user_class_sync");
                } else if ("teltaren.xxt.gz".equals(BaseApplication.getConfig()
                        .getPkName())) { // 广州专用接口
                    k.b(this, "user_class_sync");
                }
                DialogUtil.showProgressDialogCancle(this, "正在发表动态说说，请稍候...");
                // Parents (type 2) post to their own class instead of the intent's gdClassId.
                if (role.getUserType() == 2) {// 家长点发班级是自己的班级
                    gdClassId = role.getClassId();
                }
                HomeschooleRequestApi.getInstance().homeschooleSendMsg(this,
                        editText.getText().toString(), 2, syncType, 0,
                        gdClassId, picSelect/* 图片 */, audios/* 语音 */,
                        gd_classIds, 1, this);
            } else if ("cn.teltaren.xxt".equals(BaseApplication.getShareData()
                    .getConfigRead().getPkName())) {
                DialogUtil.showProgressDialog(this, "正在发表动态说说，请稍候...");
                DialogUtil.setDialogCancelable(true);// 设置可否点击返回
                HomeschooleRequestApi.getInstance().homeschooleSendMsg(this,
                        editText.getText().toString(), this.circleId, 0, 0, 0,
                        picSelect, audios, classIdsSb.toString(), 0, this);
            } else if ("com.kuaike.app".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName)
                    || "cn.teltaren.xxt.hebei".equals(pkName)) {
                DialogUtil.showProgressDialog(this, "正在发表动态说说，请稍候...");
                DialogUtil.setDialogCancelable(true);// 设置可否点击返回
                // 快课发布
                HomeschooleRequestApi.getInstance().homeschooleSendMsg(this,
                        editText.getText().toString(), this.circleId, 0, 0, 0,
                        picSelect, audios, classIdsSb.toString(), 0, this);
            } else if ("cn.teltaren.xxt.zhejiang".equals(pkName)
                    || pkName.equals("cn.teltaren.xxt.android.teacher")) {
                DialogUtil.showProgressDialog(this, "正在发表动态说说，请稍候...");
                DialogUtil.setDialogCancelable(true);// 设置可否点击返回
                HomeschooleRequestApi.getInstance().homeschooleSendMsg(this,
                        editText.getText().toString(), this.circleId, 0, 0, 0,
                        picSelect, audios, classIdsSb.toString(), 0, this);
            } else {
                DialogUtil.showProgressDialogCancle(this, "正在发表动态说说，请稍候...");
                // 公共接口发布
                HomeschooleRequestApi.getInstance().homeschooleSendMsg(this,
                        editText.getText().toString(), 1, 0, 0, 0, picSelect,
                        audios, classIdsSb.toString(), 0, this);
            }
        }

    }

    /*
     * 发送图片
     */
    final void sendPic(File f, String picUrl) {
        isSendPic = 0;
        // picIndex is raised before the upload starts, so after this call it names the next
        // picture and the progress text counts from 1.
        picIndex++; // 上传个数
        DialogUtil.showProgressDialogCancle(this, "正在发送第" + picIndex
                + "张图片，请稍候...");
        // 压缩图片
        f = BitmapUtils.compressedImage(this, picUrl);
        LogUtil.showLog("CreateDyamicActivity", "f压缩后图片大小"
                + f.length() / 1024);
        LogUtil.showLog("CreateDyamicActivity", "f压缩后图片路径:" + f);
        comFiles.add(f);
        // The teltaren.xxt.gz package uploads to the "image/jxq" path; all others use "jxq".
        if(pkName.equals("teltaren.xxt.gz")){
            ImageSendRequestApi.getInstance().imageSendMobile(
                    this,
                    "image/jxq",
                    role.getAreaAbb(),
                    role.getUserId() + "",
                    role.getUserType() + "",
                    f, this);
        } else {
            ImageSendRequestApi.getInstance().imageSendMobile(
                    this,
                    "jxq",
                    role.getAreaAbb(),
                    role.getUserId() + "",
                    role.getUserType() + "",
                    f, this);
        }
    }

    /*
     * 发送语音
     */
    final void sendSound(File file) {
        isSendSounds = 0;
        soundIndex++;// 上传个数
        DialogUtil.showProgressDialogCancle(this, "正在发送音频文件，请稍候...");
        // The upload address ends with the area, user id and user type, so user 1234 of type 1
        // gives a tail of "/1234/1".
        String uploadAction =URLHelper.SENDIMAGE_URL +"/"+ "audio/"
                + role.getAreaAbb() + "/" + role.getUserId() + "/"
                + role.getUserType();
        // The answer returns to onGetResult, where isSendSounds == 0 routes it to the audio
        // branch.
        VoiceSendRequestApi.getInstance().audioSendMobile(CreateDyamicActivity.this,
                uploadAction, file, this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            KeyboardUtility.closeKeyboard(this);
            setResult(RESULT_OK);
            this.finish();
        } else if (id == R.id.btn_chat_record) {
            KeyboardUtility.closeKeyboard(this);
            if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
                viewPager_Relativelayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_chat_add_emoji) {
            KeyboardUtility.closeKeyboard(this);
            isViewPagerVisible();
        } else if (id == R.id.chat_btn_image) {
            if (viewPager_Relativelayout.getVisibility() == View.VISIBLE) {
                viewPager_Relativelayout.setVisibility(View.GONE);
            }
            if (picList.size() >= PICTURE_MAX_COUNT) {// 图片张数超过9创显示
                Toast.makeText(this,
                        "上传图片张数不能超过" + PICTURE_MAX_COUNT + "张", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // 隐藏键盘，显示弹框
                KeyboardUtility.closeKeyboard(CreateDyamicActivity.this);
                menuWindow = new SelectPicPopupWindow(
                        CreateDyamicActivity.this, itemsOnClick);
                menuWindow.showAtLocation(
                        (View) CreateDyamicActivity.this
                                .findViewById(R.id.ll_create_dynamic),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (id == R.id.dyamic_btn) {// 发表按钮
            // Length is checked on the trimmed text with String.length; empty trimmed text falls
            // through to the last toast.
            if (editText.getText().toString().trim().length() > MAX_COUNT) {
                Toast.makeText(this, "最多输入" + MAX_COUNT + "个字",
                        Toast.LENGTH_SHORT).show();
            } else if (!"".equals(editText.getText().toString().trim())) {
                KeyboardUtility.closeKeyboard(this);// 关闭键盘
                // The first package named here skips the sensitive-word test; for every other
                // package a hit from isContainSensitive ends the click.
                if ("com.kuaike.app".equals(pkName)) {// 快课不做敏感词检查
                }
                else if (((BaseApplication) this.getApplication())
                        .isContainSensitive(back, editText.getText().toString()
                                .trim())) {
                    return;
                }
                // These packages need a circle label; the Zhejiang and teacher packages also need
                // circleId moved off -1.
                if (("com.kuaike.app".equals(pkName) ||"cn.ixmera.xxt.shandong".equals(pkName)
                        || "cn.teltaren.xxt.zhejiang".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName) || pkName.equals("cn.teltaren.xxt.android.teacher"))
                        && StringUtil
                        .isEmpty(this.circleNameTv.getText().toString()
                                .trim())) {
                    Toast.makeText(this, "请选择发布到的圈子！", Toast.LENGTH_SHORT)
                            .show();
                } else if (("cn.teltaren.xxt.zhejiang".equals(pkName)
                        || pkName.equals("cn.teltaren.xxt.android.teacher")) && this.circleId == -1) {
                    Toast.makeText(this, "请选择发布到范围！", Toast.LENGTH_SHORT).show();
                } else {
                    // Clicks within 3 s of the last accepted one are dropped: accepted at 10000
                    // ms, a tap at 12500 ms is ignored and one at 13500 ms goes on. lastClick only
                    // moves when a click gets through.
                    if (System.currentTimeMillis() - lastClick <= 3000) {
                        LogUtil.showLog("[app]", "3秒之内的连续点击是没用的");
                        return;
                    }
                    lastClick = System.currentTimeMillis();
                    // 发表中禁止再次点击
                    setButtonEnable();
                    // 优先上传语音
                    if (videoFileList.size() > 0) {// 提交图片和语音
                        // The voice chain uploads every recording and then every picture from the
                        // first, so what an earlier attempt counted and stored is dropped.
                        soundIndex = 0;
                        audios.clear();
                        picIndex = 0;
                        picSelect.clear();
                        sendSound(videoFileList.get(0).getFilePaht());
                    } else if (picList.size() > 0 && picList.size() > picIndex) {// 直接上传图片
                        sendPic(new File(picList.get(picIndex).getFilePath()),
                                picList.get(picIndex).getFilePath());
                    } else { // 发表文字
                        sendDynamicText();
                    }
                }

            } else {
                Toast.makeText(this, "请输入动态内容", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.home_school_back) {
            finish();
        } else if (id == R.id.ll_gd_class) {// 选择班级
            // The current ids go along to the picker; its answer arrives under
            // GD_SELECT_CLASS_INT.
            Intent intent = new Intent(this, GDSelectClassesActivity.class);
            intent.putExtra("gd_classIds", gd_classIds);
            startActivityForResult(intent, GD_SELECT_CLASS_INT);
        } else if (id == R.id.ll_circle) {// 选择圈子
            // The Zhejiang and teacher packages pick scope and classes in SelectClassesActivity,
            // answered under SELECT_CLASS_INT; the rest choose from a single-choice dialog.
            if ("cn.teltaren.xxt.zhejiang".equals(BaseApplication.getConfig().getPkName())||"cn.teltaren.xxt.android.teacher".equals(BaseApplication.getConfig().getPkName())) {// 浙江
                IntentUtil.startActivityForResult(CreateDyamicActivity.this,
                        SelectClassesActivity.class, SELECT_CLASS_INT, null);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateDyamicActivity.this);
                if (this.role.getUserType() == 1) {// 老师
                    // The preselection is circleId - 1 clamped into the list: circleId -1 gives 0,
                    // and circleId 3 with the 2-item parent list gives 1.
                    int selectTemp = this.circleId - 1;
                    if (selectTemp < 0) {
                        selectTemp = 0;
                    } else if (selectTemp > teacheritems.length - 1) {
                        selectTemp = teacheritems.length - 1;
                    }
                    builder.setSingleChoiceItems(teacheritems, selectTemp,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    CreateDyamicActivity.this.circleNameTv
                                            .setText(teacheritems[which]);
                                    dialog.dismiss();
                                    if (which == 0) {
                                        CreateDyamicActivity.this.circleId = 1;
                                    } else if (which == 1) {
                                        CreateDyamicActivity.this.circleId = 2;
                                    } else if (which == 2) {
                                        CreateDyamicActivity.this.circleId = 3;
                                    }
                                }
                            });
                } else if (this.role.getUserType() == 2
                        || this.role.getUserType() == 3) {// 家长
                    int selectTemp = this.circleId - 1;
                    if (selectTemp < 0) {
                        selectTemp = 0;
                    } else if (selectTemp > parentItems.length - 1) {
                        selectTemp = parentItems.length - 1;
                    }
                    builder.setSingleChoiceItems(parentItems, selectTemp,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    CreateDyamicActivity.this.circleNameTv
                                            .setText(parentItems[which]);
                                    dialog.dismiss();
                                    if (which == 0) {
                                        CreateDyamicActivity.this.circleId = 1;
                                    } else if (which == 1) {
                                        CreateDyamicActivity.this.circleId = 2;
                                    }
                                }
                            });
                }
                // For these packages the items set above are replaced by the create lists before
                // the dialog is shown.
                if ("com.kuaike.app".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName)
                        || "cn.teltaren.xxt.zhejiang".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName) || pkName.equals("cn.teltaren.xxt.android.teacher")) {// 快课
                    if (this.role.getUserType() == 1) {// 老师
                        int selectTemp = this.circleId - 1;
                        if (selectTemp < 0) {
                            selectTemp = 0;
                        } else if (selectTemp > createTeacherItems.length - 1) {
                            selectTemp = createTeacherItems.length - 1;
                        }
                        builder.setSingleChoiceItems(createTeacherItems,
                                selectTemp, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        CreateDyamicActivity.this.circleNameTv
                                                .setText(createTeacherItems[which]);
                                        dialog.dismiss();
                                        if (which == 0) {
                                            CreateDyamicActivity.this.circleId = 1;
                                        } else if (which == 1) {
                                            CreateDyamicActivity.this.circleId = 2;
                                        }
                                    }
                                });
                    } else {
                        // Parents of those packages get one entry, preselected, which maps to
                        // circleId 2.
                        builder.setSingleChoiceItems(createParentItems, 0,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        CreateDyamicActivity.this.circleNameTv
                                                .setText(createParentItems[which]);
                                        dialog.dismiss();
                                        if (which == 0) {
                                            CreateDyamicActivity.this.circleId = 2;
                                        }
                                    }
                                });
                    }
                }
                builder.show();
            }
        }
    }

    /**
     * 删除发的没有用的文件
     */
    private void deletetempfile() {
        // File.delete returns false rather than throwing when a file is already gone.
        for (File file : detelefile) {
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // 相册选图返回
            if (requestCode == OPEN_CAMERA_ALBUM && data != null
                    && data.getStringArrayListExtra("urls") != null
                    && data.getStringArrayListExtra("urls").size() > 0) {
                // 照片张数不超过9张，直接重置
                picList.clear();
                // The picked urls replace picList rather than adding to it; Guangdong shows its
                // sync rows, and outside user type 1 the czs box appears.
                ArrayList<String> list = data.getStringArrayListExtra("urls");
                if (list != null && list.size() > 0) {
                    if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {
                        sysLl.setVisibility(View.VISIBLE);
                        ll_sys_class_clumb.setVisibility(View.VISIBLE);
                        if (role.getUserType() == 2 || role.getUserType() == 3) {
                            czs.setVisibility(View.VISIBLE);
                        }
                        sysLl.setVisibility(View.VISIBLE);
                        if (hideBq) {
                            bq.setVisibility(View.GONE);
                        } else {
                            bq.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_sys_class_clumb.setVisibility(View.GONE);
                    }
                    if (BaseApplication.getRole().getUserType() != 1) {
                        czs.setVisibility(View.VISIBLE);
                    }
                } else {
                    sysLl.setVisibility(View.GONE);
                    ll_sys_class_clumb.setVisibility(View.GONE);
                }

                // 处理第一次选中的照片
                for (String string : list) {
                    // Each picked path also goes to detelefile.
                    Image image = new Image();
                    image.setFilePath(string);
                    picList.add(image);
                    File f = new File(string);
                    detelefile.add(f);
                }
                // FLAGIMAGE builds a new adapter over the refilled picList.
                mHandler.sendEmptyMessage(FLAGIMAGE);
            } else if (requestCode == CAMERA_REQUEST_CODE) {// 拍照
                // A camera result is used only when external storage is mounted; otherwise the
                // shot is dropped with a toast.
                if (hasSdcard()) {
                    // The photo path goes to MainImageActivity.imgUrlList as well as to picList.
                    MainImageActivity.imgUrlList.add(audioFilePath);
                    Image image = new Image();
                    image.setFilePath(audioFilePath);
                    picList.add(image);

                    File f = new File(audioFilePath);
                    detelefile.add(f);
                    // Kept in the picker's check list too, so onResume does not drop it.
                    if (Util.getCheckList().size() > 0) Util.getCheckList().add(audioFilePath);
                    mHandler.sendEmptyMessage(PICTURE_HANDLE_INT);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                            .show();
                }

            } else if (requestCode == CreateDyamicActivity.BROWSE_PICS_INT) { // 图片浏览后的后退
                // The pager returns the remaining paths; when present they replace picList and the
                // existing adapter is refreshed.
                String[] selectImages = data
                        .getStringArrayExtra("image_urls");
                if (selectImages != null) {
                    picList.clear();
                    for (int i = 0; i < selectImages.length; i++) {
                        Image image = new Image();
                        image.setFilePath(selectImages[i]);
                        picList.add(image);
                    }
                    imageAdapter.notifyDataSetChanged();
                }

            } else if (requestCode == GETTAGID) {
                // 获取成长树标签
                tagId = data.getIntExtra("tagId", 1);

            } else if (requestCode == GD_SELECT_CLASS_INT) { // 班级选择
                classIds.clear();
                classNames.clear();

                // An isSelectAll of "1" means every class and sets gd_classIds to "0".
                String isSelectAll = data.getStringExtra("isSelectAll");
                classIds = data.getIntegerArrayListExtra("classIds");
                classNames = data.getStringArrayListExtra("classNames");

                // A null or empty class list keeps the previous gd_classIds. Ids 4, 9, 12 with
                // names A, B, C give "4,9,12" and the label "A,B....; 共3个班级"; one or two classes
                // show just their names.
                if (classIds != null && classIds.size() > 0) {
                    if (isSelectAll.equals("1")) {// 全部班级
                        gd_classIds = "0";
                        gd_classNames = "全部班级";
                    } else if (classIds.size() == 1) {// 选择一个班级
                        gd_classIds = classIds.get(0).toString();
                        gd_classNames = classNames.get(0).toString();
                    } else {
                        for (int i = 0; i < classIds.size(); i++) {
                            if (i == 0) {
                                gd_classIds = classIds.get(0).toString();
                                gd_classNames = classNames.get(0).toString();
                            } else {
                                // 用于上传的班id
                                gd_classIds = gd_classIds + ","
                                        + classIds.get(i).toString();
                                gd_classNames = gd_classNames + ","
                                        + classNames.get(i).toString();
                            }
                        }
                    }
                }
                // 显示选择班级id name
                if (gd_classIds.equals("0")) {
                    txt_select_class.setText("全部班级");
                } else if (classIds != null && classIds.size() > 0) {
                    // 显示选择班级name
                    if (classIds.size() < 3) {
                        String cnames = "";
                        if (classIds.size() == 1) {
                            cnames = classNames.get(0).toString();
                        } else {
                            cnames = classNames.get(0).toString() + ","
                                    + classNames.get(1).toString();
                        }
                        txt_select_class.setText(cnames);
                    } else {
                        String cnames = classNames.get(0).toString() + ","
                                + classNames.get(1).toString() + "....; 共"
                                + classIds.size() + "个班级";
                        txt_select_class.setText(cnames);
                    }
                }
            } else if (requestCode == SELECT_CLASS_INT) { // 选择班级
                classIds.clear();
                classNames.clear();
                // type defaults to 1, the school circle; any other type shows the class count, for
                // example "共3班".
                this.circleId = data.getIntExtra("type", 1);
                classIds = data.getIntegerArrayListExtra("classIds");
                classNames = data.getStringArrayListExtra("classNames");
                if (this.circleId == 1) {
                    this.circleNameTv.setText("校圈动态");
                } else {
                    this.circleNameTv.setText("共" + classIds.size() + "班");
                }
                StringBuilder builder = new StringBuilder();
                // Each name is followed by a comma, so A and B show as "A,B,".
                for (String ids : classNames) {
                    builder.append(ids + ",");
                }
                // classIdsSb is cleared first, so only the latest choice is kept; every id ends
                // with a comma, for example "3,7,".
                classIdsSb.setLength(0);
                for (Integer ids : classIds) {
                    classIdsSb.append(ids + ",");
                }
                CreateDyamicActivity.this.classNameses.setText(builder
                        .toString());
                // Non-teachers see the class circle label whatever type came back.
                if (BaseApplication.getRole().getUserType() != 1) {
                    CreateDyamicActivity.this.circleNameTv.setText("班圈动态");
                }

            }
        }
    }

    /**
     * 监听事件
     */
    View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Changing the picture set drops earlier upload results, so the next publish uploads
            // from the first picture.
            menuWindow.dismiss();
            picSelect.clear();
            picIndex = 0;
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                // 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 照片的路径和名字
                audioFilePath = FileManager.getImageCachePath(mContext)
                        + File.separator
                        + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
                // EXTRA_OUTPUT makes the camera write the full photo to the timestamped path,
                // which the CAMERA_REQUEST_CODE branch then adds.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(audioFilePath)));
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            } else if (id == R.id.btn_pick_photo) {
                Bundle bundle = new Bundle();
                // Current non-empty paths are passed under albumSelectedPicture, along with the
                // 9-picture cap and this activity's identifier.
                if (picList != null && picList.size() > 0) {// 点击相册传递已选图片
                    ArrayList<String> albumSelectedPic = new ArrayList<String>();
                    for (Image item : picList) {
                        if (item != null && item.getFilePath() != null
                                && item.getFilePath().length() != 0) {
                            albumSelectedPic.add(item.getFilePath());
                        }
                    }
                    bundle.putStringArrayList("albumSelectedPicture",
                            albumSelectedPic);
                }
                bundle.putInt("pictureMaxCount", PICTURE_MAX_COUNT);
                bundle.putString("formIdentify",
                        "CreateDyamicActivity");
                // Started without a result code; the choice comes back through Util.getCheckList
                // in onResume.
                IntentProjectUtil.startActivityByActionName(
                        CreateDyamicActivity.this,
                        IntentStaticString.PickPictureActivityStr, bundle);
            }
        }
    };

    public boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void setLeftCount() {
        // A count of 260 gives "260/250" with "260" in red, the span running from 0 to the slash;
        // 250 or less is shown plain.
        long count = getInputCount();
        String contentLen = String.valueOf(count) + "/" + MAX_COUNT;
        if ((int) count > MAX_COUNT) {
            int i = contentLen.indexOf("/");
            SpannableStringBuilder spannable = new SpannableStringBuilder(
                    contentLen);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            spannable.setSpan(span, 0, i,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sendContentSize.setText(spannable);
        } else {
            sendContentSize.setText(contentLen);
        }
    }

    private long getInputCount() {
        // The count comes from StringUtil.calculateLength rather than String.length.
        return StringUtil.calculateLength(editText.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit so the counter tracks the text.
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
        // mAudioUtility's callbacks drive the overlay: prepare shows a still image, start runs the
        // animation, and stop, error or too-short hide it again.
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
    public void onRecordStop(String fileName, int time) {
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        // The recorder reports only a file name; it is looked up in the audio cache, and only an
        // existing file becomes a DymicBean with its duration.
        mRecordFile = new File(FileManager.getAudioCachePath(this) + File.separator
                + fileName);
        if (mRecordFile.exists()) {
            DymicBean bean = new DymicBean();
            bean.setDuration(time);
            bean.setFilePaht(mRecordFile);
            videoFileList.add(bean);
            // Each recording sets a new adapter over the whole list.
            DymicVideoAdapter videoAdapter = new DymicVideoAdapter(
                    getApplication(), videoFileList);
            video_gridview.setAdapter(videoAdapter);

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

    private void intiRecToast(int textId) {
        // Reuses the overlay layout for a centred custom toast with the too-short image and the
        // given text.
        View view = LayoutInflater.from(this).inflate(
                R.layout.chat_record_audio_dialog, null);
        ImageView img = (ImageView) view
                .findViewById(R.id.record_audio_dialog_img);
        TextView txt = (TextView) view.findViewById(R.id.record_audio_dialog_txt);
        img.setImageResource(R.drawable.record_audio_too_short);
        txt.setText(textId);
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
    }

    @Override
    public void onPlayCompletion() {
        // Stops both playing animations when playback ends.
        mAudioBtnSmallLeft.stop();
        mAudioBtnAnimRight.stop();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onGetResult(String apiName, String code, JSONObject jsonResponse,
            int responseType) {
        // A fresh Message has what 0, so any answer that matches no branch below, or an audio
        // answer that cannot be parsed, reaches the handler as the image-failure case.
        Message msg = new Message();

        // Results from every upload and post arrive here and are routed by state, not by apiName:
        // isSendPic == 0 marks an image upload in flight, code "10042" marks the post itself,
        // "50001" marks the class list, and any other answer while isSendSounds == 0 is an audio
        // upload. The handler message what values are 0 (upload failed), 1 (image stored), 11
        // (audio stored), 2 (posted), 3 (post failed) and 50001 (class list ready).
        if (isSendPic == 0 && jsonResponse != null && responseType == 0 && StringUtil.isEmpty(code)) {
            ImageBean bean = null;
            try {
                bean = JsonUtil.parseObject(jsonResponse.toString(),
                        ImageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only state 1 counts as stored; its original and thumb urls are kept for the post and
            // the syncs.
            if (bean != null && bean.getState() == 1) {
                if (bean != null) {
                    Image image = new Image();
                    image.setOriginal(bean.getOriginal());
                    image.setThumb(bean.getThumb());
                    picSelect.add(image);
                }
                msg.what = 1;
            } else {
                msg.what = 0;
            }

        } else if ("10042".equals(code) && jsonResponse != null && responseType == 0) {

            int state;// 状态码
            // The post's answer closes the progress dialog before anything else.
            DialogUtil.closeProgressDialog();
            if (responseType == 0 && jsonResponse != null) {

                try {
                    state = jsonResponse.getInt("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    state = 0;
                }
                if (state != 1) {
                    // For the package that skips the sensitive-word test, state 102 shows the
                    // server's "msg" and returns without messaging the handler, when that text can
                    // be read.
                    if (state == 102 && "com.kuaike.app".equals(pkName)) {
                        try {
                            ToastUtil.showToast(mContext,
                                    jsonResponse.getString("msg"));
                            return;
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                try {
                    // Success is judged by the "cmd" field, and the "id" is kept for sysCzs; a
                    // missing field gives message 3.
                    if ("10042".equals(jsonResponse.getString("cmd"))) {
                        dyamicId = jsonResponse.getLong("id");
                        msg.what = 2;
                    } else {
                        msg.what = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 3;
                }

            } else {
                ToastUtil.showToast(mContext, "网络连接出错,请稍后重试...！");
                setButtonable();
            }
        } else if ("50001".equals(code)) {
            // Parsed into mClassList; message 50001 then opens the class chooser.
            mClassList = JsonUtil.parseObject(jsonResponse.toString(),
                    ClassList.class);
            msg.what = 50001;
        } else if (isSendSounds == 0 && jsonResponse != null && responseType == 0) {
            AudioBean bean = null;
            try {
                bean = JsonUtil.parseObject(jsonResponse.toString(),
                        AudioBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored audio's url and duration go into audios, the voice list of the post.
            if (bean != null) {
                Audio audio = new Audio();
                audio.setDuration(bean.getDuration());
                audio.setUrl(bean.getAudio());
                audios.add(audio);
                msg.what = 11;
            }
        }
        // Answers with code 50005 send no handler message.
        if (!"50005".equals(code)){
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Time in milliseconds of the last accepted publish click, used for the 3-second check in
     * onClick.
     */
    private long lastClick = 0;
    /***
     * 处理上传与发表结果
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            // Created with the activity, so messages run on its thread where views may be touched.
            // Message 0 ends an image chain: the counters and picSelect are reset so the next
            // publish uploads every picture again.
            if (msg.what == 0) {// 上传图片失败
                DialogUtil.closeProgressDialog();
                Toast.makeText(mContext, "图片上传出错，请重试...", Toast.LENGTH_SHORT)
                        .show();
                setButtonable();
                picIndex = 0;
                picSelect.clear();
            } else if (msg.what == 1) {// 一张图片上传成功
                // picIndex equals the size only after the last picture has been stored; see the
                // trace at picIndex.
                if (picIndex == picList.size()) {// 图片上传完成
                    sendDynamicText();
                } else {
                    sendPic(
                            new File(picList.get(picIndex).getFilePath()),
                            picList.get(picIndex).getFilePath());
                }
            } else if (msg.what == 2) {// 发表动态成功
                Toast.makeText(mContext, "发表动态成功...", Toast.LENGTH_SHORT).show();
                // 判断是否同步到相册
                if (xc.isChecked() && picSelect.size() > 0) {
                    sysXC();
                    return;
                }
                if (czs.isChecked()) {
                    sysCzs();
                    return;
                }
                DialogUtil.closeProgressDialog();
                Intent intent = new Intent();
                intent.setAction("com.update.dyamic");
                UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 3) {// 发表动态失败
                Toast.makeText(mContext, "发表动态失败，请重试...", Toast.LENGTH_SHORT).show();
                setButtonable();
            } else if (msg.what == FLAGIMAGE) {// 回显图片
                // FLAGIMAGE and PICTURE_HANDLE_INT both build a new adapter over the same static
                // picList.
                imageAdapter = new SendDymicImageAdapter(mContext, picList,
                        image_gridview);
                image_gridview.setAdapter(imageAdapter);
                image_gridview.setVisibility(View.VISIBLE);
            } else if (msg.what == 11) {// 一条语音上传成功
                // After the last clip, pictures start from index 0 if any exist; otherwise the
                // text is posted.
                if (soundIndex == videoFileList.size()) {// 语音上传完成
                    if (picList.size() > 0) {// 语音上传完成继续上传照片
                        sendPic(new File(picList.get(0).getFilePath()),
                                picList.get(0).getFilePath());
                    } else {// 语音上传完成直接发表文字
                        sendDynamicText();
                    }
                } else {
                    sendSound(videoFileList.get(soundIndex).getFilePaht());
                }
            } else if (msg.what == CreateDyamicActivity.SHARE_XC_INT) {// 同步相册返回
                if (czs.isChecked()) {// 发表同步到成长树
                    sysCzs();
                } else {
                    DialogUtil.closeProgressDialog();
                    Intent intent = new Intent();
                    intent.setAction("com.update.dyamic");
                    UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (msg.what == 50001) {
                DialogUtil.closeProgressDialog();
                if (mClassList != null && mClassList.getItems() != null
                        && mClassList.getItems().size() > 0) {
                    // Names fill classNams; the chooser preselects the first, and a choice sets
                    // classId and the label used by the album sync.
                    classNams = new String[mClassList.getItems().size()];
                    for (int i = 0; i < mClassList.getItems().size(); i++) {
                        classNams[i] = mClassList.getItems().get(i).getName();
                    }
                    // 选择班级
                    AlertDialog.Builder dialog = new AlertDialog.Builder(
                            CreateDyamicActivity.this);
                    dialog.setSingleChoiceItems(classNams, 0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    classId = mClassList.getItems().get(which)
                                            .getId();
                                    className.setText(mClassList.getItems()
                                            .get(which).getName());
                                }
                            });
                    dialog.show();
                }
            } else if (msg.what == PICTURE_HANDLE_INT) {// 处理图片
                // With pictures present, Guangdong shows its sync rows, with czs only for types 2
                // and 3.
                if (picList.size() > 0) {

                    if ("cn.teltaren.xxt.guangdong".equals(CreateDyamicActivity.this
                            .getPackageName())) {// 广东
                        sysLl.setVisibility(View.VISIBLE);
                        ll_sys_class_clumb.setVisibility(View.VISIBLE);
                        if (CreateDyamicActivity.this.role.getUserType() == 2
                                || CreateDyamicActivity.this.role.getUserType() == 3) {

                            czs.setVisibility(View.VISIBLE);
                        }
                        sysLl.setVisibility(View.VISIBLE);
                        if (hideBq) {
                            bq.setVisibility(View.GONE);
                        } else {
                            bq.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ll_sys_class_clumb.setVisibility(View.GONE);
                    }
                }
                // 显示
                image_gridview.setVisibility(View.VISIBLE);
                imageAdapter = new SendDymicImageAdapter(mContext, picList,
                        image_gridview);
                image_gridview.setAdapter(imageAdapter);

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // The overlay window from initAnim is removed, the compressed upload copies are deleted,
        // and the static picList is emptied so a later instance starts without pictures.
        super.onDestroy();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mRecAudioDialog);
        // 删除文件
        for (File file : comFiles) {
            file.delete();
        }
        picList.clear();
    }

    /**
     * Compressed copies produced by sendPic, deleted in onDestroy.
     */
    private List<File> comFiles = new ArrayList<File>();

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Opens the image pager at the tapped position with every current path.
        String[] imageUrls = new String[picList.size()];
        int i = 0;
        for (Image bean : picList) {
            imageUrls[i] = bean.getFilePath();
            i++;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putStringArray("urls", imageUrls);
        IntentProjectUtil.startActivityByActionNameStringValue(
                CreateDyamicActivity.this,
                IntentStaticString.ImagePagerActivityStr, "image_index",
                position, "image_urls", imageUrls);

    }

    final void setButtonable() {
        // Re-enables publishing after a failure; setButtonEnable below blocks it while a chain
        // runs.
        findViewById(R.id.dyamic_btn).setClickable(true);
    }
    private void setButtonEnable() {
        findViewById(R.id.dyamic_btn).setClickable(false);
    }
    /**
     * 同步到相册
     */
    final void sysXC() {
        // 调用接口同步相册
        List<Photos> photolist = new ArrayList<Photos>();// 同步相册
        // Each uploaded picture becomes a Photos entry with the trimmed text as its description.
        for (Image bean : picSelect) {
            Photos photos = new Photos();
            photos.setOriginal(bean.getOriginal());
            photos.setThumb(bean.getThumb());
            photos.setDesc(editText.getText().toString().trim());
            photolist.add(photos);
        }
        int uId = (int) BaseApplication.getRole().getStudentId();
        // Teachers send 0 as uId; others send the role's student id.
        if (role.getUserType() == 1) {// 教师ID为0
            uId = 0;
        }
        DialogUtil.showProgressDialogCancle(mContext,
                "正在同步照片到班级相册，请稍候...");
        int tempClassId = 0;
        // Guangdong uses gdClassId; other packages use classId from the xc listener or the class
        // chooser.
        if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {
            tempClassId = gdClassId;
        } else {
            tempClassId = classId;
        }
        // classId班级id gd_classIds 班级组id 组id以逗号分开
        ClassAlbumRequestApi.getInstance().uploadPhotos(this, tempClassId,
                gd_classIds, photolist, uId, 1, 0, new IApiCallBack() {

                    @Override
                    public void onGetResult(String modeler, String cmd,
                            JSONObject jsonResponse, int action) {
                        if (action == 0 && jsonResponse != null) {
                            try {
                                int state = jsonResponse.getInt("state");
                                // Success hands on to SHARE_XC_INT; a refusal still ends the
                                // activity after broadcasting the refresh.
                                if (state == 1) {
                                    mHandler.sendEmptyMessage(SHARE_XC_INT);
                                } else {
                                    ToastUtil.showToast(mContext, "同步到班级相册失败!");
                                    DialogUtil.closeProgressDialog();
                                    Intent intent = new Intent();
                                    intent.setAction("com.update.dyamic");
                                    sendBroadcast(intent);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast(mContext, "解析数据出错！");
                                setButtonable();
                            }
                        } else {
                            ToastUtil.showToast(mContext, "网络连接出错!");
                            setButtonable();
                        }
                        // Closed on every path, including after SHARE_XC_INT was queued.
                        DialogUtil.closeProgressDialog();
                    }
                });
    }

    /**
     * 同步到成长树
     */
    final void sysCzs() {
        DialogUtil.showProgressDialogCancle(mContext, "正在同步照片和文字到成长树，请稍候...");
        // Sends type 3 with the post id, tagId, the text and the uploaded pictures; whatever the
        // answer, the activity finishes once it arrives.
        MsgRequestApi.getInstance().FavoriteMore(this, 3, dyamicId + "",
                null, tagId, editText.getText().toString(), "", picSelect,
                null, new IApiCallBack() {

                    @Override
                    public void onGetResult(String modeler, String cmd,
                            JSONObject jsonResponse, int action) {
                        if (action == 0 && jsonResponse != null) {

                            try {
                                int state = jsonResponse.getInt("state");
                                if (state == 1) {
                                    DialogUtil.closeProgressDialog();
                                } else {
                                    ToastUtil.showToast(mContext, "同步到成长树失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showToast(mContext, "解析数据出错！");
                                setButtonable();
                            }
                        } else {
                            ToastUtil.showToast(mContext, "网络连接出错!");
                            setButtonable();
                        }
                        finish();
                    }
                });
    }

    /**
     * 统计事件上传的自定义方法
     */
    @Override
    protected void sendMessage(final String xxtKey, final String lable,
            final int userAction, final String module, final String timeLength) {
        // true is passed when no role is loaded; both callbacks ignore the answer.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
                    StatisticsActivity.tid, lable, "1", xxtKey, userAction, module, timeLength,
                    new IApiCallBack() {

                        @Override
                        public void onGetResult(String modeler,
                                String cmd,
                                JSONObject jsonResponse, int action) {
                        }
                    });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
                    false, StatisticsActivity.tid, lable, "1", xxtKey, userAction, module,
                    timeLength, new IApiCallBack() {

                        @Override
                        public void onGetResult(String modeler,
                                String cmd,
                                JSONObject jsonResponse, int action) {
                        }
                    });
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A bottom that moves up by more than keyHeight means the keyboard opened and shows
        // bottomView; moving down by as much hides it. With a 1920 px screen, a bottom going from
        // 1800 to 1000 shifts 800 px, above 640, so it is shown. Zero values from a first layout
        // are skipped.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            bottomView.setVisibility(View.VISIBLE);

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            bottomView.setVisibility(View.GONE);

        }
    }

}
