/*
 * Places point-of-interest markers on screen by compass heading and draws the overlay controls on
 * top of them. The orientation sensor drives onSensorChanged, which stores the heading and calls
 * updateLayouts. That method rebuilds arViewVisible from arViews, giving each marker a screen
 * position from its azimuth. onDraw then paints that visible list with buttons, filter bar and
 * distance slider, or only a rotated alert while girar is non-zero. clica and findViewVisibleById
 * search the same visible list, so they reflect the last sensor update. Sensor and GPS listeners
 * are registered in the constructor and released only by close.
 */
package com.daldadex.ra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.daldadex.Busca;
import com.daldadex.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ARLayout extends View implements SensorEventListener, LocationListener {
	
	public SensorManager sensorManager;
	
	public LocationManager locationManager;
	
	/**
	 * Static, so every instance shares these control bitmaps and each new ARLayout decodes them
	 * again.
	 */
	private static Bitmap bit;
	
	private static Bitmap botaoVoltar;
	
	private static Bitmap botaoOn;
	
	private static Bitmap settingDistance;
	
	private static Bitmap setting;
	
	private static Bitmap filter;
	
	private static Bitmap filterAgencias;
	
	private static Bitmap filterCEI;
	
	private static Bitmap filterDisp;
	
	/**
	 * Horizontal field of view in degrees, spread across the full view width by calcXvalue.
	 */
	private final float xAngleWidth;
	
	/**
	 * Vertical field of view in degrees, spread across the full view height by calcYvalue.
	 */
	private final float yAngleWidth;
	
	/**
	 * Every marker known to the layout, including those currently outside the field of view.
	 */
	private List<ARSphericalView> arViews;
	
	/**
	 * Markers positioned by the last updateLayouts call; onDraw draws only these.
	 */
	private List<ARSphericalView> arViewVisible;

	public Location curLocation;
	
	private float pitch;

	/**
	 * Last azimuth from the orientation sensor, in degrees.
	 */
	public float direction = 22.4f, sliderPosition;
	
	public double rollingX, rollingZ;

	/**
	 * Low-pass weight: each new reading contributes 5% and the previous rolling value 95%.
	 */
	public float kFilteringFactor = 0.05f, locDir;
	
	public float one = 0.0f, two = 0.0f, three = 0.0f;
	
	/**
	 * Left x of the filter bar, recomputed on every onDraw; the filter-button coordinate getters
	 * read it.
	 */
	private float init;
	
	public boolean debug = false, slider = false;
	
	/**
	 * Recomputed in onDraw: true only when init is at least 10.
	 */
	private boolean exibeFiltros;
	
	/**
	 * Any non-zero value makes onDraw skip markers and controls and show only the rotated alert.
	 */
	public int girar = 0;
	
    private int sliderDistance = 3000;
    
	private int tipoConsulta;
	
	private boolean cliqueSlider = false;
	
	/**
	 * girada is the alert bitmap rotated 270 degrees, built once in the constructor.
	 */
	private Bitmap quadroAlertaGirarDispositivo, girada;
    
    /**
     * Display density, used to turn dp offsets into pixels; the + 0.5f terms throughout round
     * those values.
     */
    private float scale = getResources().getDisplayMetrics().density;
	
	int widthGirada, heightGirada;
	
	public ARLayout(Context context) {
		super(context);
		xAngleWidth  = 29;
		yAngleWidth  = 19;
		
		// The synchronizedList wrapper locks single add, remove and clear calls, but not iteration
		// over the list.
		arViews = Collections.synchronizedList(new ArrayList<ARSphericalView>());
		arViewVisible = Collections.synchronizedList(new ArrayList<ARSphericalView>());
		
		bit = BitmapFactory.decodeResource(getResources(), R.drawable.settings_button_off);
		botaoVoltar = BitmapFactory.decodeResource(getResources(), R.drawable.voltar_btn);
		botaoOn = BitmapFactory.decodeResource(getResources(), R.drawable.settings_button_on);
		settingDistance = BitmapFactory.decodeResource(getResources(), R.drawable.settings_distance);
		setting = BitmapFactory.decodeResource(getResources(), R.drawable.settings_slider);
		filter = BitmapFactory.decodeResource(getResources(), R.drawable.settings_filter);
		filterAgencias = BitmapFactory.decodeResource(getResources(), R.drawable.filter_agency_button);
		filterCEI = BitmapFactory.decodeResource(getResources(), R.drawable.filter_atm_button);
		filterDisp = BitmapFactory.decodeResource(getResources(), R.drawable.filter_check_button);
        quadroAlertaGirarDispositivo = BitmapFactory.decodeResource (getResources(),R.drawable.alerta_acerto_laranja);
        
        widthGirada = quadroAlertaGirarDispositivo.getWidth();
        heightGirada = quadroAlertaGirarDispositivo.getHeight();
        
        Matrix matrix = new Matrix();
        matrix.postRotate(270);
        
        girada = Bitmap.createBitmap(quadroAlertaGirarDispositivo, 0, 0, widthGirada, heightGirada, matrix, true);
        
		// Orientation events arrive at game rate; their values[0] is the azimuth.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Asks for GPS fixes no more often than every 10000 ms or 100 m of movement.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 10000, 100, this);
	}

	/**
	 * postInvalidate lets the redraw be requested from a non-UI thread.
	 */
	public void onLocationChanged(Location location) {
		curLocation = location;
		postInvalidate();
	}
	public void onProviderDisabled(String provider) {}
	public void onProviderEnabled(String provider) {}
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	public void onSensorChanged(SensorEvent event) {
		
		float value = event.values[0];
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION){
            direction = value;
        }
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Exponential smoothing; for example, rolling 10 and a new value of 30 give 30*0.05 +
			// 10*0.95 = 11.
			rollingX = (value * kFilteringFactor) + (rollingX * (1.0 - kFilteringFactor));
		}
		try {
			// The first event value is used as the heading, with inclination fixed at 0.
			updateLayouts(value, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("===", "************* ERRO ************* "+e.getMessage());
		}
		
		postInvalidate();
	}

	public void addARViewVisible(ARSphericalView arView){
		arViewVisible.add(arView);
	}
	
	public void addARView(ARSphericalView arView){
		arViews.add(arView);
	}
	
	public void removeARView(ARSphericalView arView){
		arViews.remove(arView);
	}
	
	public void clearARViewVisible(){
		arViewVisible.clear();
	}
	
	public void clearARViews(){
		arViews.clear();
	}
	
	/**
	 * Maps an azimuth to a pixel offset from the left edge of the window [minValue, maxValue]. For
	 * example, with min 350, max 19 and current 5, the angle is (360-350)+5 = 15 degrees; at width
	 * 290 the scale is 10 px per degree, giving 150 px.
	 */
	private float calcXvalue(float minValue, float maxValue, float currValue){
		
		// a range that crosses 0/360 degrees has minValue > maxValue
		if(minValue > maxValue){
			if(currValue >= minValue){
				currValue = currValue - minValue;
			} else if(currValue <= maxValue){
				currValue = (360-minValue) + currValue;
			} else {
				// Between max and min means outside the window; the offset is negative, placing
				// the marker left of the screen.
				currValue = currValue - minValue;
			}
		} else {
			currValue = currValue - minValue;
		}
		float degPerPixel = xAngleWidth/(float) getWidth();
		float pixelPerDeg = 1 / degPerPixel;
		currValue = currValue * pixelPerDeg;
		return currValue;
	}

	/**
	 * Ignores the passed minValue and recomputes it as maxValue minus 19. It returns height minus
	 * the degrees above the bottom edge times pixels per degree. For example, with max 9.5,
	 * current 0 and height 380: (0 - (-9.5)) * 20 = 190, so the result is 190, the vertical
	 * middle.
	 */
	private float calcYvalue(float minValue, float maxValue, float currValue){
		minValue = maxValue - yAngleWidth;
		currValue = minValue - currValue;
		currValue = -1*currValue; 
		float degPerPixel = yAngleWidth/(float) getHeight();
		float pixelPerDeg = 1 / degPerPixel;
		currValue = currValue * pixelPerDeg;
		float dev = (float)getHeight() - currValue;
		return dev;
	}
	
	/**
	 * The three filter buttons sit 18, 145 and 272 dp to the right of init.
	 */
	public float getFilterAgenciasButtonInitXCoord(){
		return init + 18*scale + 0.5f;
	}
	
	public float getFilterCEIButtonInitXCoord(){
		return init + 145*scale + 0.5f;
	}
	
	public float getFilterDispButtonInitXCoord(){
		return init + 272*scale + 0.5f;
	}
	
	@Override
	public void onDraw(Canvas canvas) { 

		// For example, at density 1 with right 480, filter width 300 and button width 40: (480.5 -
		// (10.5+300.5+40.5)) / 2.5 = 129 / 2.5 = 51.6.
		init = ((getRight() * scale + 0.5f) - ((10 * scale + 0.5f) + (filter.getWidth() * scale + 0.5f) + (botaoOn.getWidth() * scale + 0.5f) ))/(2 * scale + 0.5f);
		
		exibeFiltros = init >= 10;
		
		if (getGirar() == 0){
		
			for (ARSphericalView a : arViewVisible) {
				a.draw(canvas);
			}
	
			if(isDebug()){
				Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
				painter.setColor(Color.WHITE);
				canvas.drawBitmap(bit, getRight()-50*scale + 0.5f, getBottom()-50*scale + 0.5f, painter);
				canvas.drawBitmap(botaoVoltar, getLeft()+20*scale+ 0.5f, getBottom()-50*scale + 0.5f, painter);
			} else {
				Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
				painter.setColor(Color.WHITE);
				canvas.drawBitmap(botaoOn, getRight()-50*scale + 0.5f, getBottom()-50*scale + 0.5f, painter);
				
				canvas.drawBitmap(settingDistance, getRight()-50*scale + 0.5f, getTop()*scale + 0.5f, painter);
				
				if(exibeFiltros){
					
					canvas.drawBitmap(filter, init, getBottom()-50*scale + 0.5f, painter);
					
					Paint darken = new Paint();
					darken.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
					
					// The button matching tipoConsulta uses the plain paint; the other two use the
					// DARKEN transfer mode.
					canvas.drawBitmap(filterAgencias, getFilterAgenciasButtonInitXCoord(), getBottom()-40*scale + 0.5f, (getTipoConsulta() == Busca.AGENCIA)?painter:darken);
					canvas.drawBitmap(filterCEI, getFilterCEIButtonInitXCoord(), getBottom()-40*scale + 0.5f, (getTipoConsulta() == Busca.CEI)?painter:darken);
					canvas.drawBitmap(filterDisp, getFilterDispButtonInitXCoord(), getBottom()-40*scale + 0.5f, (getTipoConsulta() == Busca.CHEQUE)?painter:darken);
				}
			}
	
			if(isSlider()){
				Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		        painter.setColor(Color.WHITE);
				float right = getRight();
				float sl;
				// Clamps the knob y between top + 16 dp and the distance bitmap height minus 40
				// dp.
				if(getSliderPosition() < (getTop()+(16*scale)+0.5f))
					sl = getTop()+(16*scale)+0.5f;
				else if(getSliderPosition() > (settingDistance.getHeight()-((40*scale)+0.5f)))
					sl = settingDistance.getHeight()-((40*scale)+0.5f);
				else
					sl = getSliderPosition();
				canvas.drawBitmap(setting, right-(36*scale)+0.5f, sl, painter);
				// The distance label appears to the left of the knob only while the slider is
				// being pressed.
				if(isCliqueSlider()) 
					canvas.drawText(getSliderDistance()+"m", right-(100*scale)+0.5f, sl, painter);
			}
		
		}else{
			Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
			painter.setColor(Color.WHITE);
			
			// Centers the rotated alert bitmap in the view.
			float x = (getRight() - girada.getWidth())/2;
			float y = (getBottom() - girada.getHeight())/2;
			canvas.drawBitmap(girada, x, y, painter);
		}
	}
	
	/**
	 * Usable slider track: the distance bitmap height minus 30 dp.
	 */
	public float getSliderLength(){
		return (settingDistance.getHeight()-((30*scale)+0.5f));
	}

	/**
	 * Rebuilds the visible list from scratch on every call, and a direction of -1 leaves it
	 * untouched. The window is direction ± 14.5 degrees, wrapped into 0–360. For example,
	 * direction 5 gives min 350.5 and max 19.5, which calcXvalue handles as a wrapping range.
	 */
	public void updateLayouts(float direction, float inclination){
		
		if(direction==-1) return;
		
		float directionMaxXY = direction + (xAngleWidth/2);
		float directionMinXY = direction - (xAngleWidth/2);
		if (directionMinXY < 0) directionMinXY += 360;
		if (directionMaxXY > 360) directionMaxXY -= 360;
		
		float maxY = (yAngleWidth/2);
		float minY = -1 * (yAngleWidth/2);
		
		float inclinationMaxXY = inclination + maxY;
		float inclinationMinXY = inclination + minY;
		
		Iterator<ARSphericalView> i = getArViews().iterator();
		
		// Clearing happens before the empty check, so an empty arViews also leaves nothing
		// visible.
		clearARViewVisible();
		
		if(getArViews().size()==0)return;
		
		while (i.hasNext()) {
			try {
				ARSphericalView arView = i.next();
				
				if(arView!=null && arView.isVisible()){
					float x = calcXvalue(directionMinXY, directionMaxXY, arView.getAzimuth());
					// The y position comes from the layout's pitch, not the marker's own
					// inclination, so every marker gets the same vertical position.
					float y = calcYvalue(inclinationMinXY, inclinationMaxXY, getPitch());
					// Each marker keeps its own measured size; only its origin moves.
					arView.layout((int)x, (int)y, (int)x + arView.getWidth(), (int)y + arView.getHeight());
					addARViewVisible(arView);
				}
			
			} catch (Exception ex) {
				Log.e("===", "Exception: " + ex.getMessage());
			}
		}
	}

	/**
	 * Returns the id of the first visible marker whose on-screen 60 dp square contains the touch
	 * point, or -1 when there is none.
	 */
	public int clica(float xClic, float yClic){
		float lower = locDir - (xAngleWidth/2);
		float upper = locDir + (xAngleWidth/2);
		
		if (lower < 0)lower += 360;
		if (upper > 360)upper -= 360;

		Iterator<ARSphericalView> i = arViewVisible.iterator();
		
		// Returns -1 whenever arViews is empty, whatever the visible list holds.
		if(arViews.size()==0)return -1;
		
		int id = -1;
		while (i.hasNext()) {
			try {
				ARSphericalView view = i.next();
				int[] loc = new int[2];
				
				// Falls back to window coordinates if the screen-location lookup throws.
				try {
					view.getLocationOnScreen(loc);
				} catch (Exception e) {
					view.getLocationInWindow(loc);
				}
				
				int x = loc[0];
				int y = loc[1];
				Log.d("===", "=> x,y: "+xClic+","+yClic+" - vx,vy: "+x+","+y);
				if(xClic>=x && xClic<=x+(60*scale + 0.5f) && yClic>=y && yClic<=y+(60*scale + 0.5f)){
					id = view.getId();
					break;
				}
			} catch (Exception ex) {
				continue;
			}
		}
		
		return id;
	}

	/**
	 * Linear search of the visible markers by id; returns null if none matches or if arViews is
	 * empty.
	 */
	public View findViewVisibleById(int id){
    	Iterator<ARSphericalView> i = arViewVisible.iterator();
    	ARSphericalView toReturn = null;
    	
    	if(arViews.size()>0){
    		while (i.hasNext()) {
    			ARSphericalView arView = (ARSphericalView)i.next();
    			if (arView.getId() == id) {
    				toReturn = arView; break;
    			}
    		}
    	}
    	
		return toReturn;
	}
	
	/**
	 * Must be called when the view is discarded; until then the sensor and GPS keep calling back
	 * into this view.
	 */
	public void close(){
		sensorManager.unregisterListener(this);
		locationManager.removeUpdates(this);
	}
	
	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isSlider() {
		return slider;
	}

	public void setSlider(boolean slider) {
		this.slider = slider;
	}

	public float getSliderPosition() {
		return sliderPosition;
	}

	public void setSliderPosition(float sliderPosition) {
		this.sliderPosition = sliderPosition;
	}

	public int getGirar() {
		return girar;
	}

	public void setGirar(int girar) {
		this.girar = girar;
	}

	public int getSliderDistance() {
		return sliderDistance;
	}

	public void setSliderDistance(int sliderDistance) {
		this.sliderDistance = sliderDistance;
	}

	public boolean isCliqueSlider() {
		return cliqueSlider;
	}

	public void setCliqueSlider(boolean cliqueSlider) {
		this.cliqueSlider = cliqueSlider;
	}

	public List<ARSphericalView> getArViews() {
		return arViews;
	}

	/**
	 * Replacing a list this way drops the synchronized wrapper unless the caller supplies one.
	 */
	public void setArViews(List<ARSphericalView> arViews) {
		this.arViews = arViews;
	}

	public List<ARSphericalView> getArViewVisible() {
		return arViewVisible;
	}

	public void setArViewVisible(List<ARSphericalView> arViewVisible) {
		this.arViewVisible = arViewVisible;
	}

	public int getTipoConsulta() {
		return tipoConsulta;
	}

	public void setTipoConsulta(int tipoConsulta) {
		this.tipoConsulta = tipoConsulta;
	}

	public boolean isExibeFiltros() {
		return exibeFiltros;
	}

	public void setExibeFiltros(boolean exibeFiltros) {
		this.exibeFiltros = exibeFiltros;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

}
