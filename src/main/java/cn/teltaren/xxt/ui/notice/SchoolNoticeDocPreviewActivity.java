/*
 * Shows one school notice attachment, described by a SchoolNoticeDocListBean, and lets the user
 * preview it or download it. Every start, pause or cancel is an Intent to DownloadService built by
 * setChange, which carries the URL, the name, an action code and the current fileAction. Progress
 * comes back as EventBus DownLoadEvents on a background thread and is passed through mHandler to
 * the main thread. There it updates the bar, labels and buttons, and opens the file once progress
 * reaches 100. The SqliteDao record, the downloader map in ShareData, a per-document status kept
 * through Utils and whether the local file exists together decide whether to resume, restart or
 * open.
 */
package cn.teltaren.xxt.ui.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.DownLoadEvent;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.downloader.Downloader;
import cn.teltaren.xxt.downloader.SqliteDao;
import cn.teltaren.xxt.notice.util.Utils;
import cn.teltaren.xxt.service.DownloadService;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NumberProgressBar;
import cn.torsalio.im.db.model.IMMessageEntity;

import com.android.volley.toolbox.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import notice.cn.qtone.xxt.R;

import org.json.JSONObject;

public class SchoolNoticeDocPreviewActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
	ImageView fileTypeImage;
	NumberProgressBar progessBar;
	TextView docDetailName,docDetailSize;
	TextView docPreviewProcessTitle,docPreviewCancelTitle,uploaderTitle;
	TextView docPreviewBtn,docPreviewDownloadBtn;
	TextView title,downLoadTip;
	ScrollView scrollView;
	SchoolNoticeDocListBean bean;
	Context mContext;
	/**
	 * Static, so every instance shares it; its downloader map is keyed by document URL and is read
	 * to tell whether a download thread is running.
	 */
	static ShareData shareData;
	private int docId;
	private Handler mHandler;
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	/**
	 * Current transfer mode: 0 for none, 1 for a download made to preview, 2 for a download the
	 * user asked for. It gates both buttons, selects which widgets a progress message updates, and
	 * is copied into each service Intent by setChange.
	 */
	int fileAction=0;
	/**
	 * Time of the last accepted download-button click; it starts at 0, so the first click always
	 * passes the one-second check.
	 */
	private long lastClick;
	/**
	 * Screen mode from the "atcion" extra: 1 opens as a preview screen, 2 as a download screen,
	 * and any other value sets up neither.
	 */
	private int type=0;
	/**
	 * True only between onResume and onPause; progress events that arrive outside that window are
	 * dropped rather than queued.
	 */
	private boolean isShow=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_doc_preview_activity);
		mContext=this;
		Utils.initPlugin(this, pkName);
		Intent intent=getIntent();
		bean=(SchoolNoticeDocListBean)intent.getSerializableExtra("bean");
		// The extra key is "atcion" as spelled here; a sender using another key gets the default
		// 0.
		type=intent.getIntExtra("atcion",0);
		shareData=ShareData.getInstance();
		findViewById();
		initHandler();
		// Preview entry: if hasNoDownloadInfos returns false, the service is first sent action 2
		// and the local copy is deleted. A fresh preview download is then started with fileAction
		// 1. Otherwise an existing file is opened at once, and a missing one is marked status "1"
		// and fetched for preview.
		if(type==1){
			updatePreviewView();
			//当不包含在文档列表时
			if(!SqliteDao.getInstance(this).hasNoDownloadInfos(bean.getUrl())){
				if(shareData.getDownloaders().get(bean.getUrl())==null
						||!((Downloader)shareData.getDownloaders().get(bean.getUrl())).isDownloading()){
					setChange(bean, 2);
				}else{
					setChange(bean, 2);
				}
				Utils.deleteFiles(Utils.getShareDocPath(bean.getName(),bean.getType()));
				
				// Set before setChange so that the Intent carries fileAction 1.
				fileAction=1;
				setChange(bean, 0);
			}else{
				if(Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
					//文件存在时直接打开
					handlerDownLoadEvent(bean.getType());
				}else{
					//文件不存在时重新下载预览
					Utils.updateFileDownLoadStatus(mContext,bean.getForeign_id(),"1");
					fileAction=1;
					setChange(bean, 0);
				}
			}
		}else if(type==2){
			updateDownLoadView();
			initDownLoadBtnView();
		}
		// Registered after initHandler, so any forwarded event finds mHandler already built.
		EventBus.getDefault().register(this);
		
	}
	
	private void findViewById(){
		fileTypeImage=(ImageView)findViewById(R.id.school_notice_peview_image);
		progessBar=(NumberProgressBar)findViewById(R.id.school_notice_doc_preview_download_status);
		docDetailName=(TextView)findViewById(R.id.school_notice_detail_name);
		docDetailSize=(TextView)findViewById(R.id.school_notice_detail_size);
		docPreviewProcessTitle=(TextView)findViewById(R.id.school_notice_preview_process_title);
		docPreviewCancelTitle=(TextView)findViewById(R.id.school_notice_preview_cancel_title);
		docPreviewBtn=(TextView)findViewById(R.id.school_notice_preview_btn);
		docPreviewDownloadBtn=(TextView)findViewById(R.id.school_notice_preview_download_btn);
		title=(TextView)findViewById(R.id.school_notice_doc_preview_title);
		uploaderTitle=(TextView)findViewById(R.id.school_notice_doc_preview_uploader_name);
		scrollView=(ScrollView)findViewById(R.id.share_doc_preview_scrollView);
		downLoadTip=(TextView)findViewById(R.id.school_notice_preview_donwntip);
		docPreviewBtn.setOnClickListener(this);
		docPreviewDownloadBtn.setOnClickListener(this);
		initCancelPreviewTitleOnClick();
	}
	
	private void updatePreviewView(){
		title.setText("资料预览");
		uploaderTitle.setVisibility(View.GONE);
		fileTypeImage.setImageResource(setTypeImage(bean.getType()));
		docDetailName.setText(bean.getName());
		docDetailSize.setText("大小："+bean.getSize()+"K");
		progessBar.setVisibility(View.GONE);
		docPreviewCancelTitle.setVisibility(View.GONE);
		docPreviewProcessTitle.setVisibility(View.GONE);
		docPreviewDownloadBtn.setVisibility(View.VISIBLE);
		docPreviewBtn.setVisibility(View.GONE);
	}
	private void updateDownLoadView(){
		title.setText("资料下载");
		uploaderTitle.setVisibility(View.GONE);
		fileTypeImage.setImageResource(setTypeImage(bean.getType()));
		docDetailName.setText(bean.getName());
		docDetailSize.setText("大小："+bean.getSize()+"K");
		progessBar.setVisibility(View.GONE);
		docPreviewCancelTitle.setVisibility(View.GONE);
		docPreviewProcessTitle.setVisibility(View.GONE);
		docPreviewDownloadBtn.setVisibility(View.VISIBLE);
		docPreviewBtn.setVisibility(View.GONE);
	}
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		// Runs on the main thread and applies the progress messages sent by
		// onEventBackgroundThread. arg1 is the percent complete, with 100 meaning finished and -1
		// meaning failed; arg2 is the service's fileAction.
		mHandler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					
					break;
				case 2:
					String downloadUrl = (String) msg.obj;
					int complete = msg.arg1;
					// Progress of another document's download is not this screen's.
					if (!downloadUrl.equals(bean.getUrl())) {
						break;
					}
					// fileAction is taken from the event only while the downloader for this URL
					// exists and reports downloading, so a stopped or missing thread cannot change
					// the mode.
					if (bean!=null&&downloadUrl.equals(bean.getUrl())&&shareData!=null&&shareData.getDownloaders()!=null&&shareData
							.getDownloaders().get(bean.getUrl())!=null&&((Downloader)shareData.getDownloaders().get(bean.getUrl())).isDownloading()) {
						fileAction=msg.arg2;
						if(fileAction==2){
							docPreviewDownloadBtn.setText("暂停");
							docPreviewBtn.setVisibility(View.GONE);
						}
					}
					// Mode 2 drives the number progress bar; mode 1 drives the text line "(n%)"
					// with its cancel link instead.
					if(fileAction==2){
						progessBar.setVisibility(View.VISIBLE);
						progessBar.setProgress(complete);
						downLoadTip.setVisibility(View.VISIBLE);
					}else if(fileAction==1){
						docPreviewProcessTitle.setVisibility(View.VISIBLE);
						docPreviewCancelTitle.setVisibility(View.VISIBLE);
						updatePreviewProgessStatus(complete);
					}
					// On completion a user download records status "2" for the foreign id before
					// opening, while a preview download only opens. Both reset fileAction to 0, so
					// later clicks are no longer blocked.
					if (complete==100) {
						progessBar.setVisibility(View.GONE);
						if(fileAction==2){
							docPreviewBtn.setVisibility(View.GONE);
							docPreviewDownloadBtn.setText("打开原文件");
							String foreignId=String.valueOf(bean.getForeign_id());
							Utils.updateFileDownLoadStatus(mContext,foreignId,"2");
							handlerDownLoadEvent(bean.getType());
						}else if(fileAction==1){
							docPreviewProcessTitle.setVisibility(View.GONE);
							docPreviewCancelTitle.setVisibility(View.GONE);
							docPreviewBtn.setVisibility(View.GONE);
							handlerDownLoadEvent(bean.getType());
						}
						fileAction=0;
					}else if(complete==-1){
						showDownLoadErrToast();
						progessBar.setVisibility(View.GONE);
						docPreviewProcessTitle.setVisibility(View.GONE);
						docPreviewCancelTitle.setVisibility(View.GONE);
						docPreviewBtn.setVisibility(View.VISIBLE);
						docPreviewBtn.setVisibility(View.VISIBLE);
						docPreviewDownloadBtn.setText("下载");
						fileAction=0;
						Utils.deleteFiles(Utils.getShareDocPath(bean.getName(),bean.getType()));
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	final void showDownLoadErrToast(){
		Toast.makeText(this, "下载过程中出现错误，请重新下载", Toast.LENGTH_SHORT).show();
	}
	
	private void showDocInfoErrToast(){
		Toast.makeText(this, "此文件已被删除，无法查看", Toast.LENGTH_SHORT).show();
	}
	
	
	@SuppressWarnings("unused")
	private boolean isPicture(String docType){
		if(docType.equals("jpeg")||docType.equals("jpg")||docType.equals("png")||docType.equals("gif"))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Maps a lower-case extension to an icon; null or any unlisted value keeps the unknown icon,
	 * e.g. "pptx" gives the ppt icon and "PPTX" the unknown one.
	 */
	private int setTypeImage(String docType){
		int docImage=R.drawable.share_doc_unknowed;
		if(docType!=null){
			if(docType.equals("txt")||docType.equals("doc")||docType.equals("docx"))
				docImage=R.drawable.share_doc_word;
			else if (docType.equals("jpeg")||docType.equals("jpg")||docType.equals("png")||docType.equals("gif")) 
				docImage=R.drawable.share_doc_picture;
			else if(docType.equals("pdf"))
				docImage=R.drawable.share_doc_pdf;
			else if (docType.equals("ppt")||docType.equals("pptx")) 
				docImage=R.drawable.share_doc_ppt;
			else if (docType.equals("xls")||docType.equals("xlsx")) 
				docImage=R.drawable.share_doc_xls;
		}
		return docImage;
	}
	
	
	/**
	 * Makes characters 4 to 7 of the cancel string (end index 8 is exclusive) a link. Tapping it
	 * sends action 2, deletes the partial file and shows the preview button again, the same cancel
	 * path used when leaving the screen.
	 */
	private void initCancelPreviewTitleOnClick(){
		String titleString=getResources().getString(R.string.school_notice_doc_cancel_preview_string);
		SpannableString spanableInfo=new SpannableString(titleString);
		ClickableSpan clickSpan=new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				docPreviewBtn.setVisibility(View.VISIBLE);
				docPreviewProcessTitle.setVisibility(View.GONE);
				docPreviewCancelTitle.setVisibility(View.GONE);
				setChange(bean, 2);
				Utils.deleteFiles(Utils.getShareDocPath(bean.getName(),bean.getType()));
				fileAction=0;
				
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws the link in the theme colour without underline or shadow, so it reads as
				// part of the line.
				ds.setColor(getResources().getColor(R.color.app_theme_color1));
				ds.setUnderlineText(false);  
				ds.clearShadowLayer();
			}
		};

		// The fixed offsets assume the resource string is at least 8 characters long; a shorter
		// translation would throw here.
		spanableInfo.setSpan(clickSpan, 4, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		docPreviewCancelTitle.setText(spanableInfo);
		docPreviewCancelTitle.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	
	/**
	 * Formats the resource string with the percent and appends "%)", e.g. progress 42 gives the
	 * formatted text followed by "%)".
	 */
	final void updatePreviewProgessStatus(int progress){
		String progressString=String.format(getResources().getString(R.string.school_notice_doc_preview_status_string), progress);
		docPreviewProcessTitle.setText(progressString+"%)");
	}
	
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.school_notice_preview_download_btn){
			// 防止短时间内重复点击
			if (System.currentTimeMillis() - lastClick <= 1000) {
				return;
			}
			lastClick = System.currentTimeMillis();
			// While a preview download runs, the download button refuses, just as the preview
			// button refuses during mode 2, so only one transfer mode is active at a time.
			if(fileAction==1){
				ToastUtil.showToast(this, "正在准备预览文件，请在完成后进行下载！");
				return;
			}
			if(!StringUtil.isEmpty(bean.getUrl())&&UIUtil.isUrl(bean.getUrl())){
				handleDownLoadBtnEven();
				docPreviewBtn.setVisibility(View.GONE);
			}
			else
				Toast.makeText(this, "下载链接无效，请联系上传教师！", Toast.LENGTH_SHORT).show();
		}else if(id==R.id.school_notice_preview_btn){
			if(fileAction==2){
				ToastUtil.showToast(this, "正在下载文件，请在完成后进行预览！");
				return;
			}
			if(!StringUtil.isEmpty(bean.getUrl())&&UIUtil.isUrl(bean.getUrl())){
				// Downloads for preview only when neither the status record nor the file exists;
				// otherwise an existing file is opened and a missing one is fetched again.
				if(!Utils.getDownLoasStatus(this,""+ bean.getForeign_id())&&!Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
					fileAction=1;
					setChange(bean, 0);
				}else{
					//文件不需要重新下载的情况
					if(Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
						//直接打开文件
						handlerDownLoadEvent(bean.getType());
					}else{
						//文件不存在时重新下载预览
						fileAction=1;
						setChange(bean, 0);
					}
				}
				docPreviewBtn.setVisibility(View.GONE);
			}
			else
				Toast.makeText(this, "下载链接无效，请联系上传教师！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Leaves the screen; only an ongoing preview download (mode 1) is cancelled and its file
	 * removed, while a user download (mode 2) keeps running in the service.
	 */
	public void shareDocPreviewBack(View view){
		if(fileAction==1){
			 setChange(bean, 2);
			 Utils.deleteFiles(Utils.getShareDocPath(bean.getName(),bean.getType()));
			 fileAction=0;
		}
		finish();
	}
	
	
	@Override
	public void onBackPressed() {
		// Closes any open progress dialog first, then applies the same cancel rule as
		// shareDocPreviewBack.
		if(DialogUtil.isProgressDialogShowing())
			DialogUtil.closeProgressDialog();
		if(fileAction==1){
			 setChange(bean, 2);
			 Utils.deleteFiles(Utils.getShareDocPath(bean.getName(),bean.getType()));
			 fileAction=0;
		}
		finish();
	}
	public void onEvent(List<IMMessageEntity> msgs){
		
	}
	
	
	/**
	 * By EventBus naming, this runs on a background thread, so the UI is not touched here. The
	 * values are packed into a what=2 Message: the URL in obj, progress in arg1 and the service's
	 * fileAction in arg2.
	 */
	public void onEventBackgroundThread(DownLoadEvent event){
		//监听文件下载进度
		int completeSize = event.getCompleteSize();
		String url=event.getUrl();
		if(isShow){
			Message message = Message.obtain();
			message.what = 2;
			message.obj = url;
			message.arg1=completeSize;
			message.arg2=event.getFileAction();
			mHandler.sendMessage(message);
		}
	}
	
	@Override
	public void onGetResult(String tag, String path, JSONObject response, int status) {
		try {
			if(status!=1&&response!=null){
				int cmd=response.getInt("cmd");
				if(cmd!=-1&&status==0){
					response.getInt("cmd");
				}
			}
		} catch (Exception e) {
		}
		closeDialog();
	}
	
	/**
	 * Sets up the download screen by the same rules as handleDownLoadBtnEven, but it also shows
	 * the download tip when the file is already complete.
	 */
	private void initDownLoadBtnView(){
		// When hasNoDownloadInfos returns false, the service is sent action 1, and the running
		// state of the URL's downloader decides the label and mode.
		if(!SqliteDao.getInstance(this).hasNoDownloadInfos(bean.getUrl())){
			if(shareData.getDownloaders().get(bean.getUrl())!=null
					&&((Downloader)shareData.getDownloaders().get(bean.getUrl())).isDownloading()){
				//下载线程存在且正在下载时
				docPreviewDownloadBtn.setText("继续");
				docPreviewBtn.setVisibility(View.GONE);
				// setChange copies fileAction at call time, so this Intent carries the previous
				// mode; the reset to 0 after it is not sent.
				setChange(bean, 1);
				fileAction=0;
			}else{
				//下载线程不存在或未在下载时
				docPreviewBtn.setVisibility(View.GONE);
				docPreviewDownloadBtn.setText("暂停");
				fileAction=2;
				setChange(bean, 1);
			}
		}else{
			//下载记录存在
			if(!Utils.getDownLoasStatus(this,""+ bean.getForeign_id())&&!Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
				//当下载记录文件中记录不为2并且文件不存在时
				Utils.updateFileDownLoadStatus(mContext,bean.getForeign_id(),"1");
				docPreviewDownloadBtn.setText("暂停");
				docPreviewBtn.setVisibility(View.GONE);
				fileAction=2;
				setChange(bean, 0);
			}else{
				// A set status only hides the preview button. If there is no status but a file
				// exists, the status is marked "2", so that the file counts as downloaded from
				// then on.
				if(Utils.getDownLoasStatus(this,""+ bean.getForeign_id())){
					docPreviewBtn.setVisibility(View.GONE);
				}else{
					//若记录存在但是记录里面不是下载状态2，且文件存在，直接显示下载成功
					if(Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
						String foreignValue=String.valueOf(bean.getForeign_id());
						Utils.updateFileDownLoadStatus(mContext,foreignValue,"2");
					}
				}
				// The file on disk has the final say: if present it is opened at once, and if
				// absent the status goes back to "1" and the download restarts.
				if(Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
					//当下载记录文件中记录为2，并且文件存在时
					docPreviewDownloadBtn.setText("打开原文件");
					downLoadTip.setVisibility(View.VISIBLE);
					fileAction=0;
					handlerDownLoadEvent(bean.getType());
					closeDialog();
				}else{
					Utils.updateFileDownLoadStatus(mContext,String.valueOf(bean.getForeign_id()),"1");
					docPreviewDownloadBtn.setText("暂停");
					docPreviewBtn.setVisibility(View.GONE);
					fileAction=2;
					setChange(bean, 0);
				}
			}
		}
	}
	
	/**
	 * Runs the download-button logic. Its branch for a running downloader shows "继续" and sends
	 * action 1 with mode 0; otherwise the label is "暂停", mode 2 is set first and action 1 is sent.
	 */
	private void handleDownLoadBtnEven(){
		if(!SqliteDao.getInstance(this).hasNoDownloadInfos(bean.getUrl())){
			if(shareData.getDownloaders().get(bean.getUrl())!=null
					&&((Downloader)shareData.getDownloaders().get(bean.getUrl())).isDownloading()){
				//下载线程存在且正在下载时
				docPreviewDownloadBtn.setText("继续");
				docPreviewBtn.setVisibility(View.GONE);
				setChange(bean, 1);
				fileAction=0;
			}else{
				//下载线程不存在或未在下载时
				docPreviewBtn.setVisibility(View.GONE);
				docPreviewDownloadBtn.setText("暂停");
				fileAction=2;
				setChange(bean, 1);
			}
		}else{
			//下载记录存在
			if(!Utils.getDownLoasStatus(this,""+ bean.getForeign_id())&&!Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
				//当下载记录文件中记录不为2并且文件不存在时
				Utils.updateFileDownLoadStatus(mContext,bean.getForeign_id(),"1");
				docPreviewDownloadBtn.setText("暂停");
				docPreviewBtn.setVisibility(View.GONE);
				fileAction=2;
				setChange(bean, 0);
			}else{
				if(Utils.getDownLoasStatus(this,""+ bean.getForeign_id())){
					docPreviewBtn.setVisibility(View.GONE);
				}else{
					//若记录存在但是记录里面不是下载状态2，且文件存在，直接显示下载成功
					if(Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
						String foreignValue=String.valueOf(bean.getForeign_id());
						Utils.updateFileDownLoadStatus(mContext,foreignValue,"2");
					}
				}
				if(Utils.checkFileStatus(Utils.getShareDocPath(bean.getName(),bean.getType()))){
					//当下载记录文件中记录为2，并且文件存在时
					docPreviewDownloadBtn.setText("打开原文件");
					fileAction=0;
					handlerDownLoadEvent(bean.getType());
					closeDialog();
				}else{
					Utils.updateFileDownLoadStatus(mContext,String.valueOf(bean.getForeign_id()),"1");
					docPreviewDownloadBtn.setText("暂停");
					docPreviewBtn.setVisibility(View.GONE);
					fileAction=2;
					setChange(bean, 0);
				}
			}
		}
	}
	
	
	/**
	 * Builds the service Intent with the URL, the name, the action code, a thread count passed as
	 * the string "4" and the current fileAction. Callers must set fileAction before calling for
	 * the new mode to be sent.
	 */
	final void setChange(SchoolNoticeDocListBean bean,int action){
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		intent.putExtra("downloadUrl", bean.getUrl());
		intent.putExtra("docName", bean.getName());
		intent.putExtra("action", action);
		intent.putExtra("threadCount", "4");
		intent.putExtra("fileAction", fileAction);
		startService(intent);
	}
	
	
	/**
	 * Dispatches by extension: txt goes to TXTViewerActivity, ppt to PPtViewerActivity, and docx,
	 * pptx and xlsx to an external viewer. doc, pdf and xls go to openShareDoc, and other types
	 * show a toast.
	 */
	final void handlerDownLoadEvent(String docType){
		if(docType.equals("txt")||docType.equals("doc")||docType.equals("docx")){
			if(docType.equals("txt"))
				openShareDocTXT(bean);
			else if(docType.equals("docx"))
				openOfficeFileWithXml(bean);
			else
				openShareDoc(bean);
		}
		else if (docType.equals("jpeg")||docType.equals("jpg")||docType.equals("png")||docType.equals("gif")) 
			openShareDocImage("/mnt/sdcard/teltarenDownloader/"+bean.getName());
		else if(docType.equals("pdf"))
			openShareDoc(bean);
		else if (docType.equals("ppt")||docType.equals("pptx")){
			if(docType.equals("pptx"))
				openOfficeFileWithXml(bean);
			else
				openShareDocPPt(bean);
		}
		else if (docType.equals("xls")||docType.equals("xlsx")){
			if(docType.equals("xlsx"))
				openOfficeFileWithXml(bean);
			else
				openShareDoc(bean);
		}else{
			ToastUtil.showToast(this, "此类型暂不支持打开");
		}
	}
	
	
	/**
	 * Sends an ACTION_VIEW Intent for the downloaded file with a MIME type chosen by extension. It
	 * is called only for xlsx, docx and pptx, so one of the three types is always set.
	 */
	private void openOfficeFileWithXml(SchoolNoticeDocListBean bean){
		File file=new File(Utils.getShareDocPath(bean.getName(),bean.getType()));
		String type=bean.getType();
		Intent intent = new Intent();  
		// NEW_TASK lets the external viewer start as its own task.
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setAction(android.content.Intent.ACTION_VIEW); 
		intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.fromFile(file);  
		if(type.equals("xlsx"))
			intent.setDataAndType(uri, "application/vnd.ms-excel");  
		else if(type.equals("docx"))
			intent.setDataAndType(uri, "application/msword");
		else if(type.equals("pptx"))
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		startActivity(intent);  
	}
	
	
	private void openShareDocTXT(SchoolNoticeDocListBean bean){
		Intent intent=new Intent(this,TXTViewerActivity.class);
		intent.putExtra("docType", bean.getType());
		intent.putExtra("docPath", Utils.getShareDocPath(bean.getName(),bean.getType()));
		startActivity(intent);
	}
	
	private void openShareDocPPt(SchoolNoticeDocListBean bean){
		Intent intent=new Intent(this,PPtViewerActivity.class);
		intent.putExtra("docType", bean.getType());
		intent.putExtra("docPath", Utils.getShareDocPath(bean.getName(),bean.getType()));
		startActivity(intent);
	}
	
	
	private void openShareDoc(SchoolNoticeDocListBean bean){
	
		
	}
	
	
	private void openShareDocImage(String filePath){
		Intent intent = new Intent("android.intent.action.VIEW"); 
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(filePath);
		intent.setDataAndType(Uri.fromFile(file), "image/*");  
		startActivity(intent);
	}


	@Override
	public void onResume() {
		super.onResume();
		isShow=true;
	}

	@Override
	public void onPause() {
		// Cleared before super.onPause, so events arriving while paused are not forwarded; the UI
		// catches up on the first event after onResume.
		isShow=false;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register in onCreate, so that no events are delivered to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
