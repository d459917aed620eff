/*
 * Lists the members of the class committee group in a grid and lets the user delete the group's
 * chat history. The class id is read from the role once in onCreate. Each onResume requests the
 * member list with a loading dialog, which onGetResult closes. A successful 100151 reply fills the
 * adapter and puts the member count in the title. A failed reply, or one with no items, shows the
 * empty image in place of the grid.
 */
package cn.teltaren.xxt.pcg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.CommitteeGroupUser;
import cn.teltaren.xxt.bean.CommitteeGroupUserList;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.pcg.adapter.ParentCommiteeParentGridViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.MyGridView;

import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class ParentCommiteeDetailParentActivity extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {

	private TextView tvBack;
	private MyGridView gridview;
	private ParentCommiteeParentGridViewAdapter mAdapter;
	private CommitteeGroupUserList mCommitteeGroupUserList;
	private ImageView ivEmpty;
	private TextView tvTitle;
	private LinearLayout llClearData;
	/**
	 * Taken once in onCreate, so a change to the role's class takes effect only when the activity
	 * is recreated.
	 */
	private long mClassId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parent_commitee_detail_parent);

		mAdapter = new ParentCommiteeParentGridViewAdapter(mContext);
		tvBack = (TextView) findViewById(R.id.tvBack);
		gridview = (MyGridView) findViewById(R.id.gridview);
		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llClearData = (LinearLayout) findViewById(R.id.llClearData);

		gridview.setHaveScrollbar(false);
		gridview.setAdapter(mAdapter);

		tvBack.setOnClickListener(this);
		llClearData.setOnClickListener(this);

		mClassId = role.getClassId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the members when the user returns from another
		// screen.
		loadData(mClassId);
	}

	@Override
	public void onGetResult(String request, String apiCode, JSONObject json,
			int state) {

		// A failed reply hides the grid, and a later successful load makes it visible again.
		if (state == 0) {
			// Successful replies with another code change no views; they only close the dialog.
			if ("100151".equals(apiCode)) {

				mCommitteeGroupUserList = JsonUtil
						.parseObject(json.toString(),
								CommitteeGroupUserList.class);
				List<CommitteeGroupUser> items = mCommitteeGroupUserList
						.getItems();
				// An empty but non-null list still shows the grid, with a title of "(0人)".
				if (items != null) {
					ivEmpty.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					// For example, five items give "家委群  (5人)".
					tvTitle.setText("家委群  ("
							+ mCommitteeGroupUserList.getItems().size() + "人)");

					mAdapter.setData(items);
					mAdapter.notifyDataSetChanged();
				} else {
					ivEmpty.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
				}
			}
		} else {
			ivEmpty.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		}

		closeDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llClearData) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
			mBuilder.setTitle("提示");
			mBuilder.setMessage("确定是否删除本群的所有聊天记录！");
			// The confirm text sits on the negative button and "暂不" on the neutral one, so Android
			// places them by those slots.
			mBuilder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								// The flag is set before the deletion. Any exception from the
								// deletion is printed and swallowed, and the dialog closes either
								// way.
								Contacts_Utils.isfinishchat = true;
								// Deletes by the "id" extra of the launching intent, not by
								// mClassId; without that extra, null is passed.
								MsgDBHelper.getInstance()
										.deleteChatMessagelist(
												getIntent()
														.getStringExtra(
																"id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// A null listener makes this button only dismiss the dialog.
			mBuilder.setNeutralButton("暂不", null);
			AlertDialog mDialog = mBuilder.create();
			mDialog.show();
		} else if (id == R.id.tvBack) {
			finish();
		}
	}

	private void loadData(long classId) {
		showDialog("正在加载数据。。。");
		// The reply arrives in onGetResult under code 100151.
		ParentCommiteeGroupRequestApi.getInstance().getParents(this, classId, this);
	}
}
