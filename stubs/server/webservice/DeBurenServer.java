/*
 * Stand-in for the parcel-locker SOAP web service, for the tests and the launcher only: a JDK
 * HTTP server on 127.0.0.1 that answers login, getUserData, getLocations, getTrackTrace and
 * openFrontdoor from the users of deburen-data.xml, in SOAP 1.1 RPC/encoded with PHP-style maps,
 * and serves each customer card's barcode as a PNG that ZXing draws. Every call but login needs
 * the user hash that login gave. Opening a door is a device: the server checks and records it,
 * and commands nothing.
 */
package webservice;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.oned.Code128Writer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class DeBurenServer implements HttpHandler {
	public static final String DATA_FILE = "stubs/server/deburen-data.xml";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final List<String> METHODS = Arrays.asList("login", "getUserData", "getLocations", "getTrackTrace", "openFrontdoor");
	private static final List<String> RESPONSE_TYPES = Arrays.asList("DataLoginResponse", "DataUserResponse", "DataLocResponse", "DatatrackResponse", "DatadoorResponse");
	private static final List<String> INT_FIELDS = Arrays.asList("status_code", "customer_id", "male");

	private final Element data;
	private final String apiKey;
	/** Ids of the locations whose door was opened, in order. */
	public final List<String> openedDoors = new ArrayList<String>();

	public static void main(String[] args) throws Exception {
		DeBurenServer server = new DeBurenServer(args.length > 0 ? args[0] : DATA_FILE);
		System.out.println("Stand-in service on http://127.0.0.1:" + server.start() + "/soap");
	}

	public DeBurenServer(String dataFile) throws Exception {
		data = parse(new FileInputStream(dataFile));
		apiKey = data.getAttribute("key");
	}

	/**
	 * Starts on the port that the data file names, and returns it.
	 */
	public int start() throws IOException {
		int port = Integer.parseInt(data.getAttribute("port"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return port;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "text/xml; charset=utf-8";
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/barcode/")) {
				Element user = user(null, null, path.substring("/barcode/".length()));
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				MatrixToImageWriter.writeToStream(new Code128Writer().encode(user.getAttribute("customer_id_prefix")
						+ user.getAttribute("customer_id"), BarcodeFormat.CODE_128, 300, 80), "png", png);
				body = png.toByteArray();
				type = "application/octet-stream";
			} else {
				body = envelope(answer(exchange)).getBytes("UTF-8");
			}
		} catch (Exception e) {
			status = 500;
			body = envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
					+ escape(e.toString()) + "</faultstring></SOAP-ENV:Fault>").getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(HttpExchange exchange) throws Exception {
		Element call = children((Element) parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0), null).get(0);
		String method = call.getLocalName();
		if (!METHODS.contains(method)) {
			throw new IllegalArgumentException("Unknown method " + method);
		}
		boolean login = method.equals("login");
		Element user = login ? user(value(call, "email"), value(call, "password"), null) : user(null, null, value(call, "user_hash"));
		String hash = user == null ? null : userHash(user);
		int code = 0;
		String message = "OK";
		StringBuilder fields = new StringBuilder();
		if (!sha256(value(call, "public_key") + apiKey).equals(value(call, "hash"))) {
			code = 1;
			message = "Ongeldige API-sleutel";
			hash = null;
		} else if (user == null) {
			code = login ? 2 : 3;
			message = login ? "Onjuist e-mailadres of wachtwoord" : "Onbekende gebruiker";
		} else if (method.equals("getUserData")) {
			for (int i = 0; i < user.getAttributes().getLength(); i++) {
				Node attribute = user.getAttributes().item(i);
				if (!attribute.getNodeName().equals("password")) {
					fields.append(field(attribute.getNodeName(), attribute.getNodeValue()));
				}
			}
			fields.append(field("barcode", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/barcode/" + hash));
			fields.append(array("burenbalie", children(user, "burenbalie"), null));
		} else if (method.equals("getLocations")) {
			fields.append(array("locations", children(user, "location"), null));
		} else if (method.equals("getTrackTrace")) {
			fields.append(array("orders", children(user, "order"), user));
		} else if (method.equals("openFrontdoor")) {
			Element location = location(user, value(call, "location_id"));
			if (location == null || !location.getAttribute("location_type").equals("c")) {
				code = 4;
				message = "Deze deur kunt u niet openen";
			} else {
				openedDoors.add(location.getAttribute("location_id"));
				System.out.println("Door opened: " + location.getAttribute("title"));
			}
		}
		return "<ns1:" + method + "Response><return xsi:type=\"ns1:" + RESPONSE_TYPES.get(METHODS.indexOf(method)) + "\">"
				+ field("hash", hash) + field("status_code", Integer.toString(code)) + field("status_message", message)
				+ fields + "</return></ns1:" + method + "Response>";
	}

	/**
	 * The user with this email and password, or with this user hash; null when there is none.
	 */
	private Element user(String email, String password, String hash) {
		for (Element user : children(data, "user")) {
			if (user.getAttribute("email").equals(email) && user.getAttribute("password").equals(password)
					|| userHash(user).equals(hash)) {
				return user;
			}
		}
		return null;
	}

	private static String userHash(Element user) {
		return sha256(user.getAttribute("email") + user.getAttribute("password"));
	}

	private static Element location(Element user, String locationId) {
		for (Element location : children(user, "location")) {
			if (location.getAttribute("location_id").equals(locationId)) {
				return location;
			}
		}
		return null;
	}

	/**
	 * A SOAP array of maps, one per element: its attributes, those of the user's location that it
	 * names when a user is given, and its child elements as an array under their name.
	 */
	private static String array(String name, List<Element> elements, Element user) {
		StringBuilder out = new StringBuilder("<" + name + " xsi:type=\"SOAP-ENC:Array\">");
		for (Element element : elements) {
			out.append("<item xsi:type=\"ns2:Map\">");
			entries(out, element);
			if (user != null) {
				entries(out, location(user, element.getAttribute("location_id")));
			}
			List<Element> nested = children(element, null);
			if (!nested.isEmpty()) {
				out.append("<item>").append(field("key", nested.get(0).getTagName())).append(array("value", nested, null)).append("</item>");
			}
			out.append("</item>");
		}
		return out.append("</" + name + ">").toString();
	}

	private static void entries(StringBuilder out, Element element) {
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attribute = element.getAttributes().item(i);
			out.append("<item>").append(field("key", attribute.getNodeName())).append(field("value", attribute.getNodeValue())).append("</item>");
		}
	}

	private static String field(String name, String value) {
		if (value == null) {
			return "<" + name + " xsi:nil=\"true\"/>";
		}
		return "<" + name + " xsi:type=\"xsd:" + (INT_FIELDS.contains(name) ? "int" : "string") + "\">" + escape(value) + "</" + name + ">";
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\" xmlns:ns1=\"urn:DeBuren\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
				+ " xmlns:ns2=\"http://xml.apache.org/xml-soap\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String sha256(String text) {
		try {
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in).getDocumentElement();
	}

	/**
	 * The child elements with this tag name, or all of them for null.
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static String value(Element call, String name) {
		NodeList nodes = call.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
