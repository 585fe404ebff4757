/*
 * Holds a bookable service as a row of booking_service, read and written through ORMLite and
 * passed between components as a parcel of the whole serialized object. The icon is stored by enum
 * name and the parameter list as one serialized column, so renaming an icon constant or changing
 * ServiceParameter's serialized form affects rows already stored.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.BookingServiceDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A service (vehicle type) the account can book. Services received from the server are marked
 * active when stored.
 */
@DatabaseTable(daoClass = BookingServiceDao.class, tableName = "booking_service")
public class BookingService extends AbstractStorableEntity implements Parcelable {

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "active")
	private boolean active;

	@DatabaseField(columnName = "courrier")
	private boolean courrier;

	@DatabaseField(columnName = "max_seats")
	private int maxSeats;

	@DatabaseField(columnName = "hide_driver_info")
	private boolean hideDriverInfo;

	@DatabaseField(columnName = "vehicle_type_icon", dataType = DataType.ENUM_STRING)
	private VehicleTypeIcon vehicleTypeIcon;

	@DatabaseField(columnName = "service_parameters", dataType = DataType.SERIALIZABLE)
	private ArrayList<ServiceParameter> serviceParameters;

	public BookingService() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name as shown: trimmed, empty when there is none.
	 */
	public String getFilteredServiceName() {
		// For example, "  Saloon " gives "Saloon".
		return name == null ? "" : name.trim();
	}

	public String getDescription() {
		return description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isCourrier() {
		return courrier;
	}

	/**
	 * Passengers the vehicle seats.
	 */
	public int getMaxSeats() {
		return maxSeats;
	}

	public boolean isHideDriverInfo() {
		return hideDriverInfo;
	}

	public VehicleTypeIcon getVehicleTypeIcon() {
		return vehicleTypeIcon;
	}

	public List<ServiceParameter> getServiceParameters() {
		// When no parameters are stored, a fresh empty list is returned on each call, so adding to
		// it changes nothing on the service; otherwise the stored list itself is returned and
		// changes to it are kept.
		return serviceParameters == null ? new ArrayList<ServiceParameter>() : serviceParameters;
	}

	public static final Creator<BookingService> CREATOR = new SerializedParcel<>(BookingService.class);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, base fields included, goes in as one Serializable.
		dest.writeSerializable(this);
	}
}
