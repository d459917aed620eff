/*
 * Lets the user pick classes. onCreate hides two checkboxes of the shared layout and requests the
 * teacher's class list. onGetResult fills a multiple-choice list and pre-checks the ids from
 * "gd_classIds". The "全部班级" box and the rows stay in step: clicking the box checks or clears every
 * row, and each row click sets the box to whether all rows are now checked. Confirm collects the
 * checked rows in list order and returns them only if at least one is checked.
 */
package cn.teltaren.xxt.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import msg.cn.qtone.xxt.R;

/**
 * 广东版发动态时选择发布到的班级：老师的班级可多选，或选“全部班级”。参数 gd_classIds 为已选的班级id
 * （"0" 为全部，否则以逗号分隔）；确定后返回 isSelectAll（"1" 全部）、classIds、classNames。
 */
public class GDSelectClassesActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private ListView classesLv;
	private CheckBox allCb;
	/**
	 * Starts empty, so clicks before the reply see no rows. onGetResult replaces it, and its
	 * indexes match the list positions.
	 */
	private List<ClassItem> classes = new ArrayList<ClassItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_select_activity);
		findViewById(R.id.school_dynamic_cb).setVisibility(View.GONE);
		findViewById(R.id.class_dynamic_cb).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		allCb = (CheckBox) findViewById(R.id.cb_select_all_class);
		allCb.setText("全部班级");
		allCb.setOnClickListener(this);
		classesLv = (ListView) findViewById(R.id.lv_classes);
		classesLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		classesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				allCb.setChecked(classesLv.getCheckedItemCount() == classes.size());
			}
		});
		SettingApi.getInstance().getClassList(this, this);
	}

	@Override
	public void onGetResult(String tag, String code, JSONObject obj, int state) {
		// State 1 or a missing body counts as failure. The toast then leaves the list empty.
		ClassList list = state == 1 || obj == null ? null : JsonUtil.parseObject(obj.toString(), ClassList.class);
		if (list == null || list.getItems() == null) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
			return;
		}
		classes = list.getItems();
		List<String> names = new ArrayList<String>();
		for (ClassItem item : classes) {
			names.add(item.getName());
		}
		classesLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		String selected = getIntent().getStringExtra("gd_classIds");
		// For example, "3,5" pre-checks classes 3 and 5, and "0" anywhere checks every class. Ids
		// that are not in the list are ignored.
		List<String> ids = selected == null ? new ArrayList<String>() : Arrays.asList(selected.split(","));
		for (int i = 0; i < classes.size(); i++) {
			classesLv.setItemChecked(i, ids.contains("0") || ids.contains(String.valueOf(classes.get(i).getId())));
		}
		// The isEmpty check keeps the box unchecked for an empty list, where 0 checked of 0 would
		// otherwise count as all.
		allCb.setChecked(!classes.isEmpty() && classesLv.getCheckedItemCount() == classes.size());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.cb_select_all_class) {
			for (int i = 0; i < classes.size(); i++) {
				// The click has already toggled the box, so its new state is copied to every row.
				classesLv.setItemChecked(i, allCb.isChecked());
			}
		} else if (id == R.id.confirm_btn) {
			ArrayList<Integer> classIds = new ArrayList<Integer>();
			ArrayList<String> classNames = new ArrayList<String>();
			SparseBooleanArray checked = classesLv.getCheckedItemPositions();
			for (int i = 0; i < classes.size(); i++) {
				// The null check covers getCheckedItemPositions returning no array. Positions line
				// up with classes because the adapter was built from the same list.
				if (checked != null && checked.get(i)) {
					classIds.add(classes.get(i).getId());
					classNames.add(classes.get(i).getName());
				}
			}
			if (classIds.isEmpty()) {
				ToastUtil.showToast(this, "请选择班级");
				return;
			}
			Intent data = new Intent();
			// Returns "1" when every class is checked: 4 of 4 gives "1", while 3 of 4 gives "0"
			// plus those three ids. Ids and names are in the same order.
			data.putExtra("isSelectAll", classIds.size() == classes.size() ? "1" : "0");
			data.putIntegerArrayListExtra("classIds", classIds);
			data.putStringArrayListExtra("classNames", classNames);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
