package cn.teltaren.xxt.ui;

import android.support.v4.app.Fragment;

import cmcc.ueprob.agent.k;

/**
 * Fragment base that, like XXTBaseFragmentActivity, runs the gz package's k hooks on resume and
 * pause.
 */
public class XXTBaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		//下面仅供 teltaren.xxt.gz 包使用
		if (getActivity() != null && "teltaren.xxt.gz".equals(getActivity().getPackageName())) {
			k.a(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null && "teltaren.xxt.gz".equals(getActivity().getPackageName())) {
			k.b(getActivity());
		}
	}
}
