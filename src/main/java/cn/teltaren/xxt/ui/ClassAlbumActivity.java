/*
 * Shows the user's class albums in a grid, highest id first, and opens one in FramgentActivity.
 * Users of type 2 or 3 skip the grid: onCreate forwards them to FramgentActivity for their own
 * class and finishes. For the rest, initView shows a progress dialog and builds the grid. onResume
 * requests the album list for type 1 users, and onGetResult closes the dialog, refills dataList,
 * sorts it and fills the adapter. Grid clicks look up the album in dataList by position.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.GridViewAdapter;
import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class ClassAlbumActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	private GridView gridview;
	private ImageView backview;
	private Context context;
	int type;
	int classId;

	/**
	 * Static, so shared across instances; set on each album click to the parsed album id.
	 */
	public static int CLASSIDCLUMP = 0;

	private GridViewAdapter adapter;
	/**
	 * Refilled in place by onGetResult and read by the click handler.
	 */
	final List<ClassAlbum> dataList = new ArrayList<ClassAlbum>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_album_main);

		// Type 2 and 3 users go straight to their own class, using the id and name from
		// BaseApplication.getRole().
		if (role != null
				&& (role.getUserType() == 2 || role.getUserType() == 3)) {
			Bundle mBundle = new Bundle();
			mBundle.putString("classId",String.valueOf(BaseApplication.getRole().getClassId()));
			mBundle.putString("name", BaseApplication.getRole().getClassName());
			Intent intent = new Intent(this, FramgentActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
			this.finish();
		} else {
			// With no role the screen closes before initView.
			if (role == null) {
				this.finish();
				return;
			}
			type = role.getUserType();
			classId = role.getClassId();
		}
		// Also reached after forwarding, since only the null-role branch returns early.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads when returning from an album screen.
		if (role != null && role.getUserType() == 1) {
			getData();
		}
	}

	private void initView() {
		if (pkName.equals("cn.teltaren.xxt.guangdong")
				&& BaseApplication.getRole().getUserType() == 1) {
			TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("相册");
		}

		DialogUtil.showProgressDialog(context, "数据加载中……");
		backview = (ImageView) findViewById(R.id.btn_back);
		backview.setOnClickListener(this);

		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The adapter receives the screen width in pixels.
		int width = wm.getDefaultDisplay().getWidth();

		adapter = new GridViewAdapter(context, this, width);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setSelector(R.drawable.item_press_black10_selector);

		adapter.notifyDataSetChanged();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Integer.parseInt throws NumberFormatException for a non-numeric id.
				CLASSIDCLUMP = Integer.parseInt(dataList.get(position).getId());
				Bundle mBundle = new Bundle();
				// Type 1 passes the album's own id as classId, and type 2 passes the user's class
				// id. Other types send no classId.
				if (type == 1) {
					mBundle.putString("classId",
							"" + dataList.get(position).getId());
				} else if (type == 2) {
					mBundle.putString("classId", String.valueOf(classId));
				}
				mBundle.putString("name", dataList.get(position).getName());
				ClassAlbumIntentUtil.startActivity(ClassAlbumActivity.this,
						FramgentActivity.class, mBundle);
			}
		});

	}

	private void getData() {
		ClassAlbumRequestApi.getInstance()
				.classAlbumList(this, type, classId, this);
	}

	@Override
	public void onGetResult(String cmd, String serial, JSONObject json,
			int status) {
		DialogUtil.closeProgressDialog();
		try {
			// A null reply or cmd -1 shows a generic toast and leaves the list as it was.
			if (json == null || json.getInt("cmd") == -1) {
				UIUtil.showToast(context, "无法响应您请求的服务!");
				return;
			}
			if (status == 0) {
				DialogUtil.closeProgressDialog();

				// Cleared so that a reload does not duplicate entries.
				dataList.clear();
				ClassAlbumList classAlbumList = JsonUtil.parseObject(
						json.toString(), ClassAlbumList.class);
				if (classAlbumList != null
						&& classAlbumList.getItems() != null) {
					for (ClassAlbum classAlbum : classAlbumList.getItems()) {
						dataList.add(classAlbum);

					}
					// An empty list shows the empty-state image.
					if (classAlbumList.getItems().size() < 1) {
						findViewById(R.id.iv_no).setVisibility(View.VISIBLE);
					}

				}
				// Sorting happens before the adapter is filled, so grid positions line up with
				// dataList indices.
				Collections.sort(dataList, new DateComparator());
				adapter.clear();
				adapter.appendToList(dataList);
				adapter.notifyDataSetChanged();

			} else {
				UIUtil.showToast(context, "请求失败!");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * 按id从大到小排序
	 * 
	 */
	private class DateComparator implements Comparator<ClassAlbum> {

		@Override
		public int compare(ClassAlbum o1, ClassAlbum o2) {
			// Returns 1 when o1's id is smaller, so larger ids come first; ids "12" and "30" end
			// up as 30, then 12. A non-numeric id throws, and onGetResult's catch swallows it.
			return (Integer.parseInt(o1.getId()) < Integer.parseInt(o2.getId())) ? 1
					: -1;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
