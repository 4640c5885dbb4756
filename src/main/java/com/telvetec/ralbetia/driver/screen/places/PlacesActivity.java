/*
 * Hosts the places screen. It takes a service id from the launching Intent, sets up the toolbar
 * with an up button, and places a PlacesFragment for that id in the container. createIntent builds
 * the matching Intent.
 */
package com.telvetec.ralbetia.driver.screen.places;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.activity.BaseActivity;

public class PlacesActivity extends BaseActivity {

    /**
     * createIntent and onCreate both use this key, so the id written by one is the id read by the
     * other.
     */
    private static final String EXTRA_SERVICE_ID = "extra-service-id";

    @Bind(R.id.container)
    FrameLayout mContainer;

    @Bind(R.id.app_bar)
    Toolbar mToolbar;


    public static Intent createIntent(Context context, int serviceId) {
        Intent i = new Intent(context, PlacesActivity.class);
        i.putExtra(EXTRA_SERVICE_ID, serviceId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard);
        // Binding must follow setContentView and come before setSupportActionBar, because mToolbar
        // is null until the views are bound.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.activity_places);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to -1 when the Intent carries no id, and that -1 is passed to the fragment
        // unchanged.
        int serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, -1);
        // Runs on every onCreate, including a recreation with saved state, so the container always
        // receives a newly built fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PlacesFragment
                .newInstance(serviceId)).commit();

    }
}
