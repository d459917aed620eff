/*
 * Click listener for one screenshot view. It keeps that view's position and the full URL array,
 * and on click opens the image pager at that position through imageBrower.
 */
package cn.teltaren.xxt.ui;

import android.view.View;

class ScreenshotClickListener implements View.OnClickListener{
    final GuangdongFoundDetailActivity activity;
    final int position;
    final String[] screenshotUrls;
    ScreenshotClickListener(GuangdongFoundDetailActivity activity, int position, String[] screenshotUrls){
        this.activity = activity;
        this.position = position;
        this.screenshotUrls = screenshotUrls;
    }
    @Override
    public void onClick(View view){
        activity.imageBrower(position, screenshotUrls);
    }
}
