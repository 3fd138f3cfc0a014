package com.example.Tracker1;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/*
 * die Steuerung des Layout unseres Demos. Klasse MenuLayout
 */
public class MenuLayout extends Activity {
	Tracker1 tr = null;
	InOutControl ioc = null;
	RefPointControl rpc = null;
	TrackPointControl tpc = null;
	
    public Handler mHandler = new Handler();
    private long IntervalMillis = 1000;
	DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM,Locale.GERMAN); 

    public ArrayList<View> views 	= new ArrayList<View>();
    public ArrayList<View> labels 	= new ArrayList<View>();
    public ArrayList<View> buttons 	= new ArrayList<View>();
    public View cView 			= null;
    public int cIndex = 0;
    private int cIndexMax  	= 8;
    
    public int ScrollLnL = 15;
    public int ScrollLnP = 14;
    public int ScrollLn = ScrollLnL;
    
    // view
    public LinearLayout mMainLinLay = null;
    public LinearLayout mSubLinLay1 = null;
    public LinearLayout mSubLinLay2 = null;
    public LinearLayout mLargeTacho = null;
    public LinearLayout mButtons= null;
    
    public LinearLayout mLinLaySummary = null;
    public ImageView mSatsSignals = null;
    public TextView mSatsSummary = null;
    public ImageView mSatsInSky = null;
    public ImageView mBearing = null;
    public ImageView mTracking = null;
    public ImageView mGeoPoints = null;
    public TextView mRefPoints = null;
    public ScrollView mRefPointsScroller = null;
    
    public TextView mDebugView = null;
    public TextView tv = null;
    public ScrollView tvScroller = null;

    private TextView mTimeDisplay = null;
    public TextView mTacho = null;
    public TextView mRefPoint = null;
    
    public int RefPointTextLength = 30;
    
    public TextView mLargeSpeed = null;
    public TextView mLargeBearing = null;
    public TextView mLargeDistance = null;    
    
    public LinearLayout mSendSMS = null;
    public TextView SmsHeader1 = null;
    public EditText txtPhoneNo = null;
    public TextView SmsHeader2 = null;
    public EditText txtMessage = null;
    
    
    
    public static int viewIx = 0;
	public static int viewMx = 0;
	public static int labelIx = 0;
	public static int labelMx = 0;
	public static int buttonIx = 0;
	public static int buttonMx = 7;
	

	/*
	 * Konstruktor 
	 */
	public MenuLayout(Tracker1 t) {
		// All views are looked up through tr, so its content view must already be set. The Handler
		// field is bound to the looper of the constructing thread, which runs every posted task.
		super();
		tr = t;
		tr.debugLnLog("Tracker->MenuLayout 30.10");
    	initialize();		
		tr.debugLnLog("Tracker->MenuLayout 30.20");
	}

	public void setControls(InOutControl i, RefPointControl r, TrackPointControl p){
		ioc 	= i;
		rpc 	= r;
		tpc 	= p;
	}

    
    /*
     * Toast ausgabe der mitgelieferten Strings 
     */
    public final void showToast(String l1, String l2) {
    	
    	String lines = l1;
    	if ( l2 != null )
        	lines  = lines + "\n\n" + l2;

        // With l2 given the toast shows l1, an empty line, then l2.
        Toast.makeText(tr, lines, Toast.LENGTH_LONG).show();
        
    }


	/*
     * μ --------------------------------------------------------------------------------------------
	 * HandlerMethoden für die dauerhaften tracker-Tasks
     * ------------------------------------------------------------------------------------------------
	 *
	 */
	
	// ---  tvAppend
	public void tvAppend( String s ){

		tr.debugLnLog(s);
		tvShow( s );
	} // ---  end of function tvAppend  
	
	// ---  tvLnAppend
	public void tvLnAppend( String s ){
		tr.debugLog(s);
		tvShow( "\n" + s );
	} // ---  end of function tvLnAppend

	// ---  tvLnTimeAppend
	public void tvLnTimeAppend( String s ){
		tvShow( "\n" + tr.debugLnTimeLog(s) );
	} // ---  end of function tvLnTimeAppend

	// ---  tvShow: while debug is on, what the tv..Append methods log also goes to the debug view
	private void tvShow( String s ){
		if ( tr.DEBUG_ON ) {
			tv.append( s );
			// posted, so that it scrolls once the new text is laid out
			if ( tr.SCROLL_ON )
				tvScroller.post( scrollDownTask );
		}
	} // ---  end of function tvShow

	private Runnable scrollDownTask = new Runnable() {
		public void run() {
			tvScroller.fullScroll( View.FOCUS_DOWN );
		}
	};

	// ---  startTimer
	public void startTimer() {
		updateTimeDisplay();	// ein umgehender start

		long mStartTimeMillis = System.currentTimeMillis();
		// The first tick comes after now % IntervalMillis ms, e.g. 234 ms when the clock reads
		// ...5234; mUpdateTimeTask then repeats every IntervalMillis.
		long delay = mStartTimeMillis % IntervalMillis;
		mHandler.postDelayed(mUpdateTimeTask, delay);
		
	} // ---  end of function startTimer

	// ---  startStatusSaveTimer
	public void startStatusSaveTimer() {
		mHandler.postDelayed(saveStatusTimerTask, ( tr.SaveInterval * 1000 ) );
		tvLnTimeAppend("startStatusSaveTimer ");
	} // ---  end of function startStatusSaveTimer(

	// ---  startView0Timer
	public void startView0Timer() {
		mHandler.postDelayed(fixView0Task, 10000 );
	} // ---  end of function startView0Timer

	// ---  startView1Timer
	public void startView1Timer() {
		mHandler.postDelayed(fixView1Task, 10000 );
	} // ---  end of function startView1Timer

	// ---  startView2Timer
	public void startView2Timer() {
		mHandler.postDelayed(fixView2Task, 10000 );
	} // ---  end of function startView2Timer

	// ---  startView3Timer
	public void startView3Timer() {
		mHandler.postDelayed(fixView3Task, 10000 );
	} // ---  end of function startView3Timer

	// ---  startView4imer
	public void startView4Timer() {
		mHandler.postDelayed(fixView4Task, 10000 );
	} // ---  end of function startView4Timer

	// ---  startView5Timer
	public void startView5Timer() {
		mHandler.postDelayed(fixView5Task, 10000 );
	} // ---  end of function startView5Timer

	// ---  startView6Timer
	public void startView6Timer() {
		mHandler.postDelayed(fixView6Task, 10000 );
	} // ---  end of function startView6Timer

	// ---  startView7Timer
	public void startView7Timer() {
		mHandler.postDelayed(fixView7Task, 10000 );
	} // ---  end of function startView7Timer

	// ---  startView8Timer
	public void startView8Timer() {
		mHandler.postDelayed(fixView8Task, 10000 );
	} // ---  end of function startView8Timer

	/*
	 * μ --------------------------------------------------------------------------------------------
	 * Änderungen des Layouts
     * ------------------------------------------------------------------------------------------------
	 *
	 */
	

	/*
	 * -------------
	 * Änderung des view
	 * 
	 */
	public int changeLayout ( int id ){
		
		tr.debugLnTimeLog("changLayout, cIndex/id: 1 "+Integer.toString(cIndex)+"/"+Integer.toString(id));
		
		if ( 0 <= id && id <= cIndexMax) { 
			tr.debugLnTimeLog("changLayout, cIndex/id: 2 "+Integer.toString(cIndex)+"/"+Integer.toString(id));

			// Assumes views holds cIndexMax + 1 = 9 entries in the order initViews adds them; the
			// index is the position in that list.
			View v = views.get(id);
			// Reselecting the shown view does nothing, so it is never removed and added again.
			if ( v != cView) {
				mSubLinLay1.removeView(cView);
			    cView = v;
			    mSubLinLay1.addView(cView);
			    cIndex = id;
			}
		}			
		
		// An id outside 0..cIndexMax leaves the view as it is and returns the current index.
		return cIndex;
    } // ---  end of function changeLayout
		
	/*--------------
	 * setViewIndex
	 */
	public void setViewIndex( int i ){
		cIndex = changeLayout ( i );
	}

	/*----------------
	 * getViewIndex
	 */
	public int getViewIndex(){
		return cIndex;
	}

	/*----------------
	 * getViewIndexMax
	 */
	public int getViewIndexMax(){
		return cIndexMax;
	}

	/*----------------
	 * getViewIndexDec
	 */
	public int getViewIndexDec(){
		// Wraps round, e.g. 0 becomes 8. Only the index changes; the shown view changes only
		// through changeLayout.
		cIndex--;
		if ( 0 > cIndex )
			cIndex = cIndexMax;
		return cIndex;
	}

	/*----------------
	 * getViewIndexInc
	 */
	public int getViewIndexInc(){
		// Wraps round, e.g. 8 becomes 0.
		cIndex++;
		if ( cIndex > cIndexMax )
			cIndex = 0;
		return cIndex;
	}

	/*
	 * -------------------------------------------------------------------------------------------------- 
	 * ende der HandlerMethoden für die dauerhaften tracker-Tasks
	 */
	
	/*
	 * μ --------------------------------------------------------------------------------------------
	 * Tacho und Anzeige der GPS-Status
     * ------------------------------------------------------------------------------------------------
	 *
	 */

	
	/* -------------
	 * bringt die Objecte der verschiedenen views
	 * 
	 */
	private void initViews(){
		try {
			// The order of views.add fixes the view indices: 0 summary, 1 tr.stv, 2 tr.ctv, 3
			// tr.tlv, 4 tr.rlv, 5 ref-point scroller, 6 large tacho, 7 SMS form, 8 debug scroller.
			View v = tr.findViewById(R.id.view0);
			views.add( v );
			mLinLaySummary = (LinearLayout) v;
			
			View v1 = tr.findViewById(R.id.Signal1);
			mSatsSignals = (ImageView) v1;
			View v2 = tr.findViewById(R.id.Signal2);
			mSatsSummary = (TextView) v2;
			// The custom views of tr take the layout params of the placeholders from the layout
			// file and take their place in the views list.
			tr.ssv.setLayoutParams( mSatsSignals.getLayoutParams() );
			
			// mSatsSignals and mSatsSummary are read first, because after this call only tr.ssv
			// and mSatsSummary are children of the summary layout.
			mLinLaySummary.removeAllViews();
			mLinLaySummary.addView( tr.ssv );
			mLinLaySummary.addView( mSatsSummary );
			
			View v3 = tr.findViewById(R.id.view1);
			mSatsInSky = (ImageView) v3;
			tr.stv.setLayoutParams( mSatsInSky.getLayoutParams() );
			views.add( tr.stv );
			
			View v4 = tr.findViewById(R.id.view2);
			mBearing = (ImageView) v4;
			tr.ctv.setLayoutParams( mBearing.getLayoutParams() );
			views.add(  tr.ctv );
			
			View v5 = tr.findViewById(R.id.view3);
			mTracking = (ImageView) v5;
			tr.tlv.setLayoutParams( mTracking.getLayoutParams() );
			views.add(  tr.tlv );
			
			View v6 = tr.findViewById(R.id.view4);
			mGeoPoints = (ImageView) v6;
			tr.rlv.setLayoutParams( mGeoPoints.getLayoutParams() );
			views.add(  tr.rlv );
			
			View v7 = tr.findViewById(R.id.view5);
			views.add(  v7 );
			mRefPointsScroller = (ScrollView)v7;
			mRefPoints  = (TextView) tr.findViewById(R.id.view5T);
			
			View v8 = tr.findViewById(R.id.view6);
			views.add( v8 );
			mLargeTacho = (LinearLayout) v8;

			mLargeSpeed     = (TextView) tr.findViewById(R.id.speed);		   
			mLargeBearing   = (TextView) tr.findViewById(R.id.bearing);		   
			mLargeDistance  = (TextView) tr.findViewById(R.id.distance);		   

			View v9 = tr.findViewById(R.id.view7);
			views.add( v9 );
			mSendSMS     = (LinearLayout) v9;
			SmsHeader1  = (TextView) tr.findViewById(R.id.SmsHeader1);
			txtPhoneNo  = (EditText) tr.findViewById(R.id.txtPhoneNo);
			SmsHeader2  = (TextView) tr.findViewById(R.id.SmsHeader2);
			txtMessage  = (EditText) tr.findViewById(R.id.txtMessage);
			
			View v10 = tr.findViewById(R.id.view8);
			views.add( v10 );
			tvScroller = (ScrollView)v10;

			// cView is the view at cIndex, 0 at construction; initialize and the metric methods
			// add it to mSubLinLay1.
			cView = views.get(cIndex);
	
		} catch (Exception e) {
			tvAppend("\n" +"initViews Catch, "+" "+e.toString());
	        Toast.makeText(tr, "try : R.id.view "
	                        + e.toString(), Toast.LENGTH_LONG).show();
		}	
	}

	private void initLabels(){
		try {
			View v = tr.findViewById(R.id.label0);
			// labels.get(0) must stay the time display; initialize adds it in portrait.
			labels.add(  v );
			mTimeDisplay = (TextView) v;
			tr.debugLnLog("mTimeDisplay: "+mTimeDisplay.getText());
			
			v = tr.findViewById(R.id.label1);
			labels.add(  v );
			mTacho = (TextView) v;
			tr.debugLnLog("mTacho: "+mTacho.getText());
			
			v = tr.findViewById(R.id.label2);
			labels.add(  v );
			mRefPoint = (TextView) v;
			tr.debugLnLog("mRefPoint: "+mRefPoint.getText());

			v = tr.findViewById(R.id.label3);
			labels.add(  v );
			v = tr.findViewById(R.id.label4);
			labels.add(  v );
			// label4 is the container of the buttons, moved as a whole between the sub layouts.
			mButtons = (LinearLayout) v;

			
		} catch (Exception e) {
			tvAppend("\n" +"initLabels Catch, cIndex "+Integer.toString(cIndex));
		}	
	}
	
	private void initButtons(){
		try {
			ImageButton ib = null;

			ib = (ImageButton) tr.findViewById(R.id.button0);
			buttons.add( ib );
			ib.setImageResource(R.drawable.arrow_left_float);		// setzt den Knopf um AV-Stick zu symbolisieren

			ib = (ImageButton) tr.findViewById(R.id.button1);
			buttons.add( ib );
			ib.setImageResource(R.drawable.arrow_right_float);		// setzt den Knopf um AV-Stick zu symbolisieren

			Button b = (Button) tr.findViewById(R.id.button2);
			buttons.add( b );

			ib = (ImageButton) tr.findViewById(R.id.button3);
			buttons.add( ib );
			ib.setImageResource(R.drawable.arrow_left_float);		// setzt den Knopf um AV-Stick zu symbolisieren

			ib = (ImageButton) tr.findViewById(R.id.button4);
			buttons.add( ib );
			ib.setImageResource(R.drawable.arrow_right_float);		// setzt den Knopf um AV-Stick zu symbolisieren

			b = (Button) tr.findViewById(R.id.button5);
			buttons.add( b );
			
		} catch (Exception e) {
			tvAppend("\n"+"initButtonss Catch, "+" "+e.toString());
	        Toast.makeText(tr, "try : R.id.button "
	                        + e.toString(), Toast.LENGTH_LONG).show();
		}	

	}
	
	/* ------------------------------
	 * 
	 * initialisierung der LinearLayouts und deren Controls in MenuLayout
	 * ------------------------------
	 * 
	 */	
	public void initialize(){
		
		tr.debugLnLog("Tracker->MenuLayout->initialize 30.11");

		/* infoLayout */
		mMainLinLay = (LinearLayout) tr.findViewById(R.id.mainLinLay);
		mSubLinLay1 = (LinearLayout) tr.findViewById(R.id.subLinLay1);
		mSubLinLay2 = (LinearLayout) tr.findViewById(R.id.subLinLay2);
		
		tr.debugLnLog("Tracker->MenuLayout->initialize 30.12");

		// Kept when initialize runs again on rotation, where view8T may be out of the window.
		if ( tv == null )
			tv  = (TextView) tr.findViewById(R.id.view8T);
		mDebugView = tv;

		tr.debugLnLog("Tracker->MenuLayout->initialize 30.13");

		// initViews has to run before cView is added below, since cView is set there.
		initViews();

		tr.debugLnLog("Tracker->MenuLayout->initialize 30.14");

		tvLnTimeAppend("TimeDisplay.J");
		
		tr.debugLnLog("Tracker->MenuLayout->initialize 30.15");

		initLabels();
		initButtons();

		tr.debugLnLog("Tracker->MenuLayout->initialize 30.16");

		try {
			// Emptied first because a View that already has a parent cannot be added to another
			// layout.
			mSubLinLay1.removeAllViews();
			if ( LinearLayout.VERTICAL == mMainLinLay.getOrientation() )		// die Zeitanzeige nur bei Portrait
				mSubLinLay1.addView( labels.get(0) );
			mSubLinLay1.addView( cView );
			
			mMainLinLay.forceLayout();

		} catch( Exception e ) {
			this.tvLnAppend("ml initialize e: "+e.toString());
		}
		
		tr.debugLnLog("Tracker->MenuLayout->initialize 30.17");
	} // ---  end of function initialize 

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        		updateTimeDisplay();
        	mHandler.postDelayed(this, IntervalMillis);
        }
    };
     // ---  end of function mUpdateTimeTask

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable saveStatusTimerTask = new Runnable() {
        public void run() {
        	// TrackPointControl.TrackPoints is static; files are saved only when points exist.
        	if ( ! TrackPointControl.TrackPoints.isEmpty() )
				tr.tpc.IntervalSaveFiles();
			// rpc comes from setControls, which therefore must have run before
			// startStatusSaveTimer.
			rpc.showDistanceToRefPoints(null);
        	// tr.SaveInterval is in seconds and is read on every run, so a change takes effect
        	// from the next cycle.
        	mHandler.postDelayed(this, ( tr.SaveInterval * 1000 ) );
        }
    };
     // ---  end of function saveStatusTimerTask
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView0Task = new Runnable() {
        // Runs once, 10 s after startView0Timer; parameters are written only if view 0 is still
        // shown, so a short visit writes nothing. fixView1Task to fixView8Task do the same for
        // their index.
        public void run() {
    		if ( cIndex == 0 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView0Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView1Task = new Runnable() {
        public void run() {
    		if ( cIndex == 1 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView1Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView2Task = new Runnable() {
        public void run() {
    		if ( cIndex == 2 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView2Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView3Task = new Runnable() {
        public void run() {
    		if ( cIndex == 3 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView3Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView4Task = new Runnable() {
        public void run() {
    		if ( cIndex == 4 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView4Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView5Task = new Runnable() {
        public void run() {
    		if ( cIndex == 5 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView5Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView6Task = new Runnable() {
        public void run() {
    		if ( cIndex == 6 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView6Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView7Task = new Runnable() {
        public void run() {
    		if ( cIndex == 7 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView7Task
	

	// Need handler for callbacks to the UI thread
    // Create runnable for posting
    public Runnable fixView8Task = new Runnable() {
        public void run() {
    		if ( cIndex == 8 )
    		{ 
				tr.spc.writeParameterType( ".ini" );
    		} 
        }
    };
     // ---  end of function fixView8Task
	
	
	
	// ---  updateTimeDisplay  
	private void updateTimeDisplay() {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+1"));
		
		String s = tr.utcDateTimeString();
		char cNotFixed = '-';
		char cDebug = '.';
		// The plain time shows only while a UTC time is set and fewer than 60 ticks have passed
		// since; at 1000 ms per tick that is about a minute. Otherwise the text is framed with '-'
		// or '_' and both values are reset to 0, so a fresh UTC time is needed to show it plain
		// again.
		if ( tr.utcMillis > 0 && tr.SatsFixedCount < 60 ) {
			tr.SatsFixedCount++;
		} else {
			// Only SECOND is read, and it is used for even/odd parity so the frame characters
			// alternate each tick.
			int mSecond = c.get(Calendar.SECOND);	// jede sekunde blinken
			if ( 0 == ( mSecond % 2 ) ) {
				cDebug = ':';
				cNotFixed = '_';
			}
			s = cNotFixed+s+cNotFixed;
			tr.utcMillis 		= 0;
			tr.SatsFixedCount	= 0;
		}

		if ( tr.DEBUG_ON ){
			s=cDebug+s+cDebug;
		}
		
		mTimeDisplay.setText( s );
	}

    /* ---------------------------------------
     * Ausrichtung
     * ---------------------------------------
     *
     * formatiert d mit dec Nachkommastellen, mit Nullen aufgefuellt auf cols Zeichen
     **/
	// ---  dPad
	public String dPad( double d, int cols, int dec ){
		String s = null;

		try {
 		// E.g. d = 12.3456, dec = 2, cols = 7: "12.35" is padded to "0000000000" + "12.35" and cut
 		// to the last 7 chars, "0012.35". On an exception the result is null.
 		String f = "%3."+Integer.toString(dec)+"f";
 		s = String.format(Locale.US,f,d);
 		s = "0000000000"+s;
 		s = s.substring(s.length()-cols);
		} catch (Exception e){
        	tvAppend( "\n" + "dPad : "
        		+ e.toString() );
		}
		
		return s;
	} // ---  end of function dPad  
	
	// ---  iSPad
	public String iSPad( int c, int f ){
		String signc   = " ";
		
		if ( c < 0 ) {
			signc = "-";
			c 		= -c;
		}
		
		// E.g. c = 45, f = 3 gives " 045"; c = -5 gives "-005". The sign column is always one
		// extra character.
		String s = "0000000"+String.valueOf(c);
 		s = s.substring(s.length()-f);
 		
 		return signc+s;
	} // ---  end of function iSPad  
	
	// ---  iPad
	public String iPad( int i, int f ){
		String s = null;

		try {
			// E.g. i = 42, f = 4 gives "0042". On an exception the result is null.
			s = "0000000000"+Integer.toString(i);
 			s = s.substring(s.length()-f);
		} catch (Exception e){
        	tvAppend( "\n" + "iPad : "
        		+ e.toString() );
		}
		
		return s;
	} // ---  end of function iPad  
	

	// ---  ShowRefPoints
	public void ShowRefPoints( TextView mt, int angle, double dis, String prov ){
		String s=null;
		try {
			// E.g. dis 3.5, angle 45, prov "gps" gives "0003.50 km  045° gps"; texts of
			// RefPointTextLength or more are cut to that length.
			s = String.format("%s km %s° %s",dPad(dis,7,2),iSPad(angle,3),prov);

			if ( s.length() < RefPointTextLength )
				mt.setText(s);
			else
				mt.setText(s.substring(0,RefPointTextLength));

		} catch (Exception e){
			this.tvLnAppend("ml ShowRefPoints: s.len"+Integer.toString(s.length())+" "+e.toString());
		}

	} // ---  end of function ShowRefPoints  
	
	private int getRefPointAngle(){
		int angle = 0;

		if ( tr.lastLocation != null && tr.refPointLocation != null ){
			// Casting to int drops the fraction of the bearing; without both locations the angle
			// is 0.
			angle	= (int) tr.lastLocation.bearingTo(tr.refPointLocation);
		}
		return angle;
	}

	// ---  ShowRefPoint
	public void ShowRefPoint( TextView v, Location lL, Location rp ){

		try {
			if ( lL != null && rp != null ){
				// distanceTo gives metres; divided by 1000 for km.
				ShowRefPoints(v,(int) lL.bearingTo(rp), lL.distanceTo(rp)/1000.0, rp.getProvider() );
			}else{
				if ( rp != null )
					ShowRefPoints(v,0,0.0, rp.getProvider() );
				else
					ShowRefPoints(v,0,0.0, "NoRefPoint" );
			}		
		} catch (Exception e){
			this.tvLnAppend("ml ShowRefPoint: "+e.toString()+">"+mRefPoint.toString()+"<");
		}

	} // ---  end of function ShowRefPoint  
	// ---  ShowRefPoint  
	public void ShowRefPoint( Location rp ){

		try {
			ShowRefPoint( mRefPoint, tr.lastLocation, rp );
		} catch (Exception e){
			this.tvLnAppend("ml ShowRefPoint(): "+e.toString()+">"+mRefPoint.toString()+"<");
		}

	} // ---  end of function ShowRefPoint  
	

	// ---  ShowTacho
	public void ShowTacho( TextView mT, int an, double w, double sp ){
	
		try {
			// Maps bearings 181..359 to -179..-1, e.g. 270 becomes -90.
			if ( an > 180 ) an = an - 360;
			
			String spS = String.format(Locale.US,"%s kmh",dPad(sp,6,2));
			String anS = String.format(Locale.US,"%d°",an);
			String wS = String.format(Locale.US,"%s km",dPad(w,7,2));
			
			String anLT = anS;
			// The large tacho adds the ref-point bearing only when tr asks for it.
			if ( tr.getBearingAndRefinLargeTacho() )
				anLT = anLT + String.format(Locale.US,"/%d°r",getRefPointAngle());

			mLargeSpeed.setText(spS);
			mLargeBearing.setText(anLT);
			mLargeDistance.setText(wS);
			mT.setText(String.format(Locale.US,"%s %s %s",wS,anS,spS));
		} catch (Exception e){
			this.tvAppend("\n" +"ShowTacho(,,,): "+e.toString());
		}
	
	} // ---  end of function ShowTacho
	
	// ---  ShowTacho
	public void ShowTacho( TextView mT, Location l ){
		
		if ( l != null )
			ShowTacho(mT, (int)l.getBearing(), Tracker1.way/1000.0 , 3.6 * l.getSpeed());
		else
			ShowTacho(mT, 0 , Tracker1.way/1000.0 , 0.0 );
		
	} // ---  end of function ShowTacho  
	
	// ---  ShowTacho
	public void ShowTacho( Location l ){
		ShowTacho( mTacho, l );
	} // ---  end of function ShowTacho  




	/* -------------
	 * zeigt den Tacho und den RefPoint
	 * 
	 */
	public void showTachoAndRefPoint(){
		ShowTacho( mTacho, tr.lastLocation );
		ShowRefPoint( mRefPoint, tr.lastLocation, tr.refPointLocation );
	} // ---  end of function showTachoAndRefPoint
	
	/*
	 * -------------
	 * sortiert die Divs je nach metrix:
	 * mSubLinLay1 zeigt das view[cIndex],
	 * mSubLinLay2 zeigt Zeitanzeige, Tacho-Labels und Knoepfe
	 * 
	 */
	private void addInMainLandscape(DisplayMetrics metrics){
		try {
			mMainLinLay.setOrientation( LinearLayout.HORIZONTAL );
			
			// Each half gets a square of half the screen width, e.g. 960 x 960 px on a 1920 px
			// wide screen.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					metrics.widthPixels/2, metrics.widthPixels/2, 8.0f);

			// Both sub layouts are emptied before anything is re-added, since each child may have
			// only one parent; the same holds in addInMainPortrait.
			mSubLinLay1.removeAllViews();
			mSubLinLay2.removeAllViews();
			
			mSubLinLay1.setLayoutParams( params );
			mSubLinLay1.addView( cView , 0 );

			mSubLinLay2.setLayoutParams( params );
			mSubLinLay2.setOrientation( LinearLayout.VERTICAL );
			mSubLinLay2.addView( mTimeDisplay, 0 );
			mTacho.setTextSize(18);
			mSubLinLay2.addView( mTacho, 1 );
			mRefPoint.setTextSize(18);
			mSubLinLay2.addView( mRefPoint, 2 );
			mSubLinLay2.addView( mButtons, 3 );
			mButtons.setOrientation( LinearLayout.HORIZONTAL );

			mLargeSpeed.setTextSize(43);		   
			mLargeBearing.setTextSize(45);		   
			mLargeDistance.setTextSize(45);		   
			
			// starte mit view 1
			cIndex = 1;
			changeLayout ( cIndex );

		} catch (Exception e) {
			tvAppend("\n"+"identifyV, addInMainL: "+e.toString());
		}

		// Set outside the try, so the line count changes even if the layout step fails; the same
		// in addInMainPortrait.
		ScrollLn = ScrollLnL;
	}

	private void addInMainPortrait(DisplayMetrics metrics){
		try {
			mMainLinLay.setOrientation( LinearLayout.VERTICAL );
			
			mSubLinLay1.removeAllViews();
			mSubLinLay2.removeAllViews();
			// Upper part: full width and 60 % of the height, e.g. 1080 x 1152 px on 1080 x 1920.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					metrics.widthPixels, metrics.heightPixels*6/10, 8.0f);
			mSubLinLay1.setLayoutParams( params );
			mSubLinLay1.addView( mTimeDisplay, 0 );
			mSubLinLay1.addView( cView , 1 );
			mSubLinLay2.setOrientation( LinearLayout.VERTICAL );
			// Lower part: 40 % of the width, not the height, e.g. 432 px on a 1080 px wide screen.
			params = new LinearLayout.LayoutParams(
					metrics.widthPixels, metrics.widthPixels*4/10, 8.0f);
			mSubLinLay2.setLayoutParams( params );
			
			mTacho.setTextSize(22);
			mRefPoint.setTextSize(22);
			mSubLinLay2.addView( mTacho, 0 );
			mSubLinLay2.addView( mRefPoint, 1 );
			mSubLinLay2.addView( mButtons, 2 );
			mButtons.setOrientation( LinearLayout.HORIZONTAL );
			
			mLargeSpeed.setTextSize(50);		   
			mLargeBearing.setTextSize(50);		   
			mLargeDistance.setTextSize(50);		   
			// Portrait keeps the current cIndex.
			changeLayout ( cIndex );

		} catch (Exception e) {
			tvAppend("\n"+"identifyV, addInMainP: "+e.toString());
		}

		ScrollLn = ScrollLnP;
	}
	
	public void setMetrics() {
		try {
			DisplayMetrics metrics = tr.getMetrics();
				
			// A square screen counts as portrait.
			if ( metrics.heightPixels < metrics.widthPixels )
			{
				addInMainLandscape( metrics );
			}
			else
			{
				addInMainPortrait( metrics );
			}

		} catch (Exception e) {
			tvAppend("\n"+"setMetrics: "+e.toString());
		}
	}
	
}
