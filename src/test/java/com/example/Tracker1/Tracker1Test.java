/*
 * Starts the activity over different Tracker folder contents and checks what a start reads or
 * seeds, how Parameter.ini survives a restart and the clock label's frames. It also checks what
 * destroying the activity saves and stops, and that a rotation keeps the same instance.
 * PARAMS_HEAD is the two header lines a parameter file begins with; the semicolon-separated line
 * after it holds the settings whose fields the tests pin.
 */
package com.example.Tracker1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.PowerManager;

import org.junit.Test;

/** Start, settings at start, clock line, close and rotation. */
public class Tracker1Test extends TrackerUser {
	static final String PARAMS_HEAD = "TrackerIni.ini; 01.01.26 10:00:00; Android2.2;\n"
			+ StatusParameterControl.IniHeader2() + "\n";

	@Test
	public void firstStartSeedsTheFolderAndShowsTitleTachoAndRefPoint() throws Exception {
		start();
		// An empty folder gets the Tracks directory, the log, one default ref point and a contacts
		// file with one sample line.
		assertTrue(file("Tracks").isDirectory());
		assertTrue(read("TrackerExeLog.txt").contains("Tracker1(c)xyz160630.17"));
		assertEquals("B.dHoam; 50.00000; 010.00000; 30.0; 1606601812\n", read("RefPoints.ini"));
		assertTrue(read("TrackerSmsIni.ini").endsWith("\n00491230000000;bin hier: ; TrackerSMS.;Empfaenger\n"));
		assertTrue(tr.getTitle().toString().matches("Tracker1-Android, \\(c\\)xyz160630\\.17, \\d+x\\d+x\\d\\.\\d"));
		assertEquals("0000.00 km 0° 000.00 kmh", text(R.id.label1));
		assertEquals("0000.00 km  000° B.dHoam", text(R.id.label2));
		assertTrue(Tracker1.wl.isHeld());
	}

	@Test
	public void settingsAtStartAreReadFromParameterIni() throws Exception {
		// Counting fields from 0: field 2 is the scale number (10), fields 8 and 9 the step and
		// jump thresholds (20 and 200), field 10 tracking (false), field 12 debug (true), field 13
		// the shown view (3) and field 14 the save interval (60).
		write("Parameter.ini", PARAMS_HEAD
				+ "4; 4800; 10; 1; true; deu; 1; 3; 20.00; 200.00; false; 25; true; 3; 60; 1; 1; 1\n");
		write("RefPoints.ini", "A; 48.0; 11.0; 500.0; 2601011000\nB; 48.1; 11.1; 500.0; 2601011000\n");
		start();
		assertEquals(10, tr.spc.getScaleNumber());
		// B, the second point, is selected rather than the first.
		assertEquals("0000.00 km  000° B", text(R.id.label2));
		assertTrue(tr.spc.getShowNorth());
		assertEquals(20.0, tr.spc.getSchwelleDeltaWeg(), 0);
		assertEquals(200.0, tr.spc.getSchwelleWegZeit(), 0);
		assertFalse(tr.TrackingOn);
		assertTrue(tr.DEBUG_ON);
		String log = read("TrackerExeLog.txt");
		assertTrue(log.contains(" TPC Init.") && log.contains(" tr setButtonListener. E "));
		assertSame(tr.tlv, tr.ml.cView);
		assertEquals(60, tr.SaveInterval);
		// not a first start: nothing is seeded
		assertFalse(file("TrackerSmsIni.ini").exists());
	}

	@Test
	public void trackerIniIsSplitWhenParameterIniIsMissing() throws Exception {
		String params = "4; 4800; 5; 0; false; deu; 1; 3; 11.00; 110.00; true; 25; false; 0; 300; 1; 1; 1\n";
		// TrackerIni.ini is the header, one parameter line and the ref points; a start with no
		// Parameter.ini splits it into the two files.
		write("TrackerIni.ini", PARAMS_HEAD + params + "C; 47.0; 9.0; 400.0; 2601011000\n");
		start();
		assertEquals(PARAMS_HEAD + params, read("Parameter.ini"));
		assertEquals("C; 47.0; 9.0; 400.0; 2601011000\n", read("RefPoints.ini"));
		assertEquals(5, tr.spc.getScaleNumber());
		assertEquals("0000.00 km  000° C", text(R.id.label2));
	}

	@Test
	public void parameterIniIsWrittenAndReadBack() throws Exception {
		start();
		viewMenu(3);
		choose(0); // zoom in: scale 2
		open(Tracker1.MENU_SPECIAL);
		choose(1); // tracking off
		// Ten seconds on one view triggers the write, and destroying and starting again reads the
		// settings back.
		idle(10_000); // 10 s on view 3 writes Parameter.ini
		phone.pause().stop().destroy();
		start();
		assertEquals(2, tr.spc.getScaleNumber());
		assertFalse(tr.TrackingOn);
		assertEquals(3, tr.ml.getViewIndex());
	}

	@Test
	public void clockLineIsFramedWithoutFixPlainAfterAFixAndDottedInDebug() {
		start();
		String time = "\\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d";
		// With no fix, the time is framed by the same '-' or '_' on both sides, which the
		// backreference enforces.
		assertTrue(text(R.id.label0).matches("([-_])" + time + "\\1"));
		fix(48.1, 11.5);
		idle(1000);
		assertTrue(text(R.id.label0).matches(time));
		idle(60_000); // 60 ticks later the fix counts as lost
		assertTrue(text(R.id.label0).matches("([-_])" + time + "\\1"));
		open(Tracker1.MENU_DEBUG);
		idle(1000);
		// Debug on adds an outer frame of '.' or ':' around the inner one.
		assertTrue(text(R.id.label0).matches("([.:])([-_])" + time + "\\2\\1"));
	}

	@Test
	public void closeReleasesTheWakeLockSavesExitFilesAndStopsGpsAndTimers() throws Exception {
		start();
		fix(48.1, 11.5);
		fix(48.1003, 11.5);
		PowerManager.WakeLock wl = Tracker1.wl;
		phone.pause().stop().destroy();
		assertFalse(wl.isHeld());
		assertTrue(read("Tracks/SavedTrackTrkS.trk").startsWith("gps;"));
		assertTrue(read("Tracks/SavedTrackKmlS.kml").contains("<coordinates>"));
		// Both the clock timer and the status-save timer have been removed from the handler.
		assertFalse(tr.ml.mHandler.hasCallbacks(tr.ml.mUpdateTimeTask));
		assertFalse(tr.ml.mHandler.hasCallbacks(tr.ml.saveStatusTimerTask));
		fix(48.1006, 11.5);
		assertEquals(1, TrackPointControl.TrackPoints.size());
	}

	@Test
	public void rotationRelaysTheSameActivityAndGoesOn() {
		start();
		click(R.id.button1);
		Configuration landscape = new Configuration(tr.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		phone.configurationChange(landscape);
		assertSame(tr, phone.get());
		// After the configuration change, the views hang in mSubLinLay1 again.
		assertSame(tr.ml.mSubLinLay1, tr.stv.getParent());
		assertSame(tr.ml.mSubLinLay1, tr.findViewById(R.id.label0).getParent());
		click(R.id.button1);
		assertSame(tr.ctv, tr.ml.cView);
		open(Tracker1.MENU_DEBUG); // the debug view still takes the log after a rotation
		assertTrue(tr.ml.mDebugView.getText().toString().contains("setDebugOn : isTRUE"));
	}
}
