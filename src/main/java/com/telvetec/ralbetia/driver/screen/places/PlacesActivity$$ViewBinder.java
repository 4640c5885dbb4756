/*
 * Fills an activity's container and toolbar fields from its views, and clears them again on
 * unbind.
 */
package com.telvetec.ralbetia.driver.screen.places;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

public class PlacesActivity$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.places.PlacesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if no view has that id, so the
    // content view must contain both ids.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.app_bar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    // Nulling both fields drops the view references once the target no longer needs them.
    target.mContainer = null;
    target.mToolbar = null;
  }
}
