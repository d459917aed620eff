/*
 * Lets the user choose school scope (type 1) or class scope (type 2) and, for class scope, a set
 * of classes, then returns that choice to the calling activity. Picking class scope fetches a
 * teacher's class list once through SettingApi and shows it through CircleClassesAdapter. The
 * select-all checkbox and each item's checkGroup flag are kept in step in both directions. Confirm
 * puts type, ids and names of checked classes into the result with RESULT_OK, while back finishes
 * with no result set.
 */
package cn.teltaren.xxt.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.CircleClassesAdapter;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectClassesActivity extends XXTBaseActivity {
    ProgressBar pb;
    ListView classesLv;
    CheckBox schoolCb;
    CheckBox classCb;
    /**
     * Defaults to 1, so confirming without touching either checkbox reports school scope.
     */
    int type = 1;
    /**
     * Non-null only after a state-1 response was parsed, which stops later taps from fetching
     * again.
     */
    ClassList mClassList;
    CheckBox selectCb;
    /**
     * Assigned only when the response has at least one item, and stays null otherwise.
     */
    List<ClassItem> classItems;
    CircleClassesAdapter circleClassesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_select_activity);
        initView();
        initEvent();
    }

    private void initEvent() {
        schoolCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolCb.setChecked(true);
                classCb.setChecked(false);
                classesLv.setVisibility(View.GONE);
                findViewById(R.id.ll_classes).setVisibility(View.GONE);
                type = 1;
            }
        });
        classCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classesLv.setVisibility(View.VISIBLE);
                classCb.setChecked(true);
                schoolCb.setChecked(false);
                // Only user type 1 loads classes; other users still get type 2 but no list, so
                // confirm returns empty lists.
                if (BaseApplication.getRole().getUserType() == 1) {
                    // A failed fetch leaves mClassList null and the next tap retries; a state-1
                    // response with no items leaves it set and classItems null, so nothing is
                    // shown or refetched.
                    if (mClassList == null) {
                        pb.setVisibility(View.VISIBLE);
                        getClassesForTeache();

                    } else if (classItems != null) {
                        findViewById(R.id.ll_classes).setVisibility(View.VISIBLE);
                    }
                }
                type = 2;
            }
        });

        selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < classItems.size(); i++) {
                        classItems.get(i).setCheckGroup(true);
                    }

                    buttonView.setText("取消全选");
                    circleClassesAdapter.notifyDataSetChanged();
                } else {


                    // Unchecking clears all items only if every one was checked. With three
                    // classes all checked, unticking one makes the adapter uncheck this box; the
                    // count here is then 2 of 3, so the other two keep their marks.
                    int selectCount = 0;
                    for (int i = 0; i < classItems.size(); i++) {
                        if (classItems.get(i).isCheckGroup()) selectCount++;
                    }
                    if (selectCount == classItems.size()) {
                        for (int i = 0; i < classItems.size(); i++) {
                            classItems.get(i).setCheckGroup(false);
                        }

                        buttonView.setText("全选");
                        circleClassesAdapter.notifyDataSetChanged();
                    }

                }
            }
        });


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("type", type);
                ArrayList<Integer> classIds = new ArrayList<>();
                ArrayList<String> classNames = new ArrayList<>();
                // Ids and names are added in pairs, so both lists share indexes; checked items are
                // collected even when type is 1.
                if (classItems != null) {

                    for (ClassItem mClassItem : classItems) {
                        if (mClassItem.isCheckGroup()) {
                            classIds.add(mClassItem.getId());
                            classNames.add(mClassItem.getName());
                        }
                    }

                }
                data.putIntegerArrayListExtra("classIds", classIds);
                data.putStringArrayListExtra("classNames", classNames);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initView() {
        pb = (ProgressBar) findViewById(R.id.progressBar1);
        classesLv = (ListView) findViewById(R.id.lv_classes);
        schoolCb = (CheckBox) findViewById(R.id.school_dynamic_cb);
        classCb = (CheckBox) findViewById(R.id.class_dynamic_cb);
        selectCb = (CheckBox) findViewById(R.id.cb_select_all_class);

    }

    final void getClassesForTeache() {
        SettingApi.getInstance().getClassList(this, new IApiCallBack() {
            @Override
            public void onGetResult(String action, String msg, JSONObject json, int resultCode) {
                // The progress bar is hidden before any outcome is examined, whether the call
                // succeeded or failed.
                pb.setVisibility(View.GONE);
                if (resultCode == 0 && null != json) {
                    try {
                        // Any state other than 1 shows the server's msg; a JSON response lacking
                        // state or msg ends in the catch with only a stack trace.
                        if (1 == json.getInt("state")) {
                            mClassList = JsonUtil.parseObject(json.toString(), ClassList.class);

                            if (mClassList.getItems() != null && mClassList.getItems().size() > 0) {
                                classItems = mClassList.getItems();

                                findViewById(R.id.ll_classes).setVisibility(View.VISIBLE);

                                // Setting selectCb from here fires its change listener: checking
                                // it re-marks every item, which are already all marked, while
                                // unchecking it leaves the counts below the total, so no item is
                                // cleared.
                                circleClassesAdapter = new CircleClassesAdapter(mContext, classItems) {

                                    @Override
                                    public void selectFunction(int checkStatus, int position) {
                                        super.selectFunction(checkStatus, position);
                                        if (checkStatus == 0) {
                                            selectCb.setChecked(false);
                                            selectCb.setText("全选");

                                        } else {
                                            int selectCount = 0;
                                            for (int i = 0; i < classItems.size(); i++) {
                                                if (classItems.get(i).isCheckGroup()) selectCount++;
                                            }
                                            if (selectCount == classItems.size()) {
                                                selectCb.setChecked(true);
                                                selectCb.setText("取消全选");

                                            }
                                        }
                                    }
                                };
                                classesLv.setAdapter(circleClassesAdapter);

                                circleClassesAdapter.notifyDataSetChanged();

                            }
                        } else {
                            ToastUtil.showToast(mContext, json.getString("msg"));
                        }

                    } catch (JSONException mE) {
                        mE.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
                }

            }
        });

    }


}
