/*
 * STAND-IN for the loyalty backend (see StandInServer): signing up, the verification link and the
 * personal information that completes a new member's profile.
 */
package xstream.android.standin;

import org.w3c.dom.Element;

import xstream.android.standin.StandInServer.Member;

class SignUpDesk {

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
		m.password = StandInServer.decrypt(StandInServer.text(request, "Password"));
		if (m.password == null)
			throw new IllegalArgumentException("the password is not in Crypto's form");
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
		StandInServer.setProfile(m, request, "ZipCode");
		return "<SignIn status=\"1\">" + server.cardData(m, request) + "</SignIn>";
	}
}
