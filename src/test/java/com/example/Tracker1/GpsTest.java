/*
 * Drives GPS fixes and a satellite status into the running tracker. It checks how fixes are
 * thinned into track points, how the way total and the tacho and ref-point labels follow them, and
 * how satellites reach the signal bars, their summary and the sky plot.
 */
package com.example.Tracker1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.GnssStatus;

import org.junit.Test;

/** GPS fixes and their thinning, and the satellites. */
public class GpsTest extends TrackerUser {
	@Test
	public void anAcceptedFixGrowsTheWayShowsTachoAndRefPointAndStoresATrackPoint() {
		start();
		// The first fix only sets the starting place. This one, 0.0005° of longitude east at 48.1°
		// latitude, is about 37.2 m away and becomes the first track point.
		fix(48.1, 11.5, 5f, 90f);
		assertTrue(TrackPointControl.TrackPoints.isEmpty());
		fix(48.1, 11.5005, 5f, 90f);
		assertEquals(1, TrackPointControl.TrackPoints.size());
		assertEquals(37.2, Tracker1.way, 0.1);
		// 37.2 m shows as 0000.04 km, and 5 m/s times 3.6 gives 018.00 kmh.
		assertEquals("0000.04 km 90° 018.00 kmh", text(R.id.label1));
		assertEquals("0238.04 km -026° B.dHoam", text(R.id.label2));
	}

	@Test
	public void stepsUnderDeltaWegAreDroppedAndJumpsOverWegZeitAreCounted60Times() {
		start();
		fix(48.1, 11.5);
		fix(48.1, 11.5001); // 7.4 m: dropped
		assertTrue(TrackPointControl.TrackPoints.isEmpty());
		fix(48.1, 11.5002); // 14.9 m from the last accepted fix
		assertEquals(1, TrackPointControl.TrackPoints.size());
		assertEquals(14.9, Tracker1.way, 0.1);
		// Each of these 60 fixes jumps about 283 m from the last accepted one, so they are only
		// counted. The 61st is accepted, and the way grows once: 14.9 + 283.0 = 297.9 m.
		for (int i = 0; i < 60; i++)
			fix(48.1, 11.504); // 282 m: counted
		assertEquals(1, TrackPointControl.TrackPoints.size());
		fix(48.1, 11.504);
		assertEquals(2, TrackPointControl.TrackPoints.size());
		assertEquals(297.9, Tracker1.way, 0.1);
	}

	@Test
	public void satellitesShowAsSignalBarsWithSummaryAndInTheSkyPlot() {
		start();
		// The eighth argument of addSatellite is usedInFix, and satellite 19 passes false, so the
		// summary reports 3 satellites but 2 fixed.
		gps().simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 44f, 65f, 40f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 38f, 30f, 130f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 19, 27f, 20f, 300f, true, true, false, false, 0f, false, 0f)
				.build());
		draw(tr.ssv);
		assertTrue(tr.ml.mSatsSummary.getText().toString().endsWith(" Sats      =   3\n Fixed     =   2\n"));
		click(R.id.button1);
		draw(tr.stv);
		assertEquals(3, tr.stv.getSats());
	}
}
