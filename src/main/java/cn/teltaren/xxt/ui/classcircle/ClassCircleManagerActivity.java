/*
 * Shows the user's classes and, for the chosen class, the parent accounts with their invite
 * status. onCreate requests the class list. Its reply makes the first class current and requests
 * that class's accounts, and tapping another class requests its accounts instead. Every request,
 * including invites sent from account rows, reports back to the single onGetResult. That method
 * acts on the reply code and switches between the content, no-class, empty and load-failure
 * panels. classId and className track the current class and are passed to AddStudentActivity, and
 * returning from that screen reloads everything.
 */
package cn.teltaren.xxt.ui.classcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.ClassAccountBean;
import cn.teltaren.xxt.bean.ClassAccountList;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 班圈管理班级列表分组
 */
public class ClassCircleManagerActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
    private ImageView back;
    private ImageView tv_add_student;
    private LinearLayout no_class_linearlayout;
    private LinearLayout llEmpty;
    private LinearLayout llLoadFail;

    private LinearLayout business_linearlayout;
    private ListView list_class_circle_classfy;
    private PullToRefreshListView list_class_circle_account;

    private Activity aContext;
    private ClassCircleAccountAdapter classCircleAccountAdapter;
    ClassCircleTypeAdapter classCircleTypeAdapter;

    /**
     * Local copies of the last parsed replies. Each is cleared before a reply refills it, so a
     * reload starts from empty.
     */
    private List<ClassItem> classlist = new ArrayList<ClassItem>();
    private Iterator iterator;
    private List<ClassAccountBean> studentlist = new ArrayList<ClassAccountBean>();

    int classId;
    /**
     * Index of the highlighted class in the class column. Reset to 0 on return from the
     * add-student screen.
     */
    int selectedPosition = 0;
    String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_class_circle_manager_layout);
        initView();
        loadClassGroup();
        addListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        aContext = this;

        back = (ImageView) findViewById(R.id.btn_back);
        tv_add_student = (ImageView) findViewById(R.id.student_add);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        llLoadFail = (LinearLayout) findViewById(R.id.llLoadFail);
        business_linearlayout = (LinearLayout) findViewById(R.id.business_linearlayout);
        no_class_linearlayout = (LinearLayout) findViewById(R.id.no_class_linearlayout);
        list_class_circle_classfy = (ListView) findViewById(R.id.list_class_circle_classfy);
        list_class_circle_account = (PullToRefreshListView) findViewById(R.id.list_class_circle_account);
        classCircleTypeAdapter = new ClassCircleTypeAdapter(aContext,this);
        list_class_circle_classfy.setAdapter(classCircleTypeAdapter);
        list_class_circle_classfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped class, then makes it current, so later invites and the
                // add-student screen use its id and name.
                selectedPosition = position;
                classCircleTypeAdapter.setSelectedPosition(selectedPosition);
                classCircleTypeAdapter.notifyDataSetChanged();
                classId = classCircleTypeAdapter.getList().get(position).getId();
                className = classCircleTypeAdapter.getList().get(position).getName();
                loadAccountGroup(classId);
            }
        });

        // classId still holds its default 0 here. setClassId updates the adapter once an account
        // list for a real class arrives.
        classCircleAccountAdapter = new ClassCircleAccountAdapter(aContext,classId,this);
        list_class_circle_account.setAdapter(classCircleAccountAdapter);

    }
    private void loadClassGroup(){
        // Each loader shows a progress dialog, and onGetResult closes it on any reply.
        DialogUtil.showProgressDialog(this, "正在加载中...");
        SettingApi.getInstance().getClassList(this, this);
    }

    final void loadAccountGroup(int groupId){
        DialogUtil.showProgressDialog(this, "正在加载中...");
        SettingApi.getInstance().getAccountGroupList(this, groupId,this);
    }

    private void addListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onGetResult(String tag, String code, JSONObject jsonObject, int state) throws JSONException {
        DialogUtil.closeProgressDialog();
        if(state == 1 || jsonObject == null) {
            business_linearlayout.setVisibility(View.VISIBLE);
            no_class_linearlayout.setVisibility(View.GONE);
            llEmpty.setVisibility(View.GONE);
            llLoadFail.setVisibility(View.VISIBLE);
            Toast.makeText(ClassCircleManagerActivity.this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (jsonObject.getInt("state") == 1) {
                // Class-list reply. Exactly one class hides the class column and leaves the type
                // adapter empty; two or more fill and show it. Either way the first class becomes
                // current and its accounts load, so classes [A, B] load A's accounts.
                if ("50001".equals(code)) {
                    if(classlist != null){
                        classlist.clear();
                    }
                    classCircleTypeAdapter.clear();
                    Collection<ClassItem> items = JsonUtil.parseObject(jsonObject.toString(),ClassList.class).getItems();
                    if(items != null && items.size() > 0){
                        iterator = items.iterator();
                        while(iterator.hasNext()){
                            classlist.add((ClassItem) iterator.next());
                        }
                        if(classlist != null && classlist.size() >0){
                            // The add button works only while at least one class exists. Otherwise
                            // its listener is removed and the no-class panel shows.
                            business_linearlayout.setVisibility(View.VISIBLE);
                            no_class_linearlayout.setVisibility(View.GONE);
                            if(classlist.size() == 1){
                                list_class_circle_classfy.setVisibility(View.GONE);
                                className = classlist.get(0).getName();
                                classId = classlist.get(0).getId();
                                loadAccountGroup(classId);
                            }else {
                                list_class_circle_classfy.setVisibility(View.VISIBLE);
                                list_class_circle_classfy.setSelection(0);
                                classCircleTypeAdapter.appendToList(classlist);
                                classCircleTypeAdapter.notifyDataSetChanged();
                                className = classlist.get(0).getName();
                                classId = classlist.get(0).getId();
                                loadAccountGroup(classId);

                            }
                            tv_add_student.setEnabled(true);
                            tv_add_student.setOnClickListener(this);
                        }else{
                            tv_add_student.setEnabled(false);
                            tv_add_student.setOnClickListener(null);
                            business_linearlayout.setVisibility(View.GONE);
                            no_class_linearlayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        tv_add_student.setEnabled(false);
                        tv_add_student.setOnClickListener(null);
                        business_linearlayout.setVisibility(View.GONE);
                        no_class_linearlayout.setVisibility(View.VISIBLE);
                    }
                }else if ("100725".equals(code)) {
                    if(studentlist != null){
                        studentlist.clear();
                    }
                    classCircleAccountAdapter.clear();
                    Collection<ClassAccountBean> items = JsonUtil.parseObject(jsonObject.toString(), ClassAccountList.class).getItems();//获取信息数据
                    if(items != null){
                        business_linearlayout.setVisibility(View.VISIBLE);
                        no_class_linearlayout.setVisibility(View.GONE);
                        if(items.size() == 0){
                            list_class_circle_account.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                            llLoadFail.setVisibility(View.GONE);
                        }else{
                            list_class_circle_account.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            llLoadFail.setVisibility(View.GONE);
                            iterator = items.iterator();
                            while(iterator.hasNext()){
                                studentlist.add((ClassAccountBean) iterator.next());
                            }
                            classCircleAccountAdapter.appendToList(studentlist);
                            classCircleAccountAdapter.setClassId(classId);
                            classCircleAccountAdapter.notifyDataSetChanged();
                        }
                    }else{
                        business_linearlayout.setVisibility(View.VISIBLE);
                        no_class_linearlayout.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.GONE);
                        llLoadFail.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(aContext,"请求失败!");
                    }
                }else if ("100724".equals(code)){
                    ToastUtil.showToast(mContext, jsonObject.getString("msg"));
                    loadAccountGroup(classId);
                }
            }else {
                // A rejection from the server for any request switches to the failure view and
                // shows its "msg".
                llEmpty.setVisibility(View.GONE);
                llLoadFail.setVisibility(View.VISIBLE);
                ToastUtil.showToast(ClassCircleManagerActivity.this, jsonObject.getString("msg"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (id == R.id.student_add) {
            Intent intent = new Intent(ClassCircleManagerActivity.this,AddStudentActivity.class);
            intent.putExtra("classId",classId);
            intent.putExtra("className",className);
            // The request code is 0, but onActivityResult checks only the result code.
            startActivityForResult(intent,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddStudentActivity returns 0 both from its back button and after a successful invite. In
        // either case the class highlight goes back to the first entry and the class list reloads,
        // which in turn reloads that class's accounts.
        if(resultCode == 0){
            classCircleTypeAdapter.setSelectedPosition(0);
            classCircleTypeAdapter.notifyDataSetChanged();
            loadClassGroup();
        }
    }
}
