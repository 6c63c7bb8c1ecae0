/*
 * Robolectric tests that start the activity through EngineHost and check the views it builds, that
 * the Lua dictionaries accept use only from the GL thread, that the boot view goes away when the
 * boot video cannot play, and how the engine's input box reports confirmed text and copes with
 * repeated or reordered open and close calls. Engine-side calls run through EngineHost.onGl, which
 * blocks until the GL thread has run them. Work they post to the UI thread is then driven by
 * stepping the main looper.
 */
package com.lanveria.catur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanveria.made.AppActivity;
import com.lanveria.made.AppGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void startShowsGlViewAndFillsLuaConfigOnGlThread() throws Exception {
		final GameActivity activity = EngineHost.start().get();
		FrameLayout gl = (FrameLayout) activity.findViewById(R.id.for_gl);
		assertTrue(gl.getChildAt(0) instanceof AppGLSurfaceView);
		// The GL frame holds exactly two children, and the surface view comes first.
		assertEquals(2, gl.getChildCount());
		String info = EngineHost.onGl(new Callable<String>() {
			@Override
			public String call() {
				// Both checks run inside the callable, so a failing assertion is rethrown by onGl
				// on the test thread.
				assertTrue(activity.checkIsGlThread());
				assertEquals("GLThread.Lua", Thread.currentThread().getName());
				return activity.dict_get_string("android_app_info", "packages") + " "
						+ activity.dict_get_string("android_app_info", "version_name");
			}
		});
		assertEquals("com.lanveria.catur 1.0", info);
	}

	@Test
	public void dictionariesWorkOnlyOnGlThread() throws Exception {
		final AppActivity activity = EngineHost.start().get();
		// From the test thread the store is refused: set returns -1 and get falls back to its
		// default (7 here), so nothing was written.
		assertEquals(-1, activity.dict_set_int("t", "n", 5));
		assertEquals(7, activity.dict_get_int("t", "n", 7));
		int read = EngineHost.onGl(new Callable<Integer>() {
			@Override
			public Integer call() {
				activity.dict_set_int("t", "n", 5);
				// A key that was never set reads as an empty string, not null.
				assertEquals("", activity.dict_get_string("t", "missing"));
				return activity.dict_get_int("t", "n", 0);
			}
		});
		assertEquals(5, read);
		// Back on the test thread the check is false again, so it really tests the calling thread.
		assertFalse(activity.checkIsGlThread());
	}

	@Test
	public void bootViewIsHiddenWhenTheBootVideoCannotPlay() throws Exception {
		GameActivity activity = EngineHost.start().get();
		// Idling the looper lets the boot video attempt fail, which marks boot finished and hides
		// the boot surface.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isBootFinish);
		assertEquals(View.GONE, activity.mBootSurfaceView.getVisibility());
	}

	@Test
	public void inputBoxOpenedByEngineSendsConfirmedTextToNative() throws Exception {
		final GameActivity activity = EngineHost.start().get();
		EngineHost.onGl(new Callable<Void>() {
			@Override
			public Void call() {
				// The box size is read from inputEditExTable, so it must be written before
				// openIMEEdit is called in the same GL-thread call.
				activity.dict_set_double("inputEditExTable", "editTextRectW", 300);
				activity.dict_set_double("inputEditExTable", "editTextRectH", 40);
				AppActivity.openIMEEdit("name".getBytes(), "".getBytes(), 0, 0, 0, 20);
				return null;
			}
		});
		// The box re-lays itself out on every layout pass, so the UI thread is stepped, not idled.
		FrameLayout other = (FrameLayout) activity.findViewById(R.id.for_other);
		// Bounded at 50 single tasks; the loop stops as soon as the box has been added to
		// for_other.
		for (int i = 0; i < 50 && other.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The EditText is the first child of the container that was added to for_other.
		EditText edit = (EditText) ((ViewGroup) other.getChildAt(0)).getChildAt(0);
		edit.setText("Budi 123");
		// Confirming with DONE sends the text to the engine_ime table with point 1 and removes the
		// box.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		String closed = EngineHost.onGl(new Callable<String>() {
			@Override
			public String call() {
				return activity.dict_get_string("engine_ime", "text") + "|" + activity.dict_get_int("engine_ime", "point", -1);
			}
		});
		assertEquals("Budi 123|1", closed);
		assertEquals(0, other.getChildCount());
		// Lua opens the box again, then closes it itself twice while it is shown
		EngineHost.onGl(new Callable<Void>() {
			@Override
			public Void call() {
				AppActivity.openIMEEdit("name".getBytes(), "".getBytes(), 0, 0, 0, 20);
				return null;
			}
		});
		for (int i = 0; i < 50 && other.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		EngineHost.onGl(new Callable<Void>() {
			@Override
			public Void call() {
				// A second close while the first is still queued must be harmless: afterwards
				// mEdit is null and nothing is left in for_other.
				AppActivity.closeIMEEdit();
				AppActivity.closeIMEEdit();
				return null;
			}
		});
		// A fixed number of tasks is run, because there is no child count to wait for here.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(null, activity.mEdit);
		assertEquals(0, other.getChildCount());
		// Lua opens a box, closes it and opens another before the UI thread gets to them
		EngineHost.onGl(new Callable<Void>() {
			@Override
			public Void call() {
				// All three calls are queued before the UI thread runs any of them, so the final
				// state must follow the last call: exactly one box, with mEdit set.
				AppActivity.openIMEEdit("one".getBytes(), "".getBytes(), 0, 0, 0, 20);
				AppActivity.closeIMEEdit();
				AppActivity.openIMEEdit("two".getBytes(), "".getBytes(), 0, 0, 0, 20);
				return null;
			}
		});
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, other.getChildCount());
		assertTrue(activity.mEdit != null);
	}
}
