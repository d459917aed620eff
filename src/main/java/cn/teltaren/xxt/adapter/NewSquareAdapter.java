/*
 * Renders a feed of CampusNews posts as rows showing avatar, name, relative time, emoji-converted
 * text, like and comment counts, an image grid and a topic label, varying some parts by the app's
 * package name. Taps on the like icon or the delete text check following and login state, then
 * send a like, unlike or delete request through HomeschooleRequestApi, all answered by one shared
 * ApiCallBack. Because the callback is shared, the target row is kept in praiseCampusnews (a list
 * index) or deleteCampusnews, and onGetResult uses it to update the list, the local database and
 * the view. Tapping a grid image opens ImagePagerActivity at that image.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.utils.EmojiConversionUtil;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.DynamicCommentPopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSquareAdapter extends BaseAdapter {

    /**
     * Read once when the adapter is built, and 0 when no role is set; compared with each post's
     * user id to decide whether the delete text shows.
     */
    private int userId = BaseApplication.getRole() == null ? 0 : BaseApplication.getRole().getUserId();
    /**
     * The post whose delete request is in flight; the delete reply removes this same object from
     * the list and the database.
     */
    CampusNews deleteCampusnews;
    /**
     * Captured at construction; a null role or user id 112 turns like and delete taps into a jump
     * to the login screen.
     */
    Role role = BaseApplication.getRole();
    /**
     * Refreshed from the app config at the start of every getView call.
     */
    private String packageName;
    /**
     * A list index, not a post id, of the row whose like or unlike is pending; the reply adjusts
     * whatever post sits at that index when it arrives.
     */
    int praiseCampusnews;

    /**
     * Handles all three request kinds, told apart by cmd: 10046 delete, 10045 like, 10048 unlike.
     */
    class ApiCallBack implements IApiCallBack {
        private ApiCallBack() {
        }

        /**
         * Uses deleteCampusnews and praiseCampusnews, set by the click handlers, to know which
         * post a reply concerns; cmd must be non-null because equals is called on it.
         */
        public void onGetResult(String url, String cmd, JSONObject obj, int errorCode) {
            HomeschooleDBHelper dbHelper = null;
            DialogUtil.closeProgressDialog();
            // errorCode 1 or a null body counts as a network failure; the progress dialog is
            // already closed above.
            if (errorCode == 1 || obj == null) {
                ToastUtil.showToast(NewSquareAdapter.this.mContext, "网络连接出错，请稍后重试...");
                return;
            }
            if (cmd.equals("10046")) {
                // Any state other than 1 shows the server's msg, or a fallback text when msg is
                // absent or JSON null, and leaves the list untouched.
                if (obj.optInt("state") != 1) {
                    ToastUtil.showToast(NewSquareAdapter.this.mContext, obj.isNull("msg") ? "网络连接出错，请重试..." : obj.optString("msg"));
                    return;
                }
                // List.remove(Object) drops the first element equal to the captured post, so the
                // list must still hold it for the row to disappear.
                NewSquareAdapter.this.list.remove(NewSquareAdapter.this.deleteCampusnews);
                NewSquareAdapter.this.notifyDataSetChanged();
                try {
                    dbHelper = HomeschooleDBHelper.getInstance(NewSquareAdapter.this.mContext);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The cached copy is deleted by post id after the in-memory list, so a later load
                // from the database matches what is shown.
                dbHelper.deleteCampusNews(NewSquareAdapter.this.deleteCampusnews.getId());
                Toast.makeText(NewSquareAdapter.this.mContext, "删除成功", Toast.LENGTH_SHORT).show();
            } else if (cmd.equals("10045")) {
                if (errorCode == 0 && obj != null) {
                    try {
                        // getInt throws JSONException when state is missing or not a number; the
                        // catch only prints it, so no count changes and no toast appears.
                        if (obj.getInt("state") == 1) {
                            // Example: a post at index 3 with 7 likes becomes 8 likes with isLike
                            // 1, is written to the database, and then the list redraws.
                            NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews).setLikeCount(NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews).getLikeCount() + 1);
                            Toast.makeText(NewSquareAdapter.this.mContext, "已赞", Toast.LENGTH_SHORT).show();
                            try {
                                dbHelper = HomeschooleDBHelper.getInstance(NewSquareAdapter.this.mContext);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews).setIsLike(1);
                            dbHelper.updateCampusNews(NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews));
                            NewSquareAdapter.this.notifyDataSetChanged();
                        } else if (!obj.isNull("msg")) {
                            ToastUtil.showToast(NewSquareAdapter.this.mContext, obj.getString("msg"));
                        } else {
                            ToastUtil.showToast(NewSquareAdapter.this.mContext, "网络连接出错，请重试...");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (cmd.equals("10048") && errorCode == 0 && obj != null) {
                try {
                    // A state other than 1 reads msg with getString, which throws when msg is
                    // missing; that exception is only printed.
                    if (obj.getInt("state") == 1) {
                        NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews).setLikeCount(NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews).getLikeCount() - 1);
                        Toast.makeText(NewSquareAdapter.this.mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                        try {
                            dbHelper = HomeschooleDBHelper.getInstance(NewSquareAdapter.this.mContext);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews).setIsLike(0);
                        dbHelper.updateCampusNews(NewSquareAdapter.this.list.get(NewSquareAdapter.this.praiseCampusnews));
                        NewSquareAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(NewSquareAdapter.this.mContext, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ApiCallBack mApiCallBack;
    /**
     * Universal Image Loader singleton, used here only for the author avatar.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Never null after construction; getCount and getItem read it directly.
     */
    private List<CampusNews> list;
    Context mContext;
    DynamicCommentPopupWindow menuWindow;
    private OnItemButtonClickListener mListener = null;
    /**
     * Shows person_face_img while an avatar loads, when loading fails and for an empty URI, and
     * caches results in memory and on disc.
     */
    private DisplayImageOptions options;

    /**
     * Holds a row's child views; stored as the row's tag so a recycled row skips its lookups.
     */
    public static class ViewHolder {
        TextView comments;
        ImageView commentsPicture;
        TextView content;
        TextView deleteTv;
        NoScrollGridView gridView;
        LinearLayout images;
        TextView lable;
        TextView likes;
        ImageView likesPicture;
        TextView readAll;
        CircleImageView study_icon;
        TextView time;
        TextView title;

        public ViewHolder() {
        }
    }

    private LayoutInflater inflater;

    /**
     * A null list becomes an empty ArrayList so getCount returns 0; a non-null list is kept by
     * reference.
     */
    public NewSquareAdapter(Context context, List<CampusNews> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        if (list == null) {
            this.list = new ArrayList();
        } else {
            this.list = list;
        }
        this.options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();
        // Calls init on the shared loader singleton with the default configuration each time an
        // adapter is built.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.mApiCallBack = new ApiCallBack();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller triggers the redraw; a non-null list is
     * needed because getCount calls size() on it.
     */
    public void setList(List<CampusNews> campusNews) {
        this.list = null;
        this.list = campusNews;
    }

    /**
     * 1 means the user follows this circle; liking and deleting need it, except that in the
     * cn.teltaren.xxt package liking is always allowed.
     */
    int following = 1;

    /**
     * Read at tap time, so a change applies to existing rows without rebinding them.
     */
    public void setFollowing(int following) {
        this.following = following;
    }

    public int getCount() {
        return this.list.size();
    }

    public CampusNews getItem(int position) {
        return this.list.get(position);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"NewApi"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        this.packageName = BaseApplication.getConfig().getPkName();
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the root of new_square_item are not
            // applied.
            convertView = this.inflater.inflate(R.layout.new_square_item, null);
            holder = new ViewHolder();
            holder.study_icon = (CircleImageView) convertView.findViewById(R.id.school_dynamic_picture);
            holder.title = (TextView) convertView.findViewById(R.id.school_dynamic_title);
            holder.content = (TextView) convertView.findViewById(R.id.school_dynamic_content);
            holder.time = (TextView) convertView.findViewById(R.id.school_dynamic_time);
            holder.likes = (TextView) convertView.findViewById(R.id.school_dynamic_praise_number);
            holder.likesPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_praise);
            holder.comments = (TextView) convertView.findViewById(R.id.school_dynamic_comment_number);
            holder.commentsPicture = (ImageView) convertView.findViewById(R.id.school_dynamic_comment);
            holder.images = (LinearLayout) convertView.findViewById(R.id.album_image_layout);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.lable = (TextView) convertView.findViewById(R.id.tv_new_lable);
            holder.readAll = (TextView) convertView.findViewById(R.id.tv_readAll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CampusNews mCampusnews = getItem(position);
        // Empties the album layout on each bind so a recycled row keeps no children from an
        // earlier post.
        holder.images.removeAllViews();
        final List<Image> images = mCampusnews.getImages();
        holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
        // INVISIBLE keeps the label's space in these three packages; the check near the end may
        // still set GONE in cn.teltaren.xxt.
        if ("cn.teltaren.xxt.zhejiang".equals(this.packageName) || "cn.teltaren.xxt.android.teacher".equals(this.packageName) || "teltaren.xxt.gz".equals(this.packageName)) {
            holder.lable.setVisibility(View.INVISIBLE);
        } else {
            holder.lable.setVisibility(View.VISIBLE);
        }
        holder.gridView.setTag(position + "");
        // With no images the grid is hidden, along with any adapter an earlier bind gave it.
        if (images == null || images.size() <= 0) {
            holder.gridView.setVisibility(View.GONE);
        } else {
            // bitmap_url gets each thumbnail for the grid cells, and small_url gets each original
            // URL, which is what the pager receives.
            final String[] bitmap_url = new String[images.size()];
            final String[] small_url = new String[images.size()];
            int i = 0;
            for (Image image : images) {
                bitmap_url[i] = image.getThumb();
                small_url[i] = image.getOriginal();
                i++;
            }
            // Each grid cell is 72dp wide; at density 2.0 that is 144px.
            int picwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72.0f, this.mContext.getResources().getDisplayMetrics());
            // Three or more images give three columns 432px wide at density 2.0, wrapping into
            // more rows; one or two images give one column per image, such as two columns 288px
            // wide.
            if (images.size() > 2) {
                holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(picwidth * 3, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.gridView.setNumColumns(3);
            } else {
                holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(bitmap_url.length * picwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.gridView.setNumColumns(bitmap_url.length);
            }
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new cn.teltaren.xxt.ui.image.MyGridAdapter(bitmap_url, this.mContext));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // This position is the tapped cell and shadows the row's position, so the pager
                // opens on that image.
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    imageBrower(position, small_url);
                }
            });
        }
        // isLike 0 means the current user has not liked the post; any other value shows the
        // selected icon.
        if (mCampusnews.getIsLike() == 0) {
            holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
        } else {
            holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_s);
        }
        holder.likesPicture.setTag(position + "");
        holder.likesPicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps that BtnClickUtils reports as a fast repeat.
                if (!BtnClickUtils.isFastDoubleClick()) {
                    // In cn.teltaren.xxt, liking ignores the following flag and the login check
                    // below.
                    if (NewSquareAdapter.this.following == 1 || "cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())) {
                        // Set before the login check, so the index changes even when the tap ends
                        // at the login screen.
                        NewSquareAdapter.this.praiseCampusnews = position;
                        // A null role or user id 112 is sent to login instead of liking, except in
                        // the cn.teltaren.xxt package.
                        if ((NewSquareAdapter.this.role == null || NewSquareAdapter.this.role.getUserId() == 112) && !"cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())) {
                            // mContext must be an Activity here, or the cast throws
                            // ClassCastException.
                            IntentProjectUtil.startActivityByActionName((Activity) NewSquareAdapter.this.mContext, IntentStaticString.LoginActivityStr);
                        } else if (mCampusnews.getIsLike() == 0) {
                            sendPraise(mCampusnews.getId());
                        } else {
                            cancalPraise(mCampusnews.getId());
                        }
                    } else {
                        ToastUtil.showToast(NewSquareAdapter.this.mContext, "点赞请先关注该圈子");
                    }
                }
            }
        });
        // Only posts whose user id matches the current user show the delete text.
        holder.deleteTv.setText(this.userId == mCampusnews.getUserId() ? "删除" : "");
        holder.deleteTv.setTag(position + "");
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike liking, deleting needs following and a logged-in role in every package.
                if (NewSquareAdapter.this.following != 1) {
                    ToastUtil.showToast(NewSquareAdapter.this.mContext, "删除请先关注该圈子");
                } else if (NewSquareAdapter.this.role == null || NewSquareAdapter.this.role.getUserId() == 112) {
                    IntentProjectUtil.startActivityByActionName((Activity) NewSquareAdapter.this.mContext, IntentStaticString.LoginActivityStr);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewSquareAdapter.this.mContext);
                    builder.setTitle("操作提示");
                    builder.setMessage("是否删除此话题？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtil.showProgressDialog(NewSquareAdapter.this.mContext, "正在删除最新话题，请稍候...");
                            // The post id goes with the value 4, the same value the like and
                            // unlike calls pass.
                            HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(NewSquareAdapter.this.mContext, mCampusnews.getId(), 4, NewSquareAdapter.this.mApiCallBack);
                            // Records the target for the delete reply, which removes this post
                            // from the list.
                            NewSquareAdapter.this.deleteCampusnews = mCampusnews;
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });
        new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        // The avatar loads only for a non-empty URL; otherwise the image view is left as it was.
        if (!StringUtil.isEmpty(mCampusnews.getUserThumb()) && UIUtil.isUrl(mCampusnews.getUserThumb())) {
            this.imageLoader.displayImage(mCampusnews.getUserThumb(), holder.study_icon, this.options);
        }
        holder.title.setText(mCampusnews.getUserName());
        String dt = mCampusnews.getDt();
        // dt must be a numeric string of epoch time, since Long.parseLong throws
        // NumberFormatException on anything else, including null.
        holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(dt))));
        // Both are reset on every bind so a recycled row drops the read-all link and the old text.
        holder.readAll.setVisibility(View.GONE);
        holder.content.setText("");
        // Content is converted into pieces, with emoji replaced, and the pieces are appended in
        // order.
        ArrayList<CharSequence> emoji = EmojiConversionUtil.getInstace().convertEmoji(mCampusnews.getContent());
        int textLength = 0;
        for (int i = 0; i < emoji.size(); i++) {
            if ("cn.teltaren.xxt.android.teacher".equals(this.packageName)) {
                // The teacher app cuts the content off after 100 characters
                int pieceLength = emoji.get(i).toString().length();
                textLength += pieceLength;
                if (textLength > 100) {
                    // Example: pieces of 60 and 50 characters bring textLength to 110 after the
                    // second, so 50 - 10 = 40 of its characters are appended, making exactly 100
                    // before the ellipsis.
                    holder.content.append(emoji.get(i).subSequence(0, pieceLength - (textLength - 100)));
                    holder.readAll.setVisibility(View.VISIBLE);
                    holder.content.append("...");
                    break;
                }
                holder.content.append(emoji.get(i));
            } else {
                holder.content.append(emoji.get(i));
            }
        }
        // Counts are shown as stored on the post, which the like replies adjust in place.
        holder.likes.setText(mCampusnews.getLikeCount() + "");
        holder.comments.setText(mCampusnews.getCommentCount() + "");
        // This check uses the context's own package name rather than the config's; elsewhere the
        // label shows the topic circle's name when the post has one.
        if ("cn.teltaren.xxt".equals(this.mContext.getPackageName())) {
            holder.lable.setVisibility(View.GONE);
        } else if (mCampusnews.getTopicCircle() != null) {
            holder.lable.setText(mCampusnews.getTopicCircle().getName());
        }
        return convertView;
    }

    /**
     * Passes every URL and the tapped index as image_urls and image_index; mContext must be able
     * to start an activity.
     */
    final void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this.mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        this.mContext.startActivity(intent);
    }

    /**
     * Shows a cancelable progress dialog and sends the like; onGetResult closes the dialog when
     * the reply arrives.
     */
    final void sendPraise(int id) {
        DialogUtil.showProgressDialog(this.mContext, "点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeschooleRequestApi.getInstance().homeschoolePraise(this.mContext, id, 4, this.mApiCallBack);
    }

    /**
     * Same flow as sendPraise, but for removing a like.
     */
    final void cancalPraise(int id) {
        DialogUtil.showProgressDialog(this.mContext, "取消点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeschooleRequestApi.getInstance().homeschooleCancelPraise(this.mContext, id, 4, this.mApiCallBack);
    }

    public interface OnItemButtonClickListener {
        void onItemButtomClick(View view, int i);
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
        this.mListener = listener;
    }
}
