/*
 * Shows a teacher's classes in one list and the students' business records for a selected class in
 * a second, pull-to-refresh list. onCreate builds the views and requests the class list.
 * onGetResult branches on errorCode: "50001" parses a ClassList, and "10085" parses a
 * BusinessAllStudentList. Once classes arrive, the students of the first class are requested
 * automatically, and tapping a class requests that class's students. Every request shows a
 * progress dialog, which onGetResult closes on arrival.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.BusinessClassAdapter;
import cn.teltaren.xxt.adapter.BusinessStudentAdapter;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessAllStudentList;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.DataBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 老师业务：按班级查看学生业务
 */

public class BusinessTeacherActivity extends DataBaseActivity implements IApiCallBack  {
	/**
	 * Cleared and refilled on each "50001" result before being handed to the class adapter.
	 */
	private List<ClassItem> classlist = new ArrayList<ClassItem>();
	private ListView class_listview = null;
	BusinessClassAdapter classadapter = null;

	private PullToRefreshListView student_listview = null;
	private BusinessStudentAdapter studentadapter = null;

	private List<BusinessAllStudent> studentlist = new ArrayList<BusinessAllStudent>();
	/**
	 * One iterator field shared by both result branches. Each branch reassigns it before use.
	 */
	private Iterator iterator;
	private Activity aContext;
	private int number = 0;
	private ImageView business_btn_back;
	private TextView business_title;

	private LinearLayout llEmpty;
	private LinearLayout llLoadFail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_teacher_activity);
		initview();
		loadClassGroup();
	}

	@SuppressLint("NewApi")
	private void initview() {
		aContext = this;
		business_title = (TextView) findViewById(R.id.business_title);
		business_btn_back = (ImageView) findViewById(R.id.business_btn_back);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		llLoadFail = (LinearLayout) findViewById(R.id.llLoadFail);

		business_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		class_listview = (ListView) findViewById(R.id.business_class_listview);
		student_listview = (PullToRefreshListView) findViewById(R.id.business_content_listview);

		classadapter = new BusinessClassAdapter(aContext, this);

		class_listview.setAdapter(classadapter);

		class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The class id is read from the adapter's own list at the tapped position, not
				// from classlist.
				int did = classadapter.getList().get(position).getId();

				loadStudentGroup(did);
			}
		});
		studentadapter = new BusinessStudentAdapter(aContext, this);
		student_listview.setAdapter(studentadapter);
	}

	private void loadClassGroup() {
		DialogUtil.showProgressDialog(this, "正在加载中...");
		SettingApi.getInstance().getClassList(this, this);
	}

	final void loadStudentGroup(int did) {
		DialogUtil.showProgressDialog(this, "正在加载中...");
		// Each call opens a progress dialog, which the next onGetResult closes.
		SettingApi.getInstance().getStudentList(this, did, "", this);
	}
	
	@Override
	public void onGetResult(String requestCode, String errorCode,
			JSONObject response, int errType) {
		// Closed first, so every outcome, including failures, dismisses the dialog.
		DialogUtil.closeProgressDialog();
		if (errType ==0) {
			if ("50001".equals(errorCode)) {
				if (classlist != null) {
					classlist.clear();
				}
				ClassList classgroup = JsonUtil.parseObject(response.toString(), ClassList.class);
				List<ClassItem> temp = classgroup.getItems();
				if (temp != null && temp.size()>0) {
					iterator = temp.iterator();
					while (iterator.hasNext()) {
						ClassItem gitem = (ClassItem) iterator.next();
						classlist.add(gitem);
					}
					classadapter.appendToList(classlist);
					classadapter.notifyDataSetChanged();
					// 加载班级学生列表
					if (classlist.size() != 0) {
						// Loading the first class automatically fills the student panel without a
						// tap, and it opens a second progress dialog.
						loadStudentGroup(classlist.get(0).getId());
					}
				}
			} else if ("10085".equals(errorCode)) {
				if (studentlist != null) {
					studentlist.clear();
				}
				// The adapter is emptied before parsing, so the previous class's students
				// disappear even when the new class has none.
				studentadapter.clear();
				BusinessAllStudentList studentgroup = JsonUtil.parseObject(
						response.toString(), BusinessAllStudentList.class);
				List<BusinessAllStudent> temp = studentgroup.getItems();
				// A null items field is treated as an empty class and leads to the empty view.
				if (temp == null) {
					temp = new ArrayList<BusinessAllStudent>();
				}
				if(temp != null){
					if (temp.size() == 0) {
						student_listview.setVisibility(View.GONE);
						llEmpty.setVisibility(View.VISIBLE);
						llLoadFail.setVisibility(View.GONE);
						// Returns with the adapter already cleared and the empty view showing.
						return;
					} else {
						student_listview.setVisibility(View.VISIBLE);
						llEmpty.setVisibility(View.GONE);
						llLoadFail.setVisibility(View.GONE);
					}
				}
				
				iterator = temp.iterator();
				while (iterator.hasNext()) {
					BusinessAllStudent gitem = (BusinessAllStudent) iterator
							.next();
					studentlist.add(gitem);
				}
				
				studentadapter.appendToList(studentlist);
				studentadapter.notifyDataSetChanged();
			}
		} else {
			// Only the empty and failure views are toggled here. The student list keeps its
			// current visibility.
			llEmpty.setVisibility(View.GONE);
			llLoadFail.setVisibility(View.VISIBLE);
			ToastUtil.showToast(aContext, "请求失败!");
		}
	}
}
