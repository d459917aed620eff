/*
 * Hosts two child fragments, a newest list and a hot list, both built from the same SquareBean,
 * and switches between them. When the host package name matches the main package, it runs its own
 * pair of text tabs and a popup that picks the hot list's request type, swapping fragments through
 * showTab. In any other package it hides that tab bar and hands the fragments and radio group to
 * HomeCircleFragmentAdapter. The click handler, the popup callbacks and showTab all share
 * currentTab, requesttype and selectionPos, and onCreateView must run initView before initListener
 * and initData, because both read pageName and the views found there.
 */
package cn.teltaren.xxt.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.HomeCircleFragmentAdapter;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.circle.square.HotFragment;
import cn.teltaren.xxt.ui.circle.square.NewFragment;
import cn.teltaren.xxt.widget.HotestListPopupWindow;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced because of the constructor taking a SquareBean; when the system
 * recreates this fragment through the no-argument constructor, bean stays null and both child
 * fragments receive null.
 */
@SuppressLint("ValidFragment")
public class InterestCircleFragment extends XXTBaseFragment implements View.OnClickListener {
    private LinearLayout mFJLLInterestCircleLayout;
    TextView mTvInterestCircleNewest;
    TextView mTvInterestCircleHotest;
    LinearLayout mFJLLInterestCircleHotLayout;
    private HotestListPopupWindow mHotPopupWindow;

    private RadioGroup radioGroup;

    /**
     * Handed unchanged to both child fragments in initData; null when the no-argument constructor
     * was used.
     */
    private SquareBean bean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public InterestCircleFragment() {
        super();
    }

    public InterestCircleFragment(SquareBean bean) {
        super();
        this.bean = bean;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interest_circle, null);
        // Must be set before the three init calls, since each of them branches on the package
        // name.
        pageName = this.getActivity().getPackageName();
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initListener() {
        // In any other package the popup and tab listeners are never created, so mHotPopupWindow
        // stays null and onClick is never registered.
        if ("cn.teltaren.xxt".equals(pageName)) {

            mHotPopupWindow = new HotestListPopupWindow(getActivity(), new HotestListPopupWindow.SortClickListener() {

                @Override
                public void clickSortView(int position) {
                    mTvInterestCircleNewest.setTextColor(getActivity().getResources().getColor(R.color.tab_color_unchecked));
                    mTvInterestCircleHotest.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));
                    Drawable drawable = getResources().getDrawable(R.drawable.interestcircle_checked_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvInterestCircleHotest.setCompoundDrawables(null, null, drawable, null);
                    mFJLLInterestCircleHotLayout.setBackgroundResource(R.drawable.public_tab_switcher_long);
                    mTvInterestCircleNewest.setBackgroundResource(R.drawable.public_tab_switcher_short);
                    // Popup row 0 selects request type 2 and row 1 selects type 4; any other
                    // position leaves both fields as they were. showTab(1) runs even when the hot
                    // tab is already current, so the new type still reaches HotFragment through
                    // setRequesttype.
                    if (position == 0) {
                        requesttype = 2;
                        selectionPos = 0;
                    } else if (position == 1) {
                        requesttype = 4;
                        selectionPos = 1;
                    }
                    showTab(1);
                }
            });
            mHotPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    // Restores full window opacity on every dismiss, whichever tab is current.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);

                    // Off the hot tab, only the arrow and hot background revert to their unchecked
                    // look; on it, the full checked hot styling is reapplied, and the downward
                    // arrow replaces the upward one set when the popup opened.
                    if (currentTab != 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.interestcircle_uncheck_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvInterestCircleHotest.setCompoundDrawables(null, null, drawable, null);
                        mFJLLInterestCircleHotLayout.setBackgroundResource(R.drawable.public_tab_switcher_short);
                    } else {
                        mTvInterestCircleNewest.setTextColor(getActivity().getResources().getColor(R.color.tab_color_unchecked));
                        mTvInterestCircleHotest.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));
                        mFJLLInterestCircleHotLayout.setBackgroundResource(R.drawable.public_tab_switcher_long);
                        mTvInterestCircleNewest.setBackgroundResource(R.drawable.public_tab_switcher_short);
                        Drawable drawable = getResources().getDrawable(R.drawable.interestcircle_checked_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvInterestCircleHotest.setCompoundDrawables(null, null, drawable, null);
                    }

                }
            });
            mTvInterestCircleNewest.setOnClickListener(this);
            mTvInterestCircleHotest.setOnClickListener(this);
        }
    }


    private void initView(View view) {

        // The four custom-tab views are looked up only in the main package and stay null
        // elsewhere, while radioGroup is looked up in every case.
        if ("cn.teltaren.xxt".equals(pageName)) {
            mFJLLInterestCircleLayout = (LinearLayout) view.findViewById(R.id.ll_interest_circle_fj);
            mFJLLInterestCircleHotLayout = (LinearLayout) view.findViewById(R.id.ll_interest_circle_hot_fj);
            mTvInterestCircleNewest = (TextView) view.findViewById(R.id.tv_interest_circle_newest_fj);
            mTvInterestCircleHotest = (TextView) view.findViewById(R.id.tv_interest_circle_hotest_fj);
        }

        radioGroup = (RadioGroup) view.findViewById(R.id.home_square_radiogroup);

    }

    private void initData() {

        // Index 0 must be NewFragment and index 1 HotFragment, because currentTab and every
        // showTab argument address the list by these positions.
        fragments.add(new NewFragment(bean));
        fragments.add(new HotFragment(bean));

        // 主包使用自定义标签栏，其他包使用RadioGroup切换
        if ("cn.teltaren.xxt".equals(pageName)) {

            mFJLLInterestCircleLayout.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            mTvInterestCircleNewest.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));
            mTvInterestCircleHotest.setTextColor(getActivity().getResources().getColor(R.color.tab_color_unchecked));
            // Only the newest fragment is added here; the hot fragment is added later by showTab's
            // isAdded check on the first switch.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(R.id.home_square_cotent, fragments.get(0));
            ft.commitAllowingStateLoss();
            currentTab = 0;

        } else {
            // The adapter instance is not kept, and in this branch currentTab is never updated, so
            // tab switching rests entirely with the adapter.
            new HomeCircleFragmentAdapter(getActivity(), fragments, R.id.home_square_cotent, radioGroup);

        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Filled once per onCreateView; creating the view again would append a second pair.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index into fragments of the fragment shown in custom-tab mode.
     */
    int currentTab = 0;
    /**
     * Passed to HotFragment on every showTab call; starts at 2 and is set to 2 or 4 by the popup.
     */
    int requesttype = 2;
    /**
     * Popup row last chosen, passed to show so the popup can mark it; reset to 0 whenever the
     * newest tab is tapped.
     */
    int selectionPos = 0;
    private String pageName;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_interest_circle_newest_fj) {
            mTvInterestCircleNewest.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));
            mTvInterestCircleHotest.setTextColor(getActivity().getResources().getColor(R.color.tab_color_unchecked));
            Drawable drawable = getResources().getDrawable(R.drawable.interestcircle_uncheck_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvInterestCircleHotest.setCompoundDrawables(null, null, drawable, null);
            mTvInterestCircleNewest.setBackgroundResource(R.drawable.public_tab_switcher_long);
            mFJLLInterestCircleHotLayout.setBackgroundResource(R.drawable.public_tab_switcher_short);
            // Restyling always happens, but the fragment swap is skipped when the newest tab is
            // already current.
            if (currentTab != 0) {
                showTab(0);
            }
            selectionPos = 0;

        } else if (id == R.id.tv_interest_circle_hotest_fj) {
            // A tap on the already-current hot tab opens the sort popup anchored under the hot
            // layout and flips the arrow upward; from the newest tab it restyles and switches with
            // the unchanged requesttype.
            if (currentTab == 1) {
                mHotPopupWindow.show(mFJLLInterestCircleHotLayout, selectionPos);
                Drawable drawable = getResources().getDrawable(R.drawable.interestcircle_checked_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvInterestCircleHotest.setCompoundDrawables(null, null, drawable, null);
                mFJLLInterestCircleHotLayout.setBackgroundResource(R.drawable.public_tab_switcher_long);
                mTvInterestCircleHotest.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));

            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.interestcircle_checked_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvInterestCircleHotest.setCompoundDrawables(null, null, drawable, null);
                mFJLLInterestCircleHotLayout.setBackgroundResource(R.drawable.public_tab_switcher_long);
                mTvInterestCircleHotest.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));

                mTvInterestCircleNewest.setTextColor(getActivity().getResources().getColor(R.color.tab_color_unchecked));
                mTvInterestCircleNewest.setBackgroundResource(R.drawable.public_tab_switcher_short);
                showTab(1);
            }
        }
    }

    public Fragment getCurrentFragment() {
        // Throws IndexOutOfBoundsException if called before initData has filled the list.
        return fragments.get(currentTab);
    }

    /**
     * Builds and commits one transaction per fragment, showing the one at idx and hiding the rest,
     * and adds any fragment not yet attached.
     */
    final void showTab(int idx) {
        // The outgoing fragment's onPause is called directly, because hide and show do not drive
        // lifecycle callbacks.
        getCurrentFragment().onPause(); // 调用切换前Fragment的onPause()
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (fragment instanceof HotFragment) {
                ((HotFragment) fragment).setRequesttype(requesttype);
            }
            // Adding a fragment that is already added makes FragmentManager throw
            // IllegalStateException, so only unattached fragments are added.
            if (!fragment.isAdded()) { // 先判断是否被add过
                ft.add(R.id.home_square_cotent, fragment);
            } else {
                // Each fragment that is already attached gets onResume called directly.
                fragment.onResume(); // 调用切换后Fragment的onResume()
            }


            if (idx > currentTab) {
                ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            // Allowing state loss lets the switch go through even after onSaveInstanceState, at
            // the cost of the change not being kept in saved state.
            ft.commitAllowingStateLoss();
            currentTab = idx;
        }
    }


}
