/*
 * Shows one expert topic, passed in as a serialized ExpertTopic, with the expert's details and the
 * HTML body in a list header. Below the header are three switchable comment lists (expert, latest,
 * hottest), paged from the server, where the user can post a comment or reply to one. onCreate
 * wires the views and starts the first expert-list load. The header's RadioGroup sets checkFlag,
 * and pull-down and pull-up events read checkFlag to choose which refresh or load-more request
 * runs. Each tab keeps its own backing LinkedList while one shared GZCommentsDetailsAdapter shows
 * the active tab, so replies, detail-screen results and deletions are written to both.
 * MyImageGetter and its inner classes load remote images into a TextView through a file on
 * external storage and a placeholder that is swapped once the download finishes.
 */
package cn.teltaren.xxt.ui.gz.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZCommentsDetailsAdapter;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.ui.image.NoScrollGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家专题
 */
public class ExportDetailActivity extends XXTBaseActivity {

    private View           topView;              // 顶部
    private ImageView      rightIv;              // 右边按钮
    private TextView       titlebarTv;            // 标题

    private WebView         webView;             //前沿专题－内容
    private TextView        contentTv;           //前沿专题－首页－内容
    private TextView       nameTv;              // 专家名
    private TextView	   introduceTv;			//专家简介
    private TextView       stateTv;//前沿专题状态
    private TextView       timeTv;              // 时间
    private TextView       titleTv;              // 标题

    private NoScrollGridView    gridView;        // gridview
    private View                headView;           //HeadView
    private CircleImageView     faceImg;            //头像
    private DisplayImageOptions options;            //图片加载配置
    /**
     * Circle id sent with every comment request, handed to the adapter and passed on to
     * GZCommentsDetailsActivity; it is static and never reassigned in this class.
     */
    static int circleId = 8;

    Context context;

    /**
     * Topic shown on this screen, read from the "bean" extra in getBundle; init, every request and
     * the title copy dereference it, so it must be set before init runs.
     */
    ExpertTopic bean;

    /**
     * Inner ListView of pullToRefreshListView; it carries headView as a non-selectable header
     * above the comments.
     */
    private ListView listview;

    // 评论
    EditText       commentEt;
    private TextView       sendTv;
    /**
     * Single adapter shared by all three tabs: each refresh clears it and appends the active tab's
     * backing list, and each load-more appends only the new page.
     */
    GZCommentsDetailsAdapter commentAdapter;
    PullToRefreshListView    pullToRefreshListView;
    /**
     * Entries of the long-press dialog on the title; index 0 copies the title to the clipboard.
     */
    String[] items = { "复制"};
    RadioGroup rgs;
    /**
     * Comment being replied to, set by onTopicClick. While it is non-null, sendComment sends a
     * reply instead of a new comment. It is cleared after a successful reply or when the #name#
     * prefix is erased from the input.
     */
    CampusNewsComment campusNewsComment;
    /**
     * Type codes sent to getCommentListForGz. They differ from checkFlag, which uses 0 expert, 1
     * latest and 2 hottest, so checkFlag 0 corresponds to EXPORTTFLAG 3.
     */
    private static int LATESTFLAG = 1; // 最新
    private static int HOTTESTFLAG = 2;// 最热
    /**
     * Page size sent with every list request, first page and load-more alike.
     */
    private static int PAGESIZE = 10;
    private static int EXPORTTFLAG = 3;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Reply prefix of the form #userName# last written into commentEt; it is empty when no reply
     * is pending, and onTextChanged compares the input against it.
     */
    String shuoshuo = "";
    /**
     * Request code for GZCommentsDetailsActivity; onActivityResult handles only results that carry
     * it.
     */
    static int DELETECODE = 100;
    /**
     * Most recent page parsed by getHottesRefreshData or getHottesMoreData; the other callbacks
     * parse into local lists of the same name.
     */
    LinkedList<CampusNewsComment> commentList;
    /**
     * Backing lists, one per tab. While a tab is active its list holds the same items in the same
     * order as the adapter, and onActivityResult relies on that order to update by index.
     */
    LinkedList<CampusNewsComment> exportComments = new LinkedList<CampusNewsComment>();
    LinkedList<CampusNewsComment> latesComments = new LinkedList<CampusNewsComment>();
    LinkedList<CampusNewsComment> hotComments = new LinkedList<CampusNewsComment>();
    /**
     * Selected tab: 0 expert, 1 latest, 2 hottest. It starts at 0 so that pull events before any
     * tab switch reach the expert list loaded in onCreate.
     */
    int checkFlag = 0;
    /**
     * Each flag is set after the first visit to the latest or hottest tab, so the progress dialog
     * is shown only on that first visit.
     */
    boolean letesHasCheck = false;
    boolean hotestHasCheck = false;
    /**
     * 标志当前是否选中了最热评论
     */
    boolean isHostChecked = false;

    /**
     * The call order matters. getBundle must set bean before init reads it, and initView inflates
     * headView before initHeadView looks up views in it. initHeadView must also run before init
     * and initOnItemClickListener, which use nameTv, titleTv and the other header views. The
     * progress dialog shown here is closed by the expert refresh callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gz_detail_export_activity);
        context = this;

        getBundle();
        initView();
        initHeadView();
        initOnCheckChangeListener();
        init();
        initOnItemClickListener();

        DialogUtil.showProgressDialog(context, "加载数据中，请稍候...");
        getExportRefreshData();

    }

    /**
     * While the hottest tab is selected, it reloads on every resume, for example after returning
     * from GZCommentsDetailsActivity, so counts come fresh from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isHostChecked) {
            getHottesRefreshData();
        }
    }

    /**
     * Fills the header from bean: expert name, description and avatar, time, state, title, and the
     * HTML body in the WebView.
     */
    private void init() {

        // The same default face image is used while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
                .showStubImage(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();

        titlebarTv.setText("专题详情");
        nameTv.setText(mContext.getString(R.string.topicExpert, bean.getExpertName()));
        introduceTv.setText(bean.getExpertDescription());
        // An empty thumbnail URL bypasses the image loader and shows the default face directly.
        if (!StringUtil.isEmpty(bean.getExpertThumb())) {
            imageLoader.displayImage(bean.getExpertThumb(), faceImg, options);
        } else {
            faceImg.setImageResource(R.drawable.person_face_img);
        }
        timeTv.setText(bean.getValidTime());
        // States 0, 1 and 2 pick both the text and a green, orange or light gray color for the
        // time and state views; any other value leaves stateTv and the time color as the layout
        // set them.
        switch (bean.getState()) {
            case 0: // 未开始
                stateTv.setText("未开始");
                timeTv.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_green));
                stateTv.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_green));
                break;
            case 1: // 进行中
                stateTv.setText("进行中");
                timeTv.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_orange));
                stateTv.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_orange));
                break;
            case 2: // 结束
                stateTv.setText("已结束");
                timeTv.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_light_gray));
                stateTv.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_light_gray));
                break;
        }
        titleTv.setText(bean.getTitle());

        String htmlContent = bean.getHtmlContent();
        // setUseWideViewPort and setLoadWithOverviewMode are set to false here and to true a few
        // lines below; the later calls are the ones in effect.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN); //把html中的内容放大webview等宽的一列中
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();

        webSettings.setPluginState(PluginState.ON);
        webSettings.setRenderPriority(RenderPriority.HIGH); // 提高渲染优先级

        // Called before loadDataWithBaseURL, so the named interface is already removed when the
        // body loads.
        removeSearchBoxImpl();

        // 页面加载后把所有图片宽度设为100%
        htmlContent += "<script >window.onload=function(){for(var index in document.getElementsByTagName('img')){var img=document.getElementsByTagName('img')[index];if(img){img.style.width='100\\%';}}}</script>";
        // With a null base URL the body loads as about:blank and is decoded as UTF-8. The
        // backslash in the Java literal yields \% in the script, which the JavaScript string reads
        // as a plain %.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Scales a drawable to w by h pixels: it draws the drawable into a bitmap at intrinsic size,
     * then resamples it with a scale matrix. For a 200x100 drawable and w = h = 100, the factors
     * are 0.5 and 1.0, giving a 100x100 bitmap. The float casts keep the division from truncating
     * to 0. A drawable that reports no intrinsic size (-1) makes Bitmap.createBitmap throw.
     */
    private Drawable zoomDrawable(Drawable drawable,int w,int h){
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float)w / width);
        float scaleHeight = ((float)h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(null,newbmp);
    }
    /**
     * RGB_565 is chosen only for fully opaque drawables and ARGB_8888 otherwise, so transparency
     * survives. setBounds makes the drawable fill the whole bitmap when drawn.
     */
    private Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 前沿专题－描述部分
     */
    private void initHeadView() {
        // Looks up the header views inside headView, which initView inflated. The tab RadioGroup
        // is part of this header, so it scrolls with the list.
        gridView = (NoScrollGridView) headView.findViewById(R.id.gridView);

        nameTv = (TextView) headView.findViewById(R.id.expert_topic_expert_name);
        introduceTv = (TextView) headView.findViewById(R.id.expert_inducation);
        faceImg = (CircleImageView) headView.findViewById(R.id.expert_topic_picture);
        timeTv = (TextView) headView.findViewById(R.id.expert_topic_time);
        stateTv = (TextView) headView.findViewById(R.id.expert_topic_state);
        titleTv = (TextView) headView.findViewById(R.id.expert_topic_title);
        webView=(WebView)headView.findViewById(R.id.expert_topic_content);
        rgs = (RadioGroup) headView.findViewById(R.id.rg_bottom);
    }

    private void initView() {

        // Sets up the title bar, the comment input and the pull-to-refresh list with its header
        // and adapter.
        topView = findViewById(R.id.top_action_bar);

        // titlebar
         rightIv = (ImageView) findViewById(R.id.gz_my_circle_right_iv);
         // The right-hand title bar button is hidden on this screen even though its icon is still
         // set.
         rightIv.setVisibility(View.GONE);
         rightIv.setImageResource(R.drawable.create_topic_icon);


        titlebarTv = (TextView) findViewById(R.id.gz_my_circle_middle_tv);
        titlebarTv.setText("专题详情");

        // 加载底部的控件
        sendTv = (TextView) findViewById(R.id.tv_send);
        commentEt = (EditText) findViewById(R.id.et_comment);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_listview);

        // Pull-down reloads the first page and pull-up appends the next page of the tab that
        // checkFlag names. onRefreshComplete is called only from the request callbacks, so the
        // indicator stops when the response arrives.
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (checkFlag == 0) {
                    getExportRefreshData();

                } else if (checkFlag == 1) {
                    getLatesRefreshData();

                } else if (checkFlag == 2) {
                    getHottesRefreshData();

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (checkFlag == 0) {
                    getExportMoreData();

                } else if (checkFlag == 1) {
                    getLatestMoreData();

                } else if (checkFlag == 2) {
                    getHottesMoreData();

                }
            }

        });

        // BOTH enables pull-down and pull-up, so the listener above receives both events.
        pullToRefreshListView.setMode(Mode.BOTH);

        listview = pullToRefreshListView.getRefreshableView();
        // Inflated without a parent and added with isSelectable false, so the header takes no item
        // clicks.
        headView = getLayoutInflater().inflate(R.layout.gz_special_detail_head, null);

        listview.addHeaderView(headView, null, false);

        // onTopicClick runs when the adapter reports a comment tap. It stores the comment as the
        // reply target, writes #userName# into commentEt, moves the cursor past it and opens the
        // soft keyboard, so the next send becomes a reply.
        commentAdapter = new GZCommentsDetailsAdapter(this, circleId) {
            @Override
            public void onTopicClick(CampusNewsComment campusNewsComment) {
                super.onTopicClick(campusNewsComment);
                ExportDetailActivity.this.campusNewsComment = campusNewsComment;
                shuoshuo = "#" + campusNewsComment.getUserName() + "#";
                commentEt.setFocusable(true);
                commentEt.setFocusableInTouchMode(true);
                commentEt.requestFocus();
                commentEt.setText(shuoshuo);
                // 设置光标移动到最后
                if (commentEt.hasFocus()) {
                    // The selection is moved only once focus is confirmed, so the cursor lands
                    // after the prefix.
                    commentEt.setSelection(commentEt.getText().length());
                }
                InputMethodManager inputManager = (InputMethodManager) commentEt.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEt, 0);
            }
        };

        commentAdapter.setNeedShowBottom(true);
        listview.setAdapter(commentAdapter);

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detects the user erasing one character of the prefix. With shuoshuo "#abc#",
                // deleting the final # leaves "#abc", which equals shuoshuo without its last
                // character, so the field is cleared and the reply target dropped. The nested
                // onTextChanged fired by setText(null) sees an empty string that does not match,
                // so it does not clear again. The length check keeps subSequence from getting an
                // end of -1.
                if (commentEt.hasFocus() && shuoshuo.length() > 0&&s.toString().equals(shuoshuo.subSequence(0, shuoshuo.length()-1))) {
                    commentEt.setText(null);
                    shuoshuo = "";
                    campusNewsComment = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取传过来的参数
     */
    private void getBundle() {
        // Reads the topic from the "bean" extra. Without that key bean stays null, and init throws
        // when it dereferences it.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("bean")) {
            bean = (ExpertTopic) bundle.getSerializable("bean");
        }
    }

    /**
     * 评论列表切换按钮的状态改变时的监听函数
     */
    private void initOnCheckChangeListener() {
        // Gives the selected tab the long background and every other child the short one. It then
        // sets checkFlag and isHostChecked and loads that tab's first page. RadioGroup reports
        // only changes of the checked id, so tapping the current tab does not reload it.
        rgs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < rgs.getChildCount(); i++) {
                    if (rgs.getChildAt(i).getId() == checkedId) {
                        rgs.getChildAt(i).setBackgroundResource(R.drawable.public_tab_switcher_long_zj);
                    } else {
                        rgs.getChildAt(i).setBackgroundResource(R.drawable.public_tab_switcher_short);
                    }
                }
                // 专家评论
                if (checkedId == R.id.rb0) {
                    // The expert tab reloads without a progress dialog, unlike the first visit to
                    // the other two.
                    isHostChecked = false;
                    checkFlag = 0;

                    getExportRefreshData();

                } else if (checkedId == R.id.rb1) {// 最新
                    isHostChecked = false;
                    checkFlag = 1;

                    // The progress dialog appears only on the first visit to this tab; later
                    // switches refresh without it.
                    if (!letesHasCheck) {
                        DialogUtil.showProgressDialog(context, "加载数据中，请稍候...");
                    }
                    getLatesRefreshData();
                    letesHasCheck = true;
                } else if (checkedId == R.id.rb2) {// 最热
                    // isHostChecked becomes true only here. This lets getHottesRefreshData replace
                    // the adapter contents and makes onResume reload this tab.
                    isHostChecked = true;
                    checkFlag = 2;

                    if (!hotestHasCheck) {
                        DialogUtil.showProgressDialog(context, "加载数据中，请稍候...");
                    }
                    getHottesRefreshData();
                    hotestHasCheck = true;
                }
            }

        });
    }

    /**
     * Wires the send button, the long press on the title and taps on comment rows.
     */
    private void initOnItemClickListener() {
        // 评论按钮
        sendTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no role, or a role whose user id is 112, the login screen opens instead of
                // sending. This check reads the inherited role field, while the row click below
                // reads BaseApplication.getRole().
                if (role == null || role.getUserId() == 112) {
                    IntentProjectUtil.startActivityByActionName(ExportDetailActivity.this, IntentStaticString.LoginActivityStr);
                } else {
                    sendComment();
                }
            }
        });

        // 长按标题复制
        titleTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ExportDetailActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            // which is the index of the tapped entry in items; index 0 is the only
                            // entry and copies the topic title.
                            ClipboardManagerUtil.copy(bean.getTitle().toString(), mContext);
                            ToastUtil.showToast(mContext, "内容已复制！");
                        }
                    }
                });
                builder.create().show();

                // Returning false leaves the long press unconsumed, so the view's own handling of
                // it still runs after the dialog opens.
                return false;
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Role mRole = BaseApplication.getRole();
                // The offset of 2 turns the clicked list position into an adapter index past the
                // rows placed before the comments, headView among them.
                CampusNewsComment comment = commentAdapter.getItem(position - 2);
                // A null item or an item with id -99999 is ignored; any other comment opens
                // GZCommentsDetailsActivity, or the login screen when there is no usable role.
                if (comment != null && comment.getId() != -99999) {
                    if (mRole == null || mRole.getUserId() == 112) {
                        IntentProjectUtil.startActivityByActionName(ExportDetailActivity.this, IntentStaticString.LoginActivityStr);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("comment", comment);
                        // The topic id is sent both as topicId and as topicCircleId.
                        bundle.putInt("topicId", bean.getId());
                        bundle.putInt("circleId", circleId);
                        bundle.putInt("topicCircleId", bean.getId());
                        Intent intent = new Intent(ExportDetailActivity.this, GZCommentsDetailsActivity.class);
                        intent.putExtras(bundle);
                        // Started with DELETECODE so that onActivityResult can apply a deletion or
                        // an updated comment when the screen returns.
                        startActivityForResult(intent, DELETECODE);
                    }
                }
            }
        });

    }

    /**
     * 专家评论列表－下拉刷新
     */
    final void getExportRefreshData() {
        // Requests the first page of expert comments with type EXPORTTFLAG, paging flag 1 and
        // cursor 0. On success it replaces both exportComments and the adapter contents with that
        // page.
        HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), EXPORTTFLAG, 1, PAGESIZE, 0,
                circleId, 0, new IApiCallBack() {

                    @Override
                    public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                        // currentIndex 1 or a null result counts as a network failure. Only a
                        // response whose serviceName is "10049" is parsed; any other goes straight
                        // to the closing steps.
                        if (currentIndex == 1 || result == null) {
                            ToastUtil.showToast(context, "网络连接出错，请重试...");
                        } else if (serviceName.equals("10049")) {
                            Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                            }.getType();
                            Gson gson = new Gson();

                            try {
                                // 获得解析成功的标志
                                int state = result.getInt("state");

                                // Success needs state 1 and an items array; otherwise the server's
                                // msg, or a default text, is shown and the current list stays as
                                // it was.
                                if (state == 1 && result.has("items")) {
                                    LinkedList<CampusNewsComment> commentList = (LinkedList<CampusNewsComment>) gson.fromJson(
                                            result.get("items").toString(), type);

                                    // Clearing before the null and empty checks means an empty
                                    // first page empties the tab rather than leaving old comments.
                                    exportComments.clear();

                                    if (commentList != null && commentList.size() > 0) {
                                        exportComments.addAll(commentList);
                                    }

                                    // The adapter is cleared and refilled rather than appended,
                                    // because a refresh replaces the whole list.
                                    commentAdapter.clear();
                                    commentAdapter.appendToList(exportComments);
                                } else {
                                    ToastUtil.showToast(context, result.has("msg") ? result.getString("msg") : "获取评论列表失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // These closing steps run after success, server errors and network errors
                        // alike, so the dialog from onCreate closes and the pull indicator stops.
                        DialogUtil.closeProgressDialog();
                        commentAdapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

    }

    /**
     * 专家评论列表－加载更多
     */
    final void getExportMoreData() {
        // Requests the page after the last stored expert comment, using paging flag 2 and that
        // comment's dt as cursor. For example, a last dt of "500" sends 500; with no stored
        // comments the cursor stays 0. dt must be a numeric string or parseLong throws
        // NumberFormatException. A non-empty page is appended to exportComments and to the adapter
        // in the same order.
        long dt = 0;
        if (exportComments != null && exportComments.size() > 0) {
            dt = Long.parseLong(exportComments.get(exportComments.size() - 1).getDt());
        }

        HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), EXPORTTFLAG, 2, PAGESIZE, dt,
                circleId, 0, new IApiCallBack() {

                    @Override
                    public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                        if (currentIndex == 1 || result == null) {
                            ToastUtil.showToast(context, "网络连接出错，请重试...");
                        } else if (serviceName.equals("10049")) {
                            Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                            }.getType();
                            Gson gson = new Gson();

                            try {
                                // 获得解析成功的标志
                                int state = result.getInt("state");

                                if (state == 1 && result.has("items")) {
                                    LinkedList<CampusNewsComment> commentList = (LinkedList<CampusNewsComment>) gson.fromJson(
                                            result.get("items").toString(), type);

                                    if (commentList != null && commentList.size() > 0) {
                                        exportComments.addAll(commentList);
                                        commentAdapter.appendToList(commentList);
                                    }
                                } else {
                                    ToastUtil.showToast(context, result.has("msg") ? result.getString("msg") : "获取评论列表失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        commentAdapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 最新评论列表－下拉刷新
     */
    final void getLatesRefreshData() {

        // Same first-page flow as the expert refresh, using type LATESTFLAG and filling
        // latesComments. Its callback also closes the dialog shown on the first switch to this
        // tab.
        HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), LATESTFLAG, 1, PAGESIZE, 0,
                circleId, 0, new IApiCallBack() {

                    @Override
                    public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                        if (currentIndex == 1 || result == null) {
                            ToastUtil.showToast(context, "网络连接出错，请重试...");
                        } else if (serviceName.equals("10049")) {
                            Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                            }.getType();
                            Gson gson = new Gson();

                            try {
                                // 获得解析成功的标志
                                int state = result.getInt("state");

                                if (state == 1 && result.has("items")) {
                                    LinkedList<CampusNewsComment> commentList = (LinkedList<CampusNewsComment>) gson.fromJson(
                                            result.get("items").toString(), type);

                                    latesComments.clear();

                                    if (commentList != null && commentList.size() > 0) {
                                        latesComments.addAll(commentList);
                                    }

                                    commentAdapter.clear();
                                    commentAdapter.appendToList(latesComments);
                                } else {
                                    ToastUtil.showToast(context, result.has("msg") ? result.getString("msg") : "获取评论列表失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        DialogUtil.closeProgressDialog();
                        commentAdapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

    }

    /**
     * 最新评论列表－加载更多
     */
    final void getLatestMoreData() {
        // The cursor is the dt of the last item in latesComments, or 0 when the list is empty. New
        // pages are appended to latesComments and the adapter in the same order, and this callback
        // also closes the progress dialog.
        long dt = 0;
        if (latesComments != null && latesComments.size() > 0)
            dt = Long.parseLong(latesComments.get(latesComments.size() - 1).getDt());

        HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), LATESTFLAG, 2, PAGESIZE, dt,
                circleId, 0, new IApiCallBack() {

                    @Override
                    public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                        if (currentIndex == 1 || result == null) {
                            ToastUtil.showToast(context, "网络连接出错，请重试...");
                        } else if (serviceName.equals("10049")) {
                            Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                            }.getType();
                            Gson gson = new Gson();

                            try {
                                // 获得解析成功的标志
                                int state = result.getInt("state");

                                if (state == 1 && result.has("items")) {
                                    LinkedList<CampusNewsComment> commentList = (LinkedList<CampusNewsComment>) gson.fromJson(
                                            result.get("items").toString(), type);

                                    if (commentList != null && commentList.size() > 0) {
                                        latesComments.addAll(commentList);
                                        commentAdapter.appendToList(commentList);
                                        commentAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showToast(context, result.has("msg") ? result.getString("msg") : "获取评论列表失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        DialogUtil.closeProgressDialog();
                        commentAdapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 最热评论列表－刷新
     */
    final void getHottesRefreshData() {

        // Loads the first hottest page into hotComments on every success, but replaces the adapter
        // contents only when isHostChecked is true. This way sendComment can refresh hottest data
        // while another tab is on screen without swapping that tab's list. The closing steps run
        // either way.
        HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), HOTTESTFLAG, 1, PAGESIZE, 0,
                circleId, 0, new IApiCallBack() {

                    @Override
                    public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                        if (currentIndex == 1 || result == null) {
                            ToastUtil.showToast(context, "网络连接出错，请重试...");
                        } else if (serviceName.equals("10049")) {

                            Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                            }.getType();
                            Gson gson = new Gson();

                            try {
                                // 获得解析成功的标志
                                int state = result.getInt("state");

                                if (state == 1 && result.has("items")) {
                                    LinkedList<CampusNewsComment> commentList = (LinkedList<CampusNewsComment>) gson.fromJson(
                                            result.get("items").toString(), type);

                                    // Keeps the parsed page in the commentList field as well as in
                                    // hotComments.
                                    ExportDetailActivity.this.commentList = commentList;

                                    // 将从网络获取的评论列表添加到最热评论列表中
                                    hotComments.clear();
                                    if (commentList != null && commentList.size() > 0) {
                                        hotComments.addAll(commentList);
                                    }

                                    // 更换评论列表的数据
                                    if (isHostChecked) {
                                        commentAdapter.clear();
                                        commentAdapter.appendToList(hotComments);
                                    }
                                } else {
                                    ToastUtil.showToast(context, result.has("msg") ? result.getString("msg") : "获取评论列表失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        DialogUtil.closeProgressDialog();
                        commentAdapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

    }

    /**
     * 最热评论列表－加载更多
     */
    final void getHottesMoreData() {
        // The cursor is taken from the adapter's last item rather than from hotComments, and both
        // its dt and its id are sent. Both stay 0 when the adapter has no last item.
        long dt = 0;
        int id = 0;
        if (commentAdapter != null && commentAdapter.getLastItem() != null) {
            dt = Long.parseLong(commentAdapter.getLastItem().getDt());
            id = commentAdapter.getLastItem().getId();
        }

        HomeschooleRequestApi.getInstance().getCommentListForGz(context, 0, bean.getId(), HOTTESTFLAG, 2, PAGESIZE, dt, circleId, id,
                new IApiCallBack() {

                    @Override
                    public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                        if (currentIndex == 1 || result == null) {
                            ToastUtil.showToast(context, "网络连接出错，请重试...");
                        } else if (serviceName.equals("10049")) {

                            Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
                            }.getType();
                            Gson gson = new Gson();

                            try {
                                // 获得解析成功的标志
                                int state = result.getInt("state");

                                if (state == 1 && result.has("items")) {
                                    LinkedList<CampusNewsComment> commentList = (LinkedList<CampusNewsComment>) gson.fromJson(
                                            result.get("items").toString(), type);

                                    ExportDetailActivity.this.commentList = commentList;

                                    // 将从网络获取的评论列表添加到最热评论列表中
                                    if (commentList != null && commentList.size() > 0) {
                                        // New items go to hotComments and to the adapter in the
                                        // same order, which the index-based updates in
                                        // onActivityResult rely on.
                                        hotComments.addAll(commentList);
                                        commentAdapter.appendToList(commentList);
                                    }
                                } else {
                                    ToastUtil.showToast(context, result.has("msg") ? result.getString("msg") : "获取评论列表失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        commentAdapter.notifyDataSetChanged();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

    }

    /**
     * 评论列表更新-点赞-数量-回复数量
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from GZCommentsDetailsActivity that carry an int "type" and the changed
        // comment as "bean"; a result missing either is ignored. data is dereferenced directly, so
        // a RESULT_OK result with DELETECODE must carry extras.
        if (resultCode == RESULT_OK  && requestCode == DELETECODE) {
            Bundle bundle = data.getExtras();
            if(bundle.containsKey("type")){
                int type = bundle.getInt("type");
                CampusNewsComment campusNewsComment = null;
                if (bundle.containsKey("bean")) {
                    campusNewsComment = (CampusNewsComment) bundle.getSerializable("bean");
                }
                if (campusNewsComment != null) {
                    // Type 1 is a deletion. The comment is matched by id in the shown list and
                    // removed from all three backing lists and from the adapter. Returning right
                    // after the removal keeps the for-each loop from advancing over the list it
                    // just changed.
                    if(type == 1){//删除评论
                        for (CampusNewsComment comment : commentAdapter.getList()) {
                            if (comment.getId() == campusNewsComment.getId()) {
                                exportComments.remove(comment);
                                latesComments.remove(comment);
                                hotComments.remove(comment);
                                commentAdapter.getList().remove(comment);
                                commentAdapter.notifyDataSetChanged();
                                return;
                            }
                        }

                    }else{
                        // Other types replace the comment in place. i is its index in the adapter
                        // list, and the same i is written into the active tab's backing list,
                        // which relies on the two sharing order. If i is outside the backing list,
                        // the method returns without touching the adapter. Example: on the latest
                        // tab, an updated comment at adapter index 3 sets latesComments[3], then
                        // its copy in hotComments is found by id and replaced.
                        int i = 0;
                        for (CampusNewsComment comment : commentAdapter.getList()) {
                            if (comment.getId() == campusNewsComment.getId()) {
                                // 处理评论列表更新问题
                                if (checkFlag == 0) {
                                    if (i < exportComments.size())
                                        exportComments.set(i, campusNewsComment);
                                    else
                                        return;
                                } else if (checkFlag == 1) {// 最新
                                    if (i < latesComments.size()) {
                                        latesComments.set(i, campusNewsComment);
                                    } else {
                                        return;
                                    }
                                    for (int j = 0; j < hotComments.size(); j++) {
                                        if (hotComments.get(j).getId() == campusNewsComment.getId()) {
                                            hotComments.set(j, campusNewsComment);
                                            break;
                                        }
                                    }
                                } else if (checkFlag == 2) {// 最热
                                    if (i < hotComments.size())
                                        hotComments.set(i, campusNewsComment);
                                    else
                                        return;
                                    for (int j = 0; j < latesComments.size(); j++) {
                                        if (latesComments.get(j).getId() == campusNewsComment.getId()) {
                                            latesComments.set(j, campusNewsComment);
                                            break;
                                        }
                                    }
                                }
                                // The adapter's copy is replaced after the backing lists, and the
                                // list then redraws.
                                commentAdapter.getList().set(i, campusNewsComment);
                                commentAdapter.notifyDataSetChanged();
                                return;
                            }
                            i++;
                        }
                    }
                }
            }
        }
    }


    ////////////////////////////////////// 以下是评论相关代码/////////////////////////////////////

    /**
     * 发布评论
     */
    final void sendComment() {
        // Closes the keyboard, stops if isContainSensitive returns true for the trimmed text, and
        // rejects empty text. It then replies to campusNewsComment when one is set, or otherwise
        // posts a new comment on the topic. Both paths show a cancelable progress dialog, which
        // the callback closes first.
        KeyboardUtility.closeKeyboard(this);

        if (!(((BaseApplication) getApplication()).isContainSensitive(findViewById(R.id.gz_my_circle_left_iv), commentEt.getText()
                .toString().trim()))) {

            if (StringUtil.isEmpty(commentEt.getText().toString().trim())) {
                ToastUtil.showToast(mContext, "评论内容不能为空");
            } else {
                // 回复
                if (campusNewsComment != null) {
                    DialogUtil.showProgressDialog(ExportDetailActivity.this, "正在回复，请稍候...");
                    DialogUtil.setDialogCancelable(true);

                    // The reply sends the untrimmed text, including the #name# prefix if it is
                    // still in the field.
                    HomeschooleRequestApi.getInstance().homeschooleReplyComment(mContext, bean.getId(), 0, campusNewsComment.getId(),
                            commentEt.getText().toString(), circleId, new IApiCallBack() {

                                @Override
                                public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                                    DialogUtil.closeProgressDialog();

                                    if (currentIndex == 1 || result == null) {
                                        ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                                    } else {
                                        try {
                                            KeyboardUtility.closeKeyboard(ExportDetailActivity.this);
                                            int state = result.has("state") ? result.getInt("state") : 0;
                                            String msg = result.has("msg") ? result.getString("msg") : "";
                                            if (state == 1) {
                                                UIUtil.showToast(ExportDetailActivity.this, "回复成功");
                                                // On success the local copy's parent-comment count
                                                // is raised by one instead of reloading the list.
                                                // Inside these loops a local campusNewsComment
                                                // shadows the field, so the target id is read
                                                // through ExportDetailActivity.this.
                                                if (checkFlag == 0) {
                                                    for (int i = 0; i < exportComments.size(); i++) {
                                                        CampusNewsComment campusNewsComment = exportComments.get(i);
                                                        if (campusNewsComment != null
                                                                && campusNewsComment.getId() == ExportDetailActivity.this.campusNewsComment.getId()) {
                                                            exportComments.get(i).setParentComments(campusNewsComment.getParentComments() + 1);
                                                            break;
                                                        }
                                                    }
                                                    commentAdapter.notifyDataSetChanged();
                                                } else if (checkFlag == 1 || checkFlag == 2) {// 需要同时更新最新和最热评论列表
                                                    // On the latest tab, the matching copies in both
                                                    // latesComments and hotComments are incremented. On
                                                    // the hottest tab, the list is reloaded from the
                                                    // server instead.
                                                    if (!isHostChecked) {
                                                        for (int i = 0; i < latesComments.size(); i++) {
                                                            CampusNewsComment campusNewsComment = latesComments.get(i);
                                                            if (campusNewsComment != null
                                                                    && campusNewsComment.getId() == ExportDetailActivity.this.campusNewsComment.getId()) {
                                                                latesComments.get(i).setParentComments(campusNewsComment.getParentComments() + 1);
                                                                break;
                                                            }
                                                        }
                                                        for (int i = 0; i < hotComments.size(); i++) {
                                                            CampusNewsComment campusNewsComment = hotComments.get(i);
                                                            if (campusNewsComment != null
                                                                    && campusNewsComment.getId() == ExportDetailActivity.this.campusNewsComment.getId()) {
                                                                hotComments.get(i).setParentComments(campusNewsComment.getParentComments() + 1);
                                                                break;
                                                            }
                                                        }
                                                        commentAdapter.notifyDataSetChanged();
                                                    } else {
                                                        getHottesRefreshData();
                                                    }
                                                }
                                                // Clearing the text, the prefix and the field (no
                                                // local shadows it at this point) returns the input
                                                // to new-comment mode.
                                                commentEt.setText(null);

                                                shuoshuo = "";

                                                campusNewsComment = null;
                                            } else {
                                                UIUtil.showToast(ExportDetailActivity.this, StringUtil.isEmpty(msg) ? "回复失败" : msg);
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            });
                } else {
                    DialogUtil.showProgressDialog(this, "正在评论，请稍候...");
                    DialogUtil.setDialogCancelable(true);

                    HomeschooleRequestApi.getInstance().homeschooleSendComment(this, bean.getId(), circleId, commentEt.getText()
                            .toString(), new IApiCallBack() {

                        @Override
                        public void onGetResult(String actionName, String serviceName, JSONObject result, int currentIndex) {
                            DialogUtil.closeProgressDialog();
                            if (currentIndex == 1 || result == null) {
                                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                            } else {
                                try {
                                    KeyboardUtility.closeKeyboard(ExportDetailActivity.this);
                                    int state = result.has("state") ? result.getInt("state") : 0;
                                    String msg = result.has("msg") ? result.getString("msg") : "";
                                    if (state == 1) {
                                        UIUtil.showToast(ExportDetailActivity.this, "评论成功");
                                        // Checking rb1 switches to the latest tab through the
                                        // RadioGroup listener, which loads that tab when the tab
                                        // actually changes. The explicit call covers the case
                                        // where rb1 was already checked. The hottest refresh then
                                        // updates hotComments without touching the adapter, since
                                        // isHostChecked is now false.
                                        rgs.check(R.id.rb1);
                                        getLatesRefreshData();
                                        getHottesRefreshData();
                                        commentEt.setText(null);
                                    } else {
                                        UIUtil.showToast(ExportDetailActivity.this, StringUtil.isEmpty(msg) ? "评论失败" : msg);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    ////////////////////////////////////// 以下是WEBVIEW相关代码/////////////////////////////////////
    private WebSettings     webSettings; // WebSettings
    /**
     * Html.ImageGetter that opens the image URL and decodes the stream on the calling thread,
     * which is the thread Html.fromHtml calls it on while parsing. Any exception, including a
     * malformed URL, returns null. Bounds use the drawable's minimum size, which for a bitmap
     * drawable is its intrinsic size.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            LogUtil.showLog("RG", "source---?>>>" + source);
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                LogUtil.showLog("RG", "url---?>>>" + url);
                drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            LogUtil.showLog("RG", "url---?>>>" + url);
            return drawable;
        }
    };


    /**
     * Removes the JavaScript interface named searchBoxJavaBridge_ only on API 11 through 16, that
     * is from Honeycomb up to but not including Jelly Bean MR1, and returns whether it did. The
     * lower bound matches the API level that added WebView.removeJavascriptInterface.
     */
    private boolean removeSearchBoxImpl() {
        boolean ret = false;
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            // 禁用后，了无痕迹，因为此接口也是隐藏接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            ret = true;
        }
        return ret;
    }

    /**
     * True from API 11 upward.
     */
    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True from API 17 upward, where removeSearchBoxImpl stops removing the interface.
     */
    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    // 实现ImageGetter接口。
    public class MyImageGetter implements ImageGetter {
        /**
         * ImageGetter that returns a drawable at once for each image source. If a file exists at
         * the computed path, that file is decoded; otherwise a placeholder URLDrawable is
         * returned, and ImageAsync fills it after saving the download to that path. tv is the
         * TextView that is refreshed when a download finishes.
         */
        private Context context;
        // 页面上的TextView
        private TextView tv;

        public MyImageGetter(Context context, TextView tv) {
            this.context = context;
            this.tv = tv;
        }

        /**
         * The local path is the external storage root, then the package name, then a 14-digit
         * timestamp of the current second plus the text after the last dot in source. For example,
         * a source ending in "photo.png" gives "<root>/<package>/<timestamp>.png"; a source with
         * no dot uses the whole source as the suffix. Because the name comes from the clock, the
         * existence check matches only a file written under that same second's name.
         */
        @Override
        public Drawable getDrawable(String source) {
            // 判断此图片是否先前已经下载过，并且存在sd卡上，直接从sd中读出。
            Drawable d = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
            String str = formatter.format(curDate);
            String root = Environment.getExternalStorageDirectory().toString();
            String fs[] = source.split("\\.");
            String fileSuffixName = fs[fs.length - 1];
            String localFile = root + "/" + context.getPackageName() + "/" + str
                    + "." + fileSuffixName;
            if (new File(localFile).exists()) {
                // 将本地文件转成Drawable。
                d = Drawable.createFromPath(localFile);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } else {// 本地还没有存过此图，由于显示网络图片是异步操作，需要new一个URLDrawable先占位
                Resources res = context.getResources();
                // The placeholder starts at empty_photo's intrinsic size, so the text lays out
                // around it until the download replaces it.
                URLDrawable urlDrawable = new URLDrawable(res.getDrawable(R.drawable.empty_photo));
                // 初始化异步类，并执行异步。
                new ImageAsync(urlDrawable).execute(localFile, source);
                d = urlDrawable;
            }
            return d;
        }

        // URLDrawale，为了在图片获取完毕之前先占用一个位置，所以用ImageGetter是同步的。
        // 有得东西先占位，下载完图片后再替换掉原来的占位对象。
        public class URLDrawable extends BitmapDrawable {
            /**
             * BitmapDrawable whose draw delegates to an inner drawable. The same object already
             * handed to the TextView can therefore show the placeholder first and the downloaded
             * image later. setDrawable sizes both this object and the inner drawable to the inner
             * drawable's intrinsic size, which sets the space the TextView reserves.
             */
            private Drawable drawable;

            public URLDrawable(Drawable defaultDrawable) {
                // 初始化先给一个默认Drawable，免得url加载过程中没有内容导致的出错。
                setDrawable(defaultDrawable);
            }

            private void setDrawable(Drawable newDrawable) {
                this.drawable = newDrawable;
                drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(),
                        this.drawable.getIntrinsicHeight());
                setBounds(0, 0, this.drawable.getIntrinsicWidth(),
                        this.drawable.getIntrinsicHeight());
            }

            @Override
            public void draw(Canvas canvas) {
                drawable.draw(canvas);
            }
        }

        /**
         * 用于获取网络图片的异步图片下载类，当我们重新解析TextView得到SPannable对象的时候会尝试调用此类
         *
         */
        private class ImageAsync extends AsyncTask<String, Integer, Drawable> {
            /**
             * AsyncTask that downloads in doInBackground and swaps the image in onPostExecute on
             * the main thread; drawable is the placeholder it updates.
             */
            private URLDrawable drawable;

            public ImageAsync(URLDrawable urls) {
                this.drawable = urls;
            }

            /**
             * strings[0]是图片存储到本地的路径，strings[1]是图片的网络地址。
             */
            @Override
            protected Drawable doInBackground(String... strings) {
                // strings[0] is the local path and strings[1] the URL, in the order getDrawable
                // passes them to execute. BufferedHttpEntity holds the response body in memory, so
                // the content stream reads from that buffer. Any failure in the request leaves
                // inputStream null, and the method then returns null, which keeps the placeholder.
                String filePath = strings[0];
                String imageSrc = strings[1];

                InputStream inputStream = null;
                Drawable img = null;
                try {
                    HttpGet request = new HttpGet(imageSrc);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(request);
                    inputStream = new BufferedHttpEntity(response.getEntity())
                            .getContent();

                } catch (Exception e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e1) {

                        }
                    }
                }

                // 返回读到输入流。
                if (inputStream == null) {
                    // 如果加载失败，显示原始未加载完毕时的预设图
                    img = null;
                } else {
                    try {
                        // 采用本地保存的方式来显示此图片了。直接把下载的流转化为SD卡上的文件
                        File file = new File(filePath); // 到SD卡中创建文件。
                        File fileParentPath = new File(file.getParent());// 获取父目录对象
                        if (!fileParentPath.exists()) {// 当前父目录不存在
                            fileParentPath.mkdirs();// 创建此文件夹，将该文件的上级目录、上上级目录 都一并创建
                        }
                        file.createNewFile();// 创建此文件。
                        FileOutputStream fos = new FileOutputStream(file);// 创建好文件，我们接着进行读取图片操作，
                        // Copies in 4 KB chunks until read returns -1. The image is then decoded
                        // from the saved file rather than from the stream, which has already been
                        // consumed.
                        byte[] b = new byte[1024 * 4];
                        int size;
                        while ((size = inputStream.read(b)) != -1) {
                            fos.write(b, 0, size);
                        }
                        fos.flush();
                        img = Drawable.createFromPath(filePath);// 将sd卡上新创建的文件转化为Drawable对象
                    } catch (Exception e) {
                        img = null;// 如果报错还是显示默认图片
                    }
                }
                // 返回Drawable对象
                return img;
            }

            /**
             * 把下载到的图片设置给URLDrawable，然后刷新TextView使其显示
             */
            @Override
            protected void onPostExecute(Drawable result) {
                // A null result leaves the placeholder in place. Otherwise setDrawable resizes the
                // URLDrawable to the downloaded image before the TextView is refreshed, so the
                // layout sees the new size.
                super.onPostExecute(result);
                if (result != null) {
                    drawable.setDrawable(result);
                    // 此方法用来刷新TextView中的内容，也就是所谓的图片显示。
                    tv.setText(tv.getText());
                }
            }
        }
    }
}
