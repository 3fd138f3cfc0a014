package com.example.Tracker1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start. */
public class Tracker1Test extends TrackerUser {
	@Test
	public void firstStartSeedsTheFolderAndShowsTitleTachoAndRefPoint() throws Exception {
		start();
		assertTrue(file("Tracks").isDirectory());
		assertTrue(read("TrackerExeLog.txt").contains("Tracker1(c)xyz160630.17"));
		assertEquals("B.dHoam; 50.00000; 010.00000; 30.0; 1606601812\n", read("RefPoints.ini"));
		assertTrue(read("TrackerSmsIni.ini").endsWith("\n00491230000000;bin hier: ; TrackerSMS.;Empfaenger\n"));
		assertTrue(tr.getTitle().toString().matches("Tracker1-Android, \\(c\\)xyz160630\\.17, \\d+x\\d+x\\d\\.\\d"));
		assertEquals("0000.00 km 0° 000.00 kmh", text(R.id.label1));
		assertEquals("0000.00 km  000° B.dHoam", text(R.id.label2));
		assertTrue(Tracker1.wl.isHeld());
	}
}
