/*
 * An immutable value: all four fields are final and the constructor sets them once. getType and
 * getCode return the same field, so the two can never disagree.
 */
package com.valmelia.booking.lib.model;

/**
 * Who is signed in: e-mail, phone, account number and the profile code.
 */
public class AccountInfo {

	private final String email;
	private final String phone;
	private final String accountNumber;
	private final int code;

	public AccountInfo(String email, String phone, String accountNumber, int code) {
		this.email = email;
		this.phone = phone;
		this.accountNumber = accountNumber;
		this.code = code;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The profile code, as the sign-in screens name the account types.
	 */
	public int getType() {
		return code;
	}
}
