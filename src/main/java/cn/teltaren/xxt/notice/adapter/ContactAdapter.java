/*
 * Lists contact groups, each row showing the group name, an icon chosen by groupType and a count
 * label. When the package name is "cn.teltaren.xxt.guangdong", icons are recolored with a fixed
 * color through ImageUtil; any other package name gets the plain drawables. setPkName must be
 * called before rows of type 1, 2, 20, 21 or 22 are bound, because those branches call equals on
 * pkName.
 */
package cn.teltaren.xxt.notice.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.config.XXTFinalString;

import java.util.List;

import notice.cn.qtone.xxt.R;

/**
 * 联系人列表
 */
public class ContactAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Kept as the list that was passed in; getCount, getItem and getView read it directly, so it
     * must not be null.
     */
    private List<ContactsGroupDetails> list = null;

    private String pkName;

	public ContactAdapter(Context mContext,List<ContactsGroupDetails> list){
		this.mContext = mContext;
		this.list = list;
	}

	public void setPkName(String pkName){
		this.pkName = pkName;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactsGroupDetails cont = list.get(position);

		// Rows are recycled without a holder, so the three views are looked up on every call.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_contact_item, null);
		}
		TextView contacts_name=(TextView)convertView.findViewById(R.id.name);
		TextView nameNumber=(TextView)convertView.findViewById(R.id.nameNumber);
		ImageView contacts_icon=(ImageView)convertView.findViewById(R.id.contacts_icon);
		int groupType=cont.getGroupType();
		// The default label puts the count before the name with 位, e.g. count 5 and name X give
		// "5位X". Types 20 and 21 overwrite it with 个, and type 22 clears it.
		nameNumber.setText(cont.getGroupNumber() + "位" + cont.getGroupName());
		// Type 1 uses the teacher icon and falls back to the plain resource when recoloring
		// returns null.
		if (groupType == 1) {
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
			   BitmapDrawable recolored = ImageUtil.changeDrawableColor(mContext,R.drawable.teacher_contacts_icon, XXTFinalString.GUANGDONGRGB);
			   if(recolored!=null){
				   contacts_icon.setBackgroundDrawable(recolored);
			   }else{
				   contacts_icon.setBackgroundResource(R.drawable.teacher_contacts_icon);
			   }
			}else{
			   contacts_icon.setBackgroundResource(R.drawable.teacher_contacts_icon);
			}
		} else if (groupType == 2) {
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				contacts_icon.setBackgroundDrawable(ImageUtil.changeDrawableColor(mContext,R.drawable.person_contacts_icon, XXTFinalString.GUANGDONGRGB));
			}else{
				contacts_icon.setBackgroundResource(R.drawable.person_contacts_icon);
			}
		} else if (groupType == 20 || groupType == 21) {
			nameNumber.setText(cont.getGroupNumber() + "个" + cont.getGroupName());
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				contacts_icon.setBackgroundDrawable(ImageUtil.changeDrawableColor(mContext,R.drawable.discussion_group_icon, XXTFinalString.GUANGDONGRGB));
			}else{
				contacts_icon.setBackgroundResource(R.drawable.discussion_group_icon);
			}
		} else if(groupType == 22){
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				contacts_icon.setBackgroundDrawable(ImageUtil.changeDrawableColor(mContext,R.drawable.public_account_icon, XXTFinalString.GUANGDONGRGB));
			}else{
				contacts_icon.setBackgroundResource(R.drawable.public_account_icon);
			}
			nameNumber.setText("");
		}
		// The name is set last, whatever the type.
		contacts_name.setText(cont.getGroupName());

		return convertView;
	}


	@Override
	public int getCount() {
		return list.size();
	}



	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

}
