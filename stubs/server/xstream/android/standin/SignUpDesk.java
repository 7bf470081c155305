/*
 * STAND-IN for the loyalty backend (see StandInServer): signing up, the verification link and the
 * personal information that completes a new member's profile.
 */
package xstream.android.standin;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xstream.android.standin.StandInServer.Member;

class SignUpDesk {

	/** The key the app's Crypto shares with the backend. */
	private static final String SHARED_KEY = "LoyalOneMember16";

	/** The path the app's WelcomePage answers to; the GUID follows the last '='. */
	static final String VERIFY_PATH = "_login/MemberPortal/Verify.aspx?guid=";

	private final StandInServer server;

	SignUpDesk(StandInServer server) {
		this.server = server;
		server.handlers.put("Signup", this::signup);
		server.handlers.put("Welcome", this::welcome);
		server.handlers.put("PersonalInformation", this::personalInformation);
	}

	/** 1 and a mail with the verification link for a new member, 0 when the e-mail is registered. */
	private String signup(Element request) throws Exception {
		String email = StandInServer.text(request, "EmailId").trim();
		if (server.member(email) != null)
			return "<Signup status=\"0\"/>";
		Member m = new Member();
		m.email = email;
		m.password = decrypt(StandInServer.text(request, "Password"));
		m.firstName = StandInServer.text(request, "FirstName");
		m.middleName = StandInServer.text(request, "MiddleName");
		m.lastName = StandInServer.text(request, "LastName");
		m.lang = StandInServer.text(request, "Language").equals("1") ? "1" : "0";
		server.addMember(m);
		String link = server.url + VERIFY_PATH + m.guid;
		if (m.lang.equals("1"))
			server.mail(email, "Confirmez votre adresse", "Bonjour " + m.firstName
					+ ",\nouvrez ce lien pour confirmer votre adresse, puis touchez Suivant dans l'application :\n" + link);
		else
			server.mail(email, "Verify your e-mail address", "Hello " + m.firstName
					+ ",\nopen this link to verify your address, then tap Next in the app:\n" + link);
		return "<Signup status=\"1\"/>";
	}

	/**
	 * By UserGuid (the link): marks the e-mail verified and answers 1 with the e-mail and the plain
	 * password. By EmailID: 0 while not verified, else 1 the same way. 2 once the profile is complete.
	 */
	private String welcome(Element request) {
		String guid = StandInServer.text(request, "UserGuid").trim();
		Member m = guid.isEmpty() ? server.member(StandInServer.text(request, "EmailID")) : server.memberByGuid(guid);
		if (m == null)
			return "<Welcome status=\"0\"/>";
		if (!guid.isEmpty())
			m.verified = true;
		if (!m.verified)
			return "<Welcome status=\"0\"/>";
		if (m.profileComplete())
			return "<Welcome status=\"2\"/>";
		return "<Welcome status=\"1\">" + StandInServer.el("emailid", m.email) + StandInServer.el("password", m.password)
				+ "</Welcome>";
	}

	/**
	 * Stores the profile of the member named by UserGuid or EmailID and answers 1 with the card data;
	 * 0 for an unknown or unverified member, 2 when the profile was already complete.
	 */
	private String personalInformation(Element request) {
		String guid = StandInServer.text(request, "UserGuid").trim();
		Member m = guid.isEmpty() ? server.member(StandInServer.text(request, "EmailID")) : server.memberByGuid(guid);
		if (m == null || !m.verified)
			return "<SignIn status=\"0\"/>";
		if (m.profileComplete())
			return "<SignIn status=\"2\"/>";
		m.gender = StandInServer.text(request, "Gender");
		m.homeAddress = StandInServer.text(request, "HomeAddress");
		m.city = StandInServer.text(request, "City");
		m.zip = StandInServer.text(request, "ZipCode");
		m.country = StandInServer.text(request, "Country");
		m.province = StandInServer.text(request, "Province");
		m.homePhone = StandInServer.text(request, "HomePhone");
		m.cellPhone = StandInServer.text(request, "CellPhone");
		m.workPhone = StandInServer.text(request, "WorkPhone");
		m.primary = primary(request, "CellPhone") ? "c" : primary(request, "WorkPhone") ? "w" : "h";
		m.dob = StandInServer.text(request, "DOB");
		return "<SignIn status=\"1\">" + server.cardData(m, request) + "</SignIn>";
	}

	private static boolean primary(Element request, String phone) {
		NodeList nodes = request.getElementsByTagName(phone);
		return nodes.getLength() > 0 && ((Element) nodes.item(0)).getAttribute("Primary").equals("1");
	}

	/** The plain password from the app's Crypto form: Base64 of a 16-byte IV and the AES/CBC text. */
	private static String decrypt(String encrypted) throws Exception {
		byte[] all = Base64.getDecoder().decode(encrypted.trim());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SHARED_KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
		return new String(cipher.doFinal(Arrays.copyOfRange(all, 16, all.length)), "UTF-8");
	}
}
