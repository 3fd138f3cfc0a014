/*
 * Draws a polar sky plot: spokes every 30 degrees labelled from north, three rings, and one dot
 * per satellite placed by azimuth and elevation, red when the satellite is used in the fix. Each
 * onDraw reads tr.gs from the shared Tracker1 instance and stores the number of satellites drawn
 * in Sats for getSats.
 */
package com.example.Tracker1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.location.GpsSatellite;
import android.view.View;
import android.widget.Toast;

public class SatsTrackView extends View {

    Tracker1 tr = null;
    protected int Sats = 0;

    private Paint paint;
    private Paint satP;

    public SatsTrackView(Context context, Tracker1 t1) {
        super(context);
        tr = t1;
        setBackgroundColor(Color.BLUE);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
        paint.setTextAlign(Align.CENTER);

        satP = new Paint();
        satP.setColor(Color.YELLOW);
        satP.setStyle(Paint.Style.FILL);
        satP.setTextSize(20);
        satP.setTextAlign(Align.CENTER);
    }

    /**
     * Returns the count from the last onDraw whose loop finished; it stays 0 until one has.
     */
    public int getSats() {
        return Sats;
    }

    /**
     * Keeps only the last two characters of the padded number, so PRN 7 becomes "07"; d is
     * ignored.
     */
    private String iPad(int i, int d) {
        String s = "0000000" + Integer.toString(i);
        int len = s.length();
        return s.substring(len - 2, len);
    }

    protected void onDraw(Canvas canvas) {
        if (this.getVisibility() == INVISIBLE)
            return;
        int height = getHeight();
        int width = getWidth();
        // w is the shorter side, so the plot stays round and fits the view; for example 480x800
        // gives w=480, an outer radius of 480/2-480/8=180 and a label offset of 30.
        int w = Math.min(width, height);
        int cx = width / 2;
        int cy = height / 2;

        int orgRadius = w / 2 - w / 8;
        int radius = orgRadius;
        int rT = w / 16;

        for (int a = 0; a < 360; a += 30) {
            double aPi180;
            // Subtracting 90 rotates the canvas angle so that 0 degrees points up, where N is
            // written.
            aPi180 = ((a - 90) * Math.PI) / 180;
            int x = cx + (int) (radius * Math.cos(aPi180));
            int y = cy + (int) (radius * Math.sin(aPi180));
            canvas.drawLine(cx, cy, x, y, paint); // x1, y1, x2, y2, paint
            int xT = cx + (int) ((radius + rT) * Math.cos(aPi180));
            int yT = cy + (int) ((radius + rT) * Math.sin(aPi180));
            if (a == 0)
                canvas.drawText("N", xT, yT, paint); // text, x1, y1, paint
            else
                canvas.drawText(Integer.toString(a), xT, yT, paint);
        }
        canvas.drawCircle(cx, cy, radius, paint); // cx, cy, radius, paint
        // The inner rings are w/8 apart, giving radii of 180, 120 and 60 for w=480.
        radius = radius - w / 8;
        canvas.drawCircle(cx, cy, radius, paint);
        radius = radius - w / 8;
        canvas.drawCircle(cx, cy, radius, paint);
        radius = orgRadius;
        int satCount = 0;
        try {
            for (GpsSatellite s : tr.gs.getSatellites()) {
                satCount++;
                // Elevation maps linearly to distance from the centre: 90 degrees lands in the
                // middle, 0 on the outer ring, and 45 halfway out, at 90 px for radius 180.
                double a1 = ((90.0 - s.getElevation()) / 90);
                double rad = a1 * radius;
                double azi = s.getAzimuth();
                // Taking the cosine of 90-azi and subtracting the sine from cy puts azimuth 0
                // straight up and 90 to the right, matching the compass labels.
                int x = cx + (int) (rad * Math.cos(((90.0 - azi) / 180.0) * Math.PI));
                int y = cy - (int) (rad * Math.sin(((90.0 - azi) / 180.0) * Math.PI));
                int xT = x;
                int yT = y - w / 16;
                satP.setColor(Color.YELLOW);
                if (s.usedInFix())
                    satP.setColor(Color.RED);
                // Dot radius scales with SNR, reaching 30 px at 100, but never drops below 3, so
                // weak satellites stay visible.
                float dr = (30.0f * s.getSnr()) / 100.0f;
                if (dr < 3.0)
                    dr = 3.0f;
                canvas.drawCircle(x, y, dr, satP); // cx, cy, radius, paint
                String str = iPad(s.getPrn(), 2);
                canvas.drawText("Sv" + str, xT, yT, satP);
            }
            // Any exception in the loop, including one from a null tr.gs, skips this update of
            // Sats and shows a toast with the count reached.
            Sats = satCount;
        } catch (Exception e) {
            Toast.makeText(tr, "SatsTrackControl Exc satCount " + Integer.toString(satCount), Toast.LENGTH_LONG).show();
        }
    } // onDraw

} // SatsTrackView
