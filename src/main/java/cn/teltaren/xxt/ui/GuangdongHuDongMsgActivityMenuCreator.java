/*
 * Fills a SwipeMenu with one SwipeMenuItem. The item is given a ColorDrawable of rgb(249, 63, 37),
 * the pixel value the activity's dp2px returns for 90, and the delete_msg drawable. The item is
 * then passed to the menu.
 */
package cn.teltaren.xxt.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.b;

import msg.cn.qtone.xxt.R;

class GuangdongHuDongMsgActivityMenuCreator implements b {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityMenuCreator(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(this.activity.getApplicationContext());
        openItem.b(new ColorDrawable(Color.rgb(249, 63, 37)));
        openItem.g(this.activity.dp2px(90));
        openItem.e(R.drawable.delete_msg);
        menu.a(openItem);
    }
}
