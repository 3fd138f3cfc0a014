/*
 * Draws a compass dial for the current fix held by the Tracker1 instance passed in. The dial has
 * ticks and labels every 30 degrees, a yellow arrow for the course and a shorter green arrow for
 * the bearing to the reference point. The dial turns with the course unless north-up is selected,
 * and both arrows are drawn with GeoPattern.DrawArrow.
 */
package com.example.Tracker1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.view.View;

import java.util.ArrayList;

public class CourseTrackView extends View {

	private ArrayList<GpsSatellite> Sats = new ArrayList<GpsSatellite>();
	/**
	 * White stroke paint with centered text, used for the ticks, the labels and both circles.
	 */
	private Paint paint = null;
	/**
	 * Arrow paint; its color is set again before each arrow is drawn.
	 */
	private Paint pen = null;
	Tracker1 tr = null;

	public CourseTrackView(Context context, Tracker1 t ) {
		super(context);
		tr = t;

		setBackgroundColor(Color.BLUE);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);

		pen = new Paint();
		pen.setColor(Color.YELLOW);
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeWidth(5);
		pen.setTextSize(16);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getVisibility() == View.INVISIBLE)
			return ;

		// Without a fix all three angles stay 0, and refAngle also stays 0 without a reference
		// point.
		int course = 0;
		int courseAngle = 0;
		int refAngle = 0;
		if (tr.lastLocation != null) {
			course = (int) tr.lastLocation.getBearing();
			courseAngle = (int) tr.lastLocation.getBearing();
			if (tr.refPointLocation != null)
				refAngle = (int) tr
						.lastLocation.bearingTo(tr.refPointLocation);
		}
		
		// Rotate the dial with the course unless north-up is selected.
		int korr = 0;
		if (tr.spc.getShowNorth() != true)
			korr = course;

		int height = getHeight();
		int width = getWidth();
		int w = Math.min(width, height);
		int cx = width / 2;
		int cy = height / 2;
		// The outer radius is 3/8 of the shorter side. For w = 480 the ticks run from 150 to 180,
		// the labels sit at 210, the inner circle is at 150 and the arrows are 150 and 90 long.
		int orgRadius = w / 2 - w / 8;
		int radius = orgRadius;
		int rT = w / 16;
		int xT, yT;

		// Tick marks and labels every 30 degrees.
		for (int a = 0; a < 360; a = a + 30) {
			// Subtracting 90 turns compass degrees (0 up, clockwise) into canvas angles (0 along
			// +x, y down), and subtracting korr rotates the dial by the course; for example,
			// course 90 puts N on the left.
			double aPi180 = Math.PI * (a - 90 - korr) / 180;
			int r = radius - w / 16;
			int x1 = cx + (int) (r * Math.cos(aPi180));
			int y1 = cy + (int) (r * Math.sin(aPi180));
			int x2 = cx + (int) (radius * Math.cos(aPi180));
			int y2 = cy + (int) (radius * Math.sin(aPi180));

			canvas.drawLine(x1, y1, x2, y2, paint);

			xT = cx + (int) ((radius + rT) * Math.cos(aPi180));
			yT = cy + (int) ((radius + rT) * Math.sin(aPi180));
			
			if (a == 0)
				canvas.drawText("N", xT, yT, paint);
			else
				canvas.drawText(Integer.toString(a), xT, yT, paint);	
		}// for angles.

		canvas.drawCircle(cx, cy, radius, paint);
		
		radius = radius - w / 16;
		canvas.drawCircle(cx, cy, radius, paint);

		int r = radius;
		
		pen.setColor(Color.YELLOW);
		GeoPattern.DrawArrow(canvas, pen, courseAngle-korr, cx, cy, r);
		
		
		r = radius - w / 8;
		pen.setColor(Color.GREEN);
		GeoPattern.DrawArrow(canvas, pen, refAngle-korr, cx, cy, r);

	}

}
