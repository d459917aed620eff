/*
 * Shows the group messages stored for the sender of the chat message passed in the "chatMessage"
 * extra. initView reads that extra, binds the views and sets the title, and onCreate then queries
 * the message database by the sender's id and hands the results to the list adapter. The back
 * button and the back key both close the screen with RESULT_OK.
 */
package cn.teltaren.xxt.ui.thepublic;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.xxt.adapter.PulbicListAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class PulbicListActivity extends XXTBaseActivity implements OnClickListener{
	
	PulbicListAdapter adapter;
	private ImageView back;
	private AlwaysMarqueeTextView topTitle;
	private ListView lv = null;
	ChatMessage chatMessage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list_activity);
		initView();
		initListener();
		// The list starts empty, so a null result or a failed query still gives the adapter a list
		// and the screen shows no rows.
		List<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			// chatMessage is only set in initView, so initView must run before this query.
			String id = String.valueOf(chatMessage.getSenderId());
			List<SendGroupsMsgBean> temp = MsgDBHelper.getInstance().queryGroupsMsgBean(id);
			if(temp != null)
			{
				// Rows are copied into the local list, which the adapter is built on.
				for(SendGroupsMsgBean msg : temp)
				{
					list.add(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new PulbicListAdapter(this,list);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void initListener() {
		back.setOnClickListener(this);
	}
	
	private void initView() {
		// The title set below comes from this extra, so it is read before the views are filled in.
		chatMessage =(ChatMessage) getIntent().getSerializableExtra("chatMessage");
		lv = (ListView) findViewById(R.id.lv_public);
		topTitle = (AlwaysMarqueeTextView) findViewById(R.id.tv_top_title);
		back = (ImageView) findViewById(R.id.btn_back);
		topTitle.setText(chatMessage.getTitle());
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			setResult(RESULT_OK);
			finish();
		}
	}
   
   @Override
   public void onBackPressed() {
   	super.onBackPressed();
   	setResult(RESULT_OK);
		finish();
   }
}
