/*
 * Checks the reference-point list as the user works it: stepping with buttons 3 and 4 and the
 * menu, creating a point at the last fix, deleting the current one, and the create-or-delete
 * dialog behind button 5. It also covers the distance list and writing the combined
 * TrackerIni.ini. Each test either seeds RefPoints.ini with three points or relies on the single
 * point a first start writes, then reads back the labels, the in-memory list and the files.
 */
package com.example.Tracker1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Ref points: buttons 3/4/5 and the RefPoints menu. */
public class RefPointTest extends TrackerUser {
	/**
	 * The three points lie 0.1° apart in both directions, so the distance list has non-zero
	 * entries; A to C is 0.2° each way, about 26.8 km at this latitude.
	 */
	static final String ABC = "A; 48.0; 11.0; 500.0; 2601011000\nB; 48.1; 11.1; 500.0; 2601011000\n"
			+ "C; 48.2; 11.2; 500.0; 2601011000\n";

	String refPointLine() {
		return text(R.id.label2);
	}

	@Test
	public void previousAndNextWrapAroundTheList() throws Exception {
		write("RefPoints.ini", ABC);
		start();
		assertEquals("0000.00 km  000° A", refPointLine());
		// Previous from A, the first point, wraps to C; the two nexts then go C, A, B.
		click(R.id.button3);
		assertEquals("0000.00 km  000° C", refPointLine());
		click(R.id.button4);
		click(R.id.button4);
		assertEquals("0000.00 km  000° B", refPointLine());
		open(Tracker1.MENU_REF_POINTS);
		// Menu item 1 is next, moving from B to C.
		choose(1);
		assertEquals("0000.00 km  000° C", refPointLine());
	}

	@Test
	public void createMakesARefPointAtTheLastFixNamedPAndDate() throws Exception {
		start();
		open(Tracker1.MENU_REF_POINTS);
		choose(3);
		assertEquals("RefPoint_Create", shadowOf(dialog()).getTitle());
		// Before any fix, the positive answer leaves only the point a first start seeds.
		answer(DialogInterface.BUTTON_POSITIVE); // no fix yet: nothing to create
		assertEquals(1, tr.rpc.RefPoints.size());
		fix(48.1, 11.5);
		open(Tracker1.REFPOINT_CREATE_ID);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, tr.rpc.RefPoints.size());
		open(Tracker1.REFPOINT_CREATE_ID);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(refPointLine().matches("0000\\.00 km  000° p\\d{8}"));
		String[] lines = read("RefPoints.ini").split("\n");
		assertEquals(2, lines.length);
		// The new line stores the fix with four decimals, altitude 0.0 and a ten-digit stamp.
		assertTrue(lines[1].matches("p\\d{8};  48\\.1000;  11\\.5000;    0\\.0; \\d{10}"));
		// a RefPoints.ini that can't be written, even by root: the new point stays all the same
		Files.delete(file("RefPoints.ini").toPath());
		Files.createSymbolicLink(file("RefPoints.ini").toPath(), Paths.get("/proc/version"));
		open(Tracker1.REFPOINT_CREATE_ID);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, tr.rpc.RefPoints.size());
		assertTrue(refPointLine().matches("0000\\.00 km  000° p\\d{8}"));
	}

	@Test
	public void deleteRemovesTheCurrentOneAndTheReloadSelectsTheLast() throws Exception {
		write("RefPoints.ini", ABC);
		start();
		click(R.id.button4); // B
		open(Tracker1.MENU_REF_POINTS);
		choose(4);
		assertEquals("RefPoint_Delete", shadowOf(dialog()).getTitle());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, tr.rpc.RefPoints.size());
		open(Tracker1.REFPOINT_DELETE_ID);
		// Deleting B leaves A and C in the file and selects the last one, C.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(read("RefPoints.ini").matches("A; .*\nC; .*\n"));
		assertEquals("0000.00 km  000° C", refPointLine());
		for (int i = 0; i < 2; i++) {
			open(Tracker1.REFPOINT_DELETE_ID);
			answer(DialogInterface.BUTTON_POSITIVE);
		}
		// Two more deletes empty the file completely, and the label falls back to NoRefPoint.
		assertEquals("", read("RefPoints.ini"));
		assertEquals("0000.00 km  000° NoRefPoint", refPointLine());
	}

	@Test
	public void button5CreatesDoesNothingOrDeletes() throws Exception {
		start();
		fix(48.1, 11.5);
		click(R.id.button5);
		assertEquals("RefPoint_Create/Delete", shadowOf(dialog()).getTitle());
		// Positive creates a point at the fix and neutral only toasts. Negative deletes the
		// current point, here the one just created, which leaves the seeded point first in the
		// file.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, tr.rpc.RefPoints.size());
		click(R.id.button5);
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("RefPoint_Create/DeleteDoNothing", toast());
		click(R.id.button5);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, tr.rpc.RefPoints.size());
		assertTrue(read("RefPoints.ini").startsWith("B.dHoam;"));
	}

	@Test
	public void infoListsTheDistancesAndWriteSavesTrackerIni() throws Exception {
		write("RefPoints.ini", ABC);
		start();
		open(Tracker1.MENU_REF_POINTS);
		choose(2);
		assertEquals("REFPOINT_INFO_ID", toast());
		String list = tr.ml.mRefPoints.getText().toString();
		assertTrue(list.contains("A              0.0 km to A "));
		assertTrue(list.contains("A             26.8 km to C "));
		open(Tracker1.MENU_REF_POINTS);
		choose(6);
		String[] ini = read("TrackerIni.ini").split("\n");
		// Two header lines, the parameter line and the three points make six lines, and the points
		// are rewritten with four decimals.
		assertEquals(6, ini.length);
		assertEquals(StatusParameterControl.IniHeader2(), ini[1]);
		assertTrue(ini[5].startsWith("C;  48.2000;  11.2000;  500.0; "));
	}
}
