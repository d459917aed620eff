/*
 * Lets the user pick whether to choose message receivers by class, by person or by teacher, then
 * opens the contacts chooser with a numeric groupType and closes itself. onResume records the type
 * of the first contact group already checked in ShareData. Each later tap is compared with that
 * recorded type. If the new choice maps to a different type, a dialog asks whether to give up the
 * earlier selection before the chooser opens. The contacts screen is started by action name with
 * the chosen groupType in a Bundle.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * 发消息时接收人的选择
 *
 */
@SuppressLint("ShowToast")
public class MsgNotifyReceiverChoseActivity extends XXTBaseActivity implements OnClickListener {
	private ImageView chose_receiver_back;		// 返回按钮 
	
	private View chose_receiver_class;			// 按班级查找
	private View chose_receiver_person;			// 按人员查找
	private View chose_receiver_teacher;		// 按教师查找
	
	/**
	 * Stays -1 until onResume finds at least one checked group; -1 lets any choice open directly.
	 * A null or empty list leaves the previous value in place.
	 */
	private int groupType = -1;		// 正在进行操作的联系人结构类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.msg_notify_receiver_chose_layout);
		
		initView();
	}
	
	private void initView(){
		chose_receiver_back=(ImageView) findViewById(R.id.chose_receiver_back);
		chose_receiver_back.setOnClickListener(this);
		chose_receiver_class=findViewById(R.id.chose_receiver_class);
		chose_receiver_class.setOnClickListener(this);
		chose_receiver_person=findViewById(R.id.chose_receiver_person);
		chose_receiver_person.setOnClickListener(this);
		chose_receiver_teacher=findViewById(R.id.chose_receiver_teacher);
		chose_receiver_teacher.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<ContactsGroups> checkedContactsGroups = ShareData.getInstance().getCheckedContactsGroups();
		if(null != checkedContactsGroups && checkedContactsGroups.size() > 0){
			groupType = checkedContactsGroups.get(0).getType();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.chose_receiver_back){
			this.finish();
		}else if(v.getId()==R.id.chose_receiver_class){
//			载入班级组
			startContactsChoseActivity(20);
		}else if(v.getId()==R.id.chose_receiver_person){
//			载入个人树组
			startContactsChoseActivity(2);
		}else if(v.getId()==R.id.chose_receiver_teacher){
			// The OA check on role applies only when pkName equals the guangdong package string;
			// with any other pkName the teacher tree (1) opens without it.
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				if (role.getCanUseOA()==1) {
//					载入教师树
					startContactsChoseActivity(1);
				}else{
					ToastUtil.showToast(this, "您的账号尚未开通OA权限，不能给教师发消息！");
				}
			}else{
				startContactsChoseActivity(1);
			}
		}
	}
	
	/**
	 * 打开联系人选择界面
	 * @param groupType	选择人员列表的值
	 */
	private void startContactsChoseActivity(int groupType){
		// 非广东版本的班级组按个人结构比较
		int compareType = groupType;
		// Outside the guangdong package, the class list (20) is compared as the person structure
		// (2). For example, with an earlier type of 2, tapping class gives compareType 2 and opens
		// directly; under guangdong 20 differs from 2 and the dialog appears.
		if(!("cn.teltaren.xxt.guangdong".equals(pkName)) && groupType == 20){
			compareType = 2;
		}
		if(-1 == this.groupType || compareType == this.groupType){
			// The original groupType, such as 20, is what gets passed on, not compareType.
			myStartActivity(groupType);
		}else{
			cleanChosedReceiverHintPopwindow(this, groupType);
		}
	}
	
	/**
	 * Finishing after the launch removes this picker from the back stack, so returning from the
	 * contacts screen skips it.
	 */
	final void myStartActivity(int groupType){
		Bundle bundle=new Bundle();
		bundle.putInt("groupType", groupType);
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ContactsActivityMsgnotifyStr, bundle);
		this.finish();
	}
	
	/**
	 * 撤销选择对话框
	 * @param context 上下文对象
	 * @param groupType	选择人员列表的值
	 */
	private void cleanChosedReceiverHintPopwindow(Context context, final int groupType) {
		// The dialog is shown first and its window content is then replaced with the shared
		// public_exit_dialog layout, reusing its title, content and two button views.
		final AlertDialog dialog=new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView tips_content = (TextView) window.findViewById(R.id.public_exit_content);
		TextView tips_cancel_btn = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView tips_submit_btn = (TextView) window.findViewById(R.id.public_exit_submit);
		((TextView) window.findViewById(R.id.public_exit_tile)).setVisibility(View.VISIBLE);
		tips_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tips_content.setText("是否放弃上一次选择的对象");
        tips_submit_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming launches with the groupType captured for this dialog, not the field
				// recorded in onResume.
				myStartActivity(groupType);
			}
		});
        tips_submit_btn.setText("确定");
        tips_cancel_btn.setText("取消");
        // Cancel only closes the dialog, leaving this picker open and the recorded type unchanged.
        tips_cancel_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
	}
}
