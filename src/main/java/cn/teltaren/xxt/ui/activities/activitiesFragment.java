/*
 * A screen that only inflates the activities_activity layout on creation, adding no behaviour
 * beyond XXTBaseActivity.
 */
package cn.teltaren.xxt.ui.activities;

import android.os.Bundle;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.ui.XXTBaseActivity;

/**
 * 我的活动首页片段
 * 
 * 
 */
public class activitiesFragment extends XXTBaseActivity{
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_activity);

	}

	
}
