/*
 * Checks view switching, the menus behind button 2 and the options menu, the wake lock the
 * ScreenLight menu swaps, the cuckoo sound cycle, the bearing mode and the large tacho. Button 1
 * steps to the next view and button 2 opens the shown view's menu. Most tests therefore reach a
 * feature with viewMenu and then choose an item.
 */
package com.example.Tracker1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Views, menus, screen light, the cuckoo, bearing and the large tacho. */
public class ViewsMenusTest extends TrackerUser {
	@Test
	public void buttonsStepThroughTheViewsWithWrapAndTenSecondsOnOneWriteItsIndex() throws Exception {
		start();
		// Button 0 jumps to the debug view, and button 1 from there wraps to the summary view.
		click(R.id.button0);
		assertSame(tr.ml.tvScroller, tr.ml.cView);
		click(R.id.button1);
		assertSame(tr.ml.mLinLaySummary, tr.ml.cView);
		click(R.id.button1);
		idle(5000);
		click(R.id.button1);
		assertSame(tr.ml.mSubLinLay1, tr.ctv.getParent());
		idle(5000); // the earlier views' 10 s end while view 2 is shown
		assertFalse(file("Parameter.ini").exists());
		idle(5000);
		// Only after 10 s on view 2 is Parameter.ini written; field 13 of its third line is that
		// view index, 2.
		assertEquals("2", read("Parameter.ini").split("\n")[2].split(";")[13].trim());
	}

	@Test
	public void button2OpensTheShownViewsMenuAndTheOptionsMenuOpensItsEntries() {
		start();
		viewMenu(3);
		assertEquals("TrackingControl", shadowOf(dialog()).getTitle());
		assertArrayEquals(new String[] {"ZoomUp", "ZoomDown", "Info", "Read", "Center", "Delete"},
				shadowOf(dialog()).getItems());
		Menu menu = new RoboMenu(tr);
		// The options menu is built into a RoboMenu, and its titles are read in order.
		tr.onCreateOptionsMenu(menu);
		String[] titles = new String[menu.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = menu.getItem(i).getTitle().toString();
		assertArrayEquals(new String[] {"ScreenLight", "TrackPoints", "RefPoints", "SystemControl",
				"Quit Save Exit"}, titles);
		shadowOf(tr).clickMenuItem(Tracker1.MENU_REF_POINTS);
		assertEquals("RefPointControl", shadowOf(dialog()).getTitle());
	}

	@Test
	public void screenLightTakesTheChosenWakeLockInPlaceOfTheHeldOneUntilClose() {
		start();
		PowerManager.WakeLock atStart = Tracker1.wl;
		viewMenu(0);
		assertEquals("ScreenLight", shadowOf(dialog()).getTitle());
		// Item 1 takes a new dim wake lock, makes it Tracker1.wl and releases the one held since
		// start.
		choose(1);
		PowerManager.WakeLock dim = ShadowPowerManager.getLatestWakeLock();
		assertSame(Tracker1.wl, dim);
		assertTrue(dim.isHeld());
		assertFalse(atStart.isHeld());
		// The lock's flags can only be read through reflection.
		assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, (int) ReflectionHelpers.getField(dim, "mFlags"));
		phone.pause().stop().destroy();
		assertFalse(dim.isHeld());
	}

	@Test
	public void satsInSkyRunsTheCuckooCycle() {
		String sounds = "file:///sdcard/sounds/";
		// ShadowMediaPlayer needs media info registered for each source, or setting that source
		// fails.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sounds + "cuckoo.wav"), new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sounds + "cuclillo.mp3"), new ShadowMediaPlayer.MediaInfo());
		start();
		viewMenu(1);
		// The first choice only toasts. The second plays cuckoo.wav and hides the sky plot, and
		// the third switches to cuclillo.mp3 and shows the sky plot again.
		choose(0);
		assertEquals("Hola ... el Cuclillo ", toast());
		click(R.id.button2);
		choose(0);
		ShadowMediaPlayer player = shadowOf(InOutControl.mp);
		assertEquals(DataSource.toDataSource(sounds + "cuckoo.wav"), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(View.INVISIBLE, tr.stv.getVisibility());
		click(R.id.button2);
		choose(0);
		assertEquals("Cuclillo ", toast());
		assertEquals(DataSource.toDataSource(sounds + "cuclillo.mp3"), player.getDataSource());
		assertEquals(View.VISIBLE, tr.stv.getVisibility());
	}

	@Test
	public void bearingMenuSwitchesNorthUpAndCourseUp() {
		start();
		viewMenu(2);
		choose(1);
		assertEquals("Menu_Bearing, item >ShowNorth<", toast());
		assertTrue(tr.spc.getShowNorth());
		click(R.id.button2);
		choose(0);
		assertFalse(tr.spc.getShowNorth());
	}

	@Test
	public void largeTachoShowsSpeedBearingAndDistanceWithTheRefBearingToggled() {
		start();
		fix(48.1, 11.5, 5f, 90f);
		fix(48.1, 11.5005, 5f, 90f);
		viewMenu(6);
		assertEquals("018.00 kmh", text(R.id.speed));
		// 90° is the course, and -26°r is the ref-point bearing that label2 shows as -026°.
		assertEquals("90°/-26°r", text(R.id.bearing));
		assertEquals("0000.04 km", text(R.id.distance));
		// Item 0 toggles the ref bearing off, leaving only the course.
		choose(0);
		assertEquals("90°", text(R.id.bearing));
	}
}
