/*
 * Shows the areas from the area plist as a plain list of names and stores the areaID of the tapped
 * row. names is built from areas in the same order, so the tapped position indexes straight back
 * into areas.
 */
package jp.selmetia.app.Selmetia0030;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Modal list of the areas; picking one stores its areaID and closes the modal.
 */
public class AreaConfigFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ArrayList<HashMap<String, Object>> areas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		areas = (ArrayList<HashMap<String, Object>>) ((MainActivity)getActivity()).readPlist("data_area");
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, Object> area : areas) {
			names.add((String) area.get("name"));
		}
		ListView listView = new ListView(getActivity());
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		return listView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// apply updates the in-memory preferences at once, so the refresh set off by the pop below
		// already sees the new areaID.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("areaID", (String) areas.get(position).get("areaID")).apply();
		// Popping removes this modal and fires MainActivity's back-stack listener, which refreshes
		// a config screen from the stored values.
		getParentFragmentManager().popBackStack();
	}
}
