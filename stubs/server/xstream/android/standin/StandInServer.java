/*
 * STAND-IN for the loyalty backend, which can't be had here. It runs on this machine
 * (com.sun.net.httpserver), answers the app's XML POSTs by the request's root element, keeps its
 * members in memory (seeded from stubs/data), renders barcodes and QR codes with zxing, serves
 * plain solid-colour logos and icons, and keeps every mail it would send in its outbox.
 * Start: mvn -q test-compile exec:java [-Dexec.args=PORT]
 */
package xstream.android.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import xstream.android.loyalone.encription.SHA256;

public class StandInServer {

	public static final String PATH = "/_login/MemberPortal/IPhoneResponsesV3.aspx";
	/** The key the app's Crypto shares with the backend. */
	private static final String SHARED_KEY = "LoyalOneMember16";

	/** Answers one request, given its root element, with the XML of the reply. */
	public interface Handler {
		String reply(Element request) throws Exception;
	}

	/** A mail the backend would send. */
	public static class Mail {
		public final String to, subject, body;

		Mail(String to, String subject, String body) {
			this.to = to;
			this.subject = subject;
			this.body = body;
		}
	}

	/** A member, with the profile fields under the names of the GetAccountDetails reply. */
	public static class Member {
		public String guid, email, password, firstName = "", middleName = "", lastName = "";
		public boolean verified, emailChanged;
		public String gender = "", dob = "", homeAddress = "", city = "", zip = "", country = "", province = "";
		public String homePhone = "", cellPhone = "", workPhone = "", primary = "h";
		public String membershipNo, alphaNo, lang = "0";
		/** Loyalty numbers of the stores joined, in the order joined. */
		public final List<String> stores = new ArrayList<String>();

		public boolean profileComplete() {
			return !dob.isEmpty();
		}
	}

	/** A store of the catalogue. */
	public static class Store {
		public String loyaltyNumber, guid, name, address, city, state, country, zip, phone, website;
		public String latitude, longitude, colour;
		/** Loyalty programs: name, points, specials link. */
		public final List<String[]> programs = new ArrayList<String[]>();
	}

	public final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** Members by lower-cased e-mail. */
	public final Map<String, Member> members = Collections.synchronizedMap(new LinkedHashMap<String, Member>());
	/** Stores by loyalty number. */
	public final Map<String, Store> stores = new LinkedHashMap<String, Store>();
	public final List<Mail> outbox = Collections.synchronizedList(new ArrayList<Mail>());
	private final HttpServer http;
	public final String url;

	public StandInServer(int port) throws Exception {
		loadMembers();
		loadStores();
		handlers.put("CountryList", this::countryList);
		new SignInDesk(this);
		new SignUpDesk(this);
		new AccountDesk(this);
		new StoreDesk(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(PATH, this::answer);
		http.createContext("/images/", this::image);
		new GiftCardDesk(this);
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.start();
	}

	/** Serves a page of this host outside the XML endpoint (a desk's own path). */
	void context(String path, com.sun.net.httpserver.HttpHandler handler) {
		http.createContext(path, handler);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in backend at " + server.url);
	}

	// ---- requests ----

	private void answer(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement();
			Handler handler = handlers.get(request.getTagName());
			reply = handler == null ? "<Error>unknown request " + esc(request.getTagName()) + "</Error>" : handler.reply(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = "<Error>" + esc(String.valueOf(e)) + "</Error>";
		}
		send(exchange, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The text of the first element of this name under the request, or "" when there is none. */
	public static String text(Element request, String tag) {
		NodeList nodes = request.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	public static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** An element with escaped text. */
	public static String el(String tag, String value) {
		return "<" + tag + ">" + esc(value) + "</" + tag + ">";
	}

	// ---- members ----

	public Member member(String email) {
		return email == null ? null : members.get(email.trim().toLowerCase());
	}

	public Member memberByGuid(String guid) {
		synchronized (members) {
			for (Member m : members.values())
				if (m.guid.equals(guid))
					return m;
		}
		return null;
	}

	/** True when the hash is SHA256.encryptPassword of the member's password and e-mail. */
	public boolean passwordMatches(Member m, String hash) {
		return new SHA256().encryptPassword(m.password, m.email).equalsIgnoreCase(hash.trim());
	}

	public void addMember(Member m) {
		if (m.guid == null)
			m.guid = UUID.randomUUID().toString();
		if (m.membershipNo == null) {
			long n = 6000000000000000L + Math.abs(m.guid.hashCode() % 1000000000L) * 1000 + members.size();
			m.membershipNo = Long.toString(n);
			m.alphaNo = Long.toString(Math.abs((long) m.guid.hashCode()), 36).toUpperCase();
		}
		members.put(m.email.toLowerCase(), m);
	}

	public void mail(String to, String subject, String body) {
		outbox.add(new Mail(to, subject, body));
		System.out.println("MAIL to " + to + ": " + subject + "\n" + body);
	}

	/**
	 * The card data of a successful sign-in: GUID, numbers, barcodes at the asked heights, QR code,
	 * and the logo and vendor number of each store joined, in the same order.
	 */
	public String cardData(Member m, Element request) {
		String height = text(request, "barcodeheight"), tilt = text(request, "barcodeTiltheight");
		StringBuilder sb = new StringBuilder();
		sb.append(el("UserGuid", m.guid)).append(el("membershipno", m.membershipNo))
				.append(el("ShortAccountNumber", m.alphaNo))
				.append(el("qrcode", url + "images/qr/" + m.membershipNo + ".png"))
				.append(el("barcode", url + "images/barcode/" + m.membershipNo + "_" + number(height, 168) + ".png"))
				.append(el("barcodeTilt", url + "images/barcodeTilt/" + m.membershipNo + "_" + number(tilt, 112) + ".png"))
				.append("<Vendors>");
		for (String number : m.stores) {
			Store s = stores.get(number);
			if (s != null)
				sb.append("<Vendor>").append(el("logo", logoUrl(s))).append(el("VendorNumber", s.loyaltyNumber)).append("</Vendor>");
		}
		return sb.append("</Vendors>").toString();
	}

	/** The plain password from the app's Crypto form (Base64 of a 16-byte IV and the AES/CBC text), or null. */
	public static String decrypt(String encrypted) {
		try {
			byte[] all = Base64.getDecoder().decode(encrypted.trim());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SHARED_KEY.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stores the profile fields of a PersonalInformation or ChangeAccountDetails request, whose ZIP
	 * element is named zipTag; the primary phone is the one marked Primary="1", home by default.
	 */
	public static void setProfile(Member m, Element request, String zipTag) {
		m.gender = text(request, "Gender");
		m.dob = text(request, "DOB");
		m.homeAddress = text(request, "HomeAddress");
		m.city = text(request, "City");
		m.zip = text(request, zipTag);
		m.country = text(request, "Country");
		m.province = text(request, "Province");
		m.homePhone = text(request, "HomePhone");
		m.cellPhone = text(request, "CellPhone");
		m.workPhone = text(request, "WorkPhone");
		m.primary = primary(request, "CellPhone") ? "c" : primary(request, "WorkPhone") ? "w" : "h";
	}

	private static boolean primary(Element request, String phone) {
		NodeList nodes = request.getElementsByTagName(phone);
		return nodes.getLength() > 0 && ((Element) nodes.item(0)).getAttribute("Primary").equals("1");
	}

	public String logoUrl(Store s) {
		return solidUrl(s.colour, "logo_" + s.loyaltyNumber);
	}

	/** The URL of a plain image of this colour (RRGGBB); the name makes its last segment unique. */
	public String solidUrl(String colour, String name) {
		return url + "images/solid/" + colour + "/" + name + ".png";
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** The countries, each with its provinces or states and their count, from countries.xml. */
	private String countryList(Element request) throws Exception {
		StringBuilder sb = new StringBuilder("<CountryList>");
		NodeList countries = data("countries.xml").getElementsByTagName("Country");
		for (int i = 0; i < countries.getLength(); i++) {
			Element c = (Element) countries.item(i);
			NodeList provinces = c.getElementsByTagName("Province");
			sb.append("<Country>").append(el("CountryID", c.getAttribute("id"))).append(el("CountryName", c.getAttribute("name")))
					.append(el("StateCount", Integer.toString(provinces.getLength())));
			for (int j = 0; j < provinces.getLength(); j++) {
				Element p = (Element) provinces.item(j);
				sb.append("<Province>").append(el("ProvinceID", p.getAttribute("id"))).append(el("ProvinceName", p.getAttribute("name")))
						.append("</Province>");
			}
			sb.append("</Country>");
		}
		return sb.append("</CountryList>").toString();
	}

	// ---- images ----

	private void image(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().replace(".png", "").split("/");
		BufferedImage img;
		try {
			String kind = parts[2];
			if (kind.equals("solid")) {
				img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
				int rgb = Integer.parseInt(parts[3], 16);
				for (int x = 0; x < img.getWidth(); x++)
					for (int y = 0; y < img.getHeight(); y++)
						img.setRGB(x, y, rgb);
			} else if (kind.equals("qr")) {
				img = render(new MultiFormatWriter().encode(parts[3], BarcodeFormat.QR_CODE, 200, 200));
			} else {
				String[] numberAndHeight = parts[3].split("_");
				int height = Integer.parseInt(numberAndHeight[1]);
				BitMatrix matrix = new MultiFormatWriter().encode(numberAndHeight[0], BarcodeFormat.CODE_128,
						kind.equals("barcode") ? 300 : 440, height);
				img = render(matrix);
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(exchange, "image/png", png.toByteArray());
	}

	private static BufferedImage render(BitMatrix matrix) {
		BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++)
			for (int y = 0; y < matrix.getHeight(); y++)
				img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
		return img;
	}

	// ---- data ----

	/** The data files live in stubs/data, beside this server's sources. */
	public static Element data(String name) throws Exception {
		File file = new File("stubs/data/" + name);
		InputStream in = file.exists() ? new java.io.FileInputStream(file)
				: new ByteArrayInputStream(("<" + name + "/>").getBytes());
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
	}

	private void loadMembers() throws Exception {
		NodeList list = data("members.xml").getElementsByTagName("Member");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Member m = new Member();
			m.guid = e.getAttribute("guid");
			m.email = e.getAttribute("email");
			m.password = e.getAttribute("password");
			m.verified = Boolean.parseBoolean(e.getAttribute("verified"));
			m.membershipNo = e.getAttribute("membershipNo");
			m.alphaNo = e.getAttribute("alphaNo");
			m.firstName = e.getAttribute("firstName");
			m.middleName = e.getAttribute("middleName");
			m.lastName = e.getAttribute("lastName");
			m.gender = e.getAttribute("gender");
			m.dob = e.getAttribute("dob");
			m.homeAddress = e.getAttribute("homeAddress");
			m.city = e.getAttribute("city");
			m.zip = e.getAttribute("zip");
			m.country = e.getAttribute("country");
			m.province = e.getAttribute("province");
			m.homePhone = e.getAttribute("homePhone");
			m.cellPhone = e.getAttribute("cellPhone");
			m.workPhone = e.getAttribute("workPhone");
			m.primary = e.getAttribute("primary");
			NodeList joined = e.getElementsByTagName("Store");
			for (int j = 0; j < joined.getLength(); j++)
				m.stores.add(joined.item(j).getTextContent());
			addMember(m);
		}
	}

	private void loadStores() throws Exception {
		NodeList list = data("stores.xml").getElementsByTagName("Store");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Store s = new Store();
			s.loyaltyNumber = e.getAttribute("loyaltyNumber");
			s.guid = e.getAttribute("guid");
			s.name = e.getAttribute("name");
			s.address = e.getAttribute("address");
			s.city = e.getAttribute("city");
			s.state = e.getAttribute("state");
			s.country = e.getAttribute("country");
			s.zip = e.getAttribute("zip");
			s.phone = e.getAttribute("phone");
			s.website = e.getAttribute("website");
			s.latitude = e.getAttribute("latitude");
			s.longitude = e.getAttribute("longitude");
			s.colour = e.getAttribute("colour");
			NodeList programs = e.getElementsByTagName("Program");
			for (int j = 0; j < programs.getLength(); j++) {
				Element p = (Element) programs.item(j);
				s.programs.add(new String[] { p.getAttribute("name"), p.getAttribute("points"), p.getAttribute("specials") });
			}
			stores.put(s.loyaltyNumber, s);
		}
	}
}
