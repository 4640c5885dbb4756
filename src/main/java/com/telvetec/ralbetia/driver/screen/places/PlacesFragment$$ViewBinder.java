/*
 * Fills the places fragment's list and progress bar fields from its inflated view, and clears both
 * on unbind. The two ids are read from two different resource classes.
 */
package com.telvetec.ralbetia.driver.screen.places;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

public class PlacesFragment$$ViewBinder<T extends com.telvetec.ralbetia.driver.screen.places.PlacesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The source is the fragment's root view. A missing id fails the lookup with the quoted field
    // text.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, com.padambus.android_driver.Wdw_Now.R.id.progressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind(T target) {
    // After unbind both fields are null, so any later use of them needs a new bind.
    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
