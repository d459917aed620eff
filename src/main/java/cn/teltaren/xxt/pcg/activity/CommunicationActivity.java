/*
 * Runs one chat screen, either a one-to-one chat or a group chat, chosen in initData from the
 * launching intent's extras. Messages load from the local message database into
 * GroupChatListAdapter. Pull-to-refresh adds older rows, EventBus events append new unread rows or
 * reload the newest page, and the filter grid swaps in filtered query results. Each send builds
 * one bean to show and one to store through insertMsgToDataBase, uploads any image or audio file
 * over HTTP, and sends an IM message through IMManager; the callbacks update the stored sending
 * state and reload. Fields such as isGroup, receiverId, type, groupId, groupType, messageType and
 * senderType are shared by the queries and the send paths, so onCreate must run its setup steps in
 * their fixed order.
 */
package cn.teltaren.xxt.pcg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioRecordUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.HuoDongBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PreferenceFirstOpenChatEntity;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.listener.RecordListener;
import cn.teltaren.xxt.pcg.adapter.ChatInputMoreGridViewAdapter;
import cn.teltaren.xxt.pcg.adapter.FilterGridViewAdapter;
import cn.teltaren.xxt.pcg.adapter.GroupChatListAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.ChatPublicUtil;
import cn.teltaren.xxt.ui.GroupDetailActivity;
import cn.teltaren.xxt.ui.MyOnPageChanger;
import cn.teltaren.xxt.ui.PreviewPopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.MsgIntentUtil;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.mqtt.manager.IMManager;
import cn.torsalio.im.utils.IMPlatformType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 家校群聊界面、与朋友聊天界面
 */
@SuppressLint("ClickableViewAccessibility")
public class CommunicationActivity extends XXTBaseActivity implements TextWatcher, View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, IApiCallBack, RecordListener {
    /**
     * Set at the end of onCreate, cleared in onDestroy and returned by getInstance, so callers get
     * null before creation finishes and after the screen is destroyed.
     */
    private static CommunicationActivity COMMUNICATIONACTIVITY;
    Context mContext;
    /**
     * Chooses the group or single-chat branch in every query, bean builder, database insert and IM
     * send below; it is set only in initData.
     */
    private boolean isGroup;
    private String receiverId;
    /**
     * Holds the peer's contact type in a single chat or the group type in a group chat. It is
     * written to receiverType and groupType and compared with 20, 21 and 24 to pick sub-send
     * types, menus and placeholders.
     */
    private int type=0;
    /**
     * Passed to every MsgDBHelper query. initData sets it to 1 for single chats and to 3 for group
     * chats.
     */
    private int sendType = 1;
    int groupType = 0;
    /**
     * Stays "0" for single chats and holds the group id for group chats; the create-dynamic entry
     * in the more grid parses it as an int, which gives 0 in a single chat.
     */
    private String groupId = "0";
    /**
     * Message-type filter passed to the queries. Filter position 0 resets it to 0 and reloads the
     * normal page, while other filter picks set 2, 14, 15 or 16 and run ShowMsgFromMessage.
     */
    private int messageType = 0;
    /**
     * Peer's contact type in a single chat and 0 in a group. Some filter picks set it to 1
     * together with messageType 0.
     */
    private int senderType;
    private long dt = 0;
    private int pulltype = 0;
    private int updateflag = 0;
    private String name;
    private String thumb;
    private TextView tvCopy = null;
    private TextView tvSaveLocal = null;
    private TextView tvCollect = null;
    private TextView tvSeparator1 = null;
    private TextView tvSeparator2 = null;
    private TextView tvSingleMsgEmpty = null;
    /**
     * Request codes for onActivityResult. Album and camera results carry an "imagePath" extra, and
     * the group-detail result only closes this screen.
     */
    private static final byte OPEN_ALBUM = 3;
    private static final byte OPEN_CAMERA = 4;
    private static final byte OPEN_GROUPDETAIL = 5;
    private String imagePath = null;
    private File mPicFile;
    private File mRecordFile;
    private Intent mIntent;
    private View mRecAudioDialog;
    private GridView gvMore, gvFilter;
    private LinearLayout llExpression, llMore, llFilterEmpty, llInput;
    private ViewPager vpExpression;
    private ImageView ivAudio, ivKeyboard, ivExpression, ivMore, ivMember, ivFilter;
    private TextView tvAudio;
    private EditText etInput;
    private Button btnSend;
    private FilterGridViewAdapter mFilterGridViewAdapter;
    private ChatInputMoreGridViewAdapter mChatInputMoreGridViewAdapter;
    private ChatViewPagerAdapter mChatViewPagerAdapter;
    /**
     * Stops a second ACTION_DOWN from starting another recording while one is running; ACTION_UP
     * or ACTION_CANCEL clears it.
     */
    private boolean isAudioBtnTouch = false;
    /**
     * Built once on the first long press in showOperationPanle and reused afterwards; its click
     * handlers read operationPosition when they fire.
     */
    PopupWindow operationPopupWindow = null;
    private RelativeLayout rlFilter;
    private RelativeLayout rlContainer;
    /**
     * Adapter position of the last long-pressed row. The copy, save and collect handlers look the
     * item up by this value at click time.
     */
    int operationPosition;

    GroupChatListAdapter mGroupChatListAdapter;

    /**
     * Recording length in milliseconds (seconds times 1000 in onRecordStop); insertMsgToDataBase
     * divides it by 1000 again for the stored duration.
     */
    private int mRecordTime;

    private ImageView mRecAudioDialogImg;
    private TextView mRecAudioDialogTxt;
    private Toast mRecAudioShortToast;
    private AnimationDrawable mRecAudioImgAnim;
    private AnimationDrawable mAudioBtnSmallLeft;
    private AnimationDrawable mAudioBtnAnimRight;
    private AudioRecordUtil mAudioUtility;

    private ContactsInformation personContacts;
    private ContactsGroups contactsGroups;
    /**
     * senderId is the peer id (parsed from receiverId) in a single chat and 0 in a group; the
     * history and page queries use it.
     */
    private int userId, senderId;
    private String possition;
    private String userName;
    ListView listView;
    PullToRefreshListView ptrlvChatMsg;
    SendGroupsMsgBean groupsBean;

    //表情部分 +++++++++
    private ArrayList<View> dots;
    private List<GridView> mLists;
    private int oldPosition = 0;
    private int number = 0;
    //结束 表情部分 -----

    /**Indicator相关*/
    RelativeLayout rlIndicator;
    LinearLayout llIndicator1, llIndicator2, llIndicator3;
    View viewIindicator;
    int indicatorIndex, indicatorEndIndex;
    List<LinearLayout> lls;

    //同步到相册
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * Copied from the picker result and stamped on every queued image bean; when true, a
     * successful message upload also uploads the picture to the class album.
     */
    boolean isSynchronize = false;
    /**
     * Collects the thumb and original URLs returned by album uploads. The whole list is passed to
     * uploadPhotos each time one more arrives, and it is cleared on the success code.
     */
    private List<Photos> albumImages = new ArrayList<Photos>();
    private List<String> urlList = new ArrayList<String>();
    /**
     * FIFO of shown image beans waiting for upload; sendQueuedImageFile takes index 0 and removes
     * it after a successful upload.
     */
    List<SendGroupsMsgBean> mAwaitUploadImageBeans = new ArrayList<SendGroupsMsgBean>();
    /**
     * Gate for getData and onEventMainThread. getData sets it false before querying, and only
     * handler message 6 sets it back to true, so every getData path must post 6.
     */
    boolean isLoadDataComplete = true;
    private IApiCallBack mApiCallBack = this;
    boolean scroll = false;


    private TextView tvBack, tvTitle;
    TextView tvAllUnreadCount, tvTeacherUnreadCount;

    /**
     * Scratch list holding the result of the latest query. Each query overwrites it, and handler
     * message 5 appends whatever it holds at that moment.
     */
    List<SendGroupsMsgBean> mtempChatList;
    private List<SendGroupsMsgBean> mtempChatList2;
    /**
     * Unread rows for the two badges, filled in getMessagesFromDB; tapping a badge replaces the
     * list contents with one of these lists.
     */
    private List<SendGroupsMsgBean> mtempChatListUnreadAll;
    private List<SendGroupsMsgBean> mtempChatListUnreadTea;

    /**
     * Runs posted work on the main thread: 5 appends a filter result, 6 ends the pull-to-refresh
     * and reopens the load gate, and 8 scrolls by the distance stored in move. ShowMsgFromMessage
     * posts 2 on failure, which lands in default and does nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // 筛选结果加载完成
                    if (mtempChatList != null) {
                        // mtempChatList here is the filter result set just before by
                        // ShowMsgFromMessage, which cleared the adapter before querying.
                        mGroupChatListAdapter.appendToList(mtempChatList);
                    }
                    mGroupChatListAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    // 下拉加载完成
                    ptrlvChatMsg.onRefreshComplete();
                    // Reopens the gate so the next pull, or the next ItemListEvent, can load rows
                    // again.
                    isLoadDataComplete = true;
                    break;
                case 8:
                    // 键盘弹出时滚动列表
                    listView.smoothScrollBy(move, 0);
                    // Reset after scrolling so the next layout change measures its shift from zero
                    // rather than adding to one already applied.
                    move = 0;
                    break;
                default:
                    break;
            }
        }
    };


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views must exist before the list and input are wired; initData
        // assigns role and groupType, which initWindowByType then reads; mIMManager must be set
        // before any send; and the static instance is published last.
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_parent_commitee_group);
        mContext = this;
        mIMManager = IMManager.getInstance(this);
        initView();
        initRefreshListView();
        initData();
        initWindowByType(groupType, role.getUserType());
        initAudioRecord();
        initExpressionViewPager();
        initIndicator();
        COMMUNICATIONACTIVITY = this;
    }

    /**
     * Finds the views and routes clicks, text changes and the touches on the input field and
     * hold-to-talk label to this activity's own listener methods.
     */
    private void initView() {
        tvBack = (TextView) this.findViewById(R.id.tvBack);
        tvAllUnreadCount = (TextView) this.findViewById(R.id.tvAllUnreadCount);
        tvTeacherUnreadCount = (TextView) this.findViewById(R.id.tvTeacherUnreadCount);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        ptrlvChatMsg = (PullToRefreshListView) findViewById(R.id.ptrlvChatMsg);
        ivMember = (ImageView) this.findViewById(R.id.ivMember);
        ivFilter = (ImageView) this.findViewById(R.id.ivFilter);
        ivExpression = (ImageView) this.findViewById(R.id.ivExpression);
        ivAudio = (ImageView) this.findViewById(R.id.ivAudio);
        ivMore = (ImageView) this.findViewById(R.id.ivMore);
        btnSend = (Button) this.findViewById(R.id.btnSend);
        etInput = (EditText) this.findViewById(R.id.etInput);
        gvFilter = (GridView) this.findViewById(R.id.gvFilter);
        gvMore = (GridView) this.findViewById(R.id.gvMore);
        rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
        rlFilter = (RelativeLayout) this.findViewById(R.id.rlFilter);
        vpExpression = (ViewPager) this.findViewById(R.id.vpExpression);
        ivKeyboard = (ImageView) this.findViewById(R.id.ivKeyboard);
        tvAudio = (TextView) this.findViewById(R.id.tvAudio);
        llExpression = (LinearLayout) findViewById(R.id.llExpression);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        llInput = (LinearLayout) this.findViewById(R.id.llInput);
        llFilterEmpty = (LinearLayout) this.findViewById(R.id.llFilterEmpty);
        tvSingleMsgEmpty = (TextView) this.findViewById(R.id.tvSingleMsgEmpty);
        tvAllUnreadCount.setOnClickListener(this);
        tvTeacherUnreadCount.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        ivMember.setOnClickListener(this);
        ivExpression.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        etInput.addTextChangedListener(this);
        etInput.setOnTouchListener(this);
        btnSend.setOnClickListener(this);
        ivKeyboard.setOnClickListener(this);
        tvAudio.setOnTouchListener(this);
        rlFilter.setOnClickListener(this);
    }

    private void initRefreshListView() {
        // Only pulling down from the top is enabled, and that gesture calls getData(1) to prepend
        // the older page.
        ptrlvChatMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrlvChatMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });

        listView = ptrlvChatMsg.getRefreshableView();
        listView.setSmoothScrollbarEnabled(true);

        // screenWidth comes from the base activity; the adapter receives it, and the popup width
        // is derived from it too.
        mGroupChatListAdapter = new GroupChatListAdapter(mContext, screenWidth);
        listView.setAdapter(mGroupChatListAdapter);
        listView.addOnLayoutChangeListener(this);
        // Closes the soft keyboard when a finger lands on the list and returns false, so scrolling
        // and item clicks still get the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KeyboardUtility.closeKeyboard(CommunicationActivity.this);
                        break;
                }
                return false;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the copy, save and collect popup for the pressed row; returning true keeps
                // the normal item click from firing after the long press.
                if (position >= 0) {
                    showOperationPanle(view, position);
                    operationPosition = position;
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only under the guangdong package and only on the last rows. In a type-20
                // group, a teacher's second-to-last row opens voting and the last row opens the
                // meal page for that item; in other chats the last row opens the activity page.
                // Rows are matched by position alone.
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    if (type == 20) {
                        if (role.getUserType() == 1 && listView.getCount() - 2 == position) {
                            enterTouPiao();
                        } else if (listView.getCount() - 1 == position) {
                            enterShiPu(mGroupChatListAdapter.getItem(position));
                        }
                    } else if (listView.getCount() - 1 == position) {
                        EnterHuodong();
                    }
                }
            }
        });
    }

    /**
     * Loads one page around the current list. pullType 1 queries with the first item's dt and
     * prepends; pullType 2 queries with the last item's dt and appends. Other values query nothing
     * but still hide the badges. A second call while a load runs returns at once.
     */
    final void getData(int pullType) {
        if (!isLoadDataComplete) {
            return;
        }
        isLoadDataComplete = false;
        try {
            if (pullType == 1) {
                mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(sendType, senderId, groupId, groupType, messageType, senderType, mGroupChatListAdapter.getItem(0).getDt(), pullType, 0);
                if (mtempChatList != null && mtempChatList.size() > 0) {
                    mGroupChatListAdapter.appendToTopList(mtempChatList);
                    mGroupChatListAdapter.notifyDataSetChanged();
                }
                // Completion goes through the handler, which also reopens the gate; the catch
                // blocks post the same message so a failed query does not leave loading blocked.
                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                mHandler.sendMessage(msg);
            } else if (pullType == 2) {
                mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(sendType, senderId, groupId, groupType, messageType, senderType, mGroupChatListAdapter.getItem(mGroupChatListAdapter.getCount() - 1).getDt(), pullType, 0);
                if (mtempChatList != null && mtempChatList.size() > 0) {
                    mGroupChatListAdapter.appendToList(mtempChatList);
                    mGroupChatListAdapter.notifyDataSetChanged();
                    // Setting the adapter again rebinds the list after rows are appended at the
                    // end.
                    listView.setAdapter(mGroupChatListAdapter);
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                mHandler.sendMessage(msg);
            }
            // After paging, the list shows regular history instead of an unread selection, so both
            // badges are hidden.
            tvAllUnreadCount.setVisibility(View.GONE);
            tvTeacherUnreadCount.setVisibility(View.GONE);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            mHandler.sendEmptyMessage(6);
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Reads the chat target from the intent. Extras are checked in a fixed order: a contact, then
     * a message, then a group. With no extras only role is set, and neither the messages nor the
     * read state are touched.
     */
    private void initData() {
        mIntent = getIntent();
        role = BaseApplication.getRole();
        Bundle bundle = mIntent.getExtras();
        if (bundle != null) {
            personContacts = (ContactsInformation) bundle.getSerializable("personContacts");
            ChatMessage chatMessage = (ChatMessage) bundle.getSerializable("chatMessage");
            contactsGroups = (ContactsGroups) bundle.getSerializable("groups");
            if (personContacts != null) {
                isGroup = false;
                // In a contact chat the peer id doubles as senderId for the history query, so the
                // contact id must be numeric or parseInt throws out of onCreate.
                receiverId = String.valueOf(personContacts.getId());
                type = personContacts.getType();
                name = personContacts.getName();
                senderId = Integer.parseInt(receiverId);
                thumb = role.getAvatarThumb();
                sendType = 1;
                groupType = 0;
                groupId = "0";
                messageType = 0;
                senderType = personContacts.getType();
                dt = 0;
                pulltype = 0;
                updateflag = 0;
                ivMember.setVisibility(View.GONE);
                ivFilter.setVisibility(View.GONE);
                tvAllUnreadCount.setVisibility(View.GONE);
                tvTeacherUnreadCount.setVisibility(View.GONE);
            } else if (chatMessage != null) {
                isGroup = false;
                thumb = role.getAvatarThumb();
                // A message with msgType "0" is one this user sent (the send paths set "0"), so
                // the peer is its receiver; otherwise the peer is its sender.
                if ("0".equals(chatMessage.getMsgType())) {
                    receiverId = String.valueOf(chatMessage.getReceiverId());
                    name = chatMessage.getReceiverName();
                } else {
                    receiverId = String.valueOf(chatMessage.getSenderId());
                    name = chatMessage.getSenderName();
                }
                // A group id that is not null, empty or the literal string "null" turns the
                // message entry into a group chat, and the group values replace the peer values
                // just set.
                if (chatMessage.getGroupId() != null && !"".equals(chatMessage.getGroupId()) && !"null".equals(chatMessage.getGroupId())) {
                    contactsGroups = new ContactsGroups();
                    isGroup = true;
                    receiverId = chatMessage.getGroupId();
                    name = chatMessage.getGroupName();
                    type = chatMessage.getGroupType();
                    contactsGroups.setName(name);
                    contactsGroups.setId(receiverId);
                    contactsGroups.setType(type);
                    // The committee group is sent to the role's committee address, as the entry
                    // opens it; another group to the address kept with the contacts.
                    if (type == 24) {
                        contactsGroups.setJid(role.getCommitteeJid());
                    } else {
                        try {
                            ContactsGroups storedGroup = ContactsDBHelper.getInstance(mContext).queryOneGroupInfromation(receiverId);
                            if (storedGroup != null) {
                                contactsGroups.setJid(storedGroup.getJid());
                                contactsGroups.setClassId(storedGroup.getClassId());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // The same group settings as the groups entry: no sender filter, sendType 3
                    // and groupId equal to the group id.
                    senderType = 0;
                    senderId = 0;
                    sendType = 3;
                    groupId = receiverId;
                    groupType = type;
                    ivMember.setVisibility(View.VISIBLE);
                    ivMember.setOnClickListener(this);
                } else {
                    // The peer's type, as with the id above: the receiver's on a message this user
                    // sent, else the sender's. On a sent message receiverType must be an integer
                    // string; a non-numeric value throws NumberFormatException out of onCreate.
                    type = "0".equals(chatMessage.getMsgType()) ? Integer.parseInt(chatMessage.getReceiverType()) : chatMessage.getSenderType();
                    // Sending needs the peer's contact (its address and name), and the history is
                    // the peer's, as for a chat opened from the contact.
                    try {
                        personContacts = ContactsDBHelper.getInstance(mContext).queryOneInfromation(receiverId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    senderId = Integer.parseInt(receiverId);
                    senderType = type;
                }
            } else if (contactsGroups != null) {
                // Opened from a group: the group id serves both as receiverId and as groupId, and
                // its type serves as both type and groupType.
                isGroup = true;
                receiverId = contactsGroups.getId();
                name = contactsGroups.getName();
                type = contactsGroups.getType();
                thumb = role.getAvatarThumb();
                senderType = 0;
                senderId = 0;
                sendType = 3;
                groupId = contactsGroups.getId();
                groupType = type;
                messageType = 0;
                dt = 0;
                pulltype = 0;
                updateflag = 0;
                ivMember.setVisibility(View.VISIBLE);
                ivMember.setOnClickListener(this);
            }

            // Stores the chat name in a static field on Contacts_Utils, where other screens can
            // read it.
            Contacts_Utils.groupname = name;
            // Class groups (groupType 20) show the name with a fixed suffix appended; every other
            // chat shows the bare name.
            if (groupType == 20) {
                tvTitle.setText(name + "班群");
            } else {
                tvTitle.setText(name);
            }
            // The page, with its unread counts, is read before updateUnreadMsg marks the chat
            // read; reversing these calls would leave both badges empty.
            getMessagesFromDB();
            updateUnreadMsg();
        }
    }

    /**
     * Replaces the list with the newest page for the current chat. The finally block adds a
     * one-row placeholder to empty class or committee groups, and the last part fills the unread
     * badges for groups.
     */
    private void getMessagesFromDB() {
        mGroupChatListAdapter.clear();
        try {
            if (isGroup) {
                mtempChatList = MsgDBHelper.getInstance().QueryLastPageMsg(sendType, senderId, groupId, groupType, messageType);
                if (mtempChatList != null && mtempChatList.size() > 0) {
                    mGroupChatListAdapter.appendToList(mtempChatList);
                    listView.setAdapter(mGroupChatListAdapter);
                    // Selecting an index equal to the count, one past the last row, scrolls the
                    // list to the bottom.
                    listView.setSelection(mGroupChatListAdapter.getCount());
                    if (mGroupChatListAdapter.getCount() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        ptrlvChatMsg.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                        ptrlvChatMsg.setVisibility(View.GONE);
                    }
                    closeDialog();
                }
            } else {
                mtempChatList = MsgDBHelper.getInstance().QueryLastPageMsg(sendType, senderId, groupId, groupType, messageType);
                if (mtempChatList != null && mtempChatList.size() > 0) {
                    mGroupChatListAdapter.appendToList(mtempChatList);
                    listView.setAdapter(mGroupChatListAdapter);
                    listView.setSelection(mGroupChatListAdapter.getCount());
                    if (mGroupChatListAdapter.getCount() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        ptrlvChatMsg.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                        ptrlvChatMsg.setVisibility(View.GONE);
                    }
                    closeDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when the query throws. For groups of type 24 or 20 viewed by user type 1
            // or 2, a null or empty result gets a single messageType-34 bean carrying the group
            // name plus a type suffix, so the list is not blank.
            if (contactsGroups != null) {
                if ((groupType == 24 || groupType == 20) && (role.getUserType() == 2 || role.getUserType() == 1)) {
                    String type = "";
                    if (groupType == 24) {
                        type = "家委群";
                    } else if (groupType == 20) {
                        type = "班群";
                    }
                    if (mtempChatList != null) {
                        if (mtempChatList.size() == 0) {
                            SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                            sendGroupsMsgBean.setGroupName(contactsGroups.getName() + type);
                            sendGroupsMsgBean.setMessageType(34);
                            mtempChatList.add(sendGroupsMsgBean);
                            mGroupChatListAdapter.appendToList(mtempChatList);
                        }
                    } else {
                        mtempChatList = new ArrayList<SendGroupsMsgBean>();
                        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                        sendGroupsMsgBean.setGroupName(contactsGroups.getName() + type);
                        sendGroupsMsgBean.setMessageType(34);
                        mtempChatList.add(sendGroupsMsgBean);
                        mGroupChatListAdapter.appendToList(mtempChatList);
                    }
                    llFilterEmpty.setVisibility(View.GONE);
                    mGroupChatListAdapter.notifyDataSetChanged();
                }
            } else {
                // Under the guangdong package a single chat with no messages shows the empty hint;
                // sendByHttp and a received message hide it again.
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    if (mtempChatList == null || mtempChatList.size() == 0) {
                        tvSingleMsgEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // Unread lists are queried only for groups; any failure is swallowed and leaves both lists
        // as they were.
        try {
            if (isGroup) {
                // The same query runs twice, differing only in the fourth argument: the 0 result
                // feeds the all-unread badge and the 1 result feeds the teacher badge.
                mtempChatListUnreadAll = MsgDBHelper.getInstance().QueryUnRead(sendType, groupId, groupType, 0, 0);
                mtempChatListUnreadTea = MsgDBHelper.getInstance().QueryUnRead(sendType, groupId, groupType, 1, 0);
            }
        } catch (Exception e) {

        }

        if (isGroup) {
            if (mtempChatListUnreadAll != null && mtempChatListUnreadAll.size() > 0) {
                tvAllUnreadCount.setText(String.format(getResources().getString(R.string.tvAllUnreadCount_string), String.valueOf(mtempChatListUnreadAll.size())));
                tvAllUnreadCount.setVisibility(View.VISIBLE);
            } else {
                tvAllUnreadCount.setVisibility(View.GONE);
            }

            if (mtempChatListUnreadTea != null && mtempChatListUnreadTea.size() > 0) {
                // The teacher badge appears only in type-20 groups, for users other than type 1,
                // under the guangdong package. contactsGroups is non-null here because both group
                // branches of initData set it.
                if (contactsGroups.getType() == 20
                        && role.getUserType() != 1
                        && pkName.equals("cn.teltaren.xxt.guangdong")
                        ) {
                    tvTeacherUnreadCount.setText(String.format(getResources().getString(R.string.ctvTeacherUnreadCount_string), String.valueOf(mtempChatListUnreadTea.size())));
                    tvTeacherUnreadCount.setVisibility(View.VISIBLE);
                }
            } else {
                tvTeacherUnreadCount.setVisibility(View.GONE);
            }
        } else {
            tvAllUnreadCount.setVisibility(View.GONE);
            tvTeacherUnreadCount.setVisibility(View.GONE);
        }
    }

    /**
     * Marks this chat's messages read in the database. Groups pass the group id with mode 3,
     * single chats pass the user id and peer id with mode 1; failures are only logged.
     */
    private void updateUnreadMsg() {
        try {
            if (isGroup) {
                MsgDBHelper.getInstance().updateUnReadSumMsg2("", "", receiverId, "", 3);
            } else {
                MsgDBHelper.getInstance().updateUnReadSumMsg2(String.valueOf(role.getUserId()), receiverId, "", "",
                        1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means EventBus delivers new-message
        // and sync events only while this screen is in front.
        EventBus.getDefault().register(this);
        // Another screen can set this static flag to close the chat. It is cleared before finish
        // so it acts once.
        if (Contacts_Utils.isfinishchat) {
            Contacts_Utils.isfinishchat = false;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mContext is this activity, so this unregisters the same subscriber registered in
        // onResume.
        EventBus.getDefault().unregister(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        COMMUNICATIONACTIVITY = null;
        // The recording overlay was added straight to the WindowManager in initAudioRecord, so it
        // has to be removed here or the window leaks.
        if (mRecAudioDialog != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(mRecAudioDialog);
        }
    }

    public void onEvent(Event.ItemListEvent event) {

    }

    /**
     * Appends this chat's unread rows when no page load is running. Example: with 3 rows appended
     * and a count of 50, a last visible position of 48 gives 2 < 4, so the list jumps to the end,
     * while 40 gives 10 and the view stays put. The rows are then marked read.
     */
    public void onEventMainThread(Event.ItemListEvent event) {
        LogUtil.showLog("hxd", "isLoadDataComplete:" + isLoadDataComplete);

        if (isLoadDataComplete) {
            try {
                if (isGroup) {
                    // The final argument picks the lookup: 1 for groups and 0 for single chats,
                    // both keyed by receiverId and senderType.
                    mtempChatList = MsgDBHelper.getInstance().queryUnReadMsg(receiverId, senderType, 1);
                } else {
                    mtempChatList = MsgDBHelper.getInstance().queryUnReadMsg(receiverId, senderType, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mtempChatList != null && mtempChatList.size() > 0) {
                mGroupChatListAdapter.appendToList(mtempChatList);
                mGroupChatListAdapter.notifyDataSetChanged();
                LogUtil.showLog("hxd", "lastposition:" + listView.getLastVisiblePosition() + "    count:" + mGroupChatListAdapter.getCount());
                if (mGroupChatListAdapter.getCount() - listView.getLastVisiblePosition() < mtempChatList.size() + 1) {
                    listView.setSelection(mGroupChatListAdapter.getCount() - 1);
                }
                updateUnreadMsg();
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    tvSingleMsgEmpty.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Blocks repeated save taps while a save is starting; downAndSaveFile clears it right after
     * handing the URL to ImageUtil.
     */
    private boolean isSaveFile;

    /** Saves a chat picture to the gallery in the background (only pictures are offered here). */
    private void downAndSaveFile(int fileType, String url, String fileName) {
        ImageUtil.SaveNetworkToLocation(mContext, url);
        isSaveFile = false;
    }

    /** Collects the long-pressed picture: the favorite dialog lets the user pick the tag. */
    private void collect() {
        new FavoriteClickListener(this).onClick(tvCollect);
    }

    /** A send result was stored: the newest page is read again from the database. */
    public void onEventMainThread(Event.SynDataEvent event) {
        getMessagesFromDB();
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the album picker, the camera and the group detail screen; any other
        // request code is ignored.
        switch (requestCode) {
            case OPEN_ALBUM:
                // guangdong class groups can pick several images. Each one is re-encoded, shown
                // and queued, then only the first in the queue is uploaded by
                // sendQueuedImageFile. This path ends with its own break and never reaches the
                // single-image path below.
                if ("cn.teltaren.xxt.guangdong".equals(pkName) && type == 20) {
                    if (data != null) {
                        boolean isArtWork = data.getBooleanExtra("isArtWork", false);
                        isSynchronize = data.getBooleanExtra("isSynchronize", false);
                        // The selected paths come from the static list kept by Util; both lists
                        // are cleared first so files from an earlier pick are not queued again.
                        urlList.clear();
                        fileList.clear();
                        urlList.addAll(Util.getCheckList());

                        if (urlList != null && urlList.size() > 0) {
                            for (String url : urlList) {
                                Bitmap bitmap = null;
                                File f = null;
                                // Artwork picks keep full quality through getimage1; other picks
                                // are decoded down toward 400x600. Either way the bitmap is saved
                                // to a new file.
                                if (isArtWork) {
                                    bitmap = BitmapUtils.getimage1(url);
                                    f = BitmapUtils.saveMyBitmap(bitmap);
                                } else {
                                    bitmap = ImageUtil.decodeSampledBitmapFromFile(url, 400, 600);
                                    if (bitmap == null) {
                                        // A pick that fails to decode stops the loop, so later
                                        // picks are skipped; files saved before it are still
                                        // queued and sent.
                                        break;
                                    }
                                    f = BitmapUtils.saveMyBitmap(bitmap);
                                }
                                // 加入到待上传文件
                                if (bitmap != null) {
                                    // Only the saved file is needed after this point, so the
                                    // bitmap's memory is freed at once.
                                    bitmap.recycle();
                                }
                                if (f != null) {
                                    fileList.add(f);
                                }
                            }
                        }
                        if (fileList != null && fileList.size() > 0) {
                            for (File file : fileList) {
                                queueImageForUpload(file);
                            }
                            // 发送
                            sendQueuedImageFile();
                        }
                    } else {
                        Toast.makeText(CommunicationActivity.this, "您取消了添加图片", Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                // Single-image path: the picked file is decoded at up to 400x600 and handed to
                // uploadImage, which saves it again into the image cache. A path that does not
                // exist does nothing and shows no toast.
                if (data != null) {
                    imagePath = data.getStringExtra("imagePath");
                    mPicFile = new File(imagePath);
                    if (mPicFile != null && mPicFile.exists()) {
                        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(
                                imagePath, 400, 600);
                        if (bitmap != null) {
                            uploadImage(bitmap);
                        } else {
                            Toast.makeText(CommunicationActivity.this, "添加图片失败，请重试",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(CommunicationActivity.this, "您取消了添加图片", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case OPEN_CAMERA:
                // The camera result follows the same decode and uploadImage steps as the single
                // album pick, with the same toasts.
                if (data != null) {
                    imagePath = data.getStringExtra("imagePath");
                    mPicFile = new File(imagePath);
                    if (mPicFile != null && mPicFile.exists()) {
                        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(
                                imagePath, 400, 600);
                        if (bitmap != null) {
                            uploadImage(bitmap);
                        } else {
                            Toast.makeText(CommunicationActivity.this, "添加图片失败，请重试",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(CommunicationActivity.this, "您取消了添加图片", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case OPEN_GROUPDETAIL:
                // RESULT_OK from the group detail screen closes this chat as well; other results
                // keep it open.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; views with ids not listed here do nothing.
        int vid = v.getId();
        if (vid == R.id.tvBack) {
            finish();
        } else if (vid == R.id.btnSend) {
            if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                // Under the guangdong package a user-level check can refuse sending; the more
                // panel and audio mode use the same check.
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(CommunicationActivity.this, role)) {
                    return;
                }
            }
            sendContent = etInput.getText().toString();
            // Empty input shows a toast and resets the field instead of sending.
            if (StringUtil.isEmpty(sendContent)) {
                ToastUtil.showToast(mContext, R.string.can_not_send_empty_content);
                etInput.setText("");
                return;
            }
            // When the application's sensitive-content check returns true, sending stops and the
            // text stays in the field.
            if (((BaseApplication) getApplication()).isContainSensitive(tvBack,
                    sendContent)) {
                return;
            }
            if (isGroup) {
                sendGroupsMsgBean();
            } else {
                sendChatMessage();
            }
        } else if (vid == R.id.ivMember) {
            // The member icon's target depends on package and group type. The teacher and zhejiang
            // packages open GroupDetailActivity for types 20 and 21 and wait for its result; other
            // packages open class information for 20, the committee detail screen matching the
            // user type for 24, and group detail for 21.
            if (pkName.equals("cn.teltaren.xxt.android.teacher")
                    || pkName.equals("cn.teltaren.xxt.zhejiang")) {
                if (groupType == 20) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groups", contactsGroups);
                    MsgIntentUtil.startActivityForResult(CommunicationActivity.this, GroupDetailActivity.class, OPEN_GROUPDETAIL,
                            bundle);
                } else if (groupType == 21) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groups", contactsGroups);
                    MsgIntentUtil.startActivityForResult(CommunicationActivity.this, GroupDetailActivity.class, OPEN_GROUPDETAIL,
                            bundle);
                }
            } else {
                if (groupType == 20) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromType", 1);
                    bundle.putSerializable("groups", contactsGroups);
                    IntentProjectUtil.startActivityByActionName(CommunicationActivity.this, IntentStaticString.ClassInformationActivityStr, bundle);
                } else if (groupType == 24) {
                    if (role.getUserType() == 1) {
                        if (contactsGroups != null) {
                            Intent intent = new Intent(mContext, ParentCommiteeDetailTeacherActivity.class);
                            intent.putExtra("id", contactsGroups.getId());
                            startActivity(intent);
                        }
                    } else if (role.getUserType() == 2) {
                        if (contactsGroups != null) {
                            Intent intent = new Intent(mContext, ParentCommiteeDetailParentActivity.class);
                            intent.putExtra("id", contactsGroups.getId());
                            startActivity(intent);
                        }
                    }
                } else if (groupType == 21) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groups", contactsGroups);
                    MsgIntentUtil.startActivityForResult(CommunicationActivity.this, GroupDetailActivity.class, OPEN_GROUPDETAIL,
                            bundle);
                }
            }
        } else if (vid == R.id.rlFilter) {
            // Tapping the dim backdrop around the filter grid closes it.
            rlFilter.setVisibility(View.GONE);
        } else if (vid == R.id.ivFilter) {
            // Toggles the filter panel, playing a decelerating top-down slide on the grid each
            // time it opens.
            if (rlFilter.getVisibility() == View.GONE) {
                rlFilter.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_translate_up_to_down);
                anim.setInterpolator(new DecelerateInterpolator());
                gvFilter.startAnimation(anim);
            } else {
                rlFilter.setVisibility(View.GONE);
            }
        } else if (vid == R.id.tvAllUnreadCount) {
            // Replaces the list with the all-unread rows scrolled to the top and hides both
            // badges. A later pull-to-refresh uses the first of these rows as its anchor.
            mGroupChatListAdapter.clear();
            try {
                if (mtempChatListUnreadAll != null && mtempChatListUnreadAll.size() > 0) {
                    mGroupChatListAdapter.appendToList(mtempChatListUnreadAll);
                    listView.setAdapter(mGroupChatListAdapter);
                    listView.setSelection(0);
                    if (mGroupChatListAdapter.getCount() <= 0) {
                        listView.setVisibility(View.GONE);
                        ptrlvChatMsg.setVisibility(View.GONE);
                    }
                    closeDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvAllUnreadCount.setVisibility(View.GONE);
            tvTeacherUnreadCount.setVisibility(View.GONE);
        } else if (vid == R.id.tvTeacherUnreadCount) {
            mGroupChatListAdapter.clear();
            try {
                if (mtempChatListUnreadTea != null && mtempChatListUnreadTea.size() > 0) {
                    mGroupChatListAdapter.appendToList(mtempChatListUnreadTea);
                    listView.setAdapter(mGroupChatListAdapter);
                    listView.setSelection(0);
                    if (mGroupChatListAdapter.getCount() <= 0) {
                        listView.setVisibility(View.GONE);
                        ptrlvChatMsg.setVisibility(View.GONE);
                    }
                    closeDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvAllUnreadCount.setVisibility(View.GONE);
            tvTeacherUnreadCount.setVisibility(View.GONE);
        } else if (vid == R.id.ivMore) {
            // Opening the more panel switches back to text mode: the send button shows if text
            // exists, otherwise the microphone icon, and the keyboard and emoji panel close.
            if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(CommunicationActivity.this, role)) {
                    return;
                }
            }
            if (llMore.getVisibility() == View.GONE) {
                if (etInput.getText().toString().length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    ivAudio.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    ivAudio.setVisibility(View.VISIBLE);
                }
                ivKeyboard.setVisibility(View.GONE);
                llMore.setVisibility(View.VISIBLE);
                llExpression.setVisibility(View.GONE);
                etInput.setVisibility(View.VISIBLE);
                tvAudio.setVisibility(View.GONE);
                KeyboardUtility.closeKeyboard(CommunicationActivity.this);
            } else {
                llMore.setVisibility(View.GONE);
            }
        } else if (vid == R.id.ivAudio) {
            // Switches to hold-to-talk mode: the text field is replaced by tvAudio, whose touches
            // onTouch turns into a recording.
            if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(CommunicationActivity.this, role)) {
                    return;
                }
            }
            ivAudio.setVisibility(View.GONE);
            ivKeyboard.setVisibility(View.VISIBLE);
            etInput.setVisibility(View.GONE);
            tvAudio.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
            llExpression.setVisibility(View.GONE);
            KeyboardUtility.closeKeyboard(CommunicationActivity.this);
        } else if (vid == R.id.ivExpression) {
            // Opens or closes the emoji panel, applying the same text-mode button rules as the
            // more panel.
            if (llExpression.getVisibility() == View.GONE) {

                if (etInput.getText().toString().length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    ivAudio.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    ivAudio.setVisibility(View.VISIBLE);
                }
                ivKeyboard.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
                llExpression.setVisibility(View.VISIBLE);
                etInput.setVisibility(View.VISIBLE);
                tvAudio.setVisibility(View.GONE);
                KeyboardUtility.closeKeyboard(CommunicationActivity.this);
            } else {
                llExpression.setVisibility(View.GONE);
            }
        } else if (vid == R.id.ivKeyboard) {
            // Leaves audio mode: the input is cleared, focused and the soft keyboard is shown.
            ivAudio.setVisibility(View.VISIBLE);
            ivKeyboard.setVisibility(View.GONE);
            etInput.setVisibility(View.VISIBLE);
            tvAudio.setVisibility(View.GONE);
            etInput.setText("");
            etInput.requestFocus();
            KeyboardUtility.showkeyboard(etInput, CommunicationActivity.this);
        } else if (vid == R.id.rlIndicator) {
            // Each tap on the onboarding overlay advances it by one page.
            showIndicatorByIndex();
        }
    }

    /**
     * 进入食谱
     */
    final void enterShiPu(SendGroupsMsgBean sendGroupsMsgBean) {
        // Opens the meal page with the user's area, id, role type, session, class, school and
        // phone as query parameters, passing the row's tid and title along.
        String url = URLHelper.ROOT_URL + "/site/meal/index";
        gotoWebView(url + "?CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() +
                "&Session=" + BaseApplication.getSession() + "&classId=" + role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone=" +
                role.getPhone(), "", String.valueOf(sendGroupsMsgBean.getTid()), sendGroupsMsgBean.getTitle());
    }

    /**
     * 进入投票
     */
    private void enterTouPiao() {
        // The base URL already ends with "?", so the first parameter is added without a separator.
        String url = URLHelper.ROOT_URL + "/site/vote/publish?";
        gotoWebView(url + "CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType()
                + "&Session=" + BaseApplication.getSession(), "", "", "");
    }

    /**
     * Reads an activity record from the database. A record with state 3 shows a toast but is still
     * opened. A URL containing "token" goes through cpLogin instead; otherwise needLogin 1 appends
     * the user parameters with "&", so the stored URL must already hold a query string.
     */
    final void EnterHuodong() {
        HuoDongBean huodongBean = null;
        try {
            huodongBean = MsgDBHelper.getInstance().QueryHuoDongDetail("tid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (huodongBean != null) {
            if (huodongBean.getState() == 3) {
                Toast.makeText(mContext, "活动还未开始...", Toast.LENGTH_SHORT).show();
            }
            if (huodongBean.getUrl().contains("token")) {
                cpLogin();
            } else {
                if (huodongBean.getNeedLogin() == 1) {
                    gotoWebView(huodongBean.getUrl() + "&CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType()
                            + "&Session=" + BaseApplication.getSession() + "&classId=" + role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone=" + role.getPhone(),
                            huodongBean.getImage(), huodongBean.getId(), huodongBean.getTitle());
                } else {
                    gotoWebView(huodongBean.getUrl(), huodongBean.getImage(), huodongBean.getId(), huodongBean.getTitle());
                }
            }
        }
    }

    private void cpLogin() {
        // The server reply arrives in this activity's shared onGetResult callback.
        FoundRequestApi.getInstance().AppOnceEnter(this, "", this);
    }


    /**
     * Opens BrowserActivity with the URL, image and title; the id parameter is not put into the
     * bundle.
     */
    protected void gotoWebView(String url, String urlimage, String id, String title) {
        Intent mToBrowser = new Intent(mContext, BrowserActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        mBundle.putString("imageUrl", urlimage);
        mBundle.putString("title", title);
        mBundle.putInt("type", 1);
        mBundle.putBoolean("isOnly", true);
        mToBrowser.putExtras(mBundle);
        mContext.startActivity(mToBrowser);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Acts only in text mode, when the keyboard icon is hidden. Trimmed non-empty text shows
        // the send button; whitespace-only text such as "  " shows the microphone icon.
        if (ivKeyboard.getVisibility() != View.VISIBLE) {
            if (s.toString().trim().length() > 0) {
                ivAudio.setVisibility(View.GONE);
                ivKeyboard.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);
            } else {
                ivAudio.setVisibility(View.VISIBLE);
                ivKeyboard.setVisibility(View.GONE);
                btnSend.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRecordPrepare() {
        // Before recording starts, the overlay shows its still start image and the prepare text.
        mRecAudioDialog.setVisibility(View.VISIBLE);
        mRecAudioDialogImg
                .setImageResource(R.drawable.record_audio_start00);
        mRecAudioDialogTxt
                .setText(R.string.record_audio_dialog_prepare);
    }

    @Override
    public void onRecordStart() {
        mRecAudioDialog.setVisibility(View.VISIBLE);
        // The overlay's animated drawable runs until a stop, error or too-short callback stops it.
        mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
        mRecAudioDialogTxt
                .setText(R.string.record_audio_dialog_start);
        mRecAudioImgAnim.start();
    }

    @Override
    public void onRecordStop(String fileName, int duration) {
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        // The recorder reports only a file name, so the path is rebuilt in the audio cache
        // directory. A missing file shows a failure toast and sends nothing.
        mRecordFile = new File(FileManager.getAudioCachePath(this)
                + File.separator + fileName);
        if (mRecordFile.exists()) {
            // Duration comes in seconds and is kept in milliseconds: 7 s becomes 7000, and
            // uploadAudio and insertMsgToDataBase both divide it back to 7.
            mRecordTime = duration * 1000;
            uploadAudio(mRecordFile, mRecordTime);
        } else {
            UIUtil.showToast(getApplication(), "录音失败，请重试");
            mRecordFile = null;
        }
    }

    @Override
    public void onRecordError() {
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        // A new toast view is inflated for every error so its text matches the current message.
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
        // Starts the playing animation and redraws the rows so the adapter can show the playing
        // state.
        mAudioBtnSmallLeft.start();
        mGroupChatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayCompletion() {
        mAudioBtnSmallLeft.stop();
        mAudioBtnAnimRight.stop();
        mGroupChatListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds an audio message twice, once to show and once to store, because insertMsgToDataBase
     * rewrites the receiver fields and content of the bean it stores. Both beans share one audios
     * list, so the duration set during the insert applies to both.
     */
    private void uploadAudio(File audioFile, int time) {
        if (isGroup) {
            SendGroupsMsgBean sendGroupsBean = getSendGroupBean();
            SendGroupsMsgBean storedGroupsBean = getSendGroupBean();
            Audio audio = new Audio();
            audio.setDuration(time / 1000);
            audio.setFilePath(audioFile.getAbsolutePath());
            List<Audio> audios = new ArrayList<Audio>(1);
            audios.add(audio);
            List<Image> images = new ArrayList<Image>();

            sendGroupsBean.setAudios(audios);
            sendGroupsBean.setImages(images);
            sendGroupsBean.setContent("");
            sendGroupsBean.setReceiverId(receiverId);
            sendGroupsBean.setReceiverType(String.valueOf(type));
            // The stored bean copies this timestamp so the shown row and the database row carry
            // the same dt.
            sendGroupsBean.setDt(System.currentTimeMillis());
            sendGroupsBean.setSendType(3);
            sendGroupsBean.setMsgType("0");
            sendGroupsBean.setMessageType(3);
            sendGroupsBean.setImages(images);

            storedGroupsBean.setAudios(audios);
            storedGroupsBean.setImages(images);
            storedGroupsBean.setContent("");
            storedGroupsBean.setReceiverId(receiverId);
            storedGroupsBean.setReceiverType(String.valueOf(type));
            storedGroupsBean.setDt(sendGroupsBean.getDt());
            storedGroupsBean.setSendType(3);
            storedGroupsBean.setMsgType("0");
            storedGroupsBean.setMessageType(3);
            storedGroupsBean.setImages(images);

            // Stores first, with sending state 1, then shows the row, scrolls to the bottom and
            // starts the upload; sendAudiosFile marks the shown bean as sending with -1.
            insertMsgToDataBase(storedGroupsBean);
            mGroupChatListAdapter.appendToList(sendGroupsBean);
            mGroupChatListAdapter.notifyDataSetChanged();
            listView.setSelection(mGroupChatListAdapter.getCount());
            /**
             * 发送数据
             */
            sendAudiosFile(sendGroupsBean);
        } else {
            // Single-chat beans come from getSendMsgBean, which already fills receiver and sender,
            // so only the media fields and types are set here.
            SendGroupsMsgBean senGroupMsgBean = getSendMsgBean();
            SendGroupsMsgBean storedMsgBean = getSendMsgBean();
            Audio audio = new Audio();
            audio.setDuration(time / 1000);
            audio.setFilePath(audioFile.getAbsolutePath());
            List<Audio> audios = new ArrayList<Audio>(1);
            audios.add(audio);
            List<Image> images = new ArrayList<Image>();
            senGroupMsgBean.setAudios(audios);
            senGroupMsgBean.setImages(images);
            senGroupMsgBean.setMsgType("0");
            senGroupMsgBean.setMessageType(3);

            storedMsgBean.setAudios(audios);
            storedMsgBean.setImages(images);
            storedMsgBean.setMsgType("0");
            storedMsgBean.setMessageType(3);

            insertMsgToDataBase(storedMsgBean);
            mGroupChatListAdapter.appendToList(senGroupMsgBean);
            mGroupChatListAdapter.notifyDataSetChanged();

            listView.setSelection(mGroupChatListAdapter.getCount());
            sendAudiosFile(senGroupMsgBean);
        }
    }

    /**
     * Saves the bitmap as a time-named JPEG in the image cache. If saving fails nothing is shown
     * or sent; otherwise an image message is stored, shown and uploaded.
     */
    private void uploadImage(Bitmap bitmap) {
        String imageName = DateUtil.getCurrentTime() + ".jpg";
        String imagePath = FileManager.getImageCachePath(this)
                + File.separator + imageName;
        try {
            ImageUtil.saveBitmapToFile(bitmap, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (isGroup) {
            SendGroupsMsgBean sendGroupsBean = getSendGroupBean();
            SendGroupsMsgBean storedGroupsBean = getSendGroupBean();
            // The stored bean takes the shown bean's message id, so the upload callback's state
            // update, keyed by the shown bean's id, finds the stored row.
            storedGroupsBean.setMsgId(sendGroupsBean.getMsgId());
            Image image = new Image();
            image.setFilePath(imagePath);
            List<Image> images = new ArrayList<Image>();
            images.add(image);
            List<Audio> audios = new ArrayList<Audio>();
            sendGroupsBean.setAudios(audios);
            sendGroupsBean.setImages(images);
            sendGroupsBean.setContent("");
            sendGroupsBean.setReceiverId(receiverId);
            sendGroupsBean.setReceiverType(String.valueOf(type));
            sendGroupsBean.setDt(System.currentTimeMillis());
            sendGroupsBean.setSendType(3);
            sendGroupsBean.setSenderId(userId);
            sendGroupsBean.setMsgType("0");
            sendGroupsBean.setMessageType(2);

            storedGroupsBean.setAudios(audios);
            storedGroupsBean.setImages(images);
            // The stored content is the last text sent, but insertMsgToDataBase replaces it with
            // the image label because the images list is non-empty.
            storedGroupsBean.setContent(sendContent);
            storedGroupsBean.setReceiverId(receiverId);
            storedGroupsBean.setReceiverType(String.valueOf(type));
            storedGroupsBean.setDt(sendGroupsBean.getDt());
            storedGroupsBean.setSendType(3);
            storedGroupsBean.setSenderId(userId);
            storedGroupsBean.setMsgType("0");
            storedGroupsBean.setMessageType(2);

            insertMsgToDataBase(storedGroupsBean);
            mGroupChatListAdapter.appendToList(sendGroupsBean);
            mGroupChatListAdapter.notifyDataSetChanged();
            listView.setSelection(mGroupChatListAdapter.getCount());
            /**
             * 发送数据
             */
            sendImageFile(sendGroupsBean);
        } else {
            // In single chats the two beans get message ids from separate calls, as the id
            // generator's comment describes.
            SendGroupsMsgBean senGroupMsgBean = getSendMsgBean();
            SendGroupsMsgBean storedMsgBean = getSendMsgBean();
            Image image = new Image();
            image.setFilePath(imagePath);
            List<Image> images = new ArrayList<Image>();
            images.add(image);
            List<Audio> audios = new ArrayList<Audio>();

            senGroupMsgBean.setImages(images);
            senGroupMsgBean.setAudios(audios);
            senGroupMsgBean.setMsgType("0");
            senGroupMsgBean.setMessageType(2);

            storedMsgBean.setImages(images);
            storedMsgBean.setAudios(audios);
            storedMsgBean.setMsgType("0");
            storedMsgBean.setMessageType(2);

            insertMsgToDataBase(storedMsgBean);
            mGroupChatListAdapter.appendToList(senGroupMsgBean);
            mGroupChatListAdapter.notifyDataSetChanged();

            listView.setSelection(mGroupChatListAdapter.getCount());

            /**
             * 发送数据
             */
            sendImageFile(senGroupMsgBean);
        }
    }


    /**
     * 创建录音Toast
     *
     * @param resId 提示文字资源id
     */
    private void intiRecToast(int resId) {
        View layout = LayoutInflater.from(this).inflate(
                R.layout.chat_record_audio_dialog, null);
        ImageView img = (ImageView) layout
                .findViewById(R.id.record_audio_dialog_img);
        TextView txt = (TextView) layout
                .findViewById(R.id.record_audio_dialog_txt);
        img.setImageResource(R.drawable.record_audio_too_short);
        txt.setText(resId);

        // Built on the application context with a custom view, centred and short, and rebuilt on
        // every call.
        mRecAudioShortToast = new Toast(getApplicationContext());
        mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
        mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
        mRecAudioShortToast.setView(layout);
    }

    /******************************
     * 长按消息，显示复制、保存等操作
     ******************************************/
    final void showOperationPanle(View view, int position) {
        operationPosition = position;
        // The popup and its handlers are created once; later long presses only change which
        // buttons are visible and where the popup appears.
        if (null == operationPopupWindow) {
            LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupViews = mLayoutInflater.inflate(R.layout.gd_chat_long_click_popup, null);
            tvCopy = (TextView) popupViews.findViewById(R.id.tvCopy);
            tvSaveLocal = (TextView) popupViews.findViewById(R.id.tvSaveLocal);
            tvCollect = (TextView) popupViews.findViewById(R.id.tvCollect);
            tvSeparator1 = (TextView) popupViews.findViewById(R.id.tvSeparator1);
            tvSeparator2 = (TextView) popupViews.findViewById(R.id.tvSeparator2);
            //复制
            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = mGroupChatListAdapter.getItem(operationPosition).getContent();
                    ClipboardManager cmb = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Uses the older text-only clipboard call to copy the row's content.
                    cmb.setText(text);
                    operationPopupWindow.dismiss();
                }
            });
            tvSaveLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSaveFile) {
                        isSaveFile = true;
                        // Saves the row's first image URL; the isSaveFile flag ignores a second
                        // tap while a save is starting.
                        downAndSaveFile(BrowserActivity.FILE_TYPE_IMG, mGroupChatListAdapter.getItem(operationPosition).getImages().get(0).getUrl(), "");
                    }
                    operationPopupWindow.dismiss();
                }
            });
            //收藏
            tvCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect();
                    operationPopupWindow.dismiss();
                }
            });
            // Width is two thirds of the screen, e.g. 720 px on a 1080 px screen. A background
            // drawable is set so that outside touches can dismiss the popup.
            operationPopupWindow = new PopupWindow(popupViews, screenWidth * 2 / 3, WindowManager.LayoutParams.WRAP_CONTENT);
            operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
            operationPopupWindow.setFocusable(true);
            operationPopupWindow.setOutsideTouchable(true);
            operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        boolean canShow = false;
        if (view.findViewById(R.id.llHover) == null) {
            return;
        }
        // Text rows offer copy only. Image rows offer save to user type 1 and save plus collect to
        // user type 2, while other user types keep the previous visibility. Audio and other types
        // show nothing.
        switch (mGroupChatListAdapter.getItem(operationPosition).getMessageType()) {
            case 1: //文本
                tvCopy.setVisibility(View.VISIBLE);
                tvSaveLocal.setVisibility(View.GONE);
                tvCollect.setVisibility(View.GONE);
                tvSeparator1.setVisibility(View.GONE);
                tvSeparator2.setVisibility(View.GONE);
                canShow = true;
                break;
            case 2: //图片
                if (role.getUserType() == 1) { //老师
                    tvCopy.setVisibility(View.GONE);
                    tvSaveLocal.setVisibility(View.VISIBLE);
                    tvCollect.setVisibility(View.GONE);
                    tvSeparator1.setVisibility(View.GONE);
                    tvSeparator2.setVisibility(View.GONE);
                } else if (role.getUserType() == 2) { //家长
                    tvCopy.setVisibility(View.GONE);
                    tvSaveLocal.setVisibility(View.VISIBLE);
                    tvCollect.setVisibility(View.VISIBLE);
                    tvSeparator1.setVisibility(View.GONE);
                    tvSeparator2.setVisibility(View.VISIBLE);
                }
                canShow = true;
                break;
            case 3: //音频
                canShow = false;
                break;
            default:
                break;
        }
        if (canShow) {
            // Centres the popup over the message bubble. Example: a bubble at x 200 with width 400
            // has its centre at 400, so a 720 px popup gets an xOff of 40. The negative yOff lifts
            // the popup above the row by the row height plus the popup's configured height.
            int xOff = view.findViewById(R.id.llHover).getWidth() / 2 + (int) view.findViewById(R.id.llHover).getX() - operationPopupWindow.getWidth() / 2;
            int yOff = -view.getHeight() - operationPopupWindow.getHeight();
            operationPopupWindow.showAsDropDown(view, xOff, yOff);
        }
    }

    /**
     * 群聊
     **/
    private void sendGroupsMsgBean() {
        SendGroupsMsgBean sendGroupsBean = getSendGroupBean();
        sendContent = etInput.getText().toString();
        if (!StringUtil.isEmpty(sendContent) && sendContent.length() > 250) {
            UIUtil.showToast(mContext, "消息不能超过250字符！");
            return;
        }
        // Both beans carry receiver type "21" whatever the group type, while subSendType still
        // follows the group type.
        sendGroupsBean.setReceiverType(String.valueOf(21));
        // getSendGroupBean starts with empty media lists, so a text send always ends up with
        // messageType 1 here.
        if (sendGroupsBean.getAudios().size() > 0)
            sendGroupsBean.setMessageType(3);
        else if (sendGroupsBean.getImages().size() > 0) {
            sendGroupsBean.setMessageType(2);
        } else {
            sendGroupsBean.setMessageType(1);
        }
        sendGroupsBean.setSendType(3);
        sendGroupsBean.setIsReaded(1);
        sendGroupsBean.setMsgType("0");

        SendGroupsMsgBean storedGroupsBean = getSendGroupBean();
        storedGroupsBean.setReceiverType(String.valueOf(21));
        if (storedGroupsBean.getAudios().size() > 0)
            storedGroupsBean.setMessageType(3);
        else if (sendGroupsBean.getImages().size() > 0) {
            storedGroupsBean.setMessageType(2);
        } else {
            storedGroupsBean.setMessageType(1);
        }
        storedGroupsBean.setSendType(3);
        storedGroupsBean.setIsReaded(1);
        storedGroupsBean.setMsgType("0");

        // The stored bean is inserted before the shown bean is listed and sent, so the database
        // row exists before any send callback reloads the page.
        insertMsgToDataBase(storedGroupsBean);
        mGroupChatListAdapter.appendToList(sendGroupsBean);
        mGroupChatListAdapter.notifyDataSetChanged();
        listView.setSelection(mGroupChatListAdapter.getCount());
        etInput.setText("");
        // 发送消息
        sendGroupMsg(sendGroupsBean);
    }

    /**
     * Fills a group bean from the activity state: sender fields from role, receiver "0", content
     * taken from the input at call time, a fresh local id, and sending state -1. subSendType maps
     * group type 20, 21 and 24 to 31, 32 and 33; other types leave it unset.
     */
    private SendGroupsMsgBean getSendGroupBean() {
        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
        sendGroupsMsgBean.setGroupType(type);
        sendGroupsMsgBean.setGropuId(receiverId);
        sendGroupsMsgBean.setGroupName(name);
        sendGroupsMsgBean.setMsgId(generateLocalMessageId());
        sendGroupsMsgBean.setReceiverId("0");
        sendGroupsMsgBean.setRecevierName(name);
        sendGroupsMsgBean.setSenderType(role.getUserType());
        sendGroupsMsgBean.setSenderId(role.getUserId());
        sendGroupsMsgBean.setSenderThumb(role.getAvatarThumb());
        sendGroupsMsgBean.setSenderName(role.getUsername());
        sendGroupsMsgBean.setContent(etInput.getText().toString());
        sendGroupsMsgBean.setIsReSend(false);
        sendGroupsMsgBean.setDt(System.currentTimeMillis());
        sendGroupsMsgBean.setIsReaded(1);
        sendGroupsMsgBean.setIsSynchronize(false);
        sendGroupsMsgBean.setImages(new ArrayList<Image>());
        sendGroupsMsgBean.setAudios(new ArrayList<Audio>());
        sendGroupsMsgBean.setSchoolId(0);
        sendGroupsMsgBean.setIsSending(-1);
        if (type == 20) {
            sendGroupsMsgBean.setSubSendType(31);
        } else if (type == 21) {
            sendGroupsMsgBean.setSubSendType(32);
        } else if (type == 24) {
            sendGroupsMsgBean.setSubSendType(33);
        }
        return sendGroupsMsgBean;
    }

    /**
     * 个人消息
     ********************************/
    private void sendChatMessage() {
        // The text is read through the bean, which copied it from the input field.
        SendGroupsMsgBean sendMsgBean = getSendMsgBean();
        sendContent = sendMsgBean.getContent();
        if (!StringUtil.isEmpty(sendContent) && sendContent.length() > 250) {
            UIUtil.showToast(mContext, "消息不能超过250字符！");
            return;
        }
        // Stores a separately built bean, so insertMsgToDataBase's changes do not reach the bean
        // shown and sent here.
        insertMsgToDataBase(getSendMsgBean());
        mGroupChatListAdapter.appendToList(sendMsgBean);
        mGroupChatListAdapter.notifyDataSetChanged();
        listView.setSelection(mGroupChatListAdapter.getCount());
        etInput.setText("");
        // 发送消息
        sendSingleMsg(sendMsgBean);
    }

    /**
     * Builds a single-chat bean. Receiver fields come from receiverId, type and personContacts,
     * and sender fields come from role; callers that send images or audio set the message type
     * afterwards.
     */
    private SendGroupsMsgBean getSendMsgBean() {
        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();

        if (sendGroupsMsgBean.getAudios() != null && sendGroupsMsgBean.getAudios().size() > 0) {
            sendGroupsMsgBean.setMessageType(3);
        } else if (sendGroupsMsgBean.getAudios() != null && sendGroupsMsgBean.getImages().size() > 0) {
            sendGroupsMsgBean.setMessageType(2);
        } else {
            sendGroupsMsgBean.setMessageType(1);
        }
        sendGroupsMsgBean.setGroupType(0);
        sendGroupsMsgBean.setGropuId("0");
        sendGroupsMsgBean.setMsgType("0");
        sendGroupsMsgBean.setSendType(1);
        sendGroupsMsgBean.setSenderType(role.getUserType());
        sendGroupsMsgBean.setSenderId(role.getUserId());
        sendGroupsMsgBean.setSenderThumb(role.getAvatarThumb());
        sendGroupsMsgBean.setSenderName(role.getUsername());

        sendGroupsMsgBean.setReceiverId(receiverId);
        sendGroupsMsgBean.setReceiverType(String.valueOf(type));
        // Single-chat beans need personContacts, so they are valid only for chats opened from a
        // contact, or from a message whose peer is among the stored contacts.
        sendGroupsMsgBean.setRecevierName(String.valueOf(personContacts.getName()));
        sendGroupsMsgBean.setContent(etInput.getText().toString());
        sendGroupsMsgBean.setDt(System.currentTimeMillis());
        sendGroupsMsgBean.setIsReSend(false);
        sendGroupsMsgBean.setIsReaded(1);
        sendGroupsMsgBean.setImages(new ArrayList<Image>());
        sendGroupsMsgBean.setAudios(new ArrayList<Audio>());
        sendGroupsMsgBean.setMsgId(generateLocalMessageId());
        sendGroupsMsgBean.setIsSynchronize(false);

        // Single-chat beans carry the role's school id, whereas group beans use 0.
        sendGroupsMsgBean.setSchoolId(role.getSchoolId());
        sendGroupsMsgBean.setIsSending(-1);
        return sendGroupsMsgBean;
    }

    /**
     * Wraps a group bean as an IM message to the group's jid. The from address joins area, user
     * type and user id with "_", e.g. "ab_2_1001"; the local id links the send to the stored row.
     */
    public void sendGroupMsg(SendGroupsMsgBean sendGroupsBean) {

        IMMessageEntity imMessageEntity = new IMMessageEntity();
        imMessageEntity.setAccountArea(BaseApplication.getMsgServiceConnBean().getAccount());
        imMessageEntity.setBizSys("chat");
        imMessageEntity.setBizType("private");

        imMessageEntity.setFrom(BaseApplication.getRole().getAreaAbb() + "_" + BaseApplication.getRole().getUserType() + "_" + BaseApplication.getRole().getUserId());
        imMessageEntity.setTo(contactsGroups.getJid());
        imMessageEntity.setLocalMid(sendGroupsBean.getMsgId());
        imMessageEntity.setPayload(JsonUtil.toJSONString(getMaps(sendGroupsBean)));
        imMessageEntity.setMimeType("text/json");

        sendByHttp(mContext, imMessageEntity, sendGroupsBean);
    }

    /**
     * The same message layout as the group send, addressed to the peer contact's jid, so
     * personContacts must be non-null.
     */
    public void sendSingleMsg(SendGroupsMsgBean sendGroupsBean) {
        IMMessageEntity imMessageEntity = new IMMessageEntity();
        imMessageEntity.setAccountArea(BaseApplication.getMsgServiceConnBean().getAccount());
        imMessageEntity.setBizSys("chat");
        imMessageEntity.setBizType("private");
        imMessageEntity.setFrom(BaseApplication.getRole().getAreaAbb() + "_" + BaseApplication.getRole().getUserType() + "_" + BaseApplication.getRole().getUserId());
        imMessageEntity.setTo(personContacts.getJid());
        imMessageEntity.setLocalMid(sendGroupsBean.getMsgId());
        imMessageEntity.setPayload(JsonUtil.toJSONString(getMaps(sendGroupsBean)));
        imMessageEntity.setMimeType("text/json");
        sendByHttp(mContext, imMessageEntity, sendGroupsBean);
    }

    /**
     * Picks the group or single send from isGroup; the bean must already be stored and shown.
     */
    final void sendMsg(SendGroupsMsgBean messageEntity) {
        if (isGroup) {
            sendGroupMsg(messageEntity);
        } else {
            sendSingleMsg(messageEntity);
        }
    }

    /**
     * Resends an existing bean after marking it as sending again. For a bean with a positive
     * database id, the receiver fields, and in single chats the sender fields, are put back to the
     * send direction, because insertMsgToDataBase stores them swapped.
     */
    public void reSendText(SendGroupsMsgBean sendGroupsBean) {
        sendGroupsBean.setIsSending(-1);
        mGroupChatListAdapter.notifyDataSetChanged();
        if (isGroup) {
            if (sendGroupsBean.getId() > 0) {
                sendGroupsBean.setReceiverId("0");
                sendGroupsBean.setRecevierName(name);
            }
            sendGroupMsg(sendGroupsBean);
        } else {
            if (sendGroupsBean.getId() > 0) {
                sendGroupsBean.setReceiverId(receiverId);
                sendGroupsBean.setRecevierName(String.valueOf(personContacts.getName()));
                sendGroupsBean.setReceiverType(String.valueOf(type));
                sendGroupsBean.setSenderId(role.getUserId());
                sendGroupsBean.setSenderName(role.getUsername());
                sendGroupsBean.setSenderThumb(role.getAvatarThumb());
                sendGroupsBean.setSenderType(role.getUserType());

            }
            sendSingleMsg(sendGroupsBean);
        }
    }

    /**
     * 获取班群聊天积分信息
     */
    final void getClassChatCents() {
        // Asks the points service to record a group-message task for the role's class; the reply
        // comes to onGetResult.
        CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(), TaskIDEnum.GROUPMESSAGE.getTaskId(), this);
    }

    final void getParentChatCents() {
        CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(), TaskIDEnum.PARENTMESSAGE.getTaskId(), this);
    }

    /**
     * Hides the empty hint and sends over HTTP. Success reloads the newest page through the sync
     * handler, so rows pick up the state stored in the database; failure is ignored here.
     */
    private void sendByHttp(Context context, IMMessageEntity imMessageEntity, SendGroupsMsgBean sendGroupsMsgBean) {
        tvSingleMsgEmpty.setVisibility(View.GONE);

        mIMManager.sendMessageByHttp(context, imMessageEntity, new XXTIMSendCallBack(sendGroupsMsgBean) {
            @Override
            public void fail(String msg) {

            }

            @Override
            public void success(Object result, Object session, String msg) {
                try {
                    onEventMainThread(new Event.SynDataEvent());
                } catch (Exception e) {
                    LogUtil.e("xlrs", "======" + e);
                }

            }
        });
    }

    /**
     * Builds the JSON payload map. It also writes "android" into the bean's remark. Null strings
     * become "", the local id goes in localMid while msgId stays "", and dt is the time of
     * building rather than the bean's dt.
     */
    private HashMap<String, Object> getMaps(SendGroupsMsgBean sendGroupsMsgBean) {
        HashMap<String, Object> maps = new HashMap<>();
        sendGroupsMsgBean.setRemark("android");
        maps.put("msgId", "");
        maps.put("area", BaseApplication.getRole().getAreaAbb() == null ? "" : BaseApplication.getRole().getAreaAbb());
        maps.put("senderId", sendGroupsMsgBean.getSenderId());
        maps.put("senderType", sendGroupsMsgBean.getSenderType());
        maps.put("senderName", sendGroupsMsgBean.getSenderName() == null ? "" : sendGroupsMsgBean.getSenderName());
        maps.put("senderThumb", sendGroupsMsgBean.getSenderThumb() == null ? "" : sendGroupsMsgBean.getSenderThumb());
        maps.put("messageType", sendGroupsMsgBean.getMessageType());
        maps.put("title", sendGroupsMsgBean.getTitle() == null ? "" : sendGroupsMsgBean.getTitle());
        maps.put("url", sendGroupsMsgBean.getUrl() == null ? "" : sendGroupsMsgBean.getUrl());
        maps.put("content", sendGroupsMsgBean.getContent() == null ? "" : sendGroupsMsgBean.getContent());
        maps.put("dt", System.currentTimeMillis());
        maps.put("groupId", sendGroupsMsgBean.getGropuId() == null ? "0" : sendGroupsMsgBean.getGropuId());
        maps.put("groupName", sendGroupsMsgBean.getGroupName() == null ? "" : sendGroupsMsgBean.getGroupName());
        maps.put("groupType", sendGroupsMsgBean.getGroupType());
        maps.put("groupThumb", sendGroupsMsgBean.getGroupThumb() == null ? "" : sendGroupsMsgBean.getGroupThumb());
        maps.put("tid", 0);
        maps.put("images", sendGroupsMsgBean.getImages());
        maps.put("audios", sendGroupsMsgBean.getAudios());
        maps.put("sendType", sendGroupsMsgBean.getSendType());
        maps.put("remark", sendGroupsMsgBean.getRemark());
        // A contact chat sends the bean's own receiver fields with subSendType -1. A group chat
        // sends the activity's receiverId and int type, with subSendType 31, 32 or 33 for types
        // 20, 21 and 24; any other type gets no subSendType key.
        if (personContacts != null) {
            maps.put("subSendType", -1);
            maps.put("receiverId", sendGroupsMsgBean.getReceiverId());
            maps.put("receiverType", sendGroupsMsgBean.getReceiverType());
        } else if (contactsGroups != null) {
            if (contactsGroups.getType() == 20) {
                maps.put("subSendType", 31);
            } else if (contactsGroups.getType() == 21) {
                maps.put("subSendType", 32);
            } else if (contactsGroups.getType() == 24) {
                maps.put("subSendType", 33);
            }
            maps.put("receiverId", receiverId);
            maps.put("receiverType", type);
        }
        maps.put("schoolId", sendGroupsMsgBean.getSchoolId());
        return maps;
    }

    /**
     * 发送图片
     */
    public void sendImageFile(final SendGroupsMsgBean sendGroupsMsgBean) {
        String filePath = sendGroupsMsgBean.getImages().get(0).getFilePath();
        sendGroupsMsgBean.setIsSending(-1);
        mGroupChatListAdapter.notifyDataSetChanged();

        ImageSendRequestApi.getInstance().imageSendMobileForGd(CommunicationActivity.this,
                URLHelper.SENDIMAGE_URL,
                "msgpic",
                role.getAreaAbb(),
                role.getUserId() + "",
                role.getUserType() + "",
                new File(filePath),
                new IApiCallBack() {
                    @Override
                    public void onGetResult(String action, String code, final JSONObject response, int errorCode) {
                        LogUtil.showLog("hxd", "图片发送=====onGetResult===response：" + response);
                        if (errorCode == 1) {
                            try {
                                MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsMsgBean.getMsgId(), 2);
                                mGroupChatListAdapter.notifyDataSetChanged();
                                try {
                                    onEventMainThread(new Event.SynDataEvent());
                                } catch (Exception e) {
                                    LogUtil.e("xlrs", "======" + e);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (errorCode == 0) {
                            if (response != null) {
                                try {
                                    if (response.getInt("state") == 1) {
                                        MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsMsgBean.getMsgId(), 0);
                                        mGroupChatListAdapter.notifyDataSetChanged();
                                    } else {
                                        MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsMsgBean.getMsgId(), 0);
                                        mGroupChatListAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        deletetempfile(filePath);
                    }
                });
    }

    /**
     * 发送语音
     **/
    public void sendAudiosFile(final SendGroupsMsgBean sendGroupsBean) {
        // Uploads the first audio file to a URL ending in area, user id and user type. Success
        // deletes the file and stores state 2; errorCode 0 stores state 0 and keeps the file.
        String filePath = sendGroupsBean.getAudios().get(0).getFilePath();
        sendGroupsBean.setIsSending(-1);
        mGroupChatListAdapter.notifyDataSetChanged();

        VoiceSendRequestApi.getInstance().audioSendMobile(CommunicationActivity.this,
                URLHelper.SENDVOICE_URL + "audio" + "/" + role.getAreaAbb() + "/" + role.getUserId() + "/" + role.getUserType(),
                new File(filePath),
                new IApiCallBack() {
                    @Override
                    public void onGetResult(String action, String code, final JSONObject response, int errorCode) {

                        if (errorCode == 1) {
                            try {
                                //发送成功后将文件删除
                                deletetempfile(sendGroupsBean.getAudios().get(0).getFilePath());
                                MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsBean.getMsgId(), 2);
                                mGroupChatListAdapter.notifyDataSetChanged();
                                try {
                                    onEventMainThread(new Event.SynDataEvent());
                                } catch (Exception e) {
                                    LogUtil.e("xlrs", "======" + e);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (errorCode == 0) {
                            if (response != null) {
                                try {
                                    if (response.getInt("state") == 1) {
                                        MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsBean.getMsgId(), 0);
                                        mGroupChatListAdapter.notifyDataSetChanged();
                                    } else {
                                        MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsBean.getMsgId(), 0);
                                        mGroupChatListAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the file at the path and ignores whether the delete worked.
     */
    final void deletetempfile(String path) {
        File temppicfile = new File(path);
        if (temppicfile != null) {
            temppicfile.delete();
        }
    }

    /**
     * Loads the full filtered result for messageType and senderType, starting from dt 0. The
     * adapter is cleared first and handler message 5 appends the result. An empty or null result
     * shows the empty-filter view and hides the list.
     */
    private void ShowMsgFromMessage() {
        mGroupChatListAdapter.clear();
        Message msg = mHandler.obtainMessage();
        try {
            mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(sendType, senderId, groupId, groupType, messageType, senderType, 0L, 0, 0);
            tvAllUnreadCount.setVisibility(View.GONE);
            tvTeacherUnreadCount.setVisibility(View.GONE);
            //如果没有消息，显示空title
            if (mtempChatList != null) {
                if (mtempChatList.size() == 0) {
                    llFilterEmpty.setVisibility(View.VISIBLE);
                    ptrlvChatMsg.setVisibility(View.GONE);
                } else {
                    llFilterEmpty.setVisibility(View.GONE);
                    ptrlvChatMsg.setVisibility(View.VISIBLE);
                }
            } else {
                llFilterEmpty.setVisibility(View.VISIBLE);
                ptrlvChatMsg.setVisibility(View.GONE);
            }
            msg.what = 5;
        } catch (Exception e) {
            e.printStackTrace();
            // Message 2 falls into the handler's default branch, so after a failed query the list
            // stays cleared.
            msg.what = 2;
        } finally {
            mHandler.sendMessage(msg);
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each filter mode maps grid positions to messageType and senderType. Position 0 returns
        // to the normal page with the input bar; every other pick hides the input and shows a
        // filtered result. Some picks also report statistics.
        if (parent == gvFilter) {
            switch (mFilterGridViewAdapter.getFilterType()) {
                case FilterGridViewAdapter.PARENT_CLASS_GROUP:
                    switch (position) {
                        case 0:
                            messageType = 0;
                            senderType = 0;
                            llInput.setVisibility(View.VISIBLE);
                            getMessagesFromDB();
                            break;
                        case 1:
                            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                                sendMessage("user_filter_class_chat", "2", 1, "1", "1");
                            }
                            CountUtil.onEvent(this, "user_filter_class_chat");
                            messageType = 0;
                            senderType = 1;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 2:
                            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                                sendMessage("user_filter_class_chat", "2", 1, "2", "1");
                            }
                            CountUtil.onEvent(this, "user_filter_class_chat");
                            messageType = 2;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 3:
                            messageType = 15;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 4:
                            messageType = 14;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 5:
                            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                                sendMessage("user_filter_class_chat", "2", 1, "3", "1");
                            }
                            CountUtil.onEvent(this, "user_filter_class_chat");
                            messageType = 16;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                    }
                    break;

                case FilterGridViewAdapter.CUSTOM_GROUP:
                    switch (position) {
                        case 0:
                            messageType = 0;
                            senderType = 0;
                            llInput.setVisibility(View.VISIBLE);
                            getMessagesFromDB();
                            break;
                        case 1:
                            messageType = 2;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 2:
                            messageType = 15;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 3:
                            messageType = 14;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 4:
                            messageType = 16;
                            senderType = 0;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                    }
                    break;

                case FilterGridViewAdapter.PARENT_COMMITEE_GROUP:
                    switch (position) {
                        case 0:
                            messageType = 0;
                            senderType = 0;
                            llInput.setVisibility(View.VISIBLE);
                            getMessagesFromDB();
                            break;
                        case 1:
                            messageType = 0;
                            senderType = 1;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                    }
                    break;

                case FilterGridViewAdapter.TEACHER_CLASS_GROUP:
                    switch (position) {
                        case 0:
                            senderType = 0;
                            messageType = 0;
                            llInput.setVisibility(View.VISIBLE);
                            getMessagesFromDB();
                            break;
                        case 1:
                            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                                sendMessage("user_filter_class_chat", "2", 1, "2", "1");
                            }
                            CountUtil.onEvent(this, "user_filter_class_chat");
                            senderType = 0;
                            messageType = 2;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 2:
                            senderType = 0;
                            messageType = 15;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 3:
                            senderType = 0;
                            messageType = 14;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                        case 4:
                            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                                sendMessage("user_filter_class_chat", "2", 1, "3", "1");
                            }
                            CountUtil.onEvent(this, "user_filter_class_chat");
                            senderType = 0;
                            messageType = 16;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;

                        case 5:
                            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                                sendMessage("user_filter_class_chat", "2", 1, "1", "1");
                            }
                            CountUtil.onEvent(this, "user_filter_class_chat");
                            messageType = 0;
                            senderType = 1;
                            llInput.setVisibility(View.GONE);
                            ShowMsgFromMessage();
                            break;
                    }
                    break;
            }
            // Runs for every filter tap, even a position with no case, so the highlight moves and
            // the panel closes.
            mFilterGridViewAdapter.setSelection(position);
            mFilterGridViewAdapter.notifyDataSetChanged();
            rlFilter.setVisibility(View.GONE);
        } else if (parent == gvMore) {
            // More-grid actions by position: album, camera, create dynamic (groupId parsed as an
            // int) and voting. Guangdong class groups use the multi-pick picker with album sync;
            // other chats use PreviewPopup.
            switch (position) {
                case 0:
                    if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                        if (type == 20) {
                            IntentProjectUtil.startActivityByActionNameForResult(CommunicationActivity.this, IntentStaticString.PickPictureSynchronizeActivityStr, OPEN_ALBUM);
                        } else {

                            Intent mIntent = new Intent(this,
                                    PreviewPopup.class);
                            mIntent.putExtra("openMethod", "album");
                            startActivityForResult(mIntent, OPEN_ALBUM);
                        }
                    } else {
                        Intent mIntent = new Intent(this,
                                PreviewPopup.class);
                        mIntent.putExtra("openMethod", "album");
                        startActivityForResult(mIntent, OPEN_ALBUM);
                    }
                    break;
                case 1:
                    Intent cameraIntent = new Intent(this, PreviewPopup.class);
                    cameraIntent.putExtra("openMethod", "camera");
                    startActivityForResult(cameraIntent, OPEN_CAMERA);
                    break;

                case 2:
                    Bundle bundle = new Bundle();
                    bundle.putInt("gdClassId", Integer.parseInt(groupId));
                    bundle.putString("gdClassName", name);
                    IntentProjectUtil.startActivityByActionName(this, IntentStaticString.CreateDyamicActivityStr, bundle);
                    break;

                case 3: // 投票
                    enterTouPiao();
                    break;
            }
        }
    }

    /**
     * Sets up the filter and "more" grids per group type and user type. The mode passed to each
     * adapter must match the cases in onItemClick.
     */
    private void initWindowByType(int type, int userType) {
        switch (type) {
            case 20:
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    // Under the guangdong package, class groups get the teacher filter for user
                    // type 1 and the parent filter for types 2 and 3; for other user types the
                    // adapter is null.
                    if (role.getUserType() == 1) {
                        mFilterGridViewAdapter = new FilterGridViewAdapter(mContext, FilterGridViewAdapter.TEACHER_CLASS_GROUP);
                    } else if (role.getUserType() == 2 || role.getUserType() == 3) {
                        mFilterGridViewAdapter = new FilterGridViewAdapter(mContext, FilterGridViewAdapter.PARENT_CLASS_GROUP);
                    }
                    gvFilter.setAdapter(mFilterGridViewAdapter);
                    gvFilter.setOnItemClickListener(this);
                    switch (userType) {
                        case 1:
                            mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, ChatInputMoreGridViewAdapter.CLASS_GROUP_TEACHER, pkName);
                            gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                            gvMore.setOnItemClickListener(this);
                            break;
                        case 2:
                        case 3:
                            mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, ChatInputMoreGridViewAdapter.CLASS_GROUP_PARENT, pkName);
                            gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                            gvMore.setOnItemClickListener(this);
                            break;
                    }
                } else if (pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang")) {
                    // The teacher and zhejiang packages hide the filter for class groups and offer
                    // only the class-group more grid.
                    ivFilter.setVisibility(View.GONE);
                    mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, ChatInputMoreGridViewAdapter.CLASS_GROUP, pkName);
                    gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                    gvMore.setOnItemClickListener(this);
                }
                break;
            case 21:
                // Custom groups (type 21) show the member icon, hide the filter and use the
                // custom-group more grid.
                ivMember.setVisibility(View.VISIBLE);
                ivFilter.setVisibility(View.GONE);
                mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, ChatInputMoreGridViewAdapter.CUSTOM_GROUP, pkName);
                gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                gvMore.setOnItemClickListener(this);
                break;

            case 24:
                // In committee groups (type 24) teachers get no filter and parents get the
                // committee filter; every user type gets the committee more grid.
                switch (userType) {
                    case 1:
                        ivFilter.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        mFilterGridViewAdapter = new FilterGridViewAdapter(mContext, FilterGridViewAdapter.PARENT_COMMITEE_GROUP);
                        gvFilter.setAdapter(mFilterGridViewAdapter);
                        gvFilter.setOnItemClickListener(this);
                        break;
                }
                mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, ChatInputMoreGridViewAdapter.PARENT_COMMITEE_GROUP, pkName);
                gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                gvMore.setOnItemClickListener(this);
                break;

            case 0:
                // Single chats get a more grid only under these three packages, and the guangdong
                // package also hides the member icon.
                if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang")) {
                    ivFilter.setVisibility(View.GONE);
                    mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, ChatInputMoreGridViewAdapter.SINGEL, pkName);
                    gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                    gvMore.setOnItemClickListener(this);
                    if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                        ivMember.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Handles touches on the hold-to-talk label and the input field; touches on any other view
     * passed here are consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == tvAudio) {
            // Masking the action makes multi-touch events compare correctly. Down starts one
            // recording; up or cancel ends it, and the recorder reports through the RecordListener
            // callbacks.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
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
            }
        } else if (view == etInput) {
            // Touching the input closes the emoji and more panels. Returning false lets the
            // EditText still place the cursor and take focus.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                llExpression.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
            }
            return false;
        }
        return true;
    }

    /**
     * 初始化语音录制
     **/
    private void initAudioRecord() {
        // The recorder reports back through this activity as its RecordListener.
        mAudioUtility = new AudioRecordUtil(this, this);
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
        // The overlay is added as a non-focusable, non-touchable translucent application window,
        // so it never takes touches from the hold-to-talk button; it stays INVISIBLE until
        // onRecordPrepare.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.addView(mRecAudioDialog, params);
    }

    /***************************************** 表情和图片 **************************************/

    /**
     * 初始化表情列表
     **/
    private void initExpressionViewPager() {
        ChatPublicUtil mChatPublicUtil = new ChatPublicUtil();
        // ChatPublicUtil builds the emoji grids and hands back its editor, lists and page
        // counters, which are copied into these fields.
        mChatPublicUtil.initGridView(this, etInput,
                mLists, number, oldPosition, possition);

        etInput = mChatPublicUtil.getEditText();
        mLists = mChatPublicUtil.getmLists();
        number = mChatPublicUtil.getNumber();
        oldPosition = mChatPublicUtil.getOldPosition();
        possition = mChatPublicUtil.getPossition();

        mChatViewPagerAdapter = new ChatViewPagerAdapter(this, mLists);
        vpExpression.setAdapter(mChatViewPagerAdapter);

        // Four dot views mark the emoji pages, and the page listener moves the highlighted dot.
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.dot_0));
        dots.add(findViewById(R.id.dot_1));
        dots.add(findViewById(R.id.dot_2));
        dots.add(findViewById(R.id.dot_3));

        vpExpression.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));
    }

    /**
     * The last text being sent. queueImageForUpload and uploadImage copy it into beans, and the
     * single-chat insert clears it.
     */
    private String sendContent;

    @Override
    public void onGetResult(String action, String code, JSONObject response, int errorCode) {
        try {
            LogUtil.showLog("[app]", "===同步到相册=====onGetResult===response：" + response);
            if (errorCode != 1 && response != null) {
                // An upload response with cmd 0 and a thumb adds one photo and registers the whole
                // accumulated list with the class album. The student id goes only with non-teacher
                // users, and the class id is also sent as a list string, e.g. 123 becomes "123,".
                if (response.getInt("cmd") == 0) {
                    if (response.has("thumb")) {
                        String thumb = response.getString("thumb");
                        String original = response.getString("original");
                        Photos photo = new Photos();
                        photo.setOriginal(original);
                        photo.setThumb(thumb);
                        albumImages.add(photo);

                        int roleStudentId = (int) BaseApplication.getRole().getStudentId();
                        // 老师上传时不带孩子id
                        int studentId = role.getUserType() != 1 ? roleStudentId : 0;

                        long classId = contactsGroups.getClassId();

                        ClassAlbumRequestApi.getInstance().uploadPhotos(
                                this,
                                classId,
                                classId + ",",
                                albumImages,
                                studentId,
                                0,
                                0,
                                this);
                    }

                } else if ("100510".equals(code)) {
                    // The sync-success code clears the photo list and the sync flag and deletes
                    // every re-encoded file.
                    albumImages.clear();
                    isSynchronize = false;
                    LogUtil.showLog("[app]", "==同步成功后删除本地文件===");
                    if (fileList != null && fileList.size() > 0) {
                        for (File file : fileList) {
                            LogUtil.showLog("[app]", "同步成功后删除本地文件:" + file.getAbsolutePath());
                            deletetempfile(file.getAbsolutePath());
                        }
                        fileList.clear();
                    }

                } else if ("100115".equals(code)) {
                    if (response.getInt("state") == 1) {
                        return;
                    }
                }
            }

            // errorCode 0 with code "50006" confirms a favorite with a toast.
            if (errorCode == 0 && "50006".equals(code)) {
                ToastUtil.showToast(mContext, "收藏成长树成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows and stores one picked image, then queues its shown bean in mAwaitUploadImageBeans for
     * sendQueuedImageFile.
     */
    private void queueImageForUpload(File file) {
        // A missing or null file is skipped without a message. Otherwise an image bean is stored,
        // shown and appended to the upload queue.
        if (file != null && file.exists()) {

            SendGroupsMsgBean sendGroupsBean = null;
            if (isGroup) {
                sendGroupsBean = getSendGroupBean();
                SendGroupsMsgBean storedGroupsBean = getSendGroupBean();
                // As in uploadImage, the stored group bean takes the shown bean's id so the state
                // update after upload finds its row.
                storedGroupsBean.setMsgId(sendGroupsBean.getMsgId());
                Image image = new Image();
                image.setFilePath(file.getAbsolutePath());
                List<Image> lst = new ArrayList<Image>();
                lst.add(image);
                sendGroupsBean.setImages(lst);
                sendGroupsBean.setContent(sendContent);
                // The receiver id stays "0" as set by getSendGroupBean.
                sendGroupsBean.setReceiverId(sendGroupsBean.getReceiverId());
                sendGroupsBean.setReceiverType(String.valueOf(type));
                sendGroupsBean.setDt(System.currentTimeMillis());
                sendGroupsBean.setSendType(3);
                sendGroupsBean.setSenderId(role.getUserId());
                sendGroupsBean.setMsgType("0");
                sendGroupsBean.setMessageType(2);
                sendGroupsBean.setIsSynchronize(isSynchronize);
                List<Audio> audios = new ArrayList<Audio>();
                sendGroupsBean.setAudios(audios);

                storedGroupsBean.setImages(lst);
                storedGroupsBean.setContent(sendContent);
                storedGroupsBean.setReceiverId(sendGroupsBean.getReceiverId());
                storedGroupsBean.setReceiverType(String.valueOf(type));
                storedGroupsBean.setDt(sendGroupsBean.getDt());
                storedGroupsBean.setSendType(3);
                storedGroupsBean.setSenderId(role.getUserId());
                storedGroupsBean.setMsgType("0");
                storedGroupsBean.setMessageType(2);
                storedGroupsBean.setIsSynchronize(isSynchronize);
                storedGroupsBean.setAudios(audios);

                insertMsgToDataBase(storedGroupsBean);
                mGroupChatListAdapter.appendToList(sendGroupsBean);
                mGroupChatListAdapter.notifyDataSetChanged();
                listView.setSelection(mGroupChatListAdapter.getCount());

            } else {
                sendGroupsBean = getSendMsgBean();

                SendGroupsMsgBean storedGroupsBean = getSendMsgBean();

                Image image = new Image();
                image.setFilePath(file.getAbsolutePath());
                List<Image> images = new ArrayList<Image>();
                images.add(image);
                sendGroupsBean.setImages(images);
                sendGroupsBean.setMessageType(2);
                sendGroupsBean.setIsSynchronize(isSynchronize);

                storedGroupsBean.setImages(images);
                storedGroupsBean.setMessageType(2);
                storedGroupsBean.setIsSynchronize(isSynchronize);

                insertMsgToDataBase(storedGroupsBean);
                mGroupChatListAdapter.appendToList(sendGroupsBean);
                mGroupChatListAdapter.notifyDataSetChanged();
                listView.setSelection(mGroupChatListAdapter.getCount());
            }

            mAwaitUploadImageBeans.add(sendGroupsBean);
        }
    }

    /**
     * 发送图片至服务器
     ********************************************************************/
    final void sendQueuedImageFile() {
        // Sends only the head of the queue, so the queue must be non-empty: get(0) on an empty
        // ArrayList throws.
        SendGroupsMsgBean sendGroupsBean = mAwaitUploadImageBeans.get(0);
        String filePath = sendGroupsBean.getImages().get(0).getFilePath();

        // The upload type depends on the package name; packages not listed here send an empty
        // type.
        String imageType = "";
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            imageType = "msgpic";
        } else if (pkName.equals("cn.teltaren.xxt")) {
            imageType = "msg";
        } else if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
            imageType = "msg";
        } else if (pkName.equals("teltaren.xxt.gz")) {
            imageType = "image/msg";
        } else if (pkName.equals("com.kuaike.app")||pkName.equals("cn.ixmera.xxt.shandong")|| pkName.equals("cn.teltaren.xxt.hebei")) {
            imageType = "msg";
        }

        ImageSendRequestApi.getInstance().imageSendMobileForGd(CommunicationActivity.this,
                URLHelper.SENDIMAGE_URL,
                imageType,
                role.getAreaAbb(),
                role.getUserId() + "",
                role.getUserType() + "",
                new File(filePath),
                new IApiCallBack() {
                    @Override
                    public void onGetResult(String action, String code, final JSONObject response, int errorCode) {
                        LogUtil.showLog("hxd", "图片发送=====onGetResult===response：" + response);
                        // A null response is ignored, and the bean stays queued.
                        if (response == null) {
                            return;
                        }
                        try {
                            if (response.getInt("cmd") == 0) {
                                if (errorCode == 1) {
                                    try {
                                        MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsBean.getMsgId(), 2);
                                        mGroupChatListAdapter.notifyDataSetChanged();
                                        if (response != null) {
                                            // On success the bean leaves the queue. When sync is
                                            // on, the album upload re-reads the file, so it has to
                                            // run before the file is deleted.
                                            if (mAwaitUploadImageBeans.contains(sendGroupsBean)) {
                                                mAwaitUploadImageBeans.remove(sendGroupsBean);
                                            }
                                            if (isSynchronize) {
                                                uploadFileToClassAlbum(filePath);
                                            }
                                            //发送成功后将文件删除
                                            deletetempfile(filePath);
                                        }
                                        try {
                                            onEventMainThread(new Event.SynDataEvent());
                                        } catch (Exception e) {
                                            LogUtil.e("xlrs", "======" + e);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (errorCode == 0) {
                                    if (response != null) {
                                        try {
                                            if (response.getInt("state") == 1) {
                                                MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsBean.getMsgId(), 0);
                                                mGroupChatListAdapter.notifyDataSetChanged();
                                            } else {
                                                MsgDBHelper.getInstance().updateIsSendingGroupMsg(sendGroupsBean.getMsgId(), 0);
                                                mGroupChatListAdapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Re-encodes the image into a new file, adds that file to fileList so it is deleted after
     * sync, and uploads it to an album endpoint chosen by package name. The replies go to
     * onGetResult.
     */
    final void uploadFileToClassAlbum(String path) {
        String address = ShareData.getInstance().getConfigRead().getAddress();
        // The host comes from the stored configuration and is always reached over plain http.
        String url = "http://" + address;
        File imageFile = null;
        try {
            Bitmap bitmap = BitmapUtils.getimage1(path);
            imageFile = BitmapUtils.saveMyBitmap(bitmap);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileList.add(imageFile);
        LogUtil.showLog("[app]", "上传同步到相册的图片：" + imageFile);

        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            ImageSendRequestApi.getInstance().imageSendMobileForGd(CommunicationActivity.this,
                    url,
                    "mobile/pull/upload/albumpic",
                    BaseApplication.getRole().getAreaAbb(),
                    BaseApplication.getRole().getUserId()+"",
                    BaseApplication.getRole().getUserType()+"",
                    imageFile, this);
        } else if (pkName.equals("cn.teltaren.xxt") || pkName.equals("com.kuaike.app") ||
                "cn.teltaren.xxt.hebei".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName)) {

            ImageSendRequestApi.getInstance().imageSendMobileForGd(CommunicationActivity.this,
                    url,
                    "mobile3/pull/upload/album",
                    BaseApplication.getRole().getAreaAbb(),
                    BaseApplication.getRole().getUserId()+"",
                    BaseApplication.getRole().getUserType()+"",
                    imageFile, this);
        } else if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
            ImageSendRequestApi.getInstance().imageSendMobileForGd(CommunicationActivity.this,
                    url,
                    "mobile/pull/V2t/upload/album",
                    BaseApplication.getRole().getAreaAbb(),
                    BaseApplication.getRole().getUserId()+"",
                    BaseApplication.getRole().getUserType()+"",
                    imageFile, this);
        }
    }

    /*********************************统计接口开始*************************************************/
    @Override
    protected void sendMessage(String contentId, String contentType, int type,
                               String contentNo, String contentNum) {
        // Reports a statistics event. A null role sets the flag argument to true; replies are
        // ignored in both cases.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, contentType, "1",
                    contentId, type, contentNo, contentNum, new IApiCallBack() {
                        @Override
                        public void onGetResult(String action, String code, JSONObject response, int requestId) {

                        }
                    });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, contentType, "1",
                    contentId, type, contentNo, contentNum, new IApiCallBack() {
                        @Override
                        public void onGetResult(String action, String code, JSONObject response, int requestId) {

                        }
                    });
        }
    }

    /***********************************************************************************************/
    private void initIndicator() {
        // Onboarding for guangdong committee groups: a teacher opening one for the first time sees
        // an overlay, and it is recorded as shown at once, per user id.
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            SharedPreferences sharedPreferences = getSharedPreferences(mContext.getPackageName() + ".FirstOpenChatEntity", Context.MODE_PRIVATE);
            if (groupType == 24) {
                lls = new ArrayList<>();
                if (role != null && role.getUserType() == 1 && PreferenceFirstOpenChatEntity.isFirstOpen(sharedPreferences, "first_open_committee_group_teacher", role.getUserId())) {
                    PreferenceFirstOpenChatEntity.firstOpen(sharedPreferences, "first_open_committee_group_teacher", role.getUserId());
                    viewIindicator = LayoutInflater.from(mContext).inflate(R.layout.activity_indicator_committee_group_teacher, null);
                    rlContainer.addView(viewIindicator);
                    rlIndicator = (RelativeLayout) findViewById(R.id.rlIndicator);
                    llIndicator1 = (LinearLayout) findViewById(R.id.llIndicator1);
                    lls.add(llIndicator1);
                    indicatorIndex = 0;
                    // With one page, indicatorEndIndex is 0 and the first showIndicatorByIndex
                    // call shows page 0.
                    indicatorEndIndex = lls.size() - 1;
                    rlIndicator.setOnClickListener(this);
                    showIndicatorByIndex();

                }
            }
        }
    }

    /**
     * Shows the page at indicatorIndex and hides the rest, then advances. With one page, the first
     * call shows page 0 and moves the index to 1; the next tap hides page 0, finds 1 > 0, and
     * removes the overlay and its listener.
     */
    private void showIndicatorByIndex() {
        for (int i = 0; i <= indicatorEndIndex; i++) {
            LinearLayout linearLayout = lls.get(i);
            if (indicatorIndex == i) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
        if (indicatorIndex > indicatorEndIndex) {
            rlContainer.removeView(viewIindicator);
            rlIndicator.setOnClickListener(null);
        }
        indicatorIndex++;
    }

    /**
     * 处理键盘遮挡
     */
    int move;

    /**
     * Adds the drop of the list's bottom edge to move, e.g. from 1800 to 1000 adds 800. If
     * canScrollVertically(-move) allows it, message 8 scrolls by move; otherwise move is reset.
     * The first layout, where oldBottom is 0, is skipped.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0) {
            move += oldBottom - bottom;
            LogUtil.showLog("hxd", "oldBottom:" + oldBottom + " -》 bottom:" + bottom + "  move:" + move + "  canmove:" + listView.canScrollVertically(-move) + "   MaxScrollAmount" + listView.getMaxScrollAmount());
            if (move != 0) {
                if (listView.canScrollVertically(-move)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                } else {
                    move = 0;
                }
            }
        }
    }

    public static CommunicationActivity getInstance() {
        return COMMUNICATIONACTIVITY;
    }


    /**
     * Replacing "_" with "::" turns the pattern into "%s::%s::%s".
     */
    public static final String formatter = "%s_%s_%s".replaceAll("_", "::");

    /**
     * Builds the local message id that links a row in the database, the list item and the IM send.
     * It differs between sends only through the millisecond clock. Both beans of one send call
     * this separately; group image sends then copy the shown bean's id to the stored one, while
     * the other sends' ids match only when both calls land in the same millisecond.
     */
    private String generateLocalMessageId() {
        // The id looks like "ab_2_1001::<platform>::<millis>": the user's from address, the
        // platform type, and the current time in milliseconds.
        return String.format(formatter,
                BaseApplication.getRole().getAreaAbb() + "_" + BaseApplication.getRole().getUserType() + "_" + BaseApplication.getRole().getUserId(),
                IMPlatformType.Android,
                System.currentTimeMillis());
    }


    IMManager mIMManager;

    /**
     * Stores a sent bean in the message database, rewriting it into the stored form first. Resend
     * beans are skipped. Audio rows get the recorded duration in seconds (7000 ms gives 7) and a
     * label as content; image rows get a label.
     */
    private void insertMsgToDataBase(SendGroupsMsgBean sendGroupsMsgBean) {
        if (sendGroupsMsgBean.isReSend()) {
            return;
        }
        if (isGroup) {
            if (sendGroupsMsgBean.getAudios() != null && sendGroupsMsgBean.getAudios().size() > 0) {
                sendGroupsMsgBean.getAudios().get(0).setDuration(mRecordTime / 1000);
                sendGroupsMsgBean.setContent("[音频]");
            } else if (sendGroupsMsgBean.getImages() != null && sendGroupsMsgBean.getImages().size() > 0) {
                sendGroupsMsgBean.setContent("[图片]");
            }

            // Group rows are stored with this user as receiver and sending state 1; the finally
            // block restores receiverId on the bean whether or not the insert worked.
            sendGroupsMsgBean.setReceiverId(String.valueOf(role.getUserId()));
            sendGroupsMsgBean.setRecevierName(role.getUsername());
            sendGroupsMsgBean.setIsreadaudio(1);
            sendGroupsMsgBean.setIsSending(1);
            try {
                MsgDBHelper.getInstance().insertSendGroupsMsg(sendGroupsMsgBean);
            } catch (Exception e) {
                LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                e.printStackTrace();
            } finally {
                sendGroupsMsgBean.setReceiverId(receiverId);
            }
        } else {
            if (sendGroupsMsgBean.getAudios() != null && sendGroupsMsgBean.getAudios().size() > 0) {
                sendGroupsMsgBean.getAudios().get(0).setDuration(mRecordTime / 1000);
                sendGroupsMsgBean.setContent("[音频]");
            } else if (sendGroupsMsgBean.getImages() != null && sendGroupsMsgBean.getImages().size() > 0) {
                sendGroupsMsgBean.setContent("[图片]");
            }
            // Single rows are stored in the peer's direction: this user as receiver and the peer
            // as sender, so receiverId must parse as a long. Afterwards only receiverId and
            // senderId are restored; the other swapped fields stay on the bean.
            sendGroupsMsgBean.setReceiverId(String.valueOf(role.getUserId()));
            sendGroupsMsgBean.setReceiverType(String.valueOf(role.getUserType()));
            sendGroupsMsgBean.setRecevierName(role.getUsername());
            sendGroupsMsgBean.setSenderType(type);
            sendGroupsMsgBean.setSenderId(Long.parseLong(receiverId));
            sendGroupsMsgBean.setSenderThumb(personContacts.getAvatarThumb());
            sendGroupsMsgBean.setSenderName(String.valueOf(personContacts.getName()));
            sendGroupsMsgBean.setIsreadaudio(1);
            sendGroupsMsgBean.setIsSending(1);
            try {
                MsgDBHelper.getInstance().insertSendGroupsMsg(sendGroupsMsgBean);
            } catch (Exception e) {
                LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                e.printStackTrace();
            } finally {
                sendGroupsMsgBean.setReceiverId(receiverId);
                sendGroupsMsgBean.setSenderId(role.getUserId());
            }
            sendContent = "";
        }
    }
}
