/*
 * Fills DriverServicesTabFragment's viewPager and tabLayout fields from the inflated view in bind
 * and clears them in unbind; it writes the fields directly, so they cannot be private.
 */
package com.telvetec.ralbetia.driver.screen.services;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

/**
 * Binds the view pager and tab layout of DriverServicesTabFragment.
 */
public class DriverServicesTabFragment$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.services.DriverServicesTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulled so the fragment keeps no views after it is unbound.
    target.viewPager = null;
    target.tabLayout = null;
  }
}
