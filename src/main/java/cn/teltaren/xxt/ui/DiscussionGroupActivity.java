/*
 * Shows discussion groups from the local contacts database in a single list. The layout's second
 * list and both section headers stay hidden. onCreate wires the adapter and row clicks, and
 * onResume reloads the rows every time the page becomes visible, so a group just created in
 * CreateDiscussionGroupActivity appears on return. Tapping a row hands the ContactsGroups object,
 * serialized under "groups", to the chat screen.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.DiscussionGroupAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.db.ContactsDBHelper;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;

/**
 * 讨论群列表（江西版为 JxDiscussionGroupActivity）：参数 groupType 20/21 列出班级群和其他群，其他值按该类型列出；
 * 点群进入聊天，右上角新建讨论群。数据来自本地通讯录库，回到本页时重新读取。
 */
public class DiscussionGroupActivity extends XXTBaseActivity implements View.OnClickListener {
	private DiscussionGroupAdapter adapter;
	private int groupType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_discussion_group_activity);
		// With no extra, the page behaves as groupType 20.
		groupType = getIntent().getIntExtra("groupType", 20);
		findViewById(R.id.dis_back).setOnClickListener(this);
		findViewById(R.id.add_disgroup).setOnClickListener(this);
		findViewById(R.id.tv_classGroup_item).setVisibility(View.GONE);
		findViewById(R.id.tv_otherGroup_item).setVisibility(View.GONE);
		findViewById(R.id.lv_otherGroup).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.lv_classGroup);
		adapter = new DiscussionGroupAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item at the tapped position is the object sent to chat, so row order is
				// whatever queryGroups returned.
				ContactsGroups groups = adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", groups);
				IntentProjectUtil.startActivityByActionName(DiscussionGroupActivity.this,
						IntentStaticString.ChatActivityStr, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 30 在库里同时查 20（班级群）和 21（其他群）
		int type = groupType == 20 || groupType == 21 ? 30 : groupType;
		// On a query error the adapter keeps its earlier list, and it is still refreshed below.
		try {
			adapter.setContactGroupList(ContactsDBHelper.getInstance(this).queryGroups(type));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dis_back) {
			finish();
		} else if (v.getId() == R.id.add_disgroup) {
			startActivity(new Intent(this, CreateDiscussionGroupActivity.class));
		}
	}
}
