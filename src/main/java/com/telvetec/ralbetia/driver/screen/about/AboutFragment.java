package com.telvetec.ralbetia.driver.screen.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.BuildConfig;
import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;
import com.telvetec.ralbetia.sdk.utility.Utils;

import org.joda.time.DateTime;

public class AboutFragment extends BaseFragment {
    private static final String TAG = AboutFragment.class.getSimpleName();

    private static final int DEBUG_MENU_ITEM_CRASH = 1;
    private static final int DEBUG_MENU_ITEM_DEVIATION = 2;

    @Bind(R.id.textView_copyright)
    TextView mTextViewCopyright;
    @Bind(R.id.textView_version)
    TextView mTextViewVersion;
    @Bind(R.id.button_facebook)
    ImageButton mFacebook;
    @Bind(R.id.button_twitter)
    ImageButton mTwitter;

    // =================================================================================================================
    // LIFECYCLE

    public AboutFragment() {
        // Empty constructor needed to recreate this fragment
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    // =================================================================================================================
    // OVERRIDE

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because every line below dereferences a bound field and would
        // throw a NullPointerException on a null view.
        ButterKnife.bind(this, view);

        // An empty link resource sets the button to GONE, so it takes no space and no tap can open
        // an empty URI.
        mFacebook.setVisibility(getString(R.string.url_facebook_page).isEmpty() ? View.GONE : View.VISIBLE);
        mTwitter.setVisibility(getString(R.string.url_twitter_page).isEmpty() ? View.GONE : View.VISIBLE);

        // For example, a version label "Version" and a version name of 1.4 give "Version 1.4".
        String version = getString(R.string.about_version) + " " + BuildConfig.VERSION_NAME;
        mTextViewVersion.setText(version);

        int year = new DateTime().getYear();
        mTextViewCopyright.setText(getString(R.string.about_copyright, String.valueOf(year)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Returning false leaves the item to the activity or other fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    // =================================================================================================================
    // CALLBACK

    @OnClick(com.padambus.android_driver.Wdw_Now.R.id.textView_more_info)
    void onClickMoreInfo() {
        // If no installed app can handle ACTION_VIEW for this URI, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.url_about_info)));
        startActivity(intent);
    }

    @OnClick(R.id.button_send_email)
    void onClickSendEmail() {
        // Only the recipient address is supplied; the two remaining arguments are passed as null.
        Utils.startIntentEmail(getActivity(), getString(R.string.contact_email_address), null, null);
    }

    @OnClick(R.id.button_facebook)
    void onClickFacebook() {
        // This button is only visible when the resource is non-empty, so the parsed URI always has
        // some text.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_facebook_page))));
    }

    @OnClick(R.id.button_twitter)
    void onClickTwitter() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_twitter_page))));
    }

    @OnClick(R.id.textView_terms_and_conditions)
    void onClickTermsAndConditions() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.url_terms)));
        startActivity(intent);
    }

    // =================================================================================================================
    // PRIVATE

    private boolean isCrashButtonVisible() {
        // Returns true when the current user's email contains either domain text anywhere in the
        // string. It needs a signed-in user with a non-null email, or it throws a
        // NullPointerException.
        String email = Driver.getCurrentUser().getEmail();
        return email.contains("@mail.com") || email.contains("@padambus.com");
    }
}
