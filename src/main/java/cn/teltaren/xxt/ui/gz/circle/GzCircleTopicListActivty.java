/*
 * Shows one interest circle: a header with the circle's image, name, member and topic counts and a
 * follow button, then a pull-to-refresh topic list whose first header row holds a separate list of
 * top topics. onCreate reads the circle's SquareBean from the intent and closes the screen if it
 * is absent; otherwise it builds the views, fills the header and starts the first topic load. Each
 * topic load goes through getTopicList and TopicCallBack, with pullType choosing between replacing
 * and appending rows; after an initial or pull-down load, the handler triggers getTopTopic so
 * TopCallBack refills the header list. Follow toggles, new posts and edits or deletions from the
 * detail screen update the shared bean and the type code, which setResultForBack returns to the
 * caller when the screen is left.
 */
package cn.teltaren.xxt.ui.gz.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.GZSchoolDynamicAdapter;
import cn.teltaren.xxt.adapter.gz.TopTopicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.gz.detail.TopicDetailActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single circle; it handles clicks on the create button and, while the circle is
 * unfollowed, the follow button.
 */
public class GzCircleTopicListActivty extends XXTBaseActivity implements OnClickListener {

    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private NoScrollListView topTopicListView;

    /**
     * Backs the main topic list; its rows sit after the header rows, which is why item clicks
     * shift the position.
     */
    GZSchoolDynamicAdapter adapter;
    TopTopicAdapter topTopicAdapter;
    /**
     * Page size sent with both the topic request and the top-topic request.
     */
    private int pageSize = 10;
    /**
     * Load mode for getTopicList and TopicCallBack: 0 is the first load, 1 reloads from the start
     * (pull down or after a change), 2 loads the next page (pull up).
     */
    int pullType = 0;

    private RelativeLayout topBarLayout;
    private LinearLayout attentionAlertLayout;

    private Button attentionButton;

    private ImageView createBtn;
    private ImageView circleImage;


    private TextView title;
    private TextView circleNameText;
    private TextView personNumText;
    private TextView commentNumText;

    private DisplayImageOptions options;

    /**
     * Circle shown on this screen; its following, users and contents fields are changed locally
     * and handed back in setResultForBack.
     */
    private SquareBean bean;
    private Display screenDesplay;
    private int fromType;
    private int topicCircleId;//兴趣圈id
    /**
     * Follow state when the screen opened, compared against the current state to work out type.
     */
    private int preFollow;

    /**
     * Circle category passed to the adapter, both list requests and the detail and create screens;
     * init shows the fixed title while it is 4.
     */
    int circleId = 4;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private boolean isFirst = true;
    /**
     * Change code returned to the caller, used as two flags: 1 means the follow state now differs
     * from preFollow, 2 means a topic was posted, 3 means both.
     */
    private int type = 0;


    /**
     * Request code for opening a topic detail; its result can replace or remove that topic in both
     * lists.
     */
    static int DELETECODE = 100;
    /**
     * Request code for the create-topic screen; a successful result increments the topic count and
     * reloads.
     */
    private static int SENDCODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gz_interest_cicle_topic_list_activity);
        screenDesplay = getWindowManager().getDefaultDisplay();

        bean = (SquareBean) getIntent().getSerializableExtra("bean");
        fromType = getIntent().getIntExtra("fromType", 0);

        // Without a bean none of the views can be filled, so the screen shows a toast and finishes
        // before any view setup or request.
        if (bean == null) {
            UIUtil.showToast(GzCircleTopicListActivty.this, "数据有误，请刷新后重试！");
            finish();
        } else {
            topicCircleId = (int) bean.getId();
            preFollow = bean.getFollowing();


            initView();

            // init reads views found in initView, so initView must run first.
            init();
            initOnItemClickListener();

            getTopicList();
        }

    }

    private void initOnItemClickListener() {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts 2 to turn the list position into an adapter index, since the rows
                // ahead of the first topic (including the header added in initView) are not
                // adapter items. Items whose circle id is -99999 open nothing.
                CampusNews item = adapter.getItem(position - 2);
                if (item != null && item.getCircleId() != -99999) {
                    Intent intent = new Intent(GzCircleTopicListActivty.this, TopicDetailActivity.class);
                    intent.putExtra("circleId", circleId);
                    intent.putExtra("bean", (Serializable) adapter.getItem(position - 2));
                    // Started for a result so onActivityResult can apply an edit or deletion made
                    // in the detail screen.
                    startActivityForResult(intent, DELETECODE);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the start only when isFirst is false, so the first load started in onCreate
        // is not repeated.
        if (!isFirst) {
            pullType = 1;
            getTopicList();
        }
    }

    private void initView() {
        topBarLayout = (RelativeLayout) findViewById(R.id.top_action_bar);
        title = (TextView) findViewById(R.id.gz_my_circle_middle_tv);

        createBtn = (ImageView) findViewById(R.id.gz_my_circle_right_iv);

        createBtn.setVisibility(View.VISIBLE);
        createBtn.setOnClickListener(this);

        circleImage = (ImageView) findViewById(R.id.gz_home_circle_list_image);
        circleNameText = (TextView) findViewById(R.id.gz_more_circle_listview_item_introduce);
        personNumText = (TextView) findViewById(R.id.gz_school_circle_person_number);
        commentNumText = (TextView) findViewById(R.id.gz_school_circle_comment_number);
        attentionButton = (Button) findViewById(R.id.gz_home_circle_listview_item_btn);

        attentionAlertLayout = (LinearLayout) findViewById(R.id.ll_gz_my_circle_collection);

        // Header holding the top-topic list; it is added to the main list below, so it scrolls
        // with the topics.
        View view = LayoutInflater.from(this).inflate(R.layout.gz_interest_circle_topic_header, null);
        topTopicListView = (NoScrollListView) view.findViewById(R.id.top_topic_listview);
        // Clicks on a top topic open the same detail screen with DELETECODE, so the result
        // handling covers both lists.
        topTopicAdapter = new TopTopicAdapter(mContext) {
            @Override
            public void onItemClick(int position) {
                super.onItemClick(position);
                Intent intent = new Intent(GzCircleTopicListActivty.this, TopicDetailActivity.class);
                intent.putExtra("circleId", circleId);
                intent.putExtra("bean", (Serializable) topTopicAdapter.getItem(position));
                startActivityForResult(intent, DELETECODE);

            }
        };
        topTopicListView.setAdapter(topTopicAdapter);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.topic_listview);
        // Mode BOTH enables pull down (reload) and pull up (next page); each sets pullType before
        // calling getTopicList.
        pullToRefreshListView.setMode(Mode.BOTH);
        listView = pullToRefreshListView.getRefreshableView();
        // Added with isSelectable false, so taps on the header itself do not reach the item click
        // listener.
        listView.addHeaderView(view, null, false);
        adapter = new GZSchoolDynamicAdapter(mContext, circleId, false, screenDesplay);
        listView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = 1;
                getTopicList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = 2;
                getTopicList();
            }
        });
    }

    private void init() {
        if (circleId == 4) {
            title.setText("兴趣圈");
        } else {
            // Any other circleId shows the circle's own name as the title.
            title.setText(bean.getName());
        }
        options = ImageUtil.getRoundedDisplayerOptions(mContext, circleImage, R.drawable.interest_circle_icon);
        imageLoader.displayImage(bean.getThumb(), circleImage, options);
        circleNameText.setText(bean.getName());
        // Topic count; onActivityResult adds one to it after a successful post.
        commentNumText.setText("" + bean.getContents());
        followStatus();
    }

    /**
     * Redraws the member count and the follow button from bean. When already followed the click
     * listener is removed, so the button cannot be used to unfollow from this screen.
     */
    private void followStatus() {
        personNumText.setText("" + bean.getUsers());
        if (bean.getFollowing() == 1) {//已关注
            attentionButton.setBackgroundResource(R.drawable.deep_gray_color_public_btn);
            attentionButton.setText(R.string.followed);
            attentionButton.setOnClickListener(null);
        } else {//未关注
            attentionButton.setBackgroundResource(R.drawable.theme_color_public_btn);
            attentionButton.setText(R.string.follow);
            // While unfollowed, taps go to onClick, which sends the follow request.
            attentionButton.setOnClickListener(this);
        }
    }

    @Override
    public void back(View v) {
        setResultForBack();
        finish();
    }

    /**
     * Fetches the top topics for this circle; TopCallBack replaces the header list with the
     * response.
     */
    final void getTopTopic() {
        HomeschooleRequestApi.getInstance().homeschooleList(GzCircleTopicListActivty.this, "0", pageSize, 1, 3, circleId, topicCircleId, 0, new TopCallBack());
    }

    /**
     * Builds the topic request from pullType. A first load shows a cancellable progress dialog; a
     * reload sends dt "0" and time 0 to start from the top; a next-page load uses the last row's
     * dt and lastUpdateTime as the cursor.
     */
    final void getTopicList() {
        String dt = "0";
        long lastUpdateTime = 0;
        if (isFirst && pullType == 0) {
            DialogUtil.showProgressDialog(this, "加载中，请稍候...");
            DialogUtil.setDialogCancelable(true);
        } else if (pullType == 1) {
            //下拉刷新从头加载
        } else if (pullType == 2) {
            // With no rows there is no cursor, so the request is not sent and onRefreshComplete
            // stops the pull indicator.
            if (!adapter.isEmpty() && adapter.getLastItem() != null) {
                dt = adapter.getLastItem().getDt();
                lastUpdateTime = adapter.getLastItem().getLastUpdateTime();
            } else {
                UIUtil.showToast(this, "没有数据");
                pullToRefreshListView.onRefreshComplete();
                return;
            }
        }
        HomeschooleRequestApi.getInstance().gzHomeschooleList(GzCircleTopicListActivty.this, dt, lastUpdateTime, pageSize, pullType, 0, circleId, topicCircleId, 0, 0, new TopicCallBack());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gz_home_circle_listview_item_btn) {
            // With no role, or a role whose user id is 112, the login screen opens instead of
            // sending a request.
            if (role == null || role.getUserId() == 112) {
                IntentProjectUtil.startActivityByActionName(GzCircleTopicListActivty.this, IntentStaticString.LoginActivityStr);
            } else {
                // The request sends 0 to unfollow and 1 to follow; bean.following is changed only
                // in AttentionCallBack after the server reports success.
                if (bean.getFollowing() == 1) {//已关注
                    DialogUtil.showProgressDialog(GzCircleTopicListActivty.this, "正在取消关注，请稍候...");
                    //关注请求
                    HomeschooleRequestApi.getInstance().focousCircle(GzCircleTopicListActivty.this, bean.getId(), 0, new AttentionCallBack());

                } else {//未关注
                    DialogUtil.showProgressDialog(GzCircleTopicListActivty.this, "正在关注，请稍候...");
                    //关注请求
                    HomeschooleRequestApi.getInstance().focousCircle(GzCircleTopicListActivty.this, bean.getId(), 1, new AttentionCallBack());
                }

            }
        } else if (id == R.id.gz_my_circle_right_iv) {
            // Creating a topic needs the same login check as following.
            if (role == null || role.getUserId() == 112) {
                IntentProjectUtil.startActivityByActionName(GzCircleTopicListActivty.this, IntentStaticString.LoginActivityStr);
            } else {
                //发布话题
                Bundle bundle = new Bundle();
                bundle.putInt("circleId", circleId);
                bundle.putLong("topicCircleId", bean.getId());
                // Started with SENDCODE so a successful post updates the count and reloads the
                // list.
                IntentProjectUtil.startActivityByActionNameForResult(GzCircleTopicListActivty.this, IntentStaticString.GzCreateTopicActivityStr, SENDCODE, bundle);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results from either screen are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SENDCODE) {
                // Sets the posted flag while keeping the follow flag: 0 or 2 become 2, 1 or 3
                // become 3.
                type = type == 0 || type == 2 ? 2 : 3;
                bean.setContents(bean.getContents() + 1);
                commentNumText.setText("" + bean.getContents());
                // Reloads from the top so the new topic appears.
                pullType = 1;
                getTopicList();
            } else if (requestCode == DELETECODE) {
                Bundle bundle = data.getExtras();
                // This local CampusNews shadows the SquareBean field, so the circle data returned
                // by setResultForBack is not affected here.
                CampusNews bean;
                // With no "type" key nothing changes; mType 2 replaces the matching topic and
                // mType 1 removes it, in both lists.
                if (bundle.containsKey("type")) {
                    int mType = bundle.getInt("type");
                    if (bundle.containsKey("bean")) {
                        bean = (CampusNews) bundle.getSerializable("bean");
                    } else {
                        bean = null;
                    }

                    if (bean != null) {
                        if (mType == 2) {
                            List<CampusNews> list = adapter.getList();
                            // Matches on id and replaces at most the first match in each list.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getId() == bean.getId()) {
                                    adapter.getList().set(i, bean);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            List<CampusNews> topList = topTopicAdapter.getList();
                            for (int i = 0; i < topList.size(); i++) {
                                if (topList.get(i).getId() == bean.getId()) {
                                    topTopicAdapter.getList().set(i, bean);
                                    topTopicAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else if (mType == 1) {
                            // The loop breaks right after remove, because going on iterating a
                            // list changed during a for-each loop throws
                            // ConcurrentModificationException.
                            for (CampusNews s : adapter.getList()) {
                                if (s.getId() == bean.getId()) {
                                    adapter.getList().remove(s);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            for (CampusNews s : topTopicAdapter.getList()) {
                                if (s.getId() == bean.getId()) {
                                    topTopicAdapter.getList().remove(s);
                                    topTopicAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    private void setResultForBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bean carries the updated following, users and contents values back to the caller.
        bundle.putSerializable("bean", bean);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the result is set before finishing; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultForBack();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Handles the follow or unfollow reply and closes the dialog opened in onClick.
     */
    class AttentionCallBack implements IApiCallBack {

        @Override
        public void onGetResult(String requestUrl, String errorCode, JSONObject jsonObject, int isHaveNet) {
            DialogUtil.closeProgressDialog();
            // isHaveNet equal to 1, or no JSON body, is reported as a connection error and leaves
            // the follow state unchanged.
            if (isHaveNet == 1 || jsonObject == null) {
                ToastUtil.showToast(GzCircleTopicListActivty.this, "网络连接出错，请稍后重试...");
            } else {
                try {
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        // The current following value shows which request succeeded: 1 means an
                        // unfollow, 0 means a follow, and the member count moves by one the same
                        // way.
                        int curfollow = bean.getFollowing();
                        if (curfollow == 1) {//取消关注成功
                            bean.setFollowing(0);
                            attentionButton.setText("关注");
                            ToastUtil.showTopToast(GzCircleTopicListActivty.this, topBarLayout, "取消关注成功", false);
                            bean.setUsers(bean.getUsers() - 1);
                        } else if (curfollow == 0) {//关注成功
                            bean.setFollowing(1);
                            attentionButton.setText("关注");
                            ToastUtil.showTopToast(GzCircleTopicListActivty.this, topBarLayout, "关注成功", true);
                            bean.setUsers(bean.getUsers() + 1);
                        }
                        // Keeps the follow flag in type in step with preFollow. Example: opened
                        // unfollowed (preFollow 0), posted a topic (type 2) and then followed, so
                        // type becomes 3; unfollowing again returns it to 2.
                        if (preFollow != bean.getFollowing()) {
                            type = type == 0 || type == 1 ? 1 : 3;
                        } else {
                            type = type == 3 ? 2 : (type == 1 ? 0 : type);
                        }
                        // followStatus then resets the button's text, background and click
                        // listener from the new state.
                        followStatus();
                    } else {
                        // A state other than 1 shows the server's msg text.
                        ToastUtil.showToast(GzCircleTopicListActivty.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(GzCircleTopicListActivty.this, "操作失败！");
                }

            }
        }
    }


    /**
     * Fills the top-topic header list; it runs after each initial or pull-down topic load.
     */
    class TopCallBack implements IApiCallBack {
        @Override
        public void onGetResult(String requestUrl, String errorCode, JSONObject jsonObject, int isHaveNet) {
            DialogUtil.closeProgressDialog();
            if (isHaveNet == 1 || jsonObject == null) {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            } else {
                CampusList campusList = JsonUtil.parseObject(jsonObject.toString(), CampusList.class);
                if (campusList != null && campusList.getItems() != null) {
                    List<CampusNews> newsList = new ArrayList<CampusNews>();
                    newsList.addAll(campusList.getItems());
                    // Replaces the rows rather than appending, so repeated refreshes do not
                    // duplicate them.
                    topTopicAdapter.clear();
                    topTopicAdapter.appendToList(newsList);
                    topTopicAdapter.notifyDataSetChanged();
                    // The header list is hidden when the reply is empty or cannot be parsed.
                    if (topTopicAdapter.isEmpty()) {
                        topTopicListView.setVisibility(View.GONE);
                    } else {
                        topTopicListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    topTopicListView.setVisibility(View.GONE);
                }


            }
        }
    }


    /**
     * Applies a topic-list reply according to pullType and always closes the progress dialog and
     * stops the pull indicator at the end.
     */
    class TopicCallBack implements IApiCallBack {
        @Override
        public void onGetResult(String requestUrl, String errorCode, JSONObject jsonObject, int isHaveNet) {
            if (isHaveNet == 1 || jsonObject == null) {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                adapter.notifyDataSetChanged();
            } else {
                CampusList campusList = JsonUtil.parseObject(jsonObject.toString(), CampusList.class);
                if (campusList != null && campusList.getItems() != null) {

                    Collection<CampusNews> campusNewses = campusList.getItems();
                    Collection<CampusNews> campDests = new ArrayList<CampusNews>();

                    for (CampusNews s : campusNewses) {
                        // Topics with status 2 are gathered and removed from the parsed collection
                        // before display.
                        if (s.getStatus() == 2) {
                            campDests.add(s);
                        }
                    }
                    campusNewses.removeAll(campDests);
                    campDests.clear();

                    List<CampusNews> newsList = new ArrayList<CampusNews>();
                    newsList.addAll(campusNewses);

                    // The initial load and pull down both replace the rows; pull up appends the
                    // next page after the current rows.
                    if (pullType == 0) {//初始化
                        adapter.clear();
                        adapter.appendToList(newsList);
                    } else if (pullType == 1) {//下拉
                        adapter.clear();
                        adapter.appendToList(newsList);
                    } else if (pullType == 2) {//上拉
                        adapter.appendToList(newsList);
                    }
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    // Only the initial load and reloads refresh the top topics, by messaging the
                    // handler; next-page loads leave the header list as it is.
                    if (pullType < 2) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                }
            }

            DialogUtil.closeProgressDialog();
            pullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Any message, whatever its content, reloads the top topics on the thread that created this
     * handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getTopTopic();
        }
    };


}
