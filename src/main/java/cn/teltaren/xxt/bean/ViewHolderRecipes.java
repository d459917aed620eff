/*
 * View holder for a recipe-message list row: title, sender, content, button and time TextViews.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderRecipes {
    /**食谱消息**/
    public TextView msg_shipu_title_id;
    public TextView msg_shipu_from_id;
    public TextView msg_shipu_content_id;
    public TextView msg_shipui_button_id;
    public TextView msg_shipu_time_id;
}
