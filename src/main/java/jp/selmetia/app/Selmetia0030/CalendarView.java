/*
 * Builds one month of a calendar as a grid of DayView cells, sized from a 320-unit-wide design
 * scaled to the display width. The full constructor scales the view and its labels, then calls
 * drawView. drawView places each day in a 7-column GridLayout and adds small type icons to days
 * that have data in the calendars map. redraw replaces the month's fields and rebuilds the grid on
 * the same view, while the calendars and typeImages maps stay as given to the constructor.
 */
package jp.selmetia.app.Selmetia0030;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CalendarView extends FrameLayout {
	private Context context;
	private View layout;
	private TextView monthLabel;
	private GridLayout daysView;
	/**
	 * Base size in design units. The constructor multiplies both by factor and truncates to int,
	 * so a 1080-pixel-wide display (factor 3.375) gives 1080×1333 pixels.
	 */
	private int width = 320;
	private int height = 395;
	private float factor;
	public int year;
	public int month;
	public boolean noData;
	private Date today;
	/**
	 * Keyed by "yyyyMM". Each value is a map from the day number as a string without leading zero
	 * to a comma-separated list of type IDs, and those IDs are keys into typeImages.
	 */
	private HashMap<String, Object> calendars;
	private HashMap<String, Object> typeImages;
	public CalendarView(Context context) {
		super(context);
	}
	public CalendarView(Context context, int year, int month, boolean noData, Date today, HashMap<String, Object> calendars, HashMap<String, Object> typeImages) {
        super(context);
        this.context = context;
        this.year = year;
        this.month = month;
        this.noData = noData;
        this.today = today;
        this.calendars = calendars;
        this.typeImages = typeImages;
		// The context must be a MainActivity. factor turns every design unit in this class into
		// pixels.
		factor = ((MainActivity)context).getDisplaySize().x / 320f;
		width *= factor;
		height *= factor;
		layout = LayoutInflater.from(context).inflate(R.layout.calendar_view, this);
		setLayoutParams(new FrameLayout.LayoutParams(width, height));
		monthLabel = (TextView) layout.findViewById(R.id.month_label);
		TextView noDataLabel = (TextView) layout.findViewById(R.id.no_data_label);
		monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, monthLabel.getTextSize() * factor);
		noDataLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, noDataLabel.getTextSize() * factor);
		ImageView calendarImageView = (ImageView) layout.findViewById(R.id.calendar_image_view);
		daysView = (GridLayout) layout.findViewById(R.id.days_view);
		calendarImageView.setImageBitmap(((MainActivity)context).decodeFile("image_calendar"));
		drawView();
	}
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void redraw(int year, int month, boolean noData, Date today){
		this.year = year;
		this.month = month;
		this.noData = noData;
		this.today = today;
		// Clears the previous month's cells first, because drawView only adds views and would
		// otherwise stack the new month on the old one.
		daysView.removeAllViews();
		drawView();
	}
	private void drawView(){
		FrameLayout noDataView = (FrameLayout) layout.findViewById(R.id.no_data_view);
		noDataView.setVisibility(noData ? VISIBLE : INVISIBLE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.set(Calendar.YEAR, year);
		// The month field is 1-based but Calendar.MONTH is 0-based. Setting DATE to 1 makes
		// DAY_OF_WEEK give the weekday the month starts on, with Sunday being 1.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, 1);
		monthLabel.setText(year + "年" + month + "月");
		String todayText = new SimpleDateFormat("yyyyMMdd").format(today);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int lastDay = calendar.getActualMaximum(Calendar.DATE);
		for (int i = 0; i < lastDay; i++) {
			// Column 0 is Sunday. If the 1st is a Wednesday (dayOfWeek 4), day 1 goes to column 3,
			// row 0, and day 5 (i=4) wraps to column 0, row 1.
			int x = (dayOfWeek - 1 + i) % 7;
			int y = (dayOfWeek - 1 + i) / 7;
			// Today is matched by comparing the "yyyyMMdd" text of each day. The fourth argument
			// is true only for columns 1 to 5.
			DayView dayView = new DayView(context, i + 1, todayText.equals(String.format("%04d%02d%02d", year, month, i + 1)), x != 0 && x != 6, false);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = dayView.getLayoutParams().width;
			params.height = dayView.getLayoutParams().height;
			params.columnSpec = GridLayout.spec(x);
			params.rowSpec = GridLayout.spec(y);
			daysView.addView(dayView, params);
			if (calendars.get(String.format("%04d%02d", year, month)) != null) {
				String data = (String) ((HashMap<String, Object>)calendars.get(String.format("%04d%02d", year, month))).get("" + (i + 1));
				if (data != null) {
					String[] typeIDs = data.split(",");
					// Icons fill a near-square grid in a 40-unit area. For 3 IDs: col=2,
					// size=floor(39/2)=19, row=2, y2=(40-39)/2=0. This puts the icons at x 2, 22,
					// 2 and y 20, 20, 40.
					int col = (int)Math.ceil(Math.sqrt(typeIDs.length));
					if (col > 0 && !data.equals("0")) {
						int size = (int)Math.floor((40f - ((col - 1) * 1)) / col);
						if (size == 0) {
							size = 1;
						}
						int x2 = 1;
						// A single icon is fixed at 24 units. With x2=9 and y2=(40-24)/2=8, it
						// lands at x=10, y=28. A value of "0" adds no icons.
						if (typeIDs.length == 1) {
							size = 24;
							x2 = 9;
						}
						int row = (int)Math.ceil(typeIDs.length * 1f / col);
						int y2 = (40 - (row * (size + 1) - 1)) / 2;
						for (int j = 0; j < typeIDs.length; j++) {
							int x3 = j % col * (size + 1) + x2 + 1;
							int y3 = j / col * (size + 1) + y2 + 20;
							ImageView imageView = new ImageView(context);
							imageView.setImageBitmap((Bitmap)typeImages.get(typeIDs[j]));
							// Size and margins are computed in design units and converted to
							// pixels only here.
							FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int)(size * factor), (int)(size * factor));
							params2.gravity = Gravity.TOP | Gravity.LEFT;
							params2.setMargins((int)(x3 * factor), (int)(y3 * factor), 0, 0);
							imageView.setLayoutParams(params2);
							dayView.addView(imageView);
						}
					}
				}
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Always reports the scaled design size, whatever the parent offers.
		setMeasuredDimension(width, height);
	}
}
