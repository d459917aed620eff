/*
 * Shows photos in a ViewPager and opens PhotoDetailsActivity when a page is tapped. The
 * constructor keeps the caller's ImageView pool and photo list and initialises the shared
 * ImageLoader singleton. instantiateItem takes a view from the pool, adds it to the container and
 * starts loading the photo's original URL into it. It tags the view with a long pair of photo id
 * and page position. The click listener reads that tag back and passes it in a Bundle, along with
 * a type of 1, dt and the PhotosItem.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.utils.LocalImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClzssViewPagerAdapter extends PagerAdapter {

    Activity mContext;
    private ArrayList<ImageView> images;
    List<Photos> mmpicturebeanlist;
    private LayoutInflater inflater;

    private DisplayImageOptions options;
    private ImageLoader mmimageLoader = ImageLoader.getInstance();
    private LocalImageLoader mImageLoader;
    Long dt;
    PhotosItem mPhotosItem;

    public ClzssViewPagerAdapter(Activity mContext, ArrayList<ImageView> images,
                                 List<Photos> mmpicturebeanlist, LocalImageLoader mImageLoader, TextView tv_label, Long dt, PhotosItem mPhotosItem) {
        this.images = images;
        this.mContext = mContext;
        inflater = mContext.getLayoutInflater();
        this.mmpicturebeanlist = mmpicturebeanlist;
        this.options = ImageUtil.getDisplayImageOptions();

        mImageLoader = new LocalImageLoader(mContext);
        // 初始化组件
        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(mContext);
        // Initialises the process-wide Universal Image Loader with default settings; the
        // displayImage calls in instantiateItem depend on the loader having been initialised.
        mmimageLoader.init(config);
        this.dt = dt;
        this.mPhotosItem = mPhotosItem;

    }

    @Override
    public int getCount() {
        // The page count follows the photo list; with a null list the pager is told there are
        // Integer.MAX_VALUE pages.
        if (mmpicturebeanlist != null) {
            return mmpicturebeanlist.size();
        }
        return Integer.MAX_VALUE;
    }

    public Collection<Photos> getPictureBeans() {
        return mmpicturebeanlist;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the ImageView itself, because instantiateItem returns the view rather
        // than a separate object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // The pool index wraps by modulo, e.g. with 3 pooled views page 4 uses images[1].
            ImageView view = images.get(position%images.size());
            container.addView(view, 0);
            mmimageLoader.displayImage(
                    mmpicturebeanlist.get(position).getOriginal(), view, options);
            // Packs the photo id and page position as longs so the shared click handler can tell
            // which photo was tapped from the view alone.
            long[] tag = new long[]{mmpicturebeanlist.get(position).getId(), position};
            view.setTag(tag);

            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } catch (Exception e) {
        }

        // The listener is set outside the try block and on the view at the unwrapped index, so it
        // is attached even if adding or loading threw.
        images.get(position).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIUtil.isfirstenter1 = true;
                        UIUtil.isfirstenter3 = true;
                        long[] tag = (long[]) v.getTag();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", tag[0]);
                        // Turns the stored long position back into an int by way of its decimal
                        // string.
                        bundle.putInt("position", Integer.parseInt(Long.toString(tag[1])));
                        bundle.putInt("type", 1);
                        bundle.putLong("dt", dt);
                        bundle.putSerializable("photoitem", mPhotosItem);
                        ClassAlbumIntentUtil.startActivity(mContext, PhotoDetailsActivity.class, bundle);

                    }
                });
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the pooled view at the same unwrapped index that instantiateItem returned.
        container.removeView(images.get(position));
    }
}
