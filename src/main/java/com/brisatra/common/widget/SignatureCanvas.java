/*
 * Records finger strokes into a single Path and paints it in black with round joins and caps. Each
 * handled touch event extends the path, marks the canvas as drawn on, redraws it and tells the
 * listener. clear resets the path and reports a finished change. createBitmap renders the view
 * itself into a bitmap, and its overload can shrink that bitmap to a maximum height.
 */
package com.brisatra.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the strokes of the user's finger, and gives them as a bitmap of the view's size.
 */
public class SignatureCanvas extends View {
	/**
	 * Holds every stroke made since the last clear, and each ACTION_DOWN starts a new subpath in
	 * it.
	 */
	private final Path path = new Path();
	private final Paint paint = new Paint();
	/**
	 * Set to false on the first touch down and back to true only by clear.
	 */
	private boolean empty = true;
	private OnSignatureChangedListener onSignatureChangedListener;

	public SignatureCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4);
	}

	public void setOnSignatureChangedListener(OnSignatureChangedListener onSignatureChangedListener) {
		this.onSignatureChangedListener = onSignatureChangedListener;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void clear() {
		path.reset();
		empty = true;
		invalidate();
		onSignatureChanged(true);
	}

	/**
	 * The listener hears of each point while drawing, and with doneDrawing true when the stroke
	 * ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared as it is, so pointer actions of a second finger fall to the
		// default branch and are not consumed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(event.getX(), event.getY());
				empty = false;
				break;
			case MotionEvent.ACTION_MOVE:
			// The lift point is also joined to the path, so the stroke reaches the spot where the
			// finger left the screen.
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				break;
			default:
				return false;
		}
		invalidate();
		// Only ACTION_UP reports doneDrawing as true. Down and move events report false.
		onSignatureChanged(event.getAction() == MotionEvent.ACTION_UP);
		return true;
	}

	private void onSignatureChanged(boolean doneDrawing) {
		if (onSignatureChangedListener != null) {
			onSignatureChangedListener.onSignatureChanged(this, doneDrawing);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	public Bitmap createBitmap() {
		// The size comes from the laid-out view, and Bitmap.createBitmap rejects a zero width or
		// height, so call this only after layout.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// draw is used rather than onDraw so the view's background is painted under the strokes.
		draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The drawing scaled down, keeping its proportions, when it is taller than maxHeight.
	 */
	public Bitmap createBitmap(int maxHeight) {
		Bitmap bitmap = createBitmap();
		if (bitmap.getHeight() <= maxHeight) {
			return bitmap;
		}
		// The width is scaled by the same ratio, and it is multiplied before dividing to keep
		// integer precision. For example, a 300x120 drawing with maxHeight 50 becomes 300*50/120 =
		// 125 wide.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxHeight / bitmap.getHeight(), maxHeight, true);
	}

	public static interface OnSignatureChangedListener {
		public void onSignatureChanged(SignatureCanvas signatureCanvas, boolean doneDrawing);
	}
}
