/*
 * Feeds a list of Image beans to an AdapterView, with one NetwordImageView per entry that loads
 * its thumbnail through the shared Volley ImageLoader. getView inflates a row once, keeps its
 * image view in a holder stored as the row's tag, and reuses that holder when the row is recycled.
 * When the list holds exactly one image, a newly inflated row switches to wrap-content sizing with
 * a height cap. Rows inflated for longer lists keep the layout's own sizing.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.view.NetwordImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class NetworkImageViewAdapter extends BaseAdapter
{
  private List<Image> imageList;
  private Context mContext;
  private LayoutInflater mLayoutInflater;
  /**
   * Fetched from RequestManager once per adapter and handed to every setImageUrl call.
   */
  private ImageLoader mmimageloader = RequestManager.getImageLoader();

  /**
   * Keeps the caller's list by reference, so later changes to it are seen by getCount and getItem.
   */
  public NetworkImageViewAdapter(List<Image> imageList, Context context)
  {
    this.imageList = imageList;
    this.mContext = context;
    this.mLayoutInflater = LayoutInflater.from(context);
  }

  public int getCount()
  {
    return this.imageList.size();
  }

  public Image getItem(int position)
  {
    return this.imageList.get(position);
  }

  public long getItemId(int position)
  {
    // The position doubles as the id, so an id follows the slot rather than the image.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ImageViewHolder holder;
    if (convertView == null)
    {
      convertView = this.mLayoutInflater.inflate(R.layout.network_image_view_item, parent, false);
      holder = new ImageViewHolder();
      holder.imageView = ((NetwordImageView)convertView.findViewById(R.id.album_image));
      // Checked only when a row is inflated; a recycled row keeps whatever sizing it received at
      // that time.
      if (this.imageList.size() == 1)
      {
        // A single image is shown at its own size, capped at 150dp high
        holder.imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // 150dp is converted to pixels; at density 2.0 this gives 300px.
        int maxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0F, this.mContext.getResources().getDisplayMetrics());
        holder.imageView.setMaxHeight(maxHeight);
        holder.imageView.setAdjustViewBounds(true);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }
      convertView.setTag(holder);
    }
    else
    {
      holder = (ImageViewHolder)convertView.getTag();
    }
    // A thumb that UIUtil.isUrl rejects, such as a blank value, falls through to the null branch
    // below.
    String thumb = getItem(position).getThumb();
    // Non-URL thumbs clear the image, so a recycled view does not keep the previous row's image.
    if (UIUtil.isUrl(thumb))
      holder.imageView.setImageUrl(thumb, this.mmimageloader);
    else
      holder.imageView.setImageUrl(null, this.mmimageloader);
    return convertView;
  }

  /**
   * Caches the row's image view so rebinding a recycled row needs no findViewById.
   */
  private class ImageViewHolder
  {
    NetwordImageView imageView;
  }
}
