/*
 * Builds the calendar screen: the inflated toolbar scaled to the display width, plus a
 * CalendarView for the current month appended at the end. It loads the calendar plist and one
 * bitmap per type once and hands both to CalendarView. After that, month taps only ask that view
 * to redraw, with noData deciding whether each month has data. mainActivity is set in onAttach,
 * which runs before onCreateView.
 */
package jp.selmetia.app.Selmetia0030;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Calendar screen: the month of today in a CalendarView, with controls for the month before and
 * after, and the menu button.
 */
public class CalendarFragment extends Fragment implements View.OnClickListener {
	private MainActivity mainActivity;
	private CalendarView calendarView;
	private HashMap<String, Object> calendars;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calendar, container, false);
		// Sizes follow a 320-wide design, so on a 640-pixel-wide display factor is 2.0 and the
		// toolbar height doubles.
		float factor = mainActivity.getDisplaySize().x / 320f;
		View toolbar = view.findViewById(R.id.toolbar);
		toolbar.setLayoutParams(new LinearLayout.LayoutParams(toolbar.getLayoutParams().width, (int)(toolbar.getLayoutParams().height * factor)));
		ImageButton menuButton = (ImageButton) view.findViewById(R.id.menu_button);
		// SRC_IN keeps only the icon's shape and paints it in the fixed color.
		menuButton.setColorFilter(-11691020, PorterDuff.Mode.SRC_IN);
		menuButton.setLayoutParams(new FrameLayout.LayoutParams((int)(menuButton.getLayoutParams().width * factor), FrameLayout.LayoutParams.MATCH_PARENT));
		menuButton.setImageBitmap(mainActivity.decodeFile("icon_menu@2x"));
		menuButton.setOnClickListener(this);
		view.findViewById(R.id.prev_button).setOnClickListener(this);
		view.findViewById(R.id.next_button).setOnClickListener(this);
		calendars = (HashMap<String, Object>) mainActivity.readPlist("data_calendar");
		HashMap<String, Object> typeImages = new HashMap<String, Object>();
		for (HashMap<String, Object> type : (ArrayList<HashMap<String, Object>>) mainActivity.readPlist("data_type")) {
			// Maps each typeID to its decoded icon for CalendarView to draw.
			typeImages.put((String) type.get("typeID"), mainActivity.decodeFile((String) type.get("icon")));
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding one gives 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		calendarView = new CalendarView(mainActivity, year, month, noData(year, month), new Date(), calendars, typeImages);
		((ViewGroup) view).addView(calendarView);
		mainActivity.onFragmentChanged();
		return view;
	}
	private boolean noData(int year, int month) {
		// Months are keyed as yyyyMM, so March 2026 looks for "202603".
		return !calendars.containsKey(String.format("%04d%02d", year, month));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_button) {
			mainActivity.showMenu();
			return;
		}
		// Months counted from year 0: December plus one gives January of the next year.
		int months = calendarView.year * 12 + calendarView.month - 1 + (v.getId() == R.id.next_button ? 1 : -1);
		// From December 2026, next gives 2026*12 + 11 + 1 = 24324, which is year 2027 and month 0
		// + 1. Prev from January 2027 gives 24323, which is 2026 and December.
		calendarView.redraw(months / 12, months % 12 + 1, noData(months / 12, months % 12 + 1), new Date());
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity)activity;
	}
}
