/*
 * Shows a back button and a single-entry list of collection categories. The adapter's rows come
 * from a string list. Tapping an entry starts the activity registered under the action name
 * MyColletionActivityStr, through IntentProjectUtil.
 */
package cn.teltaren.xxt.ui.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.MyCollectionAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.List;

import settings.cn.qtone.xxt.R;

public class MyCollectionActivity extends XXTBaseActivity {
	private ListView lv = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_activity);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Entries are matched to switch cases by position. Adding an entry here needs a matching
		// case in the click listener.
		List<String> list = new ArrayList<String>();
		list.add("话题收藏");
		lv = (ListView) findViewById(R.id.lv_collection);
		MyCollectionAdapter adapter = new MyCollectionAdapter(MyCollectionActivity.this);
		adapter.appendToList(list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions without a case do nothing when tapped.
				switch (position) {
					case 0:
						IntentProjectUtil.startActivityByActionName(MyCollectionActivity.this, IntentStaticString.MyColletionActivityStr);
						break;
				}
			}
		});
	}

}
