/*
 * STAND-IN for the loyalty backend (see StandInServer): the stores a member can join, one store's
 * details with its programs, and joining it.
 */
package xstream.android.standin;

import org.w3c.dom.Element;

import xstream.android.standin.StandInServer.Member;
import xstream.android.standin.StandInServer.Store;

class StoreDesk {

	private final StandInServer server;

	StoreDesk(StandInServer server) {
		this.server = server;
		server.handlers.put("GetAllVendorsForSelfJoin", this::allStores);
		server.handlers.put("SelfJoinVendorLookup", this::lookup);
		server.handlers.put("SelfJoinVendorConfirm", this::join);
	}

	/** Every store of the catalogue: GUID, name and loyalty number. */
	private String allStores(Element request) {
		StringBuilder sb = new StringBuilder("<GetAllVendorsForSelfJoin>");
		for (Store s : server.stores.values())
			sb.append("<Vendor>").append(StandInServer.el("VendorGuid", s.guid)).append(StandInServer.el("VendorName", s.name))
					.append(StandInServer.el("LoyaltyNumber", s.loyaltyNumber)).append("</Vendor>");
		return sb.append("</GetAllVendorsForSelfJoin>").toString();
	}

	/** One store by loyalty number, with its programs and 1 or 0 for whether this member has joined it. */
	private String lookup(Element request) {
		String number = StandInServer.text(request, "LoyaltyNumber");
		Store s = server.stores.get(number);
		if (s == null)
			return "<SelfJoinVendorLookup><IsVendorExists>0</IsVendorExists><VendorJoinStatus>0</VendorJoinStatus><VendorGuid/>"
					+ StandInServer.el("LoyaltyNumber", number) + "</SelfJoinVendorLookup>";
		Member m = server.memberByGuid(StandInServer.text(request, "UserGuid"));
		boolean joined = m != null && m.stores.contains(number);
		String[] first = s.programs.isEmpty() ? new String[] { "", "", "" } : s.programs.get(0);
		StringBuilder sb = new StringBuilder("<SelfJoinVendorLookup><IsVendorExists>1</IsVendorExists>");
		sb.append(StandInServer.el("VendorJoinStatus", joined ? "1" : "0")).append(StandInServer.el("VendorGuid", s.guid))
				.append(StandInServer.el("VendorName", s.name)).append(StandInServer.el("IconURL", server.logoUrl(s)))
				.append(StandInServer.el("Address1", s.address)).append("<Address2/>").append(StandInServer.el("City", s.city))
				.append(StandInServer.el("State", s.state)).append(StandInServer.el("CountryName", s.country))
				.append(StandInServer.el("Zip", s.zip)).append(StandInServer.el("Latitude", s.latitude))
				.append(StandInServer.el("Longitude", s.longitude)).append(StandInServer.el("PhoneNumber", s.phone))
				.append(StandInServer.el("Website", s.website)).append(StandInServer.el("LoyaltyNumber", s.loyaltyNumber))
				.append(StandInServer.el("LoyaltyProgramName", first[0])).append(StandInServer.el("DefaultSpecialURL", first[2]));
		for (String[] p : s.programs)
			sb.append("<LoyaltyProgram>").append(StandInServer.el("Name", p[0])).append(StandInServer.el("Points", p[1]))
					.append(StandInServer.el("SpecialURL", p[2])).append("</LoyaltyProgram>");
		return sb.append("</SelfJoinVendorLookup>").toString();
	}

	/**
	 * 1 when the member and the store (loyalty number and GUID) are known: the store joins the
	 * member's list, so its logo and number come with the next sign-in. 0 otherwise.
	 */
	private String join(Element request) {
		Member m = server.memberByGuid(StandInServer.text(request, "UserGuid"));
		Store s = server.stores.get(StandInServer.text(request, "LoyaltyNumber"));
		boolean ok = m != null && s != null && s.guid.equalsIgnoreCase(StandInServer.text(request, "VendorGuid"));
		if (ok && !m.stores.contains(s.loyaltyNumber))
			m.stores.add(s.loyaltyNumber);
		return "<SelfJoinVendorConfirm>" + StandInServer.el("VendorJoinStatus", ok ? "1" : "0") + "</SelfJoinVendorConfirm>";
	}
}
