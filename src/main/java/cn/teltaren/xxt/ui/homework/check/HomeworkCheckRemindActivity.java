/*
 * Shows a title-less popup in which a teacher confirms sending a homework reminder to parents. The
 * title and message come from the launching intent and the current role. The intent's type,
 * comma-separated UserId and serialized bean are read before the views are set up, because the
 * message text depends on them. On submit, each id is looked up in the local contacts database,
 * and the shown message goes to the matched contacts through SendSMS with this activity as
 * callback. A reply with tag 100610 shows the server's message and closes the popup.
 */
package cn.teltaren.xxt.ui.homework.check;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homework.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeworkCheckRemindActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	
	private TextView title;  // 标题
	private TextView content;  // 提示内容
	private TextView submit;  // 提醒按钮
	private TextView cancle;  // 取消按钮
	private int type;  // 提醒类型 1，提醒查阅；其他，提醒反馈。
	private String UserId;  // 用户id，逗号分隔
	private Role role;
	private Bundle bundle;
	private String contentMsg;
	private String message;
	/**
	 * Recipients built in initData, one BaseBean per id that has a matching contact; it is rebuilt
	 * on every submit.
	 */
	private List<BaseBean> list=null;
	
	/**
	 * Starts as an empty bean, so homeworkBean is non-null when the intent carries no "bean"
	 * extra.
	 */
	private HomeworkListBean homeworkBean = new HomeworkListBean();
	/**
	 * Stays 0 unless the bean has a non-zero id, and is sent to the server as it is.
	 */
	private long homeworkId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // 去掉标题
		setContentView(R.layout.check_popup_remind_activity);
		// Has to run before initView, which reads type, UserId and homeworkBean to build the title
		// and message.
		getBundle();  // 获取参数
		initView();  // 初始化控件
	}
	
	/**
	 * 触摸界面即关闭。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes ends up here, so tapping outside the buttons
		// dismisses the popup.
		finish();
		return true;
	}

	private void getBundle() {
		
		bundle = this.getIntent().getExtras();
		// Each key is read only when present; a missing type stays 0, which selects the feedback
		// wording below.
		if(bundle.containsKey("type")){
			type = bundle.getInt("type");
		}
		
		if(bundle.containsKey("UserId")){
			UserId = bundle.getString("UserId");
		}
		if(bundle.containsKey("bean")){
			homeworkBean = (HomeworkListBean) bundle.getSerializable("bean");			
		}
		
		LogUtil.showLog("xiaoming", "" + type);
	}

	/**
	 * 初始化控件。
	 */
	private void initView() {
		role = BaseApplication.getRole();
		title = (TextView) findViewById(R.id.check_popup_title);
		content = (TextView) findViewById(R.id.check_popup_content);
		submit = (TextView) findViewById(R.id.check_popup_submit);
		cancle = (TextView) findViewById(R.id.check_popup_cancle);
		submit.setOnClickListener(this);
		cancle.setOnClickListener(this);
		
		if (!TextUtils.isEmpty(UserId)) {
			String[] userIds = UserId.split(",");
			// Counts ids by splitting on commas, e.g. "11,12,13" gives 3 parents; a trailing comma
			// adds no extra id because split drops trailing empty strings.
			title.setText("老师,确定给" + userIds.length + "位家长发提醒么?");
		}
		
		// Type 1 builds the "please check" text; any other value builds the "please give feedback"
		// text.
		if(type == 1){
			if(TextUtils.isEmpty(role.getUsername())){
				contentMsg = "【XXX学校】XXX家长：您的孩子今天的语文作业已布置，请及时登录客户端查阅。";
			}else{
				contentMsg = "【XXX学校】XXX家长：您的孩子今天的语文作业已布置，请及时登录客户端查阅。" + "/" + role.getUsername();
			}						
			// For the cn.teltaren.xxt package this text replaces the one built just above, so the
			// username suffix is dropped there.
			if(pkName.equals("cn.teltaren.xxt")){
				contentMsg = "{学生家长}：您的孩子今天的『" + homeworkBean.getSubjectName() + "』作业已布置，请及时登录客户端查阅。{科任老师}(点击下载客户端： app.example/d )【学校】" ;
			}					
		}else{
			if(TextUtils.isEmpty(role.getUsername())){
				contentMsg = "【XXX学校】XXX家长：您的孩子今天的语文作业做完了吗？请及时登录客户端反馈情况，便于我统计。";
			}else{
				contentMsg = "【XXX学校】XXX家长：您的孩子今天的语文作业做完了吗？请及时登录客户端反馈情况，便于我统计。" + "/" + role.getUsername();
			}						
			
			if(pkName.equals("cn.teltaren.xxt")){
				contentMsg = "{学生家长}：您的孩子今天的『" + homeworkBean.getSubjectName() + "』作业已布置，请及时登录客户端反馈。{科任老师}(点击下载客户端： app.example/d )【学校】" ;
			}						 
		}
		
	
		content.setText(contentMsg);
	}
	
	
	private void initData(){
		// The text is read back from the view, so what is sent is exactly the text initView put
		// there.
		message = content.getText().toString();
		if(TextUtils.isEmpty(message)){
			ToastUtil.showToast(mContext, "内容不可为空");
		}else{
			String[] userIds = UserId.split(",");
			 list = new ArrayList<BaseBean>();
			if (userIds.length > 0) {
				try {
					for (String string : userIds) {
						// Only the first contact returned for each id is used, and ids with no
						// contact are skipped. An exception stops the loop, but the beans already
						// added are still sent.
						ArrayList<ContactsInformation> contacts = ContactsDBHelper
								.getInstance(HomeworkCheckRemindActivity.this)
								.queryInfromationFromstud(string);
						if(contacts!=null && contacts.size()>0){
							BaseBean bean = new BaseBean();
							bean.setUserId((int)contacts.get(0).getId());
							bean.setUserType(contacts.get(0).getType());
							list.add(bean);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(homeworkBean.getId()!= 0){
				homeworkId = homeworkBean.getId();
			}
			
			DialogUtil.showProgressDialog(HomeworkCheckRemindActivity.this, "数据提交中");
			// Passing this as callback routes the reply to onGetResult, which also closes the
			// progress dialog opened above.
			HomeWorkRequestApi.getInstance().SendSMS(HomeworkCheckRemindActivity.this,message,homeworkId,type,list,this);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.check_popup_submit){
			// 提交数据
			initData();
		}else if (v.getId() == R.id.check_popup_cancle) {
			finish();
		}
	}
			
	@Override
	public void onGetResult(String httpUrl, String tag, JSONObject data,
			int errorCode) {
		try {
			DialogUtil.closeProgressDialog();
			// Other success tags only close the dialog; on failure the popup stays open so the
			// teacher can submit again.
			if(errorCode == 0 && data != null){
				if (tag.equals("100610")) {
					UIUtil.showToast(mContext, data.getString("msg"));
					finish();
				}
			}else{
				UIUtil.showToast(mContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
