/*
 * Shows one post passed in through the intent extras: its author, time, title and content (with
 * emoji tokens drawn as images), an image grid, the like count and liker names, and below them a
 * paged comment list with two tabs, latest and hottest. onCreate reads the extras, finds the
 * views, binds the header, wires the listeners and then loads the first page of latest comments.
 * The post object bean is changed in place by the like, favorite and comment callbacks, and it is
 * handed back to the caller through setResultForBack. latesComments and hotComments hold each
 * tab's loaded pages, while checkFlag and isHostChecked record which tab currently feeds the
 * adapter.
 */
package cn.teltaren.xxt.ui.gz.detail;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZCommentsDetailsAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.gz.PraiseListActivity;
import cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity;
import cn.teltaren.xxt.ui.image.GzImageGridAdapter;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.emoji;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener serves only the liker-names text, which showPraiseName registers
 * with this activity as its click handler.
 */
public class TopicDetailActivity extends XXTBaseActivity implements OnClickListener {
	/**
	 * Set to this in onCreate; the comment-list requests and their toasts use it.
	 */
	Context context;
	private CircleImageView faceImg;
	private TextView userNameTv;//用户名
	private TextView timeTv;//发布时间
	private TextView topTitleTv;
	private TextView titleTv;//标题
	private TextView contentTv;//内容
	private TextView countTv;//点赞数
	private TextView delteLl;
	PullToRefreshListView pullToRefreshListView;//评论列表 
	private ListView listview;
	private View headView;//list的头视图
	GZCommentsDetailsAdapter commentAdapter;
	private TextView praiseNamesTv;//点赞的人
	RadioGroup rgs;
	private NoScrollGridView gridView;
	/**
	 * The default display; its width sets the size of the image grid cells in init.
	 */
	private Display screenDesplay;
	/**
	 * Largest number of columns in the image grid; posts with more images wrap onto extra rows.
	 */
	private static final int PIC_COUNT = 3;//默认的图片显示个数
	private ImageLoader imageLoader = ImageLoader.getInstance();	
	private DisplayImageOptions options;
	/**
	 * Read from the "bean" extra in getBundle. It is mutated by the like, favorite and
	 * comment-count updates and sent back whole in setResultForBack.
	 */
	CampusNews bean;//当前 动态信息
	/**
	 * When non-null, sendComment posts a reply to this comment instead of a new comment. The
	 * adapter's onTopicClick sets it; a successful reply or the text watcher clears it.
	 */
	CampusNewsComment campusNewsComment;//当前回复的评论
	EditText commentEt;
	private TextView sendTv;
	ImageView rightIv;

	/**
	 * Ordering value passed to getCommentListForGz for the latest tab; HOTTESTFLAG below is the
	 * one for the hottest tab.
	 */
	private static int LATESTFLAG = 1;// 最新
	private static int HOTTESTFLAG = 2;//最热

	/**
	 * Page size sent with every comment-list request, whether a refresh or a load-more.
	 */
	private static int PAGESIZE = 10;// 每次请求的数据条数
	int circleId;
	/**
	 * Request code used to open a comment's detail screen, so onActivityResult can tell that
	 * result apart from others.
	 */
	public static int DELETECODE = 100;//删除后返回的 code
	View topView;
	/**
	 * Favorite state when the screen opened; setResultForBack compares it with the current state
	 * to report a change.
	 */
	private int isFavoriteFlag;//标记当前动态的收藏状态
	/**
	 * Entries for the long-press dialog on title and content; index 0 copies the text.
	 */
	String[] items = new String[] { "复制"};
	/**
	 * The "#name#" prefix put into the input when replying; empty when not replying.
	 */
	String shuoshuo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_detail_topic_activity);
		context = this;
		screenDesplay = this.getWindowManager().getDefaultDisplay(); 
		// Order matters here: getBundle sets bean and circleId, initView reads both and inflates
		// headView, and initHeadView and init then use that header.
		getBundle();//得到传过来的 动态信息
		initView();
		initHeadView();
		initOnCheckChangeListener();
		
		init();
		initOnClickListener();
		initOnItemClickListener();
		
		// The getLatesRefreshData callback closes this dialog whether or not the request succeeds.
		DialogUtil.showProgressDialog(context, "加载数据中，请稍候...");
		getLatesRefreshData();
	}
	@Override
	protected void onResume(){
		super.onResume();

		// isHostChecked is false on the first onResume after onCreate, so only a return to a
		// screen already showing the hottest tab reloads that list.
		if(isHostChecked){
			getHottesRefreshData();
		}
	}
	
	private void initOnItemClickListener() {
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Role role = BaseApplication.getRole();
				// The list position is reduced by 2 to get the comment's index in the adapter;
				// headView, added as a list header in initView, is one of the rows before the
				// comments.
				CampusNewsComment bean = commentAdapter.getItem(position-2);
				// Entries whose id is -99999 are ignored, and so is a null item.
				if(bean!=null&&bean.getId()!=-99999){
					//判读 是否 未登录
					if (role != null
							&& role.getUserId() != 112) {
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("comment", bean);
						mBundle.putInt("topicId", TopicDetailActivity.this.bean.getId());
						mBundle.putInt("circleId", circleId);
						mBundle.putInt("topicCircleId", TopicDetailActivity.this.bean.getCircleId());
						Intent mIntent = new Intent(context,
								GZCommentsDetailsActivity.class);
						mIntent.putExtras(mBundle);
						// Started for a result so onActivityResult can apply an edit or a deletion
						// made on the detail screen.
						startActivityForResult(mIntent, DELETECODE);
					} else {
						IntentProjectUtil.startActivityByActionName(
								TopicDetailActivity.this,
								IntentStaticString.LoginActivityStr);
					}
				}				
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result counts only when it is RESULT_OK and carries DELETECODE; the "type" extra
		// chooses between update (2) and removal (1).
		if(resultCode == RESULT_OK){
			if (requestCode == DELETECODE) {
				CampusNewsComment temp = null;
				int type = 0;
				Bundle extras = data.getExtras();
				if(extras.containsKey("type")){
					type = extras.getInt("type");
				}
				if(extras.containsKey("bean")){
					temp = (CampusNewsComment) extras.getSerializable("bean");
				}
				if(temp != null){
					//2 表示评论已修改
					if(type == 2){
						List<CampusNewsComment> list = commentAdapter.getList();
						// The edited comment is found by id in the adapter's list. Its index j is
						// then reused as the index into the active tab's list, on the assumption
						// that the adapter mirrors that list in the same order.
						for(int j=0;j<list.size();j++){
							if(list.get(j).getId()==temp.getId()){
								if(checkFlag==0){								
									// Example: comment id 42 at adapter index 3 on the latest tab
									// replaces latesComments[3], then hotComments is searched by
									// id 42. If j is past the end of the tab's list, the method
									// returns with nothing changed.
									if (j < latesComments.size()) {
										latesComments.set(j, temp);
									} else {
										return;
									}
									for(int i=0;i<hotComments.size();i++){
										if(hotComments.get(i).getId()==temp.getId()){
											hotComments.set(i, temp);
											break;
										}
									}
								} else if(checkFlag==1){
									if (j < hotComments.size()) {
										hotComments.set(j, temp);
									} else {
										return;
									}
									for(int i=0;i<latesComments.size();i++){
										if(latesComments.get(i).getId()==temp.getId()){
											latesComments.set(i,temp);
											break;
										}
									}
								}
								// The adapter list is updated last, and the break stops the scan
								// after the first match.
								commentAdapter.getList().set(j, temp);
								commentAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
					//1 表示评论已删除
					else if(type == 1){
						
						List<CampusNewsComment> list = commentAdapter.getList();
						// The adapter's own element is removed from both tab lists and from the
						// adapter. The break right after the removal ends the for-each before it
						// can step over the list it just changed.
						for(CampusNewsComment bean : list){
							if(bean.getId()==temp.getId()){
								latesComments.remove(bean);
								hotComments.remove(bean);
								commentAdapter.getList().remove(bean);
								commentAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		}
	}
	private void initOnClickListener() {
		rightIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (role != null && role.getUserId() != 112) {
					collectTopic();
				} else {
					IntentProjectUtil.startActivityByActionName(TopicDetailActivity.this,
							IntentStaticString.LoginActivityStr);
				}				
			}
		});
		sendTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (role != null && role.getUserId() != 112) {
					sendComment();
				} else {
					IntentProjectUtil.startActivityByActionName(TopicDetailActivity.this,
							IntentStaticString.LoginActivityStr);
				}				
			}
		});
		countTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (role != null && role.getUserId() != 112) {
					// A tap only adds a like; when isLike is already non-zero nothing happens.
					if(bean.getIsLike()==0){
						sendPraise();
					}
				} else {
					IntentProjectUtil.startActivityByActionName(TopicDetailActivity.this,
							IntentStaticString.LoginActivityStr);
				}				
			}
		});
		// The delete control is shown only when the signed-in role's user id and user type both
		// equal the post's author id and type.
		if(BaseApplication.getRole().getUserId()==bean.getUserId()&&BaseApplication.getRole().getUserType()==bean.getUserType()){
			delteLl.setVisibility(View.VISIBLE);
		}else{
			delteLl.setVisibility(View.GONE);
		}
		delteLl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (role != null && role.getUserId() != 112) {
					Builder builder = new Builder(mContext);
					builder.setTitle("操作提示");
					builder.setMessage("是否删除此动态？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DialogUtil.showProgressDialog(mContext, "正在删除动态，请稍候...");
									// Deletion needs the post id and circleId; ApiCallBack closes
									// the dialog and finishes the screen on success.
									HomeschooleRequestApi.getInstance()
										.homeschooleDeleteDynamic(mContext, bean.getId(), circleId, new ApiCallBack());
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.show();
				} else {
					IntentProjectUtil.startActivityByActionName(TopicDetailActivity.this,
							IntentStaticString.LoginActivityStr);
				}		
			}
		});
	}
	/**
	 * @param type 1 表示动态已删除，2 表示普通返回
	 */
	private void setResultForBack(int type) {
		Intent stateIntent = new Intent(); 
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("bean", bean);
		// Example: entering with isFavorite 0, favoriting and then unfavoriting leaves the values
		// equal, so no alterFavorite flag is sent.
		if(bean.getIsFavorite()!=isFavoriteFlag){
			//收藏的状态 已更改
			mBundle.putInt("alterFavorite", 1);
		}
		
		// The bean goes back with every result, so the caller also sees like and comment-count
		// changes made here.
		mBundle.putInt("type", type);
		stateIntent.putExtras(mBundle);
		this.setResult(RESULT_OK, stateIntent);
	}
	
	final void sendComment(){
		KeyboardUtility.closeKeyboard(this);
		// The sensitive-word check runs on the trimmed text; a true result stops the send.
		if(((BaseApplication)getApplication()).isContainSensitive(this.findViewById(R.id.gz_my_circle_left_iv),commentEt.getText().toString().trim())){			
			return ;
		}
		if (StringUtil.isEmpty(commentEt.getText().toString().trim())) {
			ToastUtil.showToast(mContext, "评论内容不能为空");
		} 
		else if(campusNewsComment!=null){
			//回复	
			DialogUtil.showProgressDialog(TopicDetailActivity.this, "正在回复，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().homeschooleReplyComment(
					mContext, bean.getId(), 0, campusNewsComment.getId(), commentEt.getText().toString(),
					circleId,new IApiCallBack() {

						@Override
						public void onGetResult(String api, String code,
								JSONObject json, int status) {
							DialogUtil.closeProgressDialog();
							// In these callbacks a status of 1 is the failure path, and a null
							// json counts as a failure too; both show the network error toast.
							if (status != 1 && json != null) {
								try {
									KeyboardUtility.closeKeyboard(TopicDetailActivity.this);
									// A missing "state" is read as 0, which leads to the failure
									// toast with the server's "msg" if there is one.
									int mState = json.has("state") ? json.getInt("state") : 0;
									String msg = "";
									if (json.has("msg")) {
										msg = json.getString("msg");
									}
									if (mState == 1) {
										UIUtil.showToast(TopicDetailActivity.this, "回复成功");
										//回复成功 手动添加 
										if(!isHostChecked){
											for(int i=0;i<latesComments.size();i++){
												CampusNewsComment temp = latesComments.get(i);
												if(temp!=null){
													if(temp.getId()==campusNewsComment.getId()){
														if(role.getUserType() == 1){
															latesComments.get(i).setTeacherComments(temp.getTeacherComments()+1);
														} else if(role.getUserType() == 2){
															latesComments.get(i).setParentComments(temp.getParentComments()+1);
														}
														
														break;
													}
												}
											}
											for(int i=0;i<hotComments.size();i++){
												CampusNewsComment temp = hotComments.get(i);
												if(temp!=null){
													if(temp.getId()==campusNewsComment.getId()){
														if(role.getUserType() == 1){
															hotComments.get(i).setTeacherComments(temp.getTeacherComments()+1);
														} else if(role.getUserType() == 2){
															hotComments.get(i).setParentComments(temp.getParentComments()+1);
														}
														
														break;
													}
												}
											}
											commentAdapter.notifyDataSetChanged();
										}else{
											getHottesRefreshData();
										}
										
										// Clearing the text, the prefix and the target returns the
										// input to plain comment mode for the next send.
										commentEt.setText(null);
										TopicDetailActivity.this.shuoshuo = "";
										TopicDetailActivity.this.campusNewsComment = null;
									} else {
										UIUtil.showToast(TopicDetailActivity.this, StringUtil.isEmpty(msg) ? "回复失败" : msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.showToast(mContext, "网络连接出错，请重试...");
							}
						}
					});
		}
		else {
			// 评论
			DialogUtil.showProgressDialog(TopicDetailActivity.this, "正在评论，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().homeschooleSendComment(
					this, bean.getId(), circleId, commentEt.getText().toString(),
					new IApiCallBack() {

						@Override
						public void onGetResult(String api, String code,
								JSONObject json, int status) {
							DialogUtil.closeProgressDialog();
							if (status != 1 && json != null) {
								try {
									KeyboardUtility.closeKeyboard(TopicDetailActivity.this);
									int mState = json.has("state") ? json.getInt("state") : 0;
									String msg = "";
									if (json.has("msg")) {
										msg = json.getString("msg");
									}
									if (mState == 1) {
										UIUtil.showToast(TopicDetailActivity.this, "评论成功");
										// The comment count is raised locally; the bean carrying
										// it goes back to the caller on exit.
										bean.setCommentCount(bean.getCommentCount()+1);
										// Switching to the latest tab fires onCheckedChanged,
										// which also loads the latest list, but only when rb1 was
										// not already checked.
										rgs.check(R.id.rb1);

										// Both lists are refetched so the new comment appears in
										// whichever tab is opened next.
										getLatesRefreshData();
										getHottesRefreshData();
										commentEt.setText(null);
									} else {
										UIUtil.showToast(TopicDetailActivity.this, StringUtil.isEmpty(msg) ? "评论失败" : msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.showToast(mContext, "网络连接出错，请重试...");
							}
						}
					});
		}
	

	}
	
	final void sendPraise(){//点赞请求
		DialogUtil.showProgressDialog(TopicDetailActivity.this, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(this, bean.getId(), circleId, new IApiCallBack() {
			
			@Override
			public void onGetResult(String api, String code, JSONObject json,
					int status) {
				 DialogUtil.closeProgressDialog();
				if (status != 1 && json != null) {
					try {
						// getInt throws JSONException when "state" is missing; the catch below
						// only logs it, so no toast is shown.
						if (json.getInt("state") == 1) {
							//刷新ui
							bean.setIsLike(1);
							
							bean.setLikeCount(bean.getLikeCount() + 1);
							// The current user's name goes in front of the liker text. Example:
							// empty gives "A等人赞过", and "B等人赞过" gives "A、B等人赞过".
							bean.setLikeDesc(role.getUsername()+(StringUtil.isEmpty(bean.getLikeDesc())?"等人赞过":"、"+bean.getLikeDesc()));
							ToastUtil.showToast(TopicDetailActivity.this, "点赞成功！");
							setCountPraiseIcon();
						} else {
							ToastUtil.showToast(TopicDetailActivity.this, "点赞失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				}
			}
		});
	}
	private void cancalPraise(){//取消点赞请求
		DialogUtil.showProgressDialog(TopicDetailActivity.this, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(this, bean.getId(), circleId, new IApiCallBack() {
			
			@Override
			public void onGetResult(String api, String code, JSONObject json,
					int status) {
				 DialogUtil.closeProgressDialog();
				if (status != 1 && json != null) {
					try {
						if (json.getInt("state") == 1) {
							//刷新ui
							bean.setIsLike(0);
							
							bean.setLikeCount(bean.getLikeCount() - 1);
							//如果点赞的人的 拼接文字内 有我的名字，则去掉
							if(!StringUtil.isEmpty(bean.getLikeDesc())){
								if(bean.getLikeDesc().indexOf(role.getUsername())>-1){
									String tmp = bean.getLikeDesc().replace(role.getUsername()+"、等人赞过", "")
									.replace(role.getUsername()+"等人赞过", "")
									.replace(role.getUsername()+"、", "")
									.replace(role.getUsername(), "");
									bean.setLikeDesc(tmp);
								}
							}
							
							ToastUtil.showToast(TopicDetailActivity.this, "取消点赞成功！");
							setCountPraiseIcon();
						} else {
							ToastUtil.showToast(TopicDetailActivity.this, "取消点赞失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				}
			}
		});
	}

	final void collectTopic() {//收藏/取消 请求
		int flag;
		// flag 1 asks the server to favorite and 0 to unfavorite, chosen from the current state.
		// bean is not changed until the server confirms.
		if(bean.getIsFavorite()==0){
			DialogUtil.showProgressDialog(TopicDetailActivity.this, "正在收藏，请稍候...");
			flag=1;
		}else{
			DialogUtil.showProgressDialog(TopicDetailActivity.this, "正在取消收藏，请稍候...");
			flag=0;
		}
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCollectTopic(
				this, circleId, bean.getId(),flag, new IApiCallBack() {
					@Override
					public void onGetResult(String api, String code,
							JSONObject json, int status) {
						DialogUtil.closeProgressDialog();
						if (status != 1 && json != null) {
							try {
								if (json.getInt("state") == 1) {
									// The callback reads isFavorite again to see which way the
									// request went; it still holds the old value because only
									// success flips it.
									if(bean.getIsFavorite()==0){
										bean.setIsFavorite(1);
										rightIv.setImageResource(R.drawable.collection_star_icon_y);
										ToastUtil.showTopToast(TopicDetailActivity.this, topView,"收藏成功！", true);	
									}else{
										bean.setIsFavorite(0);
										rightIv.setImageResource(R.drawable.collection_star_icon_n);
										ToastUtil.showTopToast(TopicDetailActivity.this, topView,"取消收藏成功！", true);	
									}
									
								} else {
									if(bean.getIsFavorite()==0)
										ToastUtil.showTopToast(TopicDetailActivity.this, topView,"收藏失败！", false);	
									else
										ToastUtil.showTopToast(TopicDetailActivity.this, topView,"取消收藏失败！", false);	
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showTopToast(TopicDetailActivity.this, topView,"网络连接出错！", false);
						}
					}
				});
	
	}
	/**
	 * checkFlag (0 latest, 1 hottest) steers pull-to-refresh and onActivityResult. isHostChecked
	 * records the same choice for the hot-list callback, onResume and sendComment. hotestHasCheck
	 * stays true after the first switch to hottest.
	 */
	int checkFlag = 0;
	boolean hotestHasCheck = false;
	boolean isHostChecked = false;
	private void initOnCheckChangeListener() {
		rgs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button gets the long tab background and every other child the short
				// one.
				for (int j = 0; j < rgs.getChildCount(); j++) {//点一个button 另外的button都恢复成原样 
					if(rgs.getChildAt(j).getId() == checkedId){
						rgs.getChildAt(j).setBackgroundResource(R.drawable.public_tab_switcher_long_zj);
					}else{
						rgs.getChildAt(j).setBackgroundResource(R.drawable.public_tab_switcher_short);
					}
				}
				if(checkedId == R.id.rb1){
					
					isHostChecked = false;
					checkFlag = 0;
					// The latest tab reloads its first page each time it is picked, and the
					// callback replaces the adapter contents.
					getLatesRefreshData();
				}
				else if(checkedId == R.id.rb2){
					checkFlag = 1;
					isHostChecked = true;
					// The progress dialog is shown only the first time hottest is picked; later
					// switches refresh without it.
					if(!hotestHasCheck){
						DialogUtil.showProgressDialog(context, "加载数据中，请稍候...");
					}
					getHottesRefreshData();
					hotestHasCheck = true;
				}
			}
		});
	}
	@Override
	public void back(View v){
		// Type 2 returns the possibly changed bean to the caller without reporting a deletion.
		this.setResultForBack(2);
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as back(View), so the caller always gets a result.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			this.setResultForBack(2);
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * latesComments and hotComments hold all pages loaded for each tab; commentList only keeps the
	 * last hottest response.
	 */
	LinkedList<CampusNewsComment> commentList,latesComments,hotComments;
	/**
	 * 得到传过来的 动态信息
	 */
	private void getBundle() {
		// The lists are created here, before any request can run, so the callbacks never find them
		// null.
		latesComments = new LinkedList<CampusNewsComment>();
		hotComments = new LinkedList<CampusNewsComment>();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle.containsKey("bean")){
			this.bean = (CampusNews) bundle.getSerializable("bean");
			// The favorite state at entry is saved for the comparison in setResultForBack.
			this.isFavoriteFlag = bean.getIsFavorite();
		}
		if(bundle.containsKey("circleId")){
			circleId = bundle.getInt("circleId");
		}
	
	}
	private void init() {
		// The person_face_img drawable serves as placeholder, failure image and empty-URL image
		// for the avatar.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		userNameTv.setText(bean.getUserName());
		String dt = bean.getDt();
		if(!StringUtil.isEmpty(dt)){
			// dt is a numeric string parsed as a long; an empty dt leaves the time label unset.
			long time = Long.parseLong(dt);
			String timeStr = DateUtil.dateToString(DateUtil.getDate(time));
			timeTv.setText(DateUtil.getClassCircleDate(timeStr));
		}
		
		titleTv.setText(bean.getTitle());
		contentTv.setText(bean.getContent());
		countTv.setText(bean.getLikeCount()+"赞");
		if(!StringUtil.isEmpty(bean.getUserThumb())){
			imageLoader.displayImage(bean.getUserThumb(), faceImg, options);
		} else {
			faceImg.setImageResource(R.drawable.person_face_img);
		}
		if(StringUtil.isEmpty(bean.getTitle())){
			titleTv.setVisibility(View.GONE);
		}else{
			titleTv.setVisibility(View.VISIBLE);
			// Each "[name]" from QianDaoEmoji.picStr becomes "<f" plus the code at the same index
			// in picStr1 plus ">". The converted title is written back into bean, so the copy
			// action copies the converted text.
			for (int j = 0; j < QianDaoEmoji.picStr.length; j++) {
				if (bean.getTitle().contains("[" + QianDaoEmoji.picStr[j] + "]")) {
					String tempTitle = bean.getTitle().replaceAll("\\["
							+ QianDaoEmoji.picStr[j] + "\\]", "<f"
							+ QianDaoEmoji.picStr1[j] + ">");
					bean.setTitle(tempTitle);
				}
			}
			// Without both "<f" and ">" the title is shown as plain text.
			if (bean.getTitle() == null || !bean.getTitle().contains("<f") || !bean.getTitle().contains(">")) {
				titleTv.setText(bean.getTitle());
			} else{
				titleTv.setText("");
				String temp = bean.getTitle();
				List<Object> parts = new ArrayList<Object>();
				List<String> listKWs = new ArrayList<String>();
				// Collecting every match only sets how many passes the split loop makes; the loop
				// itself slices temp by position.
				Pattern p = Pattern.compile("<f[\\w]*>");
				Matcher m = p.matcher(bean.getTitle());
				while (m.find()) {
					listKWs.add(m.group());
				}
				// The loop runs once per matched token. Each pass moves one token, plus any text
				// in front of or behind it, from temp into parts.
				for (int i = 0; i < listKWs.size(); i++) {
					if (temp.startsWith("<f")) {
						// Each token is taken as exactly 6 characters, "<f", three code characters
						// and ">". Example: "hi<fabc>yo" gives parts "hi", "<fabc>", "yo".
						parts.add(temp.substring(0, 6));
						temp = temp.substring(6, temp.length());
						if (temp.length() > 0 && !temp.startsWith("<f")) {
							if (temp.contains("<f") && temp.contains(">")) {
								int qIndex = temp.indexOf("<f");
								parts.add(temp.substring(0, qIndex));
								temp = temp.substring(qIndex, temp.length());
							} else {
								parts.add(temp);
							}
						}
					} else {
						int qIndex = temp.indexOf("<f");
						parts.add(temp.substring(0, qIndex));
						temp = temp.substring(qIndex, temp.length());
						parts.add(temp.substring(0, 6));
						temp = temp.substring(6, temp.length());
						// Text after the last token is added only on the final pass of this
						// branch.
						if (i == listKWs.size() - 1 && temp.length() > 0) {
							parts.add(temp);
						}
					}
				}
				List<Object> emojiImages = new ArrayList<Object>();
				for (int i = 0; i < parts.size(); i++) {
					emojiImages.add(null);
				}
				// emojiImages is kept the same size as parts, so each emoji image lands at the same
				// index as the token it replaces. Plain text entries stay null and keep their
				// string.
				for (int i = 0; i < parts.size(); i++) {
					if (parts.get(i).toString().startsWith("<f")) {
						// With the angle brackets removed, "<fabc>" becomes "fabc", and
						// substring(1, 4) gives the 3-character code "abc" looked up by
						// emoji.getImg.
						String emojiCode = parts.get(i).toString().replace("<", "")
								.replace(">", "").substring(1, 4);
						emojiImages.set(i, emoji.getImg(mContext, emojiCode));
					}
				}
				for (int i = 0; i < emojiImages.size(); i++) {
					if (emojiImages.get(i) != null) {
						parts.set(i, emojiImages.get(i));
					}
				}
				for (int i = 0; i < parts.size(); i++) {
					// Each part, either a text piece or the object from emoji.getImg, is appended
					// as a CharSequence in its original order.
					titleTv.append((CharSequence) (parts.get(i)));
				}
			}
			// A long press opens a one-item dialog; returning false leaves the long press
			// unconsumed.
			titleTv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setItems(items,
						new DialogInterface.OnClickListener() {
		
		                   public void onClick(DialogInterface dialog, int which) {
		                        dialog.dismiss();
		                        if (which == 0) {
						    		// The copied title is bean's current title, with emoji names
						    		// already converted to tokens.
						    		ClipboardManagerUtil.copy(bean.getTitle().toString(),mContext);
						    		ToastUtil.showToast(mContext, "内容已复制！");
						    	}
		                      }
						    });
					builder.create().show();
					return false;
				}
			});
		}
		if(StringUtil.isEmpty(bean.getContent())){
			contentTv.setVisibility(View.GONE);
		}else{
			// The content goes through the same conversion, splitting and rendering as the title
			// above, with the same 6-character token rule.
			contentTv.setVisibility(View.VISIBLE);
			//内容 文本 中的  表情替换
			if (!StringUtil.isEmpty(bean.getContent())) {
				for (int j = 0; j < QianDaoEmoji.picStr.length; j++) {
					if (bean.getContent().contains("[" + QianDaoEmoji.picStr[j] + "]")) {
						String tempContent = bean.getContent().replaceAll(
								"\\[" + QianDaoEmoji.picStr[j] + "\\]", "<f"
										+ QianDaoEmoji.picStr1[j] + ">");
						bean.setContent(tempContent);		
					}
				}
			}
			if (bean.getContent() == null || !bean.getContent().contains("<f") || !bean.getContent().contains(">")) {
				contentTv.setText(bean.getContent());
			} else {
				contentTv.setText("");
				String temp = bean.getContent();
				List<Object> parts = new ArrayList<Object>();
				List<String> listKWs = new ArrayList<String>();
				Pattern p = Pattern.compile("<f[\\w]*>");
				Matcher m = p.matcher(bean.getContent());
				while (m.find()) {
					listKWs.add(m.group());
				}
				for (int i = 0; i < listKWs.size(); i++) {
					if (temp.startsWith("<f")) {
						parts.add(temp.substring(0, 6));
						temp = temp.substring(6, temp.length());
						if (temp.length() > 0 && !temp.startsWith("<f")) {
							if (temp.contains("<f") && temp.contains(">")) {
								int qIndex = temp.indexOf("<f");
								parts.add(temp.substring(0, qIndex));
								temp = temp.substring(qIndex, temp.length());
							} else {
								parts.add(temp);
							}
						}
					} else {
						int qIndex = temp.indexOf("<f");
						parts.add(temp.substring(0, qIndex));
						temp = temp.substring(qIndex, temp.length());
						parts.add(temp.substring(0, 6));
						temp = temp.substring(6, temp.length());
						if (i == listKWs.size() - 1 && temp.length() > 0) {
							parts.add(temp);
						}
					}
				}
				List<Object> emojiImages = new ArrayList<Object>();
				for (int i = 0; i < parts.size(); i++) {
					emojiImages.add(null);
				}
				for (int i = 0; i < parts.size(); i++) {
					if (parts.get(i).toString().startsWith("<f")) {
						String emojiCode = parts.get(i).toString().replace("<", "")
								.replace(">", "").substring(1, 4);
						emojiImages.set(i, emoji.getImg(mContext, emojiCode));
					}
				}
				for (int i = 0; i < emojiImages.size(); i++) {
					if (emojiImages.get(i) != null) {
						parts.set(i, emojiImages.get(i));
					}
				}
				for (int i = 0; i < parts.size(); i++) {
					contentTv.append((CharSequence) (parts.get(i)));
				}
			}
			contentTv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setItems(items,
						new DialogInterface.OnClickListener() {
		
		                   public void onClick(DialogInterface dialog, int which) {
		                        dialog.dismiss();
		                        if (which == 0) {
						    		// The copied content is the converted text stored back into
						    		// bean.
						    		ClipboardManagerUtil.copy(bean.getContent().toString(),mContext);
						    		ToastUtil.showToast(mContext, "内容已复制！");
						    	}
		                      }
						    });
					builder.create().show();
					return false;
				}
			});
		}
		//设置 发布的 圈子分类
		topTitleTv.setText(bean.getTopicCircle()!=null?bean.getTopicCircle().getName():null);
		// Sets the like count, icon and liker text from bean's current state.
		setCountPraiseIcon();
		if(StringUtil.isEmpty(bean.getTitle())){
			titleTv.setVisibility(View.GONE);
		}
		// Thumbnail and original URLs go into parallel arrays at the same index, so a grid
		// position also picks the matching original.
		Collection<Image> temp = bean.getImages();
		if ((temp != null) && (temp.size() > 0)) {
			Iterator<Image> iterator = temp.iterator();
			int tempSize = temp.size();
			String[] pics = new String[tempSize];
			String[] original = new String[tempSize];
			int index = 0;
			while (iterator.hasNext()) {
				Image image = iterator.next();
				pics[index] = image.getThumb();
				original[index] = image.getOriginal();
				++index;
			}
			
			// The 24dp side space is converted to pixels for the screen density and taken off the
			// screen width.
			int paddingPx = (int) TypedValue.applyDimension(
	                 TypedValue.COMPLEX_UNIT_DIP, 24,
	                 mContext.getResources().getDisplayMetrics()); 
			// Example: a 1080px screen at density 3 gives a padding of 72px and a cell width of
			// (1080 - 72) / 3 = 336px.
			int itemWidth = (screenDesplay.getWidth()-paddingPx) /PIC_COUNT;
			// With three images or more the grid has 3 columns and is 3 cells wide; with fewer it
			// has one column per image. Example: two images give 2 columns, 672px wide at the cell
			// width above.
			if (pics.length > PIC_COUNT) {
				gridView.setLayoutParams(new LayoutParams(itemWidth*PIC_COUNT, LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(PIC_COUNT);
			} else if (pics.length == PIC_COUNT) {
				gridView.setLayoutParams(new LayoutParams(itemWidth*PIC_COUNT, LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(PIC_COUNT);
			} else if (pics.length < PIC_COUNT) {
				gridView.setLayoutParams(new LayoutParams(itemWidth * pics.length, LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(pics.length);
			} else {
				gridView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				gridView.setColumnWidth(LayoutParams.WRAP_CONTENT);
				gridView.setNumColumns(pics.length);
			}
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new GzImageGridAdapter(pics, this, itemWidth));
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {					
					// The pager gets the original-size URLs, not the thumbnails, and opens at the
					// tapped index.
					imageBrower(position, original);
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}
		
		}

	private void showPraiseName() {
		//没有点赞过，也没有点赞信息时
		if(StringUtil.isEmpty(bean.getLikeDesc())&&bean.getIsLike()==0){
			praiseNamesTv.setText("内容挺精彩，点个赞支持一下");
			praiseNamesTv.setOnClickListener(null);
			praiseNamesTv.setTextColor(getResources().getColor(R.color.hot_topic_txt_gray));
		}else{
			//当我点赞过，点赞信息没收到时
			if(StringUtil.isEmpty(bean.getLikeDesc())&&bean.getIsLike()==1){
				// Covers a local like whose liker text has not arrived yet: the current user's
				// name is shown.
				praiseNamesTv.setText(role.getUsername()+"等人赞过");
			}else{
				praiseNamesTv.setText(bean.getLikeDesc());
			}
			
			praiseNamesTv.setOnClickListener(this);
			praiseNamesTv.setTextColor(getResources().getColor(R.color.hot_topic_txt_black));
		}
	}
	
	
	final void imageBrower(int position, String[] urls) {//进入预览大图的 页面
		Intent intent = new Intent(TopicDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	
	/**
	 * 设置 点赞状态的 图片
	 */
	final void setCountPraiseIcon() {
		countTv.setText(bean.getLikeCount()+"赞");
		if(bean.getIsLike() == 0){
			Drawable drawable = getResources().getDrawable(R.drawable.photo_praise_n);
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// own minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			countTv.setCompoundDrawables(null, drawable, null, null);
		}else{
			Drawable drawable = getResources().getDrawable(R.drawable.photo_praise_s);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			countTv.setCompoundDrawables(null, drawable, null, null);
		}
		showPraiseName();
	}
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		rightIv = (ImageView) findViewById(R.id.gz_my_circle_right_iv);
		topTitleTv = (TextView) findViewById(R.id.gz_my_circle_middle_tv);
		sendTv = (TextView) findViewById(R.id.tv_send);
		commentEt = (EditText) findViewById(R.id.et_comment);
		topView = findViewById(R.id.top_action_bar);
		// For circleId 1 the favorite star is hidden; initHeadView hides the tab bar for the same
		// id.
		if(circleId==1){
			rightIv.setVisibility(View.GONE);
		}else{
			rightIv.setVisibility(View.VISIBLE);	
			if(bean.getIsFavorite()==0){
				rightIv.setImageResource(R.drawable.collection_star_icon_n);
			}else{
				rightIv.setImageResource(R.drawable.collection_star_icon_y);
			}
		}
			
		// Pull-down reloads page one of the active tab and pull-up loads that tab's next page,
		// chosen by checkFlag.
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(checkFlag == 0){
					getLatesRefreshData();				}
				else if(checkFlag == 1){
					getHottesRefreshData();
					
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(checkFlag == 0){
					getLatestMoreData();
				}
				else if(checkFlag == 1){
					getHottesMoreData();
				}
			}
		});
		// BOTH turns on pull-down refresh and pull-up load-more.
		pullToRefreshListView.setMode(Mode.BOTH);
		
		listview = pullToRefreshListView.getRefreshableView();
		headView = this.getLayoutInflater().inflate(R.layout.gz_detail_head, null);
		// headView is added before setAdapter, as older platform versions require, and with
		// isSelectable false, so tapping it opens nothing.
		listview.addHeaderView(headView,null,false);		
		// Tapping a comment's reply control makes that comment the reply target, puts "#name#" in
		// the input, places the cursor at the end and opens the keyboard.
		commentAdapter = new GZCommentsDetailsAdapter(this, circleId){
			@Override
			public void onTopicClick(CampusNewsComment tmp) {
				super.onTopicClick(tmp);
				TopicDetailActivity.this.campusNewsComment = tmp;
				TopicDetailActivity.this.shuoshuo = "#"+tmp.getUserName()+"#";
				commentEt.setText(TopicDetailActivity.this.shuoshuo);
				commentEt.setFocusable(true);
				commentEt.setFocusableInTouchMode(true);
				commentEt.requestFocus();
				if(commentEt.hasFocus()){
					commentEt.setSelection(commentEt.getText().length());
				}
				InputMethodManager inputMgr = (InputMethodManager) commentEt.getContext() 
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(commentEt, 0);
			}
		}; 
		commentAdapter.setNeedShowBottom(true);		
		// The adapter sends a message here after it deletes a comment, so the post's comment count
		// can go down.
		commentAdapter.setHandler(handler);
		listview.setAdapter(commentAdapter);	
		commentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// One backspace into the "#name#" prefix clears the whole field and leaves reply
				// mode. Example: "#A#" becomes "#A", which equals the prefix minus its last
				// character, so the text, prefix and target are all reset.
				if(commentEt.hasFocus()&&shuoshuo.length()>0&&s.toString().equals(shuoshuo.subSequence(0, shuoshuo.length()-1))){
					commentEt.setText(null);
					TopicDetailActivity.this.shuoshuo = "";
					TopicDetailActivity.this.campusNewsComment = null;
				}
			}

		

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * adapter 删除评论后发来消息，评论数减一
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Every message lowers the count by one, but never below 0.
			bean.setCommentCount(bean.getCommentCount()>0?bean.getCommentCount()-1:0);			
		}
	};
	/**
	 * 得到头布局 的控件
	 */
	private void initHeadView() {	
		// All header controls live in headView, so initView must have inflated it before this
		// runs.
		delteLl = (TextView) headView.findViewById(R.id.tv_delete);
		
		userNameTv = (TextView) headView
				.findViewById(R.id.school_dynamic_name);
		faceImg = (CircleImageView) headView
				.findViewById(R.id.school_dynamic_picture);
		timeTv = (TextView) headView.findViewById(R.id.school_dynamic_time);
	
		titleTv = (TextView) headView
				.findViewById(R.id.school_dynamic_title);
		contentTv = (TextView) headView
				.findViewById(R.id.school_dynamic_content);
		countTv = (TextView) headView.findViewById(R.id.praise_count_tv);
		//点赞的人名
		praiseNamesTv = (TextView) headView.findViewById(R.id.tv_praise_names);
		// 图片显示
		gridView = (NoScrollGridView) headView
				.findViewById(R.id.gridView);
		rgs = (RadioGroup) headView
				.findViewById(R.id.rg_bottom);
		if(circleId==1){
			rgs.setVisibility(View.GONE);
		}else{
			rgs.setVisibility(View.VISIBLE);	
		}

	}
	
	@Override
	public void onClick(View v) {
		// Only the liker-names text is registered with this handler; it opens PraiseListActivity
		// with the post and circleId.
		if (v.getId() == R.id.tv_praise_names) { //点赞的名单列表
			if (role != null && role.getUserId() != 112) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("bean", bean);
				mBundle.putInt("circleId", circleId);
				IntentUtil.startActivity(this, PraiseListActivity.class, mBundle);				
			} else {
				IntentProjectUtil.startActivityByActionName(this,
						IntentStaticString.LoginActivityStr);
			}		
		}	
	}	
	/**
	 * 获取下拉 最新  文章详情数据
	 */
	final void getLatesRefreshData() {
		// Refresh calls pass 1, a time cursor of 0 and a last id of 0; load-more calls pass 2 with
		// cursors taken from the loaded list.
		HomeschooleRequestApi.getInstance().getCommentListForGz(
				context, 0, this.bean.getId(), LATESTFLAG, 1, PAGESIZE, 0, circleId, 0,
				new IApiCallBack() {
					@Override
					public void onGetResult(String requesUrl, String resultCode,
							JSONObject json, int responseCode) {
						if (responseCode != 1 && json != null) {
							// Only a result code of "10049" is parsed; any other code changes
							// nothing, yet the dialog and refresh state below are still reset.
							if (resultCode.equals("10049")) {
								Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
								}.getType();
								Gson gson = new Gson();
								try {
									if (json.getInt("state") == 1
											&& json.has("items")) {
										LinkedList<CampusNewsComment> CampusNewsCommentList = gson
												.fromJson(json.get("items")
														.toString(), type);
										// The list is cleared before adding, so a successful empty
										// response empties the latest tab.
										latesComments.clear();
										
										if (CampusNewsCommentList != null
												&& CampusNewsCommentList.size() > 0) {
											latesComments.addAll(CampusNewsCommentList);
										} 
										// The adapter is refilled from latesComments even when the
										// hottest tab is showing.
										commentAdapter.clear();
										commentAdapter.appendToList(latesComments);
									} else {
										ToastUtil.showToast(context, json.has("msg") ? json.getString("msg") : "获取评论列表失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							ToastUtil.showToast(context, "网络连接出错，请重试...");
						}
						// These run on every outcome, so the dialog and the pull-to-refresh
						// spinner never stay open.
						DialogUtil.closeProgressDialog();
						commentAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	final void getLatestMoreData() {
		// The cursor is the dt of the last loaded latest comment, parsed as a long, or 0 when
		// nothing is loaded yet.
		long dt = latesComments!=null&&latesComments.size()>0?Long.parseLong(latesComments.get(latesComments.size()-1).getDt()):0;
		HomeschooleRequestApi.getInstance().getCommentListForGz(
				context, 0, this.bean.getId(), LATESTFLAG, 2, PAGESIZE, dt, circleId,0,
				new IApiCallBack() {
					@Override
					public void onGetResult(String requesUrl, String resultCode,
							JSONObject json, int responseCode) {
						if (responseCode != 1 && json != null) {
							if (resultCode.equals("10049")) {
								Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
								}.getType();
								Gson gson = new Gson();
								try {
									if (json.getInt("state") == 1
											&& json.has("items")) {
										LinkedList<CampusNewsComment> CampusNewsCommentList = gson
												.fromJson(json.get("items")
														.toString(), type);
										if (CampusNewsCommentList != null
												&& CampusNewsCommentList.size() > 0) {
											// New pages go into both latesComments and the
											// adapter, so the two stay in the same order for
											// onActivityResult's index lookup.
											latesComments.addAll(CampusNewsCommentList);
											commentAdapter.appendToList(CampusNewsCommentList);
											commentAdapter.notifyDataSetChanged();
										} 
									} else {
										ToastUtil.showToast(context, json.has("msg") ? json.getString("msg") : "获取评论列表失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							ToastUtil.showToast(context, "网络连接出错，请重试...");
						}
						DialogUtil.closeProgressDialog();
						commentAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	
	/**
	 * 获取下拉 最热  文章详情数据
	 */
	final void getHottesRefreshData() {
		HomeschooleRequestApi.getInstance().getCommentListForGz(
				context, 0, this.bean.getId(), HOTTESTFLAG, 1, PAGESIZE, 0, circleId,0,
				new IApiCallBack() {
					@Override
					public void onGetResult(String requesUrl, String resultCode,
							JSONObject json, int responseCode) {
						if (responseCode != 1 && json != null) {
							if (resultCode.equals("10049")) {
								Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
								}.getType();
								Gson gson = new Gson();
								try {
									if (json.getInt("state") == 1
											&& json.has("items")) {
										LinkedList<CampusNewsComment> CampusNewsCommentList = gson
												.fromJson(json.get("items")
														.toString(), type);
										// hotComments is always refilled, but the adapter switches
										// to it only while the hottest tab is showing, so a
										// refresh triggered from the latest tab leaves that view
										// in place.
										commentList = CampusNewsCommentList;
										hotComments.clear();
										if(CampusNewsCommentList != null && CampusNewsCommentList.size() > 0){
											hotComments.addAll(CampusNewsCommentList);
										}
										if(isHostChecked){
											commentAdapter.clear();
											commentAdapter.appendToList(hotComments);
										}
									} else {
										ToastUtil.showToast(context, json.has("msg") ? json.getString("msg") : "获取评论列表失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							ToastUtil.showToast(context, "网络连接出错，请重试...");
						}
						DialogUtil.closeProgressDialog();
						commentAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 获取加载  最热文章详情更多列表数据
	 */
	final void getHottesMoreData() {
		long truedt = 0;
		int lastId = 0;
		// The hottest tab pages by both the dt and the id of the adapter's last item; an empty dt
		// sends 0.
		if(commentAdapter!=null&&commentAdapter.getLastItem()!=null){
			String dt = commentAdapter.getLastItem().getDt();
			if(!StringUtil.isEmpty(dt)){
				truedt = Long.valueOf(dt);
			}
			lastId = commentAdapter.getLastItem().getId();
		}
		
		HomeschooleRequestApi.getInstance().getCommentListForGz(
				context, 0, this.bean.getId(), HOTTESTFLAG, 2, PAGESIZE, truedt,circleId,lastId,
				new IApiCallBack() {
					@Override
					public void onGetResult(String requesUrl, String resultCode,
							JSONObject json, int responseCode) {
						if (responseCode != 1 && json != null) {
							if (resultCode.equals("10049")) {
								Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
								}.getType();
								Gson gson = new Gson();
								try {
									if (json.getInt("state") == 1
											&& json.has("items")) {
										LinkedList<CampusNewsComment> CampusNewsCommentList = gson
												.fromJson(json.get("items")
														.toString(), type);
										commentList = CampusNewsCommentList;
										if (CampusNewsCommentList != null
												&& CampusNewsCommentList.size() > 0) {
											// Appended to both hotComments and the adapter,
											// keeping their order the same for onActivityResult.
											hotComments.addAll(CampusNewsCommentList);
											commentAdapter.appendToList(CampusNewsCommentList);
										}
									} else {
										ToastUtil.showToast(context, json.has("msg") ? json.getString("msg") : "获取评论列表失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							ToastUtil.showToast(context, "网络连接出错，请重试...");
						}
						commentAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * 删除圈子动态
	 * 
	 */
	class ApiCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String requesUrl, String resultCode,
				JSONObject json, int responseCode) {
			DialogUtil.closeProgressDialog();
			// Delete succeeds only when responseCode is 0, resultCode is "10046" and the state is 1.
			// The result type 1 tells the caller the post is gone.
			if (responseCode == 0 && json != null) {
				
				if (resultCode.equals("10046")) {
					if (json.optInt("state") != 1) {
						ToastUtil.showToast(mContext, "删除失败");
						return;
					}
					// The result is set before finish so the caller receives type 1; the success
					// toast uses mContext and is shown after finish.
					setResultForBack(1);
					TopicDetailActivity.this.finish();
					UIUtil.showToast(mContext, "删除成功");
				}
			} else {

				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			}
		}
	}
	

}
