/*
 * Builds a recent-conversation page entirely in code: a pull-to-refresh scroll view holding a
 * "开通会员" entry above a non-scrolling list. InitDataGd fills two lists from MsgDBHelper, one for
 * chat messages and one for news messages. Handler message 1 merges them into shown, and message 5
 * starts another GuangdongHuDongMsgActivityInitTask thread, the same task onCreate starts. A tap
 * stores the row's group id in groupid and sends message 1 to groupHandler. For one package name,
 * a Timer repeats a refresh task, and onDestroy cancels it.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;
import cn.teltaren.xxt.adapter.GuangdongClassGroupListAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 广东版互动页：下拉刷新的最近会话（聊天和资讯消息），点一条会话进入群聊；顶部入口开通会员。
 * 广东包每60秒自动刷新一次（见GuangdongHuDongMsgActivityRefreshTimerTask）。
 */
public class GuangdongHuDongMsgActivity extends XXTBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Written by InitDataGd. Handler message 1 reads it and places these chat rows ahead of the
	 * news rows.
	 */
	ArrayList<SendGroupsMsgBean> currentsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
	ArrayList<SendGroupsMsgBean> currentsendCPmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
	ContactsGroups mContactsGroups;
	String groupid;
	PullToRefreshBase<SwipeScrollView> pullListView;
	private GuangdongClassGroupListAdapter adapter;
	/**
	 * This is the same list object the adapter received in onCreate, so message 1 refills it in
	 * place instead of replacing it.
	 */
	private final ArrayList<SendGroupsMsgBean> shown = new ArrayList<SendGroupsMsgBean>();
	private Timer timer;
	private final Handler groupHandler = new GuangdongHuDongMsgActivityGroupHandler(this);

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages there.
	 * What 1 rebuilds the visible rows, what 5 starts a new background load, and any other value
	 * is ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				shown.clear();
				shown.addAll(currentsendmsgandsmsbean);
				shown.addAll(currentsendCPmsgandsmsbean);
				adapter.setList(shown);
			} else if (msg.what == 5) {
				new Thread(new GuangdongHuDongMsgActivityInitTask(GuangdongHuDongMsgActivity.this)).start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The anonymous subclass supplies the SwipeScrollView that getRefreshableView returns
		// below, and all content is added inside it.
		pullListView = new PullToRefreshBase<SwipeScrollView>(this) {
			@Override
			protected SwipeScrollView createRefreshableView(Context context, AttributeSet attrs) {
				return new SwipeScrollView(context);
			}
		};
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView member = new TextView(this);
		member.setText("开通会员");
		member.setPadding(dp2px(12), dp2px(12), dp2px(12), dp2px(12));
		member.setOnClickListener(new GuangdongHuDongMsgActivityMemberClickListener(this));
		content.addView(member);
		NoScrollListView list = new NoScrollListView(this);
		adapter = new GuangdongClassGroupListAdapter(this, shown);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		content.addView(list);
		pullListView.getRefreshableView().addView(content);
		pullListView.setOnRefreshListener(new GuangdongHuDongMsgActivityRefreshListener(this));
		setContentView(pullListView);
		new Thread(new GuangdongHuDongMsgActivityInitTask(this)).start();
		// Only this package gets a timer: its first run is after 60000 ms and then every 60000 ms.
		// For other packages timer stays null, which onDestroy checks.
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			timer = new Timer();
			timer.schedule(new GuangdongHuDongMsgActivityRefreshTimerTask(this), 60000, 60000);
		}
	}

	/** 后台线程中读取最近会话 */
	void InitDataGd() {
		try {
			// Both calls append to the existing lists. If the second query throws, the rows
			// already added by the first stay in place.
			currentsendmsgandsmsbean.addAll(MsgDBHelper.getInstance().queryNewMessageList2());
			currentsendCPmsgandsmsbean.addAll(MsgDBHelper.getInstance().queryNewMessageZiXun());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void gotoGDCentsMemberActivity() {
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GDCentsMemberActivity);
	}

	int dp2px(int dp) {
		// Converts using the screen density. For example, 12 dp at density 2.0 gives 24 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object tag = view.getTag();
		// Only a row tagged with the adapter's ViewHolder carries a bean, so taps on any other
		// view are ignored.
		if (tag instanceof GuangdongClassGroupListAdapter.ViewHolder) {
			groupid = ((GuangdongClassGroupListAdapter.ViewHolder) tag).getSendGroupsMsgBean().getGropuId();
			// The group id travels in the groupid field, because the message itself carries only
			// what 1.
			groupHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/** 工具页翻屏时的数据加载；翻屏监听（GuangdongHuDongMsgActivityDataLoadingScreenListener）无需加载 */
	class DataLoading {
	}
}
