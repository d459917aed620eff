/*
 * Hosts a tabbed class-album screen inside an ActivityGroup: each tab starts a child activity
 * through the local activity manager and embeds its decor view in a shared content container.
 * onCreate reads the class id and title from the launching intent, wires the tab headers and a
 * right-side sliding menu, opens the class tab, and asks ClassAlbumRequestApi for album counts.
 * The counts come back in onGetResult, which fills the tab number labels and swaps between the
 * content container and an empty placeholder for the tab recorded in positionflag. Taps on tabs,
 * header buttons and menu items all route through onClick.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.activities.activitiesFragment;
import cn.teltaren.xxt.ui.allClzss.ClassFragment;
import cn.teltaren.xxt.ui.me.MyFragment;
import cn.teltaren.xxt.ui.menu.CommentMeActivity;
import cn.teltaren.xxt.ui.menu.PraisetMeActivity;
import cn.teltaren.xxt.ui.popup.PreviewPopup;
import cn.teltaren.xxt.ui.popup.choicePicPopup;
import cn.teltaren.xxt.ui.student.StudentFragment;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, API callback and picture-source callback, so every handler below
 * shares the fields set up during onCreate.
 */
public class FramgentActivity extends ActivityGroup implements
		View.OnClickListener, IApiCallBack,choicePicPopup.OnSelectPicClickCallBack{
	private ImageView btn_back;

	private ImageView btn_photo;


	private RadioGroup radiogroup;

	private LinearLayout clzss_layout;

	private LinearLayout student_layout;

	private LinearLayout my_layout;
	
	private LinearLayout activities_layout;

	private TextView clzss_title;

	private TextView student_title;

	private TextView my_title;

	
	private TextView activities_title;
	
	
	private LinearLayout fragment_empty;

	private Context context;

	/**
	 * Counts start as "0", so a tab tapped before the first reply arrives shows the empty
	 * placeholder; onGetResult replaces them with the strings from the server.
	 */
	private String classCount="0",studentCount="0",mineCount="0";
	
	private TextView clzss_number;

	private TextView student_number;

	private TextView my_number;
	
	
	private TextView activities_number;
	

	/**
	 * Tap counter for btn_more, set to 1 in initView: odd values open the menu and even values
	 * show the content, so successive taps alternate.
	 */
	private int number;

	/**
	 * Created in initSlidingMenu and used by onClick, innitMenuListener and mHandler, so none of
	 * these may run before that call.
	 */
	SlidingMenu menu;

	private RelativeLayout btn_more;

	private LinearLayout linear_content;

	private ImageView btn_pot;
	private View v1, v2, v3;
	private int type;
	private String title;
	/**
	 * Static and public, so it outlives an instance: when an intent lacks the classId extra, the
	 * value from an earlier instance, or null, is what getData and the photo button use.
	 */
	public static Long classId;
	private Bundle bundle;

	/**
	 * Request codes passed to startActivityForResult in onSelectPicClickListener, one for each
	 * preview mode.
	 */
	private static final byte OPEN_ALBUM = 3;
	private static final byte OPEN_CAMERA = 4;

	/**
	 * Any message, whatever its what value, schedules showContent half a second later, so the
	 * sliding menu slides shut after a menu item has launched its screen.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					menu.showContent();
				}
			}, 500);

		}

	};

	/**
	 * Index of the shown tab (0 class, 1 student, 2 mine, 3 activities); onGetResult reads it to
	 * decide which count drives the empty-state check.
	 */
	private static int positionflag = -1;
	private static boolean isfirstenter = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before content is set, so this must stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_album_list_fragment);
		
		// Must run before initView, which reads title and type from the fields set here.
		getBundle();

		initView();

		// Needs the views found by initView; marks the class tab as selected to match the child
		// activity that initLaunch embeds next.
		checkBackground(R.id.clzss_layout);
	
		
		initLaunch();

		// The sliding menu has to exist before innitMenuListener looks up its items.
		initSlidingMenu();
		
		innitMenuListener();
		
		// A fresh start requests counts here, in onResume and again in onPostResume, so several
		// replies may arrive; each one just rewrites the same labels.
		getData();
	}
	
	protected void onResume(){
		super.onResume();
		getData();
		
		
	};
	
	protected void onPostResume(){
		super.onPostResume();
		LogUtil.showLog("[app]", "这里加载数据，确保最新");
		getData();
	};

	/**
	 * classId arrives as a string and is parsed to Long, so a non-numeric value throws
	 * NumberFormatException; the parsed id is also copied into UIUtil.classid. In the guangdong
	 * package, role types 2 and 3 replace the intent's title with a fixed one.
	 */
	private void getBundle() {
		bundle = getIntent().getExtras();
		if (bundle.containsKey("classId"))
			classId = Long.parseLong(bundle.getString("classId"));
		LogUtil.showLog("classId", "classId:"+classId);
		UIUtil.classid=classId;
		title = bundle.getString("name");
		type = BaseApplication.getRole().getUserType();

		if (BaseApplication.getShareData().getConfigRead().getPkName()
				.equals("cn.teltaren.xxt.guangdong")) {
			if (type == 2 || type == 3) {
				title = "相册";
			}
		}
	}

	private void getData() {
		// This activity is passed as the callback, so the reply is delivered to onGetResult.
		ClassAlbumRequestApi.getInstance().classAlbumInformation(this, classId,this);
	}

	private void initView() {
		number = 1;
		context = this;
		TextView cl = (TextView) findViewById(R.id.title);
		cl.setText(title);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_more = (RelativeLayout) findViewById(R.id.btn_more);
		btn_pot = (ImageView) findViewById(R.id.btn_pot);

		radiogroup = (RadioGroup) findViewById(R.id.picture_radiogroup);

		clzss_layout = (LinearLayout) findViewById(R.id.clzss_layout);
		student_layout = (LinearLayout) findViewById(R.id.student_layout);
		my_layout = (LinearLayout) findViewById(R.id.my_layout);
		activities_layout=(LinearLayout) findViewById(R.id.activities_layout);
		
		clzss_title = (TextView) findViewById(R.id.clzss_title);
		student_title = (TextView) findViewById(R.id.student_title);
		my_title = (TextView) findViewById(R.id.my_title);
		activities_title = (TextView) findViewById(R.id.activities_title);
	

		clzss_number = (TextView) findViewById(R.id.clzss_number);
		student_number = (TextView) findViewById(R.id.student_number);
		my_number = (TextView) findViewById(R.id.my_number);
		activities_number = (TextView) findViewById(R.id.activities_number);
		

		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		linear_content = (LinearLayout) findViewById(R.id.content_linear);
		fragment_empty = (LinearLayout) findViewById(R.id.fragment_empty);

		btn_back.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		clzss_layout.setOnClickListener(this);
		student_layout.setOnClickListener(this);
		my_layout.setOnClickListener(this);
		activities_layout.setOnClickListener(this);

		// The student tab label depends on the role type read in getBundle: type 1 gets one label,
		// types 2 and 3 another, and any other type keeps the layout's text.
		if (type == 1) {
			TextView student_title_bj = (TextView) findViewById(R.id.student_title);
			student_title_bj.setText("学生");
		} else if (type == 2 || type == 3) {
			TextView student_title_bj = (TextView) findViewById(R.id.student_title);
			student_title_bj.setText("老师同学");
		}

		// Tab visibility depends on the province build ("fj" here)
		if ("fj".equals("gd")) {
			student_layout.setVisibility(View.VISIBLE);
			activities_layout.setVisibility(View.GONE);
		} else if ("fj".equals("fj")) {
			student_layout.setVisibility(View.GONE);
			activities_layout.setVisibility(View.GONE);
		} else if ("fj".equals("zj")) {
			student_layout.setVisibility(View.GONE);
			activities_layout.setVisibility(View.GONE);
		}
	}

	private void initLaunch() {

		// The container is not cleared here, so this suits only the first launch from onCreate;
		// later tab switches go through launchActivity.
		positionflag = 0;
		Intent intent = new Intent(this, ClassFragment.class);
		View view = getLocalActivityManager().startActivity("ClassFragment",
				intent).getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		linear_content.addView(view);
	}

	/**
	 * Clears the container first so only one child view is shown, then starts the activity under
	 * the given id and adds its decor view sized to fill the container.
	 */
	private void launchActivity(String id, Class<?> clss) {
		linear_content.removeAllViews();
		Intent intent = new Intent(this, clss);
		View view = getLocalActivityManager().startActivity(id, intent)
				.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		linear_content.addView(view);
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// After onBackPressed, a slide-right transition is played.
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.btn_photo) {
			// In the guangdong package the photo button works only if UserLevelFilterUtil accepts
			// the current role; otherwise the tap is ignored.
			if ("cn.teltaren.xxt.guangdong".equals(this.getPackageName())) {
				if(!UserLevelFilterUtil.userLevelFilterGD2to4(this, BaseApplication.getRole())){
					return;
				}
			}
			Intent intent = new Intent(this, choicePicPopup.class);
			// classId goes in as a Long extra, whereas getBundle reads the incoming classId as a
			// string.
			intent.putExtra("classId", classId);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_more) {
			// Example: number 1 opens the menu and becomes 2; the next tap shows content and makes
			// it 3.
			if (number % 2 == 1) {
				menu.showMenu();
			} else {
				menu.showContent();
			}
			number++;
		} else if (v.getId() == R.id.clzss_layout) {
			// Each tab branch sets positionflag first so a later count reply checks the right tab,
			// then swaps the child, restyles the headers and applies the empty check with the
			// counts already held.
			positionflag=0;
			launchActivity("ClassFragment", ClassFragment.class);
			checkBackground(R.id.clzss_layout);
			checkEmpty(0);
		} else if (v.getId() == R.id.student_layout) {
			positionflag=1;
			launchActivity("TeacherFragment", StudentFragment.class);
			checkBackground(R.id.student_layout);
			checkEmpty(1);
		} else if (v.getId() == R.id.my_layout) {
			positionflag=2;
			launchActivity("MyFragment", MyFragment.class);
			checkBackground(R.id.my_layout);
			checkEmpty(2);
		} else if (v.getId() == R.id.activities_layout) {
			positionflag=3;
			launchActivity("activitiesActivity", activitiesFragment.class);
			checkBackground(R.id.activities_layout);
			checkEmpty(3);
		} else if (v.getId() == R.id.menu_more_class_photo) {
			// The message makes mHandler close the sliding menu after a delay, while the new
			// screen opens at once.
			mHandler.sendEmptyMessage(1);
			ClassAlbumIntentUtil.gotoPhotoActivity(context);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.menu_comment_me) {
			mHandler.sendEmptyMessage(1);
			ClassAlbumIntentUtil.startActivity(this, CommentMeActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.menu_praise_me) {
			mHandler.sendEmptyMessage(1);
			ClassAlbumIntentUtil.startActivity(this, PraisetMeActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} 
	}

	/**
	 * Shows the placeholder instead of the content when the stored count for the tab equals the
	 * string "0"; the test is on text, so "00" or an empty string count as non-empty. Index 3 or
	 * any other value leaves both visibilities as they were.
	 */
	private void checkEmpty(int index) {
		if (index == 0) {
			if ("0".equals(classCount)) {
				fragment_empty.setVisibility(View.VISIBLE);
				linear_content.setVisibility(View.GONE);
			} else {
				fragment_empty.setVisibility(View.GONE);
				linear_content.setVisibility(View.VISIBLE);
			}
		} else if (index == 1) {
			if ("0".equals(studentCount)) {
				fragment_empty.setVisibility(View.VISIBLE);
				linear_content.setVisibility(View.GONE);
			} else {
				fragment_empty.setVisibility(View.GONE);
				linear_content.setVisibility(View.VISIBLE);
			}
		} else if (index == 2) {
			if ("0".equals(mineCount)) {
				fragment_empty.setVisibility(View.VISIBLE);
				linear_content.setVisibility(View.GONE);
			} else {
				fragment_empty.setVisibility(View.GONE);
				linear_content.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The selected tab gets its own drawable and white title and number, and the others get the
	 * short drawable and their fixed colours. v1, v2 and v3 also follow the selection: class hides
	 * v1, student hides v1 and v2, mine hides v2 and v3, activities hides v3. Any other id changes
	 * nothing.
	 */
	private void checkBackground(int id) {
		if (id == R.id.clzss_layout) {
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_class);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_short);

			clzss_title.setTextColor(Color.parseColor("#FFFFFF"));
			clzss_number.setTextColor(Color.parseColor("#FFFFFF"));

			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));

			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));

			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));

			activities_title.setTextColor(Color.parseColor("#FE9B7E"));
			activities_number.setTextColor(Color.parseColor("#FE9B7E"));

			
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.VISIBLE);

		} else if (id == R.id.student_layout) {
			student_layout
					.setBackgroundResource(R.drawable.tabswitcher_student);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_short);

			student_title.setTextColor(Color.parseColor("#FFFFFF"));
			student_number.setTextColor(Color.parseColor("#FFFFFF"));

			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));

			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));

			activities_title.setTextColor(Color.parseColor("#FE9B7E"));
			activities_number.setTextColor(Color.parseColor("#FE9B7E"));
			
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.VISIBLE);

		} else if (id == R.id.my_layout) {
			my_layout.setBackgroundResource(R.drawable.tabswitcher_my);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_short);

			my_title.setTextColor(Color.parseColor("#FFFFFF"));
			my_number.setTextColor(Color.parseColor("#FFFFFF"));

			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));

			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));

			activities_title.setTextColor(Color.parseColor("#FE9B7E"));
			activities_number.setTextColor(Color.parseColor("#FE9B7E"));
			
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			v3.setVisibility(View.GONE);

		} else if (id == R.id.activities_layout) {
			activities_layout.setBackgroundResource(R.drawable.tabswitcher_activities);
			my_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			clzss_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			student_layout.setBackgroundResource(R.drawable.tabswitcher_short);
			
			activities_title.setTextColor(Color.parseColor("#FFFFFF"));
			activities_number.setTextColor(Color.parseColor("#FFFFFF"));

			clzss_title.setTextColor(Color.parseColor("#AFD146"));
			clzss_number.setTextColor(Color.parseColor("#AFD146"));

			student_title.setTextColor(Color.parseColor("#FCB75A"));
			student_number.setTextColor(Color.parseColor("#FCB75A"));

			my_title.setTextColor(Color.parseColor("#89C2D3"));
			my_number.setTextColor(Color.parseColor("#89C2D3"));

			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			v3.setVisibility(View.GONE);

		} 
		}

	private void initSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.menu_shadow_width);
		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// Gesture sliding is off, so the menu opens only through showMenu from btn_more.
		menu.setSlidingEnabled(false);
		menu.setMenu(R.layout.menu_activity);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		@SuppressWarnings("deprecation")
		final long width = (long) manager.getDefaultDisplay().getWidth();
		menu.setBehindWidth((int) (width * 0.7));
	}

	/**
	 * Uses items from the layout set by setMenu in initSlidingMenu, so it must follow that call;
	 * all three clicks land in onClick.
	 */
	private void innitMenuListener() {
		menu.getMenu().findViewById(R.id.menu_more_class_photo)
				.setOnClickListener(this);
		menu.getMenu().findViewById(R.id.menu_comment_me)
				.setOnClickListener(this);
		menu.getMenu().findViewById(R.id.menu_praise_me)
				.setOnClickListener(this);
	}

	@Override
	public void onSelectPicClickListener(View v) {
		// The popup's "capture" opens the camera preview and its "pick" the album preview.
		if (v.getId() == R.id.capture) {
			// Both branches start the same PreviewPopup; only the openMethod extra and the request
			// code (OPEN_CAMERA or OPEN_ALBUM) differ, and any other view does nothing.
			Intent it = new Intent(this, PreviewPopup.class);
			it.putExtra("openMethod", "camera");
			startActivityForResult(it, OPEN_CAMERA);
		} else if (v.getId() == R.id.pick) {
			Intent it = new Intent(this, PreviewPopup.class);
			it.putExtra("openMethod", "album");
			startActivityForResult(it, OPEN_ALBUM);
		}
	}

	@Override
	public void onGetResult(String requestUrl, String requestServerMethodName,
			JSONObject jobj, int errorCode) {
		try {
			// A null reply or a cmd of -1 shows a toast; a reply without cmd throws JSONException,
			// which is only printed.
			if (jobj != null && jobj.getInt("cmd")!= -1) {
				if (errorCode == 0) {
					// Keys are read one at a time, so if a later key is missing the earlier count
					// fields are already updated when the exception is caught; activities_number
					// is not set by this reply.
					classCount = jobj.getString("classCount");
					studentCount = jobj.getString("studentCount");
					mineCount = jobj.getString("mineCount");
					
					clzss_number.setText(classCount);
					student_number.setText(studentCount);
					my_number.setText(mineCount);
					// Empty-state check runs for the tab currently showing, because this reply is
					// requested on every create and resume.
					checkEmpty(positionflag);
				} else {
					UIUtil.showToast(context, "请求失败!");
				}
			} else {
				UIUtil.showToast(context, "无法响应您请求的服务!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public void onBackPressed() {
		// Only defers to the ActivityGroup default; btn_back reaches it too, before its own
		// transition.
		super.onBackPressed();
	}

}
