/*
 * Shows a class's icon, head teacher, school and introduction, then starts the join flow. When
 * type is 1 or 2, these details come from the intent extras. Otherwise they are fetched with
 * getClassInformation, and the reply fills them in onGetResult. The join button sends users
 * without a usable role to QuickLoginActivity with the join data. Logged-in users go to
 * InputStudentInfoActivity only in the package compared in onClick. The static instance lets
 * InputStudentInfoActivity finish this screen after a successful join.
 */
package cn.teltaren.xxt.ui.join;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName: JoinClassInfoActivity
 * @Description: 班级信息页
 */

public class JoinClassInfoActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
    private ImageView btnBack;
    private CircleImageView classIcon;
    private long classId;
    private TextView schoolName;
    private TextView classHeadMaster;
    private TextView introduceContent;
    private Button joinClassBtn;
    /**
     * Set in onCreate and read by InputStudentInfoActivity to finish this screen; nothing here
     * clears it.
     */
    public static Activity instance;
    private int type;
    private String classCode;
    private SharedPreferences preference;
    private long schoolId;
    private String classThumb;
    private String teacherName;
    private String desc;
    private String schoolNameStr;
    private long gradeId;
    /**
     * One loader from RequestManager serves both the intent path and the fetched path for the
     * class icon.
     */
    ImageLoader mmimageloader = RequestManager.getImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.join_class_classinfo_activity);

        instance = this;
        type = getIntent().getIntExtra("type", 0);
        classId = getIntent().getLongExtra("classId", 0);
        classCode = getIntent().getStringExtra("classCode");
        classThumb = getIntent().getStringExtra("classThumb");
        teacherName = getIntent().getStringExtra("teacherName");
        schoolNameStr = getIntent().getStringExtra("schoolName");
        desc = getIntent().getStringExtra("desc");

        initView();
        initData();
    }

    private void initView() {
        btnBack = (ImageView) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        classIcon= (CircleImageView) this.findViewById(R.id.classinfo_icon);
        classHeadMaster= (TextView) this.findViewById(R.id.classinfo_headmaster);
        schoolName= (TextView) this.findViewById(R.id.classinfo_schoolname);
        introduceContent= (TextView) this.findViewById(R.id.classinfo_introduce_content);
        joinClassBtn= (Button) this.findViewById(R.id.join_class_btn);
        joinClassBtn.setBackgroundResource(R.drawable.theme_color_public_btn);
        joinClassBtn.setOnClickListener(this);
    }

    private void initData() {
        // Types 1 and 2 use the extras as given; a missing teacher or school extra shows the
        // literal text "null" after the label, because of string concatenation.
        if(type==1||type==2){
            // The icon is loaded only when the string is non-empty and passes UIUtil.isUrl;
            // otherwise the layout's default image stays.
            if (!StringUtil.isEmpty(classThumb)&& UIUtil.isUrl(classThumb)) {
                classIcon.setImageUrl(classThumb, mmimageloader);
            }
            classHeadMaster.setText("班主任："+teacherName);
            schoolName.setText("学校："+schoolNameStr);
            introduceContent.setText(desc);
        }else{
            // The dialog is closed in the finally block of onGetResult, whatever the reply.
            DialogUtil.showProgressDialog(this, "正在加载...");
            ContactsRequestApi.getInstance().getClassInformation(this, classId,this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.join_class_btn) {
            // A null role and a role whose user id is 112 are both sent to the login screen.
            if(role==null||role.getUserId()==112){
                Intent intent = new Intent(this, QuickLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("classId", classId);
                bundle.putString("classCode", classCode);
                bundle.putBoolean("isJoinClass", true);
                // The login screen gets type 3 and isJoinClass, and this page's own type travels
                // separately as joinType.
                bundle.putInt("type", 3);
                bundle.putInt("joinType", type);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                Bundle bundle = new Bundle();
                bundle.putLong("classId", classId);
                bundle.putString("classCode", classCode);
                bundle.putInt("type", type);
                IntentUtil.startActivity(this,
                        InputStudentInfoActivity.class, bundle);
            }
        }
    }

    @Override
    public void onGetResult(String path, String result, JSONObject data, int what) {
        try{
            // Here any code other than 1 with a non-null body is treated as success, which differs
            // from the what == 0 check in InputStudentInfoActivity.
            if ( what != 1&&null!=data) {
                if ("100213".equals(result)) {
                    // Details are shown when state is 1 or msg is null. If state is not 1 and msg
                    // is absent, getString throws, and the catch shows the network error toast.
                    if(data.getInt("state")==1||null==data.getString("msg")){
                        if(data.has("thumb")){
                            String icon=data.getString("thumb");
                            if (!StringUtil.isEmpty(icon)&& UIUtil.isUrl(icon)) {
                                classIcon.setImageUrl(icon, mmimageloader);
                            }
                        }
                        String teacher = "";
                        // The assignment inside the condition reads teacher only when the key
                        // exists; a missing, null or empty value falls back to "" so the label
                        // shows nothing after the colon.
                        if (!data.has("teacher")
                                || (teacher = data.getString("teacher")) == null
                                || teacher.length() <= 0) {
                            teacher = "";
                        }
                        classHeadMaster.setText("班主任："+teacher);

                        String school = "";
                        if (!data.has("school")
                                || (school = data.getString("school")) == null
                                || school.length() <= 0) {
                            school = "";
                        }
                        schoolName.setText("学校："+school);
                        // The introduction is replaced only by a non-empty intro, so an empty one
                        // keeps the layout's default text.
                        if(data.has("intro")){
                            String intro=data.getString("intro");
                            if(intro!=null&&intro.length()>0){
                                introduceContent.setText(intro);
                            }
                        }
                    }else{
                        ToastUtil.showToast(mContext, data.getString("msg"));
                    }
                }
            } else {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            }
        }catch(Exception e){
            ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            e.printStackTrace();
        }finally{
            // Closes the progress dialog opened in initData on every path, including the error
            // toasts.
            DialogUtil.closeProgressDialog();
        }

    }

}
