/*
 * Drives MainActivity under Robolectric through its screens and modals, checking views and the
 * default shared preferences. Each test starts a fresh activity on the calendar screen. The
 * helpers tap a view or pop the back stack, then run the main looper so fragment commits and
 * animations finish before the checks. The expected texts come from the data files that
 * MainActivity copies from the assets.
 */
package jp.selmetia.app.Selmetia0030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private SharedPreferences preferences;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	private void idle() {
		// Runs main-looper tasks due within one second, which applies pending fragment
		// transactions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
	private void tap(int id) {
		activity.findViewById(id).performClick();
		idle();
	}
	private void back() {
		activity.getSupportFragmentManager().popBackStack();
		idle();
	}
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	private View view(int id) {
		return activity.findViewById(id);
	}
	private ViewGroup top() {
		// Modals are added over the screen in mainContainer, so the last child is whatever is
		// showing on top.
		return (ViewGroup) activity.mainContainer.getChildAt(activity.mainContainer.getChildCount() - 1);
	}
	private ViewGroup day(int day) {
		// days_view holds one child per day of the month, so day d is child d - 1.
		return (ViewGroup) ((ViewGroup) view(R.id.days_view)).getChildAt(day - 1);
	}
	private void showDecember() {
		((CalendarView) top().getChildAt(2)).redraw(2026, 12, false, new GregorianCalendar(2026, 11, 12).getTime());
	}

	@Test
	public void calendarDrawsMonthWithTypes() {
		showDecember();
		assertEquals("2026年12月", text(R.id.month_label));
		assertEquals(31, ((ViewGroup) view(R.id.days_view)).getChildCount());
		// 1 December 2026 is a Tuesday and sits in column 2.
		assertEquals(GridLayout.spec(2), ((GridLayout.LayoutParams) day(1).getLayoutParams()).columnSpec);
		assertNull(day(11).getBackground());
		assertTrue(day(12).getBackground() != null);
		// The 13th is a Sunday and is drawn red; the 14th, a Monday, stays dark gray.
		assertEquals(Color.RED, ((TextView) day(13).getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.DKGRAY, ((TextView) day(14).getChildAt(0)).getCurrentTextColor());
		assertEquals(24, day(1).getChildAt(1).getLayoutParams().width);
		// Day 8 holds its label and five more children; day 10 holds only its label.
		assertEquals(6, day(8).getChildCount());
		assertEquals(12, day(8).getChildAt(5).getLayoutParams().width);
		assertEquals(1, day(10).getChildCount());
		assertEquals(View.INVISIBLE, view(R.id.no_data_view).getVisibility());
	}

	@Test
	public void calendarMovesAcrossYearEnd() {
		showDecember();
		// next_button goes through CalendarFragment.onClick, which wraps December into January
		// 2027.
		tap(R.id.next_button);
		assertEquals("2027年1月", text(R.id.month_label));
		assertEquals(View.INVISIBLE, view(R.id.no_data_view).getVisibility());
		tap(R.id.prev_button);
		tap(R.id.prev_button);
		assertEquals("2026年11月", text(R.id.month_label));
		assertEquals(30, ((ViewGroup) view(R.id.days_view)).getChildCount());
		// Two steps back give November 2026, which has no key in the calendar data, so the no-data
		// view shows.
		assertEquals(View.VISIBLE, view(R.id.no_data_view).getVisibility());
	}

	@Test
	public void menuShowsScreens() {
		tap(R.id.menu_button);
		assertEquals(View.VISIBLE, view(R.id.menu_view).getVisibility());
		tap(R.id.to_config);
		assertTrue(top().findViewById(R.id.title_label) != null);
		assertEquals(View.GONE, view(R.id.menu_view).getVisibility());
		view(R.id.menu_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(new PorterDuffColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP), ((ImageView) view(R.id.menu_button)).getColorFilter());
		tap(R.id.menu_button);
		tap(R.id.to_calendar);
		assertTrue(top().findViewById(R.id.days_view) != null);
	}

	@Test
	public void settingsShowsStoredValues() {
		preferences.edit().putString("areaID", "1").putString("alarmSwitch1", "1").putString("alarmTime1", "07:30")
				.putString("alarmSwitch2", "0").putString("alarmTime2", "06:00").putString("alarmSelect", "2,4").commit();
		tap(R.id.menu_button);
		tap(R.id.to_config);
		assertEquals("北区東町", text(R.id.area_label) + text(R.id.name_label));
		assertEquals("07:30設定なし", text(R.id.alarm_label1) + text(R.id.alarm_label2));
		assertEquals("燃やさないごみ、プラスチック", text(R.id.select_label));
		preferences.edit().putString("areaID", "2").putString("alarmSwitch2", "1").remove("alarmTime2").remove("alarmSelect").commit();
		ConfigFragment config = (ConfigFragment) activity.getSupportFragmentManager().findFragmentByTag("screen");
		// setConfig reads the preferences again without any back-stack change.
		config.setConfig();
		assertEquals("パターン2南区西町", text(R.id.area_label) + text(R.id.name_label));
		// With its time removed, alarm 2 shows the none label even though its switch is on.
		assertEquals("設定なし", text(R.id.alarm_label2));
		// The removed alarmSelect reads as "-1", which lists every type.
		assertEquals("燃やすごみ、燃やさないごみ、資源ごみ、プラスチック", text(R.id.select_label));
		preferences.edit().putString("alarmSelect", "").commit();
		config.setConfig();
		assertEquals("設定なし", text(R.id.select_label));
	}

	@Test
	public void areaModalStoresPickedArea() {
		tap(R.id.menu_button);
		tap(R.id.to_config);
		view(R.id.to_area_config_control).performClick();
		// A second click before the first commit runs still leaves a single modal on the back
		// stack.
		tap(R.id.to_area_config_control);
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		((ListView) top()).performItemClick(null, 0, 0);
		idle();
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		// Row 0 stores the first area and pops the modal; the back-stack listener then refreshes
		// the area label.
		assertEquals("北区", text(R.id.area_label));
	}

	@Test
	public void alarmModalStoresSwitchesAndTime() {
		preferences.edit().putString("alarmSwitch2", "1").putString("alarmTime2", "06:00").commit();
		tap(R.id.menu_button);
		tap(R.id.to_config);
		tap(R.id.to_alert_config_control);
		ViewGroup modal = top();
		((CheckBox) modal.getChildAt(0)).setChecked(true);
		modal.getChildAt(1).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(7, 30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((CheckBox) modal.getChildAt(2)).toggle();
		back();
		assertEquals("07:30設定なし", text(R.id.alarm_label1) + text(R.id.alarm_label2));
		assertEquals("0", preferences.getString("alarmSwitch2", ""));
	}

	@Test
	public void typeModalStoresCheckedTypes() {
		tap(R.id.menu_button);
		tap(R.id.to_config);
		tap(R.id.to_alert_select_config_control);
		((CheckBox) top().getChildAt(1)).toggle();
		back();
		assertEquals("燃やすごみ、資源ごみ、プラスチック", text(R.id.select_label));
		tap(R.id.to_alert_select_config_control);
		assertEquals(4, top().getChildCount());
		for (int i = 0; i < 4; i++) {
			((CheckBox) top().getChildAt(i)).setChecked(false);
		}
		back();
		// Unchecking all four stores "", not the "-1" of a key never set.
		assertEquals("", preferences.getString("alarmSelect", "-1"));
		assertEquals("設定なし", text(R.id.select_label));
	}
}
