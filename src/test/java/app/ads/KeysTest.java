/*
 * Tests the on-screen keys that cacheads attaches to manager.lay, after initads. Touches are built
 * as MotionEvents and dispatched through manager.lay, and their results are read as the dispatch's
 * return value, the keys' layout sizes and the KeyDownEvent and KeyUpEvent status events. The
 * multi-finger cases check that each key is released by the pointer id that pressed it, not by the
 * pointer index.
 */
package app.ads;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.adobe.air.OnScreenKeys;

import org.junit.Test;

public class KeysTest extends ExtensionCase {
	/**
	 * Looks only at attached keys, so it fails when cacheads has not added them.
	 */
	private OnScreenKeys.KeyView key(int code) {
		for (OnScreenKeys.KeyView key : manager.keys.mKeyList) if (key.mKeyCode == code) return key;
		throw new AssertionError("no key " + code);
	}

	/**
	 * The extra 50 ms of looper time lets tasks posted by these calls run before key positions are
	 * read.
	 */
	private void showKeys() {
		call("initads");
		call("cacheads");
		run(50);
	}

	/**
	 * Pointer ids equal their index: 0, 1, and so on.
	 */
	private boolean touch(int action, OnScreenKeys.KeyView... keys) {
		int[] ids = new int[keys.length];
		for (int i = 0; i < ids.length; i++) ids[i] = i;
		return touch(action, ids, keys);
	}

	/** Touches the keys with the fingers of the given pointer ids; a null key is a touch on no key. */
	private boolean touch(int action, int[] ids, OnScreenKeys.KeyView... keys) {
		int count = keys.length;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			// A null key aims at the horizontal centre of lay, one pixel from its top. The keys
			// sit in the bottom corners, so no key is there.
			coords[i].x = keys[i] == null ? manager.lay.getWidth() / 2 : (keys[i].getLeft() + keys[i].getRight()) / 2;
			coords[i].y = keys[i] == null ? 1 : (keys[i].getTop() + keys[i].getBottom()) / 2;
		}
		// The return value is whether lay's dispatch reported the event as consumed.
		return manager.lay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void cacheadsAttachesTheFiveKeysOnce() {
		call("cacheads");
		// cacheads before initads attaches nothing and leaves keys null.
		assertNull(manager.keys);
		showKeys();
		// A repeated cacheads must not add keys again: there are still exactly five children.
		call("cacheads");
		assertEquals(5, manager.lay.getChildCount());
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// With height 720, side is 120 and row is 157. row is both the right key's left edge and,
		// minus 10, how far second-row bottoms sit above first-row bottoms.
		int side = height / 6, row = side + height / 26 + 10;
		int right = manager.lay.getWidth() - 10, bottom = manager.lay.getHeight() - 10;
		String[] names = { "down", "up", "left", "right", "sp" };
		int[][] places = { { right - side, bottom }, { right - side, bottom - row + 10 }, { 10, bottom },
				{ row, bottom }, { 10, bottom - row + 10 } };
		int[] codes = { 40, 38, 37, 39, 90 };
		for (int i = 0; i < 5; i++) {
			OnScreenKeys.KeyView key = key(codes[i]);
			assertSame(manager.lay, key.getParent());
			assertEquals(names[i], places[i][0], key.getLeft());
			assertEquals(names[i], places[i][1], key.getBottom());
			assertEquals(names[i], side, key.getWidth());
			assertEquals(names[i], side, key.getHeight());
			assertNotEquals(names[i], 0, key.mKeyIcon);
			assertEquals(names[i], activity.getResources().getIdentifier(names[i], "drawable", activity.getPackageName()), key.mKeyIcon);
			assertNotNull(names[i], key.getBackground());
		}
	}

	@Test
	public void refreshadsRemovesTheKeys() {
		call("refreshads");
		call("initads");
		call("cacheads");
		call("refreshads");
		assertEquals(0, manager.lay.getChildCount());
		assertTrue(manager.keys.mKeyList.isEmpty());
		call("refreshads");
		call("cacheads");
		assertEquals(5, manager.lay.getChildCount());
	}

	@Test
	public void pressAndReleaseSendTheKeyCode() throws InterruptedException {
		showKeys();
		OnScreenKeys.KeyView up = key(38);
		int side = up.getWidth();
		assertTrue(touch(MotionEvent.ACTION_DOWN, up));
		assertEquals("KeyDownEvent 38", event());
		// A press grows the key by 4 px in each dimension, and the release brings it back to its
		// laid-out size.
		assertEquals(side + 4, up.getLayoutParams().width);
		assertEquals(side + 4, up.getLayoutParams().height);
		assertTrue(touch(MotionEvent.ACTION_UP, up));
		assertEquals("KeyUpEvent 38", event());
		assertEquals(side, up.getLayoutParams().width);
		assertEquals(side, up.getLayoutParams().height);
	}

	@Test
	public void eachKeyFollowsItsOwnFinger() throws InterruptedException {
		showKeys();
		OnScreenKeys.KeyView left = key(37), space = key(90);
		int side = left.getWidth();
		assertTrue(touch(MotionEvent.ACTION_DOWN, left));
		assertEquals("KeyDownEvent 37", event());
		// Second finger (index 1) lands on space while the first still holds left.
		assertTrue(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, left, space));
		assertEquals("KeyDownEvent 90", event());
		// Lifting index 1 releases only space; left stays grown.
		assertTrue(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, left, space));
		assertEquals("KeyUpEvent 90", event());
		assertEquals(side + 4, left.getLayoutParams().width);
		assertEquals(side, space.getLayoutParams().width);
		assertTrue(touch(MotionEvent.ACTION_UP, left));
		assertEquals("KeyUpEvent 37", event());
		assertEquals(side, left.getLayoutParams().width);
	}

	@Test
	public void aKeyIsReleasedByItsFingerAfterAnEarlierFingerLifts() throws InterruptedException {
		showKeys();
		OnScreenKeys.KeyView left = key(37), space = key(90), up = key(38);
		int side = space.getWidth(), second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		assertTrue(touch(MotionEvent.ACTION_DOWN, left));
		assertEquals("KeyDownEvent 37", event());
		assertTrue(touch(MotionEvent.ACTION_POINTER_DOWN | second, left, space));
		assertEquals("KeyDownEvent 90", event());
		// Index 0 (id 0) lifts and releases left. Ids 1 and 2 remain, so the indices and ids of
		// the remaining fingers no longer match.
		assertTrue(touch(MotionEvent.ACTION_POINTER_UP, left, space));
		assertEquals("KeyUpEvent 37", event());
		assertTrue(touch(MotionEvent.ACTION_POINTER_DOWN | second, new int[] { 1, 2 }, space, up));
		assertEquals("KeyDownEvent 38", event());
		// Index 0 now has id 1, so the release must find space by id, leaving up held.
		assertTrue(touch(MotionEvent.ACTION_POINTER_UP, new int[] { 1, 2 }, space, up));
		assertEquals("KeyUpEvent 90", event());
		assertEquals(side, space.getLayoutParams().width);
		assertEquals(side + 4, up.getLayoutParams().width);
	}

	@Test
	public void aTouchOnNoKeyIsNotConsumed() throws InterruptedException {
		showKeys();
		assertFalse(touch(MotionEvent.ACTION_DOWN, (OnScreenKeys.KeyView) null));
		assertFalse(touch(MotionEvent.ACTION_UP, (OnScreenKeys.KeyView) null));
		assertNull(manager.nextStatusEvent(300));
	}
}
