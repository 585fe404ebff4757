/*
 * Stand-in for the app's backend server, for tests and local runs (not part of the app).
 * State: everything the stand-in knows, in memory: the seed (services and rates, settings,
 * reference types, places, flights, promo codes, companies and users), the accounts and sessions,
 * favourites, cards and bookings that requests create, the fleet of cars moving around the
 * service area, and the outbox of SMS and e-mails it "sends" (printed to its log).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Loads a JSON seed file once, in the constructor, and keeps everything derived from it in memory.
 * The constructor sets the shared J.zone time zone first, then builds services, places, meeting
 * places (also indexed by upper-case code in airports), companies (keyed by upper-case account
 * number) and seed users, and builds the fleet last. All record ids come from one counter that
 * starts at 1000, so seed order fixes the ids; cars are instead numbered 500 upward. The fleet
 * uses a Random seeded from the fleet settings, so cars get the same home points on every run. Car
 * positions are not stored: position computes them from the current time, either on a 20-minute
 * circle around the car's home or along a straight line to its booking's pickup. Settings are
 * merged in three layers, so company values override profile values, which override the seed
 * defaults.
 */
final class State {

    /** An account a user signs in with: private, business (under a company) or anonymous. */
    static final class Account {
        long id;
        String profile;          // PRIVATE, BUSINESS, ANONYMOUS (the app's Profile names)
        String login;
        String password;
        String accountNumber;    // the company's, for business users
        boolean activated = true;
        boolean inactive;
        String activationToken;
        String fullName, email, phone;
        String pushToken;
        Long defaultCardId;
        JsonObject loyaltyCard;
        final Map<Long, JsonObject> cards = new LinkedHashMap<>();
        final Map<Long, JsonObject> favourites = new LinkedHashMap<>();   // SpecialAddress trees, type 1
        final Set<String> usedPromos = new HashSet<>();
    }

    /** A business customer: its account number, name, setting overrides, references, addresses. */
    static final class Company {
        String accountNumber, accountName;
        JsonObject settings = new JsonObject();
        JsonArray referenceTypes = new JsonArray();
        JsonArray addresses = new JsonArray();   // SpecialAddress trees, type 4
    }

    /** A registration waiting for its SMS code. */
    static final class Pending {
        String kind;             // "password": the code becomes the password; "verify": the code confirms
        String name, email, phone, password, code;
    }

    /** A car of the fleet; it circles its home point until a booking takes it. */
    static final class Car {
        long id;
        long serviceId;
        double homeLat, homeLng, radiusKm, phase;
        JsonObject driver;       // seed driver: fullName, phone, regNumber, makeAndModel, description
        Long bookingId;
    }

    /** A booking as the app sent it, with what the stand-in added, and the car on its way. */
    static final class BookingRec {
        long accountId;
        JsonObject json;
        Long carId;
        double startLat, startLng;
        long startTime;
        long stamp;
    }

    final JsonObject seed;
    final String companyName;
    final String currency;
    final double centreLat, centreLng, pickupRadiusKm, dropRadiusKm;
    final JsonObject fleetSeed;
    final Map<Long, JsonObject> services = new LinkedHashMap<>();
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, BookingRec> bookings = new LinkedHashMap<>();
    final Map<Long, Car> fleet = new LinkedHashMap<>();
    final List<JsonObject> places = new ArrayList<>();          // Address trees
    final List<JsonObject> meetingPlaces = new ArrayList<>();   // SpecialAddress trees, type 2
    final Map<String, JsonObject> airports = new LinkedHashMap<>();
    final Map<String, Pending> pending = new LinkedHashMap<>(); // by lower-case e-mail
    final Map<String, Long> resetTokens = new HashMap<>();
    final Map<String, String> pushStatuses = new LinkedHashMap<>();
    final Set<String> voidedReceipts = new HashSet<>();
    final List<String> outbox = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    String baseUrl = "http://127.0.0.1:" + StandInBackend.DEFAULT_PORT + "/";
    private long nextId = 1000;
    private long lastStamp;

    State(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        J.zone = TimeZone.getTimeZone(J.str(seed, "timeZone") == null ? "Europe/London" : J.str(seed, "timeZone"));
        companyName = J.str(seed, "companyName");
        currency = J.str(seed, "currency");
        JsonObject area = seed.getAsJsonObject("serviceArea");
        centreLat = J.dbl(area, "latitude");
        centreLng = J.dbl(area, "longitude");
        pickupRadiusKm = J.dbl(area, "pickupRadiusKm");
        dropRadiusKm = J.dbl(area, "dropRadiusKm");
        fleetSeed = seed.getAsJsonObject("fleet");
        for (JsonObject s : J.objs(J.arr(seed, "services"))) services.put(J.lng(s, "id"), s);
        for (JsonObject p : J.objs(J.arr(seed, "places"))) places.add(address(p, null));
        for (JsonObject p : J.objs(J.arr(seed, "meetingPlaces"))) {
            JsonObject addr = address(p, J.str(p, "alias"));
            addr.addProperty("specialPlaceType", J.lng(p, "specialPlaceType"));
            addr.addProperty("meetingPlaceTypeName", J.str(p, "meetingPlaceTypeName"));
            addr.addProperty("meetingPlaceId", J.str(p, "code"));
            meetingPlaces.add(special(addr, 2, J.str(p, "alias")));
            if (J.has(p, "code")) airports.put(J.str(p, "code").toUpperCase(Locale.ROOT), addr);
        }
        for (JsonObject c : J.objs(J.arr(seed, "companies"))) {
            Company co = new Company();
            co.accountNumber = J.str(c, "accountNumber");
            co.accountName = J.str(c, "accountName");
            if (J.obj(c, "settings") != null) co.settings = J.obj(c, "settings");
            for (JsonObject r : J.objs(J.arr(c, "referenceTypes"))) {
                if (!J.has(r, "id")) r.addProperty("id", id());
                co.referenceTypes.add(r);
            }
            for (JsonObject p : J.objs(J.arr(c, "addresses"))) {
                co.addresses.add(special(address(p, J.str(p, "alias")), 4, J.str(p, "alias")));
            }
            companies.put(co.accountNumber.toUpperCase(Locale.ROOT), co);
        }
        for (JsonObject u : J.objs(J.arr(seed, "users"))) seedUser(u);
        buildFleet();
    }

    private void seedUser(JsonObject u) {
        Account a = newAccount(J.str(u, "profile"), J.str(u, "login"), J.str(u, "password"), J.str(u, "accountNumber"));
        a.fullName = J.str(u, "fullname");
        a.email = J.str(u, "login");
        a.phone = J.str(u, "mobilePhone");
        a.inactive = J.bool(u, "inactive");
        if (J.obj(u, "loyaltyCard") != null) {
            a.loyaltyCard = J.obj(u, "loyaltyCard").deepCopy();
            a.loyaltyCard.addProperty("id", id());
        }
        for (JsonObject card : J.objs(J.arr(u, "cards"))) {
            JsonObject c = card.deepCopy();
            c.addProperty("id", id());
            a.cards.put(J.lng(c, "id"), c);
            if (a.defaultCardId == null) a.defaultCardId = J.lng(c, "id");
        }
        for (JsonObject f : J.objs(J.arr(u, "favourites"))) {
            JsonObject addr = address(f, J.str(f, "alias"));
            long fid = J.lng(addr, "id");
            a.favourites.put(fid, special(addr, 1, J.str(f, "alias")));
        }
    }

    private void buildFleet() {
        Random r = new Random(J.lng(fleetSeed, "randomSeed"));
        List<JsonObject> drivers = J.objs(J.arr(seed, "drivers"));
        int perService = J.lng(fleetSeed, "carsPerService").intValue();
        double spread = J.dbl(fleetSeed, "spreadKm");
        int n = 0;
        for (long serviceId : services.keySet()) {
            for (int i = 0; i < perService; i++) {
                Car c = new Car();
                c.id = 500 + n;
                c.serviceId = serviceId;
                double dist = spread * Math.sqrt(r.nextDouble());
                double angle = r.nextDouble() * 2 * Math.PI;
                c.homeLat = centreLat + dist * Math.cos(angle) / 111.32;
                c.homeLng = centreLng + dist * Math.sin(angle) / (111.32 * Math.cos(Math.toRadians(centreLat)));
                c.radiusKm = 0.3 + r.nextDouble() * 0.7;
                c.phase = r.nextDouble() * 2 * Math.PI;
                c.driver = drivers.get(n % drivers.size());
                fleet.put(c.id, c);
                n++;
            }
        }
    }

    // ---- ids, stamps, messages

    long id() {
        return nextId++;
    }

    /** Strictly increasing millis: a booking's ETag and its lastUpdateTimestamp. */
    long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    String token(int digits, boolean numeric) {
        String chars = numeric ? "0123456789" : "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    /** "Sends" an SMS or e-mail: kept in the outbox and printed to the log. */
    void send(String channel, String to, String text) {
        String line = channel + " to " + to + ": " + text;
        outbox.add(line);
        StandInBackend.log(line);
    }

    // ---- accounts

    Account newAccount(String profile, String login, String password, String accountNumber) {
        Account a = new Account();
        a.id = id();
        a.profile = profile;
        a.login = login;
        a.password = password;
        a.accountNumber = J.blank(accountNumber) ? null : accountNumber.trim();
        accounts.put(a.id, a);
        return a;
    }

    /** The account with this login (and company account number for business users), or null. */
    Account findAccount(String login, String accountNumber) {
        if (J.blank(login)) return null;
        for (Account a : accounts.values()) {
            boolean sameCompany = J.blank(accountNumber) ? a.accountNumber == null
                    : accountNumber.trim().equalsIgnoreCase(a.accountNumber == null ? "" : a.accountNumber);
            if (a.login != null && a.login.equalsIgnoreCase(login.trim()) && sameCompany) return a;
        }
        return null;
    }

    Company company(Account a) {
        return a.accountNumber == null ? null : companies.get(a.accountNumber.toUpperCase(Locale.ROOT));
    }

    /** Seed settings, then the profile's own ("privateSettings"...), then the company's. */
    Map<String, String> settings(Account a) {
        Map<String, String> m = new LinkedHashMap<>();
        putAll(m, J.obj(seed, "settings"));
        putAll(m, J.obj(seed, a.profile.toLowerCase(Locale.ROOT) + "Settings"));
        Company co = company(a);
        if (co != null) putAll(m, co.settings);
        return m;
    }

    private static void putAll(Map<String, String> m, JsonObject o) {
        if (o == null) return;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
    }

    /** The payment types open to the account, by the app's PaymentType names. */
    List<String> mops(Account a) {
        String[] names = {null, "CASH", "CREDIT", "ACCOUNT_TYPE", "PAYPAL", "WEB"};
        List<String> list = new ArrayList<>();
        for (String code : settings(a).getOrDefault("availableMops", "").replaceAll("[\\[\\] ]", "").split(",")) {
            if (code.matches("[1-5]")) list.add(names[Integer.parseInt(code)]);
        }
        return list;
    }

    /** The services an account may book: the seed's, narrowed by the "services" setting. */
    List<JsonObject> services(Account a) {
        String allowed = settings(a).get("services");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : services.values()) {
            if (allowed == null || ("," + allowed.replace(" ", "") + ",").contains("," + J.lng(s, "id") + ",")) {
                list.add(serviceForApp(s));
            }
        }
        return list;
    }

    /** A service as the app's BookingService reads it (the rates stay here; maxSeats from its passengers parameter). */
    JsonObject serviceForApp(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("rates");
        for (JsonObject p : J.objs(J.arr(s, "serviceParameters"))) if ("passengers".equals(J.str(p, "name"))) o.addProperty("maxSeats", Long.parseLong(J.str(p, "value")));
        return o;
    }

    /** The account as the app's Customer reads it, with cards and loyalty card. */
    JsonObject customer(Account a) {
        Company co = company(a);
        JsonArray cards = new JsonArray();
        JsonObject def = null;
        for (JsonObject c : a.cards.values()) {
            JsonObject card = c.deepCopy();
            boolean isDefault = J.lng(c, "id").equals(a.defaultCardId);
            card.addProperty("useAsDefault", isDefault);
            cards.add(card);
            if (isDefault) def = card;
        }
        return J.o("id", a.id, "fullname", a.fullName, "email", a.email, "mobilePhone", a.phone,
                "phoneForBooking", a.phone, "accountName", co == null ? null : co.accountName,
                "creditCards", cards, "defaultCreditCard", def,
                "loyaltyCard", a.loyaltyCard == null ? null : a.loyaltyCard.deepCopy());
    }

    // ---- places

    /** An Address tree from a seed place: address text, coordinates, place id, alias. */
    JsonObject address(JsonObject p, String alias) {
        JsonObject o = J.o("id", id(), "address", J.str(p, "address"), "latitude", J.dbl(p, "latitude"),
                "longitude", J.dbl(p, "longitude"), "placeId", J.str(p, "placeId"), "sourceType", "SERVER");
        if (J.has(p, "specialPlaceType")) o.addProperty("specialPlaceType", J.lng(p, "specialPlaceType"));
        if (alias != null) o.addProperty("alias", alias);
        if (J.has(p, "notes")) o.addProperty("notes", J.str(p, "notes"));
        return o;
    }

    /** A SpecialAddress tree: 1 favourite, 2 meeting place, 3 recent, 4 account favourite. */
    static JsonObject special(JsonObject address, int type, String specData) {
        return J.o("id", J.lng(address, "id"), "specialAddressType", type, "specData", specData,
                "addressRef", address, "addressStr", J.str(address, "address"));
    }

    boolean inPickupArea(double lat, double lng) {
        return J.km(centreLat, centreLng, lat, lng) <= pickupRadiusKm;
    }

    boolean inDropArea(double lat, double lng) {
        return J.km(centreLat, centreLng, lat, lng) <= dropRadiusKm;
    }

    /** Known places (seed places and meeting places) within radiusKm, nearest first. */
    List<JsonObject> placesNear(double lat, double lng, double radiusKm) {
        List<JsonObject> all = new ArrayList<>(places);
        for (JsonObject m : meetingPlaces) all.add(m.getAsJsonObject("addressRef"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject p : all) {
            if (J.km(lat, lng, J.dbl(p, "latitude"), J.dbl(p, "longitude")) <= radiusKm) near.add(p.deepCopy());
        }
        near.sort(Comparator.comparingDouble(p -> J.km(lat, lng, J.dbl(p, "latitude"), J.dbl(p, "longitude"))));
        return near;
    }

    /** The address at a point: the nearest known place within 250 m, else the bare coordinates. */
    JsonObject addressAt(double lat, double lng) {
        List<JsonObject> near = placesNear(lat, lng, 0.25);
        if (!near.isEmpty()) return near.get(0);
        return J.o("address", String.format(Locale.UK, "%.5f, %.5f", lat, lng), "latitude", lat, "longitude", lng,
                "sourceType", "POINT");
    }

    // ---- fleet

    /** Where a car is now: circling its home point, or driving to its booking's pickup. */
    double[] position(Car c, long now) {
        BookingRec rec = c.bookingId == null ? null : bookings.get(c.bookingId);
        if (rec != null) {
            double[] pickup = Bookings.pickupPoint(rec.json);
            double dist = J.km(rec.startLat, rec.startLng, pickup[0], pickup[1]);
            double hours = (now - rec.startTime) / 3600000.0;
            double f = dist <= 0 ? 1 : Math.min(1, hours * speedKmh() / (dist * roadFactor()));
            String status = J.str(rec.json, "status");
            if ("ARRIVED".equals(status) || "IN_PROGRESS".equals(status)) f = 1;
            return new double[]{rec.startLat + (pickup[0] - rec.startLat) * f, rec.startLng + (pickup[1] - rec.startLng) * f,
                    J.bearing(rec.startLat, rec.startLng, pickup[0], pickup[1])};
        }
        double periodMs = 20 * 60 * 1000;
        double a = c.phase + 2 * Math.PI * (now % (long) periodMs) / periodMs;
        double lat = c.homeLat + c.radiusKm * Math.cos(a) / 111.32;
        double lng = c.homeLng + c.radiusKm * Math.sin(a) / (111.32 * Math.cos(Math.toRadians(c.homeLat)));
        return new double[]{lat, lng, (Math.toDegrees(a) + 90 + 360) % 360};
    }

    double speedKmh() {
        return J.dbl(fleetSeed, "speedKmh");
    }

    double roadFactor() {
        return J.dbl(fleetSeed, "roadFactor");
    }

    /** Free cars of a service within radiusKm of a point, nearest first. */
    List<Car> freeCarsNear(long serviceId, double lat, double lng, double radiusKm, long now) {
        List<Car> list = new ArrayList<>();
        for (Car c : fleet.values()) {
            if (c.serviceId != serviceId || c.bookingId != null) continue;
            double[] p = position(c, now);
            if (J.km(lat, lng, p[0], p[1]) <= radiusKm) list.add(c);
        }
        list.sort(Comparator.comparingDouble(c -> {
            double[] p = position(c, now);
            return J.km(lat, lng, p[0], p[1]);
        }));
        return list;
    }

    /** Minutes for a car at this distance to reach a point, at least 1. */
    int minutesFor(double km) {
        return Math.max(1, (int) Math.ceil(km * roadFactor() / speedKmh() * 60));
    }

    /** Minutes until the nearest free car of the service can be at the point, or null when none is near. */
    Integer responseTime(long serviceId, double lat, double lng, long now) {
        List<Car> cars = freeCarsNear(serviceId, lat, lng, J.dbl(fleetSeed, "searchRadiusKm"), now);
        if (cars.isEmpty()) return null;
        double[] p = position(cars.get(0), now);
        return minutesFor(J.km(lat, lng, p[0], p[1]));
    }

    List<BookingRec> bookingsOf(Account a) {
        List<BookingRec> list = new ArrayList<>();
        for (BookingRec r : bookings.values()) if (r.accountId == a.id) list.add(r);
        return Collections.unmodifiableList(list);
    }
}
