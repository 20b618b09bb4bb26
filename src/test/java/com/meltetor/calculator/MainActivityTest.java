/*
 * Each test builds a fresh MainActivity, clicks keys by their label and checks the history, memory
 * and screen texts. Together the tests pin down the key layout, the entry limits, left-to-right
 * evaluation and the memory keys. They also cover the clearing and one-number keys and the options
 * menu.
 */
package com.meltetor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Read with String.contains, which works because no other label is a substring of this text.
	 */
	private static final String DIGIT_KEYS = "7 8 9 4 5 6 1 2 3 0 .";

	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void press(String keys) {
		// Labels must be separated by single spaces; a double space yields an empty label, which
		// has no key.
		for (String key : keys.split(" ")) {
			button(key).performClick();
		}
	}

	private Button button(String label) {
		ArrayList<View> found = new ArrayList<View>();
		// The search is limited to the key rows, so the header text views are never matched.
		activity.findViewById(R.id.lilayButtons).findViewsWithText(found, label,
				View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			// Exact equality picks "1" rather than "1/x" among the substring matches.
			if (((Button) view).getText().toString().equals(label)) {
				return (Button) view;
			}
		}
		throw new AssertionError("no key " + label);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int background(View view) {
		// Returns the drawable resource the background was inflated from, so the selectors can be
		// compared by id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsHeaderKeysAndActionBar() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("Calculator", activity.getActionBar().getTitle());
		assertEquals(R.drawable.layout_selector, background(activity.findViewById(R.id.relayHead)));
		assertEquals("", text(R.id.tvHistory));
		assertEquals("", text(R.id.tvMemory));
		assertEquals("0", text(R.id.tvScreen));

		String labels = "MC MR MS M+ M- ← CE C +/- √ 7 8 9 / % 4 5 6 * 1/x 1 2 3 - + 0 . =";
		for (String label : labels.split(" ")) {
			Button key = button(label);
			int expected = DIGIT_KEYS.contains(label) ? R.drawable.numbutton_selector
					: R.drawable.button_selector;
			assertEquals(label, expected, background(key));
		}
		int keys = 0;
		ViewGroup rows = activity.findViewById(R.id.lilayButtons);
		for (int i = 0; i < rows.getChildCount(); i++) {
			keys += ((ViewGroup) rows.getChildAt(i)).getChildCount();
		}
		// The 28 labels above use up every child of the rows, so no key is unlabelled or extra.
		assertEquals(28, keys);
	}

	@Test
	public void digitsAppendAndAPointIsTakenOnce() {
		// A point on the empty entry gives "0.0" after an operator. The second point below is
		// ignored.
		press(". +");
		assertEquals("0.0", text(R.id.tvScreen));
		press("1 2 . 3 . 4");
		assertEquals("12.34", text(R.id.tvScreen));
		press("+ 5");
		assertEquals("5", text(R.id.tvScreen));
	}

	@Test
	public void entryIsCutAtElevenCharactersAndThePointAtNine() {
		// The twelfth digit is dropped at the eleven-character limit.
		press("1 2 3 4 5 6 7 8 9 0 1 2");
		assertEquals("12345678901", text(R.id.tvScreen));
		press("CE 1 2 3 4 5 6 7 8 9 .");
		assertEquals("123456789.", text(R.id.tvScreen));
		// A point is still taken after nine characters but refused after ten.
		press("CE 1 2 3 4 5 6 7 8 9 0 .");
		assertEquals("1234567890", text(R.id.tvScreen));
	}

	@Test
	public void operatorsApplyThePendingOneLeftToRight() {
		press("5 + 3 =");
		assertEquals("8.0", text(R.id.tvScreen));
		assertEquals("5+3", text(R.id.tvHistory));
		// There is no precedence: 2+3=5, 5*4=20, 20-6=14, 14/2=7.
		press("C 2 + 3 * 4 - 6 / 2 =");
		assertEquals("7.0", text(R.id.tvScreen));
	}

	@Test
	public void operatorAfterEqualGoesOnButWithNoEntryClearsAll() {
		press("5 + 3 = + 2 =");
		assertEquals("10.0", text(R.id.tvScreen));
		// MS stores 10.0. The second "+" with no entry in between clears everything, memory
		// included, so MR shows 0.0.
		press("MS 4 + + MR");
		assertEquals("0.0", text(R.id.tvScreen));
		assertEquals("", text(R.id.tvHistory));
		press("6 =");
		assertEquals("6.0", text(R.id.tvScreen));
		assertEquals("6", text(R.id.tvHistory));
	}

	@Test
	public void memoryKeysStoreAddSubtractRecallAndClear() {
		press("9 MS");
		assertEquals("M", text(R.id.tvMemory));
		// Memory goes 9, then 13, then 10.
		press("4 M+ 3 M- 1 MR");
		assertEquals("10.0", text(R.id.tvScreen));
		// The pending sum is 10+1.5. MS stores 1.5, and 2.5 then replaces the entry.
		press("+ 1 . 5 MS 2 . 5");
		assertEquals("2.5", text(R.id.tvScreen));
		// 10+2.5=12.5, then 12.5*1.5=18.75.
		press("* MR =");
		assertEquals("18.75", text(R.id.tvScreen));
		// M+ makes memory 4.5, while the sum runs 18.75-3=15.75.
		press("- 3 M+ =");
		assertEquals("15.75", text(R.id.tvScreen));
		press("MC MR");
		assertEquals("", text(R.id.tvMemory));
		assertEquals("0.0", text(R.id.tvScreen));
	}

	@Test
	public void backspaceClearEntryAndClear() {
		press("1 2 3 ←");
		assertEquals("12", text(R.id.tvScreen));
		press("CE");
		assertEquals("0", text(R.id.tvScreen));
		// C also wipes memory, as the following MR shows.
		press("7 MS 5 + 3 C");
		assertEquals("0", text(R.id.tvScreen));
		assertEquals("", text(R.id.tvHistory));
		press("MR");
		assertEquals("0.0", text(R.id.tvScreen));
		press("2 + 3 =");
		assertEquals("5.0", text(R.id.tvScreen));
	}

	@Test
	public void backspaceFreesThePointAndTurnsALoneCharacterToZero() {
		press("1 . ← .");
		assertEquals("1.", text(R.id.tvScreen));
		press("C 7 ←");
		assertEquals("0", text(R.id.tvScreen));
		// After "-5", backspace yields "0" rather than a lone sign.
		press("C 5 +/- ←");
		assertEquals("0", text(R.id.tvScreen));
	}

	@Test
	public void clearEntryKeepsThePendingOperation() {
		// CE swaps 3 for 4 but keeps "5 +", giving 9.
		press("5 + 3 CE 4 =");
		assertEquals("9.0", text(R.id.tvScreen));
	}

	@Test
	public void oneNumberKeys() {
		press("9 +/-");
		assertEquals("-9", text(R.id.tvScreen));
		press("+/- √");
		assertEquals("3.0", text(R.id.tvScreen));
		assertEquals("(sqrt)9", text(R.id.tvHistory));
		press("+ 1 =");
		assertEquals("4.0", text(R.id.tvScreen));
		// After the root, a point starts a fresh entry "0.".
		press("4 √ . 5");
		assertEquals("0.5", text(R.id.tvScreen));
		press("C 5 0 % 8");
		assertEquals("8", text(R.id.tvScreen));
		press("1/x 2");
		assertEquals("2", text(R.id.tvScreen));
		// Percent turns 50 into 0.5 whatever the left operand is, so = gives 200+0.5.
		press("C 2 0 0 + 5 0 %");
		assertEquals("0.5", text(R.id.tvScreen));
		press("=");
		assertEquals("200.5", text(R.id.tvScreen));
		press("C 1 + 4 1/x");
		assertEquals("0.25", text(R.id.tvScreen));
		assertEquals("(reciproc)4", text(R.id.tvHistory));
		press("=");
		assertEquals("1.25", text(R.id.tvScreen));
	}

	@Test
	public void squareRootIsCutToSevenCharacters() {
		// The square root of 2 is 1.41421356…, shown as its first seven characters.
		press("2 √");
		assertEquals("1.41421", text(R.id.tvScreen));
	}

	@Test
	public void optionsMenuOffersSettings() {
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertNotNull(menu.findItem(R.id.menu_settings));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle());
	}
}
