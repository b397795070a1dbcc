package com.brisatra.deburen.service.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RequestAuth implements KvmSerializable, Serializable {
	/**
	 * Object that is used to authenticate against the De Buren service
	 */
	
	private static final long serialVersionUID = 6261635319517213366L;
	private final String privateKey;
	private String publicKey;
	private transient MessageDigest md;
	
	public RequestAuth(String apiKey) {
		/**
		 * The server requires a public and a private key.
		 * The public key is obtained by hashing the current unix timestamp.
		 * This one is used to obtain the hash that the server compares to the provided hash along with the public key.
		 * This should yield the same hash at the server and the client-side.
		 * The hash is created by hashing the concatenation of the public key and the private key with the SHA-256 algorithm.
		 */
		super();
		// Create MessageDigest instance for SHA-256
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		this.privateKey = apiKey;
		long unixTime = new Date().getTime();
		// getTime() counts milliseconds, so the public key is the 64-character hex SHA-256 of a
		// 13-digit millisecond timestamp, fixed once at construction.
		this.publicKey = this.hashString(Long.toString( unixTime ));
	}
	
	private String hashString(final String input) {
		//Add input bytes to digest
		md.update(input.getBytes());
		//Get the hash's bytes 
		byte[] bytes = md.digest();
		//Convert it to hexadecimal format
		StringBuffer sb = new StringBuffer();
		for(byte b: bytes) {
			// %02x keeps leading zeros, so each byte gives two lowercase digits (0x0a becomes
			// "0a", -1 becomes "ff") and 32 digest bytes give 64 characters.
			sb.append( String.format("%02x", b));
		}
		return sb.toString();
	}
	
	/**
	 * MessageDigest is not Serializable, so md is transient and made again on reading.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	public String getPublicKey() {
		return publicKey;
	}
	
	public String getHash() {
		// digest() resets md, so repeated calls give the same hash until setProperty replaces the
		// public key.
		return this.hashString(this.getPublicKey() + this.privateKey);
	}

	@Override
	public Object getProperty(int index) {
		Object out = null;
		// Indexes must match getPropertyInfo: 0 is public_key, 1 is hash, and getPropertyCount
		// returns 2.
		switch (index) {
			case 0:
				out = this.getPublicKey();
				break;
			case 1:
				out = this.getHash();
				break;
		}
		return out;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		switch (index) {
			case 0:
				info.name = "public_key";
				info.type = PropertyInfo.STRING_CLASS;
				break;
			case 1:
				info.name = "hash";
				info.type = PropertyInfo.STRING_CLASS;
				break;
		}
		
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.publicKey = (String) value;
			break;
		}
		
	}

}
