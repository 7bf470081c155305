/*
 * STAND-IN for the loyalty backend (see StandInServer): the member's account details, loaded and
 * changed from the account screens.
 */
package xstream.android.standin;

import static xstream.android.standin.StandInServer.el;
import static xstream.android.standin.StandInServer.text;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;

import xstream.android.standin.StandInServer.Member;

class AccountDesk {

	/** The key the app's Crypto shares with the backend. */
	private static final String SHARED_KEY = "LoyalOneMember16";

	private final StandInServer server;

	AccountDesk(StandInServer server) {
		this.server = server;
		server.handlers.put("GetAccountDetails", this::details);
		server.handlers.put("ChangeAccountDetails", this::change);
	}

	/**
	 * Every profile field of the member whose GUID and password hash match: Gender as True/False,
	 * DOB as M/D/YYYY with a time, country and province ids, Primary on each phone. An empty reply
	 * otherwise.
	 */
	private String details(Element request) {
		Member m = server.memberByGuid(text(request, "UserGuid"));
		if (m == null || !server.passwordMatches(m, text(request, "Password")))
			return "<GetAccountDetails/>";
		return "<GetAccountDetails>" + el("Email", m.email) + el("FirstName", m.firstName)
				+ el("MiddleName", m.middleName) + el("LastName", m.lastName)
				+ el("Gender", m.gender.equals("1") ? "True" : "False") + el("DOB", m.dob + " 12:00:00 AM")
				+ el("HomeAddress", m.homeAddress) + el("City", m.city) + el("ZIP", m.zip)
				+ el("Country", m.country) + el("Province", m.province)
				+ phone("HomePhone", m.homePhone, m.primary.equals("h")) + phone("CellPhone", m.cellPhone, m.primary.equals("c"))
				+ phone("WorkPhone", m.workPhone, m.primary.equals("w")) + "</GetAccountDetails>";
	}

	private static String phone(String tag, String number, boolean primary) {
		return "<" + tag + " Primary=\"" + (primary ? "1" : "0") + "\">" + StandInServer.esc(number) + "</" + tag + ">";
	}

	/**
	 * Status 3: saved. 2: saved, with the new password. 1: nothing saved, the GUID or the current
	 * password is not the member's. 0: nothing saved, the e-mail belongs to another member. A changed
	 * e-mail sets the member's emailChanged, so the next sign-in tells of it.
	 */
	private String change(Element request) {
		Member m = server.memberByGuid(text(request, "UserGuid"));
		String current = decrypt(text(request, "Password"));
		if (m == null || !m.password.equals(current))
			return status("1");
		String email = text(request, "Email").trim();
		String newPassword = request.getElementsByTagName("NewPassword").getLength() > 0
				? decrypt(text(request, "NewPassword")) : null;
		synchronized (server.members) {
			Member owner = server.member(email);
			if (owner != null && owner != m)
				return status("0");
			if (!email.equalsIgnoreCase(m.email)) {
				server.members.remove(m.email.toLowerCase());
				m.email = email;
				m.emailChanged = true;
				server.addMember(m);
			}
		}
		m.firstName = text(request, "FirstName");
		m.middleName = text(request, "MiddleName");
		m.lastName = text(request, "LastName");
		m.gender = text(request, "Gender");
		m.dob = text(request, "DOB");
		m.homeAddress = text(request, "HomeAddress");
		m.city = text(request, "City");
		m.zip = text(request, "ZIP");
		m.country = text(request, "Country");
		m.province = text(request, "Province");
		m.homePhone = text(request, "HomePhone");
		m.cellPhone = text(request, "CellPhone");
		m.workPhone = text(request, "WorkPhone");
		m.primary = primary(request, "CellPhone") ? "c" : primary(request, "WorkPhone") ? "w" : "h";
		m.lang = text(request, "Language");
		if (newPassword == null)
			return status("3");
		m.password = newPassword;
		return status("2");
	}

	private static boolean primary(Element request, String tag) {
		return ((Element) request.getElementsByTagName(tag).item(0)).getAttribute("Primary").equals("1");
	}

	private static String status(String code) {
		return "<ChangeAccountDetails status=\"" + code + "\"/>";
	}

	/** The plain text of Crypto's form (16-byte IV, then AES-128/CBC), or null when it is not one. */
	private static String decrypt(String base64) {
		try {
			byte[] all = Base64.getDecoder().decode(base64.trim());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SHARED_KEY.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
