/*
 * Fills a grid with picture thumbnails and lets the user tick pictures one at a time. Each cell is
 * a square about a quarter of the screen wide. Its ItemHolder, set as the tag of both the cell and
 * its check icon, loads the PictureBean through LocalImageLoader and shows the ticked or unticked
 * icon. A tap on the icon flips the bean's flag, reports the change for the matching folder entry
 * to PickPictureActivity2 through setCheckOptions, and redraws the grid.
 */
package cn.teltaren.xxt.adapter;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.db.bean.PictureBean;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.ui.PickPictureActivity2;
import cn.teltaren.xxt.utils.LocalImageLoader;

import java.util.ArrayList;

public class CameraGridViewAdapter extends BaseAdapter {

	private PickPictureActivity2 mContext;
	private ArrayList<PictureBean> mList;
	private DisplayMetrics metric = new DisplayMetrics();
	private boolean mBusy = false;
	private boolean isDbClick = false;
	private LocalImageLoader mImageLoader;
	private OnClickListener mclicklistener = new OnClickListener();
	/**
	 * Folder entries across all dates; the click handler searches this list by path to find the
	 * entry to report.
	 */
	ArrayList<PictureFolder> picturefolders;

	public CameraGridViewAdapter(PickPictureActivity2 context,
			ArrayList<PictureBean> list,ArrayList<PictureFolder> picturefolders, DisplayMetrics metric) {
		mList = list;
		this.picturefolders=picturefolders;
		mContext = context;
		this.metric = metric;
		mImageLoader = new LocalImageLoader(context);
	}

	/**
	 * The list is kept by reference, not copied, so check flags set here change the caller's beans
	 * as well.
	 */
	public void setList(ArrayList<PictureBean> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void isEditable(Boolean flag){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PictureBean; getView reads mList directly.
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
			convertView = inflater.inflate(R.layout.camera_grid, null);
			// The cell side is a quarter of the screen width minus 35 pixels: on a 1080-pixel-wide
			// screen that is 270 - 35 = 235 pixels.
			int width = metric.widthPixels / 4 - 35;
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					width, width);
			convertView.setLayoutParams(param);
			ItemHolder itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		}
		PictureBean mitem = mList.get(position);
		ItemHolder itemHolder = (ItemHolder) convertView.getTag();
		if (mitem != null) {
			itemHolder.bindData(mitem);
		}
		return convertView;
	}

	private class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// bindData set this tag to the holder, so it yields the bean that this icon currently
			// shows.
			ItemHolder itemHolder = (ItemHolder) view.getTag();
			PictureBean mitem=itemHolder.getPictureBean();
			boolean wasChecked=mitem.isIscheck();
			mitem.setIscheck(!wasChecked);
			for(int i=0;i<picturefolders.size();i++){
				if(picturefolders.get(i).getPicturebean().getPath().equals(mitem.getPath())){
					// wasChecked is the state before the toggle, so 0 is passed when the picture
					// was checked and is now cleared, 1 when it is newly checked. Only the first
					// folder entry with the same path is updated.
					mContext.setCheckOptions(picturefolders.get(i), wasChecked?0:1);
					break;
				}
			}
			
			// Redraws the grid so that bindData swaps the icon to match the new flag.
			notifyDataSetChanged();
		}
	}
    public class ItemHolder {
    	private ImageView ivImage;
    	private ImageView checkoutimage;
    	private boolean ischeck;
    	private PictureBean mitem;
    	public ItemHolder(View convertView)
    	{
    	    this.ivImage = (ImageView) convertView.findViewById(R.id.album_grid_item_id);
    	    this.checkoutimage=(ImageView)convertView.findViewById(R.id.album_grid_check_id);
    	    this.ivImage.setScaleType(ImageView.ScaleType.CENTER);
    	}
    	
		public void bindData(PictureBean mitem)
    	{
    		String path = mitem.getPath();
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inSampleSize = 8;
    		// The requested size matches the cell width computed in getView.
    		mImageLoader.DisplayImage(path, ivImage, false,
					metric.widthPixels / 4 -35);
    		
    		if (mitem.isIscheck()){
    			checkoutimage.setImageResource(R.drawable.camera_check_btn_pre);
            }else{
            	checkoutimage.setImageResource(R.drawable.camera_check_btn);
            }
    		checkoutimage.setOnClickListener(mclicklistener);
    		this.mitem = mitem;
    		// The bean and the tag are rebound on every bind, so the shared listener acts on the
    		// picture this recycled cell shows now.
    		checkoutimage.setTag(this);
    	}
		
		public PictureBean getPictureBean(){
			return mitem;
		}

    }
}
