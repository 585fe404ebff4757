/*
 * Describes a reference type by name, mandatory and must-be-in-list flags, a Status and a
 * DefaultReference. ORMLite stores it in the reference_type table through ReferenceTypeDao, Gson
 * reads it, and it is passed as a Parcelable that builds on AbstractStorableEntity's parcel
 * handling. equals and hashCode combine the superclass result with all five fields, and a copy
 * constructor duplicates an instance field by field.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.ReferenceTypeDao;
import com.valmelia.booking.lib.utils.ModelAnnotations;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.io.Serializable;

@DatabaseTable(daoClass = ReferenceTypeDao.class, tableName = "reference_type")
public class ReferenceType extends AbstractStorableEntity implements Persistable, Parcelable, Serializable {

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("mandatory")
    @DatabaseField(columnName = "mandatory")
    private boolean mandatory;

    @SerializedName("mustBeInList")
    @DatabaseField(columnName = "mustBeInList")
    private boolean mustBeInList;

    /**
     * Stored by enum name in a string column, so renaming a constant breaks the match with rows
     * already stored.
     */
    @DatabaseField(columnName = "status", dataType = DataType.ENUM_STRING)
    @ModelAnnotations.FieldOption
    private Status status;

    /**
     * Stored in one column as Java serialized bytes, so DefaultReference must stay Serializable
     * and compatible with rows already written.
     */
    @SerializedName("defaultReference")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private DefaultReference defaultReference;

    public ReferenceType() {
    }

    /**
     * Requires the exact same class and agreement from super.equals before the fields are
     * compared; a null name or null default reference equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ReferenceType that = (ReferenceType) o;

        if (mandatory != that.mandatory) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (defaultReference != null ? !defaultReference.equals(that.defaultReference) : that.defaultReference != null)
            return false;
        if (status != that.status) return false;
        return mustBeInList == that.mustBeInList;
    }

    public enum Status {
        CURRENT,
        ON_HOLD,
        DELETED,
        DISABLED;
    }

    public DefaultReference getDefaultReference() {
        return defaultReference;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Starts from super.hashCode, then folds in the same five fields as equals, each step as 31
     * times the running result plus the field's hash; booleans add 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (mandatory ? 1 : 0);
        result = 31 * result + (mustBeInList ? 1 : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (defaultReference != null ? defaultReference.hashCode() : 0);
        return result;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isMustBeInList() {
        return mustBeInList;
    }

    public void setDefaultReference(DefaultReference defaultReference) {
        this.defaultReference = defaultReference;
    }

    public void setMustBeInList(boolean mustBeInList) {
        this.mustBeInList = mustBeInList;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The superclass state is written first, and createFromParcel calls readFromParcel first to
     * match; the fields then follow in a fixed order, with status as its name or null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(mandatory ? 1 : 0);
        dest.writeInt(mustBeInList ? 1 : 0);
        dest.writeString(status == null ? null : status.name());
        // The conditional passes defaultReference through unchanged, null included.
        dest.writeSerializable(defaultReference != null ? defaultReference : null);
    }

    public static final Creator<ReferenceType> CREATOR = new Creator<ReferenceType>() {
        @Override
        public ReferenceType createFromParcel(Parcel source) {
            // Starts from the no-argument constructor; readFromParcel must then consume exactly
            // what super.writeToParcel wrote before the fields below are read.
            ReferenceType type = new ReferenceType();
            type.readFromParcel(source);
            type.name = source.readString();
            type.mandatory = source.readInt() == 1;
            type.mustBeInList = source.readInt() == 1;
            type.status = ViewUtils.enumValueOrNull(Status.class, source.readString());
            type.defaultReference = (DefaultReference) source.readSerializable();
            return type;
        }

        @Override
        public ReferenceType[] newArray(int size) {
            return new ReferenceType[size];
        }
    };

    /**
     * Calls the superclass copy constructor and then copies each field; defaultReference is shared
     * with the other instance, not duplicated.
     */
    public ReferenceType(ReferenceType other) {
        super(other);
        name = other.name;
        mandatory = other.mandatory;
        mustBeInList = other.mustBeInList;
        status = other.status;
        defaultReference = other.defaultReference;
    }
}
