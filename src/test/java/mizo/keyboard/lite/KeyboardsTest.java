/*
 * Checks which keyboard the switcher shows for each kind of field and how the shift, symbols and
 * phone pages move between cached keyboards. The tests compare identity against the switcher's
 * private fields, read by reflection, so a switch that builds a new keyboard instead of reusing
 * the cached one fails. Other checks cover the Enter label per editor action, digits on long press
 * of the top row, and settings that only apply when input restarts.
 */
package mizo.keyboard.lite;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyboardsTest {
	private static final int TEXT = InputType.TYPE_CLASS_TEXT;
	/**
	 * Typing this code toggles the symbols page.
	 */
	private static final int SYMBOLS = SoftKeyboardView.KEYCODE_MODE_CHANGE_LETTER;

	private static Keyboard shown(ImeHarness h) {
		return h.ime.keyboardSwitcher.keyboardView.getKeyboard();
	}

	// The switcher's cached keyboard of that name, for variant 0
	private static Object cached(ImeHarness h, String name) {
		// A field holding an array keeps one keyboard per variant, so element 0 is taken; a single
		// keyboard is returned as it is.
		Object field = ReflectionHelpers.getField(h.ime.keyboardSwitcher, name);
		return field instanceof Object[] ? ((Object[]) field)[0] : field;
	}

	/**
	 * Number and date-time fields both get the symbols keyboard; the field name is the failure
	 * message.
	 */
	@Test public void keyboardFollowsField() {
		int[] types = { TEXT, TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				TEXT | InputType.TYPE_TEXT_VARIATION_URI, TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE,
				InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_DATETIME, InputType.TYPE_CLASS_PHONE };
		String[] keyboards = { "normalKeyboards", "emailKeyboards", "urlKeyboards", "imKeyboards",
				"symbolsKeyboards", "symbolsKeyboards", "phoneKeyboard" };
		ImeHarness h = new ImeHarness(TEXT);
		for (int i = 0; i < types.length; i++) {
			h.editText.setInputType(types[i]);
			h.start();
			assertSame(keyboards[i], cached(h, keyboards[i]), shown(h));
		}
	}

	/**
	 * Changing the setting alone leaves the number row in place; only restarting input drops it,
	 * and q becomes the first key.
	 */
	@Test public void numberRowFollowsPreference() {
		ImeHarness h = new ImeHarness(TEXT);
		assertEquals('1', shown(h).getKeys().get(0).codes[0]);
		ImeHarness.setPreference("num_on", false);
		assertEquals('1', shown(h).getKeys().get(0).codes[0]);
		h.start();
		assertEquals('q', shown(h).getKeys().get(0).codes[0]);
	}

	/**
	 * Shift flips between the two symbols pages. The shift lock set before leaving letters still
	 * holds on return, so a becomes A.
	 */
	@Test public void symbolsPagesAndBackWithShiftLock() {
		ImeHarness h = new ImeHarness(TEXT);
		h.type(SoftKeyboardView.KEYCODE_OPTIONS_LONGPRESS, SYMBOLS);
		assertSame(cached(h, "symbolsKeyboards"), shown(h));
		h.type(Keyboard.KEYCODE_SHIFT);
		assertSame(cached(h, "symbolsShiftKeyboards"), shown(h));
		h.type(Keyboard.KEYCODE_SHIFT);
		assertSame(cached(h, "symbolsKeyboards"), shown(h));
		h.type("1").type(Keyboard.KEYCODE_MODE_CHANGE).type("a");
		assertSame(cached(h, "normalKeyboards"), shown(h));
		assertEquals("1A", h.text());
	}

	/**
	 * The symbols key toggles between the two phone pages; long-pressing 0 types a plus sign.
	 */
	@Test public void phonePagesAndLongPressZero() {
		ImeHarness h = new ImeHarness(InputType.TYPE_CLASS_PHONE);
		h.type(SYMBOLS);
		assertSame(cached(h, "phoneSymbolsKeyboard"), shown(h));
		h.type(SYMBOLS);
		assertSame(cached(h, "phoneKeyboard"), shown(h));
		assertTrue(h.ime.keyboardSwitcher.keyboardView.onLongPress(h.key('0')));
		assertEquals("+", h.text());
	}

	/**
	 * Each action names the Enter key, code 10. With the no-enter-action flag even Go gives the
	 * layout's own Enter label, and the symbols page shows Enter under that last option too.
	 */
	@Test public void enterKeyNamedAfterAction() {
		ImeHarness h = new ImeHarness(TEXT);
		int[] actions = { EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE,
				EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_SEARCH,
				EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_ENTER_ACTION };
		String[] labels = { "Go", "Next", "Done", "Send", "Search", "Enter" };
		for (int i = 0; i < actions.length; i++) {
			h.editText.setImeOptions(actions[i]);
			h.start();
			assertEquals(labels[i], h.key(10).label.toString());
		}
		h.type(SYMBOLS);
		assertEquals("Enter", h.key(10).label.toString());
	}

	/**
	 * Each top-row key q to p gets its digit first in the popup; e keeps its ê after the 3, while
	 * a, off that row, gets no digit.
	 */
	@Test public void topRowOffersDigitsOnLongPress() {
		ImeHarness h = new ImeHarness(TEXT);
		String top = "qwertyuiop";
		for (int i = 0; i < top.length(); i++) {
			Keyboard.Key key = h.key(top.charAt(i));
			assertEquals("1234567890".charAt(i), key.popupCharacters.charAt(0));
			assertNotEquals(0, key.popupResId);
		}
		assertEquals("3ê", h.key('e').popupCharacters.toString());
		assertEquals("â", h.key('a').popupCharacters.toString());
		assertTrue(h.ime.keyboardSwitcher.keyboardView.onLongPress(h.key('e')));
		assertEquals("3ê", h.type("3ê").text());
	}

	/**
	 * The theme setting shows only after input restarts: the first background color is read
	 * before, the second after.
	 */
	@Test public void darkThemeFromNextView() {
		ImeHarness h = new ImeHarness(TEXT);
		ImeHarness.setPreference("dark_theme", true);
		int light = ((ColorDrawable) h.ime.keyboardSwitcher.keyboardView.getBackground()).getColor();
		h.start();
		int dark = ((ColorDrawable) h.ime.keyboardSwitcher.keyboardView.getBackground()).getColor();
		assertEquals(0xFFCCCCCC, light);
		assertEquals(0xFF222222, dark);
	}
}
