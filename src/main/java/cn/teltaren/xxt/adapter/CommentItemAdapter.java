/*
 * Backs a list of comments on one homework item, each row showing avatar, name, text with inline
 * face codes turned into drawables, time, like count, an image grid and a nested reply list. Rows
 * are sorted newest first when the adapter is built. Tapping like, delete or a grid image starts a
 * network request or another screen. The adapter passes itself as callback to HomeWorkRequestApi.
 * praiseCampusnews and deleteCampusnews remember which row a pending request concerns, because
 * onGetResult receives only a command code and JSON. onGetResult then edits the list for that row
 * and calls notifyDataSetChanged. A row with id -99999 stands for the empty state and shows only
 * an empty-state image.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.CommentHomeworkBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.homework.reply.HomeworkReplyActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.ui.image.MyGridAdapter;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.emoji;

import com.android.volley.toolbox.ImageLoader;

import homework.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemAdapter extends BaseAdapter implements IApiCallBack {

    Context mContext;
    private List<CommentHomeworkBean> list;
    private LayoutInflater inflater;
    /**
     * Read once at construction and compared with each comment's user id to decide whether the
     * delete label is shown.
     */
    private int userId = BaseApplication.getRole().getUserId();
    private ImageLoader mmimageloader = RequestManager.getImageLoader();
    private OnItemButtonClickListener mListener = null;
    /**
     * Index of the row whose like icon was last tapped; onGetResult updates whatever row sits at
     * this index when the response arrives.
     */
    int praiseCampusnews;
    /**
     * The comment confirmed for deletion; onGetResult removes it from the list by equality.
     */
    CommentHomeworkBean deleteCampusnews;
    long homeworkId;

    public CommentItemAdapter(final Context context, long homeworkId, List<CommentHomeworkBean> list) {
        super();
        this.mContext = context;
        this.homeworkId = homeworkId;
        inflater = LayoutInflater.from(mContext);
        // A null list is replaced with an empty one so getCount and the sort work; a supplied list
        // is sorted in place, so the caller's list is reordered too.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        // Orders by dt descending, ties by username ascending; e.g. dt 200 comes before dt 100,
        // and two comments at dt 100 from "b" and "a" come out "a", "b".
        Collections.sort(this.list, new Comparator<CommentHomeworkBean>() {

            @Override
            public int compare(CommentHomeworkBean bean1, CommentHomeworkBean bean2) {
                // 首先比较dt ，若dt相等则比较username
                return bean1.getDt() > bean2.getDt() ? -1 :
                        bean1.getDt() < bean2.getDt() ? 1 :
                                bean1.getUsername().compareTo(bean2.getUsername());
            }
        });
    }


    /**
     * Replaces the list without sorting it or calling notifyDataSetChanged, so the caller must
     * refresh the view.
     */
    public void setList(List<CommentHomeworkBean> list) {
        this.list = null;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommentHomeworkBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {


        ViewHolder holder;
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.homework_comment_item, null);
            holder = new ViewHolder();
            holder.empty = (ImageView) view.findViewById(R.id.comment_empty);
            holder.study_icon = (CircleImageView) view
                    .findViewById(R.id.school_dynamic_picture);
            holder.messageLayout = (LinearLayout) view
                    .findViewById(R.id.comment_message_layout);
            holder.title = (TextView) view
                    .findViewById(R.id.school_dynamic_title);
            holder.content = (TextView) view
                    .findViewById(R.id.school_dynamic_content);
            holder.time = (TextView) view.findViewById(R.id.school_dynamic_time);
            holder.likes = (TextView) view
                    .findViewById(R.id.school_dynamic_praise_number);
            holder.likesPicture = (ImageView) view
                    .findViewById(R.id.school_dynamic_praise);
            holder.comments = (TextView) view
                    .findViewById(R.id.school_dynamic_comment_number);
            holder.commentsPicture = (ImageView) view
                    .findViewById(R.id.school_dynamic_comment);
            holder.images = (LinearLayout) view
                    .findViewById(R.id.album_image_layout);
            holder.deleteTv = (TextView) view.findViewById(R.id.tv_delete);
            holder.gridView = (NoScrollGridView) view.findViewById(R.id.gridView_pic);

            holder.replyList = (NoScrollListView) view.findViewById(R.id.lv_reply_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CommentHomeworkBean item = getItem(position);

        // A fresh reply adapter is built on every bind so a recycled row never shows the previous
        // comment's replies.
        holder.replyList.setAdapter(new ReplyItemAdapter(mContext, item.getReplyItems()));

        holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
        holder.gridView.setTag(position + "");
        Collection<Image> imgs = item.getImages();
        // The grid adapter and click handler are set only when the item has images; rows without
        // images have both cleared.
        if (imgs != null && imgs.size() > 0) {
            // Thumb and original URLs are copied into arrays with the same index, so a tap at grid
            // position pos opens the original at that same index.
            Iterator iterator = imgs.iterator();
            String[] imgThumbUrls = new String[imgs.size()];
            final String[] imgOriginalUrls = new String[imgs.size()];
            int inx = 0;
            while (iterator.hasNext()) {
                Image img = (Image) iterator.next();
                imgThumbUrls[inx] = img.getThumb();
                imgOriginalUrls[inx] = img.getOriginal();
                inx++;
            }
            holder.gridView.setAdapter(new MyGridAdapter(imgThumbUrls, mContext));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    imageBrower(pos, imgOriginalUrls);
                }
            });
        } else {
            holder.gridView.setAdapter(null);
            holder.gridView.setOnItemClickListener(null);
        }

        // The -99999 row is the placeholder onGetResult adds when the list empties; it hides the
        // avatar and message area and shows the empty image.
        if (item.getId() == -99999) {
            holder.empty.setVisibility(View.VISIBLE);
            holder.study_icon.setVisibility(View.GONE);
            holder.messageLayout.setVisibility(View.GONE);
        } else {
            holder.empty.setVisibility(View.GONE);
            holder.study_icon.setVisibility(View.VISIBLE);
            holder.messageLayout.setVisibility(View.VISIBLE);
        }
        // The avatar is only loaded when the value is non-empty and UIUtil accepts it as a URL.
        if (!StringUtil.isEmpty(item.getUserThumb())) {
            if (UIUtil.isUrl(item.getUserThumb())) {
                holder.study_icon.setImageUrl(item.getUserThumb(), mmimageloader);
            }
        }

        holder.title.setText(item.getUsername());
        // Face codes are taken as exactly six characters starting with "<f", and plain text is cut
        // at the next "<f"; the loop runs once per code matched.
        if (item.getComment() != null && item.getComment().contains("<f")) {
            if (item.getComment().contains("<f") && item.getComment().contains(">")) {
                holder.content.setText("");
                String trues = item.getComment();
                List<Object> values = new ArrayList<Object>();
                List<String> inbetween = new ArrayList<String>();
                // Each match adds one entry to inbetween, and the splitting loop below runs once
                // per entry.
                String pattern = "<f[\\w]*>";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(item.getComment());
                while (m.find()) {
                    inbetween.add(m.group());
                }
                int tagStart;
                for (int i = 0; i < inbetween.size(); i++) {
                    // Example "<f001><f002>x": pass 1 adds "<f001>" and leaves "<f002>x"; pass 2
                    // adds "<f002>", and "x" has no further code, so it is added whole.
                    if (trues.startsWith("<f")) {
                        //如果一开始是"<f"
                        values.add(trues.substring(0, 6));//先把表情释放出来
                        trues = trues.substring(6, trues.length());
                        if (trues.length() > 0) {
                            if (!trues.startsWith("<f")) {
                                if (trues.contains("<f") && trues.contains(">")) {
                                    tagStart = trues.indexOf("<f");
                                    values.add(trues.substring(0, tagStart));
                                    trues = trues.substring(tagStart, trues.length());
                                } else {
                                    values.add(trues);
                                }
                            }
                        }
                    } else {
                        // Example "hi<f001>ok": "hi" is added, then "<f001>", leaving "ok", which
                        // is added because this is the last pass.
                        tagStart = trues.indexOf("<f");
                        values.add(trues.substring(0, tagStart));
                        trues = trues.substring(tagStart, trues.length());
                        //把后面的表情释放出来
                        values.add(trues.substring(0, 6));//先把表情释放出来
                        trues = trues.substring(6, trues.length());
                        if (i == inbetween.size() - 1 && trues.length() > 0) {
                            values.add(trues);
                        }
                    }
                }
                // Filled with nulls to the size of values so set(i) can store a drawable at the
                // same index as its face code.
                List<Object> faceMesList = new ArrayList<Object>();
                for (int i = 0; i < values.size(); i++) {
                    faceMesList.add(null);
                }
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i).toString().startsWith("<f")) {
                        //是表情转成对应的drawable
                        String fNum = values.get(i).toString().replace("<", "").replace(">", "").substring(1, 4);
                        faceMesList.set(i, emoji.getImg(mContext, fNum));
                    }
                    LogUtil.showLog("mesitem", "-------->" + values.get(i).toString());

                }
                // Swaps each face code for its converted result; plain text pieces stay as
                // strings.
                for (int i = 0; i < faceMesList.size(); i++) {
                    if (faceMesList.get(i) != null) {
                        values.set(i, faceMesList.get(i));
                    }
                }

                for (int i = 0; i < values.size(); i++) {
                    // Appends the pieces in order; each must be a CharSequence for this cast to
                    // succeed.
                    holder.content.append((CharSequence) values.get(i));
                }
            } else {
                holder.content.setText(item.getComment());
            }
        } else {
            holder.content.setText(item.getComment());
        }
        holder.likes.setText(item.getLikeCount() + "");
        String dtStr = item.getDt() + "";
        // dt is turned into a date string and then into the relative display form shown on the
        // row.
        String time = DateUtil.dateToString(DateUtil.getDate(Long.parseLong(dtStr)));
        String dateTime = DateUtil.getDynamicFormateDate(time);
        holder.time.setText(dateTime);
        // Cleared on every bind so a recycled row keeps no image children from an earlier item.
        holder.images.removeAllViews();

        // isLike 0 means not yet liked; the same value picks the icon here and, in the click
        // handler, whether to like or cancel.
        if (item.getIsLike() == 0) {
            holder.likesPicture
                    .setBackgroundResource(R.drawable.school_dynamic_praise_n);
        } else {
            holder.likesPicture
                    .setBackgroundResource(R.drawable.school_dynamic_praise_s);
        }
        holder.likesPicture.setTag(position + "");
        holder.likesPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored before the request because the callback cannot otherwise tell which row
                // to update.
                praiseCampusnews = position;
                if (item.getIsLike() == 0) {
                    sendPraise(item);
                } else {
                    cancalPraise(item);
                }
            }
        });
        // Only the author's own comments show the delete label; for others the text is empty.
        holder.deleteTv.setText(userId == item.getUserId() ? "删除" : "");
        holder.deleteTv.setTag(position + "");
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("操作提示");
                builder.setMessage("是否删除此评论？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The item is recorded first so onGetResult can remove it after
                                // the server replies.
                                deleteCampusnews = item;
                                deleteComment(deleteCampusnews);
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        });
        holder.comments.setTag(position + "");
        holder.comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("homeworkId", homeworkId);
                bundle.putLong("commentId", item.getId());
                // mContext must be an Activity for this cast and for the one in imageBrower.
                IntentUtil.startActivity((Activity) mContext, HomeworkReplyActivity.class, bundle);
            }
        });
        return view;
    }

    //删除评论
    final void deleteComment(CommentHomeworkBean item) {
        // The progress dialog opened here is closed in onGetResult whatever the outcome.
        DialogUtil.showProgressDialog(mContext, "正在删除评论，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeWorkRequestApi.getInstance().HomeworkDeleteComment(mContext, homeworkId, item.getId(), this);
    }

    //点赞
    final void sendPraise(CommentHomeworkBean item) {
        DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
        // The fourth argument is 1 here and 0 in cancalPraise; the two methods differ only in that
        // value and the dialog text.
        HomeWorkRequestApi.getInstance().HomeworkPraise(mContext, homeworkId, item.getId(), 1, this);
    }

    //取消点赞
    final void cancalPraise(CommentHomeworkBean item) {
        DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeWorkRequestApi.getInstance().HomeworkPraise(mContext, homeworkId, item.getId(), 0, this);
    }

    public static class ViewHolder {
        ImageView empty;
        CircleImageView study_icon;
        LinearLayout messageLayout;
        TextView title;
        TextView content;
        TextView time;
        TextView likes;
        ImageView likesPicture;
        TextView comments;
        ImageView commentsPicture;
        LinearLayout images;
        TextView deleteTv;
        private NoScrollGridView gridView;
        private NoScrollListView replyList;
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemButtonClickListener {
        void onItemButtomClick(View v, int position);
    }

    @Override
    public void onGetResult(String url, String cmd, JSONObject responseJson, int errorCode) {
        // Closed first so the dialog goes away on failure as well as success.
        DialogUtil.closeProgressDialog();
        if (errorCode == 0 && responseJson != null) {
            if (cmd.equals("10046")) {//删除评论
                list.remove(deleteCampusnews);
                notifyDataSetChanged();
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
            } else if (cmd.equals("10045")) {//点赞
                // Adds one to the like count and marks the row liked at the stored index.
                list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews) .getLikeCount() + 1);
                Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
                list.get(praiseCampusnews).setIsLike(1);
                notifyDataSetChanged();
            } else if (cmd.equals("10048")) {//取消点赞
                list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews) .getLikeCount() - 1);
                Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                list.get(praiseCampusnews).setIsLike(0);
                notifyDataSetChanged();
            }else if (cmd.equals("10067")) {
                try {
                    Toast.makeText(mContext, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Removes the deleted comment; if none are left, a placeholder with id -99999 and
                // dt 0 is added so getView shows the empty-state row.
                list.remove(deleteCampusnews);
                if(list.size()==0){
                    CommentHomeworkBean cb = new CommentHomeworkBean();
                    cb.setId(-99999);
                    cb.setDt(0);
                    list.add(cb);
                }
                notifyDataSetChanged();
            }else if(cmd.equals("10068")){
                // Toggles from the row's current state, e.g. count 3 with isLike 0 becomes count 4
                // with isLike 1, and the reverse subtracts one.
                if(list.get(praiseCampusnews).getIsLike()==0){
                	list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews) .getLikeCount() + 1);
                	list.get(praiseCampusnews).setIsLike(1);
                }else{
                	list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews) .getLikeCount() - 1);
                	list.get(praiseCampusnews).setIsLike(0);
                }
                notifyDataSetChanged();
            }
        } else {
            // A non-zero error code or missing JSON only shows a failure toast; the list is left
            // as it was.
            UIUtil.showToast(mContext, "请求失败!");
        }
    }
    final void imageBrower(int position, String[] urls) {
        // Opens the image viewer by its action name, passing the tapped index and the full array
        // of original URLs.
        IntentProjectUtil.startActivityByActionNameStringValue((Activity)mContext,
                IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls);

    }
}
