/*
 * Describes a country by name, dial code, code and default flag, read by Gson and passed between
 * Android components as a Parcelable. Countries sort by name and are equal when name and dial code
 * match; code and the flag play no part in either.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Country implements Comparable<Country>, Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("dial_code")
    private String dialCode;

    @SerializedName("code")
    private String code;

    @SerializedName("is_default")
    private boolean defaultFlag;

    /**
     * Orders by name only, case-sensitive; a null name on either side throws.
     */
    @Override
    public int compareTo(Country another) {
        return name.compareTo(another.name);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Country) {
            return name.equals(((Country) o).name)
                    && dialCode.equals(((Country) o).dialCode);
        } else {
            return false;
        }
    }

    public String getCode() {
        return code;
    }

    public String getLowerCaseCode() {
        return code.toLowerCase();
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * Strips only space characters, so "+1 268" becomes "+1268"; other separators stay.
     */
    public String getDialCodeWithoutSpaces() {
        return dialCode.replaceAll(" ", "");
    }

    /**
     * Throws StringIndexOutOfBoundsException when the name is empty.
     */
    public char getFirstLetter() {
        return name.charAt(0);
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of name, dial code, code, then the flag as 1 or 0 must match the reads in
     * createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(dialCode);
        dest.writeString(code);
        dest.writeInt(defaultFlag ? 1 : 0);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            Country country = new Country();
            country.name = source.readString();
            country.dialCode = source.readString();
            country.code = source.readString();
            country.defaultFlag = source.readInt() == 1;
            return country;
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    /**
     * Used within the class only by CREATOR, which fills the fields straight from the parcel.
     */
    private Country() {

    }

    /**
     * Leaves the default flag false.
     */
    public Country(String name, String dialCode, String code) {
        this.name = name;
        this.dialCode = dialCode;
        this.code = code;
    }
}
