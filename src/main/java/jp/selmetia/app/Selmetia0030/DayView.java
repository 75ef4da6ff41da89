package jp.selmetia.app.Selmetia0030;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One day of CalendarView: a 44x60 cell in the same 320-wide design units, its number at the top,
 * today's cell marked, and Saturday, Sunday and holidays in red.
 */
public class DayView extends FrameLayout {
	public DayView(Context context, int day, boolean today, boolean weekday, boolean holiday) {
		super(context);
		// The context must be a MainActivity, or this cast throws.
		float factor = ((MainActivity)context).getDisplaySize().x / 320f;
		// For example, a 640 px wide display gives factor 2 and an 88x120 px cell.
		setLayoutParams(new FrameLayout.LayoutParams((int)(44 * factor), (int)(60 * factor)));
		if (today) {
			setBackgroundColor(Color.argb(80, 255, 200, 0));
		}
		TextView dayLabel = new TextView(context);
		dayLabel.setText("" + day);
		// The size is in pixels, so the text scales with the cell and not with the user's font
		// setting.
		dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * factor);
		// Red unless the day is a weekday and not a holiday.
		dayLabel.setTextColor(weekday && !holiday ? Color.DKGRAY : Color.RED);
		dayLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(dayLabel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(20 * factor)));
	}
}
