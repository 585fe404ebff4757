/*
 * Holds a vehicle's registration number, description, and make and model, read by Gson and passed
 * either as Serializable or as Parcelable. Its package-private string fields have plain getters
 * and setters, and a copy constructor duplicates them.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vehicle implements Serializable, Parcelable {
    /**
     * Fixed at 1L so that Java serialization checks against this value rather than one computed
     * from the class's shape.
     */
    static final long serialVersionUID = 1L;

    @SerializedName("regNumber")
    String regNumber;

    @SerializedName("description")
    String description;

    @SerializedName("makeAndModel")
    String makeAndModel;

    public Vehicle() {

    }


    public String getDescription() {
        return description;
    }

    public String getMakeAndModel() {
        return makeAndModel;
    }

    public String getRegNumber() {
        return regNumber;
    }

    /**
     * True only when all three fields are null; empty strings count as set, so a Vehicle whose
     * regNumber is "" is not empty.
     */
    public boolean isEmpty() {
        return regNumber == null && description == null && makeAndModel == null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMakeAndModel(String makeAndModel) {
        this.makeAndModel = makeAndModel;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    /**
     * Copies the three string references; other must be non-null.
     */
    public Vehicle(Vehicle other) {
        regNumber = other.regNumber;
        description = other.description;
        makeAndModel = other.makeAndModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of regNumber, description, then makeAndModel must match the reads in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regNumber);
        dest.writeString(this.description);
        dest.writeString(this.makeAndModel);
    }

    protected Vehicle(Parcel in) {
        this.regNumber = in.readString();
        this.description = in.readString();
        this.makeAndModel = in.readString();
    }

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
