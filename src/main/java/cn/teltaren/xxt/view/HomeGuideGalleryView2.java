/*
 * Auto-advancing Gallery in which a self-reposting Runnable sends message 1 to its handler each
 * interval, and handleMessage steps the selection one item to the right. Flings become a single
 * left or right key step. setImageAdapter must be called before the first fling, because the
 * adapter's item count is read there. The loop runs until stopTimer is called, since startTimer's
 * Runnable keeps re-queuing itself.
 */
package cn.teltaren.xxt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import cn.teltaren.xxt.adapter.HomeImageAdapter;
import cn.teltaren.xxt.ui.fragment.EducationInfoFragment;

import java.util.Timer;

/**
 * Same auto-advancing Gallery, but with a 3000 ms interval, and it turns off its own sound
 * effects on creation.
 */
public class HomeGuideGalleryView2 extends Gallery{

	private Timer mTimer;
	private Runnable mSwitchTask;
	int mSwitchTime = 3000;
	private EducationInfoFragment m_iact;
	private HomeImageAdapter mImageAdapter;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

        	super.handleMessage(msg);

            if (msg.what == 1) {

            	// A scroll followed by a right key press advances the selection by exactly one
            	// item per tick, every 3000 ms with the default interval.
            	HomeGuideGalleryView2.this.onScroll(null, null, 1, 0);

			    HomeGuideGalleryView2.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);

            }

        };

    };
    
    
	
	public HomeGuideGalleryView2(Context context) {

		super(context);
		setSoundEffectsEnabled(false);

	}
	
	public HomeGuideGalleryView2(Context context, AttributeSet attrs, int defStyle){

		super(context, attrs, defStyle);
		setSoundEffectsEnabled(false);

	}
	
	public HomeGuideGalleryView2(Context context, AttributeSet attrs) {

		super(context, attrs);
		setSoundEffectsEnabled(false);
	}
	
	

	public void setImageActivity(EducationInfoFragment iact) {
		this.m_iact = iact;
	}

	public void setImageAdapter(HomeImageAdapter m_ImageAdapter) {
		this.mImageAdapter = m_ImageAdapter;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// A finger ending right of its start (end x greater than start x) selects the previous
		// item; ending left of its start selects the next item.
		int kCode = isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		
		onKeyDown(kCode,null);
		
		// Position 0 jumps to the index equal to the item count, so with 6 items the selection
		// becomes 6.
		if (getSelectedItemPosition() == 0) {

			setSelection(mImageAdapter.getItems().size());

		}

		return true;

	}

	private boolean isScrollingLeft(MotionEvent ev1, MotionEvent ev2) {		
		
		return ev2.getX() > ev1.getX();
		
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		return super.onScroll(e1, e2, distanceX, distanceY);
        
	}

	/**
	 * Cancels mTimer and the loop started by startTimer.
	 */
	public void stopTimer(){

		if(mTimer!=null){

			mTimer.cancel();

			mTimer = null;

		}
		if (mSwitchTask != null) {
			handler.removeCallbacks(mSwitchTask);
			mSwitchTask = null;
		}
		// Removing queued what == 1 messages cancels a tick that was sent before stopTimer ran.
		handler.removeMessages(1);



	}



	public void startTimer(){

		// The runnable posts itself again after each tick; any loop already running is
		// stopped first, so only one loop runs at a time.
		stopTimer();

		mSwitchTask = new Runnable() {

		    public void run() {

		        Message msg = new Message();  

		        msg.what = 1;    

		        handler.sendMessage(msg);

		        handler.postDelayed(this, mSwitchTime);

		    }

		};
		// The first tick comes one full interval after the call, not at once.
		handler.postDelayed(mSwitchTask, mSwitchTime);

	}

}
