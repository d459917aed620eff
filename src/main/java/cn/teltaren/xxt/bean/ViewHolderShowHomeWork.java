/*
 * Holds the five text views and the one grid view of a homework photo row. Its field names follow
 * the same pattern as the shared photo holder.
 */
package cn.teltaren.xxt.bean;

import android.widget.GridView;
import android.widget.TextView;

public class ViewHolderShowHomeWork {
	public TextView msg_showhomework_pic_person_id;
	public TextView msg_showhomework_pic_size_string_id;
	public TextView msg_showhomework_pic_content_id;
	public TextView msg_showhomework_pic_time_id;
	public TextView msg_showhomework_pic_button_id;
	public GridView gv_showhomework;
}
