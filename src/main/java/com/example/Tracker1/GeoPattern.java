/*
 * Projects locations onto a canvas around a center location, using an equirectangular
 * approximation with the earth's equatorial radius, and draws points, track lines, arrows and a
 * grid there. setCenterLocation must be called before the instance drawing methods, since it
 * supplies the canvas, pixel center and center location they use. centerTrackInPattern stores the
 * bounding box of a track in static fields, which the static scale methods then read. piR180 is
 * set only by the constructor, so those static methods need an instance to have been built first.
 */
package com.example.Tracker1;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

import java.util.ArrayList;

public class GeoPattern {
	public Location loc = null;
	Canvas canvas;
	float cx;
	float cy;
	String gpName = null;
	/**
	 * Longitude and latitude spans, in degrees, of the last list passed to centerTrackInPattern.
	 */
	public static double LatScaleValue=0, LonScaleValue = 0;
	/**
	 * piR180 is the kilometres per degree of arc, about 111.32.
	 */
	static double rEarth = 0, piR180=0;
	static double LonMin = 0, LonMax = 0;
	static double LatMin = 0, LatMax = 0;

	public GeoPattern(String name) {
		gpName = name;
		rEarth = 6378.137;
		piR180 = Math.PI * rEarth / 180;
	}

	public void setCenterLocation(Canvas cvs, float x0, float y0, Location cL) {
		canvas = cvs;
		cx = x0;
		cy = y0;
		loc = cL;
	}
	/**
	 * Moves a longitude by 1/(scaleIni*factor) degrees; for example, scaleIni 2 and factor 5 add
	 * 0.1.
	 */
	public static double getLonOnDwCx(double Lon, int scaleIni, double factor) {
		// 1 Dw auf x achse => 1/(scaleIni*factor) Dw 
		double rLon = Lon + 1/(scaleIni*factor);

		return(rLon);
	}
	/**
	 * The longitude difference times the cosine of the center latitude gives degrees of arc, times
	 * piR180 gives kilometres, and times scalePix gives pixels; x grows eastward.
	 */
	public float pixelLongitude(Location refL, double scalePix ) {
		return(float) (cx + (refL.getLongitude() - loc.getLongitude())
				* Math.cos(loc.getLatitude() * Math.PI / 180) * piR180*scalePix);
	}		
	/**
	 * The offset is subtracted from cy so northward points move up; 0.01 degree north at scalePix
	 * 10 lands about 11 pixels above the center.
	 */
	public float pixelLatitude(Location refL, double scalePix) {
		return(float) (cy - (refL.getLatitude() - loc.getLatitude())
				* piR180*scalePix);
	}		
	public void DrawRefPoint(Location refL, float radius, double scalePix, Paint pen) {
		canvas.drawCircle(pixelLongitude(refL, scalePix), 
				pixelLatitude(refL, scalePix), radius, pen);
		canvas.drawText(refL.getProvider(), 
				pixelLongitude(refL, scalePix), 
				pixelLatitude(refL, scalePix)-radius, pen);
	}
	public void DrawTrackPoint(Location refL, float radius, double scalePix, Paint pen) {
		canvas.drawCircle(pixelLongitude(refL, scalePix), 
				pixelLatitude(refL, scalePix), radius, pen);
	}
	public void DrawTrackLine(Location t0, Location t, double scalePix, Paint pen) {
		float x0 = pixelLongitude(t0, scalePix);
		float y0 = pixelLatitude(t0, scalePix);
		float x = pixelLongitude(t, scalePix);
		float y = pixelLatitude(t, scalePix);
		canvas.drawLine(x0, y0, x, y, pen);
	}
	
	public boolean DrawArrow(Location refL, double scalePix, float r, Paint pen, int w) {
		int angle = 0;
		if (refL != null ) 
			angle = (int) refL.getBearing();
		
	    float arrCx =pixelLongitude(refL, scalePix); 
	    float arrCy = pixelLatitude(refL, scalePix);
	    double aPi180 = Math.PI/180;
		// Three spokes 120 degrees apart, the first toward the bearing, and the lines from that
		// tip to the other two ends form an arrowhead.
		float x1 = (float)(r * Math.cos((angle-90)*aPi180)) + arrCx;
		float y1 = (float)(r * Math.sin((angle-90)*aPi180)) + arrCy;
		float x2 = (float)(r * Math.cos((angle-90+120)*aPi180)) + arrCx;
		float y2 = (float)(r * Math.sin((angle-90+120)*aPi180)) + arrCy;
		float x3 = (float)(r * Math.cos((angle-90+240)*aPi180)) + arrCx;
		float y3 = (float)(r * Math.sin((angle-90+240)*aPi180)) + arrCy;
		canvas.drawLine(arrCx, arrCy, x1, y1, pen);
		canvas.drawLine(arrCx, arrCy, x2, y2, pen);
		canvas.drawLine(arrCx, arrCy, x3, y3, pen);
		canvas.drawLine(x1, y1, x2, y2, pen);
		canvas.drawLine(x1, y1, x3, y3, pen);
		// es gibt 4 Falle ob Pfeilspitze im Display ist
		return (arrCx > 0 && arrCx < w && arrCy > 0 && arrCy < w ); 
	}
	public static void DrawArrow(Canvas graphics, Paint pen, int angle, float center_x, float center_y, float r) {

	    float x1 = (float)(r * Math.cos((angle-90)*Math.PI/180)) + center_x;
	    float y1 = (float)(r * Math.sin((angle-90)*Math.PI/180)) + center_y;
	    float x2 = (float)(r * Math.cos((angle-90+120)*Math.PI/180)) + center_x;
	    float y2 = (float)(r * Math.sin((angle-90+120)*Math.PI/180)) + center_y;
	    float x3 = (float)(r * Math.cos((angle-90+240)*Math.PI/180)) + center_x;
	    float y3 = (float)(r * Math.sin((angle-90+240)*Math.PI/180)) + center_y;
	    graphics.drawLine(center_x, center_y, x1, y1, pen);
		graphics.drawLine(center_x, center_y, x2, y2, pen);
		graphics.drawLine(center_x, center_y, x3, y3, pen);

		graphics.drawLine(x1, y1, x2, y2, pen);
		graphics.drawLine(x1, y1, x3, y3, pen);

	}// DrawArrow
	
	public void DrawRaster(Canvas canvas, int rWidth, int rHeight, int interval, Paint paint) {

		// Overwrites the pixel center set by setCenterLocation with the raster's own center.
		cx = rWidth / 2;
		cy = rHeight / 2;

		int w = Math.min(rWidth, rHeight);
		// The division is done in integers before the float conversion, so 800/6 gives 133, not
		// 133.33.
		float dw = w / interval;
		// Lines start two cells before the center so that one line passes through it; for width
		// 480 and dw 60 the vertical lines fall at 120, 180, ..., 420.
		for (float l = cx - 2 * dw; l < rWidth; l = l + dw) {
			canvas.drawLine(l, 0, l, rHeight, paint);
		}
		for (float l = cy - 2 * dw; l < rHeight; l = l + dw) {
			canvas.drawLine(0, l, rWidth, l, paint);
		}
	}
	
	public Location centerTrackInPattern(ArrayList<Location> points) {
			// Immer wenn die Liste der Fixpoints veriandert wurde!!!
			// Rehnet die Verschiebung des Pattern mit.
			if( points.isEmpty() == true )
				return(null);
			// The start values lie outside any valid range, so the first point sets all four
			// bounds.
			LonMin = 361;
			LonMax = -LonMin;
			LatMin = 91;
			LatMax = -LatMin;
			Location l = null;
			for (Location t : points) {
				double lon = t.getLongitude();
				double lat = t.getLatitude();
				l = t;
				if (lon > LonMax)
					LonMax = lon;
				if (lon < LonMin)
					LonMin = lon;
				if (lat > LatMax)
					LatMax = lat;
				if (lat < LatMin)
					LatMin = lat;
			}
			Location newCenter = new Location("Center");
			newCenter.setLongitude((LonMax + LonMin) / 2);
			newCenter.setLatitude((LatMax + LatMin) / 2);
			newCenter.setTime(l.getTime());
			LonScaleValue = LonMax - LonMin;
			LatScaleValue = LatMax - LatMin;

			return (newCenter);
		}

	/**
	 * Raises scaleIni from 1 until the LatMax/LonMax corner, projected at
	 * w/(interval*scaleIni*KmProDw) pixels per km, no longer exceeds w on either axis, then
	 * returns one more than that scaleIni.
	 */
	public static int newInterativScale(int interval, int w, Location cLoc, double KmProDw) {
		double scaleIni = 0;
		double scalePix = 0;
		float y, x;
		Location refL = new Location("ScaleTest");

		refL.setLatitude(LatMax);
		refL.setLongitude(LonMax);

		do {
			++scaleIni;
			scalePix = w / (interval * scaleIni * KmProDw) ;
			y = (float) (w / 2 + (refL.getLatitude() - cLoc.getLatitude())
					* piR180*scalePix);
			x = (float) (w / 2 + (refL.getLongitude() - cLoc.getLongitude())
					* Math.cos(cLoc.getLatitude() * Math.PI / 180) * piR180*scalePix);
		} while (y > w || x > w);

		return ((int) (1+scaleIni));
	}
	public static int newLatScaleValue(int interval, int w, Location cLoc, double KmProDw) {
		// Reduces to the span in km divided by interval*KmProDw, the km across the width. For
		// example, a span of 0.1 degree (11.13 km) with interval 8 and KmProDw 1 gives 1.39, which
		// returns 2.
		double newScale = LatScaleValue/w*(w / (interval * KmProDw))*piR180;
		return ((int) (1+newScale));
	}
	public static int newLonScaleValue(int interval, int w, Location cLoc, double KmProDw) {
		// Same as the latitude case, with the span shortened by the cosine of the center latitude.
		double newScale = LonScaleValue*Math.cos(cLoc.getLatitude()*Math.PI/180)
				/w*(w / (interval * KmProDw))*piR180;
		return ((int) (1+newScale));
	}
	public static int newScaleValue(int interval, int w, Location cLoc, double KmProDw) {
		int scale;
		// Use the larger span; Lat when both are equal.
		if( LonScaleValue > LatScaleValue )
			scale = newLonScaleValue(interval, w, cLoc, KmProDw);
		else
			scale = newLatScaleValue(interval, w, cLoc, KmProDw);
			
		int step =5 ;
		if( scale > step ) {
			// Scales above 5 are rounded to the nearest multiple of 5: 12 becomes 10, and 13
			// becomes 15 because its rest 3 divided by 5 rounds to 1. Values of 5 and below stay
			// as they are.
			int rest = scale % step;
			scale = 
				scale - rest + (int)(Math.round((double)rest/step)*step);
		}
		return (scale);
	}
	public double getPatternDistanceFromLonDiffInKM(double LonDiff, double Lat) {
		double rEarth = 6378.137d;
		return(Math.cos(Lat*Math.PI/180)*LonDiff*Math.PI * rEarth / 180);
	}
	public double getLatPatternInKm(double scaleIni, double factor, double Lat) {
		double rEarth = 6378.137;
		return(Math.PI * rEarth / 180*
				Math.cos(Lat*Math.PI/180))/(scaleIni*factor);
	}
	public double getLonPatternInKm(double scaleIni, double factor, double Lat) {
		double rEarth = 6378.137;
		return(Math.PI * rEarth / 180)/(scaleIni*factor);
	}
	public String GeoToString() {
		String s = gpName + " " + loc.toString();
		return (s);
	}

}
