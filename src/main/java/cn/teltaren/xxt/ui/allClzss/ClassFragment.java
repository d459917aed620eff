/*
 * Shows a class's photo albums as a pull-to-refresh list of dated items, each holding a page of
 * photos. getData asks ClassAlbumRequestApi for an album page with this activity as callback, and
 * onGetResult merges the reply into dataList and the list adapter. The shared pullflag chooses
 * both the page requested and how the reply is merged: 0 for the first load, 1 for the next page,
 * -1 for a reload from the start. Paging inside one dated item starts from an UPDATEDATA message
 * on mHandler, which calls getMoreData; that reply replaces the photos of the item whose date
 * matches itemDate. A local broadcast only sets isrefreshui, and the reload itself happens in the
 * next onResume.
 */
package cn.teltaren.xxt.ui.allClzss;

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
 * 全部班级Fragment
 * 
 */
public class ClassFragment extends XXTBaseActivity implements IApiCallBack{

	private int DATE;
	private int FOLDERID;
	private int FOLDERNAME;
	private int PATH;
	private int PICTUREID;
	private int PICTURENAME;
	private ArrayList<File> mList;
	private Activity context;
	private ClzssListViewAdapter2 mcameralistviewadapter;
	private Context mcontext;
	private LinearLayout msublinearlayout;
	private CheckBox mradiobutton;
	private int UserType;
	private TextView muploadbutton;
	private LayoutInflater inflater;


	private ArrayList<PictureFolder> mListFiles=new ArrayList<PictureFolder>();//所有的文件集合
	private ArrayList<PictureFolder> mCheckListFiles=new ArrayList<PictureFolder>();//所有选中图

	private boolean ischeckall;
	
	private RefreshUIReceiver centerReceiver;
	private IntentFilter intentFilter;
	private int UserId;
	private DisplayMetrics dm;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * pageindex and translateindex describe the current in-item photo request and are set from
	 * UPDATEDATA messages; mainpageindex counts album pages already merged into the list.
	 */
	int pageindex=1,translateindex=0,mainpageindex = 1;
	private ArrayList<String> mcameralist=new ArrayList<String>();
	String columns[] = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DATE_MODIFIED};  
    String selection = " group by "+MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+" ";
    private Cursor cursor;
    private List<PhotosItem> dataList=new ArrayList<PhotosItem>();
    private List<PhotosItem> moredataList=new ArrayList<PhotosItem>();
    private List<MorePhoto> dataList2=new ArrayList<MorePhoto>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		setContentView(R.layout.class_fragment);
		 
		UIUtil.isfirstenter1=true;
		// mcontext is non-null only when this activity has a parent, and getData shows its
		// progress dialog only in that case.
		mcontext=this.getParent();
		initview2();//自定义照片控件数据初始化（默认情况下）           
		
		// The receiver is registered with the local broadcast manager, so only in-process
		// broadcasts with this action reach it; it is unregistered in onDestroy.
		intentFilter = new IntentFilter("cn.teltaren.xxt.refreshcameraui");
		centerReceiver = new RefreshUIReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, intentFilter);
		
		getData();
	}
	/* （自定义控件）
	 */
	private void initview2(){
		context=this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pullListView=(PullToRefreshListView) findViewById(R.id.clzss_listview);
		pullListView.setMode(Mode.BOTH);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Requests the page after mainpageindex, which advances once that page arrives.
				pullflag=1;
				getData();
				
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullflag=-1;
				getData();
			}

		});
		listView=pullListView.getRefreshableView();
		// The adapter is given mHandler, whose UPDATEGALLERY, UPDATEVIEWPAGER and UPDATEDATA
		// messages are handled below on the main thread.
		mcameralistviewadapter = new ClzssListViewAdapter2(this, mListFiles,dm,mHandler,1);
		listView.setAdapter(mcameralistviewadapter);
	}
	private final int UPDATEVIEWPAGER = 0, UPDATEGALLERY = 1,UPDATEDATA=2;
	/**
	 * pullflag is 1 while a next-page request is pending, -1 for a reload from the start and 0
	 * otherwise; each successful album-list reply resets it to 0.
	 */
	int newposition,pullflag=0;
	long itemDate;
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEGALLERY:
				Gallery gallery = (Gallery) msg.obj;
					gallery.setSelection(msg.arg1, true);
				break;
			case UPDATEVIEWPAGER:
				((GalleryAdapter.ViewHolder) msg.obj).getViewPager().setCurrentItem(msg.arg1);
				break;
			// arg1 carries the item's current page and arg2 its direction (1 forward, -1 back);
			// for arg1=2 the request is for page 3.
			case UPDATEDATA:
				ClzssListViewAdapter.ViewHolder vh=(ClzssListViewAdapter.ViewHolder) msg.obj;
				newposition=vh.getNewPosition();
				itemDate=vh.getDt();
				pageindex=msg.arg1+1;
				translateindex=msg.arg2;
				getMoreData();
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The reload uses pullflag -1, so the reply clears the adapter and sets mainpageindex back
		// to 1.
		if(isrefreshui){
			isrefreshui=false;
			pullflag=-1;
			getData();
		}
	};
	/**
	 * The user id and type are read again on every call, so role changes are picked up; without a
	 * role the previous values are kept.
	 */
	final void getData() {
		if(BaseApplication.getRole()!=null){
			UserId=BaseApplication.getRole().getUserId();
			UserType=BaseApplication.getRole().getUserType();
		}
			if(!(this.mcontext==null)){
				// Any dialog still open is closed first, so repeated pulls leave only one progress
				// dialog on screen.
				if(DialogUtil.isProgressDialogShowing()) DialogUtil.closeProgressDialog();
				DialogUtil.showProgressDialog(this, "加载中，请稍候...");
				DialogUtil.setDialogCancelable(true);
			}
			// A pull-up asks for mainpageindex+1 (page 2 when one page is loaded); the first load
			// and a pull-down both ask for page 0, with five albums per page.
			if(pullflag==1)
				ClassAlbumRequestApi.getInstance().albumList(mContext,String.valueOf(FramgentActivity.classId), 1,mainpageindex+1,5, this);
			else if(pullflag==-1)
				ClassAlbumRequestApi.getInstance().albumList(mContext,String.valueOf(FramgentActivity.classId), 1,0,5, this);
			else if(pullflag==0)
				ClassAlbumRequestApi.getInstance().albumList(mContext,String.valueOf(FramgentActivity.classId), 1,0,5, this);
	}
	
	final void getMoreData(){
		// itemDate selects the dated item and pageindex the photo page within it, five photos per
		// page.
		ClassAlbumRequestApi.getInstance().moreAlbums(mContext, FramgentActivity.classId,1, 0L, 0, UserType,String.valueOf(itemDate),pageindex,5,this);
	}
	
	private String getDate(Long time)
	{
	     // Formats epoch milliseconds in the default time zone; 0 gives 1970/01/01 when that zone
	     // is UTC.
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); 
	     Date date = new Date(time);
	     String text= sdf.format(date);
	     
	    return text;
	}
	/**
	 * 刷新UI
	 *
	 */
	public class RefreshUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("cn.teltaren.xxt.refreshcameraui".equals(intent.getAction())){
				isrefreshui=true;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(centerReceiver!=null){
			UIUtil.getLocalBroadcastManager(ClassFragment.this).unregisterReceiver(centerReceiver);
		}		
		DialogUtil.closeProgressDialog();
	}
	@Override
	protected void onPause() {
		super.onPause();
		DialogUtil.closeProgressDialog();
	};
	private boolean isrefreshui=false;
	/**
	 * Orders items by dt from newest to oldest, so dt 9 comes before dt 5; it never returns 0, and
	 * equal dates compare as -1.
	 */
	private class DateComparator implements Comparator<PhotosItem> {
		@Override
		public int compare(PhotosItem p1, PhotosItem p2) {
			if (p1.getDt()<p2.getDt())
				return 1;
			return -1;
		}
	}
	/**
	 * Orders photos by id from highest to lowest, returning -1 for equal ids just as
	 * DateComparator does.
	 */
	private class DateComparator2 implements Comparator<MorePhoto> {
		@Override
		public int compare(MorePhoto p1, MorePhoto p2) {
			if (p1.getId()<p2.getId())
				return 1;
			return -1;
		}
	}

	@Override
	public void onGetResult(String model, String method, JSONObject data, int errorCode) {

		// The dialog is closed before any checks, so both a failed and a successful reply dismiss
		// it.
		DialogUtil.closeProgressDialog();
		// Resets the pull indicator before returning on this path.
		if(errorCode==1||data==null){
			pullListView.onRefreshComplete();
			UIUtil.showToast(context, "无法响应您请求的服务!");
			return;
		}

		pullListView.onRefreshComplete();
		try {
			// Replies are used only when errorCode is 0 and cmd is not -1; cmd decides whether
			// this is an album page or a photo page.
			if(data.getInt("cmd")!=-1&&errorCode==0){
				switch (data.getInt("cmd")) {
					case 10053:
					case 110053:
						PhotosList photosList=JsonUtil.parseObject(data.toString(), PhotosList.class);
						if(photosList!=null&&photosList.getItems()!=null){
							Collection<PhotosItem> list=photosList.getItems();
							List<PhotosItem> newlist=new ArrayList<PhotosItem>();
							for(PhotosItem b:list){
								// Every item from a new album page starts at photo page 1.
								b.setPageindex(1);
								newlist.add(b);
							}
							Collections.sort(newlist, new DateComparator());
							// First load: the sorted page becomes dataList and is appended to the
							// adapter as it is.
							if(pullflag==0){
								dataList=newlist;
								mcameralistviewadapter.appendToList(dataList);
								mcameralistviewadapter.notifyDataSetChanged();
								pullflag=0;
							}else if(pullflag==1){
								dataList.addAll(newlist);
								mainpageindex++;
								mcameralistviewadapter.appendToList(newlist);
								mcameralistviewadapter.notifyDataSetChanged();
								pullflag=0;
							}else{
								// Reload: the adapter and dataList are emptied and mainpageindex
								// goes back to 1.
								mcameralistviewadapter.clear();
								dataList.clear();
								dataList=newlist;
								mainpageindex=1;
								mcameralistviewadapter.appendToList(dataList);
								mcameralistviewadapter.notifyDataSetChanged();
								pullflag=0;
							}
						}
						break;
					case 10054:
					case 110054:
						MorePhotoList morePhotoList=JsonUtil.parseObject(data.toString(), MorePhotoList.class);
						if(morePhotoList!=null&&morePhotoList.getItems()!=null){
							Collection<MorePhoto> list=morePhotoList.getItems();
							Iterator<MorePhoto> it=list.iterator();
							// An empty page when moving forward means the end was passed;
							// pageindex-2 equals arg1-1 from the message, so arg1=3 leads to
							// setHashMap(itemDate, 2). The list is left unchanged.
							if(list.size()==0){
								if(translateindex==1){
									translateindex=0;
									UIUtil.showToast(context, "已经是最后一页了！");
									mcameralistviewadapter.setHashMap(itemDate,pageindex-2);
								}
								 return;
							}
							dataList2.clear();
							while(it.hasNext()){
								dataList2.add(it.next());
							}
							Collections.sort(dataList2, new DateComparator2());
							// Only the first item whose dt equals itemDate gets the new photos,
							// each copied into a Photos object in descending id order.
							for(int i=0;i<dataList.size();i++)
								if(dataList.get(i).getDt()==itemDate){
									List<Photos> photos=new ArrayList<Photos>();
									for(int j=0;j<dataList2.size();j++){
										Photos phos=new Photos();
										phos.setId(dataList2.get(j).getId());
										phos.setOriginal(dataList2.get(j).getOriginal());
										phos.setDesc(dataList2.get(j).getDesc());
										phos.setThumb(dataList2.get(j).getThumb());
										photos.add(phos);
									}
									dataList.get(i).setPhotos(photos);
									if(photos.size()==0){
											if(translateindex==1){
												translateindex=0;
												UIUtil.showToast(context, "已经是最后一页了！");
												mcameralistviewadapter.setHashMap(itemDate,pageindex-2);
											}else if(translateindex==-1){
												translateindex=0;
												UIUtil.showToast(context, "已经是第一页了！");
												mcameralistviewadapter.setHashMap(itemDate,pageindex-1);
											}
											break;
									}
									// Moving back onto page 1 shows the first-page notice and
									// records page 0 for this item.
									if(translateindex==-1&&pageindex==1){
										translateindex=0;
										UIUtil.showToast(context, "已经是第一页了！");
										mcameralistviewadapter.setHashMap(itemDate,pageindex-1);
									}
									// The adapter is rebuilt from the whole dataList so that the
									// updated item is displayed.
									mcameralistviewadapter.clear();
									mcameralistviewadapter.appendToList(dataList);
									mcameralistviewadapter.notifyDataSetChanged();
									break;
								}
						}
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
