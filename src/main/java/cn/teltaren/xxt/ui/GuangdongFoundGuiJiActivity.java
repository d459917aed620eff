/*
 * Shows a list of CP score entries for the current user, newest first. Each onResume sends a
 * CPScore request through FoundRequestApi with this activity as the callback. onGetResult parses a
 * cmd 10089 reply into mfoundcpscorebeanlist and sorts it. It then posts message 1 to mHandler,
 * which sets each row's issamedate flag against the row before it and binds a new adapter to the
 * list view.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.adapter.guangdong.GuangdongGuiJiDetailsAdapter;
import cn.teltaren.xxt.bean.FoundCpScore;
import cn.teltaren.xxt.bean.FoundCpScoreBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuangdongFoundGuiJiActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	
	private ImageView back;
	ListView expandListView;
	GuangdongGuiJiDetailsAdapter adapter;
	Context mContext;
	/**
	 * Holds the sorted items of the latest reply; it is cleared before refilling, so repeated
	 * resumes do not duplicate rows.
	 */
	List<FoundCpScoreBean> mfoundcpscorebeanlist = new ArrayList<>();
	/**
	 * Rebuilt from mfoundcpscorebeanlist on every message 1 and given to the adapter.
	 */
	List<FoundCpScoreBean> mtempfoundcpscorebeanlist = new ArrayList<>();
	
	private FoundCpScore mFoundCpScore = null;

    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guangdong_guiji_activity);
		this.mContext = this;
		initView();
		
	}
	
	/** 初始化页面元素 **/
    private void initView(){
    	back = (ImageView) findViewById(R.id.btn_back);
    	back.setOnClickListener(this);
    	expandListView = (ListView) findViewById(R.id.found_guiji_list_id);
    }
    
    
	/** 加载数据*/
	@Override
	protected void onResume() {
		super.onResume();
		 // The request is sent on every resume, not just once in onCreate, so returning to the
		 // screen reloads the list.
		 loadData();
	}
    
    /** 加载数据*/
	private void loadData(){
		FoundRequestApi.getInstance().CPScore(this, 0L, 1, 200, this);
	}
	

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
	@Override
	public void onGetResult(String tag, String msg, JSONObject result,
			int totalCount) {
		
		try {
			// Together with the check below, only a totalCount of 0 reaches the parsing; 1, any
			// other count, or a cmd of -1 leaves the list unchanged.
			if(totalCount != 1) {
				if(result.getInt("cmd") != -1) {
					if(totalCount == 0) { 
										
						
						switch(result.getInt("cmd")) {
						
						case 10089:
							//解析CP积分的内容
							mFoundCpScore= JsonUtil.parseObject(result.toString(), FoundCpScore.class);
							if (mFoundCpScore!=null) {
								List<FoundCpScoreBean> mlist = mFoundCpScore.getItems();
								
								// A reply with no items leaves the previous list and the view as
								// they were, since no message is sent.
								if(mlist != null) {
									mfoundcpscorebeanlist.clear();
									for (FoundCpScoreBean mfoundcpscorebean : mlist) {
										mfoundcpscorebeanlist.add(mfoundcpscorebean);
									}
									
			/** 按时间倒序排列*/
									if(mfoundcpscorebeanlist.size()>0){
										// With datetimes 3, 5 and 4, the sorted order is 5, 4, 3.
										Collections.sort(mfoundcpscorebeanlist, new DateComparator2());
									}
																	
									mHandler.sendEmptyMessage(1);
								}
							
	
							}
					
							break;
						default:
							break;
							
					   }
					
						}
		
					}
				}
		  } catch (JSONException e) {
			// A malformed reply is only logged, and the screen keeps its previous contents.
			e.printStackTrace();
		 }
		
	}
	
	private Handler  mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		case 1://处理CP积分列表信息

			mtempfoundcpscorebeanlist.clear();
			if(mfoundcpscorebeanlist.size()>0){
				for (int i=0 ; i < mfoundcpscorebeanlist.size(); i++) {
					FoundCpScoreBean mfoundcpscorebean = mfoundcpscorebeanlist.get(i);
						// The first row has no predecessor, so it is always flagged 0.
						if(i==0){
							mfoundcpscorebean.setIssamedate(0);
						}else{
							FoundCpScoreBean previousBean = mfoundcpscorebeanlist.get(i-1);			
							// Each row is compared only with the row directly above it in the
							// sorted order.
							if(DateUtil.compareDate(mfoundcpscorebean.getDatetime(),previousBean.getDatetime())){
								mfoundcpscorebean.setIssamedate(1);	
							}else{
								mfoundcpscorebean.setIssamedate(0);	
							}
						}
					mtempfoundcpscorebeanlist.add(mfoundcpscorebean);	
					}
				}
			// A new adapter is created on each update instead of refreshing the existing one.
			adapter  = new GuangdongGuiJiDetailsAdapter(mContext,mtempfoundcpscorebeanlist);
			expandListView.setAdapter(adapter);
			break;
			}
		};
	};

	
	private  class  DateComparator2 implements  Comparator<FoundCpScoreBean>{
		@Override
		public int compare(FoundCpScoreBean lhs, FoundCpScoreBean rhs) {
			// Equal times return 0, and because Collections.sort is stable, such rows keep their
			// reply order.
			if (lhs.getDatetime() == rhs.getDatetime()) {
				return 0;
			}
			// Here lhs 5 and rhs 3 give -1, so the larger time is placed first.
			return lhs.getDatetime()  < rhs.getDatetime() ?  1 :-1;
		}
	}

	
}
