/*
 * Shows campus news posts as list rows and handles each row's like, unlike, delete, copy, image
 * and visible-classes actions. The constructor keeps the caller's list and can sort it in place,
 * newest first. getView reuses rows through ViewHolder and attaches listeners that capture the
 * row's item and position. Like, unlike and delete requests go through HomeschooleRequestApi with
 * one shared ApiCallBack. Before each request the adapter stores the target in praiseCampusnews or
 * deleteCampusnews, and the callback applies the result to whatever target was stored last.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.dynamic.classes.ShowVisibleClassesActivity;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.ui.image.NoScrollGridView.OnTouchInvalidPositionListener;
import cn.teltaren.xxt.ui.image.PicMyGridAdapter;
import cn.teltaren.xxt.utils.EmojiConversionUtil;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.DynamicCommentPopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: SchoolDynamicAdapter
 * @Description:校园动态
 */
public class SchoolDynamicAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Entries of the long-press dialog on a post's text; index 0 is the copy action handled in
     * getView.
     */
    String items[] = new String[] {"复制"};
    /**
     * Holds the caller's list, not a copy, so sorting here and removal in ApiCallBack also change
     * the caller's list.
     */
    private List<CampusNews> list;
    Context mContext;

    /**
     * 为1时按时间倒序排序
     */
    private int type = 1;

    /**
     * Read once when the adapter is built; getView compares it with each post's user id to decide
     * whether the delete label shows text.
     */
    private int userId = BaseApplication.getRole().getUserId();

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 条目中按钮点击监听器
     */
    private OnItemButtonClickListener mListener = null;
    /**
     * One callback instance is shared by every row's delete, like and unlike requests.
     */
    ApiCallBack mApiCallBack;
    /**
     * Set when a delete is confirmed; the callback removes this exact object from the list.
     */
    CampusNews deleteCampusnews;
    /**
     * List position of the last clicked like button, read by the callback to update that item's
     * count and like state.
     */
    int praiseCampusnews;
    DynamicCommentPopupWindow menuWindow;
    /**
     * 显示图片的配置
     */
    private DisplayImageOptions options;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
     */
    public SchoolDynamicAdapter(Context mContext, List<CampusNews> list, int type) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        if (null == list) {
            this.list = new ArrayList<CampusNews>();
        } else {
            this.list = list;
        }
        this.type = type;

        // The avatar drawable is used while loading, on failure and for an empty URI, and images
        // are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
                .showImageForEmptyUri(R.drawable.person_face_img).build();
        if (type == 1) {
            // Sorts newest first: a post with dt "200" compares before one with "100" (returns
            // -1). Every dt must parse as a decimal long, or parseLong throws
            // NumberFormatException and construction fails.
            Collections.sort(this.list, new Comparator<CampusNews>() {
                @Override
                public int compare(CampusNews lhs, CampusNews rhs) {
                    long dt1 = Long.parseLong(lhs.getDt());
                    long dt2 = Long.parseLong(rhs.getDt());
                    if (dt1 > dt2)
                        return -1;
                    else if (dt1 < dt2)
                        return 1;
                    else {
                        // Equal times are ordered by user name ascending; if either name is null
                        // the two posts count as equal.
                        if ((lhs.getUserName() != null) && rhs.getUserName() != null) {
                            return lhs.getUserName().compareTo(rhs.getUserName());
                        } else {
                            return 0;
                        }
                    }
                }
            });
        }
        mApiCallBack = new ApiCallBack();
    }

    /**
     * Only replaces the reference: the new list is not sorted and the views are not refreshed, so
     * the caller must call notifyDataSetChanged. A null list would make getCount throw.
     */
    public void setList(List<CampusNews> list) {
        this.list = null;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public CampusNews getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches view lookups only for new rows; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.school_dynamic_item, null);
            holder = new ViewHolder();
            holder.study_icon = (CircleImageView) convertView.findViewById(R.id.school_dynamic_picture);
            holder.title = (TextView) convertView.findViewById(R.id.school_dynamic_title);
            holder.content = (TextView) convertView.findViewById(R.id.school_dynamic_content);
            holder.content_all = (TextView) convertView.findViewById(R.id.school_dynamic_content_all);
            holder.time = (TextView) convertView.findViewById(R.id.school_dynamic_time);
            holder.likes = (TextView) convertView.findViewById(R.id.school_dynamic_praise_number);
            holder.likesPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_praise);
            holder.comments = (TextView) convertView.findViewById(R.id.school_dynamic_comment_number);
            holder.commentsPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_comment);
            holder.images = (LinearLayout) convertView.findViewById(R.id.album_image_layout);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.personIv = (ImageView) convertView.findViewById(R.id.iv_persons);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CampusNews item = getItem(position);
        // Recycled rows may still hold another post's views, so the container is cleared on every
        // bind.
        holder.images.removeAllViews();
        Collection itemImages = item.getImages();
        holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
        holder.gridView.setTag("" + position);
        if (itemImages != null && itemImages.size() > 0) {
            Iterator<Image> ite = itemImages.iterator();
            // Only the length of thumbArr is used for layout; the original URLs feed both the grid
            // adapter and the image viewer.
            String thumbArr [] = new String [itemImages.size()];
            final String originalArr [] = new String [itemImages.size()];
            int index = 0;
            while (ite.hasNext()) {
                Image image = ite.next();
                thumbArr [index] = image.getThumb();
                originalArr [index] = image.getOriginal();
                index++;
            }
            // Each grid cell is 90dp converted to pixels, for example 180px at a density of 2.0.
            int cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                    mContext.getResources().getDisplayMetrics());
            // Three or more images use three fixed columns of width 3 × cellWidth; five images
            // give two rows of three and two.
            if (itemImages.size() > 2) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(cellWidth * 3, LayoutParams.WRAP_CONTENT);
                holder.gridView.setLayoutParams(ll);
                holder.gridView.setNumColumns(3);
            } else if (itemImages.size() > 1 && itemImages.size() < 3) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(cellWidth * thumbArr.length,
                        LayoutParams.WRAP_CONTENT);
                holder.gridView.setLayoutParams(ll);
                holder.gridView.setNumColumns(thumbArr.length);
            } else {
                // A single image wraps its content in one column.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                holder.gridView.setLayoutParams(ll);
                holder.gridView.setColumnWidth(LayoutParams.WRAP_CONTENT);
                holder.gridView.setNumColumns(thumbArr.length);
            }
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new PicMyGridAdapter(originalArr, mContext));
            holder.gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int location, long id) {

                    // The clicked cell index selects the starting image among all original URLs of
                    // this post.
                    imageBrower(location, originalArr);
                }
            });

            // Touches outside any cell return false.
            holder.gridView.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        } else {
            holder.gridView.setVisibility(View.GONE);
        }

        // 点赞按钮
        if (item.getIsLike() == 0) {
            // isLike 0 means the current user has not liked the post and selects the unliked
            // drawable; any other value shows the liked one.
            holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
        } else {
            holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_s);
        }
        holder.likesPicture.setTag("" + position);
        holder.likesPicture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only for this package name, a user-level check on the current role can stop the
                // action before any request is sent.
                if ("cn.teltaren.xxt.guangdong".equals(mContext.getPackageName())) {

                    Role role = BaseApplication.getRole();
                    boolean userLevelFilterGD2to4 = UserLevelFilterUtil.userLevelFilterGD2to4((Activity) mContext, role);
                    if (!userLevelFilterGD2to4)
                        return;

                }
                // The position is stored before the request so the shared callback knows which
                // item to update.
                praiseCampusnews = position;
                // The item's current isLike decides the request: 0 sends a like, anything else
                // cancels it.
                if (item.getIsLike() == 0) {

                    sendPraise(item.getId());
                } else {
                    cancalPraise(item.getId());
                }
            }
        });

        holder.deleteTv.setTag("" + position);
        // Only the author's own posts get the delete label text; other rows get an empty string.
        holder.deleteTv.setText(userId == item.getUserId() ? "删除" : "");
        holder.deleteTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("cn.teltaren.xxt.guangdong".equals(mContext.getPackageName())) {

                    Role role = BaseApplication.getRole();
                    boolean userLevelFilterGD2to4 = UserLevelFilterUtil.userLevelFilterGD2to4((Activity) mContext, role);
                    if (!userLevelFilterGD2to4)
                        return;

                }
                AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                ab.setTitle("操作提示");
                ab.setMessage("是否删除此动态？");
                // The delete request goes out only after the user confirms in the dialog.
                ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.showProgressDialog(mContext, "正在删除动态，请稍候...");
                        HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(mContext, item.getId(),
                                1, mApiCallBack);
                        // The callback uses this reference to find and remove the post from the
                        // list once the delete result arrives.
                        deleteCampusnews = item;
                    }
                });
                ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                ab.show();

            }
        });
        holder.study_icon.setTag("" + position);
        // The avatar falls back to the default face drawable set in options when the URL is empty
        // or fails to load.
        imageLoader.displayImage(item.getUserThumb(), holder.study_icon, options);
        if (item.getUserName() != null) {
            holder.title.setText(item.getUserName());
        } else {
            holder.title.setText("");
        }
        String dt = item.getDt();

        holder.time.setText(DateUtil.getClassCircleDate(DateUtil.getDate(Long.parseLong(dt))));
        // Cleared first because the text is built by appending and a recycled row still holds the
        // previous post's text.
        holder.content.setText("");
        // 设置表情符
        EmojiConversionUtil.getInstace();
        // The content is split into pieces that are appended in order, each cast to CharSequence,
        // so emoji can render inside the text.
        ArrayList<Object> content_emoji = EmojiConversionUtil.convertEmoji(item.getContent());
        for (int i = 0; i < content_emoji.size(); i++) {
            holder.content.append((CharSequence) content_emoji.get(i));
        }
        holder.likes.setText(item.getLikeCount() + "");
        holder.comments.setText(item.getCommentCount() + "");
        if (!BaseApplication.getConfig().getPkName().equals("cn.teltaren.xxt.android.teacher") && !(BaseApplication.getConfig().getPkName().equals("cn.teltaren.xxt.zhejiang"))) {
            holder.personIv.setVisibility(View.GONE);
        } else {
            holder.personIv.setVisibility(View.VISIBLE);
        }
        // The final visibility of the classes icon depends on the post: it shows only when the
        // post has at least one target class.
        if (item != null && item.getTargetClasses() != null && item.getTargetClasses().size() > 0) {
            holder.personIv.setVisibility(View.VISIBLE);
        } else {
            holder.personIv.setVisibility(View.GONE);
        }
        holder.personIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The whole post is passed under the key "bean", so CampusNews must be
                // Serializable for the bundle.
                b.putSerializable("bean", item);
                IntentUtil.startActivity((Activity) mContext, ShowVisibleClassesActivity.class, b);
            }
        });
        holder.content.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
                ad.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Copies the raw content, not the emoji-converted text, to the clipboard.
                        if (which == 0) {
                            ClipboardManagerUtil.copy(item.getContent(), mContext);
                            ToastUtil.showToast(mContext, "内容已复制！");
                        }
                    }
                });
                ad.create().show();
                // Returns false, so the long click is not reported as consumed.
                return false;
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    public static class ViewHolder {
        CircleImageView study_icon;
        TextView title;
        TextView content;
        TextView content_all;
        TextView time;
        TextView likes;
        ImageView likesPicture;
        TextView comments;
        ImageView commentsPicture;
        LinearLayout images;
        TextView deleteTv;
        NoScrollGridView gridView;
        ImageView personIv;
    }

    /**
     * 查看图片
     */
    public void lookPic() {

    }

    /**
     * 浏览图片
     */
    final void imageBrower(int position, String[] urls) {
        // Runs the empty lookPic hook before the viewer opens.
        lookPic();
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // ImagePagerActivity receives all URLs under "image_urls" and the start index under
        // "image_index".
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    final void sendPraise(int courseId) {
        DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
        // The progress dialog can be cancelled by the user while the like request is pending.
        DialogUtil.setDialogCancelable(true);
        HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, courseId, 1, mApiCallBack);
    }

    final void cancalPraise(int courseId) {
        DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext, courseId, 1, mApiCallBack);
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 条目中按钮点击监听器
     *
     * @ClassName: OnItemButtonClickListener
     * @Description: 回调接口
     */
    public interface OnItemButtonClickListener {
        /**
         * Callback for buttons inside a row, registered through setOnItemButtonClickListener.
         */
        public void onItemButtomClick(View view, int postion);
    }

    /**
     * 发送广播取消红点提示
     */
    private void sendBroasdNoRed() {
        // Sent through the local broadcast manager, so only receivers in this app process get it.
        Intent red = new Intent();
        red.setAction("cn.teltaren.xxt.fj.redHomeCircleClickGONE");
        UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(red);
    }

    /**
     * A single callback serves delete, like and cancel. It tells them apart only by the cmd string,
     * and it always closes the progress dialog first.
     */
    private class ApiCallBack implements IApiCallBack {
        @Override
        public void onGetResult(String url, String cmd, JSONObject json, int errorCode) {
            // The progress dialog is closed before the result is checked, so it disappears on both
            // success and error.
            DialogUtil.closeProgressDialog();
            // cmd is assumed non-null whenever errorCode is 0 and json is present.
            if (errorCode == 0 && null != json) {
                // "10046" with state 1 marks a successful delete; the stored item is removed by
                // object identity.
                if (cmd.equals("10046") && json.optInt("state") != 1) {
                    ToastUtil.showToast(mContext, "删除失败");
                } else if (cmd.equals("10046")) {
                    list.remove(deleteCampusnews);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                } else if (cmd.equals("10045")) {
                    // Updates the item at the stored position: a like count of 3 becomes 4 and
                    // isLike becomes 1, then the list redraws with the liked drawable.
                    list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount() + 1);
                    Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
                    list.get(praiseCampusnews).setIsLike(1);
                    notifyDataSetChanged();
                } else if (cmd.equals("10048")) {
                    // The reverse of the like branch: a count of 4 becomes 3 and isLike is set
                    // back to 0.
                    list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount() - 1);
                    Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                    list.get(praiseCampusnews).setIsLike(0);
                    notifyDataSetChanged();
                }
                // Sent after every response with errorCode 0 and a JSON body, including a delete
                // whose state is not 1.
                sendBroasdNoRed();
            } else {
                // Any nonzero errorCode or a missing JSON body shows the network error toast and
                // leaves the list unchanged.
                ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
            }
        }
    }
}
