/*
 * Keeps the tracker's settings in fields and loads them from a semicolon-separated Parameter.ini
 * at construction. It writes them back either to a Parameter file or to a combined TrackerIni file
 * that also holds reference points. Each parameter file has three lines: a program/date line, a
 * line of column names, and a value line whose field positions must match between
 * readHeadLineParams and writeHeadLineParams. Several values (tracking flag, debug flag, view
 * index, save interval, filter) are read into and written from tr and ml rather than this class.
 * The scale setters clamp to at least 1 and step by 1 up to 5, then by 5.
 */
package com.example.Tracker1;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Locale;

public class StatusParameterControl {
	
	DateFormat df=DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM,Locale.GERMAN);
	
	protected Tracker1 tr=null;  // Pointer to Main activity
	protected MenuLayout ml=null;
	// Header-Lines
	protected int comPort=4;
	protected int comBaud=4800;
	protected int ScaleNumber=1;
	protected int RefPoNumber=0;
	public boolean ShowNorth=false;
	protected String Language="deu";
	protected int UTCOffset=1;
	protected int GeoScaleNumber=1;
	protected Double SchwelleDeltaWeg=11.0;
	protected Double SchwelleWegZeit=110.0;
	/**
	 * The file's position 10 is read into and written from tr.TrackingOn, not this field; this
	 * field changes only through setTrackingOn.
	 */
	protected boolean TrackingOn=false;
	/**
	 * When read from a file, a stored value of 1 is replaced by 24.
	 */
	protected int RefPoTextLn=80;
	protected boolean DebugOn=false;
	protected String Dummies=" ;1 ;1";
	/**
	 * Set from RefPoNumber only by readTrackerIniP.
	 */
	protected int rpIndex=0;
	// not really used at the moment:
	protected int RefPoMax=0;
	
	
	/**
	 * Upper bound for setViewIndex, so indices 0 to 7 are accepted.
	 */
	protected int cIndexMax=7;
	
	protected String HeadLine1=null;
	/**
	 * Field initializers run before the constructor body, so writeHeadLine2 has column names even
	 * if no file was read; readHeadLine2 replaces this with the file's own second line.
	 */
	protected String HeadLine2=IniHeader2();
	protected String HeadLineParams=null;
	
/**
 * constructor	
 * @param main
 * @param ioFilesExists
 */	
	public StatusParameterControl(Tracker1 main,boolean ioFilesExists){
		tr=main;
		// ml is copied from tr, so tr.ml must already be set, or the next line throws.
		ml=tr.ml;
		ml.tvLnTimeAppend("SPC Init."); 
		
		// normal case
		if (!readParameter()) {
			// splits TrackerIni.ini into Parameter.ini and RefPoints.ini
			ml.tvLnTimeAppend("SPC transferTrackerIni.");
			// Reached when Parameter.ini cannot be opened or closed; the result of the second
			// readParameter call is not checked.
			transferTrackerIni();
			// and now read new ones
			readParameter();
		}
		tr.debugLnLog("StatusParameterC: VOR ioFilesExists "+Boolean.toString(ioFilesExists));
		// This runs after any transfer, so a RefPoints.ini just produced by transferTrackerIni is
		// replaced by the single default entry when ioFilesExists is false.
		if (!ioFilesExists) {
			// not existent in 1st instance
			writeRefPointsIni();
			writeTrackerSmsIni();
		}
	}
	
	
	
	public static String IniHeader2(){
		// 17 column names for the value line; the writer emits 18 values, and the last two both
		// fall under the final column.
		return "Port; Baud; Scale; RefPoint; NorthDir; Lang; UTCOffset; GeoScale; Schw.DeltaWeg;"
				+ " Schw.WegZeit; TrackingOn; RefPoTextLn; DebugOn; cIndex; SaveIntervl;FilterIni;Dummies";
	}


	/**
	 * Getters
	 */
	public int getScaleNumber(){
		return ScaleNumber;
	}
	
	public int getRefPoNumber(){
		return RefPoNumber;
	}
	
	public boolean getShowNorth(){
		return ShowNorth;
	}
	
	public String getLanguage(){
		return Language;
	}	
	
	public int getUTCOffset(){
		return UTCOffset;
	}

	public int getGeoScaleNumber() {
		return GeoScaleNumber;
	}


	public Double getSchwelleDeltaWeg() {
		return SchwelleDeltaWeg;
	}


	public Double getSchwelleWegZeit() {
		return SchwelleWegZeit;
	}


	public boolean getTrackingOn() {
		return TrackingOn;
	}

	public int getRefPoMax() {
		return RefPoMax;
	}

	public int getRefPoTextLn() {
		return RefPoTextLn;
	}

	public boolean getDebugOn() {
		return DebugOn;
	}	
	
	public int getViewIndexcIndex() {
		// Reads the view index held in ml; this class keeps no copy.
		return ml.cIndex;
	}	
	
	
	
	public boolean isShowNorth() {
		return ShowNorth;
	}



	public boolean isTrackingOn() {
		return TrackingOn;
	}

	

	/*****
	 *****  1.2. Setters
	 *****
	 */
	public void setScaleNumber(int ScaleNumber) {
		// The parameter shadows the field, so the replacement below changes the argument, which is
		// then stored; for example 0 shows a toast and stores 1.
		if(ScaleNumber<1) 
		{  
			Toast.makeText(tr, "spc setScaleNumber (< 1) : " + Integer.toString(ScaleNumber), Toast.LENGTH_LONG).show();
			ScaleNumber=1;
		}
		this.ScaleNumber = ScaleNumber;
	}



	protected void setRefPoNumber(int RefPoNumber) {
		this.RefPoNumber = RefPoNumber;
	}



	public void setShowNorth(boolean ShowNorth) {
		this.ShowNorth = ShowNorth;
	}



	public void setLanguage(String Language) {
		this.Language = Language;
	}



	public void setUTCOffset(int UTCOffset) {
		this.UTCOffset = UTCOffset;
	}



	public void setGeoScaleNumber(int GeoScaleNumber) {
		// Values below 1 become 1 with no message, unlike setScaleNumber.
		if (GeoScaleNumber<1) 
		{
			this.GeoScaleNumber=1;
		}
		else this.GeoScaleNumber = GeoScaleNumber;
	}

	
	public int incGeoScaleNumber(){
		// Steps by 1 below 5 and by 5 from 5 up, with no upper bound: 3 becomes 4, 5 becomes 10,
		// 10 becomes 15.
		if (GeoScaleNumber>=5) GeoScaleNumber+=5;
		else GeoScaleNumber++;
		return GeoScaleNumber;		
	}



	public int decGeoScaleNumber(){
		// Mirrors incGeoScaleNumber: 10 becomes 5, 5 becomes 4, 7 becomes 2, and 1 drops to 0 and
		// is clamped back to 1.
		if (GeoScaleNumber<=5) GeoScaleNumber--;
		else GeoScaleNumber-=5;
		if (GeoScaleNumber<1) GeoScaleNumber=1;
		return GeoScaleNumber;		
	}



	
	/**
	 * Same stepping rule as incGeoScaleNumber, applied to ScaleNumber.
	 */
	public int incScaleNumber(){
		if (ScaleNumber>=5) ScaleNumber+=5;
		else ScaleNumber++;
		return ScaleNumber;		
	}



	public int decScaleNumber(){
		// Same rule as decGeoScaleNumber, so inc from 5 to 10 followed by dec returns to 5.
		if (ScaleNumber<=5) ScaleNumber--;
		else ScaleNumber-=5;
		if (ScaleNumber<1) ScaleNumber=1;
		return ScaleNumber;		
	}


	
	public void setSchwelleDeltaWeg(double LimDeltaWeg) {
		this.SchwelleDeltaWeg = LimDeltaWeg;
	}
	
	public void setSchwelleWegZeit(double LimWegZeit) {
		this.SchwelleWegZeit = LimWegZeit;
	}


	
	public void setTrackingOn(boolean TrackingOn) {
		this.TrackingOn = TrackingOn;
	}


	public void setRefPoTextLn(int RefPoTextLn) {
		this.RefPoTextLn = RefPoTextLn;
	}

	public void setDebugOn(boolean debugOn) {
		DebugOn = debugOn;
	}
	
	public int setViewIndex(int vi){
		// An index outside 0..cIndexMax leaves ml.cIndex unchanged and returns it; for example -1
		// or 8 just reports the current index.
		if ((vi<0) || (vi>cIndexMax)) vi=ml.cIndex; 
			else ml.cIndex=vi;
		return ml.cIndex;
	}
	
/* ****************************** Reading Files *************************************
 */

//Cmd1=read 1st Line (Header)  Prog-Name + current Date
protected boolean readHeadLine1(BufferedReader buf){
	try {
		// At end of file readLine returns null without an exception, so HeadLine1 can become null
		// while this still returns true.
		HeadLine1=buf.readLine();
	}
	catch (Exception e){
		Log.e("readHeadLine1",e.toString());
		return false;
	}
		return true;
}
	
//Cmd2=read 2nd Line
protected boolean readHeadLine2(BufferedReader buf){
	try {
		HeadLine2=buf.readLine();
	}
	catch (Exception e){
		Log.e("readHeadLine2",e.toString());
		return false;
	}
	return true;	
}
	



//Cmd2=read 3rd Line (Header-Data)
protected boolean readHeadLineParams(BufferedReader buf){
	// Returns true in every case; failures are only logged and shown as a toast.
	String to_Str[];
	String Separator=";";
	try {
		HeadLineParams=buf.readLine();
	}
	catch (Exception e){
		Log.e("readHeadLineParams",e.toString());
		// When the line cannot be read, this built-in value line is parsed instead.
		HeadLineParams="4; 4800; 0; 112; True; deu; 1;3;10.000;120.000;True;25; False; 6; 1; 1;1";
	}  
	try{  
		// If the line is null or has fewer than 12 fields, the exception is caught below, and the
		// fields assigned before the failing position keep their new values.
		to_Str=HeadLineParams.split(Separator);
				
		comPort=Integer.valueOf(to_Str[0].trim());
		comBaud=Integer.valueOf(to_Str[1].trim()); 			// "4800"
		ScaleNumber=Integer.valueOf(to_Str[2].trim());	
		RefPoNumber=Integer.valueOf(to_Str[3].trim());
		// Boolean.valueOf is true only for "true" in any letter case; any other text yields false.
		ShowNorth=Boolean.valueOf(to_Str[4].trim());
		Language=to_Str[5].trim();
		UTCOffset=Integer.valueOf(to_Str[6].trim());
		GeoScaleNumber=Integer.valueOf(to_Str[7].trim());
		SchwelleDeltaWeg=Double.valueOf(to_Str[8].trim());
		SchwelleWegZeit=Double.valueOf(to_Str[9].trim());
		tr.TrackingOn=Boolean.valueOf(to_Str[10].trim());
		tr.debugLnLog("TrackerIni: TrackinOn="+Boolean.toString(tr.TrackingOn));
		RefPoTextLn=Integer.valueOf(to_Str[11].trim());
		if (RefPoTextLn==1) RefPoTextLn=24; 
		// Positions 12 to 15 are optional, so shorter value lines still parse.
		if (to_Str.length>12) {
			tr.setDebugOn(Boolean.valueOf(to_Str[12].trim()));
			tr.debugLnLog("TrackerIni: DEBUG_ON="+Boolean.toString(tr.DEBUG_ON));
		}
		if (to_Str.length>13) {
			int cIndexL=Integer.valueOf(to_Str[13].trim());
			// The view index goes through ml.changeLayout, whereas readTrackerIniP assigns
			// ml.cIndex directly.
			ml.changeLayout(cIndexL);
			Log.e("readHeadLineParams"," cIndex= "+Integer.toString(ml.cIndex));
		}
		if (to_Str.length>14) {
			int interval=Integer.valueOf(to_Str[14].trim());			
			// Intervals of 30 or less are ignored; the built-in default's 1 leaves tr.SaveInterval
			// unchanged.
			if (interval>30) tr.SaveInterval=interval;			
		}
		if (to_Str.length>15) tr.FilterIni=Integer.valueOf(to_Str[15].trim());
	}
	catch (Exception e){
		Log.e("readHeadLineParams ","Split Error h-Params: "+e.toString());
		Toast.makeText(tr, "readHeadLineParams, Split Error h-Params: "+e.toString(), Toast.LENGTH_LONG).show();
	}
	
	return true;
}
	
//get the Parameter from Parameter.ini
protected boolean readParameter(){
	// Returns false only when the file cannot be opened or closed; parse problems are handled
	// inside readHeadLineParams.
	String TrackerBufName=tr.trackerPath+"Parameter.ini";
	BufferedReader buf;
	try {
		buf=new BufferedReader(new FileReader(TrackerBufName)); 	
		}
	catch (Exception e){
		return false;
	}	
	// Each reader consumes one line, so they must run in this order.
	readHeadLine1(buf);		readHeadLine2(buf);	readHeadLineParams(buf);
	// RefPoints nicht hier...
	try {
		buf.close();
	}
	catch(Exception e){
		Log.e("readParameter",e.toString());
		return false;
	}
	return true;
}


/** ****************************** 
* 				Writing Files. ****************************************
*/
	
	
	protected boolean writeHeadLine1(BufferedWriter buf){
		// The first line always starts with TrackerIni.ini, even when writing a Parameter file.
		String s1="TrackerIni.ini; "+ tr.utcDateTimeString() +"; Android2.2;";
		try {
			buf.append(s1);
			buf.newLine();
		}
		catch (Exception e){
			Log.e("StausParameterControl", "writeHeadLine1"+e.toString());
			return false;
		}
		return true;
	}

	protected boolean writeHeadLine2(BufferedWriter buf){
		try {
			buf.append(HeadLine2);
			buf.newLine();
		}
		catch (Exception e){
			Log.e("StausParameterControl", "writeHeadLine2"+e.toString());
			return false;
		}
		return true;
	}

	
	
	protected boolean writeHeadLineParams(BufferedWriter buf){
		int result=1;
		int dummy=1;
		// Refreshes RefPoNumber from tr.rpc.rpIndex before formatting, so the saved reference
		// point reflects the current index.
		RefPoNumber=tr.rpc.rpIndex;
		// Locale.US forces a decimal point, which Double.valueOf can parse back; 11.0 under %6.2f
		// becomes " 11.00", and trimming on read removes the padding.
		HeadLineParams=String.format(Locale.US,"%d; %d; %d; %d; %s; %s; %d; %d; %6.2f; %7.2f; %s; %d; %s; %d; %d; %d; %d; %d",
				comPort,comBaud,ScaleNumber,RefPoNumber,Boolean.toString(ShowNorth),
				Language,UTCOffset,GeoScaleNumber,
				SchwelleDeltaWeg,SchwelleWegZeit,Boolean.toString(tr.TrackingOn),
				RefPoTextLn,Boolean.toString(tr.DEBUG_ON),ml.cIndex,tr.SaveInterval, tr.FilterIni, dummy, dummy);
		
		try {
			buf.append(HeadLineParams);
			buf.newLine();
		}
		catch (Exception e){
			Log.e("StausParameterControl", "writeHeadLineParams"+e.toString());
			Toast.makeText(tr, "writeHeadLineParams"+e.toString(), Toast.LENGTH_LONG).show();
			
			result=0;
		}
		return (result==1);
	}


	
	/**
	 * Writes the actual Parameter to Parameter+fType
	 * @return
	 */
	public boolean writeParameterType(String fType){
		// fType includes the dot, so ".ini" writes Parameter.ini; FileWriter replaces any existing
		// content.
		String buffName=tr.trackerPath + "Parameter"+fType;
		BufferedWriter buf;
		try {
   		buf=new BufferedWriter(new FileWriter(buffName)); 	
		}
		catch (Exception e){
			return false;
		}			
		
// write HeadLine1 Prog-Name + current Date
		writeHeadLine1(buf);		
		writeHeadLine2(buf);		
		writeHeadLineParams(buf);

		try {
			buf.close();
		}
		catch(Exception e){
			Log.e("writeParameter",e.toString());
			return false;
		}

		return true;
	}
	
	

	/**
	 * writes the RefPoint-List in prescribed RefPoint-Format, hier csv
	 * LocationToString
	 * @param buf
	 * @return boolean
	 */
	protected boolean writeRefPointsBuf(BufferedWriter buf) {
		boolean result=true;
		// Stops at the first entry that fails to write and returns false; an empty list writes
		// nothing and returns true.
		for(Location loc:tr.rpc.RefPoints){
		try {
			buf.append(tr.rpc.LocationToString(loc));
			buf.newLine();
		}
		catch (Exception e){
			tr.debugLnLog("writeTrackerIni,Loc: " + e.toString());
			return false;
		}
		}
		return result;
	}

	

	/**
	 * Writes the actual Parameter and RefPoints to TrackerIni+fType
	 * @return
	 */
	public boolean writeTrackerIni(String fType){
		String buffName=tr.trackerPath + "TrackerIni"+fType;
		BufferedWriter buf;
		try {
   		buf=new BufferedWriter(new FileWriter(buffName)); 	
		}
		catch (Exception e){
			ml.tvAppend("\nwriteTrackerIni: "+ e.toString());
			return false;
		}			

// write HeadLine1 Prog-Name + current Date
		try {
			writeHeadLine1(buf);		
			writeHeadLine2(buf);		
			writeHeadLineParams(buf);
		}
		catch (Exception e){
			ml.tvAppend("\nwriteTrackerIni, headRefP: "+e.toString());
			return false;
		}
		// Reference points follow the three header lines in the same file; the result of this call
		// is not checked.
		tr.rpc.writeRefPointsRevDateBuf(buf);		

		try {
			buf.close();
		}
		catch(IOException e){
			tr.debugLnLog("writeTrackerIni,close: "+e.toString());
            return false;

		}

		return true;
	}


	/**
	 * Writes TrackerIni.ini
	 * @return
	 */
	public boolean writeTrackerIni(){
		// Overwrites TrackerIni.ini in tr.trackerPath.
		return writeTrackerIni(".ini");		
		}

	



	/**
 ******************************************************************* 
 ***  2. Calls and Events  																							****
 ****************************************************************
	 */
	
	
	
	/**
	 * writes results of TrackerIni.ini to RefPoints.ini & Parameter.ini 
	 *  
	 */
	public boolean transferTrackerIni(){
		BufferedReader buf;
		BufferedWriter bufPoi;
		BufferedWriter bufPar;
		String TrackerBufName=tr.trackerPath+"TrackerIni.ini";
		tr.debugLnLog("TrackerIni, file:  >"+TrackerBufName + "< 0");
		String line;
		try {
			buf=new BufferedReader(new FileReader(TrackerBufName)); 	
		} catch (Exception e) {
			tr.debugLnLog("TrackerIni.ini Error A: "+ e.toString());
			return false;
		}
		try{
			bufPar=new BufferedWriter(new FileWriter(tr.trackerPath + "Parameter.ini"));
		} catch (Exception e){
			tr.debugLnLog("TrackerIni.ini Error A: "+ e.toString());
			try { buf.close(); } catch (Exception c) { tr.debugLnLog("TrackerIni.ini close: "+c.toString()); }
			return false;			
		}
		
		// If a line reads as null, one more read is tried, which at end of file is also null;
		// Writer.append writes null as the text "null".
		try { 
			line=buf.readLine();
			if(line==null) line=buf.readLine();
			bufPar.append(line); bufPar.newLine(); 
			
			tr.debugLnLog("In Ini 1: "+HeadLine1);	

			line=buf.readLine();
			if(line==null) line=buf.readLine();
			bufPar.append(line); bufPar.newLine(); 
			line=buf.readLine();
			if(line==null) line=buf.readLine();
			bufPar.append(line); bufPar.newLine(); 
			tr.debugLnLog("in Ini 2: index = "+line);
			
			// Parameter.ini is closed before RefPoints.ini is opened, so it is complete even if
			// the copy below fails.
			bufPar.close();
		} catch (Exception e) {
			ml.tvAppend("\nTrackerIni.ini Error h-lines: "+e.toString());
			try { buf.close(); bufPar.close(); } catch (Exception c) { tr.debugLnLog("TrackerIni.ini close: "+c.toString()); }
			return false;
		}; 	// remaining lines go to the RefPoint File
	
		try{
			bufPoi=new BufferedWriter(new FileWriter(tr.trackerPath + "RefPoints.ini"));
		} catch (Exception e){
			tr.debugLnLog("TrackerIni.ini Error A: "+ e.toString());
			try { buf.close(); } catch (Exception c) { tr.debugLnLog("TrackerIni.ini close: "+c.toString()); }
			return false;			
		}
		try { 
				// Every line after the third is copied unchanged, which makes RefPoints.ini the
				// remainder of TrackerIni.ini.
				line=buf.readLine(); 
			while(line!=null){
				bufPoi.append(line); bufPoi.newLine(); 
				line=buf.readLine();
			}
			bufPoi.close();
		} catch (Exception e) {
			ml.tvLnAppend("Error TrackerIni.ini E:" + e.toString());
			try { bufPoi.close(); } catch (Exception c) { tr.debugLnLog("RefPoints.ini close: "+c.toString()); }
		};
		try {
			tr.debugLnLog("TrackerIni, file:  >"+TrackerBufName + "< E");
			buf.close();
		} catch (Exception e) {
			ml.tvLnAppend("Error TrackerIni.ini buf.close: " + e.toString());
		};
		return true;
	}
	

	
	

	/**
	 * reads the header lines and parameters of TrackerIni.ini
	 */
	public void readTrackerIniP(){ // Parameter
		
		// Reads TrackerIni.ini directly without splitting it, filling the three header fields and
		// positions 0 to 13 of the value line; positions 14 and 15 are ignored here.
		String TrackerBufName=tr.trackerPath+"TrackerIni.ini";
		Log.e("readTrackerIniP","TrackerIni, file:  >"+TrackerBufName + "< 0");
		String Separator=";";
		String to_Str[];
		String line;
		BufferedReader buf;
		// system parameter:
		
		try {
			buf=new BufferedReader(new FileReader(TrackerBufName)); 	
		} catch (Exception e) {
			Log.e("readTrackerIniP","TrackerIni.ini Error A: "+ e.toString());
			return;
		}
		
		try { 
			line=buf.readLine();
			if(line==null) line=buf.readLine();
			
			HeadLine1=line;  // first line:
			Log.e("readTrackerIniP","In Ini 1: "+HeadLine1);	
			// A null first line throws here, which the catch below handles by closing the file and
			// returning.
			int index=line.indexOf(';');
			if (index>0) Separator=";";
			
			line=buf.readLine();
			HeadLine2=line;
			line=buf.readLine();
			if(line==null) line=buf.readLine();
			HeadLineParams=line;
							
			Log.e("readTrackerIniP","in Ini 2: index = "+Integer.toString(index)+" Sep >"+Separator+"< "+line);

		} catch (Exception e) {
			Log.e("readTrackerIniP","TrackerIni.ini Error h-lines: "+e.toString());
			try { buf.close(); } catch (Exception c) { Log.e("readTrackerIniP","TrackerIni.ini close: "+c.toString()); }
			return;
		};
	
		// Daten aus TrackerIni.ini setzen:

		try{
			// Uses the third line just read; a parse error leaves the fields assigned before the
			// failing position updated.
			to_Str=line.split(Separator);
			comPort=Integer.valueOf(to_Str[0].trim());
			comBaud=Integer.valueOf(to_Str[1].trim()); 			// "4800"
			ScaleNumber=Integer.valueOf(to_Str[2].trim());	
			RefPoNumber=Integer.valueOf(to_Str[3].trim());
			// Also copies the reference point number into rpIndex, which readHeadLineParams does
			// not do.
			rpIndex=RefPoNumber;
			ShowNorth=Boolean.valueOf(to_Str[4].trim());
			Language=to_Str[5].trim();
			UTCOffset=Integer.valueOf(to_Str[6].trim());
			GeoScaleNumber=Integer.valueOf(to_Str[7].trim());
			SchwelleDeltaWeg=Double.valueOf(to_Str[8].trim());
			SchwelleWegZeit=Double.valueOf(to_Str[9].trim());
			tr.TrackingOn=Boolean.valueOf(to_Str[10].trim());
			tr.debugLnLog("TrackerIni: TrackinOn="+Boolean.toString(tr.TrackingOn));
			RefPoTextLn=Integer.valueOf(to_Str[11].trim());
			if (RefPoTextLn==1) RefPoTextLn=24; // korr. neue Dateiformat
			if (to_Str.length>12) {
				tr.setDebugOn(Boolean.valueOf(to_Str[12].trim()));
				tr.debugLnLog("TrackerIni: DEBUG_ON="+Boolean.toString(tr.DEBUG_ON));
			}
			if (to_Str.length>13) {
				ml.cIndex =Integer.valueOf(to_Str[13].trim());
				Log.e("readTrackerIniP","TrackerIni: cIndex= "+Integer.toString(ml.cIndex));
			}
		}
		catch (Exception e){
			Log.e("readTrackerIniP","TrackerIni.ini Error h-Params: "+e.toString());
		}
		
		try {
			buf.close();
		} catch (Exception e) {
			Log.e("readTrackerIniP","Error TrackerIni.ini E:" + e.toString());
		};
	}
	
	/**----------------------------------------------------------------------------------------------------
	 *  2.2.1 Write RefPoints.ini separat at 1st start
	 * @return
	 */
	public boolean writeRefPointsIni(){
		// Writes one fixed entry, replacing any existing RefPoints.ini; returns false if the open
		// or the write fails, or if the close fails.
		boolean result=true;
		String buffName=tr.trackerPath + "RefPoints.ini";
		BufferedWriter buf;
		try {
   		buf=new BufferedWriter(new FileWriter(buffName)); 	
		}
		catch (Exception e){
			return false;
		}			
		
		String line="B.dHoam; 50.00000; 010.00000; 30.0; 1606601812";
		try {
			buf.append(line); buf.newLine(); 

		}
		catch (Exception e){
			Log.e("writeRefPointsIni append", e.toString());
			return false;
		}
		try{
			buf.close();
		} catch (Exception e){
			Log.e("writewriteRefPointsIni close", e.toString());
			result=false;
		}
		return result;
	}	
	

	
	/**----------------------------------------------------------------------------------------------------
	 *  2.2.2 Write TrackerSmsIni file separat at 1st start
	 * @return
	 */
	public boolean writeTrackerSmsIni(){
		boolean result=true;
		// Writes a dated first line and one fixed entry line, replacing any existing
		// TrackerSmsIni.ini; open and write failures return false at once.
		String buffName=tr.trackerPath + "TrackerSmsIni.ini";
		BufferedWriter buf;
		try {
   		buf=new BufferedWriter(new FileWriter(buffName)); 	
		}
		catch (Exception e){
			return false;
		}	
		
		String Line1="TrackerSmsIni.ini; " + tr.utcDateTimeString() +"; Android2.2";
		try {
			buf.append(Line1); buf.newLine();
			
			String AL1="00491230000000;bin hier: ; TrackerSMS.;Empfaenger";
			buf.append(AL1); buf.newLine(); 
		}
		catch (Exception e){
			Log.e("writeTrackerSmsIni append", e.toString());
			return false;
		}
		try{
			buf.close();
		} catch (Exception e){
			Log.e("writeTrackerSmsIni close", e.toString());
			result=false;
		}
		return result;
	}	

	
	
}
