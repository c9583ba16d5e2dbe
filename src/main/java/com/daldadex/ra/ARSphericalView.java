/*
 * A single marker carrying an icon, a distance string in metres and an azimuth; ARLayout positions
 * it with layout() and calls draw directly. Below 1000 m it draws the resized icon with a metre
 * label; otherwise it draws the full bitmap with kilometres rounded to two decimals. setBmp and
 * setDist must be called before the first draw.
 */
package com.daldadex.ra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.widget.ViewFlipper;

import java.math.BigDecimal;

public class ARSphericalView extends ViewFlipper {

	/**
	 * getId and setId are overridden to use this field, which is the value ARLayout.clica returns.
	 */
	private int id;
	
	/**
	 * Only markers set to true are laid out and drawn by ARLayout.
	 */
	private boolean visible = false;
	
	private Bitmap bmp;
	
	private Bitmap resizedBmp;
	
	private String dist;
	
	private float azimuth;
	
	private int inclination = 0;
	
	public ARSphericalView(Context context) {
		super(context);
	}

	public ARSphericalView(Context context, Location currentLocation, Location poi) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
		float scale = this.getResources().getDisplayMetrics().density;
		painter.setTextSize(10 * scale + 0.5f);
		painter.setColor(Color.BLACK);
        
		// The distance is truncated before comparing, so "999.9" is shown in metres; "1234.5"
		// becomes 1.2345 and is drawn as 1.23 km.
		if((int)Float.parseFloat(dist)<1000){
			canvas.drawBitmap(resizedBmp, this.getLeft(), this.getTop(), null);
			canvas.drawText(dist+"m", this.getLeft()+13*scale+0.5f, this.getTop()+64*scale+0.5f, painter);
		}else{
			canvas.drawBitmap(bmp, this.getLeft(), this.getTop(), null);
			float f1 = Float.parseFloat(dist)/1000;
			String valor = String.valueOf(new BigDecimal(f1).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue());
			canvas.drawText(valor+"km", this.getLeft()+15*scale+0.5f, this.getTop()+80*scale+0.5f, painter);
		}
	}
	
	@Override
	public int getId() {
		return id;
	}
	
	@Override
	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	/**
	 * Keeps the original and a copy stretched to exactly 92 x 105 pixels, whatever the density or
	 * aspect ratio.
	 */
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
		int width = bmp.getWidth(); 
		int height = bmp.getHeight(); 
		
		float scaleWidth = ((float) 92) / width; 
		float scaleHeight = ((float) 105) / height;
		
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidth, scaleHeight); 
		
		this.resizedBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true); 
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public float getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

	public int getInclination() {
		return inclination;
	}

	public void setInclination(int inclination) {
		this.inclination = inclination;
	}
}
