/*
 * Covers the system-control menu and the timers behind it: debug output to TrackerExeLog.txt and
 * the debug view, tracking on and off, following the newest debug line, saving on demand, the Quit
 * Save Exit dialog and the save that runs after 300 s of looper time. Items are reached through
 * MENU_SPECIAL by index. Because choose() clicks the latest dialog, a second choose toggles the
 * same item again.
 */
package com.example.Tracker1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;

import java.util.Arrays;

/** System control (debug, tracking, scroll, save, Quit Save Exit) and the interval save. */
public class SystemControlTest extends TrackerUser {
	@Test
	public void debugOnLogsTimedLinesToTheFileAndTheDebugViewUntilItIsOff() throws Exception {
		start();
		open(Tracker1.MENU_SPECIAL);
		choose(0);
		// Each debug line is stamped hh:mm:ss, and the view shows the same line followed by the
		// state after the switch.
		assertTrue(read("TrackerExeLog.txt").matches("(?s).*\n\\d\\d:\\d\\d:\\d\\d setDebugOn : isTRUE.*"));
		String shown = tr.ml.mDebugView.getText().toString();
		assertTrue(shown.matches("\n\\d\\d:\\d\\d:\\d\\d setDebugOn : isTRUE\nDEBUG_ON  after SWITCH is TRUE"));
		// Opening MENU_DEBUG again switches debug off and adds only its before-switch line, so the
		// tracking switch after it writes nothing.
		open(Tracker1.MENU_DEBUG);
		open(Tracker1.MENU_TRACKING);
		assertEquals(shown + "\nDEBUG_ON  before SWITCH is TRUE", tr.ml.mDebugView.getText().toString());
		assertFalse(read("TrackerExeLog.txt").contains("setTrackingOn"));
	}

	@Test
	public void withScrollOnTheDebugViewFollowsTheNewestLine() {
		start();
		open(Tracker1.MENU_DEBUG);
		click(R.id.button0); // view 8, the debug view
		open(Tracker1.MENU_SCROLL);
		// With debug on, each MENU_QUIT adds a debug line, enough to make the view taller than its
		// scroller; the 100 ms idle then runs the posted scroll.
		for (int i = 0; i < 40; i++)
			open(Tracker1.MENU_QUIT);
		idle(100);
		// The bottom scroll position is the content height minus the visible height.
		int bottom = tr.ml.mDebugView.getHeight() - tr.ml.tvScroller.getHeight();
		assertTrue(bottom > 0);
		assertEquals(bottom, tr.ml.tvScroller.getScrollY());
		// With scroll off, new lines no longer move the scroller, which stays where it was.
		open(Tracker1.MENU_SCROLL);
		for (int i = 0; i < 40; i++)
			open(Tracker1.MENU_QUIT);
		idle(100);
		assertEquals(bottom, tr.ml.tvScroller.getScrollY());
	}

	@Test
	public void trackingOffKeepsAcceptedFixesOutOfTheTrack() {
		start();
		open(Tracker1.MENU_SPECIAL);
		choose(1);
		fix(48.1, 11.5);
		// 0.0003° of latitude is about 33.4 m, which counts toward the way even though tracking is
		// off.
		fix(48.1003, 11.5);
		assertEquals(33.4, Tracker1.way, 0.1);
		assertTrue(TrackPointControl.TrackPoints.isEmpty());
		choose(1);
		fix(48.1006, 11.5);
		assertEquals(1, TrackPointControl.TrackPoints.size());
	}

	@Test
	public void saveWritesDatedTrackFilesParametersAndRefPoints() throws Exception {
		start();
		fix(48.1, 11.5);
		fix(48.1003, 11.5);
		open(Tracker1.MENU_SPECIAL);
		choose(3);
		String[] tracks = file("Tracks").list();
		Arrays.sort(tracks);
		assertEquals(2, tracks.length);
		// After sorting, the ten-digit K.kml name comes before the T.trk name.
		assertTrue(tracks[0].matches("\\d{10}K\\.kml") && tracks[1].matches("\\d{10}T\\.trk"));
		assertTrue(read("Parameter.ini").startsWith("TrackerIni.ini; "));
		assertTrue(read("RefPoints.ini").startsWith("B.dHoam;  50.0000;  10.0000;   30.0; "));
		// TrackerIni.ini holds the parameters followed by the ref points, so it ends with the
		// content of RefPoints.ini.
		assertTrue(read("TrackerIni.ini").endsWith(read("RefPoints.ini")));
	}

	@Test
	public void quitSaveExitDialogQuitsSavesAndShowsItselfAgainThenExits() throws Exception {
		start();
		fix(48.1, 11.5);
		fix(48.1003, 11.5);
		open(Tracker1.MENU_EXIT);
		// Positive is Quit, which only toasts and closes. Neutral saves and shows the dialog
		// again. Negative saves the S files, clears the track and finishes.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Menu_Exit: Quit DoNothing", toast());
		assertFalse(dialog().isShowing());
		open(Tracker1.MENU_EXIT);
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(file("TrackerIni.ini").exists());
		assertTrue(dialog().isShowing());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(read("Tracks/SavedTrackTrkS.trk").startsWith("gps;"));
		assertTrue(file("Tracks/SavedTrackKmlS.kml").exists());
		assertTrue(TrackPointControl.TrackPoints.isEmpty());
		assertTrue(tr.isFinishing());
	}

	@Test
	public void everySaveIntervalTheTrackIsSavedWhenThereIsOneAndDistancesAreListed() throws Exception {
		start();
		// 300 s is one save interval. With no track nothing is saved, but the distance list is
		// still written.
		idle(300_000);
		assertFalse(file("Tracks/SavedTrackTrk.trk").exists());
		assertTrue(tr.ml.mRefPoints.getText().toString().matches(
				"\\d\\d:\\d\\d:\\d\\d RefPoints\\+Distance:\n\\S+ +\\d+\\.\\d km to B\\.dHoam .*\n\n"));
		fix(48.1, 11.5);
		fix(48.1003, 11.5);
		idle(300_000);
		assertTrue(read("Tracks/SavedTrackTrk.trk").startsWith("gps;"));
		assertTrue(read("Tracks/SavedTrackKml.kml").contains("<coordinates>"));
		assertTrue(file("Parameter.ini").exists());
		assertTrue(tr.ml.mRefPoints.getText().toString().contains("gps          238.0 km to B.dHoam"));
	}
}
