/*
 * Builds the ordered menu of the discovery screen from the role's H5 items, two fixed entries and
 * a recommended CP list fetched from the server, and remembers which entries the user has opened.
 * initdata binds the context and role, opens a per-user preferences file, builds the list once,
 * then posts a delayed fetch whose reply arrives in onGetResult. A good reply refills cpList,
 * rebuilds the list and sends a local tools-update broadcast. Every rebuild ends in saveData,
 * which stores the opened types and broadcasts whether any entry is still unopened. initdata must
 * run before updateFoundItemList or saveData, because both use the context and preferences it
 * sets.
 */
package cn.teltaren.xxt.found;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.H5Item;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundToolsListHelper implements IApiCallBack {
	
	/**
	 * One shared instance is created lazily by getInstance, but the constructor stays public, so
	 * separate instances can still be made.
	 */
	private static FoundToolsListHelper foundToolsListHelper = null;
	
	/**
	 * An entry's type is its parsed id plus a base, e.g. H5 id "7" gives 10007 and CP id "12"
	 * gives 20012; an id that fails to parse counts as 0 and gives the bare base.
	 */
	public static final int GZ_FOUND_TYPE_H5_ITEMS_BASE = 10000; //发现界面H5菜单项的基础值
	public static final int GZ_FOUND_TYPE_CP_ITEMS_BASE = 20000; //发现接目推荐的CP ID的 基础值
	
	public static final String GUIZHOU_NEW_FOUND_MSG_BROADCAST_ACTION = "com.gz.new.found.msg";	//广播，用于发现中的新消息
	public static final String GUIZHOU_FOUND_TOOLS_UPDATE_BROADCAST_ACTION = "com.gz.found.tools.update";	//广播，用于发现中的菜单更新
	
	public static final String GUIZHOU_FOUND_USED_TYPES_SHAREDPREFERENCES_KEY = "guizhouFoundUsedTypes"; //发现界面菜单SharedPreferences 的键值
	
	public static final int GZ_FOUND_TYPE_CENTS = 1; //成绩
	public static final int GZ_FOUND_TYPE_SAFETY_E_SCHOOL = 2; //平安e校
	public static final int GZ_FOUND_TYPE_CP = 3; //精品推荐
	public static final int GZ_FOUND_TYPE_ALBUM = 4; //相册
	
	Context mContext;
	private Role role;
	private ArrayList<ToolsBean> mToolBeanList = new ArrayList<ToolsBean>();
	private List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();
	
	private Handler handler;
	
	/**
	 * Holds, under a single key, a comma-separated list of the types the user has opened.
	 */
	private SharedPreferences foundItemsShare;
	private SharedPreferences.Editor meditor;
	
	
	public static synchronized FoundToolsListHelper getInstance(){
		if(foundToolsListHelper == null){
			foundToolsListHelper = new FoundToolsListHelper();
		}
		
		return foundToolsListHelper;
	}

	
	public void initdata(Context context, Role role, long delayTime){
		this.mContext = context;
		this.role = role;
		
		// The file name is derived from user id and type, e.g. user 88 of type 1 gives
		// "88_1_found_item_state.xml", so each account keeps its own opened state.
		foundItemsShare = mContext.getSharedPreferences(role.getUserId() + "_" + role.getUserType() + "_found_item_state.xml", Context.MODE_PRIVATE);
		meditor = foundItemsShare.edit();
		
		updateFoundItemList(role);
		
		if(handler == null){
			handler = new Handler();
		}
		
		// Removing the pending runnable first means repeated initdata calls leave only one
		// scheduled fetch, delayed by the latest delayTime.
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, delayTime);
	}
	
    private Runnable updateRunnable = new Runnable() {
        public void run() {
        	// Requests page 0 with this helper as callback; the reply is handled in onGetResult
        	// under tag "10099".
        	FoundRequestApi.getInstance().queryRecommendCpList(mContext, 0, FoundToolsListHelper.this);
        }
    };

	@Override
	public void onGetResult(String url, String tag, JSONObject json, int resultId) {
		DialogUtil.closeProgressDialog();
		
		// A non-zero resultId means the request itself failed; a reply whose "state" is not 1
		// shows its code and message in a toast.
		if(resultId == 0) {
			try {
				int state = json.getInt("state");
				if (state != 1) {
					ToastUtil.showToast(mContext, tag + " Error Code:" + state + " " + json.getString("msg"));
				} else {
					if("10099".equals(tag)){
						FoundCpAndAdsList rsp = JsonUtil.parseObject(json.toString(),FoundCpAndAdsList.class);
						// A null item list leaves cpList and the menu as they were, while an empty
						// list removes every CP entry on rebuild.
						if(rsp.getItems() != null){
							cpList.clear();
							cpList.addAll(rsp.getItems());
							
							updateFoundItemList(role); 
							
							Intent intent = new Intent(GUIZHOU_FOUND_TOOLS_UPDATE_BROADCAST_ACTION); 
							UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	

	public FoundToolsListHelper() {

	}
	
	/**
	 * Clears and refills the same list object that getmToolBeanList returns, so holders of that
	 * list see each rebuild. Teachers (userType 1) get: safety e-school, CP entries, recommended,
	 * H5 id "5". Others get: every H5 entry with id "3", safety e-school, H5 id "2", CP entries,
	 * recommended, H5 id "5". Missing H5 ids are skipped.
	 */
	public ArrayList<ToolsBean> updateFoundItemList(Role node){
		mToolBeanList.clear();
		
		List<H5Item> h5Items = node.getHtml5Items();
		
		List<ToolsBean> h5ItemsList = new ArrayList<ToolsBean>();
		if(h5Items != null){
			for(H5Item item : h5Items){//把H5菜单项转换为发现菜单项
				ToolsBean t = new ToolsBean();
				t.setName(item.getName());
				int parsedId = 0;
				try{
					parsedId = Integer.parseInt(item.getId());
				}catch(Exception e){
					parsedId = 0;
				}
				t.setType(parsedId+GZ_FOUND_TYPE_H5_ITEMS_BASE);	
				// H5 entries are always marked opened, so they never set the new-message flag in
				// saveData.
				t.setIscheck(1);
				t.setUnreadCount(0);
				t.setDrawableid(-1);
				t.setUrl(item.getUrl());
				t.setIcon(item.getIcon());
				t.setId(item.getId());
				
				h5ItemsList.add(t);
			}
		}
		
		List<ToolsBean> cpItemsList = new ArrayList<ToolsBean>();
		for(FoundCpBean item : cpList){//把CP菜单项转换为发现菜单项
			ToolsBean t = new ToolsBean();
			t.setName(item.getName());
			int parsedId = 0;
			try{
				parsedId = Integer.parseInt(item.getId());
			}catch(Exception e){
				parsedId = 0;
			}
			t.setType(parsedId+GZ_FOUND_TYPE_CP_ITEMS_BASE);	
			t.setIscheck(0);
			t.setUnreadCount(0);
			t.setDrawableid(-1);
			t.setUrl(null);
			t.setIcon(item.getThumb());
			t.setId(item.getId());
			
			cpItemsList.add(t);
		}
		
		// CP entries start unopened and become opened only if their type is in the stored list;
		// with nothing stored, all stay unopened.
		updateCpToolsUsedStatus(cpItemsList);
		
		if(node.getUserType() == 1){ //老师
			ToolsBean t1 = new ToolsBean();
			t1.setName("平安E校");
			t1.setType(GZ_FOUND_TYPE_SAFETY_E_SCHOOL);
			t1.setIscheck(1);
			t1.setUnreadCount(0);
			t1.setDrawableid(R.drawable.guizhou_found_pingane);
			mToolBeanList.add(t1);
			
			for(ToolsBean item : cpItemsList){//加精品推荐菜单项
				mToolBeanList.add(item);
			}
				
			ToolsBean t2 = new ToolsBean();
			t2.setName("精品推荐");
			t2.setType(GZ_FOUND_TYPE_CP);
			t2.setIscheck(1);
			t2.setUnreadCount(0);
			t2.setDrawableid(R.drawable.guizhou_found_application);
			mToolBeanList.add(t2);
			
			ToolsBean t3 = getH5ToolsBean(h5ItemsList, 5);
			if(t3 != null){
				mToolBeanList.add(t3);
			}
		}else{
			for(ToolsBean item : h5ItemsList){
				if(item.getId().equals("3")){
					mToolBeanList.add(item);
				}
			}
			
			ToolsBean t1 = new ToolsBean();
			t1.setName("平安E校");
			t1.setType(GZ_FOUND_TYPE_SAFETY_E_SCHOOL);
			t1.setIscheck(1);
			t1.setUnreadCount(0);
			t1.setDrawableid(R.drawable.guizhou_found_pingane);
			mToolBeanList.add(t1);
			
			ToolsBean t3 = getH5ToolsBean(h5ItemsList, 2);
			if(t3 != null){
				mToolBeanList.add(t3);
			}
			
			for(ToolsBean item : cpItemsList){//加精品推荐菜单项
				mToolBeanList.add(item);
			}
				
			ToolsBean t2 = new ToolsBean();
			t2.setName("精品推荐");
			t2.setType(GZ_FOUND_TYPE_CP);
			t2.setIscheck(1);
			t2.setUnreadCount(0);
			t2.setDrawableid(R.drawable.guizhou_found_application);
			mToolBeanList.add(t2);
			
			ToolsBean t4 = getH5ToolsBean(h5ItemsList, 5);
			if(t4 != null){
				mToolBeanList.add(t4);
			}
		}
		
		saveData();
		return mToolBeanList;
		
	}
	
	/**
	 * With nothing stored, entries with id "2", "3" or "5" are marked opened and the rest
	 * unopened; otherwise matching types are set to opened and no entry is ever reset to unopened.
	 */
	private void updateUsedStatus(List<ToolsBean> itemsList){
		String usedTypes = foundItemsShare.getString(GUIZHOU_FOUND_USED_TYPES_SHAREDPREFERENCES_KEY, "");
		if(usedTypes == null || usedTypes.equals("")){
			for(int i=0; i<itemsList.size(); i++){
				String id = itemsList.get(i).getId();
				if(id.equals("2") || id.equals("3") || id.equals("5")){
					itemsList.get(i).setIscheck(1);
				}else{
					itemsList.get(i).setIscheck(0);
				}
			}
		}else{
			String[] usedTypeArray = usedTypes.split(",");
			for(int i=0; i<itemsList.size(); i++){
				int type = itemsList.get(i).getType();
				for(int j=0; j<usedTypeArray.length; j++){
					// Compares whole strings, so a stored "10002" matches type 10002 only, not
					// 1000 or 100021.
					if(usedTypeArray[j].equals(""+type)){
						itemsList.get(i).setIscheck(1);
					}
				}
			}
		}
	}
	
	
	private void updateCpToolsUsedStatus(List<ToolsBean> itemsList){
		String usedTypes = foundItemsShare.getString(GUIZHOU_FOUND_USED_TYPES_SHAREDPREFERENCES_KEY, "");
		if(usedTypes == null || usedTypes.equals("")){
			for(int i=0; i<itemsList.size(); i++){
				itemsList.get(i).setIscheck(0);
			}
		}else{
			String[] usedTypeArray = usedTypes.split(",");
			for(int i=0; i<itemsList.size(); i++){
				int type = itemsList.get(i).getType();
				for(int j=0; j<usedTypeArray.length; j++){
					if(usedTypeArray[j].equals(""+type)){
						itemsList.get(i).setIscheck(1);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns the first entry whose id string equals the given number, or null when none matches.
	 */
	private ToolsBean getH5ToolsBean(List<ToolsBean> itemsList, int id){
		for(ToolsBean t : itemsList){
			if(t.getId().equals(""+id)){
				return t;
			}
		}
		
		return null;
	}
	
	/**
	 * Rewrites the stored opened types from the current list, keeping stored CP types while the CP
	 * list is still empty, and broadcasts newMsg 1 when any item is unopened, else 0.
	 */
	public void saveData(){
		// Opened types 2, 3 and 10005 are written as "2,3,10005," with a trailing comma.
		String usedTypes="";
		boolean noCheckedFlag = false;
		
		for(int i = 0;i<mToolBeanList.size();i++){
			if(mToolBeanList.get(i).getIscheck() == 1){
				usedTypes = usedTypes + mToolBeanList.get(i).getType() + ",";
			}else{
				noCheckedFlag = true;
			}
		}
		
		Intent mIntent = new Intent(GUIZHOU_NEW_FOUND_MSG_BROADCAST_ACTION);
		if(noCheckedFlag){
			mIntent.putExtra("newMsg", 1);
		}else{
			mIntent.putExtra("newMsg", 0);
		}
		
		UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(mIntent);
		
		// While no CP list has loaded yet, stored CP types (20000 and up) are carried over so
		// their opened state is not lost before the fetch arrives. Prefixing a comma makes the
		// contains test match whole entries only. Pieces that fail to parse, such as the empty
		// string from a blank value, are skipped.
		if(cpList.isEmpty()){
			for(String s : foundItemsShare.getString(GUIZHOU_FOUND_USED_TYPES_SHAREDPREFERENCES_KEY, "").split(",")){
				try{
					if(Integer.parseInt(s) >= GZ_FOUND_TYPE_CP_ITEMS_BASE && !(","+usedTypes).contains(","+s+",")){
						usedTypes = usedTypes + s + ",";
					}
				}catch(Exception e){
				}
			}
		}
		
		meditor.putString(GUIZHOU_FOUND_USED_TYPES_SHAREDPREFERENCES_KEY, usedTypes);
		meditor.commit();
	}
	
	/**
	 * Matches by parsed id plus 20000 against the entry's type, with an unparsable id counting as
	 * 0; returns null when no CP bean matches.
	 */
	public FoundCpBean getCpBean(ToolsBean tb){
		for(FoundCpBean cpBean : cpList){
			int id = 0;
			try{
				id = Integer.parseInt(cpBean.getId());
			}catch(Exception e){
				id = 0;
			}
			
			if(tb.getType() == id+GZ_FOUND_TYPE_CP_ITEMS_BASE){
				return cpBean;
			}
		}
		
		return null;
	}


	public ArrayList<ToolsBean> getmToolBeanList() {
		return mToolBeanList;
	}


	/**
	 * Replaces the list that later rebuilds clear and refill, and that saveData reads.
	 */
	public void setmToolBeanList(ArrayList<ToolsBean> mToolBeanList) {
		this.mToolBeanList = mToolBeanList;
	}
}
