/*
 * Looks up each id from the "receiverId" extra in the local contacts database and lists the
 * matching names. There is one row per id, in the given order. If a lookup fails or finds nothing,
 * the row shows the id itself, and a missing extra shows an empty list.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.db.ContactsDBHelper;

import msg.cn.qtone.xxt.R;

/**
 * 短信的接收人：参数 receiverId 为一个或多个（以“;”分隔）联系人id，按通讯录显示其姓名，
 * 通讯录中没有的显示id。
 */
public class ReceiverSmsPersonActivity extends XXTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.receiver_sms_person_activity);
		List<String> names = new ArrayList<String>();
		String ids = getIntent().getStringExtra("receiverId");
		if (ids != null) {
			// For example, "11;12" gives two rows, and a repeated id also gets its own row.
			for (String id : ids.split(";")) {
				ContactsInformation info = null;
				// A lookup exception counts as not found for that id only, and the loop goes on.
				try {
					info = ContactsDBHelper.getInstance(this).queryOneInfromation(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				names.add(info != null ? info.getName() : id);
			}
		}
		((ListView) findViewById(R.id.receiver_sms_person_list))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
