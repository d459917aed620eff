/*
 * Shows a class's photo albums as date groups in a pull-to-refresh list, where each group can page
 * through its own photos. The first page loads on create. It reloads when the screen resumes after
 * a local broadcast has asked for a refresh, adds more groups on pull-up and replaces the list on
 * pull-down. The adapter posts messages to mHandler to move a pager or gallery, or to fetch
 * another page of photos for one date group. Both kinds of response return through onGetResult,
 * which picks its branch by the "cmd" field; pullflag tells that method whether to replace or
 * extend the group list.
 */
package cn.teltaren.xxt.ui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ClzssListViewAdapter;
import cn.teltaren.xxt.adapter.ClzssListViewAdapter2;
import cn.teltaren.xxt.adapter.GalleryAdapter;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.bean.MorePhotoList;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.bean.PhotosList;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.FramgentActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own IApiCallBack, so the group-list requests and the per-group page requests all
 * report to the same onGetResult.
 */
public class MyFragment extends XXTBaseActivity implements IApiCallBack {
	private ListView listView;
	private LayoutInflater inflater;
	private DisplayMetrics dm;
	private Activity context;
	private LinearLayout msublinearlayout;
	private CheckBox mradiobutton;
	private TextView muploadbutton;

	private ClzssListViewAdapter2 mcameralistviewadapter;

	private Context mcontext;
	private IntentFilter intentFilter;
	private RefreshUIReceiver centerReceiver;
	private Cursor cursor;
	private ArrayList<File> mList;
	private ArrayList<PictureFolder> mListFiles = new ArrayList<PictureFolder>();
	private ArrayList<PictureFolder> mCheckListFiles = new ArrayList<PictureFolder>();
	private boolean ischeckall;
	/**
	 * pageindex is the page number sent with a per-group request, and translateindex is the
	 * direction taken from the adapter message: 1 for forward, -1 for back, 0 once handled.
	 */
	int pageindex = 1;
	int translateindex = 0;
	/**
	 * Page number for pull-up loads; it rises by one on each pull-up and goes back to 1 on
	 * pull-down.
	 */
	int mainpageindex = 1;
	private PullToRefreshListView pullListView;

	private ArrayList<String> mcameralist = new ArrayList<String>();// 摄像头文件夹数据

	String[] columns = new String[]{// 结果集包含的数据列
	MediaStore.Images.ImageColumns.DATA, // 具体数据列
			MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.TITLE,
			MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATE_ADDED,
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATE_MODIFIED};
	String selection = " group by " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_fragment);

		UIUtil.isfirstenter3 = true;

		// The receiver is registered before the first load, so a refresh broadcast received from
		// now on sets isrefreshui; onDestroy unregisters it.
		intentFilter = new IntentFilter("cn.teltaren.xxt.refreshcameraui");
		centerReceiver = new RefreshUIReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,
				intentFilter);
		initview2();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one broadcast causes only one reload; pullflag
		// -1 makes the result replace the whole list.
		if (isrefreshui) {
			isrefreshui = false;
			pullflag = -1;
			getData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@SuppressWarnings("deprecation")
	private void initview2() {
		context = this.getParent();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		pullListView = (PullToRefreshListView) findViewById(R.id.clzss_listview);
		// BOTH turns on pulling from the top and from the bottom, which drive the two callbacks
		// below.
		pullListView.setMode(Mode.BOTH);
		pullListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mainpageindex++;
						pullflag = 1;
						getData();
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mainpageindex = 1;
						pullflag = -1;
						getData();
					}
				});
		listView = pullListView.getRefreshableView();

		// The adapter is given mHandler so that list rows can post the UPDATE* messages handled
		// below.
		mcameralistviewadapter = new ClzssListViewAdapter2(this, mListFiles,
				dm, mHandler, 2);
		listView.setAdapter(mcameralistviewadapter);

	}

	/**
	 * These are the message codes the handler's switch reacts to; any other what value is ignored.
	 */
	private final int UPDATEVIEWPAGER = 0;
	private final int UPDATEGALLERY = 1;
	private final int UPDATEDATA = 2;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEVIEWPAGER:
				// msg.obj must be the view holder type for each case, or the cast throws; arg1 is
				// the item or page to select.
				GalleryAdapter.ViewHolder viewholder = (GalleryAdapter.ViewHolder) msg.obj;
				viewholder.getViewPager().setCurrentItem(msg.arg1);
				break;
			case UPDATEGALLERY:
				Gallery galley = (Gallery) msg.obj;
				galley.setSelection(msg.arg1, true);

				break;
			case UPDATEDATA:
				// arg1 is the page the row is showing, so the next request asks for arg1 + 1 (arg1
				// = 2 gives pageindex 3). newposition and dt come from the same holder, and dt
				// picks the group to update.
				ClzssListViewAdapter.ViewHolder classviewholder = (ClzssListViewAdapter.ViewHolder) msg.obj;
				newposition = classviewholder.getNewPosition();
				dt = classviewholder.getDt();
				pageindex = msg.arg1 + 1;
				translateindex = msg.arg2;
				getMoreData();
				break;
			default:
				break;
			}
		}
	};

	int newposition;
	long dt;
	int pullflag = 0;
	private int UserId;
	private int UserType;

	final void getData() {
		// With no role set, UserId and UserType keep their last values, which start at 0.
		if (BaseApplication.getRole() != null) {
			UserId = BaseApplication.getRole().getUserId();
			UserType = BaseApplication.getRole().getUserType();
		}
		// 等待框
		DialogUtil.showProgressDialog(this, "加载中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		// A pull-up asks for page mainpageindex (after two pull-ups, page 3), while the first load
		// and a reload ask for page 0. All of them ask for 5 items.
		if (pullflag == 1) {
			ClassAlbumRequestApi.getInstance().albumList(mContext,
					String.valueOf(FramgentActivity.classId), 2, mainpageindex, 5,
					this);
		} else if (pullflag == -1) {
			ClassAlbumRequestApi.getInstance().albumList(mContext,
					String.valueOf(FramgentActivity.classId), 2, 0, 5, this);
		} else if (pullflag == 0) {
			ClassAlbumRequestApi.getInstance().albumList(mContext,
					String.valueOf(FramgentActivity.classId), 2, 0, 5, this);
		}
	}

	// 更新数据
	final void getMoreData() {
		// Asks for page pageindex of 5 photos in the group dated dt; the answer comes back as cmd
		// 10054 or 110054.
		ClassAlbumRequestApi.getInstance().moreAlbums(mContext,
				FramgentActivity.classId, 2, UserId, UserType, UserType,
				String.valueOf(dt), pageindex, 5, this);
	}

	// 显示时间
	private String getDate(Long time) {
		// Formats epoch milliseconds as year/month/day, using a new formatter on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date(time);
		return format.format(date);
	}

	public class RefreshUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.teltaren.xxt.refreshcameraui".equals(intent.getAction())) {
				isrefreshui = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the local broadcast manager no longer holds
		// this receiver.
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					centerReceiver);
		}

	}

	private boolean isrefreshui = false;
	private int FOLDERID;
	private int FOLDERNAME;
	private int PATH;
	private int DATE;
	private int PICTUREID;
	private int PICTURENAME;
	private List<PhotosItem> dataList = new ArrayList<PhotosItem>();
	private List<PhotosItem> moredataList = new ArrayList<PhotosItem>();
	private List<MorePhoto> dataList2 = new ArrayList<MorePhoto>();

	@Override
	public void onGetResult(String requestTag, String json, JSONObject jo,
			int resuleCode) {
		// The progress dialog and the pull indicator are stopped before any parsing, so a failed,
		// empty or unknown response still clears them.
		DialogUtil.closeProgressDialog();
		pullListView.onRefreshComplete();
		try {
			// Responses with cmd -1 or a nonzero result code change nothing; a JSONException from
			// getInt is caught below.
			if (jo != null && jo.has("cmd") && jo.getInt("cmd") != -1
					&& resuleCode == 0) {
				switch (jo.getInt("cmd")) {
				case 10053:
				case 110053:
					PhotosList photosList = JsonUtil.parseObject(jo.toString(), PhotosList.class);
					if (photosList != null && photosList.getItems() != null) {
						Collection<PhotosItem> items = photosList.getItems();
						List<PhotosItem> groups = new ArrayList<PhotosItem>();
						for (PhotosItem photo : items) {
							// Each group from a list response starts on its first photo page.
							photo.setPageindex(1);
							groups.add(photo);
						}
						// Groups are sorted so that the largest dt, the newest, comes first.
						Collections.sort(groups, new DateComparator());
						// On the first load (0) the groups are appended, on pull-up (1) they are
						// added to both lists, and otherwise (-1) everything is cleared and
						// replaced. Each branch sets pullflag back to 0.
						if (pullflag == 0) {
							dataList = groups;
							mcameralistviewadapter.appendToList(dataList);
							mcameralistviewadapter.notifyDataSetChanged();
							pullflag = 0;
						} else if (pullflag == 1) {
							dataList.addAll(groups);
							mcameralistviewadapter.appendToList(groups);
							mcameralistviewadapter.notifyDataSetChanged();
							pullflag = 0;
						} else {
							mcameralistviewadapter.clear();
							dataList.clear();
							dataList = groups;
							mcameralistviewadapter.appendToList(dataList);
							mcameralistviewadapter.notifyDataSetChanged();
							pullflag = 0;
						}
					}
					break;
				case 10054:
				case 110054:
					MorePhotoList morePhotoList = JsonUtil.parseObject(jo.toString(),
							MorePhotoList.class);
					if (morePhotoList != null && morePhotoList.getItems() != null) {
						Collection<MorePhoto> morePhotos = morePhotoList.getItems();
						Iterator<MorePhoto> iterator = morePhotos.iterator();
						// An empty page after a forward move shows a "last page" toast and stores
						// pageindex - 2 for the group; with pageindex 4 it stores 2.
						if (morePhotos.size() == 0) {
							if (translateindex == 1) {
								translateindex = 0;
								UIUtil.showToast(context, "已经是最后一页了！");
								mcameralistviewadapter.setHashMap(dt,
										pageindex - 2);
							}
							// Leaves the switch before dataList2 is touched, so the group keeps
							// the photos it had.
							break;
						} else {
							dataList2.clear();

						}
						while (iterator.hasNext()) {
							dataList2.add(iterator.next());
						}
						// New photos are sorted by id, the highest first.
						Collections.sort(dataList2, new DateComparator2());
						// Only the first group whose dt equals the requested dt gets the new page;
						// if no group matches, the list does not change.
						for (int i = 0; i < dataList.size(); i++) {
							if (dataList.get(i).getDt() == dt) {
								// Copies id, original, desc and thumb from each MorePhoto into a
								// Photos object, the type the group item holds.
								List<Photos> listPhotos = new ArrayList<Photos>();
								for (int j = 0; j < dataList2.size(); j++) {
									Photos photos = new Photos();
									photos.setId(dataList2.get(j).getId());
									photos.setOriginal(dataList2.get(j)
											.getOriginal());
									photos.setDesc(dataList2.get(j).getDesc());
									photos.setThumb(dataList2.get(j).getThumb());
									listPhotos.add(photos);
								}
								dataList.get(i).setPhotos(listPhotos);
								if (listPhotos.size() == 0) {
									if (translateindex == 1) {
										translateindex = 0;
										UIUtil.showToast(context, "已经是最后一页了！");
										mcameralistviewadapter.setHashMap(dt,
												pageindex - 2);
									} else if (translateindex == -1) {
										translateindex = 0;
										UIUtil.showToast(context, "已经是第一页了！");
										mcameralistviewadapter.setHashMap(dt,
												pageindex - 1);
									}
									break;
								}
								// A backward move that lands on page 1 shows a "first page" toast
								// and stores pageindex - 1, which is 0 here.
								if (translateindex == -1 && pageindex == 1) {
									translateindex = 0;
									UIUtil.showToast(context, "已经是第一页了！");
									mcameralistviewadapter.setHashMap(dt,
											pageindex - 1);
								}

								// The adapter is rebuilt from the whole dataList so that the group
								// that changed is shown again.
								mcameralistviewadapter.clear();
								mcameralistviewadapter.appendToList(dataList);
								mcameralistviewadapter.notifyDataSetChanged();
								break;
							}
						}
					}
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 when p1 has the smaller dt, so larger dt values sort first; equal dt values give
	 * -1.
	 */
	private class DateComparator implements Comparator<PhotosItem> {

		@Override
		public int compare(PhotosItem p1, PhotosItem p2) {
			if (p1.getDt() < p2.getDt())
				return 1;
			return -1;
		}
	}

	/**
	 * Same ordering as DateComparator but by photo id: larger ids first, and equal ids give -1.
	 */
	private class DateComparator2 implements Comparator<MorePhoto> {

		@Override
		public int compare(MorePhoto p1, MorePhoto p2) {
			if (p1.getId() < p2.getId())
				return 1;
			return -1;
		}

	}
}
