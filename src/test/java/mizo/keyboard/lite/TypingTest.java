/*
 * Types through the harness into a real EditText and checks the resulting text for Mizo letters,
 * shift and shift lock, auto-capitals, separators and Enter, and deletion. Repeated quick deletes
 * are expected to speed up to two characters per press and to fall back to one after a pause.
 */
package mizo.keyboard.lite;

import static org.junit.Assert.*;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.text.InputType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {
	private static final int TEXT = InputType.TYPE_CLASS_TEXT;
	private static final int SHIFT = Keyboard.KEYCODE_SHIFT, DELETE = Keyboard.KEYCODE_DELETE;
	private static final int LONG_SHIFT = SoftKeyboardView.KEYCODE_OPTIONS_LONGPRESS;

	@Test public void typesMizoLetters() {
		assertEquals("zoṭâêîôû", new ImeHarness(TEXT).type("zoṭâêîôû").text());
	}

	/**
	 * Shift capitalizes the next letter only, a double shift locks so ṭa becomes ṬA, and a third
	 * shift unlocks, giving AbṬAb.
	 */
	@Test public void shiftOnceLocksAndClears() {
		ImeHarness h = new ImeHarness(TEXT);
		h.type(SHIFT).type("ab").type(SHIFT, SHIFT).type("ṭa").type(SHIFT).type("b");
		assertEquals("AbṬAb", h.text());
	}

	@Test public void longPressShiftLocksAndUnlocks() {
		ImeHarness h = new ImeHarness(TEXT);
		h.type(LONG_SHIFT).type("ab").type(LONG_SHIFT).type("c");
		assertEquals("ABc", h.text());
	}

	/**
	 * Auto-capitals need both the sentence-caps flag and the auto_cap setting.
	 */
	@Test public void autoCapsFollowsPreference() {
		int caps = TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		assertEquals("Hi. Ok", new ImeHarness(caps).type("hi. ok").text());
		assertEquals("hi. ok", new ImeHarness(TEXT).type("hi. ok").text());
		ImeHarness.setPreference("auto_cap", false);
		assertEquals("hi. ok", new ImeHarness(caps).type("hi. ok").text());
	}

	/**
	 * A space before a period is swapped with it, so "Hi ." becomes "Hi. ".
	 */
	@Test public void separatorsAndEnter() {
		ImeHarness h = new ImeHarness(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		assertEquals("Hi. ", h.type("Hi .").text());
		assertEquals("Hi. x,\ny!", h.type("x,\ny!").text());
	}

	/**
	 * Thirty-six letters: the first delete leaves 35, then twenty quick deletes take one each and
	 * four take two, leaving 7. After a 300 ms pause one delete leaves 6.
	 */
	@Test public void deleteOnePerPressThenTwoWhenQuick() {
		ImeHarness h = new ImeHarness(TEXT);
		h.type("abcdefghijklmnopqrstuvwxyzabcdefghij");
		h.type(DELETE);
		assertEquals(35, h.text().length());
		for (int i = 0; i < 24; i++) {
			h.type(DELETE);
		}
		// 21 quick presses remove one each, the next four two each
		assertEquals(35 - 20 - 8, h.text().length());
		SystemClock.sleep(300);
		h.type(DELETE);
		assertEquals(6, h.text().length());
	}

	/**
	 * With nothing before the cursor a delete sends no key event; with both letters selected it
	 * removes the selection.
	 */
	@Test public void deleteSendsNothingWithNothingBefore() {
		ImeHarness h = new ImeHarness(TEXT);
		h.type(DELETE);
		assertEquals(0, h.keyEvents.size());
		h.type("ab");
		h.editText.setSelection(0, 2);
		h.type(DELETE);
		assertEquals("", h.text());
	}
}
