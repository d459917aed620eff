/*
 * Shows one homework item handed in through the launching Intent: a header with its dates, subject
 * icon, text, image grid, optional voice clip and two completion buttons, above a pull-to-refresh
 * list of comments. onCreate reads the item, then initView builds the header and adapters,
 * initListener wires clicks and initData fills the header. onResume and both pull gestures call
 * getComments, and the server reply returns through onGetResult. The shared refreshFlag tells
 * onGetResult whether to replace the comment list or append to it. The completion buttons open
 * their screens for a result, and a positive "isOk" reply greys both buttons out.
 */
package cn.teltaren.xxt.ui.homework.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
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
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CommentItemAdapter;
import cn.teltaren.xxt.adapter.DetailsGridViewAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.homework.CommentHomeworkBean;
import cn.teltaren.xxt.bean.homework.CommentHomeworkListBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.filedown.FileDownload.FileDownloadCallBack;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.homework.report.HomeworkReportParentActivity;
import cn.teltaren.xxt.view.SingleButtonDialog;

import homework.cn.qtone.xxt.R;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The activity is its own click handler for header and toolbar views and its own IApiCallBack, so
 * every comment request and the access request report back to onGetResult.
 */
public class HomeworkDetailActivity extends XXTBaseActivity implements OnClickListener,IApiCallBack {

/**
 * The homework from the "bean" extra; initView and initData read it straight away, so the extra
 * must be present when the activity starts.
 */
private HomeworkListBean bean=null;
/**
 * Load mode shared by getComments and onGetResult: -1 first load, 0 reload the newest page, 1
 * append an older page.
 */
int refreshFlag = -1;
private ImageView back;
private PullToRefreshListView pullToRefreshListView;
private TextView arrangementDt,OkContent,NotOverContent;
private TextView completeDt;
private ImageView subject;
private EditText comment;
private LinearLayout DoOk,NotOver;
private ListView lv;
private TextView report;
private LinearLayout commentEt;
private CommentItemAdapter commentItemAdapter;
/**
 * The same list instance is handed to every CommentItemAdapter, so changing it and calling
 * notifyDataSetChanged is enough to update the rows.
 */
private LinkedList<CommentHomeworkBean> commentHomeworkList = new LinkedList<CommentHomeworkBean>();
private DateUtil datautil;
private GridView gridview;
private DetailsGridViewAdapter gridviewadapter;
private String mdate;
private String mEndDate;
private LinearLayout audioLayout;
private ImageView dtatils_audio_play;
private TextView dtatils_audio_length;
private ImageView OkIcon,NotOverIcon;
private ImageView empty;
private CommentHomeworkBean temBean;
private ChatAudioStatusListener chatAudioStatusListener;
private AudioUtility mAudioUtility;
AnimationDrawable mAudioBtnAnimLeft;
/**
 * Read from the "position" extra, defaulting to -1 when absent.
 */
private int index = -1;
/**
 * Set once accessHomework has run, so the access request is sent at most once per activity
 * instance.
 */
private boolean accessFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.detail_homework_activity);
	refreshFlag = -1;
	bean = (HomeworkListBean) getIntent().getSerializableExtra("bean");
	index = getIntent().getIntExtra("position", -1);
	initView();
	initListener();
	initData();
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes weekDays
     * directly; for example Wednesday gives 4, then 3, then "周三".
     */
    public static String getWeekOfDate(Date dt) {
	String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	Calendar cal = Calendar.getInstance();
	cal.setTime(dt);
	// 一周的第几天
	int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

	if (w < 0)
	    w = 0;

	return weekDays[w];
    }
    @Override
    protected void onResume() {
	super.onResume();
	// Every return to the screen, for example after posting a comment, reloads the newest page
	// rather than appending.
	refreshFlag = 0;
	getComments();
    }
    private void initView() {
	datautil = new DateUtil();
	back = (ImageView) findViewById(R.id.btn_back);
	pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.detail_homework_listview);
	empty = (ImageView) findViewById(R.id.homework_details_empty); 
	commentEt = (LinearLayout) findViewById(R.id.pop_layout1);
	comment = (EditText) findViewById(R.id.et_comment);
	report = (TextView) findViewById(R.id.homework_details_report);
	// The header is added before setAdapter on this inner ListView, an order that older Android
	// releases require for header views.
	lv = pullToRefreshListView.getRefreshableView();
	View headview = getLayoutInflater().inflate(R.layout.detail_homework_head, null);
	// BOTH enables pull-down (newest page) and pull-up (older page), handled by the listener
	// below.
	pullToRefreshListView.setMode(Mode.BOTH);
	arrangementDt = (TextView) headview.findViewById(R.id.homework_details_arrangement_dt);
	content = (TextView) headview.findViewById(R.id.homework_formal_content);
	gridview = (GridView)headview.findViewById(R.id.details_gridview);
	audioLayout = (LinearLayout) headview.findViewById(R.id.details_audio_layout);
	completeDt = (TextView) headview.findViewById(R.id.homework_details_complete_dt);
	subject = (ImageView) headview.findViewById(R.id.homework_details_subject);
	dtatils_audio_play = (ImageView) headview.findViewById(R.id.dtatils_audio_play);
	dtatils_audio_length = (TextView) headview.findViewById(R.id.dtatils_audio_length);
	DoOk = (LinearLayout) headview.findViewById(R.id.homework_details_ok);
	OkIcon = (ImageView) headview.findViewById(R.id.homework_details_ok_icon);
	OkContent = (TextView) headview.findViewById(R.id.homework_details_ok_content);
	NotOver = (LinearLayout) headview.findViewById(R.id.homework_details_not_over);
	NotOverIcon = (ImageView) headview.findViewById(R.id.homework_details_not_over_icon);
	NotOverContent = (TextView) headview.findViewById(R.id.homework_details_not_over_content);
	
	gridviewadapter = new DetailsGridViewAdapter(HomeworkDetailActivity.this);
	gridview.setAdapter(gridviewadapter);
	// The grid is filled unconditionally here; initData decides afterwards whether it is visible.
	gridviewadapter.appendToList(bean.getImages());
	gridviewadapter.notifyDataSetChanged();
	lv.addHeaderView(headview);
	
	// The adapter also receives the homework id along with the shared comment list.
	commentItemAdapter = new CommentItemAdapter(this,bean.getId(), commentHomeworkList);
	lv.setAdapter(commentItemAdapter);
	pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshFlag = 0;
		getComments();
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshFlag = 1;
		getComments();
	    }
	});
	// A long press on the homework text offers a one-button copy dialog; returning false leaves
	// the event unconsumed.
	content.setOnLongClickListener(new OnLongClickListener() {
			
		@Override
		public boolean onLongClick(View v) {
			final SingleButtonDialog dialog = new SingleButtonDialog(mContext);
			dialog.setButtonText("复制");
			dialog.setOnButtonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String copyStr = content.getText().toString();
					if(TextUtils.isEmpty(copyStr)){
						ToastUtil.showToast(mContext, "没有可复杂的内容");
					}else{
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
	
    }
    private void initListener() {
	back.setOnClickListener(this);
	commentEt.setOnClickListener(this);
	DoOk.setOnClickListener(this);
	NotOver.setOnClickListener(this);
	report.setOnClickListener(this);
	comment.setOnClickListener(this);
    }
    /**
     * Declared here but assigned in initView, which runs before initData reads it.
     */
    TextView content;
    private void initData() {
	// dt and endDt are millisecond timestamps; isInYear is checked on the start time only, and
	// that single result picks the same format for both dates.
	Date date = new Date(bean.getDt());
	Date endDate = new Date(bean.getEndDt());
	if (datautil.isInYear(bean.getDt())) {
	    mdate = datautil.getStandardFormatTime4(date);
	    mEndDate =  datautil.getStandardFormatTime4(endDate);
	} else {
	    mdate = datautil.getStandardFormatTime3(date);
	    mEndDate =  datautil.getStandardFormatTime3(endDate);
	}
	String hourMinute = datautil.getStandardFormatTime5(date);
	String endHourMinute = datautil.getStandardFormatTime5(endDate);
	
	
	
	// Each line reads as date, weekday in brackets, then hour and minute; the deadline line adds "
	// 前" after it.
	arrangementDt.setText(mdate+" ("+datautil.getWeekOfDate1(date)+") "+hourMinute);
	completeDt.setText(mEndDate+" ("+datautil.getWeekOfDate1(endDate)+") "+endHourMinute+" 前");
	
	setSubject(bean.getSubjectName());
	content.setText(bean.getContent());
	if(bean.getImages()!=null&&bean.getImages().size()>0){
		gridview.setVisibility(View.VISIBLE);
	} else {
		gridview.setVisibility(View.GONE);
	}
	// The audio helpers are only built when the homework has audio, and only the first clip is
	// shown; the duration is in milliseconds and integer division drops the fraction, so 4500
	// becomes 4".
	if(bean.getAudios()!=null&&bean.getAudios().size()>0){
	    chatAudioStatusListener = new ChatAudioStatusListener(this);
	    mAudioUtility = new AudioUtility(mContext, chatAudioStatusListener);
	    chatAudioStatusListener.setAudioUtility(mAudioUtility);
	    mAudioBtnAnimLeft = (AnimationDrawable) mContext.getResources()
		    .getDrawable(R.anim.public_voice_playing_left_anim);
	    audioLayout.setVisibility(View.VISIBLE);
	    showAudios(((Audio) bean.getAudios().get(0)).getUrl(), dtatils_audio_play);
	    dtatils_audio_length.setText(((Audio) bean.getAudios().get(0)).getDuration() / 1000 + "\"");
	}else{
	    audioLayout.setVisibility(View.GONE);
	}
	
	// Any finish status other than 1 or 2 greys both completion buttons and disables them;
	// onActivityResult applies the same styling after a confirmed result.
	if(!(bean.getFinishStatus()==1||bean.getFinishStatus()==2)){
		DoOk.setBackgroundResource(R.drawable.homework_finish_bk);
		OkIcon.setBackgroundResource(R.drawable.homework_details_ok_icon_ash);
		OkContent.setTextColor(Color.parseColor("#FFFFFF"));

		NotOver.setBackgroundResource(R.drawable.homework_finish_bk);
		NotOverIcon.setBackgroundResource(R.drawable.homework_details_not_over_icon_ash);
		NotOverContent.setTextColor(Color.parseColor("#FFFFFF"));

		DoOk.setEnabled(false);
		NotOver.setEnabled(false);
	}
    }
    /**
     * Compares the subject name against fixed Chinese subject names to pick an icon; an empty or
     * null name gets the empty icon and an unmatched name the generic one.
     */
    private void setSubject(String subjectName) {
	if(TextUtils.isEmpty(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_empty);
	}else if("语文".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_yuwen);
	}else if("数学".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_shuxue);
	}else if("英语".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_yingyu);
	}else if("物理".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_wuli);
	}else if("地理".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_dili);
	}else if("政治".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_zhengzhi);
	}else if("历史".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_lishi);
	}else if("化学".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_huaxue);
	}else if("生物".equals(subjectName)){
	    subject.setBackgroundResource(R.drawable.subject_ico_shengwu);
	}else{
	    subject.setBackgroundResource(R.drawable.subject_ico_other);
	}
    }
    /**
     * The cache file name is the part of the URL after the last "/", e.g. ".../voice/a1.amr" gives
     * "a1.amr"; a missing file is downloaded first and played from the download callback,
     * otherwise it plays at once. A null URL makes clicks do nothing.
     */
    private void showAudios(final String audioUrl, final ImageView ivPlayAudio) {
	ivPlayAudio.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		final ImageView imageView = (ImageView) v;
		if (audioUrl != null) {
		    final String audioName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
		    String localPath = FileManager.getAudioCachePath(getApplicationContext()) + File.separator + audioName;
		    if (!new File(localPath).exists()) {
			FileDownload.downloadFileCallBack(audioUrl, localPath, new FileDownloadCallBack() {

			    @Override
			    public void downloadSuccess(File file) {
				playAudio(imageView, mAudioBtnAnimLeft, audioName);
			    }

			    @Override
			    public void downloadFiled(Throwable error) {
				Toast.makeText(getApplicationContext(), "语音下载失败", 1000).show();
			    }
			});
		    } else {
			playAudio(imageView, mAudioBtnAnimLeft, audioName);
		    }
		}
	    }
	});
    }
    
    /**
     * Acts as a toggle: tapping the view that is already playing stops it, while tapping with
     * nothing playing, or with another view playing, rebinds the status listener to this view and
     * animation and then plays.
     */
    final void playAudio(final ImageView imageView, AnimationDrawable mAudioBtnAnim, String audioName) {
        imageView.setTag("3");
        if (mAudioUtility.getAudioOnPlay() != null) {
            if (imageView == chatAudioStatusListener.getPlayView()) {
                mAudioUtility.stopPlayAudio();
            } else {
                chatAudioStatusListener.init(imageView, mAudioBtnAnim);
                mAudioUtility.playAudio(audioName);
            }
        } else {
            chatAudioStatusListener.init(imageView, mAudioBtnAnim);
            mAudioUtility.playAudio(audioName);
        }
    }
    public void stopPlayAudio() {
	if (mAudioUtility.getAudioOnPlay() != null) {
	    mAudioUtility.stopPlayAudio();
	}
    }
    
    /**
     * Modes -1 and 0 both show a cancelable progress dialog and request the first 20 comments with
     * cursor "0" and the value 1. Mode 1 requests 20 more with the value 2, using the time of the
     * last list entry as the cursor.
     */
    final void getComments() {
	if (refreshFlag == -1) {
	    DialogUtil.closeProgressDialog();
	    DialogUtil.showProgressDialog(HomeworkDetailActivity.this, "加载评论数据中");
		DialogUtil.setDialogCancelable(true);
		HomeWorkRequestApi.getInstance().HomeworkComment(HomeworkDetailActivity.this, bean.getId(), "0", 1, 20, this);
	} else if (refreshFlag == 0) {
	    DialogUtil.closeProgressDialog();
	    DialogUtil.showProgressDialog(HomeworkDetailActivity.this, "加载评论数据中");
		DialogUtil.setDialogCancelable(true);
		HomeWorkRequestApi.getInstance().HomeworkComment(HomeworkDetailActivity.this, bean.getId(), "0", 1, 20, this);
	} else if (refreshFlag == 1) {
	    if (commentHomeworkList.size() > 0) {
		// The list is kept newest first, so the last entry is the oldest; if its dt is 1500,
		// "1500" becomes the cursor.
		String lastTime = commentHomeworkList.get(commentHomeworkList.size() - 1).getDt() + "";
		// When the only entry is the -99999 placeholder, it is removed before loading so real
		// comments are not mixed with it; its dt of 0 already made the cursor "0".
		if (commentHomeworkList.size() == 1 && commentHomeworkList.get(commentHomeworkList.size() - 1).getId() == -99999) {
		    commentHomeworkList.clear();
		    commentItemAdapter.notifyDataSetChanged();
		}
		HomeWorkRequestApi.getInstance().HomeworkComment(HomeworkDetailActivity.this, bean.getId(), lastTime, 2, 20, this);
	    } else {
		HomeWorkRequestApi.getInstance().HomeworkComment(HomeworkDetailActivity.this, bean.getId(), "0", 2, 20, this);
	    }
	}
    }
    
    /**
     * One popup is built on first use and reused afterwards; operationPosition holds the row of
     * the latest request.
     */
    PopupWindow operationPopupWindow;
    int operationPosition;

    private void showOperationPanle(View v, int position, final String commentContent) {
	operationPosition = position;
	if (operationPopupWindow == null) {
	    View convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.copy_popup, null);
	    TextView popupCopy = (TextView) convertView.findViewById(R.id.popup_copy);
	    popupCopy.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    // A negative position stands for a header row, so only a message is shown and the
		    // popup stays open.
		    if (operationPosition < 0) {
		    	Toast.makeText(HomeworkDetailActivity.this, "标题没可复制的文字", Toast.LENGTH_LONG).show();
		    } else {
		    	if(TextUtils.isEmpty(commentContent)){
					ToastUtil.showToast(mContext, "没有可复杂的内容");
				}else{
					StringUtil.copy(commentContent, mContext);
					ToastUtil.showToast(mContext, "成功复制到粘贴板");
				}
			operationPopupWindow.dismiss();
		    }
		}
	    });

	    // The background drawable lets outside touches dismiss the focusable popup.
	    operationPopupWindow = new PopupWindow(convertView, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
	    operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
	    operationPopupWindow.setFocusable(true);
	    operationPopupWindow.setOutsideTouchable(true);
	    operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	// With the popup half the screen wide, x centres it: on a 1080-pixel screen the width is 540
	// and x is 540 - 270 = 270.
	int x = screenWidth / 2 - operationPopupWindow.getWidth() / 2;
	// The negative y moves the popup up from the anchor's bottom edge by the anchor's height and
	// the popup's height.
	int y = -v.getHeight() - operationPopupWindow.getHeight();
	operationPopupWindow.showAsDropDown(v, x, y);
    }
    
    
    private void accessHomework() {
	    // The flag is set before the request goes out, so later comment results cannot send it a
	    // second time.
	    accessFlag = true;
	    HomeWorkRequestApi.getInstance().accessHomework(this, bean.getId(), this);
    }
    
    @Override
    public void onGetResult(String status, String action, JSONObject response, int failureTimes) {
	// The dialog and refresh indicator are cleared before the outcome is checked, so a failed or
	// empty reply still stops the spinner.
	DialogUtil.closeProgressDialog();
	pullToRefreshListView.onRefreshComplete();
	lv.setDividerHeight(1);
	// Nothing is changed when failureTimes is 1 or the response is null, so the list keeps its
	// previous rows.
	if (failureTimes != 1 && response != null) {
			if (action.equals("10065")) {
				// This local bean hides the field of the same name; the homework is reached
				// through this.bean below.
				CommentHomeworkListBean bean = JsonUtil.parseObject(response.toString(), CommentHomeworkListBean.class);
				
				// Every mode guards against a null response bean or item list.
				if (refreshFlag == -1) {
					// A first load replaces the list and adds items only when the parsed result
					// holds at least one.
					commentHomeworkList.clear();
				    if (bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
						commentHomeworkList.addAll(bean.getItems());
					}
				} else if (refreshFlag == 0) {
					commentHomeworkList.clear();
					if (bean != null && bean.getItems() != null) {
						commentHomeworkList.addAll(bean.getItems());
					}
					// A reload also builds a new adapter on the same list and sets it again, which
					// redraws the list from the top.
					commentItemAdapter = new CommentItemAdapter(this,this.bean.getId(), commentHomeworkList);
					lv.setAdapter(commentItemAdapter);
				} else if (refreshFlag == 1) {
					if (bean != null && bean.getItems() != null) {
						// Appending adds items without removing anything, and the sort below puts
						// them in order.
						commentHomeworkList.addAll(bean.getItems());
					}
				}
				// An empty result leaves one placeholder entry with id -99999 and dt 0, and the
				// zero divider height hides separators around it; getComments recognises this
				// entry by its id.
				if(commentHomeworkList.size()<=0){
					lv.setDividerHeight(0);
					commentHomeworkList.clear();
					CommentHomeworkBean commentbean = new CommentHomeworkBean();
					commentbean.setId(-99999);
					commentbean.setDt(0l);
					commentHomeworkList.add(commentbean);
				}
				// 按时间倒序，时间相同按用户名排序
				Collections.sort(commentHomeworkList, new Comparator<CommentHomeworkBean>() {
					public int compare(CommentHomeworkBean one, CommentHomeworkBean other) {
					    if(one.getDt()>other.getDt())
					    {
					    	return -1;
					    	
					    }
					    if(one.getDt()<other.getDt())
					    {
					    	return 1;
					    	
					    }
					    else
					    	
			            return one.getUsername().compareTo(other.getUsername());
			   }
					});
				commentItemAdapter.notifyDataSetChanged();
				// Only after comments have loaded, and only for finish status 1, is the access
				// request sent, once per screen.
				if(this.bean.getFinishStatus()==1&&!accessFlag){
					accessHomework();
				}
			}else if(action.equals("100618")){
		    
			}
	}
    }
    @Override
    public void onClick(View v) {
	// Back also plays a slide-out transition after onBackPressed.
	int id = v.getId();
	if (id == R.id.btn_back) {
	    onBackPressed();
	    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	} else if (id == R.id.pop_layout1 || id == R.id.et_comment) {

		// Tapping either the comment bar or the text field opens the comment screen with this
		// homework; onResume reloads the newest page afterwards.
		IntentProjectUtil.startActivityByActionNameSeries(
				this,
				IntentStaticString.CreateCommentActivityStr, "bean",
				bean);
		refreshFlag = 0;
	    } else if (v.getId() == R.id.homework_details_ok) {
			// Both completion screens open only for finish status 1 or 2 and use request codes 100
			// and 101, which onActivityResult checks.
			if (bean.getFinishStatus() == 1 || bean.getFinishStatus() == 2) {
			    Bundle bundle = new Bundle();
			    bundle.putSerializable("bean", bean);
				IntentUtil.startActivityForResult(this, DetailsOKActivity.class, 100, bundle);
			}
	    } else if (v.getId() == R.id.homework_details_not_over) {
			if (bean.getFinishStatus() == 1 || bean.getFinishStatus() == 2) {
			    Bundle bundle = new Bundle();
			    bundle.putSerializable("bean", bean);
				IntentUtil.startActivityForResult(this, DetailsNotOverActivity.class, 101, bundle);
			}
	    } else if (v.getId() == R.id.homework_details_report) {
	    	// A user type of 1 opens HomeworkReportActivity; every other type opens
	    	// HomeworkReportParentActivity, each with a slide-in transition.
	    	if(BaseApplication.getRole().getUserType()==1){
	    	    Bundle bundle = new Bundle();
	    	    bundle.putSerializable("bean", bean);
	    		IntentUtil.startActivity(this, HomeworkReportActivity.class, bundle);
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	    	}else{
	    	    Bundle bundle = new Bundle();
	    	    bundle.putSerializable("bean", bean);
	    		IntentUtil.startActivity(this, HomeworkReportParentActivity.class, bundle);
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	    	}
	    } else if (v.getId() == R.id.btn_back) {
		this.finish();
	    }
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A null result Intent leaves the buttons unchanged; only codes 100 or 101 with "isOk" set to
	// true grey both buttons and disable them.
	if (data != null) {
		boolean isOk = data.getBooleanExtra("isOk", false);
		if ((requestCode == 100 || requestCode == 101) && isOk) {
			DoOk.setBackgroundResource(R.drawable.homework_finish_bk);
			OkIcon.setBackgroundResource(R.drawable.homework_details_ok_icon_ash);
			OkContent.setTextColor(Color.parseColor("#FFFFFF"));

			NotOver.setBackgroundResource(R.drawable.homework_finish_bk);
			NotOverIcon.setBackgroundResource(R.drawable.homework_details_not_over_icon_ash);
			NotOverContent.setTextColor(Color.parseColor("#FFFFFF"));

			DoOk.setEnabled(false);
			NotOver.setEnabled(false);
		}
	}
    }
}
