/*
 * Tests the client's SOAP layer directly, without screens. It first checks how RequestAuth forms
 * its hash and that the hash survives Java serialization. It then uses a DeBurenService of its
 * own: the hash from login is the user_hash for getUserData, getLocations and getTrackTrace
 * against DeBurenServer. The assertions check how typed XML values become ints, enum constants and
 * maps in the model objects.
 */
package com.brisatra.deburen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisatra.deburen.service.DeBurenService;
import com.brisatra.deburen.service.model.DataLoginRequest;
import com.brisatra.deburen.service.model.DataUserRequest;
import com.brisatra.deburen.service.model.DataUserResponse;
import com.brisatra.deburen.service.model.Location;
import com.brisatra.deburen.service.model.LocationType;
import com.brisatra.deburen.service.model.ParcelStatusCode;
import com.brisatra.deburen.service.model.RequestAuth;
import com.brisatra.deburen.service.model.TrackTracePackage;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class ServiceTest extends ServiceTestBase {

	@Test
	public void requestAuthHashesThePublicKeyWithTheApiKey() throws Exception {
		RequestAuth auth = new RequestAuth("sleutel");
		assertEquals(64, auth.getPublicKey().length());
		auth.setProperty(0, "abc");
		// Property 0 is the public key and property 1 the hash, SHA-256 of the public key followed
		// by the API key, here of "abcsleutel". It is written as 64 lowercase hex digits; %064x
		// puts back leading zeros that BigInteger drops. DeBurenServer checks every request with
		// the same formula.
		String expected = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest("abcsleutel".getBytes())));
		assertEquals(expected, auth.getProperty(1));
		assertEquals(expected, auth.getHash());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(auth);
		RequestAuth copy = (RequestAuth) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(expected, copy.getHash());
	}

	@Test
	public void responsesAreReadIntoTheModel() {
		DeBurenService service = new DeBurenService();
		// A fresh service needs initAuth before its first call. DeBurenServer wants the user hash
		// from login on every call except login itself.
		service.initAuth(app());
		DataLoginRequest login = new DataLoginRequest();
		login.email = "jan@example.nl";
		login.password = "welkom01";
		DataUserRequest request = new DataUserRequest();
		request.user_hash = service.login(login).hash;

		DataUserResponse user = service.getUserData(request);
		// DeBurenServer types customer_id, male and status_code as xsd:int, so they arrive as
		// Integer and fill int fields. The counter's fields arrive as a map read from the
		// burenbalie array of maps.
		assertEquals(1001, user.customer_id);
		assertEquals(1, user.male);
		assertEquals("3511 AB", user.zipcode);
		assertEquals("Vredenburg", user.burenbalie.get("address"));
		assertEquals("3511 BD", user.burenbalie.get("zipcode"));
		// Property 2 is burenbalie: setting it to null leaves an empty map, not null.
		user.setProperty(2, null);
		assertTrue(user.burenbalie.isEmpty());

		Location centre = service.getLocations(request).getList().get(0);
		assertEquals("11", centre.id);
		assertEquals(LocationType.c, centre.type);
		assertEquals(4, centre.openingHours.size());
		Location.OpeningHours sunday = centre.openingHours.get(3);
		assertEquals("Zondag", sunday.day);
		assertEquals(6, sunday.dayNr);
		assertEquals("00:00", sunday.timeOpen);
		assertEquals("24:00", sunday.timeClose);

		// DeBurenServer merges into each order's map the attributes of the user's location with
		// the same location_id. That is where the last order's location title and type s come
		// from.
		List<TrackTracePackage> packages = service.getTrackTrace(request).getList();
		assertEquals(4, packages.size());
		TrackTracePackage last = packages.get(3);
		assertEquals("A-4990", last.orderId);
		assertEquals(ParcelStatusCode.l, last.parcelStatus);
		assertEquals("2026-11-28", last.reservedUntil);
		assertEquals("Bakkerij De Kroon", last.location.title);
		assertEquals(LocationType.s, last.location.type);
	}
}
