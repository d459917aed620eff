/*
 * Lists contact groups from the local contacts database in a ListView, with a back button that
 * closes the screen. onCreate runs initView, init and initListener in that order. initView sets
 * mContext and creates the adapter before init queries ContactsDBHelper with it, and init hands
 * the result to that adapter.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.xxt.adapter.ParentsAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.db.ContactsDBHelper;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.List;

@Deprecated
public class ParentsActivity extends XXTBaseActivity implements
		android.view.View.OnClickListener {
	private ListView parentsList;
	private ParentsAdapter adapter;
	private List<ContactsGroups> contactsBean;
	private Context mContext;
	private ImageView back;
	private int userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parents_activity);
		initView();
		init();
		initListener();
	}

	private void initListener() {
		back.setOnClickListener(this);

	}

	private void init() {
		try {
			// Group type 2 is queried; an SQLException is only printed, so the list stays empty.
			contactsBean = ContactsDBHelper.getInstance(mContext).queryGroups(
					2);
			adapter.setContactGroupList(contactsBean);
			adapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// Must be set before init() passes it to ContactsDBHelper.getInstance.
		mContext = this;
		parentsList = (ListView) findViewById(R.id.parents_listview);
		adapter = new ParentsAdapter(mContext);
		parentsList.setAdapter(adapter);
		back =(ImageView) findViewById(R.id.dis_back);
		// Reads the user id from the role held by BaseApplication.
		userid = BaseApplication.getRole().getUserId();
	}

	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.dis_back) {
				finish();
			}
	}
}
