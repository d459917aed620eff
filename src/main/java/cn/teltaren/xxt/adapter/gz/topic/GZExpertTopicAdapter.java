/*
 * Binds ExpertTopic entries to rows of gz_expert_topic_item and reuses inflated rows through a
 * holder stored in the view tag. Each row shows the expert avatar through the shared ImageLoader,
 * which falls back to a default face image while loading, on failure or for an empty URI. The row
 * also shows the name, description, title, content and valid time. The state value picks the
 * status label and one colour shared by the time and status texts.
 */
package cn.teltaren.xxt.adapter.gz.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

public class GZExpertTopicAdapter extends XXTWrapBaseAdapter<ExpertTopic> {
	
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	public GZExpertTopicAdapter(Context mContext) {
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(this.mContext);
			
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
	}

	/**
	 * Every position reports id 0, so row ids do not tell items apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertTopicViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from their tag.
		if(convertView == null){
			holder = new ExpertTopicViewHolder();
			convertView = inflater.inflate(R.layout.gz_expert_topic_item, null);
			holder.picture = (CircleImageView) convertView.findViewById(R.id.expert_topic_picture);
			holder.name = (TextView) convertView.findViewById(R.id.expert_topic_expert_name);
			holder.inducation = (TextView) convertView.findViewById(R.id.expert_inducation);
			holder.title = (TextView) convertView.findViewById(R.id.expert_topic_title);
			holder.content = (TextView) convertView.findViewById(R.id.expert_topic_content);
			holder.time = (TextView) convertView.findViewById(R.id.expert_topic_time);
			holder.state = (TextView) convertView.findViewById(R.id.expert_topic_state);
			convertView.setTag(holder);
		}else{
			holder = (ExpertTopicViewHolder) convertView.getTag();
		}
		ExpertTopic item = getItem(position);
		if(item != null){
			holder.picture.setTag("" + position);
			imageLoader.displayImage(item.getExpertThumb(), holder.picture, options);
			// The expert name is formatted into the topicExpert string resource.
			holder.name.setText(mContext.getString(R.string.topicExpert,item.getExpertName()));
			holder.inducation.setText(item.getExpertDescription());
			holder.title.setText(item.getTitle());
			holder.content.setText(item.getContent());
			holder.time.setText(item.getValidTime());
			// States 0, 1 and 2 map to not started, ongoing and ended, shown in green, orange and
			// light gray. Any other value leaves the label and colours untouched, so a recycled
			// row keeps the previous item's.
			switch(item.getState()){
			case 0:
				holder.state.setText("未开始");
				holder.time.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_green));
				holder.state.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_green));
				break;
			case 1:
				holder.state.setText("进行中");
				holder.time.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_orange));
				holder.state.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_orange));
				break;
			case 2:
				holder.state.setText("已结束");
				holder.time.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_light_gray));
				holder.state.setTextColor(mContext.getResources().getColor(R.color.hot_topic_txt_light_gray));
				break;
			}
		}
		return convertView;
	}

	class ExpertTopicViewHolder {
		CircleImageView picture;
		TextView name;
		TextView inducation;
		TextView title;
		TextView content;
		TextView time;
		TextView state;
	}

}
