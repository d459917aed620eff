/*
 * Lists interest circles fetched from HomeschooleRequestApi, always page 1, and opens
 * FJCircleInterestTopicActivity with the tapped circle. The activity is its own IApiCallBack:
 * onGetResult refills allSquare and binds a fresh adapter. The flag field limits the progress
 * dialog to the first load and makes onResume refetch.
 */
package cn.teltaren.xxt.ui.circle.fjcircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.MoreCircleListViewAdapter;
import cn.teltaren.xxt.bean.LableListBean;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homecircles.cn.teltaren.xxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class FJCircleListActivity extends XXTBaseActivity implements IApiCallBack{
	private ListView circleList;
	/**
	 * Holds -1 until the first request, then 1. Because onCreate sets it, the onResume that
	 * follows onCreate already sees 1 and issues another request.
	 */
	private int flag = -1;

	List<SquareBean> allSquare = new ArrayList<SquareBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fj_more_circle_activity);
		circleList=(ListView) findViewById(R.id.fj_more_circle_listview);
		initData();
		initOnItemClickListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(flag != -1){
			initData();	
		}
	}
	
	
	private void initData() {
		getSquareList(1);
		flag=1;
	}
	
	private void initOnItemClickListener(){
		circleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FJCircleListActivity.this, FJCircleInterestTopicActivity.class);
				// The position indexes allSquare directly, which matches the list order because
				// the adapter is built over this same list after sorting.
				intent.putExtra("bean", (Serializable)allSquare.get(position));
				startActivity(intent);	
			}
		});
	}
	
	private void getSquareList(int page){
		if(flag==-1){
			DialogUtil.showProgressDialog(this, "正在获取圈子数据，请稍候...");
			DialogUtil.setDialogCancelable(true);
		}
		HomeschooleRequestApi.getInstance().homeschooleCircleList(this,page,this);
	}

	@Override
	public void onGetResult(String servertag, String message, JSONObject result, int state) {
		DialogUtil.closeProgressDialog();
		if (state == 1||result==null) {
			Toast.makeText(this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
		} else {
			// Only a message equal to "100410" is parsed; any other message closes the dialog and
			// leaves the list unchanged with no toast.
			if ("100410".equals(message)) {
				LableListBean squareBeans = JsonUtil.parseObject(result.toString(),LableListBean.class);
				List<SquareBean> beans = squareBeans.getItems();
				if (allSquare != null) {
					allSquare.clear();
				} else {
					allSquare = new ArrayList<SquareBean>();
				}
				allSquare.addAll(beans);
                // Except in the teacher package, circles are sorted by id descending, with ties
                // broken by content ascending, e.g. ids 3, 7, 5 become 7, 5, 3.
                if(!"cn.teltaren.xxt.android.teacher".equals(pkName)){
    				Collections.sort(allSquare, new Comparator<SquareBean>() {
    					@Override
    					public int compare(SquareBean lhs, SquareBean rhs) {
    						if (lhs.getId() > rhs.getId()) {
    							return -1;
    						} else if (lhs.getId() < rhs.getId()) {
    							return 1;
    						} else {
    							return lhs.getContent().compareTo(rhs.getContent());
    						}
    					}
    				});
                }
				initAllData();
			}
		}
	}
	
	private void initAllData() {
		// A new adapter is created on every successful load over the same allSquare list.
		MoreCircleListViewAdapter adapter =new MoreCircleListViewAdapter(this, R.layout.fj_more_circle_listview_item, allSquare);
		circleList.setAdapter(adapter);
	}
}
