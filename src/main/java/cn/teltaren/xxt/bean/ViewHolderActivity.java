package cn.teltaren.xxt.bean;

import android.widget.TextView;

/**
 * View holder for an activity-notice list row: five TextViews the adapter binds, without lookups.
 */
public class ViewHolderActivity {
    /**活动通知**/
    public TextView msg_activity_title_id;
    public TextView msg_activity_from_id;
    public TextView msg_activity_content_id;
    public TextView msg_activity_time_id;
    public TextView msg_activity_button_id;
}
