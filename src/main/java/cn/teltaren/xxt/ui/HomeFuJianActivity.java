/*
 * Sets up a two-tab screen with an education info fragment and an education video fragment. It
 * hands them, with the container id and the radio group, to a FragmentTabAdapter kept in adapter.
 * After its view is built, the activity also registers itself in XXTBaseActivity.sAllActivitys.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioGroup;

import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.ui.fragment.EducationInfoFragment;
import cn.teltaren.xxt.ui.fragment.EducationVideoFragment;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFuJianActivity extends XXTBaseFragmentActivity{
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	FragmentManager fm=null;
	
	FragmentTransaction fragmentTransaction=null;
	
	FragmentTabAdapter adapter=null;
	
	RadioGroup radiogroup = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_fujian_activity);
		initView();
		XXTBaseActivity.sAllActivitys.add(this);
	}

	private void initView() {
		radiogroup = (RadioGroup) findViewById(R.id.circle_square_radiogroup);
		// The add order sets the tab positions: 0 is info and 1 is video.
		fragments.add(new EducationInfoFragment());
		fragments.add(new EducationVideoFragment());
		
		adapter=new FragmentTabAdapter(this, fragments, R.id.home_ll_content, radiogroup);
		
		
		
	}
}
