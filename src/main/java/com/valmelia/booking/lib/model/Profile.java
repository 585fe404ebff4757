/*
 * Identifies the account kind and builds its preference keys. Each key is the prefix, a dot and a
 * fixed name, so BUSINESS.getLoginKey() gives "business.login" and PRIVATE.getDefaultMopKey()
 * gives "private.default_mop". Distinct prefixes keep each profile's stored values apart.
 */
package com.valmelia.booking.lib.model;

/**
 * The three kinds of account a user can be signed in with. The code is stored as the account id of
 * each profile's rows and in the preferences; the property prefix starts each profile's preference
 * keys.
 */
public enum Profile {
	PRIVATE(1, "private"),
	BUSINESS(2, "business"),
	ANONYMOUS(3, "anonymous");

	private final int code;
	private final String propertyPrefix;

	Profile(int code, String propertyPrefix) {
		this.code = code;
		this.propertyPrefix = propertyPrefix;
	}

	public int code() {
		return code;
	}

	public boolean isPrivate() {
		return this == PRIVATE;
	}

	public String getPropertyPrefix() {
		return propertyPrefix;
	}

	/**
	 * Every key getter goes through here. Changing a prefix or the separator moves every stored
	 * key and leaves the values saved under the old keys unread.
	 */
	private String key(String name) {
		return propertyPrefix + "." + name;
	}

	public String getAccountNumberKey() {
		return key("account_number");
	}

	public String getLoginKey() {
		return key("login");
	}

	public String getPasswordKey() {
		return key("password");
	}

	public String getPhoneKey() {
		return key("phone");
	}

	public String getEmailKey() {
		return key("email");
	}

	public String getNameKey() {
		return key("name");
	}

	public String getAccountNameKey() {
		return key("account_name");
	}

	public String getUserIdKey() {
		return key("user_id");
	}

	public String getLoggedInKey() {
		return key("logged_in");
	}

	public String getDefaultMopKey() {
		return key("default_mop");
	}
}
