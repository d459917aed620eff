/*
 * Shows a bottom comment box for one CampusNews item and posts the typed text as a comment on it,
 * closing the window right after sending. The reply comes back to onGetResult, which raises the
 * item's own comment count by one, saves the item to the local database and makes the given
 * SchoolDynamicAdapter redraw its rows. The item and the adapter are both supplied through the
 * constructor and are only touched in onGetResult.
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
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;

import homecircles.cn.teltaren.xxt.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCommentPopupWindow extends PopupWindow implements IApiCallBack {
	Activity context = null;
	EditText commentEt;
	View mMenuView;
	private TextView sendTv;
	CampusNews campusNews;
	List<CampusNews> list;
	SchoolDynamicAdapter adapter;
	public DynamicCommentPopupWindow(Activity context, CampusNews campusNews,SchoolDynamicAdapter adapter) {
		super(context);
		this.context = context;
		this.campusNews = campusNews;
		this.list=list;
		this.adapter=adapter;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.comment_dialog, null);
		sendTv = (TextView) mMenuView.findViewById(R.id.tv_send);
		commentEt = (EditText) mMenuView.findViewById(R.id.et_comment);
		sendTv.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Dismiss when the touch is released above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Consumes every touch, and a release above the top of pop_layout closes the popup,
			// the same rule as in CommentPopupWindow.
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
                // No user-level check runs before sending here; the progress dialog stays until
                // onGetResult closes it.
                DialogUtil.showProgressDialog(context, "正在评论，请稍候...");
                DialogUtil.setDialogCancelable(true);
                HomeschooleRequestApi.getInstance().homeschooleSendComment(context, campusNews.getId(),1,commentEt.getText().toString(), DynamicCommentPopupWindow.this);
                dismiss();
			default:
				break;
			}

		}
	};

	@Override
	public void onGetResult(String requestFunction, String requestUrl, JSONObject jsonObject, int state) {
        DialogUtil.closeProgressDialog();
        // Stays -1 when cmd is missing or not numeric, which leads to the error toast.
        int cmd = -1;
        try {
            cmd = jsonObject.getInt("cmd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cmd == Integer.parseInt("10043")) {
            try {
                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				 // The count is raised on the item object itself rather than read from a view, so
				 // 3 becomes 4.
				 campusNews.setCommentCount(campusNews.getCommentCount()+1);
                // A failure getting the helper or saving is only logged, so the adapter still
                // redraws with the new count.
                try {
					HomeschooleDBHelper.getInstance(context).updateCampusNews(campusNews);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 // Tells the list its rows are stale so it redraws them from the adapter.
				 adapter.notifyDataSetInvalidated();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

}
