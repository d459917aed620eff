/*
 * Lists pictures grouped by date; each row has a date title, a check-all label and an embedded
 * SubGridView with its own CameraGridViewAdapter. The constructor and setList split a flat
 * PictureFolder list into three lists at matching indices: one representative folder per date, the
 * dates themselves, and each date's pictures. getView pairs a row position with those lists. Each
 * bind builds a fresh grid adapter that also gets the full folder list, so single-picture ticks
 * are reported back to PickPictureActivity2. One shared listener handles the check-all label on
 * whichever row was tapped.
 */
package cn.teltaren.xxt.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.db.bean.PictureBean;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.ui.PickPictureActivity2;
import cn.teltaren.xxt.ui.camera.SubGridView;

import java.util.ArrayList;

public class CameraListViewAdapter extends BaseAdapter {
	private PickPictureActivity2 mContext;
	private ArrayList<PictureFolder> mList = new ArrayList<PictureFolder>();
	private ArrayList<String> mListbean = new ArrayList<String>();
	private ArrayList<ArrayList<PictureBean>> mpicturebeanlists  = new ArrayList<ArrayList<PictureBean>>();
	private DisplayMetrics metric = new DisplayMetrics();
	private ArrayList<PictureFolder> mFullList=new ArrayList<PictureFolder>();
	private boolean mBusy = false;
	private boolean isDbClick = false;
	private OnClickListener mclicklistener = new OnClickListener();

	/**
	 * mList keeps the first folder for each date in first-seen order, and mListbean holds the
	 * matching dates, so index dateIndex in mpicturebeanlists is the same date as row dateIndex.
	 */
	public CameraListViewAdapter(PickPictureActivity2 context,ArrayList<PictureFolder> list,DisplayMetrics metric) {
		if(mList != null){
			mList.clear();
		}
		for(int i = 0;i<list.size();i++){
			if(!mListbean.contains(list.get(i).getDate()))
				{mList.add(list.get(i));
			 mListbean.add(list.get(i).getDate());}
		}
		// A second pass collects each date's pictures; for input dates A, B, A the groups become
		// [[p0, p2], [p1]].
		for(int dateIndex = 0;dateIndex<mListbean.size();dateIndex++){
			ArrayList<PictureBean> datePictures = new ArrayList<PictureBean>();
			// Each group is copied into its own ArrayList, while the PictureBean objects stay
			// shared with the input list.
			ArrayList<PictureBean> datePicturesCopy = new ArrayList<PictureBean>();
			for(int i = 0;i<list.size();i++){
                if(mListbean.get(dateIndex).equals(list.get(i).getDate())){
                	datePictures.add(list.get(i).getPicturebean());
                }
			}
			for(int i = 0;i < datePictures.size();i++){
				datePicturesCopy.add(datePictures.get(i));
			}
			mpicturebeanlists.add(datePicturesCopy);
			
		}
		// The ungrouped list is kept so each grid adapter can match pictures to folder entries by
		// path.
		mFullList = list;
		mContext = context;
		this.metric = metric;
	}

	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}
	/**
	 * Regroups the new list by date so mList and mpicturebeanlists stay paired by position, as
	 * getView expects.
	 */
	public void setList(ArrayList<PictureFolder> list) {
		mList = new ArrayList<PictureFolder>();
		mListbean = new ArrayList<String>();
		mpicturebeanlists = new ArrayList<ArrayList<PictureBean>>();
		for(int i = 0;i<list.size();i++){
			// A single pass is used: indexOf finds an existing date group; otherwise a new row and
			// an empty group are appended at the same index.
			int dateIndex = mListbean.indexOf(list.get(i).getDate());
			if(dateIndex < 0){
				dateIndex = mListbean.size();
				mList.add(list.get(i));
				mListbean.add(list.get(i).getDate());
				mpicturebeanlists.add(new ArrayList<PictureBean>());
			}
			mpicturebeanlists.get(dateIndex).add(list.get(i).getPicturebean());
		}
		notifyDataSetChanged();
	}
	/**
	 * Only replaces the full list given to grid adapters on their next bind; the rows and groups
	 * stay as they are.
	 */
	public void setList2(ArrayList<PictureFolder> list) {
		mFullList = list;
		notifyDataSetChanged();
	}
	public boolean getEditable(){
		return isDbClick;
	}
	
	/**
	 * Stores the flag returned by getEditable and redraws every row.
	 */
	public void isEditable(Boolean flag){
		isDbClick = flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.camera_list, null);
			ItemHolder itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}
		PictureFolder mitem = mList.get(position);
		// Depends on mpicturebeanlists being index-aligned with mList, which the grouping code
		// keeps.
		ArrayList<PictureBean> pictures=mpicturebeanlists.get(position);
		ItemHolder itemHolder = (ItemHolder) convertView.getTag();
		if (mitem != null) {
			itemHolder.bindData(mitem,pictures);
		}
		return convertView;
	}

	private class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			ItemHolder itemHolder = (ItemHolder) view.getTag();
			ArrayList<PictureBean> pictures = itemHolder.getArrayListPictureBean();
			// The holder's own flag decides the direction, not the beans: the first tap checks
			// every picture in the row and changes the label to cancel, the next tap clears them
			// all.
			if(itemHolder.getIsCheckAll()){
				itemHolder.setIsCheckAll(false);
				itemHolder.checkoutallview.setText(R.string.album_nav_checkoutall_string);
				for(int i = 0;i <pictures.size();i++){
					pictures.get(i).setIscheck(false);
				}
			}
			else{
				itemHolder.setIsCheckAll(true);
				itemHolder.checkoutallview.setText(R.string.cancle);
				for(int i = 0;i <pictures.size();i++){
					pictures.get(i).setIscheck(true);
					}
			}
			// Gives the same list back to the row's grid adapter, which stores it and redraws the
			// cells with the new flags.
			itemHolder.getGridViewaAdapter().setList(pictures);
		}
	}
	
	
	   public class ItemHolder {
	    	private SubGridView mgridview;
	    	private CameraGridViewAdapter mcameragridviewadapter;
	    	private PictureFolder mitem;
	    	private ArrayList<PictureBean> mmpicturebeanlist;
	    	private TextView titleview;
	    	private TextView checkoutallview;
	    	private boolean ischeckoutall;
	    	
	    	
	    	public ItemHolder(View convertView)
	    	{
	    		this.checkoutallview = (TextView) convertView
						.findViewById(R.id.album_grid_item_checkoutall_id);
	    		this.titleview=(TextView)convertView.findViewById(R.id.album_grid_item_title_id);
	    		this.mgridview=(SubGridView)convertView.findViewById(R.id.album_grid_item_grid_id);
	    	}
	    	
	    	
	    	public void bindData(PictureFolder mitem,ArrayList<PictureBean> list)
	    	{
	    		this.titleview.setText(mitem.getDate());
	    		// A new grid adapter is made on every bind, so check state lives in the beans and
	    		// not in the adapter.
	    		mcameragridviewadapter=new CameraGridViewAdapter(mContext,list,mFullList,metric);
	    		this.mgridview.setAdapter(mcameragridviewadapter);
	    		checkoutallview.setOnClickListener(mclicklistener);
	    		this.mitem=mitem;
	    		this.mmpicturebeanlist=list;
	    		this.titleview.setTag(mitem.getDate());
	    		// This tag lets the shared listener find the holder and the pictures of the row it
	    		// now shows.
	    		this.checkoutallview.setTag(this);
	    	}
	    	

	    	public CameraGridViewAdapter getGridViewaAdapter()
	    	{
	    		return mcameragridviewadapter;
	    	}
	    	
	    	public PictureFolder getPictureFolder(){
	    		return mitem;
	    	}
	    	
	    	public ArrayList<PictureBean> getArrayListPictureBean(){
	    		return mmpicturebeanlist;
	    	}
	    	
	    	public boolean getIsCheckAll(){
	    		return ischeckoutall;
	    	}
	    	
	    	public void setIsCheckAll(boolean flag){
	    		this.ischeckoutall = flag;
	    	}

	    }
	  
}
