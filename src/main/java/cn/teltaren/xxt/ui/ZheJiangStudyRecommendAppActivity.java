/*
 * Shows the recommended apps of one category, whose type and display name arrive as the
 * categoryType and categoryName extras. onCreate sets the title, builds the list and an
 * empty-state header that names the category, then initdata shows a progress dialog and sends one
 * query with this activity as its callback. onGetResult refills cpList in place from a successful
 * reply and calls updateCpListView, which switches between the list and the empty header.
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
import cn.teltaren.xxt.adapter.guangdong.GuangdongFoundCpListAdapter;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按分类展示的推荐应用
 */
public class ZheJiangStudyRecommendAppActivity extends XXTBaseActivity implements IApiCallBack {

    private ListView category_cp_list_view;
    private PullToRefreshListView mRefreshListView;
    private GuangdongFoundCpListAdapter mAdapter;
    private List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();
    private TextView titleTextView;
    private View emptyView;
    /**
     * Defaults to 0 when the extra is absent and is sent unchanged with every query.
     */
    int categoryType=0;
    int pullflag=0;
    private String categoryName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.categoryType = this.getIntent().getIntExtra("categoryType",0);
        this.categoryName = this.getIntent().getStringExtra("categoryName");
        this.setContentView(R.layout.study_category_cp_activity);
        initview();
        initdata();
    }
    private void initview(){
        titleTextView = (TextView) findViewById(R.id.category_cp_title_text_view);
        titleTextView.setText(this.categoryName);
        mRefreshListView = (PullToRefreshListView) this.findViewById(R.id.category_cp_refresh_list_view);
        // Pulling is switched off, so the refresh callbacks below re-send the query only if a
        // later call changes this mode.
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullflag=1;
                FoundRequestApi.getInstance().queryRecommendCpList(ZheJiangStudyRecommendAppActivity.this,categoryType, ZheJiangStudyRecommendAppActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pullflag=2;
                FoundRequestApi.getInstance().queryRecommendCpList(ZheJiangStudyRecommendAppActivity.this,categoryType, ZheJiangStudyRecommendAppActivity.this);
            }
        });
        category_cp_list_view = mRefreshListView.getRefreshableView();
        // The adapter draws rows with the layout given here and, like the click listener, is given
        // the cpList reference, so replies refill that list rather than replacing it.
        mAdapter = new GuangdongFoundCpListAdapter(mContext, R.layout.guangdong_found_cplist_item,cpList);
        category_cp_list_view.setAdapter(mAdapter);
        category_cp_list_view.setOnItemClickListener(new StudyCpListViewOnItemClickListener(mContext,cpList,true));
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.study_empty_list,null);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.nodata_text);
        // The category name is built into the text; for a category named X it reads 暂无X应用哦~.
        emptyTextView.setText("暂无"+this.categoryName+"应用哦~");
        // cpList is still empty at this point, so the empty header shows until a reply with items
        // arrives.
        updateCpListView();
    }

    private void initdata(){
        DialogUtil.showProgressDialog(this, "正在加载...");
        DialogUtil.setDialogCancelable(true);
        FoundRequestApi.getInstance().queryRecommendCpList(this, categoryType, this);
    }

    @Override
    public void onGetResult(String actionName, String cmd, JSONObject object, int result) {
        // The dialog is closed before the result is examined, so it ends on failure as well as
        // success.
        DialogUtil.closeProgressDialog();
        if(result==0){
            try{
                int state = object.getInt("state");
                // result 0 means the request came back; the body's state must then be 1, and any
                // other state is shown with the command and the body's msg.
                if(state != 1){
                    //如果请求数据返回错误码，则提示
                    ToastUtil.showToast(mContext, cmd +" Error Code:" + state + " " + object.getString("msg"));
                }else if("10099".equals(cmd)){
                    // Only command 10099 carries this list; a state-1 reply for any other command
                    // changes nothing.
                    FoundCpAndAdsList cpandAdsList = JsonUtil.parseObject(object.toString(), FoundCpAndAdsList.class);
                    // A missing items list keeps the earlier entries on screen, while an empty one
                    // clears cpList and brings back the empty header.
                    if(cpandAdsList==null||cpandAdsList.getItems()==null){
                        //显示空列表
                        updateCpListView();
                    }else{
                        cpList.clear();
                        cpList.addAll(cpandAdsList.getItems());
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
        // The empty header is added only when exactly one header is present and removed only when
        // there are more, so it is never added twice; the list is disabled while empty so the
        // header cannot be tapped.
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
            // The adapter is told to redraw only when cpList has entries.
            mAdapter.notifyDataSetChanged();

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
}
