/*
 * Shows the message center: messages read from MsgDBHelper and sorted newest first, above an
 * auto-scrolling image gallery with page dots. chatMessages holds the latest query result, and
 * initData copies it into chatTemp, the list the adapter shows, so every refresh is query,
 * initData, then notifyDataSetChanged. Refreshes come from local broadcasts, received by a
 * receiver registered in onResume and removed in onPause, and from returning from an opened
 * conversation. The slower paths query on a worker thread and post what=1 to the handler, which
 * updates the adapter on the handler's thread.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.adapter.ImageAdapter;
import cn.teltaren.xxt.adapter.MsgListAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.ChatActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.thepublic.PulbicListActivity;
import cn.teltaren.xxt.view.GuideGalleryView;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 消息中心
 *
 */
public class MsgFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener{
	private Context context;
	private SmsReceiver mSmsReceiver;
	/**
	 * Request code 0 used when opening a conversation; onActivityResult checks for it to start a
	 * refresh.
	 */
	private static int UPDATEUI=0;
	Uri uri;
	Intent intent;
	private String dt;
	private NoScrollPullToRefreshSwipeListView msgListview;
	private int flag=-1;
	MsgListAdapter adapter = null;
	private List<ChatMessage> chatTemp = new ArrayList<ChatMessage>();
	List<ChatMessage> chatMessages;
	public List<String> urls;
	/**
	 * 广告轮播相关
	 */
	public GuideGalleryView images_ga;
	LinearLayout pointLinear;
	/**
	 * Index of the dot that is currently highlighted; changePointView reads it and updates it.
	 */
	private int positon=0;

	int gallerypisition=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_fragment, null);
		context = view.getContext();
		msgListview = (NoScrollPullToRefreshSwipeListView) view.findViewById(R.id.msg_listview);
		// Pull gestures are turned off, so this list only refreshes through the broadcast and
		// result paths.
		msgListview.setMode(PullToRefreshBase.Mode.DISABLED);
		msgListview.setNextFocusLeftId(View.NO_ID);
		msgListview.setOnItemClickListener(this);
		// If the query throws, chatMessages stays null, no adapter is created, and the handler and
		// receiver later skip refreshing because adapter is null.
		try {
			chatMessages=MsgDBHelper.getInstance().queryMsgList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(null != chatMessages){  
		    initData();
		    adapter = new MsgListAdapter(context, chatTemp);
		    msgListview.setAdapter(adapter);
		    adapter.notifyDataSetChanged();
		 }
		init(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is registered on each resume, paired with the unregister in onPause.
		initReceiver();
	}
	
	/**
	 * A Handler built with no arguments uses the Looper of the thread that created it, so
	 * updateUI's worker thread passes its result here instead of touching the adapter itself.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1 && null != chatMessages && null != adapter) {
				initData();
				adapter.notifyDataSetChanged();
			}
			
		}
	};
	
	private void init(View view){
		images_ga=(GuideGalleryView)view.findViewById(R.id.image_wall_gallery);
		pointLinear=(LinearLayout)view.findViewById(R.id.gallery_point_linear);
		ImageAdapter galleryviewadapter = new ImageAdapter(getActivity(),this);
		images_ga.setAdapter(galleryviewadapter);
		// Four dots are added, with the first one highlighted to match positon starting at 0.
		for (int i = 0; i < 4; i++) {
			ImageView point=new ImageView(getActivity());
			point.setPadding(10, 0, 10, 0);
			if (i==0) {
				point.setImageResource(R.drawable.feature_point_cur);	
			}else {
				point.setImageResource(R.drawable.feature_point);
			}
			pointLinear.addView(point);
		}
		images_ga.startTimer();
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The modulo maps gallery positions past the image count back onto image indexes.
				switch (position % ImageAdapter.imgs.length) {
				case 0:
					Toast.makeText(getActivity(), "0", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getActivity(), "1", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getActivity(), "2", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getActivity(), "3", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Moves the highlight from the dot at positon to the dot at position. Example: positon 0 and
	 * position 2 reset dot 0, highlight dot 2 and store 2. If either index has no child, nothing
	 * changes, positon included.
	 */
	public void changePointView(int position){
		View lastview=pointLinear.getChildAt(positon);
		View currentview=pointLinear.getChildAt(position);
		if (lastview!=null&&currentview!=null) {
			ImageView last=(ImageView)lastview;
			ImageView current=(ImageView)currentview;
			last.setImageResource(R.drawable.feature_point);
			current.setImageResource(R.drawable.feature_point_cur);
			positon=position;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (null!=mSmsReceiver) {
			UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(mSmsReceiver);
		}
	}
	
	public void initData(){
		
		if (null!=chatTemp) {
			chatTemp.clear();
		}
		// chatTemp is the same list object the adapter holds, so it is cleared and refilled in
		// place rather than reassigned.
		chatTemp.addAll(chatMessages);
		
		// 按时间倒序
		Collections.sort(chatTemp,new Comparator<ChatMessage>() {
			
			@Override
			public int compare(ChatMessage object1, ChatMessage object2) {

				// Sorts by dt, largest first. Example: dt 5 against dt 3 returns -1, so the 5
				// message comes first.
				if(object1.getDt() > object2.getDt()){
				   return -1;
				  }else if(object1.getDt() < object2.getDt()){
				   return 1;
				  }else{
				   return 0;
				  }
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions are one higher than chatTemp indexes, so position 1 maps to
		// chatTemp.get(0).
		ChatMessage cm = chatTemp.get(position-1);
		Intent intent;
		boolean isOnly = true;
		// Types 0, 1 and 3 open ChatActivity and pass 0 to updateUnReadSumMsg; every other type
		// opens PulbicListActivity and passes 1.
		if (cm.getMessageType() == 0 || cm.getMessageType() == 1 || cm.getMessageType() == 3) {
			intent = new Intent(getActivity(), ChatActivity.class);
			isOnly = false;
		} else {
			intent = new Intent(getActivity(), PulbicListActivity.class);
		}
		intent.putExtra("chatMessage", cm);
		try {
			MsgDBHelper.getInstance().updateUnReadSumMsg(cm,isOnly?1:0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// When the opened activity finishes, onActivityResult gets UPDATEUI and calls updateUI.
		startActivityForResult(intent, UPDATEUI);
	}
	/**
	 * 接受广播
	 */
	private void initReceiver(){
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ModuleBroadcastAction.MESSAGETIP);
		filter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
		mSmsReceiver = new SmsReceiver();
		UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(mSmsReceiver, filter);
	}
	/**
	 * 
	 * onActivityResult(管理消息,回调刷新消息界面)
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==UPDATEUI){
			updateUI();
		}
	}
	/**
	 * 刷新UI界面
	 */
	private void updateUI(){
		// Queries off the calling thread. If the query throws, chatMessages keeps its old value
		// and the handler still refreshes from it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					chatMessages=MsgDBHelper.getInstance().queryMsgList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public class SmsReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// MESSAGETIP queries right here, on the receiver's thread, and only when the
			// HasDateChange extra is true; MESSAGEDBCHANGET goes through updateUI's worker thread
			// instead.
			if(ModuleBroadcastAction.MESSAGETIP.equals(intent.getAction())){
				boolean isChange = intent.getBooleanExtra("HasDateChange", false);
				if(isChange){
					try {
						chatMessages=MsgDBHelper.getInstance().queryMsgList();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != chatMessages && null != adapter) {
						initData();
						adapter.notifyDataSetChanged();
					}
				}
			}
			if(ModuleBroadcastAction.MESSAGEDBCHANGET.equals(intent.getAction())){
				updateUI();
			}
		}
		
	}
}
