/*
 * Drives the Calculator activity only through its on-screen keys, found by label, and checks the
 * display text after each key sequence. It covers precedence, deleting a character, division by
 * zero, clearing, large quotients and going on from a negative result.
 */
package com.calnonor.qlauncher.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

/** The calculator evaluates what is typed on its keys. */
@RunWith(RobolectricTestRunner.class)
public class SubactCalculatorTest {
	private Calculator calculator;

	/**
	 * Each character is pressed as one key. A character with no button of that label is skipped
	 * silently, because press's result is ignored.
	 */
	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			press(calculator.findViewById(R.id.calculator_body), String.valueOf(c));
		}
	}

	/**
	 * Depth-first search for a Button whose text equals the label. It clicks only the first match
	 * and reports whether one was found.
	 */
	private boolean press(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (press(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	private String display() {
		return ((TextView) calculator.findViewById(R.id.display)).getText().toString();
	}

	@Test
	public void multipliesBeforeAddingAndRefusesDivisionByZero() {
		calculator = Robolectric.buildActivity(Calculator.class).setup().get();
		type("12+30\u00d72");
		assertEquals("12+30\u00d72", display());
		type("=");
		// 72 is 12 plus 60, so the product is taken before the sum.
		assertEquals("72", display());

		// A digit after a result starts anew; del takes back one character.
		type("7\u00f70");
		calculator.findViewById(R.id.del).performClick();
		type("2=");
		// del removed the 0, so 3.5 is 7 divided by 2.
		assertEquals("3.5", display());

		type("5\u00f70=");
		assertEquals("\u9519\u8bef", display());
		// A long click on the equals key clears the display, error text included.
		calculator.findViewById(R.id.eq).performLongClick();
		assertEquals("", display());
	}

	@Test
	public void goesOnFromANegativeResultAndShowsLargeQuotients() {
		calculator = Robolectric.buildActivity(Calculator.class).setup().get();
		type("7000000000\u00f73=");
		// 7000000000 is beyond the int range, so the display starts with 2.3333333333 only if the
		// arithmetic is not held to 32-bit integers.
		assertTrue(display(), display().startsWith("2.3333333333"));

		type("3\u22125=");
		type("+1=");
		assertEquals("\u22121", display());
	}
}
