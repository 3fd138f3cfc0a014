/*
 * Runs a GPS tracker screen. It sets up the storage folder and log file, builds the views and
 * helper controls, holds a wake lock, and listens for GPS fixes and satellite status. Each fix
 * after the first is passed to ml.ShowTacho and the views are redrawn; a fix that passes the step
 * filter adds its distance to the static way total and, while tracking is on, adds a copy to the
 * shared track list. Buttons and the options menu all call showDialog, so onCreateDialog acts as
 * the single dispatcher: ids above the view index maximum pick a list, a confirmation or an
 * action, and lower ids switch the layout. onCreate must run first, because every handler reaches
 * the controls through fields it assigns, and onDestroy releases the lock, saves, and removes the
 * listeners and timer tasks.
 */
package com.example.Tracker1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All state lives in fields that the anonymous listeners below share. The wake lock, way and gs
 * are static, so they belong to the class rather than to one activity instance.
 */
public class Tracker1 extends Activity {
	/**
	 * These are indexes into ml.buttons; setButtonListener binds indexes 0 to 5.
	 */
	static final int BUTTON_0_ID = 0;
	static final int BUTTON_1_ID = 1;
	static final int BUTTON_2_ID = 2;
	static final int BUTTON_3_ID = 3;
	static final int BUTTON_4_ID = 4;
	static final int BUTTON_5_ID = 5;
	static final int BUTTON_6_ID = 6;

	// MENU_TRACK_GEO starts 10 later than MENU_TRACKPOINTS
	static final int MENU_SATS_SIGNALS = 10;
	/**
	 * Ids 11 to 14 are items 0 to 3 of the list opened by MENU_SATS_SIGNALS (10), because item i
	 * of a list opens base + i + 1. Each of them replaces the wake lock with another level.
	 */
	static final int MENU_SCREEN_PARTIAL = 11;
	static final int MENU_SCREEN_DIM = 12;
	static final int MENU_SCREEN_FULL = 13;
	static final int MENU_SCREEN_BRIGHT = 14;
	/**
	 * Ids are grouped by tens: the base of a group opens a list dialog, and button 2 reaches the
	 * bases 10 to 90 as view index * 10 + 10. For example, MENU_TRACK_POINTS (40) with list item 5
	 * shows 40 + 5 + 1 = 46, MENU_DEL_TRACK.
	 */
	static final int MENU_SATS_IN_SKY = 20;
	static final int MENU_BEARING = 30;
	static final int MENU_SHOW_BEARING = 31;
	static final int MENU_SHOW_NORTH = 32;
	static final int MENU_TRACK_POINTS = 40;
	static final int MENU_TRACK_ZOOM_UP = 41;
	static final int MENU_TRACK_ZOOM_DOWN = 42;
	static final int MENU_INFO_TRACK = 43;
	static final int MENU_READ_TRACK = 44;
	static final int MENU_CENTER_TRACK = 45;
	static final int MENU_DEL_TRACK = 46;
	static final int MENU_GEO_POINTS = 50;
	static final int MENU_GEO_ZOOM_UP = 51;
	static final int MENU_GEO_ZOOM_DOWN = 52;
	static final int MENU_GEO_INFO_TRACK = 53;
	static final int MENU_GEO_READ_TRACK = 54;
	static final int MENU_GEO_CENTER_TRACK = 55;
	static final int MENU_GEO_DEL_TRACK = 56;
	static final int MENU_REF_POINTS = 60;
	/**
	 * 61 to 68 are items 0 to 7 of the MENU_REF_POINTS (60) list. Buttons 3, 4 and 5 also show 61,
	 * 62 and 68 directly.
	 */
	static final int REFPOINT_PRED_ID = 61;
	static final int REFPOINT_SUCC_ID = 62;
	static final int REFPOINT_INFO_ID = 63;
	static final int REFPOINT_CREATE_ID = 64;
	static final int REFPOINT_DELETE_ID = 65;
	static final int REFPOINT_READ_ID = 66;
	static final int REFPOINT_WRITE_ID = 67;
	static final int REFPOINT_CREATE_DELETE_ID = 68;
	/**
	 * Items 1 to 3 of the MENU_TACHO (70) list give 72 to 74, and item 0 gives MENU_LARGE_TACHO
	 * (71). In onCreateDialog these three ids build nothing and run nothing.
	 */
	static final int ITEM_TACHO_SPEED = 72;
	static final int ITEM_TACHO_AVERAGE = 73;
	static final int ITEM_TACHO_MEASURE = 74;
	static final int MENU_TACHO = 70;
	static final int MENU_LARGE_TACHO = 71;
	static final int MENU_SPECIAL = 90;
	/**
	 * Items 0 to 5 of the MENU_SPECIAL (90) list give 91 to 96: the debug, tracking and scroll
	 * toggles, save, the exit dialog, and a case that only logs.
	 */
	static final int MENU_DEBUG = 91;
	static final int MENU_TRACKING = 92;
	static final int MENU_SCROLL = 93;
	static final int MENU_SAVE = 94;
	static final int MENU_EXIT = 95;
	static final int MENU_QUIT = 96;
	static final int MENU_SCREEN_LIGHT = 100;

	/**
	 * Items 0 to 4 of the MENU_SMS (80) list give 81 to 85, each acting on ssc's current contact.
	 */
	static final int MENU_SMS = 80;
	static final int MENU_SEND_SMS = 81;
	static final int MENU_SUCC_SMS = 82;
	static final int MENU_PRED_SMS = 83;
	static final int MENU_READ_SMS = 84;
	static final int MENU_QUIT_SMS = 85;

	/**
	 * default is true = bearing + reflatLon
	 */
	public boolean BearingAndRef = true;

	/**
	 * @return BearingAndRef
	 */
	public boolean getBearingAndRefinLargeTacho() {
		return BearingAndRef;
	}

	/**
	 * @param set
	 *            the BearingAndRef to set
	 * @return the new BearingAndRef
	 */
	public boolean setBearingAndRefinLargeTacho(boolean set) {
		BearingAndRef = set;
		return BearingAndRef;
	}

	/**
	 * Obtained in onCreate. Every screen-light case uses it to build the replacement wake lock.
	 */
	PowerManager pm = null;
	/**
	 * Set to this in onCreate. The anonymous listeners use it where a bare this would mean the
	 * listener object.
	 */
	public Tracker1 tr;
	/**
	 * Each screen-light case releases the current lock before acquiring its replacement, so this
	 * code holds at most one of them at a time.
	 */
	public static PowerManager.WakeLock wl = null;
	/**
	 * Running distance in meters, summed from the Location.distanceTo steps that the fix filter
	 * accepts. Reading a track sets it only while it is still 0.
	 */
	public static double way = 0;
	/**
	 * Refilled on each GPS status event by passing the previous object back to getGpsStatus.
	 */
	public static GpsStatus gs = null;

	/**
	 * lm, ll and gl are assigned in onCreate; onDestroy unregisters both listeners from lm.
	 */
	LocationManager lm = null;
	LocationListener ll = null;
	GpsStatus.Listener gl = null;
	/**
	 * Short date and medium time in German format. utcDateTimeString depends on this layout when
	 * it splits the formatted text.
	 */
	DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			DateFormat.MEDIUM, Locale.GERMAN);

	// Klassen
	StatusParameterControl spc = null;
	MenuLayout ml = null;
	InOutControl ioc = null;
	RefPointControl rpc = null;
	TrackPointControl tpc = null;
	SatsTrackView stv = null;
	CourseTrackView ctv = null;
	SatsSignalView ssv = null;
	TrackLocationView tlv = null;
	RefLocationView rlv = null;
	SendSMSControl ssc = null;


	/**
	 * These are the initial values only; initDefaultFileSystem replaces trackerPath at start with
	 * a path under external storage.
	 */
	public String trackerPath0 = "/sdcard/Tracker";
	public String trackerPath = trackerPath0 + "/";
	/**
	 * save Interval on save Timer
	 */
	public int SaveInterval = 5 * 60;
	public int FilterIni = 1;
	/**
	 * controls general for Tracker all other Debug - Classes are in effect only
	 * when this is TRUE
	 */
	public boolean DEBUG_ON = false;
	/**
	 * controls auto-scroll in all DebugText-Views
	 */
	public boolean SCROLL_ON = false;
	/**
	 * controls general ist writing GPS points to TrackArray, is independent
	 * debug
	 */
	public boolean TrackingOn = true;

	/**
	 * false when the Tracker folder had to be created at start
	 */
	public boolean ioFileExists = true;

	/**
	 * Opened by initDefaultFileSystem. It stays null if opening failed, and debugLog's catch then
	 * absorbs every write attempt.
	 */
	public BufferedWriter logFile = null;
	public String titleLine = "Tracker1-Android";

	/**
	 * Writes only while DEBUG_ON is true, and flushes after each entry so the entry reaches the
	 * file without waiting for close. Any write error, including a log file that never opened, is
	 * caught and sent to the Android log instead.
	 */
	public void debugLog(String s) {
		if (DEBUG_ON == true) {
			try {
				String out = "\n" + s;
				logFile.append(out);
				logFile.flush();
			} catch (Exception e) {
				Log.e("Error", "\ndebugLnLog " + e.toString());
			}
		}
	}

	/**
	 * @return the logged line, time and s, for the debug view
	 */
	public String debugLnTimeLog(String s) {
		// The line is returned even while DEBUG_ON is false, so callers can show it although
		// nothing is written. The time part comes from utcTimeString.
		String line = tr.utcTimeString() + " " + s;
		debugLog("\n" + line);
		return line;
	}

	public void debugLnLog(String s) {
		// Together with the newline that debugLog adds, each entry starts with two line breaks.
		debugLog("\n" + s);
	}

	/**
	 * ist autoIni beim start Version
	 */
	public String Version = "Tracker-default";

	// ----------------------------------------------------------------------------

	public boolean setDebugOn(Boolean set) {
		// Reports the new state through ml, so ml must exist before this is called; onCreate
		// therefore calls it only after building MenuLayout. setTrackingOn and setScrollOn report
		// the same way.
		DEBUG_ON = set;
		ml.tvLnTimeAppend("setDebugOn : is"
				+ Boolean.toString(DEBUG_ON).toUpperCase());
		return DEBUG_ON;
	}

	public boolean setTrackingOn(Boolean set) {
		TrackingOn = set;
		ml.tvLnTimeAppend("setTrackingOn : is"
				+ Boolean.toString(TrackingOn).toUpperCase());
		return TrackingOn;
	}

	public boolean setScrollOn(Boolean set) {
		SCROLL_ON = set;
		ml.tvLnTimeAppend("setScrollOn :is"
				+ Boolean.toString(SCROLL_ON).toUpperCase());
		return SCROLL_ON;
	}

	public Location refPointLocation = null;
	public Location lastLocation = null;
	public Location homeLocation = null;
	/**
	 * Distance in meters from lastLocation to the newest fix. It is set on every fix after the
	 * first.
	 */
	private double LocStep = 0;
	/**
	 * Counts fixes skipped as jumps since the last accepted fix. Fixes ignored as too small do not
	 * reset it, and once it reaches 60 the next jump is accepted.
	 */
	private int LocCount = 0;

	/**
	 * Time of the latest fix, from Location.getTime. It stays 0 until the first fix, which makes
	 * utcDateTimeString fall back to the current time.
	 */
	public long utcMillis = 0;

	public int SatsFixedCount = 0;

	/**
	 * Formats the current moment with df and logs the result when debug is on.
	 */
	public String curDateTimeString() {
		Calendar c1 = new GregorianCalendar(TimeZone.getTimeZone("GMT+1"));
		String s = df.format(c1.getTime());
		tr.debugLnLog("Tracker->curDateTimeString  2 " + s);
		return s;
	}

	/**
	 * Uses the last fix time when there is one, otherwise the current time. Dots, slashes and
	 * dashes are all turned into spaces before the split, so a df result of the form dd.MM.yy
	 * HH:mm:ss yields four parts, and the parts are rebuilt with dots between the first three.
	 */
	public String utcDateTimeString() {
		String s;
		Calendar c1 = new GregorianCalendar(TimeZone.getTimeZone("GMT+1"));
		if (utcMillis > 0) {
			c1.setTimeInMillis(utcMillis);
			s = df.format(c1.getTime());
		} else
			s = curDateTimeString();
		// The split must yield at least four parts; fewer would make the format call throw
		// ArrayIndexOutOfBoundsException.
		String[] blc = s.replace('.', ' ').replace('/', ' ').replace('-', ' ')
				.split(" ");
		s = String.format("%s.%s.%s %s", blc[0], blc[1], blc[2], blc[3]);
		return s;
	}

	public String utcTimeString() {
		// Skips the first nine characters, which are the eight of a dd.MM.yy date plus the space,
		// leaving HH:mm:ss. This relies on the date part always being exactly eight characters.
		return utcDateTimeString().substring(9);
	}

	DisplayMetrics getMetrics() {
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		return m;
	}

	/**
	 * Gives height first, then width, then density with one decimal; for example, a 480 by 800
	 * portrait screen at density 1.5 gives 800x480x1.5.
	 */
	public String getScreenMetrics() {
		DisplayMetrics m = getMetrics();
		return String.format("%dx%dx%3.1f", m.heightPixels, m.widthPixels,
				m.density);
	}

	// ----------------------------------------------------------------------------

	@Override
	protected Dialog onCreateDialog(int id) {

		// showDialog calls this only for ids that have no cached dialog. Cases that return a
		// dialog are built once and reused, so their click handlers are created only once. Cases
		// that return null leave nothing cached, so their action runs again each time the id is
		// shown. That is why actions, layout switches and the info message built with show() all
		// return null.
		debugLnLog("onCreateDialog,1 cIndex/id: "
				+ Integer.toString(ml.getViewIndex()) + "/"
				+ Integer.toString(id));
		Dialog dialog = null;
		int di = 0;
		// Ids above the highest view index are menu and action ids; the rest are view indices
		// handled by the else branch below. A list base such as 10 reaches this switch only while
		// it stays above that maximum.
		if (id > ml.getViewIndexMax()) {
			switch (id) {
			case MENU_SCREEN_PARTIAL:
				// PARTIAL keeps only the CPU running, so the screen may turn off while this lock
				// is held.
				wl.release();
				wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
				wl.acquire();

				break;

			case MENU_SCREEN_DIM:
				// The same release-then-acquire pattern as above; only the lock level changes, and
				// it decides how bright the screen stays.
				wl.release();
				wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"My Tag");
				wl.acquire();

				break;

			case MENU_SCREEN_FULL:
				wl.release();
				wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
				wl.acquire();

				break;

			case MENU_SCREEN_BRIGHT:
				wl.release();
				wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
						"My Tag");
				wl.acquire();
				break;

			case MENU_TACHO:
				ml.tvLnAppend("MENU_TACHO: " + Integer.toString(id));
				Toast.makeText(tr, "MENU_: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				ml.tvAppend("\nBUTTON_6_ID " + Integer.toString(id));
				// Item i opens 71 + i, starting with MENU_LARGE_TACHO for item 0.
				dialog = new AlertDialog.Builder(this)
						.setTitle("TachoControl")
						.setItems(R.array.TachoControl,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										showDialog(which + MENU_TACHO + 1);
									}
								}).create();
				break;
			case MENU_LARGE_TACHO:

				// Flips the flag and redraws at once with lastLocation, which is null until the
				// first fix.
				setBearingAndRefinLargeTacho(!getBearingAndRefinLargeTacho());
				ml.ShowTacho(lastLocation);
				break;

			// These three ids build no dialog and run no action.
			case ITEM_TACHO_SPEED:

				break;
			case ITEM_TACHO_AVERAGE:
				break;
			case ITEM_TACHO_MEASURE:

				break;

			// Despite its id name, this case builds the ScreenLight list: items 0 to 3 open 11 to
			// 14, the wake-lock levels.
			case MENU_SATS_SIGNALS:
				ml.tvLnAppend("MENU_SATS_SIGNALS: " + Integer.toString(id));
				Toast.makeText(this, "MENU_: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				ml.tvLnAppend("MENU_SCREEN_LIGHT: " + Integer.toString(id));
				dialog = new AlertDialog.Builder(this)
						.setTitle("ScreenLight")
						.setItems(R.array.ScreenLight,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										showDialog(which + MENU_SATS_SIGNALS + 1);
									}
								}).create();
				break;

			case MENU_SCREEN_LIGHT:
				ml.tvLnAppend("MENU_SCREEN_LIGHT for nothing!");
				break;

			case MENU_BEARING:
				ml.tvLnAppend("MENU_BEARING: " + Integer.toString(id));
				Toast.makeText(tr, "MENU_: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				// Item 0 opens 31 and item 1 opens 32. The toast shows the chosen entry's text,
				// read from the same array resource.
				dialog = new AlertDialog.Builder(this)
						.setTitle("BearingControl")
						.setItems(R.array.BearingControl,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// The 'which' argument contains the
										// index position
										// of the selected item
										String bearingChoices[] = getResources()
												.getStringArray(
														R.array.BearingControl);
										showDialog(which + MENU_BEARING + 1);
										Toast.makeText(
												tr,
												"Menu_Bearing, item >"
														+ bearingChoices[which]
														+ "<",
												Toast.LENGTH_SHORT).show();
									}
								}).create();
				break;

			case MENU_SHOW_BEARING:
				// Stores false in spc and reads it back for the toast; MENU_SHOW_NORTH does the
				// same with true.
				spc.setShowNorth(false);
				Toast.makeText(
						tr,
						"MENU_SHOW_BEARING \nShow_North >"
								+ Boolean.toString(spc.getShowNorth()) + "< ",
						Toast.LENGTH_SHORT).show();
				break;

			case MENU_SHOW_NORTH:
				spc.setShowNorth(true);
				Toast.makeText(
						tr,
						"MENU_SHOW_NORTH \nShow_North >"
								+ Boolean.toString(spc.getShowNorth()) + "< ",
						Toast.LENGTH_SHORT).show();
				break;

			case MENU_DEL_TRACK:
				// The points are deleted only in the yes handler. Because this dialog is cached,
				// the same confirmation is reused on every later request.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_pressed)
						.setTitle("Delete_Track!")
						.setPositiveButton("yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										tpc.DeleteTrackPoints();
										ml.tvAppend("\nMENU_DEL_TRACK A: Deleted!");
									}
								})
						.setNegativeButton("no",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.tvAppend("\nMENU_DEL_TRACK A: no");
									}
								}).create();
				break;

			case MENU_GEO_DEL_TRACK:
				// The same confirmation pattern, applied to the geo track held by rlv.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_pressed)
						.setTitle("Geo_Delete_Track!")
						.setPositiveButton("yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										tr.rlv.DeleteGeoTrackPoints();
										ml.tvAppend("\nMENU_GEO_DEL_TRACK A: Deleted!");
									}
								})
						.setNegativeButton("no",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.tvAppend("\nMENU_GEO_DEL_TRACK A: no");
									}
								}).create();
				break;

			case MENU_CENTER_TRACK:
				ml.tvAppend("\nMENU_CENTER_TRACK A:");
				// centerTrack's boolean result is only reported. The posted invalidate makes the
				// view repaint on its next pass.
				boolean b = tlv.centerTrack();
				ml.cView.postInvalidate();
				ml.tvLnAppend("MENU_CENTER_TRACK:\n centered >"
						+ Boolean.toString(b) + "<");
				Toast.makeText(this,
						"MENU_CENTER_TRACK:\n centered >" + Boolean.toString(b)
								+ "<", Toast.LENGTH_SHORT).show();
				break;

			case MENU_GEO_CENTER_TRACK:
				ml.tvAppend("\nMENU_GEO_CENTER_TRACK A:");
				boolean bgeo = rlv.centerGeoTrack();
				ml.cView.postInvalidate();
				ml.tvLnAppend("MENU_GEO_CENTER_TRACK:\n centered >"
						+ Boolean.toString(bgeo) + "<");
				Toast.makeText(this,
						"MENU_GEO_CENTER_TRACK:\n centered >"
								+ Boolean.toString(bgeo) + "<",
						Toast.LENGTH_SHORT).show();
				break;

			case MENU_READ_TRACK:
				// The yes handler reads the track into the shared TrackPoints list and seeds way
				// from it only when no distance has been collected yet, so a running total is
				// never replaced. Both buttons then print the list size and the track length in km
				// as getTrackWay / 1000; for example, 12345 m gives 12.345 before ml.dPad pads it
				// to width 7 with 2 decimals.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_focused)
						.setTitle("Read_Track!")
						.setPositiveButton("yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.tvAppend("\nMENU_READ_TRACK A, size: "
												+ Integer.toString(TrackPointControl.TrackPoints
														.size()));
										tpc.readTrackTrk();
										if (way == 0)
											way = tpc.getTrackWay();
										ml.ShowTacho(null);
										ml.tvAppend("\nMENU_READ_TRACK E, size: "
												+ Integer.toString(TrackPointControl.TrackPoints
														.size())
												+ " km "
												+ ml.dPad(
														tpc.getTrackWay() / 1000,
														7, 2));
									}
								})
						.setNegativeButton("no",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.ShowTacho(null);
										ml.tvAppend("\nMENU_READ_TRACK E, size: "
												+ Integer.toString(TrackPointControl.TrackPoints
														.size())
												+ " km "
												+ ml.dPad(
														tpc.getTrackWay() / 1000,
														7, 2));
									}
								}).create();
				break;

			case MENU_GEO_READ_TRACK:
				// Reads through rlv, but the printed sizes, the km value and the way seed all come
				// from TrackPointControl and tpc.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_focused)
						.setTitle("GEO_Read_Track!")
						.setPositiveButton("yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.tvAppend("\nMENU_GEO_READ_TRACK A, size: "
												+ Integer.toString(TrackPointControl.TrackPoints
														.size()));
										rlv.readTrackInArray();
										if (way == 0)
											way = tpc.getTrackWay();

										ml.ShowTacho(null);
										ml.tvAppend("\nMENU_GEO_READ_TRACK E, "
												+ "size: "
												+ Integer.toString(TrackPointControl.TrackPoints
														.size())
												+ " km "
												+ ml.dPad(
														tpc.getTrackWay() / 1000,
														7, 2));
									}
								})
						.setNegativeButton("no",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.ShowTacho(null);
										ml.tvAppend("\nMENU_GEO_READ_TRACK E,"
												+ " size: "
												+ Integer.toString(TrackPointControl.TrackPoints
														.size())
												+ " km "
												+ ml.dPad(
														tpc.getTrackWay() / 1000,
														7, 2));
									}
								}).create();
				break;

			case MENU_INFO_TRACK:
				ml.tvAppend("\nMENU_INFO_TRACK A:");
				// Track attributes are printed only when the list is not empty. The message dialog
				// is shown here and null is returned, so the text is rebuilt on every request.
				di = TrackPointControl.TrackPoints.size();
				if (!TrackPointControl.TrackPoints.isEmpty()) {
					ml.tvAppend("\n" + tpc.getTrackAtributes());
				}
				ml.tvAppend("\nMENU_INFO_TRACK E, : "
						+ tr.tlv.getTrackPointsInfoString());

				new AlertDialog.Builder(this).setMessage(
						"MENU_INFO_TRACK:\n" + tr.tlv.getTrackPointsInfoString())
						.show();

				break;

			case MENU_GEO_INFO_TRACK:
				ml.tvAppend("\nMENU_GEO_INFO_TRACK A:");
				// RefLocationView.TrackPoints is a separate list from
				// TrackPointControl.TrackPoints; di only holds its size.
				di = RefLocationView.TrackPoints.size();
				ml.tvAppend("\nMENU_GEO_INFO_TRACK E, : "
						+ rlv.getTrackPointsInfoString());

				Toast.makeText(
						tr,
						"MENU_GEO_INFO_TRACK:\n"
								+ tr.rlv.getTrackPointsInfoString(),
						Toast.LENGTH_LONG).show();
				break;

			case MENU_TRACK_ZOOM_UP:
				// spc returns the new scale, and postInvalidate makes the view repaint with it.
				// The other three zoom cases work the same way on their own scale.
				float sIncrease = tr.spc.incScaleNumber();
				ml.cView.postInvalidate();
				Toast.makeText(this,
						"MENU_TRACK_UP scale " + Float.toString(sIncrease),
						Toast.LENGTH_SHORT).show();
				break;

			case MENU_TRACK_ZOOM_DOWN:
				float sDecrease = tr.spc.decScaleNumber();
				ml.cView.postInvalidate();
				Toast.makeText(this,
						"MENU_TRACK_DOWN scale " + Float.toString(sDecrease),
						Toast.LENGTH_SHORT).show();
				break;

			case MENU_GEO_ZOOM_UP:
				float gsIncrease = tr.spc.incGeoScaleNumber();
				ml.cView.postInvalidate();
				Toast.makeText(this,
						"MENU_GEO_ZOOM_UP scale " + Float.toString(gsIncrease),
						Toast.LENGTH_SHORT).show();
				break;

			case MENU_GEO_ZOOM_DOWN:
				float gsDecrease = tr.spc.decGeoScaleNumber();
				ml.cView.postInvalidate();
				Toast.makeText(this,
						"MENU_GEO_ZOOM_DOWN scale " + Float.toString(gsDecrease),
						Toast.LENGTH_SHORT).show();
				break;

			case MENU_TRACK_POINTS:
				ml.tvLnAppend("MENU_TRACK_POINTS: " + Integer.toString(id));
				// Item i opens 41 + i, so items 0 to 5 run from MENU_TRACK_ZOOM_UP to
				// MENU_DEL_TRACK.
				dialog = new AlertDialog.Builder(this)
						.setTitle("TrackingControl")
						.setItems(R.array.TrackingControl,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										showDialog(which + MENU_TRACK_POINTS + 1);
									}
								}).create();
				break;

			case MENU_GEO_POINTS:
				ml.tvLnAppend("MENU_GEO_POINTS: " + Integer.toString(id));
				Toast.makeText(tr, "MENU_: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				// Item i opens 51 + i, covering the geo ids 51 to 56.
				dialog = new AlertDialog.Builder(this)
						.setTitle("GeoPointControl")
						.setItems(R.array.GeoPointControl,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										showDialog(which + MENU_GEO_POINTS + 1);
									}
								}).create();
				break;

			case MENU_SATS_IN_SKY:
				ml.tvLnAppend("MENU_SATS_IN_SKY: " + Integer.toString(id));
				Toast.makeText(tr, "MENU_: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				// Every item runs ioc.OnClick; the index of the chosen item is not passed on.
				dialog = new AlertDialog.Builder(this)
						.setTitle("SatsInSky")
						.setItems(R.array.SatsInSky,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										ioc.OnClick();
									}

								}).create();

				break;

			case MENU_REF_POINTS:
				ml.tvLnAppend("MENU_REF_POINTS: " + Integer.toString(id));
				Toast.makeText(tr, "MENU_: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				// Item i opens 61 + i, so items 0 to 7 run from REFPOINT_PRED_ID to
				// REFPOINT_CREATE_DELETE_ID.
				dialog = new AlertDialog.Builder(this)
						.setTitle("RefPointControl")
						.setItems(R.array.RefPointControl,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										showDialog(which + MENU_REF_POINTS + 1);
									}
								}).create();
				break;

			case REFPOINT_PRED_ID:
				// Moves one reference point back (-1) or forward (1) and repaints. No dialog is
				// built, so every button press runs it again.
				rpc.UpDownRefpoint(-1);
				ml.cView.postInvalidate();
				break;

			case REFPOINT_SUCC_ID:
				rpc.UpDownRefpoint(1);
				ml.cView.postInvalidate();
				break;

			case REFPOINT_INFO_ID:
				ml.tvAppend("\nMenu_INFO_REF A:");
				di = rpc.RefPoints.size();
				// The distances are computed from refPointLocation, which is null until something
				// assigns it.
				rpc.showDistanceToRefPoints(refPointLocation);

				ml.tvAppend("\nMenu_INFO_REF E, size: " + Integer.toString(di));

				Toast.makeText(this, "REFPOINT_INFO_ID", Toast.LENGTH_SHORT)
						.show();
				break;

			case REFPOINT_CREATE_ID: // "Create RefPoint: yes, no"
				ml.tvLnAppend("REFPOINT_CREATE_ID id: "
						+ Integer.toString(id));
				// Creates the reference point from tr.lastLocation at the moment yes is pressed,
				// not when the dialog was built.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_pressed)
						.setTitle("RefPoint_Create")
						.setPositiveButton("yes", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.tvAppend("\nREFPOINT_CREATE_ID Yes A, size: "
												+ Integer.toString(rpc.RefPoints
														.size()));
										rpc.CreateRefPoint(tr.lastLocation);
										ml.tvLnAppend("REFPOINT_DELETE_ID Yes E, size: "
												+ Integer.toString(rpc.RefPoints
														.size()));
									}
								}).setNegativeButton("no",new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											ml.tvAppend("REFPOINT_DELETE_ID NO, size: "
													+ Integer.toString(rpc.RefPoints
															.size()));
										}
									}).create();
				break;

			case REFPOINT_DELETE_ID:
				ml.tvLnAppend("REFPOINT_CREATE_DELETE_ID id: "
						+ Integer.toString(id));
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_pressed)
						.setTitle("RefPoint_Delete")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.tvAppend("\nREFPOINT_DELETE_ID Delete A, size: "
												+ Integer.toString(rpc.RefPoints
														.size()));
										rpc.DeleteRefPoint();
										ml.tvAppend("\nREFPOINT_DELETE_ID Delete E, size: "
												+ Integer.toString(rpc.RefPoints
														.size()));
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											ml.tvAppend("\nREFPOINT_CREATE_DELETE_ID Create A, size: "
													+ Integer.toString(rpc.RefPoints
															.size()));
										}
									}).create();
				break;

			case REFPOINT_CREATE_DELETE_ID:
				ml.tvLnAppend("REFPOINT_CREATE_DELETE_ID id: "
						+ Integer.toString(id));
				// A three-way dialog reached from button 5 and from list item 7. Create uses the
				// current lastLocation, Delete removes through rpc, and the neutral button only
				// reports.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_pressed)
						.setTitle("RefPoint_Create/Delete")
						.setPositiveButton("Create", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ml.tvAppend("\nREFPOINT_CREATE_DELETE_ID Create A, size: "
												+ Integer.toString(rpc.RefPoints
														.size()));
										rpc.CreateRefPoint(tr.lastLocation);
										ml.tvAppend("\nREFPOINT_CREATE_DELETE_ID Create E, size: "
												+ Integer.toString(rpc.RefPoints
														.size()));
									}
								}).setNeutralButton("DoNothing", new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											ml.tvAppend("\nREFPOINT_CREATE_DELETE_ID DoNix , size: "
													+ Integer.toString(rpc.RefPoints
															.size()));
											Toast.makeText(
													tr,
													"RefPoint_Create/DeleteDoNothing",
													Toast.LENGTH_LONG).show();
										}
								}).setNegativeButton("Delete",
										new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											ml.tvAppend("\nREFPOINT_CREATE_DELETE_ID Create A, size: "
													+ Integer.toString(rpc.RefPoints
															.size()));
											rpc.DeleteRefPoint();
											ml.tvAppend("\nREFPOINT_CREATE_DELETE_ID Create E, size: "
													+ Integer.toString(rpc.RefPoints
															.size()));
										}
								}).create();
				break;

			case REFPOINT_WRITE_ID:
				// di holds the reference point count before the write. A failure while writing the
				// ini through spc is printed and the case still finishes.
				di = rpc.RefPoints.size();
				ml.tvAppend("\nMenu_REF_OUT A:");
				try {
					spc.writeTrackerIni();
				} catch (Exception e) {
					ml.tvAppend("\nMenu_REF_OUT : " + e.toString());
				}
				ml.tvAppend("\nMenu_REF_OUT E, size: " + Integer.toString(di));
				break;
			case MENU_SAVE:
				ml.tvLnAppend("MENU_SAVE: Parameter, RefPoints, Track");
				// Saves parameters, reference points and the track through tpc; like the other
				// actions, it reruns on each request.
				tpc.MenuSaveFiles();
				break;

			case MENU_EXIT:
				// Quit only shows a toast. Save writes the files and reopens this cached dialog.
				// Exit saves, empties the track list and finishes, which leads on to onDestroy.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.android_normal)
						.setTitle("Quit Save Exit!")
						.setPositiveButton("Quit",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										Toast.makeText(tr, "Menu_Exit: Quit DoNothing",Toast.LENGTH_SHORT).show();
									}
								})
						.setNeutralButton("Save",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										tr.ml.tvLnAppend("Menu_Exit: Save");
										tr.tpc.MenuSaveFiles();
										// Reopens the cached exit dialog after saving, so Exit can
										// still be chosen afterwards. Posted, because the button's
										// dismiss of this dialog is queued after this click.
										ml.mHandler.post(new Runnable() {
											public void run() {
												tr.showDialog(MENU_EXIT);
											}
										});
										Toast.makeText(tr,
												"Menu_Exit: Saved files.",
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton("Exit Programm!",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										tr.ml.tvLnAppend("MENU_EXIT: Exit.");
										// The files are written before DeleteTrackPoints clears
										// the list, so the points are saved first.
										tr.tpc.ExitSaveFiles();
										tr.tpc.DeleteTrackPoints();
										tr.finish();
									}
								}).create();
				break;

			case MENU_QUIT:
				ml.tvLnAppend("MENU_QUIT for nothing!");
				break;

			case MENU_SMS:
				ml.tvLnAppend("MENU_SMS: " + Integer.toString(id));
				Toast.makeText(tr, "MENU_SMS: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				// While no contacts are loaded, this only reads them and returns null, so the next
				// request checks again. Once contacts exist, the list dialog is built and cached.
				if (ssc.contacts.isEmpty()) {
					ssc.readContacts();
				} else {
					dialog = new AlertDialog.Builder(this)
							.setTitle("SMS")
							.setItems(R.array.SMSControl,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											showDialog(which + MENU_SMS + 1);
										}
									}).create();
				}
				break;

			case MENU_SEND_SMS:
				// Acts on ssc's current contact. Returning null lets this rerun on every request,
				// as with the other SMS items.
				ssc.sendContact();
				Toast.makeText(tr, "MENU_send_SMS: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				break;

			case MENU_SUCC_SMS:
				ssc.succContact();
				Toast.makeText(tr, "MENU_succ_SMS: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				break;

			case MENU_PRED_SMS:
				ssc.predContact();
				Toast.makeText(tr, "MENU_pred_SMS: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				break;

			case MENU_READ_SMS:
				ssc.readContacts(ssc.getIndex());
				Toast.makeText(tr, "MENU_read_SMS: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				break;

			case MENU_QUIT_SMS:
				Toast.makeText(tr, "MENU_quit_SMS: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				break;

			case MENU_SPECIAL:
				ml.tvLnAppend("MENU_SPECIAL: " + Integer.toString(id));
				Toast.makeText(tr, "MENU_: " + Integer.toString(id),
						Toast.LENGTH_LONG).show();
				dialog = new AlertDialog.Builder(this)
						.setTitle("SpecialControl")
						.setItems(R.array.SpecialControl,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										showDialog(which + MENU_SPECIAL + 1);
									}
								}).create();
				break;
			case MENU_SCROLL:
				// Each toggle inverts its flag through a setter that also reports the new state
				// through ml.
				setScrollOn(!SCROLL_ON);
				break;

			case MENU_TRACKING:
				setTrackingOn(!TrackingOn);
				break;

			case MENU_DEBUG:
				ml.tvLnAppend("DEBUG_ON  before SWITCH is "
						+ Boolean.toString(DEBUG_ON).toUpperCase());
				setDebugOn(!DEBUG_ON);
				ml.tvLnAppend("DEBUG_ON  after SWITCH is "
						+ Boolean.toString(DEBUG_ON).toUpperCase());
				break;

			// Ids above the view maximum that match no case, such as a list item past the last
			// constant of its group, are only logged.
			default:
				ml.tvLnAppend("onCreateDialog, DEFAULT: " + Integer.toString(id));
				break;
			} // end switch 2
		} // end if id

		// a view id only starts its timer when the layout really changed to it
		else if (ml.changeLayout(id) == id) switch (ml.getViewIndex()) {
			// This is the layout branch. A view's timer starts only when ml.changeLayout reports
			// that it switched to this id, and index 9 starts none. Nothing is cached here, so
			// every view change passes through this branch again.
			case 0:
				ml.startView0Timer();
				break;
			case 1:
				ml.startView1Timer();
				break;
			case 2:
				ml.startView2Timer();
				break;
			case 3:
				ml.startView3Timer();
				break;
			case 4:
				ml.startView4Timer();
				break;
			case 5:
				ml.startView5Timer();
				break;
			case 6:
				ml.startView6Timer();
				break;
			case 7:
				ml.startView7Timer();
				break;
			case 8:
				ml.startView8Timer();
				break;
			case 9:
				break;

		} // end switch 1

		// A built dialog is returned only for the list and confirmation cases; every other case
		// returns null.
		return dialog;
	}// end , onCreateDialog()

	/**
	 * Sends one text message and registers a sent receiver and a delivered receiver for this call.
	 * Both PendingIntents use request code 0 and flags 0, so later calls with the same action get
	 * the same PendingIntent back from the system.
	 */
	public void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		try {
			// The receivers are registered before the send below, so a result cannot arrive before
			// anyone is listening.
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					// m stays null for result codes not listed here, and that null is still passed
					// to ssc.logOnReceive.
					String m = null;
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						m = "SMS sent";
						Toast.makeText(getBaseContext(), m, Toast.LENGTH_SHORT)
								.show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						m = "Generic failure";
						Toast.makeText(getBaseContext(), m, Toast.LENGTH_SHORT)
								.show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						m = "No service";
						Toast.makeText(getBaseContext(), m, Toast.LENGTH_SHORT)
								.show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						m = "Null PDU";
						Toast.makeText(getBaseContext(), m, Toast.LENGTH_SHORT)
								.show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						m = "Radio off";
						Toast.makeText(getBaseContext(), m, Toast.LENGTH_SHORT)
								.show();
						break;
					}
					// each receiver takes the one result of its own send
					unregisterReceiver(this);
					ssc.logOnReceive(m);
				}
			}, new IntentFilter(SENT));

			// ---when the SMS has been delivered---
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					String m = null;
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						m = "SMS delivered";
						Toast.makeText(getBaseContext(), m, Toast.LENGTH_SHORT)
								.show();
						break;
					case Activity.RESULT_CANCELED:
						m = "SMS not delivered";
						Toast.makeText(getBaseContext(), m, Toast.LENGTH_SHORT)
								.show();
						break;
					}
					unregisterReceiver(this);
					ssc.logOnReceive(m);
				}
			}, new IntentFilter(DELIVERED));
		} catch (Exception e) {
			// A registration failure is shown, but the send below is still attempted.
			Toast.makeText(tr.getBaseContext(), "sendSMS " + e.toString(),
					Toast.LENGTH_SHORT).show();

			new AlertDialog.Builder(tr)
					.setMessage("sendSMS.setOnClick:\n" + e.toString()).show();

		}

		// Messages longer than this are cut; for example, a 100-character text sends only its
		// first 70 characters, and a toast says so.
		int smsLengthLT4 = 70; // precausious value for old types

		try{
			Toast.makeText(this, "SendSMS A-tr " + "\n" + phoneNumber + " " + message, Toast.LENGTH_LONG).show();
			// Failures from getDefault or sendTextMessage fall through to the catch and are shown
			// as a toast.
			SmsManager sms = SmsManager.getDefault();

			// longer messages are cut to the allowed length
			debugLnLog(Build.VERSION.RELEASE);
			if (Build.VERSION.RELEASE.startsWith("4.")) {
			}

			if (message.length() > smsLengthLT4) {
				message = message.substring(0, smsLengthLT4);
				Toast.makeText(this, "Only " + smsLengthLT4 + "c SMS " + "\n" + phoneNumber + " " + message, Toast.LENGTH_LONG).show();
			}

			// ---sends an SMS message to another device--- 
			sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
		}
		catch (Exception e) {
			Toast.makeText(this, "SendSMS E-tr " + "\n" + e.toString(), Toast.LENGTH_LONG).show();
		}
	} // Send SMS

	public void setButtonListener() {
		// Needs ml.buttons to hold at least six entries. Buttons 0 and 1 step the view index and
		// show it. Button 2 opens the menu group of the current view; for example, view index 3
		// gives 3 * 10 + 10 = 40, MENU_TRACK_POINTS.
		ml.tvLnTimeAppend("tr setButtonListener. A ");
		ml.buttons.get(BUTTON_0_ID).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(ml.getViewIndexDec());
					}
				});

		ml.buttons.get(BUTTON_1_ID).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(ml.getViewIndexInc());
					}
				});

		ml.buttons.get(BUTTON_2_ID).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						debugLnLog("B(2) cIndex "
								+ Integer.toString(ml.getViewIndex()));
						showDialog(ml.getViewIndex() * 10 + 10);
					}
				});

		ml.buttons.get(BUTTON_3_ID).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(REFPOINT_PRED_ID);
					}
				});

		ml.buttons.get(BUTTON_4_ID).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(REFPOINT_SUCC_ID);
					}
				});

		ml.buttons.get(BUTTON_5_ID).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						debugLnLog("B(5) cIndex "
								+ Integer.toString(ml.getViewIndex()));
						showDialog(REFPOINT_CREATE_DELETE_ID);
					}
				});

		ml.tvLnTimeAppend("tr setButtonListener. E ");

	}

	/**
	 * Item ids are the dialog ids themselves, so onOptionsItemSelected can pass them straight to
	 * showDialog. MENU_SATS_SIGNALS is titled ScreenLight to match the list it opens.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// groupId 0, itemId, order 0, title
		menu.add(0, MENU_SATS_SIGNALS, 0, "ScreenLight");

		menu.add(0, MENU_TRACK_POINTS, 0, "TrackPoints");
		menu.add(0, MENU_REF_POINTS, 0, "RefPoints");

		menu.add(0, MENU_SPECIAL, 0, "SystemControl");
		menu.add(0, MENU_EXIT, 0, "Quit Save Exit");
		return true;
	}

	// Show alert dialog when user selects a menu item
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is consumed here, and its dialog or action is decided by onCreateDialog.
		showDialog(item.getItemId());
		return true;
	}

	boolean initDefaultFileSystem() {
		// Returns true when the Tracker folder had to be created, in which case a Tracks subfolder
		// is created too, and sets ioFileExists to the opposite. FileWriter is opened without
		// append, so each start replaces the previous log.
		boolean init = true;
		Version = "(c)xyz160630.17";
		File ef = Environment.getExternalStorageDirectory();
		String sPath = ef.getPath();
		// Replaces the default trackerPath. Every later path is built from it and assumes the
		// trailing slash.
		trackerPath = "/" + sPath + "/Tracker/";
		File TrackerDirectory = new File(trackerPath);
		if (!TrackerDirectory.exists()) {
			TrackerDirectory.mkdirs();
			init = true;
			Toast.makeText(this, "Tracker Folder created " + trackerPath,
					Toast.LENGTH_LONG).show();
			File TracksDirectory = new File(trackerPath + "/Tracks");
			TracksDirectory.mkdirs();
		} else {
			init = false;
			Toast.makeText(this, "Tracker Folder exists " + trackerPath,
					Toast.LENGTH_LONG).show();
		}
		String fileName = trackerPath + "TrackerExeLog.txt";
		try {
			logFile = new BufferedWriter(new FileWriter(fileName));
			// The header is written directly rather than through debugLog, so it appears even
			// while debug is off.
			String titleLineT = getTitle() + Version + getScreenMetrics();
			logFile.append("\n" + titleLineT + "\n");
			logFile.flush();
		} catch (Exception e) {
			Toast.makeText(this, "logFile ini Exeption " + trackerPath,
					Toast.LENGTH_LONG).show();
		}
		ioFileExists = !init;
		return init;
	} // initDefaultFileSystem()

	// ----------------------------------------------------------------------------

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ml.initialize runs on every configuration change, before the new orientation is logged.
		ml.initialize();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			debugLnLog("tr onConfigurationChanged ORIENTATION_LANDSCAPE");
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			debugLnLog("tr onConfigurationChanged ORIENTATION_PORTRAIT");
	}

	// ----------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: tr and the log file come first, and ml must exist before setDebugOn
		// and setScrollOn, which report through it. The controls, setControls, setButtonListener
		// and the timers follow, and the location listener, which reads spc and the views, is
		// registered only at the end.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// tr must be set before anything that builds a timed log line or calls through tr.
		tr = this;

		initDefaultFileSystem();

		debugLnLog("Tracker 10");
		setTitle(titleLine);
		debugLnLog("Tracker 20");
		stv = new SatsTrackView(this, this);
		ctv = new CourseTrackView(this, this);
		ssv = new SatsSignalView(this, this);
		tlv = new TrackLocationView(this, this);
		rlv = new RefLocationView(this, this);

		debugLnLog("Tracker 30");
		ml = new MenuLayout(this);
		debugLnLog("Tracker 40");

		// Both setters report through ml, so they must follow its construction.
		setDebugOn(false);
		setScrollOn(false);

		debugLnLog("Tracker 50");
		spc = new StatusParameterControl(this, ioFileExists);
		debugLnLog("Tracker 60");
		debugLnLog("Tracker 70");

		ioc = new InOutControl(this);
		tpc = new TrackPointControl(this);
		rpc = new RefPointControl(this);
		ssc = new SendSMSControl(this);

		debugLnLog("Tracker 80");
		// Built from a fixed text through rpc, so rpc must already exist.
		homeLocation = rpc.getNewRefPoint("Home 48.1000 11.5000 70.8 1101262116", " ");

		// Hands the controls to ml only after all three have been created.
		ml.setControls(ioc, rpc, tpc);
		ml.showTachoAndRefPoint();
		setButtonListener();
		ml.startTimer();
		ml.startStatusSaveTimer();

		setTitle(getTitle() + ", " + Version + ", " + getScreenMetrics());

		pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The static wake lock, or the screen light chosen in its place, stays held until
		// onDestroy releases it.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		// The lock acquired here stays held until a screen-light case swaps it or onDestroy
		// releases it.
		wl.acquire();

		lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			ll = new LocationListener() {

				public void onLocationChanged(Location newL) {

					// The first fix only becomes lastLocation; every later fix is measured against
					// it.
					utcMillis = newL.getTime();
					if (lastLocation == null)
						lastLocation = newL;
					else {
						// distanceTo returns meters.
						LocStep = newL.distanceTo(lastLocation);
						ml.ShowTacho(newL);
						ctv.postInvalidate();
						ssv.postInvalidate();
						tlv.postInvalidate();
						rlv.postInvalidate();
						if (refPointLocation != null) {
							ml.ShowRefPoint(ml.mRefPoint, lastLocation,
									refPointLocation);
						}

						// A step below SchwelleDeltaWeg is ignored and lastLocation stays put, so
						// slow movement still counts once the distance from it passes the
						// threshold. A step above SchwelleWegZeit is skipped as a jump while fewer
						// than 60 have been skipped; any other step is accepted. With thresholds
						// of 5 and 100 m, a 3 m step is ignored, a 20 m step is accepted, and
						// repeated 150 m steps are skipped until the 61st.
						debugLnLog("LocStep " + String.format(" %4.2f", LocStep));

						// cleaning Tracks ...
						if (LocStep < spc.SchwelleDeltaWeg)
							;
						else if (LocStep > spc.SchwelleWegZeit && LocCount <60)
							LocCount++;
						else {
							// Accepting a step resets the jump count, adds the step to way and
							// moves lastLocation, so the next step is measured from this fix.
							LocCount = 0;
							way = way + LocStep;
							ml.ShowTacho(newL);

							lastLocation = newL;
							if (TrackingOn) {
								// Stores a copy made with the Location copy constructor. Points
								// are added only while TrackingOn is true.
								TrackPointControl.TrackPoints.add(new Location(newL));
								debugLnLog("L.Listener: "
										+ String.format(" %d %s",
												TrackPointControl.TrackPoints.size(),
												newL.getProvider()));
							} // if TrackingOn
						} // else LocStep
					}// else lastL.
				} // OnLocationChanged

				public void onProviderDisabled(String provider) {
					ml.tvLnAppend("onProviderDisabled " + provider);
				}

				public void onProviderEnabled(String provider) {
					ml.tvLnAppend("onProviderEnabled " + provider);
				}

				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					ml.tvLnAppend("onStatusChanged " + provider + " status "
							+ Integer.toString(status));
				}
			};
		} catch (Exception e) {
			ml.tvAppend("\nLocationListener " + e.toString());
		}
		try {
			// minTime 0 and minDistance 0 ask for every GPS update, and the filter above does the
			// thinning. Any exception is printed through ml and onCreate continues.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ll);
		} catch (Exception e) {
			ml.tvAppend("\nlm.requestL..(ll) " + e.toString());
		}
		// On every status event, refreshes gs by reusing the previous object and repaints stv;
		// only the first-fix event is also logged.
		gl = new GpsStatus.Listener() {
			public void onGpsStatusChanged(int event) {

				switch (event) {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					ml.tvLnAppend("GpsStatus.GPS_EVENT_FIRST_FIX");
					break;
				}

				gs = lm.getGpsStatus(gs);
				stv.postInvalidate();
			}// end , onGpsStatusChanged
		};
		lm.addGpsStatusListener(gl);

	}// end Create

	@Override
	public void onDestroy() {
		// Releases the lock, saves through tpc, unregisters both GPS listeners and removes the two
		// ml handler tasks, so no callback reaches this activity afterwards. The log file is
		// closed last, after which any debugLog write fails into its catch.
		if (wl != null)
			wl.release();
		tpc.ExitSaveFiles();
		lm.removeGpsStatusListener(gl);
		lm.removeUpdates(ll);

		ml.mHandler.removeCallbacks(ml.mUpdateTimeTask);
		ml.mHandler.removeCallbacks(ml.saveStatusTimerTask);
		try {
			logFile.close();
		} catch (Exception e) {
			Log.e("Error", "\nlogFile close " + e.toString());
		}
		super.onDestroy();
	}

}// end class Tracker1
