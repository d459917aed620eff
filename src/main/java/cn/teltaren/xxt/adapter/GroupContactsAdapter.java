/*
 * Binds contact groups and their contacts to an animated expandable list, with one header row per
 * group and one row per contact. Before any row is built, setData, setPkName and setUserType must
 * be called, because the bind methods read the list and compare pkName without null checks. For
 * each contact row, the action buttons' icons and visibility depend on pkName, the viewer's
 * userType and the contact's type and xxtEnable. Selection mode and the viewer's own row then
 * override those choices. Clicks either start screens directly or are passed on as Handler
 * messages and ContactsActivity callbacks.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.listener.ChatButtonOnClickListener;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ContactsActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.util.List;

/**
 * Contact rows come from getRealChildView and getRealChildrenCount, the hooks
 * AnimatedExpandableListAdapter provides in place of getChildView and getChildrenCount.
 */
public class GroupContactsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Held by reference from setData, so changes the caller makes to this list show on the next
     * bind; getGroupCount and getGroup read it directly.
     */
    private List<ContactsGroups> items;

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Compared with 1 for a teacher viewer, as the inline notes below mark it, and also compared
     * with the contact's type when detecting the viewer's own row.
     */
    int userType;

    /**
     * Read once from the role in the constructor, so it stays fixed for the adapter's lifetime
     * even if the role changes later.
     */
    int userId;

    /**
     * Each of these three listeners is a single instance shared by all rows; it finds the contact
     * through the tag that getRealChildView puts on the clicked view.
     */
    private MsgButtonOnClickListener2 mMsgButtonOnClickListener;//短信按钮点击事件
    private ChateButtonOnClickListener2 mChatButtonOnClickListener;//聊天按钮点击事件
    private PhoneButtonOnClickListener2 mPhoneButtonOnClickListener;//电话点击事件

    /**
     * Tinted once in the constructor and then reused by every row, so the colour change is not
     * repeated on each bind.
     */
    private BitmapDrawable chatbmDrawable;//变色之后的聊天icon的drawable对象
    private BitmapDrawable msg_bmDrawable;//变色之后的短信按icon的drawable对象
    private BitmapDrawable unenablebmDrawable;//不能点击，置灰使用的短信icon的drawable对象
    private BitmapDrawable phone_bmDrawable;// 电话按钮icon
    private BitmapDrawable shortPhone_bmDrawable;// 短号按钮icon

    /**
     * Holds the same object as mContext, already cast; it is used for resources, for starting
     * screens and for updateCheckGroups.
     */
    ContactsActivity mActivity;

    /**
     * Caches avatars in memory and on disc, and shows person_face_img while loading, on failure
     * and for an empty URI.
     */
    private DisplayImageOptions options;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private int formeIdentify;//为0时不显示选择框，否则显示选择框并隐藏操作按钮
    /**
     * Receives what=2 from the share action of the message button and what=3 from the invitation
     * label, each with the contact as obj.
     */
    Handler mmhandler;

    /**
     * The context must be a ContactsActivity, or the cast in the first line throws
     * ClassCastException before any other field is set.
     */
    public GroupContactsAdapter(Context context, int formeIdentify,Handler handler) {
        mActivity = (ContactsActivity) context;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.formeIdentify = formeIdentify;
        this.mmhandler = handler;
        this.mMsgButtonOnClickListener = new MsgButtonOnClickListener2();
        this.mChatButtonOnClickListener = new ChateButtonOnClickListener2();
        this.mPhoneButtonOnClickListener = new PhoneButtonOnClickListener2();

        userId = BaseApplication.getRole().getUserId();

        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc()
                .showImageOnFail(R.drawable.person_face_img)
                .showStubImage(R.drawable.person_face_img)
                .showImageForEmptyUri(R.drawable.person_face_img).build();


        chatbmDrawable = ImageUtil.changeDrawableColor(mActivity,
                R.drawable.contact_msg_ico, XXTFinalString.GUANGDONGRGB);
        msg_bmDrawable = ImageUtil.changeDrawableColor(mActivity,
                R.drawable.contact_smsg_ico, XXTFinalString.GUANGDONGRGB);
        unenablebmDrawable = ImageUtil.changeDrawableColor(mActivity,
                R.drawable.contact_smsg_ico, XXTFinalString.ENBLERGB);
        phone_bmDrawable = ImageUtil.changeDrawableColor(mActivity,
                R.drawable.contact_tel_ico, XXTFinalString.GUANGDONGRGB);
        shortPhone_bmDrawable = ImageUtil.changeDrawableColor(mActivity,
                R.drawable.no_shortphone_ico, XXTFinalString.GUANGDONGRGB);

    }

    /**
     * Chooses the per-package branch in getRealChildView and the target screen in
     * MsgButtonOnClickListener2; it is compared with equals, so it must be set and not null before
     * rows are bound.
     */
    String pkName;

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setData(List<ContactsGroups> items) {
        this.items = items;
    }

    /**
     * Returns null only when the whole group list is empty; otherwise it indexes straight in, so a
     * position outside a group's list throws.
     */
    @Override
    public ContactsInformation getChild(int groupPosition, int childPosition) {
        if (items.size() > 0) {
            return items.get(groupPosition)
                    .getContactsGroupsList().get(childPosition);
        }
        return null;
    }

    /**
     * The id is only the position within the group, so two groups share ids; hasStableIds
     * returning false matches this.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }



    /**
     * Later steps override the visibility set by earlier ones, so their order matters: first the
     * default message-button state, then the package branch, listeners and texts, then selection
     * mode, and finally the viewer's own-row check. In selection mode, for example, all buttons
     * are hidden whatever the branch chose.
     */
    @Override
    public View getRealChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
        final ContactsInformation contactsInfo = getChild(groupPosition,
                childPosition);
        // convertView is reused only to skip inflation; every view is looked up again and the
        // holder is not cached on the row.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.group_contact_expadapter2, parent, false);
        }
        ChildHolder holder = new ChildHolder();
        holder.contactsChatBt = (ImageView) convertView
                .findViewById(R.id.contacts_chat);
        holder.contactsMsgBt = (ImageView) convertView
                .findViewById(R.id.contacts_msg);
        holder.contactsPhoneBt = (ImageView) convertView
                .findViewById(R.id.contacts_phone);

        holder.contacts_msg_textview = (TextView) convertView
                .findViewById(R.id.contacts_msg_textview123);

        holder.contactname_tv = (TextView) convertView
                .findViewById(R.id.contactsName_tv);

        holder.contactsStuName = (TextView) convertView
                .findViewById(R.id.contactsStuName_tv);

        holder.contactsSignture_tv = (TextView) convertView
                .findViewById(R.id.contactMoodState_tv);
        holder.contactsheadicon_iv = (CircleImageView) convertView
                .findViewById(R.id.contacts_icon);
        holder.contacts_radioButton = (CheckBox) convertView
                .findViewById(R.id.contacts_radioButton);
        holder.contactsSort_tv = (TextView) convertView
                .findViewById(R.id.contactSort_tv);

        // The checkbox only mirrors isCheck and takes neither focus nor taps away from the list
        // row.
        holder.contacts_radioButton.setClickable(false);
        holder.contacts_radioButton.setFocusable(false);
        // Recycled rows must be re-tagged on every bind, or a click would act on the contact
        // previously shown in that row.
        holder.contactsChatBt.setTag(contactsInfo);
        holder.contactsMsgBt.setTag(contactsInfo);
        holder.contactsPhoneBt.setTag(contactsInfo);
        holder.contacts_msg_textview.setTag(contactsInfo);

        // This default holds for every package: with xxtEnable 0 the message icon is greyed and
        // disabled, otherwise it is enabled. Branches below may replace the background or
        // visibility, and the teltaren.xxt.gz branch enables the icon again for teachers.
        if (contactsInfo.getXxtEnable() == 0) {
            holder.contactsMsgBt.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity,
                    R.drawable.contact_smsg_ico,
                    XXTFinalString.ENBLERGB));
            holder.contactsMsgBt.setEnabled(false);
        } else {
            holder.contactsMsgBt.setBackgroundDrawable(msg_bmDrawable);
            holder.contactsMsgBt.setEnabled(true);
        }
        // Going by the inline notes, type 1 is a teacher, 2 a parent of the viewer's own pupils, 3
        // another pupil's parent and 4 an ordinary parent.
        int type = contactsInfo.getType();
        // Worked case: a teacher (userType 1) viewing a type 4 contact gets the phone button
        // hidden, the message button shown and the chat button hidden.
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            holder.contactsChatBt.setBackgroundDrawable(chatbmDrawable);
            holder.contactsPhoneBt.setBackgroundDrawable(phone_bmDrawable);

            if (userType == 1) {// 老师
                if (type == 1 || type == 4) { // 老师之间 不可以打电话
                    holder.contactsPhoneBt
                            .setVisibility(View.GONE);
                } else { // 老师和 家长
                    holder.contactsPhoneBt
                            .setVisibility(View.VISIBLE);
                }
            } else { // 家长
                holder.contactsPhoneBt
                        .setVisibility(View.GONE);
            }

            // For a teacher, a type 1 contact gets the message button only if the role's
            // getCanUseOA() is 1. A type outside 1 to 4 leaves the button's visibility unchanged,
            // so a recycled row keeps whatever it last had.
            if (userType == 1) { // 老师身份
                if (type == 2 || type == 3) { // 自己孩子家长  其他孩子家长  可以发短信
                    holder.contactsMsgBt.setVisibility(View.VISIBLE);
                } else if (type == 1) { // 老师
                    if (BaseApplication.getRole().getCanUseOA() == 1) {
                        holder.contactsMsgBt.setVisibility(View.VISIBLE);
                    } else {
                        holder.contactsMsgBt.setVisibility(View.GONE);
                    }
                } else if (type == 4) { // 普通家长
                    holder.contactsMsgBt.setVisibility(View.VISIBLE);
                }
            } else { // 家长 家长之间不能互发短信
                holder.contactsMsgBt.setVisibility(View.GONE);
            }


            // For a teacher the chat button is hidden only for type 4 contacts and shown for all
            // other types.
            if (userType == 1) {// 老师
                if (type == 1) { // 老师之间 可以聊天
                    holder.contactsChatBt
                            .setVisibility(View.VISIBLE);
                } else if (type == 4) { // 老师和 普通家长
                    holder.contactsChatBt
                            .setVisibility(View.GONE);
                } else {
                    holder.contactsChatBt
                            .setVisibility(View.VISIBLE);
                }
            } else { // 家长
                holder.contactsChatBt
                        .setVisibility(View.VISIBLE);
            }

        } else if (pkName.equals("cn.teltaren.xxt")) {
            if (userType == 1) {// 老师
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.VISIBLE);
                holder.contactsPhoneBt.setVisibility(View.VISIBLE);
            } else { // 家长
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.GONE);
                holder.contactsPhoneBt.setVisibility(View.GONE);
            }

        } else if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
            holder.contactsChatBt.setBackgroundDrawable(chatbmDrawable);
            holder.contactsMsgBt.setBackgroundDrawable(msg_bmDrawable);
            holder.contactsPhoneBt.setBackgroundDrawable(phone_bmDrawable);

            if (userType == 1) {// 老师
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.VISIBLE);
                holder.contactsPhoneBt.setVisibility(View.VISIBLE);
            } else { // 家长
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.GONE);
                holder.contactsPhoneBt.setVisibility(View.VISIBLE);
            }

        } else if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
            holder.contactsChatBt.setBackgroundDrawable(chatbmDrawable);
            holder.contactsMsgBt.setBackgroundDrawable(msg_bmDrawable);
            holder.contactsPhoneBt.setBackgroundDrawable(phone_bmDrawable);
            if (userType == 1) {// 老师
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.VISIBLE);
                holder.contactsPhoneBt.setVisibility(View.VISIBLE);
                if (contactsInfo.getType() == 1) {
                    if (!TextUtils.isEmpty(contactsInfo.getShortPhone()))
                        holder.contactsPhoneBt
                                .setBackgroundResource(R.drawable.contact_tel_ico);
                    else
                        holder.contactsPhoneBt
                                .setBackgroundResource(R.drawable.no_shortphone_ico);
                } else {
                    holder.contactsPhoneBt
                            .setBackgroundResource(R.drawable.contact_tel_ico);
                }
            } else { // 家长
                holder.contactsPhoneBt
                        .setBackgroundResource(R.drawable.contact_tel_ico);
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.GONE);
                holder.contactsPhoneBt.setVisibility(View.VISIBLE);
            }

        } else if (pkName.equals("teltaren.xxt.gz")) {
            holder.contactsChatBt.setBackgroundDrawable(chatbmDrawable);
            holder.contactsMsgBt.setBackgroundDrawable(msg_bmDrawable);
            holder.contactsPhoneBt.setBackgroundDrawable(phone_bmDrawable);
            // Util.showGzModule sets the three buttons from the contact. The block after it can
            // only switch the message button back on, as a share action.
            Util.showGzModule(contactsInfo,
                    holder.contactsPhoneBt, holder.contactsMsgBt,
                    holder.contactsChatBt);
            if (userType == 1)// 老师
            {
                if (type != 1)//家长(不是本校老师) 且未注册
                {
                    if (contactsInfo.getXxtEnable() == 0) {
                        // The share icon comes with setEnabled(true), which undoes the disable
                        // from the default block for unregistered non-teacher contacts.
                        holder.contactsMsgBt
                                .setBackgroundResource(R.drawable.gz_center_share);
                        holder.contactsMsgBt.setEnabled(true);
                        holder.contactsMsgBt.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (pkName.equals("com.kuaike.app")) {
            holder.contactsChatBt.setBackgroundDrawable(chatbmDrawable);
            holder.contactsMsgBt.setBackgroundDrawable(msg_bmDrawable);
            holder.contactsPhoneBt.setBackgroundDrawable(phone_bmDrawable);
            if (userType == 1)// 老师
            {
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsPhoneBt.setVisibility(View.VISIBLE);

                if (type == 1) {
                    holder.contactsMsgBt.setVisibility(View.VISIBLE);
                    holder.contacts_msg_textview.setVisibility(View.GONE);
                } else {
                    holder.contactsMsgBt.setVisibility(View.GONE);
                    update_contacts_msg_textview(contactsInfo, holder.contacts_msg_textview);
                }
            } else {
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.GONE);
                holder.contactsPhoneBt.setVisibility(View.GONE);

                if (type == 1) {
                    // 在线或离线 都不可以邀请 隐藏
                    holder.contacts_msg_textview.setVisibility(View.GONE);
                } else {
                    update_contacts_msg_textview(contactsInfo, holder.contacts_msg_textview);
                }
            }

        } else if (pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")) {
            holder.contactsChatBt.setBackgroundDrawable(chatbmDrawable);
            holder.contactsMsgBt.setBackgroundDrawable(msg_bmDrawable);
            holder.contactsPhoneBt.setBackgroundDrawable(phone_bmDrawable);
            if (userType == 1)// 老师
            {
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsPhoneBt.setVisibility(View.VISIBLE);

                if (type == 1) {
                    holder.contactsMsgBt.setVisibility(View.VISIBLE);
                    holder.contacts_msg_textview.setVisibility(View.GONE);
                } else {
                    holder.contactsMsgBt.setVisibility(View.GONE);
                    // A contact with xxtEnable 0 gets the text 邀请 here. Unlike
                    // update_contacts_msg_textview, this sets neither the colour nor the enabled
                    // state.
                    if(contactsInfo.getXxtEnable() == 0){
                        holder.contacts_msg_textview.setText("邀请");
                        holder.contacts_msg_textview.setVisibility(View.VISIBLE);
                    }else {
                        holder.contacts_msg_textview.setVisibility(View.GONE);
                    }

                }
            } else {
                holder.contactsChatBt.setVisibility(View.VISIBLE);
                holder.contactsMsgBt.setVisibility(View.GONE);
                holder.contactsPhoneBt.setVisibility(View.GONE);
                //不可以短信邀请 隐藏
                holder.contacts_msg_textview.setVisibility(View.GONE);
            }

            // These two lines run after both role branches, so in this branch the label and the
            // message button end up hidden whatever was set above.
            holder.contacts_msg_textview.setVisibility(View.GONE);
            holder.contactsMsgBt.setVisibility(View.GONE);

        }// 以上是各个版本的处理

        // A new listener is attached on every bind. It posts what=3 only for the three package
        // names listed and does nothing for the others. A label disabled by
        // update_contacts_msg_textview (an online contact) delivers no clicks.
        holder.contacts_msg_textview.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                ContactsInformation contactsInformation = (ContactsInformation) view.getTag();
                                                                Message msg = new Message();
                                                                if (pkName.equals("com.kuaike.app") || pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")) {
                                                                    msg.what = 3;
                                                                    msg.obj = contactsInformation;
                                                                    mmhandler.sendMessage(msg);
                                                                }
                                                            }
                                                        }
        );


        // The shared instances are re-attached on each bind; they depend only on the tags set
        // earlier.
        holder.contactsPhoneBt.setOnClickListener(mPhoneButtonOnClickListener);
        holder.contactsMsgBt.setOnClickListener(mMsgButtonOnClickListener);
        holder.contactsChatBt.setOnClickListener(mChatButtonOnClickListener);


        // The loader is used only for a non-empty thumbnail that UIUtil.isUrl accepts; any other
        // value takes the else path.
        if (!StringUtil.isEmpty(contactsInfo.getAvatarThumb()) && UIUtil.isUrl(contactsInfo.getAvatarThumb())) {
            imageLoader.displayImage(contactsInfo.getAvatarThumb(),
                    holder.contactsheadicon_iv, options);
        } else  {
            // The bitmap and background are cleared first so that a recycled row does not keep
            // showing the previous contact's avatar.
            holder.contactsheadicon_iv.setImageBitmap(null);
            holder.contactsheadicon_iv.setBackgroundDrawable(null);
            imageLoader.displayImage("yy", holder.contactsheadicon_iv, options);
        }

        // The signature text is filled in but the view is always hidden.
        holder.contactsSignture_tv.setText(contactsInfo.getSignature());
        holder.contactsSignture_tv.setVisibility(View.GONE);
        holder.contactname_tv.setText(contactsInfo.getName());
        // The student name is always set but shown only for type 2 contacts.
        if (contactsInfo.getType() == 2) {
            holder.contactsStuName.setText(contactsInfo.getStuName());
            holder.contactsStuName.setVisibility(View.VISIBLE);
        } else {
            holder.contactsStuName.setText(contactsInfo.getStuName());
            holder.contactsStuName.setVisibility(View.GONE);
        }
        /** 字母分类显示 **/
        if (contactsInfo.isShowSort()) {
            holder.contactsSort_tv.setVisibility(View.VISIBLE);
            holder.contactsSort_tv.setText(contactsInfo.getContactSort());
        } else {
            holder.contactsSort_tv.setVisibility(View.GONE);
        }

        // In selection mode, a non-zero formeIdentify hides every action view and shows the
        // checkbox in their place, overriding the package branch.
        if (formeIdentify == 0) {
            holder.contacts_radioButton.setVisibility(View.GONE);
        } else {
            holder.contacts_radioButton.setVisibility(View.VISIBLE);
            holder.contactsPhoneBt.setVisibility(View.GONE);
            holder.contactsChatBt.setVisibility(View.GONE);
            holder.contactsMsgBt.setVisibility(View.GONE);
            holder.contacts_msg_textview.setVisibility(View.GONE);

            if (contactsInfo.isCheck()) {
                holder.contacts_radioButton.setChecked(true);
            } else {
                holder.contacts_radioButton.setChecked(false);
            }
        }


        // 登录人自己不显示任何操作按钮
        if (contactsInfo.getId() == userId && contactsInfo.getType() == userType) {
            holder.contacts_msg_textview.setVisibility(View.GONE);
            holder.contactsPhoneBt.setVisibility(View.GONE);
            holder.contactsChatBt.setVisibility(View.GONE);
            holder.contactsMsgBt.setVisibility(View.GONE);
        }


        return convertView;
    }

    /*
     * 更新邀请显示
     */
    private void update_contacts_msg_textview(ContactsInformation contactsInfo, TextView contacts_msg_textview) {
        // Online status 1 shows 在线 in online_text_color and disables the label, so it cannot be
        // tapped to invite. Any other status shows a red 邀请 that can be clicked. In both cases the
        // label ends up visible.
        if (contactsInfo.getOnlineStatus() == 1) {
            contacts_msg_textview.setText("在线");
            contacts_msg_textview.setTextColor(mActivity.getResources().getColor(R.color.online_text_color));
            contacts_msg_textview.setEnabled(false);
        } else {
            contacts_msg_textview.setText("邀请");
            contacts_msg_textview.setTextColor(mActivity.getResources().getColor(R.color.red));
            contacts_msg_textview.setEnabled(true);
        }
        contacts_msg_textview.setVisibility(View.VISIBLE);
    }

    /**
     * A group whose contact list is null counts as having no children instead of throwing.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).getContactsGroupsList() == null ? 0 :
                items.get(groupPosition).getContactsGroupsList().size();
    }

    @Override
    public ContactsGroups getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row for a group position outside items throws here, because there is no bounds check.
        ContactsGroups group = items.get(groupPosition);
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_contact_item, parent, false);
        }
        // As with child rows, a holder is built fresh on every call and only the inflated view is
        // reused.
        holder = new GroupHolder();
        holder.groupsItemBg_rb = (RelativeLayout) convertView
                .findViewById(R.id.groupsitem_bg);// 整个item的背景
        holder.indicatorIv = (ImageView) convertView
                .findViewById(R.id.expand_group_indicator);
        holder.groupSize_tv = (TextView) convertView
                .findViewById(R.id.groupName_size);
        holder.group_name = (TextView) convertView.findViewById(R.id.groupName_tv);
        holder.group_radioButton = (CheckBox) convertView.findViewById(R.id.group_radioButton);
        // The tag lets the single click listener below find the group after the row has been
        // recycled.
        holder.group_radioButton.setTag(group);

        // The arrow points down for an expanded group and right for a collapsed one, and is
        // redrawn on every bind.
        if (isExpanded) {
            //展开
            holder.indicatorIv
                    .setBackgroundResource(R.drawable.group_down_arrows_icon);
        } else {
            //闭合
            holder.indicatorIv
                    .setBackgroundResource(R.drawable.group_right_arrows_icon);
        }
        holder.group_name.setText(group.getName());

        // Both branches make the background visible, so the row background shows whether the group
        // is expanded or not.
        if (!isExpanded) {
            holder.groupsItemBg_rb.setVisibility(View.VISIBLE);
        } else {
            holder.groupsItemBg_rb.setVisibility(View.VISIBLE);
        }


        List<ContactsInformation> list = group.getContactsGroupsList();
        // Worked case: a group with 12 contacts shows "(12)", and a null list shows "(0)".
        if (list == null) holder.groupSize_tv.setText("(" + 0 + ")");
        else holder.groupSize_tv.setText("(" + list.size() + ")");

        // The group checkbox follows the same formeIdentify rule as child rows; its checked state
        // is read from isCheckGroup on each bind.
        if (formeIdentify == 0) {
            holder.group_radioButton.setVisibility(View.GONE);
        } else {
            holder.group_radioButton.setVisibility(View.VISIBLE);

            if (group.isCheckGroup()) {
                holder.group_radioButton.setChecked(true);
            } else {
                holder.group_radioButton.setChecked(false);
            }
        }

        // The activity receives the group from the tag and owns the selection change; the box
        // shows the group's new state on its next bind.
        holder.group_radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactsGroups group = (ContactsGroups) view.getTag();
                mActivity.updateCheckGroups(group);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row reports itself selectable, so taps on a row reach the list's child-click
     * handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * These are plain view bundles filled on each bind and never stored on the row views.
     */
    static class GroupHolder {
        public RelativeLayout groupsItemBg_rb;
        public TextView group_name;
        public TextView groupSize_tv;
        public ImageView indicatorIv;
        public CheckBox group_radioButton;
    }

    static class ChildHolder {
        public TextView contactname_tv, contactsStuName, contactsSort_tv;
        public TextView contactsSignture_tv, contacts_msg_textview;
        public ImageView contactsMsgBt, contactsPhoneBt, contactsChatBt;
        public CheckBox contacts_radioButton;
        public CircleImageView contactsheadicon_iv;
    }

    /**
     * 短信按钮点击内部类
     */
    private class MsgButtonOnClickListener2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The branch is chosen by the role's current user type, not by the userType field.
            // Types 2 and 3 open the system SMS composer for the contact's phone with an empty
            // body. Every other type opens an app screen with the contact under the key
            // personContacts.
            ContactsInformation contactsInfo = (ContactsInformation) v.getTag();
            int identify = BaseApplication.getRole().getUserType();
            if (identify == 2 || identify == 3) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                String smsBody = "";
                it.putExtra("address", contactsInfo.getPhone());
                it.putExtra("sms_body", smsBody);
                it.setType("vnd.android-dir/mms-sms");
                mActivity.startActivity(it);
            } else {
                if (pkName.equals("teltaren.xxt.gz")) {
                    // This condition matches the one under which the teltaren.xxt.gz branch shows the
                    // share icon. In that case the handler receives what=2 instead of a screen
                    // being opened.
                    if (userType == 1 && contactsInfo.getType() != 1 && contactsInfo.getXxtEnable() == 0) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = contactsInfo;
                        mmhandler.sendMessage(msg);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personContacts", contactsInfo);
                        IntentProjectUtil
                                .startActivityByActionName(mActivity,
                                        IntentStaticString.SendMsgAndSmsActivityStr,
                                        bundle);
                    }
                } else {
                    // The package name picks the screen: guangdong, com.kuaike.app, shandong and
                    // hebei share one teacher notice screen; cn.teltaren.xxt and the teacher
                    // package each have their own; any other name falls back to
                    // SendMsgAndSmsActivityStr.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personContacts", contactsInfo);
                    if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("com.kuaike.app") || pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("cn.teltaren.xxt.hebei")) {
                        IntentProjectUtil
                                .startActivityByActionName(mActivity,
                                        IntentStaticString.TeacherCreateMsgNotifyActivity,
                                        bundle);
                    } else if (pkName.equals("cn.teltaren.xxt")) {
                        IntentProjectUtil
                                .startActivityByActionName(mActivity,
                                        IntentStaticString.TeacherCreateMsgNotifyActivityFJ,
                                        bundle);
                    } else {

                        if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
                            IntentProjectUtil
                                    .startActivityByActionName(
                                            mActivity,
                                            IntentStaticString.ZJMTeacherCreateMsgNotifyActivity,
                                            bundle);

                        } else {
                            IntentProjectUtil
                                    .startActivityByActionName(
                                            mActivity,
                                            IntentStaticString.SendMsgAndSmsActivityStr,
                                            bundle);
                        }
                    }
                }

            }

        }
    }

    /**
     * 聊天按钮事件监听
     */
    private class ChateButtonOnClickListener2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A second tap that comes too soon after the first is ignored, so one press cannot
            // start the chat twice.
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            ContactsInformation contactsInfo = (ContactsInformation) v.getTag();
            ChatButtonOnClickListener.chatBtOnClickCallBack(mContext, contactsInfo);
        }
    }

	/**
     * 电话按钮事件监听
     */
    private class PhoneButtonOnClickListener2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The same fast-double-click guard stops a repeated tap from starting two calls.
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            ContactsInformation contactsInfo = (ContactsInformation) v.getTag();
            PhoneButtonOnClickListener.phoneBtOnClickCallBack(mContext, contactsInfo);
        }
    }

}
