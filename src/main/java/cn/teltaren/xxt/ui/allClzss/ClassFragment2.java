/*
 * Shows a horizontal Gallery of thumbnail paths from mThumbs above a single large ImageView.
 * Thumbnails are drawn through LocalImageLoader in the adapter's getView. The large image is
 * decoded off the main thread by the ImageLoader AsyncTask from the mImages path at the given
 * index. onPostExecute then swaps it into the view and recycles the bitmap it replaces. mLoader
 * holds the running task so that onDestroy can cancel it.
 */
package cn.teltaren.xxt.ui.allClzss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.LocalImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ClassFragment2 extends XXTBaseActivity   implements AdapterView.OnItemSelectedListener,View.OnClickListener {
    private Gallery mGallery;
    private ImageView mImageView;
    private ImageLoader mLoader;
    private Bitmap mBitmap;
    private ArrayList<String> mThumbs=new ArrayList<String>();
    private ArrayList<String> mImages=new ArrayList<String>();
    private LocalImageLoader mImageLoader;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
        setContentView(R.layout.class_chooser);
        
        mImageLoader=new LocalImageLoader(this);
        
        mGallery = (Gallery) findViewById(R.id.class_gallery);
        mGallery.setAdapter(new ImageAdapter(this));
        mGallery.setOnItemSelectedListener(this);
        // Without fling callbacks, selection events fire only once the gallery settles instead of
        // for every item passed during a fling.
        mGallery.setCallbackDuringFling(false);

        mImageView = (ImageView) findViewById(R.id.class_image);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This calls AsyncTask.cancel(true) directly, not the no-argument cancel() below, so
        // requestCancelDecode is not invoked on this path.
        if (mLoader != null && mLoader.getStatus() != ImageLoader.Status.FINISHED) {
            mLoader.cancel(true);
            mLoader = null;
        }
    }

    class ImageLoader extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options mOptions;

        ImageLoader() {
            // The decode below passes null options, so these settings serve here as the carrier of
            // the mCancel flag that cancel() sets and onPostExecute checks.
            mOptions = new BitmapFactory.Options();
            mOptions.inDither = false;
            mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }

            try {
            	// A missing or undecodable file makes decodeFile return null, and the compress
            	// call then throws; any exception is rethrown as a RuntimeException. The result is
            	// a new bitmap made by a PNG round trip.
            	Bitmap bitmap=BitmapFactory.decodeFile(mImages.get(params[0]), null);
                return bytesToBimap(bitmapToBytes(bitmap));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // A result that arrives after cancellation is recycled at once instead of being
                // shown.
                if (isCancelled() || mOptions.mCancel) {
                    bitmap.recycle();
                    return;
                }

                // The old bitmap is recycled only after the new one has arrived, so the view
                // always keeps an image to draw.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }

                final ImageView imageView = mImageView;
                imageView.setImageBitmap(bitmap);
                mBitmap = bitmap;

                Drawable drawable = imageView.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                imageView.postInvalidate();

                // Clearing mLoader after a successful display leaves onDestroy nothing to cancel;
                // a null result leaves the reference set.
                mLoader = null;
            }
        }

        void cancel() {
            mOptions.requestCancelDecode();
            super.cancel(true);
        }
    }

    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        ImageAdapter(ClassFragment2 context) {
            mLayoutInflater = context.getLayoutInflater();
        }

        public int getCount() {
            // The gallery shows exactly one view per thumbnail path; getItem and getItemId both
            // return the position.
            return mThumbs.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView picture;

            // Recycled views are reused, and each gets a new thumbnail from LocalImageLoader by
            // path.
            if (convertView == null) {
                picture = (ImageView) mLayoutInflater.inflate(R.layout.class_item, parent, false);
            } else {
                picture = (ImageView) convertView;
            }

            String pic=mThumbs.get(position);
            mImageLoader.DisplayImage(pic, picture, false);
            Drawable drawable = picture.getDrawable();
            // The drawable may still be null if the loader has not yet set an image, so dithering
            // is applied only when one is present.
            if (drawable != null) {
                drawable.setDither(true);
            }

            return picture;
        }
    }
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
     * @param b
     * @return 把Bitmap转成Byte[]
     */
    public static byte[] bitmapToBytes(Bitmap b){
       ByteArrayOutputStream out = new ByteArrayOutputStream();
       // PNG is lossless, so the quality value 50 has no effect on the output.
       b.compress(Bitmap.CompressFormat.PNG, 50, out);
       return out.toByteArray();
    }
    /**
     * @param byt
     * @return 把byte[] 转换成Bitmap
     */
    public static Bitmap bytesToBimap(byte[] byt){
        // An empty array yields null instead of being passed to the decoder.
        if(byt.length !=0){
            return BitmapFactory.decodeByteArray(byt, 0, byt.length);
        }else{
            return null;
        }
    }
	@Override
	public void onClick(View v) {
	
	}
}
