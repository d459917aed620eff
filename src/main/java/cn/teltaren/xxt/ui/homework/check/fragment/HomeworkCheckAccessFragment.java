/*
 * Shows which parents have and have not read a homework. On view creation it requests the check
 * list for the bean's id, maps the returned comma-separated id strings to local contacts, and
 * fills counts and name lists. The raw id strings are kept in notRead and read, and the remind
 * button uses notRead. For a fixed set of package names it sends the check reminder directly to
 * the unread parents. Otherwise it opens HomeworkCheckRemindActivity with type 1, those ids and
 * the bean.
 */
package cn.teltaren.xxt.ui.homework.check.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkAccessBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.homework.check.HomeworkCheckRemindActivity;

import homework.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业查阅情况界面
 */
@SuppressLint("ValidFragment")
public class HomeworkCheckAccessFragment extends XXTBaseFragment implements View.OnClickListener,IApiCallBack{

	/**
	 * Taken from the inflated view in onCreateView; used for the contacts lookup, the remind
	 * intent and the error toast.
	 */
	private Context context = null;
	
	/**
	 * Chooses the contact lookup method in onGetResult; onClick checks the activity's package name
	 * instead.
	 */
	String pkName = BaseApplication.getConfig().getPkName();	
	
	/**
	 * Set by the one-argument constructor and read back from the arguments in onCreate; initview
	 * and accessHomework both dereference it.
	 */
	private HomeworkListBean bean; 
	
	private TextView overCheckNumber;  // 查看数
	private TextView overCheckParentName;  // 已查看家长名单
	private TextView notCheckNumber;  // 未查看数
	private TextView notCheckParentName;  // 未查看家长名单
	private TextView notCheckRemindParent;  // 提醒家长
	private ProgressBar progressBar1;
	/**
	 * Raw comma-separated ids of unread parents from the last reply; null until a reply has been
	 * parsed.
	 */
	private String notRead;
	private String read;

	/**
	 * Used when the system recreates the fragment; bean then comes only from the restored
	 * arguments.
	 */
	public HomeworkCheckAccessFragment() {
		
	};
	
	/**
	 * The bean is also kept in the arguments, so a fragment the system recreates through the
	 * no-arg constructor reads it back in onCreate.
	 */
	public HomeworkCheckAccessFragment(HomeworkListBean bean) {
		this.bean = bean;
		Bundle args = new Bundle();
		args.putSerializable("bean", bean);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null only when the fragment was built with the no-arg constructor and none
		// were set, and bean then stays null.
		if (getArguments() != null) {
			bean = (HomeworkListBean) getArguments().getSerializable("bean");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.check_access_fragment, null);
		context = view.getContext();
		// Views are bound before the request is sent, because the reply fills them through
		// initData.
		initview(view);
		accessHomework();
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initview(View view) {
		// 已查看数
		overCheckNumber = (TextView) view.findViewById(R.id.check_access_over_check_number);
		overCheckParentName = (TextView) view.findViewById(R.id.check_access_over_check_parent);
		// 未查看数
		notCheckNumber = (TextView) view.findViewById(R.id.check_access_not_check_number);
		notCheckParentName = (TextView) view.findViewById(R.id.check_access_not_check_parent);
		notCheckRemindParent = (TextView) view.findViewById(R.id.check_access_remind_parent);
		// finishStatus 不为 1 或 2 时禁用提醒按钮
		if(bean.getFinishStatus() !=1 && bean.getFinishStatus() != 2){
			notCheckRemindParent.setBackgroundResource(R.drawable.homework_finish_bk);
			notCheckRemindParent.setEnabled(false);
		}
		
		notCheckRemindParent.setOnClickListener(this);
	}
	
	/**
	 * 获取已查看和未查看的数字信息
	 */
	public void accessHomework() {
		DialogUtil.showProgressDialog(getActivity(), "加载数据中，请稍候...");
		// The dialog cannot be dismissed, so the user waits for the reply; onGetResult closes it
		// on either outcome.
		DialogUtil.setDialogCancelable(false);
		HomeWorkRequestApi.getInstance().HomeworkCheckList(getActivity(),bean.getId(),HomeworkCheckAccessFragment.this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.check_access_remind_parent){
			// 部分客户端直接发送短信提醒，其余跳转到提醒页面
			String packageName=getActivity().getPackageName();
			// For these packages the reminder is sent from here with the fixed check text; there
			// is no confirmation popup.
			if("com.kuaike.app".equals(packageName)||"cn.teltaren.xxt.android.teacher".equals(packageName)||"cn.teltaren.xxt.zhejiang".equals(packageName)||"cn.ixmera.xxt.shandong".equals(packageName)||"cn.teltaren.xxt.hebei".equals(packageName)){
				String contentMsg;
				if (TextUtils.isEmpty(BaseApplication.getRole().getUsername())) {
					contentMsg = "【XXX学校】XXX家长：您的孩子今天的语文作业已布置，请及时登录客户端查阅。";
				} else {
					contentMsg = "【XXX学校】XXX家长：您的孩子今天的语文作业已布置，请及时登录客户端查阅。" + "/" +  BaseApplication.getRole().getUsername();
				}
				
				List<BaseBean> list = new ArrayList<BaseBean>();
				// Needs the check-list reply; a click before that finds notRead null and does
				// nothing.
				if (notRead == null) {
					return;
				}
				// Split example: "21,22" gives two ids, each looked up on its own.
				String[] userIds = notRead.split(",");
				if (userIds.length > 0) {
					try {
						for (String string : userIds) {
							// Uses the first contact per id and skips ids with none. An exception
							// ends the loop, but the reminder still goes to the contacts collected
							// so far.
							ArrayList<ContactsInformation> contacts = ContactsDBHelper.getInstance(context).queryInfromationFromstud(string);
							if(contacts!=null && contacts.size()>0){
								BaseBean baseBean = new BaseBean();
								baseBean.setUserId((int)contacts.get(0).getId());
								baseBean.setUserType(contacts.get(0).getType());
								list.add(baseBean);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				DialogUtil.showProgressDialog(getActivity(),"正在执行提醒操作，请稍候...");
				// Type 1 matches the check-reminder type. The callback only reports the result and
				// does not reload the counts, so the lists stay as they were.
				HomeWorkRequestApi.getInstance().SendSMS(getActivity(), contentMsg, bean.getId(), 1, list, new IApiCallBack() {
					@Override
					public void onGetResult(String httpUrl,String tag, JSONObject jsonObject, int errorCode) {
						try {
							DialogUtil.closeProgressDialog();
							if(errorCode == 0 && jsonObject != null){
								if (tag.equals("100610")) {
									UIUtil.showToast(getActivity(), jsonObject.getString("msg"));
								}
							}else{
								UIUtil.showToast(getActivity(), "请求失败!");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});				
				
			}else{
				// Other packages open the confirmation popup, which counts these raw ids for its
				// title and does its own contact lookup on submit.
				Intent intent = new Intent(context, HomeworkCheckRemindActivity.class);
				intent.putExtra("type",1);
				intent.putExtra("UserId", notRead);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		}
	}

	/**
	 * 初始化数据信息
	 * 
	 * @param notRead 未查看
	 * @param read 已查看
	 */
	private void initData(List<ContactsInformation> notRead,List<ContactsInformation> read) {
		// Counts are the sizes of the matched contact lists, not of the raw id strings, so ids
		// without a local contact are not counted.
		overCheckNumber.setText(""+read.size());
		notCheckNumber.setText(""+notRead.size());
		
		// When no unread parent was matched, nobody is left to remind, so the button is disabled.
		if(notRead.size()==0){
			notCheckRemindParent.setBackgroundResource(R.drawable.homework_finish_bk);
			notCheckRemindParent.setEnabled(false);
		}
		
		// Each name is followed by a comma, e.g. contacts A and B show as "A,B,".
		StringBuilder readNames=new StringBuilder();StringBuilder notReadNames=new StringBuilder();
		for(ContactsInformation contact:notRead){
			notReadNames.append(contact.getName()+",");
		}
		for(ContactsInformation contact:read){
			readNames.append(contact.getName()+",");
		}
		overCheckParentName.setText(readNames.toString());
		notCheckParentName.setText(notReadNames.toString());
	}

	@Override
	public void onGetResult(String requestUrl, String cmd, JSONObject jsonObject,int errorCode) {
		DialogUtil.closeProgressDialog();
		// Any errorCode other than 1 is parsed as long as a JSON object came back.
		if (errorCode!= 1&&jsonObject!=null) {
				HomeworkAccessBean bean = JsonUtil.parseObject(jsonObject.toString(), HomeworkAccessBean.class);
				// Stored in the fields before the lookups, so the remind button works even if the
				// database query below fails.
				notRead = bean.getNotReadedItems();
				read = bean.getReadedItems();
				// An empty id string splits into a single empty id, which is looked up like any
				// other.
				String[] notReads = notRead.split(",");
				String[] reads = read.split(",");
				List<ContactsInformation> notReadList=new ArrayList<ContactsInformation>();
				List<ContactsInformation> readList=new ArrayList<ContactsInformation>();
				try {
					ContactsDBHelper instance = ContactsDBHelper.getInstance(getActivity());
					for (String notRead : notReads) {
						// 教师版和浙江版按学生id查询
						if("cn.teltaren.xxt.android.teacher".equals(pkName)|| "cn.teltaren.xxt.zhejiang".equals(pkName)){
							ContactsInformation contactsInformation = instance.queryInfromationByStudentId(notRead);
							if(contactsInformation!=null){
								notReadList.add(contactsInformation);
							}
						}else{
							ArrayList<ContactsInformation> queryInfromationFromstud = instance.queryInfromationFromstud(notRead);
							if(queryInfromationFromstud!=null&&queryInfromationFromstud.size()>0){
								notReadList.add(queryInfromationFromstud.get(0));
							}
						}
					}
					for (String bb: reads) {
						// 教师版和浙江版按学生id查询
						if("cn.teltaren.xxt.android.teacher".equals(pkName)|| "cn.teltaren.xxt.zhejiang".equals(pkName)){
							ContactsInformation contactsInformation = instance.queryInfromationByStudentId(bb);
							if(contactsInformation!=null){
								readList.add(contactsInformation);
							}
						}else{
							ArrayList<ContactsInformation> queryInfromationFromstud = instance.queryInfromationFromstud(bb);
							if(queryInfromationFromstud!=null&&queryInfromationFromstud.size()>0){
								readList.add(queryInfromationFromstud.get(0));
							}
						}
					}
					// Reached only when no SQLException occurred; otherwise the counts and names
					// stay unfilled.
					initData(notReadList, readList);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}else {
			// Shown when errorCode is 1 or no JSON object arrived; notRead keeps its previous
			// value.
			Toast.makeText(context,"网络链接出错", Toast.LENGTH_SHORT).show();
		}
	}
}
