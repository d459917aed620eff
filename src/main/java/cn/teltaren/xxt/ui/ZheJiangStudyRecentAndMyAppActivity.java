/*
 * Shows either the user's apps or their recently used apps in one list, chosen by the cmdType
 * extra. onCreate builds the views, then initdata shows a progress dialog and sends one query with
 * this activity as its callback. onGetResult parses a successful reply, refills cpList and calls
 * updateCpListView, which switches between the list and an empty-state header. The adapter and the
 * item click listener are both given the cpList reference, and cpList is never reassigned, only
 * cleared and refilled.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.StudyCpListSimpleAdapter;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近使用的应用
 * 我的应用
 */
public class ZheJiangStudyRecentAndMyAppActivity extends XXTBaseActivity implements IApiCallBack {

    private ListView category_cp_list_view;
    private PullToRefreshListView mRefreshListView;
    private StudyCpListSimpleAdapter mStudyCpListSimpleAdapter;
    private List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();
    private TextView titleTextView;
    private View emptyView;
    /**
     * The default 2 selects the my-app title and empty text, and any other value selects the
     * recent-app ones; the same value goes to the adapter and into every query.
     */
    int cmdType=2;
    int pullflag=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.cmdType = this.getIntent().getIntExtra("cmdType",2);
        this.setContentView(R.layout.study_category_cp_activity);
        initview();
        initdata();
    }
    private void initview(){
        titleTextView = (TextView) findViewById(R.id.category_cp_title_text_view);
        if(cmdType==2) {
            titleTextView.setText(R.string.study_recent_cp_title_my_app);
        }else{
            titleTextView.setText(R.string.study_recent_cp_title_recent);
        }
        mRefreshListView = (PullToRefreshListView) this.findViewById(R.id.category_cp_refresh_list_view);
        // Pulling is switched off, so the two refresh callbacks below run only if a later call
        // changes this mode; each one re-sends the same query as initdata.
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullflag=1;
                FoundRequestApi.getInstance().queryRecentCpList(ZheJiangStudyRecentAndMyAppActivity.this,cmdType, ZheJiangStudyRecentAndMyAppActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pullflag=2;
                FoundRequestApi.getInstance().queryRecentCpList(ZheJiangStudyRecentAndMyAppActivity.this,cmdType, ZheJiangStudyRecentAndMyAppActivity.this);
            }
        });
        category_cp_list_view = mRefreshListView.getRefreshableView();
        // The adapter and the click listener share the same list object, so onGetResult refills it
        // with clear and addAll to keep both in step.
        mStudyCpListSimpleAdapter = new StudyCpListSimpleAdapter(mContext, cpList,cmdType);
        category_cp_list_view.setAdapter(mStudyCpListSimpleAdapter);
        category_cp_list_view.setOnItemClickListener(new StudyCpListViewOnItemClickListener(mContext,cpList,true));
        // It is inflated with no parent because it is attached later as a list header rather than
        // placed in the layout.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.study_empty_list,null);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.nodata_text);
        if(cmdType==2){
            emptyTextView.setText(R.string.study_recent_cp_empty_my_app);
        }else{
            emptyTextView.setText(R.string.study_recent_cp_empty_recent);
        }
        // cpList is still empty here, so unless DEBUG is set this shows the empty header until a
        // reply arrives.
        updateCpListView();
    }

    private void initdata(){
        DialogUtil.showProgressDialog(this, "正在加载...");
        DialogUtil.setDialogCancelable(true);
        FoundRequestApi.getInstance().queryRecentCpList(this,cmdType, this);
    }

    @Override
    public void onGetResult(String actionName, String cmd, JSONObject object, int result) {
        // The dialog and any refresh spinner are closed first, so they end whatever the outcome.
        DialogUtil.closeProgressDialog();
        mRefreshListView.onRefreshComplete();
        // A result of 0 means the request itself came back; the body's state must then be 1 for
        // the data to be used, and any other state is shown with the command and the body's msg.
        if(result==0){
            try{
                int state = object.getInt("state");
                if(state != 1){
                    //如果请求数据返回错误码，则提示
                    ToastUtil.showToast(mContext, cmd +" Error Code:" + state + " " + object.getString("msg"));
                }else if("10096".equals(cmd)){
                    // Only command 10096 carries this list, so a state-1 reply for any other
                    // command changes nothing.
                    FoundCpAndAdsList cpandAdsList = JsonUtil.parseObject(object.toString(), FoundCpAndAdsList.class);
                    List<FoundCpBean> cpBeanList = cpandAdsList.getItems();
                    // A null or empty items list leaves cpList and the screen as they were, so an
                    // empty reply does not clear apps already shown.
                    if(cpBeanList!=null&&cpBeanList.size()!=0){
                        // 降序
                        Collections.sort(cpBeanList, new DateComparator());
                        cpList.clear();
                        cpList.addAll(cpBeanList);
                        updateCpListView();
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
            }
        }else{
            ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
        }
    }

    private void updateCpListView(){
        // With DEBUG on, ten placeholder entries are appended on every call, including the first
        // call from initview.
        if(this.DEBUG){
            for(int i=0;i<10;i++){
                FoundCpBean bean = new FoundCpBean();
                bean.setId(""+i);
                bean.setName("某某某应用");
                bean.setIsPay(1);
                bean.setThumb("http://cdn.example/upfile/mobile/cp/logo//czbs.png");
                cpList.add(bean);
            }
        }
        // The empty header is added only when exactly one header is already present and removed
        // only when there are more, so it is never added twice; the list is disabled while empty
        // so the header cannot be tapped.
        if(cpList==null||cpList.size()==0){
            //显示空页面
            if(category_cp_list_view.getHeaderViewsCount()==1){
                category_cp_list_view.addHeaderView(emptyView);
                category_cp_list_view.setEnabled(false);
             }
        }else{
            //展示列表
            if(category_cp_list_view.getHeaderViewsCount()>1){
                category_cp_list_view.removeHeaderView(emptyView);
                category_cp_list_view.setEnabled(true);
            }
            // The adapter is told to redraw only when there are entries to show.
            mStudyCpListSimpleAdapter.notifyDataSetChanged();

        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back closes the dialog and cancels this context's requests, then still passes
                // the key on so the usual back handling runs.
                DialogUtil.closeProgressDialog();
                FoundRequestApi.getInstance().CancelRequest(mContext);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Field initialisers run when the activity is constructed, before onCreate, so this is already
     * false when initview first calls updateCpListView.
     */
    private boolean DEBUG=false;
    /**
     * 降序
     */
    private class DateComparator implements Comparator<FoundCpBean> {
        /**
         * Orders by dt read as a long, largest first: with dt 200 on the left and 100 on the
         * right, 200 < 100 is false, so it returns -1 and 200 comes first. It never returns 0.
         */
        public int compare(FoundCpBean left, FoundCpBean right) {
            return Long.parseLong(left.getDt()) < Long.parseLong(right.getDt()) ? 1 : -1;
        }
    }
}
