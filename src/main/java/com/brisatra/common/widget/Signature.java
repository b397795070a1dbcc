/*
 * Shows a signature bitmap in an ImageView and keeps that same bitmap in a field, so the picture
 * on screen and getCurrentSignature stay in step. Setting or clearing goes through
 * setCurrentSignature and clearSignature, which update the field, swap the drawable and then tell
 * the single registered listener, if there is one.
 */
package com.brisatra.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Signature extends ImageView {
	private Bitmap currentSignature;
	private OnSignatureChangeListener onSignatureChangeListener;
	
	public Signature(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public Signature(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public Signature(Context context){
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		
	}
	
	public Bitmap getCurrentSignature(){
		return currentSignature; 
	}
	
	public void setCurrentSignature(Bitmap signature){
		currentSignature = signature;
		// The drawable is given the view's resources so it is drawn for the screen density, and
		// anti-aliasing and dithering smooth its edges and colours.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), signature);
		bitmapDrawable.setAntiAlias(true);
		bitmapDrawable.setDither(true);
		setImageDrawable(bitmapDrawable);
		
		if(onSignatureChangeListener != null){
			onSignatureChangeListener.onSignatureSet(signature);
		}
	}

	/**
	 * Only the field decides emptiness, so passing null to setCurrentSignature also makes this
	 * true, yet the listener then gets onSignatureSet rather than onSignatureCleared.
	 */
	public boolean isEmpty(){
		return currentSignature == null;
	}

	public void clearSignature(){
		currentSignature = null;
		setImageDrawable(null);
		if(onSignatureChangeListener != null){
			onSignatureChangeListener.onSignatureCleared();
		}
	}

	public OnSignatureChangeListener getOnSignatureChangeListener() {
		return onSignatureChangeListener;
	}

	public void setOnSignatureChangeListener(OnSignatureChangeListener onSignatureChangeListener) {
		this.onSignatureChangeListener = onSignatureChangeListener;
	}
	
	public static interface OnSignatureChangeListener{
		public void onSignatureSet(Bitmap signature);

		public void onSignatureCleared();
	}
}
