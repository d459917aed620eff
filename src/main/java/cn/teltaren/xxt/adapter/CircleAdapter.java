/*
 * Renders the circle list: each row shows an icon, the circle name, the latest reply title, a
 * combined comment count, a member count and up to five member avatars, loaded with Universal
 * Image Loader. A row of type 4 switches to a separate more-circles layout, which is hidden again
 * when a URL is stored under "url" in the quanzirul.xml preferences. Rows are reused through
 * CircleHolder, so each bind resets layout visibility and avatar slots for the item now shown.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.CircleItem;
import cn.teltaren.xxt.bean.User;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场适配器
 *
 */
public class CircleAdapter extends XXTWrapBaseAdapter<CircleItem> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Options for member avatar slots; mOptions is used for the circle icon.
     */
    private DisplayImageOptions mUserAvatarOptions ;
    private DisplayImageOptions mOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private SharedPreferences sp;

    public CircleAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mOptions = ImageUtil.getDisplayImageOptions();
        mUserAvatarOptions = ImageUtil.getAvatarDisplayImageOptions2();
        // Initialises the shared loader with default settings before getView makes any
        // displayImage call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        sp = context.getSharedPreferences("quanzirul.xml", Context.MODE_PRIVATE);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports an id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleHolder holder = null;
        if (convertView==null){
            convertView = inflater.inflate(R.layout.circle_item,null);
            holder = new CircleHolder();
            holder.generalLayout = (RelativeLayout) convertView.findViewById(R.id.circle_general_layout);
            holder.moreCircleLayout = (RelativeLayout) convertView.findViewById(R.id.circle_more_circle_layout);
            holder. imgIcon = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.circleName = (TextView) convertView.findViewById(R.id.name);
            holder.circleDesc = (TextView) convertView.findViewById(R.id.desc);
            holder.replyCount = (TextView) convertView.findViewById(R.id.comment_num);
            holder.userIconLayout = (LinearLayout) convertView.findViewById(R.id.user_icon_layout);
            holder.userCount = (TextView) convertView.findViewById(R.id.user_count);
            holder.userIconOne = (CircleImageView) convertView.findViewById(R.id.user_one);
            holder.userIconTwo = (CircleImageView) convertView.findViewById(R.id.user_two);
            holder.userIconThree = (CircleImageView) convertView.findViewById(R.id.user_three);
            holder.userIconFour = (CircleImageView) convertView.findViewById(R.id.user_four);
            holder.userIconFive = (CircleImageView) convertView.findViewById(R.id.user_five);
            // Slots are added in on-screen order, so index i in the user list maps to slot i.
            holder.userIcons = new ArrayList<CircleImageView>();
            holder.userIcons.add(holder.userIconOne);
            holder.userIcons.add(holder.userIconTwo);
            holder.userIcons.add(holder.userIconThree);
            holder.userIcons.add(holder.userIconFour);
            holder.userIcons.add(holder.userIconFive);
            convertView.setTag(holder);
        }else {
            holder = (CircleHolder) convertView.getTag();
        }
        CircleItem item = getItem(position);
        // Type 4 marks the more-circles entry; both branches set both layouts, so a recycled row
        // never keeps the other kind's visibility.
        if (item.getType()==4){
            holder.generalLayout.setVisibility(View.GONE);
            holder.moreCircleLayout.setVisibility(View.VISIBLE);
            String moreCircleUrl = sp.getString("url", "");
            // A non-empty stored URL hides the more-circles layout again, which leaves this row
            // with both layouts gone.
            if (!StringUtil.isEmpty(moreCircleUrl)){
                holder.moreCircleLayout.setVisibility(View.GONE);
            }
            LogUtil.showLog("URL",moreCircleUrl);
        }else {
            holder.generalLayout.setVisibility(View.VISIBLE);
            holder.moreCircleLayout.setVisibility(View.GONE);
        }
        // The value "1" selects the bundled class-circle icon instead of a network image.
        if (item.getImageUrl().equals("1")){
            holder.imgIcon.setImageResource(R.drawable.class_circle_icon);
        }else {
            imageLoader.displayImage(item.getImageUrl(),holder.imgIcon,mOptions);
        }
        holder.circleName.setText(item.getCircleName());
        holder.circleDesc.setText(item.getNewReplayTitle());
        // The count shown is posts plus replies, so 3 posts and 7 replies display 10.
        int commentCount = item.getPostCount()+item.getReplayCount();
        holder.replyCount.setText(commentCount+"");
        holder.userCount.setText(item.getUserCount()+"");
        List<User> users = item.getUsers();
        // At most five avatars are drawn, one per fixed slot. Slots past the user count are
        // cleared below so a recycled row does not keep old avatars.
        if (users!=null&&users.size()>0){
            int length = users.size();
            if (length>5){
                length = 5;
            }
            for (int i =0;i<length;i++){
                String userUrl = users.get(i).getImageUrl();
                imageLoader.displayImage(userUrl,holder.userIcons.get(i),mUserAvatarOptions);
            }
        }
        // The loop starts at the first unused slot: 2 users clear slots 2, 3 and 4; 8 users start
        // at 5 and clear nothing; null users clear all five.
        for (int i = users!=null ? Math.min(users.size(),5) : 0; i < holder.userIcons.size(); i++){
            imageLoader.displayImage(null,holder.userIcons.get(i),mUserAvatarOptions);
        }
        return convertView;
    }

    static class CircleHolder {
        RelativeLayout generalLayout;
        RelativeLayout moreCircleLayout;
        ImageView imgIcon;
        TextView circleName;
        TextView circleDesc;
        TextView replyCount;
        TextView userCount;
        LinearLayout userIconLayout;
        CircleImageView userIconOne;
        CircleImageView userIconTwo;
        CircleImageView userIconThree;
        CircleImageView userIconFour;
        CircleImageView userIconFive;
        List<CircleImageView> userIcons;
    }
}
