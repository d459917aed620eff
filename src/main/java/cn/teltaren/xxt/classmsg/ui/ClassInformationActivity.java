/*
 * Shows a class's profile. It works out which class to show from the launching intent, wires up
 * the rows, then requests the class details and fills in the icon, head teacher, school,
 * introduction and member count from the JSON reply in onGetResult. The class id set in onCreate
 * is used by every later step, so it must be assigned before initView and initData run. The
 * introduction and member rows can open an editor or a member screen, and their results come back
 * through onActivityResult to refresh the same text views.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 班级信息
 */
public class ClassInformationActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, to
	 * tell an edited introduction apart from a member list result.
	 */
	private static final int CLASSINTRODUCE = 1;
	private static final int CLASSMEMBERS = 2;

	
	private ImageView btnBack;
	private CircleImageView classIcon;
	private TextView classHeadMaster;
	private TextView schoolName;
	private RelativeLayout introduceLayout;
	private RelativeLayout membersLayout;
	private RelativeLayout classCodeLayout;
	private RelativeLayout qrCodeLayout;
	private LinearLayout clearLayout;
	
	private TextView introduceContent;
	private TextView membersNumber;
	private ImageView introduceArrow;
	/**
	 * Set only from the "groups" extra. It also supplies the id whose chat records the clear
	 * dialog deletes, so clearing does nothing when it is null.
	 */
	ContactsGroups contactsGroups;
	private long classId;
	private String className;
	/**
	 * 1 when the screen is opened with a group object. It decides where classId comes from and
	 * whether the clear-history row is shown, and it defaults to 0 when the extra is absent.
	 */
	private int fromType;
	
	/**
	 * Last known introduction text, passed to the editor so it opens with the current text. It
	 * stays null until the server or the editor supplies a non-empty value.
	 */
	private String introduce;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classinfo_activity);
		contactsGroups = (ContactsGroups) getIntent().getSerializableExtra("groups");
		fromType = getIntent().getIntExtra("fromType", 0);
		// A group object is used only when fromType is 1. Otherwise, or when the object is
		// missing, classId and className come from plain extras, and classId falls back to 0.
		if(fromType==1&&contactsGroups!=null){
			try {
				classId = contactsGroups.getClassId();
			} catch (Exception e) {
				classId = 0;
				e.printStackTrace();
			}
			className = contactsGroups.getName();
		}else{
			
			classId = this.getIntent().getLongExtra("classId", 0);
			className = this.getIntent().getStringExtra("className");
		}
				
		
		// initView must run after classId is assigned, because its head-teacher check compares the
		// role's class with classId.
		initView();
		initData();
	}
	private void initView(){
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		classIcon = (CircleImageView) findViewById(R.id.classinfo_icon);
		classHeadMaster = (TextView) findViewById(R.id.classinfo_headmaster);
		schoolName = (TextView) findViewById(R.id.classinfo_schoolname);
		introduceLayout = (RelativeLayout) findViewById(R.id.classinfo_introduce_layout);
		introduceContent = (TextView) findViewById(R.id.classinfo_introduce_content);
		introduceArrow = (ImageView) findViewById(R.id.classinfo_introduce_right);
		membersLayout = (RelativeLayout) findViewById(R.id.classinfo_members_layout);
		membersLayout.setOnClickListener(this);
		membersNumber = (TextView) findViewById(R.id.classinfo_members_content);
		classCodeLayout = (RelativeLayout) findViewById(R.id.classinfo_class_code_layout);
		classCodeLayout.setOnClickListener(this);
		qrCodeLayout = (RelativeLayout) findViewById(R.id.classinfo_qr_code_layout);
		qrCodeLayout.setOnClickListener(this);
		clearLayout = (LinearLayout)findViewById(R.id.classinfo_class_clear_layout);
		if(fromType==1){
			clearLayout.setVisibility(View.VISIBLE);
			clearLayout.setOnClickListener(this);
		}else{
			clearLayout.setVisibility(View.GONE);
		}

		//班主任直接才可以修改班级介绍
		if(this.role != null && this.role.getSubRoleType() == 5 
				&& this.role.getClassId() == classId){
			introduceArrow.setVisibility(View.VISIBLE);
			// Without this listener the introduction row ignores taps, so only a head teacher
			// (sub-role 5) of this very class can reach the edit screen.
			introduceLayout.setOnClickListener(this);
		}else{
			introduceArrow.setVisibility(View.GONE);
		}
		
		
	}
	private void initData(){
		// The dialog stays up until the finally block in onGetResult closes it, whether the
		// request succeeds or fails.
		DialogUtil.showProgressDialog(this,"正在加载...");
		ContactsRequestApi.getInstance().getClassInformation(this, classId, this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.btn_back){
			
			this.finish();
			
		}else if(id==R.id.classinfo_introduce_layout){
			
			Intent intent = new Intent(this, ClassIntroduceEditActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("introduce", introduce);
			startActivityForResult(intent, CLASSINTRODUCE);
			
		}else if(id==R.id.classinfo_members_layout){
			
			// User type 1 gets the list screen, which can report a new member count back. Every
			// other user type, or a missing role, gets the grid screen, which returns no result.
			if(this.role != null && this.role.getUserType() == 1){
				Intent intent= new Intent(this, ClassMembersListActivity.class);
				intent.putExtra("classId", classId);
				intent.putExtra("className", className);
				startActivityForResult(intent, CLASSMEMBERS);
			}else{
				Bundle args = new Bundle();
				args.putLong("classId",classId);
				IntentUtil.startActivity(this, ClassMembersGridViewActivity.class, args);
			}
			
		}else if(id==R.id.classinfo_class_code_layout){
			
			Bundle args = new Bundle();
			args.putLong("classId", classId);
			// The same screen serves both rows: type 2 here for the class code, and type 1 below
			// for the QR code.
			args.putInt("type", 2);
			args.putString("className", className);
			IntentUtil.startActivity(this, ClassOrQrCodeActivity.class, args);
			
		}else if(id==R.id.classinfo_qr_code_layout){
			
			Bundle args = new Bundle();
			args.putLong("classId", classId);
			args.putInt("type", 1);
			args.putString("className", className);
			IntentUtil.startActivity(this, ClassOrQrCodeActivity.class, args);
			
		}else if(id==R.id.classinfo_class_clear_layout){		
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
	        builder.setTitle("提示");
	        builder.setMessage("确定是否删除本群的所有聊天记录！");
			// The confirming action sits on the negative button and the cancel action on the
			// neutral one. Confirming flags the chat as finished and deletes the stored messages
			// for the group's id, and any database error is swallowed.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (contactsGroups != null) {
						try {
							Contacts_Utils.isfinishchat = true;
							MsgDBHelper.getInstance().deleteChatMessagelist(
									contactsGroups.getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			builder.setNeutralButton("暂不", null);
			builder.create().show();
			
		}
	}
	
	@Override
	public void onGetResult(String requestUrl, String serviceCode,JSONObject resule,int status) 
	{
		try {
			// Status 1 or a missing body counts as a transport failure. The return still runs the
			// finally block, so the progress dialog closes.
			if(status == 1 || resule == null){
				//服务器或网络错误
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				return;
			}
			// Replies with any other service code are ignored, apart from closing the dialog.
			if("100213".equals(serviceCode)){
				int state=resule.getInt("state");
				
				// Data is shown when state is 1 or the reply's message is null; otherwise the
				// server's message is toasted.
				if(state==1||resule.getString("msg")==null){
					if(resule.has("thumb")){
						String classIconUrl = resule.getString("thumb");
						// The icon is loaded through the shared Volley image loader only for a
						// non-empty value that passes the URL check; otherwise the current image
						// stays.
						if(!StringUtil.isEmpty(classIconUrl) && UIUtil.isUrl(classIconUrl))
						{
							ImageLoader imgLoader = RequestManager.getImageLoader();
							classIcon.setImageUrl(classIconUrl, imgLoader);
						}
					}
					String headMaster = "";
					if(resule.has("teacher")){
						headMaster = resule.getString("teacher");
						headMaster=(headMaster!=null&&headMaster.length()>0)?headMaster:"";
					}
					// A missing teacher field still fills the template, with an empty name.
					classHeadMaster.setText(String.format(getResources().getString(R.string.classinfo_headmaster), headMaster));
					
					String school = "";
					if(resule.has("school")){
						school = resule.getString("school");
						school = (school != null && school.length() > 0)?school:"";
					}
					schoolName.setText(String.format(getResources().getString(R.string.classinfo_schoolname), school));
					
					if(resule.has("intro")){
						String replyIntro = resule.getString("intro");
						// An empty intro leaves both the text view and the cached introduce value
						// unchanged.
						if(replyIntro != null && replyIntro.length() > 0){
							introduce = replyIntro;
							introduceContent.setText(replyIntro);
						}
					}
					
						
					// This is the same head-teacher test as in initView. That role sees separate
					// counts of members who have and have not activated the APP, each defaulting
					// to 0; for example, inClass 12 and notInClass 3 show 3 not activated and 12
					// activated.
					if(this.role != null && this.role.getSubRoleType() == 5 
							&& this.role.getClassId() == classId){
						int inClass = 0;
						int notInClass = 0;
						
						if(resule.has("inClass")){
							inClass = resule.getInt("inClass");
						}
						
						if(resule.has("notInClass")){
							notInClass = resule.getInt("notInClass");
						}
						
						membersNumber.setText("未激活APP"+notInClass+"人，已激活APP"+inClass+"人");
						
					}else{
					
						int members = 0;
						if(resule.has("members")){
							members = resule.getInt("members");;
						}
						
						membersNumber.setText(String.format(getResources().getString(R.string.classinfo_members), members));
					}
						
				}else{
					ToastUtil.showToast(mContext, resule.getString("msg"));
				}
			}
		} catch (Exception e) {
			// Any parsing failure, such as a field of the wrong type, shows the same network error
			// toast.
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		}finally{
			DialogUtil.closeProgressDialog();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK replies change the screen; backing out of the editor or the list leaves
		// the current text as it is.
		if(resultCode == RESULT_OK){
			if(requestCode == CLASSINTRODUCE){
				String editedIntro = data.getStringExtra("introduce");
				// Caching the edited text means the editor starts from it when it is reopened.
				introduce = editedIntro;
				introduceContent.setText(editedIntro);
			}else if(requestCode == CLASSMEMBERS){
				
				// Shows 0 if the list screen returned no count.
				int membersCount = data.getIntExtra("membersCount", 0);
				membersNumber.setText(String.format(getResources().getString(R.string.classinfo_members), membersCount));
				
			}
		}
		
	}
}
