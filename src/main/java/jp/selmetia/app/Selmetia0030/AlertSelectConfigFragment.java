/*
 * Builds the alert-type modal in code, one checkbox for each type flagged as a legend, checked
 * from the stored alarmSelect. typeIDs and the checkboxes are added in the same order, so entry i
 * of typeIDs is the type of child i of view. Each check change rebuilds the whole selection from
 * that pairing and stores it.
 */
package jp.selmetia.app.Selmetia0030;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Modal with a check for each type whose legend is "1"; every change stores the checked typeIDs
 * joined with "," as alarmSelect. Never set ("-1") means all.
 */
public class AlertSelectConfigFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private LinearLayout view;
	private ArrayList<String> typeIDs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// "-1" stands only for a key never set, and it checks every box.
		String select = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("alarmSelect", "-1");
		typeIDs = new ArrayList<String>();
		view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.WHITE);
		view.setClickable(true);
		for (HashMap<String, Object> type : (ArrayList<HashMap<String, Object>>) ((MainActivity)getActivity()).readPlist("data_type")) {
			if (!"1".equals(type.get("legend"))) {
				continue;
			}
			CheckBox checkBox = new CheckBox(getActivity());
			checkBox.setText((String) type.get("name"));
			// A stored "2,4" splits into "2" and "4", so only the types with those IDs start
			// checked.
			checkBox.setChecked(select.equals("-1") || Arrays.asList(select.split(",")).contains(type.get("typeID")));
			checkBox.setOnCheckedChangeListener(this);
			typeIDs.add((String) type.get("typeID"));
			view.addView(checkBox);
		}
		return view;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ArrayList<String> selects = new ArrayList<String>();
		for (int i = 0; i < typeIDs.size(); i++) {
			if (((CheckBox) view.getChildAt(i)).isChecked()) {
				selects.add(typeIDs.get(i));
			}
		}
		// Unchecking every box joins to "", which differs from "-1" and so means no type at all.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("alarmSelect", TextUtils.join(",", selects)).apply();
	}
}
