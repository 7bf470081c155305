/*
 * STAND-IN for the loyalty backend (see StandInServer): the member's account details, loaded and
 * changed from the account screens.
 */
package xstream.android.standin;

import static xstream.android.standin.StandInServer.el;
import static xstream.android.standin.StandInServer.text;

import org.w3c.dom.Element;

import xstream.android.standin.StandInServer.Member;

class AccountDesk {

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
		String current = StandInServer.decrypt(text(request, "Password"));
		if (m == null || !m.password.equals(current))
			return status("1");
		String email = text(request, "Email").trim();
		String newPassword = request.getElementsByTagName("NewPassword").getLength() > 0
				? StandInServer.decrypt(text(request, "NewPassword")) : null;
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
		StandInServer.setProfile(m, request, "ZIP");
		m.lang = text(request, "Language");
		if (newPassword == null)
			return status("3");
		m.password = newPassword;
		return status("2");
	}

	private static String status(String code) {
		return "<ChangeAccountDetails status=\"" + code + "\"/>";
	}
}
