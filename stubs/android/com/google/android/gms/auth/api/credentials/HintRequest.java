/*
 * Stand-in for Google Play services' HintRequest (play-services-auth): which identifiers the hint
 * picker may offer.
 */
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {

    private final boolean emailAddressIdentifierSupported;
    private final boolean phoneNumberIdentifierSupported;

    private HintRequest(Builder builder) {
        emailAddressIdentifierSupported = builder.emailAddressIdentifierSupported;
        phoneNumberIdentifierSupported = builder.phoneNumberIdentifierSupported;
    }

    public boolean isEmailAddressIdentifierSupported() {
        return emailAddressIdentifierSupported;
    }

    public boolean isPhoneNumberIdentifierSupported() {
        return phoneNumberIdentifierSupported;
    }

    public static final class Builder {
        private boolean emailAddressIdentifierSupported;
        private boolean phoneNumberIdentifierSupported;

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            emailAddressIdentifierSupported = supported;
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumberIdentifierSupported = supported;
            return this;
        }

        /**
         * Builds even when neither identifier is set, whereas the library's build throws
         * IllegalStateException when no identifier or account type was chosen.
         */
        public HintRequest build() {
            return new HintRequest(this);
        }
    }
}
