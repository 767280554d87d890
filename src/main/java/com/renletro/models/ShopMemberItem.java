/*
 * Data holder with getters only; Gson fills the fields by name, so req_reason and the others must
 * match the server's keys.
 */
package com.renletro.models;

/**
 * A request to become a shop's member, as the server sends it (read with Gson).
 */
public class ShopMemberItem {
	private String name;
	private String phone;
	private String req_reason;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getReq_reason() {
		return req_reason;
	}
}
