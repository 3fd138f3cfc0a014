/*
 * Draws a grey view with a raster centred on a chosen location, the current grid scale, the
 * centre's latitude and longitude, the reference points of tr.rpc, an arrow for the last fix and
 * the recorded track as a blue polyline. centerGeoTrack picks the centre and a new scale and
 * stores the scale in tr.spc. onDraw reads that scale back on the next draw. The size w is set
 * only in onDraw, so centerGeoTrack works with the size from the last draw.
 */
package com.example.Tracker1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class RefLocationView extends View {
	Tracker1 tr=null;
	private GeoPattern cLocation=null;
	Location newLocCenter=null;
	/**
	 * Static, so every instance shares this track and it outlives the view; DeleteGeoTrackPoints
	 * empties it.
	 */
	public static ArrayList<Location> TrackPoints=
		new ArrayList<Location> ();
	/**
	 * Kilometres per grid cell at scale 1; a cell spans the scale times this, e.g. 0.5 km at scale
	 * 10.
	 */
	double KmProDw=0.05;
	/**
	 * Number of grid cells across the shorter side of the view, so dw = w/interval.
	 */
	int interval=5;
	int rWidth=0;
	int rHeight=0;
	int cx=0;
	int cy=0;
	int w=0;
	int dw=0;
	int radiusBase=0;
	int textSizeBase=0;
	boolean testLocation=true;
	private Paint paint;
    private Paint pen;

	public RefLocationView(Context context, Tracker1 tracker) {
	   super(context);
	   tr=tracker;
	   this.setBackgroundColor(Color.LTGRAY);

	   paint = new Paint();
	   paint.setStyle(Paint.Style.STROKE);
	   paint.setStrokeWidth(0f);
	   paint.setColor(Color.BLACK);
	   paint.setTextSize(20f);
	   paint.setTextAlign(Align.CENTER);
	   
		pen = new Paint();
	    pen.setColor(Color.BLACK);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(0f);
	    pen.setTextSize(20f);
	    pen.setTextAlign(Align.CENTER);
		interval=5;
		cLocation = new GeoPattern("rlv");
	}
	// Methoden
	public void readTrackInArray() {
		tr.tpc.readTrackTrk(TrackPoints);
	}
	public String getTrackPointsInfoString() {
		return tr.tpc.showAttribsOfTrack(TrackPoints);
	}
	public boolean centerGeoTrack() {
		boolean allPointsCentered=true;
		// With fewer than two points there is nothing to fit, so the centre falls back to the
		// reference point, the stored scale is left unchanged and false is returned.
		if (TrackPoints.size()<2) {
			newLocCenter = tr.refPointLocation;
			allPointsCentered=false;
		}
		else {
	        // Stays 1 if centring or scaling throws, and that 1 is still written to the settings
	        // below.
	        int newScale=1;
	        try {
				newLocCenter = cLocation.centerTrackInPattern(TrackPoints);
				newScale=GeoPattern.newScaleValue(interval, w, newLocCenter,KmProDw);
			} catch (Exception e) {
				Toast.makeText(tr, "tlv, centrTrack "+e.toString(), 
						Toast.LENGTH_LONG).show();
			}
			tr.spc.setGeoScaleNumber(newScale);
		}
		return allPointsCentered;
	}
	public void DeleteGeoTrackPoints() {
		TrackPoints.clear();
		newLocCenter=null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (getVisibility()!=View.INVISIBLE) {
			// draw track points
			rWidth  = this.getWidth();
			rHeight = this.getHeight();
			cx = (rWidth)/2;
			cy = (rHeight)/2;
			w  = Math.min(rWidth, rHeight);
	        dw = w/interval;
	        if (newLocCenter!=null) 
	        	cLocation.setCenterLocation(canvas, cx, cy, newLocCenter);
	        else
	    		// back to single reference letlon
	        	cLocation.setCenterLocation(canvas, cx, cy, tr.refPointLocation);
	        
	        // prepare
			int rNum = 0;
	        textSizeBase=w/12;
	        radiusBase=textSizeBase/2;
	        int scaleIni=tr.spc.getGeoScaleNumber();
	        // Pixels per kilometre: w=600, interval 5 and scale 10 give 600/(5*10*0.05)=240, so
	        // one 120-pixel cell is 0.5 km.
	        double scaleValue=w/(interval*scaleIni*KmProDw);
			// Markers and text shrink linearly as the scale grows and reach zero at scale 150;
			// with w=600 and scale 10, radius is (int)(25*0.933)=23.
			int radius=(int)(radiusBase*(1-scaleIni/150d));
			int textSize=(int)(textSizeBase*(1-scaleIni/150d));
		    pen.setColor(Color.BLUE);
	        pen.setStyle(Paint.Style.STROKE);
			pen.setTextSize(textSize);
			
			// draw Pattern
			cLocation.DrawRaster(canvas,rWidth,rHeight,interval,paint);
	    	// draw the distance
			try{
				double dwLonInKm=scaleIni*KmProDw;
				// Labels sit two cells from the centre: the scale below, the latitude to the left
				// and the longitude above.
				canvas.drawText(String.format(Locale.US,"Scale %d, Grid=%6.3f km", 
						scaleIni, dwLonInKm),cx,cy+dw*2+pen.getTextSize(),pen);		
				canvas.drawText(String.format(Locale.US,"%5.3f°",cLocation.loc.getLatitude()),
						cx-dw*2,cy, pen );
				canvas.drawText(String.format(Locale.US,"%5.3f°", 
						cLocation.loc.getLongitude()),
						cx,cy-dw*2, pen );
			}
			catch (Exception e) {Toast.makeText(tr, "rlv, canvas.drawText..\n"+e.toString(), 
					Toast.LENGTH_LONG).show();}
			
	        // draw refpoints
	        if(tr.rpc!=null) {	    		
		        pen.setColor(Color.BLACK);
		        for(Location rp:tr.rpc.RefPoints){	
		        	cLocation.DrawRefPoint(rp,radius,scaleValue,pen);
		        	rNum++;
		        }
				// last lonLat
				pen.setStrokeWidth(2f);
				// The arrow is drawn only together with the reference points, that is, when tr.rpc
				// exists.
				if (tr.lastLocation!=null){
					pen.setColor(Color.RED);
		        	cLocation.DrawArrow(tr.lastLocation,scaleValue,radius,pen,w);
	        	}
				pen.setStrokeWidth(0.0f);
	        }
	        
			// draw track
			int locCount=0;
			Location lastLoc=null;
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(2f);
	        for(Location lr:TrackPoints){
	        	// The first point is paired with itself, so the first line has zero length and
	        	// each later line joins a point to its predecessor.
	        	if( locCount==0 ) {lastLoc=lr;}
	        	locCount+=1;
	        	pen.setColor(Color.BLUE);
	        	cLocation.DrawTrackLine(lastLoc, lr,scaleValue,pen);
	        	lastLoc=lr;
	        }			
			pen.setStrokeWidth(0.0f);
		}	
	}
}
