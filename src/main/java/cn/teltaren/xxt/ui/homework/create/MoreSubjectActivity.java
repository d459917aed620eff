/*
 * Grid picker that lets the user choose subjects (type 0) or classes (any other type) from the
 * static sujectList. The caller fills it and sets type before starting this screen. Picks collect
 * in the static checkList and are saved into sujectcheckList or gradescheckList on confirm, where
 * the caller reads them after the screen ends. Each item map carries a "check" flag: "0" while
 * selected and "1" after being deselected. In subject mode only one item stays selected.
 */
package cn.teltaren.xxt.ui.homework.create;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.MoreSubjectAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homework.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreSubjectActivity extends XXTBaseActivity {

	/**
	 * These static lists outlive the screen and are the only channel for passing the choices in
	 * and out.
	 */
	public static List<HashMap<String, String>> sujectList = null;
	public static int type = 0;
	public static List<HashMap<String, String>> checkList = new ArrayList<HashMap<String, String>>();
	public static List<HashMap<String, String>> sujectcheckList = new ArrayList<HashMap<String, String>>();
	public static List<HashMap<String, String>> gradescheckList = new ArrayList<HashMap<String, String>>();
	GridView more_subject_grid;
	MoreSubjectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_subject_layout);
		initView();
		initData();
	}

	private void initData() {
		adapter = new MoreSubjectAdapter(this, sujectList,pkName);
		if (type == 0) {
			// checkList starts as a copy of the saved selection, so changes apply to it only when
			// confirmed and clearing on back leaves the saved selection as it was.
			checkList = new ArrayList<HashMap<String, String>>(sujectcheckList);
		} else {
			checkList = new ArrayList<HashMap<String, String>>(gradescheckList);
		}
		more_subject_grid.setAdapter(adapter);
		adapter.setType(type);
	}

	private void initView() {
		more_subject_grid = (GridView) findViewById(R.id.more_subject_grid);
		findViewById(R.id.create_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm needs at least one pick. The saved list then becomes the working list
				// itself, which the next start copies again.
				if (checkList!=null && checkList.size()>0) {
					if (type == 0) {
						sujectcheckList = checkList;
					} else {
						gradescheckList = checkList;
					}
					finish();
				}else {
					ToastUtil.showToast(mContext, "未选择内容！");
				}
				
			}
		});
		// For this pkName, subject picks return from the item click, so the confirm button is
		// hidden.
		if (pkName.equals("com.kuaike.app") &&  type == 0) {
			findViewById(R.id.create_text).setVisibility(View.GONE);
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkList.clear();
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.tv_title);
		if (type == 0) {
			tv.setText("选择科目");
		} else {
			tv.setText("选择班级");
		}
		
		more_subject_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The "check" flags are written straight into the maps of sujectList, so leaving
				// by back does not undo them.
				HashMap<String, String> hMap = sujectList.get(position);
				if (checkList.contains(hMap)) {
					checkList.remove(hMap);
					hMap.put("check", "1");
				} else {
					hMap.put("check", "0");
					checkList.add(hMap);
				}
				// Example: picking A and then B gives [A, B]. Size 2 triggers this step, A is
				// flagged "1" and removed, and [B] is left.
				if (type == 0) {
					if (checkList.size() >= 2) {
						checkList.get(0).put("check", "1");
						checkList.remove(0);
					}
				}
				adapter.notifyDataSetChanged();

				// Kuaike picks a single subject and returns at once
				if (pkName.equals("com.kuaike.app") && type == 0) {
					sujectcheckList = checkList;
					MoreSubjectActivity.this.finish();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Same as the back button: the working picks are dropped and the saved list is left as it
		// was.
		checkList.clear();
		finish();
	};
}
