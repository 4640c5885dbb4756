/*
 * Connects a SettingsFragment to the views of its inflated layout. bind looks up each view by id
 * through the Finder, stores it in the matching target field, and attaches a listener that passes
 * events to a target method: checked changes for the three switches and clicks for the three
 * download buttons. The three switches are also gathered into the target's list field. unbind
 * clears every field that bind set, so bind must run before the target uses these fields, and
 * unbind runs once the views are no longer needed.
 */
package com.telvetec.ralbetia.driver.screen.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvetec.ralbetia.driver.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler, so a missing switch_google_map view is
    // reported against each of them.
    view = finder.findRequiredView(source, R.id.switch_google_map, "field 'mSwitchGoogleMap' and method 'onGoogleMapCheckChanged'");
    target.mSwitchGoogleMap = finder.castView(view, R.id.switch_google_map, "field 'mSwitchGoogleMap'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onGoogleMapCheckChanged(checked
          );
        }
      });
    view = finder.findRequiredView(source, R.id.switch_waze, "field 'mSwitchWaze' and method 'onWazeCheckChanged'");
    target.mSwitchWaze = finder.castView(view, R.id.switch_waze, "field 'mSwitchWaze'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onWazeCheckChanged(checked
          );
        }
      });
    view = finder.findRequiredView(source, R.id.switch_sygic, "field 'mSwitchSygic' and method 'onSygicCheckChanged'");
    target.mSwitchSygic = finder.castView(view, R.id.switch_sygic, "field 'mSwitchSygic'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
          target.onSygicCheckChanged(checked
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_download_google_map, "field 'mButtonDownloadGoogleMap' and method 'onClickDownloadGoogleMap'");
    target.mButtonDownloadGoogleMap = finder.castView(view, R.id.btn_download_google_map, "field 'mButtonDownloadGoogleMap'");
    // DebouncingOnClickListener lets a rapid double tap reach the handler once instead of twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClickDownloadGoogleMap();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_download_waze, "field 'mButtonDownloadWaze' and method 'onClickDownloadWaze'");
    target.mButtonDownloadWaze = finder.castView(view, R.id.btn_download_waze, "field 'mButtonDownloadWaze'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClickDownloadWaze();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_download_sygic, "field 'mButtonDownloadSygic' and method 'onClickDownloadSygic'");
    target.mButtonDownloadSygic = finder.castView(view, R.id.btn_download_sygic, "field 'mButtonDownloadSygic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClickDownloadSygic();
        }
      });
    // The text view is only bound; it gets no listener.
    view = finder.findRequiredView(source, R.id.textView_choice, "field 'mTextViewChoice'");
    target.mTextViewChoice = finder.castView(view, R.id.textView_choice, "field 'mTextViewChoice'");
    // The same three switches are looked up again and listed in the order Google Maps, Waze,
    // Sygic, so the list holds the same view objects as the single switch fields.
    target.mSwitchViews = ButterKnife.Finder.listOf(finder.<Switch>findRequiredView(source, R.id.switch_google_map, "field 'mSwitchViews'"), finder.<Switch>findRequiredView(source, R.id.switch_waze, "field 'mSwitchViews'"), finder.<Switch>findRequiredView(source, R.id.switch_sygic, "field 'mSwitchViews'"));
  }

  /**
   * Nulls every field set in bind, the list included, so the fragment keeps no views of a layout
   * that is gone.
   */
  @Override public void unbind(T target) {
    target.mSwitchGoogleMap = null;
    target.mSwitchWaze = null;
    target.mSwitchSygic = null;
    target.mButtonDownloadGoogleMap = null;
    target.mButtonDownloadWaze = null;
    target.mButtonDownloadSygic = null;
    target.mTextViewChoice = null;
    target.mSwitchViews = null;
  }
}
