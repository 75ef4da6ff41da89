/*
 * Hosts the app: it swaps whole screens into mainContainer, lays modals over them on the back
 * stack, and shows or hides the menu. On create it copies each file under the assets' data folder
 * into the files dir unless it is already there. readPlist and decodeFile then read from the files
 * dir. When the back stack changes, a config screen is asked to show the stored values again.
 */
package jp.selmetia.app.Selmetia0030;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The start: holds the screens in mainContainer, the menu over them, and the data files that the
 * screens read from the files dir, copied there from the assets on the first start.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
	public FrameLayout mainContainer;
	/**
	 * Maps each name passed to readPlist to its file, e.g. data_area to data_area.plist.
	 */
	public HashMap<String, String> fileNames = new HashMap<String, String>();
	private View menuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainContainer = (FrameLayout) findViewById(R.id.main_container);
		menuView = findViewById(R.id.menu_view);
		findViewById(R.id.to_calendar).setOnClickListener(this);
		findViewById(R.id.to_config).setOnClickListener(this);
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		for (String name : new String[] {"data_parameter", "data_area", "data_type", "data_calendar"}) {
			fileNames.put(name, name + ".plist");
		}
		try {
			for (String name : getAssets().list("data")) {
				// A file already in the files dir is kept, so the copy happens only on the first
				// start.
				if (!getFileStreamPath(name).exists()) {
					try (InputStream in = getAssets().open("data/" + name)) {
						Files.copy(in, getFileStreamPath(name).toPath());
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// On re-creation the fragment manager restores the screen itself, so a new one is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			showScreen(new CalendarFragment());
		}
	}
	public Point getDisplaySize() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
	public Bitmap decodeFile(String name) {
		// Takes the name without its extension; BitmapFactory gives null if the file cannot be
		// decoded.
		return BitmapFactory.decodeFile(getFileStreamPath(name + ".png").getPath());
	}
	public Object readPlist(String name) {
		try {
			return (new PlistParser()).parse(openFileInput(fileNames.get(name)));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
	public void showMenu() {
		menuView.setVisibility(View.VISIBLE);
	}
	public void onFragmentChanged() {
		menuView.setVisibility(View.GONE);
	}
	public void addModal(Fragment fragment) {
		// Modals are added over the screen rather than replacing it; the four animations cover
		// entering and leaving, then the same two on a pop.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
				.add(R.id.main_container, fragment).addToBackStack(null).commit();
	}
	private void showScreen(Fragment fragment) {
		// The "screen" tag is how onBackStackChanged and the tests find the current screen.
		getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.main_container, fragment, "screen").commit();
	}
	@Override
	public void onClick(View v) {
		// Any other view, here to_calendar, brings back the calendar.
		showScreen(v.getId() == R.id.to_config ? new ConfigFragment() : new CalendarFragment());
	}
	@Override
	public void onBackStackChanged() {
		Fragment screen = getSupportFragmentManager().findFragmentByTag("screen");
		if (screen instanceof ConfigFragment) {
			((ConfigFragment) screen).setConfig();
		}
	}
}
