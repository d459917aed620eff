/*
 * Lists the replies to one sent notice in a pull-to-refresh list, newest first. The notice's id
 * and dt come from the "msgNotifyListBean" extra. getData requests pages of replies through
 * MsgNotifyRequestApi, with this activity as the callback. pullflag tells the shared onGetResult
 * whether to replace the list (pull down) or append to it (pull up). The adapter wraps the same
 * ArrayList that onGetResult fills. Tapping a reply looks the sender up in the local contacts
 * database and opens a detail screen. The back button and the back key cancel any pending request
 * and close both progress indicators.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.NotifyHuiFuBean;
import cn.teltaren.xxt.bean.NotifyHuiFuList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyReplyListAdapter;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息回复列表
 *
 */
@SuppressLint("ResourceAsColor")
public class MsgNotifyReplyDetailActivity extends XXTBaseActivity implements
		OnClickListener, OnItemClickListener, IApiCallBack{

	/** Listbean **/
	private ArrayList<NotifyHuiFuBean> mNotifyHuiFuBeanlist = new ArrayList<NotifyHuiFuBean>();
	
	private PullToRefreshListView mRefreshListView;// 刷新列表
	private ListView pullListView;// 要刷新的listview
	private TeacherMsgNotifyReplyListAdapter mMsgNotifyReplyListAdapter;
	
	/**
	 * Holds 0 until initPara parses the notice id; it stays 0 if parsing fails.
	 */
	private int msgId = 0;
	private String msgNotifyDt = null;
	private ImageView reply_detail_btn_back;//返回按钮
	private ContactsDBHelper mContactsDBHelper;
	// 刷新方法的执行标识
	int pullflag = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_notify_reply_detail_activity_layout);
		this.mContext = this;
		
		// finish() inside initPara does not stop onCreate, so initView and getData still run after
		// an error toast.
		initPara();
		initView();
		
		DialogUtil.showProgressDialog(this,"正在加载...");
		DialogUtil.setDialogCancelable(true);
		getData();
	}
	
	private void initPara() {
		NotifyListBean item = (NotifyListBean) getIntent().getSerializableExtra("msgNotifyListBean");
		if (null == item) {
			Toast.makeText(this, "NotifyListBean err!", Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			String sId = item.getMsgId();
			msgNotifyDt = item.getDt();
			try {
				// parseInt throws on a null or non-numeric id; the catch reports it and closes the
				// screen.
				msgId = Integer.parseInt(sId);
			} catch (Exception e) {
				Toast.makeText(this, "Message ID err!", Toast.LENGTH_LONG).show();
				this.finish();
			}
		}
	}
	
	private void initView() {
		reply_detail_btn_back = (ImageView)findViewById(R.id.reply_detail_btn_back);
        reply_detail_btn_back.setOnClickListener(this);
        
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.msg_notify_reply_detail_refresh_view);
		// Set a listener to be invoked when the list should be refreshed.
		mRefreshListView.setMode(Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullflag = 2;
				getData();
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullflag = 1;
				getData();
			}
		});
		// The adapter holds mNotifyHuiFuBeanlist itself, so changing that list and calling
		// notifyDataSetChanged is enough to redraw it.
		pullListView = mRefreshListView.getRefreshableView();

		mMsgNotifyReplyListAdapter = new TeacherMsgNotifyReplyListAdapter(mContext, mNotifyHuiFuBeanlist);
		pullListView.setAdapter(mMsgNotifyReplyListAdapter);
		pullListView.setOnItemClickListener(this);
		
	}
	
	/** 加载数据 **/
	final void getData() {
		// Loading more uses the last item's dt as the cursor. The list is sorted newest first, so
		// items with dt 300, 200 and 100 send "100". This call differs from the refresh call only
		// in passing 2 and that dt.
		if (pullflag == 2) {// 上啦刷新
			if (null != mNotifyHuiFuBeanlist && mNotifyHuiFuBeanlist.size() > 0) {//若不是第一次加载则取最后的DT
				int end_p = mNotifyHuiFuBeanlist.size() - 1;
				String lastDt = mNotifyHuiFuBeanlist.get(end_p).getDt();
				MsgNotifyRequestApi.getInstance().GetMsgNotifyReplyList(this, msgId, msgNotifyDt, 2, 10, lastDt, this);
				
				LogUtil.d(this, "getData more ");
			} else {
				// With nothing loaded there is no cursor, so the pull-up indicator is simply
				// stopped.
				mRefreshListView.onRefreshComplete();
			}
		} else {
			// This branch serves both the first load (-1) and pull down (1).
			String lastDt = "0";//首次加载DT为0
			MsgNotifyRequestApi.getInstance().GetMsgNotifyReplyList(this, msgId, msgNotifyDt, 1, 10, lastDt, this);

			LogUtil.d(this, "getData refresh ");
		}
	}
	
	@Override
	public void onGetResult(String requestCode, String responseCode,
			JSONObject result,int status) {
		// The refresh indicator and progress dialog are closed on every callback, whether it
		// succeeded or failed.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if(status==0){//网络请求成功
			try {
				int state=result.getInt("state");
				switch(state){
				case 1:
					//数据正常 解析string
					if ("100106".equals(responseCode)) {
						NotifyHuiFuList mNotifyHuiFuList = JsonUtil.parseObject(result.toString(), NotifyHuiFuList.class);
						List<NotifyHuiFuBean> list = mNotifyHuiFuList.getItems();
						if(null != list && !list.isEmpty()){	//不能为空，否则会报错，因为加载更多时会传入最后的DT，所以加载更多不一定有数据
							// Only the new page is sorted; pages are appended in arrival order
							// after that.
							Collections.sort(list, new DateComparator());
							// Only pull down clears the list. The first load appends, which
							// matches a replace because the list starts empty.
							if (pullflag == 1) {
								mNotifyHuiFuBeanlist.clear();
							}
							mNotifyHuiFuBeanlist.addAll(list);
							mMsgNotifyReplyListAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 4:
					//没有新数据
					break;
				default:
					// getString throws JSONException when "msg" is absent, and the catch below
					// shows the parsing-error toast.
					String msg=result.getString("msg");
					ToastUtil.showToast(mContext, msg);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
		}else{
			//数据获取失败
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reply_detail_btn_back){
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			this.finish();
		}
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting one assumes a single header row before the first reply in the list.
		NotifyHuiFuBean msgNotifyHuifuBean = mMsgNotifyReplyListAdapter.getItem(position-1);
		String userId=msgNotifyHuifuBean.getUserId();
		msgNotifyHuifuBean.getUserType();
		try {
			// If getInstance throws and no helper was obtained on an earlier tap, the check below
			// skips opening the detail screen.
			mContactsDBHelper=ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(mContactsDBHelper!=null){
			ContactsInformation contactsInformation=mContactsDBHelper.queryOneInfromation(userId);
			Intent intent=new Intent();
			// The detail screen is resolved by this action string and reads the "userdetais",
			// "index" and "type" extras.
			intent.setAction("gdContactsDetailsActivity");
			Bundle bundle=new Bundle();
			bundle.putSerializable("userdetais", contactsInformation);
			bundle.putInt("index", 1);
			bundle.putString("type", "2");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// This runs only on the first key-up of a back press; super still handles the key
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Sorts by dt parsed as a long, from largest to smallest. compare(100, 200) returns 1, so 100
	 * goes after 200.
	 */
	private class DateComparator implements Comparator<NotifyHuiFuBean> {

		@Override
		public int compare(NotifyHuiFuBean lhs, NotifyHuiFuBean rhs) {
			long dt1 = Long.parseLong(lhs.getDt());
			long dt2 = Long.parseLong(rhs.getDt());
			return dt1 < dt2 ? 1 : -1;
		}
	}

}
