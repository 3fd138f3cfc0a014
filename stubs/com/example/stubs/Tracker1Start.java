package com.example.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.example.Tracker1.Tracker1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start, not a test: runs Tracker1 in Robolectric, which stands in for the phone, with the
 * phone's storage in target/sdcard. It plays the satellites and the route of stubs/route.txt
 * through the GPS stand-in, saves the screen as target/Tracker1-screen.png, prints where the
 * Tracker folder is, and closes the app as the phone would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tracker1Start {
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
		ActivityController<Tracker1> phone = Robolectric.buildActivity(Tracker1.class).setup();
		Tracker1 tr = phone.get();
		ShadowGpsLocationManager gps = Shadow.extract(tr.getSystemService(Context.LOCATION_SERVICE));
		GnssStatus.Builder sky = new GnssStatus.Builder();
		long startMillis = System.currentTimeMillis();
		long second = 0;
		for (String line : Files.readAllLines(Paths.get("stubs/route.txt"))) {
			String[] f = line.split(";");
			if (f[0].equals("sat")) {
				sky.addSatellite(GnssStatus.CONSTELLATION_GPS, Integer.parseInt(f[1].trim()),
						Float.parseFloat(f[4]), Float.parseFloat(f[3]), Float.parseFloat(f[2]),
						true, true, Boolean.parseBoolean(f[5].trim()), false, 0f, false, 0f);
			} else if (f[0].equals("fix")) {
				long at = Long.parseLong(f[1].trim());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(at - second));
				second = at;
				gps.simulateGnssStatus(sky.build());
				Location l = new Location(LocationManager.GPS_PROVIDER);
				l.setLatitude(Double.parseDouble(f[2]));
				l.setLongitude(Double.parseDouble(f[3]));
				l.setAltitude(Double.parseDouble(f[4]));
				l.setSpeed(Float.parseFloat(f[5]));
				l.setBearing(Float.parseFloat(f[6]));
				l.setTime(startMillis + at * 1000);
				gps.simulateLocation(l);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View screen = tr.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/Tracker1-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Tracker1 screen: " + png);
		System.out.println("Tracker1 folder: " + new File(tr.trackerPath).getCanonicalPath());
		phone.pause().stop().destroy();
	}
}
