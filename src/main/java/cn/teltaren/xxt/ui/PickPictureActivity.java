/*
 * Lets the user pick JPEG and PNG photos from the device media store, shown as expandable groups
 * by day, and then either hands the choice back, forwards it to SendPicActivity, or uploads it.
 * getImages queries the media store on a worker thread, fills list, and posts SCAN_OK to mHandler,
 * which sorts, groups and installs ImageAdapterExpdAdapter. The selection is the shared
 * Util.checkList, which onClick checks against a limit chosen by the "formIdentify" extra. Uploads
 * run one file at a time: uploadFile posts a compressed copy, onGetResult stores the returned URLs
 * and bumps count, and handler starts the next file or broadcasts the result.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class PickPictureActivity extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {

	// Posted by the scan thread once list is filled; mHandler also takes what values 10, 11 and 12
	// from the adapter it is given.
	private static final int SCAN_OK = 1;
	// Read from the "classId" extra (default 0) and passed on to SendPicActivity.
	public static long classId;
	// Set to the newest instance in onCreate; handler finishes it when count has run past the URL
	// list.
	public static Activity instance;
	// Static, so a value set from the "jxcircle" extra stays for later instances; uploadFile
	// compares it with "JxCircle" to pick the upload target.
	static String from = "";
	private static String FROM = "JXCIRCLE";

	private TextView backTv;

	AnimatedExpandableListView expandableListView;

	GridView mGroupGridView;

	TextView sendPic;

	ImageAdapterExpdAdapter treeViewAdapter;

	// Paths being uploaded, read by index count; set only when an upload chain starts.
	List<String> urls;
	// Number of finished uploads, which is also the index of the next file in urls.
	int count = 0;

	// Written by the scan thread and read by mHandler only after SCAN_OK, which is posted once the
	// loop ends; the handler clears it after grouping.
	List<ImageBean> list = new ArrayList<ImageBean>();
	// From the "flag" extra (default true): picks the bitmap compression in uploadFile and the
	// upload-or-forward branch in onClick.
	private boolean flag = true;

	// Compressed temp files from uploadFile, deleted after the last upload succeeds.
	ArrayList<File> detelefile = new ArrayList<File>();
	// Caller tag from the "formIdentify" extra; onClick picks the count limit and the action from
	// it.
	private String type;

	// Returned URLs, one per successful upload in upload order; handler joins them for the
	// broadcast.
	List<Photos> images = new ArrayList<Photos>();
	List<Photos> sImages = new ArrayList<Photos>();

	private String totalpicsize = "6";

	// True only when the caller passed a positive "pictureMaxCount"; some onClick branches then
	// finish instead of uploading or forwarding.
	private boolean isSet = false;

	// Upper bound shown in the "(n/max)" counter and given to the adapter.
	int picMaxCount = 6;

	// Runs on the main thread, so the scan result and adapter events can touch views here.
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				// 对ImageBean列表排序
				Collections.sort(list, new Comparator<ImageBean>() {
					@Override
					public int compare(ImageBean lhs, ImageBean rhs) {
						if (lhs.getLastLongTime() < rhs.getLastLongTime()) {
							return 1;
						} else if (lhs.getLastLongTime() == rhs
								.getLastLongTime()) {
							return 0;
						} else {
							return -1;
						}
					}
				});

				String lastTime = "";
				// 将重复的TIME标记
				for (ImageBean b : list) {
					if ("".equals(lastTime)) {
						b.isShow = 2;
					} else if (!b.getLastTime().equals(lastTime)) {
						b.isShow = 1;
					} else {
						b.isShow = 0;
					}
					lastTime = b.getLastTime();
				}

				// 筛选isShow为1或2的BEAN
				List<ImageBean> temp = new ArrayList<ImageBean>();
				// Keeps one head bean per day; these become the groups.
				for (ImageBean b : list) {
					if (b.isShow == 1 || b.isShow == 2) {
						temp.add(b);
					}
				}
				// Each head collects the thumbnail and full path of every bean with its day
				// string. For days A, A, B, head A gets two children and head B gets one.
				for (ImageBean b : temp) {
					List<String> childPath = new ArrayList<String>();
					List<String> childImagePath = new ArrayList<String>();
					for (ImageBean b2 : list) {
						if (b.getLastTime().equals(b2.getLastTime())) {
							childPath.add(b2.getThumbPathId());
							childImagePath.add(b2.getImagePath());
						}
					}
					b.setChildList(childPath);
					b.setChildPathList(childImagePath);
				}

				// The adapter gets mHandler so its selection changes reach cases 10 to 12.
				treeViewAdapter = new ImageAdapterExpdAdapter(mContext,
						mHandler, temp, picMaxCount);

				expandableListView.setAdapter(treeViewAdapter);

				// Opens every group; group clicks are consumed in onCreate, so groups stay open.
				for (int i = 0; i < treeViewAdapter.getGroupCount(); i++) {
					expandableListView.expandGroup(i);
				}
				// The heads in temp keep their own child lists, so clearing list lets a later scan
				// start empty.
				list.clear();

				DialogUtil.closeProgressDialog();
				break;
			// arg1 is the current selection count; the counter changes only while it is within
			// picMaxCount.
			case 10:
				int count1 = msg.arg1;
				if (count1 <= picMaxCount) {
					sendPic.setText("(" + String.valueOf(count1) + "/"
							+ picMaxCount + ")" + "  " + "确定");
				}
				break;

			// arg1 is a count and arg2 a mode: both 1 and 0 show the limit toast, and 0 also sets
			// the counter to "(count/count)".
			case 11:
				int flag = msg.arg2;
				int count3 = msg.arg1;
				if (flag == 1) {
					Toast.makeText(mContext,
							"一次只能上传" + picMaxCount + "张图片",
							Toast.LENGTH_LONG).show();
				} else if (flag == 0) {
					Toast.makeText(mContext,
							"一次只能上传" + picMaxCount + "张图片",
							Toast.LENGTH_LONG).show();
					sendPic.setText("(" + String.valueOf(count3) + "/"
							+ String.valueOf(count3) + ")" + "  "
							+ "确定");
				}
				break;

			// Toast telling the user to keep tapping to undo select-all.
			case 12:
				Toast.makeText(mContext, "全选以后, 一直点击取消全选！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	// Drives the upload chain: what 1 follows each successful upload and what 2 ends it with a
	// network error toast.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Every selected file is done once the success count equals the list size.
				if (urls.size() == count) {
					Intent intent = new Intent();
					StringBuilder images1 = new StringBuilder();
					StringBuilder thuimages = new StringBuilder();
					for (Photos item : images) {
						images1.append("\"" + item.getOriginal() + "\",");
						thuimages.append("\"" + item.getThumb() + "\",");
					}
					// Wraps each URL in quotes with a trailing comma, drops the last comma and
					// adds brackets. Two items a and b give ["a","b"].
					String ssImg = "["
							+ images1.toString().substring(0,
									images1.toString().length() - 1) + "]";
					String thssImg = "["
							+ thuimages.toString().substring(0,
									thuimages.toString().length() - 1) + "]";
					intent.putExtra("images", ssImg);
					intent.putExtra("thumImages", thssImg);
					// Sent through the local broadcast manager, so only receivers in this app see
					// the URL arrays.
					intent.setAction("com.xxt.axw.send.pic");

					// Temp copies are only needed until the server has them.
					for (File base : detelefile) {
						base.delete();
					}

					DialogUtil.closeProgressDialog();
					UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);

					finish();
				} else {
					// Labels the dialog with the 1-based index of the next file, then uploads
					// urls.get(count).
					DialogUtil.showProgressDialog(PickPictureActivity.this,
							"上传第" + (count + 1) + "张照片中，请稍候...");
					DialogUtil.setDialogCancelable(true);
					if (count >= urls.size()) {
						DialogUtil.closeProgressDialog();
						if (instance != null) {
							instance.finish();
						}
					} else {
						uploadFile(urls.get(count));
					}

				}
			} else if (msg.what == 2) {
				Toast.makeText(PickPictureActivity.this, "网络连接出错...", Toast.LENGTH_SHORT)
						.show();
				DialogUtil.closeProgressDialog();
			}
		}

	};
	String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA,
			MediaStore.Images.Thumbnails._ID,
			MediaStore.Images.Thumbnails.IMAGE_ID };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		instance = this;
		Intent intent = getIntent();
		if (intent != null) {
			classId = intent.getLongExtra("classId", 0);
			flag = intent.getBooleanExtra("flag", true);
			type = intent.getStringExtra("formIdentify");
			// This local shadows the static from and only picks the default limit below.
			String from = null;
			if (intent.hasExtra("type")) {
				from = intent.getStringExtra("type");
			}

			// For one package name, a "homeworkshowactivity" caller defaults to 9 and others to 6.
			// An explicit "pictureMaxCount" overrides the default in every branch.
			if (intent.hasExtra("type")
					&& "cn.teltaren.xxt.guangdong".equals(getPackageName())) {
				if (from.equals("homeworkshowactivity")) {// 如果是从晒成果页面过来的，因此设置为9
					LogUtil.showLog("[app]", "这是从晒成果页面过来的，因此设置为9");
					picMaxCount = intent.getIntExtra("pictureMaxCount",
							9);
				} else {
					picMaxCount = intent.getIntExtra("pictureMaxCount",
							6);
				}
			} else {
				picMaxCount = intent.getIntExtra("pictureMaxCount", 6);
			}

			if (intent.getStringExtra("jxcircle") != null) {
				PickPictureActivity.from = intent
						.getStringExtra("jxcircle");
			}

			// Reads the extra again with default 0, so only a limit the caller supplied counts as
			// set.
			if (intent.getIntExtra("pictureMaxCount", 0) > 0) {
				isSet = true;
			} else {
				isSet = false;
			}

			// A non-empty preselection replaces the shared selection; a missing or empty list
			// keeps whatever it already held.
			ArrayList<String> list = getIntent().getStringArrayListExtra(
					"albumSelectedPicture");
			if (list != null && list.size() > 0) {
				if (Util.checkList != null) {
					Util.checkList.clear();
				}
				for (String path : list) {
					Util.setAddCheckList(path);
				}
			}
		}
		backTv = (TextView) findViewById(R.id.back_home_btn);
		backTv.setOnClickListener(this);
		sendPic = (TextView) findViewById(R.id.album_upload_button_id);
		sendPic.setOnClickListener(this);
		expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		// Returning true consumes group clicks, so the groups opened after the scan cannot be
		// collapsed.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}

		});
		// Pauses ImageLoader while the list scrolls and while it flings.
		expandableListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		mGroupGridView = (GridView) findViewById(R.id.main_grid);

		getImages();
		mGroupGridView.setVisibility(View.GONE);

		// Stays 0 when the shared list is null.
		int countS = 0;
		if (Util.checkList != null) {
			countS = Util.checkList.size();
		}
		sendPic.setText("(" + countS + "/" + picMaxCount + ")" + "  " + "确定");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// On API 11 and up with no mounted external storage, only a toast is shown: no dialog, no
	// scan, and the list stays empty.
	private void getImages() {

		if (Build.VERSION.SDK_INT >= 11
				&& !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		} else {
			DialogUtil.showProgressDialog(PickPictureActivity.this, "正在加载...");
			// The media-store queries can block, so they run here, and the results reach the main
			// thread only through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {

					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Uri mImageThumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = getContentResolver();

					// 只查询jpeg和png的图片
					Cursor mCursor = mContentResolver.query(mImageUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED);

					if (mCursor != null) {
						while (mCursor.moveToNext()) {
							// 获取图片的路径
							String path = mCursor.getString(mCursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							// 获取ID
							int idd = mCursor.getInt(mCursor
									.getColumnIndex(MediaStore.Images.Media._ID));

							// Rows without a path are skipped.
							if (StringUtil.isEmpty(path))
								continue;
							// 图片文件
							File parentFile = new File(path);
							// 根据时间判断插入到那一组
							long time = parentFile.lastModified();
							// File.lastModified returns 0 for a missing file, so such rows are
							// skipped.
							if (time <= 0)
								continue;
							// Day string used as the group key; all images from one calendar day
							// share a group.
							String formatTime = new SimpleDateFormat(
									"yyyy/MM/dd").format(time);

							ImageBean b = new ImageBean();
							b.setImageCounts(2);
							b.setLastTime(formatTime);
							b.setLastLongTime(time);

							// One thumbnail query per image, matched by IMAGE_ID; the first
							// non-null DATA value becomes the thumbnail path.
							Cursor thumbCursor = mContentResolver
									.query(mImageThumbUri,
											new String[] { MediaStore.Images.ImageColumns.DATA },
											MediaStore.Images.Thumbnails.IMAGE_ID
													+ "=? ",
											new String[] { String.valueOf(mCursor
													.getInt(mCursor
															.getColumnIndex(MediaStore.Images.ImageColumns._ID))) },
											null);

							// When this cursor is null the image is not added at all.
							if (thumbCursor != null) {
								String pathId = null;
								while (thumbCursor.moveToNext()) {
									pathId = thumbCursor
											.getString(thumbCursor
													.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
									if (pathId != null) {
										b.setThumbPathId(pathId);
										break;
									}
								}

								thumbCursor.close();

								// Without a thumbnail row the full image path is used as the
								// thumbnail. Both branches register path and id with FileUtil and
								// add the bean.
								if (pathId != null) {
									b.setImagePath(path);
									b.setId(idd);
									FileUtil.setHashMaps(path, idd);// 添加所有文件的路径
									list.add(b);
								} else {
									b.setThumbPathId(path);
									b.setImagePath(path);
									b.setId(idd);
									FileUtil.setHashMaps(path, idd);// 添加所有文件的路径
									list.add(b);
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

	}

	// Makes one bean per map entry, with the key as folder name, the list size as count and the
	// first path as cover, and appends them to the shared list. An empty map returns null; each
	// value list needs at least one path.
	private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		if (mGruopMap.size() == 0) {
			return null;
		}

		for (Map.Entry<String, List<String>> entry : mGruopMap.entrySet()) {
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			mImageBean.setImagePath(value.get(0));
			list.add(mImageBean);
		}
		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Util.getCheckList().size() > 0) {
				Util.checkList.clear();
			}
		}
		super.onKeyDown(keyCode, event);
		return true;
	}

	// Back clears the selection and closes; confirm checks the selection count against the
	// caller's limit before doing anything.
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_home_btn) {
			if (Util.getCheckList().size() > 0) {
				Util.checkList.clear();
			}
			this.finish();
		} else if (id == R.id.album_upload_button_id) {

			int size = Util.getCheckList().size();
			if (size > 0) {
				// With flag true the caller tag sets the limit. Most tags only finish;
				// BrowserActivity and JxCircleActivity start an upload chain.
				if (flag) {
					if (type != null && type.equals("HomeworkCreateActivity")) {
						if (size > 3) {
							Toast.makeText(this, "一次只能上传3张图片",
									Toast.LENGTH_LONG).show();
						} else {
							this.finish();
						}
					} else if (type != null && type.equals("BrowserActivity")) {
						if (size > picMaxCount) {
							Toast.makeText(this, "一次只能上传" + picMaxCount + "张图片",
									Toast.LENGTH_LONG).show();
						} else {
							// Starts a fresh chain: the count and earlier URLs are reset and the
							// first file is sent. Later files follow from handler.
							urls = Util.getCheckList();
							count = 0;
							images.clear();
							DialogUtil.showProgressDialog(
									PickPictureActivity.this, "上传第" + (count + 1)
											+ "张照片中，请稍候...");
							DialogUtil.setDialogCancelable(true);
							uploadFile(urls.get(0));
						}
					} else if (type != null
							&& type.equals("HomeWorkShowActivity_Teacher")) {

						// The limit depends on the package name: 9 for one, 6 for the rest.
						if ("cn.teltaren.xxt.guangdong"
								.equals(getPackageName())) {
							if (size > 9) {
								Toast.makeText(this, "一次只能上传9张图片",
										Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							if (size > 6) {
								Toast.makeText(this, "一次只能上传6张图片",
										Toast.LENGTH_LONG).show();
								return;
							}
						}

						this.finish();
					} else if (type != null
							&& type.equals("HomeWorkShowActivity_Parent")) {

						// Same split as above, except that other packages allow 3.
						if ("cn.teltaren.xxt.guangdong"
								.equals(getPackageName())) {
							if (size > 9) {
								Toast.makeText(this, "一次只能上传9张图片",
										Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							if (size > 3) {
								Toast.makeText(this, "一次只能上传3张图片",
										Toast.LENGTH_LONG).show();
								return;
							}
						}

						this.finish();
					} else if (type != null
							&& type.equals("CreatSchoolNoticeActivity")) {
						if (size > 3) {
							Toast.makeText(this, "一次只能上传3张图片",
									Toast.LENGTH_LONG).show();
						} else {
							this.finish();
						}
					} else if (type != null
							&& (type.equals("choicePicPopup") || "JXHuDongMsgActivity"
									.equals(type))) {
						if (size > 9) {
							Toast.makeText(this, "一次只能上传9张图片",
									Toast.LENGTH_LONG).show();
						} else {
							this.finish();
						}

					} else if (type != null
							&& type.equals("CreateDyamicActivity")) {
						if (size > 9) {
							Toast.makeText(this, "一次只能上传9张图片",
									Toast.LENGTH_LONG).show();
						} else {
							this.finish();
						}
					} else if (type != null
							&& type.equals("CreateCommentNewActivity")) {
						if (size > 1) {
							Toast.makeText(this, "一次只能上传1张图片",
									Toast.LENGTH_LONG).show();
						} else {
							this.finish();
						}

					} else if (type != null
							&& type.equals("CreateCommentActivity")) {
						if (size > 1) {
							Toast.makeText(this, "一次只能上传1张图片",
									Toast.LENGTH_LONG).show();
						} else {
							this.finish();
						}

						// 添加广东计校圈
					} else if (type != null && type.equals("JxCircleActivity")) {
						if (size > picMaxCount) {
							Toast.makeText(this, "一次只能上传" + picMaxCount + "张图片",
									Toast.LENGTH_LONG).show();
						} else {
							urls = Util.getCheckList();
							count = 0;
							images.clear();
							DialogUtil.showProgressDialog(
									PickPictureActivity.this, "上传第" + (count + 1)
											+ "张照片中，请稍候...");
							DialogUtil.setDialogCancelable(true);
							uploadFile(urls.get(0));
						}
					} else {
						// An unknown or null tag needs exactly 3 pictures; then isSet finishes,
						// otherwise the three are uploaded.
						if (size != 3) {
							Toast.makeText(this, "一次上传3张图片",
									Toast.LENGTH_LONG).show();
							return;
						} else {
							if (isSet) {
								this.finish();
							} else {
								if ("cn.teltaren.xxt.guangdong"
										.equals(getPackageName())) {
									if (size > 9) {
										Toast.makeText(this, "一次只能上传9张图片",
												Toast.LENGTH_LONG).show();
										return;
									}
								} else {
									if (size > 6) {
										Toast.makeText(this, "一次只能上传6张图片",
												Toast.LENGTH_LONG).show();
										return;
									}
								}

								urls = Util.getCheckList();
								count = 0;
								images.clear();
								DialogUtil.showProgressDialog(
										PickPictureActivity.this, "上传第"
												+ (count + 1) + "张照片中，请稍候...");
								DialogUtil.setDialogCancelable(true);
								uploadFile(urls.get(0));
							}
						}
					}
				} else {
					// With flag false the selection is not uploaded here: SendPicActivity is
					// started with classId and flag, and this screen closes.
					if (type != null
							&& (type.equals("choicePicPopup") || "JXHuDongMsgActivity"
									.equals(type))) {
						if (size > 9) {
							Toast.makeText(this, "一次只能上传9张图片",
									Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = new Intent(PickPictureActivity.this,
								SendPicActivity.class);
						intent.putExtra("classId", classId);
						intent.putExtra("flag", flag);
						startActivity(intent);
						this.finish();
					} else {
						// Other tags allow up to 6; a caller-set limit just closes the screen.
						if (size > 6) {
							Toast.makeText(this, "一次只能上传6张图片",
									Toast.LENGTH_LONG).show();
							return;
						} else {
							if (isSet) {
								this.finish();
							} else {
								Intent intent = new Intent(
										PickPictureActivity.this,
										SendPicActivity.class);
								intent.putExtra("classId", classId);
								intent.putExtra("flag", flag);
								startActivity(intent);
								this.finish();
							}
						}
					}
				}
			} else {
				// Nothing selected: no action beyond this toast.
				Toast.makeText(this, "请先选择图片", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Util.getCheckList().size() > 0) {
			Util.checkList.clear();
		}
	}

	// Compresses the picture to a temp file (getimage when flag is true, getimage1 otherwise) and
	// tracks it for deletion. The bitmap is recycled only after it is saved. The endpoint is then
	// chosen by package name; package names not listed send nothing.
	final void uploadFile(String picPath) {
		// Host comes from the stored configuration.
		String baseUrl = "http://" + ShareData.getInstance().getConfigRead().getAddress();

		File file = null;
		if (flag == true) {
			Bitmap b = BitmapUtils.getimage(picPath);
			file = BitmapUtils.saveMyBitmap(b);
			detelefile.add(file);
			b.recycle();
		} else {
			Bitmap b = BitmapUtils.getimage1(picPath);
			file = BitmapUtils.saveMyBitmap(b);
			detelefile.add(file);
			b.recycle();
		}
		if (PickPictureActivity.this.pkName
				.equals("cn.teltaren.xxt.guangdong")) {
			ImageSendRequestApi.getInstance().imageSendMobileForGd(this,
					baseUrl, "mobile/pull/upload/albumpic", role.getAreaAbb(),
					role.getUserId() + "", role.getUserType() + "", file, this);
		} else if (PickPictureActivity.this.pkName
				.equals("com.kuaike.app")) {
			// Only this case posts to a fixed upload address and uses its own callback; the rest
			// use onGetResult.
			if (PickPictureActivity.from.equals("JxCircle")) {
				ImageSendRequestApi.getInstance().imageSendMobileForGd(
						PickPictureActivity.this,
						"http://203.0.113.10:8089/Upload/index.php", file,
						new IApiCallBack() {

							@Override
							public void onGetResult(String requestTag,
									String requestUrl, JSONObject response,
									int resultFlag) throws JSONException {
								try {
									// A failure flag or null response ends the chain: count is not
									// advanced, so no further file is sent.
									if (resultFlag == 1
											|| response == null) {
										DialogUtil.closeProgressDialog();
										UIUtil.showToast(
												PickPictureActivity.this, "图片上传失败");
									} else {
										if (PickPictureActivity.from
												.equals("JxCircle")) {

											String thumb = response
													.getString("original");
											String original = response
													.getString("original");

											Photos p = new Photos();
											p.setOriginal(original);
											p.setThumb(thumb);
											images.add(p);

											// Same hand-off as in onGetResult: advance count, then
											// let handler send the next file or finish.
											count++;
											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);

										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				ImageSendRequestApi.getInstance().imageSendMobileForGd(this,
						baseUrl, "mobile3/pull/upload/album", role.getAreaAbb(),
						role.getUserId() + "", role.getUserType() + "", file,
						this);
			}
		} else if (PickPictureActivity.this.pkName
				.equals("cn.teltaren.xxt")
				|| "cn.teltaren.xxt.hebei"
						.equals(PickPictureActivity.this.pkName)
				|| "cn.ixmera.xxt.shandong"
						.equals(PickPictureActivity.this.pkName)) {
			ImageSendRequestApi.getInstance().imageSendMobileForGd(this,
					baseUrl, "mobile3/pull/upload/album", role.getAreaAbb(),
					role.getUserId() + "", role.getUserType() + "", file, this);

		} else if (pkName.equals("cn.teltaren.xxt.zhejiang")
				|| pkName.equals("cn.teltaren.xxt.android.teacher")) {
			ImageSendRequestApi.getInstance().imageSendMobileForGd(this,
					baseUrl, "mobile/pull/V2t/upload/album", role.getAreaAbb(),
					role.getUserId() + "", role.getUserType() + "", file, this);

		} else if (pkName.equals("teltaren.xxt.gz")) {
			ImageSendRequestApi.getInstance().imageSendMobileForGd(this,
					baseUrl, "mobile/pull/gzxxt/upload/image/album",
					role.getAreaAbb(), role.getUserId() + "",
					role.getUserType() + "", file, this);
		}
	}

	@Override
	public void onGetResult(String requestTag, String requestUrl,
			JSONObject response, int resultFlag) {
		try {
			if (resultFlag == 1 || response == null) {
				DialogUtil.closeProgressDialog();
				UIUtil.showToast(PickPictureActivity.this, "图片上传失败");
			} else {
				int cmd = response.getInt("cmd");
				if (cmd == 0) {

					String thumb = response.getString("thumb");
					String original = response.getString("original");

					Photos p = new Photos();
					p.setOriginal(original);
					p.setThumb(thumb);
					images.add(p);

					count++;
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} else {
					DialogUtil.closeProgressDialog();
					UIUtil.showToast(PickPictureActivity.this, "图片上传失败");
				}
			}
		} catch (Exception e) {
			// A missing key such as cmd ends up here and is only logged.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			ArrayList<String> list = data
					.getStringArrayListExtra("albumSelectedPicture");
			if (list != null) {
				if (Util.checkList != null) {
					Util.checkList.clear();
				}
				for (String path : list) {
					Util.setAddCheckList(path);
				}
				int countS = 0;
				if (Util.checkList != null) {
					countS = Util.checkList.size();
				}
				sendPic.setText("(" + countS + "/" + picMaxCount + ")" + "  "
						+ "确定");
				if (treeViewAdapter != null) {
					treeViewAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
