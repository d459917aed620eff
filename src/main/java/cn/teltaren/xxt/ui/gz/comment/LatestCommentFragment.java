/*
 * Shows a paged list of the newest comments on one topic in a pull-to-refresh list. onCreateView
 * inflates the layout, wires the list listeners and adapter, then loads the first page. Pulling up
 * fetches the next page, keyed on the dt value of the last loaded comment, while pulling down only
 * ends the refresh animation. The comments field and the adapter's list both hold the loaded rows
 * and are filled together on each load. Tapping a row opens the comment detail screen for a
 * result, and the returned comment then replaces or removes the matching row in the adapter's
 * list.
 */
package cn.teltaren.xxt.ui.gz.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZCommentsDetailsAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity;

import homecircles.cn.teltaren.xxt.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新评论
 */
@SuppressLint("ValidFragment")
public class LatestCommentFragment extends XXTBaseFragment {

    private Context context;
    private View view;
    private ListView listView;
    PullToRefreshListView pullToRefreshListView;
    /**
     * Number of comments asked for per page, passed to both the first-page and the next-page
     * requests.
     */
    private static int PAGESIZE = 10;//分页

    /**
     * Passed in the same argument position by both requests, so every page is fetched with the
     * same value.
     */
    private static int LATESTFLAG = 1;

    /**
     * Copy of every loaded row. Its size decides whether pull-up may load more, and its last
     * element's dt is the paging cursor.
     */
    LinkedList<CampusNewsComment> comments = new LinkedList<>();

    GZCommentsDetailsAdapter adapter;

    int circleId;

    CampusNews bean;
    /**
     * Request code for the detail screen; onActivityResult ignores results carrying any other
     * code.
     */
    static int DELETECODE = 100; //评论详情页请求码
    private Handler handler;


    /**
     * The empty constructor leaves bean, circleId and handler unset, so a fragment built this way
     * loads nothing in getRefreshData.
     */
    public LatestCommentFragment(){}

    /**
     * circleId and bean must be set before onCreateView runs: bean supplies the topic id for every
     * request, and circleId goes to the adapter and the detail extras.
     */
    public LatestCommentFragment(int circleId, CampusNews bean, Handler handler){
        this.circleId = circleId;
        this.bean = bean;
        this.handler = handler;

    }

    /**
     * Reloads only after onCreateView has set view, because the list and adapter don't exist
     * before then; the reload replaces the rows with page 1.
     */
    public void refreshComment(){
        if(view!=null) {
            getRefreshData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gz_comment_fragment, null);
        context = view.getContext();
        // Order matters: initView sets pullToRefreshListView and listView, init uses them and
        // creates the adapter, and the load callbacks need that adapter.
        initView(view);
        init();
        initListener();
        getRefreshData();
        return view;
    }

    private void initView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.comment_listview);
        // BOTH allows pulling either way. The start-side icon and refreshing label are cleared
        // below, so pulling down only shows the two labels and is then closed by
        // onPullDownToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullToRefreshListView.getRefreshableView();

        //屏蔽下拉刷新
        pullToRefreshListView.setLoadingDrawable(null, PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setRefreshingLabel(null, PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setPullLabel("下拉回到底部", PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setReleaseLabel("放手回到底部", PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Role role = BaseApplication.getRole();
                // With no role, or a role whose user id is 112, the tap goes to the login screen
                // instead of the detail screen.
                if (role == null || role.getUserId() == 112) {
                    //如果还没登录,跳转到登录界面去
                    IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
                    return;
                }
                Bundle bundle = new Bundle();
                // The list position is shifted down by one to index the adapter, so position 1
                // opens adapter item 0.
                bundle.putSerializable("comment", (Serializable) adapter.getItem(position - 1));
                bundle.putInt("topicId",bean.getId());
                bundle.putInt("circleId",circleId);
                bundle.putInt("topicCircleId",bean.getCircleId());
                Intent intent = new Intent(getActivity(), GZCommentsDetailsActivity.class);
                intent.putExtras(bundle);
                // The detail screen's result comes back to onActivityResult under DELETECODE.
                startActivityForResult(intent, DELETECODE);
            }
        });
    }

    private void init() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //屏蔽下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                    }
                }, 100);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no loaded rows there is no last dt to page from, so the user gets a toast
                // and the refresh is closed at once.
                if(comments.size() > 0){
                    getMoreData();
                }else{
                    ToastUtil.showToast(getActivity(), "没有更多的评论！");
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

        // Built after the constructor has set circleId, which the adapter receives.
        adapter = new GZCommentsDetailsAdapter(getActivity(), circleId);
        adapter.setNeedShowBottom(true);
        listView.setAdapter(adapter);
    }

    private void getRefreshData(){
        if(bean == null){
            return;
        }
        // Asks for page 1 with PAGESIZE rows and a cursor of 0, so the newest comments come first.
        HomeschooleRequestApi.getInstance().getCommentListForGz(getActivity(), 0,bean.getId(),LATESTFLAG,1, PAGESIZE, 0l, circleId,0,new IApiCallBack() {
            @Override
            public void onGetResult(String tag, String errorCode, JSONObject json, int mark) {
                if (mark==1||json==null) {
                    ToastUtil.showToast(getActivity(),"网络连接出错，请重试...");
                } else {
                    // Only error code 10049 is parsed; any other code skips straight to closing
                    // the refresh, with no toast.
                    if (errorCode.equals("10049")) {
                        Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                        }.getType();
                        Gson gson = new Gson();
                        try {

                            if (json.getInt("state") == 1&&json.has("items")){
                                LinkedList<CampusNewsComment> temp ;
                                temp = gson.fromJson(json.get("items").toString(), type);
                                // A null or empty items array leaves the shown rows in place
                                // rather than clearing the list.
                                if (temp != null&&temp.size() > 0) {

                                    // Both lists are cleared before refilling, so a second refresh
                                    // doesn't show the same comments twice.
                                    comments.clear();
                                    comments.addAll(temp);
                                    adapter.clear();
                                    adapter.appendToList(comments);
                                }
                            }else{
                                ToastUtil.showToast(getActivity(),json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached on every outcome, including network errors and JSON exceptions, so the
                // pull indicator always stops.
                adapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
            }

        });

    }

    final void getMoreData() {
        // Only reached when comments is non-empty, which happens only after getRefreshData ran
        // with a non-null bean. The last comment's dt must parse as a long, or Long.parseLong
        // throws NumberFormatException before any request is sent.
        HomeschooleRequestApi.getInstance().getCommentListForGz(getActivity(), 0, bean.getId(), LATESTFLAG, 2, PAGESIZE, Long.parseLong(comments.get(comments.size() - 1).getDt()), circleId, 0, new IApiCallBack() {
            @Override
            public void onGetResult(String tag, String errorCode, JSONObject json, int mark) {
                if (mark==1||json==null) {
                    ToastUtil.showToast(getActivity(),"网络连接出错，请重试...");
                } else {
                    if (errorCode.equals("10049")) {
                        Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                        }.getType();
                        Gson gson = new Gson();
                        try {
                            if (json.getInt("state") == 1&&json.has("items")){
                                LinkedList<CampusNewsComment> temp;
                                temp = gson.fromJson(json.get("items").toString(), type);
                                if (temp != null && temp.size() > 0) {
                                    // New rows go to the end of both lists, so the next pull-up
                                    // pages from the last comment of this batch.
                                    comments.addAll(temp);
                                    adapter.appendToList(temp);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                ToastUtil.showToast(getActivity(), json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for the detail request; any other result leaves the list as it
        // is.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == DELETECODE) {
                Bundle bundle = data.getExtras();
                // Without a type key, or without a returned bean, nothing changes. Type 2 swaps in
                // the updated comment and type 1 removes it, matching on id.
                if (bundle.containsKey("type")) {
                    int type = bundle.getInt("type");
                    CampusNewsComment returnedComment = null;
                    if (bundle.containsKey("bean")) {
                        returnedComment = (CampusNewsComment) bundle.getSerializable("bean");
                    }
                    if(returnedComment!=null) {
                        if (type == 2) {
                            // Replaces only the first row whose id matches the returned comment,
                            // keeping its place in the list.
                            List<CampusNewsComment> list = adapter.getList();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getId() == returnedComment.getId()) {
                                    adapter.getList().set(i, returnedComment);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else if(type == 1){
                            // The break right after remove stops the for-each loop, so the
                            // iterator is never advanced over the changed list.
                            for(CampusNewsComment comment:adapter.getList()){
                                if(comment.getId() == returnedComment.getId()){
                                    adapter.getList().remove(comment);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
