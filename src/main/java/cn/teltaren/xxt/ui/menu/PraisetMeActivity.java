/*
 * Shows the list of likes on the user's album photos, with pull-to-refresh in both directions and
 * a tap that opens the photo's details. onCreate builds the views and sends the first request.
 * Each refresh listener sets the shared updata mode and calls getData, and the asynchronous
 * response in onGetResult refills dataList, sorts it newest first and builds or refreshes the
 * adapter according to that mode. Item taps read the photo from dataList by position.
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
import cn.teltaren.xxt.adapter.MenuPraiseAdapter;
import cn.teltaren.xxt.bean.CommentAndPraiseMe;
import cn.teltaren.xxt.bean.CommentAndPraiseMeList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.ClassAlbumActivity;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PraisetMeActivity extends XXTBaseActivity implements IApiCallBack, OnClickListener {

	private Activity aContext;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private ImageView btn_back;
	private LinearLayout linear_praise_me;
	/**
	 * Cleared and refilled on each handled response; it is the list that taps index into and the
	 * list handed to the adapter.
	 */
	final List<CommentAndPraiseMe> dataList = new ArrayList<CommentAndPraiseMe>();
	private TextView title;
	/**
	 * Created on the first successful load; pull-up with data present calls getCount on it.
	 */
	MenuPraiseAdapter adapter;
	// 0: first load, 1: pull down, -1: pull up
	int updata = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.praise_me);
		initview();
		// The initial request asks for ten items from start marker "0" with op 1, and updata is
		// still 0.
		getData(1, "0", 10);
	}

	private void initview() {
		aContext = this;
		title = (TextView) findViewById(R.id.title);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		linear_praise_me = (LinearLayout) findViewById(R.id.linear_praise_me_empty);
		btn_back.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.praise_listview);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				updata = -1;
				if (dataList.size() > 0) {
					// Pull-up requests the current count plus ten from the start, e.g. 20 when 10
					// are shown, and the response replaces the list.
					getData(1, "0", adapter.getCount() + 10);
				} else {
					getData(1, "0", 10);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				updata = 1;
				if (dataList.size() > 0) {
					// Pull-down uses op 2 in both branches, unlike the initial load and pull-up,
					// which use op 1.
					getData(2, "0", 10);
				} else {
					getData(2, "0", 10);
				}
			}
		});
		listView = pullListView.getRefreshableView();
		pullListView.setMode(Mode.BOTH);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view's positions run one ahead of dataList, so position 1 is index 0.
				CommentAndPraiseMe me = dataList.get(position - 1);
				Bundle b = new Bundle();
				b.putString("thumb", me.getThumb());
				b.putInt("photo_type", 3);
				b.putLong("id", me.getPhotoId());
				ClassAlbumIntentUtil.startActivity(PraisetMeActivity.this, PhotoDetailsActivity.class, b);

			}
		});
	}

	final void getData(int op, String dt, int conut) {
		// No progress dialog is shown here, so loading is signalled only by the pull indicator.
		// User type 1 queries by ClassAlbumActivity.CLASSIDCLUMP and types 2 and 3 by the role's
		// class id; other types send no request.
		if (role.getUserType() == 1) {
			// The second argument, 2, is where this request differs from the comment list's
			// request, which passes 1.
			ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(PraisetMeActivity.this, 2, op, dt, conut,
					ClassAlbumActivity.CLASSIDCLUMP, PraisetMeActivity.this);
		} else if (role.getUserType() == 2 || role.getUserType() == 3) {
			ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(PraisetMeActivity.this, 2, op, dt, conut,
					role.getClassId(), PraisetMeActivity.this);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed so the slide-out animation is applied; all other keys fall
			// through to the superclass.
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
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		}
	}

	@Override
	public void onGetResult(String aFlag, String aMessage, JSONObject result, int status) {
		// The dialog and the pull indicator are closed first, whatever the response holds.
		DialogUtil.closeProgressDialog();
		pullListView.onRefreshComplete();
		if (updata == 1) {
			// A pull-down response is discarded and the mode returns to 0, so the list stays
			// unchanged; each listener sets the mode again before its next request.
			updata = 0;
		} else {
			List<CommentAndPraiseMe> list = new ArrayList<CommentAndPraiseMe>();
			try {
				// A non-zero status or a null result is treated as failure; only a toast is
				// shown.
				if (status == 0 && result != null) {
					String jsno_data = result.toString();
					CommentAndPraiseMeList comment_data = JsonUtil.parseObject(jsno_data, CommentAndPraiseMeList.class);
					// The list is cleared before the null checks, so an empty successful response
					// shows the empty view and a count of 0.
					dataList.clear();
					if (null != comment_data && comment_data.getItems() != null)
						for (CommentAndPraiseMe comment_time : comment_data.getItems()) {
							dataList.add(comment_time);
							list.add(comment_time);
						}

					if (dataList == null || dataList.size() == 0) {

						linear_praise_me.setVisibility(View.VISIBLE);

					} else {
						linear_praise_me.setVisibility(View.GONE);

					}
					// Sorting before the adapter update keeps tap positions in line with the
					// screen's order.
					Collections.sort(dataList, new DateComparator());
					if (updata == 0) {
						// The first successful load creates the adapter and attaches it to the
						// list view.
						adapter = new MenuPraiseAdapter(aContext);
						adapter.appendToList(dataList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else if (updata == 1) {
						adapter.clear();
						adapter.appendToTopList(dataList);
						adapter.notifyDataSetChanged();
					} else if (updata == -1) {
						// Pull-up swaps the adapter's whole contents for the re-sorted, larger
						// list.
						adapter.clear();
						adapter.appendToList(dataList);
						adapter.notifyDataSetChanged();
					}
					title.setText("赞我的(" + dataList.size() + ")");

				} else {

					UIUtil.showToast(aContext, "请求失败!");
				}
			} catch (Exception e) {
				// Any exception, such as a non-numeric dt reaching parseLong during sorting, is
				// only printed, and the adapter and title updates after it are skipped.
				e.printStackTrace();
			}
		}
	}

	// Newest first
	private class DateComparator implements Comparator<CommentAndPraiseMe> {

		@Override
		public int compare(CommentAndPraiseMe o1, CommentAndPraiseMe o2) {
			// Returns 1 when o1 has the smaller dt, so newer entries come first: dt 300 sorts
			// ahead of dt 150.
			if (Long.parseLong(o1.getDt()) < Long.parseLong((o2.getDt()))) {
				return 1;
			}
			return -1;
		}

	}

}
