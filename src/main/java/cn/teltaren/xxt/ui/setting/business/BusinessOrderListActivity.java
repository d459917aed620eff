/*
 * Shows a paged, pull-to-refresh list of order records for the BusinessBean passed in by intent.
 * onCreate wires the list and starts the first load. Pull-down and pull-up set listViewOperation
 * before calling loadData, which asks FoundRequestApi.orderHistory for 10 records. onGetResult
 * parses the reply into BusinessOrderList, either replaces or appends to orderList according to
 * listViewOperation, and hands the list to the adapter. The loading flag allows one request at a
 * time, and listViewOperation returns to 0 after every reply.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessOrderBean;
import cn.teltaren.xxt.bean.vote.BusinessOrderList;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.DataBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 服务订单列表
 * @ClassName: BusinessOrderListActivity
 */
public class BusinessOrderListActivity extends DataBaseActivity implements View.OnClickListener, IApiCallBack {
    /**
     * 列表
     */
    private PullToRefreshListView pulllistview = null;
    private ListView listview = null;
    /**
     * Set in loadData and cleared in onGetResult; while it is true, further loadData calls do
     * nothing.
     */
    private boolean loading = false;
    private BusinessBean bean = null;
    /**
     * 列表操作:0普通加载,1下拉刷新，2上拉加载
     */
    int listViewOperation = 0;
    /**
     * 订单列表
     */
    private List<BusinessOrderBean> orderList = new ArrayList<>();
    /**
     * setItems gives the adapter orderList itself, so changes to orderList appear after
     * notifyDataSetChanged.
     */
    private OrderListAdapter adapter = new OrderListAdapter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order_list);
        bean = (BusinessBean) getIntent().getSerializableExtra("bean");
        initViews();
        loadData();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        pulllistview = (PullToRefreshListView) findViewById(R.id.homework_parent_listview);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
        // next page.
        pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
        pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listViewOperation = 1;
                loadData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listViewOperation = 2;
                loadData();
            }
        });
        listview = pulllistview.getRefreshableView();
        listview.setAdapter(adapter);
    }


    final void loadData(){
        if (!loading) {
            loading = true;
            DialogUtil.showProgressDialog(this, "正在加载中...");
            // A pull-up with rows present pages from the last row's openedDate; a pull-up on an
            // empty list falls through to the first-page request.
            if (listViewOperation == 2 && orderList != null && orderList.size() != 0) {
                BusinessOrderBean busniessOrder = orderList.get(orderList.size() - 1);
                FoundRequestApi.getInstance().orderHistory(this,role.getUserId(),
                        bean.getBusinessCode(),busniessOrder.getOpenedDate(),2,10,this);
            } else {
                // The first-page request passes 0L instead of a date; role is inherited from the
                // parent activity.
                FoundRequestApi.getInstance().orderHistory(this,role.getUserId(),
                        bean.getBusinessCode(),0L,1,10,this);
            }
        }
    }

    private void showOrderData(){
        adapter.setItems(orderList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetResult(String requestKey, String apiCode, JSONObject resultObject, int serverTime) throws JSONException {
        try{
            // Closes the progress dialog only when a loadData call is still marked as loading.
            if (loading) {
                loading = false;
                DialogUtil.closeProgressDialog();
            }
            if (serverTime == 0 && resultObject != null) {
                BusinessOrderList orderlist = JsonUtil.parseObject(resultObject.toString(),
                        BusinessOrderList.class);

                // An empty page leaves orderList untouched, so a pull-down that returns no rows
                // keeps the old rows on screen.
                if (orderlist.getItems().size() > 0) {
                    //刷新数据
                    if (listViewOperation != 2) {
                        // The first load and pull-down replace the list; only pull-up appends
                        // after the last row.
                        orderList.clear();
                    }
                    orderList.addAll(orderlist.getItems());
                    showOrderData();
                }
            } else {
                ToastUtil.showToast(mContext, "请求失败!");
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Runs even after an exception, so the pull indicator always stops and the next load
            // starts as a normal load.
            pulllistview.onRefreshComplete();
            listViewOperation = 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * 服务订单列表适配器
     * @ClassName: OrderListAdapter
     */
    private class OrderListAdapter extends BaseAdapter {
        /**
         * After setItems this is the activity's orderList, not a copy.
         */
        List<BusinessOrderBean> list;
        public void setItems(List<BusinessOrderBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reports no rows until the first non-empty reply calls setItems.
            return null == list ? 0 : list.size();
        }

        @Override
        public BusinessOrderBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            // Each row is inflated once and its TextViews are cached in a ViewHolder stored as the
            // view tag; recycled views reuse that holder.
            if (null == convertView) {

                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
                vh.orderID= (TextView) convertView.findViewById(R.id.order_id);
                vh.orderInfo1= (TextView) convertView.findViewById(R.id.order_info1);
                vh.orderInfo2= (TextView) convertView.findViewById(R.id.order_info2);
                vh.orderInfo3= (TextView) convertView.findViewById(R.id.order_info3);
                vh.orderInfo4= (TextView) convertView.findViewById(R.id.order_info4);
                vh.orderInfo5= (TextView) convertView.findViewById(R.id.order_info5);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            BusinessOrderBean orderBean=getItem(position);
            vh.orderID.setText(orderBean.getOrderID());
            // openedDate is formatted once because both order types display it.
            String openedDate= DateUtil.getMillisecondFormatTime(orderBean.getOpenedDate());
            // Type 0 fills three lines with a monthly price and phone-bill payment and blanks the
            // last two, which clears text left by a recycled type-1 row. Type 1 fills all five
            // lines with period, dates, total price and online payment.
            if (orderBean.getType() == 0){
                vh.orderInfo1.setText("开通日期："+openedDate);
                vh.orderInfo2.setText("金额："+orderBean.getPrice()+"元/月");
                vh.orderInfo3.setText("支付方式："+"手机话费支付");
                vh.orderInfo4.setText("");
                vh.orderInfo5.setText("");
            }else if (orderBean.getType() == 1){
                String expiredDate=DateUtil.getMillisecondFormatTime(orderBean.getExpiredDate());
                vh.orderInfo1.setText("订购周期："+orderBean.getPeriod()+"个月");
                vh.orderInfo2.setText("开通日期："+openedDate);
                vh.orderInfo3.setText("到期日期："+expiredDate);
                vh.orderInfo4.setText("金额："+orderBean.getPrice()+"元");
                vh.orderInfo5.setText("支付方式："+"在线支付");
            }
            return convertView;
        }
    }

    /**
     * Holds the six TextViews of one item_order row, so getView can skip findViewById when a view
     * is reused.
     */
    private class ViewHolder {
        TextView orderID = null;
        TextView orderInfo1 = null;
        TextView orderInfo2 = null;
        TextView orderInfo3 = null;
        TextView orderInfo4 = null;
        TextView orderInfo5 = null;
    }
}
