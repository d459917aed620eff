/*
 * Shows a class's albums in a grid and opens PhotoDetailsActivity for the tapped album. getData
 * asks ClassAlbumRequestApi for the album list of FramgentActivity.classId, with this activity as
 * the callback. onGetResult then sorts the albums by numeric id, highest first, and puts them into
 * the adapter and dataList. The static flag UIUtil.isfirstenter2 sets the order of these steps.
 * onCreate sets it, so the first load shows a progress dialog and the first onResume skips a
 * second request. Each later resume refetches silently and replaces the grid contents.
 */
package cn.teltaren.xxt.ui.student;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.StudentGridViewAdapter;
import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.FramgentActivity;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.xxt.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class StudentFragment extends XXTBaseActivity implements IApiCallBack {

	private ArrayList<ImageView> images;
	
	private MyGridView gridview;
	private StudentGridViewAdapter adapter;
	private Context context;
	/**
	 * Holds the same albums in the same order as the adapter, so a grid position indexes straight
	 * into it in onItemClick.
	 */
	List<ClassAlbum> dataList = new ArrayList<ClassAlbum>();
	private int UserId;
	private int UserType;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_fragment);
		// Must be set before getData, so the first load shows the progress dialog and appends
		// instead of clearing.
		UIUtil.isfirstenter2=true;
		// getParent returns the embedding activity when this one is hosted inside another. The
		// adapter and the service-error toast use it.
		context = getParent();
		initview();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already requested data, so the first onResume only clears the flag; every later
		// resume fetches again.
		if(!UIUtil.isfirstenter2){
			getData();			
		}else{
			UIUtil.isfirstenter2=false;
			
		}
		

	}

	/** 请求相册列表 */
	private void getData() {
		UserId = BaseApplication.getRole().getUserId();
		UserType = BaseApplication.getRole().getUserType();
		// The dialog is cancelable and appears only on the first load; refreshes run without it.
		if(UIUtil.isfirstenter2){
		DialogUtil.showProgressDialog(this, "加载中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		}
		ClassAlbumRequestApi.getInstance().classAlbumList(mContext, 2,FramgentActivity.classId, this);
	
		
	}

	private void initview() {
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels is passed to the adapter.
		int width = manager.getDefaultDisplay().getWidth();
		adapter = new StudentGridViewAdapter(context, this, width);
		gridview = (MyGridView) findViewById(R.id.student_gridview);
		gridview.setHaveScrollbar(false);
		gridview.setAdapter(adapter);
		gridview.setSelector(R.drawable.item_press_black10_selector);
		adapter.notifyDataSetChanged();

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Bundle data = new Bundle();
				data.putInt("position", position);
				// The album id is stored under the key "classid".
				data.putString("classid", dataList.get(position).getId());
				data.putInt("type", 2);
				data.putString("stu_tea_name",
						dataList.get(position).getName());
				data.putString("viewusertype",
						dataList.get(position).getType());
				
				ClassAlbumIntentUtil.startActivity(StudentFragment.this,
						PhotoDetailsActivity.class, data);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
		
			}
		});

	}

	@Override
	public void onGetResult(String flag, String cmd, JSONObject result,
			int errCode) {
		try {
			if (result != null && errCode == 0) {
				// errCode 0 alone is not enough. cmd must also carry one of these two codes.
				if ("110051".equals(cmd) || "10051".equals(cmd)) {
					ClassAlbumList albumList = JsonUtil.parseObject(
							result.toString(), ClassAlbumList.class);
					List<ClassAlbum> newList = new ArrayList<ClassAlbum>();
					// A null or empty item list leaves newList empty, so a refresh empties the
					// grid.
					if(albumList!=null&&albumList.getItems()!=null&&albumList.getItems().size()>0){
						for (ClassAlbum listItem : albumList.getItems()) {
							newList.add(listItem);
						}
						// Runs before the adapter is touched. If an id fails to parse, the
						// exception is caught below and the grid keeps its previous contents.
						Collections.sort(newList, new DateComparator());
					}
					
                      // On a refresh, the adapter is cleared before appending so albums are not
                      // duplicated. dataList is cleared and then replaced with newList.
                      if(!UIUtil.isfirstenter2){
                    	  dataList .clear();
                    	  adapter.clear();
                    	  dataList=newList;                    	  
                    	  adapter.appendToList(newList);
                    	  adapter.notifyDataSetChanged();
                      }else{

    					dataList =newList;
    					
                        adapter.appendToList(newList);
        			    adapter.notifyDataSetChanged();
                      }

				} else {

					// This toast uses the parent context, while the request-failure toast below
					// uses mContext.
					UIUtil.showToast(context, "无法响应您请求的服务!");
				}
			} else {
				UIUtil.showToast(mContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success, on an error code and on an exception, so the first-load dialog
			// never stays open.
			if (DialogUtil.isProgressDialogShowing()) {
				DialogUtil.closeProgressDialog();
			}
		}

	}	

	private class DateComparator implements Comparator<ClassAlbum> {
		@Override
		public int compare(ClassAlbum item1, ClassAlbum item2) {

			// Orders ids numerically, highest first: for "5" against "12", 5 < 12 returns 1, so
			// "12" comes first. Equal ids also return -1, never 0.
			if (Integer.parseInt(item1.getId()) < Integer.parseInt(item2
					.getId())) {
				return 1;
			} else {
				return -1;
			}

		}
	}
	
	

}
