/*
 * Shows the settings screen: the chosen area, two alarm times and the selected types. onCreateView
 * scales the layout by container width / 320 and wires three rows that open modal fragments
 * through MainActivity. setConfig fills the labels from plist data files and default
 * SharedPreferences, and is public so it can be called again to refresh them. onAttach stores the
 * MainActivity that every other method depends on. The locked flag, set by setLock, blocks further
 * taps for 500 ms after any navigation tap.
 */
package jp.selmetia.app.Selmetia0030;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ConfigFragment extends Fragment implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * Set by setLock and checked by every click handler, so a double tap opens only one menu or
     * modal.
     */
    private boolean locked = false;
    private int width;
    private int height;
    private float factor;
    private HashMap<String, String> fileNames;
    private TextView areaLabel;
    private TextView nameLabel;
    private TextView selectLabel;
    private TextView alarmLabel1;
    private TextView alarmLabel2;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_config, container, false);
		// Reads the container's current size, so the container must already be laid out. A width
		// of 0 would make factor 0 and shrink everything to nothing.
		width = mainActivity.mainContainer.getWidth();
		height = mainActivity.mainContainer.getHeight();
		factor = width / 320f;
		TextView titleLabel = (TextView) view.findViewById(R.id.title_label);
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleLabel.getTextSize() * factor);
		FrameLayout toolbar = (FrameLayout) view.findViewById(R.id.toolbar);
		// Only the toolbar height is scaled. The width is kept from the layout.
		toolbar.setLayoutParams(new LinearLayout.LayoutParams(toolbar.getLayoutParams().width, (int)(toolbar.getLayoutParams().height * factor)));
		ImageButton menuButton = (ImageButton) view.findViewById(R.id.menu_button);
		// The same tint is restored by onTouch on ACTION_UP after a press darkens the button.
		menuButton.setColorFilter(-11691020, PorterDuff.Mode.SRC_IN);
		menuButton.setLayoutParams(new FrameLayout.LayoutParams((int)(menuButton.getLayoutParams().width * factor), FrameLayout.LayoutParams.MATCH_PARENT));
		menuButton.setPadding((int)(menuButton.getPaddingLeft() * factor), 0, (int)(menuButton.getPaddingRight() * factor), 0);
		// The touch listener only gives visual feedback. The click listener still runs because
		// onTouch returns false.
		menuButton.setOnTouchListener(this);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locked) {
					return;
				}
				setLock();
				mainActivity.showMenu();
			}
		});
		// A map from logical data names such as "data_area" to the file names the activity stores
		// them under.
		fileNames = mainActivity.fileNames;
		LinearLayout areaView = (LinearLayout) view.findViewById(R.id.area_view);
		areaView.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(areaView.getLayoutParams().height * factor)));
		LinearLayout alertView = (LinearLayout) view.findViewById(R.id.alert_view);
		alertView.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(alertView.getLayoutParams().height * factor)));
		ImageView areaImageView = (ImageView) view.findViewById(R.id.area_image_view);
		ImageView alertImageView = (ImageView) view.findViewById(R.id.alert_image_view);
		TextView areaConfigLabel = (TextView) view.findViewById(R.id.area_config_label);
		areaConfigLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, areaConfigLabel.getTextSize() * factor);
		TextView alertConfigLabel = (TextView) view.findViewById(R.id.alert_config_label);
		alertConfigLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertConfigLabel.getTextSize() * factor);
		TextView alertSelectConfigLabel = (TextView) view.findViewById(R.id.alert_select_config_label);
		alertSelectConfigLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertSelectConfigLabel.getTextSize() * factor);
		areaLabel = (TextView) view.findViewById(R.id.area_label);
		areaLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, areaLabel.getTextSize() * factor);
		LinearLayout.LayoutParams areaLabelParams = (LinearLayout.LayoutParams) areaLabel.getLayoutParams();
		areaLabelParams.setMargins(0, (int)(areaLabelParams.topMargin * factor), 0, (int)(areaLabelParams.bottomMargin * factor));
		areaLabel.setLayoutParams(areaLabelParams);
		nameLabel = (TextView) view.findViewById(R.id.name_label);
		nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameLabel.getTextSize() * factor);
		LinearLayout.LayoutParams nameLabelParams = (LinearLayout.LayoutParams) nameLabel.getLayoutParams();
		nameLabelParams.setMargins(0, (int)(nameLabelParams.topMargin * factor), 0, (int)(nameLabelParams.bottomMargin * factor));
		nameLabel.setLayoutParams(nameLabelParams);
		selectLabel = (TextView) view.findViewById(R.id.select_label);
		selectLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectLabel.getTextSize() * factor);
		LinearLayout.LayoutParams selectLabelParams = (LinearLayout.LayoutParams) selectLabel.getLayoutParams();
		selectLabelParams.setMargins(0, (int)(selectLabelParams.topMargin * factor), 0, (int)(selectLabelParams.bottomMargin * factor));
		selectLabel.setLayoutParams(selectLabelParams);
		TextView dayLabel1 = (TextView) view.findViewById(R.id.day_label1);
		dayLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayLabel1.getTextSize() * factor);
		alarmLabel1 = (TextView) view.findViewById(R.id.alarm_label1);
		alarmLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, alarmLabel1.getTextSize() * factor);
		TextView dayLabel2 = (TextView) view.findViewById(R.id.day_label2);
		dayLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayLabel2.getTextSize() * factor);
		alarmLabel2 = (TextView) view.findViewById(R.id.alarm_label2);
		alarmLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, alarmLabel2.getTextSize() * factor);
		menuButton.setImageBitmap(mainActivity.decodeFile("icon_menu@2x"));
		areaImageView.setImageBitmap(mainActivity.decodeFile("image_area"));
		alertImageView.setImageBitmap(mainActivity.decodeFile("image_alert"));
		// Each of the three rows locks input and then hands a new modal fragment to MainActivity.
		LinearLayout toAreaConfigControl = (LinearLayout) view.findViewById(R.id.to_area_config_control);
		toAreaConfigControl.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if (locked) {
		            return;
		        }
		        setLock();
		        mainActivity.addModal(new AreaConfigFragment());
		    }
		});
		LinearLayout toAlertConfigControl = (LinearLayout) view.findViewById(R.id.to_alert_config_control);
		toAlertConfigControl.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if (locked) {
		            return;
		        }
		        setLock();
		        mainActivity.addModal(new AlertConfigFragment());
		    }
		});
		LinearLayout toAlertSelectConfigControl = (LinearLayout) view.findViewById(R.id.to_alert_select_config_control);
		toAlertSelectConfigControl.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if (locked) {
		            return;
		        }
		        setLock();
		        mainActivity.addModal(new AlertSelectConfigFragment());
		    }
		});
		// The labels are filled before MainActivity is notified that the visible fragment changed.
		setConfig();
		mainActivity.onFragmentChanged();
		return view;
	}
	/**
	 * Each label comes from saved preferences matched against the data files. Labels with no match
	 * keep the text from the layout, except the alarm labels, which always get a value.
	 */
	public void setConfig(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
		// A missing data file or a missing key or field (NullPointerException) ends this block
		// silently. The area labels then keep whatever text they had.
		try {
			// The parameter file supplies the delimiter used to split an area name.
			HashMap<String, Object> params = (HashMap<String, Object>) (new PlistParser()).parse(mainActivity.openFileInput(fileNames.get("data_parameter")));
			ArrayList<HashMap<String, Object>> areas = (ArrayList<HashMap<String, Object>>) (new PlistParser()).parse(mainActivity.openFileInput(fileNames.get("data_area")));
            String patternID = null;
            String patternName = "";
            // Finds the first area whose areaID equals the saved one. If none matches, patternID
            // stays null and the area labels are left untouched.
            for (int i = 0; i < areas.size(); i++) {
                if (((String) areas.get(i).get("areaID")).equals(preferences.getString("areaID", ""))) {
                    patternID = preferences.getString("areaID", "");
                    patternName = (String) areas.get(i).get("name");
                    break;
                }
            }
			if (patternID != null) {
				// String.split treats the delimiter as a regular expression. A name that splits
				// into exactly two parts fills both labels. Any other count shows a pattern label
				// built from the ID, plus the whole name.
				String[] areaNames = patternName.split((String) params.get("delimiter"));
				if (areaNames.length == 2) {
					areaLabel.setText(areaNames[0]);
					nameLabel.setText(areaNames[1]);
				} else {
					areaLabel.setText("パターン" + patternID);
					nameLabel.setText(patternName);
				}
			}
		} catch (FileNotFoundException | NullPointerException e) {
        }
		// An alarm time is shown only when its switch is "1" and a time is saved. Otherwise the
		// fallback text is shown.
		if (preferences.getString("alarmSwitch1", "").equals("1") && !preferences.getString("alarmTime1", "").equals("")) {
			alarmLabel1.setText(preferences.getString("alarmTime1", ""));
		} else {
			alarmLabel1.setText("設定なし");
		}
		if (preferences.getString("alarmSwitch2", "").equals("1") && !preferences.getString("alarmTime2", "").equals("")) {
			alarmLabel2.setText(preferences.getString("alarmTime2", ""));
		} else {
			alarmLabel2.setText("設定なし");
		}
		try {
			ArrayList<HashMap<String, Object>> types = (ArrayList<HashMap<String, Object>>) (new PlistParser()).parse(mainActivity.openFileInput(fileNames.get("data_type")));
			ArrayList<String> selects = new ArrayList<String>();
			// A saved value such as "2,5" becomes the list ["2", "5"]. An empty value leaves the
			// list empty.
			if (!preferences.getString("alarmSelect", "").equals("")) {
				selects = new ArrayList<String>(Arrays.asList(preferences.getString("alarmSelect", "").split(",")));
			}
			StringBuffer sb = new StringBuffer("");
			for (int i =0; i < types.size(); i++) {
				// Only types whose legend is "1" are listed. If alarmSelect was never saved, the
				// "-1" default lists all of them. If it was saved, only types whose typeID is in
				// the list are kept, so a saved empty string lists none and falls back to the
				// fallback text.
				if (!types.get(i).containsKey("legend") || !((String) types.get(i).get("legend")).equals("1")) {
					continue;
				} else if (!preferences.getString("alarmSelect", "-1").equals("-1") && !selects.contains(types.get(i).get("typeID"))) {
					continue;
				}
				// Names are joined with "、", and no separator is added before the first name.
				if (!sb.toString().equals("")) {
					sb.append("、");
				}
				sb.append((String) types.get(i).get("name"));
			}
			if (!sb.toString().equals("")) {
				selectLabel.setText(sb.toString());
			} else {
				selectLabel.setText("設定なし");
			}
		} catch (FileNotFoundException | NullPointerException e) {
        }
	}
	/**
	 * Locks taps and clears the flag 500 ms later through a Handler on the calling thread's
	 * looper.
	 */
	private void setLock(){
		locked = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				locked = false;
			}
		}, 500);
	}
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Opening slides this fragment in from the right and the old one out to the left. Closing
        // reverses both directions. Other transitions use the default.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            } else {
            	return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
            	return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreateView, which is why onCreateView and the click handlers can use
		// mainActivity without a null check.
		mainActivity = (MainActivity)activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView)v).setColorFilter(Color.argb(100, 0, 0, 0));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	((ImageView)v).setColorFilter(-11691020, PorterDuff.Mode.SRC_IN);
        }
		// Returning false leaves the event unconsumed, so the button's click listener still fires
		// after the tint change.
		return false;
	}
}
