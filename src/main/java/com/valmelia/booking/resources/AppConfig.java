/*
 * Reads the app's settings from its packaged resources through one process-wide instance that init
 * creates. Each typed getter reads a fixed resource id on every call, so nothing is cached and a
 * changed resource shows at once. getString and getBoolean instead find a resource by name at run
 * time and fall back to the caller's default. getLocale and getTimeZone build Java objects from
 * the language, country and time-zone strings.
 */
package com.valmelia.booking.resources;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.valmelia.booking.R;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's settings, read from its resources (res/values/config.xml). The application creates
 * the one instance with init before anything reads it; getInstance returns null until then.
 */
public class AppConfig {

    /**
     * Set by init and replaced by each later call; it stays null until then, so a read before the
     * application's onCreate gets null.
     */
    private static AppConfig instance;

    private final Context context;
    private final Resources resources;

    private AppConfig(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so this process-long instance
        // holds no activity or service.
        instance = new AppConfig(context.getApplicationContext());
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * A string setting looked up by its resource name; the default when the app has none.
     */
    public String getString(String key, String defaultValue) {
        // getIdentifier returns 0 when this package has no resource of that name and type, and
        // that 0 selects the default: getString("a_name_not_defined", "x") returns "x".
        int id = resources.getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? resources.getString(id) : defaultValue;
    }

    /**
     * A boolean setting looked up by its resource name; the default when the app has none.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // The lookup includes the type, so a name that exists only as a string resource still
        // yields the default here.
        int id = resources.getIdentifier(key, "bool", context.getPackageName());
        return id != 0 ? resources.getBoolean(id) : defaultValue;
    }

    public String getServerLink() {
        // The fixed-id getters take no default: the generated R id always refers to an existing
        // resource.
        return resources.getString(R.string.config_server_link);
    }

    public boolean hasSslCertificate() {
        return resources.getBoolean(R.bool.config_has_ssl_certificate);
    }

    public String getSslCertificate() {
        return resources.getString(R.string.config_ssl_certificate);
    }

    public String getSslBackupCertificate() {
        return resources.getString(R.string.config_ssl_backup_certificate);
    }

    public boolean isSecureLoggingEnabled() {
        return resources.getBoolean(R.bool.config_secure_logging_enabled);
    }

    public boolean isTrackerEnabled() {
        return resources.getBoolean(R.bool.config_tracker_enabled);
    }

    /**
     * The versionName of the installed package.
     */
    public String getVersionName() {
        try {
            // Flag 0 asks for no extra package details; the lookup is of the app's own package,
            // and a failure is rethrown unchecked so callers need no catch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getTimeZoneId() {
        return resources.getString(R.string.config_time_zone);
    }

    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT for an id it doesn't recognise, so an unknown
        // config_time_zone value gives GMT rather than an error.
        return TimeZone.getTimeZone(getTimeZoneId());
    }

    public Locale getLocale() {
        // Pairs config_language with getCountry; for example, "en" and "GB" give the locale en_GB.
        return new Locale(resources.getString(R.string.config_language), getCountry());
    }

    /**
     * ISO 3166 country code.
     */
    public String getCountry() {
        return resources.getString(R.string.config_country);
    }

    public boolean isGoogleGeocoding() {
        return resources.getBoolean(R.bool.config_google_geocoding);
    }

    public boolean isJudoSandbox() {
        return resources.getBoolean(R.bool.config_judo_sandbox);
    }

    public String getGoogleApiKey() {
        return resources.getString(R.string.config_google_api_key);
    }

    public boolean isDefaultTabOnAuthScreenBusiness() {
        return resources.getBoolean(R.bool.config_default_tab_on_auth_screen_business);
    }

    public boolean isAnonymousAllowed() {
        return resources.getBoolean(R.bool.config_anonymous_allowed);
    }

    public boolean isMopEnabled() {
        return resources.getBoolean(R.bool.config_mop_enabled);
    }

    public boolean isEmailEnabled() {
        return resources.getBoolean(R.bool.config_email_enabled);
    }

    public boolean isEditNameEnabled() {
        return resources.getBoolean(R.bool.config_edit_name_enabled);
    }

    public boolean isOnlyHomeAddress() {
        return resources.getBoolean(R.bool.config_only_home_address);
    }

    public boolean isDeleteFavoritesEnabled() {
        return resources.getBoolean(R.bool.config_delete_favorites_enabled);
    }

    public boolean isFavoriteNameEnabled() {
        return resources.getBoolean(R.bool.config_favorite_name_enabled);
    }

    public boolean isEditNotesWarningEnabled() {
        return resources.getBoolean(R.bool.config_edit_notes_warning_enabled);
    }

    public boolean isFlightNumberEnabled() {
        return resources.getBoolean(R.bool.config_flight_number_enabled);
    }

    public boolean isFlightNumberDetailsEnabled() {
        return resources.getBoolean(R.bool.config_flight_number_details_enabled);
    }

    public boolean isBookingReadyEnabled() {
        return resources.getBoolean(R.bool.config_booking_ready_enabled);
    }

    public boolean isEditPickupTimeEnabled() {
        return resources.getBoolean(R.bool.config_edit_pickup_time_enabled);
    }

    public boolean isPassengersAndExtrasEnabled() {
        return resources.getBoolean(R.bool.config_passengers_and_extras_enabled);
    }

    public boolean isShareTrackingLinkEnabled() {
        return resources.getBoolean(R.bool.config_share_tracking_link_enabled);
    }
}
