/*
 * Ties helper tasks to the Tracker1 activity. At construction it logs the screen metrics and
 * creates a MediaPlayer. It turns date-time strings into a compact year-first form and that form
 * into epoch milliseconds. OnClick cycles toasts, sounds and the visibility of ml.cView. tr, ml
 * and mp are static, so each new instance replaces them for all instances.
 */
package com.example.Tracker1;

import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class InOutControl {
	static Tracker1 tr = null;
	static MenuLayout ml = null ;
	public static MediaPlayer mp = null;
	/**
	 * Click state for OnClick, cycling through 0, 1 and 2.
	 */
	int SoundCount = 0;

	public InOutControl(Tracker1 t) {
		tr = t;
		ml = tr.ml;
		try {
			tr.debugLnLog("IoClass Init. >" + getScreenMetrics() );
			} catch (Exception e) {
			ml.tvAppend("\nIoClass Init. revDateTimeS >" + e.toString());
		}
		
		mp = new MediaPlayer();
	}
	public void setControls(MenuLayout ml, RefPointControl rpc, TrackPointControl tpc) {
		
	}
	// Returns "heightxwidthxdensity" of the default display.
	public String getScreenMetrics() {
		String metrics = null;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		tr.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		metrics = String.format("%dx%dx%3.1f",displaymetrics.heightPixels, displaymetrics.widthPixels, displaymetrics.density);
		return(metrics);
	}

	public String reverseDateTimeString(String s) {
		try {
			s = s.replace('-', ' ');
			s = s.replace('.', ' ');
			s = s.replace(":", " ");
			String[] fields = s.split(" ");
			// Reorders the first three fields and appends the next two; for example, "05.03.24
			// 14:30" becomes "2403051430".
			s = fields[2] + fields[1] + fields[0] + fields[3] + fields[4];
		} catch (Exception e) {
			ml.tvLnAppend("reverseDateTimeString: s.length "
					+ Integer.toString(s.length()) + " " + e.toString());
		}
		if( s.length() < 10 ) s  ="X"+s;
		return (s);
	}
	public String revDateTimeString() {
		String s = null;
		try {
			s = tr.utcDateTimeString().trim();
		} catch (Exception e) {
			ml.tvLnAppend("revDateTimeString(): s >" + s + "< "
					+ e.toString());
		}
		return(reverseDateTimeString(s));
	}

	public String revDateTimeString(long millis) {
		String s = null;
		try {
			Calendar c = new GregorianCalendar();
			// A positive millis is formatted with tr.df, while zero or a negative value uses the
			// current time from tr.curDateTimeString.
			if( millis > 0 ) {
				c.setTimeInMillis(millis);
				s = (tr.df.format(c.getTime())).trim();
			}
			else {
				s = (tr.curDateTimeString()).trim();
			}
		} catch (Exception e) {
			ml.tvLnAppend("revDateTimeString(millis): s.length "
					+ Integer.toString(s.length()) + " " + e.toString());
		}
		return(reverseDateTimeString(s));
	}
	public long getRevDateTimeInMillis(String sTime) {
		long millis = 0;

		tr.debugLnLog("ioc getRevDateTimeInMillis, A sTime >"+
				sTime +"<");
		// Null input, a "00" prefix and a parse failure each return their own fixed value instead
		// of a time.
		if( sTime == null )
			return 1111111111L;
		String s = sTime;
		// Short input is padded with zeros so that the substrings up to index 10 exist.
		if( sTime.length() <10 )
			s = sTime+"000000000000";
		
		try {
			if( "00".equals(s.substring(0,2)) )
				return(1211111111L);
			int year = Integer.valueOf(s.substring(0,2));
			int month = Integer.valueOf(s.substring(2,4));
			int day = Integer.valueOf(s.substring(4,6));
			int hour = Integer.valueOf(s.substring(6,8));
			int minute = Integer.valueOf(s.substring(8,10));

			// Write data into calendar fields.
			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT+1"));
			// The two-digit year becomes 2000 + yy, the month becomes zero-based and the hour is
			// lowered by one, in a GMT+1 calendar with seconds set to 10; "2403051430" gives 5
			// March 2024, 13:30:10 GMT+1.
			cal.set(year + 100 + 1900, month - 1, day, hour - 1, minute, 10);
			millis = cal.getTime().getTime();

		} catch (Exception e) {
			ml.tvLnTimeAppend("getRevDateTimeInMillis, E sTime >" 
		+ e.toString());
			return(1311111111L);
		}

		return (millis);
	}

	public void OnClick() {
		// reset returns the player to the idle state so that setDataSource can be called again.
		mp.reset();
				String soundPath = "file:///sdcard/sounds";

				// State 0 only shows a toast. State 1 plays cuckoo.wav and hides cView. State 2
				// plays cuclillo.mp3, shows cView and returns to 0.
				if (SoundCount == 0) {
					Toast.makeText(tr, "Hola ... el Cuclillo ", Toast.LENGTH_SHORT)
							.show();
					SoundCount++;
				} else {
					if (SoundCount == 1) {
						Toast.makeText(tr, "Hallo ... der Kuckuck ", Toast.LENGTH_SHORT).show();
						soundPath +="/cuckoo.wav";
						SoundCount++;
						ml.cView.setVisibility(View.INVISIBLE);
					} else {
						Toast.makeText(tr, "Cuclillo ", Toast.LENGTH_SHORT)
								.show();
						soundPath += "/cuclillo.mp3";
						SoundCount = 0;
						ml.cView.setVisibility(View.VISIBLE);
					}
					try {
						mp.setDataSource(soundPath);
						mp.prepare();
						mp.start();
					} catch (Exception e) {
						ml.tvAppend("\n" + e.toString());
						// After a failed load the player is reset so that the next click starts
						// from idle.
						mp.reset();
					}

				}
	}
}
