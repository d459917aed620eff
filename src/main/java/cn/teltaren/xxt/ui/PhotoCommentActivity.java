/*
 * Shows the comments on one class-album photo, with pull-to-refresh in both directions, posting of
 * new comments and replies. Every server request goes through ClassAlbumRequestApi with this
 * activity as the callback, so all answers arrive in onGetResult. The flag field records which
 * action started the pending request: 0 for the first load, -1 for pull-down, 1 for pull-up, 2 for
 * the reload after a post. onGetResult uses it to decide whether to build a new adapter, replace
 * its contents or add to the top. Replies come from the adapter through mHandler with a HUIFU
 * message whose object is the comment being answered.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.PhotoCommentAdapter;
import cn.teltaren.xxt.bean.PhotoComment;
import cn.teltaren.xxt.bean.PhotoCommentList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PhotoCommentActivity extends XXTBaseActivity implements
		View.OnClickListener,  IApiCallBack {
	private Button comment_send;
	private EditText comment_et;
	private LinearLayout comment;
	public static final String PHOTOID = "photoId";
	private ImageView btn_back;
	private LinearLayout linear_dataEmpty;
	final List<PhotoComment> dataList = new ArrayList<PhotoComment>();
	private Activity aContext;
	private TextView title;
	private ListView listView;
    private PullToRefreshListView pullListView;
	PhotoCommentAdapter adapter;
	/**
	 * Used to ignore repeated taps on the send button within 1500 ms.
	 */
	private long lastClick;// 上一次点击的时间
	private Long photoId;
	private int commentcount;

	/**
	 * 0 shows a progress dialog while loading; pull actions set -1 or 1 and a successful post sets
	 * 2.
	 */
	int flag = 0;
	private final int HUIFU = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_comment_me);
		getBundle();
		initview();
		initSendCommentView();
		// The first load asks for page 1 with 20 items, with dt "0".
		getData(1,20, "0");
		
	}

	private void getBundle() {
		// getExtras() must not be null, so the launching intent has to carry the photo id.
		photoId = this.getIntent().getExtras().getLong(PHOTOID);
		commentcount = this.getIntent().getExtras().getInt("commentcount");
	}

	final void getData(int pageindex,int pagesize, String dt) {
		if(flag==0){
			DialogUtil.showProgressDialog(this,
					"加载评论中，请稍候...");
			DialogUtil.setDialogCancelable(true);
		}
		ClassAlbumRequestApi.getInstance().albumCommentList(this, photoId, pageindex,
				pagesize, dt, this);
	}

	final void sendcommentcmd(long parentId) {
		// parentId 0 is used for a new top-level comment; replies pass the id of the comment being
		// answered.
		ClassAlbumRequestApi.getInstance().albumComment(this, photoId, comment_et.getEditableText().toString(), parentId, this);
	}

	private void initview() {
		aContext = this;
		title = (TextView) findViewById(R.id.title);
		title.setText(String.format(getResources().getString(R.string.picture_comment_title_string), String.valueOf(commentcount)));
		btn_back = (ImageView) findViewById(R.id.btn_back);
		comment = (LinearLayout) findViewById(R.id.comment);
		comment_et = (EditText) findViewById(R.id.comment_et);
		comment_send = (Button) findViewById(R.id.comment_send);
		comment_send.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		linear_dataEmpty = (LinearLayout) findViewById(R.id.comment_empty);
		pullListView = (PullToRefreshListView) findViewById(R.id.photo_comment_listview);
		listView = pullListView.getRefreshableView();
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				flag = 1;
				// 上拉加载更多
				if (dataList != null && dataList.size() > 0) {
					// Pull-up re-requests page 1 with 20 more items than are shown; with 40
					// comments listed the request asks for 60.
					getData(1,adapter.getCount()+20, "0");
				} else {
					getData(1, 20, "0");
				}
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				flag = -1;
				// 下拉刷新
				if (dataList != null && dataList.size() > 0) {
					// Pull-down re-requests exactly as many items as the adapter holds.
					getData(1,adapter.getCount(), "0");
				} else {
					getData(1, 20, "0");
				}
			}
		});
	}

	/**
	 * 初始化发表观点UI
	 */
	private void initSendCommentView() {
		comment = (LinearLayout) findViewById(R.id.comment);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		if (v.getId() == R.id.comment_send) {
			if (TextUtils.isEmpty(comment_et.getText().toString().trim())) {
				UIUtil.showToast(aContext, "点评内容不能为空!");
			} else if("com.kuaike.app".equals(pkName)||(!((BaseApplication)getApplication()).isContainSensitive(
					btn_back, comment_et.getText().toString().trim()))) {
				// With taps 1000 ms apart only the first sends; a tap more than 1500 ms after the
				// last send goes through.
				if (System.currentTimeMillis() - lastClick > 1500) {
					lastClick = System.currentTimeMillis();
					sendcommentcmd(0);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class DateComparator implements Comparator<PhotoComment> {

		@Override
		public int compare(PhotoComment lhs, PhotoComment rhs) {
			// Sorts by dt parsed as a long, largest first; equal values return -1, never 0.
			return Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt()) ? 1
					: -1;
		}

	}

	@Override
	public void onGetResult(String url, String tag, JSONObject json, int status) {
		
		// A failed pull-down response is not parsed: flag is reset and the spinner stopped, so the
		// list does not change.
		if(flag==-1 && (status != 0 || json == null)){//下拉刷新
			// A failed pull-down response is not parsed: the flag goes back to 0 and the spinner
			// stops.
			flag =0;
			pullListView.onRefreshComplete();
		}else{
			if(flag==0){
				DialogUtil.closeProgressDialog();
			}
			pullListView.onRefreshComplete();
			final List<PhotoComment> data1 = new ArrayList<PhotoComment>();
			// For other flags a failed response only closes the dialog and the spinner, leaving
			// the list unchanged.
			if (status == 0 && json != null) {
				try {
					// Responses with cmd 110057 or 10057 are parsed as a PhotoCommentList; 110058
					// and 10058 carry the result of a post.
					if (json.getInt("cmd") == 110057 || json.getInt("cmd") == 10057) {
						PhotoCommentList list = (PhotoCommentList) JsonUtil
								.parseObject(json.toString(),
										PhotoCommentList.class);

						PhotoComment bean = null;
						ArrayList<PhotoComment> listdata = null;

						if (list != null) {
							listdata = list.getItems();
							// dataList and data1 both hold just this response's items, since each
							// request asks for the whole range from page 1.
							dataList.clear();

							if (listdata != null) {
								for (int i = 0; i < listdata.size(); i++) {
									bean = (PhotoComment) listdata.get(i);
									dataList.add(bean);
									data1.add(bean);
								}
							}
						}
							
						// flag 0 creates a new adapter, -1 and 1 clear and refill the existing
						// one, and 2 adds the fetched items to the top of what is shown.
						if(flag==0){
							adapter = new PhotoCommentAdapter(aContext, photoId, mHandler);
							listView.setAdapter(adapter);
							adapter.appendToList(dataList);
							adapter.notifyDataSetChanged();
						}else if(flag==-1){
							adapter.clear();
							adapter.appendToTopList(data1);
							adapter.notifyDataSetChanged();
						}else if(flag==1){
							adapter.clear();
							adapter.appendToList(dataList);
							adapter.notifyDataSetChanged();
						}else if(flag==2){
							if(adapter==null){
								adapter = new PhotoCommentAdapter(aContext, photoId, mHandler);
								listView.setAdapter(adapter);
							}
							adapter.appendToTopList(data1);
							adapter.notifyDataSetChanged();
						}

						// The empty-view layout is shown when the adapter holds no comments after
						// the update.
						if (adapter.getCount() == 0) {
							linear_dataEmpty.setVisibility(View.VISIBLE);
						} else {
							linear_dataEmpty.setVisibility(View.GONE);
						}
					}else if (json.getInt("cmd") == 110058 || json.getInt("cmd") == 10058) {
						// state 1 means the post succeeded. For "com.kuaike.app", 102 shows the
						// server message. Other states show its message or a default text; both
						// failure branches return.
						int state = json.getInt("state");
						if(state==1){//发布成功
							
						}else if(state==102&&"com.kuaike.app".equals(pkName)){//发布失败,有敏感词
							ToastUtil.showToast(mContext, json.getString("msg"));
							return;
						}else{
							UIUtil.showToast(aContext, json.optString("msg", "评论失败！"));
							return;
						}
						
						UIUtil.showToast(aContext, "评论成功！");
						// The title now reads the static UIUtil.commentcount, not the count passed
						// in the intent.
						UIUtil.commentcount = UIUtil.commentcount + 1;
						title.setText(String.format(getResources().getString(R.string.picture_comment_title_string), String.valueOf(UIUtil.commentcount)));

						comment_et.setText("");
						flag = 2;
						if(adapter==null){
							adapter = new PhotoCommentAdapter(aContext, photoId, mHandler);
							listView.setAdapter(adapter);
						}
						if(adapter.getCount()!=0){
							// After a post, asks for one more item than is shown, with the newest
							// shown comment's dt; with 10 comments listed the request size is 11.
							getData(1,adapter.getCount()+1,adapter.getFirstItem().getDt());
						}else{
							getData(1, 20, "0");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HUIFU:
				PhotoComment bean = (PhotoComment) msg.obj;
				
				// The adapter sends a HUIFU message for a reply, which posts the comment box text
				// with the chosen comment's id as parentId.
				sendcommentcmd(bean.getId());

				break;
			default:
				break;
			}
		}

	};
}
