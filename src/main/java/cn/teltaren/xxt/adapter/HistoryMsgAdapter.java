/*
 * Shows a message history list in which each row has the message text, a formatted send time and
 * an avatar. The issend value is set at construction and chooses both the row layout and whose
 * avatar appears. With 2, rows use history_msg_adapter and the sender's thumbnail; any other value
 * uses history_msg_adapter2, and 1 also shows the current role's avatar. Rows are recycled through
 * a ViewHolder tag, and since issend never changes, every recycled view already has the right
 * layout. For one package name, a long press on the text offers a copy dialog.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.SingleButtonDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class HistoryMsgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SendGroupsMsgBean> list;

    /**
     * imageloader
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    Context mContext;
    //2 显示发送者头像，1 显示当前用户头像
    private int issend;

    public HistoryMsgAdapter(Context mContext, List<SendGroupsMsgBean> list, int issend) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
        this.issend = issend;

        // Avatar options come from ImageUtil, and the loader is initialised with a default
        // configuration before any row asks it to display an image.
        this.options = ImageUtil.getAvatarDisplayImageOptions2();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public SendGroupsMsgBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            if (issend == 2) {
                convertView = inflater.inflate(R.layout.history_msg_adapter, null);
            } else {
                convertView = inflater.inflate(R.layout.history_msg_adapter2, null);
            }
            viewHolder = new ViewHolder();


            viewHolder.imageTitle = (CircleImageView) convertView.findViewById(R.id.msg_image);

            viewHolder.content = (TextView) convertView.findViewById(R.id.history_msg_context);

            viewHolder.dateTime = (TextView) convertView.findViewById(R.id.history_msg_date);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SendGroupsMsgBean item = getItem(position);
        viewHolder.content.setText(item.getContent());
        // The copy dialog is attached only when the running package matches this name; for other
        // packages the text gets no long-press handler.
        if (mContext.getPackageName().equals("cn.teltaren.xxt")) {
            viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final SingleButtonDialog dialog = new SingleButtonDialog(mContext);
                    dialog.setButtonText("复制");
                    dialog.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the text at tap time from the item bound to this row; an empty
                            // text gives a toast instead of a copy.
                            String content = item.getContent();
                            if (TextUtils.isEmpty(content)) {
                                ToastUtil.showToast(mContext, "没有可复制的内容");
                            } else {
                                StringUtil.copy(content, mContext);
                                ToastUtil.showToast(mContext, "成功复制到粘贴板");
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Returning false leaves the long press unconsumed, so the view may still
                    // treat the touch as a click after the dialog opens.
                    return false;
                }
            });
        }
        // getDt is first parsed to a date, then formatted for display.
        viewHolder.dateTime.setText(DateUtil.getModularizationDate(DateUtil.getDate(item.getDt())));
        if (issend == 2) {
            // With issend 2, a sender thumbnail that is not a URL clears the recycled row's old
            // avatar.
            if (!StringUtil.isEmpty(item.getSenderThumb()) && UIUtil.isUrl(item.getSenderThumb())) {
                // 网络图片
                imageLoader.displayImage(item.getSenderThumb(), viewHolder.imageTitle, options);
            } else {
                imageLoader.displayImage(null, viewHolder.imageTitle, options);
            }
        } else if (issend == 1) {
            // issend 1 shows the current role's own avatar on every row; values other than 1 and 2
            // leave the avatar untouched.
            imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(), viewHolder.imageTitle, options);
        }

        return convertView;
    }


    static class ViewHolder {
        CircleImageView imageTitle;
        TextView title;
        TextView content;
        TextView dateTime;

    }
}
