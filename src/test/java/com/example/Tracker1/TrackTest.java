/*
 * Exercises the track list and the geo view's separate point list through their menus: zoom steps,
 * reading a saved track, the info dialog, centring and deleting. It also makes a round trip
 * through the .trk and .kml files the interval save writes. TRK lines are semicolon-separated,
 * with positions at six decimals and the last three numbers at one decimal.
 */
package com.example.Tracker1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.Location;

import org.junit.Test;

import java.util.ArrayList;

/** Track points (view 3) and geo points (view 4). */
public class TrackTest extends TrackerUser {
	/**
	 * The points are 30 000 ms apart: 0.01° east (about 744.8 m), then 0.01° north (about 1111.9
	 * m), 1.86 km in all.
	 */
	static final String TRK = "gps;1767261600000;48.100000;11.500000; 500.0;   2.0;   90.0\n"
			+ "gps;1767261630000;48.100000;11.510000; 505.0;   4.0;   90.0\n"
			+ "gps;1767261660000;48.110000;11.510000; 510.0;   3.0;    0.0\n";

	/** A Tracker folder as the app leaves it: a ref point and a saved track. */
	static void savedTrack() throws Exception {
		write("RefPoints.ini", "B.dHoam; 50.00000; 010.00000; 30.0; 1606601812\n");
		write("Tracks/SavedTrackTrk.trk", TRK);
	}

	/**
	 * Opens the view's menu, picks an item and returns the toast it leaves.
	 */
	String zoom(int view, int item) {
		viewMenu(view);
		choose(item);
		return toast();
	}

	@Test
	public void trackZoomStepsBy1UpTo5ThenBy5AndNotBelow1() {
		start();
		String[] up = {"2.0", "3.0", "4.0", "5.0", "10.0", "15.0"};
		// From scale 1 the zoom steps up by 1 to 5, then by 5: 2, 3, 4, 5, 10, 15. Going down it
		// retraces the steps and stays at 1.
		for (String scale : up)
			assertEquals("MENU_TRACK_UP scale " + scale, zoom(3, 0));
		String[] down = {"10.0", "5.0", "4.0", "3.0", "2.0", "1.0", "1.0"};
		for (String scale : down)
			assertEquals("MENU_TRACK_DOWN scale " + scale, zoom(3, 1));
	}

	@Test
	public void trackMenuReadsInfoCentersAndDeletesTheSavedTrack() throws Exception {
		savedTrack();
		start();
		viewMenu(3);
		draw(tr.tlv);
		choose(4);
		// Nothing is loaded yet, so centring reports false.
		assertEquals("MENU_CENTER_TRACK:\n centered >false<", toast());
		click(R.id.button2);
		choose(3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, TrackPointControl.TrackPoints.size());
		assertEquals("0001.86 km 0° 000.00 kmh", text(R.id.label1));
		click(R.id.button2);
		choose(2);
		String info = shadowOf(dialog()).getMessage().toString();
		// Min and max are the two steps, their average 928.35 rounds to 928.4, and the time from
		// the first to the last point is 60 s.
		assertTrue(info.startsWith("MENU_INFO_TRACK:\nTrack: Time   = 1 min, Points = 2\nSteps: Min 744.8, Max 1111.9, Avg. 928.4 m\nLength = 1.9 km"));
		assertTrue(info.contains("Speed [kmh]:\r\nAvg. 12.6, Max. 14.4 at 66.7 %\n")); // 3.5 and 4 m/s
		click(R.id.button2);
		choose(4);
		assertEquals("MENU_CENTER_TRACK:\n centered >true<", toast());
		assertEquals(3, tr.spc.getScaleNumber());
		click(R.id.button2);
		choose(5);
		// Negative cancels the delete; the menu id answered with positive then empties the list
		// and resets the tacho label.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, TrackPointControl.TrackPoints.size());
		open(Tracker1.MENU_DEL_TRACK);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(TrackPointControl.TrackPoints.isEmpty());
		assertEquals("0000.00 km 0° 000.00 kmh", text(R.id.label1));
	}

	@Test
	public void aSavedTrkAndKmlAreReadBackAsTheSamePoints() {
		start();
		// The speeds 2, 3.5 and 4 and the bearings are exact at one decimal, so the file format
		// keeps them.
		fix(48.1, 11.5, 2f, 90f);
		fix(48.1, 11.5005, 3.5f, 90f);
		fix(48.1004, 11.5005, 4f, 0f);
		ArrayList<Location> recorded = new ArrayList<Location>(TrackPointControl.TrackPoints);
		idle(300_000); // the interval save writes Tracks/SavedTrackTrk.trk
		open(Tracker1.MENU_DEL_TRACK);
		answer(DialogInterface.BUTTON_POSITIVE);
		open(Tracker1.MENU_READ_TRACK);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(recorded.size(), TrackPointControl.TrackPoints.size());
		for (int i = 0; i < recorded.size(); i++) {
			Location a = recorded.get(i), b = TrackPointControl.TrackPoints.get(i);
			// The .trk keeps the time exactly, positions to 1e-6 and speed and bearing to 0.05,
			// matching the decimals it writes.
			assertEquals(a.getTime(), b.getTime());
			assertEquals(a.getLatitude(), b.getLatitude(), 1e-6);
			assertEquals(a.getLongitude(), b.getLongitude(), 1e-6);
			assertEquals(a.getSpeed(), b.getSpeed(), 0.05);
			assertEquals(a.getBearing(), b.getBearing(), 0.05);
		}
		open(Tracker1.MENU_DEL_TRACK);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The .kml is compared on position only.
		tr.tpc.readTrackKml(); // Tracks/SavedTrackKml.kml
		assertEquals(recorded.size(), TrackPointControl.TrackPoints.size());
		for (int i = 0; i < recorded.size(); i++) {
			assertEquals(recorded.get(i).getLatitude(), TrackPointControl.TrackPoints.get(i).getLatitude(), 1e-6);
			assertEquals(recorded.get(i).getLongitude(), TrackPointControl.TrackPoints.get(i).getLongitude(), 1e-6);
		}
	}

	@Test
	public void geoMenuZoomsReadsInfoCentersAndDeletesItsOwnPoints() throws Exception {
		savedTrack();
		start();
		assertEquals("MENU_GEO_ZOOM_UP scale 2.0", zoom(4, 0));
		assertEquals("MENU_GEO_ZOOM_DOWN scale 1.0", zoom(4, 1));
		draw(tr.rlv);
		click(R.id.button2);
		choose(3);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Reading into the geo view fills its own list and leaves the track list empty.
		assertEquals(3, RefLocationView.TrackPoints.size());
		assertTrue(TrackPointControl.TrackPoints.isEmpty());
		click(R.id.button2);
		choose(2);
		assertTrue(toast().startsWith("MENU_GEO_INFO_TRACK:\nTrack: Time   = 1 min, Points = 2\n"));
		click(R.id.button2);
		choose(4);
		assertEquals("MENU_GEO_CENTER_TRACK:\n centered >true<", toast());
		assertEquals(3, tr.spc.getGeoScaleNumber());
		click(R.id.button2);
		choose(5);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(RefLocationView.TrackPoints.isEmpty());
	}
}
