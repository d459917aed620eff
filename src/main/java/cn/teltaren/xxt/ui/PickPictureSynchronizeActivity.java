/*
 * Lets the user choose up to nine JPEG or PNG images from the device media store, grouped under
 * the day each file was last modified. The chosen paths live in the shared Util.checkList.
 * onCreate seeds that list from the intent, the preview screen's result replaces it, and the back,
 * cancel, key and destroy paths clear it. getImages scans on a worker thread and posts SCAN_OK to
 * mHandler, which builds the day groups on the main thread. The same handler is passed to the
 * adapter, and it also receives messages 10, 11 and 12, which update the send label or show
 * toasts.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore.Images.Thumbnails;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.ui.imagescan.ImageAdapterExpdAdapter;
import cn.teltaren.xxt.ui.imagescan.ImageBean;
import cn.teltaren.xxt.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

// 照片选择
public class PickPictureSynchronizeActivity extends XXTBaseActivity implements View.OnClickListener {
	private TextView backTv;
	private TextView cancelTv;
	private TextView previewTv;// 预览
	int count = 0;
	/**
	 * Flat scan results: the worker thread appends to it, and the SCAN_OK case sorts it, groups it
	 * and then clears it.
	 */
	List<ImageBean> list = new ArrayList<ImageBean>();
	private final static int SCAN_OK = 1;
	AnimatedExpandableListView expandableListView;
	GridView mGroupGridView;
	TextView sendPic;
	private boolean flag = true;
	List<Photos> images = new ArrayList<Photos>();
	List<Photos> sImages = new ArrayList<Photos>();
	List<String> urls;
	ImageAdapterExpdAdapter treeViewAdapter;
	/**
	 * Selection limit kept as a string. onCreate replaces the initial "6" with "9", and the value
	 * is parsed for the adapter and for messages 10 and 11.
	 */
	String totalpicsize = "6";
	private String type;
	/**
	 * Static, so it is shared across instances; it is taken from the intent and defaults to 0 when
	 * the extra is absent.
	 */
	public static long classId;
	private CheckBox synchronizeCb;
	private CheckBox artworkCb;
	/**
	 * Copied from the preview screen's result; isSend makes onActivityResult finish with these
	 * values at once.
	 */
	private boolean isSend = false, isSynchronize = false, isArtWork = false;

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity instance;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it is the first call after super.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pick_picture_synchronize_activity);
		instance = this;

		Intent mIntent = getIntent();
		if (mIntent != null) {
			classId = mIntent.getLongExtra("classId", 0);
			flag = mIntent.getBooleanExtra("flag", true);
			type = mIntent.getStringExtra("formIdentify");
			// Preselected paths replace whatever Util.checkList held; an absent or empty list
			// leaves the old selection untouched.
			ArrayList<String> selecteds = getIntent().getStringArrayListExtra("albumSelectedPicture");
			if (selecteds != null && selecteds.size() > 0) {
				if (Util.checkList != null) {
					Util.checkList.clear();
				}
				Iterator<String> it = selecteds.iterator();
				while (it.hasNext()) {
					Util.setAddCheckList(it.next());
				}
			}
		}

		backTv = (TextView) findViewById(R.id.back_home_btn);
		backTv.setOnClickListener(this);

		cancelTv = (TextView) findViewById(R.id.cancel_btn);
		cancelTv.setOnClickListener(this);

		previewTv = (TextView) findViewById(R.id.picture_preview_btn);// 预览
		previewTv.setOnClickListener(this);

		sendPic = (TextView) findViewById(R.id.picture_upload_button);// 发送
		sendPic.setOnClickListener(this);

		synchronizeCb = (CheckBox) findViewById(R.id.picture_synchronize_btn);
		artworkCb = (CheckBox) findViewById(R.id.picture_artwork_btn);
		expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		// Returning true consumes group-header taps, so groups cannot be collapsed by the user.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		mGroupGridView = (GridView) findViewById(R.id.main_grid);
		getImages();
		mGroupGridView.setVisibility(View.GONE);

		// This runs after getImages has started, but SCAN_OK is handled on the main thread only
		// after onCreate returns, so the adapter still receives 9.
		totalpicsize = 9 + "";
		int size = 0;
		if (Util.checkList != null)
			size = Util.checkList.size();
		// Shows the preselected count, for example 发送(3) for three paths.
		sendPic.setText("发送(" + size + ") ");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getImages() {
		// On API 11 and later, missing external storage stops the scan with a toast; no dialog is
		// shown and no groups are built.
		if (Build.VERSION.SDK_INT >= 11) {
			String status = Environment.getExternalStorageState();
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// 显示进度条
		DialogUtil.showProgressDialog(this, "正在加载...");

		// Only queries and appends to list; every view change happens in mHandler on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Uri thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = PickPictureSynchronizeActivity.this.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
				"image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

				// The media store orders rows by DATE_MODIFIED, but grouping uses
				// File.lastModified, and the handler re-sorts by that value.
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						int image_id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
						if (!StringUtil.isEmpty(path)) {
							// File.lastModified returns 0 for a missing or unreadable file, so
							// such rows are skipped.
							long lastModified = new File(path).lastModified();
							if (lastModified > 0) {
								// Day key for grouping: two photos taken hours apart on the same
								// calendar day get the same string.
								String day = new SimpleDateFormat("yyyy/MM/dd").format(lastModified);
								ImageBean imageBean = new ImageBean();
								imageBean.setImageCounts(2);
								imageBean.setLastTime(day);
								imageBean.setLastLongTime(lastModified);

								// Looks up thumbnails for this image id and keeps the first
								// non-null _data path.
								Cursor cursor = mContentResolver.query(
									thumbUri, 
									new String[] { "_data" }, 
									"image_id=? ", 
									new String[] { String.valueOf(mCursor.getInt(mCursor
										.getColumnIndex(MediaStore.Images.Media._ID))) }, null);
								// If the thumbnail cursor is null, the image is dropped. If no
								// thumbnail path is found, the full image path doubles as the
								// thumbnail.
								if (cursor != null) {
									String url = null;
									while (cursor.moveToNext()) {
										url = cursor.getString(cursor.getColumnIndex("_data"));
										if (url != null) {
											imageBean.setThumbPathId(url);
											break;
										}
									}
									cursor.close();
									if (url != null) {
										imageBean.setImagePath(path);
										imageBean.setId(image_id);
										FileUtil.setHashMaps(path, image_id);
										list.add(imageBean);
									} else {
										imageBean.setThumbPathId(path);
										imageBean.setImagePath(path);
										imageBean.setId(image_id);
										FileUtil.setHashMaps(path, image_id);
										list.add(imageBean);
									}
								}
							}
						}
					}
					mCursor.close();
				}
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case SCAN_OK:
					// Sorts newest first. Equal times keep their scan order.
					Collections.sort(list, new Comparator<ImageBean>() {
						public int compare(ImageBean fb1, ImageBean fb2) {
							if (fb1.getLastLongTime() < fb2.getLastLongTime()) {
								return 1;
							} else if (fb1.getLastLongTime() > fb2.getLastLongTime()) {
								return -1;
							} else {
								return 0;
							}
						}
					});
					// Marks each sorted bean with 2 for the first, 1 where its day differs from
					// the previous bean, and 0 otherwise. For example, days A, A, B give 2, 0, 1,
					// so A and B each start a group.
					String lastTime = "";
					for (ImageBean imageBean : list) {
						if ("".equals(lastTime)) {
							imageBean.isShow = 2;
						} else {
							if (!imageBean.getLastTime().equals(lastTime)) {
								imageBean.isShow = 1;
							} else {
								imageBean.isShow = 0;
							}
						}
						lastTime = imageBean.getLastTime();
					}

					// Group heads are the beans marked 1 or 2. The list is sorted by time, so each
					// day's beans sit together and each distinct day gets one head.
					List<ImageBean> newGroup = new ArrayList<ImageBean>();
					for (ImageBean imageBean : list) {
						if (imageBean.isShow == 1 || imageBean.isShow == 2) {
							newGroup.add(imageBean);
							continue;
						}
					}

					// Each head collects the thumbnail and full paths of every bean sharing its
					// day, itself included, in sorted order. The work grows with heads times
					// images.
					for (ImageBean imageBean : newGroup) {

						List<String> tParentList = new ArrayList<String>();
						List<String> tPathList = new ArrayList<String>();
						for (ImageBean group : list) {
							if (imageBean.getLastTime().equals(group.getLastTime())) {
								tParentList.add(group.getThumbPathId());
								tPathList.add(group.getImagePath());
							}
						}
						imageBean.setChildList(tParentList);
						imageBean.setChildPathList(tPathList);
					}

					treeViewAdapter = new ImageAdapterExpdAdapter(mContext, mHandler, newGroup, Integer.valueOf(totalpicsize));
					expandableListView.setAdapter(treeViewAdapter);

					// 展开全部分组
					for (int i = 0; i < treeViewAdapter.getGroupCount(); i++) {
						expandableListView.expandGroup(i);
					}

					// The group heads keep their own child lists, so the flat list can be emptied.
					list.clear();
					DialogUtil.closeProgressDialog();
					break;
				case 10: {
					// The label changes only while the count is within the limit: 9 updates it, 10
					// is ignored.
					int checknum = msg.arg1;
					if (checknum <= Integer.parseInt(totalpicsize)) {
						sendPic.setText("发送(" + String.valueOf(checknum) + ") ");
					}
					break;
				}
				case 11:
					// arg2 picks the behaviour: 1 only warns, 0 warns and also shows arg1 on the
					// label, and other values do nothing.
					int flag = msg.arg2;
					int checknum = msg.arg1;
					if (flag == 1) {
						Toast.makeText(mContext, "一次只能上传" + totalpicsize + "张图片", Toast.LENGTH_LONG).show();
					} else if (flag == 0) {
						Toast.makeText(mContext, "一次只能上传" + totalpicsize + "张图片", Toast.LENGTH_LONG).show();
						sendPic.setText("发送(" + String.valueOf(checknum) + ") ");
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

	String[] thumbColumns = { Thumbnails.DATA, Thumbnails._ID, Thumbnails.IMAGE_ID };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the shared selection. super still handles the key, and returning true
		// reports every key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && Util.getCheckList().size() > 0) {
			Util.checkList.clear();
		}
		super.onKeyDown(keyCode, event);
		return true;
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_home_btn || id == R.id.cancel_btn) {// 返回
			// Leaving without sending discards the shared selection.
			if (Util.getCheckList().size() > 0) {
				Util.checkList.clear();
			}
			finish();
		} else if (id == R.id.picture_preview_btn) {// 预览
			int size = Util.getCheckList().size();

			// Copies the selection in list order for the preview pager, which is started with
			// request code 1 together with both checkbox states.
			String[] imageUrl = new String[size];
			for (int i = 0; i < size; i++) {
				imageUrl[i] = Util.getCheckList().get(i);
			}

			Bundle mBundle = new Bundle();
			mBundle.putStringArray("image_urls", imageUrl);
			mBundle.putBoolean("isSynchronize", synchronizeCb.isChecked());
			mBundle.putBoolean("isArtWork", artworkCb.isChecked());
			IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.PicturePreviewPagerActivityStr, 1, mBundle);
		} else if (id == R.id.picture_upload_button) {
			// 确认选择图片
			int size = Util.getCheckList().size();
			if (size <= 0) {
				Toast.makeText(this, "请先选择图片", Toast.LENGTH_LONG).show();
			} else if (size > 9) {
				Toast.makeText(this, "一次只能上传" + totalpicsize + "张图片", Toast.LENGTH_LONG).show();
			} else {
				// 发送
				Intent intent = new Intent();
				// Only the two flags go back in the result; the chosen paths stay in
				// Util.checkList.
				intent.putExtra("isSynchronize", synchronizeCb.isChecked());
				intent.putExtra("isArtWork", artworkCb.isChecked());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after every finish, including the send path.
		if (Util.getCheckList().size() > 0) {
			Util.checkList.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			// A returned list replaces the selection wholesale, and the adapter is refreshed so
			// its checkmarks match.
			ArrayList<String> imageUrls = intent.getStringArrayListExtra("albumSelectedPicture");
			isSend = intent.getBooleanExtra("isSend", false);
			isSynchronize = intent.getBooleanExtra("isSynchronize", false);
			isArtWork = intent.getBooleanExtra("isArtWork", false);

			if (imageUrls != null) {
				if (Util.checkList != null) {
					Util.checkList.clear();
				}

				Iterator<String> it = imageUrls.iterator();
				while (it.hasNext()) {
					Util.setAddCheckList(it.next());
				}

				int size = 0;

				if (Util.checkList != null) {
					size = Util.checkList.size();
				}

				sendPic.setText("发送(" + size + ") ");
				if (treeViewAdapter != null) {
					treeViewAdapter.notifyDataSetChanged();
				}
			}

			// isSend means the preview screen already confirmed; the result carries its flags
			// rather than this screen's checkboxes.
			if (isSend) {
				// 发送
				Intent mIntent = new Intent();
				mIntent.putExtra("isSynchronize", isSynchronize);
				mIntent.putExtra("isArtWork", isArtWork);
				setResult(RESULT_OK, mIntent);
				finish();
			}
			// Runs even when finishing, so the boxes reflect the preview's choices.
			synchronizeCb.setChecked(isSynchronize);
			artworkCb.setChecked(isArtWork);
		}
	};
}
