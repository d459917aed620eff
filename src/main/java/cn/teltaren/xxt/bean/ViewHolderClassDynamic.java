/*
 * View holder for a class-news list row: four TextViews and two separate GridViews, gv and
 * msg_banquandongtai_gv, each held as its own field.
 */
package cn.teltaren.xxt.bean;

import android.widget.GridView;
import android.widget.TextView;

public class ViewHolderClassDynamic {
    /**班级动态**/
    public TextView msg_banquandongtai_title_id;
    public TextView msg_banquandongtai_from_id;
    public TextView msg_banquandongtai_content_id;
    public GridView gv;
    public TextView msg_banquandongtai_button_id;
    public GridView msg_banquandongtai_gv;
    public TextView msg_banquandongtai_time_id;
}
