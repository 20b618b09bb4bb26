/*
 * Starts MainActivity under Robolectric and prints the option menu titles, then the history,
 * memory and screen texts. It then clicks each key named in the keys property in turn, printing
 * the three texts again after every click. Labels that match no button are reported and skipped.
 */
package com.meltetor.calculator;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: opens MainActivity as Android would and presses the keys given in -Dkeys, by label,
 * through each button's own click listener. Run on demand only: mvn -q test -Dtest=Launch -Dkeys="7 + 5 ="
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			System.out.println("menu: " + item.getTitle());
		}
		show(activity, "start");
		// An unset or blank property splits to one empty string, which the next check skips.
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.isEmpty()) {
				continue;
			}
			ArrayList<View> found = new ArrayList<View>();
			// FIND_VIEWS_WITH_TEXT matches on a case-insensitive substring, so "1" also finds
			// "1/x" and "+" also finds "M+".
			activity.getWindow().getDecorView().findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
			Button button = null;
			for (View view : found) {
				// Only an exact label match is kept; if several match exactly, the last one found
				// wins.
				if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
					button = (Button) view;
				}
			}
			if (button == null) {
				System.out.println(key + ": no such key");
				continue;
			}
			button.performClick();
			show(activity, key);
		}
	}

	private static void show(MainActivity activity, String key) {
		System.out.println(key + "\thistory [" + text(activity, R.id.tvHistory) + "]\tmemory ["
				+ text(activity, R.id.tvMemory) + "]\tscreen [" + text(activity, R.id.tvScreen) + "]");
	}

	private static CharSequence text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
