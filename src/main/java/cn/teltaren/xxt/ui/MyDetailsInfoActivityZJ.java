/*
 * Shows the signed-in user's student profile and lets the user edit the student's name, class and
 * relationship, and replace the avatar. onCreate fills the screen from the cached profile JSON (or
 * the login role), puts it in read-only mode, and requests fresh details from the server. Every
 * server reply arrives in onGetResult, which branches on the command code: profile load, profile
 * update, avatar record change, or image upload. The avatar path goes from the popup menu, through
 * the camera or gallery, then the system crop screen, then getImageToView, an upload, and finally
 * the handler, which records the uploaded URLs. isEdit, userDetails and the checked class and
 * relation fields are shared by the click handlers, the activity results and the server replies.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.ContentUriToFileUriUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.RolePartialJX;
import cn.teltaren.xxt.bean.UploadFacePicBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import com.android.volley.toolbox.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浙江个人资料
 */
@SuppressLint("HandlerLeak")
public class MyDetailsInfoActivityZJ extends XXTBaseActivity implements TextWatcher,OnClickListener,IApiCallBack {
	/**
	 * Request codes 0 to 2 drive the avatar flow: the gallery pick, the camera shot, and the crop
	 * result. onActivityResult tells them apart by these codes.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int CLIPIMAGE_REQUEST_CODE=3;

	/**
	 * The camera writes its photo under this name in the image cache directory. onActivityResult
	 * reads the photo back from there, and the file is deleted after the avatar change succeeds.
	 */
	static String IMAGE_FILE_NAME = "faceImage.jpg"; 
	SelectPicPopupWindow menuWindow;
	private Image image;
	/**
	 * Starts as true so that the single toggle in onCreate leaves the screen read-only; every
	 * later toggle flips between read-only and edit mode.
	 */
	private boolean isEdit=true;//是否可编辑状态
	/**
	 * Upper bound on the name length as measured by StringUtil.calculateLength in
	 * afterTextChanged. It is not a plain character count.
	 */
	private final static int STUDENTE_NAME_LENGTH_MAX = 6;//学生姓名的长度
    private RelativeLayout  studentNumber_layout, studentName_layout, fee_phone_layout, server_number_layout, school_layout, class_layout, releation_layout;
    private TextView perfect,feePhoneTv, tipTv, stuNumber, serverNumberTv, schoolName, className;
    TextView user_relation;
    private ImageView back, detail_class_right_arrow,detail_relation_right_arrow;
    EditText studentsName;
    private CircleImageView detail_user_icon;
    private TextView tvCheckState,tvCheckStateMsg;
    private LinearLayout ll_state_layout;
	/**
	 * Current profile model. It is replaced by the cached JSON in initPara and by each successful
	 * profile load. It is read when building the update request and when choosing the editable
	 * fields.
	 */
	RolePartialJX userDetails=new RolePartialJX();
	private SharedPreferences sp,preference,isupdatecontacts;
	/**
	 * Request codes for the class chooser and the relationship chooser, both served by
	 * GradClassChoseActivity.
	 */
	private static final int GET_CLASS_CHOSE_TYPE=101;
    private static final int GET_RELATION_CHOSE_TYPE=102;

	/**
	 * Class id in string form as currently chosen on screen. An empty value blocks submission, and
	 * on submit it is compared with userDetails' class id to detect a class change.
	 */
	String checkedClassId="";
	private String checkedClassName="";
	private String checkedReleationName="";


    /**
     * Shared Volley image loader, used to fetch the avatar thumbnail into the circular image view.
     */
    private ImageLoader mmimageloader=RequestManager.getImageLoader();
    /**
     * The last avatar bitmap written by saveMyBitmap, and the file that is uploaded.
     */
    private File file;
    //待删除的临时文件
    private ArrayList<File> detelefile=new ArrayList<File>();
    private boolean onlyNameChange=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initPara loads userDetails before the views exist, initView binds
        // the views that switchToEditView and updateView touch, and the network load comes last so
        // that its reply finds everything initialised.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_details_info_activity_zj);
        initPara();
        initView();
        // isEdit is true at this point, so this call switches to read-only mode and sets the
        // button label to "编辑".
        switchToEditView();
        updateView();
        // The dialog is closed in onGetResult. The reply to getUserInfo comes back there under
        // command "100026".
        DialogUtil.showProgressDialog(this,"正在加载...");
        LoginRequestApi.getInstance().getUserInfo(this,this);

    }

    /**
     * Binds every view and its click listener, then fills in the account name and the role label,
     * which the rest of the screen never changes.
     */
    private void initView() {
		perfect=(TextView) findViewById(R.id.detais_perfect_information);
		perfect.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.detais_back);
        studentNumber_layout = (RelativeLayout) findViewById(R.id.studentNumber_layout);
        studentName_layout=(RelativeLayout) findViewById(R.id.studentName_layout);
        fee_phone_layout = (RelativeLayout) findViewById(R.id.fee_phone_layout);
        server_number_layout = (RelativeLayout) findViewById(R.id.server_number_layout);
        back.setOnClickListener(this);
        serverNumberTv = (TextView) findViewById(R.id.server_number);
        feePhoneTv = (TextView) findViewById(R.id.fee_phone);
        tipTv = (TextView) findViewById(R.id.tips_txt);
        studentsName = (EditText) findViewById(R.id.studentsName);
        stuNumber = (TextView) findViewById(R.id.stuNumber);
        user_relation = (TextView) findViewById(R.id.user_relation);
        school_layout = (RelativeLayout) findViewById(R.id.school_layout);
        class_layout = (RelativeLayout) findViewById(R.id.class_layout);
        releation_layout = (RelativeLayout) findViewById(R.id.releation_layout);
        detail_class_right_arrow = (ImageView) findViewById(R.id.detail_class_right_arrow);
        detail_relation_right_arrow = (ImageView) findViewById(R.id.detail_releation_right_arrow);
        schoolName = (TextView) findViewById(R.id.schoolName);
        className = (TextView) findViewById(R.id.className);
        class_layout.setOnClickListener(this);
        tvCheckState = (TextView) findViewById(R.id.tv_check_state);
        tvCheckStateMsg = (TextView) findViewById(R.id.tv_check_state_msg);
        ll_state_layout = (LinearLayout) findViewById(R.id.ll_state_layout);

        school_layout.setOnClickListener(this);
        studentNumber_layout.setOnClickListener(this);
        server_number_layout.setOnClickListener(this);
        fee_phone_layout.setOnClickListener(this);
        releation_layout.setOnClickListener(this);

        detail_user_icon = (CircleImageView) findViewById(R.id.detail_user_icon);
        // setOnClickListener makes a view clickable, so these two lines must come after the
        // listeners are attached. They keep the class and relation rows inert until edit mode
        // enables them.
        releation_layout.setClickable(false);
        class_layout.setClickable(false);
        detail_user_icon.setOnClickListener(this);

        // 优先使用角色中的用户名，否则从SP中获取当前登录的用户名
        TextView studentParents = (TextView) findViewById(R.id.studentParents);
        String username = role.getUsername();
        TextView parentsName = (TextView) findViewById(R.id.parentsName);
        if (!StringUtil.isEmpty(username)) {
			studentParents.setText(username);
        } else {
			// Fallback when the role has no user name: the login preferences hold the name encoded
			// with CustomDES3Util. An empty stored value is shown as is, without decoding, and a
			// decoding error only prints a stack trace and leaves the label unset.
			sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
            try {
                String uname = sp.getString("uname", "");
				studentParents.setText(uname.equals("") ? uname : CustomDES3Util.decode(uname));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // User types 1, 2 and 3 map to teacher, parent and student. Any other value leaves the
        // label with its layout text.
        if (role.getUserType() == 1) {
			parentsName.setText("教师");
        } else if (role.getUserType() == 2) {
			parentsName.setText("家长");
        } else if (role.getUserType() == 3) {
			parentsName.setText("学生");
        }
    }
    /**
     * 初始化参数
     */
    private void initPara() {
        isupdatecontacts=getSharedPreferences(BaseApplication.getRole().getUserId()+"_"+ BaseApplication.getRole().getUserType()+ "_isupdatecontacts.xml", Activity.MODE_PRIVATE);
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The cache key is "userdetails_" + user id + "_" + user type, the same key under which a
        // successful profile load stores the raw response JSON.
        if (!TextUtils.isEmpty(preference.getString("userdetails_"+role.getUserId()+"_"+BaseApplication.getRole().getUserType(), ""))) {//有缓存的资料就使用缓存
            userDetails = JsonUtil.parseObject(preference.getString("userdetails_"+role.getUserId()+"_"+BaseApplication.getRole().getUserType(), ""), RolePartialJX.class);
            checkedClassId=userDetails.getClassId()+"";
            checkedClassName=userDetails.getClassName();
            checkedReleationName=userDetails.getRelationShip();
        }else {//没有就使用登录角色的信息
            // With no cache, the profile is built from the login role. Transfer state -1 counts as
            // "no pending request", so edit mode later unlocks all the editable rows.
            userDetails.setClassName(role.getClassName());
            userDetails.setStuLocationNum(role.getStuLocationNum());
            userDetails.setStuName(role.getStuName());
            userDetails.setStuNumber(role.getStuNumber());
            userDetails.setRelation(role.getRelation());
            userDetails.setSchoolName(role.getSchoolName());
            userDetails.setTransferState(-1);
            checkedClassId=role.getClassId()+"";
            checkedReleationName=role.getRelation();
            checkedClassName=role.getClassName();
        }
	}

    /**
     * Copies userDetails into the views. A field that is empty leaves its view's current text
     * untouched, which keeps user edits and earlier values when a reply lacks that field.
     */
    private void updateView() {
        if(!StringUtil.isEmpty(userDetails.getSchoolName())){
            schoolName.setText(userDetails.getSchoolName());
        }
        if(!StringUtil.isEmpty(userDetails.getRelation())){
            user_relation.setText(userDetails.getRelation());
        }
        if(!StringUtil.isEmpty(userDetails.getStuName())){
            studentsName.setText(userDetails.getStuName());
        }
        if(!StringUtil.isEmpty(userDetails.getClassName())){
            className.setText(userDetails.getClassName());
        }
        if(!StringUtil.isEmpty(userDetails.getStuNumber())){
            stuNumber.setText(userDetails.getStuNumber());
        }
        if(!StringUtil.isEmpty(userDetails.getServicePhone())){
            serverNumberTv.setText(userDetails.getServicePhone());
        }

        if(!StringUtil.isEmpty(userDetails.getPayPhone())){
            feePhoneTv.setText(userDetails.getPayPhone());
        }
        // The avatar is loaded only when the role's thumbnail string passes UIUtil.isUrl.
        // Otherwise the icon keeps whatever it already shows, for example a freshly cropped local
        // bitmap.
        if (!StringUtil.isEmpty(role.getAvatarThumb())&&UIUtil.isUrl(role.getAvatarThumb())){
            detail_user_icon.setImageUrl(role.getAvatarThumb(),mmimageloader);
        }

        // pkName comes from the base activity. The billing tip is shown only in the teacher
        // package.
        if("cn.teltaren.xxt.android.teacher".equals(pkName)){
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText("注：服务号码为业务接收号码，付费号码需为浙江移动号码，用于和教育业务扣费。");
        }
    }

    @Override
	public void onClick(View v) {
		if(v.getId()==back.getId()){
			finish();
		}else if(v.getId()==R.id.detail_user_icon){//更换头像
            // The popup's buttons are handled by itemsOnClick, which starts the camera or gallery
            // request.
            menuWindow = new SelectPicPopupWindow(MyDetailsInfoActivityZJ.this, itemsOnClick);
            menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if(v.getId()==class_layout.getId()){
            // Opens the chooser in class mode (fromType 2) with the current selection and grade.
            // The result returns under GET_CLASS_CHOSE_TYPE.
            Bundle bundle = new Bundle();
            bundle.putInt("fromType",2);
            bundle.putString("checkedId", checkedClassId);
            bundle.putString("checkedName", checkedClassName);
            bundle.putString("gradeId", userDetails.getGradeId()+"");
            bundle.putString("from", "transschool");
            Intent intent = new Intent(this, GradClassChoseActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, GET_CLASS_CHOSE_TYPE);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }else if(v.getId()==releation_layout.getId()){
            // Opens the same chooser in relationship mode (fromType 3). The result returns under
            // GET_RELATION_CHOSE_TYPE.
            Bundle bundle = new Bundle();
            bundle.putInt("fromType",3);
            bundle.putString("checkedId", checkedClassId);
            bundle.putString("checkedName", checkedReleationName);
            bundle.putString("gradeId", "" );
            bundle.putString("from", "transschool");
            Intent intent = new Intent(this, GradClassChoseActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, GET_RELATION_CHOSE_TYPE);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }else if(v.getId()==R.id.detais_perfect_information){
            // The top-right button is a toggle. In read-only mode it enters edit mode. In edit
            // mode it validates the form and submits it, or simply returns to read-only when
            // nothing changed.
            if(!isEdit){
				switchToEditView();
            }else {
				// Clears the "rejection already shown" flag so that, if this submission is also
				// rejected, the next reply shows the rejection banner again.
				preference.edit().putBoolean(role.getUserId()+"_userDetailsState", false).commit();
                final String name=studentsName.getText().toString();
                if (StringUtil.isEmpty(name)) {
					ToastUtil.showToast(this,"名字不能为空！");
                } else if(StringUtil.isEmpty(checkedClassId)) {
					ToastUtil.showToast(this,"请选择班级");
                } else if(StringUtil.isEmpty(user_relation.getText().toString())) {
					ToastUtil.showToast(this,"请选择亲属关系");

                } else {
                    if(!name.equals(userDetails.getStuName())){
						onlyNameChange=true;
                    }
                    // Chooses the confirmation text. A name or relationship change gives the
                    // generic notice, and a class change overwrites it with the warning that old
                    // class data will be cleared. Example: changing both the name and the class
                    // shows only the class warning.
                    String msg="";
                    if(!name.equals(userDetails.getStuName())||
                            !user_relation.getText().toString().equals(userDetails.getRelationShip())){
						msg="您即将修改学生资料";
                    }
                    if(!checkedClassId.equals(userDetails.getClassId()+"")){
						msg="修改班级基础信息后，旧班级相关信息将会被清空，请确认是否修改";
                    }
                    // A dialog appears only when at least one of name, class or relationship
                    // differs from userDetails. Otherwise the button just goes back to read-only
                    // without any request.
                    if(!name.equals(userDetails.getStuName())||!checkedClassId.equals(userDetails.getClassId()+"")
                            ||!user_relation.getText().toString().equals(userDetails.getRelationShip())){
                        confirmEditDialog(this,msg);
                    } else {
						switchToEditView();
                    }
                }
            }
		} else if (v.getId() == R.id.school_layout) {
        } else if (v.getId() == R.id.studentNumber_layout) {
			// Student number, service number and billing number cannot be edited here, so these
			// rows only show a hint.
			ToastUtil.showToast(mContext, "请联系班主任修改");
        } else if (v.getId() == R.id.server_number_layout) {
			ToastUtil.showToast(mContext, "请联系班主任修改");
        } else if (v.getId() == R.id.fee_phone_layout) {
			ToastUtil.showToast(mContext, "请联系班主任修改");
        }
    }
    /**
     * Flips isEdit and restyles the screen. Read-only locks the rows, hides the arrows and whitens
     * the backgrounds. Edit mode greys the fixed rows. When transferState is 1 (a request is
     * pending), edit mode leaves only the relationship editable, and the name and class stay
     * locked.
     */
    final void switchToEditView(){
        isEdit=!isEdit;
        if(!isEdit){
			perfect.setText("编辑");
            //点击相关操作
			releation_layout.setClickable(false);
			class_layout.setClickable(false);
			detail_relation_right_arrow.setVisibility((View.GONE));
			detail_class_right_arrow.setVisibility((View.GONE));
            //控件颜色
			school_layout.setBackgroundColor(getResources().getColor(R.color.white));
			fee_phone_layout.setBackgroundColor(getResources().getColor(R.color.white));
			studentNumber_layout.setBackgroundColor(getResources().getColor(R.color.white));
			server_number_layout.setBackgroundColor(getResources().getColor(R.color.white));
			studentName_layout.setBackgroundColor(getResources().getColor(R.color.white));
			class_layout.setBackgroundColor(getResources().getColor(R.color.white));
			studentsName.setEnabled(false);
        }else {
			perfect.setText("提交");
            if(userDetails.getTransferState()!=1){
				releation_layout.setClickable(true);
				class_layout.setClickable(true);
				studentsName.setEnabled(true);
				detail_relation_right_arrow.setVisibility((View.VISIBLE));
				detail_class_right_arrow.setVisibility((View.VISIBLE));
				detail_relation_right_arrow.setVisibility(View.VISIBLE);
				school_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				fee_phone_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				studentNumber_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				server_number_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            }else {
				releation_layout.setClickable(true);
				class_layout.setClickable(false);
				studentsName.setEnabled(false);
				detail_relation_right_arrow.setVisibility((View.VISIBLE));
                //控件颜色
				school_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				fee_phone_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				studentNumber_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				server_number_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				class_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
				studentName_layout.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            }
        }
    }

	/**
     * 提交资料
     */
    private void confirmEditDialog(final Context mContext, String content) {
        // Builds the confirmation dialog from a custom layout. Confirming sends the update, and
        // cancelling only dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // show() must run before the window's content is replaced, because AlertDialog installs
        // its own layout when it is first shown and would otherwise overwrite public_exit_dialog.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.public_exit_dialog);

        TextView title = (TextView) window.findViewById(R.id.public_exit_tile);
        TextView contentText = (TextView) window.findViewById(R.id.public_exit_content);
        TextView cancel = (TextView) window.findViewById(R.id.public_exit_cancle);
        TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
        title.setText("温馨提示");
        // The title text is set but hidden, so only the message, cancel and confirm remain
        // visible.
        title.setVisibility(View.GONE);
        contentText.setText(content);
        cancel.setText("取消");
        submit.setText("确定");

        submit.setOnClickListener(new View.OnClickListener() { 

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Returns the screen to read-only before the request is sent, so the fields cannot
                // change while it is in flight.
                switchToEditView();//转化状态为不可编辑
                // A non-numeric checkedClassId, such as an empty string, leaves classid at 0
                // because the parse exception is swallowed.
                int classid=0;
                try {
                    classid=Integer.parseInt(checkedClassId);

                }catch (Exception e){
                }
                DialogUtil.showProgressDialog(mContext,"正在提交...");
                // The student number and IC card number have the "暂无" placeholder removed before
                // sending, so "暂无" becomes "". The reply returns under command "100027".
                LoginRequestApi.getInstance().updateUserInfo(MyDetailsInfoActivityZJ.this, userDetails.getSchoolId(),classid,
                        userDetails.getGradeId(), studentsName.getText().toString(),
                        userDetails.getStuNumber().replace("暂无","") , userDetails.getStudentICCardNum().replace("暂无",""),
                        user_relation.getText().toString(), MyDetailsInfoActivityZJ.this);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() { 

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Single callback for every request started here. The progress dialog is closed first, then
     * the code branches on cmd. stateCode 1 or a null response is treated as a network failure,
     * and no branch runs.
     */
    @Override
    public void onGetResult(String action, String cmd, JSONObject response, int stateCode) throws JSONException {
		DialogUtil.closeProgressDialog();
        // Toasts are routed through the handler under message codes 1 to 3, which handleMessage
        // maps to its three actions.
        if(stateCode==1||response==null){
            Message msg=new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }else {
            // Command "10007": the avatar record was changed. The role and the contacts database
            // take the thumbnail URL stored in image by the upload branch, the camera temp file is
            // deleted, and the activity closes.
            if(cmd.equals("10007")){//更换头像
                Message msg=new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                //更新role
                BaseApplication.getRole().setAvatarThumb(image.getThumb());
                try {
                    ContactsDBHelper.getInstance(mContext).modifycontactsinformation(String.valueOf(role.getUserId()), role.getUserType(), image.getThumb());

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                //删除缓存文件
                String imagePathh=FileManager.getImageCachePath(mContext);
                // This deletes the camera output file, faceImage.jpg. The cropped bitmap saved by
                // saveMyBitmap has a different, timestamped name.
                File files = new File(imagePathh + File.separator + IMAGE_FILE_NAME);
                files.delete();
                finish();
            }else if (cmd.equals("100026")){//获取学生详情
                try {
                    // A non-1 "state" shows the server message and stops. A JSON error shows a
                    // generic failure toast, and the response is still parsed below.
                    if(response.getInt("state")!=1){
                        ToastUtil.showToast(mContext,response.getString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
                }
				// Replaces the whole profile with the parsed reply and resyncs the on-screen class
				// and relation choices from it.
				userDetails = JsonUtil.parseObject(response.toString(), RolePartialJX.class);
                if(userDetails!=null){
					checkedClassId=userDetails.getClassId()+"";
					checkedClassName=userDetails.getClassName();
					checkedReleationName=userDetails.getRelationShip();
                    // Transfer state 1 means a pending review, so the waiting banner is shown.
                    // State 2 means rejected, and the banner is shown only once: the preference
                    // flag records that it was displayed and is cleared again on the next submit.
                    if(userDetails.getTransferState()==1){
						ll_state_layout.setVisibility(View.VISIBLE);
						tvCheckState.setText("老师正在处理您的申请,请耐心等待");
                    }else if(userDetails.getTransferState()==2){
                        if(preference.getBoolean(role.getUserId()+"_userDetailsState",false)){
							ll_state_layout.setVisibility(View.GONE);
                        }else {
							tvCheckStateMsg.setVisibility(View.VISIBLE);
							ll_state_layout.setVisibility(View.VISIBLE);
							tvCheckState.setText("很抱歉,您的资料未通过审核!");
							tvCheckStateMsg.setText("（如有疑问,请联系班主任）");
							preference.edit().putBoolean(role.getUserId()+"_userDetailsState", true).commit();
                        }
                    }
					// Caches the raw reply under the key initPara reads, so the next launch starts
					// from this profile.
					preference.edit().putString("userdetails_"+role.getUserId()+"_"+
                            BaseApplication.getRole().getUserType(),
                            response.toString()).commit();
					updateView();
                }

            }else if (cmd.equals("100027")){//学生修改
                try {
                    if(response.getInt("state")!=1){
                        ToastUtil.myToastShow(mContext,response.getString("msg"));
                        return;
                    }
					// The returned transferState decides the message below: -1 means the change
					// took effect, 1 means it awaits review, and 2 means it was rejected.
					userDetails.setTransferState(response.getInt("transferState"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
                }
                if(userDetails.getTransferState()==-1){
                    ToastUtil.showToast(mContext,"修改资料成功!");
                }
                if(userDetails.getTransferState()==1){
					ll_state_layout.setVisibility(View.VISIBLE);
					tvCheckStateMsg.setVisibility(View.GONE);
					// While a change awaits review, userDetails takes the submitted name and
					// class, so updateView keeps showing them and the comparison on the next
					// submit starts from these values.
					userDetails.setStuName(studentsName.getText().toString());
					userDetails.setClassName(className.getText().toString());
					tvCheckState.setText("老师正在处理您的申请,请耐心等待");
                }else if(userDetails.getTransferState()==2){
                    // Same rule as the profile load: the rejection banner appears at most once per
                    // submission, tracked by the "_userDetailsState" preference flag.
                    if(preference.getBoolean(role.getUserId()+"_userDetailsState",false)){
						ll_state_layout.setVisibility(View.GONE);
                    }else {
						tvCheckStateMsg.setVisibility(View.VISIBLE);
						ll_state_layout.setVisibility(View.VISIBLE);
						tvCheckState.setText("很抱歉,您的资料未通过审核!");
						tvCheckStateMsg.setText("（如有疑问,请联系班主任）");
						preference.edit().putBoolean(role.getUserId()+"_userDetailsState", true).commit();
                    }
                }
				// The relationship shown on screen is adopted for every transfer state before the
				// view is refreshed.
				userDetails.setRelationShip(user_relation.getText().toString());
				updateView();
            }else {//图片上传完毕
                // Any other command is treated as the image upload reply, which carries the
                // original and thumbnail URLs. Temporary files in detelefile are deleted whether
                // or not parsing succeeds.
                UploadFacePicBean actionJson=null;
                try {
                    actionJson = JsonUtil.parseObject(response.toString(), UploadFacePicBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
					deletetempfile();
                }
				// image keeps these URLs until the "10007" reply, which writes the thumbnail into
				// the role and the contacts database.
				image=new Image();
				image.setOriginal(actionJson.getOriginal());
				image.setThumb(actionJson.getThumb());


                // Message 3 passes the URLs to the handler, which sends the avatar change request;
                // that reply comes back here under "10007".
                Message msg=new Message();
                msg.what = 3;
                msg.obj=image;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread. It shows the network error (1) and avatar success (2) toasts, and
     * for 3 it sends the avatar record change with the Image carried in msg.obj.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                ToastUtil.showToast(MyDetailsInfoActivityZJ.this.getApplicationContext(),"网络连接异常...");
            }else if(msg.what==2){
                ToastUtil.showToast(MyDetailsInfoActivityZJ.this.getApplicationContext(),"更换头像成功");
            }else if(msg.what==3){
                Image image= (Image) msg.obj;
                //上传头像
                LoginRequestApi.getInstance().loginUserMaterialsModify(MyDetailsInfoActivityZJ.this,
                        image.getOriginal(), image.getThumb(),null, MyDetailsInfoActivityZJ.this);
            }
        }
    };

 	
	/**
	 * Only RESULT_OK results are handled. A cancelled camera, gallery, crop or chooser changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        //判断是否成功返回
        if (resultCode == RESULT_OK) {
           switch (requestCode) {
                //拍照的请求标志
                case CAMERA_REQUEST_CODE:
					// The camera wrote its photo to faceImage.jpg in the image cache through
					// EXTRA_OUTPUT, so that file is passed to cropping.
					if(hasSdcard()){
						String imagePath=FileManager.getImageCachePath(mContext);
						File tempFile=new File(imagePath+File.separator+IMAGE_FILE_NAME);
						startPhotoZoom(Uri.fromFile(tempFile));
					}else{
						Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",Toast.LENGTH_LONG).show();
					}
					break;
                //选择图库的请求标志
                case IMAGE_REQUEST_CODE:
					// The gallery content URI is resolved to a file path before decoding. An image
					// whose halved width or height is 60 or less is refused. Example: 121 px
					// halves to 60 and is refused, while 122 px halves to 61 and is accepted. If
					// decoding yields null, the check is skipped and cropping starts anyway.
					Uri uri =data.getData();
                    String imgPath = ContentUriToFileUriUtil.getPath(mContext, uri);
                    Bitmap croppedImage = BitmapFactory.decodeFile(imgPath);
                    if (null != croppedImage) {
                        int height = croppedImage.getHeight() / 2;
                        int width = croppedImage.getWidth() / 2;
                        if (height <= 60 || width <= 60) {
							ToastUtil.showToast(getApplicationContext(), "图片宽度或者高度太小，请重新选择！");
                            break;
                        }
                    }
                    startPhotoZoom(Uri.fromFile(new File(imgPath)));
                    break;
                //请求裁剪
                case RESULT_REQUEST_CODE:
					// The crop screen returns the bitmap in the "data" extra because
					// startPhotoZoom asked for return-data.
					if(data!=null){
						getImageToView(data);
					}
                    break;
                case GET_CLASS_CHOSE_TYPE:
					// Stores the chosen class id and name for the next submit and shows the name
					// at once.
					checkedClassId=data.getStringExtra("checkedId");
					checkedClassName = data.getStringExtra("checkedName");
					className.setText(checkedClassName);
                    break;
                case GET_RELATION_CHOSE_TYPE:
					// The chooser's "checkedName" is shown in user_relation, and user_relation's
					// text is what the submit validates and sends.
					checkedClassName = data.getStringExtra("checkedName");
					user_relation.setText(checkedClassName);
                    break;
            }
        }
	}

    /**
     * Takes the cropped bitmap, shows the progress dialog, saves the bitmap to a file, uploads it
     * in the two listed packages only, and shows the bitmap in the icon right away.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(photo);
            DialogUtil.showProgressDialog(this,"正在更换头像，请稍候...");
            // Cancelable, so the user can dismiss the wait if the upload reply is slow.
            DialogUtil.setDialogCancelable(true);
            file = saveMyBitmap(photo);
            // In any other package no upload is sent, so only the local icon changes and no
            // "10007" step follows.
            if ("cn.teltaren.xxt.zhejiang".equals(getPackageName())
                    ||  "cn.teltaren.xxt.android.teacher".equals(getPackageName()))
				ImageSendRequestApi.getInstance().imageSendMobile(MyDetailsInfoActivityZJ.this,
                    "userpic", BaseApplication.getRole().getAreaAbb(), BaseApplication.getRole().getUserId() + "",
                    BaseApplication.getRole().getUserType() + "", file, this);
            detail_user_icon.setImageDrawable(drawable);

        }
    }

    /**
     * Writes the bitmap into the image cache under a timestamp name from DateUtil with a ".jpg"
     * suffix. The data is PNG, for which the quality value of 100 is ignored.
     */
    public File saveMyBitmap(Bitmap mBitmap) {
        String names = DateUtil.getYYmmddhhmmss(new Date())+".jpg";
        String mPath = FileManager.getImageCachePath(mContext) + File.separator+names;

        File f = new File(mPath);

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


    /**
     * Checks the decoded size, then launches the system crop screen. A bitmap smaller than 60 px
     * on either side is refused with a toast. If decoding yields null, the crop starts without the
     * check.
     */
    public void startPhotoZoom(Uri uri) {

        Bitmap croppedImage = BitmapFactory.decodeFile(uri.toString());

        if (null != croppedImage) {
            int height = croppedImage.getHeight();
            int width = croppedImage.getWidth();

            if (height >= 60 && width >= 60) {

            } else {
				ToastUtil.showToast(getApplicationContext(), "图片宽带或者高度太小，请重新选择！");
                return;
            }
        }

        // Asks for a square crop: a 1:1 aspect ratio and 320 x 320 output, returned inline as a
        // bitmap for getImageToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);

    }


    /**
     * 为弹出窗口实现监听类
     */
    private OnClickListener itemsOnClick = new OnClickListener() { 

		public void onClick(View v) {

			// The menu is dismissed first for either button. "Take photo" opens the camera and
			// "pick photo" opens the gallery.
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (hasSdcard()) {
				  // Only with mounted storage does the camera get an output file. Without it no
				  // output file is given, and the camera result code then reports that storage is
				  // missing.
				  intent.putExtra(MediaStore.EXTRA_OUTPUT,
						  Uri.fromFile(new File(FileManager.getImageCachePath(mContext), IMAGE_FILE_NAME)));
				}
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (id == R.id.btn_pick_photo) {
				// ACTION_GET_CONTENT with an image MIME type lets any image provider answer. Its
				// content URI is resolved to a file path in onActivityResult.
				Intent picture = new Intent();
				picture.setType("image/*");
				picture.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(picture, IMAGE_REQUEST_CODE);
			}

		}

	};
	/**
	 * True only when external storage reports MEDIA_MOUNTED. Read-only or removed storage returns
	 * false.
	 */
	public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Caps the name length. The listener is removed while the text is rewritten so that its own
     * setText does not call back into this method, and it is added again afterwards.
     */
    @Override
    public void afterTextChanged(Editable s) {

        studentsName.removeTextChangedListener(this);
        String tempText = s.toString();

        // When the measured length exceeds the limit, the last character is dropped and the cursor
        // moves to the end. Each call removes one character only.
        if (StringUtil.calculateLength(tempText) > STUDENTE_NAME_LENGTH_MAX) {

            String subString = tempText.substring(0, tempText.length() - 1);
            studentsName.setText(subString);
            studentsName.setSelection(subString.length());
        }
        studentsName.addTextChangedListener(this);

    }


    /**
     * Deletes every file collected in detelefile. It is called after each image upload reply.
     */
    private void deletetempfile(){
        for (File s:detelefile) {
            s.delete();
        }
    }

}
