/*
 * Shows the committee group members in a grid, like the parent view, but adds an entry point to
 * the group settings. The class id comes from the role in onCreate, and each onResume reloads the
 * member list behind a loading dialog that onGetResult closes. On a successful 100151 reply a
 * blank CommitteeGroupUser is appended after the members. Tapping the last grid cell opens
 * SettingListActivity with from set to 1; EntryActivity uses 0. The clear-data button deletes the
 * chat history for the launching intent's "id" extra after confirmation.
 */
package cn.teltaren.xxt.pcg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.teltaren.xxt.pcg.adapter.ParentCommiteeTeacherGridViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.MyGridView;

import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class ParentCommiteeDetailTeacherActivity extends XXTBaseActivity implements
		OnClickListener, OnItemClickListener, IApiCallBack {

	private TextView tvBack;
	private MyGridView gridview;
	private ParentCommiteeTeacherGridViewAdapter mAdapter;
	private CommitteeGroupUserList mCommitteeGroupUserList;
	private ImageView ivEmpty;
	private TextView tvTitle;
	private LinearLayout llClearData;
	/**
	 * Read once in onCreate; later changes to the role's class are not picked up while this
	 * activity lives.
	 */
	private long mClassId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parent_commitee_detail_teacher);

		mAdapter = new ParentCommiteeTeacherGridViewAdapter(mContext);
		tvBack = (TextView) findViewById(R.id.tvBack);
		gridview = (MyGridView) findViewById(R.id.gridview);
		ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llClearData = (LinearLayout) findViewById(R.id.llClearData);

		gridview.setHaveScrollbar(false);
		gridview.setAdapter(mAdapter);
		
		// Only the last cell reacts to taps; see onItemClick.
		gridview.setOnItemClickListener(this);

		tvBack.setOnClickListener(this);
		llClearData.setOnClickListener(this);

		mClassId = role.getClassId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen requests the list again, so settings changes made in
		// SettingListActivity show up here.
		loadData(mClassId);
	}

	@Override
	public void onGetResult(String request, String apiCode, JSONObject json,
			int state) {

		if (state == 0) {
			// Successful replies with any other code leave the views unchanged.
			if ("100151".equals(apiCode)) {

				mCommitteeGroupUserList = JsonUtil
						.parseObject(json.toString(),
								CommitteeGroupUserList.class);
				List<CommitteeGroupUser> items = mCommitteeGroupUserList
						.getItems();
				if (items != null) {
					ivEmpty.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					// The count is taken before the blank item is appended, so four members show
					// "(4人)" while the adapter receives five entries.
					tvTitle.setText("家委群  ("
							+ mCommitteeGroupUserList.getItems().size() + "人)");
					// 末尾追加一个空项，作为进入设置的入口
					items.add(new CommitteeGroupUser());
					// The appended item also stays in mCommitteeGroupUserList, because add changes
					// the list that getItems returned.
					mAdapter.setData(items);
					mAdapter.notifyDataSetChanged();
				} else {
					ivEmpty.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
				}
			}
		} else {
			// A failure hides the grid; a later successful reload shows it again.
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
			mBuilder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								Contacts_Utils.isfinishchat = true;
								// Deletes by the launching intent's "id" extra; exceptions are
								// printed and the dialog closes anyway.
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
			// Dismisses the dialog without deleting anything.
			mBuilder.setNeutralButton("暂不", null);
			AlertDialog mDialog = mBuilder.create();
			mDialog.show();
		} else if (id == R.id.tvBack) {
			finish();
		}
	}

	private void loadData(long classId) {
		showDialog("正在加载数据。。。");
		ParentCommiteeGroupRequestApi.getInstance().getParents(this, classId, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// With four members and the blank item, a count of 5 makes position 4 the settings entry,
		// provided the adapter shows one cell per list item.
		if (position == mAdapter.getCount() - 1) {
			Intent mIntent = new Intent(mContext, SettingListActivity.class);
			mIntent.putExtra("from", 1);
			startActivity(mIntent);
		}
	}
}
