/*
 * Hosts three service lists, one per Mode, as titled tabs in a ViewPager, and loads a list's first
 * page only when its tab is selected. PagerScrollChanged asks the selected DriverServicesFragment
 * whether it has data and calls fetchData if not; the first tab gets the same call through a
 * posted Runnable. ViewPagerAdapter keeps fragments and titles in two parallel lists filled in
 * addFragment order, and instantiateItem swaps in the fragment the pager really uses so later
 * lookups reach the live instance.
 */
package com.telvetec.ralbetia.driver.screen.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DriverServicesTabFragment extends BaseFragment {

    /**
     * Constants travel between fragments as ordinals in saved arguments, so their order must not
     * change.
     */
    public enum Mode {
        PAST,
        NEXT,
        CANCELLED
    }

    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tabs)
    TabLayout tabLayout;

    private ViewPagerAdapter mAdapter;

    public static DriverServicesTabFragment newInstance() {
        return new DriverServicesTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_driver_services_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Call order fixes tab positions: 0 is NEXT, 1 PAST, 2 CANCELLED, so the posted call below
        // loads NEXT.
        mAdapter.addFragment(DriverServicesFragment.newInstance(Mode.NEXT), getString(R.string.driver_service_next));
        mAdapter.addFragment(DriverServicesFragment.newInstance(Mode.PAST), getString(R.string.driver_service_past));
        mAdapter.addFragment(DriverServicesFragment.newInstance(Mode.CANCELLED), getString(R.string.driver_service_cancelled));
        viewPager.setAdapter(mAdapter);

        PagerScrollChanged pagerScrollChanged = new PagerScrollChanged();
        viewPager.addOnPageChangeListener(pagerScrollChanged);

        // The listener is not called for the page shown initially, so the first tab is loaded
        // explicitly, once the pager has put in its fragments (after a restore, the ones it kept).
        // Its view may not exist yet, in which case fetchData defers the request.
        viewPager.post(() -> pagerScrollChanged.onPageSelected(0));
    }

    private class PagerScrollChanged implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The cast holds because only DriverServicesFragment instances are added; getItem
            // reads the list that instantiateItem keeps current.
            DriverServicesFragment fragment = (DriverServicesFragment) mAdapter.getItem(position);
            // Skips tabs whose load has already started, so reselecting a tab does not refetch;
            // only a pull to refresh reloads it.
            if (!fragment.hasData()) {
                fragment.fetchData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this when it has no existing fragment for the position,
            // and onPageSelected uses it to reach the tab's fragment.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the pager hands back the fragment it kept, which takes the new one's place.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles share indexes with the fragments because addFragment appends to both lists
            // together.
            return mFragmentTitleList.get(position);
        }
    }
}
