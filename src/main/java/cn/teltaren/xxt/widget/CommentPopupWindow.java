/*
 * Shows a bottom-anchored comment box over a translucent dark background and posts the typed text
 * as a comment on one CampusNews item. The send button sends the request with this window as the
 * IApiCallBack and then closes the window at once. onGetResult runs later on the reply; on success
 * it updates the host CommentDetailActivity's list and counters and writes the new count to the
 * local database. Because onGetResult casts the context passed in to CommentDetailActivity, that
 * context must be a CommentDetailActivity.
 */
package cn.teltaren.xxt.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.dynamic.CommentDetailActivity;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopupWindow extends PopupWindow implements IApiCallBack {
    Activity context = null;
    EditText commentEt;
    View mMenuView;
    private TextView sendTv;
	CampusNews campusNews;
    public CommentPopupWindow(Activity context, CampusNews campusNews) {
        super(context);
        this.context = context;
        this.campusNews = campusNews;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.comment_dialog, null);
        sendTv = (TextView) mMenuView.findViewById(R.id.tv_send);
        commentEt = (EditText) mMenuView.findViewById(R.id.et_comment);
        sendTv.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside the popup can take keyboard input.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Dismiss when the touch is released above the popup content
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Consumes every touch on the content view. A release (ACTION_UP) whose y lies above
            // the top of pop_layout closes the popup: with pop_layout's top at 300, a release at y
            // 120 dismisses it and a release at y 350 does not.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_send:
            	// The user-level filter for the current role runs only for this one package name;
            	// if it returns false, the send stops before any dialog or request.
            	if("cn.teltaren.xxt.guangdong".equals(context.getPackageName()))
                {
            		if(!UserLevelFilterUtil.userLevelFilterGD2to4(context,  BaseApplication.getRole()))
                	{
                		return;
                	}
                }
                // The cancelable progress dialog stays up until onGetResult closes it.
                DialogUtil.showProgressDialog(context, "正在评论，请稍候...");
                DialogUtil.setDialogCancelable(true);
                // Sends the raw text with the item's id and the fixed value 1, and the reply comes
                // back to onGetResult on this instance; the popup is dismissed right after, so the
                // reply is handled while it is no longer shown.
                HomeschooleRequestApi.getInstance().homeschooleSendComment(context, campusNews.getId(),1,commentEt.getText().toString(), CommentPopupWindow.this);
                dismiss();
            default:
                break;
            }

        }
    };

    @Override
    public void onGetResult(String requestFunction, String requestUrl, JSONObject jsonObject, int state) {
        DialogUtil.closeProgressDialog();
        // cmd stays -1 when the reply has no numeric cmd or the JSON call throws, which leads to
        // the generic error toast.
        int cmd = -1;
        try {
            cmd = jsonObject.getInt("cmd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a cmd of exactly 10043 counts as success; any other value shows the fixed error
        // text.
        if(cmd == Integer.parseInt("10043")) {
            try {
                // Shows the server's msg, then has the host reload its comment list with isRefresh
                // reset to 0, raises the displayed count by one and mirrors it in the label: a
                // count of 5 becomes 6 and the label reads 评论（6）.
                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                ((CommentDetailActivity)context).isRefresh = 0;
                ((CommentDetailActivity)context).getCommentList();
                ((CommentDetailActivity)context).commentCount.setText((Integer.parseInt(((CommentDetailActivity)context).commentCount.getText().toString()) + 1) + "");
                ((CommentDetailActivity)context).commentCount1.setText("评论（" + Integer.parseInt(((CommentDetailActivity)context).commentCount.getText().toString()) + "）");
                HomeschooleDBHelper helper = null;
                try {
                    helper = HomeschooleDBHelper.getInstance(context);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The saved count is read back from the count view just updated, so the database
                // gets the same number the screen shows.
                campusNews.setCommentCount(Integer.parseInt(((CommentDetailActivity)context).commentCount.getText().toString()));
                helper.updateCampusNews(campusNews);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

}
