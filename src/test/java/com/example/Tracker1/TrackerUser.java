/*
 * Base for every test class: it runs under Robolectric, resets the static track and way state
 * before each test, and starts the activity through an ActivityController. It offers one-line
 * helpers for what a user does. Each action idles the main looper for 0 ms so posted work runs
 * before the next assert, and idle(ms) advances the clock so the app's timers fire. The dialog
 * helpers act on the latest AlertDialog, so a test must open a dialog before choose() or answer().
 */
package com.example.Tracker1;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.stubs.ShadowGpsLocationManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts Tracker1 as the phone does and works it as its user does: buttons, menus and dialogs,
 * GPS fixes through the stand-in, the looper for the timers, and the files in the Tracker folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackerUser {
	ActivityController<Tracker1> phone;
	Tracker1 tr;

	@Before
	public void newProcess() {
		// static state outlives an activity within the process, so each test starts a fresh one
		Tracker1.way = 0;
		TrackPointControl.TrackPoints.clear();
		RefLocationView.TrackPoints.clear();
	}

	Tracker1 start() {
		// setup() takes the activity through create, start, post-create and resume and makes it
		// visible, as a launch does.
		phone = Robolectric.buildActivity(Tracker1.class).setup();
		return tr = phone.get();
	}

	static File file(String name) {
		// All app files live in Tracker/ under external storage, and a name may include a
		// subfolder such as Tracks/.
		return new File(Environment.getExternalStorageDirectory(), "Tracker/" + name);
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	static void write(String name, String text) throws IOException {
		// The parent folder is created first, because Files.write does not create parent
		// directories.
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static void idle(long millis) {
		// Runs every task due within the next millis of looper time and moves the clock forward; 0
		// runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	String text(int id) {
		return ((TextView) tr.findViewById(id)).getText().toString();
	}

	void click(int buttonId) {
		tr.findViewById(buttonId).performClick();
		idle(0);
	}

	/** Steps with button 1 to the view and opens its menu with button 2. */
	void viewMenu(int view) {
		// The loop only ends when the index matches, so an index button 1 never reaches would not
		// return.
		while (tr.ml.getViewIndex() != view)
			click(R.id.button1);
		click(R.id.button2);
	}

	/** Opens a menu or dialog id as the options menu and the submenus do. */
	void open(int id) {
		tr.showDialog(id);
		idle(0);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle(0);
	}

	static void answer(int whichButton) {
		dialog().getButton(whichButton).performClick();
		idle(0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	ShadowGpsLocationManager gps() {
		return Shadow.extract(tr.getSystemService(Context.LOCATION_SERVICE));
	}

	Location fix(double lat, double lon, float speed, float bearing) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setSpeed(speed);
		l.setBearing(bearing);
		// The fix time is the wall clock at the moment of the call.
		l.setTime(System.currentTimeMillis());
		gps().simulateLocation(l);
		idle(0);
		return l;
	}

	Location fix(double lat, double lon) {
		return fix(lat, lon, 0f, 0f);
	}

	/** What the user sees of a view: it draws itself. */
	static void draw(View v) {
		// createBitmap rejects a zero width or height, so a view not yet laid out draws onto a 1x1
		// bitmap.
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1),
				Bitmap.Config.ARGB_8888)));
	}
}
