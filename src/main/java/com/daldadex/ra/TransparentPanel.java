/*
 * Draws a translucent information card about one place, with the distance from the device and an
 * arrow pointing toward the place. Construction fetches a cached location and registers the panel
 * for orientation-sensor events and GPS updates. Each orientation event turns the bearing to the
 * target into a rotation, stores it in valor and schedules a redraw. dispatchDraw draws the
 * background bitmap and the text fields, formats the distance, and draws the rotated arrow before
 * the child views. close() removes both listeners, which otherwise stay registered.
 */
package com.daldadex.ra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.daldadex.GeoUtils;
import com.daldadex.lib.R;

import java.math.BigDecimal;
import java.util.List;

public class TransparentPanel extends LinearLayout implements SensorEventListener, LocationListener  {

	private Paint innerPaint, borderPaint ;
	public String id;
	
	public String cep;
	public String ddd;
	public String tel;
	public String fax;
	public String ag;
	public String end;
	public String bairro;
	public String cidade;
	public String estado;
	public String horaAbert;
	public String horaFecha;
	/**
	 * Target coordinates as text. Once a location is known they are parsed on every draw and every
	 * orientation event, so they must hold valid numbers by then.
	 */
	public String lat;
	public String lon;
	
	// aqui comeca o controle da bussola
		Bitmap bit;
		/**
		 * Degrees the arrow is turned by in dispatchDraw. It is recomputed on each orientation
		 * event as the bearing to the target minus the device azimuth.
		 */
		float valor;
		public float locDir;
		
		Path mPath;

	    boolean mAnimate;
	    long mNextTime;

	    public float 		slider_posi;
	    public double 		inclination;
	    public float 		screenWidth = 480.0f;
	    public float 		screenHeight = 320.0f;
	    public Location 	curLocation = null;
	    public SensorManager    sensorMan;
	    public LocationManager  locMan;
	    
	    public float        direction = 22.4f;
	    public double       rollingX = 0;
	    public double       rollingZ = 0;
	    /**
	     * Weight of the newest reading in the low-pass filter on direction. For example, direction
	     * 22.4 and bearing 40 give 22.4*0.95 + 40*0.05 = 23.28.
	     */
	    public float        kFilteringFactor = 0.05f;
	    public float        one = 0f;
	    public float        two = 0f;
	    public float        three = 0f;
	    
	    public boolean 		debug = false;
	    public boolean 		slider = false;
	    
	    SensorManager mSensorManager;
	    List<String>  providers;
	    /**
	     * Last orientation values. This stays null until an event arrives while a location is
	     * known, and until then dispatchDraw leaves the arrow unrotated, pointing straight up.
	     */
	    float[] mValues;
	    public Double mDistance;
	
	
	public TransparentPanel(Context context) {
		super(context);
		init();
	}

	
	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		 
	    innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    innerPaint.setARGB(0xe1, 75, 75, 75);
	    innerPaint.setAntiAlias(true);
	

	    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    borderPaint.setARGB(0xff, 255, 255, 255);
	    borderPaint.setAntiAlias(true);
	    borderPaint.setStyle(Paint.Style.STROKE);
	    borderPaint.setStrokeWidth(2);
		
	    
		 mPath = new Path();
		    
		    // Arrow around the origin: tip at (0,-50), a head 60 units wide at y=-10, and a
		    // 30-unit shaft down to y=50. Keeping it at the origin makes canvas.rotate turn it in
		    // place.
		    mPath.moveTo(0, -50);
		    mPath.lineTo(-30, -10);
		    mPath.lineTo(-15, -10);
		    mPath.lineTo(-15, 50);
		    mPath.lineTo(15, 50);
		    mPath.lineTo(15, -10);
		    mPath.lineTo(30, -10);
		    mPath.close();
		    
		    
		    curLocation = null;
		    locMan = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	        providers = locMan.getAllProviders();
	        // Until a fix is known, dispatchDraw shows no distance and onSensorChanged leaves the
	        // arrow as it is.
	        curLocation = locMan.getLastKnownLocation("gps");
	        
	        // Falls back to the network provider's cached fix; both may be null.
	        if (curLocation == null) {
	            curLocation = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        }
	            
	        // Set up sensor manager
	        sensorMan = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
	        // Fastest orientation rate; every event ends in postInvalidate, so the panel redraws
	        // as often as the sensor reports.
	        sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
	        
	        // Set up Location manager
	        locMan = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	       
	        // GPS updates no more often than every 10000 ms and only after 100 m of movement.
	        locMan.requestLocationUpdates("gps", 10000, 100, this);
	      
	}
	
	// optionally set the borderPaint and innerPaint
	public void setInnerPaint(Paint p) { this.innerPaint = p; }
	public void setBorderPaint(Paint p) { this.borderPaint = p; }

	   
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Recomputed on every draw, so a fix from onLocationChanged shows up on the next frame.
		if (curLocation != null)
			mDistance = GeoUtils.distanceKm(curLocation.getLatitude(), curLocation.getLongitude(),Double.parseDouble(lat), Double.parseDouble(lon));
		
		float density1 = getResources().getDisplayMetrics().density;

		
		Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Converts 10 dp to pixels and rounds with +0.5: density 2 gives 20.5 px. Every position
		// below uses the same dp-to-pixel pattern.
		pt.setTextSize(10 * density1 + 0.5f);
		pt.setColor(Color.WHITE);
		
		pt.setTypeface(Typeface.SANS_SERIF);
	

	    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.varejo_ra_base_chao), getLeft() * density1 + 0.5f, 0 * density1 + 0.5f, pt);
	    
	    // ID - Nome agencia
	    if(id != null){
			// The id prefix is added only when id is set. end, cidade and estado are always drawn,
			// so end must be non-null before the first draw.
			canvas.drawText(id +" - "+ ag , getLeft() + 100 * density1 + 0.5f, 15 * density1 + 0.5f, pt);
		}else{canvas.drawText(ag, getLeft() + 100 * density1 + 0.5f, 15 * density1 + 0.5f, pt);}
	    // endereco
		canvas.drawText(end, getLeft() + 100 * density1 + 0.5f, 36 * density1 + 0.5f, pt);
	    // CEP - Bairro
	    if(cep != null){
			canvas.drawText( cep +"-"+ bairro , getLeft() + 100 * density1 + 0.5f, 50 * density1 + 0.5f, pt);
		}else{canvas.drawText(bairro, getLeft() + 100 * density1 + 0.5f, 50 * density1 + 0.5f, pt);}
		// cidade-estado
		canvas.drawText(cidade+"-"+ estado , getLeft() + 100 * density1 + 0.5f, 64 * density1 + 0.5f, pt);
		// hora abertura
		canvas.drawText(getContext().getString(R.string.hora_abertura) +": "+ horaAbert , getLeft() + 270 * density1 + 0.5f, 64 * density1 + 0.5f, pt);
		// hora fechamento
		canvas.drawText(getContext().getString(R.string.hora_fechamento) +": "+ horaFecha , getLeft() + 270 * density1 + 0.5f, 78 * density1 + 0.5f, pt);
	   

	    // distancia
	    if(mDistance != null && mDistance > 1000){
	    	// Above 1000 the value is divided by 1000, rounded HALF_UP to two decimals and shown
	    	// with "km": 1234.567 becomes 1.23km.
	    	mDistance = mDistance/1000;
	    	BigDecimal n = new BigDecimal(mDistance);
	    	n=n.setScale(2,BigDecimal.ROUND_HALF_UP);
	    	mDistance = n.doubleValue();
	    	String difeE = String.valueOf(mDistance);	
	    	 canvas.drawText(difeE + "km" , getLeft() + 20 * density1 + 0.5f, 71 * density1 + 0.5f, pt);
	    	
	    }else if(mDistance != null){
	    	 // Otherwise the raw value is shown with "m": 850.0 gives "850.0m".
	    	 canvas.drawText(mDistance.toString() + "m" , getLeft() + 20 * density1 + 0.5f, 71 * density1 + 0.5f, pt);
	    }
	   
		// telefone
		if(tel != null){	
	    	// Phone and fax lines appear only when set, each prefixed with ddd in parentheses.
	    	canvas.drawText("("+ ddd +")"+tel , getLeft() + 270 * density1 + 0.5f, 36 * density1 + 0.5f, pt);
	    }
		// fax
		if(fax != null){	
			canvas.drawText("("+ddd+")"+fax, getLeft() + 270 * density1 + 0.5f, 50 * density1 + 0.5f, pt);
		}
	    	

		// bussola
		Paint pa = new Paint(Paint.ANTI_ALIAS_FLAG);
		 
		 canvas.drawColor(0);
		 
		 
		 pa.setColor(Color.WHITE);
		 pa.setStyle(Paint.Style.FILL);
		    
		    float density = getResources().getDisplayMetrics().density;
		  
		    // Scales with canvas size. At density 1 and width 480: 3.5 * (480 / 10.5) = 160.
		    float tamMaxW = ( 3 * density + 0.5f ) * ( canvas.getWidth() / ( ( 10 * density + 0.5f )));
		    float tamMaxH = (( 3 * density + 0.5f ) * ( canvas.getHeight() / ( 5 * density + 0.5f )));

		    
		    // The translation is applied after the scale, so it is in scaled units. Half of 160
		    // moves the arrow 80 * 0.4 = 32 px.
		    canvas.scale((float)0.4, (float)0.4);
		    canvas.translate(tamMaxW/2, tamMaxH/2);
		    
		    	if (mValues != null) 
		    	canvas.rotate(valor);
		        
		    canvas.drawPath(mPath, pa) ;
			
		// Child views are drawn after, and so on top of, the card and the arrow.
		super.dispatchDraw(canvas);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Only orientation events are handled. values[0] is the azimuth in degrees.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				// Change in direction
			       float bearing = event.values[SensorManager.DATA_X];

			       // Wraps negatives into 0..360: -30 becomes 330.
			       if (bearing < 0) {
			           bearing += 360;
			       }

			       // filtering algorithm
			       direction = (float)(direction * (1.0 - kFilteringFactor) + bearing * kFilteringFactor);
			       // Without a fix no bearing can be computed, so valor and mValues keep their
			       // previous values.
			       if (curLocation == null) {
			           return;
			       }
			       valor =(float) GeoUtils.bearing(curLocation.getLatitude(), curLocation.getLongitude(), Double.parseDouble(lat), Double.parseDouble(lon));
			       // If GeoUtils.bearing gives 90 and the azimuth is 30, valor is 60 and the arrow
			       // turns 60 degrees clockwise.
			       valor = valor - event.values[0];
				  
				  mValues = event.values;
			       // postInvalidate queues the redraw and may be called from any thread.
			       postInvalidate();
			}
		}

	
	   public void onLocationChanged(Location location) {
	        // The new fix is used by the next draw and the next orientation event.
	        curLocation = location;
	       
	        postInvalidate();
	       
	    }

	 
	    public void onProviderDisabled(String s) {
	    }

	 
	    public void onProviderEnabled(String s) {
	    }

	  
	    public void onStatusChanged(String s, int a, Bundle b) {
	    }

	@Override
	protected void onAttachedToWindow() {
	  mAnimate = true;
	  super.onAttachedToWindow();
	}
	  
	    @Override
	protected void onDetachedFromWindow() {
	  mAnimate = false;
	  super.onDetachedFromWindow();
	}
	
	/**
	 * Undoes both registrations made in init. Until this runs, the sensor and GPS keep calling
	 * this view.
	 */
	public void close() {
		 
		  sensorMan.unregisterListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_ORIENTATION));
		  locMan.removeUpdates(this);
		 }

}
