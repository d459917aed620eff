/*
 * Shows the list of comments on the user's album photos, with pull-to-refresh in both directions
 * and a tap that opens the photo's details. onCreate builds the views and sends the first request.
 * Each refresh listener sets the shared updata mode and calls getData, and the asynchronous
 * response arrives in onGetResult, which refills dataList, sorts it newest first and then builds
 * or refreshes the adapter according to that mode. Item taps index into dataList, so its order
 * must match what the adapter shows.
 */
package cn.teltaren.xxt.ui.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.MenuCommentAdapter;
import cn.teltaren.xxt.bean.CommentAndPraiseMe;
import cn.teltaren.xxt.bean.CommentAndPraiseMeList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ClassAlbumActivity;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CommentMeActivity extends XXTBaseActivity implements IApiCallBack,
		OnClickListener {

	private PullToRefreshListView pullListView;
	private ListView listView;
	private ImageView btn_back;
	private LinearLayout linear_empty_img;
	private Activity aContext;
	/**
	 * Holds the items of the last handled response; it is cleared and refilled on each one, and
	 * item taps read from it by position.
	 */
	final List<CommentAndPraiseMe> dataList = new ArrayList<CommentAndPraiseMe>();
	private TextView title;

	/**
	 * Created only on the first successful load, while updata is 0; the pull-up listener calls
	 * getCount on it once dataList has items.
	 */
	MenuCommentAdapter adapter;
	// 0: first load, 1: pull down, -1: pull up
	int updata = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_me);
		initview();
		// The first load asks for ten items from start marker "0" with op 1, and updata is still
		// 0, so getData shows the progress dialog.
		getData(1, "0", 10);
	}

	private void initview() {
		aContext = this;
		title = (TextView) findViewById(R.id.title);
		linear_empty_img = (LinearLayout) findViewById(R.id.linear_comment_me_empty);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				updata = -1;
				if (dataList.size() > 0) {
					// Pull-up widens the window instead of fetching a separate page: with 10 items
					// shown it requests 20 from the start, and the response replaces the whole
					// list.
					getData(1, "0", adapter.getCount() + 10);
				} else {
					getData(1, "0", 10);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				updata = 1;
				if (dataList.size() > 0) {
					// Both branches reload the first ten items.
					getData(1, "0", 10);
				} else {
					getData(1, "0", 10);
				}

			}
		});
		pullListView.setMode(Mode.BOTH);
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable ListView reports positions one ahead of dataList, so position 1
				// maps to index 0.
				CommentAndPraiseMe me = dataList.get(position - 1);
				Bundle b = new Bundle();
				b.putString("thumb", me.getThumb());
				b.putInt("photo_type", 3);
				b.putLong("id", me.getPhotoId());
				ClassAlbumIntentUtil.startActivity(CommentMeActivity.this, PhotoDetailsActivity.class, b);
			}
		});

	}

	final void getData(int op, String dt, int conut) {
		// Only the first load shows a blocking progress dialog, and the dialog can be cancelled;
		// refreshes rely on the pull indicator instead.
		if (updata == 0) {
			DialogUtil.showProgressDialog(CommentMeActivity.this, "获取评论列表中，请稍候...");
			DialogUtil.setDialogCancelable(true);
		}
		Role role = BaseApplication.getRole();
		// User type 1 queries by ClassAlbumActivity.CLASSIDCLUMP, and types 2 and 3 query by the
		// role's own class id; any other type sends no request, so onGetResult is not called.
		if (role.getUserType() == 1) {
			// The second argument, 1, is where this request differs from the praise list's
			// request, which passes 2; this activity receives the callback.
			ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(CommentMeActivity.this, 1, op, dt, conut,
					ClassAlbumActivity.CLASSIDCLUMP, CommentMeActivity.this);
		} else if (role.getUserType() == 2 || role.getUserType() == 3) {
			ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(CommentMeActivity.this, 1, op, dt, conut,
					role.getClassId(), CommentMeActivity.this);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {

			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// The back key is consumed here, since flag stays true, so leaving uses the same slide
			// animation as the back button; other keys go to the superclass.
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onGetResult(String aFlag, String aMessage, JSONObject result, int status) {
		// The dialog and the pull indicator are closed before any checks, so they clear whether or
		// not the response is usable.
		DialogUtil.closeProgressDialog();
		pullListView.onRefreshComplete();
		// A response that arrives while updata is 1, after a pull-down, stops here and leaves the
		// displayed list as it was.
		if (updata != 1) {
			List<CommentAndPraiseMe> list = new ArrayList<CommentAndPraiseMe>();
			try {
				// A non-zero status or a null result is treated as failure and only raises a
				// toast.
				if (status == 0 && result != null) {
					String jsno_data = result.toString();
					CommentAndPraiseMeList comment_data = JsonUtil.parseObject(jsno_data, CommentAndPraiseMeList.class);
					// The list is cleared before the null checks, so a successful response with no
					// items empties it and shows the empty view.
					dataList.clear();
					if (null != comment_data && comment_data.getItems() != null)
						for (CommentAndPraiseMe comment_item : comment_data.getItems()) {
							dataList.add(comment_item);
							list.add(comment_item);
						}

					if (dataList == null || dataList.size() == 0) {

						linear_empty_img.setVisibility(View.VISIBLE);

					} else {
						linear_empty_img.setVisibility(View.GONE);

					}
					// Sorting happens after dataList is filled and before the adapter gets it, so
					// taps by position see the same order as the screen.
					Collections.sort(dataList, new DateComparator());
					if (updata == 0) {
						adapter = new MenuCommentAdapter(aContext);
						adapter.appendToList(dataList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else if (updata == 1) {
						adapter.clear();
						adapter.appendToTopList(dataList);
						adapter.notifyDataSetChanged();
					} else if (updata == -1) {
						// Pull-up replaces the adapter's contents with the enlarged, re-sorted
						// list rather than appending only the new tail.
						adapter.clear();
						adapter.appendToList(dataList);
						adapter.notifyDataSetChanged();
					}

					// The count is the size of the last response, e.g. 20 after a pull-up from 10.
					title.setText("评论我的(" + dataList.size() + ")");

				} else {

					UIUtil.showToast(aContext, "请求失败!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Newest first
	private class DateComparator implements Comparator<CommentAndPraiseMe> {

		@Override
		public int compare(CommentAndPraiseMe o1, CommentAndPraiseMe o2) {
			// Returns 1 when o1 is older, so larger dt values sort first: dt 200 comes before dt
			// 100.
			if (Long.parseLong(o1.getDt()) < Long.parseLong((o2.getDt()))) {
				return 1;
			}
			return -1;
		}

	}

}
