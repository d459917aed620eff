/*
 * Shows the comments on a post, each with the author's avatar, name, text and time, and lets the
 * signed-in user delete their own comments after confirming. A comment whose id is -1 is drawn as
 * a centered "no data" row instead. Delete requests go to HomeschooleRequestApi with the shared
 * ApiCallBack. The comment being deleted is kept in deleteComment, so the callback can drop it
 * from the list, refresh the rows and message the handler passed to the constructor. A long press
 * on a comment's text offers to copy it.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicCommetsAdapter extends BaseAdapter
{
    private List<CampusNewsComment> list;
    private LayoutInflater inflater;
    Context mContext;

    /**
     * The signed-in user's id is read once, when the adapter is created; it decides which rows get
     * a delete label.
     */
    private int userId = BaseApplication.getRole().getUserId();
    private int uId;
    private Handler handler;

    /**
     * Row views found once per inflated layout and kept as the row's tag.
     */
    static class ViewHolder
    {
        CircleImageView study_icon;
        TextView title;
        TextView content;
        TextView time;
        TextView reply;
        TextView delete;
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;


    private OnItemButtonClickListener mListener = null;

    public interface OnItemButtonClickListener
    {
        public void onItemButtomClick(View v, int position);
    }

    /**
     * A null list is replaced by an empty one, so getCount never meets null. Avatars are cached in
     * memory and on disc, and the default face image shows while loading, on failure and for an
     * empty address. The callback is created once here and reused for every delete request.
     */
    public DynamicCommetsAdapter(Context context, int uId,
            List<CampusNewsComment> schoolDynamicBeans, Handler handler)
    {
        this.mContext = context;
        this.uId = uId;
        this.handler = handler;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnFail(R.drawable.person_face_img)
                .showStubImage(R.drawable.person_face_img)
                .showImageForEmptyUri(R.drawable.person_face_img).build();
        this.inflater = LayoutInflater.from(context);
        if (schoolDynamicBeans == null)
        {
            list = new ArrayList<CampusNewsComment>();
        }
        else
        {
            list = schoolDynamicBeans;
        }
        mApiCallBack = new ApiCallBack();
    }

    /**
     * Follows the same null rule as the constructor. It does not call notifyDataSetChanged, so the
     * list view shows the new data only once notifyDataSetChanged is called or the rows are
     * redrawn.
     */
    public void setList(List<CampusNewsComment> list)
    {
        this.list = null;
        if (null == list)
        {
            this.list = new ArrayList<CampusNewsComment>();
        }
        else
        {
            this.list = list;
        }
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public CampusNewsComment getItem(int position)
    {
        // Returns the comment itself; a position out of range throws from List.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // A new row inflates the layout and caches its views in the holder; a recycled row takes
        // the holder from its tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.dynamic_comment_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.study_icon = (CircleImageView) convertView
                    .findViewById(R.id.school_dynamic_picture);
            holder.title = (TextView) convertView
                    .findViewById(R.id.school_dynamic_title);
            holder.content = (TextView) convertView
                    .findViewById(R.id.school_dynamic_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.school_dynamic_time);
            holder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final CampusNewsComment item = getItem(position);
        // An id of -1 marks a placeholder entry: its text reads "no data", centered, and the
        // avatar, name, time and delete views are hidden.
        if (item != null && item.getId() == -1)
        {

            holder.content.setText("暂无数据");
            holder.content.setGravity(Gravity.CENTER);
            holder.study_icon.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);

        }
        else
        {
            // This branch restores everything the placeholder branch hid or centered, because a
            // recycled row may have shown the placeholder before.
            holder.content.setGravity(Gravity.LEFT);
            holder.study_icon.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);

            // The label reads "删除" only for the signed-in user's own comments. For anyone else's
            // comment the text is empty, while the view stays visible.
            holder.delete.setText(item.getUserId() == userId ? "删除" : "");
            holder.delete.setTag(position + "");
            holder.delete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // In the Guangdong package the user level check runs first, and if it fails
                    // the click stops here; other packages skip the check. The cast requires
                    // mContext to be an Activity.
                    if ("cn.teltaren.xxt.guangdong".equals(mContext
                            .getPackageName()))
                    {
                        if (!UserLevelFilterUtil.userLevelFilterGD2to4(
                                (Activity) mContext, BaseApplication.getRole()))
                        {
                            return;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("操作提示");
                    builder.setMessage("是否删除此评论？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    // The progress dialog stays up until ApiCallBack closes it,
                                    // and the user may cancel it meanwhile.
                                    DialogUtil.showProgressDialog(mContext,
                                            "正在删除评论，请稍候...");
                                    DialogUtil.setDialogCancelable(true);
                                    HomeschooleRequestApi
                                            .getInstance()
                                            .homeschooleDeleteComment(mContext,
                                                    item.getId(), 1, 1,
                                                    mApiCallBack);
                                    // Remembered so the callback knows which comment to remove.
                                    // One field serves all rows, so it holds the comment of the
                                    // latest confirmed delete.
                                    deleteComment = item;

                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                }
                            });
                    builder.show();
                }
            });
            imageLoader.displayImage(item.getUserThumb(), holder.study_icon,
                    options);
            holder.title.setText(item.getUserName());
            holder.content.setText(item.getContent());
            // Shows the entries in items; choosing index 0 copies the comment text and confirms
            // with a toast. Returning false leaves the long press unconsumed.
            holder.content.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    AlertDialog.Builder abuilder = new AlertDialog.Builder(mContext);
                    abuilder.setItems(items, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            if (0 == which)
                            {

                                ClipboardManagerUtil.copy(item.getContent(),
                                        mContext);
                                ToastUtil.showToast(mContext, "内容已复制！");
                            }
                        }
                    });
                    abuilder.create().show();
                    return false;
                }
            });
            // dt must be a numeric string. It is parsed to a long, turned into a date, formatted
            // as a string, then reformatted for display. A null or non-numeric value makes
            // Long.parseLong throw.
            String dt = item.getDt();
            holder.time.setText(DateUtil.getDynamicFormateDate(DateUtil
                    .dateToString(DateUtil.getDate(Long.parseLong(dt)))));
        }

        return convertView;
    }

    /**
     * Labels for the long-press menu; the click handler relies on copy being index 0.
     */
    String[] items = new String[] { "复制" };
    CampusNewsComment deleteComment;
    ApiCallBack mApiCallBack;

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener)
    {

        mListener = listener;
    }

    /**
     * Handles replies to delete requests. It first closes the progress dialog, then either reports
     * failure or applies the removal.
     */
    class ApiCallBack implements IApiCallBack
    {

        private ApiCallBack()
        {
        }

        @Override
        public void onGetResult(String url, String cmd,
                JSONObject response, int errorCode)
        {
            DialogUtil.closeProgressDialog();
            // errorCode 1 or a missing body counts as a failure. Any other cmd is ignored without
            // a message.
            if (errorCode == 1 || response == null)
            {
                Toast.makeText(mContext, "删除失败，请稍后重试！", Toast.LENGTH_SHORT)
                        .show();
            }
            else
            {
                // Only cmd "10047" counts as success, unless the state says otherwise; it removes
                // the pending comment and tells the handler with what = 1.
                if (cmd.equals("10047"))
                {
                    // A state other than 1 is a refusal: the reply's msg is shown, or a default
                    // failure text when msg is empty, and the list is left unchanged. A reply with
                    // no state field is treated as success.
                    if (response.has("state") && response.optInt("state") != 1)
                    {
                        String msg = response.optString("msg");
                        ToastUtil.showToast(mContext, StringUtil.isEmpty(msg) ? "删除失败" : msg);
                        return;
                    }
                    Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_SHORT)
                            .show();
                    // Removal goes by equals, not by position, so it still finds the comment if
                    // rows shifted after the dialog opened. If deleteComment is not in the list,
                    // nothing is removed.
                    list.remove(deleteComment);
                    DynamicCommetsAdapter.this.notifyDataSetChanged();
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
