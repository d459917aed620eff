/*
 * Shows who received one notification message, as a grid inside a pull-to-refresh scroll view, and
 * loads the receivers from the server one page at a time. initPara reads the intent extras into
 * the request parameters, initView builds the grid around a shared list, and getData sends the
 * paged request with this activity as the callback. onGetResult checks the reply, fills each
 * receiver's phone, name and thumbnail from the local contacts database, adds the page to the list
 * and advances pageIndex. The isGettingData flag blocks a new request until the last one answers,
 * and pullflag tells both methods whether a call is a first load or a next-page pull.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.bean.NotifyPersonList;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.ReceiverInfoAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.image.NoScrollGridView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverDetailInfoActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {
    private ImageView back;
    /**
     * Handed to the adapter in initContentLinearLayout; onGetResult and addSampleData change it
     * and then call notifyDataSetChanged so the grid redraws.
     */
    private ArrayList<NotifyPersonBean> mNotifyReceiverBeanlist = new ArrayList<NotifyPersonBean>();
    private int msgId;
    private String msgNotifyDt;
    private int msgNotifyType;
    private int requestType;
    private PullToRefreshScrollView mRefreshListView;
    private ScrollView pullListView = null;
    private Context mContext;
    /**
     * 1 means a first load, which starts again at page 0 and replaces the list; the pull listener
     * sets 2, which asks for the next page and appends it.
     */
    int pullflag = 1;
    /**
     * Receivers per page. With receiverCount it decides when paging ends: for 60 receivers, at
     * pageIndex 2 there are 60-56=4 left, so another request goes out; at pageIndex 3 the result
     * is -24, so the pull stops.
     */
    private static final int PAGE_SIZE = 28;
    private int receiverCount =0;
    /**
     * Counts the pages already merged; the server's page number is pageIndex+1, so the first
     * request asks for page 1.
     */
    private int pageIndex =0;
    private boolean isGettingData =false;
    ReceiverInfoAdapter adapter;
    private NoScrollGridView gridview;
    private ContactsDBHelper mContactsDBHelper;

    private boolean MY_DEBUG = false;
    private LinearLayout mcontentlinearlayout;
    private View receiver_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.receiver_activity_layout);
        mContext = this;
        initPara();
        initView();
        // The dialog is closed in onGetResult, or by the back button or back key.
        DialogUtil.showProgressDialog(mContext, "正在加载 ...请稍候！");
        getData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        mRefreshListView = (PullToRefreshScrollView) findViewById(R.id.receiver_list_view);
        // Only a pull up at the bottom fires onRefresh, so the gesture works as "load more".
        mRefreshListView.setMode(Mode.PULL_FROM_END);
        mRefreshListView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pullflag = 2;
                getData();
            }

        });
        pullListView = mRefreshListView.getRefreshableView();
        initContentLinearLayout();
        // A ScrollView takes one direct child, so the grid layout is added as that child.
        pullListView.addView(mcontentlinearlayout);
    }

    private void initContentLinearLayout() {
        mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.receiver_activity_content_layout, null);
        gridview = (NoScrollGridView)mcontentlinearlayout.findViewById(R.id.receiver_grid_view);
        adapter = new ReceiverInfoAdapter(mContext);
        adapter.setListContacts(mNotifyReceiverBeanlist);
        gridview.setAdapter(adapter);
        gridview.setVisibility(View.VISIBLE);
        gridview.setOnLongClickListener(new OnLongClickListener(){
            @Override
            public boolean onLongClick(View view){
                adapter.notifyDataSetChanged();
                // Returning false leaves the long click unconsumed, so other handlers still see
                // it.
                return false;
            }
        });
        gridview.setEnabled(false);
        receiver_empty = mcontentlinearlayout.findViewById(R.id.receiver_empty);
        // While the adapter has no items the grid shows receiver_empty in its place.
        gridview.setEmptyView(receiver_empty);
    }


    private void initPara(){
        NotifyListBean notifyListBean = (NotifyListBean)getIntent().getSerializableExtra("msgNotifyListBean");
        // With no extra the type defaults to 2; type 2 maps to request type 1 and every other type
        // to 3.
        msgNotifyType = getIntent().getIntExtra("msgNotifyType", 2);
        if(msgNotifyType == 2){
            requestType = 1;
        }else{
            requestType = 3;
        }

        if(notifyListBean == null){
            Toast.makeText(this,"NotifyListBean err!", Toast.LENGTH_LONG).show();
            finish();
        }else{
            String msgIdText = notifyListBean.getMsgId();
            msgNotifyDt = notifyListBean.getDt();
            receiverCount = notifyListBean.getReceiverCount();
            try{
                // A null or non-numeric id throws here and closes the screen.
                msgId = Integer.parseInt(msgIdText);
            }catch (Exception e){
                Toast.makeText(this,"Message ID err!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            try {
                // If this fails the helper stays null, and onGetResult then shows an error instead
                // of adding receivers.
                mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
            } catch (SQLException e) {
                ToastUtil.showToast(mContext, "通讯录数据库获取异常！");
                e.printStackTrace();
            }
        }
    }


    final void getData() {
        // With the debug flag set, 20 local sample entries fill the list and no request is sent.
        if(MY_DEBUG){
            addSampleData();
        }else{
            if (isGettingData) {
                return;
            }
            isGettingData = true;

            if(pullflag ==2){
                // A pull is refused when the loaded pages already cover receiverCount; the flag is
                // cleared so a later pull can try again.
                if((receiverCount - pageIndex*PAGE_SIZE) <= 0){
                    ToastUtil.showToast(mContext, R.string.load_data_complete_hint);
                    mRefreshListView.onRefreshComplete();
                    isGettingData = false;
                    return;
                }
            }else{
                // Any call that is not a pull starts again at the first page.
                pageIndex = 0;
            }

            MsgNotifyRequestApi.getInstance().GetMsgNotifyParentList(this, msgId, requestType,msgNotifyDt, pageIndex + 1, PAGE_SIZE, this);
        }
    }

    private void addSampleData(){
        for(int i=0; i<20; i++){
            NotifyPersonBean notifyReceiverBean = new NotifyPersonBean();
            notifyReceiverBean.setPhone("13800000000");
            notifyReceiverBean.setUser("张三");
            notifyReceiverBean.setUserThumb("http://203.0.113.10:7001/upfile/mobile/subject/1.png");
            notifyReceiverBean.setUserType(""+i%3);
            mNotifyReceiverBeanlist.add(notifyReceiverBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Cancels the pending request and closes the refresh state and dialog before leaving, so
        // no callback runs for a closed screen.
        if (v.getId() == R.id.btn_back) {// 退出
            MsgNotifyRequestApi.getInstance().CancelRequest(this);
            mRefreshListView.onRefreshComplete();
            DialogUtil.closeProgressDialog();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onGetResult(String apiUrl, String responseCode, JSONObject allJson, int errCode) {
        // Runs for every reply, failed or not, so the refresh animation, the dialog and the busy
        // flag are always reset before the reply is checked.
        mRefreshListView.onRefreshComplete();
        DialogUtil.closeProgressDialog();
        isGettingData = false;
        if(errCode == 0){
            try{
                int state = allJson.getInt("state");
                // State 4 closes the screen with no message; any state other than 1 shows the
                // server's msg text and closes it too.
                if (state == 4){
                    finish();
                    return;
                }

                if (state != 1){//取数据失败
                    ToastUtil.showToast(mContext,allJson.getString("msg"));
                    finish();
                    return;
                }

                // Only this response code is read as a receiver list; other codes are ignored once
                // the state check passes.
                if("100107".equals(responseCode)){
                    NotifyPersonList receiverList = JsonUtil.parseObject(allJson.toString(), NotifyPersonList.class);
                    List<NotifyPersonBean> receiver = receiverList.getItems();
                    if(receiver !=null && !receiver.isEmpty()){
                        NotifyPersonBean notifyReceiver;

                        // A first load replaces the list, while a pull adds to it.
                        if(pullflag ==1){
                            mNotifyReceiverBeanlist.clear();
                        }
                        // Without the contacts database the whole page is dropped and pageIndex
                        // does not move, so the next pull asks for the same page again.
                        if(mContactsDBHelper==null){
                            ToastUtil.showToast(mContext, R.string.msg_notify_get_contact_db_error);
                        }else{
                            for(int i=0; i<receiver.size(); i++){
                                notifyReceiver = receiver.get(i);

                                // Receivers found by user id take their phone, name and thumbnail
                                // from the local database; those not found keep the values sent by
                                // the server.
                                ContactsInformation ci = mContactsDBHelper.queryOneInfromation(notifyReceiver.getUserId());
                                if(ci !=null){
                                    notifyReceiver.setPhone(ci.getPhone());
                                    notifyReceiver.setUser(ci.getName());
                                    notifyReceiver.setUserThumb(ci.getAvatarThumb());
                                }
                            }
                            mNotifyReceiverBeanlist.addAll(receiver);

                            // The index moves only when a non-empty page was merged, so an empty
                            // or failed reply does not skip a page.
                            pageIndex ++;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                Toast.makeText(mContext, R.string.toast_msg_get_fail, Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            Toast.makeText(mContext, R.string.toast_msg_get_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles only the first release of the back key, not repeats; it cancels the request and
        // clears the UI, then leaves the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            MsgNotifyRequestApi.getInstance().CancelRequest(this);
            mRefreshListView.onRefreshComplete();
            DialogUtil.closeProgressDialog();
        }
        return super.onKeyUp(keyCode, event);
    }
}
