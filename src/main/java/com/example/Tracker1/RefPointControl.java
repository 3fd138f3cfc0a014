/*
 * Keeps the list of reference locations, loads and saves it as RefPoints.ini under tr.trackerPath,
 * tracks which entry is selected and shows the points and their distances in the menu layout. Each
 * file line holds provider, latitude, longitude, altitude and a reversed date-time string,
 * separated by semicolons. LocationToRevDateString writes the fields in that order and
 * getNewRefPoint reads them in the same order. The constructor needs tr.ml and tr.spc set, and
 * tr.ioc once any point is read. Adding or deleting a point rewrites the whole file and reads it
 * back, which rebuilds the list from new Location objects.
 */
package com.example.Tracker1;

import android.app.Activity;
import android.location.Location;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RefPointControl extends Activity {
	DateFormat df=DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.GERMAN);
	Tracker1 tr=null;
	MenuLayout ml=null;
	public ArrayList<Location> RefPoints=new ArrayList<Location> ();
	/**
	 * Index of the selected point in RefPoints; tr.refPointLocation is kept on that entry.
	 */
	public int rpIndex=0;
	
	/**
	 * Reset to 0 on each reload and raised once per created point, so after a read it equals the
	 * number of lines read.
	 */
	int RefPoMax=0;
	int RefPoTextLn=0;
	
	public RefPointControl(Tracker1 tracker) {
		tr=tracker;
		ml=tr.ml;
		RefPoMax    =tr.spc.getRefPoMax();
		RefPoTextLn =tr.spc.getRefPoTextLn();
		
		RefPoints.clear();
		ml.tvLnTimeAppend("RPC Init. size "+Integer.toString(RefPoints.size()));
		// readRefPoints returns false when the file cannot be opened or a read fails. Reading
		// selects each loaded point in turn, so the last one stays current unless the settings
		// index that follows is valid.
		if ( !readRefPoints() ) {
			ml.tvLnTimeAppend("!! RPC no RefPoints !!"+" size "+Integer.toString(RefPoints.size()));
		} 
		else {
			listRefPoints();
			ml.tvLnTimeAppend("RPC listed Refpoints: "+" size "+Integer.toString(RefPoints.size()));
		}
		
		// set center refpoint
		LocateAndShowRefPoint(tr.spc.getRefPoNumber());
	}
	
	public void setControls(MenuLayout ml, InOutControl ioc, TrackPointControl tpc) {
		
	}

	/**
	 * Pads with twelve spaces and cuts to len, giving a fixed column: "gps" with len 11 becomes
	 * "gps" plus eight spaces. A len above the name length plus 12 throws.
	 */
	private String sPad(String s, int len) {
		String str= s+"            ";
		return str.substring(0,len);
	}
	/**
	 * Prints latitude and longitude to four decimals and altitude in whole metres, and logs the
	 * line; for a null point it logs a zero line and returns null.
	 */
	public String getRefPointString(Location rp, int provLen) {// getLocationString
		double dvalue=0d;
		String lonLat=null;		
		if (rp!=null) {
			lonLat=String.format(java.util.Locale.US,"%s %8.4f %8.4f %4d ", 
				sPad(rp.getProvider(),provLen),
                                rp.getLatitude(),     
                                rp.getLongitude(),    
				(int)rp.getAltitude()    
			); 
			tr.debugLnLog(lonLat);		
		} 
		else {
			tr.debugLnLog(String.format(java.util.Locale.US,"%s %8.4f %8.4f %4d",
					"RefPointsCleared!",dvalue,dvalue,(int)dvalue));
		}
		return lonLat;
	}
	private String getRefPointStringLn(Location l, int provLen) {
		return getRefPointString(l,provLen)+"\n";
	}
	/**
	 * Unlike the reversed-time variant, l must not be null here.
	 */
	public String getRefPointStringMillis(Location l, int provLen) {
		return getRefPointString(l,provLen)+" "+Long.toString(l.getTime());
	}
	public String getRefPointStringRevTime(Location l, int provLen) {
		// no time part for a missing refpoint
		return getRefPointString(l,provLen)+" "+(l!=null ? tr.ioc.revDateTimeString(l.getTime()) : "");
	}
	/**
	 * Replaces the whole text of mRefPoints with one line per point, each with its reversed
	 * date-time.
	 */
	private void listRefPoints() {
		String s= tr.utcTimeString()+" RefPoints:\n";
		if(!RefPoints.isEmpty())
			for(Location rp:RefPoints)
				s= s+getRefPointStringRevTime(rp,11)+"\n";
		else 
			s= s+getRefPointStringRevTime(null,11)+"\n";
        ml.mRefPoints.setText(s);
	}
	public void showDistanceToRefPoints(Location l) {
		String s= tr.utcTimeString()+" RefPoints+Distance:\n";
		Location fromLoc=null;
		int provLen=11;
		// Distances are measured from l, else from the last fix, else from the selected reference
		// point.
		if (l!=null)
			fromLoc=l;
		else {
			fromLoc=tr.lastLocation; 
			if (fromLoc==null)fromLoc=tr.refPointLocation;
		}
		if (!RefPoints.isEmpty())
			for( Location rp:RefPoints ) {
				String hS=sPad(fromLoc.getProvider(),provLen);
				// distanceTo gives metres, so dividing by 1000 prints kilometres with one decimal.
				s= s+ String.format(java.util.Locale.US,"%s %6.1f km to ",hS,
						fromLoc.distanceTo(rp)/1000.)+
						getRefPointStringRevTime(rp,provLen)+"\n\n";
			}
		else 
			s= s+"no RefPoint to "+
			  getRefPointStringRevTime(null,provLen)+"\n\n"; 
        ml.mRefPoints.setText(s);
	}
    public String lPad(long lo, int f) 
    { 
    	// Left-pads with up to eleven zeros and keeps the last f characters: lPad(42,5) gives
    	// "00042"; f may not exceed the digit count plus 11.
    	String s="00000000000"+Long.toString(lo);
    	int index=s.length()-f;
    	return s.substring(index);
    } // utility lPad

	public String LocationToString(Location l) {
		String s = null;
		try{
			// The time is written as raw milliseconds padded to 13 digits; any failure is logged
			// and null is returned.
			s=l.getProvider()+String.format(java.util.Locale.US,"; %8.4f; %8.4f; %6.1f; %s",
				l.getLatitude(),
	            l.getLongitude(),
	            l.getAltitude(),
	            lPad(l.getTime(),13)); //utility lPad
		} catch (Exception e) {tr.debugLnLog("LocationToString: "+e.toString());}
        return s;
	}
	public String LocationToRevDateString(Location l) {// l = RefPoint 
		String s = null;
		try{
			// This is the form stored in the file, with fields in the order getNewRefPoint parses
			// them.
			s=l.getProvider()+String.format(java.util.Locale.US,"; %8.4f; %8.4f; %6.1f; %s",
					l.getLatitude(),
		            l.getLongitude(),
		            l.getAltitude(),
		            tr.ioc.revDateTimeString(l.getTime()));
			} catch (Exception e) {tr.debugLnLog("LocationToString: "+e.toString());}
		return s;
	}		
	
	/**
	 * An index outside the list is ignored, leaving rpIndex and tr.refPointLocation as they were.
	 */
	public void LocateAndShowRefPoint(int index) {
		// the current refpoint of the location list, if index is valid
		if (!RefPoints.isEmpty()&&
			index>=0 &&
			index<=RefPoints.size()-1) {
			Location rp=null;
            rpIndex=index;
        	try {rp=RefPoints.get(rpIndex);}
            catch(Exception e){ml.tvAppend("\nLocateAndShow.:  rpIndex "+
    		  Integer.toString(rpIndex)+" "+e.toString());}                	
        	// The location view centres on this point whenever it has no track centre.
        	tr.refPointLocation=rp;
        	ml.ShowRefPoint(rp);
		}
	}
	
	public void UpDownRefpoint( int dir ) {
		if (!RefPoints.isEmpty()) {
			tr.debugLnLog("UpDownRef 0, rpIndex "+Integer.toString(rpIndex)+" Size "+Integer.toString(RefPoints.size()-1));
			rpIndex=rpIndex+dir;
			tr.debugLnLog("UpDownRef 1, rpIndex "+Integer.toString(rpIndex));
			// Wraps around: with three points, stepping up from index 2 gives 3 and returns to 0,
			// and stepping down from 0 gives -1 and jumps to 2.
			if (rpIndex>RefPoints.size()-1) rpIndex=0;
			else
				if (rpIndex<0) rpIndex=RefPoints.size()-1;
			tr.debugLnLog("UpDownRef 2, rpIndex "+Integer.toString(rpIndex));
			LocateAndShowRefPoint(rpIndex);
		}
	}

	/**
	 * Works like lPad with a seven-zero prefix: Pad0(7,3) gives "007".
	 */
	public String Pad0(int c, int f){
		String s="0000000"+String.valueOf(c);
		int index=s.length()-f;
		return s.substring(index);
	}
	
	public Location getNewRefPoint(String line, String Separator){
		Location l=null;
        String str=line;
        // match userIni-line parts with Information Part
		String[] fields = str.split(Separator);
		tr.debugLnLog("getNewRef; "+str);
		try{
			// The Location exists before parsing starts, so a short or malformed line still
			// returns a point that carries the fields set before the failure.
			l=new Location("gps");
			l.setProvider(fields[0].trim());
			l.setLatitude(Double.valueOf(fields[1].trim()));
			l.setLongitude(Double.valueOf(fields[2].trim()));
			l.setAltitude(Double.valueOf(fields[3].trim()));
			l.setSpeed(0f);
			String sTime=fields[4].trim();
			// The fifth field is a reversed date-time string, which tr.ioc converts back to
			// milliseconds.
			long lTime=tr.ioc.getRevDateTimeInMillis(sTime);
			l.setTime(lTime);
			l.setBearing(0f);
		} catch (Exception e){ml.tvLnAppend("CreateRef; "+e.toString());}
		return l;
	}
	
	public void CreateRefPoint(String line,String Separator){
        try {
            Location l=getNewRefPoint(line,Separator);
            // Each created point becomes the selected one, so after a full read the last line of
            // the file is selected.
            RefPoints.add(l);
            rpIndex = RefPoints.size()-1; 
            RefPoMax++;
            tr.refPointLocation=l;
            ml.ShowRefPoint(l);
        }
		catch (Exception e) { ml.tvLnAppend("CreateRef; "+e.toString()); }	
	}
	
	public void CreateRefPoint(Location l) {
	// new RefPoint, from button request
		ml.tvAppend("\nCreateRefP A: utcDate.."+ tr.ioc.revDateTimeString()); 
        if (l!=null) {
        	try {
	        	// Copies the given fix and names it "p" plus the reversed date-time without its
	        	// first two characters.
	        	Location rp=new Location(l);
	        	// new RefPointName
	        	rp.setProvider("p"+tr.ioc.revDateTimeString().substring(2));
	        	RefPoints.add(rp);
	    		rpIndex=RefPoints.size()-1;
	    		tr.refPointLocation=rp;
	    		ml.ShowRefPoint(rp);
        		// Saves and reloads; the reload selects the last point in the list, which here is
        		// the new one.
        		WriteReadRefPoints();
	    		
        	} catch (Exception e){ml.tvLnAppend("CreateR: "+e.toString());}
        }
 
	}
	public void DeleteRefPoint(){
		if (!RefPoints.isEmpty()) {
		try{
			RefPoints.remove(rpIndex);
			// Steps back to the previous point, clamped to 0: deleting index 0 of three points
			// keeps index 0, which now holds the former second point.
			rpIndex--;
			if (rpIndex<0) rpIndex=0;
			if (RefPoints.isEmpty()) tr.refPointLocation=null;
			else
				tr.refPointLocation = RefPoints.get(rpIndex);
			ml.ShowRefPoint(tr.refPointLocation);
			// The reload that follows selects the last point of the list and replaces the
			// selection just made.
			WriteReadRefPoints();
		} 
		catch (Exception e){ml.tvLnAppend("DeleteRefP"+e.toString());}
		}
	}
	
	/**
	 * Write, read and list run in that order, and an exception in any of them ends the chain with
	 * false. A false returned by readRefPoints does not stop it.
	 */
	private boolean WriteReadRefPoints() {
		boolean result=false;
        ml.tvLnAppend("WriteReadRefPoints A: ");
		try {if (!writeRefPointsType(".ini")) return result;
		} catch (Exception e){
			ml.tvLnAppend("WriteReadRefPoints write: "+e.toString());
			return result;
		}
		try{readRefPoints();
		} catch (Exception e){
			ml.tvLnAppend("WriteReadRefPoints read: "+e.toString());
			return result;
		}
		try{listRefPoints();
		} catch (Exception e){
			ml.tvLnAppend("WriteReadRefPoints list: "+e.toString());
			return result;
		}
		ml.tvLnAppend("WriteReadRefPoints E: ");
		result=true;
		return result;
	}
	
	private boolean readRefPoints() {
		boolean result=false;
		String Separator=";";
		BufferedReader sr;
        try {
        	// If the file cannot be opened, the current list stays unchanged and false is
        	// returned.
        	sr= new BufferedReader( new FileReader( tr.trackerPath+"RefPoints.ini"));
        } 
        catch (Exception e) {
		tr.debugLnLog("TrackerIni.ini Error A: "+ e.toString()); 
		return result;
	    }
			
		try {
			// Clearing first makes the file the only source of points; a read error later leaves
			// the points read up to that line.
			RefPoMax=0;
			RefPoints.clear();
			String line=sr.readLine();
			// read and fill all RefPoints
			while( line!=null ){
				CreateRefPoint(line,Separator);
				line=sr.readLine();
			}
		}
		catch(Exception e) { 
			  tr.debugLnLog("readRefPoints write : "+e.toString());
			  try {sr.close();} catch (Exception c) {tr.debugLnLog("readRefPoints close : "+c.toString());}
			  return result;}
		try{
			sr.close();
			result=true;
		} catch (Exception e) {
			tr.debugLnLog("readRefPoints close : "+e.toString());
		}
		return result;
	}
	
	protected boolean writeRefPointsRevDateBuf(BufferedWriter buf) {
		boolean result=true;
		// Iterates tr.rpc.RefPoints and stops at the first line that fails to append.
		for (Location lr : tr.rpc.RefPoints) {
			try {
				buf.append(LocationToRevDateString(lr));
				buf.newLine();
			} catch (Exception e) { 
				tr.debugLnLog("writeTrackerIni,Loc: "+e.toString());
				return false; 
			}
		}
		return result;
	}
	
	public boolean writeRefPointsType( String fType ) {
		BufferedWriter buf;
		boolean result=false;
		try {
			String file=tr.trackerPath+"RefPoints"+fType;
			// FileWriter without append replaces the file's previous contents.
			buf=new BufferedWriter(new FileWriter(file));
		}	
		catch(Exception e) {ml.tvLnAppend("\nwriteRefPoints: open"+e.toString());return false;}
		
		// Its result is not checked, so the return value reports only whether the file opened and
		// closed.
		writeRefPointsRevDateBuf(buf);
		
		try {
			buf.close();
			result=true;
		} catch (Exception e){
			ml.tvLnAppend("writeRefPoints close: "+e.toString());return false;
		}
		return result;
	}



}
