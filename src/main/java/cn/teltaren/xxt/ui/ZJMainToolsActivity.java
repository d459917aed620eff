/*
 * Shows two grids of tools and lets the user choose which of them are checked: gvSa is built from
 * the static cpList, and gvTools from ZJMainToolsUtil.getTools. In normal mode each grid shows
 * only the entries whose "ischeck" is "0" (mCpCloseMaps and mCloseMaps), and a click opens that
 * entry. A first tvSetting click switches both adapters to the full lists (mCpMaps and mMaps),
 * where clicks toggle "ischeck". A second click saves the comma-joined checked type ids into
 * role-specific SharedPreferences and finishes, but only when at least four entries are checked.
 * setCpLists has to run before onCreate, because loadLocalData reads cpList once.
 */
package cn.teltaren.xxt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.ZJMainToolsGridviewAdapter;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.PreferenceToolsEntity;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;
import cn.teltaren.xxt.ui.listener.ToolsOnItemClickAction;
import cn.teltaren.xxt.utils.ZJMainToolsUtil;
import cn.teltaren.xxt.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * cls:浙江移动首页学习工具页
 */
public class ZJMainToolsActivity extends XXTBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	 private MyGridView gvSa;//学习应用
	 private MyGridView gvTools;//学习工具
	 private TextView tvBack,tvSetting;//保存
	 private LinearLayout llEmpty;
	 /**
	  * false is normal mode, where clicks launch items; true is edit mode, where clicks toggle
	  * "ischeck".
	  */
	 private boolean mIsOperate = false;
	 private TextView tvStudyTools;
	 private ZJMainToolsGridviewAdapter mAdapter1,mAdapter2;
	 /**
	  * Each entry maps keys such as "type", "ischeck" and "isclicked" to strings; mCloseMaps holds
	  * references to the same map objects, so a flag changed in one list shows in the other.
	  */
	 private List<Map<String, String>> mMaps;
	 private List<Map<String, String>> mCloseMaps;
	 private List<Map<String, String>> mCpMaps;
	 private List<Map<String, String>> mCpCloseMaps;//展示用
	 /**
	  * Static, so every instance shares it; setCpLists replaces the whole list rather than copying
	  * it.
	  */
	 private static List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();
	 private StudyCpListViewOnItemClickListener mStudyCpListViewOnItemClickListener;
	 private ToolsOnItemClickAction mToolsOnItemClickAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_main_tools_activity_layout);
		gvSa=(MyGridView)findViewById(R.id.gvSa);
		gvSa.setHaveScrollbar(false);
		gvTools=(MyGridView)findViewById(R.id.gvTools);
		gvTools.setHaveScrollbar(false);
		tvBack=(TextView)findViewById(R.id.tvBack);
		tvSetting=(TextView)findViewById(R.id.tvSetting);
		tvStudyTools=(TextView)findViewById(R.id.tvStudyTools);
		llEmpty = (LinearLayout)findViewById(R.id.llEmpty);
		mCpMaps = new ArrayList<Map<String,String>>();
		mCpCloseMaps = new ArrayList<Map<String,String>>();
		mMaps = new ArrayList<Map<String,String>>();
		mCloseMaps = new ArrayList<Map<String,String>>();
		mAdapter1 = new ZJMainToolsGridviewAdapter(mContext,mCpCloseMaps);
		mAdapter2 = new ZJMainToolsGridviewAdapter(mContext, mCloseMaps);
		gvSa.setAdapter(mAdapter1);
		gvTools.setAdapter(mAdapter2);
		gvSa.setOnItemClickListener(this);
		gvTools.setOnItemClickListener(this);
		tvBack.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		mToolsOnItemClickAction = new ToolsOnItemClickAction(this, mContext, role);
		// Must run after both adapters exist, since loadLocalData calls setData on them.
		loadLocalData();
		initView();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tvBack){
				finish();
		}else if(id == R.id.tvSetting){
				if(mIsOperate){
					int count = countSelected();
					// For example, 2 checked tools plus 1 checked cp entry gives 3, so a toast is
					// shown and the activity stays in edit mode.
					if(count<4){
						ToastUtil.showToast(mContext, "至少选择四个功能到首页");
					}else{
						SharedPreferences sp = getSharedPreferences(PreferenceToolsEntity.getPreferenceName(this, role), 0);
						SharedPreferences.Editor ed = sp.edit();
                        ed.putString("study_tools_ids", getSelectedStudyTools());
                        // With an empty cpList the previously stored "cp_tools_ids" value is left
                        // untouched.
                        if(cpList.size() != 0){
                            ed.putString("cp_tools_ids", getSelecteCpTools());
                        }
						// commit writes synchronously, so the values are stored before finish.
						ed.commit();
						this.finish();
					}
				}else{
					mIsOperate = true;
					llEmpty.setVisibility(View.GONE);
					tvStudyTools.setVisibility(View.VISIBLE);
					gvSa.setVisibility(View.VISIBLE);
					gvTools.setVisibility(View.VISIBLE);
					// Edit mode gives the adapters the full lists so checked entries can be
					// unchecked too.
					mAdapter1.setData(mIsOperate, mCpMaps);
					mAdapter1.notifyDataSetChanged();
					mAdapter2.setData(mIsOperate,mMaps);
					mAdapter2.notifyDataSetChanged();
					tvSetting.setText("保存");
				}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes whichever list the adapter holds now: mCpCloseMaps in normal mode,
		// mCpMaps in edit mode.
		if(parent == gvSa){
			if(!mIsOperate){//正常点击应用时跳转应用的活动
				Map<String, String> m = mCpCloseMaps.get(position);
				String type = m.get("type");
				FoundCpBean fb = null;
				// Stops at the first cpList entry whose appId equals the clicked "type".
				for(int i=0;i<cpList.size();i++){
					fb = cpList.get(i);
					if(fb.getAppId().equals(type)){
						break;
					}
				}
				// "isclicked" only ever goes from "0" to "1" here; the adapter redraw below picks
				// up the change.
				if(m.get("isclicked").equals("0")){
			        	m.put("isclicked", "1");
				}
				mStudyCpListViewOnItemClickListener.cpLoginProcess(fb,null);
			}else{
				Map<String, String> m = mCpMaps.get(position);
				if(m.get("ischeck").equals("0")){
					m.put("ischeck", "1");
				}else{
					m.put("ischeck", "0");
				}
			}
			mAdapter1.notifyDataSetChanged();
		}else if(parent == gvTools){
			if(mIsOperate){
				Map<String, String> m = mMaps.get(position);
				if(m.get("ischeck").equals("0")){
					m.put("ischeck", "1");
				}else{
					m.put("ischeck", "0");
				}
			}else{//正常点击跳转到相应的活动
				Map<String, String> m = mCloseMaps.get(position);
				String type = m.get("type");
				// 给每个item设置角标
				if(m.get("isclicked").equals("0")){
			        	m.put("isclicked", "1");
				}
				mToolsOnItemClickAction.onItemClickAction(type);
			}
			
			mAdapter2.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取用户选择的所有工具
	 */
	private String getSelectedStudyTools(){
		// Joins the "type" of checked tools with commas, so checked types a and b give "a,b" and
		// none gives an empty string.
		String s="";
		for(Map<String, String> m:mMaps){
			if(m.get("ischeck").equals("1")){
				s += m.get("type")+",";
			}
		}
		// Drops the trailing comma left by the loop.
		if(s.length()>0){
			s = s.substring(0,s.length()-1);
		}
		return s;
	}
	
	/**
	 * Same join as getSelectedStudyTools, applied to mCpMaps.
	 */
	private String getSelecteCpTools() {
	    String s = "";
	    for(Map<String, String> m:mCpMaps){
            if(m.get("ischeck").equals("1")){
                s += m.get("type")+",";
            }
        }
        if(s.length()>0){
            s = s.substring(0,s.length()-1);
        }
        return s;
    }

	/**
	 * 加载本地数据
	 */
	private void loadLocalData() {
		// mMaps is replaced with the list returned from ZJMainToolsUtil, and mCloseMaps is rebuilt
		// from its unchecked entries.
		mMaps = ZJMainToolsUtil.getTools(mContext, role);
		mCloseMaps.clear();
		for(Map<String, String> m:mMaps){
			if(m.get("ischeck").equals("0")){
				mCloseMaps.add(m);
			}
			mIsOperate = false;
	        mAdapter2.setData(mIsOperate,mCloseMaps);
	        mAdapter2.notifyDataSetChanged();
		}
		
		/**
		 * 获取到本地常用应用
		 */
		mStudyCpListViewOnItemClickListener = new StudyCpListViewOnItemClickListener(mContext, cpList, false);
		SharedPreferences sp = getSharedPreferences(PreferenceToolsEntity.getPreferenceName(this, role), 0);
		// Stored ids are split on commas; a cp entry whose appId matches one of them starts
		// checked.
		String cpIds = sp.getString("cp_tools_ids", "");
		String[] ids = cpIds.split(",");
        for(FoundCpBean fcb:cpList){
        	Map<String, String> map = new HashMap<String, String>();
    		map.put("image", fcb.getThumb());
    		map.put("name", fcb.getName());
    		map.put("type", fcb.getAppId());
    		map.put("from", "1");
    		map.put("ischeck", "0");
    		map.put("isclicked", "0");
    		for(int i=0;i<ids.length;i++){
    			if(ids[i].equals(fcb.getAppId())){
    				map.put("ischeck", "1");
    				break;
    			}
    		}
    		// Inserting at index 0 reverses cpList, so [A, B, C] becomes [C, B, A] in both grids.
    		mCpMaps.add(0, map);
        }
		
		for(Map<String, String> m:mCpMaps){
			if(m.get("ischeck").equals("0")){
				mCpCloseMaps.add(m);
			}
			mIsOperate = false;
			mAdapter1.setData(mIsOperate,mCpCloseMaps);
	        mAdapter1.notifyDataSetChanged();
		}
		// Runs after both close lists are filled, because it reads their sizes.
		isEmpty();
	}
	
	/**
	 * 当前选中几个
	 */
	private int countSelected(){
		// Counts across both lists, so 3 checked tools plus 1 checked cp entry gives 4 and passes
		// the save check.
		int i=0;
		for(Map<String, String> m:mMaps){
			if(m.get("ischeck").equals("1")){
				i=i+1;
			}
		}
		for(Map<String, String> m:mCpMaps){
			if(m.get("ischeck").equals("1")){
				i=i+1;
			}
		}
		return i;
	}
	
	/**
	 * 根据是否有应用显示view
	 */
	private void isEmpty(){
		// The empty placeholder shows only when neither normal-mode list has entries; entering
		// edit mode makes the grids visible again.
		if (mCloseMaps.size() + mCpCloseMaps.size() == 0) {
			llEmpty.setVisibility(View.VISIBLE);
			tvStudyTools.setVisibility(View.GONE);
			gvSa.setVisibility(View.GONE);
			gvTools.setVisibility(View.GONE);
		} else {
			llEmpty.setVisibility(View.GONE);
			tvStudyTools.setVisibility(View.VISIBLE);
			gvSa.setVisibility(View.VISIBLE);
			gvTools.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Stores the caller's list reference; it is read on the next onCreate.
	 */
	public static void setCpLists(List<FoundCpBean> cpLists) {
		cpList = cpLists;
	}
	
	private void initView() {
		// User types other than 1 and 2 keep the label's existing text.
		if (role.getUserType() == 1) {// 教师
			tvStudyTools.setText("教学工具");
		}else if (role.getUserType() == 2) {// 学生
			tvStudyTools.setText("学习工具");
		}
	}
}
