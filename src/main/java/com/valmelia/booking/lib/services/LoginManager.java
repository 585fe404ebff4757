/*
 * Keeps the app's active account and the stored credentials for its three profiles: ANONYMOUS,
 * PRIVATE and BUSINESS. Each profile's login, password and contact details sit in
 * SharedPreferences, encrypted through KeyStoreCipher, and ".profile_type" holds the code of the
 * active profile. The current session lives in a BehaviorSubject that the constructor seeds from
 * storage. login and doLogin publish the new session, merge server data into the database, persist
 * details and end in finishAuthentication. applyProfile switches profiles. logout wipes a
 * profile's preferences and rows, then falls back to another profile.
 */
package com.valmelia.booking.lib.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.preferences.storage.AnalyticsTracker;
import com.valmelia.booking.resources.preferences.storage.PreferenceBundle;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.AccountData;
import com.valmelia.booking.lib.model.AccountInfo;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.GratuitiesSettings;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.RemoteEntity;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.network.AuthDataStorage;
import com.valmelia.booking.lib.network.AuthService;
import com.valmelia.booking.lib.network.RestoreSessionException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.merge.MergeProcessor;
import com.valmelia.booking.lib.services.push.PushTokenManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.KeyStoreCipher;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.registry.KeyedRegistry;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Singleton, so every consumer shares one currentUser subject and one cipher; the overridden
 * methods fulfil the AuthDataStorage contract.
 */
@Singleton
public class LoginManager implements AuthDataStorage {

	private static final String TAG = StringHelper.classNameOf(LoginManager.class);

	/**
	 * Only the password among these registration keys goes through the cipher; the other four are
	 * stored and read back as plain text.
	 */
	private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER = "business_registration_data_account_number";
	private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME = "business_registration_data_account_name";
	private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL = "business_registration_data_account_email";
	private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE = "business_registration_data_account_phone";
	private static final String BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD = "business_registration_data_account_password";

	/**
	 * Codes passed to SyncNotificator: logout sends LOGOUT after all cleanup, and applyProfile
	 * sends SWITCH_ACCOUNT when a code 1031 failure leaves usable credentials.
	 */
	public static final int LOGOUT = 64;
	public static final int SWITCH_ACCOUNT = 128;

	@Inject
	private WsClient client;

	@Inject
	private AuthService authService;

	@Inject
	private CreditCardManager creditCardManager;

	/**
	 * Not field-injected: it comes in through the constructor, because initializeProperties needs
	 * it before field injection runs.
	 */
	private AppConfig configuration;

	@Inject
	private BookingPropertiesProvider propertiesProvider;

	@Inject
	private BookingDatabaseHelper dataBaseHelper;

	private SharedPreferences sharedPreferences;

	private Context context;
	private AnalyticsTracker preferenceWriter;
	/**
	 * Holds the latest published session; getCurrentUser reads getValue, which is null until the
	 * constructor's setCurrentUser call.
	 */
	private BehaviorSubject<AuthSession> currentUser = BehaviorSubject.create();

	/**
	 * Created in initializeProperties; every encrypted read and write depends on it, so nothing
	 * may touch credential preferences before that call.
	 */
	private KeyStoreCipher credentialCypher;

	@Inject
	private PushTokenManager pushTokenManager;

	@Inject
	public LoginManager(Context context, SharedPreferences sharedPreferences, AppConfig config) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
		this.context = context;
		this.sharedPreferences = sharedPreferences;
		this.configuration = config;
		initializeProperties();
	}

	/**
	 * Makes the stored session of a profile the active one by refreshing the auth service and
	 * authenticating with the server. An unlogged PRIVATE profile falls back to ANONYMOUS, and an
	 * unlogged BUSINESS profile is rejected. When sendWs is false, communication failures are
	 * absorbed: ANONYMOUS finishes with an empty Customer, code 1031 keeps the stored session when
	 * credentials remain, and any other code logs the profile out.
	 */
	private void applyProfile(Profile profile, boolean sendWs) throws RestoreSessionException, IOException {
		if (!isLoggedInAs(profile)) {
			if (profile == Profile.PRIVATE) {
				profile = Profile.ANONYMOUS;
			} else if (profile == Profile.BUSINESS) {
				throw new IllegalArgumentException("Can't apply profile " + profile + ", b/c it hasn't logged in.");
			}
		}

		final String tag = TAG + "[applyProfile(" + profile + ")]";

		// Built fresh from preferences, so the request uses whatever credentials are stored for
		// the profile now, not the in-memory session.
		AuthSession authSession = createUserDetails(profile);

		try {
			LoginDetails active = authSession.getAuthenticationInfo();
			authService.refresh(active);
			Customer customer = client.authenticate(active);
			ApplicationLog.debug(tag, "finish applying profile");
			finishAuthentication(authSession, customer);
		} catch (CommunicationException e) {
			// An anonymous session needs no server-side customer, so a failure still completes
			// with an empty Customer and default account fields.
			if (profile == Profile.ANONYMOUS) {
				finishAuthentication(authSession, new Customer());
			} else if (sendWs) {
				throw e;
			} else {
				// For code 1031 the stored session is published anyway; the profile is logged out
				// only when the login equals the password and the client has no access token,
				// otherwise listeners are told through SWITCH_ACCOUNT.
				if (e.getCodes().contains(1031)) {
					setCurrentUser(createUserDetails(profile));
					if (!getActiveAuthenticationInfo().isLoginDifferentFromPassword() && client.getAccessToken() == null) {
						logout(profile);
					} else {
						new SyncProcessor.SyncNotificator(context).sendBroadcastNotification(SWITCH_ACCOUNT);
					}
				} else {
					logout(profile);
				}
			}
		}
	}

	/**
	 * Opens a server session with the given session's credentials; callers re-run it after a
	 * password change or a temporary profile switch.
	 */
	private void createSessionOnServer(AuthSession user) throws RestoreSessionException, IOException {
		client.login(user.getAuthenticationInfo());
	}

	/**
	 * The account number is always written, so a null value removes it (Editor.putString with null
	 * acts as remove). Login and password are written only when not blank, so a blank field keeps
	 * the earlier stored value.
	 */
	private void fillAuthenticationInfo(LoginDetails authenticationInfo, SharedPreferences.Editor writer) {
		Profile profile = authenticationInfo.getProfile();

		writePreferenceString(writer, profile.getAccountNumberKey(), authenticationInfo.getAccountNumber());

		String numberOrEmail = authenticationInfo.getLogin();

		if (!StringHelper.isBlank(numberOrEmail)) {
			writePreferenceString(writer, profile.getLoginKey(), numberOrEmail);
		}

		String password = authenticationInfo.getPassword();

		if (!StringHelper.isBlank(password)) {
			writePreferenceString(writer, profile.getPasswordKey(), password);
		}
	}

	/**
	 * Writes every contact field of the session under its profile's keys; null fields remove their
	 * keys, then the credentials follow the rules of fillAuthenticationInfo.
	 */
	private void fillUserDetails(AuthSession user, SharedPreferences.Editor writer) {
		Profile profile = user.getProfile();
		writePreferenceString(writer, profile.getPhoneKey(), user.getPhone());
		writePreferenceString(writer, profile.getEmailKey(), user.getEmail());
		writePreferenceString(writer, profile.getNameKey(), user.getName());
		writePreferenceString(writer, profile.getAccountNameKey(), user.getAccountName());
		writePreferenceString(writer, profile.getUserIdKey(), user.getSessionId());
		fillAuthenticationInfo(user.getAuthenticationInfo(), writer);
	}

	/**
	 * Makes authSession the published session, taking account name and id from the server
	 * customer. On a profile change it first unregisters the SyncStatistic so the next lookup
	 * creates a fresh one. Both cards are saved, and gratuity settings are stored only when the
	 * customer has them.
	 */
	private void finishAuthentication(AuthSession authSession, Customer customer) {
		Profile profile = authSession.getProfile();
		Profile currentProfile = getCurrentUser().getProfile();
		if (profile != currentProfile) {
			KeyedRegistry.getInstance().unregister(SyncStatistic.KEY);
		}

		SharedPreferences.Editor writer = sharedPreferences.edit();
        // Stored as the decimal text of profile.code(), the same format parseCurrentProfile
        // parses; commit writes it synchronously before the session is published.
        writer.putString(".profile_type", String.valueOf(profile.code()));
		writer.commit();

		authSession.setAccountName(customer.getAccountName());
		authSession.setSessionId(customer.getIdAsString());
		setCurrentUser(authSession);
		ApplicationLog.setCustomKey("Booker", String.valueOf(customer.getId()));

		creditCardManager.saveCreditCard(customer.getDefaultCreditCard());
		creditCardManager.saveCreditCard(customer.getSelectedCreditCard());

		GratuitiesSettings gratuitiesSettings = customer.getGratuitiesSettings();

		if (gratuitiesSettings != null) {
			propertiesProvider.setGratuitiesSettings(gratuitiesSettings);
		}
	}

	private String getCurrentPassword() {
		// Reads the stored password of the active profile, which can differ from the password in
		// the in-memory session until that session is rebuilt.
		return getPreferenceString(getCurrentUser().getProfile().getPasswordKey());
	}

	private Profile getDefaultProfile() {
		// The fallback when no valid profile code is stored: ANONYMOUS if the configuration allows
		// it, otherwise PRIVATE.
		return configuration.isAnonymousAllowed() ? Profile.ANONYMOUS : Profile.PRIVATE;
	}

	/**
	 * Returns the decrypted value, or null when the name is null or the key is missing. A value
	 * that fails to decrypt is treated as plain text. For example, a stored "abc" is encrypted,
	 * saved, and decrypted back to "abc", so the caller still gets the raw text and later reads
	 * decrypt it directly.
	 */
	private String getPreferenceString(String name) {
		String result = null;
		String encrypted = name != null ? sharedPreferences.getString(name, null) : null;
		if (encrypted != null) {
			try {
				result = credentialCypher.decrypt(encrypted);
			} catch (Exception e) {
				// stored value could not be decrypted: re-save it encrypted and read it again
				SharedPreferences.Editor writer = sharedPreferences.edit();

				String decrypted = writePreferenceString(writer, name, encrypted);
				// apply saves asynchronously; the retry below decrypts the returned encrypted text
				// in memory, so it does not wait for the write.
				writer.apply();

				if (decrypted != null) {
					try {
						result = credentialCypher.decrypt(decrypted);
					} catch (Exception ignored) {
					}
				}
			}
		}
		return result;
	}

	private String getProfileName(Profile profile) {
		return getPreferenceString(profile.getNameKey());
	}

	private String getProfilePhone(Profile profile) {
		return getPreferenceString(profile.getPhoneKey());
	}

	/**
	 * Creates the validation builder lazily, so a builder exists only after the first failed
	 * check.
	 */
	private static ValidationException.Builder initIfNeed(ValidationException.Builder builder) {
		return builder == null ? new ValidationException.Builder() : builder;
	}

	private void initializeProperties() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException {
		preferenceWriter = new AnalyticsTracker(sharedPreferences);
		// The cipher must exist before createUserDetails below, because building the session
		// decrypts every stored field.
		credentialCypher = new KeyStoreCipher(context);
		String methodName = TAG;

		// Logs the raw preference contents at startup; encrypted values show as ciphertext.
		ApplicationLog.dumpPreferences(methodName, sharedPreferences);

		Profile currentProfile = parseCurrentProfile();


		AuthSession authSession = createUserDetails(currentProfile);
		LoginDetails authenticationInfo = authSession.getAuthenticationInfo();
		// Only logs a warning: the session is published even when the stored login equals the
		// password, and hasCorrectAuthInfo deals with that case later.
		if (!authenticationInfo.isLoginDifferentFromPassword() && currentProfile != Profile.ANONYMOUS) {
			ApplicationLog.warning(methodName, "Authentication info is incorrect for some reason.");
		}
		setCurrentUser(authSession);
	}

	/**
	 * Stamps each non-null entity with accountId (doLogin passes the profile code), then hands the
	 * list to MergeProcessor with an empty existing list. Null or empty lists are skipped, and SQL
	 * errors are logged and swallowed, so login continues.
	 */
	private <T extends RemoteEntity> void mergeData(Class<T> entityClass, List<T> entities, int accountId) {
		if (!ViewUtils.isEmptyCollection(entities)) {
			for (T entity : entities) {
				if (entity != null) {
					entity.setAccountId(accountId);
				}
			}
			List<T> existing = Collections.emptyList();
			try {
				new MergeProcessor(dataBaseHelper).merge(entityClass, existing, entities);
			} catch (SQLException e) {
				ApplicationLog.error(TAG, "can't merge entities", e);
			}
		}
	}

	/**
	 * Returns the stored profile, or the default profile when the value is missing, not a number
	 * (for example "x" throws NumberFormatException, which is logged) or matches no profile. The
	 * default is written back so later reads agree.
	 */
	private Profile parseCurrentProfile() {
        Profile currentProfile = null;
		String profileId = this.sharedPreferences.getString(".profile_type", null);

		if (!StringHelper.isBlank(profileId)) {
			try {
                currentProfile = ViewUtils.enumByField(Profile.class, "code", Integer.parseInt(profileId));
			} catch (NumberFormatException e) {
				ApplicationLog.warning(TAG, "unknown profile type in sharedPreferences", e);
			}
		}

		if (currentProfile == null) {
            currentProfile = getDefaultProfile();
			Editor writer = this.sharedPreferences.edit();
            writer.putString(".profile_type", String.valueOf(currentProfile.code()));
			writer.commit();
		}
		return currentProfile;
	}

	private void sendAddressesUpdatedBroadcast() {
		// Broadcast code 1 is sent after clearProfile has changed the database rows.
		new SyncProcessor.SyncNotificator(context).sendBroadcastNotification(1);
	}

	/**
	 * Encrypts value under name and returns the ciphertext, which getPreferenceString's retry
	 * relies on. A null name writes nothing and returns null. A null value puts null, which
	 * removes the key. The caller must commit or apply the editor.
	 */
	private String writePreferenceString(SharedPreferences.Editor writer, String name, String value) {
		String encrypted = null;
		if (name != null) {
			encrypted = value != null ? credentialCypher.encrypt(value) : null;
			writer.putString(name, encrypted);
		}
		return encrypted;
	}

	/**
	 * Persists the in-memory session as it stands, for example after callers edit the object
	 * returned by getCurrentUser.
	 */
	public void applyProfileChanges() {
		final Editor writer = sharedPreferences.edit();
		AuthSession user = currentUser.getValue();
		fillUserDetails(user, writer);
		writer.commit();
	}

	/**
	 * Passes sendWs false, so server failures are handled inside applyProfile, and any
	 * CommunicationException that still escapes is dropped; IOException still reaches the caller.
	 */
	public void applyProfileInRuntime(final Profile profile) throws IOException {
		try {
			applyProfile(profile, false);
		} catch (CommunicationException e) {
		}
	}

    /**
     * Changes the password on the server and emits whether it succeeded. The target profile is
     * fixed here, on the calling thread, from the current account code. The server work runs on
     * the io scheduler and results arrive on the main thread. A failed change emits false and
     * leaves stored credentials untouched.
     */
    public Observable<Boolean> changePasswordAsObservable(final String newPassword) {
        final Profile profile = ViewUtils.enumByField(Profile.class, "code", getCurrentAccountInfo().getCode());
        return Observable.fromCallable(this::getCurrentAccountInfo)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<AccountInfo, Observable<WsResponse>>() {
                    @Override
                    public Observable<WsResponse> call(AccountInfo info) {
                        // getCurrentPassword still returns the old password here, because the new
                        // one is stored only in the following map step.
                        return client.changePasswordAsObservable(getActiveAuthenticationInfo().getLogin(), getCurrentPassword(), newPassword, newPassword);
                    }
                })
                .map(wsResponse -> {
                    boolean result = wsResponse.isSuccessful();
                    if (result) {
                        Editor writer = sharedPreferences.edit();
                        // Only the password key of the captured profile changes; the in-memory
                        // session keeps the old password until it is rebuilt below.
                        writePreferenceString(writer, profile.getPasswordKey(), newPassword);
                        writer.commit();
                    }
                    return result;
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean updated) {
                        if (updated) {
                            return Observable.fromCallable(() -> {
                                // The active profile may have changed while the request was
                                // running; only when it still matches is the session rebuilt from
                                // storage and the server session reopened with the new password.
                                if (getCurrentUser().getProfile() == profile) {
                                    AuthSession authSession = createUserDetails(profile);
                                    setCurrentUser(authSession);
                                    createSessionOnServer(currentUser.getValue());
                                }
                                return true;
                            });
                        } else {
                            return Observable.just(updated);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

	public void clearBusinessRegistrationData() {
		// Removes all five registration keys in one asynchronous apply.
		sharedPreferences.edit().remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER)
				.remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL)
				.remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE)
				.remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME)
				.remove(BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD)
				.apply();
	}

	@Override
	public void clearProfile(Profile profile) {
		try {
			for (Class clazz : dataBaseHelper.getRegisteredClasses()) {
                Dao dao = dataBaseHelper.getDao(clazz);
                if (ReferenceType.class.equals(clazz)) {
                    UpdateBuilder builder = dao.updateBuilder();
                    builder.updateColumnValue("account_id", -1);
                    builder.update();
                } else {
                    DeleteBuilder builder = dao.deleteBuilder();
                    builder.where().eq("account_id", new SelectArg(profile.code()));
                    builder.delete();
                }
			}

			sendAddressesUpdatedBroadcast();
		} catch (SQLException e) {
			ApplicationLog.error(TAG, "error", e);
		}
	}

	public LoginDetails createAuthenticationInfo(Profile profile) {
		// Built from stored values only; a missing login, password or account number comes back as
		// null inside LoginDetails.
		LoginDetails authenticationInfo = new LoginDetails(getPreferenceString(profile.getLoginKey()), getPreferenceString(profile.getPasswordKey()), getProfileAccountNumber(profile), profile, configuration.getVersionName());
		return authenticationInfo;
	}

	/**
	 * Builds a session snapshot from the profile's stored preferences, so two calls give separate
	 * objects that reflect whatever was committed at that moment.
	 */
	public AuthSession createUserDetails(Profile profile) {
		AuthSession authSession = new AuthSession();
		authSession.setName(getProfileName(profile));
		authSession.setPhone(getProfilePhone(profile));
		authSession.setEmail(getProfileEmail(profile));
		authSession.setAccountName(getProfileAccountName(profile));
		authSession.setSessionId(getProfileUserId(profile));
		authSession.setAuthenticationInfo(createAuthenticationInfo(profile));
		return authSession;
	}

	/**
	 * Completes a login from the server's account data. It publishes the user first, so the
	 * BUSINESS check below sees the new profile. Entities are merged under the profile code, and
	 * the details are persisted with the server's name, email and phone. It ends in
	 * finishAuthentication with a session rebuilt from storage.
	 */
	public void doLogin(final AuthSession user, final AccountData wsAccount) {
		final Customer customer = wsAccount.getProfile();
		final Profile profile = user.getProfile();

		user.setAccountName(customer.getAccountName());
		user.setSessionId(customer.getIdAsString());
		// Must come before the merges, because getCurrentUser below must already return the
		// profile being logged in.
		setCurrentUser(user);

		pushTokenManager.backgroundUpdatePushToken();

		// merge
		mergeData(BookingService.class, wsAccount.getAllServices(), profile.code());
		mergeData(BookingProperty.class, wsAccount.getBookingSettings(), profile.code());
		if (getCurrentUser().getProfile() == Profile.BUSINESS) {
			// Reference types are merged only for business logins, and the sync statistic then
			// records reference sync as done.
			mergeData(ReferenceType.class, wsAccount.getReferenceTypes(), profile.code());

			SyncStatistic syncStatistic = ObtainEverythingRequestProcessor.getSyncStatistic(this);
			if (getCurrentUser().getProfile() == Profile.BUSINESS) {
				syncStatistic.setReferenceSyncDone(true);
			}
		}

		// Marks the credentials as accepted before they are persisted.
		user.getAuthenticationInfo().markValidated();

		// finalize
		Editor writer = sharedPreferences.edit();
		// This flag is what isLoggedInAs reads for PRIVATE and BUSINESS.
		writer.putBoolean(profile.getLoggedInKey(), true);

		// update all local fields
		fillUserDetails(user, writer);

		// These writes replace the name, email and phone that fillUserDetails put in the same
		// editor, so the server values are the ones committed.
		writePreferenceString(writer, profile.getNameKey(), customer.getFullName());
		writePreferenceString(writer, profile.getEmailKey(), customer.getEmail());
		writePreferenceString(writer, profile.getPhoneKey(), customer.getContactPhone());


		// getProfilePhone reads committed preferences, so this compares the previously stored
		// PRIVATE phone with the anonymous one, not the phone staged above. When they match, the
		// anonymous contact details are removed.
		if ((user.getProfile() == Profile.PRIVATE) && ViewUtils.isEqual(getProfilePhone(Profile.ANONYMOUS), getProfilePhone(Profile.PRIVATE))) {
			writePreferenceString(writer, Profile.ANONYMOUS.getPhoneKey(), null);
			writePreferenceString(writer, Profile.ANONYMOUS.getEmailKey(), null);
			writePreferenceString(writer, Profile.ANONYMOUS.getNameKey(), null);
		}

		writer.commit();
		// Rebuilt from storage after the commit, so the published session carries the server
		// values and the credentials just written.
		finishAuthentication(createUserDetails(user.getProfile()), customer);
	}

	/**
	 * Reads email, phone and account number from storage for the user's profile; any unsaved edits
	 * in the user object are ignored.
	 */
	public AccountInfo getAccountInfo(AuthSession user) {
		Profile profile = user.getProfile();
		final String accountNumber = getProfileAccountNumber(profile);
		final String email = getProfileEmail(profile);
		final String phone = getProfilePhone(profile);
		final int code = profile.code();
		final AccountInfo info = new AccountInfo(email, phone, accountNumber, code);
		return info;
	}

	@Override
	public LoginDetails getActiveAuthenticationInfo() {
		return getCurrentUser().getAuthenticationInfo();
	}

	public String getBusinessRegistrationDataAccountNumber() {
		// Registration getters return "" instead of null when nothing is saved; only the password
		// is decrypted.
		return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER, "");
	}

	public String getBusinessRegistrationDataEmail() {
		return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL, "");
	}

	public String getBusinessRegistrationDataName() {
		return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME, "");
	}

	public String getBusinessRegistrationDataPassword() {
		String password = getPreferenceString(BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD);
		return password != null ? password : "";
	}

	public String getBusinessRegistrationDataPhone() {
		return sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE, "");
	}

	public AccountInfo getCurrentAccountInfo() {
		return getAccountInfo(getCurrentUser());
	}

	@Deprecated
	public AuthSession getCurrentUser() {
		// Returns the latest published session; the constructor publishes one, so it is not null
		// after construction unless a caller publishes null.
		return currentUser.getValue();
	}

	public Observable<AuthSession> getCurrentUserAsObservable() {
		// As a BehaviorSubject stream, it replays the latest session to new subscribers and skips
		// null sessions and sessions without contact details.
		return currentUser.filter(authSession -> authSession != null).filter(AuthSession::hasContactDetails);
	}

	public String getProfileAccountName(Profile profile) {
		return getPreferenceString(profile.getAccountNameKey());
	}

	public String getProfileAccountNumber(Profile profile) {
		return getPreferenceString(profile.getAccountNumberKey());
	}

	public String getProfileEmail(Profile profile) {
		return getPreferenceString(profile.getEmailKey());
	}

	public String getProfileUserId(Profile profile) {
		return getPreferenceString(profile.getUserIdKey());
	}

	public boolean hasCorrectAuthInfo() {
		// Valid when the login differs from the password or an access token exists. Otherwise, if
		// anonymous use is allowed, the manager switches to ANONYMOUS as a side effect and reports
		// true.
		boolean result = currentUser.getValue().getAuthenticationInfo().isLoginDifferentFromPassword() || client.getAccessToken() != null;
		if (!result && configuration.isAnonymousAllowed()) {
			switchToAnonymous();
            result = true;
		}
		return result;
	}

	public boolean hasLoggedByAccountNumber(String accountNumber) {
		// A missing account number compares as "": "" as the argument matches, while null does
		// not.
		return StringUtils.equals(StringUtils.defaultString(getProfileAccountNumber(Profile.BUSINESS)), accountNumber);
	}

	public boolean hasNoLogin() {
		// True when neither PRIVATE nor BUSINESS has its logged-in flag set; ANONYMOUS never
		// counts here.
		return !isLoggedInAs(Profile.BUSINESS) && !isLoggedInAs(Profile.PRIVATE);
	}

	public boolean hasRegistrationData(String accountNumber) {
		return StringUtils.equals(sharedPreferences.getString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER, ""), accountNumber);
	}

	public boolean hasSecondProfile(Profile profile) {
		// Checks the other account profile: BUSINESS for a private profile, PRIVATE otherwise.
		return isLoggedInAs(profile.isPrivate() ? Profile.BUSINESS : Profile.PRIVATE);
	}

	public boolean isLoggedInAs(Profile profile) {
		// ANONYMOUS always counts as logged in; the others need the flag that doLogin sets.
		return profile == Profile.ANONYMOUS || sharedPreferences.getBoolean(profile.getLoggedInKey(), false);
	}

	public boolean isPasswordEquals(String oldPassword) {
		// Compares with the stored password of the active profile; null matches null.
		return StringUtils.equals(oldPassword, getCurrentPassword());
	}

	/**
	 * Performs a blocking server request on the caller's thread, then completes through doLogin.
	 * The flag tells the request whether BUSINESS is currently active. Any other profile throws
	 * IllegalArgumentException.
	 */
	public void login(AuthSession authSession) {
		Profile profile = authSession.getProfile();

		if (profile == Profile.PRIVATE || profile == Profile.BUSINESS) {
			AccountData wsAccount = client.loginRequest(authSession.getAuthenticationInfo(), getCurrentUser().getProfile() == Profile.BUSINESS);
			doLogin(authSession, wsAccount);
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean logout(Profile profile) throws IOException {
		// Fallback trace: BUSINESS logging out while PRIVATE is logged in falls back to PRIVATE.
		// Otherwise ANONYMOUS is chosen when the configuration allows it. When anonymous use is
		// not allowed, PRIVATE logging out while BUSINESS is logged in keeps BUSINESS, and every
		// other case gets null.
		Profile fallbackProfile = Profile.BUSINESS;
		if (profile == Profile.BUSINESS && isLoggedInAs(Profile.PRIVATE)) {
			fallbackProfile = Profile.PRIVATE;
		} else if (configuration.isAnonymousAllowed() || (profile != Profile.PRIVATE || !isLoggedInAs(Profile.BUSINESS))) {
			fallbackProfile = configuration.isAnonymousAllowed() ? Profile.ANONYMOUS : null;
		}

		Editor writer = sharedPreferences.edit();

		// Each null value removes its key; removing the logged-in key makes getBoolean return
		// false again, even though it is removed through putString.
		writePreferenceString(writer, profile.getPasswordKey(), null);
		writePreferenceString(writer, profile.getLoggedInKey(), null);
		writePreferenceString(writer, profile.getPhoneKey(), null);
		writePreferenceString(writer, profile.getEmailKey(), null);
		writePreferenceString(writer, profile.getNameKey(), null);
		writePreferenceString(writer, profile.getAccountNumberKey(), null);
		writePreferenceString(writer, profile.getAccountNameKey(), null);
		writePreferenceString(writer, profile.getUserIdKey(), null);
		writePreferenceString(writer, profile.getDefaultMopKey(), null);

		// Sync statistics are reset under the prefix of the active profile, which may differ from
		// the profile being logged out.
		preferenceWriter.reset(writer, getCurrentUser().getProfile().getPropertyPrefix(), new SyncStatistic());
		writer.commit();

		// Discards the in-memory sync statistic so later lookups start from the reset values.
		ObtainEverythingRequestProcessor.getSyncStatistic(this).disposeStatistic();
		try {
			pushTokenManager.clearPushToken();
		} finally {
			authService.logOut(null);
			clearProfile(profile);
			client.clearCookies();
			if (fallbackProfile != null) {
				applyProfileInRuntime(fallbackProfile);
			} else {
				// With no fallback, the session is rebuilt from whichever profile code is still
				// stored under ".profile_type".
				setCurrentUser(createUserDetails(parseCurrentProfile()));
			}
			new SyncProcessor.SyncNotificator(context).sendBroadcastNotification(LOGOUT);
		}


		return true;
	}

	public Observable<Boolean> logoutObservable(Profile profile) {
		// The logout is deferred until subscription and runs on the subscribing thread, because no
		// scheduler is set here.
		return Observable.fromCallable(() -> logout(profile));
	}

	@Override
	public void onUpgradeDataStorage() {
		ObtainEverythingRequestProcessor.getSyncStatistic(this).disposeStatistic();

		Editor writer = sharedPreferences.edit();
		for (Profile profile : Profile.values()) {
			preferenceWriter.reset(writer, profile.getPropertyPrefix(), new SyncStatistic());
		}
		writer.commit();
	}

	/**
	 * Checks email, business account number and password, calling setCode and setMessage on one
	 * builder for each failure in that order. For example, a BUSINESS user with a blank account
	 * number and a blank password records 1012, then 1016. Nothing is thrown when all checks pass.
	 */
	public void preloginValidation(AuthSession user) throws ValidationException {
		ValidationException.Builder builder = null;

		Profile profile = user.getProfile();
		String email = user.getEmail();
		String password = user.getAuthenticationInfo().getPassword();
		if (!BookingBusinessLogic.isEmailValid(false, email)) {
			builder = initIfNeed(builder);
			builder.setCode(1013);
			builder.setMessage(context.getResources().getString(StringUtils.isEmpty(email)
                    ? StringResourceIds.FIELD_REQUIRED : StringResourceIds.INVALID_EMAIL));
		}

		if (profile == Profile.BUSINESS && StringHelper.isBlank(user.getAuthenticationInfo().getAccountNumber())) {
			builder = initIfNeed(builder);
			builder.setCode(1012);
			builder.setMessage(context.getResources().getString(StringResourceIds.FIELD_REQUIRED));
		}

		if (StringHelper.isBlank(password)) {
			builder = initIfNeed(builder);
			builder.setCode(1016);
			builder.setMessage(context.getResources().getString(StringResourceIds.FIELD_REQUIRED));
		}

		if (builder != null) {
			throw builder.build();
		}
	}

	/**
	 * Saves edited contact details locally and on the server, and emits true. When the edited
	 * profile is not the active one, the server session is switched to it first (ANONYMOUS if
	 * PRIVATE is not logged in) and switched back to the original profile at the end. An ANONYMOUS
	 * edit skips both server steps but is still saved locally. No scheduler is set, so the work
	 * runs on the subscribing thread.
	 */
	public Observable<Boolean> profileChangedAsObservable(final AuthSession changes) {
		final AtomicBoolean refreshSession = new AtomicBoolean(false);
		final Profile requestedProfile = changes.getProfile();
		final Profile currentProfile = getCurrentUser().getProfile();
		return Observable.just(requestedProfile != Profile.ANONYMOUS)
				.flatMap(new Func1<Boolean, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(Boolean validationPassed) {
						if (validationPassed && requestedProfile != currentProfile) {
							Profile profile = requestedProfile;
							// Remembers that the final step must reopen the session of the
							// original profile.
							refreshSession.set(true);
							if (requestedProfile == Profile.PRIVATE && !isLoggedInAs(requestedProfile)) {
								profile = Profile.ANONYMOUS;
							}
							final Profile sessionProfile = profile;
							return Observable.fromCallable(() -> {
								AuthSession authSession = createUserDetails(sessionProfile);
								createSessionOnServer(authSession);
								return true;
							});
						} else {
							return Observable.just(validationPassed);
						}
					}
				})
				.flatMap(new Func1<Boolean, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(Boolean validationPassed) {
						if (validationPassed) {
							return Observable.fromCallable(() -> {
								Customer customer = new Customer();
								customer.setFullName(changes.getName());
								customer.setEmail(changes.getEmail());
								customer.setMobilePhone(changes.getPhone());
								client.updateContact(customer);
								return true;
							});
						} else {
							return Observable.just(validationPassed);
						}
					}
				})
				.map(new Func1<Boolean, Void>() {
					@Override
					public Void call(Boolean resultCode) {
						// Runs whatever the earlier steps emitted, so local details are saved even
						// when the server steps were skipped.
						saveUserDetails(changes);
						return null;
					}
				})
				.flatMap(new Func1<Void, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(Void v) {
						return Observable.just(refreshSession.get())
								.flatMap(new Func1<Boolean, Observable<Boolean>>() {
									@Override
									public Observable<Boolean> call(Boolean refresh) {
										if (refresh) {
											final Profile sessionProfile = currentProfile;
											return Observable.fromCallable(() -> {
												AuthSession authSession = createUserDetails(sessionProfile);
												createSessionOnServer(authSession);
												return true;
											});
										} else {
											return Observable.just(true);
										}
									}
								});
					}
				});
	}

	public void read(PreferenceBundle switches) {
		// Reads and writes switch values under the active profile's prefix, so each profile keeps
		// its own settings.
		preferenceWriter.read(getCurrentUser().getProfile().getPropertyPrefix(), switches);
	}

	@Override
	public void saveAuthenticationInfo(LoginDetails authenticationInfo) {
		AuthSession session = getCurrentUser();
		if (session.getProfile() == authenticationInfo.getProfile()) {
			session.setAuthenticationInfo(authenticationInfo);
		}

		Editor writer = sharedPreferences.edit();
		fillAuthenticationInfo(authenticationInfo, writer);
		writer.commit();
	}

	/**
	 * Stores registration data asynchronously with apply; only the password is encrypted.
	 */
	public void saveBusinessRegistrationData(String accountNumber, String email, String phone, String name, String password) {
		Editor writer = sharedPreferences.edit().putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NUMBER, accountNumber)
				.putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_EMAIL, email)
				.putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_PHONE, phone)
				.putString(BUSINESS_REGISTRATION_DATA_ACCOUNT_NAME, name);
		writePreferenceString(writer, BUSINESS_REGISTRATION_DATA_ACCOUNT_PASSWORD, password);
		writer.apply();
	}

	/**
	 * Persists the user's details, then republishes a session rebuilt from storage when the
	 * profile is active, so subscribers see exactly what was stored.
	 */
	public void saveUserDetails(AuthSession user) {
		Profile profile = user.getProfile();
		Editor writer = sharedPreferences.edit();
		fillUserDetails(user, writer);
		writer.commit();
		if (profile == getCurrentUser().getProfile()) {
			setCurrentUser(createUserDetails(profile));
		}
		ApplicationLog.dumpPreferences(TAG, sharedPreferences);
	}

	public void setCurrentUser(AuthSession user) {
		// Emits to every subscriber and becomes the value getCurrentUser returns.
		currentUser.onNext(user);
	}

	public void switchProfileInRuntime(final Profile profile) throws RestoreSessionException, IOException {
		// Passes sendWs true, so a server failure reaches the caller instead of logging the
		// profile out.
		applyProfile(profile, true);
	}

	public void switchToAnonymous() {
		// Persists the anonymous profile code before publishing its stored session; other profiles
		// stay logged in.
		Editor writer = sharedPreferences.edit();
        writer.putString(".profile_type", String.valueOf(Profile.ANONYMOUS.code()));
		writer.commit();

		setCurrentUser(createUserDetails(Profile.ANONYMOUS));
	}

	public void write(PreferenceBundle switches) {
		preferenceWriter.write(getCurrentUser().getProfile().getPropertyPrefix(), switches);
	}

	public static AuthSession createUserDetails(Profile profile, String accountNumber, String email, String password, String login) {
		LoginDetails authenticationInfo = new LoginDetails(login);

		authenticationInfo.setProfile(profile);
		authenticationInfo.setPassword(password);

		AuthSession authSession = new AuthSession();
		authSession.setAuthenticationInfo(authenticationInfo);

		if (!StringHelper.isBlank(accountNumber)) {
			authenticationInfo.setAccountNumber(accountNumber);
		}

		authSession.setEmail(email);
		authenticationInfo.setLogin(authSession.getEmail());
		return authSession;
	}
}
