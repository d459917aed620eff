/*
 * Binds each dated photo group of a class album list to a row holding the formatted date, a
 * ViewPager of photos, a thumbnail gallery and two paging buttons. Rows are recycled through the
 * ViewHolder kept in each view's tag. The per-group state that must survive recycling is the index
 * of the five-photo block being shown, and it lives in mhashmap keyed by the group's dt timestamp.
 * Page swipes, button taps and gallery taps change only the caption and counter themselves;
 * otherwise they post Messages to the Handler supplied by the caller, with what 0, 1 or 2 telling
 * the handler which event happened. Outside code can overwrite or clear the block indexes through
 * setHashMap and ClearHashMap.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.utils.LocalImageLoader;
import cn.teltaren.xxt.widget.MyGallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 班级相册Adapter
 * 
 *
 */
public class ClzssListViewAdapter extends XXTWrapBaseAdapter<PhotosItem> {
	
	private Activity mContext;
	private DisplayMetrics metric = new DisplayMetrics();
	
	private int mainnewposition = 0;
	/**
	 * Maps a group's dt to the index of the five-photo block being shown. bindData and
	 * onPageSelected treat an absent key as block 0, and the paging buttons read and write it.
	 */
	HashMap<Long, Integer> mhashmap = new HashMap<Long, Integer>();
	private OnClickListener mClickListener;
	private OnItemClickListener mItemClickListener;
	private OnItemSelectedListener mItemSelectedListener;
	private long maindt;
	/**
	 * Receives every event Message this adapter posts; the adapter does not handle them itself.
	 */
	Handler mHandler;
	private LocalImageLoader mImageLoader;
	private ClzssViewPagerAdapter viewpageradapter;
	private GalleryAdapter mgalleryviewadapter;

	/**
	 * 构建方法
	 * @param mContext 上下文
	 * @param mList 列表数据
	 */
	public ClzssListViewAdapter(Activity mContext,ArrayList<PictureFolder> mList,
			DisplayMetrics mdm,
			Handler mHandler){
		this.mClickListener=new OnClickListener();
		this.mItemClickListener=new OnItemClickListener();
		this.mItemSelectedListener=new OnItemSelectedListener();
		this.mContext = mContext;
		this.metric=mdm;
		// One loader is shared by every pager adapter and gallery adapter created in bindData.
		mImageLoader=new LocalImageLoader(mContext);
		this.mHandler=mHandler;
		mhashmap = new HashMap<Long, Integer>();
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
		// A holder is inflated and cached only for a fresh row. A recycled row reuses its holder,
		// so bindData must overwrite every view it touches.
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.class_chooser, null);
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
	/**
	 * Holds one row's views and the group currently bound to it. The same holder is rebound to
	 * other groups as the list scrolls, so bindData consults mhashmap for the block index.
	 */
	public final class ViewHolder{
		TextView dt;
		ViewPager viewpager;
		TextView index;
		TextView cotent;
		MyGallery mgallery;
		ImageView morecamera;
		ImageView morecameraleft;
		 List<Photos> mphotos;
		 PhotosItem mmphotositem;
		 private int pageindex=0;
		 private int count;
		 private long dttime;
		 int newposition;
		ArrayList<ImageView> images=null;
		private ViewHolder(View convertView) {
			dt=(TextView) convertView.findViewById(R.id.class_dt);
			viewpager=(ViewPager) convertView.findViewById(R.id.classviewpager);
			index=(TextView) convertView.findViewById(R.id.class_position);
			cotent=(TextView) convertView.findViewById(R.id.class_cotent);
			mgallery=(MyGallery) convertView.findViewById(R.id.class_gallery);
			morecamera=(ImageView) convertView.findViewById(R.id.classalbum_morecamera_id);
			morecameraleft=(ImageView) convertView.findViewById(R.id.classalbum_morecamera_left_id);
		}
		private String getDate(Long dt) {
			// Formats dt as epoch milliseconds, the way java.util.Date reads it, in the default
			// time zone.
			SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
			return format.format(new Date(dt));
		}
		/**
		 * 获取ViewPager
		 * @return viewpager
		 */
		public ViewPager getViewPager(){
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
		public ImageView getLeftImageView(){
			return morecameraleft;
		}

		public void setPhotosItem(PhotosItem item){
			this.mmphotositem=item;
		}
		public PhotosItem getPhotosItem(){
			return mmphotositem;
		}
		public void bindData(PhotosItem photoitem) {
			dttime=photoitem.getDt();
			dt.setText(getDate(dttime));
			setPageIndex(pageindex);
			// Each button carries its holder as its tag, so the shared listener can tell which row
			// and group were tapped.
			morecamera.setTag(this);
			morecamera.setOnClickListener(mClickListener);
			morecameraleft.setTag(this);
			morecameraleft.setOnClickListener(mClickListener);
			setPhotosItem(photoitem);
			mphotos=photoitem.getPhotos();
			count=mmphotositem.getCount();
			images=new ArrayList<ImageView>();
			// The first time a group is seen, it starts at block 0; a group seen before keeps its
			// stored block.
			if(!mhashmap.containsKey(mmphotositem.getDt())){
				mhashmap.put(mmphotositem.getDt(), 0);
				setPageIndex(0);
			}
			
			
			for (int i = 0; i < mphotos.size(); i++) {
				ImageView image=new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				images.add(image);
			}
			if(mphotos.size()==0){
				index.setText("");
			}else{
				// 每页5张，显示当前页第一张的序号
				int photoNumber=5*mhashmap.get(mmphotositem.getDt())+1;
				// Example: block 2 gives 5*2+1 = 11, which is shown as "11/" followed by the
				// group's total count.
				index.setText(String.valueOf(photoNumber)+"/"+mmphotositem.getCount());
			}
			
			// The pager adapter gets the blank ImageViews built above, one per photo, plus the
			// caption view.
			viewpageradapter=new ClzssViewPagerAdapter(mContext, images,mphotos,mImageLoader,cotent,dttime,photoitem);
			viewpager.setAdapter(viewpageradapter);
			// This reads mphotos.get(0) only when the photo list is not empty; an empty list
			// clears the text.
			if(mphotos.size()>0&&mphotos.get(0).getDesc()!=null){
				// Captions of ten or more characters are cut to their first ten characters plus
				// "..."; a 12-character description shows 10 characters and the ellipsis.
				if(mphotos.get(0).getDesc().length()>=10){
					cotent.setText(mphotos.get(0).getDesc().substring(0, 10)+"...");
				}else {
					cotent.setText(mphotos.get(0).getDesc());
				}
			}else {
				cotent.setText("");
			}
			
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Makes sure the group has a block entry before the counter below unboxes it.
					if(mhashmap.containsKey(mmphotositem.getDt())){
						int j=mhashmap.get(mmphotositem.getDt());
					}else {
						mhashmap.put(mmphotositem.getDt(), 0);
					}
					if(mphotos.get(position).getDesc()!=null){
						if(mphotos.get(position).getDesc().length()>=10){
							cotent.setText(mphotos.get(position).getDesc().substring(0, 10)+"...");
						}else {
							cotent.setText(mphotos.get(position).getDesc());
						}
					}else {
						cotent.setText("");
					}
				
					// The counter adds the position within the pager to the block start: block 1
					// at position 2 gives 5*1+3 = 8.
					int photoNumber=5*mhashmap.get(mmphotositem.getDt())+(position+1);
					index.setText(String.valueOf(photoNumber)+"/"+mmphotositem.getCount());
					newposition=position+1;
					// A what 1 message carries the gallery in obj and the selected position in
					// both args.
					Message message=new Message();
					message.obj=mgallery;
					message.what=1;
					message.arg1=position;
					message.arg2=position;
					mHandler.sendMessageAtTime(message, 1500);
					
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			
			mgalleryviewadapter=new GalleryAdapter(mContext, mphotos,metric,viewpager,mImageLoader);
			alignGalleryToLeft(mgallery);
		
			images=new ArrayList<ImageView>();
			mgallery.setAdapter(mgalleryviewadapter);
			mgallery.setViews(images);
			mgallery.setOnItemClickListener(mItemClickListener);
			mgallery.setCallbackDuringFling(true);
			// Tags whichever child views the gallery holds at this moment with this holder.
			for (int i = 0; i < mgallery.getChildCount(); i++) {
				mgallery.getChildAt(i).setTag(this);
			}
		}
		
		// 通过负的左边距让Gallery靠左显示
		private void alignGalleryToLeft(Gallery gallery) {
			int screenWidth = metric.widthPixels;
			int galleryItemWidth = metric.widthPixels/4-10;
			int lr;
			// Example: a 1080-pixel screen gives an item width of 1080/4-10 = 260 and takes the
			// else branch, so lr = 1080-260-50 = 770 and the left margin becomes -770.
			if (screenWidth <= galleryItemWidth) {
				lr = screenWidth / 2 - galleryItemWidth / 2; // 该数值可调节
			} else {
				lr = screenWidth - galleryItemWidth- 50;
			}
			// The cast needs the gallery's parent to supply MarginLayoutParams; the right margin
			// is kept, and top and bottom are set to zero.
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) gallery
					.getLayoutParams();
			// 该数值可调节，自己看需要
			marginLayoutParams.setMargins(-lr, 0, marginLayoutParams.rightMargin,
					0);
	
		}
	}
	
	 private class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The right button advances the group's block by one, starting from 1 if the group had
			// no entry, and copies the value into the holder.
			if(view.getId()==R.id.classalbum_morecamera_id){
				ViewHolder holder=(ViewHolder) view.getTag();
				int groups;
				if(mhashmap.containsKey(holder.getPhotosItem().getDt())){
					groups=mhashmap.get(holder.getPhotosItem().getDt());
					holder.setPageIndex(groups+1);
					mhashmap.put(holder.getPhotosItem().getDt(), groups+1);
				
				}else {
					mhashmap.put(holder.getPhotosItem().getDt(), 1);
					holder.setPageIndex(1);
				}
		
				// A what 2 message carries the holder, the new block index in arg1, and the
				// direction in arg2: +1 here and -1 for the left button.
				Message message=new Message();
				message.obj=view.getTag();
				message.what=2;
				message.arg1=holder.getpageIndex();
				message.arg2=1;
				mHandler.sendMessageAtTime(message, 100);
			}else if (view.getId()==R.id.classalbum_morecamera_left_id) {
				ViewHolder holder=(ViewHolder) view.getTag();
				int groups;
				if(mhashmap.containsKey(holder.getPhotosItem().getDt())){
					groups=mhashmap.get(holder.getPhotosItem().getDt());
					if(groups>0){
						holder.setPageIndex(groups-1);
					}
		
					mhashmap.put(holder.getPhotosItem().getDt(), groups-1);
				}else {
					mhashmap.put(holder.getPhotosItem().getDt(), 0);
					holder.setPageIndex(0);
				}
		
				Message message=new Message();
				message.obj=view.getTag();
				message.what=2;
				message.arg1=holder.getpageIndex();
				message.arg2=-1;
				mHandler.sendMessageAtTime(message, 100);
				
				
			}
			
		}

	  }
	 
	 private class OnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Gallery children are tagged with GalleryAdapter's own holder. That holder's stored
			// position, not the clicked position, goes into arg1 of a what 0 message.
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
			// Sends the same what 0 message as a gallery tap, but uses the selected position
			// directly.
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
	    * Overwrites a group's block index; the next bind of that group reads it for the counter.
	    */
	   public void setHashMap(long dt,int pageindex){
		   mhashmap.put(dt, pageindex);
	   }
	   
	   /**
	    * Forgets every group's block, so each group restarts at block 0 when it is next bound.
	    */
	   public void ClearHashMap(){
		   mhashmap.clear();
	   }
}
