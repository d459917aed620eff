/*
 * Shows a pull-to-refresh list of CampusNews items for one circle, loaded from the server through
 * HomeschooleRequestApi and filtered locally through a search box backed by HomeschooleDBHelper.
 * onResume and pull-down set flagInt to 0 and pageNum to 1 and request the first page; pull-up
 * sets flagInt to 1 and requests entries after the last item's dt. The app package name picks the
 * request method: the paged FJ variant for "cn.teltaren.xxt" and the cursor-only variant for any
 * other package. Both requests report to onGetResult, which drops status-2 items and then replaces
 * or extends linkedList, the list the static adapter displays. Tapping an item opens a detail
 * activity whose result deletes, replaces or updates that item in place.
 */
package cn.teltaren.xxt.ui.circle.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HotSquareAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HotFragment extends XXTBaseFragment implements OnItemClickListener,
        IApiCallBack {

    /**
     * Taken from the inflated root view in onCreateView, so it is null until the view exists;
     * getSchoolDynamic uses it for the progress dialog and onGetResult uses it to build the
     * adapter.
     */
    private Context context;
    private View view;
    /**
     * Static, so one adapter instance outlives this fragment; onGetResult rebuilds it when it is
     * null or when the current list view has no adapter yet.
     */
    public static HotSquareAdapter adapter;

    private ListView lv;
    /**
     * Circle whose id is sent with every request and whose following flag gates item clicks; when
     * null, requests send circle id 0.
     */
    private SquareBean bean = null;
    /**
     * Selects what a request and its result do: 0 reloads from the start and replaces the list, 1
     * loads more and appends; getSchoolDynamic also handles -1.
     */
    int flagInt = 0;
    EditText searchEt;
    /**
     * Backing list handed to the adapter, so every change here is followed by notifyDataSetChanged
     * to take effect on screen.
     */
    LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();

    private View headerView;

    private TextView tip;

    PullToRefreshListView listview;
    /**
     * Request code for the detail activity; onActivityResult ignores results that carry any other
     * code.
     */
    private static int DELETECODE = 100;
    /**
     * Item last opened from the list, kept so onActivityResult can find and change the same entry.
     */
    private CampusNews campusNews;

    public HotFragment() {
    }

    public HotFragment(SquareBean bean) {
        this.bean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.interest_circle_hot, null);
        context = view.getContext();
        initView(view);
        initOnItemClickListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is created on the main thread here, so the posted request runs on that
        // thread 100 ms after resume, once the view fields from onCreateView are set.
        Handler handler = new Handler();
        flagInt = 0;
        pageNum = 1;
        // Pull-up is re-enabled on every resume because onGetResult may have narrowed the mode to
        // pull-down only.
        listview.setMode(Mode.BOTH);
        handler.postDelayed(new Runnable() {
            public void run() {
                // The "cn.teltaren.xxt" package uses the paged FJ request; other packages use the
                // cursor-only request.
                if (!"cn.teltaren.xxt".equals(getActivity().getPackageName())) {
                    getSchoolDynamic(1);
                } else {
                    FJgetSchoolDynamic(1);
                }
            }
        }, 100);
    }

    private int pageSize = 15;
    /**
     * Sent only by FJgetSchoolDynamic; getSchoolDynamic always passes 2 instead.
     */
    private int requesttype = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Takes effect on the next FJ request, so it should be set before onResume triggers the first
     * load.
     */
    public void setRequesttype(int requesttype) {
        this.requesttype = requesttype;
    }

    private void initOnItemClickListener() {

        // 列表item点击事件
        lv.setOnItemClickListener((OnItemClickListener) this);
        // 列表加载更多刷新事件回调
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time saved by the previous pull-down, because the new time
                // is saved only after the request has been started at the end of this method.
                String updateTime = null;
                try {
                    updateTime = new UpdatedTimeUtil(getActivity()).getUpdateTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((updateTime != null && !"".equals(updateTime))) {
                    listview.setLastUpdatedLabel("最近刷新时间:" + updateTime);
                }
                // Same reset as onResume: a pull-down always restarts at page 1 and replaces the
                // list rather than appending.
                flagInt = 0;
                pageNum = 1;
                listview.setMode(Mode.BOTH);
                if (!"cn.teltaren.xxt".equals(getActivity().getPackageName())) {
                    getSchoolDynamic(1);
                } else {
                    FJgetSchoolDynamic(1);
                }
                // Stores the current time in the dynamic display format so the next pull-down can
                // show it as the last refresh time.
                new UpdatedTimeUtil(getActivity()).saveUpdateTime(DateUtil
                        .getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long
                                .parseLong(System.currentTimeMillis() + "")))));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Leaves pageNum unchanged: for the FJ request onGetResult has already advanced it
                // after a full page, and the cursor comes from the last item's dt.
                flagInt = 1;
                if (!"cn.teltaren.xxt".equals(getActivity().getPackageName())) {
                    getSchoolDynamic(2);
                } else {
                    FJgetSchoolDynamic(2);
                }
            }
        });
    }

    /**
     * Page counter for the FJ request only; onGetResult increments it after each full page, so
     * with pageSize 15 a first load of 15 items moves it from 1 to 2.
     */
    int pageNum = 1;

    private void initView(View view) {
        // The search box and the user-count tip come from this separately inflated layout, not
        // from the fragment's own view.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.search_edit, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.school_dynamic_listview);
        tip = (TextView) headerView.findViewById(R.id.tv_tip);
        tip.setVisibility(View.GONE);
        // lv is the plain ListView inside the pull-to-refresh wrapper; item clicks and the adapter
        // are attached to it, while modes and refresh callbacks go to listview.
        lv = listview.getRefreshableView();
        searchEt = (EditText) headerView.findViewById(R.id.et_search);
        listview.setMode(Mode.BOTH);
        searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The _n background is used while focused or while text remains; the _s background
                // only when the box is unfocused and empty.
                if (!hasFocus) {
                    if (!"".equals(searchEt.getText().toString())) {
                        searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
                    } else {
                        searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
                    }
                } else {
                    searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
                }
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search runs against the local database only, so the list shows stored items and
                // not a fresh server page.
                String keyword = s.toString();
                List<CampusNews> list = new ArrayList<CampusNews>();
                try {
                    if (!"".equals(keyword)) {
                        // A non-empty keyword searches by keyword; an empty one loads every stored
                        // entry, which restores the unfiltered list.
                        list = HomeschooleDBHelper.getInstance(getActivity()).searchCampusNews(
                                keyword);
                    } else {
                        list = HomeschooleDBHelper.getInstance(getActivity()).queryCampusNews();
                    }
                    List<CampusNews> keptList = new ArrayList<CampusNews>();
                    // Only entries with circleId 1 are shown.
                    for (CampusNews news : list) {
                        if (news.getCircleId() == 1) {
                            keptList.add(news);
                        }
                    }
                    // Replaces the contents in place instead of creating a new list, because the
                    // adapter holds this same linkedList object.
                    linkedList.clear();
                    linkedList.addAll(keptList);
                    adapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Pulling is turned off while a keyword is entered, so a refresh cannot replace
                // the filtered rows with a server page; clearing the keyword turns both directions
                // back on.
                if ("".equals(keyword)) {
                    listview.setMode(Mode.BOTH);
                } else {
                    listview.setMode(Mode.DISABLED);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Details open only for a followed circle. Without a bean the circle counts as not
        // followed.
        if (bean != null && bean.getFollowing() == 1) {
            // The result of getId is discarded, so this line has no effect on what follows.
            parent.getId();

            Intent intent = new Intent(getActivity(), SquareCommentDetailActivity.class);
            // The clicked position runs one ahead of linkedList, so position 1 maps to index 0;
            // the item is remembered for onActivityResult.
            campusNews = linkedList.get(position - 1);
            intent.putExtra("CampusNews", campusNews);
            startActivityForResult(intent, DELETECODE);
        } else {
            ToastUtil.showToast(getActivity(), "请关注该圈子");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DELETECODE && resultCode == getActivity().RESULT_OK) {
            // Falls back to the remembered item's current comment count when the detail activity
            // returns no count.
            int count = data.getIntExtra("count", campusNews.getCommentCount());
            final String flag = data.getStringExtra("flag");
            if (flag.equals("delete")) {
                // The remembered item is removed by equality, so a deleted entry vanishes from the
                // list without a reload.
                linkedList.remove(campusNews);
                adapter.notifyDataSetChanged();
            } else if ("praise".equals(flag)) {
                int index = linkedList.indexOf(campusNews);
                if (index >= 0) {
                    CampusNews campusNews = (CampusNews) data.getSerializableExtra("campusNews");
                    // Swaps in the returned item at the same index: with [A, B, C] and B at index
                    // 1, add gives [A, B', B, C] and removing index 2 leaves [A, B', C].
                    linkedList.add(index, campusNews);
                    linkedList.remove(index + 1);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A flag other than delete or praise updates only the comment count on the
                // remembered object and puts it back at the same index with the same
                // add-then-remove step.
                int index = linkedList.indexOf(campusNews);
                if (index >= 0) {
                    campusNews.setCommentCount(count);
                    linkedList.add(index, campusNews);
                    linkedList.remove(index + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 分页请求我家最热学校动态
     */
    final void FJgetSchoolDynamic(int loadType) {
        // With flagInt 0 the cursor is "0" and the page number is pageNum; the circle id is bean's
        // id cast to int, or 0 without a bean.
        if (flagInt == 0) {
            if (bean != null) {
                HomeschooleRequestApi.getInstance().FJHomeschooleList(getActivity(), "0",
                        pageSize, pageNum, loadType, requesttype, 4, (int) bean.getId(),
                        BaseApplication.getRole().getClassId(), this);
            } else {
                HomeschooleRequestApi.getInstance().FJHomeschooleList(getActivity(), "0",
                        pageSize, pageNum, loadType, requesttype, 4, 0,
                        BaseApplication.getRole().getClassId(), this);
            }
        } else if (flagInt == 1) {
            // Loading more needs a cursor, the dt of the last item shown; with an empty list no
            // request is sent and the refresh spinner is stopped here, since no onGetResult will
            // arrive.
            if (linkedList.size() > 0) {
                if (bean != null) {
                    HomeschooleRequestApi.getInstance().FJHomeschooleList(getActivity(),
                            linkedList.get(linkedList.size() - 1).getDt(), pageSize, pageNum,
                            loadType, requesttype, 4, (int) bean.getId(),
                            BaseApplication.getRole().getClassId(), this);
                } else {
                    HomeschooleRequestApi.getInstance().FJHomeschooleList(getActivity(),
                            linkedList.get(linkedList.size() - 1).getDt(), pageSize, pageNum,
                            loadType, requesttype, 4, 0, BaseApplication.getRole().getClassId(),
                            this);
                }
            } else {
                ToastUtil.showToast(getActivity(), "没有话题");
                listview.onRefreshComplete();
            }
        }
    }

    /**
     * 请求我家最热学校动态
     */
    final void getSchoolDynamic(int loadType) {

        // The dialog is opened for every call and closed by onGetResult, or directly below when no
        // request is sent.
        DialogUtil.showProgressDialog(context, "正在查询最热话题，请稍候...");
        // flagInt -1 makes the dialog cancelable and otherwise sends the same first-page request
        // as flagInt 0.
        if (flagInt == -1) {
            DialogUtil.setDialogCancelable(true);
            if (bean != null) {
                HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize,
                        loadType, 2, 4, (int) bean.getId(), BaseApplication.getRole().getClassId(),
                        this);
            } else {
                HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize,
                        loadType, 2, 4, 0, BaseApplication.getRole().getClassId(), this);
            }
        } else if (flagInt == 0) {
            if (bean != null) {
                HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize,
                        loadType, 2, 4, (int) bean.getId(), BaseApplication.getRole().getClassId(),
                        this);
            } else {
                HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize,
                        loadType, 2, 4, 0, BaseApplication.getRole().getClassId(), this);
            }

        } else if (flagInt == 1) {
            // As in the FJ path, the last item's dt is the cursor; this request has no page
            // number.
            if (linkedList.size() > 0) {
                if (bean != null) {
                    HomeschooleRequestApi.getInstance().homeschooleList(getActivity(),
                            linkedList.get(linkedList.size() - 1).getDt(), pageSize, loadType, 2,
                            4, (int) bean.getId(), BaseApplication.getRole().getClassId(), this);
                } else {
                    HomeschooleRequestApi.getInstance().homeschooleList(getActivity(),
                            linkedList.get(linkedList.size() - 1).getDt(), pageSize, loadType, 2,
                            4, 0, BaseApplication.getRole().getClassId(), this);
                }

            } else {
                ToastUtil.showToast(getActivity(), "没有话题");
                listview.onRefreshComplete();
                // The dialog opened at the top must be closed here, since no request is sent and
                // onGetResult will not close it.
                DialogUtil.closeProgressDialog();
            }
        }

    }

    @Override
    public void onGetResult(String serverUrl, String requestUrl, JSONObject obj, int status) {
        // Dialog and refresh spinner are cleared before any check, so they stop on errors too.
        DialogUtil.closeProgressDialog();
        listview.onRefreshComplete();
        // Status 1 or a missing body counts as a failed request; the list is left unchanged.
        if (status == 1 || obj == null) {
            ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
            return;
        }
        CampusList list = JsonUtil.parseObject(obj.toString(), CampusList.class);
        if (list != null && list.getItems() != null) {
            Collection<CampusNews> newlist = list.getItems();
            List<CampusNews> removeList = new ArrayList<CampusNews>();
            for (CampusNews news : newlist) {
                // Entries with status 2 are dropped from the page before it reaches the list, in
                // both reload and load-more.
                if (news.getStatus() == 2) {
                    removeList.add(news);
                }
            }
            newlist.removeAll(removeList);
            // flagInt=0 从服务器上加载 否则 加载更多
            if (flagInt == 0) {
                linkedList.clear();
                linkedList.addAll(newlist);
                // The no-data image shows only after a reload that leaves the list empty;
                // load-more never changes it.
                if (linkedList.size() > 0) {
                    view.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
                }
                // Outside the "cn.teltaren.xxt" package only pull-down is left enabled after a
                // result, so load-more is not offered there.
                if (!"cn.teltaren.xxt".equals(getActivity().getPackageName())) {
                    // With the cursor-only request the mode drops to pull-down only after any
                    // successful result.
                    listview.setMode(Mode.PULL_FROM_START);
                } else {
                    // pageNum advances only after a full page, so a short page leaves it unchanged
                    // and the next pull-up asks for the same page number again.
                    if (linkedList.size() >= pageSize) {
                        pageNum++;
                    }
                }
            } else if (flagInt == 1) {
                if (newlist.size() > 0) {
                    // Appends after the current last item, whose dt served as the cursor for this
                    // request.
                    linkedList.addAll(newlist);
                }
                if (!"cn.teltaren.xxt".equals(getActivity().getPackageName())) {
                    listview.setMode(Mode.PULL_FROM_START);
                } else {
                    if (newlist.size() >= pageSize) {
                        pageNum++;
                    }
                }
            }

            // The count comes from the parsed response and is written on every successful result,
            // including load-more.
            tip.setText("今天有" + list.getCircleUsers() + "位老师、家长在讨论话题");
            // The adapter is static and shared, so it is built only on the first successful
            // result for this list view. That build fills the list with this page and takes the
            // following flag from bean when one is set.
            if (adapter == null || lv.getAdapter() == null) {
                // Refills linkedList with only this page, so building the adapter during a
                // load-more discards the items already in the list.
                linkedList.clear();
                linkedList.addAll(newlist);
                adapter = new HotSquareAdapter(context, linkedList);
                if (bean != null) {
                    adapter.setFollowing(bean.getFollowing());
                }
                lv.setAdapter(adapter);
            }

            // Runs for every parsed result, so both the reload and the append paths reach the
            // screen through this one call.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
