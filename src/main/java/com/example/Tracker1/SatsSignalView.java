/*
 * Draws a bar chart of satellite signal strength on a light grey background and writes a text
 * summary of the last location into tr.ml.mSatsSummary. Each onDraw reads the satellite status
 * tr.gs and the location tr.lastLocation from the shared Tracker1 instance, so the owner has to
 * invalidate the view after those fields change. Every bar is drawn with the shared satP paint,
 * which is recoloured per satellite.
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

import java.text.DateFormat;
import java.util.Locale;

public class SatsSignalView extends View {

    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.MEDIUM, Locale.GERMAN);
    protected Tracker1 tr = null;
    protected Paint satP = null;

    public SatsSignalView(Context context, Tracker1 t) {
        super(context);
        tr = t;
        satP = new Paint();
        satP.setColor(Color.YELLOW);
        satP.setStyle(Paint.Style.FILL);
        satP.setTextSize(16);
        satP.setTextAlign(Align.LEFT);
    }

    /**
     * Keeps only the last two characters of the zero-padded number, so 5 becomes "05" and 123
     * becomes "23"; the d argument is not used.
     */
    private String iPad(int i, int d) {
        String s = "0000000" + Integer.toString(i);
        int len = s.length();
        return s.substring(len - 2, len);
    }

    protected void onDraw(Canvas canvas) {
        String str;
        if (this.getVisibility() == INVISIBLE) {
            return;
        }
        setBackgroundColor(Color.LTGRAY);
        int h = getHeight();
        int w = getWidth();

        Paint pB = new Paint();
        pB.setStyle(Paint.Style.STROKE);
        pB.setStrokeWidth(2);
        pB.setColor(Color.BLACK);
        pB.setTextSize(26);
        pB.setTextAlign(Align.CENTER);

        // Satellites are counted in a first pass so that each bar can get an equal share of the
        // width.
        int sats = 0;
        int SatsFixed = 0;
        if (tr.gs != null) {
            for (GpsSatellite s : tr.gs.getSatellites())
                sats++;
        }

        // dx keeps 30 only when there are no satellites, which avoids dividing by zero; for
        // example w=480 with 8 satellites gives 60 px per bar.
        int dx = 30;
        if (sats > 0) {
            dx = w / sats;
        }

        // Bars grow upward from a baseline at three quarters of the height, which leaves room
        // below it for the labels.
        int y = h * 3 / 4;

        int x1 = 0;
        int x2 = x1 + dx;
        canvas.drawRect(0, 0, w, h, pB);

        if (tr.gs != null) {
            try {
                for (GpsSatellite s : tr.gs.getSatellites()) {
                    float snr = s.getSnr(); //0...100
                    satP.setColor(Color.YELLOW);
                    if (s.usedInFix()) {
                        satP.setColor(Color.BLUE);
                        SatsFixed++;
                    }
                    // The bar height is snr*3/100 of half the view height: with h=400 the baseline
                    // is 300, and an SNR of 40 gives top = 300 - 1.2*200 = 60.
                    int top = (int) (y - ((snr * 3) / 100.0) * h / 2.0);
                    // Starting a tenth of dx into the slot leaves a gap between neighbouring bars.
                    canvas.drawRect(x1 + dx / 10, top, x2, y, satP); // x1, y1, x2, y2, paint
                    str = iPad(s.getPrn(), 2);
                    canvas.drawText("Sv" + str, x1 + dx / 10, y + satP.getTextSize(), satP);
                    x1 = x2;
                    x2 = x2 + dx;
                }
            } catch (Exception e) {
                Toast.makeText(tr, "SatsTrackControl Exc sats " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        // Without a location, the summary shows zeros for position, altitude and speed.
        double lon = 0;
        double lat = 0;
        double alt = 0;
        double speed = 0;
        String locInfo;
        if (tr.lastLocation != null) {
            lon = tr.lastLocation.getLongitude();
            lat = tr.lastLocation.getLatitude();
            alt = tr.lastLocation.getAltitude();
            speed = tr.lastLocation.getSpeed(); // m/s
        }
        try {
            // Locale.US keeps a decimal point whatever the device locale is; speed is converted
            // from m/s to km/h by multiplying by 3.6, so 10 m/s shows as 36.0.
            locInfo = String.format(Locale.US, "\n Latitude  = %8.4f \u00B0\n Longitude = %8.4f \u00B0\n Altitude  = %5.1f    m\n Speed     = %5.1f    kmh\n\n Sats      = %3d\n Fixed     = %3d\n",
                    lat, lon, alt, speed * 3.6, sats, SatsFixed);
            // The summary text is built even when tr.ml is null, but then it is not written
            // anywhere.
            if (tr.ml == null)
                return;
            else
                tr.ml.mSatsSummary.setText(locInfo);
        } catch (Exception e) {
            Toast.makeText(tr, "SatsTrackControl summary " + e.toString(), Toast.LENGTH_LONG).show();
        }
    } // onDraw

} // SatsSignalView
