/*
 * Shows one list of conversation summaries read from MsgDBHelper through GroupAndOneListAdapter,
 * in the mode given by the "sendType" intent extra: chat, teacher notices, homework or the "22"
 * type. initdata builds the first list during onCreate. The list is rebuilt from the database on
 * resume, on an EventBus ItemListEvent (only for three package names), on two local broadcasts,
 * and when the adapter posts what 2 to handler. Each reload replaces mSendGroupsMsgBean and hands
 * it to the adapter, and pkName picks both the query and the screen a tap opens. When a tapped
 * contact or group is missing locally, refreshContacts downloads the contacts, AsynLoadContacts
 * parses and stores them off the main thread, and mHandler closes the loading dialog and may open
 * the group.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.adapter.GroupAndOneListAdapter;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;
import cn.torsalio.im.utils.IMThreadManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 消息列表界面（聊天、老师说、作业）
 */
public class GroupAndOneListActivity extends XXTBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        IApiCallBack2, IContactsApiCallBack
{
    /**
     * Set to this activity in onCreate; used as the context for the database helpers, the progress
     * dialog and the adapter.
     */
    Context mContext;

    /**
     * Pull-to-refresh is turned off in onCreate, so the list changes only through the reload
     * paths. Its visibility is swapped with nodata_layout once, at the end of initdata.
     */
    private NoScrollPullToRefreshSwipeListView msgListview;

    /**
     * Starts GroupContactsActivity when tapped; initdata hides it in teacher-notice and homework
     * modes.
     */
    private HighlightImageView addview;
    private DisplayMetrics metric;
    private TextView tv_title;
    private ImageView mbtn_back;

    /**
     * Registered with the local broadcast manager in initReceiver and unregistered in onDestroy.
     */
    private SmsReceiver mSmsReceiver;
    /**
     * Scratch list used only by the guangdong teacher-notice branches; initdata fills it with both
     * query results and then makes mSendGroupsMsgBean point at this same object.
     */
    private ArrayList<SendGroupsMsgBean> mSendGroupsMsgBeantemp =
            new ArrayList<SendGroupsMsgBean>();

    /**
     * The rows currently given to the adapter. Reloads assign a new list returned by MsgDBHelper
     * rather than editing this one, then pass it in with setList.
     */
    ArrayList<SendGroupsMsgBean> mSendGroupsMsgBean =
            new ArrayList<SendGroupsMsgBean>();
    /**
     * Results of queryNewMessageList3 for "0" and "1"; read only while initdata joins them.
     */
    private ArrayList<SendGroupsMsgBean> mSendGroupsMsgBean0;
    private ArrayList<SendGroupsMsgBean> mSendGroupsMsgBean1;

    GroupAndOneListAdapter groupListAdapter;

    private ContactsInformation mContactsInformation = null;
    ContactsGroups mContactsGroups = null;
    /**
     * Mode string compared with the constants below. After initdata it holds the intent extra, or
     * LIAOTIANTYPE when the extra is absent, so later equals calls do not meet null.
     */
    private String sendtype = "0";
    /**
     * Values of the sendType extra: "1" and "3" both count as chat, "4" as teacher notices, "5" as
     * homework and "22" as its own branch. Any other value takes the last branch of initdata,
     * which behaves like chat.
     */
    private String LIAOTIANTYPE = "1";
    private String LIAOTIANTYPE2 = "3";
    private String LAOSHISHUOTYPE = "4";
    private String ZUOYETYPE = "5";
    private String ZIXUNTYPE = "22";

    /**
     * Group id of the last tapped group row. mHandler looks the group up again with it once the
     * contacts have been stored.
     */
    String groupid;
    /**
     * Preferences file scoped to the current account. The tap paths write "isupdatecontacts" false
     * into it before reloading contacts.
     */
    private SharedPreferences isupdatecontacts;

    /**
     * Views are looked up before initdata runs, because initdata uses addview, msgListview and
     * tv_title.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grop_chat_activity);
        mContext = this;
        // The file name joins user id and user type, so user 123 of type 2 gets
        // "123_2_isupdatecontacts.xml" and accounts on one device do not share the flag.
        isupdatecontacts =
            getSharedPreferences(BaseApplication.getRole().getUserId() + "_"
                + BaseApplication.getRole().getUserType()
                + "_isupdatecontacts.xml", Context.MODE_PRIVATE);
        metric = new DisplayMetrics();

        screenWidth = metric.widthPixels;


        addview = (HighlightImageView)findViewById(R.id.add_disgroup);// 新增讨论组
        addview.setOnClickListener(this);

        msgListview =
            (NoScrollPullToRefreshSwipeListView)findViewById(R.id.msg_listview);// 消息和群聊结合
        msgListview.setMode(PullToRefreshBase.Mode.DISABLED);
        msgListview.setNextFocusLeftId(-1);
        // 注册点击监听器
        msgListview.setOnItemClickListener(this);

        tv_title = (TextView)findViewById(R.id.tv_title);
        mbtn_back = (ImageView)findViewById(R.id.btn_back);

        mbtn_back.setOnClickListener(this);

        initReceiver();
        initdata();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (null != mSmsReceiver)
        {
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(mSmsReceiver);
        }
    }

    /**
     * Picks the query for the mode and builds the adapter. The adapter gets handler, so it can ask
     * for what 1 (show the current list) or what 2 (reread the database), and it gets the list
     * view. Afterwards the method sets the title and chooses between the list and the empty-state
     * layout.
     */
    private void initdata()
    {
        Intent intent = getIntent();
        if (null != intent)
        {
            // getStringExtra returns null when the extra is missing; the check below turns that
            // into the chat mode.
            sendtype = intent.getStringExtra("sendType");
        }
        if (null == sendtype)
        {
            sendtype = LIAOTIANTYPE;
        }
        try
        {
            // Teacher-notice mode. No new discussion group can be started here, so the add button
            // is hidden.
            if (sendtype.equals(LAOSHISHUOTYPE))
            {
                addview.setVisibility(View.GONE);
                // For guangdong, the rows for "0" come first, followed by the rows for "1". For
                // example, 3 and 2 results give 5 rows with the three "0" rows on top.
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    mSendGroupsMsgBeantemp.clear();
                    mSendGroupsMsgBean0 =
                            MsgDBHelper.getInstance().queryNewMessageList3("0");
                    mSendGroupsMsgBean1 =
                            MsgDBHelper.getInstance().queryNewMessageList3("1");
                    for (int i = 0; i < mSendGroupsMsgBean0.size(); i++)
                    {
                        mSendGroupsMsgBeantemp.add(mSendGroupsMsgBean0.get(i));
                    }
                    for (int i = 0; i < mSendGroupsMsgBean1.size(); i++)
                    {
                        mSendGroupsMsgBeantemp.add(mSendGroupsMsgBean1.get(i));
                    }
                    mSendGroupsMsgBean = mSendGroupsMsgBeantemp;
                }else{
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList2();
                }

                // The adapter keeps the handler, so rows can trigger a refresh of this screen.
                groupListAdapter = new GroupAndOneListAdapter(mContext, mSendGroupsMsgBean, handler,msgListview);
                msgListview.setAdapter(groupListAdapter);
            }
            else if (sendtype.equals(ZUOYETYPE))
            {
                addview.setVisibility(View.GONE);
                mSendGroupsMsgBean =
                        MsgDBHelper.getInstance().queryNewZuoyeMessageList();
                groupListAdapter = new GroupAndOneListAdapter(mContext, mSendGroupsMsgBean, handler, msgListview);
                msgListview.setAdapter(groupListAdapter);
            }
            else if (sendtype.equals(ZIXUNTYPE))
            {
                addview.setVisibility(View.VISIBLE);
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(0);
                }else{
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(1);
                }


                groupListAdapter = new GroupAndOneListAdapter(mContext, mSendGroupsMsgBean, handler, msgListview);
                msgListview.setAdapter(groupListAdapter);
            }
            else
            {
                addview.setVisibility(View.VISIBLE);
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(0);
                }else{
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(1);
                }


                groupListAdapter = new GroupAndOneListAdapter(this, mSendGroupsMsgBean, handler,msgListview);


                msgListview.setAdapter(groupListAdapter);
            }

        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        // Only three titles exist. Any mode other than teacher notices and homework, including
        // "22", is titled "聊天".
        if (sendtype.equals(LAOSHISHUOTYPE))
        {
            if(("cn.teltaren.xxt.guangdong".equals(pkName))||("com.kuaike.app".equals(pkName))){
                tv_title.setText("通知");
            }else{
                tv_title.setText("老师说");
            }


        }
        else if (sendtype.equals(ZUOYETYPE))
        {
            tv_title.setText("作业");
        }
        else
        {
            tv_title.setText("聊天");
        }

        // Checked only here. Later reloads in onResume, the receiver and the handlers never switch
        // between the list and this layout. Only teacher-notice mode replaces the placeholder text
        // and image; other modes keep the layout's defaults.
        LinearLayout nodatalayout =
                (LinearLayout)findViewById(R.id.nodata_layout);// 没有数据展示图片
        TextView nodata_text =
                (TextView)findViewById(R.id.nodata_text);
        ImageView nodata_image = (ImageView)findViewById(R.id.nodata_image);
        if (null != mSendGroupsMsgBean && mSendGroupsMsgBean.size() > 0)
        {
            nodatalayout.setVisibility(View.GONE);
            msgListview.setVisibility(View.VISIBLE);
        }
        else
        {
            msgListview.setVisibility(View.GONE);
            nodatalayout.setVisibility(View.VISIBLE);
            if (sendtype.equals(LAOSHISHUOTYPE))
            {
                if(("cn.teltaren.xxt.guangdong".equals(pkName))){
                    nodata_text.setText("还没有收到新的通知哦");
                }else{
                    nodata_text.setText("今天还没收到老师的消息");
                }

                nodata_image.setBackgroundResource(R.drawable.nodata_teacher_icon);
            }
        }
    }

    /**
     * EventBus registration here is paired with the unregister in onPause for the same three
     * package names. ItemListEvent therefore reaches this screen only while it is in the
     * foreground. The chat and teacher-notice lists are reread on every return to the screen.
     * Homework and "22" modes pass the current list back unchanged.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.zhejiang")
                ||pkName.equals("cn.teltaren.xxt.android.teacher"))
        {
            EventBus.getDefault().register(GroupAndOneListActivity.this);
        }
        try
        {
            if (sendtype.equals(LIAOTIANTYPE) || sendtype.equals(LIAOTIANTYPE2))
            {
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(0);
                }else{
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(1);
                }
            }
            else if (sendtype.equals(LAOSHISHUOTYPE))
            {
                // Both branches use queryNewMessageList2. The guangdong branch also empties the
                // scratch list.
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    mSendGroupsMsgBeantemp.clear();
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList2();
                }else{
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList2();
                }

            }
            // If initdata failed before creating the adapter, groupListAdapter is null here and
            // the resulting exception is caught below.
            groupListAdapter.setList(mSendGroupsMsgBean);
            groupListAdapter.notifyDataSetChanged();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Matches each register in onResume with one unregister, since greenrobot EventBus rejects
     * registering the same subscriber twice.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.zhejiang")
                ||pkName.equals("cn.teltaren.xxt.android.teacher"))
        {
            EventBus.getDefault().unregister(GroupAndOneListActivity.this);
        }
    }

    // 重写onStart()方法
    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * mContactsInformation is reset first so a contact found on an earlier tap is never reused.
     * Rows whose tag is not the adapter's ViewHolder are ignored. A group id of "0" marks a row
     * without a group; any other id is looked up as a group.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        mContactsInformation = null;
        Object viewHolder = view.getTag();
        if (!(viewHolder instanceof GroupAndOneListAdapter.ViewHolder))
        {
            return;
        }
        SendGroupsMsgBean mSendGroupsMsg =
            ((GroupAndOneListAdapter.ViewHolder)viewHolder).getSendGroupsMsgBean();
        if (mSendGroupsMsg.getGropuId().equals("0"))
        {
            if (sendtype.equals(LAOSHISHUOTYPE))
            {
                // Marks the sender's notices as read with type 4, then opens the notice list by
                // action name, passing the sender id as "teacherid". A failed unread update is
                // caught, so the navigation still happens.
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    try
                    {
                        MsgDBHelper.getInstance().updateUnReadSumMsg2(
                            String.valueOf(mSendGroupsMsg.getReceiverId()),
                            String.valueOf(mSendGroupsMsg.getSenderId()), "", "",4);
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                    IntentProjectUtil.startActivityByActionNameStringValue(this,
                            IntentStaticString.ParentMsgNotifyListActivityStr,
                            "teacherid",
                            String.valueOf(mSendGroupsMsg.getSenderId()));

                }else if(("cn.teltaren.xxt.guangdong".equals(pkName))||("com.kuaike.app".equals(pkName))||("cn.ixmera.xxt.shandong".equals(pkName))||("cn.teltaren.xxt.hebei".equals(pkName))){
                    try
                    {
                        MsgDBHelper.getInstance().updateUnReadSumMsg4(4,mSendGroupsMsg.getSubSendType(),
                                String.valueOf(mSendGroupsMsg.getReceiverId()),
                                String.valueOf(mSendGroupsMsg.getSenderId()));
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                    IntentProjectUtil.startActivityByActionNameStringValue(this,
                            IntentStaticString.ParentMsgNotifyListActivityStr,
                            "teacherid",
                            String.valueOf(mSendGroupsMsg.getSenderId()));
                }else{

                    try
                    {
                        MsgDBHelper.getInstance().updateUnReadSumMsg2(
                                String.valueOf(mSendGroupsMsg.getReceiverId()),
                                String.valueOf(mSendGroupsMsg.getSenderId()), "", "",4);
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(this, LaoshiShuoHistoryActivity.class);
                    intent.putExtra("name", mSendGroupsMsg.getSenderName());
                    intent.putExtra("receiverId", String.valueOf(mSendGroupsMsg.getSenderId()));
                    intent.putExtra("usertype", String.valueOf(mSendGroupsMsg.getSenderType()));
                    intent.putExtra("issend", 2);
                    startActivity(intent);
                }
            }
            else if (sendtype.equals(ZUOYETYPE))
            {
                // 作业消息点击不做处理
            }
            else
            {

                // Chooses the other party of the conversation. If the current user (id 100) sent
                // the row's last message to 200, ID is "200"; if 200 sent it, ID is also "200".
                String ID;
                try
                {
                    if (String.valueOf(mSendGroupsMsg.getSenderId()).equals(
                        String.valueOf(BaseApplication.getRole().getUserId())))
                    {
                        ID = String.valueOf(mSendGroupsMsg.getReceiverId());
                    }
                    else
                    {
                        ID = String.valueOf(mSendGroupsMsg.getSenderId());
                    }
                    // Null when the contact is not in the local contacts database. A query
                    // exception also leaves it null, because of the reset at the top of the
                    // method.
                    mContactsInformation =
                        ContactsDBHelper.getInstance(mContext).queryOneInfromation(ID);

                }
                catch (final Exception e1)
                {
                    e1.printStackTrace();
                }

                // The package name decides whether the contact opens in CommunicationActivity or
                // ChatActivity. Both receive it as the serializable "personContacts".
                if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt.zhejiang")){
                    if (null != mContactsInformation)
                    {
                        Intent intent =
                            new Intent(getApplicationContext(), CommunicationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personContacts", mContactsInformation);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                    {
                        // A missing contact forces a contact reload. The login flag is cleared,
                        // the stored flag is set to false, a non-cancelable "正在加载" dialog is
                        // shown, and the request is sent. mHandler closes the dialog. Its what 1
                        // path looks up only groupid, not this contact.
                        Contacts_Utils.islogin = false;
                        SharedPreferences.Editor updatecontacts = isupdatecontacts.edit();
                        updatecontacts.putBoolean("isupdatecontacts", false);
                        updatecontacts.commit();
                        DialogUtil.showProgressDialog(mContext, "正在加载");
                        DialogUtil.setDialogCancelable(false);
                        refreshContacts();
                    }
                }else{
                    if (null != mContactsInformation)
                    {
                        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personContacts", mContactsInformation);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                    {
                        Contacts_Utils.islogin = false;
                        SharedPreferences.Editor updatecontacts = isupdatecontacts.edit();
                        updatecontacts.putBoolean("isupdatecontacts", false);
                        updatecontacts.commit();
                        DialogUtil.showProgressDialog(mContext, "正在加载");
                        DialogUtil.setDialogCancelable(false);
                        refreshContacts();
                    }
                }

            }
        }
        else
        {
            // Stored in the field so mHandler can repeat the lookup after a contact reload.
            groupid = mSendGroupsMsg.getGropuId();
            try
            {
                mContactsGroups =
                    ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupid);
            }
            catch (final SQLException e)
            {
                e.printStackTrace();
            }

            // The group found locally is passed as the serializable "groups" to the screen chosen
            // by package name.
            if (null != mContactsGroups)
            {
                if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt.zhejiang")){
                    Intent intent =
                            new Intent(getApplicationContext(), CommunicationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groups", mContactsGroups);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groups", mContactsGroups);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
            else
            {
                // Only these five package names reload contacts when the group is missing. For any
                // other package, tapping such a row does nothing.
                if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("teltaren.xxt.gz")||pkName.equals("cn.teltaren.xxt")||
                        pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
                    Contacts_Utils.islogin = false;
                    SharedPreferences.Editor updatecontacts = isupdatecontacts.edit();
                    updatecontacts.putBoolean("isupdatecontacts", false);
                    updatecontacts.commit();
                    DialogUtil.showProgressDialog(mContext, "正在加载");
                    DialogUtil.setDialogCancelable(false);
                    refreshContacts();
                }

            }

        }
    }

    /**
     * Handles the MESSAGETIP and MESSAGEDBCHANGET local broadcasts on the main thread. Intents
     * flagged "homeworkchange" are ignored. MESSAGETIP reloads only when "HasDateChange" is true,
     * and only in chat and homework modes. MESSAGEDBCHANGET reloads in every mode except teacher
     * notices. In both cases an empty result leaves the adapter's previous rows in place.
     */
    public class SmsReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getBooleanExtra("homeworkchange", false))
            {

            }
            else
            {
                if (ModuleBroadcastAction.MESSAGETIP.equals(intent.getAction()))
                {
                    if (intent.getBooleanExtra("HasDateChange", false))
                    {
                        // 需要更新列表
                        try
                        {
                            if (sendtype.equals(LIAOTIANTYPE)
                                || sendtype.equals(LIAOTIANTYPE2))
                            {
                                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                                    mSendGroupsMsgBean =
                                            MsgDBHelper.getInstance().queryNewMessageList(0);
                                }else{
                                    mSendGroupsMsgBean =
                                            MsgDBHelper.getInstance().queryNewMessageList(1);
                                }
                            }
                            else if (sendtype.equals(LAOSHISHUOTYPE))
                            {

                            }
                            else if (sendtype.equals(ZUOYETYPE))
                            {
                                mSendGroupsMsgBean =
                                        MsgDBHelper.getInstance().queryNewZuoyeMessageList();
                            }
                        }
                        catch (final Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (mSendGroupsMsgBean.size() > 0)
                        {
                            groupListAdapter.setList(mSendGroupsMsgBean);
                            groupListAdapter.notifyDataSetChanged();
                        }
                    }
                }

                if (ModuleBroadcastAction.MESSAGEDBCHANGET.equals(intent.getAction()))
                {
                    // 需要更新列表
                    try
                    {
                        if (sendtype.equals(LAOSHISHUOTYPE))
                        {

                        }
                        else if (sendtype.equals(ZUOYETYPE))
                        {
                            mSendGroupsMsgBean =
                                MsgDBHelper.getInstance().queryNewZuoyeMessageList();
                        }
                        else
                        {
                            if(pkName.equals("cn.teltaren.xxt.guangdong")){
                                mSendGroupsMsgBean =
                                        MsgDBHelper.getInstance().queryNewMessageList(0);
                            }else{
                                mSendGroupsMsgBean =
                                        MsgDBHelper.getInstance().queryNewMessageList(1);
                            }

                        }
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (mSendGroupsMsgBean.size() > 0)
                    {
                        groupListAdapter.setList(mSendGroupsMsgBean);
                        groupListAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * Both actions are received through the app-local broadcast manager, so only broadcasts sent
     * inside this process reach the receiver.
     */
    private void initReceiver()
    {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ModuleBroadcastAction.MESSAGETIP);
        mFilter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
        mSmsReceiver = new SmsReceiver();
        UIUtil.getLocalBroadcastManager(this).registerReceiver(mSmsReceiver, mFilter);
    }

    /**
     * Empty posting-thread handler. The work is done in onEventMainThread, which greenrobot
     * EventBus also delivers for the same event.
     */
    public void onEvent(Event.ItemListEvent event)
    {
    }
    /**
     * Runs on the main thread, so the adapter can be updated directly. It repeats the onResume
     * reload: chat and teacher-notice modes reread the database, and other modes hand back the
     * current list.
     */
    public void onEventMainThread(Event.ItemListEvent event)
    {
        try
        {
            if (sendtype.equals(LIAOTIANTYPE) || sendtype.equals(LIAOTIANTYPE2))
            {
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(0);
                }else{
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList(1);
                }

            }
            else if (sendtype.equals(LAOSHISHUOTYPE))
            {
                if(pkName.equals("cn.teltaren.xxt.guangdong")){
                    mSendGroupsMsgBeantemp.clear();
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList2();
                }else{
                    mSendGroupsMsgBean =
                            MsgDBHelper.getInstance().queryNewMessageList2();
                }

            }
            groupListAdapter.setList(mSendGroupsMsgBean);
            groupListAdapter.notifyDataSetChanged();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 刷新消息列表：1 直接刷新当前数据，2 重新读取数据库后刷新
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // what 1 reapplies the list already in memory without a query.
            if (1 == msg.what)
            {
                if (null != mSendGroupsMsgBean)
                {
                    groupListAdapter.setList(mSendGroupsMsgBean);
                    groupListAdapter.notifyDataSetChanged();
                }
            }
            // what 2 always runs the chat query, whatever the current mode, and applies the result
            // only when it has rows.
            if (2 == msg.what)
            {
                try
                {
                    if(pkName.equals("cn.teltaren.xxt.guangdong")){
                        mSendGroupsMsgBean =
                                MsgDBHelper.getInstance().queryNewMessageList(0);
                    }else{
                        mSendGroupsMsgBean =
                                MsgDBHelper.getInstance().queryNewMessageList(1);
                    }

                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                if (mSendGroupsMsgBean.size() > 0)
                {
                    groupListAdapter.setList(mSendGroupsMsgBean);
                    groupListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Callback for the non-compressed contacts request. Any status other than 1 sends what 2 to
     * mHandler, which closes the loading dialog and reloads the cached group list.
     */
    @Override
    public void onGetResult(String apiTag, ContactsBean t, int status)
    {
        if (status != 1)
        {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Back finishes the screen. The add button opens GroupContactsActivity by action name with
     * "formeIndex" set to 1.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_back)
        {
            finish();
        }
        else if (id == R.id.add_disgroup)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("formeIndex", 1);
            IntentProjectUtil.startActivityByActionName(this,
                IntentStaticString.GroupContactsActivityStr, bundle);
        }
    }

    /**
     * Completion handler for the contacts refresh. What 1 means the new contacts were stored. What
     * 2 means the request or storing the data failed. Both close the dialog, broadcast the member-count
     * update, and reload the cached group list in BaseApplication.
     */
    Handler mHandler = new Handler()
    {
        // Runs on the main thread: mHandler is created with the activity, and the loader thread
        // only posts messages to it.
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                DialogUtil.closeProgressDialog();

                try
                {
                    // Repeated now because the freshly stored contacts may contain the group that
                    // was missing when the row was tapped.
                    mContactsGroups =
                        ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupid);
                }
                catch (SQLException e)
                {

                    e.printStackTrace();
                }

                // Sent in both outcomes, so any listener for the member count refreshes whether or
                // not the load succeeded.
                Intent memberCountIntent = new Intent();
                memberCountIntent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
                UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(memberCountIntent);

                try
                {
                    // Replaces the application-wide cached group list with querygroup3 from the
                    // just-updated database.
                    BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(
                        GroupAndOneListActivity.this).querygroup3());
                }
                catch (final SQLException e)
                {
                    e.printStackTrace();
                }
                if (null != mContactsGroups)
                {
                    // The guangdong, teacher and zhejiang packages open CommunicationActivity here,
                    // as in the click path.
                    if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt.zhejiang")){
                        Intent intent =
                                new Intent(getApplicationContext(), CommunicationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groups", mContactsGroups);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groups", mContactsGroups);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            }

            // Resets the loading marker to 1, the value refreshContacts replaced with 2.
            if (msg.what == 2)
            {
                DialogUtil.closeProgressDialog();
                Contacts_Utils.isloadcontact = 1;
                Intent memberCountIntent = new Intent();
                memberCountIntent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
                UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(memberCountIntent);

                try
                {
                    BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(mContext)
                            .querygroup3());

                }
                catch (final SQLException e)
                {
                    e.printStackTrace();
                }
            }

        }

    };
    public List<String> urls;

    /**
     * 刷新通讯录列表数据
     */
    private void refreshContacts()
    {
        // 标记通讯录正在加载
        Contacts_Utils.isloadcontact = 2;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "10021");
        params.put("type", "1");
        if(pkName.equals("cn.teltaren.xxt.guangdong")){
            ContactsRequestApi.getInstance().contactsMobile(params,
                    role.getUserId(),
                    mContext, this);
        }else{
            ContactsRequestApi.getInstance().contactsMobile2(params,
                    role.getUserId(),
                    mContext, this);
        }
    }

    /**
     * Parses the JSON text into a ContactsBean. Any parse exception returns null instead of
     * propagating. The raw JSON is logged only after a successful parse.
     */
    static ContactsBean analyticalContactsJson(String json)
    {
        ContactsBean mContactsBean = null;
        try
        {
            mContactsBean = JsonUtil.parseObject(json, ContactsBean.class);
            LogUtil.showLog("GroupAndOneListActivity", "通讯录数据==" + json);
        }
        catch (final Exception e)
        {
            mContactsBean = null;
        }
        return mContactsBean;
    }

    /**
     * The loading marker is reset to 1 before the status is checked. Parsing starts only when
     * status is not 1 and a body is present; otherwise no message reaches mHandler from this path.
     */
    @Override
    public void onGetResultZip(final String apiTag, String url, final byte[] responseBody, int status)
    {

        Contacts_Utils.isloadcontact = 1;
        if (status != 1)
        {
            if (null != responseBody)
            {
                AsynLoadContacts(responseBody, status);
            }

        }

    }

    /**
     * Unzips, parses and stores the contacts on a thread started through IMThreadManager, keeping
     * database work off the main thread. Each outcome ends in exactly one message to mHandler: 1
     * after a successful insert, 2 after any failure.
     */
    private void AsynLoadContacts(final byte[] responseBody, final int status)
    {

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // 解压 gzip 格式的通讯录数据（山东、河北的还要 DES3 解密）
                    String message = ContactsActivity.unzip(responseBody, pkName);
                    // Returns null when the JSON cannot be parsed. In that case nothing is
                    // inserted and mHandler gets what 2, which closes the loading dialog.
                    bean = analyticalContactsJson(message);

                    if (null != bean)
                    {
                        try
                        {
                            // The current user's id is stamped on the bean before insertion, so
                            // the stored contacts are tied to this account.
                            bean.setUserId(role.getUserId());
                            ContactsDBHelper.getInstance(mContext).insetContactsBean(bean);
                            mHandler.sendEmptyMessage(1);

                        }
                        catch (SQLException e)
                        {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(2);
                        }

                    }
                    else
                    {
                        // After a failed parse the field gets an empty ContactsBean rather than
                        // staying null.
                        bean = new ContactsBean();
                        mHandler.sendEmptyMessage(2);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        IMThreadManager.getInstance().start(thread);
    }

    /**
     * Set by the loader thread: the parsed contacts, or an empty bean after a parse failure.
     */
    ContactsBean bean;

}
