/*
 * Pages endlessly through a fixed list of ImageViews. It reports Integer.MAX_VALUE pages and maps
 * each position to the view at position % size, so with six images position 7 shows image 1.
 * instantiateItem attaches the mapped view and returns it as the page key, and destroyItem
 * detaches it. The list must not be empty, or the modulo throws ArithmeticException.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;

public class MyViewPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> images;
	private LayoutInflater inflater;
	Activity mContext;

	public MyViewPagerAdapter(Activity context, ArrayList<ImageView> images) {
		this.images = images;
		this.mContext = context;
		inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// object.
		return view == object;
	}

	@Override  
    public Object instantiateItem(ViewGroup container, int position) {  

        // The same ImageView serves every position with the same remainder. If two such pages are
        // alive at once, the view is detached from its current parent before it is added again.
        ImageView view = images.get(position % images.size());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);  
          
        // Each time a page is instantiated, its view gets a click listener that opens
        // PhotoDetailsActivity, replacing the previous listener.
        images.get(position % images.size()).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClassAlbumIntentUtil.startActivity(mContext, PhotoDetailsActivity.class);  
			}
		});
        return images.get(position % images.size()); 

    } 
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is found by the same modulo mapping used when it was added.
		container.removeView(images.get(position % images.size()));
	}

}
