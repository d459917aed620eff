/*
 * Shows the profile of one contact, or of the logged-in user, and picks which rows and action
 * buttons appear from the package name (pkName) and from the user types of the viewer and of the
 * contact. onCreate builds userDetails either from the "userdetais" extra or, when that extra is
 * absent or describes the logged-in role itself, from the role's own fields, and then calls
 * loaddata to fetch a teacher's classes and subjects. Every network reply arrives in onGetResult
 * and is routed by its result code. The avatar change runs icon click, then camera or gallery,
 * then startPhotoZoom's crop, then getImageToView's save and upload, then the handler's profile
 * update, with image, file and handler shared across those steps.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.ContentUriToFileUriUtil;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.Classes;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.ContactsInformationDetailBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.KechengItem;
import cn.teltaren.xxt.bean.KechengList;
import cn.teltaren.xxt.bean.Subjects;
import cn.teltaren.xxt.bean.UploadFacePicBean;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.view.CallCtdPopuWindow;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import com.android.volley.toolbox.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsDetailsActivity extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {
	
	/**
	 * The contact being shown. It is filled in onCreate and read afterwards by loaddata, onClick,
	 * initMorePopuMenu and the copy popup.
	 */
	ContactsInformation userDetails;
	
	/**
	 * Starts as "2" and is replaced by the "type" extra whenever extras exist. "1" takes the
	 * student name, short number and student number from role, and "2" takes them from
	 * userDetails. Any other value leaves studentsName and tv_shortnumber as the layout set them
	 * and stuNumber blank.
	 */
	private String type = "2";
	
	private TextView	detail_name;
	
	private TextView	detail_number;
	
	private CircleImageView	detail_user_icon;
	
	private TextView		studentsName;
	
	private TextView		stuNumber;
	
	private TextView		user_phone;
	
	private TextView 		tv_shortnumber;

	private RelativeLayout relativeShortNumber;

	private ImageView		back;
	
	private View			detail_info_linear_layout;
	
	/**
	 * Opened in onCreate on "login.xml". rememberPwd reads the stored credentials from it.
	 */
	private SharedPreferences sp = null;
	
	/**
	 * Both userName and pwd are filled by rememberPwd just before the registration screen is
	 * opened. On a decrypt failure pwd keeps its earlier value, which starts as "".
	 */
	private String userName = "";

	private String pwd = "";

	private boolean isPerfect = false;
	
	private TextView perfect;
	
	/**
	 * A copy of the contact's phone, taken once in onCreate, used to build the "tel:" URIs in
	 * onClick.
	 */
	private String userPhone;
	
	private String name;
	
	private RelativeLayout studentNumber_layout;
	
	private View child_phone_layout;
	
	// 图片
		private static final int IMAGE_REQUEST_CODE = 0;
		/**
		 * Request codes for startActivityForResult, matched in onActivityResult. The camera and
		 * gallery results both lead on to a crop request, and that crop request's result comes
		 * back under RESULT_REQUEST_CODE.
		 */
		private static final int CAMERA_REQUEST_CODE = 1;
		private static final int RESULT_REQUEST_CODE = 2;
		private static final int CLIPIMAGE_REQUEST_CODE = 3;
	
		/**
		 * File name the camera writes into the image cache directory. The reply handled under code
		 * 10007 deletes this file.
		 */
		static String IMAGE_FILE_NAME = "faceImage.jpg";
		
		/**
		 * Set by onGetResult's fallback branch from the upload reply. The 10007 branch later reads
		 * its thumbnail, so that branch depends on the fallback branch having run first.
		 */
		private Image image;
	
		/**
		 * Files that deletetempfile removes after an upload reply is parsed. The list is never
		 * cleared, so a later call deletes the same files again.
		 */
		private ArrayList<File> detelefile = new ArrayList<File>();
	
	/**
	 * Values of Message.what for handler. Each one picks the toast or follow-up request handled in
	 * handleMessage.
	 */
	final static int MESSAGE_HTTP_EXCEPTION = 1;
	/** 更换头像成功 */
	final static int MESSAGE_UPDATE_SUCCESS = 2;
	
	final static int MESSAGE_IMAGE_SUCCESS = 3;
	
	private RelativeLayout serverNumberLayout;
	private TextView serverNumberTv;
	
	private RelativeLayout feePhoneLayout;
	private TextView feePhoneTv;
	
	private TextView tipTv;
	
	private RelativeLayout orderbusinesee__layout;
	
	private RelativeLayout orderway_layout;
	
	private RelativeLayout endtime_layout;
	
	private TextView order_business;
	
	private TextView order_way;
	
	private TextView end_time;
	
	SelectPicPopupWindow menuWindow;
	/**
	 * The cropped avatar saved by saveMyBitmap. It is uploaded, then deleted 15 seconds later by a
	 * delayed Runnable.
	 */
	File file;

	/** 为弹出窗口实现监听类 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dismisses the picker popup before either intent starts, so it is not left showing when
		// the activity comes back.
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent;
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (hasSdcard()) {
					// This output path must match the one onActivityResult rebuilds for
					// CAMERA_REQUEST_CODE. Without a mounted card no output file is set, and
					// onActivityResult then shows a toast instead of cropping.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getImageCachePath(mContext), IMAGE_FILE_NAME)));
				}
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (id == R.id.btn_pick_photo) {
				// Opens any image picker through ACTION_GET_CONTENT. The chosen item's URI comes
				// back in the result intent's data.
				intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}
		}
	};
	
	/**
	 * Builds the whole screen in one pass. Visibility is decided first by own-profile or other
	 * contact, then by pkName branches, then by xxtEnable, and each later step overrides the
	 * earlier ones.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contacts_details_activity);

		sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		// If findRole throws, the stack trace is printed and isPerfect stays false.
		try {
			isPerfect = RoleOpenControlDBHelper.getInstance(mContext).findRole(BaseApplication.getRole().getJoinId());
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		perfect = (TextView) findViewById(R.id.detais_perfect_information);
		perfect.setOnClickListener(this);
		
		//广东隐藏，完善信息入口
		if("cn.teltaren.xxt.guangdong".equals(pkName)){
			perfect.setVisibility(View.GONE);
		}
		back = (ImageView) findViewById(R.id.detais_back);
		studentNumber_layout = (RelativeLayout) findViewById(R.id.studentNumber_layout);
		child_phone_layout = findViewById(R.id.child_phone_layout);
		// Hidden by default. It becomes visible only on the own-profile path when pkName is
		// "com.kuaike.app" and the user is a parent (type 2).
		child_phone_layout.setVisibility(View.GONE);
		detail_info_linear_layout = findViewById(R.id.detail_info_linear_layout);
		detail_info_linear_layout.setOnClickListener(this);
		back.setOnClickListener(this);
		
		serverNumberLayout = (RelativeLayout)findViewById(R.id.server_number_layout);
		serverNumberTv = (TextView)findViewById(R.id.server_number);
		
		feePhoneLayout = (RelativeLayout)findViewById(R.id.fee_phone_layout);
		feePhoneTv = (TextView)findViewById(R.id.fee_phone);
		
		tipTv = (TextView)findViewById(R.id.tips_txt);
		
		orderbusinesee__layout = (RelativeLayout) findViewById(R.id.orderbusiness_phone_layout);
		orderway_layout = (RelativeLayout) findViewById(R.id.orderway_phone_layout);
		endtime_layout = (RelativeLayout) findViewById(R.id.endtime_phone_layout);
		order_business = (TextView) findViewById(R.id.order_business);
		order_way = (TextView) findViewById(R.id.order_way);
		end_time = (TextView) findViewById(R.id.end_time);
		
		Bundle bundle = getIntent().getExtras();
		// All view setup below runs only when the intent carries extras. Without them the screen
		// keeps its layout defaults, and only loaddata runs.
		if (bundle != null) {
			type = bundle.getString("type");
			
			detail_user_icon = (CircleImageView) findViewById(R.id.detail_user_icon);
			
			userDetails = (ContactsInformation) bundle.getSerializable("userdetais");
			// The contact counts as someone else when either its id or its type differs from the
			// logged-in role. For example, role id 5 type 1 against contact id 5 type 2 takes this
			// branch. Id 5 type 1 against 5 type 1 takes the own-profile branch.
			if(userDetails != null && (role.getUserId() != userDetails.getId() || role.getUserType() != userDetails.getType())){
				userDetails = (ContactsInformation) bundle.getSerializable("userdetais");
				// Outside the guangdong package a type 4 contact is treated as a teacher (type 1)
				// by every later check. In guangdong, type 4 stays and is tested separately below.
				if(!pkName.equals("cn.teltaren.xxt.guangdong")&&userDetails.getType()==4)
					userDetails.setType(1);
				// 头像
				ImageLoader mImageLoader = RequestManager.getImageLoader();
				// The avatar is loaded through Volley's ImageLoader only when the thumbnail is
				// non-empty and passes UIUtil.isUrl. Otherwise the layout's default image stays.
				if (!StringUtil.isEmpty(userDetails.getAvatarThumb()) 
						&& UIUtil.isUrl(userDetails.getAvatarThumb())) {
					detail_user_icon.setImageUrl(userDetails.getAvatarThumb(), mImageLoader);
				}
				
			}else{
				((LinearLayout)findViewById(R.id.detailDown_layout)).setVisibility(View.GONE);
				if(userDetails == null){
					userDetails = new ContactsInformation();
				}
				userDetails.setId(role.getUserId());
				userDetails.setType(role.getUserType());
				userDetails.setPhone(role.getPhone());
				userDetails.setName(role.getUsername());
				userDetails.setAvatarThumb(role.getAvatarThumb());
				userDetails.setRelation(role.getRelation());
				userDetails.setStudentId((int) role.getStudentId());
				userDetails.setStuName(role.getStuName());
				userDetails.setStuNumber(role.getStuNumber());
				userDetails.setSignature(role.getSignature());
				userDetails.setShortPhone(role.getShortPhone());
				
				((TextView) (findViewById(R.id.title))).setText("我的资料");
				
				// 广东 级别 & 学生选项 & 未添加
				if ("cn.teltaren.xxt.guangdong".equals(pkName) 
						&& role.getLevel()==1 && role.getJoinId()>0 && role.getClassId()<=0){
					// With no listener the avatar can't be tapped, so this guangdong level-1 user
					// with a positive join id and no class can't change the picture. In every
					// other case the tap opens the photo picker.
					detail_user_icon.setOnClickListener(null);
				}else{
					detail_user_icon.setOnClickListener(this);
				}
				
				//快课只有家长才显示
				if("com.kuaike.app".equals(pkName)){
					if(role.getUserType()==2)
					{
						child_phone_layout.setVisibility(View.VISIBLE);
						TextView child_phone_tv = (TextView) findViewById(R.id.child_phone_tv);
						String stuLocationNum = role.getStuLocationNum();
						if (stuLocationNum != null && !stuLocationNum.equals("")) {
							child_phone_tv.setText(stuLocationNum);
						}
					}else{
						child_phone_layout.setVisibility(View.GONE);
					}
				}
				
				// 头像
				ImageLoader mImageLoader = RequestManager.getImageLoader();
				if (!StringUtil.isEmpty(userDetails.getAvatarThumb()) 
						&& UIUtil.isUrl(userDetails.getAvatarThumb())) {
					detail_user_icon.setImageUrl(userDetails.getAvatarThumb(), mImageLoader);
				}
				
				//云通讯，家长才显示
				if("teltaren.xxt.gz".equals(pkName) && role != null && role.getUserType()==2){
					LoginRequestApi.getInstance().getBindPhoneStatus(this, this);
					feePhoneLayout.setVisibility(View.GONE);
				}
				if(("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName))
						&& role != null && role.getUserType()==2){
					LoginRequestApi.getInstance().getBindPhoneStatus(this, this);
					feePhoneLayout.setVisibility(View.GONE);
				}
			}
			
			LinearLayout detailsdown_layout = (LinearLayout) findViewById(R.id.detailsdown_layout);
			studentsName = (TextView) findViewById(R.id.studentsName);
			tv_shortnumber = (TextView) findViewById(R.id.tv_shortnumber);
			relativeShortNumber = (RelativeLayout) findViewById(R.id.relative_short_number);
			// The short-number row is shown only in the "cn.teltaren.xxt.android.teacher" package.
			if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
				relativeShortNumber.setVisibility(View.VISIBLE);
			}else {
				relativeShortNumber.setVisibility(View.GONE);
			}
			
			if (type.equals("2")) {
				studentsName.setText(userDetails.getStuName());
				tv_shortnumber.setText(userDetails.getShortPhone());
			}else if (type.equals("1")){
				studentsName.setText(role.getStuName());
				tv_shortnumber.setText(role.getShortPhone());
			}
			
			TextView user_signature = (TextView) findViewById(R.id.user_signature);
			user_signature.setText(userDetails.getSignature());
			stuNumber = (TextView) findViewById(R.id.stuNumber);
			String stuNum = "";
			if (type.equals("1")) {
				stuNum = role.getStuNumber();
			}else if (type.equals("2")) {
				stuNum = userDetails.getStuNumber();
			}
			// A null or empty student number leaves the field blank.
			if ((stuNum != null && stuNum.length() > 0)) {
				stuNumber.setText(stuNum);
			} else {
				stuNumber.setText("");
			}
			TextView user_relation = (TextView) findViewById(R.id.user_relation);
			user_relation.setText(userDetails.getRelation());
			user_phone = (TextView) findViewById(R.id.user_phone);
			String phone = userDetails.getPhone();
			// Masking example: "12345678901" is shown as "123****8901". Any other package or
			// user-type pair shows the number unchanged.
			if (phone != null && phone.length()>0) {
				// Phone masking applies only in the cn.teltaren.xxt package, when a teacher views
				// another teacher.
				if (pkName.equals("cn.teltaren.xxt") && role.getUserType()==1 &&userDetails.getType()==1) {
					user_phone.setText(addPhoneShield(phone));
				}else {
					user_phone.setText(phone);
				}
			} else {
				user_phone.setText("");
			}
			
			// In guangdong the number is tinted and tappable, and a tap opens
			// UIUtil.phoneCallDialog. A long press offers copying, but only for teacher contacts
			// (type 1).
			if (pkName.equals("cn.teltaren.xxt.guangdong")) {
				user_phone.setTextColor(Color.rgb(49, 132, 202));
				user_phone.setOnClickListener(this);
				if(userDetails.getType()==1){
					//长按电话号码弹出复制窗口
					user_phone.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View view) {
							showOperationPanle(view, userDetails.getPhone());
							return true;
						}
					});
				}
			}
			
			userPhone = userDetails.getPhone();

			TextView studentParentsTv = (TextView) findViewById(R.id.studentParents);
			name = userDetails.getName();
			TextView parentsNameTv = (TextView) findViewById(R.id.parentsName);
			// With no name, the stored "uname" from the login preferences is decoded with
			// CustomDES3Util and shown. A decode exception is printed and the text is left unset.
			if(!StringUtil.isEmpty(name)){
				studentParentsTv.setText(name);
			}else{
				SharedPreferences sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
				try {
					String address 		= sp.getString("uname", "");
					if(!address.equals(""))
						address = CustomDES3Util.decode(address);
					studentParentsTv.setText(address);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Type 1, 2 and 3 get a label. Any other type keeps the text from the layout.
			if (userDetails.getType() == 1) {
				parentsNameTv.setText("教师");
			} else if (userDetails.getType() == 2) {
				parentsNameTv.setText("家长");
			} else if (userDetails.getType() == 3) {
				parentsNameTv.setText("学生");
			}
			
			// For teachers, the two rows are relabelled as classes and subjects. The studentsName
			// and stuNumber views are then filled with class and subject lists when onGetResult
			// handles codes 50001, 50002 or 100626.
			if (userDetails.getType() == 1) {
				detail_name = (TextView) findViewById(R.id.detail_name);
				detail_name.setText("所带班级");
				
				detail_number = (TextView) findViewById(R.id.detail_number);
				detail_number.setText("所授课程");
				findViewById(R.id.relation_layout).setVisibility(View.GONE);
			}
			
			// Viewers who are not teachers lose the SMS button and the phone row, whatever the
			// package branches below set for the SMS button.
			if(role.getUserType() != 1)
			{
				findViewById(R.id.detailsSendSMS).setVisibility(View.GONE);
				findViewById(R.id.phone_layout).setVisibility(View.GONE);
			}
			
			TextView detailsCallPhone = (TextView) findViewById(R.id.detailsCallPhone);
			// Clicks on this button go to PhoneButtonOnClickListener, not to this activity's
			// onClick.
			detailsCallPhone.setOnClickListener(new PhoneButtonOnClickListener(this, userDetails));
			
			TextView detailsSendSMS = (TextView) findViewById(R.id.detailsSendSMS);
			detailsSendSMS.setOnClickListener(this);
			
			TextView detailsChat = (TextView) findViewById(R.id.detailsChat);
			detailsChat.setOnClickListener(this);
			
			TextView oneDetailsChat = (TextView) findViewById(R.id.oneDetailsChat);
			oneDetailsChat.setOnClickListener(this);
			oneDetailsChat.setTextColor(getResources().getColor(R.color.app_theme_color1));
			
			TextView oneDetailsSms = (TextView) findViewById(R.id.oneDetailsSms);
			oneDetailsSms.setOnClickListener(this);
			oneDetailsSms.setTextColor(getResources().getColor(R.color.app_theme_color1));
			
			
			// Guangdong rules. For a teacher viewing a parent (backtype 2) the call, SMS and chat
			// buttons all show. For a teacher viewing another teacher, call is hidden and SMS
			// depends on canUseOA. For non-teachers only chat shows.
			if(pkName.equals("cn.teltaren.xxt.guangdong"))
			{
				detailsCallPhone.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.changeDrawableColor(mContext, R.drawable.contact_tel_ico,XXTFinalString.GUANGDONGRGB), null, null, null);
				detailsSendSMS.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.changeDrawableColor(mContext, R.drawable.contact_smsg_ico,XXTFinalString.GUANGDONGRGB), null, null, null);
				detailsSendSMS.setText(R.string.contacts_send_msg_notify_string);
				BitmapDrawable chatdrawable = ImageUtil.changeDrawableColor(mContext, R.drawable.contact_msg_ico,XXTFinalString.GUANGDONGRGB);
				detailsChat.setCompoundDrawablesWithIntrinsicBounds(chatdrawable, null, null, null);
				oneDetailsChat.setCompoundDrawablesWithIntrinsicBounds(chatdrawable, null, null, null);
				oneDetailsSms.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.changeDrawableColor(mContext, R.drawable.contact_smsg_ico,XXTFinalString.GUANGDONGRGB), null, null, null);
				oneDetailsSms.setText(R.string.contacts_send_msg_notify_string);

				int backtype = userDetails.getType();
				int roletype = role.getUserType();

				// Type 4 reaches this test only in guangdong, since elsewhere it was remapped to 1
				// above.
				if (roletype == 1) {
						if(backtype ==1 || backtype==4){
							detailsCallPhone.setVisibility(View.GONE);
						}else{
							detailsCallPhone.setVisibility(View.VISIBLE);

						}
				} else {
					detailsCallPhone.setVisibility(View.GONE);
				}
				if (role.getUserType() == 1) {
					detailsSendSMS.setVisibility(View.VISIBLE);
				} else {
					detailsSendSMS.setVisibility(View.GONE);
				}

				if(roletype ==1){
					if(backtype==4){
						detailsChat.setVisibility(View.GONE);
					}
				}else{
					detailsChat.setVisibility(View.VISIBLE);
				}
				
				// This block overrides the SMS visibility set a few lines earlier. For teachers,
				// SMS shows for parents, and for other contacts only when the role's canUseOA is
				// 1.
				if (roletype == 1) {
					if (backtype == 2) {
						detailsSendSMS.setVisibility(View.VISIBLE);
					} else {
						if(BaseApplication.getRole().getCanUseOA()==1)
						{
							detailsSendSMS.setVisibility(View.VISIBLE);
						}else{
							detailsSendSMS.setVisibility(View.GONE);
						}
					}
				} else {
					detailsSendSMS.setVisibility(View.GONE);
				}
				
				// When a row would be left with too few buttons, it is hidden and a single
				// full-width button is shown instead. Both checks can apply at once, and then
				// oneDetailsChat and oneDetailsSms both become visible.
				if(detailsSendSMS.getVisibility()==View.GONE&&detailsCallPhone.getVisibility()==View.GONE)
				{
					detailsdown_layout.setVisibility(View.GONE);
					oneDetailsChat.setVisibility(View.VISIBLE);
				}
				if (detailsChat.getVisibility() == View.GONE&&detailsCallPhone.getVisibility()==View.GONE) {
					detailsdown_layout.setVisibility(View.GONE);
					oneDetailsSms.setVisibility(View.VISIBLE);
				}
			}else if(pkName.equals("cn.teltaren.xxt")){
				// Teachers get both SMS and call. Everyone else gets neither, and here the bottom
				// row is always shown and the single-chat button hidden.
				if(role.getUserType() == 1)
				{
					detailsSendSMS.setVisibility(View.VISIBLE);
					detailsCallPhone.setVisibility(View.VISIBLE);
				}else{
					detailsSendSMS.setVisibility(View.GONE);
					detailsCallPhone.setVisibility(View.GONE);
				}
				parentsNameTv.setVisibility(View.GONE);
				detailsdown_layout.setVisibility(View.VISIBLE);
				oneDetailsChat.setVisibility(View.GONE);
			} else if(pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
				detailsSendSMS.setText("发通知");
				// Both inner branches give the same result: non-teacher viewers get call but no
				// SMS.
				if(role.getUserType() == 1)
				{
					detailsSendSMS.setVisibility(View.VISIBLE);
					detailsCallPhone.setVisibility(View.VISIBLE);
				}else{
					if(userDetails.getType()==1){
						detailsSendSMS.setVisibility(View.GONE);
						detailsCallPhone.setVisibility(View.VISIBLE);
					}else{
						detailsSendSMS.setVisibility(View.GONE);
						detailsCallPhone.setVisibility(View.VISIBLE);
					}
				}
			}else if (pkName.equals("teltaren.xxt.gz")) {
				// Util.showGzModule sets the visibility of the three buttons for this package.
				Util.showGzModule(userDetails, detailsCallPhone, detailsSendSMS, detailsChat);
			}else if(pkName.equals("com.kuaike.app") || pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")){
				if(role.getUserType() == 1)
				{
					detailsSendSMS.setVisibility(View.VISIBLE);
					detailsSendSMS.setText("通知");
					detailsCallPhone.setVisibility(View.VISIBLE);
				}else{
					detailsSendSMS.setVisibility(View.GONE);
					detailsCallPhone.setVisibility(View.GONE);
				}
			}
			
			// A contact with xxtEnable 0 gets a greyed, disabled SMS button. This runs after every
			// package branch, so it overrides them.
			if(userDetails.getXxtEnable()==0){
				detailsSendSMS.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.changeDrawableColor(mContext, R.drawable.contact_smsg_ico,XXTFinalString.ENBLERGB), null, null, null);
				detailsSendSMS.setTextColor(XXTFinalString.ENBLERGB);
				detailsSendSMS.setEnabled(false);
			}
		}
		
		// Runs even without extras. It only does work for teacher contacts.
		loaddata();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Fetches data only for teacher contacts (type 1). The listed packages make one detail
	 * request, which onGetResult parses under code 100626. Other packages make separate class and
	 * course list requests, parsed under codes 50001 and 50002.
	 */
	private void loaddata(){
		//老师一并查询班级下面的课程
		if(userDetails.getType() == 1) 
		{
			if(pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt")){
				ContactsRequestApi.getInstance().getContactsDetailsInformation(mContext, String.valueOf(userDetails.getId()), String.valueOf(userDetails.getType()), this);
			}else{
				SettingApi.getInstance().getClassList(this, this);
				SettingApi.getInstance().getKechengList(this, this);
			}
		}
	}
	
	PopupWindow operationPopupWindow;
	/**
	 * The popup is built once and then reused. Its copy listener keeps the content passed on the
	 * first call, which works here because the only caller always passes the contact's phone.
	 */
	final void showOperationPanle(View view, final String content) {
		if (operationPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View operateView = inflater.inflate(R.layout.copy_popup, null);
			// 复制
			TextView popup_copy = (TextView) operateView.findViewById(R.id.popup_copy);
			popup_copy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String contentString = content;
					if (TextUtils.isEmpty(contentString)) {
						ToastUtil.showToast(mContext, "没有可复制的内容");
					} else {
						StringUtil.copy(contentString, mContext);
						ToastUtil.showToast(mContext, "成功复制到粘贴板");
					}
					operationPopupWindow.dismiss();
				}
			});
			
			// The popup is half the screen wide. Being focusable and outside-touchable with a
			// background drawable lets a touch outside it dismiss it.
			operationPopupWindow = new PopupWindow(operateView, screenWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// A y-offset of minus three view heights lifts the popup above the anchor. For a 40 px
		// tall view the offset is -120, so the popup's top lands 80 px above the anchor's top.
		int contentHeight = view.getHeight()*-3;
		operationPopupWindow.showAsDropDown(view, 0, contentHeight);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the views given this activity as listener, and from popup views
		// whose ids (call_close, general_call_phone) are checked here.
		int id = v.getId();
		if (id == R.id.detais_back) {
			finish();
		} else if (id == R.id.detailsCallPhone) {
			// For each package, either opens CallCtdPopuWindow or goes straight to the dialler. A
			// package not listed here does nothing.
			if(pkName.equals("cn.teltaren.xxt.guangdong"))
			{
				if(role.getUserType()==1&&userDetails.getType()==2){
					initMorePopuMenu(v);
				}else{
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone)));
				}
			}else if(pkName.equals("cn.teltaren.xxt")){
				if(role.getUserType() == 1)
				{
					initMorePopuMenu(v);
				}else{
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone)));
				}
			}else if(pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")){
				initMorePopuMenu(v);
			}else if(pkName.equals("teltaren.xxt.gz"))
			{
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone)));
			}else if(pkName.equals("com.kuaike.app") || pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")){
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone)));
			}
		} else if (id == R.id.detailsSendSMS || id == R.id.oneDetailsSms) {
			// Parents and students (types 2 and 3) get the system SMS composer addressed to the
			// contact. Teachers get an in-app compose screen chosen by package, with userDetails
			// passed as "personContacts".
			if(BaseApplication.getRole().getUserType()==2||BaseApplication.getRole().getUserType()==3){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", userDetails.getPhone());
				intent.putExtra("sms_body", "");
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			}else{
				Bundle bundle = new Bundle();
				bundle.putSerializable("personContacts", userDetails);
				
				//广东
				if(pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("com.kuaike.app") 
						|| pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")){
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.TeacherCreateMsgNotifyActivity, bundle);
				}else if(pkName.equals("cn.teltaren.xxt")){
					//校讯通老师端发短信
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.TeacherCreateMsgNotifyActivityFJ, bundle);
				}else if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ZJMTeacherCreateMsgNotifyActivity, bundle);
				} else {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.SendMsgAndSmsActivityStr, bundle);
				}
			}
		} else if (id == R.id.call_close) {
			// dismiss uses moreMenuPopu, so these two ids only work after initMorePopuMenu has
			// created that popup.
			dismiss();
		} else if (id == R.id.user_phone) {
			if (userDetails.getPhone() != null && !userDetails.getPhone().equals("")) 
				//单选弹窗的拔号
				UIUtil.phoneCallDialog(mContext, userDetails.getPhone());
		} else if (id == R.id.general_call_phone) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone)));
			dismiss();
		} else if (id == R.id.detailsChat || id == R.id.oneDetailsChat) {
			
			if(pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("cn.teltaren.xxt.zhejiang") 
					|| pkName.equals("cn.teltaren.xxt.android.teacher")){
				Bundle bundle = new Bundle();
				bundle.putSerializable("personContacts",userDetails);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GDCommunicationActivityStr, bundle);
			}else{
				Bundle bundle = new Bundle();
				bundle.putSerializable("personContacts",userDetails);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ChatActivityStr, bundle);
			}
		} else if (id == R.id.detail_user_icon) {
			// A new picker popup is created on every tap. Its buttons are handled by itemsOnClick.
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.detais_perfect_information) {
			// 完善信息
			rememberPwd();
			Bundle bundleT = new Bundle();
			bundleT.putInt("type", 3);
			bundleT.putInt("UserType", role.getUserType());
			bundleT.putInt("accountId", role.getAccountId());
			bundleT.putString("password", pwd);
			bundleT.putString("account", userName);
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.RegistrationActivityStr, bundleT);
		} else if (id == R.id.detail_info_linear_layout) {
			// On the own profile in "com.kuaike.app", tapping the info area only shows a toast.
			if("com.kuaike.app".equals(pkName) && role.getUserId()==userDetails.getId() && role.getUserType()==userDetails.getType()){
				ToastUtil.showToast(mContext, "请登录电脑端进行资料维护");
			}
		}
	}


	
	/**
	 * Opens BrowserActivity with the url, the id and type 1. FLAG_ACTIVITY_NEW_TASK starts it as a
	 * new task.
	 */
	protected void gotoWebView(String url , String id){
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type" , 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	/**
	 * userName is the stored "uname" value as saved. pwd is the stored "upwd" value after
	 * SimpleCrypto.decrypt with the fixed key.
	 */
	private void rememberPwd() {
		userName = sp.getString("uname", "");
		String pwdProcessed  = sp.getString("upwd", "");
		if (pwdProcessed != null) {
			try {
				final String strKey = "YOUR_PASSWORD_KEY";
				String pwdTemp = pwdProcessed;
				pwd = SimpleCrypto.decrypt(strKey, pwdTemp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
/**
 * Only MEDIA_MOUNTED counts. A card mounted read-only, or one that is absent, returns false.
 */
public static boolean hasSdcard() {
		
	String state = Environment.getExternalStorageState();
	if (state.equals(Environment.MEDIA_MOUNTED)) {
		return true;
	} else {
		return false;
	}
}
/**
 * Deletes each listed file. A delete that fails is ignored.
 */
private void deletetempfile(){
	Iterator<File> iterator = detelefile.iterator();
	while (iterator.hasNext()) {
		File temp = iterator.next();
		temp.delete();
	}
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled camera, gallery or crop returns here, before the intent is read.
		if (resultCode == RESULT_CANCELED)
			return;

		// 拍照
		if (requestCode == CAMERA_REQUEST_CODE) {

			// Reads the photo back from the fixed cache file the camera was told to write, so the
			// path must stay the same as in itemsOnClick.
			if (hasSdcard()) {
				startPhotoZoom(Uri.fromFile(new File(FileManager.getImageCachePath(mContext)+File.separator+ IMAGE_FILE_NAME)));
			} else {
				Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();

			}
		}
		else if (requestCode == IMAGE_REQUEST_CODE) {

			Uri uri = intent.getData();

			// The content URI is turned into a file path and decoded. Both halved sides must
			// exceed 60, so integer division needs at least 122 px: 121/2 is 60 and fails, 122/2
			// is 61 and passes. If decoding gives null, the check is skipped and cropping still
			// starts.
			String imgpath=ContentUriToFileUriUtil.getPath(mContext, uri);
			Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
			
			if (bitmap!=null) {
				int h=bitmap.getHeight()/2;
				int w=bitmap.getWidth()/2;
				if (h>60&&w>60) {

				}else {
					ToastUtil.showToast(this.getApplicationContext(), "图片宽度或者高度太小，请重新选择！");
					return;
				}

			}
			startPhotoZoom(Uri.fromFile(new File(imgpath)));
		}
		else if (requestCode == RESULT_REQUEST_CODE) {

			// The crop result is processed only when an intent came back.
			if (intent != null)
				getImageToView(intent);
		}
	}
	/**
	 * Decodes the file at the given path. A missing file prints the error and returns null.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		   try {
		        FileInputStream fis = new FileInputStream(url);
		        return BitmapFactory.decodeStream(fis);
		   } catch (FileNotFoundException e) {
		        e.printStackTrace();
		        return null;
		   }
		}
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param intent
	 */
	private void getImageToView(Intent intent) {
		// Takes the cropped bitmap from the "data" extra, which exists because startPhotoZoom sets
		// return-data. It saves the bitmap, uploads it and shows it at once. The upload reply
		// comes back through onGetResult.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(photo);

			DialogUtil.showProgressDialog(this, "正在更换头像，请稍候...");
			// The progress dialog can be cancelled by the user. onGetResult closes it on success
			// under 10007 or on failure.
			DialogUtil.setDialogCancelable(true);
			file = saveMyBitmap(photo);
			//上传头像
			if("cn.teltaren.xxt.guangdong".equals(this.getPackageName())){
				ImageSendRequestApi.getInstance().imageSendMobile(this, "userpic", BaseApplication.getRole().getAreaAbb(),
						""+BaseApplication.getRole().getUserId(), ""+BaseApplication.getRole().getUserType(), file, this);
			}else if("cn.teltaren.xxt".equals(this.getPackageName())){
				ImageSendRequestApi.getInstance().imageSendMobile(this, "userpicpic", BaseApplication.getRole().getAreaAbb(),
						""+BaseApplication.getRole().getUserId(), ""+BaseApplication.getRole().getUserType(), file, this);
			}else if("cn.teltaren.xxt.zhejiang".equals(this.getPackageName()) || "cn.teltaren.xxt.android.teacher".equals(this.getPackageName())){
				ImageSendRequestApi.getInstance().imageSendMobile(this, "userpic", BaseApplication.getRole().getAreaAbb(),
						""+BaseApplication.getRole().getUserId(), ""+BaseApplication.getRole().getUserType(), file, this);
			}else if("teltaren.xxt.gz".equals(this.getPackageName())){
				ImageSendRequestApi.getInstance().imageSendMobile(this,"image/userpic", BaseApplication.getRole().getAreaAbb(),
						""+BaseApplication.getRole().getUserId(), ""+BaseApplication.getRole().getUserType(), file, this);
			} else if ("com.kuaike.app".equals(this.getPackageName())) {
				ImageSendRequestApi.getInstance().imageSendMobile(this, "userpic", BaseApplication.getRole().getAreaAbb(), 
						""+BaseApplication.getRole().getUserId(), ""+BaseApplication.getRole().getUserType(), file, this);
			} else if ("cn.teltaren.xxt.hebei".equals(this.getPackageName())) {
				ImageSendRequestApi.getInstance().imageSendMobile(this, "userpic", BaseApplication.getRole().getAreaAbb(), 
						""+BaseApplication.getRole().getUserId(), ""+BaseApplication.getRole().getUserType(), file, this);
			}else if("cn.ixmera.xxt.shandong".equals(this.getPackageName())){
				ImageSendRequestApi.getInstance().imageSendMobile(this, "userpic", BaseApplication.getRole().getAreaAbb(), 
						""+BaseApplication.getRole().getUserId(), ""+BaseApplication.getRole().getUserType(), file, this);
			}	
			// After 15000 ms the saved file is deleted on the main thread, whether or not the
			// upload has finished. The exists check keeps a file already gone from being an error.
			Handler handler = new Handler(Looper.getMainLooper());
			final Runnable  r = new Runnable() {  	
				public void run() {  
					if(file.exists())
						file.delete();
				}  
			}; 
			
			handler.postDelayed(r, 15000);
			// The new avatar is shown before the server confirms it.
			detail_user_icon.setImageDrawable(drawable);
		}
	}
	
	
	
	

	/**
	 * The file name is the current time plus ".jpg", so two saves within the same second reuse one
	 * name. The bitmap is written as PNG, where the quality value of 100 has no effect.
	 */
	public File saveMyBitmap(Bitmap mBitmap) {
		String name= DateUtil.getYYmmddhhmmss(new Date())+".jpg";
		String path = FileManager.getImageCachePath(mContext)+File.separator+ name;
		File f = new File(path);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	
	

	public void startPhotoZoom(Uri uri) {
		// Decodes the image at the URI's string form. When that gives a bitmap, any side under 60
		// px stops the crop. When it gives null, the crop goes ahead.
		Bitmap bitmap = BitmapFactory.decodeFile(uri.toString());
		if (bitmap!=null) {
			int h=bitmap.getHeight();
			int w=bitmap.getWidth();
			if (h<60 || w<60) {
				ToastUtil.showToast(this.getApplicationContext(), "图片宽带或者高度太小，请重新选择！");
				return;
			}
		}
		// Asks the platform crop action for a 1:1 square scaled to 320 x 320 and returned as a
		// bitmap in the result's "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri , "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);// 当值为true的时候，直接返回的是bitmap文件
		// The crop result is routed to getImageToView.
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		
	}
	

	@Override
	public void onGetResult(String tag, String code, JSONObject json,int tag2) {
		if(tag2!=1 && json!=null)
		{
			// Code 10007 finishes the avatar change. It shows the success toast, stores the new
			// thumbnail on the role and in ContactsDBHelper, deletes the camera file and closes
			// the screen. It relies on image having been set by the upload branch.
			if(code.equals("10007")){
				Message msg = new Message();
				msg.what = MESSAGE_UPDATE_SUCCESS;
				handler.sendMessage(msg);
				BaseApplication.getRole().setAvatarThumb(image.getThumb());
				try {
					ContactsDBHelper.getInstance(mContext).modifycontactsinformation(String.valueOf(role.getUserId()), role.getUserType(), image.getThumb());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DialogUtil.closeProgressDialog();
				new File(FileManager.getImageCachePath(mContext)+File.separator+ IMAGE_FILE_NAME).delete();
				finish();
			}else if(code.equals("50001"))
			{
				// The class names are collected into a static buffer, each followed by a comma.
				// Classes "A" and "B" give "A,B,". They fill studentsName, which the relabelling
				// in onCreate shows as the teacher's classes.
				Contacts_Utils.suodaibanji = new StringBuffer();
				ClassList classList = JsonUtil.parseObject(json.toString(), ClassList.class);
				if(classList!=null && classList.getItems()!=null)
				{
					for(ClassItem item:classList.getItems())
					{
						Contacts_Utils.suodaibanji.append((item.getName()+","));
					}
					if(studentsName != null)
					studentsName.setText(Contacts_Utils.suodaibanji.toString());
				}
				
			}else if(code.equals("50002"))
			{
				// Built the same way as the class list, with a trailing comma. Course names
				// replace stuNumber only when at least one was appended.
				Contacts_Utils.suodaikecheng = new StringBuffer();
				KechengList kechengList = JsonUtil.parseObject(json.toString(), KechengList.class);
				if(kechengList!=null && kechengList.getItems()!=null)
				{
					for(KechengItem item:kechengList.getItems())
					{
						Contacts_Utils.suodaikecheng.append((item.getName()+","));
					}
					if(stuNumber != null && Contacts_Utils.suodaikecheng.toString().length()>0)
					stuNumber.setText(Contacts_Utils.suodaikecheng.toString());
				}
			} else if (code.equals("100626")) {
				// Local buffers put commas only between items. Subjects "Math" and "Art" give
				// "Math,Art", with no trailing comma.
				StringBuffer suodaibanji = new StringBuffer();
				StringBuffer suodaikecheng = new StringBuffer();
				
				ContactsInformationDetailBean detailBean = JsonUtil.parseObject(json.toString(), ContactsInformationDetailBean.class);
				if (detailBean != null) {
					if (detailBean.getSubjects()!=null) {
						for(Subjects item:detailBean.getSubjects())
						{
							if(suodaikecheng.length()!=0){
								suodaikecheng.append(",");
							}
							suodaikecheng.append(item.getName());
						}
						//老师显示科目
						if(stuNumber != null && suodaikecheng.length()>0)
							stuNumber.setText(suodaikecheng.toString());
					}
					
					if (detailBean.getClasses()!=null) {
						for (Classes classes : detailBean.getClasses()) {
							if(suodaibanji.length()!=0){
								suodaibanji.append(",");
							}
							suodaibanji.append(classes.getName());
						}
						if(studentsName != null){
							//老师显示班级
							studentsName.setText(suodaibanji.toString());
						}
					}
						
					
				}
				
			} else if ("100024".equals(code)) {
				// Fee and service-number details. Nothing is shown unless the reply has a "state"
				// field.
				String phone = "";
				String serviceNumber = "";
				String tipsString = "";
				
				// The fee row is shown only when the reply has a state field. For teltaren.xxt.gz the
				// order rows depend on isMobileNumber and businessType.
				if (json.has("state")) {
					feePhoneLayout.setVisibility(View.VISIBLE);
					// In these two packages the service number row and the tip text are always
					// shown when state is present, even before the service number is checked.
					if("cn.teltaren.xxt.zhejiang".equals(pkName) || "cn.teltaren.xxt.android.teacher".equals(pkName)){
						tipsString = "注：服务号码为业务接收号码，付费号码需为浙江移动号码，用于和教育业务扣费。";
						serverNumberLayout.setVisibility(View.VISIBLE);
						tipTv.setVisibility(View.VISIBLE);
					}else {
						if("teltaren.xxt.gz".equals(pkName)){
							try{
								// A missing businessType, businessName or phone throws
								// JSONException. That skips the rest of this block, but the state
								// handling below still runs.
								int isMobileNumber = role.getIsMobileNumber();
								//订购业务
								int businessType = json.getInt("businessType");
								//到期时间：开通业务的到期时间，如果是手机包月则无
								String expireDate = json.optString("expireDate");
								//业务:开通业务的业务名称
								String businessName = json.getString("businessName");
								String payPhone = json.getString("phone");
								
								// When isMobileNumber is 1, types 1 and 3 show an end time parsed
								// as epoch milliseconds, and type 2 hides it. When it is 0, type 1
								// shows nothing. Any other businessType leaves the order rows as
								// they were.
								if(role.getIsMobileNumber() == 1){
									//默认非绑定用户，显示 订购业务 订购方式 到期时间
									if(businessType == 1){
										feePhoneLayout.setVisibility(View.VISIBLE);
										orderbusinesee__layout.setVisibility(View.VISIBLE);
										orderway_layout.setVisibility(View.VISIBLE);
										endtime_layout.setVisibility(View.VISIBLE);
										order_business.setText(businessName);
										order_way.setText("体验用户");
										end_time.setText(DateUtil.getMillisecondFormatTime(Long.parseLong(expireDate)));
									}else if(businessType ==2){
										feePhoneLayout.setVisibility(View.VISIBLE);
										orderbusinesee__layout.setVisibility(View.VISIBLE);
										orderway_layout.setVisibility(View.VISIBLE);
										endtime_layout.setVisibility(View.GONE);
										order_business.setText(businessName);
										order_way.setText("手机包月");
									}else if(businessType ==3){
										feePhoneLayout.setVisibility(View.VISIBLE);
										orderbusinesee__layout.setVisibility(View.VISIBLE);
										orderway_layout.setVisibility(View.VISIBLE);
										endtime_layout.setVisibility(View.VISIBLE);
										order_business.setText(businessName);
										order_way.setText("在线付费");
										end_time.setText(DateUtil.getMillisecondFormatTime(Long.parseLong(expireDate)));
									}
								}else if(role.getIsMobileNumber() == 0){
									//绑定用户，没有体验用户类型 显示 订购业务 订购方式 
									if(businessType ==2){
										feePhoneLayout.setVisibility(View.VISIBLE);
										orderbusinesee__layout.setVisibility(View.VISIBLE);
										orderway_layout.setVisibility(View.VISIBLE);
										order_business.setText(businessName);
										order_way.setText("手机包月");
									}else if(businessType ==3){
										feePhoneLayout.setVisibility(View.VISIBLE);
										orderbusinesee__layout.setVisibility(View.VISIBLE);
										orderway_layout.setVisibility(View.VISIBLE);
										endtime_layout.setVisibility(View.VISIBLE);
										order_business.setText(businessName);
										order_way.setText("在线付费");
										end_time.setText(DateUtil.getMillisecondFormatTime(Long.parseLong(expireDate)));
									}
								}
								// payPhone and expireDate are logged as received.
								LogUtil.showLog("app", "付费号码为:" + payPhone);
								LogUtil.showLog("app", "到期时间为:" + expireDate);
								LogUtil.showLog("app", "订购的业务为:" + businessName);
								LogUtil.showLog("app", "业务类型为:" + businessType);
								LogUtil.showLog("app", "是否是移动号码:" + isMobileNumber);
								
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
					}
					// For packages that set no tip, this clears the tip text to "".
					tipTv.setText(tipsString);
					
					try {
						// When state is 1, the paying phone is shown, and the service number row
						// too when that field is non-empty. Any other state shows the reply's
						// "msg" as a toast.
						if (json.getInt("state") == 1) {
							phone = json.has("phone") ? json.getString("phone") : "";
							feePhoneTv.setText(phone);
							
							if(json.has("serviceNumber")){
								serviceNumber = json.getString("serviceNumber");
								if (serviceNumber != null && serviceNumber.length()>0) {
									serverNumberLayout.setVisibility(View.VISIBLE);
									serverNumberTv.setText(""+serviceNumber);
									tipTv.setVisibility(View.VISIBLE);
								}
							}
						}else {
							UIUtil.showToast(mContext, json.getString("msg"));
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}else {
				// A parse failure is printed and the temp files are still deleted in finally. The
				// Image built from the reply is stored in the image field and posted as
				// MESSAGE_IMAGE_SUCCESS, so the profile update runs on the handler's thread.
				UploadFacePicBean bean = null;
				try {
					bean = JsonUtil.parseObject(json.toString(),UploadFacePicBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					deletetempfile();
	
				}
				image = new Image();
				image.setOriginal(bean.getOriginal());
				image.setThumb(bean.getThumb());
				Message msg = new Message();
				msg.what = MESSAGE_IMAGE_SUCCESS;
				msg.obj = image;
				handler.sendMessage(msg);
			}
		}else{
			// Failure path: a network-error toast through handler. Closing the dialog here ends
			// any avatar upload wait.
			Message msg = new Message();
			msg.what = MESSAGE_HTTP_EXCEPTION;
			handler.sendMessage(msg);
			DialogUtil.closeProgressDialog();
		}
	}
	
	/**
	 * Characters at indices 3 to 6 are replaced with '*'. "12345678901" gives "123****8901". A
	 * 5-character input gives "123**", and inputs of 3 characters or fewer come back unchanged.
	 */
	private String addPhoneShield(String phone){
		String str = "";
		for (int i = 0; i < phone.length(); i++) {
			if (i>2 && i<7) {
				str = str+"*";
			}else {
				str = str+phone.charAt(i);
			}
		}
		return str;
	}
	
	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that built the
	 * activity. onGetResult posts here instead of touching these steps directly.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_HTTP_EXCEPTION:
				Toast.makeText(ContactsDetailsActivity.this.getApplicationContext(), "网络连接异常...", Toast.LENGTH_SHORT).show();
				
				break;

			case MESSAGE_UPDATE_SUCCESS:
				Toast.makeText(ContactsDetailsActivity.this.getApplicationContext(), "更换头像成功", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_IMAGE_SUCCESS:
				Image temp = (Image) msg.obj;
				// Sends the uploaded original and thumbnail to loginUserMaterialsModify, with this
				// activity as callback. The reply then comes back through onGetResult.
				LoginRequestApi.getInstance().loginUserMaterialsModify(ContactsDetailsActivity.this, temp.getOriginal(), temp.getThumb(), null,ContactsDetailsActivity.this);
				
				break;
			}
		}
	};
	
	//普通联系人详情的底部弹窗
	CallCtdPopuWindow moreMenuPopu;
	//底部弹窗
	private void initMorePopuMenu(View view) {
		// Each call replaces moreMenuPopu with a new popup for the current contact, so dismiss
		// always closes the latest one.
		moreMenuPopu = new CallCtdPopuWindow(this,userDetails);
		// 展示popupwindow
		moreMenuPopu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	//退出底部弹窗
	private void dismiss() {
		// Sets the window alpha back to fully opaque before dismissing the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		moreMenuPopu.dismiss();
		
	}

}
