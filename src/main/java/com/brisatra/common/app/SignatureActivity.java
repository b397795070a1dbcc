/*
 * Screen where the user draws a signature and hands it back to the caller through a private
 * internal file rather than inside the result Intent. OK saves the canvas as a PNG, scaled by the
 * optional "maxHeight" extra, sets RESULT_OK and finishes; Cancel finishes with RESULT_CANCELED.
 * The caller then reads the image with the static getTempSignature, which decodes and deletes the
 * file, so each saved signature can be fetched once. OK and Clear are enabled according to whether
 * the canvas holds strokes after each finished stroke.
 */
package com.brisatra.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.brisatra.common.R;
import com.brisatra.common.widget.SignatureCanvas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureActivity extends Activity {

	/**
	 * Shared by the writer (OK button) and the reader (getTempSignature); a new save overwrites
	 * the previous file.
	 */
	private final static String TEMP_SIGNATURE_FILENAME = "signature.png";
	
	/**
	 * setLayoutResourceId only takes effect before onCreate, and any replacement layout must
	 * contain signatureCanvas, btnClear, btnOk and btnCancel, because onCreate looks them up and
	 * casts them.
	 */
	private int layoutResourceId = R.layout.signature_frame;
	private SignatureCanvas signatureCanvas;
	private Button clearButton;
	private Button okButton;
	private Button cancelButton;

	public int getLayoutResourceId() {
		return layoutResourceId;
	}

	public void setLayoutResourceId(int layoutResourceId) {
		this.layoutResourceId = layoutResourceId;
	}

	/**
	 * Throws FileNotFoundException when no saved file exists, e.g. after a cancel or a second
	 * call.
	 */
	public static Bitmap getTempSignature(Context context) throws FileNotFoundException {		
	    FileInputStream fis = context.openFileInput(TEMP_SIGNATURE_FILENAME);
	    
	    // decodeStream returns null for undecodable data; the file is deleted either way.
	    Bitmap bm = BitmapFactory.decodeStream(fis);
	    try {
	        fis.close();
	    } catch (IOException e) {
	        // the bitmap is read already
	    }
	    
	    File file = context.getFileStreamPath(TEMP_SIGNATURE_FILENAME);
	    
	    file.delete();

	    return bm;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResourceId());

		signatureCanvas = (SignatureCanvas) findViewById(R.id.signatureCanvas);
		clearButton = (Button) findViewById(R.id.btnClear);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		signatureCanvas
				.setOnSignatureChangedListener(new SignatureCanvas.OnSignatureChangedListener() {
					@Override
					public void onSignatureChanged(SignatureCanvas signatureCanvas,
							boolean doneDrawing) {
						// Buttons are updated only when a stroke is finished, not during
						// intermediate changes.
						if (doneDrawing) {
							okButton.setEnabled(!signatureCanvas.isEmpty());
							clearButton.setEnabled(!signatureCanvas.isEmpty());
						}
					}
				});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signatureCanvas.clear();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent data = new Intent();

				// if the max height was passed in, size the signature by that
				final int maxHeight = getIntent().getIntExtra("maxHeight", -1);

				Bitmap bm;
				if (maxHeight == -1) {
					bm = signatureCanvas.createBitmap();
				} else {
					bm = signatureCanvas.createBitmap(maxHeight);
				}

				// write bitmap to internal storage
				FileOutputStream fos;
				try {
					fos = openFileOutput(TEMP_SIGNATURE_FILENAME, Context.MODE_PRIVATE);
					// PNG is lossless, so the quality value 90 is ignored.
					bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.close();
					
					// The result Intent carries no data; the caller learns of the signature only
					// through RESULT_OK and must fetch it with getTempSignature.
					setResult(Activity.RESULT_OK, data);
					
					SignatureActivity.this.finish();
					
				} catch (IOException e) {
					// On a write failure no result is set and the activity stays open, so the user
					// can press OK again.
					Log.e("SignatureActivity", "Error while writing signature", e);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				SignatureActivity.this.finish();
			}
		});

	}

}
