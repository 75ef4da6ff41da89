/*
 * Builds the alarm settings modal in code: one row per alarm, a checkbox and then a time button.
 * Each row takes its start state from the default shared preferences and writes back at once on
 * every change. All keys for alarm n end in n, so addAlarm needs only n to keep the two rows
 * apart.
 */
package jp.selmetia.app.Selmetia0030;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

/**
 * Modal with a switch and a time for alarm 1 (the day before) and alarm 2 (the day itself),
 * stored as alarmSwitchN ("1" or "0") and alarmTimeN (HH:mm).
 */
public class AlertConfigFragment extends Fragment {
	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.WHITE);
		// A clickable view consumes taps on its empty space, so they do not reach views beneath
		// the modal.
		view.setClickable(true);
		addAlarm(view, 1, "前日");
		addAlarm(view, 2, "当日");
		return view;
	}
	private void addAlarm(LinearLayout view, final int n, String day) {
		CheckBox alarmSwitch = new CheckBox(getActivity());
		alarmSwitch.setText(day);
		// Only a stored "1" checks the box; an unset key reads as "" and so as off.
		alarmSwitch.setChecked(preferences.getString("alarmSwitch" + n, "").equals("1"));
		alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch off stores "0" rather than removing the key; apply writes in
				// the background.
				preferences.edit().putString("alarmSwitch" + n, isChecked ? "1" : "0").apply();
			}
		});
		final Button timeButton = new Button(getActivity());
		timeButton.setText(preferences.getString("alarmTime" + n, "時刻を設定"));
		timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored time the picker opens at 07:00: "07:00" splits into "07" and
				// "00", parsed as 7 and 0.
				String[] time = preferences.getString("alarmTime" + n, "07:00").split(":");
				new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
						// For example 7 and 5 become "07:05", the same HH:mm form that is split
						// when the picker opens again.
						String time = String.format("%02d:%02d", hourOfDay, minute);
						preferences.edit().putString("alarmTime" + n, time).apply();
						// Relabels the button directly, since the row is not rebuilt after a
						// change.
						timeButton.setText(time);
					}
				}, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
			}
		});
		view.addView(alarmSwitch);
		view.addView(timeButton);
	}
}
