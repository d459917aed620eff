/*
 * Shows a single list row holding a swipeable image carousel with a page counter, and below it a
 * strip of fixed-size thumbnails, both built from the same six drawable resources. getView
 * inflates the row once and caches its child views in a ViewHolder stored as the row's tag. On
 * every bind it rebuilds the carousel ImageViews into the images field, gives them to a new
 * MyViewPagerAdapter, and installs a page listener that reads that field to update the "n/6"
 * counter.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import java.util.ArrayList;

	public class MyListViewAdapter extends BaseAdapter {

		// 加载顶部轮播图片
		private int[] imageResID = { R.drawable.image1, R.drawable.image2,
				R.drawable.image3, R.drawable.image4, R.drawable.image5,
				R.drawable.student_1 };

		ArrayList<ImageView> images;
		private Activity context;
		private MyViewPagerAdapter viewpageradapter;

		public MyListViewAdapter(Activity context) {
			this.context = context;
		}

		/**
		 * The list always has exactly one row, so position is always 0 and getItem and getItemId
		 * are never needed to pick data.
		 */
		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.all_clzss_item,
						null);
				holder = new ViewHolder();

				 holder.dt = (TextView) convertView.findViewById(R.id.dt);
				 holder.viewpager = (ViewPager) convertView.findViewById(R.id.viewpager);
				 holder.index = (TextView) convertView.findViewById(R.id.position);
				 holder.cotent = (TextView) convertView.findViewById(R.id.cotent);
				 holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// New ImageViews are created on each bind because the pager adapter attaches them to
			// its own container, and a view can have only one parent.
			images = new ArrayList<ImageView>();
				
			for (int i = 0; i < imageResID.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(imageResID[i]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				images.add(imageView);
			}
			
			// The counter starts at the first image and is built from images.size(), which is 6
			// here, giving "1/6".
			holder.index.setText(1  + "/" + images.size());
			
			viewpageradapter = new MyViewPagerAdapter(context, images);
			holder.viewpager.setAdapter(viewpageradapter);
			holder.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				public void onPageSelected(int page) {
					
					// The pager reports Integer.MAX_VALUE pages, so page keeps growing as the user
					// swipes. The modulo maps it back into range: page 13 gives 13 % 6 + 1 = 2,
					// shown as "2/6". The int sum is computed before the string concatenation.
					holder.index.setText(page%images.size()+1 + "/" + images.size());
				}
				
				public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
				}
				
				public void onPageScrollStateChanged(int state) {
				}
			});
			
			// A single 220 by 220 pixel params object is shared by every thumbnail added below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(220, 220));
			
			// The layout is cleared first, so each rebind of a recycled row shows exactly six
			// thumbnails.
			holder.layout.removeAllViews();
			for (int i = 0; i < imageResID.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(params); // 设置容器中视图的布局参数
				imageView.setPadding(10, 5, 10, 5);
				imageView.setImageResource(imageResID[i]);
				holder.layout.addView(imageView);
			}

			return convertView;
		}



		/**
		 * Caches the row's child views so findViewById runs only when the row is first inflated.
		 */
		public final class ViewHolder {
			TextView dt;
			TextView index;
			ImageView study_icon;
			TextView cotent;
			ViewPager viewpager;
			LinearLayout layout;
			Gallery gallery;
		}
	}
