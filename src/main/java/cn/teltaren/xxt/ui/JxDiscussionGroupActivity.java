/*
 * Shows two lists of discussion groups read from the local contacts database: category 20 in a
 * plain ListView and category 21 in a pull-to-refresh list whose pulling is switched off. Nearly
 * every screen refresh funnels through mHandler: message 1 reloads both lists from the database,
 * toggles their header labels, hands the data to the adapters and stretches each list to fit its
 * rows, and onResume and onRestart both send it. A gzip contacts response is unpacked, parsed and
 * stored on a worker thread, which then posts message 1. Message 3 broadcasts a member-count
 * update and caches groups before reloading. Tapping a row opens the chat screen with that row's
 * group attached.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.adapter.JxDiscussionGroupAdapter;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;
import cn.torsalio.im.utils.IMThreadManager;

import contacts.cn.qtone.xxt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 讨论群页面
 * 
 */
public class JxDiscussionGroupActivity extends XXTBaseActivity implements
        View.OnClickListener,IApiCallBack, IApiCallBack2, IContactsApiCallBack{
	
	/**
	 * Same object as this; it is assigned in onCreate before initView because both adapters are
	 * constructed with it.
	 */
	Context mContext;
	
	//讨论群显示
	ListView classGroup;
	//其它讨论群显示 
	NoScrollPullToRefreshSwipeListView otherGroup;
	//班级讨论群显示适配器
	JxDiscussionGroupAdapter groupClassAdapter;
	//其它讨论群显示适配器
	JxDiscussionGroupAdapter otherGroupAdapter;
	
	//班级讨论群数据源
	List<ContactsGroups> groupClassList= null;
	//其它讨论群数据源
	List<ContactsGroups> otherGroupList= null;
	
	/**
	 * Header label for the class list, shown only while that list has at least one group.
	 */
	TextView tv_classGroup_item;
	
	TextView tv_otherGroup_item;
	
	/**
	 * Written by the worker thread in AsynLoadContacts, not on the UI thread.
	 */
	ContactsBean bean ;
	/**
	 * Chunk size, in bytes, for each read while decompressing the gzip body.
	 */
	private static final int BUFFER = 1024;
	   
	private String pkName ="";
	
	
	/**
	 * Taken from role in initView; it is sent with the contacts request and stamped onto each
	 * parsed ContactsBean before it is stored.
	 */
	int userid;
	
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_discussion_group_activity);
		// Must be set before initView, since the adapters and the list-height code receive this
		// context.
		mContext = this;
		pkName = getPackageName();
		initView();
	}

	private void initView() {
		
		((ImageView) findViewById(R.id.dis_back)).setOnClickListener(this);
		((HighlightImageView) findViewById(R.id.add_disgroup)).setOnClickListener(this);
		userid=role.getUserId();
		tv_classGroup_item = (TextView)this.findViewById(R.id.tv_classGroup_item);
		tv_otherGroup_item = (TextView)this.findViewById(R.id.tv_otherGroup_item);
		
		/**初始化班级讨论组与其它讨论组*/
		initClassGroupListView();
		initOtherGroupListView();

	}


	private void initClassGroupListView() {
		classGroup = (ListView)this.findViewById(R.id.lv_classGroup);
		groupClassAdapter = new JxDiscussionGroupAdapter(mContext);
		classGroup.setAdapter(groupClassAdapter);
		classGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object object = view.getTag();
					// Only rows whose tag is an adapter HolderView open a chat; any other tag
					// makes the tap a no-op.
					if (object instanceof JxDiscussionGroupAdapter.HolderView) {
						JxDiscussionGroupAdapter.HolderView holder = (JxDiscussionGroupAdapter.HolderView) object;
						ContactsGroups contactsGroups = holder.contactsGroups;
						Bundle bundle = new Bundle();
						bundle.putSerializable("groups", contactsGroups);
						IntentProjectUtil
									.startActivityByActionName(
											JxDiscussionGroupActivity.this,
											IntentStaticString.ChatActivityStr,
											bundle);	
						}
					}

				});
	}

	private void initOtherGroupListView() {
		otherGroup = (NoScrollPullToRefreshSwipeListView) findViewById(R.id.lv_otherGroup);
		// Pull gestures are disabled, so this widget behaves as a plain list that the handler
		// sizes to its content.
		otherGroup.setMode(PullToRefreshBase.Mode.DISABLED);
		otherGroup.setNextFocusLeftId(-1);
		otherGroupAdapter = new JxDiscussionGroupAdapter(mContext, otherGroup.getRefreshableView());
		// The adapter and click listener go on the inner ListView returned by getRefreshableView,
		// not on the pull-to-refresh wrapper.
		otherGroup.getRefreshableView().setAdapter(otherGroupAdapter);
		otherGroup.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object object = view.getTag();
					if (object instanceof JxDiscussionGroupAdapter.HolderView) {
						JxDiscussionGroupAdapter.HolderView holder = (JxDiscussionGroupAdapter.HolderView) object;
						ContactsGroups contactsGroups = holder.contactsGroups;
						Bundle bundle = new Bundle();
						bundle.putSerializable("groups", contactsGroups);
						IntentProjectUtil
									.startActivityByActionName(
											JxDiscussionGroupActivity.this,
											IntentStaticString.ChatActivityStr,
											bundle);
							}
						
					}
				});
	}
	
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android follows onRestart with onStart and onResume, so returning to this screen queues
		// message 1 twice and both lists are reloaded twice.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.sendEmptyMessage(1);
	}


	/**
	 * Asks for contacts with cmd 10021 and type 1 for the current userid, passing this activity as
	 * the callback for the reply.
	 */
	private void refreshContacts() {
		Map<String, Object> paraMeters = new HashMap<String, Object>();
		paraMeters.put("cmd","10021");//获取通讯录       
		paraMeters.put("type","1");
		ContactsRequestApi api = ContactsRequestApi.getInstance();
		api.contactsMobile2(paraMeters, userid, mContext, this);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId==R.id.dis_back) {
			this.finish();
		}else if (viewId==R.id.add_disgroup) {
			 Intent intent=new Intent(this, CreateDiscussionGroupActivity.class);
			 startActivity(intent);
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Runs each time the screen is hidden; the reload in onResume/onRestart rebuilds the lists
		// from the database afterwards.
		ShareData.getInstance().cleanGroup();
	}


	@Override
	public void onGetResult(String tag, String command, JSONObject json, int code) {
		// Any IApiCallBack result, whatever its code, triggers a fresh contacts request.
		refreshContacts();
	}

	@Override
	public void onGetResult(String tag, ContactsBean bean, int code) {
		// Code 1 does nothing; any other code posts message 3, which broadcasts, caches groups and
		// then reloads the lists.
		if (code == 1) {

		} else {
			mHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onGetResultZip(String tag, String command, byte[] body, int code) {
		// Code 1 is ignored, and so is a null body; only a non-null body with another code is
		// decompressed and stored.
		if (code == 1) {
		} else {
			if (body != null) {
				AsynLoadContacts(body, code);
			}
		}
	}
	
	/**
	 * 进行解压工作和写入本地数据库
	 * 
	 * @param resp
	 * @param code
	 */
	private void AsynLoadContacts(final byte[] resp, int code) {
		// Decompression, JSON parsing and the database insert run off the UI thread; results come
		// back only through mHandler, which runs on the main thread.
		Thread contactThread = new Thread() {
			public void run() {
				try {
					GZIPInputStream gzin = new GZIPInputStream(new ByteArrayInputStream(resp));
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					int count;
					byte data[] = new byte[BUFFER];
					// read returns -1 at the end of the gzip stream; each pass copies up to BUFFER
					// bytes, so a 2500-byte payload takes three reads of 1024, 1024 and 452.
					while ((count = gzin.read(data, 0, BUFFER)) != -1) {
						out.write(data, 0, count);
					}
					byte[] b = out.toByteArray();
					out.close();
					gzin.close();
					// Decodes with the platform default charset.
					String json = new String(b);
					bean = analyticalContactsJson(json);
					// When parsing fails, bean becomes an empty ContactsBean and the thread ends
					// without touching the database or the UI.
					if (bean == null) {
						bean = new ContactsBean();
						return;
					}
					try {
						bean.setUserId(userid);
						// A return value of 1 posts nothing; any other value posts message 1 so
						// the lists are reread from the database.
						int ret = ContactsDBHelper.getInstance(mContext).insetContactsBean(bean);
						if (ret == 1) {
						} else {

							mHandler.sendEmptyMessage(1);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		IMThreadManager.getInstance().start(contactThread);
	}
	
	/**
	 * Returns null instead of throwing when parsing fails; the full JSON is logged only after a
	 * successful parse.
	 */
	static ContactsBean analyticalContactsJson(String json) {
		ContactsBean bean;
		try {
			bean = JsonUtil.parseObject(json, ContactsBean.class);
			LogUtil.showLog("DiscussionGroupActivity", "通讯录数据==" + json);
		} catch (Exception e) {
			bean = null;
		}
		return bean;
	}


	/**
	 * 根据所有子项的高度设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built anew with a null convertView. measure(1, 1) passes an UNSPECIFIED
		// spec, so each row reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(1, 1);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 60px with a 2px divider and no padding give 180 + 2 × 2 =
		// 184px; with zero rows the divider term is negative.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
		listView.invalidate();
	}
	
	/**
	 * 根据所有子项的高度设置其它讨论群列表控件的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren2(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(1, 1);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}
		// Rows are measured on the inner ListView, but the height is set on the pull-to-refresh
		// wrapper, so the whole widget grows to fit the rows.
		ViewGroup.LayoutParams params = otherGroup.getLayoutParams();
		int dividerHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
		params.height = totalHeight + dividerHeight
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		otherGroup.setLayoutParams(params);
	}

	/**
	 * Created without a Looper argument while the activity is being constructed, so it is bound to
	 * the main thread and messages from the worker thread run there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// Shows a progress dialog; message 1 closes it again.
				DialogUtil.showProgressDialog(mContext, "正在创建群聊...");

			} else if (msg.what == 3) {
				Contacts_Utils.isloadcontact = 1;

				Intent intent = new Intent();
				
				// Sent through LocalBroadcastManager, so only receivers registered with it in this
				// process get the update.
				intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
				UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
					try {
						// The group list is cached on the application; a SQLException is only
						// printed, and the reload below still runs.
						BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(mContext).querygroup3());
					} catch (SQLException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
			} else if(msg.what == 1) {
					try {
						DialogUtil.closeProgressDialog();
						// 班级讨论组
						groupClassList = ContactsDBHelper.getInstance(JxDiscussionGroupActivity.this).queryGroups(20);
						// 其他讨论组
						otherGroupList = ContactsDBHelper.getInstance(JxDiscussionGroupActivity.this).queryGroups(21);
						
						// A null or empty result hides the header label, so an empty section shows
						// no title.
						if(groupClassList != null && groupClassList.size()>0){
							tv_classGroup_item.setVisibility(View.VISIBLE);
						}else {
							tv_classGroup_item.setVisibility(View.GONE);
						}
						if(otherGroupList != null && otherGroupList.size()>0){
							tv_otherGroup_item.setVisibility(View.VISIBLE);
						}else {
							tv_otherGroup_item.setVisibility(View.GONE);
						}
						
						groupClassAdapter.setContactGroupList(groupClassList);
						otherGroupAdapter.setContactGroupList(otherGroupList);
						// Heights are recomputed after the adapters get new data, because the
						// measurement calls each adapter's getView.
						setListViewHeightBasedOnChildren(classGroup);
						setListViewHeightBasedOnChildren2(otherGroup.getRefreshableView());
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
	};

	
}
