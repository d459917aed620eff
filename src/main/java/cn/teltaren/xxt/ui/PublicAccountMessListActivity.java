/*
 * Shows a pull-to-refresh list of an account's messages, paged by a time cursor dt. When pkName
 * equals "cn.teltaren.xxt.android.teacher", pages are fetched through MsgRequestApi with this
 * activity as the callback. Otherwise the list shows the shared Contacts_Utils.mChatMessage with
 * pulling disabled and no request made. onGetResult parses each page into ChatMessage items, then
 * either replaces mChatMessage (dt 0) or appends to it, and sets isMoreData from the page size.
 * The pull listeners, the label updater and the result callback all read and write the same dt,
 * isMoreData, mChatMessage and adapter fields.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.widget.pulltorefresh.ILoadingLayout;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.PublicAccountMessListAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.publicnumber.PublicAccountMesBean;
import cn.teltaren.xxt.http.msg.MsgRequestApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import contacts.cn.qtone.xxt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众账号消息列表页面
 */
public class  PublicAccountMessListActivity extends XXTBaseActivity implements
        View.OnClickListener, IApiCallBack {

    /**
     * View and title state filled in by getBundle and initview; titlestring must be set before
     * initview reads its length.
     */
    private ImageView back;
    private TextView title;
    private ImageView titleimageview;
    private String titlestring;
    PullToRefreshListView mRefreshListView;
    ILoadingLayout endLabels;
    ILoadingLayout startLabels;
    PublicAccountMessListAdapter mPublicAccountMessListAdapter;
    Context mContext;
    private Bundle bundle;
    private int id;
    /**
     * Paging cursor: 0 means load the newest page and replace the list; otherwise it holds the dt
     * of the last loaded item, and the response is appended.
     */
    long dt = 0; // 最大时间
    /**
     * Page size sent with each request; a page shorter than this marks the end of the data.
     */
    private final int SIZE = 5;
    /**
     * Cleared when a page comes back short and set again only by a pull-down refresh or a full
     * first page; drives both the bottom labels and whether pull-up requests at all.
     */
    boolean isMoreData = true;
    /**
     * Backing list for the adapter and for item clicks; in the non-request path it is the shared
     * Contacts_Utils list.
     */
    List<ChatMessage> mChatMessage;

    private String url;
    /**
     * onStart runs before onResume, so on every return to the foreground the flag passes through 0
     * and ends at 1; it stays 1 only while this activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Contacts_Utils.notificationFlag = 1;
    }

    /**
     * Drops the flag back to 0 as soon as the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Contacts_Utils.notificationFlag = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Contacts_Utils.notificationFlag = 0;
    }

    /**
     * Order matters: getBundle must fill titlestring and id before initview and the first request
     * use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_account_messlist);
        mContext = this;
        getBundle();
        initview();
        if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
            // The first request goes out with dt still 0, so its result builds the adapter from
            // scratch in onGetResult, which also closes this dialog.
            DialogUtil.showProgressDialog(mContext, R.string.load_ing);
            refreshPublicAccountMes(dt);
        } else {
            // No request here: the list is wrapped as it stands, and pulling is disabled in
            // initview for this case.
            mChatMessage = Contacts_Utils.mChatMessage;
            getData();
        }

    }

    /**
     * Reads title and id from the intent extras; a missing id leaves the field at 0, which is then
     * sent as "0" in requests.
     */
    private void getBundle() {
        bundle = getIntent().getExtras();
        if (bundle.containsKey("title")) {
            titlestring = bundle.getString("title");
        }
        if (bundle.containsKey("id")) {
            id = bundle.getInt("id");
        }
    }

    private void initview() {
        back = (ImageView) this.findViewById(R.id.back_image);
        back.setOnClickListener(this);

        // 设置顶部标题
        title = (TextView) this.findViewById(R.id.title);
        // Titles longer than 15 characters are cut to 13 plus "...", so a 20-character title shows
        // as 16 characters, while one of exactly 15 is shown whole.
        if (titlestring.length() > 15) {
            title.setText(titlestring.substring(0, 13) + "...");
        } else {
            title.setText(titlestring);
        }
        // 设置顶部标题
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            title.setText("和教育 每周精选");
        }

        titleimageview = (ImageView) this.findViewById(R.id.title_image);
        titleimageview.setOnClickListener(this);

        mRefreshListView = (PullToRefreshListView) this
                .findViewById(R.id.mRefreshListView);
        // Only the request-driven path allows pulling from both ends; the other path shows a fixed
        // list and turns pulling off.
        if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Separate label proxies for the header (start) and footer (end), so the two directions
        // can show different text.
        startLabels = mRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("放开后加载最新");
        startLabels.setRefreshingLabel("正加载最新公众号信息");
        startLabels.setReleaseLabel("放开后加载最新");

        endLabels = mRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("放开后加载更多");
        endLabels.setRefreshingLabel("正加载更多公众号信息");
        endLabels.setReleaseLabel("放开后加载更多");

        // Rewrites the labels on each pull state change; the footer labels switch to the no-more
        // text while isMoreData is false, so the user sees that pulling up will load nothing.
        mRefreshListView
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView,
                            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

                        if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                            switch (state) {
                            case RESET:
                                startLabels.setPullLabel("下拉加载最新");
                                break;
                            case PULL_TO_REFRESH:
                                startLabels.setPullLabel("下拉加载最新");
                                break;
                            case RELEASE_TO_REFRESH:
                                startLabels.setReleaseLabel("放开后加载最新");
                                break;
                            case REFRESHING:
                                startLabels.setRefreshingLabel("正加载最新公众号信息");
                                break;

                            default:
                                break;
                            }
                        }

                        if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
                            switch (state) {
                            case RESET:
                                if (isMoreData) {
                                    endLabels.setPullLabel("上拉加载更多");
                                } else {
                                    endLabels.setPullLabel("已经没有信息可以加载了");
                                }
                                break;
                            case PULL_TO_REFRESH:
                                if (isMoreData) {
                                    endLabels.setPullLabel("上拉加载更多");
                                } else {
                                    endLabels.setPullLabel("已经没有信息可以加载了");
                                }
                                break;
                            case RELEASE_TO_REFRESH:
                                if (isMoreData) {
                                    endLabels.setReleaseLabel("放开后加载更多");
                                } else {
                                    endLabels.setReleaseLabel("已经没有信息可以加载了");
                                }
                                break;
                            case REFRESHING:
                                if (isMoreData) {
                                    endLabels.setRefreshingLabel("正加载更多公众号信息");
                                } else {
                                    endLabels.setRefreshingLabel("已经没有信息可以加载了");
                                }
                                break;

                            default:
                                break;
                            }
                        }
                    }
                });

        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // With nothing left to load, no request is sent; the refresh indicator is
                        // closed after one second instead of staying open.
                        if (!isMoreData) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshListView.onRefreshComplete();
                                }
                            }, 1000L);
                        } else {
                            // Paging cursor is the dt of the last item currently in the adapter,
                            // so the next request continues from where the list ends; with no
                            // adapter yet, the cursor is 0 and the first page is requested again.
                            dt = mPublicAccountMessListAdapter == null ? 0
                                    : mPublicAccountMessListAdapter
                                    .getItem(
                                            mPublicAccountMessListAdapter
                                                    .getCount() - 1).getDt();
                            refreshPublicAccountMes(dt);
                        }

                    }

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resetting dt to 0 makes onGetResult replace the list rather than append,
                        // and isMoreData is restored so pull-up works again.
                        dt = 0;
                        isMoreData = true;
                        refreshPublicAccountMes(dt);
                    }
                });

        mRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long rowId) {
                        if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
                            StatisticalUtil.setStatisticaldata("008002");
                        }
                        // 进入公众号消息详情
                        ChatMessage msg = mChatMessage.get(position - 1);
                        // Opens the message in BrowserActivity with its url, title and group id,
                        // plus the whole ChatMessage as an extra.
                        Intent intent = new Intent(mContext,
                                BrowserActivity.class);
                        intent.putExtra("url", msg.getUrl());
                        intent.putExtra("type", 2);
                        intent.putExtra("title", msg.getTitle());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id", msg.getGroupId());
                        intent.putExtra("chatMsg", msg);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Binds the shared list directly to a new adapter; used only on the path that never requests
     * pages.
     */
    private void getData() {
        mPublicAccountMessListAdapter = new PublicAccountMessListAdapter(
                mContext, mChatMessage);
        mRefreshListView.setAdapter(mPublicAccountMessListAdapter);

    }

    /* 获取公众号消息列表 */
    final void refreshPublicAccountMes(long dt) {
        MsgRequestApi.getInstance().getPublicAccountMsgList(mContext, dt,
                id + "", SIZE, this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_image) {
            finish();
        } else if (viewId == R.id.title_image) {
        }
    }

    /**
     * 请求结果的回调函数
     */
    @Override
    public void onGetResult(String requestTag, String resultCode,
                            JSONObject data, int totalCount) throws JSONException {
        // Closes the dialog and ends the pull indicator before any checks, so both stop even when
        // the request fails.
        DialogUtil.closeProgressDialog();
        mRefreshListView.onRefreshComplete();
        // A totalCount of 1 or a missing body is treated as a failed request; only resultCode
        // "10018" is handled after that, and other codes are ignored.
        if (totalCount == 1 || data == null) {
            ToastUtil.showToast(mContext, R.string.toast_request_fail);
        } else {
            if (resultCode.equals("10018")) {
                Type listType = new TypeToken<LinkedList<PublicAccountMesBean>>() {
                }.getType();
                Gson gson = new Gson();
                LinkedList<PublicAccountMesBean> publicAccountMesList = null;
                try {
                    int state = data.getInt("state");
                    // A state other than 1 shows the server's msg text; state 1 without "items"
                    // also shows msg and leaves the list null, so the method returns below without
                    // touching the adapter.
                    if (state != 1) {
                        ToastUtil.showToast(mContext, data.getString("msg"));
                        return;
                    } else if (state == 1 && data.has("items")) {
                        publicAccountMesList = gson.fromJson(data.get("items")
                                .toString(), listType);// 取值数据

                    } else {
                        ToastUtil.showToast(mContext, data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
                }
                if (publicAccountMesList == null) {
                    return;
                }
                // 转换成模型bean
                List<ChatMessage> publicAccountMessList = new ArrayList<ChatMessage>();
                for (PublicAccountMesBean bean : publicAccountMesList) {
                    ChatMessage item = new ChatMessage();
                    item.setContent(bean.getContent());
                    item.setTitle(bean.getTitle());
                    item.setDt(bean.getDt());
                    PublicAccountMesBean.MsgBitmap b = bean.getImage();
                    if (b != null) {
                        item.setGroupThumb(b.getThumb());
                    }
                    item.setUrl(bean.getUrl());
                    publicAccountMessList.add(item);
                }
                // Reads the dt field set by the pull handler or onCreate; 0 means a fresh first
                // page replaces the list.
                if (dt == 0) {
                    mChatMessage = publicAccountMessList;
                    // The adapter is created on the first successful load; later full refreshes
                    // reuse it and swap its list. The ArrayList cast holds because mChatMessage
                    // was just set to the ArrayList built above.
                    if (mPublicAccountMessListAdapter == null) {
                        mPublicAccountMessListAdapter = new PublicAccountMessListAdapter(
                                mContext, mChatMessage);
                        mRefreshListView
                                .setAdapter(mPublicAccountMessListAdapter);
                    } else {
                        mPublicAccountMessListAdapter
                                .setList((ArrayList<ChatMessage>) (mChatMessage));
                        mPublicAccountMessListAdapter.notifyDataSetChanged();
                    }

                    // An empty first page hides the list view, and isMoreData is left as it was.
                    if (mChatMessage.size() == 0) {

                        mRefreshListView.setVisibility(View.GONE);
                    } else {
                        // With SIZE 5, a page of 3 items sets isMoreData false and a page of 5
                        // keeps it true, since a full page may have more behind it.
                        if (publicAccountMessList.size() < SIZE) {
                            isMoreData = false;

                        } else {
                            isMoreData = true;

                        }
                    }
                } else {
                    // 上拉加载更多
                    mChatMessage.addAll(publicAccountMessList);
                    if (publicAccountMessList.size() < SIZE) {
                        isMoreData = false;

                    }

                    // The same list object is handed back to the adapter and refreshed so the new
                    // rows appear below the old ones.
                    mPublicAccountMessListAdapter
                            .setList((ArrayList<ChatMessage>) (mChatMessage));
                    mPublicAccountMessListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
