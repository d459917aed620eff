/*
 * Binds each dated photo group to a row showing the date, one large preview image and a horizontal
 * strip of thumbnails, all loaded through Universal Image Loader. bindData sorts the group's
 * photos by descending id, previews the first one and rebuilds the strip. Tapping a thumbnail
 * swaps the preview and records that photo's index and id in the row's ViewHolder. Tapping the
 * preview opens PhotoDetailsActivity with the group, the selected photo and the type passed to the
 * constructor. Rows are recycled through the ViewHolder stored in each view's tag, so every bind
 * resets the selection and the thumbnails.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.xxt.utils.LocalImageLoader;
import cn.teltaren.xxt.widget.NewImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 班级相册Adapter
 * 
 *
 */
public class ClzssListViewAdapter2 extends XXTWrapBaseAdapter<PhotosItem> {
	
	private Activity mContext;
	private DisplayMetrics metric = new DisplayMetrics();
	/**
	 * Passed on unchanged as "selecttype" when the detail screen is opened.
	 */
	private int type;
	
	private int mainnewposition = 0;
	/**
	 * Maps a group's dt to its block index. It is set to 0 the first time a group is bound and is
	 * otherwise changed only through setHashMap and ClearHashMap.
	 */
	private HashMap<Long, Integer> mhashmap = new HashMap<Long, Integer>();
	/**
	 * For each group dt, holds the map from thumbnail index to original URL built in bindData; the
	 * thumbnail click handler only checks whether the group has an entry.
	 */
	private HashMap<Long, HashMap<Integer, String>> mhapmap_path=new HashMap<Long, HashMap<Integer , String>>();
	private OnClickListener mClickListener;
	private OnClickListener2 mClickListener2;
	private OnItemClickListener mItemClickListener;
	private OnItemSelectedListener mItemSelectedListener;
	private long maindt;
	private Handler mHandler;
	private LocalImageLoader mImageLoader;
	private ClzssViewPagerAdapter viewpageradapter;
	private GalleryAdapter mgalleryviewadapter;
	private ImageLoader mmimageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * 构建方法
	 * @param mContext 上下文
	 * @param mList 列表数据
	 */
	public ClzssListViewAdapter2(Activity mContext,ArrayList<PictureFolder> mList,
			DisplayMetrics mdm,
			Handler mHandler,int type){
		this.mClickListener=new OnClickListener();
		this.mClickListener2=new OnClickListener2();
		this.mItemClickListener=new OnItemClickListener();
		this.mItemSelectedListener=new OnItemSelectedListener();
		this.mContext = mContext;
		this.metric=mdm;
		this.type=type;
		mImageLoader=new LocalImageLoader(mContext);
		this.mHandler=mHandler;
		mhashmap = new HashMap<Long, Integer>();
	    // The same placeholder drawable stands in while loading, on failure and for an empty URI;
	    // images are cached in memory and on disk.
	    options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.gd_album_tab_fail_default)
				.showImageForEmptyUri(R.drawable.gd_album_tab_fail_default)
				.showImageOnLoading(R.drawable.gd_album_tab_fail_default).build();
	}
	
	public void setNewPosition(int position){
		this.mainnewposition=position;
	}
	
	public void setNewDt(long dt){
		this.maindt=dt;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.class_chooser2, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		PhotosItem photosItem=getItem(position);
		if(photosItem!=null){
			holder.bindData(photosItem);
			
		}
		return convertView;
	}
	public final class ViewHolder{
		TextView dt;
		/**
		 * Despite its name, this is a plain ImageView holding the large preview of the selected
		 * photo.
		 */
		ImageView viewpager;
		TextView index;
		TextView cotent;
		LinearLayout mgallery;
		 ArrayList<Photos> mphotos;
		 PhotosItem mmphotositem;
		 private int pageindex=0;
		 private int count;
		 private long dttime;
		 private int newposition;
		 private int position_index;
		ArrayList<ImageView> images=null;
		/**
		 * Id of the previewed photo, or -1 when the group has no photos.
		 */
		private long selectedid=-1;
		private ViewHolder(View convertView) {
			dt=(TextView) convertView.findViewById(R.id.class_dt);
			viewpager=(ImageView) convertView.findViewById(R.id.classviewpager);
			index=(TextView) convertView.findViewById(R.id.class_position);
			cotent=(TextView) convertView.findViewById(R.id.class_cotent);
			mgallery=(LinearLayout) convertView.findViewById(R.id.class_gallery);
			
		}
		private String getDate(Long dt) {
			SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
			return format.format(new Date(dt));
		}
		
		public int getPosition_index() {
			return position_index;
		}

		public void setPosition_index(int position_index) {
			this.position_index = position_index;
		}
		public ImageView getViewPager(){
			return viewpager;
		}
		public int getpageIndex(){
			return pageindex;
		}
		public void setPageIndex(int index){
			this.pageindex=index;
		}
		public long getDt(){
			return dttime;
		}
		
		public int getCount(){
			return count;
		}
		public int getNewPosition(){
			return newposition;
		}

		public void setPhotosItem(PhotosItem item){
			this.mmphotositem=item;
		}
		public PhotosItem getPhotosItem(){
			return mmphotositem;
		}
		/**
		 * Used by the thumbnail click handler to swap the preview to another photo's original
		 * image.
		 */
		public void setViewPagerBitmap(String path){
			mmimageLoader.displayImage(path, viewpager, options);
		}
		public long getSelectedid() {
			return selectedid;
		}
		public void setSelectedid(long selectedid) {
			this.selectedid = selectedid;
		}
		public void bindData(PhotosItem photoitem) {
			dttime=photoitem.getDt();
			dt.setText(getDate(dttime));
			setPageIndex(pageindex);
			setPhotosItem(photoitem);
			// The cast requires getPhotos to return an ArrayList, and the sort below reorders that
			// list in place.
			mphotos= (ArrayList<Photos>) photoitem.getPhotos();
			Collections.sort(mphotos,new DateComparator());
			count=mmphotositem.getCount();
			images=new ArrayList<ImageView>();
			if(!mhashmap.containsKey(mmphotositem.getDt())){
				mhashmap.put(mmphotositem.getDt(), 0);
				setPageIndex(0);
			}
			// Every bind resets the selection to the first photo after sorting, which is the one
			// with the highest id. An empty list selects none.
			setPosition_index(0);
			setSelectedid(mphotos.size()>0?mphotos.get(0).getId():-1);
			
			if(photoitem!=null){
				// For an empty group the URI is null, which makes the loader show the empty-URI
				// placeholder.
				mmimageLoader.displayImage(mphotos.size()>0?mphotos.get(0).getOriginal():null, viewpager, options);
				viewpager.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		
			// The preview carries its holder, so the shared click listener can read the current
			// selection.
			viewpager.setTag(this);
			viewpager.setOnClickListener(mClickListener);
			
			HashMap<Integer, String> originalUrls=new HashMap<Integer, String>();
			// The holder may have shown another group before, so its old thumbnails are removed
			// first.
			mgallery.removeAllViews();
			// 缩略图一行5张
			for (int j = 0; j < mphotos.size(); j++) {
				NewImageView newimage=new NewImageView(mContext);
				// Example: a 1080-pixel-wide screen gives (1080-20)/5 = 212, so each thumbnail is
				// 209 by 209 pixels with 3 pixels of padding on each side.
				int width=(mContext.getResources().getDisplayMetrics().widthPixels-20)/5;
				int marginwidth =3;
				newimage.setPadding(marginwidth,0,marginwidth,0);
				newimage.setLayoutParams(new LinearLayout.LayoutParams(width-marginwidth, width-marginwidth));
				newimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mmimageLoader.displayImage(mphotos.get(j).getThumb(), newimage, options);
				// Each thumbnail stores its row holder, original URL, index in the sorted list and
				// photo id, which is all OnClickListener2 reads.
				newimage.setTag(this);
				newimage.setPath(mphotos.get(j).getOriginal());
				newimage.setIndex(j);
				newimage.setSelectedid(mphotos.get(j).getId());
				originalUrls.put(j, mphotos.get(j).getOriginal());
				mgallery.addView(newimage);
			}
			mhapmap_path.put(photoitem.getDt(), originalUrls);
			for (int i = 0; i < mgallery.getChildCount(); i++) {
			    mgallery.getChildAt(i).setOnClickListener(mClickListener2);
			}
			
		}
		
		// 按id从大到小排序
		private class DateComparator implements Comparator<Photos> {
			@Override
			public int compare(Photos lhs, Photos rhs) {
				// Returns 1 when the left id is smaller, so larger ids come first.
				return lhs.getId() < rhs.getId() ? 1 : -1;
			}
		}
	}
	
	 private class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Only the preview image is wired to this listener. The bundle gives the detail screen
			// the group, the selected photo's id and index, the total count and the constructor's
			// type, with "type" fixed at 1.
			if(view.getId()==R.id.classviewpager){
				ViewHolder holder=(ViewHolder) view.getTag();
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putInt("type", 1);
				bundle.putLong("dt", holder.getDt());
				bundle.putLong("id", holder.getSelectedid());
				bundle.putInt("count", holder.getCount());
				bundle.putInt("position", holder.getPosition_index());
				bundle.putSerializable("photoitem", holder.getPhotosItem());
				bundle.putInt("selecttype", type);
				ClassAlbumIntentUtil.startActivity(mContext, PhotoDetailsActivity.class, bundle);
			}
			
		}

	  } 
	 
	 private class OnClickListener2 implements View.OnClickListener {

			@Override
			public void onClick(View view) {
				ViewHolder holder=(ViewHolder) view.getTag();
				List<Photos> mphotos=holder.getPhotosItem().getPhotos();
				// Acts at most once: the loop breaks on its first pass if the group has a path
				// map, and does nothing when the group has no photos or no map entry.
				for (int i = 0; i < mphotos.size(); i++) {
					if(mhapmap_path.containsKey(holder.getDt())){
						// Swaps the preview to the tapped thumbnail's original image and records
						// its index and id for the detail screen.
						holder.setViewPagerBitmap(((NewImageView)view).getPath());
						holder.setPosition_index(((NewImageView)view).getIndex());
						holder.setSelectedid(((NewImageView)view).getSelectedid());
						break;
					}
				}
				
			}

		  }
	 
	 private class OnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Expects views tagged with GalleryAdapter's holder and posts a what 0 message with
			// that holder's position in arg1.
			GalleryAdapter.ViewHolder holder=(GalleryAdapter.ViewHolder) view.getTag();
			Message message=new Message();
			message.obj=view.getTag();
			message.what=0;
			message.arg1=holder.getposition();
			mHandler.sendMessageAtTime(message, 1500);
			
		}

		
	   };
	   
	   private class OnItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Posts the same what 0 message with the selected position in arg1.
			Message message=new Message();
			message.obj=view.getTag();
			message.what=0;
			message.arg1=position;
			mHandler.sendMessageAtTime(message, 1500);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		   
	   }
	   
	   /**
	    * Overwrites the block index stored for a group.
	    */
	   public void setHashMap(long dt,int pageindex){
		   mhashmap.put(dt, pageindex);
	   }
	   
	   /**
	    * Empties the block map, so each group gets 0 again on its next bind.
	    */
	   public void ClearHashMap(){
		   mhashmap.clear();
	   }
}
