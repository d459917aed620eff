/*
 * Lists "about me" posts and shows a single empty-state view when there are no real posts.
 * notifyDataSetChanged adds a sentinel item with circle id -99999 when the list is empty and
 * removes it once real posts exist. getView checks for that lone sentinel to decide when to show
 * the empty view. For real rows it shows the circle name as a link to that circle's topic list,
 * the author, or a "me" string for the current user, a formatted time, and the title or content
 * with bracketed emoji codes turned into images.
 */
package cn.teltaren.xxt.adapter.gz.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.emoji.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.gz.circle.GzCircleTopicListActivty;
import cn.teltaren.xxt.view.emoji;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GZAboutMeAdapter extends XXTWrapBaseAdapter<CampusNews> {

	Context mContext;
	Fragment fragment;
	private LayoutInflater inflater;
	private Role role;
	/**
	 * Set to true on every notify that finds real posts. getView then ignores convertView, since a
	 * recycled view may be the empty-state view rather than an inflated row, so a fresh row is
	 * inflated each time.
	 */
	private boolean isRemoveEmpty;
	private CampusNews emptyItem;

	public GZAboutMeAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		role = BaseApplication.getRole();
		// The sentinel shown alone as the empty state. Its circle id -99999 is the marker that
		// getView and notifyDataSetChanged test for.
		emptyItem  = new CampusNews();
		emptyItem.setCircleId(-99999);
	}

	public void setFragment(Fragment fragment){
		this.fragment=fragment;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		isRemoveEmpty=false;
		// Three cases: an empty list gets the sentinel; a list holding only the sentinel stays as
		// it is; any other list has the sentinel removed before the view refreshes.
		if(getList().size()==0){
			getList().add(emptyItem);
		}else if(!(getList().size()==1&&getList().get(0).getCircleId()==-99999)){
			getList().remove(emptyItem);
			isRemoveEmpty=true;
		}
		super.notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AboutMeHolder vh;
		if(getList().size()==1&&getList().get(0).getCircleId()==-99999){
			view = UIUtil.getEmptyView(mContext, null);
		}else{
			view=(isRemoveEmpty?null:convertView);
			if (view == null) {
				vh = new AboutMeHolder();
				view = inflater.inflate(R.layout.gz_hot_topic_about_me_item, null);
				vh.about_me_circle_title = (TextView) view.findViewById(R.id.about_me_circle_title);//内容
				vh.about_me_circle_topics_layout = (LinearLayout) view.findViewById(R.id.about_me_circle_topics_layout);//话题，点击
				vh.about_me_circle_topics = (TextView) view.findViewById(R.id.about_me_circle_topics);
				vh.about_me_circle_time = (TextView) view.findViewById(R.id.about_me_circle_time);//时间
				vh.about_me_name = (TextView) view.findViewById(R.id.about_me_name);//创建者
				vh.deleteTv = (TextView) view.findViewById(R.id.delete_tv);//删除
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (AboutMeHolder) view.getTag();
			}
			final CampusNews item=getItem(position);
			if (item != null) {
				if(item.getTopicCircle()!=null&&!StringUtil.isEmpty(item.getTopicCircle().getName())){
					vh.about_me_circle_topics.setText(item.getTopicCircle().getName());
					vh.about_me_circle_topics_layout.setVisibility(View.VISIBLE);
					vh.about_me_circle_topics_layout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, GzCircleTopicListActivty.class);
							intent.putExtra("bean",item.getTopicCircle());
							if(fragment!=null){
								// Request code 999. The result goes to the fragment when one is
								// set; otherwise mContext is cast to an Activity.
								fragment.startActivityForResult(intent, 999);
							}else{
								((Activity) mContext).startActivityForResult(intent, 999);
							}
						}
					});
				}else{
					vh.about_me_circle_topics_layout.setVisibility(View.GONE);
				}
				// A post is the current user's own only when both the user id and the user type
				// match the logged-in role.
				if (role.getUserId() == item.getUserId()&&role.getUserType()==item.getUserType()) {
					vh.deleteTv.setVisibility(View.VISIBLE);
					vh.about_me_name.setText(R.string.meText);
				} else {
					vh.deleteTv.setVisibility(View.GONE);
					vh.about_me_name.setText(item.getUserName());
				}
				vh.deleteTv.setVisibility(View.GONE);
				String dt=item.getDt();
				if (!StringUtil.isEmpty(dt)) {
					// dt holds a millisecond count stored as text. A non-empty value that is not a
					// number makes Long.parseLong throw.
					vh.about_me_circle_time.setText(DateUtil.getModularizationDateForMsgNotice2(Long.parseLong(dt)));
				}
				// The title is used when present; otherwise the content is used.
				String str = StringUtil.isEmpty(item.getTitle())?item.getContent():item.getTitle();
				if(!StringUtil.isEmpty(str)){
					// Each bracketed emoji name becomes a tag of "<f" plus its code plus ">". For
					// example, with code "001", "[x]" becomes "<f001>". Later steps expect every
					// tag to be exactly 6 characters long.
					for(int i=0;i<QianDaoEmoji.picStr.length;i++){
						if(str.contains("["+QianDaoEmoji.picStr[i]+"]")){
							str=str.replaceAll("\\["+QianDaoEmoji.picStr[i]+"\\]", "<f"+QianDaoEmoji.picStr1[i]+">");
						}
					}
				}
				if(str!=null&&str.contains("<f")&&str.contains(">")){
					List<CharSequence> titlePieces=new ArrayList<CharSequence>();
					List<String> tags = new ArrayList<String>();
					String reg = "<f[\\w]*>";
					Pattern p = Pattern.compile(reg);
					Matcher m = p.matcher(str);
					while (m.find()) {
						tags.add(m.group());
					}
                    // Each pass consumes one tag along with the text before it, and the last pass
                    // keeps any trailing text. For example, "hi<f001>yo" has one tag and splits
                    // into "hi", "<f001>", "yo".
                    for(int i=0;i<tags.size();i++){
							if(str.startsWith("<f")){
								titlePieces.add(str.substring(0, 6));
								str=str.substring(6, str.length());
								if(str.length()>0&&!str.startsWith("<f")){
									if(str.contains("<f")&&str.contains(">")){
										int tagStart=str.indexOf("<f");
										titlePieces.add(str.substring(0, tagStart));
										str=str.substring(tagStart, str.length());
									}else{
										titlePieces.add(str);
									}
								}
							}else{
								int tagStart=str.indexOf("<f");
								titlePieces.add(str.substring(0, tagStart));
								str=str.substring(tagStart,str.length());
								titlePieces.add(str.substring(0, 6));
								str=str.substring(6,str.length());
								if(i==tags.size()-1&&str.length()>0){
									titlePieces.add(str);
								}
							}
						}
					List<CharSequence> emojiImages=new ArrayList<CharSequence>();
					for(int i=0;i<titlePieces.size();i++){
						emojiImages.add(null);
					}
					for(int i=0;i<titlePieces.size();i++){
						if(titlePieces.get(i).toString().startsWith("<f")){
							// Removing the angle brackets leaves "f001"; characters 1 to 3 give
							// the code "001" used to look up the image.
							String emojiCode = titlePieces.get(i).toString().replace("<","").replace(">","").substring(1, 4);
							emojiImages.set(i, emoji.getImg(mContext, emojiCode));
						}
					}
					// A tag whose image lookup returns null stays in the title as its raw text.
					for(int i=0;i<emojiImages.size();i++){
						if(emojiImages.get(i)!=null){
							titlePieces.set(i, emojiImages.get(i));
						}
					}
					for(int i=0;i<titlePieces.size();i++){
						// The pieces, both text and images, are appended in order onto the title
						// view.
						vh.about_me_circle_title.append(titlePieces.get(i));
					}
				}else{
					vh.about_me_circle_title.setText(str);
				}
			}
		}
		return view;

	}

	class AboutMeHolder {
		TextView about_me_circle_title;//内容
		LinearLayout about_me_circle_topics_layout;//话题
		TextView about_me_circle_topics;//话题
		TextView about_me_circle_time;//时间
		TextView about_me_name;//创建者
		TextView deleteTv;//删除
	}

}
