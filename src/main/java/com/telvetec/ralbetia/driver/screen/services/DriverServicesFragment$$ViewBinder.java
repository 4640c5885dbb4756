/*
 * Binds DriverServicesFragment's four view fields to views in its inflated layout, and clears them
 * again. bind looks up each id with findRequiredView, which fails at bind time if the layout lacks
 * it, then casts the view into the field whose name appears in the message.
 */
package com.telvetec.ralbetia.driver.screen.services;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;

public class DriverServicesFragment$$ViewBinder<T extends DriverServicesFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.textView_refresh_date, "field 'mTextViewRefreshDate'");
        target.mTextViewRefreshDate = finder.castView(view, R.id.textView_refresh_date, "field 'mTextViewRefreshDate'");
        view = finder.findRequiredView(source, R.id.textView_empty, "field 'mTextViewEmpty'");
        target.mTextViewEmpty = finder.castView(view, R.id.textView_empty, "field 'mTextViewEmpty'");
        view = finder.findRequiredView(source, R.id.swipeContainer, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeContainer, "field 'mSwipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulls the same four fields bind set, so the fragment keeps no view references after its
        // view is gone.
        target.mListView = null;
        target.mTextViewRefreshDate = null;
        target.mTextViewEmpty = null;
        target.mSwipeRefreshLayout = null;
    }
}
