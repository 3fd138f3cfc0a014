/*
 * Keeps a list of Android Location points in a static field and converts it to and from text.
 * Points come from live fixes (copied in CreateTrackPoint), from the lines of a KML coordinates
 * block, or from semicolon or comma separated lines of a .trk file. The summaries walk the list in
 * order and sum the distance from each point to the one before it; some also track speed and
 * altitude extremes, partly through the inner MinMaxClass accumulator. The writers turn the same
 * list into a KML document (head, one coordinate line per point, tail, in that order) or a .trk
 * file with one line per point, under tr.trackerPath plus "Tracks/". Messages and errors go
 * through the ml reference, which the constructor reads from the Tracker1 instance, so tr.ml must
 * already be set when this class is constructed.
 */
package com.example.Tracker1;

import android.app.Activity;
import android.location.Location;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

public class TrackPointControl extends Activity {
	
	/**
	 * Static, so all instances share one list. Its order is recording order, and getTrackTime
	 * treats the first and last elements as the start and end of the track.
	 */
	public static ArrayList<Location>  TrackPoints = new ArrayList<Location>();
	
	Tracker1 tr = null;
	InOutControl ioc = null;
	MenuLayout ml = null;
	
	/**
	 * Copies ml and ioc out of t once; if those fields on t change later, this instance only sees
	 * the new values after setControls is called.
	 */
	public TrackPointControl(Tracker1 t) {
		tr = t;
		ml = tr.ml;
		ioc = tr.ioc;
		ml.tvLnTimeAppend("TPC Init.");
	}
	
	/**
	 * Replaces the display and file helper references; the rpc argument is not stored.
	 */
	public void setControls(MenuLayout ml, InOutControl ioc, RefPointControl rpc) {
		this.ml = ml;
		this.ioc = ioc;
	}
	
	/**
	 * Builds a KML triple in longitude, latitude, altitude order. The US locale keeps the decimal
	 * separator a dot, which the comma split in kmlCreateTrackPoint relies on. Example: longitude
	 * 8.5, latitude 47.25, altitude 412.7 gives " 8.500000,47.250000," followed by ml.iPad(412,4);
	 * the int cast truncates the altitude. With timeStamp set, the speed and the millisecond time
	 * are appended after spaces.
	 */
	public String getTrackPointString(Location tp, boolean timeStamp) {
		String s = String.format(Locale.US, "%9.6f,%9.6f,%s", 
				tp.getLongitude(),
				tp.getLatitude(),
				ml.iPad((int)tp.getAltitude(),4));
		if (timeStamp) s += " "+ml.dPad(tp.getSpeed(),5,1)+" "+Long.toString(tp.getTime());
		return s;
	}
	
	/**
	 * Shows latitude before longitude, the reverse of the KML string. This format call uses the
	 * default locale.
	 */
	public void ListTrackPoint(Location rp) {
		ml.tvAppend(
			String.format("\n %s %7.4f %7.4f %s ", rp.getProvider(), rp.getLatitude(), rp.getLongitude(), 
					ml.iPad((int)rp.getAltitude(),4)));
	}

    /**
     * Splits one "lon,lat,alt[,speed]" line on the Separator regex and appends the result to
     * TrackPoints. Each field is parsed in its own try, so a bad field only logs the line and
     * leaves that attribute unset; the point is still added. Altitude must be an integer string:
     * "412" parses, but "412.5" fails Integer.valueOf.
     */
    public void kmlCreateTrackPoint(String line, String Separator) {
        // synthetic timestamps, one second apart per point
        long millis = (new GregorianCalendar(2011, 10, 11, 11,11,11)).getTimeInMillis();
        // The time is derived from the list size, not from the file. The third point read into an
        // empty list gets base + 2000 ms, and points appended to a non-empty list continue from
        // its current size.
        millis += TrackPoints.size()*1000;
        String[] fields = line.split(Separator);
        Location l = null;
        try {
        	l = new Location("gps");
        } catch (Exception e) {
        	ml.tvAppend("\nKmlCr new, RefPoint >"+line+"<");
        }
        try {
        	l.setLongitude(Double.valueOf(fields[0].trim()));
        } catch (Exception e) {
        	ml.tvAppend("\nKmlCr Lon, RefPoint >"+line+"<");
        }
        try {
        	l.setLatitude(Double.valueOf(fields[1].trim()));
        } catch (Exception e) {
        	ml.tvAppend("\nKmlCr Lat, RefPoint >"+line+"<");
        }
        try {
        	l.setAltitude(Integer.valueOf(fields[2].trim()) * 1.0);
        } catch (Exception e) {
        	ml.tvAppend("\nKmlCr Alt, RefPoint >"+line+"<");
        }
        // Speed is optional; a line with three fields gets speed 0.
        if (fields.length > 3) {
	        try {
	        	l.setSpeed(Float.valueOf(fields[3].trim()));
	        } catch (Exception e) {
	        	ml.tvAppend("\nKmlCr Speed, RefPoint >"+line+"<");
	        }
        } else l.setSpeed(0);
        try {
        	l.setBearing(0);
        	l.setTime(millis);
        } catch (Exception e) {
        	ml.tvAppend("\nKmlCr B T, RefPoint >"+line+"<");
        }
        try {
		    TrackPoints.add(l);
        } catch (Exception e) {
        	ml.tvAppend("\nKmlCr 7 E, RefPoint >"+line+"<");
        }
    }
	
	/**
	 * Stores a copy made by the Location copy constructor, so later changes to the caller's object
	 * do not alter the recorded track.
	 */
	public void CreateTrackPoint(Location l) {
		TrackPoints.add(new Location(l));
	}
	
	/**
	 * Also resets the static way counter on Tracker1 and passes null to ml.ShowTacho.
	 */
	public void DeleteTrackPoints() {
		TrackPoints.clear();
		Tracker1.way = 0;
        ml.ShowTacho(null);
	}
	
	/**
	 * Returns the minutes between the first and last point, or -1.0 for an empty list, so a
	 * missing track is distinct from a one-point track, which gives 0. Example: times 0 and 150000
	 * ms give 2.5.
	 */
	public double getTrackTime() {
		double d;
		if (TrackPoints.isEmpty()) {
			d = -1.0;
		} else { 
			long t1 = TrackPoints.get(0).getTime();
            long t2 = TrackPoints.get(TrackPoints.size()-1).getTime();
            d = (t2 - t1)/1000.0/60.0;
		}
		return d;
	}
	
	/**
	 * On the first pass the first point is measured against itself, which adds 0 and one extra
	 * count, so mmWay.count equals the number of points. Only the sum is returned, so that extra
	 * zero does not change the result; an empty list returns 0.
	 */
	public double getTrackWay() {
		MinMaxClass mmWay 	 = new MinMaxClass("Way  ",true);
		if (!TrackPoints.isEmpty()) {
			Location tp, last = TrackPoints.get(0);
			double dis;
			for (Iterator<Location>tiW=TrackPoints.iterator(); tiW.hasNext();) {
				tp = tiW.next();
 					dis = last.distanceTo(tp);
					mmWay.doMinMax(dis); 
				last = tp;
	        }
		}
		return mmWay.sum;
	}
	
	/**
	 * Works like getTrackWay on any list, and also counts the points and the elapsed minutes. The
	 * first point sets last to itself, so its distance is 0. An empty list reports zero way, zero
	 * points and zero minutes.
	 */
	public String XgetTrackPointsInfoString(ArrayList<Location> points) {
		double dis = 0.0;
		Location last = null;
		long t1 = 0;
		long t2 = 0;
		int pCount = 0;
		for (Iterator<Location>tiW=points.iterator(); tiW.hasNext();) {
			Location tp = tiW.next();
			if (++pCount == 1) { 
				last = tp;
				t1 = tp.getTime();
			}
			t2 = tp.getTime();
			dis+= last.distanceTo(tp);
			last = tp;
        }
		double minutes = (t2 - t1)/1000.0/60.0;
		return String.format(Locale.US, "Way %6.1f m, Points %d, Minutes %6.1f ",dis,pCount,minutes);
	}
	
	/**
	 * Collects data only with at least two points; otherwise all three accumulators print their
	 * empty state. Steps of 100 m or more are left out of the way figures, while speed and
	 * altitude take every point. The first point is compared with itself, so the way minimum is 0
	 * whenever data is collected.
	 */
	public String getTrackAtributes() {
		MinMaxClass mmWay 	 = new MinMaxClass("Way  ",true); 
		MinMaxClass mmSpeed  = new MinMaxClass("Speed",false); 
		MinMaxClass mmAlt      = new MinMaxClass("Alt. ",false);
		if (TrackPoints.size()>1) {
			double dis;
			Location tp, last = TrackPoints.get(0);
			for (Iterator<Location>tiW=TrackPoints.iterator(); tiW.hasNext();) {
				tp = tiW.next();
				dis = tp.distanceTo(last);
				if (dis < 100)
					mmWay.doMinMax(dis);
				mmSpeed.doMinMax(tp.getSpeed());
				mmAlt.doMinMax(tp.getAltitude());
				last = tp;
	        }
		}
		// The lines come in the order way, altitude, speed; only the way line adds a sum.
		return mmWay.toString()+"\n"+mmAlt.toString()+"\n"+mmSpeed.toString();
	}
	
	/**
	 * The first point only seeds the previous point, the altitude range and the start time. Each
	 * later point adds its distance from the previous point to the step and way totals, updates
	 * the maximum speed and the average of the positive speeds, and adds any altitude change to
	 * the up or down total. Positions of the maxima are percentages of the point index: with 10
	 * points and the highest altitude at the 5th, whereMaxAlt is 50. If the first point holds a
	 * maximum, its position stays 0.
	 */
	public String showAttribsOfTrack(ArrayList <Location> points) {
		double WaySum = 0, StepMin = 999999.9, StepMax = 0, WayUp = 0, WayDown = 0, UpMin = 0, UpMax = 0, 
			Altitude, delta;
		double MaxSpeed = 0;
		int i = 0, iMaxSpeed = 0, iUpMax = 0, vNumber = 0;
		double vSum = 0;

		Location p = null;
		double T1 = 0;
		int count = 0;
		
		String HeadLine, TrackSummary, stString;
		// Returns a marker text here because the code after the loop needs p to be non-null.
		if (points.isEmpty()) return "points.isEmpty()";
		try {
			for (Iterator <Location> it=points.iterator(); it.hasNext();) { 
				Location mp = it.next();
				if (++i == 1) { 
					p = mp; 
					UpMin = UpMax = mp.getAltitude();
					T1 = mp.getTime();
					continue;
				}
				delta = p.distanceTo(mp);
				count++;
				
				if (delta > StepMax)  StepMax = delta;
				if (delta < StepMin)  StepMin = delta;
				WaySum+=delta;
	// speed
				if (mp.getSpeed() > MaxSpeed) {MaxSpeed = mp.getSpeed(); iMaxSpeed = i;} 
				if (mp.getSpeed() > 0.0) {vNumber++; vSum+=mp.getSpeed();}
	// altitude
				Altitude = mp.getAltitude();
				if (Altitude > UpMax) {UpMax = Altitude; iUpMax = i;} 
				if (Altitude < UpMin) UpMin = Altitude; 
				if (Altitude >  p.getAltitude()) WayUp += Altitude -  p.getAltitude();
				if (Altitude <  p.getAltitude()) WayDown +=  p.getAltitude() - Altitude;
				
				p = mp;
			}
		} catch (Exception e) {return "In For Loop"+e.toString();}
		
		// With a single point, deltaT is 0 and count is 0, so WaySum/count is 0.0/0, which formats
		// as NaN, and StepMin keeps its 999999.9 seed.
		double deltaT = p.getTime() - T1;
		
		double averageSp = 0;
		double whereMaxSp = 0, whereMaxAlt = 0; 
		if (vNumber>0) averageSp = vSum / vNumber;
		if (i>0) {
			whereMaxSp = (double)iMaxSpeed / i * 100.0;
			whereMaxAlt = (double)iUpMax / i * 100.0;
		}
		
		String menuRenewTrackMessage = 
				"Track;Length;Altitude[m];Min;Max;Up;Down;Speed [kmh];Avg.;Max.;at; "+
				"Use as new Length ?";
	    // The labels are picked by index 1 to 11 after the split, so adding or removing a label
	    // shifts every later field used below; index 0 is not used.
	    String []  fields = menuRenewTrackMessage.split(";");
		try {
	    HeadLine = 
				"Track: "+
				"Time   = "+String.format(Locale.US, "%d min, ", (int)((deltaT/1000.0)/60))+
				"Points = "+String.format(Locale.US, "%d\n", count);
		TrackSummary =
		    "Steps: Min %2.1f, Max %2.1f, Avg. %2.1f m\n";
		stString = String.format(Locale.US,TrackSummary, StepMin, StepMax, WaySum/count);
		TrackSummary = stString+ 
			fields[1]+" = "+
			String.format(Locale.US, "%2.1f km\n", WaySum /1000);

		// The labels become part of the format string, so a label that contains '%' would be read
		// as a format specifier.
		TrackSummary+= String.format(Locale.US, 
				fields[2]+":\r\n"+
				fields[3]+" %d, "+fields[4]+" %d"+
				" at %2.1f %%\n"+
				fields[5]+" %d, "+fields[6]+" %d\n", 
				(int)UpMin, (int)UpMax, whereMaxAlt, (int)WayUp, (int)WayDown);

		TrackSummary+=String.format(Locale.US, 
				fields[7]+":\r\n"+
				fields[8]+" %2.1f, "+fields[9]+" %2.1f "+fields[10]+" %2.1f %%\n"+
				fields[11]
				,averageSp*3.6, MaxSpeed*3.6, whereMaxSp); // stored in m/s
		} catch (Exception e) {return "After For Loop : "+e.toString();}
		
		return HeadLine+TrackSummary;
	}
	
	/**
	 * Scans the fixed file for the first line that starts with "<name>", then for the exact line
	 * "<coordinates>". It passes each following line to kmlCreateTrackPoint until a trimmed line
	 * equals "</coordinates>". Points are appended without clearing TrackPoints. An error or end
	 * of file in any stage is logged, and the method moves on to the next stage.
	 */
	public void readTrackKml() {
		String file = null;
		try {
			file = tr.trackerPath+"Tracks/SavedTrackKml" + ".kml";
		} catch (Exception e) {  ml.tvAppend("\nreadTrackKml 0: file >"+file+"<"+e.toString()); }
		BufferedReader buf;
		try {
			buf = new BufferedReader(new FileReader(file));
		} catch (Exception e) { 
			ml.tvAppend("\nreadTrackKml 1: "+e.toString());
			return;
		}

		int trackCount = 0;
		String line = null;
		try {
			do {
				// A line shorter than six characters makes substring throw, which ends the name
				// search at that line.
				line = buf.readLine().trim();
			} while (line.substring(0,6).compareTo("<name>")!=0);
		} catch (Exception e) { ml.tvAppend("\nreadTrackKml 2: "+e.toString()); }
		ml.tvAppend("\nreadTrackkml name  "+line);
		
		try {
			do {} while (buf.readLine().trim().compareTo("<coordinates>")!=0);
		} catch (Exception e) { ml.tvAppend("\nreadTrackKml 3: "+e.toString()); }
		try {
			// The first coordinate line is not trimmed, but kmlCreateTrackPoint trims each field,
			// so leading spaces still parse.
			line = buf.readLine();
			do {
				trackCount++;
				kmlCreateTrackPoint(line, ",");
				line = buf.readLine().trim();
			} while (line.compareTo("</coordinates>")!=0);
		} catch (Exception e) { ml.tvAppend("\nreadTrackKml nach Coo: "+e.toString()); }
            
		try { buf.close(); } catch (Exception e) { tr.debugLnLog("readTrackKml close: "+e.toString()); }
		ml.tvLnAppend("readTrackKml E, trackCount "+Integer.toString(trackCount));
	}
	
	/**
	 * Appends one entry to points for each line of the fixed .trk file; index is the zero-based
	 * number of the line being read, reported on failure. Returns false if opening, reading or
	 * closing fails; points added before a failure stay in the list. A malformed line still adds
	 * an entry, because the parser logs the error and returns whatever it built, possibly null.
	 */
	public boolean readTrackTrk(ArrayList <Location> points) {
		String file = null;

		try {
			file = tr.trackerPath+"Tracks/SavedTrackTrk" + ".trk";
		} catch (Exception e) { ml.tvAppend("\nreadTrackTrk : file >"+file+"<"+e.toString()); }

		BufferedReader buf;
		int index = -1;
		try {
			buf = new BufferedReader(new FileReader(file));
		} catch (Exception e) { 
			ml.tvAppend("\nreadTrackTrk 1: "+e.toString());
			return false;
		}
		try {
			String line;
    		while ((line = buf.readLine()) != null) { 
    			index++;
   				Location loc = getLocationFromStringOfSavedTrack(line.trim());
   		        points.add(loc);
    		}
		} catch (Exception e) { 
			ml.tvLnAppend("readTrackTrk while() index: "+Integer.toString(index)+" "+e.toString());
			return false;
		}

		try { 
			buf.close();
    	} catch (Exception e) {
			ml.tvLnAppend("readTrackTrk close(): "+e.toString());
			return false;
		}
		return true;
	}

	public boolean readTrackTrk() { 
		return readTrackTrk(TrackPoints);
	}
	
	/**
	 * Requires a non-empty TrackPoints, which writeTrackKml checks first. Writes the openings of
	 * kml, Folder and Placemark, a LookAt centred on the first point, a line style, and the
	 * opening of the LineString coordinates. The folder name is the current time from ioc, and the
	 * placemark name is the first point's time.
	 */
	private boolean writeKmlHead(BufferedWriter buf) {
		String
		sXML                                       = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n",
        sKml                                       = "<kml xmlns=\"http://earth.google.com/kml/2.0\">\n",
        sFolderA                                   = " <Folder>\n",
        sNameA                                     = " <name>",
        sNameE                                     = "</name>\n",
        sOpen                                      = " <open>1</open>\n",
        sPlacemarkA                                = "  <Placemark>\n",
        sPlacemarkNameA                            = "   <name>",
        sPlacemarkNameE                            = "</name>\n",
        sLookatA                                   = "  <LookAt>\n",
        slLongitudeA                               = "  <longitude>",
        slLongitudeE                               = "</longitude>\n",
        slLatitudeA                                = "   <latitude>",
        slLatitudeE                                = "</latitude>\n",
	    slRange                                   = "<range>10000</range>\n",
        slTilt                                    = "  <tilt>0</tilt>\n",
        slHeading                                 = "  <heading>0</heading>\n",
        sLookatE                                  = "  </LookAt>\n",
        //   FF00FFFF      ABGR
        sStyle										= "  <Style>\n  <LineStyle><color>FF00FFFF</color><width>1</width></LineStyle>\n  " +
													  "<PolyStyle><outline>1</outline><fill>0</fill></PolyStyle>\n  </Style>\n",
        sLineStringA                              = "   <LineString>"+
													"     <extrude>0</extrude>\n"+
        											"     <altitudeMode>clampedToGround</altitudeMode>\n"+
        											"     <coordinates>\n"
		                ;
        try {
			String revDT  = ioc.revDateTimeString();

        	Location l = TrackPoints.get(0);
		    String
				    sLatitude                                 = Double.toString(l.getLatitude()),
				    sLongitude                                = Double.toString(l.getLongitude()),
				    sPlacemarkName                            = ioc.revDateTimeString(l.getTime())
		    ;

			buf.write(sXML);
			buf.append(sKml);
			buf.append(sFolderA);
			buf.append(sNameA+revDT+sNameE);
			buf.append(sOpen);
			buf.append(sPlacemarkA);
			buf.append(sPlacemarkNameA+sPlacemarkName+sPlacemarkNameE);
			buf.append(sLookatA);
			buf.append(slLongitudeA+sLongitude+slLongitudeE);
			buf.append(slLatitudeA+sLatitude+slLatitudeE);
			buf.append(slRange);
			buf.append(slTilt);
			buf.append(slHeading);
			buf.append(sLookatE);
			buf.append(sStyle);
			buf.append(sLineStringA);		
		} catch (Exception e) { 
			ml.tvLnAppend("writeTrackKml 3: "+e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * KML uses timeStamp false, so each line is a plain lon,lat,alt triple.
	 */
	private boolean writeTrackPoints(BufferedWriter buf, boolean timeStamp) {
		try {
			for (Iterator<Location> it=TrackPoints.iterator(); it.hasNext();) { 
				buf.append(getTrackPointString(it.next(), timeStamp)+"\n");
			}
		} catch (Exception e) { 
			ml.tvLnAppend("writePoints : "+e.toString());
			return false;
			}
		return true;
	}

	/**
	 * Closes, in reverse order, the elements that writeKmlHead opened.
	 */
	private boolean writeKmlTail(BufferedWriter buf) {
	        String                   
		sLineStringE                               = "     </coordinates>\n"+
	                                                 "   </LineString>\n",
		sPlacemarkE                                = "  </Placemark>\n",
        sFolderE                                   = " </Folder>\n",
        sKmlE                                      = "</kml>\n"
		;
	
	    try {
			buf.append(sLineStringE);
			buf.append(sPlacemarkE);
			buf.append(sFolderE);
	 		buf.append(sKmlE);
	 	} catch (Exception e) { 
	 		ml.tvAppend("\nwriteKmlTail : "+e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false without creating a file when the list is empty. The results of the head, point
	 * and tail writers are not checked, so only an open or close failure makes this return false.
	 */
	public boolean writeTrackKml(String ofile) {
		String file = ofile;
		
		if (TrackPoints.isEmpty()) {
			ml.tvLnAppend("writeTrackKml: >TrackPoints.isEmpty<");
			return false;
		}
		file = tr.trackerPath+"Tracks/"+file;

		ml.tvLnAppend("writeTrackKml 1: \n>"+file+"<");
		BufferedWriter buf;
		try {
			buf = new BufferedWriter(new FileWriter(file));
	 	} catch (Exception e) { 
	 		ml.tvLnAppend("writeTrackKml BufferedWriter exit : "+e.toString());
			return false;
		}
	
	    writeKmlHead(buf);
		writeTrackPoints(buf, false);
		writeKmlTail(buf);
	 	
		try { buf.close(); } catch (Exception e) { ml.tvAppend("\nwriteTrackerKml 6: "+e.toString()); return false; }
		return true;
	}
	
	private boolean writeTimeTrack(String oFile) {
		String file = oFile;
		if (file == null) {
			file = tr.trackerPath+"Tracks/Saved" + ".trk";
		}
		if (TrackPoints.isEmpty()) {
			ml.tvLnAppend("writeTimeTrack: >TrackPoints.isEmpty<");
			return false;
		}
		file = tr.trackerPath+"Tracks/"+file+".kml";
		
		ml.tvLnAppend("writeTrackKml 1: \n>"+file+"<");
		BufferedWriter buf;
		try {
			buf = new BufferedWriter(new FileWriter(file));
	 	} catch (Exception e) { 
	 		ml.tvLnAppend("writeTrackKml BufferedWriter exit : "+e.toString());
			return false;
		}
	
	    // Writes only the timestamped point lines, with no KML head or tail.
	    writeTrackPoints(buf, true);
	 	
		try { buf.close(); } catch (Exception e) { ml.tvAppend("\nwriteTimeTrack : "+e.toString()); return false; }
		return true;
	}

	/**
	 * Reads the field order written by getLocationToStringForSavedTrack: provider, time, latitude,
	 * longitude, altitude, speed, bearing. Splits on ';' if the line contains one, otherwise on
	 * ','. All spaces are removed first, so "gps;1000;47.250000;8.500000; 412.7; 1.5; 90.0"
	 * parses. A failure is logged, and the partly filled Location, or null, is returned.
	 */
	public Location getLocationFromStringOfSavedTrack(String sLoc) {
   		Location l = null;
   		String separator = ";";
   		if (sLoc.indexOf(separator) < 0)
   			separator = ",";
   		try {
   			String[] locS = sLoc.replace(" ","").split(separator);
   			l = new Location(locS[0]);
   			l.setTime(Long.valueOf(locS[1]));
   			l.setLatitude(Double.valueOf(locS[2]));
   			l.setLongitude(Double.valueOf(locS[3]));
   			l.setAltitude(Double.valueOf(locS[4]));
   			l.setSpeed(Float.valueOf(locS[5].trim()));
   			l.setBearing(Float.valueOf(locS[6].trim()));
   		} catch (Exception e) { ml.tvLnAppend("getLocationFromStringOfSavedTrack Ex : "+e.toString());  }
   		return l;
	} 
	
	/**
	 * Latitude and longitude keep six decimals, but altitude keeps one, so a reload restores
	 * altitude only to 0.1 m.
	 */
	public String getLocationToStringForSavedTrack(Location l) {
		String sl = l.getProvider()+";"+Long.toString(l.getTime())+";"+
				String.format(Locale.US, "%9.6f;%9.6f;%6.1f; %5.1f; %6.1f", 
						l.getLatitude(), l.getLongitude(),l.getAltitude(), l.getSpeed(),l.getBearing()); 
		return sl;
	}
	
	/**
	 * Returns false without opening a file when the list is empty. A failure inside the loop is
	 * logged, but the file is still closed and the method returns true.
	 */
	public boolean writeTrackTrk(String file) {
		ml.tvLnAppend("writeTrackTrk A : TrackPoints.size "+Integer.toString(TrackPoints.size()));

		if (!TrackPoints.isEmpty()) {
			String path = tr.trackerPath+"Tracks/"+file;
			
			BufferedWriter buf;
			try {
				buf = new BufferedWriter(new FileWriter(path));
			} catch (Exception e) { 
				ml.tvLnAppend("writeTrackTrk BufferedWriter exit : "+e.toString());
				return false;
			}
			try {
				for (Iterator<Location> it=TrackPoints.iterator(); it.hasNext();) { 
					Location l = it.next();					
					buf.append(getLocationToStringForSavedTrack(l)+"\n");
				}
			} catch (Exception e) { ml.tvLnAppend("writeTrackTrk For: "+e.toString()); }

			try { buf.close(); } catch (Exception e) { ml.tvAppend("\nwriteTrackerTrk E: "+e.toString()); }
			return true;
		}
		return false;
	}
	
	public void writeTrackKml() {
		// Each call writes a new file named after the current time string from ioc.
		String file = ioc.revDateTimeString()+"K.kml";
		writeTrackKml(file);
	}
	
	public void writeTrackTrk() {
		String file = ioc.revDateTimeString()+"T.trk";
		writeTrackTrk(file);
	}
	
	public void writeSavedTrackKml() {
		// Uses the same fixed name that readTrackKml loads, so each call overwrites the previous
		// save; the .trk counterpart pairs with readTrackTrk the same way.
		String file = "SavedTrackKml.kml";
		writeTrackKml(file);
	}
	
	public void writeSavedTrackTrk() {
		String file = "SavedTrackTrk.trk";
		writeTrackTrk(file);
	}
	
	public void MenuSaveFiles() {
		// Goes through tr.tpc rather than this, so it acts on whichever instance tr holds; either
		// way the track comes from the shared static list.
		tr.tpc.writeTrackTrk();
		tr.tpc.writeTrackKml();
		tr.spc.writeParameterType(".ini");
		tr.rpc.writeRefPointsType(".ini");  
		tr.spc.writeTrackerIni(); 
	}
	
	public void IntervalSaveFiles() {
		tr.tpc.writeSavedTrackTrk();
		tr.tpc.writeSavedTrackKml();
		tr.spc.writeParameterType(".ini");
	}
	
    public void ExitSaveFiles() {
    	// The names written here ("SavedTrackKmlS.kml", "SavedTrackTrkS.trk") differ from the
    	// fixed names the read methods load.
    	String file = "SavedTrack";
		writeTrackKml(file + "KmlS.kml");
		writeTrackTrk(file + "TrkS.trk");
    }
	
    /**
     * min and max start at the opposite ends, so the first value replaces both. With no values, the
     * average prints 0.000 and the count 0.
     */
    public class MinMaxClass {
		
		protected double min   = 0;
		protected double max   = 0;
		protected double sum   = 0;
		protected int    count = 0;
		protected String name  = null;
		/**
		 * When set, toString appends the sum after the count.
		 */
		protected boolean withsum = true;
		
		public MinMaxClass (String string, boolean withSum) {
			min = Double.MAX_VALUE;
			max = -Double.MAX_VALUE;
			// The chained assignment gives count the int 0, which is widened to 0.0 for sum.
			sum = count = 0;
			name = string;
			withsum = withSum;
		}

		public void doMinMax(double value) {
			 count++;
			 sum+=value;
			 if(value < min) min = value;
			 if(value > max) max = value;
		}
		
		public String toString() {
			double average = 0.0;
			String Line; 
			if (count>0) average = sum / count;
			// Prints name, average, min and max to three decimals, then the count.
			Line = String.format(Locale.US, "%s %8.3f %8.3f %8.3f %d", name, average, min, max, count);
			if (withsum) Line += String.format(Locale.US, " %8.3f", sum);
			return Line;
		}
    }
}
