/* Stands in for com.gc.flashview.listener.FlashViewListener of the FlashView image-carousel
 * library, which no registry serves: told which picture was tapped. */
package com.gc.flashview.listener;

public interface FlashViewListener {
	void onClick(int position);
}
