/*
 * Carries the credentials and account number sent at login along with the app version, plus two
 * fields marked with ModelAnnotations.FieldOption: whether the login was validated, and the chosen
 * Profile. It is built with the app version, filled through setters or the full constructor, and
 * moved between Android components as a Parcelable. markValidated only turns validation on, and no
 * method here turns it back off.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.ModelAnnotations;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.resources.AppConfig;

public class LoginDetails implements Parcelable, Persistable {

    @SerializedName("login")
    private String login;

    @SerializedName("password")
    private String password;

    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("appVersion")
    private String appVersion;

    @ModelAnnotations.FieldOption
    private boolean validated;

    @ModelAnnotations.FieldOption
    private Profile profile;

    /**
     * Leaves login, password, account number and profile null and validated false.
     */
    public LoginDetails(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void markValidated() {
        validated = true;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isValidated() {
        return validated;
    }


    /**
     * Returns true when StringHelper.anyBlank reports neither login nor password as blank; the two
     * values are never compared with each other.
     */
    public boolean isLoginDifferentFromPassword() {
        return !StringHelper.anyBlank(login, password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields go out in this order and createFromParcel reads them back in the same order; the
     * profile travels as its enum name, or as null when unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(accountNumber);
        dest.writeString(appVersion);
        dest.writeInt(validated ? 1 : 0);
        dest.writeString(profile == null ? null : profile.name());
    }

    public static final Creator<LoginDetails> CREATOR = new Creator<LoginDetails>() {
        @Override
        public LoginDetails createFromParcel(Parcel source) {
            // The version passed to the constructor here is replaced below by the appVersion read
            // from the parcel, so the parceled value wins.
            LoginDetails loginDetails = new LoginDetails(AppConfig.getInstance().getVersionName());
            loginDetails.login = source.readString();
            loginDetails.password = source.readString();
            loginDetails.accountNumber = source.readString();
            loginDetails.appVersion = source.readString();
            loginDetails.validated = source.readInt() == 1;
            // Reverses the name-or-null encoding of writeToParcel through
            // ViewUtils.enumValueOrNull.
            loginDetails.profile = ViewUtils.enumValueOrNull(Profile.class, source.readString());

            return loginDetails;
        }

        @Override
        public LoginDetails[] newArray(int size) {
            return new LoginDetails[size];
        }
    };


    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Chains to the version constructor first and then sets the rest; validated stays false.
     */
    public LoginDetails(String login, String password, String accountNumber, Profile profile, String version) {
        this(version);
        this.login = login;
        this.password = password;
        this.accountNumber = accountNumber;
        this.profile = profile;
    }
}
