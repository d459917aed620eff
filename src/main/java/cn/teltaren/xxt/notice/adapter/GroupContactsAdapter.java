/*
 * Binds a ClassList into an expandable list: each ClassItem becomes a group row with its name, an
 * expand arrow and a checkbox, and child rows show one contact with avatar, name, signature and
 * chat, SMS and phone icons. Which icons appear depends on the package name, the current user
 * type, the contact's type and whether the list is in browse mode or select mode. Clicks go three
 * ways: phone taps send a Message to the supplied Handler, chat and SMS taps start activities, and
 * group checkbox taps call back into ContactsClassActivity. setPkName must be called before any
 * row is bound.
 */
package cn.teltaren.xxt.notice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.notice.ContactsClassActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import notice.cn.qtone.xxt.R;

public class GroupContactsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private LayoutInflater inflater;

    private ClassList item;

    /**
     * Set from the constructor's context by a cast, so any context that is not a
     * ContactsClassActivity throws ClassCastException there. It is used for toasts, for starting
     * activities and for the group-check callback.
     */
    ContactsClassActivity mActivity;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;

    /**
     * Only 0 is tested below, so any other value gets the select-mode layout.
     */
    private int formeIdentify;// 0为查看通讯录使用，1为选择联系人使用

    /**
     * Compared with equals() in both view builders, so it must be non-null before the list is
     * drawn or binding throws NullPointerException.
     */
    String pkName;

    /**
     * Only compared against 1 here and starts as 0 until setUserType is called.
     */
    int userType;

    /**
     * Receives what = 2 with the tapped ContactsInformation as obj; the adapter never dials
     * itself.
     */
    Handler mmhandler;

    public GroupContactsAdapter(Context context, int state, Handler mHandler) {
        mActivity = (ContactsClassActivity) context;
        inflater = LayoutInflater.from(context);
        formeIdentify = state;
        mmhandler = mHandler;
        // The same drawable serves as stub, failure and empty-URI image, so an avatar slot shows
        // the default face while loading or when loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
                .showImageForEmptyUri(R.drawable.person_face_img).build();
    }

    public void setPkName(String pkName) {

        this.pkName = pkName;
    }

    public void setUserType(int userType) {

        this.userType = userType;
    }

    /**
     * A null list is ignored and the previous data kept. Nothing is notified here, so the caller
     * must refresh the list itself.
     */
    public void setData(ClassList glist) {
        if (glist != null) {
            this.item = glist;
        }
    }

    @Override
    public ContactsInformation getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ContactsInformation info = this.getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_contact_expadapter, parent, false);
        }
        CircleImageView civ_user_icon = (CircleImageView) convertView.findViewById(R.id.contacts_icon);
        ImageView msgImage = (ImageView) convertView.findViewById(R.id.contacts_msg);
        ImageView chatImage = (ImageView) convertView.findViewById(R.id.contacts_chat);
        ImageView phoneImage = (ImageView) convertView.findViewById(R.id.contacts_phone);
        TextView nameText = (TextView) convertView.findViewById(R.id.contactsName_tv);
        TextView stuNametext = (TextView) convertView.findViewById(R.id.contactsStuName_tv);
        TextView moodText = (TextView) convertView.findViewById(R.id.contactMoodState_tv);
        CheckBox checkbtn = (CheckBox) convertView.findViewById(R.id.contacts_radioButton);
        TextView contactSort_tv = (TextView) convertView.findViewById(R.id.contactSort_tv);

        // A focusable child inside a list row keeps the row from receiving clicks, so the box is
        // display-only and its state comes solely from info.isCheck().
        checkbtn.setClickable(false);
        checkbtn.setFocusable(false);

        // Views are recycled, so each binding re-tags the icons and the listeners read the contact
        // from the tag at click time.
        chatImage.setTag(info);
        msgImage.setTag(info);
        phoneImage.setTag(info);

        // Contact type 2 is treated as a parent further down; type 1 also changes the icon choice
        // in two of the branches.
        int type = info.getType();
        // 广东项目和其他项目分那么再做交互不一致的处理
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            chatImage.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_msg_ico,
                    XXTFinalString.GUANGDONGRGB));
            msgImage.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_smsg_ico,
                    XXTFinalString.GUANGDONGRGB));
            phoneImage.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_tel_ico,
                    XXTFinalString.GUANGDONGRGB));

            // Phone shows only for userType 1 viewing a type 2 contact: with userType 1 and type
            // 1, phone is gone but SMS stays visible. Chat visibility is not set in this branch.
            if (userType == 1 && type == 2) {
                phoneImage.setVisibility(View.VISIBLE);
            } else {
                phoneImage.setVisibility(View.GONE);
            }

            if (userType == 1) {
                msgImage.setVisibility(View.VISIBLE);
            } else {
                msgImage.setVisibility(View.GONE);
            }

        } else if (pkName.equals("cn.teltaren.xxt")) {
            // userType 1 or contact type 1 shows all three icons; any other combination leaves
            // only chat.
            if (userType == 1) {
                chatImage.setVisibility(View.VISIBLE);
                msgImage.setVisibility(View.VISIBLE);
                phoneImage.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                chatImage.setVisibility(View.VISIBLE);
                msgImage.setVisibility(View.VISIBLE);
                phoneImage.setVisibility(View.VISIBLE);
            } else {
                chatImage.setVisibility(View.VISIBLE);
                msgImage.setVisibility(View.GONE);
                phoneImage.setVisibility(View.GONE);
            }
        } else if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
            // Chat and phone are visible in every case here, and SMS only for userType 1. A
            // package name matching none of these branches leaves visibility as the inflated or
            // recycled view had it.
            if (userType == 1) {
                chatImage.setVisibility(View.VISIBLE);
                msgImage.setVisibility(View.VISIBLE);
                phoneImage.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                chatImage.setVisibility(View.VISIBLE);
                msgImage.setVisibility(View.GONE);
                phoneImage.setVisibility(View.VISIBLE);
            } else {
                chatImage.setVisibility(View.VISIBLE);
                msgImage.setVisibility(View.GONE);
                phoneImage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 打电话事件
         */
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsInformation info = (ContactsInformation) v.getTag();

                Message msg = new Message();

                // Tapping one's own row only shows a toast, whichever package is running.
                if (info.getId() == BaseApplication.getRole().getUserId()) {
                    Toast.makeText(mActivity, "不能给自己打电话", Toast.LENGTH_LONG).show();
                } else if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    // All three branches send the same message. For any other package name the
                    // Message is built but never sent, so the tap does nothing.
                    msg.what = 2;
                    msg.obj = info;
                    mmhandler.sendMessage(msg);
                } else if (pkName.equals("cn.teltaren.xxt")) {
                    msg.what = 2;
                    msg.obj = info;
                    mmhandler.sendMessage(msg);
                } else if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
                    msg.what = 2;
                    msg.obj = info;
                    mmhandler.sendMessage(msg);
                }
            }
        });
        /**
         * 发短信
         */

        msgImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactsInformation info = (ContactsInformation) v.getTag();
                if (info.getId() == BaseApplication.getRole().getUserId()) {
                    Toast.makeText(mActivity, "不能给自己发短信", Toast.LENGTH_LONG).show();
                } else if (BaseApplication.getRole().getUserType() == 2 || BaseApplication.getRole().getUserType() == 3) {// 学长老师进行发送短息操作
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("address", info.getPhone()); // 电话号码
                    sendIntent.putExtra("sms_body", "");
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    mActivity.startActivity(sendIntent);
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("personContacts", info);
                    // The base package opens a different compose activity from the others, and
                    // both get the contact under the "personContacts" key.
                    if (pkName.equals("cn.teltaren.xxt")) {
                        IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.TeacherCreateMsgNotifyActivityFJ, mBundle);
                    } else {
                        IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.SendMsgAndSmsActivityStr, mBundle);
                    }
                }
            }
        });
        /**
         * 聊天
         */
        chatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsInformation info = (ContactsInformation) v.getTag();
                if (info.getId() == BaseApplication.getRole().getUserId()) {
                    Toast.makeText(mActivity, "不能给自己发消息", Toast.LENGTH_LONG).show();
                } else {
                    // The chat screen gets the contact under the same "personContacts" key as the
                    // SMS path.
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("personContacts", info);
                    IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.ChatActivityStr, mBundle);
                }
            }
        });
        String url = info.getAvatarThumb();
        // The URL is used only when it is non-empty and passes UIUtil.isUrl; otherwise a fixed
        // literal is passed in its place.
        if (!StringUtil.isEmpty(url) && UIUtil.isUrl(url)) {
            imageLoader.displayImage(url, civ_user_icon, options);
        } else {
            imageLoader.displayImage("yy", civ_user_icon, options);
        }
        moodText.setText(info.getSignature());

        nameText.setText(info.getName());
        // For example, a type 2 contact with stuName "Li" shows "(Li)". Other types get the raw
        // name set but hidden.
        if (info.getType() == 2) {// 代表家长
            stuNametext.setText("(" + info.getStuName() + ")");
            stuNametext.setVisibility(View.VISIBLE);
        } else {
            stuNametext.setText(info.getStuName());
            stuNametext.setVisibility(View.GONE);
        }

        // Only rows flagged isShowSort show the sort label, so a label appears once per run of
        // contacts rather than on every row.
        if (info.isShowSort()) {
            contactSort_tv.setVisibility(View.VISIBLE);
            contactSort_tv.setText(info.getContactSort());
        } else {
            contactSort_tv.setVisibility(View.GONE);
        }

        // A value of 0 greys the SMS icon and disables it. Any other value re-enables it, and the
        // plain icon is restored where the package branch above did not already redraw it.
        if (info.getXxtEnable() == 0) {
            msgImage.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_smsg_ico, XXTFinalString.ENBLERGB));
            msgImage.setEnabled(false);
        } else {
            if (!pkName.equals("cn.teltaren.xxt.guangdong")) {
                msgImage.setBackgroundResource(R.drawable.contact_smsg_ico);
            }
            msgImage.setEnabled(true);
        }
        // This runs after the package branches so that select mode can hide all three action
        // icons, whatever those branches chose.
        if (formeIdentify == 0) {// 0代表用于查看通讯录，1代表点新建通知从通讯录点的，所以状态不同
            checkbtn.setVisibility(View.GONE);
        } else {
            checkbtn.setVisibility(View.VISIBLE);
            phoneImage.setVisibility(View.GONE);
            chatImage.setVisibility(View.GONE);
            msgImage.setVisibility(View.GONE);
            // Both states are set explicitly because a recycled view may carry the previous
            // contact's check.
            if (info.isCheck()) {
                checkbtn.setChecked(true);
            } else {
                checkbtn.setChecked(false);
            }
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public ClassItem getGroup(int groupPosition) {
        // Returns null until setData has supplied a list. A position outside the list throws from
        // the list's get().
        if (this.item != null) {
            return this.item.getItems().get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        // Stays 0 until setData gets a non-null list, so no group rows are drawn before then.
        int size = 0;
        if (this.item != null) {
            size = this.item.getItems().size();
        }
        return size;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // No null check on item here, unlike getGroup. The list only asks for positions below
        // getGroupCount, which is 0 while item is null.
        final ClassItem gc = this.item.getItems().get(groupPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_group_contact_item, parent, false);
        }

        TextView groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
        RelativeLayout groupsitem_bg = (RelativeLayout) convertView.findViewById(R.id.groupsitem_bg);
        final CheckBox checkbtn = (CheckBox) convertView.findViewById(R.id.group_radioButton);
        ImageView groupimage = (ImageView) convertView.findViewById(R.id.expand_group_indicator);
        TextView nameSize = (TextView) convertView.findViewById(R.id.groupName_size);

        // The listener reads the group from this tag, so a recycled row always acts on its current
        // ClassItem.
        checkbtn.setTag(gc);

        if (isExpanded) {
            groupimage.setBackgroundResource(R.drawable.group_down_arrows_icon);
        } else {
            groupimage.setBackgroundResource(R.drawable.group_right_arrows_icon);
        }
        groupName_tv.setText(gc.getName());
        groupsitem_bg.setVisibility(View.VISIBLE);
        checkbtn.setVisibility(View.VISIBLE);

        // Set both ways because convertView may come from a row with the opposite state.
        if (gc.isCheckGroup()) {
            checkbtn.setChecked(true);
        } else {
            checkbtn.setChecked(false);
        }

        // The tap toggles the box on screen and then hands the group to the activity, which
        // updates the selection.
        checkbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClassItem item = (ClassItem) v.getTag();
                mActivity.updateCheckGroups(item);
            }
        });

        // 点击班级名称等同于点击复选框
        if (pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt.hebei")
                || pkName.equals("cn.ixmera.xxt.shandong") || pkName.equals("com.kuaike.app")) {
            // Only the four listed packages make the name clickable. callOnClick (API 15+, hence
            // the lint suppression) runs the checkbox's listener without toggling the box itself,
            // so its tick changes only when the row is rebound from isCheckGroup.
            groupName_tv.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    checkbtn.callOnClick();
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are plain positions that shift when the data changes, so they cannot be reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    public void clear() {
        // Empties the ClassList's own item list in place, so any other holder of that ClassList
        // sees it emptied too. The list is notified even when it was already empty.
        if (this.item != null && this.item.getItems().size() > 0) {
            this.item.getItems().clear();
        }
        notifyDataSetChanged();
    }


}
