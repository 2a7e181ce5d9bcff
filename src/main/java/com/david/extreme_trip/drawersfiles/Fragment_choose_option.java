/*
 * Lets the user choose between pinning an ordinary place or a business place, marking the chosen
 * row with a check icon. The choice lives in identity and is reset to the ordinary option each
 * time the view is created. For an ordinary place, the menu action starts Activity_PinPlace at
 * once. For a business place, it first shows a non-cancelable notice whose confirm button starts
 * it. A RESULT_OK reply to request code 4 switches the host activity to its first tab.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.david.extreme_trip.Activity_FirstScreen;
import com.david.extreme_trip.Activity_PinPlace;
import com.david.extreme_trip.R;

public class Fragment_choose_option extends Fragment implements View.OnClickListener {

	TextView pin_place, business_man, dialog_cancel, dialog_confirm;

	SharedPreferences mPrefs;
	SharedPreferences.Editor prefsEditor;
	String identity;
	Dialog businessDialog;

	/**
	 * Shows the check drawable on the right of txt only when identity equals name; the padding is
	 * set in both branches.
	 */
	public void set_toggle(TextView txt, String name) {
		if (identity.equals(name)) {
			txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.gender_select, 0);
			txt.setCompoundDrawablePadding(5);
		} else {
			txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txt.setCompoundDrawablePadding(5);
		}

	}

	public void check_prefs() {
		set_toggle(pin_place, "pin place");
		set_toggle(business_man, "business place");
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.check_review, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.checkin:
			Intent in = new Intent(getActivity(), Activity_PinPlace.class);
			// Any identity other than "pin place" goes through the notice dialog first.
			if (identity.equals("pin place")) {
				in.putExtra("PURPOSE", "simple");
				startActivityForResult(in, 4);

			} else {
				businessDialog.show();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both launch paths use request code 4, so a RESULT_OK reply for either purpose reloads
		// the first tab.
		if (requestCode == 4) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				((Activity_FirstScreen) getActivity()).load_first_tab();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_option, container,
				false);
		pin_place = (TextView) view.findViewById(R.id.spot_place);
		business_man = (TextView) view.findViewById(R.id.businessplace);

		businessDialog = new Dialog(getActivity());
		businessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		businessDialog
				.getWindow()
				.setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable by the back key or an outside touch, so only its two buttons close it.
		businessDialog.setCancelable(false);
		businessDialog.setContentView(R.layout.popup_notice);
		dialog_cancel = (TextView) businessDialog
				.findViewById(R.id.dialog_cancel);
		dialog_confirm = (TextView) businessDialog
				.findViewById(R.id.dialog_confirm);
		dialog_confirm.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);

		pin_place.setOnClickListener(this);
		business_man.setOnClickListener(this);

		// Default choice on every view creation; check_prefs runs after the rows are found because
		// set_toggle changes them.
		identity = "pin place";

		check_prefs();
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spot_place:
			identity = "pin place";
			check_prefs();
			break;
		case R.id.businessplace:
			identity = "business place";
			check_prefs();
			break;
		case R.id.dialog_cancel:
			businessDialog.cancel();
			break;
		// Confirming closes the notice and launches the pin screen with the business purpose.
		case R.id.dialog_confirm:
			businessDialog.cancel();
			Intent in = new Intent(getActivity(), Activity_PinPlace.class);
			in.putExtra("PURPOSE", "business");
			startActivityForResult(in, 4);
			break;
		default:
			break;
		}
	}
}
