/*
 * Builds the app's Guice bindings: interfaces mapped to their booking implementations, static
 * injection for two business-logic classes, a decorator set, and the network stack. configure
 * creates one cookie manager, one OkHttpClient and one Retrofit instance up front and binds them
 * through providers, so every injection of these receives the same objects. Each service interface
 * provider asks Retrofit for a new proxy on each call. The server address, certificate pins,
 * logging and trust-manager choice all come from AppConfig.
 */
package com.valmelia.booking.lib.services;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.valmelia.booking.payment.PaymentService;
import com.valmelia.booking.payment.model.PaymentPropertiesProvider;
import com.valmelia.booking.payment.model.ReceiptGateway;
import com.valmelia.booking.lib.decorators.booking.BookingDecorator;
import com.valmelia.booking.lib.decorators.booking.DataConsistencyPolicy;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.CreditCardType;
import com.valmelia.booking.lib.network.AuthDataStorage;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.error.BErrorParser;
import com.valmelia.booking.lib.network.http.error.ErrorParser;
import com.valmelia.booking.lib.network.http.trustmanagers.CustomTrustManagerFactory;
import com.valmelia.booking.lib.network.http.trustmanagers.DefaultTrustManagerFactory;

import com.valmelia.booking.lib.network.http.trustmanagers.MagentaTrustManagerFactory;
import com.valmelia.booking.lib.network.services.WsAddresses;
import com.valmelia.booking.lib.network.services.WsBooking;
import com.valmelia.booking.lib.network.services.WsCard;
import com.valmelia.booking.lib.network.services.WsUser;
import com.valmelia.booking.lib.services.location.BLocationServiceWrapper;
import com.valmelia.booking.lib.services.location.ILocationHelper;
import com.valmelia.booking.lib.utils.TokenInterceptor;
import com.valmelia.booking.lib.utils.ModelAnnotations.JsonSerializer;
import com.valmelia.booking.payment.providers.PaymentProvider;
import com.valmelia.booking.resources.AppConfig;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.valmelia.booking.resources.StringResourceIds;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import roboguice.inject.SharedPreferencesName;

public class GuiceIntegrationModule extends AbstractModule {
    /**
     * The value is in seconds and is used for both the read timeout and the connect timeout.
     */
    private static final int CONNECTION_TIMEOUT = 60;
    /**
     * Only the custom value is compared against the property_trust_manager setting; any other
     * value, including a missing one, selects the default factory.
     */
    public static final String TRUST_MANAGER_TYPE_DEFAULT = "default";
    public static final String TRUST_MANAGER_TYPE_CUSTOM = "custom";

    private static final String TAG = GuiceIntegrationModule.class.getSimpleName();

    private Context context;

    public GuiceIntegrationModule(Context context) {
        // Keeps the application context instead of the one passed in, so the module does not hold
        // on to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    private CookieManager configureCookieManager() {
        CookieManager cookieManager = new CookieManager();
        // The same manager backs the OkHttp cookie jar and is also bound in configure, so injected
        // code shares the client's cookie store.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        return cookieManager;
    }

    /**
     * One trust manager object from getTrustManagerFactoryByType feeds both the SSL context and
     * sslSocketFactory. The cast to X509TrustManager requires the factory to produce that type,
     * otherwise it throws ClassCastException.
     */
    private OkHttpClient configureHttpClient(Context context, CookieManager cookieManager) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        MagentaTrustManagerFactory factory = getTrustManagerFactoryByType(context);
        TrustManager tm = factory.getManager();

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());

        // Application interceptors run in the order they are added, so ChuckInterceptor runs
        // before TokenInterceptor. With retryOnConnectionFailure set to false, a failed connection
        // reaches the caller instead of being retried silently.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tm)
                .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .retryOnConnectionFailure(false)
                .addInterceptor(new ChuckInterceptor(context))
                .addInterceptor(new TokenInterceptor(context));

        // Pin the server certificate, plus an optional backup pin.
        if (AppConfig.getInstance().hasSslCertificate()) {
            // Pins are keyed by host alone, so the scheme, port and path of the server link are
            // dropped before the pins are added.
            String serverLink = new URL(AppConfig.getInstance().getServerLink()).getHost();
            String certKey = AppConfig.getInstance().getSslCertificate();

            CertificatePinner.Builder certificatePinBuilder = new CertificatePinner.Builder()
                    .add(serverLink, certKey);

            String backupCertKey = AppConfig.getInstance().getSslBackupCertificate();
            // An empty backup value means only the main pin is used; with two pins, a server whose
            // chain matches either one is accepted. The value must not be null here.
            if (!backupCertKey.isEmpty()) {
                certificatePinBuilder.add(serverLink, backupCertKey);
            }

            CertificatePinner certificatePinner = certificatePinBuilder.build();

            httpClientBuilder.certificatePinner(certificatePinner);
        }

        // Body-level logging is added only when secure logging is off. Because it is added last,
        // it records requests after TokenInterceptor has handled them.
        if (!AppConfig.getInstance().isSecureLoggingEnabled()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }

        return httpClientBuilder.build();
    }

    /**
     * Uses the same server link as the pinning host. Retrofit rejects a base URL whose path does
     * not end in a slash, and the RxJava adapter lets service methods return Rx types.
     */
    private Retrofit configureRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(JsonSerializer.create()))
                .baseUrl(AppConfig.getInstance().getServerLink())
                .build();
    }

    private MagentaTrustManagerFactory getTrustManagerFactoryByType(Context context) {
        // Reading the setting with a null default and calling equals on the constant means a
        // missing setting simply falls through to the default factory.
        String trustManagerType = AppConfig.getInstance().getString("property_trust_manager", null);
        if (TRUST_MANAGER_TYPE_CUSTOM.equals(trustManagerType)) {
            return new CustomTrustManagerFactory(context);
        } else {
            return new DefaultTrustManagerFactory();
        }
    }

    /**
     * Plain bindings come first. The network stack is built inside the try block, so any failure
     * there aborts the creation of the whole injector.
     */
    @Override
    protected void configure() {
        binder().bind(ErrorParser.class).to(BErrorParser.class);
        binder().bind(AuthDataStorage.class).to(LoginManager.class);
        // Both provider bindings return the existing singletons, so injected code and direct
        // getInstance callers share one object.
        binder().bind(AppConfig.class).toProvider(AppConfig::getInstance);
        binder().bind(ReceiptGateway.class).to(WsClient.class);
        binder().bind(PaymentPropertiesProvider.class).to(BookingPropertiesProvider.class);
        binder().bind(PaymentService.class).to(PaymentProvider.class);
        binder().bind(ILocationHelper.class).toProvider(BLocationServiceWrapper::getInstance);

        // The static fields of these two classes are filled in when the injector is created, not
        // when the classes are first used.
        binder().requestStaticInjection(BookingBusinessLogic.class);
        binder().requestStaticInjection(CreditCardBusinessLogic.class);

        // Names the shared preferences file that RoboGuice uses when it injects SharedPreferences.
        bindConstant().annotatedWith(SharedPreferencesName.class).to("com.valmelia.booking.lib.store.preference.BPreferences");

        // Contributes DataConsistencyPolicy to the injected Set of BookingDecorator; other modules
        // can add more entries to the same set.
        com.google.inject.multibindings.Multibinder
                .newSetBinder(binder(), BookingDecorator.class)
                .addBinding()
                .to(DataConsistencyPolicy.class);

        // The anonymous Key subclass keeps the List<CreditCardType> type argument at runtime. Each
        // injection gets a new fixed-size list, so calling add on it throws
        // UnsupportedOperationException.
        binder().bind(new Key<List<CreditCardType>>() {})
                .toProvider(() -> Arrays.asList(CreditCardType.values()));

        try {
            // Non-numeric resource strings make Double.valueOf throw NumberFormatException, which
            // the catch block below turns into a RuntimeException.
            LatLng defaultLatLng = new LatLng(
                    Double.valueOf(context.getString(StringResourceIds.default_latitude)),
                    Double.valueOf(context.getString(StringResourceIds.default_longitude)));

            CookieManager cookieManager = configureCookieManager();
            OkHttpClient okHttpClient = configureHttpClient(context, cookieManager);
            Retrofit retrofit = configureRetrofit(okHttpClient);

            // The lambdas capture the single instances built above, so every injection of these
            // types returns those same objects.
            binder().bind(CookieManager.class).toProvider(() -> cookieManager);
            binder().bind(OkHttpClient.class).toProvider(() -> okHttpClient);
            binder().bind(WsAddresses.class).toProvider(() -> retrofit.create(WsAddresses.class));

            binder().bind(WsBooking.class).toProvider(() -> retrofit.create(WsBooking.class));
            binder().bind(LatLng.class).annotatedWith(DefaultLocation.class).toProvider(() -> defaultLatLng);
            binder().bind(WsCard.class).toProvider(() -> retrofit.create(WsCard.class));
            binder().bind(WsUser.class).toProvider(() -> retrofit.create(WsUser.class));
        } catch (Exception e) {
            // The error is logged before it is rethrown, so the cause is recorded even though
            // configuration stops here.
            ApplicationLog.d(TAG, e.getLocalizedMessage(), e);
            throw new RuntimeException(e);
        }
    }
}
