/*
 * Caches the five text views of a vote row: sender, title, content, time and button.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderVote {
	public TextView  msg_vote_from_id;
	public TextView msg_vote_title_id ;
    public TextView msg_vote_content_id ; 
    public TextView msg_vote_time_id ;
    public TextView msg_vote_button_id ;
}
