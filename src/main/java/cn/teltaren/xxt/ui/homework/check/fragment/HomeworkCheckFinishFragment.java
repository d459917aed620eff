/*
 * Shows how parents responded to one homework item. It groups parents into finished, not finished
 * and no feedback, and lets the teacher remind the no-feedback group. onCreateView finds the
 * views, then asks the server for the item's completion lists. onGetResult gets three
 * comma-separated id strings and resolves each id against the local contacts database, then fills
 * counts, name lines and the reasons list. The no-feedback id string is kept in a field, and the
 * remind click reads it from there. That click either sends an SMS through the API or opens
 * HomeworkCheckRemindActivity, depending on the running package.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.NoFinishItemAdapter;
import cn.teltaren.xxt.bean.BaseBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkFinishBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.bean.homework.NotFinishedComments;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.homework.check.HomeworkCheckRemindActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import homework.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes a bean.
 */
@SuppressLint("ValidFragment")
public class HomeworkCheckFinishFragment extends XXTBaseFragment implements View.OnClickListener, IApiCallBack {
    /**
     * Taken from the inflated view in onCreateView, and used for toasts, the contacts lookup in
     * onClick and the remind Intent.
     */
    private Context context = null;
    private int number = 0;
    private TextView overFinishNumber;
    private TextView overFinishParentName;
    private TextView doNotNumber;
    private TextView doNotParentName;
    private TextView doNotReason;
    private TextView notCheckNumber;
    private TextView notCheckParentName;
    private TextView notFinishRemindParent;
    private NoScrollListView listview;
    /**
     * This single list instance is cleared and refilled on each result, then handed to the
     * adapter.
     */
    private List<NotFinishedComments> msgList = new ArrayList<>();
    /**
     * Read from the application config when the fragment is built. onGetResult uses it to pick the
     * contacts lookup method, while onClick uses the real package name instead.
     */
    String pkName = BaseApplication.getConfig().getPkName();
    /**
     * Becomes true once the reasons list has been opened, so a later result does not show the
     * toggle text again.
     */
    private boolean flag = false;
    private HomeworkListBean bean;
    /**
     * The three fields below hold raw comma-separated id strings from the last successful result,
     * and stay null until one arrives.
     */
    private String finishItems;
    private String notFinishItems;
    private String notFeedbackedItems;

    public HomeworkCheckFinishFragment() {
    }

    /**
     * The bean is also kept in the arguments, so a fragment the system recreates through the
     * empty constructor reads it back in onCreate before initview and finishHomework use it.
     */
    public HomeworkCheckFinishFragment(HomeworkListBean bean) {
        this.bean = bean;
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (HomeworkListBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the layout_ attributes on its root are not
        // applied against container.
        View view = inflater.inflate(R.layout.check_finish_fragment, null);
        context = view.getContext();
        // initview has to run first, because the result callback writes into the views it looks
        // up.
        initview(view);
        finishHomework();
        return view;
    }

    /**
     * Shows a progress dialog the user can cancel, then requests the completion data for bean's
     * id. The reply comes to this fragment's onGetResult, which closes the dialog.
     */
    public void finishHomework() {
        DialogUtil.showProgressDialog(getActivity(), "正在加载数据，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeWorkRequestApi.getInstance().HomeworkCompleteSituation(getActivity(), bean.getId(), this);
    }

    private void initview(View view) {
        overFinishNumber = (TextView) view.findViewById(R.id.check_finish_over_finish_number);
        overFinishParentName = (TextView) view.findViewById(R.id.check_finish_over_finish_parent);
        doNotNumber = (TextView) view.findViewById(R.id.check_finish_do_not_number);
        doNotParentName = (TextView) view.findViewById(R.id.check_finish_do_not_parent);
        listview = (NoScrollListView) view
                .findViewById(R.id.check_listview);
        doNotReason = (TextView) view.findViewById(R.id.check_finish_do_not_reason);
        notCheckNumber = (TextView) view.findViewById(R.id.check_finish_not_check_number);
        notCheckParentName = (TextView) view.findViewById(R.id.check_finish_not_check_parent);
        notFinishRemindParent = (TextView) view.findViewById(R.id.check_finish_remind_parent);
        doNotReason.setOnClickListener(this);
        notFinishRemindParent.setOnClickListener(this);
        // The remind button stays active only when finishStatus is 1 or 2; otherwise it gets the
        // finished background and is disabled. initData can disable it again later.
        if (bean.getFinishStatus() != 1 && bean.getFinishStatus() != 2) {
            notFinishRemindParent.setBackgroundResource(R.drawable.homework_finish_bk);
            notFinishRemindParent.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the reason text swaps it for the list of not-finished comments.
        if (id == R.id.check_finish_do_not_reason) {
            listview.setVisibility(View.VISIBLE);
            doNotReason.setVisibility(View.GONE);
            flag = true;
        } else if (id == R.id.check_finish_remind_parent) {
            // This local shadows the config-based field and holds the package of the running app.
            String pkName = getActivity().getPackageName();
            // For these five packages the reminder goes out directly as an SMS. Any other package
            // opens the remind screen instead.
            if ("com.kuaike.app".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName) || "cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName)) {
                String msg;
                // When the role has a username, it is appended to the fixed message after a slash.
                if (TextUtils.isEmpty(BaseApplication.getRole().getUsername())) {
                    msg = "【XXX学校】XXX家长：您的孩子今天的语文作业已布置，请及时登录客户端查阅。";
                } else {
                    msg = "【XXX学校】XXX家长：您的孩子今天的语文作业已布置，请及时登录客户端查阅。/" + BaseApplication.getRole().getUsername();
                }
                List<BaseBean> baseBeen = new ArrayList<>();
                // The ids come from the last onGetResult. For example, "12,34" gives two ids, and
                // each one is looked up below.
                String[] array = notFeedbackedItems.split(",");
                if (array.length > 0) {
                    BaseBean baseBean;
                    // The try wraps the whole loop. Ids whose lookup returns no row are skipped,
                    // and the remaining recipients are still added.
                    try {
                        for (String anArray : array) {
                            // 拿到查询的结果
                            ArrayList<ContactsInformation> queryInfromationFromstud = ContactsDBHelper.getInstance(context).queryInfromationFromstud(anArray);
                            if (queryInfromationFromstud == null || queryInfromationFromstud.isEmpty()) {
                                continue;
                            }
                            baseBean = new BaseBean();
                            baseBean.setUserId((int) queryInfromationFromstud.get(0).getId());
                            baseBean.setUserType(queryInfromationFromstud.get(0).getType());
                            baseBeen.add(baseBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is closed in the anonymous callback, not in the fragment's
                // onGetResult, because this request uses its own callback.
                DialogUtil.showProgressDialog(getActivity(), "正在执行提醒操作，请稍候...");
                HomeWorkRequestApi.getInstance().SendSMS(getActivity(), msg, bean.getId(), 2, baseBeen, new IApiCallBack() {
                    @Override
                    public void onGetResult(String tag, String code, JSONObject result, int status) {
                        try {
                            DialogUtil.closeProgressDialog();
                            // With status 0 the server's msg is shown only for code 100610, and
                            // any other code shows nothing. A non-zero status shows a failure
                            // toast, and a missing msg key ends up in the catch.
                            if (status == 0) {
                                if (code.equals("100610")) {
                                    UIUtil.showToast(getActivity(), result.getString("msg"));
                                }
                            } else {
                                UIUtil.showToast(getActivity(), "请求失败!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The remind screen receives type 2, the raw comma-separated id string and the
                // whole bean.
                Intent intent = new Intent(context, HomeworkCheckRemindActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("UserId", notFeedbackedItems);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        }
    }

    /**
     * Counts come from the resolved lists, so an id with no contact row is left out. The count can
     * therefore be lower than the number of ids the server sent.
     */
    private void initData(List<ContactsInformation> finishAl, List<ContactsInformation> notFinishAl, List<ContactsInformation> notFeedbackedAl) {
        overFinishNumber.setText(finishAl.size() + "");
        doNotNumber.setText(notFinishAl.size() + "");
        notCheckNumber.setText(notFeedbackedAl.size() + "");
        // With nobody left without feedback, the remind button is disabled.
        if (notFeedbackedAl.size() == 0) {
            notFinishRemindParent.setBackgroundResource(R.drawable.homework_finish_bk);
            notFinishRemindParent.setEnabled(false);
        }
        StringBuilder finishStr = new StringBuilder();
        StringBuilder notFinishStr = new StringBuilder();
        StringBuilder notFeedbackedStr = new StringBuilder();
        // Every name is followed by a comma, so names A and B give "A,B,".
        for (ContactsInformation contactsInformation : finishAl) {
            finishStr.append(contactsInformation.getName() + ",");
        }
        overFinishParentName.setText(finishStr.toString());
        for (ContactsInformation contactsInformation : notFinishAl) {
            notFinishStr.append(contactsInformation.getName() + ",");
        }
        doNotParentName.setText(notFinishStr.toString());
        for (ContactsInformation contactsInformation : notFeedbackedAl) {
            notFeedbackedStr.append(contactsInformation.getName() + ",");
        }
        notCheckParentName.setText(notFeedbackedStr.toString());
        // An empty list leaves its builder empty, and that name line is hidden.
        if (TextUtils.isEmpty(overFinishParentName.getText().toString().trim()))
            overFinishParentName.setVisibility(View.GONE);
        if (TextUtils.isEmpty(doNotParentName.getText().toString().trim()))
            doNotParentName.setVisibility(View.GONE);
        if (TextUtils.isEmpty(notCheckParentName.getText().toString().trim()))
            notCheckParentName.setVisibility(View.GONE);
    }

    @Override
    public void onGetResult(String tag, String code, JSONObject result, int status) {
        // The loading dialog closes before the status is checked, so it closes on failure too.
        DialogUtil.closeProgressDialog();
        // Both status 1 and a null body count as a network error. Any other status is parsed as
        // data.
        if (status == 1 || result == null) {
            Toast.makeText(context, "网络链接出错",
                    Toast.LENGTH_SHORT).show();
        } else {
            HomeworkFinishBean homeworkFinishBean = JsonUtil.parseObject(result.toString(), HomeworkFinishBean.class);
            finishItems = homeworkFinishBean.getFinishedItems();
            notFinishItems = homeworkFinishBean.getNotFinishedItems();
            notFeedbackedItems = homeworkFinishBean.getNotFeedbackedItems();
            // Clearing before addAll stops a repeated result from stacking up old comments.
            msgList.clear();
            msgList.addAll(homeworkFinishBean.getNotFinishedComments());
            // 解析字符串
            String[] finishArr = new String[0];
            // The guard matters because splitting an empty string gives one empty id, which would
            // then be looked up.
            if (!TextUtils.isEmpty(finishItems)) {
                finishArr = finishItems.split(",");
            }
            String[] notFinishArr = new String[0];
            if (!TextUtils.isEmpty(notFinishItems)) {
                notFinishArr = notFinishItems.split(",");
            }

            String[] notFeedbackedArr = new String[0];
            if (!TextUtils.isEmpty(notFeedbackedItems)) {
                notFeedbackedArr = notFeedbackedItems.split(",");
            }
            List<ContactsInformation> finishAl = new ArrayList<ContactsInformation>();
            List<ContactsInformation> notFinishAl = new ArrayList<ContactsInformation>();
            List<ContactsInformation> notFeedbackedAl = new ArrayList<ContactsInformation>();
            try {
                // One helper instance serves all three loops.
                ContactsDBHelper cd = ContactsDBHelper
                        .getInstance(getActivity());
                for (String finish : finishArr) {
                    // Under the two configured packages, a student id maps straight to one record.
                    // Other packages take the first row of a list lookup, and misses are skipped
                    // in both cases. The same rule repeats in each loop.
                    if ("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)) {
                        ContactsInformation contactsInformation = cd.queryInfromationByStudentId(finish);
                        if (contactsInformation != null) {
                            finishAl.add(contactsInformation);
                        }
                    } else {
                        ArrayList<ContactsInformation> queryInfromationFromstud = cd.queryInfromationFromstud(finish);
                        if (queryInfromationFromstud != null && queryInfromationFromstud.size() > 0) {
                            finishAl.add(queryInfromationFromstud.get(0));
                        }
                    }
                }
                for (String finish : notFinishArr) {
                    if ("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)) {
                        ContactsInformation contactsInformation = cd.queryInfromationByStudentId(finish);
                        if (contactsInformation != null) {
                            notFinishAl.add(contactsInformation);
                        }
                    } else {
                        ArrayList<ContactsInformation> queryInfromationFromstud = cd.queryInfromationFromstud(finish);
                        if (queryInfromationFromstud != null && queryInfromationFromstud.size() > 0) {
                            notFinishAl.add(queryInfromationFromstud.get(0));
                        }
                    }
                }
                for (String finish : notFeedbackedArr) {
                    if ("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)) {
                        ContactsInformation contactsInformation = cd.queryInfromationByStudentId(finish);
                        if (contactsInformation != null) {
                            notFeedbackedAl.add(contactsInformation);
                        }
                    } else {
                        ArrayList<ContactsInformation> queryInfromationFromstud = cd.queryInfromationFromstud(finish);
                        if (queryInfromationFromstud != null && queryInfromationFromstud.size() > 0) {
                            notFeedbackedAl.add(queryInfromationFromstud.get(0));
                        }
                    }
                }

                // All of this runs inside the try, so an exception in any lookup skips initData
                // and the adapter. The views then keep their inflated state.
                initData(finishAl, notFinishAl, notFeedbackedAl);
                // The reason toggle appears only when comments exist and the list has not already
                // been opened.
                if (msgList.size() > 0) {
                    if (!flag) {
                        doNotReason.setVisibility(View.VISIBLE);
                    }
                    // Every result builds a new adapter over the shared msgList.
                    NoFinishItemAdapter adapter = new NoFinishItemAdapter(getActivity());
                    adapter.setList(msgList);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
