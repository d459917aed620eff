/*
 * Shows the user's non-hidden class groups as a list, each row carrying the group's latest message
 * or a generated welcome line, and opens the chat screen for a tapped group. UpdateDatas reads
 * groups and message summaries from the local databases on a worker thread, merges and sorts them,
 * then posts the result to the handler, which puts it into the adapter on the main thread. Loads
 * run on creation, on every resume, and on each ItemListEvent received while the activity is
 * registered with EventBus between onResume and onPause. Loads are serialized by mLoadLock, and
 * mLoadFinish tracks whether the last posted result has been applied.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.GuangdongClassGroupListAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.torsalio.im.utils.IMThreadManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class GuangdongClassGroupListActivity extends XXTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack2 {
    private HighlightImageView addview;
    Context mContext;
    GuangdongClassGroupListAdapter groupListAdapter;
    ListView msgListview;
    /**
     * Rows shown by the adapter. The worker thread replaces this reference with each load's merged
     * list, and the same list is then handed to the adapter through the handler.
     */
    ArrayList<SendGroupsMsgBean> mSendGroupsMsgBean = new ArrayList<SendGroupsMsgBean>();
    private TextView tv_title;
    private ImageView mbtn_back;
    private DisplayMetrics metric;
    private ContactsGroups mContactsGroups = null;
    public List<String> urls;
    private String groupid;
    List<ContactsGroups> mContactsGroupsList = null;
    /**
     * Only the first load shows the progress dialog, and later reloads refresh without it.
     * onCreate and the following onResume both call UpdateDatas, so the dialog still appears just
     * once.
     */
    private boolean mFirstLoad = true;
    /**
     * False from the start of a load until the handler applies its result. A what==2 message
     * triggers a reload only while this is true, so such requests are dropped during a load.
     */
    boolean mLoadFinish = true;
    /**
     * The worker holds this lock for a whole load, so overlapping loads (for example from onCreate
     * and onResume) run one after another instead of interleaving writes to the shared lists.
     */
    private final Object mLoadLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.class_group_list_activity);
        mContext = this;
        groupListAdapter = new GuangdongClassGroupListAdapter(mContext, mSendGroupsMsgBean);
        metric = new DisplayMetrics();
        screenWidth = metric.widthPixels;
        addview = (HighlightImageView) findViewById(R.id.add_disgroup);
        addview.setOnClickListener(this);
        addview.setVisibility(View.GONE);
        msgListview = (ListView) findViewById(R.id.msg_listview);
        msgListview.setNextFocusLeftId(-1);
        msgListview.setOnItemClickListener(this);
        msgListview.setAdapter(groupListAdapter);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mbtn_back = (ImageView) findViewById(R.id.btn_back);
        mbtn_back.setOnClickListener(this);
        initdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initdata() {
        UpdateDatas();
        tv_title.setText("班群");
        LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        TextView noDataTextView = (TextView) findViewById(R.id.nodata_text);
        ImageView noDataImageView = (ImageView) findViewById(R.id.nodata_image);
        // The empty-state layout stays hidden even when there are no groups, so an empty list is
        // shown instead.
        noDataLayout.setVisibility(View.GONE);
        msgListview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus registration is limited to this package name and is mirrored in onPause, so
        // list-change events refresh the screen only while it is in the foreground.
        if(pkName.equals("cn.teltaren.xxt.guangdong")){
            EventBus.getDefault().register(this);
        }
        Contacts_Utils.notificationFlag = 1;
        UpdateDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(pkName.equals("cn.teltaren.xxt.guangdong")) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are identified through their view holder tag rather than the position, so the group
        // id comes from the bean bound to the tapped row.
        Object obj = view.getTag();
        if (obj instanceof GuangdongClassGroupListAdapter.ViewHolder) {
            groupid = ((GuangdongClassGroupListAdapter.ViewHolder) obj).getSendGroupsMsgBean().getGropuId();
            try {
                mContactsGroups = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupid);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            // The chat screen needs the complete ContactsGroups record, passed as the serializable
            // extra "groups". When the lookup returns null, no screen is opened.
            if (mContactsGroups != null) {
                Intent intent = new Intent(getApplicationContext(),
                        CommunicationActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("groups", mContactsGroups);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        }
    }

    final void UpdateDatas() {
        mLoadFinish = false;
        if (mFirstLoad) {
            DialogUtil.showProgressDialog(mContext, "正在加载数据。。。");
            mFirstLoad = false;
        }
        // The database reads run off the main thread. Results come back only through the handler,
        // because views must be touched on the main thread.
        IMThreadManager.getInstance().start(new Thread() {
            @Override
            public void run() {
                synchronized (mLoadLock) {
                try {
                    mContactsGroupsList = ContactsDBHelper.getInstance(mContext).queryGroupsForNoHideMsgClass();//取未隐藏的班群
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewMessageClassGroupList(0);//有消息的班群
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 每个班群取其消息记录，没有消息的生成一条欢迎语
                if(mContactsGroupsList!=null&&mContactsGroupsList.size()>0) {
                    ArrayList<SendGroupsMsgBean> mSendGroupsMsgBeanTemp = new ArrayList<SendGroupsMsgBean>();
                    for (int i = 0; i < mContactsGroupsList.size(); i++) {
                        SendGroupsMsgBean sendGroupsMsgBean = null;
                        boolean ishasMsg = false;
                        // The loop has no break, so if several message rows share a group id, the
                        // last one wins. Message rows for groups missing from the group list are
                        // dropped from the result.
                        for (int j = 0; j < mSendGroupsMsgBean.size(); j++) {
                            if (mSendGroupsMsgBean.get(j).getGropuId().equals(mContactsGroupsList.get(i).getId())) {
                                sendGroupsMsgBean = mSendGroupsMsgBean.get(j);
                                ishasMsg = true;
                            }
                        }
                        if (ishasMsg == false) {
                            SendGroupsMsgBean welcomeBean = new SendGroupsMsgBean();
                            welcomeBean.setContent("欢迎加入" + mContactsGroupsList.get(i).getName() + "群聊！");
                            welcomeBean.setTitle(mContactsGroupsList.get(i).getName());
                            welcomeBean.setGroupName(mContactsGroupsList.get(i).getName());
                            // A welcome row's dt is the group's index. With no messages, groups A,
                            // B, C get dt 0, 1, 2, and the descending sort shows them as C, B, A.
                            welcomeBean.setDt(i);
                            welcomeBean.setGroupThumb(mContactsGroupsList.get(i).getThumb());
                            welcomeBean.setGropuId(mContactsGroupsList.get(i).getId());
                            welcomeBean.setUnreadcount("0");
                            welcomeBean.setGroupType(20);
                            welcomeBean.setSendType(3);
                            mSendGroupsMsgBeanTemp.add(welcomeBean);
                        } else {
                            mSendGroupsMsgBeanTemp.add(sendGroupsMsgBean);
                        }
                    }
                    // When the group query returns nothing, this merge is skipped and the
                    // message-based list is shown as it is.
                    mSendGroupsMsgBean = mSendGroupsMsgBeanTemp;
                }

                    Comparelist();

                // An empty result is posted too, so the adapter is cleared and the dialog closes.
                final Message message = new Message();
                message.what = 1;
                message.obj = mSendGroupsMsgBean;
                handler.sendMessage(message);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj != null) {
                    groupListAdapter.setList((ArrayList<SendGroupsMsgBean>) msg.obj);
                    groupListAdapter.notifyDataSetChanged();
                    // Restores the position saved by onEventMainThread. It stays 0 until an event
                    // arrives.
                    msgListview.setSelection(selectposition);
                    DialogUtil.closeProgressDialog();
                    mLoadFinish = true;
                }
            } else if (msg.what == 2) {
                if (mLoadFinish) {
                    UpdateDatas();
                }
            }
        }
    };

    final void Comparelist() {
        // Sorts in place by dt, largest first. Equal dt values compare as 0, and Collections.sort
        // is stable, so those rows keep their merge order.
        Collections.sort(mSendGroupsMsgBean, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean s1, SendGroupsMsgBean s2) {
                if (s1.getDt() < s2.getDt()) {
                    return 1;
                } else if (s1.getDt() > s2.getDt()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    int selectposition = 0;

    public void onEvent(Event.ItemListEvent event) {


    }

    public void onEventMainThread(Event.ItemListEvent event) {
        // The selection is read before reloading so the handler can scroll back to it after the
        // adapter is refreshed.
        selectposition = msgListview.getSelectedItemPosition();
        UpdateDatas();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.add_disgroup) {
            Bundle argBundle = new Bundle();
            // Opens the group contacts screen by action name with "formeIndex" set to 1. The add
            // button is hidden in onCreate, so this branch runs only if that view is made visible.
            argBundle.putInt("formeIndex", 1);
            IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, argBundle);
        }

    }
}
