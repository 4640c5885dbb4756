/*
 * Lets the driver choose at most one of three navigation apps, saves that choice, and, when shown
 * as a dialog, launches the chosen app toward a place's position. In dialog mode onCreateDialog
 * inflates and binds the layout. Otherwise onCreateView and onViewCreated do this. onResume
 * reloads the saved choice, syncs the switches, and shows either a switch or a download button for
 * each app depending on whether it is installed. The checked-change handlers, refreshUI and
 * checkState share mChoice and keep the saved choice, the switches and the OK button in step.
 */
package com.telvetec.ralbetia.driver.screen.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.utility.IntentHelper;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.utility.Utils;

import java.util.List;

/**
 * A dialog fragment to enable user select own map provider.
 */

public class SettingsFragment extends DialogFragment {

	/**
	 * The constants are set as switch tags and compared with == against those tags.
	 */
	public enum NavigationApp {
		WAZE,
		GOOGLE_MAP,
		SYGIC
	}

	/**
	 * Only newInstanceAlertDialog stores a value under this key; the OK button handler reads it
	 * back.
	 */
	private static final String ARGS_PLACE_NODE = "args_place_node";

	@Bind(R.id.switch_google_map)
	Switch mSwitchGoogleMap;
	@Bind(R.id.switch_waze)
	Switch mSwitchWaze;
	@Bind(R.id.switch_sygic)
	Switch mSwitchSygic;

	@Bind(R.id.btn_download_google_map)
	Button mButtonDownloadGoogleMap;
	@Bind(R.id.btn_download_waze)
	Button mButtonDownloadWaze;
	@Bind(R.id.btn_download_sygic)
	Button mButtonDownloadSygic;

	@Bind(R.id.textView_choice)
	TextView mTextViewChoice;

	@Bind({R.id.switch_google_map, R.id.switch_waze, R.id.switch_sygic})
	List<Switch> mSwitchViews;

	/**
	 * Stays null until the dialog is shown, which is why checkState tests it before each use.
	 */
	private Button mButtonPositive;

	/**
	 * The selected app, or null once no switch is checked; the OK handler passes it to the intent
	 * helper.
	 */
	private NavigationApp mChoice;

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	/**
	 * The node is kept as its string form in the arguments and parsed again with the JSONNode
	 * constructor when OK is clicked.
	 */
	public static SettingsFragment newInstanceAlertDialog(JSONNode placeOrRole) {
		Bundle args = new Bundle();
		args.putString(ARGS_PLACE_NODE, placeOrRole.toString());
		SettingsFragment fragment = new SettingsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated and bound here because, in dialog mode, onCreateView and onViewCreated defer to
		// the base class.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = myCreateView(inflater, null);
		myViewCreated(view);

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.alert_dialog_navigation_app_choice_title)
			.setView(view)
			.setMessage(R.string.alert_dialog_navigation_app_choice_message)
			.setPositiveButton(R.string.alert_dialog_navigation_app_ok, null)
			.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				// The button is only available once the dialog is shown, so it is fetched here and
				// enabled or disabled by checkState.
				mButtonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				checkState();
				mButtonPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The node's latitude and longitude are passed with mChoice to build the
						// navigation intent, and the dialog is dismissed before the activity
						// starts.
						JSONNode placeOrRole = new JSONNode(getArguments().getString(ARGS_PLACE_NODE));
						alertDialog.dismiss();
						Intent intent = IntentHelper.getNavigationAppIntent(mChoice
							, placeOrRole.getPosition().getLatitude(), placeOrRole.getPosition().getLongitude());
						SettingsFragment.this.startActivity(intent);
					}
				});
			}
		});

		return alertDialog;
	}

	public View myCreateView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_navigation_settings, container, false);
		return rootView;
	}

	public void myViewCreated(View view) {
		ButterKnife.bind(this, view);

		// The tags let refreshUI match a switch to its app without comparing view ids.
		mSwitchGoogleMap.setTag(NavigationApp.GOOGLE_MAP);
		mSwitchWaze.setTag(NavigationApp.WAZE);
		mSwitchSygic.setTag(NavigationApp.SYGIC);

		// The choice label is hidden in the dialog and shown when the fragment is embedded.
		mTextViewChoice.setVisibility(getShowsDialog() ? View.GONE : View.VISIBLE);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getShowsDialog()) {
			return super.onCreateView(inflater, container, savedInstanceState);
		} else {
			return myCreateView(inflater, container);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		if (getShowsDialog()) {
			super.onViewCreated(view, savedInstanceState);
		} else {
			myViewCreated(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each setChecked that refreshUI calls fires the bound handlers. For example, with WAZE
		// saved and no switch checked, the Waze switch is checked, onWazeCheckChanged(true) runs,
		// and WAZE is saved again.
		mChoice = SharedPrefUtils.getNavigationDriverChoice();
		refreshUI(mChoice);
		checkState();
		refreshButtons();
	}

	private void refreshButtons() {
		// The 0,0 coordinates only build an intent to test whether it resolves; the position
		// itself is never used.
		boolean wazeInstalled = IntentHelper.isAppInstalled(getActivity(), IntentHelper.getWazeIntent(0.0d, 0.0d, true));
		mSwitchWaze.setVisibility(wazeInstalled ? View.VISIBLE : View.GONE);
		mButtonDownloadWaze.setVisibility(wazeInstalled ? View.GONE : View.VISIBLE);

		boolean googleMapsInstalled = IntentHelper.isAppInstalled(getActivity(), IntentHelper.getGoogleMapIntent(0.0d, 0.0d));
		mSwitchGoogleMap.setVisibility(googleMapsInstalled ? View.VISIBLE : View.GONE);
		mButtonDownloadGoogleMap.setVisibility(googleMapsInstalled ? View.GONE : View.VISIBLE);

		boolean sygicInstalled = IntentHelper.isAppInstalled(getActivity(), IntentHelper.getSygicIntent(0.0d, 0.0d));
		mSwitchSygic.setVisibility(sygicInstalled ? View.VISIBLE : View.GONE);
		mButtonDownloadSygic.setVisibility(sygicInstalled ? View.GONE : View.VISIBLE);
	}

	private void refreshUI(NavigationApp choice) {
		mChoice = choice;

		// For choice SYGIC, an unchecked Sygic switch is checked, because the setChecked argument
		// is always true here. Any other checked switch is unchecked, which calls its handler with
		// false, and that only runs checkState. A null choice unchecks all three.
		for (Switch switchView : mSwitchViews) {
			if (switchView.getTag() == choice && !switchView.isChecked()) {
				switchView.setChecked(mChoice == switchView.getTag());
			} else if (switchView.getTag() != choice && switchView.isChecked()) {
				switchView.setChecked(false);
			}
		}
	}

	@OnCheckedChanged(R.id.switch_waze)
	void onWazeCheckChanged(boolean checked) {
		// Unchecking saves nothing here; checkState clears the saved choice only when no switch is
		// left checked.
		if (checked) {
			refreshUI(NavigationApp.WAZE);
			SharedPrefUtils.saveNavigationAppChoice(NavigationApp.WAZE);
		}
		checkState();
	}

	@OnCheckedChanged(R.id.switch_google_map)
	void onGoogleMapCheckChanged(boolean checked) {
		if (checked) {
			refreshUI(NavigationApp.GOOGLE_MAP);
			SharedPrefUtils.saveNavigationAppChoice(NavigationApp.GOOGLE_MAP);
		}
		checkState();
	}

	@OnCheckedChanged(R.id.switch_sygic)
	void onSygicCheckChanged(boolean checked) {
		if (checked) {
			refreshUI(NavigationApp.SYGIC);
			SharedPrefUtils.saveNavigationAppChoice(NavigationApp.SYGIC);
		}
		checkState();
	}

	private void checkState() {
		// Stays true only if the loop finds no checked switch. When the only checked switch is
		// turned off, mChoice becomes null, OK is disabled and null is saved.
		boolean nonSwitchViewChecked = true;
		for (Switch switchView : mSwitchViews) {
			if (switchView.isChecked()) {
				nonSwitchViewChecked = false;
				break;
			}
		}

		if (nonSwitchViewChecked) {
			mChoice = null;
			if (mButtonPositive != null) {
				mButtonPositive.setEnabled(false);
			}
			SharedPrefUtils.saveNavigationAppChoice(null);
		} else {
			if (mButtonPositive != null) {
				mButtonPositive.setEnabled(true);
			}
		}
	}

	@OnClick(R.id.btn_download_waze)
	void onClickDownloadWaze() {
		Intent intent = IntentHelper.getWazeMarketIntent();
		// Checks that the store intent resolves before starting it; otherwise a toast is shown.
		if (IntentHelper.isAppInstalled(getActivity(), intent)) {
			startActivity(intent);
		} else {
			Utils.showToast(getActivity(), "Google Play Store app not found.");
		}
	}

	@OnClick(R.id.btn_download_google_map)
	void onClickDownloadGoogleMap() {
		Intent intent = IntentHelper.getGoogleMapMarketIntent();
		if (IntentHelper.isAppInstalled(getActivity(), intent)) {
			startActivity(intent);
		} else {
			Utils.showToast(getActivity(), "Google Play Store app not found.");
		}
	}

	@OnClick(R.id.btn_download_sygic)
	void onClickDownloadSygic() {
		Intent intent = IntentHelper.getSygicMarketIntent();
		if (IntentHelper.isAppInstalled(getActivity(), intent)) {
			startActivity(intent);
		} else {
			Utils.showToast(getActivity(), "Google Play Store app not found.");
		}
	}
}
