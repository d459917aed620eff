/*
 * Inflates a fixed SMS screen layout and registers the fragment as an item-click listener.
 */
package cn.teltaren.xxt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.teltaren.xxt.ui.XXTBaseFragment;

import msg.cn.qtone.xxt.R;

public class SMSFragment extends XXTBaseFragment implements OnItemClickListener{
    
	
	
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public SMSFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the XML root's layout parameters are not applied.
		return inflater.inflate(R.layout.sms_fragment, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}


}
