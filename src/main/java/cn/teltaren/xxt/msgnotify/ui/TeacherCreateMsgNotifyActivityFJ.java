/*
 * A teacher writes a text message on this Android screen, picks receivers (whole groups or single
 * contacts) and a signature, and sends it with MsgRequestApi.sendGroupSms. onCreate first runs a
 * password gate. It then builds the receiver lists, either from "send one more" extras or from the
 * checked groups held in ShareData, wires the views and asks the server for signature names. Both
 * server replies come back through onGetResult and are told apart by cmd. "1001012" fills the
 * signature list, and "10012" confirms a send, after which a record goes into the message database
 * and the screen closes. A text watcher keeps the message within a weighted length of 250.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.widget.ResizeFrameLayout;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.ForceScrollEditText;
import cn.teltaren.xxt.view.SelectListItemPopupWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：老师发送短信
 */
public class TeacherCreateMsgNotifyActivityFJ extends XXTBaseActivity implements TextWatcher, View.OnClickListener, IApiCallBack{
	
	
	private ImageView send_msg_notify_back_btn;
	private Button send_msg_notify_bt;
	private TextView msg_notify_receiver_text_view;
	private RelativeLayout chose_receiver_bt;
	private Intent mIntent;
	private ForceScrollEditText send_msg_notify_content;
	private TextView send_notice_content_text_size;
	private ContactsDBHelper mContactsDBHelper;
	private Context mContext;
	private List<ContactsGroups> checkGroups;
	private String receiverNames;
	private TextView tv_title;
	private BaseApplication application;
	private long datatime = 0;
	private long nowdatatiem = 0;
	private ContactsGroups groups;
	private ContactsInformation userDetails;
	private List<ContactsInformation> listContacts;
	private Handler mHandler;
	private MsgDBHelper msgDBHelper = null;
	/**
	 * Counted in the weighted units of calculateLength, not in characters: ASCII characters count
	 * as half, so 250 units allow up to 500 ASCII characters.
	 */
	private static final int MAX_COUNT = 250 ;
	/**
	 * Request codes for the password screen and the contact picker, told apart in
	 * onActivityResult.
	 */
	private static final byte PASSWORD = 1;
	private static final byte UPDATE_RECEIVER_LIST = 2;
	private String content;
	/**
	 * Sum of the member counts of checked groups plus one for each individually checked contact,
	 * or the number of receivers given in "send one more" extras.
	 */
	private int receviercount;
	/**
	 * Selection bounds captured in afterTextChanged and moved back as over-limit characters are
	 * deleted.
	 */
	private int editStart;
	private int editEnd;
	private ScrollView send_notice_scroll_view;
	private ResizeFrameLayout msg_notify_send_frame_layout;
	/**
	 * True only when the extras carry sendmore "1" together with addnewsms; the receiver choice is
	 * then fixed and ShareData is not read.
	 */
	private boolean isSendOneMore = false;
	
	private RelativeLayout msg_notify_signature_view;
	TextView msg_notify_signature_tv;
	SelectListItemPopupWindow selectListItemPopupWindow;
	
	/**
	 * Whole checked groups go here, single contacts into receiversList; both lists are passed to
	 * sendGroupSms.
	 */
	private List<RequestGroupBeanForNotify> groupsList=new ArrayList<RequestGroupBeanForNotify>();
	private List<RequestReceiverBean> receiversList=new ArrayList<RequestReceiverBean>();
	private CheckBox checkbox_sendWithMe;
	
	private TextView receiver_count_text_view;
	/**
	 * The "login.xml" preferences, which hold the per-user send-to-self flag read in initView.
	 */
	SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_notify_send_layout_fj);
		
		mContext = this;
		application = (BaseApplication)getApplicationContext();
		// Runs first because it uses application, set just above; finish() inside it does not stop
		// the rest of onCreate from running.
		checkPasswordState();
		// Must run before initView, which reads sp, and before updateUIByPara, which reads
		// isSendOneMore and receiverNames.
		initPara();
		initView();
		initListener();
		updateUIByPara();
		loadData();
		
	}
	
	private void initPara() {
		sp = mContext.getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		try {
			msgDBHelper = MsgDBHelper.getInstance();
			mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			ToastUtil.showToast(mContext, R.string.msg_notify_get_contact_db_error);
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		if(null != bundle){
			
			
			if(bundle.getString("sendmore") != null && bundle.getString("sendmore").equals("1") && bundle.getString("addnewsms") != null ){
				isSendOneMore = true;
				receiverNames = bundle.getString("name");//receiver
				String userString = bundle.getString("usertype");//receiver types
				// addnewsms and usertype are parallel ';'-separated lists matched by index, so
				// "12;34" with "1;2" gives receivers (12, type 1) and (34, type 2); each entry
				// must be a decimal integer, and usertype needs at least as many entries.
				String[] receviers = bundle.getString("addnewsms").split(";");
				String[] userTypes = userString.split(";");
				RequestReceiverBean receiverItem ;
				for(int i=0;i<receviers.length;i++){
					receiverItem = new RequestReceiverBean();
					receiverItem.setUserId(Integer.parseInt(receviers[i]));
					receiverItem.setUserType(Integer.parseInt(userTypes[i]));
					try {
						// The avatar lookup is best effort: if no row is found or the query
						// throws, the receiver is still added without a thumbnail.
						ContactsInformation info = ContactsDBHelper.getInstance(mContext).queryOneInfromationNew(receviers[i], userTypes[i]);
						if(info != null){
							receiverItem.setReceiverurl(info.getAvatarThumb());
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					receiversList.add(receiverItem);
				}
				receviercount = receiversList.size();
			}else{
				// Normal mode: the contact passed in, which may be absent, becomes the starting
				// point for initCheckGroups.
				userDetails = (ContactsInformation)bundle.getSerializable("personContacts");
			}

		}
		if(!isSendOneMore)
		{
			 // The list returned here is replaced straight away, because
			 // updateCheckedReceiversInfo reloads checkGroups from ShareData.
			 checkGroups = Util.initCheckGroups(userDetails,mContactsDBHelper);
			
			updateCheckedReceiversInfo();
		}
	}
	
	/**
	 * Rebuilds both request lists and the name string from the checked state in ShareData. For
	 * example, checked group A with count 30 plus two checked contacts x and y in unchecked group
	 * B gives one group entry, two receivers, receviercount 32 and names "A;x;y;".
	 */
	private void updateCheckedReceiversInfo(){
		// Clearing first lets the picker result call this again without duplicating entries.
		receiversList.clear();
		groupsList.clear();
		receviercount = 0;
		checkGroups=ShareData.getInstance().getCheckedContactsGroups();
		StringBuffer sb = new StringBuffer();
		if(checkGroups!=null && checkGroups.size()>0){
			for(ContactsGroups g: checkGroups){
				if(g.isCheckGroup()){
					RequestGroupBeanForNotify toGroupItem = new RequestGroupBeanForNotify();
					toGroupItem.setGroupId(g.getId());
					toGroupItem.setGroupType(g.getType());
					groupsList.add(toGroupItem);
					sb.append(g.getName() + ";");
					receviercount+=g.getCount();
				}
			}
		}
		// Second pass: contacts inside a checked group are already covered by the group entry, so
		// only unchecked groups are walked here.
		if(checkGroups!=null && checkGroups.size()>0){
			for(ContactsGroups g: checkGroups){
				if(!g.isCheckGroup()){
					List<ContactsInformation> list = g.getContactsGroupsList();
					for(ContactsInformation info: list){
						if(info.isCheck()){
							RequestReceiverBean item = new RequestReceiverBean();
							item.setUserId((int)info.getId());
							item.setUserType(info.getType());
							item.setReceiverurl(info.getAvatarThumb());
							receiversList.add(item);
							sb.append(info.getName() + ";");
							receviercount++;
						}
					}
				}
			}
		}
		// receiverNames holds the display names joined with ';' and it is also the non-empty test
		// the send button uses, so an empty selection blocks sending.
		receiverNames = sb.toString();
	}
	
	private void updateUIByPara(){
		if(isSendOneMore){
			tv_title.setText("再发一条");
			// In send-one-more mode the receiver row gets no click handler, so the preset
			// receivers cannot be changed.
			chose_receiver_bt.setOnClickListener(null);
		}
		updateReciversView();
	}
	
	private void initView() {
		msg_notify_send_frame_layout = (ResizeFrameLayout)findViewById(R.id.msg_notify_send_frame_layout);
		
		send_notice_scroll_view = (ScrollView)findViewById(R.id.send_notice_scroll_view);
		send_msg_notify_back_btn = (ImageView)findViewById(R.id.send_msg_notify_back_btn);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		send_msg_notify_bt = (Button)this.findViewById(R.id.send_msg_notify_bt);
		chose_receiver_bt = (RelativeLayout)this.findViewById(R.id.chose_receiver_bt);
		msg_notify_receiver_text_view = (TextView)this.findViewById(R.id.msg_notify_receiver_text_view);
		receiver_count_text_view = (TextView)this.findViewById(R.id.receiver_count_text_view);
		send_msg_notify_content = (ForceScrollEditText)this.findViewById(R.id.send_msg_notify_content);
		// Puts the caret at the end of any preset text.
		send_msg_notify_content.setSelection(send_msg_notify_content.length());
		send_notice_content_text_size = (TextView)this.findViewById(R.id.send_notice_content_text_size);
		
		msg_notify_signature_view=(RelativeLayout)findViewById(R.id.msg_notify_signature_view);
		msg_notify_signature_tv=(TextView)findViewById(R.id.msg_notify_signature_tv);
		
		checkbox_sendWithMe = (CheckBox)findViewById(R.id.checkbox_sendWithMe);
		
		// The flag key is the user id followed by "_isSendToSelf" and defaults to false, so each
		// user keeps their own choice.
		if(true == sp.getBoolean(role.getUserId()+"_isSendToSelf", false)){
			checkbox_sendWithMe.setChecked(true);
		}else{
			checkbox_sendWithMe.setChecked(false);
		}
		checkbox_sendWithMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes the change at once, so the choice is remembered the next time the
				// screen opens.
				sp.edit().putBoolean(role.getUserId()+"_isSendToSelf", isChecked).commit();
			}
		});
		
		selectListItemPopupWindow=new SelectListItemPopupWindow(TeacherCreateMsgNotifyActivityFJ.this,"选择签名");
		selectListItemPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			// An index above -1 means a row was picked; the label then shows that entry of signs,
			// whose last entry is the "无签名" option added in onGetResult.
			if(selectListItemPopupWindow.getSelectIndex()>-1)
			{
				if(signs!=null&&signs.size()>0){
					String sign=signs.get(selectListItemPopupWindow.getSelectIndex());
					if(sign.equals("无签名")){
					}
					msg_notify_signature_tv.setText(sign);
				}
			}
		}
		});

	}
	
	/**
	 * 判断密码框状态   给与相应显示 
	 */
	private void checkPasswordState()
	{
		nowdatatiem = System.currentTimeMillis();
		datatime = application.getDataTime();
		// The gate applies only when the application's password state is on and the user type is
		// 1.
		if(application.getPasswordState() && role.getUserType() == 1 )
		{
			// A recorded lockout time (datatime not 0) less than 5 minutes (300000 ms) ago closes
			// the screen; otherwise the password screen opens.
			if(nowdatatiem - datatime < 5*60*1000 && datatime != 0)
			{
				long elapsed = nowdatatiem - datatime;
				// Remaining seconds of the lockout: if the lock was recorded 100 s ago,
				// elapsed/1000 is 100 and the toast says 200.
				long waitSeconds = 5*60 - elapsed/1000;
				ToastUtil.showToast(TeacherCreateMsgNotifyActivityFJ.this, "由于你之前连续输错3次，请等"+waitSeconds+"秒后在试！");
				finish();
			}
			else
			{
				gotoPasswordActivity();
			}
		}
	} 
	private void gotoPasswordActivity(){
		// Delayed 200 ms; the outcome returns to onActivityResult with the PASSWORD request code.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				IntentProjectUtil.startActivityByActionNameForResult(
						TeacherCreateMsgNotifyActivityFJ.this,
				IntentStaticString.EnterPasswordActivityStr,PASSWORD);
			}
		}, 200);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Calls cleanGroup on the shared selection that updateCheckedReceiversInfo reads from
		// ShareData.
		ShareData.getInstance().cleanGroup();
	}
	
	private void initListener() {
		send_msg_notify_content.addTextChangedListener(this);
		send_msg_notify_back_btn.setOnClickListener(this);
		send_msg_notify_bt.setOnClickListener(this);
		chose_receiver_bt.setOnClickListener(this);
		msg_notify_signature_view.setOnClickListener(this);
	
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chose_receiver_bt) {
			Bundle bundle = new Bundle();
			// fromType 1 is passed to the picker; its result arrives under UPDATE_RECEIVER_LIST.
			bundle.putInt("fromType", 1);
			//选择联系人
			IntentProjectUtil.startActivityByActionNameForResult(
					TeacherCreateMsgNotifyActivityFJ.this,
			IntentStaticString.ContactsActivityMsgnotifyFJStr,UPDATE_RECEIVER_LIST,bundle);
			
		} else if (id == R.id.send_msg_notify_back_btn) {
			KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivityFJ.this);
			finish();
		} else if (id == R.id.send_msg_notify_bt) {
			// Checks run in order: receivers, then non-empty content, then sensitive words; the
			// progress dialog appears only after all three pass.
			if(StringUtil.isEmpty(receiverNames)){
				UIUtil.showToast(this, "接收人不能为空");
				return;
			}
			content = send_msg_notify_content.getText().toString();
			if(StringUtil.isEmpty(content)){
				UIUtil.showToast(this, "短信内容不能为空");
				return;
			}
			KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivityFJ.this);
			// When isContainSensitive returns true, sending stops and no request is made.
			if (application.isContainSensitive(send_msg_notify_back_btn, content)) {
				return;
			}
			DialogUtil.showProgressDialog(mContext, "正在发送...");

			// The request carries send-to-self as 1 or 0 from the checkbox.
			int isSendToSelf = 0;
			if(checkbox_sendWithMe.isChecked()){
				isSendToSelf = 1;
			}else{
				isSendToSelf = 0;
			}
			
			String sign=msg_notify_signature_tv.getText()==null?"":msg_notify_signature_tv.getText().toString();
			
			// The "无签名" choice is sent as an empty signature.
			if(sign.equals("无签名"))
				sign="";
			
			// This activity is the callback, so the reply and the closing of the progress dialog
			// are handled in onGetResult.
			MsgRequestApi.getInstance().sendGroupSms(TeacherCreateMsgNotifyActivityFJ.this, groupsList, receiversList, null, null, content, sign, isSendToSelf, this);
			
		} else if (id == R.id.msg_notify_signature_view) {
			selectListItemPopupWindow.setData(signs);
			selectListItemPopupWindow.showPopupWindows(v);
		}
	}
	
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//判断状态
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode) {
			case UPDATE_RECEIVER_LIST:
				updateCheckedReceiversInfo();
				updateReciversView();
				break;
			case PASSWORD:
				if(data != null){
					String passwordContent = data.getStringExtra("content");
					// "200" from the password screen closes this screen; "100" lets it stay open.
					if(passwordContent.equals("100")){
						
					}else if(passwordContent.equals("200")){
						finish();
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * For names "A;B;" and count 32, the label reads "A;B;...等32人" and the count view "共32人". With
	 * no names only the label is cleared; the count view keeps its old text.
	 */
	private void updateReciversView()	{
		if (!StringUtil.isEmpty(receiverNames)) {
			msg_notify_receiver_text_view.setText(receiverNames+"...等"+receviercount+"人");
			receiver_count_text_view.setText("共"+receviercount+"人");
		} else {
			msg_notify_receiver_text_view.setText("");
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Captures the caret before trimming, since deletions are made just before it.
		editStart = send_msg_notify_content.getSelectionStart();
		editEnd = send_msg_notify_content.getSelectionEnd();
        // The listener is detached while deleting so the deletions do not call this method again.
        send_msg_notify_content.removeTextChangedListener(this);
        // Deletes one character before the caret at a time until the weight fits. For example,
        // typing a Chinese character at weight 250 makes 251, and one deletion brings it back to
        // 250.
        while (calculateLength(s.toString()) > MAX_COUNT){
        	s.delete(editStart - 1, editEnd);
        	editStart--;
        	editEnd--;
        }
        send_msg_notify_content.setSelection(editStart);
        send_msg_notify_content.addTextChangedListener(this);
        setLeftCount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	
	 /**
     * 计算分享内容的长度
     */
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 add 0.5 and all others add 1, then Math.round rounds half
		// up. For example, "ab中" gives 2 and "abc" gives 1.5, which rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	/**
	 * 刷新剩余输入字数
	 */
	private void setLeftCount() {
		
		// Shows remaining units over the limit; a weight of 40 gives "210/250".
		send_notice_content_text_size.setText(String.valueOf(MAX_COUNT - getInputCount()) + "/" + MAX_COUNT);
	}

	/**
	 * 获取用户输入的分享内容字数
	 */
	private  long getInputCount() {
		return calculateLength(send_msg_notify_content.getText().toString());
	}

	@Override
	public void onGetResult(String actionName, String cmd,
			JSONObject jsonObject, int status) {
		// Closed on every reply, because both the signature load and the send open a progress
		// dialog.
		DialogUtil.closeProgressDialog();
		if(status==0){
			try {
				// state 1 means success, and cmd tells which request this is. Any other
				// state shows the server's msg text.
				if(jsonObject.getInt("state")==1){
					if ("10012".equals(cmd)) {
						long result_senddatetime=jsonObject.getLong("dt");
						ToastUtil.showToast(mContext,"发送成功");
						// After a normal send, receiversList is rebuilt from every checked contact
						// in every group, including groups checked as a whole, so the stored
						// record names individuals.
						if (!isSendOneMore) {
							receiversList.clear();
							if (checkGroups != null && checkGroups.size() > 0) {
								for (ContactsGroups g : checkGroups) {
									List<ContactsInformation> list = g.getContactsGroupsList();
									for (ContactsInformation info : list) {
										if (info.isCheck()) {
											RequestReceiverBean item = new RequestReceiverBean();
											item.setUserId((int) info.getId());
											item.setUserType(info.getType());
											item.setReceiverurl(info.getAvatarThumb());
											receiversList.add(item);
										}
									}
								}
							}
						}
		
						String userNames[] = receiverNames.split(";");
						String receiverId[] = new String[receiversList.size()];
						String UserTypes[] =	 new String[receiversList.size()] ;
						for (int i = 0; i < receiversList.size(); i++) {
							receiverId[i] = String.valueOf(receiversList.get(i).getUserId());
						}
						// The ids are sorted as strings, so "100" sorts before "20"; each type is
						// then found by matching id, and the first match is used for a repeated
						// id.
						Arrays.sort(receiverId);
						StringBuffer buffer = new StringBuffer();
						StringBuffer buffUserTypes = new StringBuffer();
		
						for (int c = 0; c < receiverId.length; c++) {
							buffer.append(receiverId[c] + ";");
						}
						for (int c = 0; c < receiverId.length; c++) {
							for (int j = 0; j < receiversList.size(); j++) {
								if (String.valueOf(receiversList.get(j).getUserId()).equals(receiverId[c])) {
									UserTypes[c] = String.valueOf(receiversList.get(j).getUserType());
									break;
								}
							}
						}
						for (int j = 0; j < UserTypes.length; j++) {
							buffUserTypes.append(UserTypes[j] + ";");
						}
						try {
							SendGroupsMsgBean groupsMsg = new SendGroupsMsgBean();
							groupsMsg.setContent(content);
							groupsMsg.setDt(result_senddatetime);
							groupsMsg.setSenderId(Long.parseLong(String.valueOf(role.getUserId())));
							groupsMsg.setSenderType(role.getUserType());
							// With exactly one receiver the record's thumbnail is that receiver's
							// avatar; otherwise it is the sender's.
							if (receiversList.size() == 1) {
								groupsMsg.setSenderThumb(receiversList.get(0).getReceiverurl());
							} else {
								groupsMsg.setSenderThumb(role.getAvatarThumb());
							}
							groupsMsg.setSenderName(role.getUsername());
							groupsMsg.setRecevierName(receiverNames);
							groupsMsg.setReceiverId(buffer.toString());
							groupsMsg.setReceiverType(buffUserTypes.toString());
							groupsMsg.setIsReaded(1);
							groupsMsg.setMsgType("0");
							groupsMsg.setSendType(4);
							// The record is stored as already read before the screen closes; if
							// anything here throws, the error is only printed and the screen stays
							// open.
							msgDBHelper.insertSendGroupsMsg(groupsMsg);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("1001012".equals(cmd)){
						// "无签名" is appended as the last entry, and the label shows the entry at
						// the popup's current index.
						signs=JsonUtil.parseObject(jsonObject.getString("signs"), List.class);
						signs.add(signs.size(),"无签名");
						if(signs!=null&&signs.size()>0){
							String sign=signs.get(selectListItemPopupWindow.getSelectIndex());
							if(sign.equals("无签名")){
							}
							msg_notify_signature_tv.setText(sign);
						}
					}
				}
				else{
					// Any state other than 1 shows the server's msg text.
					ToastUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
	
		}else{
			// A non-zero status shows a generic failure toast for either request.
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}
	
	/**
	 * Null until the signature reply arrives; onClick hands it to the popup as it stands.
	 */
	List<String> signs;
	
	private void loadData(){
			// The progress dialog shown here is closed in onGetResult when the signature reply
			// arrives.
			DialogUtil.showProgressDialog(mContext, R.string.load_ing);
			MsgNotifyRequestApi.getInstance().getNoticeSignNames(mContext, this);
	}
	
}
