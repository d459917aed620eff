/*
 * Lists saved homework messages from MsgDBHelper in a pull-to-refresh list, with a button that
 * deletes them and reloads. Both back paths set RESULT_OK with an empty Intent before finishing.
 * Destroying the screen resets the unread homework count through updateUnReadzuoye.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.homework_newListadapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class HomeWorkNewListActivity extends XXTBaseActivity {

	private PullToRefreshListView homeworkListRefreshListView;
	private ListView homeworkList;
	private List<SendGroupsMsgBean> beans;
	private homework_newListadapter huodongAdapter;
	MsgDBHelper msgDBHelper;
	private ImageView img_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_newlist_layout);
		try {
			// An exception here is printed and creation continues with msgDBHelper unset.
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById();

		initView();
	}

	private void findViewById() {
		img_empty = (ImageView) this.findViewById(R.id.homework_new_notice_empty);
		homeworkListRefreshListView = (PullToRefreshListView) this.findViewById(R.id.homework_listview);
		homeworkList = homeworkListRefreshListView.getRefreshableView();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
		});

		findViewById(R.id.clean_homework).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Passes "5" to deleteoneList, then calls initView to query the database again
					// and rebind the list.
					msgDBHelper.deleteoneList("5");
					initView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	final void initView(){
		beans = msgDBHelper.queryzuoyelist();
		// The empty image is shown for a null or empty result. This method only ever sets it to
		// VISIBLE.
		if (beans == null || beans.size() <= 0) {
			img_empty.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on every call, so a reload replaces the list's data rather than
		// merging into it.
		huodongAdapter = new homework_newListadapter(mContext, beans);
		homeworkList.setAdapter(huodongAdapter);
		huodongAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgDBHelper.updateUnReadzuoye("", "0");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set and finish is called, and super.onKeyDown still runs afterwards for
		// the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			this.setResult(RESULT_OK, data);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
