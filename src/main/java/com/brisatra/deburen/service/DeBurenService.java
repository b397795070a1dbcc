/*
 * Calls a SOAP endpoint through ksoap2. Each public call puts the API key into the request, wraps
 * the request as the single "request" property of a method object in one namespace, posts it over
 * HTTP and maps the reply to the expected response class. initAuth must run first, because it sets
 * the context, the address and the key from the application's manifest meta-data and loads the
 * saved user hash from private shared preferences. saveAuth and clearAuth write that hash. Only
 * openFrontdoor sends the hash itself and turns a failed call into an error response.
 */
package com.brisatra.deburen.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.brisatra.deburen.R;
import com.brisatra.deburen.service.model.DataLocResponse;
import com.brisatra.deburen.service.model.DataLoginRequest;
import com.brisatra.deburen.service.model.DataLoginResponse;
import com.brisatra.deburen.service.model.DataUserRequest;
import com.brisatra.deburen.service.model.DataUserResponse;
import com.brisatra.deburen.service.model.DatadoorResponse;
import com.brisatra.deburen.service.model.DatatrackResponse;
import com.brisatra.deburen.service.model.RequestAuth;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls the De Buren SOAP web service. Its address and API key are meta-data of the application
 * in the manifest, read by initAuth, which must run before any call. The user hash is kept in the
 * app's shared preferences.
 */
public class DeBurenService {
	private static final String TAG = "DeBurenService";
	private static final String NAMESPACE = "urn:DeBuren";
	private static final String PREFERENCES = "DeBurenService";
	private static final String PREFERENCE_USER_HASH = "user_hash";

	/**
	 * Set only by initAuth and used for the door error message, so openFrontdoor needs initAuth to
	 * have run.
	 */
	private Context context;
	/**
	 * These are left null when the manifest lookup in initAuth fails.
	 */
	private String serviceUrl;
	private String apiKey;
	/**
	 * The hash that openFrontdoor sends. The other requests carry their own user_hash field.
	 */
	private String userHash;

	/**
	 * Reads the settings and the saved user hash, and keeps both for later calls.
	 * @return the saved user hash, or null when no user is signed in
	 */
	public String initAuth(Context context) {
		this.context = context;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Both keys must be meta-data entries on the application element of the manifest.
			serviceUrl = metaData.getString("com.brisatra.deburen.SERVICE_URL");
			apiKey = metaData.getString("com.brisatra.deburen.API_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "No service settings", e);
		}
		// The hash is read even when the settings lookup failed, so a saved hash is still returned
		// in that case.
		userHash = getPreferences(context).getString(PREFERENCE_USER_HASH, null);
		return userHash;
	}

	public void saveAuth(Context context, String userHash) {
		this.userHash = userHash;
		// commit writes synchronously, so the hash is stored by the time this returns.
		getPreferences(context).edit().putString(PREFERENCE_USER_HASH, userHash).commit();
	}

	/**
	 * Removes the saved hash only; initAuth reads the preferences again.
	 */
	public void clearAuth(Context context) {
		getPreferences(context).edit().remove(PREFERENCE_USER_HASH).commit();
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public DataLoginResponse login(DataLoginRequest request) {
		// Overwrites any auth already on the request, so callers do not need to set it.
		request.auth = new RequestAuth(apiKey);
		return (DataLoginResponse) call("login", request, DataLoginResponse.class);
	}

	public DataUserResponse getUserData(DataUserRequest request) {
		request.auth = new RequestAuth(apiKey);
		return (DataUserResponse) call("getUserData", request, DataUserResponse.class);
	}

	public DataLocResponse getLocations(DataUserRequest request) {
		request.auth = new RequestAuth(apiKey);
		return (DataLocResponse) call("getLocations", request, DataLocResponse.class);
	}

	public DatatrackResponse getTrackTrace(DataUserRequest request) {
		request.auth = new RequestAuth(apiKey);
		return (DatatrackResponse) call("getTrackTrace", request, DatatrackResponse.class);
	}

	/**
	 * Never returns null: a failed call gives a response that is not valid, with the
	 * error_opening_door message.
	 */
	public DatadoorResponse openFrontdoor(String locationId) {
		// Built as a generic SoapObject with three named properties instead of a model class, and
		// the property names are sent exactly as written.
		SoapObject request = new SoapObject(NAMESPACE, "DataDoorRequest");
		request.addProperty("auth", new RequestAuth(apiKey));
		request.addProperty("user_hash", userHash);
		request.addProperty("location_id", locationId);
		DatadoorResponse response = (DatadoorResponse) call("openFrontdoor", request, DatadoorResponse.class);
		if (response == null) {
			response = new DatadoorResponse();
			// -1 marks this local failure, and the message comes from the app's resources rather
			// than from the service.
			response.status_code = -1;
			response.status_message = context.getString(R.string.error_opening_door);
		}
		return response;
	}

	/**
	 * Sends the request as the method's only part and returns the answer, or null when the call
	 * fails.
	 */
	private Object call(String method, Object request, Class<?> responseClass) {
		SoapObject soapObject = new SoapObject(NAMESPACE, method);
		soapObject.addProperty("request", request);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
		envelope.setOutputSoapObject(soapObject);
		// Without this mapping the reply would come back as a generic SoapObject, and the casts in
		// the public methods would throw.
		envelope.addMapping(NAMESPACE, responseClass.getSimpleName(), responseClass);
		try {
			// The SOAP action is the namespace, "#" and the method name, for example
			// "urn:DeBuren#login".
			new HttpTransportSE(serviceUrl).call(NAMESPACE + "#" + method, envelope);
			return envelope.getResponse();
		} catch (Exception e) {
			Log.e(TAG, method + " failed", e);
			return null;
		}
	}
}
