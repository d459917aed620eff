/*
 * Shows one homework item and the comments on it. A list header carries the subject icon, class,
 * date, text, image grid and the first audio clip, plus two tab fragments switched by a radio
 * group. Comments are fetched through HomeWorkRequestApi, and every reply comes back to
 * onGetResult on this activity. The shared field refreshFlag tells getComments which request to
 * send and tells onGetResult whether to replace or append the result. onCreate must run getBundle,
 * initView and setData in that order, because the header reads bean while it is built.
 */
package cn.teltaren.xxt.ui.homework.check;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CommentItemAdapter;
import cn.teltaren.xxt.adapter.DetailsGridViewAdapter;
import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.homework.CommentHomeworkBean;
import cn.teltaren.xxt.bean.homework.CommentHomeworkListBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.ui.homework.check.fragment.HomeworkCheckAccessFragment;
import cn.teltaren.xxt.ui.homework.check.fragment.HomeworkCheckFinishFragment;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportParentActivity;
import cn.teltaren.xxt.view.SingleButtonDialog;

import homework.cn.qtone.xxt.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 批阅作业
 */

public class HomeworkCheckActivity extends XXTBaseFragmentActivity implements View.OnClickListener, IApiCallBack {

    private ImageView back;
    private TextView report;
    private TextView dt;
    private TextView choose;
    private TextView className;
    TextView content;
    private ImageView audioPlay;

    private ImageView subject;

    private ListView listview;
    private GridView gridview;

    private PullToRefreshListView pulllistview;

    private CommentItemAdapter commentItemAdapter;
    CommentHomeworkBean temBean;

    private Activity context;
    Context mContext;
    private HomeworkListBean bean = null;

    /**
     * Tab index follows insertion order: index 0 is the access fragment and index 1 is the finish
     * fragment, which the refresh listener relies on.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    FragmentTabAdapter tabAdapter;

    private LinearLayout audioLayout;
    private LinearLayout contentLayout;
    private TextView audioLength;

    /**
     * Filled once in onCreate. Only its width is kept, in screenWidth, to size and place the copy
     * popup.
     */
    private DisplayMetrics metric;
    private LinearLayout commentEt;
    private EditText comment;

    /**
     * Created only in setData, and only when the homework has at least one audio, so the audio
     * methods below need that case.
     */
    private AudioUtility mAudioUtility;
    private ChatAudioStatusListener chatAudioStatusListener;
    AnimationDrawable mAudioBtnAnimLeft;

    HomeworkCheckAccessFragment mHomeworkCheckAccessFragment;
    HomeworkCheckFinishFragment mHomeworkCheckFinishFragment;

    /**
     * Counts taps on the expand toggle; an odd count means the content section is open.
     */
    private int number = 0;
    /**
     * Starts at -1. onResume and the pull-down handler set 0 (reload the first page, replacing the
     * list); pull-up sets 1 (fetch the page older than the last item and append it).
     */
    int refreshFlag = -1;
    /**
     * Passed by reference to CommentItemAdapter, so changing this list and then calling
     * notifyDataSetChanged updates the rows shown.
     */
    private LinkedList<CommentHomeworkBean> commentHomeworkList = new LinkedList<CommentHomeworkBean>();

    private RadioGroup radiogroup;
    PopupWindow operationPopupWindow;
    private int screenWidth;

    private DetailsGridViewAdapter gridviewadapter;

    /**
     * Gives the image view a click handler that plays the clip at the given URL. The file name is
     * the text after the last "/", so "a/b/clip.amr" becomes "clip.amr"; a URL with no "/" gives
     * lastIndexOf -1 and keeps the whole string. A cached copy is played at once; otherwise the
     * file is downloaded into the audio cache first and played on success, and a toast is shown on
     * failure. Empty URLs are ignored.
     */
    private void showAudios(final String audio, ImageView imageview) {

        imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ImageView playImageView = (ImageView) v;
                if (!StringUtil.isEmpty(audio)) {
                    int indexLastPath = audio.lastIndexOf("/");
                    final String filename = audio.substring(indexLastPath + 1);
                    final String filepath = FileManager.getAudioCachePath(getApplicationContext())
                            + File.separator + filename;
                    File file = new File(filepath);
                    if (file.exists()) {
                        // Only the bare file name is passed on, not filepath.
                        playAudio(playImageView, mAudioBtnAnimLeft, filename);
                    } else {

                        FileDownload.downloadFileCallBack(audio, filepath, new FileDownload.FileDownloadCallBack() {
                            @Override
                            public void downloadSuccess(File file) {
                                playAudio(playImageView, mAudioBtnAnimLeft, filename);
                            }

                            @Override
                            public void downloadFiled(Throwable error) {
                                Toast.makeText(getApplicationContext(), "语音下载失败", 1000).show();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Works as a toggle. If nothing is playing, the status listener is bound to this view and
     * animation and the file starts. If this same view is already playing, playback stops. If
     * another view is playing, the listener is rebound to this view and the new file is played
     * instead.
     */
    final void playAudio(ImageView imageView, AnimationDrawable mAudioBtnAnim, String filename) {

        imageView.setTag("3");

        if (mAudioUtility.getAudioOnPlay() == null) {
            chatAudioStatusListener.init(imageView, mAudioBtnAnim);
            mAudioUtility.playAudio(filename);
        } else {// 正在播放语音时点击的语音
            if (imageView == chatAudioStatusListener.getPlayView()) {// 停止当前语音
                mAudioUtility.stopPlayAudio();
            } else {// 播放另一段语音
                chatAudioStatusListener.init(imageView, mAudioBtnAnim);
                mAudioUtility.playAudio(filename);
            }
        }
    }

    /**
     * Stops playback only when a clip is currently playing.
     */
    public void stopPlayAudio() {
        if (mAudioUtility.getAudioOnPlay() != null) {
            mAudioUtility.stopPlayAudio();
        }
    }

    /**
     * getBundle must come before initView, because setListHead reads bean's images and id while
     * building the header. setData must come after initView, because it fills the views that
     * initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.homework_check_activity);

        // The metrics are read only when not yet filled, so the display is queried at most once
        // for this activity object.
        if (metric == null) {
            metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
        }
        screenWidth = metric.widthPixels;

        getBundle();
        initView();
        initListener();
        setData();
    }

    private void initListener() {
        commentEt.setOnClickListener(this);
        comment.setOnClickListener(this);
        report.setOnClickListener(this);

    }

    /**
     * Reloads the first page each time the screen comes back, so a comment written in the comment
     * screen shows up after returning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshFlag = 0;
        getComments();
    }

    /**
     * Reads the homework passed under the "bean" extra. Everything after it assumes a non-null
     * value: setData checks for null, but setListHead does not.
     */
    private void getBundle() {
        bean = (HomeworkListBean) getIntent().getSerializableExtra("bean");
    }

    private void initView() {
        context = this;
        mContext = this;
        back = (ImageView) findViewById(R.id.btn_back);
        report = (TextView) findViewById(R.id.check_homework_report);
        pulllistview = (PullToRefreshListView) findViewById(R.id.homework_check_listview);
        // BOTH enables pull-down and pull-up gestures, which map to the two callbacks below.
        pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
        commentEt = (LinearLayout) findViewById(R.id.pop_layout1);
        comment = (EditText) findViewById(R.id.et_comment);

        back.setOnClickListener(this);
        report.setOnClickListener(this);

        // Both gestures also make the visible tab's fragment reload its own data before the
        // comment request. They differ only in refreshFlag, which decides whether getComments
        // fetches the first page or the next one.
        pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFlag = 0;
                if (tabAdapter.getCurrentTab() == 0) {
                    mHomeworkCheckAccessFragment.accessHomework();
                } else {
                    mHomeworkCheckFinishFragment.finishHomework();
                }
                getComments();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshFlag = 1;
                if (tabAdapter.getCurrentTab() == 0) {
                    mHomeworkCheckAccessFragment.accessHomework();
                } else {
                    mHomeworkCheckFinishFragment.finishHomework();
                }
                getComments();
            }

        });

        // The inner ListView receives the header and the adapter in setListHead. The header is
        // added before setAdapter, which older ListView versions require.
        listview = pulllistview.getRefreshableView();

        setListHead();

    }

    /**
     * Builds the list header from its own layout. It also creates both tab fragments for bean and
     * hands them with the radio group to FragmentTabAdapter, which swaps them inside the header's
     * frame layout. The header adapter and the comment adapter are set up here too.
     */
    private void setListHead() {
        View inflate = getLayoutInflater().inflate(R.layout.homework_check_top_activity, null);

        subject = (ImageView) inflate.findViewById(R.id.check_subject);
        className = (TextView) inflate.findViewById(R.id.check_className);
        dt = (TextView) inflate.findViewById(R.id.check_dt);
        choose = (TextView) inflate.findViewById(R.id.check_choose);
        contentLayout = (LinearLayout) inflate.findViewById(R.id.check_content_layout);
        content = (TextView) inflate.findViewById(R.id.check_content);
        gridview = (GridView) inflate.findViewById(R.id.check_gridview);
        audioLayout = (LinearLayout) inflate.findViewById(R.id.check_audio_layout);
        audioLength = (TextView) inflate.findViewById(R.id.check_audio_length);
        audioPlay = (ImageView) inflate.findViewById(R.id.check_audio_play);

        radiogroup = (RadioGroup) inflate.findViewById(R.id.homework_check_report_rg);
        mHomeworkCheckAccessFragment = new HomeworkCheckAccessFragment(bean);
        mHomeworkCheckFinishFragment = new HomeworkCheckFinishFragment(bean);
        fragments.add(mHomeworkCheckAccessFragment);
        fragments.add(mHomeworkCheckFinishFragment);
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.homeword_check_content_framelayout, radiogroup);
        choose.setOnClickListener(this);
        gridviewadapter = new DetailsGridViewAdapter(context);
        gridview.setAdapter(gridviewadapter);
        // Fills the image grid from bean. setData later decides whether the grid is visible.
        gridviewadapter.appendToList(bean.getImages());
        gridviewadapter.notifyDataSetChanged();

        // A long press on the homework text opens a one-button dialog that copies the text to the
        // clipboard, or shows a toast when the text is empty. Returning false reports the long
        // press as not consumed.
        content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                final SingleButtonDialog dialog = new SingleButtonDialog(mContext);
                dialog.setButtonText("复制");
                dialog.setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String copyStr = content.getText().toString();
                        if (TextUtils.isEmpty(copyStr)) {
                            ToastUtil.showToast(mContext, "没有可复杂的内容");
                        } else {
                            StringUtil.copy(copyStr, mContext);
                            ToastUtil.showToast(mContext, "成功复制到粘贴板");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }
        });

        listview.addHeaderView(inflate);
        commentItemAdapter = new CommentItemAdapter(this, bean.getId(), commentHomeworkList);
        listview.setAdapter(commentItemAdapter);

    }

    /**
     * Sends a comment request for this homework with a time cursor, a request kind and a page size
     * of 20. Kind 1 with cursor "0" is used for the first page. Kind 2 is used for the next page,
     * with the dt of the last list item as the cursor. After the descending sort in onGetResult,
     * that item is the oldest; for example, a last item with dt 1500 sends "1500".
     */
    final void getComments() {
        // Only the -1 case shows a progress dialog, which the user can cancel. onGetResult closes
        // it when any reply arrives.
        if (refreshFlag == -1) {
            DialogUtil.showProgressDialog(this, "加载评论数据中");

            DialogUtil.setDialogCancelable(true);

            HomeWorkRequestApi.getInstance().HomeworkComment(this, bean.getId(), "0", 1, 20, this);
        } else if (refreshFlag == 0) {

            HomeWorkRequestApi.getInstance().HomeworkComment(this, bean.getId(), "0", 1, 20, this);

        } else if (refreshFlag == 1) {

            if (commentHomeworkList.size() > 0) {
                String currenttime = commentHomeworkList.get(commentHomeworkList.size() - 1).getDt() + "";
                // A lone entry with id -99999, or the failure row temBean, is a placeholder added by
                // onGetResult when there are no comments or a request failed. It is cleared so that
                // the next page replaces it instead of being appended after it. Its dt of 0 is still
                // used as the cursor.
                if (commentHomeworkList.size() == 1
                        && (commentHomeworkList.get(commentHomeworkList.size() - 1).getId() == -99999
                        || commentHomeworkList.get(commentHomeworkList.size() - 1) == temBean)) {
                    commentHomeworkList.clear();
                    commentItemAdapter.notifyDataSetChanged();
                }
                HomeWorkRequestApi.getInstance().HomeworkComment(this, bean.getId(), currenttime, 2, 20, this);
            } else {
                HomeWorkRequestApi.getInstance().HomeworkComment(this, bean.getId(), "0", 2, 20, this);
            }

        }

    }

    /**
     * Fills the header from bean and does nothing when bean is null. The date is bean's dt read as
     * epoch milliseconds and formatted as "yyyy-MM-dd HH:mm". The grid is shown only when there is
     * at least one image.
     */
    private void setData() {
        if (bean != null) {

            setSubject(bean.getSubjectName());
            className.setText(bean.getClassName());
            Date dates = new Date(bean.getDt());
            String formatString = "yyyy-MM-dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(formatString);
            String formatStr = sdf.format(dates);
            dt.setText(formatStr);
            content.setText(bean.getContent());
            if (bean.getImages() != null && bean.getImages().size() > 0) {
                gridview.setVisibility(View.VISIBLE);
            } else {
                gridview.setVisibility(View.GONE);
            }

            List<Audio> audiolist = bean.getAudios();
            // Only the first audio is shown. The audio player, its status listener and the play
            // animation are created only in this branch.
            if (audiolist != null && audiolist.size() > 0) {
                chatAudioStatusListener = new ChatAudioStatusListener(this);
                mAudioUtility = new AudioUtility(this, chatAudioStatusListener);
                chatAudioStatusListener.setAudioUtility(mAudioUtility);

                mAudioBtnAnimLeft = (AnimationDrawable) getResources().getDrawable(
                        R.anim.public_voice_playing_left_anim);

                showAudios(audiolist.get(0).getUrl(), audioPlay);
                // Integer division drops the fraction, so a duration of 4500 is shown as 4".
                audioLength.setText(audiolist.get(0).getDuration() / 1000 + "\"");
                audioLayout.setVisibility(View.VISIBLE);
            } else {
                audioLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array from 0.
     * For example, a Monday gives 2 - 1 = 1, which is "星期一". The clamp keeps the index from going
     * below 0.
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Maps a subject name to its icon. A null or empty name gets the empty icon, and any name not
     * listed gets the "other" icon.
     */
    private void setSubject(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_empty);
        } else if ("语文".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_yuwen);
        } else if ("数学".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_shuxue);
        } else if ("英语".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_yingyu);
        } else if ("物理".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_wuli);
        } else if ("地理".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_dili);
        } else if ("政治".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_zhengzhi);
        } else if ("历史".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_lishi);
        } else if ("化学".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_huaxue);
        } else if ("生物".equals(subjectName)) {
            subject.setBackgroundResource(R.drawable.subject_ico_shengwu);
        } else {
            subject.setBackgroundResource(R.drawable.subject_ico_other);
        }

    }

    /**
     * Shows a copy popup above view v for the text p. The popup and its copy handler are built
     * only when operationPopupWindow is still null, and reused after that.
     */
    private void showOperationPanle(View v, final String p) {
        if (operationPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.copy_popup, null);

            TextView popup_copy = (TextView) layout.findViewById(R.id.popup_copy);
            popup_copy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String copyStr = p;
                    if (TextUtils.isEmpty(copyStr)) {
                        ToastUtil.showToast(mContext, "没有可复杂的内容");
                    } else {
                        StringUtil.copy(copyStr, mContext);
                        ToastUtil.showToast(mContext, "成功复制到粘贴板");
                    }
                    operationPopupWindow.dismiss();
                }
            });

            // The popup is half the screen wide. An empty BitmapDrawable background is set so
            // that, together with outside-touchable, touches outside the popup close it on older
            // platform versions.
            operationPopupWindow = new PopupWindow(layout, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
            operationPopupWindow.setFocusable(true);
            operationPopupWindow.setOutsideTouchable(true);
            operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // Centers the popup horizontally, e.g. on a 1080-pixel screen the width is 540 and xPos =
        // 540 - 270 = 270. getHeight returns the WRAP_CONTENT constant (-2) given at creation, so
        // yPos is 2 minus the anchor's height, e.g. -58 for a 60-pixel anchor.
        int xPos = screenWidth / 2 - operationPopupWindow.getWidth() / 2;
        int yPos = -v.getHeight() - operationPopupWindow.getHeight();
        operationPopupWindow.showAsDropDown(v, xPos, yPos);
    }

    /**
     * Dispatches the clicks registered in initView, initListener and setListHead by view id.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        } else if (id == R.id.check_homework_report) {
            // User type 1 opens the report screen; any other type opens the parent report screen.
            // Both receive bean under "bean".
            if(BaseApplication.getRole().getUserType() == 1){
                bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                IntentUtil.startActivity(context, HomeworkReportActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }else {
                bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                IntentUtil.startActivity(context, HomeworkReportParentActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (id == R.id.check_choose) {
            // Odd tap counts open the content section with the up icon, and even counts close it,
            // e.g. the first tap makes number 1 and shows the section.
            number++;
            if (number % 2 == 1) {
                choose.setBackgroundResource(R.drawable.check_up_icon);
                contentLayout.setVisibility(View.VISIBLE);
                overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
            } else {
                choose.setBackgroundResource(R.drawable.check_down_icon);
                contentLayout.setVisibility(View.GONE);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
        } else if (id == R.id.pop_layout1 || id == R.id.et_comment) {
            // Tapping the comment bar opens the comment creation screen with bean. The flag is set
            // to 0 so the list is reloaded from the first page on return.
            refreshFlag = 0;
            IntentProjectUtil.startActivityByActionNameSeries(this,
                    IntentStaticString.CreateCommentActivityStr, "bean", bean);
        }
    }

    /**
     * Sends an access request with this activity as the callback, so its reply also arrives in
     * onGetResult. Only the comment event is processed there.
     */
    private void accessHomework() {
        HomeWorkRequestApi.getInstance().accessHomework(this, bean.getId(), this);
    }

    /**
     * Every reply first closes the progress dialog and stops the pull-to-refresh spinner. On a
     * failure status (1) or a null result, a toast is shown, and an empty list gets a failure row
     * (id 112, dt 0) so that it has one row to show. getComments later recognizes that row by
     * reference through temBean.
     */
    @Override
    public void onGetResult(String thisTimeAction, String event, JSONObject result, int status) {
        DialogUtil.closeProgressDialog();
        pulllistview.onRefreshComplete();
        listview.setDividerHeight(1);
        if (status == 1 || result == null) {
            Toast.makeText(this, "网络连接出错，请稍后重试...", Toast.LENGTH_SHORT).show();

            if (commentHomeworkList != null && commentHomeworkList.size() == 0) {
                commentHomeworkList.clear();
                temBean = new CommentHomeworkBean();
                temBean.setId(112);
                listview.setDividerHeight(1);
                temBean.setDt(0);
                commentHomeworkList.add(temBean);
                commentItemAdapter.notifyDataSetChanged();
            }
        } else {

            // Event "10065" carries a comment page. The flag decides how the page is merged: -1
            // clears the list and adds the items, 0 clears it and installs a new adapter over the
            // same list, and 1 appends the items.
            if (event.equals("10065")) {

                CommentHomeworkListBean response = (CommentHomeworkListBean) JsonUtil.parseObject(result.toString(),
                        CommentHomeworkListBean.class);
                if (response != null && response.getItems() != null) {

                    List<CommentHomeworkBean> getItems = response.getItems();

                    if (refreshFlag == -1) {
                        commentHomeworkList.clear();
                        // response and getItems were already checked as non-null above, so only an
                        // empty page reaches this branch; the list stays cleared and gets the
                        // placeholder below.
                        if (response == null || getItems == null || getItems.size() <= 0) {

                        } else {

                            commentHomeworkList.addAll(response.getItems());
                        }

                    } else if (refreshFlag == 0) {

                        commentHomeworkList.clear();
                        commentHomeworkList.addAll(response.getItems());
                        // A new adapter over the same list object is installed and set on the list
                        // view, instead of only being notified.
                        commentItemAdapter = new CommentItemAdapter(this, bean.getId(), commentHomeworkList);
                        listview.setAdapter(commentItemAdapter);
                    } else if (refreshFlag == 1) {

                        commentHomeworkList.addAll(getItems);

                    }

                    // When no comments remain, a single placeholder (id -99999, dt 0) is inserted;
                    // getComments clears it before the next page is added.
                    if (commentHomeworkList.size() <= 0) {

                        listview.setDividerHeight(1);
                        commentHomeworkList.clear();
                        temBean = new CommentHomeworkBean();
                        temBean.setId(-99999);
                        temBean.setDt(0);
                        commentHomeworkList.add(temBean);

                    }

                    // Sorts by dt descending and breaks ties by username ascending. For example,
                    // dt values 300, 200 ("b") and 200 ("a") end up as 300, then 200 "a", then 200
                    // "b". This keeps the last element as the oldest, which getComments uses as
                    // its cursor.
                    Collections.sort(commentHomeworkList, new Comparator<CommentHomeworkBean>() {
                        @Override
                        public int compare(CommentHomeworkBean lhs, CommentHomeworkBean rhs) {
                            return lhs.getDt() > rhs.getDt() ? -1 : (lhs.getDt() < rhs.getDt() ? 1 : lhs
                                    .getUsername().compareTo(rhs.getUsername()));
                        }
                    });
                    commentItemAdapter.notifyDataSetChanged();

                    // When the homework's finish status is 1, an access request follows each
                    // comment page.
                    if (bean.getFinishStatus() == 1) {

                        accessHomework();
                    }
                }
            } else if (event.equals("100618")) {
            }
        }
    }

}
