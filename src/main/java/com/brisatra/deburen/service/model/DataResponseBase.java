/*
 * Base for the SOAP replies, holding the hash and status fields that each subclass maps into its
 * ksoap2 properties.
 */
package com.brisatra.deburen.service.model;

import android.app.Activity;
import android.widget.Toast;

import org.ksoap2.serialization.KvmSerializable;

public abstract class DataResponseBase implements KvmSerializable {

	public String hash;

	public int status_code;
	
	public boolean isValid() {
		return status_code == 0;
	}
	
	public String status_message;
	
	/**
	 * On status_code 0 it posts run to the UI thread and returns true; otherwise it posts a long
	 * toast of status_message and returns false.
	 */
	public boolean runIfValid(Runnable run, final Activity act) {
		boolean success = false;
		if (this.isValid()) {
			act.runOnUiThread(run);
			success = true;
		}
		else {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        Toast.makeText(act, status_message, Toast.LENGTH_LONG).show();
				}
			});
		}
		return success;
	}
}
