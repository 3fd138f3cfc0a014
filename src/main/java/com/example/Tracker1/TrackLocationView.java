package com.example.Tracker1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.location.GpsSatellite;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class TrackLocationView extends View {
	private ArrayList<GpsSatellite> Sats = new ArrayList<GpsSatellite>();
    public Tracker1 tr = null;
	private Paint paint;
    private Paint pen;
   	boolean centered=false; // true wenn zentriert
    int interval=5; // number of segments in total for x,y
    int rWidth=0; int rHeight=0; // Breite und Höhe des Views
    int cx=0; int cy=0; //center
    int w=0; //width or height depending on orientation
    int dw=0; //width of one segment
    int radiusBase=0; int textSizeBase=0;
	private GeoPattern cLocation=null;  //Definition eines GeoPattern-Objekts
	private Location newLocCenter = null; //defines new location for center of view
	double KmProDw=0.05; //horizontal grid in km of display segment dw with scale factor 1 
 
	public TrackLocationView(Context context, Tracker1 t1) {
        super(context);
        tr=t1;
        setBackgroundColor(Color.LTGRAY);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        paint.setTextAlign(Align.CENTER);
        pen = new Paint();
        pen.setColor(Color.BLUE);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(0);
        pen.setTextSize(20);
        pen.setTextAlign(Align.CENTER);
    	this.interval=5; centered=false;
    	cLocation = new GeoPattern("tlv");
	}

    public String getTrackPointsInfoString() {
    	return tr.tpc.showAttribsOfTrack(tr.tpc.TrackPoints);
    } // end of getTrackPointsInfoString()
    
    public boolean centerTrack() {
    	boolean allPointsCentered = true;
    	// With fewer than two points the view centers on the reference point and the scale stays
    	// as it is.
    	if (tr.tpc.TrackPoints.size() < 2) { //no or only one point recorded
    		newLocCenter = tr.refPointLocation;
    		allPointsCentered=false;
    	} else {
		    int newScale = 1;
		    try {        //Bestimmung des Massstabsfaktors:
		    	 newLocCenter = cLocation.centerTrackInPattern(tr.tpc.TrackPoints);
		    	 newScale = GeoPattern.newScaleValue(interval, w, newLocCenter, KmProDw);
		    }
		    catch(Exception e){
		        Toast.makeText(tr,"tlv, centrTrack "+e.toString(),Toast.LENGTH_LONG).show();
		    }
			// If centering throws, newScale is still 1, so the spinner is reset to scale 1.
			tr.spc.setScaleNumber(newScale); //und ins Spinner-Control
    	}
        return allPointsCentered; //Flag
    } // end of centerTrack
    
	@Override
	protected void onDraw (Canvas canvas){
    if (this.getVisibility() != INVISIBLE) {
    //      Bereich, auf welchem die Strecke gezeigt wird ermitteln
    rWidth=getWidth(); rHeight=getHeight(); 
    cx=rWidth/2;  cy=rHeight/2; //center
    w=Math.min(rWidth,rHeight); //shorter side of view rect
    // w is set only here, so centerTrack() run before the first draw passes w=0 to newScaleValue.
    dw=w/interval; //width of segment for one unit
//	Center Lokation präsentieren    
    if (!centered){ // position of view center=orig view location without changing scale
    	cLocation.setCenterLocation(canvas,cx,cy,tr.refPointLocation);
    	centered = true;
    	}
    // Once set, newLocCenter overrides the initial center on every later draw.
    if (newLocCenter !=null) { //set center loc by selection button!
        cLocation.setCenterLocation(canvas,cx,cy,newLocCenter); //set Crosshair in screen center        
    	}
//    Draw Raster
    cLocation.DrawRaster(canvas, rWidth, rHeight, interval, paint);
//    Schriftgroessen in Abhaengigkeit vom canvas anpassen
    textSizeBase=w/12;
    radiusBase=textSizeBase/2;
//	Draw Reference Point
    int scaleIni = tr.spc.getScaleNumber();
    // Pixels per km on screen: one segment dw covers scaleIni*KmProDw km. For example w=1000,
    // interval=5, scale 4 gives 1000/(5*4*0.05)=1000 px per km.
    double scaleValue = (w/(interval*scaleIni*KmProDw));
    // Radius and text shrink as the scale number grows. They reach zero at scale 150 and turn
    // negative above it.
    int radius = (int) (radiusBase*(1-scaleIni/150.0));
    int textSize = (int) (textSizeBase*(1-scaleIni/150.0));
    pen.setColor(Color.BLUE);
    pen.setStyle(Paint.Style.STROKE);
    pen.setTextSize(textSize);
    cLocation.DrawRefPoint(tr.refPointLocation, radius, scaleValue, pen);
//    HUD text drawing
    try {
    	// Locale.US keeps the decimal point independent of the device locale.
    	canvas.drawText(String.format(Locale.US,
				"Scale %d, Grid=%6.3f km", scaleIni, scaleIni*KmProDw )
				, cx, cy+dw*2+pen.getTextSize(), pen);
    	canvas.drawText(String.format(Locale.US,"%5.3f\u00B0",cLocation.loc.getLatitude())
    			, cx-dw*2, cy, pen);
    	canvas.drawText(String.format(Locale.US,"%5.3f\u00B0",cLocation.loc.getLongitude())
    			, cx, cy-dw*2, pen);  
	} catch(Exception e){
        Toast.makeText(tr,"tlv, canvas.drawText..\n"+e.toString(),Toast.LENGTH_LONG).show();
    }
 	if (tr.lastLocation!=null) { //set Arrow in track scaled positon = screen center        
        pen.setColor(Color.RED); //Arrow!
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(2);
        // When DrawArrow returns false, the crosshair is moved to the last location and the arrow
        // is drawn again against that center.
        if (!cLocation.DrawArrow(tr.lastLocation,scaleValue, radius, pen, w)) {
        	cLocation.setCenterLocation(canvas,cx,cy,tr.lastLocation); //set Crosshair in screen center        
        	cLocation.DrawArrow(tr.lastLocation,scaleValue, radius, pen, w);
        }
	}  
    // Back to hairline width, because the shared pen keeps its settings between uses.
    pen.setStrokeWidth(0);
//    Draw Track
    Location fromLoc=null;
    int locCount=0;
    pen.setStyle(Paint.Style.STROKE);
    pen.setStrokeWidth(2);
    for (Location nextLoc : tr.tpc.TrackPoints) {
    	// The first segment runs from the first point to itself. Each later one joins consecutive
    	// points.
    	if (locCount==0) fromLoc =nextLoc; //initial point of track
		locCount=locCount + 1;
        pen.setColor(Color.BLUE);
		cLocation.DrawTrackLine(fromLoc, nextLoc, scaleValue, pen);
		fromLoc=nextLoc;
	}
    pen.setStrokeWidth(0);
    } //end if visible
	} //end onDraw

} // end of class TrackLocationView
