/*
 * Reads feature flags and tuning numbers from Firebase Remote Config by fixed keys. init()
 * initializes Firebase, registers the in-app defaults and starts an asynchronous fetch. The
 * getters read whichever values are active, which stay the defaults until a fetch succeeds and is
 * activated.
 */
package com.valmelia.booking.lib.services;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.inject.Inject;
import com.valmelia.booking.resources.DimenResourceIds;

import java.util.concurrent.TimeUnit;

/**
 * Firebase remote config wrapper
 */
public class RemoteConfig {

    /**
     * Remote parameter names. If a key is set neither remotely nor in the defaults, Firebase
     * returns its static default of 0 or false for it.
     */
    private static final String MAP_DRAG_DELAY = "map_drag_delay";
    private static final String CUSTOM_CAR_ICON_MIN_ANGLE = "custom_car_icon_min_angle";
    private static final String FOLLOW_USER_LOCATION_REQUEST_MIN_DELAY = "following_user_location_time_interval";
    private static final String FOLLOW_USER_LOCATION_DURATION = "following_user_location_duration";
    private static final String FOLLOW_USER_LOCATION_MIN_DISTANCE = "following_user_location_coordinate_distance";
    private static final String RESEND_CODE_DELAY = "resend_code_button_unavailability_time_interval";
    private static final String VERIFICATION_CODE_ENABLED = "verification_code_enabled";
    private static final String READ_CODE_FROM_SMS_DURING_REGISTRATION = "read_code_from_sms_during_registration";
    private static final String REQUEST_PHONE_DURING_REGISTRATION = "request_phone_during_registration";
    private static final String REQUEST_EMAIL_DURING_REGISTRATION = "request_email_during_registration";
    private static final String CONFIRMATION_LINK_IN_PRIVATE_RESET_ENABLED = "send_confirmation_link_during_private_password_reset";

    /**
     * One hour expressed in seconds, 3600. Cached values younger than this are reused instead of
     * fetched again.
     */
    private static final long CONFIG_CACHE_EXPIRATION = TimeUnit.HOURS.toSeconds(1);

    /**
     * Taken from the Firebase singleton, so the getters read the same instance that init()
     * configures through getInstance().
     */
    private final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    @Inject
    public RemoteConfig() {
    }

    /**
     * Each getter returns the currently activated value, so results can change once a fetch
     * completes and is activated.
     */
    public Double getCustomCarIconMinAngle() {
        return firebaseRemoteConfig.getDouble(CUSTOM_CAR_ICON_MIN_ANGLE);
    }

    public Double getFollowUserDuration() {
        return firebaseRemoteConfig.getDouble(FOLLOW_USER_LOCATION_DURATION);
    }

    public Long getMapDragDelay() {
        return firebaseRemoteConfig.getLong(MAP_DRAG_DELAY);
    }

    public Double getRequestCoordinatesMinDelay() {
        return firebaseRemoteConfig.getDouble(FOLLOW_USER_LOCATION_REQUEST_MIN_DELAY);
    }

    public Double getRequestCoordinatesMinDistance() {
        return firebaseRemoteConfig.getDouble(FOLLOW_USER_LOCATION_MIN_DISTANCE);
    }

    public Double getResendCodeDelay() {
        return firebaseRemoteConfig.getDouble(RESEND_CODE_DELAY);
    }

    /**
     * Initializes RemoteConfig by configuring params from the XML and attempting fetch latest values from firebase
     *
     * @param context Application context required by Remote config
     */

    public void init(Context context) {
        FirebaseApp.initializeApp(context);

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(DimenResourceIds.dimenResLcB);
        long configCacheExpiration;
        // In developer mode the expiry is 0, so every init fetches fresh values. Otherwise a fetch
        // within an hour of the last one is served from the cache.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            configCacheExpiration = 0;
        } else {
            configCacheExpiration = CONFIG_CACHE_EXPIRATION;
        }

        // Fetched values take effect only when activateFetched() runs after a successful fetch. A
        // failed fetch leaves the previous or default values active.
        remoteConfig.fetch(configCacheExpiration)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();
                    }
                });
    }

    public boolean isConfirmationLinkInPrivateResetEnabled() {
        return firebaseRemoteConfig.getBoolean(CONFIRMATION_LINK_IN_PRIVATE_RESET_ENABLED);
    }

    public boolean isVerificationCodeEnabled() {
        return firebaseRemoteConfig.getBoolean(VERIFICATION_CODE_ENABLED);
    }

    public boolean readCodeFromSmsDuringRegistration() {
        return firebaseRemoteConfig.getBoolean(READ_CODE_FROM_SMS_DURING_REGISTRATION);
    }

    public boolean requestEmailDuringRegistration() {
        return firebaseRemoteConfig.getBoolean(REQUEST_EMAIL_DURING_REGISTRATION);
    }

    public boolean requestPhoneDuringRegistration() {
        return firebaseRemoteConfig.getBoolean(REQUEST_PHONE_DURING_REGISTRATION);
    }
}
