/*
 * Lets the user pick one of six languages, stores the choice as an integer code in shared
 * preferences, then offers to restart the app. The pending choice is kept as a string code in
 * lan_change and mapped to a display name in lan_change1. The row whose text equals that name gets
 * a check icon. The menu action saves the code only if it differs from the stored one, then shows
 * the restart dialog.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.david.extreme_trip.R;

public class Fragment_language extends Fragment implements View.OnClickListener {

	TextView english, french, spanish, hebrew, roman, german;

	SharedPreferences mPrefs;
	SharedPreferences.Editor prefsEditor;
	String lan_change, lan_change1;

	/**
	 * Codes outside 1 to 6 are stored as 1; for example, 0 and 7 both save 1.
	 */
	public void save_prefs(int val) {
		if (val <= 0 || val > 6) {
			val = 1;
		}
		prefsEditor.putInt("language_new", val);
		prefsEditor.commit();
	}

	public int get_prefs() {
		// Returns 0 when nothing has been saved yet. No case in get_string_lan_change matches 0,
		// so lan_change1 stays unset on a fresh fragment and no row is checked.
		int val = mPrefs.getInt("language_new", 0);
		return val;
	}

	public void set_toggle(TextView txt, String name) {
		// Matches by the row's visible text, so the display names from get_string_lan_change must
		// equal the row texts exactly.
		if (txt.getText().toString().equals(name)) {
			txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.gender_select, 0);
			txt.setCompoundDrawablePadding(5);
		} else {
			txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txt.setCompoundDrawablePadding(5);
		}

	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.check_review, menu);
	}

	public void restartapp() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle("Change Language").setMessage("Restart app")
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						// Relaunches the app's launcher activity with FLAG_ACTIVITY_CLEAR_TOP,
						// which clears activities above it if it is already in the task.
						Intent i = getActivity()
								.getPackageManager()
								.getLaunchIntentForPackage(
										getActivity().getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
		alertDialog.show();

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.checkin:
			// Compares string codes. With 2 stored and code 1 chosen, "1" differs from "2", so 1
			// is saved and the restart prompt appears; choosing the stored language does nothing.
			if (!lan_change.equals(String.valueOf(get_prefs()))) {

				// lan_change must hold a numeric string here, since parseInt throws otherwise.
				save_prefs(Integer.parseInt(lan_change));
				restartapp();
			}

			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void check_prefs() {
		// Refreshes lan_change1 from the current code before the six rows are re-checked, so the
		// check follows the latest pick.
		get_string_lan_change(lan_change);
		set_toggle(english, lan_change1);
		set_toggle(hebrew, lan_change1);
		set_toggle(french, lan_change1);
		set_toggle(spanish, lan_change1);
		set_toggle(german, lan_change1);
		set_toggle(roman, lan_change1);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPrefs = getActivity().getSharedPreferences("extreme_trip", Context.MODE_PRIVATE);
		prefsEditor = mPrefs.edit();

		View view = inflater.inflate(R.layout.fragment_language, container,
				false);
		english = (TextView) view.findViewById(R.id.English);
		french = (TextView) view.findViewById(R.id.french);
		spanish = (TextView) view.findViewById(R.id.spanish);
		hebrew = (TextView) view.findViewById(R.id.hebrew);
		german = (TextView) view.findViewById(R.id.german);
		roman = (TextView) view.findViewById(R.id.roman);

		english.setOnClickListener(this);
		french.setOnClickListener(this);
		spanish.setOnClickListener(this);
		hebrew.setOnClickListener(this);
		german.setOnClickListener(this);
		roman.setOnClickListener(this);

		lan_change = String.valueOf(get_prefs());
		Log.d("language", lan_change);

		get_string_lan_change(lan_change);

		check_prefs();

		setHasOptionsMenu(true);
		return view;
	}

	public void get_string_lan_change(String lan_change) {
		// An unknown code, such as the unset default 0, leaves lan_change1 holding its previous
		// value.
		switch (lan_change) {
		case "1":
			lan_change1 = getResources().getString(R.string.english);
			break;
		case "2":
			lan_change1 = getResources().getString(R.string.spanish);
			break;
		case "3":
			lan_change1 = getResources().getString(R.string.france);
			break;
		case "4":
			lan_change1 = getResources().getString(R.string.german);
			break;
		case "5":
			lan_change1 = getResources().getString(R.string.romanian);
			break;
		case "6":
			lan_change1 = getResources().getString(R.string.hebrew);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.English:
			// Each row takes its code from a string resource, and the choice stays only in memory
			// until the menu action saves it.
			lan_change = getResources().getString(R.string.english1);
			check_prefs();
			break;
		case R.id.spanish:
			lan_change = getResources().getString(R.string.spanish1);
			check_prefs();
			break;
		case R.id.french:
			lan_change = getResources().getString(R.string.france1);
			check_prefs();
			break;
		case R.id.hebrew:
			lan_change = getResources().getString(R.string.hebrew1);
			check_prefs();
			break;
		case R.id.german:
			lan_change = getResources().getString(R.string.german1);
			check_prefs();
			break;
		case R.id.roman:
			lan_change = getResources().getString(R.string.romanian1);
			check_prefs();
			break;
		default:
			break;

		}

	}
}
