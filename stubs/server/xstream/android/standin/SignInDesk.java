/*
 * STAND-IN for the loyalty backend (see StandInServer): signing in and the forgotten password.
 */
package xstream.android.standin;

import org.w3c.dom.Element;

import xstream.android.standin.StandInServer.Member;

class SignInDesk {

	private final StandInServer server;

	SignInDesk(StandInServer server) {
		this.server = server;
		server.handlers.put("SignIn", this::signIn);
		server.handlers.put("ForgotPassword", this::forgotPassword);
	}

	/**
	 * 00 unknown e-mail or wrong password, 01 e-mail not verified, 10 profile incomplete, 12 signed
	 * in with a changed e-mail (told once), 11 signed in.
	 */
	private String signIn(Element request) {
		Member m = server.member(StandInServer.text(request, "emailId"));
		if (m == null || !server.passwordMatches(m, StandInServer.text(request, "password")))
			return "<SignIn status=\"00\"/>";
		if (!m.verified)
			return "<SignIn status=\"01\"/>";
		if (!m.profileComplete())
			return "<SignIn status=\"10\">" + StandInServer.el("UserGuid", m.guid) + "</SignIn>";
		String status = m.emailChanged ? "12" : "11";
		m.emailChanged = false;
		return "<SignIn status=\"" + status + "\" validationstatus=\"1\">" + server.cardData(m, request) + "</SignIn>";
	}

	/** 1 and a mail with the password for a known e-mail, 0 otherwise. */
	private String forgotPassword(Element request) {
		Member m = server.member(StandInServer.text(request, "EmailID"));
		if (m == null)
			return "<ForgotPassword status=\"0\"/>";
		boolean french = StandInServer.text(request, "Language").equals("1");
		server.mail(m.email, french ? "Votre mot de passe" : "Your password",
				(french ? "Votre mot de passe est : " : "Your password is: ") + m.password);
		return "<ForgotPassword status=\"1\"/>";
	}
}
