/*
 * Renders vote items held in the XXTWrapBaseAdapter list. Each row shows the creator's avatar and
 * name, the date, an unread marker, a status label, the title and the vote count, with a
 * VoteHolder in the row tag caching the child views. Status, user type and whether the user has
 * voted decide whether the row offers a go button or a check button. Clicking either one marks the
 * message read in MsgDBHelper and on the bean. It then opens BrowserActivity with the vote URL
 * plus city, user, role and session query parameters taken from the current Role and
 * BaseApplication.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.vote.VoteBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import settings.cn.qtone.xxt.R;

public class VoteListAdapter  extends XXTWrapBaseAdapter<VoteBean>{
	Activity mContext;
	private LayoutInflater inflater;
	private int userType;
	/**
	 * Volley image loader passed to CircleImageView.setImageUrl for the creator avatars.
	 */
	ImageLoader mmimageloader=RequestManager.getImageLoader();
	MsgDBHelper msgDBHelper = null;

	public VoteListAdapter(int userType,Activity context) {
		this.mContext = context;
		this.userType = userType;
		inflater = LayoutInflater.from(context);
		// A failure to obtain the helper is only logged, and msgDBHelper then stays null.
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteHolder voteHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_list_item, null);
			voteHolder = new VoteHolder();
			voteHolder.userIcon = (CircleImageView) convertView.findViewById(R.id.user_icon);
			voteHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
			voteHolder.dt = (TextView) convertView.findViewById(R.id.vote_dt);
			voteHolder.status = (TextView) convertView.findViewById(R.id.vote_status);
			voteHolder.title = (TextView) convertView.findViewById(R.id.vote_title);
			voteHolder.votedCount = (TextView) convertView.findViewById(R.id.vote_count);
			voteHolder.goBtn = (TextView) convertView.findViewById(R.id.vote_go_btn);
			voteHolder.checkBtn = (TextView) convertView.findViewById(R.id.vote_check_btn);
			voteHolder.unreadview =(TextView) convertView.findViewById(R.id.guangdong_vote_unread_count);
			convertView.setTag(voteHolder);
		} else {
			voteHolder = (VoteHolder) convertView.getTag();
		}
		// getItem returns null for an out-of-range position, in which case the row is returned
		// unchanged.
		final VoteBean vote = getItem(position);
		if (vote!=null) {
			// The double negative reduces to this: use the placeholder face when the thumb is
			// empty or not a URL, and otherwise load it from the network.
			if(!(StringUtil.isEmpty(vote.getCreatedThumb()) ? false : true)||!UIUtil.isUrl(vote.getCreatedThumb())){
				voteHolder.userIcon.setImageResource(R.drawable.person_face_img);;
				
			}else{
				voteHolder.userIcon.setImageUrl(vote.getCreatedThumb(), mmimageloader);
			}
			voteHolder.userName.setText(vote.getCreated());
			voteHolder.dt.setText(DateUtil.getDynamicFormateDate(DateUtil.getMillisecondFormatDateTo24(vote.getDt())));
			// Here isunread()==1 means already read, matching the setIsunread(1) done on click, so
			// the unread marker is hidden; any other value shows it.
			if (vote.isunread()==1) {
				voteHolder.unreadview.setVisibility(View.INVISIBLE);
			}else{
				voteHolder.unreadview.setVisibility(View.VISIBLE);
			}
			// Status 1 and status 2 each get their own label and background colour; any other
			// status hides the label.
			if (vote.getStatus()==1) {
				voteHolder.status.setVisibility(View.VISIBLE);
				voteHolder.status.setText("进行中");
				voteHolder.status.setBackgroundColor(Color.parseColor("#FF8500"));
			}else if(vote.getStatus()==2){
				voteHolder.status.setVisibility(View.VISIBLE);
				voteHolder.status.setText("已结束");
				voteHolder.status.setBackgroundColor(Color.parseColor("#C2BEB7"));
			}else{
				voteHolder.status.setVisibility(View.GONE);
			}
			voteHolder.title.setText(vote.getTitle());
			voteHolder.votedCount.setText(vote.getCount()+"人已投票");
			final String url=vote.getUrl();
			final String title=vote.getTitle();
			final String voteId=String.valueOf(vote.getId());
			// Buttons appear only when the vote has a non-empty URL. Without one, both buttons are
			// hidden and their listeners cleared, so a recycled row cannot open a previous vote.
			if (vote.getUrl() != null && vote.getUrl().length() > 0) {
				// 状态为关闭或者是家长账户，弹出民意
				if (vote.getStatus() == 2 || userType == 1 || vote.getVoted()==1) {
					// Reached for a closed vote (status 2), for user type 1, or for a vote already
					// cast (getVoted()==1). Only the check button is shown, and the go listener is
					// dropped because rows are recycled.
					voteHolder.goBtn.setVisibility(View.GONE);
					voteHolder.checkBtn.setVisibility(View.VISIBLE);
					voteHolder.goBtn.setOnClickListener(null);
					voteHolder.checkBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Role role = BaseApplication.getRole();
							// When no Role is present, the check handler does nothing at all; it
							// does not even mark the vote read.
							if (role != null) {
					        	msgDBHelper.UpdateOnceMsg(16, voteId);	
					        	vote.setIsunread(1);
					        	
									Intent intent = new Intent(mContext, BrowserActivity.class);
									// The parameters are joined with & if the URL already contains
									// ?, and with ? otherwise. For example, page?id=3 becomes
									// page?id=3&CityId=..., while page becomes page?CityId=...
									intent.putExtra("url",url+(url.indexOf("?") > -1 ? "&" : "?")+ "CityId="
											+ role.getAreaAbb() + "&UserId="
											+ role.getUserId() + "&RoleType="
											+ role.getUserType() + "&Session="
											+ BaseApplication.getSession());
									intent.putExtra("title",title);
									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									mContext.startActivity(intent);
							}
							
						}
					});
				} else {
					voteHolder.goBtn.setVisibility(View.VISIBLE);
					voteHolder.checkBtn.setVisibility(View.GONE);
					voteHolder.goBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
				        	// Unlike the check handler, the go handler marks the vote read before
				        	// any role or package test, so the vote counts as read even when
				        	// nothing opens.
				        	msgDBHelper.UpdateOnceMsg(16, voteId);	
				        	// Only the in-memory bean changes here; the row's unread marker
				        	// updates on the next getView.
				        	vote.setIsunread(1);
							// In the cn.teltaren.xxt.guangdong package, a role that fails the level
							// filter marks the vote read but opens nothing.
							if ("cn.teltaren.xxt.guangdong".equals(mContext.getPackageName()) && !UserLevelFilterUtil.userLevelFilterGD2to4(mContext, BaseApplication.getRole())) {
							} else {
								Role role = BaseApplication.getRole();
								if (role != null) {
									Intent intent = new Intent(mContext, BrowserActivity.class);
									intent.putExtra("url", url + (url.indexOf("?") > -1 ? "&" : "?")
											+ "CityId=" + role.getAreaAbb()
											+ "&UserId="
											+ role.getUserId()
											+ "&RoleType="
											+ role.getUserType()
											+ "&Session="
											+ BaseApplication
													.getSession());
									intent.putExtra("title", title);
									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							}
						}

					});
					voteHolder.checkBtn.setOnClickListener(null);
				}
			} else {
				voteHolder.goBtn.setVisibility(View.GONE);
				voteHolder.checkBtn.setVisibility(View.GONE);
				voteHolder.goBtn.setOnClickListener(null);
				voteHolder.checkBtn.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * Holds the nine child views, looked up once per inflated row.
	 */
	static class VoteHolder {
		CircleImageView userIcon;
		TextView userName;
		TextView dt;
		TextView status;
		TextView title;
		TextView votedCount;
		TextView goBtn;
		TextView checkBtn;
		TextView unreadview;

	}
	
	

}
