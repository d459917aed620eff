/*
 * Shows the device's JPEG and PNG images, grouped by modification day in an expandable list, so
 * the user can pick up to picMaxCount of them. The selection lives in the static Util.checkList,
 * which onCreate clears and then seeds from the caller's list. The adapter, the preview screen's
 * result and the confirm button all work on that shared list. Images are queried from MediaStore
 * on a background thread, which then posts SCAN_OK to mHandler. The handler sorts, groups and
 * binds the data on the main thread. mHandler is also given to the adapter, and it handles codes
 * 10 to 12 to update the counter and show limit warnings.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.ui.imagescan.ImageAdapterExpdAdapter;
import cn.teltaren.xxt.ui.imagescan.ImageBean;
import cn.teltaren.xxt.utils.FileUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PickPictureActivityMsgNotify extends XXTBaseActivity implements
		View.OnClickListener {
	private TextView backTv;
 
 	private GridView mGroupGridView;

	// 底部信息
	TextView sendPic;
	private TextView picture_preview_btn;
	AnimatedExpandableListView expandableListView;
	ImageAdapterExpdAdapter treeViewAdapter;
	private CheckBox original_checkbox;
	
	/**
	 * Filled by the scan thread and read by the handler only after SCAN_OK. It is cleared once the
	 * groups are built, since each title bean keeps its own child lists.
	 */
	List<ImageBean> allPictrueList = new ArrayList<ImageBean>();
	// 图片列表
	private List<Photos> images = new ArrayList<Photos>();

	private List<Photos> sImages = new ArrayList<Photos>();

	/**
	 * Request code for the preview screen, matched again in onActivityResult.
	 */
	public static final byte BROWSE_PICTRUES_TYPE = 103;
	
	/**
	 * Upper bound on selected images: 6 unless the "pictureMaxCount" extra gives another value.
	 */
	int picMaxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_chose_layout);

		picMaxCount = 6;
		Intent intent = getIntent();
		if(intent!=null){
			picMaxCount = intent.getIntExtra("pictureMaxCount", 6);
		}
		// Util.checkList is static, so any selection left from earlier use is dropped before it is
		// seeded with "albumSelectedPicture".
		Util.checkList.clear();

  
		ArrayList<String> chekSelected = getIntent().getStringArrayListExtra(
				"albumSelectedPicture");
		if (chekSelected != null && chekSelected.size() > 0) {
			for (String sele : chekSelected) {
				Util.setAddCheckList(sele);
			}
		}

		
		backTv=(TextView) findViewById(R.id.back_home_btn);
		backTv.setOnClickListener(this);
 
		sendPic = (TextView) findViewById(R.id.album_upload_button_id);
		sendPic.setOnClickListener(this);

		picture_preview_btn = (TextView) findViewById(R.id.picture_preview_btn);
		picture_preview_btn.setOnClickListener(this);
		
	 
		
		original_checkbox = (CheckBox) findViewById(R.id.original_checkbox);
		// In the teacher package the original-size option is hidden, and the result always reports
		// OriginalImage as false.
		if(BaseApplication.getAppContext().getPackageName().equals("cn.teltaren.xxt.android.teacher")){
 			original_checkbox.setVisibility(View.GONE);
 		}
		
		
		expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
	 
		// Returning true consumes group clicks, so tapping a day header never collapses or expands
		// it. All groups are expanded once they are bound.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	 
		// Pauses image loading while the list scrolls or flings.
		expandableListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));

		
		mGroupGridView = (GridView) findViewById(R.id.main_grid);
		getImages();
		// The grid stays hidden; only the expandable list shows images.
		mGroupGridView.setVisibility(View.GONE);
		// The counter reads "(selected/max)", e.g. "(2/6)" with two preselected paths and the
		// default limit.
		sendPic.setText("(" + Util.checkList.size() + "/" + picMaxCount+")  确定");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getImages() {

		// Without mounted external storage the scan is skipped, no progress dialog opens and the
		// list stays empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		DialogUtil.showProgressDialog(this, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Uri mThumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

				ContentResolver mContentResolver = getContentResolver();

				// Matches either MIME type and orders by DATE_MODIFIED; the final order is set by
				// the sort in the handler.
				Cursor cursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);

				if (null != cursor) {

					while (cursor.moveToNext()) {
						String filePath = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						// Rows with an empty path, or whose file reports lastModified of 0 or
						// less, are skipped. File.lastModified gives 0 for a missing file.
						if (StringUtil.isEmpty(filePath))
							continue;
						long time = new File(filePath).lastModified();
						if (time <= 0)
							continue;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy/MM/dd");
						// This "yyyy/MM/dd" day string is the grouping key, so all images modified
						// on the same day share one header.
						String date = sdf.format(Long.valueOf(time));

						ImageBean imageBean = new ImageBean();
						imageBean.setImageCounts(2);
						imageBean.setLastTime(date);
						imageBean.setLastLongTime(time);

						String st = null;

						// Looks up thumbnails for this image id and keeps the first non-null path.
						Cursor thumbCursor = mContentResolver.query(mThumbUri,
								new String[] { MediaStore.Images.Media.DATA },
								MediaStore.Images.Thumbnails.IMAGE_ID + "=? ",
								new String[] { String.valueOf(id) }, null);

						// If the thumbnail query returns no cursor, the image is left out. If the
						// query finds no thumbnail with data, the full image path doubles as the
						// thumbnail.
						if (null != thumbCursor) {
							while (thumbCursor.moveToNext()) {
								st = thumbCursor
										.getString(thumbCursor
												.getColumnIndex(MediaStore.Images.Media.DATA));
								if (st != null) {
									imageBean.setThumbPathId(st);
									break;
								}
							}
							thumbCursor.close();
							if(st!=null)
							{
							    imageBean.setImagePath(filePath);
							    imageBean.setId(id);			
							    FileUtil.setHashMaps(filePath, id);
							    allPictrueList.add(imageBean);
							}
							else{
								imageBean.setThumbPathId(filePath);
			            		imageBean.setImagePath(filePath);
			            	    imageBean.setId(id);			
							    FileUtil.setHashMaps(filePath, id);
							    allPictrueList.add(imageBean);
							}
							

						}
					}
					cursor.close();

				}

				// Sent even when the main query returns null, so the handler closes the progress
				// dialog after every started scan.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();

	}

	private static final int SCAN_OK = 1;	
 
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// Runs on the main thread after the scan. It sorts the images, marks where the day
			// changes, builds one group per day and binds the adapter.
			case SCAN_OK:
				// Sorts newest first. Two equal times compare as equal.
				Collections.sort(allPictrueList, new Comparator<ImageBean>() {
					@Override
					public int compare(ImageBean lhs, ImageBean rhs) {
						if (lhs.getLastLongTime() < rhs.getLastLongTime()) {
							return 1;
						} else if (lhs.getLastLongTime() > rhs.getLastLongTime()) {
							return -1;
						} else {
							return 0;
						}
					}
				});
				
				
				String thisTime ="";
				String lastTime="";
				// lastTime holds the previous item's day. The first item gets isShow 2, an item on
				// a new day gets 1, and a repeat of the same day gets 0. For days A, A, B this
				// gives 2, 0, 1.
				for(Iterator<ImageBean> it=allPictrueList.iterator();it.hasNext();)
				{
					ImageBean ib = it.next();
					thisTime = lastTime;
	            	if("".equals(thisTime)){
	            		 ib.isShow = 2;
	            	}else if(!(ib.getLastTime().equals(thisTime))){
	            		 ib.isShow = 1;
	            	}else{
	            		 ib.isShow = 0;
	            	}	    
	            	lastTime = ib.getLastTime();
				}
				
				// Titles are the first bean of each day, that is, those with isShow 1 or 2.
				List<ImageBean> titleList = new ArrayList<ImageBean>();
				for(ImageBean ib:allPictrueList)
				{
                    if(ib.isShow==1||ib.isShow==2)
                    {
                    	titleList.add(ib);
                    }
				}
				
				// Each title scans the whole list and collects the thumbnail and full paths of
				// every bean on its day. With days A, A, B, title A gets two children and title B
				// gets one.
				for(ImageBean ib:titleList)
				{
					List<String> children = new ArrayList<String>();
					List<String> cPathList = new ArrayList<String>();
					
					for(ImageBean ibj:allPictrueList)
					{
						if(ib.getLastTime().equals(ibj.getLastTime()))
						{
							children.add(ibj.getThumbPathId());
							cPathList.add(ibj.getImagePath());
						}
					}
					ib.setChildList(children);
					ib.setChildPathList(cPathList);
				}
				
                // setting the adapter
                treeViewAdapter= new ImageAdapterExpdAdapter(mContext,
                		mHandler,
                		titleList, 
                		picMaxCount
                		);
                expandableListView.setAdapter(treeViewAdapter);
                
                for (int i = 0; i < treeViewAdapter.getGroupCount(); i++) {
                    expandableListView.expandGroup(i);
                }  
				
				// Cleared after binding; the title beans keep their own child lists.
				allPictrueList.clear();
				
				DialogUtil.closeProgressDialog();
				
				
				
				break;
			case 10:
				
				// Code 10 carries the selected count in arg1. A count above picMaxCount leaves the
				// counter unchanged.
				int len = msg.arg1;
				if (len <= picMaxCount) {
					sendPic.setText("(" + String.valueOf(len) + "/"+ picMaxCount + ")  确定");
				}
				
				break;
			case 11:
				   // Code 11: an arg2 of 1 only shows the warning. An arg2 of 0 also sets the
				   // counter to len/len.
				   int maxCount = msg.arg2;
				   len = msg.arg1;
				if (maxCount == 1) {
					Toast.makeText(mContext,
							"一次只能上传" + picMaxCount + "张图片", Toast.LENGTH_LONG).show();
				} else if (maxCount == 0) {
					Toast.makeText(mContext,
							"一次只能上传" + picMaxCount + "张图片",
							Toast.LENGTH_LONG).show();
					sendPic.setText("(" + String.valueOf(len) + "/"
							+ String.valueOf(len) + ")  确定");
				}
				break;
			case 12:
				Toast.makeText(mContext, "全选以后, 一直点击取消全选！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
	
	
	
 	
 	
	// 取文件id的列名
	String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA,
			MediaStore.Images.Thumbnails._ID,

			MediaStore.Images.Thumbnails.IMAGE_ID };

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_home_btn) {
			this.finish();
		}else if(id == R.id.album_upload_button_id){
			// Selected paths stay in Util.checkList. The result intent is the launching intent
			// plus the OriginalImage flag.
			if (Util.getCheckList().size() <= 0) {
				Toast.makeText(PickPictureActivityMsgNotify.this, "请先选择图片", Toast.LENGTH_LONG).show();
			} else {
				Intent i=getIntent();
				if(BaseApplication.getAppContext().getPackageName().equals("cn.teltaren.xxt.android.teacher"))
				{
					i.putExtra("OriginalImage", false);					
				}else{
					i.putExtra("OriginalImage", original_checkbox.isChecked());
				}
				
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}else if(id == R.id.picture_preview_btn){
	 

			if (Util.checkList.size() == 0) {
				ToastUtil.showToast(this, "请先选择照片！");
			} else {
				// Copies the shared selection into an array for the pager, which opens at the
				// first image.
				String[] array = new String[Util.checkList.size()];
				int index = 0;
				Iterator<String> iterator = Util.checkList.iterator();
				while (iterator.hasNext()) {
					array[index] = iterator.next();
					index++;
				}

				Bundle bundle = new Bundle();
				// 这里给的默认值是从0开始
				bundle.putInt("image_index", 0);
				bundle.putStringArray("image_urls", array);

				IntentProjectUtil.startActivityByActionNameForResult(
						(Activity) mContext,
						IntentStaticString.PicturePagerActivityStr,
						PickPictureActivityMsgNotify.BROWSE_PICTRUES_TYPE,
						bundle);

			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled preview leaves the selection as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case BROWSE_PICTRUES_TYPE:

				// 得到新的图片路径,刷新数据
				String[] array = data
						.getStringArrayExtra("image_urls");
				// The pager's returned list replaces the selection, and a null list leaves it
				// empty. The adapter is then refreshed and the counter recomputed.
				Util.checkList.clear();
				if (array != null) {
					for (int j = 0; j < array.length; j++) {
						Util.checkList.add(array[j]);
					}
				}
				treeViewAdapter.notifyDataSetChanged();
				
				sendPic.setText("(" + Util.checkList.size() + "/"
						+ picMaxCount+ ")  确定");
				break;
			default:
				break;
			}
		}
	}
	 
}
