/*
 * Shows the school notices in a pull-to-refresh list, first from the local database cache and then
 * from the server through SchoolNoticeRequestApi, with this activity as the callback.
 * getSchoolNoticeList records in refreshAction whether a request is a pull-down refresh or a
 * load-more. onGetResult reads refreshAction to decide whether the reply replaces linkedList or is
 * appended to it, then rewrites the database table from linkedList. linkedList is shared by the
 * adapter, the cache load and the clipboard copy. A long press on a row offers to copy that
 * notice's content.
 */
package cn.teltaren.xxt.ui.notice;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SchoolNoticeList;
import cn.teltaren.xxt.bean.SchoolNoticeListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.SchoolNoticeDBHelper;
import cn.teltaren.xxt.http.notice.SchoolNoticeRequestApi;
import cn.teltaren.xxt.notice.adapter.SchoolNoticeAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import notice.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * schoolNotice list
 *
 */
public class SchoolNoticeActivity extends XXTBaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,IApiCallBack{
    private LinearLayout mlinearlayout;
    private Context mContext;
    private HighlightImageView creatNotice;
    private PullToRefreshListView mRefreshListView;
    private int positon = 0;
    private String session;
    private SharedPreferences sp;
    /**
     * Backs the adapter: queryNoticeList replaces it with the cached rows, a pull refresh clears
     * it, and each non-empty reply is appended to it.
     */
    ArrayList<SchoolNoticeListBean> linkedList = new ArrayList<SchoolNoticeListBean>();
    SchoolNoticeAdapter adapter;
    private ListView pullListView;
    private Handler mHandler;
    private String startActivity;
    private ImageView back;
    private ImageView emptyIv;
    private ImageView failureIv;
    private String pkName;
    private int type;
    /**
     * Number of notices asked for in each request.
     */
    private int pageSize = 10;
    /**
     * Stays -1 until the first pull refresh or load-more, because the first request without cache
     * (action -1) leaves it unchanged and so appends to the empty list.
     */
    private int refreshAction = -1;
    private static final int PULL_REFRESH = 1;
    private static final int PUSH_MORE = 2;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schoolnotice_activity);
        mContext = this;
        sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
        session = BaseApplication.getSession();
        initview();
        Role role = BaseApplication.getRole();
        long userId = role.getUserId();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every return to the foreground, so the list is reloaded from the cache and then
    	// from the server each time.
    	initdata();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initview() {
    	pkName = ShareData.getInstance().getConfigRead().getPkName();
		TextView title = (TextView) findViewById(R.id.school_notice_title);
		if(pkName.equals("cn.ixmera.xxt.shandong")||pkName.equals("cn.teltaren.xxt.hebei"))
		{
			title.setText("班级公告");
		}
		if(pkName.equals("com.kuaike.app"))
		{
			title.setText("公告");
		}
        Role mrole = BaseApplication.getRole();
        creatNotice = (HighlightImageView) findViewById(R.id.creat_school_notice);
        emptyIv = (ImageView) findViewById(R.id.school_notice_empty);
        failureIv = (ImageView) findViewById(R.id.school_notice_load_failure);
        // Only users of type 1 get the create button; tapping it opens the create screen and
        // finishes this activity.
        if(mrole!=null&&mrole.getUserType() == 1){
        	creatNotice.setVisibility(View.VISIBLE);
            creatNotice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    IntentProjectUtil.startActivityByActionName(SchoolNoticeActivity.this, IntentStaticString.CreatSchoolNoticeActivity);
                    finish();
                }
            });
        }else{
        	creatNotice.setVisibility(View.GONE);
        }
        back = (ImageView) findViewById(R.id.school_notice_btn_back);
        back.setOnClickListener(this);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.school_notice_refresh_id);
        // BOTH enables a pull down, which reloads from the first page, and a pull up, which loads
        // the next page.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getSchoolNoticeList(PULL_REFRESH);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getSchoolNoticeList(PUSH_MORE);
			}});
        pullListView = mRefreshListView.getRefreshableView();
        adapter = new SchoolNoticeAdapter(SchoolNoticeActivity.this,linkedList);
        pullListView.setAdapter(adapter);
        pullListView.setOnItemLongClickListener(this);
        // queryNoticeList posts message 1 here, and only then does the adapter switch to the new
        // linkedList object.
        mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1)
				{
					adapter.setList(linkedList);
					adapter.notifyDataSetChanged();
				}
			}
        };
    }
    
    //load cached notices from DB, then request the list from the server
    private void initdata()
    {
    	try {
			List<SchoolNoticeListBean> linklist = SchoolNoticeDBHelper.getInstance(mContext).querySchoolNoticeListBean();
			if(linklist!=null&&linklist.size()>0)
			{
				// With a cache, the rows are shown at once and the refresh runs without a progress
				// dialog; otherwise the dialog version (action -1) is used.
				queryNoticeList(linklist);
				getSchoolNoticeList(PULL_REFRESH);
			}
			else
			{
				getSchoolNoticeList(-1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
  //get schoolNotice list 
    final void getSchoolNoticeList(int action)
    {
    	// Passing "0" as the cursor asks for the first page.
    	if(action == PULL_REFRESH){
    		refreshAction = PULL_REFRESH;
			SchoolNoticeRequestApi.getInstance().GetSchoolNoticeList(mContext, "0", action,
	    			pageSize, this);
		}else if(action == PUSH_MORE){
			refreshAction= PUSH_MORE;
			String lastId;
			if(linkedList != null && linkedList.size() > 0){
				// The cursor for the next page is the getDt value of the last row, for example the
				// tenth row after one full page; an empty list falls back to "0".
				lastId = linkedList.get(linkedList.size()-1).getDt();
			}else{
				lastId = "0";
			}
			SchoolNoticeRequestApi.getInstance().GetSchoolNoticeList(this, lastId, action,
	    			pageSize, this);
		}
    	else
    	{
    		// This branch shows a cancelable progress dialog and requests the first page as action
    		// 1, but does not set refreshAction.
    		DialogUtil.showProgressDialog(SchoolNoticeActivity.this, "正在查询列表，请稍候...");
    		DialogUtil.setDialogCancelable(true);
    		SchoolNoticeRequestApi.getInstance().GetSchoolNoticeList(SchoolNoticeActivity.this, "0", 1,
    			pageSize, this);
    	}
    }


    
    private void refreshFoundList() {

    }
    

	@Override
	public void onGetResult(String tag, String resultPramery, JSONObject jsonObject, int status) {
		// Both the dialog and the pull spinner are stopped before any status check, so they end on
		// failure as well as on success.
		DialogUtil.closeProgressDialog();
		if(mRefreshListView!=null){
			mRefreshListView.onRefreshComplete();
		}
		// Status 1 here marks a failed request. The failure image is shown only
		// when the list has nothing to display, so cached rows stay visible on error.
		if(status == 1 || jsonObject == null){
			if(adapter == null || adapter.getCount() <= 0){
				emptyIv.setVisibility(View.GONE);
				failureIv.setVisibility(View.VISIBLE);
			}
			ToastUtil.showToast(SchoolNoticeActivity.this, "网络连接出错，请重试...");
			return;
		}
		try {
			// Only a reply whose cmd equals 100101 is parsed; any other reply just updates the
			// empty and failure images below.
			if(jsonObject.getInt("cmd") == 100101){
			SchoolNoticeList model = JsonUtil.parseObject(jsonObject.toString(), SchoolNoticeList.class);
			if(model != null && model.getItems() != null && model.getItems().size() > 0){
				Collection<SchoolNoticeListBean> correctTranslations = model.getItems();
				Collection<SchoolNoticeListBean> translations = new ArrayList<SchoolNoticeListBean>();
				for(SchoolNoticeListBean schoolNoticeListBean : correctTranslations){
					// Rows flagged with getisdel 1 are collected first and removed after the loop,
					// because removing from the collection while the for-each walks it would throw
					// ConcurrentModificationException.
					if(schoolNoticeListBean.getisdel()==1)
					{
						translations.add(schoolNoticeListBean);
					}
				}
				correctTranslations.removeAll(translations);
				// Worked case: 10 cached rows, a pull refresh returning 10 leaves 10 rows, and a
				// following load-more returning 10 leaves 20, all of which are then written to the
				// table. If every returned row is flagged deleted, a pull refresh still clears the
				// list and the table ends up empty.
				if (refreshAction == PULL_REFRESH) {
					linkedList.clear();
				}
				//清空数据库，冲洗数据
				delAllData2DB();
				linkedList.addAll(correctTranslations);
				adapter.setList(linkedList);
				adapter.notifyDataSetChanged();
				//保存到数据库
				insertData2DB();
			}
			}
			// On a parsed reply the failure image is always hidden; the empty image shows only
			// when the adapter has no rows.
			if(adapter != null && adapter.getCount() > 0){
				failureIv.setVisibility(View.GONE);
				emptyIv.setVisibility(View.GONE);
			}else{
				failureIv.setVisibility(View.GONE);
				emptyIv.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
    // query SchoolNoticeList Fron DB
    private void queryNoticeList(List<SchoolNoticeListBean> list)
    {
    	// The cast needs the database helper to return an ArrayList, or it throws
    	// ClassCastException.
    	linkedList = (ArrayList<SchoolNoticeListBean>) list;
    	mHandler.sendEmptyMessage(1);
    }
    //insert School Notice data to DB
    private void insertData2DB()
    {
		try {
			SchoolNoticeDBHelper.getInstance(mContext).insertSchoolNoticeListBean(linkedList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    private void delAllData2DB()
    {
		try {
			SchoolNoticeDBHelper.getInstance(mContext).delAllData();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.school_notice_btn_back) {
            SchoolNoticeActivity.this.onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
	}
	
	
	private int onSelectPos = -1;
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		CopyDialog(position);
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	private void CopyDialog(int position){
		// Kept in a field because the dialog's button callback runs later and needs the pressed
		// position.
		this.onSelectPos = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	copyContent();
	        }
	    });
	    builder.create().show();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void copyContent(){
		// Above API 11 the android.content clipboard is used; API 11 itself and lower go to the
		// android.text one.
		if (Build.VERSION.SDK_INT > 11) {
			android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The position is offset by one, so with 3 rows positions 1 to 3 copy rows 0 to 2,
			// while position 0 or 4 copies nothing and shows no toast.
			if(linkedList.size()>onSelectPos-1&&onSelectPos>=1){
				clipBoard.setText(linkedList.get(onSelectPos-1).getContent());
				Toast.makeText(this, "公告内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		} else if(Build.VERSION.SDK_INT<=11) {
			android.text.ClipboardManager clipBoard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if(linkedList.size()>onSelectPos-1&&onSelectPos>=1){
				clipBoard.setText(linkedList.get(onSelectPos-1).getContent());
				Toast.makeText(this, "公告内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
