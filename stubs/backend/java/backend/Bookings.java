/*
 * Stand-in for the app's backend server, for tests and local runs (not part of the app).
 * Bookings: the WsBooking and WsAddresses endpoints - availability and response times from the
 * fleet around the service area, prices from the stops' distance and the service's rates with
 * promo codes and loyalty points, bookings created, updated, tracked (ETag), cancelled, rated;
 * quotes, routes, driver photos, flights, references, favourites and address search.
 */
package backend;

import static backend.StandInBackend.fail;

import backend.StandInBackend.Call;
import backend.State.Account;
import backend.State.BookingRec;
import backend.State.Car;
import backend.State.Company;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

final class Bookings {

    static final List<String> STATUSES = List.of("PENDING", "BOOKED", "ALLOCATING_ASAP", "ALLOCATING_PRE_BOOK",
            "ALLOCATED", "DRIVER_ALLOCATED", "TAXI_READY_EARLY_PAYMENT", "TAXI_READY_MANDATORY_PAYMENT", "ON_ROUTE",
            "ARRIVED", "IN_PROGRESS", "COMPLETED", "CANCELLED", "COA", "FAILED", "NO_ACTION");
    static final List<String> WITH_CAR = List.of("ALLOCATED", "DRIVER_ALLOCATED", "TAXI_READY_EARLY_PAYMENT",
            "TAXI_READY_MANDATORY_PAYMENT", "ON_ROUTE", "ARRIVED", "IN_PROGRESS");
    static final List<String> FINISHED = List.of("COMPLETED", "CANCELLED", "COA", "FAILED", "NO_ACTION");
    static final List<String> EDITABLE = List.of("PENDING", "BOOKED", "ALLOCATING_ASAP", "ALLOCATING_PRE_BOOK");
    /** Fields only the stand-in sets; an update from the app keeps the stored ones. */
    static final List<String> SERVER_FIELDS = List.of("status", "statusString", "echoStatus", "driver", "vehicle",
            "mapPoint", "trackingLink", "resultSurveyRecord", "averageRating", "ratingComment", "arrivalDate",
            "checkedIn", "egatePassed", "lastUpdateTimestamp", "idGeneratedByClient");
    static final String[] PRICE_VISIBILITY = {"SHOW_ALL", "SHOW_NET_ONLY", "SHOW_TOTAL_ONLY", "DO_NOT_SHOW"};
    static final int AIRPORT = 22;

    private final StandInBackend server;
    private final State st;

    Bookings(StandInBackend server) {
        this.server = server;
        this.st = server.state;
    }

    void register() {
        server.route("booking/checkBookingAvailability", true, this::checkAvailability);
        server.route("booking/checkDropAvailability", true, this::checkDrop);
        server.route("booking/getResponseTime", true, this::responseTime);
        server.route("booking/loadVehicles", true, this::loadVehicles);
        server.route("booking/cmCheck", true, this::capacityCheck);
        server.route("booking/getPrice2", true, c -> J.a(price(c, prepare(c), false)));
        server.route("booking/update", true, this::update);
        server.routeGet("booking/longRecord", true, this::longRecord);
        server.route("booking/cancel2", true, this::cancel);
        server.route("booking/ready", true, this::ready);
        server.route("booking/resumeWait", true, this::resumeWait);
        server.route("booking/updatePickupTime", true, this::updatePickupTime);
        server.route("booking/getBookingRoute", true, c -> route(stopPoints(own(c, J.lng(c.body, "id")).json)));
        server.route("booking/findRoute2", true, this::findRoute);
        server.route("booking/getBookingPhotos", true, this::photos);
        server.route("booking/getVehicleInfo", true, this::vehicleInfo);
        server.route("booking/getSuggestedInfo", true, this::suggestedInfo);
        server.route("booking/flightDetails", true, this::flightDetails);
        server.route("booking/validateFlightDate", true, this::validateFlight);
        server.route("booking/getFlightNearestDatesWithDepartureAirportList", true, this::flightDates);
        server.route("booking/findReferences", true, this::findReferences);
        server.route("booking/receipt", true, this::receipt);
        server.route("booking/survey", true, this::survey);
        server.route("booking/updatePushNotificationStatus", true, c -> {
            st.pushStatuses.put(J.str(c.body, "token"), J.str(c.body, "status"));
            return null;
        });
        server.route("booking/confirmQuote", true, this::confirmQuote);
        server.route("booking/cancelQuote", true, this::cancelQuote);
        server.route("booking/confirmCompletion", true, this::confirmCompletion);
        server.route("booking/confirmCompletionWithDefaultGrats", true, this::confirmCompletion);
        server.route("addresses/update", true, this::saveFavourite);
        server.route("addresses/delete1", true, this::deleteFavourite);
        server.route("addresses/getAddressesForLocation", true, this::addressesAt);
        server.route("addresses/searchlistWithCorrection", true, this::search);
    }

    // ---- points and stops

    static List<JsonObject> stops(JsonObject booking) {
        return J.objs(J.arr(booking, "stops"));
    }

    static boolean isAirport(JsonObject stop) {
        return J.has(stop, "specialPlaceType") && J.lng(stop, "specialPlaceType") == AIRPORT;
    }

    static double[] pickupPoint(JsonObject booking) {
        List<JsonObject> stops = stops(booking);
        for (JsonObject s : stops) {
            if ("PICKUP".equals(J.str(s, "type"))) return new double[]{J.dbl(s, "latitude"), J.dbl(s, "longitude")};
        }
        JsonObject s = stops.get(0);
        return new double[]{J.dbl(s, "latitude"), J.dbl(s, "longitude")};
    }

    static List<double[]> stopPoints(JsonObject booking) {
        List<double[]> pts = new ArrayList<>();
        for (JsonObject s : stops(booking)) pts.add(new double[]{J.dbl(s, "latitude"), J.dbl(s, "longitude")});
        return pts;
    }

    private static double[] point(JsonObject o) {
        Double lat = J.dbl(o, "latitude"), lng = J.dbl(o, "longitude");
        if (lat == null || lng == null) throw fail(400, "BAD_REQUEST", "latitude and longitude are required");
        return new double[]{lat, lng};
    }

    /** A polyline through the points, a point about every 200 m. */
    private static JsonArray route(List<double[]> pts) {
        JsonArray out = new JsonArray();
        for (int i = 0; i + 1 < pts.size(); i++) {
            double km = J.km(pts.get(i)[0], pts.get(i)[1], pts.get(i + 1)[0], pts.get(i + 1)[1]);
            for (double[] p : J.line(pts.get(i), pts.get(i + 1), (int) Math.max(1, Math.min(40, Math.ceil(km / 0.2))))) {
                out.add(J.o("lat", p[0], "lng", p[1]));
            }
        }
        if (!pts.isEmpty()) out.add(J.o("lat", pts.get(pts.size() - 1)[0], "lng", pts.get(pts.size() - 1)[1]));
        return out;
    }

    private JsonArray findRoute(Call c) {
        List<double[]> pts = new ArrayList<>();
        for (JsonObject p : J.objs(J.arr(c.body, "points"))) pts.add(new double[]{J.dbl(p, "lat"), J.dbl(p, "lng")});
        if (pts.size() < 2) throw fail(400, "BAD_REQUEST", "A route needs two points at least");
        return route(pts);
    }

    // ---- availability

    private JsonObject service(Account a, Long id) {
        if (id == null) {
            String def = st.settings(a).get("defaultService");
            id = def == null ? st.services.keySet().iterator().next() : Long.parseLong(def);
        }
        for (JsonObject s : st.services(a)) {
            if (J.lng(s, "id").equals(id)) return st.services.get(id);
        }
        throw fail(400, "SERVICE_NOT_AVAILABLE", "Service " + id + " is not offered to this account");
    }

    /** CheckBookingAvailabilityRequest {latitude, longitude, vehicleTypeId, asap, note, ret, extras}. */
    private JsonArray checkAvailability(Call c) {
        double[] p = point(c.body);
        JsonObject service = service(c.account, J.lng(c.body, "vehicleTypeId"));
        long now = System.currentTimeMillis();
        boolean zoneBlock = !st.inPickupArea(p[0], p[1]);
        boolean asap = !J.has(c.body, "asap") || J.bool(c.body, "asap");
        Integer rt = zoneBlock ? null : st.responseTime(J.lng(service, "id"), p[0], p[1], now);
        boolean responseBlock = !zoneBlock && asap && rt == null;
        String warning = zoneBlock ? "Pickups are only taken within " + (int) st.pickupRadiusKm + " km of the city centre"
                : responseBlock ? "No " + J.str(service, "name") + " car is free near this point just now" : null;
        for (JsonObject x : J.objs(J.arr(c.body, "extras"))) {
            JsonObject extra = extra(J.lng(x, "extraId"));
            Long count = J.lng(x, "count");
            if (extra == null) warning = "Unknown extra " + J.lng(x, "extraId");
            else if (count != null && count > J.lng(extra, "maxCount")) warning = J.str(extra, "name") + ": at most " + J.lng(extra, "maxCount");
        }
        boolean block = zoneBlock || responseBlock || warning != null;
        return J.a(J.o("address", st.addressAt(p[0], p[1]), "zoneBlock", zoneBlock, "block", block, "cmBlock", false,
                "responseBlock", responseBlock, "warning", warning, "responseTime", rt == null ? 0 : rt, "eta", rt));
    }

    /** CheckStopAvailabilityRequest {latitude, longitude, ret, bookingId}: also the address at a point. */
    private JsonArray checkDrop(Call c) {
        double[] p = point(c.body);
        Long bookingId = J.lng(c.body, "bookingId");
        if (bookingId != null) own(c, bookingId);
        return J.a(J.o("address", st.addressAt(p[0], p[1]), "zoneBlock", !st.inDropArea(p[0], p[1])));
    }

    /** GetResponseTimeRequest {latitude, longitude, serviceId}. */
    private JsonArray responseTime(Call c) {
        double[] p = point(c.body);
        long serviceId = J.lng(service(c.account, J.lng(c.body, "serviceId")), "id");
        if (!st.inPickupArea(p[0], p[1])) throw fail(400, "OUT_OF_AREA", "The point is outside the service area");
        Integer rt = st.responseTime(serviceId, p[0], p[1], System.currentTimeMillis());
        return J.a(J.o("responseTime", rt, "responseTimeLower", rt == null ? null : Math.max(1, rt - 3)));
    }

    private JsonArray loadVehicles(Call c) {
        double[] p = point(c.body);
        long serviceId = J.lng(service(c.account, J.lng(c.body, "serviceId")), "id");
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (Car car : st.freeCarsNear(serviceId, p[0], p[1], J.dbl(st.fleetSeed, "searchRadiusKm"), now)) {
            if (out.size() >= 10) break;
            double[] pos = st.position(car, now);
            out.add(J.o("id", car.id, "latitude", pos[0], "longitude", pos[1], "heading", Math.round(pos[2])));
        }
        return out;
    }

    /** CapacityManagementCheckRequest {bookingRequestId = the pickup time, serviceId}. */
    private JsonArray capacityCheck(Call c) {
        Long t = J.millis(c.body, "bookingRequestId");
        if (t == null) throw fail(400, "BAD_REQUEST", "bookingRequestId must be the pickup time (dd/MM/yyyy HH:mm)");
        JsonObject cap = J.obj(st.seed, "capacity");
        long window = J.lng(cap, "windowMinutes") * 60000;
        int count = 0;
        for (BookingRec r : st.bookings.values()) {
            Long d = J.millis(r.json, "date");
            if (d != null && !J.bool(r.json, "asap") && !FINISHED.contains(J.str(r.json, "status")) && Math.abs(d - t) <= window) count++;
        }
        boolean hard = count >= J.lng(cap, "hardLimit");
        String warning = count >= J.lng(cap, "softLimit") ? count + " bookings are already taken around " + J.local(t) : null;
        return J.a(J.o("hardLimitExceeded", hard, "blockBooking", hard, "warning", warning));
    }

    // ---- price

    private JsonObject extra(Long id) {
        for (JsonObject x : J.objs(J.arr(st.seed, "jobExtras"))) if (J.lng(x, "id").equals(id)) return x;
        return null;
    }

    /** The booking in the body, cleaned: no local ids, dates as ISO, stops typed and checked. */
    private JsonObject prepare(Call c) {
        JsonObject b = (JsonObject) J.stripLocal(c.body.deepCopy());
        JsonObject when = J.obj(b, "bookingDate"); // the app's pickup time {date, type ASAP or PICKUP}
        if (when != null) {
            b.add("date", when.get("date"));
            b.addProperty("asap", "ASAP".equals(J.str(when, "type")));
        }
        J.isoField(b, "date");
        J.isoField(b, "arrivalDate");
        List<JsonObject> stops = stops(b);
        if (stops.isEmpty()) throw fail(400, "NO_STOPS", "A booking needs a pickup stop");
        for (int i = 0; i < stops.size(); i++) {
            JsonObject s = stops.get(i);
            double[] p = point(s);
            if (!J.has(s, "type")) s.addProperty("type", i == 0 ? "PICKUP" : "DROP");
            boolean pickup = "PICKUP".equals(J.str(s, "type"));
            if (pickup && !st.inPickupArea(p[0], p[1])) throw fail(400, "OUT_OF_AREA", "The pickup is outside the service area");
            if (!pickup && !st.inDropArea(p[0], p[1])) throw fail(400, "OUT_OF_AREA", "A destination is outside the service area");
            J.isoField(s, "scheduledLandingDate");
            J.isoField(s, "scheduledArrivalDate");
        }
        JsonObject card = J.obj(b, "creditCard");
        if (card != null) J.isoField(card, "expirationDate");
        return b;
    }

    /**
     * Prices the booking in place: distance along the stops (times the road factor), the
     * service's base, per-km and per-minute rates with its minimum, airport charge, extras and VAT;
     * then the promo code and the loyalty points. Sets price (before promo), totalPrice (to pay),
     * estimatedPrice, pricingResult, voucher, response time and price visibility.
     */
    private JsonObject price(Call c, JsonObject b, boolean forCreate) {
        Account a = c.account;
        Long serviceId = J.obj(b, "serviceRecord") == null ? null : J.lng(J.obj(b, "serviceRecord"), "id");
        JsonObject service = service(a, serviceId);
        JsonObject rates = service.getAsJsonObject("rates");
        List<double[]> pts = stopPoints(b);
        double km = 0;
        for (int i = 0; i + 1 < pts.size(); i++) km += J.km(pts.get(i)[0], pts.get(i)[1], pts.get(i + 1)[0], pts.get(i + 1)[1]);
        km *= st.roadFactor();
        double minutes = km / st.speedKmh() * 60;
        double metered = J.dbl(rates, "base") + J.dbl(rates, "perKm") * km + J.dbl(rates, "perMinute") * minutes;
        double fare = Math.max(J.dbl(rates, "minimum"), metered);
        boolean airport = false;
        for (JsonObject s : stops(b)) airport |= isAirport(s);
        double extras = 0;
        for (JsonObject x : J.objs(J.arr(b, "bookingExtras"))) {
            JsonObject extra = extra(J.lng(x, "extraId"));
            if (extra == null) throw fail(400, "UNKNOWN_EXTRA", "Unknown extra " + J.lng(x, "extraId"));
            long count = J.has(x, "count") ? J.lng(x, "count") : 1;
            if (count > J.lng(extra, "maxCount")) throw fail(400, "TOO_MANY_EXTRAS", J.str(extra, "name") + ": at most " + J.lng(extra, "maxCount"));
            extras += J.dbl(extra, "price") * Math.max(count, J.bool(extra, "numerous") ? 0 : 1);
        }
        double net = fare + (airport ? J.dbl(rates, "airportCharge") : 0) + extras;
        double vat = net * J.dbl(rates, "vatPercent") / 100;
        double gross = J.round2(net + vat);
        double afterPromo = gross;
        JsonObject voucher = J.obj(b, "voucher");
        if (voucher != null) {
            voucher = voucher(a, J.str(voucher, "promoCode"), J.lng(service, "id"), gross);
            b.add("voucher", voucher);
            if ("OK".equals(J.str(voucher, "state"))) {
                double d = J.dbl(voucher, "discount");
                afterPromo = Math.max(0, gross - ("PERCENT".equals(J.str(voucher, "unit")) ? gross * d / 100 : d));
                if (forCreate) {
                    JsonObject promo = promo(J.str(voucher, "promoCode"));
                    if (J.bool(promo, "oncePerAccount")) a.usedPromos.add(J.str(promo, "promoCode").toUpperCase(Locale.ROOT));
                }
            }
        }
        double loyalty = J.has(b, "loyaltyCardAmount") ? J.dbl(b, "loyaltyCardAmount") : 0;
        if (loyalty > 0) {
            if (a.loyaltyCard == null) throw fail(400, "NO_LOYALTY_CARD", "The account has no loyalty card");
            if (loyalty > J.dbl(a.loyaltyCard, "balance")) throw fail(400, "LOYALTY_BALANCE", "The loyalty balance is " + J.dbl(a.loyaltyCard, "balance"));
            if (loyalty < J.dbl(a.loyaltyCard, "minimumPayment")) throw fail(400, "LOYALTY_MINIMUM", "At least " + J.dbl(a.loyaltyCard, "minimumPayment") + " must be paid with points");
            loyalty = Math.min(loyalty, afterPromo);
            b.addProperty("loyaltyCardAmount", J.round2(loyalty));
            if (forCreate) a.loyaltyCard.addProperty("balance", J.round2(J.dbl(a.loyaltyCard, "balance") - loyalty));
        }
        double[] pickup = pts.get(0);
        Integer rt = st.responseTime(J.lng(service, "id"), pickup[0], pickup[1], System.currentTimeMillis());
        b.add("serviceRecord", st.serviceForApp(service));
        b.addProperty("price", gross);
        b.addProperty("totalPrice", J.round2(Math.max(0, afterPromo - loyalty)));
        b.addProperty("estimatedPrice", J.round2((metered + extras) * (1 + J.dbl(rates, "vatPercent") / 100)));
        b.add("pricingResult", J.o("vatPrice", J.round2(vat), "netPrice", J.round2(net), "totalPrice", gross,
                "meteredPriceEstimate", J.round2(metered * (1 + J.dbl(rates, "vatPercent") / 100)),
                "distance", J.round2(km), "responseTime", rt));
        b.addProperty("responseTime", rt == null ? 0 : rt);
        if (rt != null) b.addProperty("responseTimeLower", Math.max(1, rt - 3));
        String vis = st.settings(a).getOrDefault("priceVisibilityMode", "0");
        b.addProperty("priceVisibleType", PRICE_VISIBILITY[vis.matches("[0-3]") ? Integer.parseInt(vis) : 0]);
        if (airport && "true".equalsIgnoreCase(st.settings(a).get("showAdditionalChargeWarning"))) {
            c.warning = J.o("warningMessage", String.format(Locale.UK, "An airport charge of %.2f %s is included in this price",
                    J.dbl(rates, "airportCharge"), st.currency), "positiveButton", "OK", "negativeButton", "Cancel");
        }
        return b;
    }

    private JsonObject promo(String code) {
        for (JsonObject p : J.objs(J.arr(st.seed, "promoCodes"))) {
            if (code != null && J.str(p, "promoCode").equalsIgnoreCase(code.trim())) return p;
        }
        return null;
    }

    /** The app's Voucher {promoCode, state NONE/OK/NOT_FOUND/NOT_APPLIED, description, discount, unit, validTo}. */
    private JsonObject voucher(Account a, String code, long serviceId, double gross) {
        if (J.blank(code)) return J.o("promoCode", null, "state", "NONE");
        JsonObject p = promo(code);
        if (p == null) return J.o("promoCode", code.trim(), "state", "NOT_FOUND", "description", "Unknown promo code");
        JsonObject v = J.o("promoCode", J.str(p, "promoCode"), "state", "OK", "description", J.str(p, "description"),
                "discount", J.dbl(p, "discount"), "unit", J.str(p, "unit"), "validTo", J.str(p, "validTo"));
        Long validTo = J.millis(p, "validTo");
        String why = null;
        if (validTo != null && validTo < System.currentTimeMillis()) why = "The promo code has expired";
        else if (J.bool(p, "oncePerAccount") && a.usedPromos.contains(J.str(p, "promoCode").toUpperCase(Locale.ROOT))) why = "The promo code was used already";
        else if (J.has(p, "services") && !J.arr(p, "services").contains(J.v(serviceId))) why = "The promo code is not valid for this service";
        else if (J.has(p, "minimumPrice") && gross < J.dbl(p, "minimumPrice")) why = "The promo code needs a price of " + J.dbl(p, "minimumPrice") + " at least";
        if (why != null) {
            v.addProperty("state", "NOT_APPLIED");
            v.addProperty("description", why);
        }
        return v;
    }

    // ---- create, update, read

    /**
     * booking/update: a booking without id is created (the same idGeneratedByClient twice gives
     * back the first); with an id it is changed while still editable. Checks the payment type,
     * card and references; an ASAP booking gets the nearest free car at once.
     */
    private JsonArray update(Call c) {
        Account a = c.account;
        JsonObject b = prepare(c);
        Long id = J.lng(b, "id");
        Long clientId = J.lng(b, "idGeneratedByClient");
        if (id == null && clientId != null) {
            for (BookingRec r : st.bookingsOf(a)) {
                if (clientId.equals(J.lng(r.json, "idGeneratedByClient"))) return J.a(forApp(st, r));
            }
        }
        BookingRec old = id == null ? null : own(c, id);
        if (old != null && !EDITABLE.contains(J.str(old.json, "status"))) {
            throw fail(409, "NOT_EDITABLE", "The booking can no longer be changed (" + J.str(old.json, "status") + ")");
        }
        Long date = J.millis(b, "date");
        boolean asap = J.bool(b, "asap") || date == null;
        b.addProperty("asap", asap);
        if (!asap && date < System.currentTimeMillis() + 60000) throw fail(400, "PICKUP_IN_PAST", "The pickup time has passed");
        if (asap) b.addProperty("date", J.iso(System.currentTimeMillis()));
        List<String> mops = st.mops(a);
        String mop = J.str(b, "methodOfPayment");
        if (mop == null) {
            String[] names = {null, "CASH", "CREDIT", "ACCOUNT_TYPE", "PAYPAL", "WEB"};
            String def = st.settings(a).getOrDefault("defaultMOP", "1");
            mop = def.matches("[1-5]") ? names[Integer.parseInt(def)] : "CASH";
            b.addProperty("methodOfPayment", mop);
        }
        if (!mops.contains(mop)) throw fail(400, "PAYMENT_NOT_AVAILABLE", mop + " is not available for this account", 1035);
        if ("CREDIT".equals(mop)) {
            JsonObject card = J.obj(b, "creditCard");
            JsonObject stored = null;
            for (JsonObject k : a.cards.values()) {
                if (card != null && (J.lng(k, "id").equals(J.lng(card, "id"))
                        || J.str(k, "cardToken") != null && J.str(k, "cardToken").equals(J.str(card, "cardToken")))) stored = k;
            }
            if (stored != null) {
                b.add("creditCard", stored.deepCopy());
            } else if (card == null || J.blank(J.str(card, "cardToken"))) {
                throw fail(400, "CARD_REQUIRED", "Choose a card to pay by card", 1032);
            } else {
                card.remove("secureCode");
            }
        }
        checkReferences(a, b);
        String meeting = null; // an airport pickup meets an arrival, an airport drop-off makes a departure
        for (JsonObject s : stops(b)) {
            if (meeting == null && isAirport(s)) meeting = "PICKUP".equals(J.str(s, "type")) ? "ARRIVAL" : "DEPARTURE";
        }
        b.addProperty("meetingActionType", meeting);
        price(c, b, old == null);
        BookingRec rec = old;
        if (rec == null) {
            rec = new BookingRec();
            rec.accountId = a.id;
            b.addProperty("id", st.id());
            rec.json = b;
            st.bookings.put(J.lng(b, "id"), rec);
            if (J.blank(J.str(b, "email"))) b.addProperty("email", a.email);
            if (J.blank(J.str(b, "phone"))) b.addProperty("phone", a.phone);
            if (J.bool(b, "quote")) b.addProperty("status", "PENDING");
            else start(rec);
        } else {
            for (String k : SERVER_FIELDS) {
                if (old.json.has(k)) b.add(k, old.json.get(k));
                else b.remove(k);
            }
            if (J.blank(J.str(b, "receiptId")) && old.json.has("receiptId")) b.add("receiptId", old.json.get("receiptId"));
            rec.json = b;
            if (!J.bool(b, "quote") && "PENDING".equals(J.str(b, "status"))) start(rec);
            else if (!asap && "ALLOCATING_ASAP".equals(J.str(b, "status"))) b.addProperty("status", "BOOKED");
        }
        for (JsonObject s : stops(b)) if (!J.has(s, "id")) s.addProperty("id", st.id());
        touch(st, rec);
        return J.a(forApp(st, rec));
    }

    /** Mandatory reference types must be filled; "must be in list" ones must hold a listed value. */
    private void checkReferences(Account a, JsonObject b) {
        Company co = st.company(a);
        if (co == null) return;
        for (JsonObject type : J.objs(co.referenceTypes)) {
            String value = null;
            for (JsonObject r : J.objs(J.arr(b, "references"))) {
                Long typeId = J.has(r, "referenceTypeId") ? J.lng(r, "referenceTypeId")
                        : J.obj(r, "referenceType") == null ? null : J.lng(J.obj(r, "referenceType"), "id");
                if (J.lng(type, "id").equals(typeId)) value = J.str(r, "value");
            }
            if (J.blank(value)) {
                if (J.bool(type, "mandatory")) throw fail(400, "REFERENCE_REQUIRED", J.str(type, "name") + " is required");
                continue;
            }
            if (J.bool(type, "mustBeInList") && !J.arr(type, "values").contains(J.v(value.trim()))) {
                throw fail(400, "REFERENCE_NOT_IN_LIST", value + " is not a known " + J.str(type, "name"));
            }
        }
    }

    /** A new booking goes live: an ASAP one takes the nearest free car, a later one is booked. */
    private void start(BookingRec rec) {
        if (J.bool(rec.json, "asap")) {
            if (!allocate(st, rec)) rec.json.addProperty("status", "ALLOCATING_ASAP");
        } else {
            rec.json.addProperty("status", "BOOKED");
        }
    }

    static boolean allocate(State st, BookingRec rec) {
        double[] p = pickupPoint(rec.json);
        long now = System.currentTimeMillis();
        long serviceId = J.lng(J.obj(rec.json, "serviceRecord"), "id");
        List<Car> cars = st.freeCarsNear(serviceId, p[0], p[1], J.dbl(st.fleetSeed, "allocationRadiusKm"), now);
        if (cars.isEmpty()) return false;
        Car car = cars.get(0);
        double[] pos = st.position(car, now);
        car.bookingId = J.lng(rec.json, "id");
        rec.carId = car.id;
        rec.startLat = pos[0];
        rec.startLng = pos[1];
        rec.startTime = now;
        JsonObject d = car.driver;
        rec.json.addProperty("status", "ALLOCATED");
        rec.json.addProperty("echoStatus", "ACCEPTED");
        rec.json.add("driver", J.o("id", car.id, "fullName", J.str(d, "fullName"), "phone", J.str(d, "phone")));
        rec.json.add("vehicle", J.o("regNumber", J.str(d, "regNumber"), "description", J.str(d, "description"),
                "makeAndModel", J.str(d, "makeAndModel")));
        rec.json.addProperty("trackingLink", st.baseUrl + "track/" + J.lng(rec.json, "id") + "?t=" + st.token(12, false));
        return true;
    }

    static void release(State st, BookingRec rec) {
        if (rec.carId != null) {
            Car car = st.fleet.get(rec.carId);
            if (car != null && J.lng(rec.json, "id").equals(car.bookingId)) car.bookingId = null;
            rec.carId = null;
        }
    }

    /** Records a change: new ETag and lastUpdateTimestamp, and the flags that follow the status. */
    static void touch(State st, BookingRec rec) {
        JsonObject b = rec.json;
        String status = J.str(b, "status");
        rec.stamp = st.stamp();
        b.addProperty("lastUpdateTimestamp", rec.stamp);
        String words = status.replace('_', ' ').toLowerCase(Locale.ROOT);
        b.addProperty("statusString", Character.toUpperCase(words.charAt(0)) + words.substring(1));
        b.addProperty("editable", EDITABLE.contains(status) && !"PENDING".equals(status));
        b.addProperty("cancelable", !FINISHED.contains(status) && !"IN_PROGRESS".equals(status));
        Account owner = st.accounts.get(rec.accountId);
        b.addProperty("rateable", "COMPLETED".equals(status) && !J.has(b, "resultSurveyRecord")
                && !"false".equalsIgnoreCase(st.settings(owner).get("jobRatingEnabled")));
        b.addProperty("confirmed", !"PENDING".equals(status));
        b.addProperty("needConfirmation", "PENDING".equals(status));
        b.addProperty("driverShown", J.has(b, "driver") && (WITH_CAR.contains(status) || "COMPLETED".equals(status)));
    }

    /** The booking as the app reads it (its pickup time in bookingDate), with the car's current place and the minutes to pickup. */
    static JsonObject forApp(State st, BookingRec rec) {
        JsonObject b = rec.json.deepCopy();
        b.add("bookingDate", J.o("date", b.get("date"), "type", J.bool(b, "asap") ? "ASAP" : "PICKUP"));
        Car car = rec.carId == null ? null : st.fleet.get(rec.carId);
        if (car != null && WITH_CAR.contains(J.str(b, "status"))) {
            long now = System.currentTimeMillis();
            double[] pos = st.position(car, now);
            b.add("mapPoint", J.o("latitude", pos[0], "longitude", pos[1], "heading", Math.round(pos[2])));
            double[] p = pickupPoint(b);
            int eta = J.km(pos[0], pos[1], p[0], p[1]) < 0.05 ? 0 : st.minutesFor(J.km(pos[0], pos[1], p[0], p[1]));
            for (JsonObject s : stops(b)) if ("PICKUP".equals(J.str(s, "type"))) s.addProperty("eta", eta);
        }
        return b;
    }

    private BookingRec own(Call c, Long id) {
        BookingRec rec = id == null ? null : st.bookings.get(id);
        if (rec == null || rec.accountId != c.account.id) throw fail(404, "BOOKING_NOT_FOUND", "Booking " + id + " not found");
        return rec;
    }

    private static Long bookingId(JsonObject body) {
        for (String k : new String[]{"bookingId", "id", "jobId"}) if (J.has(body, k)) return J.lng(body, k);
        return null;
    }

    /** GET booking/longRecord/{id} with If-None-Match = the lastUpdateTimestamp the app holds. */
    private JsonArray longRecord(Call c) {
        BookingRec rec;
        try {
            rec = own(c, Long.parseLong(c.arg));
        } catch (NumberFormatException e) {
            throw fail(404, "BOOKING_NOT_FOUND", "Booking " + c.arg + " not found");
        }
        String tag = c.in.getFirst("If-None-Match");
        if (tag != null && tag.replace("W/", "").replace("\"", "").trim().equals(String.valueOf(rec.stamp))) {
            throw fail(304, "NOT_MODIFIED", "Not modified");
        }
        c.out.set("ETag", "\"" + rec.stamp + "\"");
        return J.a(forApp(st, rec));
    }

    /** Moves a booking to a status (test control): cars are taken or freed, stops completed. */
    static JsonObject setStatus(State st, long id, String status) {
        BookingRec rec = st.bookings.get(id);
        if (rec == null) throw fail(404, "BOOKING_NOT_FOUND", "Booking " + id + " not found");
        if (status == null || !STATUSES.contains(status)) throw fail(400, "BAD_REQUEST", "Unknown status " + status);
        if (WITH_CAR.contains(status) && rec.carId == null && !allocate(st, rec)) {
            throw fail(409, "NO_DRIVERS", "No free car near the pickup");
        }
        rec.json.addProperty("status", status);
        if ("IN_PROGRESS".equals(status) || "COMPLETED".equals(status)) {
            for (JsonObject s : stops(rec.json)) {
                if ("COMPLETED".equals(status) || "PICKUP".equals(J.str(s, "type"))) s.addProperty("completed", true);
            }
        }
        if ("COMPLETED".equals(status)) rec.json.addProperty("arrivalDate", J.iso(System.currentTimeMillis()));
        if (!WITH_CAR.contains(status)) release(st, rec);
        touch(st, rec);
        return forApp(st, rec);
    }

    // ---- changes to a booking

    /** Booking {id, status}: cancelled, or "cancelled on arrival" (COA) once the car is there. */
    private JsonArray cancel(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "id"));
        String status = J.str(rec.json, "status");
        if (FINISHED.contains(status) || "IN_PROGRESS".equals(status)) {
            return J.a(J.o("cancelled", false, "message", "The booking cannot be cancelled now (" + status + ")",
                    "booking", forApp(st, rec)));
        }
        boolean coa = "ARRIVED".equals(status);
        rec.json.addProperty("status", coa ? "COA" : "CANCELLED");
        release(st, rec);
        touch(st, rec);
        String message = coa ? "The booking was cancelled on arrival; a charge may apply" : "The booking was cancelled";
        return J.a(J.o("cancelled", true, "message", message, "booking", forApp(st, rec)));
    }

    /** ReadyRequest {bookingId}: the passenger is ready (checked in). */
    private JsonArray ready(Call c) {
        BookingRec rec = own(c, bookingId(c.body));
        if (FINISHED.contains(J.str(rec.json, "status"))) throw fail(409, "BOOKING_FINISHED", "The booking is over");
        rec.json.addProperty("checkedIn", true);
        touch(st, rec);
        return J.a(forApp(st, rec));
    }

    /** IdRequest {id}: look again for a car for a booking that found none. */
    private JsonArray resumeWait(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "id"));
        String status = J.str(rec.json, "status");
        if (!List.of("ALLOCATING_ASAP", "FAILED", "NO_ACTION").contains(status)) {
            throw fail(409, "NOT_WAITING", "The booking is not waiting for a car (" + status + ")");
        }
        if (!allocate(st, rec)) {
            rec.json.addProperty("status", "ALLOCATING_ASAP");
            touch(st, rec);
            throw fail(409, "NO_DRIVERS", "Still no free car near the pickup", 1029);
        }
        touch(st, rec);
        return J.a(forApp(st, rec));
    }

    /** UpdatePickupTimeRequest {bookingId, time (millis)}. */
    private JsonArray updatePickupTime(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "bookingId"));
        Long time = J.lng(c.body, "time");
        if (!EDITABLE.contains(J.str(rec.json, "status"))) throw fail(409, "NOT_EDITABLE", "The pickup time can no longer be changed");
        if (time == null || time < System.currentTimeMillis() + 60000) throw fail(400, "PICKUP_IN_PAST", "The pickup time has passed");
        rec.json.addProperty("date", J.iso(time));
        rec.json.addProperty("asap", false);
        if ("ALLOCATING_ASAP".equals(J.str(rec.json, "status"))) rec.json.addProperty("status", "BOOKED");
        touch(st, rec);
        return J.a(forApp(st, rec));
    }

    /** ConfirmQuoteRequest {jobId, receiptId, cardToken}: the paid quote becomes a booking. */
    private JsonArray confirmQuote(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "jobId"));
        if (!"PENDING".equals(J.str(rec.json, "status"))) throw fail(409, "NOT_A_QUOTE", "The booking is not a quote waiting for payment");
        if (J.blank(J.str(c.body, "receiptId"))) throw fail(400, "BAD_REQUEST", "receiptId is required");
        rec.json.addProperty("receiptId", J.str(c.body, "receiptId"));
        rec.json.addProperty("quote", false);
        rec.json.addProperty("prepaid", true);
        String token = J.str(c.body, "cardToken");
        for (JsonObject k : c.account.cards.values()) {
            if (token != null && token.equals(J.str(k, "cardToken"))) rec.json.add("creditCard", k.deepCopy());
        }
        start(rec);
        touch(st, rec);
        return J.a(forApp(st, rec));
    }

    /** CancelQuoteRequest {id}. */
    private JsonArray cancelQuote(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "id"));
        if (!"PENDING".equals(J.str(rec.json, "status"))) throw fail(409, "NOT_A_QUOTE", "The booking is not a quote waiting for payment");
        rec.json.addProperty("status", "CANCELLED");
        touch(st, rec);
        return null;
    }

    /** {id or bookingId}: the passenger confirms the trip is over (gratuities at their default). */
    private JsonArray confirmCompletion(Call c) {
        BookingRec rec = own(c, bookingId(c.body));
        String status = J.str(rec.json, "status");
        if (!List.of("TAXI_READY_EARLY_PAYMENT", "TAXI_READY_MANDATORY_PAYMENT", "ARRIVED", "IN_PROGRESS").contains(status)) {
            throw fail(409, "NOT_COMPLETABLE", "The trip cannot be completed now (" + status + ")");
        }
        return J.a(setStatus(st, J.lng(rec.json, "id"), "COMPLETED"));
    }

    // ---- tracking

    static JsonObject vehicleInfo(State st, BookingRec rec) {
        JsonObject b = forApp(st, rec);
        JsonObject info = J.o("status", J.str(b, "status"), "echoStatus", J.str(b, "echoStatus"));
        JsonObject mp = J.obj(b, "mapPoint");
        if (mp != null) {
            info.add("vehiclePosition", J.o("lat", J.dbl(mp, "latitude"), "lng", J.dbl(mp, "longitude")));
            info.addProperty("heading", J.dbl(mp, "heading"));
            for (JsonObject s : stops(b)) if ("PICKUP".equals(J.str(s, "type"))) info.add("eta", s.get("eta"));
            List<double[]> pts = new ArrayList<>();
            pts.add(new double[]{J.dbl(mp, "latitude"), J.dbl(mp, "longitude")});
            pts.addAll(stopPoints(b));
            info.add("bookingRoute", route(pts));
        } else {
            info.add("bookingRoute", route(stopPoints(b)));
        }
        return info;
    }

    /** BookingVehicleInfoRequest {bookingId, includeForHistory}. */
    private JsonArray vehicleInfo(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "bookingId"));
        if (FINISHED.contains(J.str(rec.json, "status")) && !J.bool(c.body, "includeForHistory")) {
            return J.a(J.o("status", J.str(rec.json, "status")));
        }
        return J.a(vehicleInfo(st, rec));
    }

    /** SuggestedInfoRequest {bookingId}: the expected pickup time. */
    private JsonArray suggestedInfo(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "bookingId"));
        JsonObject b = forApp(st, rec);
        long at;
        if (J.bool(b, "asap")) {
            Integer eta = null;
            for (JsonObject s : stops(b)) if ("PICKUP".equals(J.str(s, "type")) && J.has(s, "eta")) eta = J.lng(s, "eta").intValue();
            at = System.currentTimeMillis() + 60000L * (eta != null ? eta : J.lng(b, "responseTime"));
        } else {
            long holdOff = 0;
            for (JsonObject s : stops(b)) if ("PICKUP".equals(J.str(s, "type")) && J.has(s, "holdOffTime")) holdOff = J.lng(s, "holdOffTime");
            at = J.millis(b, "date") + holdOff * 60000;
        }
        return J.a(J.o("estPickupDate", J.iso(at)));
    }

    /** IdRequest {id}: the driver's photo as Base64 PNG (a badge in the driver's colour). */
    private JsonArray photos(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "id"));
        JsonObject driver = J.obj(rec.json, "driver");
        if (driver == null) return J.a(J.o("driverPhoto", null));
        long seed = J.lng(driver, "id");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed * 37 % 360) / 360f, 0.5f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.getHSBColor((seed * 37 % 360) / 360f, 0.6f, 0.4f));
        g.fillOval(20, 8, 24, 24);
        g.fillOval(10, 36, 44, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return J.a(J.o("driverPhoto", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    // ---- after the trip

    /** ReceiptRequest {email, bookingId}: e-mails the receipt of a completed trip. */
    private JsonArray receipt(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "bookingId"));
        String email = J.str(c.body, "email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail(400, "INVALID_EMAIL", "The e-mail address is not valid", 1037);
        }
        if (!"COMPLETED".equals(J.str(rec.json, "status"))) throw fail(409, "NOT_COMPLETED", "A receipt is sent once the trip is completed");
        List<JsonObject> stops = stops(rec.json);
        st.send("E-mail", email.trim(), String.format(Locale.UK, "Receipt for booking %d: %s -> %s, %s, paid %.2f %s (%s)",
                J.lng(rec.json, "id"), J.str(stops.get(0), "address"), J.str(stops.get(stops.size() - 1), "address"),
                J.str(J.obj(rec.json, "serviceRecord"), "name"), J.dbl(rec.json, "totalPrice"), st.currency,
                J.str(rec.json, "methodOfPayment")));
        return null;
    }

    /** SurveyRequest {bookingId, comment, answers [{name, rating, reason}]}: once per completed trip. */
    private JsonArray survey(Call c) {
        BookingRec rec = own(c, J.lng(c.body, "bookingId"));
        if (!J.bool(rec.json, "rateable")) throw fail(409, "NOT_RATEABLE", "The booking cannot be rated (any more)");
        JsonArray answers = new JsonArray();
        double sum = 0;
        for (JsonObject ans : J.objs(J.arr(c.body, "answers"))) {
            Long rating = J.lng(ans, "rating");
            if (rating == null || rating < 1 || rating > 5) throw fail(400, "BAD_RATING", "Ratings go from 1 to 5");
            sum += rating;
            answers.add(J.o("name", J.str(ans, "name"), "rating", rating, "reason", J.str(ans, "reason")));
        }
        if (answers.size() == 0) throw fail(400, "BAD_RATING", "At least one answer is needed");
        rec.json.add("resultSurveyRecord", J.o("answers", answers, "comment", J.str(c.body, "comment")));
        rec.json.addProperty("averageRating", J.round2(sum / answers.size()));
        rec.json.addProperty("ratingComment", J.str(c.body, "comment"));
        touch(st, rec);
        return null;
    }

    /** ReferencesRequest {referenceTypeId, pattern}: the listed values containing the pattern. */
    private JsonArray findReferences(Call c) {
        Company co = st.company(c.account);
        Long typeId = J.lng(c.body, "referenceTypeId");
        String pattern = J.str(c.body, "pattern") == null ? "" : J.str(c.body, "pattern").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject t : co == null ? List.<JsonObject>of() : J.objs(co.referenceTypes)) {
            if (!J.lng(t, "id").equals(typeId)) continue;
            JsonArray values = J.arr(t, "values");
            for (int i = 0; i < values.size(); i++) {
                String v = values.get(i).getAsString();
                if (v.toLowerCase(Locale.ROOT).contains(pattern)) out.add(J.o("id", typeId * 1000 + i + 1, "refname", v));
            }
            return out;
        }
        throw fail(404, "REFERENCE_TYPE_NOT_FOUND", "Reference type " + typeId + " not found");
    }

    // ---- flights

    private JsonObject flight(String number) {
        String n = number == null ? "" : number.replace(" ", "").toUpperCase(Locale.ROOT);
        for (JsonObject f : J.objs(J.arr(st.seed, "flights"))) if (J.str(f, "flightNumber").equals(n)) return f;
        throw fail(404, "FLIGHT_NOT_FOUND", "Flight " + number + " is not known");
    }

    /** The flight's next three daily times from today (in the service area's zone), local form. */
    private List<Long> flightTimes(JsonObject f) {
        String[] hm = J.str(f, "time").split(":");
        Calendar cal = Calendar.getInstance(J.zone, Locale.UK);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (cal.getTimeInMillis() < System.currentTimeMillis() - 2 * 3600000L) cal.add(Calendar.DAY_OF_MONTH, 1);
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            times.add(cal.getTimeInMillis());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return times;
    }

    private String airportName(String codeOrName) {
        JsonObject a = st.airports.get(codeOrName.toUpperCase(Locale.ROOT));
        return a == null ? codeOrName : J.str(a, "alias");
    }

    /** FlightDetailsReq {flightNumber} -> FlightResponse {trips [{dates, type, meetingPlace, counterpartAirport}]}. */
    private JsonArray flightDetails(Call c) {
        JsonObject f = flight(J.str(c.body, "flightNumber"));
        boolean arrival = st.airports.containsKey(J.str(f, "to"));
        String here = arrival ? J.str(f, "to") : J.str(f, "from");
        JsonArray dates = new JsonArray();
        for (long t : flightTimes(f)) dates.add(J.o("date", J.local(t), "delay", J.lng(f, "delayMinutes")));
        JsonObject trip = J.o("dates", dates, "type", arrival ? "ARRIVAL" : "DEPARTURE",
                "meetingPlace", st.airports.get(here).deepCopy(), "counterpartAirport", airportName(arrival ? J.str(f, "from") : J.str(f, "to")));
        return J.a(J.o("trips", J.a(trip)));
    }

    /**
     * FlightDetailsValidationRequest {date, airportCode, flightNumber} -> FlightValidationRecord;
     * a warning when the flight lands elsewhere or at another time than asked.
     */
    private JsonArray validateFlight(Call c) {
        JsonObject f = flight(J.str(c.body, "flightNumber"));
        Long asked = J.millis(c.body, "date");
        if (asked == null) throw fail(400, "BAD_REQUEST", "date must be dd/MM/yyyy HH:mm");
        JsonObject airport = st.airports.get(J.str(f, "to"));
        Calendar cal = Calendar.getInstance(J.zone, Locale.UK);
        cal.setTimeInMillis(asked);
        String[] hm = J.str(f, "time").split(":");
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        long scheduled = cal.getTimeInMillis();
        String where = J.str(c.body, "airportCode");
        List<String> notes = new ArrayList<>();
        if (airport != null && !J.blank(where)) {
            String w = where.trim().toLowerCase(Locale.ROOT);
            boolean same = J.str(f, "to").equalsIgnoreCase(w) || J.str(airport, "alias").toLowerCase(Locale.ROOT).contains(w)
                    || w.contains(J.str(airport, "alias").toLowerCase(Locale.ROOT));
            if (!same) notes.add("Flight " + J.str(f, "flightNumber") + " lands at " + J.str(airport, "alias") + ", not " + where);
        }
        if (Math.abs(asked - scheduled) > 3 * 3600000L) {
            notes.add("Flight " + J.str(f, "flightNumber") + " is due at " + J.local(scheduled + 60000L * J.lng(f, "delayMinutes")));
        }
        if (!notes.isEmpty()) {
            c.warning = J.o("warningMessage", String.join(". ", notes), "positiveButton", "Change", "negativeButton", "Keep");
        }
        boolean past = scheduled < System.currentTimeMillis() - 24 * 3600000L;
        return J.a(J.o("flightStatus2", past ? "UNKNOWN" : J.str(f, "status"), "departureAirportName", airportName(J.str(f, "from")),
                "arrivalAirport", airport == null ? null : airport.deepCopy(), "flightDelay", J.lng(f, "delayMinutes")));
    }

    /** FlightDatesRequest {flightNumber, airportCode} -> FlightDatesResponse {airports [{departureAirportName, dates}]}. */
    private JsonArray flightDates(Call c) {
        JsonObject f = flight(J.str(c.body, "flightNumber"));
        JsonArray dates = new JsonArray();
        for (long t : flightTimes(f)) dates.add(J.local(t));
        return J.a(J.o("airports", J.a(J.o("departureAirportName", airportName(J.str(f, "from")), "dates", dates))));
    }

    // ---- addresses

    /** Address {id?, alias, notes, address, latitude, longitude...}: a new or changed favourite; answers its id. */
    private JsonArray saveFavourite(Call c) {
        Account a = c.account;
        JsonObject addr = (JsonObject) J.stripLocal(c.body.deepCopy());
        String alias = J.str(addr, "alias");
        if (J.blank(alias)) throw fail(400, "ALIAS_REQUIRED", "A favourite needs a name");
        point(addr);
        if (J.blank(J.str(addr, "address"))) addr.addProperty("address", J.str(st.addressAt(J.dbl(addr, "latitude"), J.dbl(addr, "longitude")), "address"));
        Long id = J.lng(addr, "id");
        if (id != null && !a.favourites.containsKey(id)) throw fail(404, "ADDRESS_NOT_FOUND", "Favourite " + id + " not found");
        for (Map.Entry<Long, JsonObject> e : a.favourites.entrySet()) {
            if (!e.getKey().equals(id) && alias.trim().equalsIgnoreCase(J.str(e.getValue(), "specData"))) {
                throw fail(409, "ALIAS_EXISTS", "A favourite named " + alias.trim() + " exists already");
            }
        }
        if (id == null) id = st.id();
        addr.addProperty("id", id);
        addr.addProperty("alias", alias.trim());
        a.favourites.put(id, State.special(addr, 1, alias.trim()));
        return J.a(String.valueOf(id));
    }

    private JsonArray deleteFavourite(Call c) {
        Long id = J.lng(c.body, "id");
        if (id == null || c.account.favourites.remove(id) == null) throw fail(404, "ADDRESS_NOT_FOUND", "Favourite " + id + " not found");
        return null;
    }

    /** AddressesForLocationRequest {latitude, longitude}: known places within 1 km, else the point itself. */
    private JsonArray addressesAt(Call c) {
        double[] p = point(c.body);
        List<JsonObject> near = st.placesNear(p[0], p[1], 1.0);
        if (near.isEmpty()) near.add(st.addressAt(p[0], p[1]));
        return J.a(near.subList(0, Math.min(10, near.size())));
    }

    /**
     * AddressRequest {latitude, longitude, pattern} -> QueryCorrectionAddress: the account's
     * favourites, its company's addresses, meeting places and known places whose words start with
     * every word typed, nearest first; when none match, the words are corrected to the nearest
     * known ones (edit distance up to 2) and searched again.
     */
    private JsonArray search(Call c) {
        Account a = c.account;
        String pattern = J.str(c.body, "pattern") == null ? "" : J.str(c.body, "pattern");
        Double lat = J.dbl(c.body, "latitude"), lng = J.dbl(c.body, "longitude");
        List<JsonObject> pool = new ArrayList<>(a.favourites.values());
        Company co = st.company(a);
        if (co != null) pool.addAll(J.objs(co.addresses));
        pool.addAll(st.meetingPlaces);
        for (JsonObject p : st.places) pool.add(State.special(p, 0, null));
        List<String> words = words(pattern);
        JsonArray original = match(pool, words, lat, lng);
        JsonArray corrected = new JsonArray();
        if (original.size() == 0 && !words.isEmpty()) {
            Set<String> vocabulary = new LinkedHashSet<>();
            for (JsonObject s : pool) vocabulary.addAll(words(text(s)));
            List<String> fixed = new ArrayList<>();
            for (String w : words) fixed.add(nearest(w, vocabulary));
            if (!fixed.equals(words)) corrected = match(pool, fixed, lat, lng);
        }
        return J.a(J.o("originalQueryResult", original, "correctedQueryResult", corrected));
    }

    private static String text(JsonObject special) {
        JsonObject ref = J.obj(special, "addressRef");
        return (J.str(ref, "alias") == null ? "" : J.str(ref, "alias") + " ") + J.str(ref, "address");
    }

    private static List<String> words(String s) {
        List<String> list = new ArrayList<>();
        for (String w : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) list.add(w);
        return list;
    }

    private static JsonArray match(List<JsonObject> pool, List<String> words, Double lat, Double lng) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : pool) {
            List<String> have = words(text(s));
            boolean all = !words.isEmpty();
            for (String w : words) all &= have.stream().anyMatch(h -> h.startsWith(w));
            if (all) hits.add(s.deepCopy());
        }
        if (lat != null && lng != null) {
            hits.sort((x, y) -> Double.compare(
                    J.km(lat, lng, J.dbl(J.obj(x, "addressRef"), "latitude"), J.dbl(J.obj(x, "addressRef"), "longitude")),
                    J.km(lat, lng, J.dbl(J.obj(y, "addressRef"), "latitude"), J.dbl(J.obj(y, "addressRef"), "longitude"))));
        }
        return J.a(hits.subList(0, Math.min(20, hits.size())));
    }

    private static String nearest(String w, Set<String> vocabulary) {
        String best = w;
        int bestD = w.length() < 4 ? 1 : 3;
        for (String v : vocabulary) {
            int d = distance(w, v.length() > w.length() + 2 ? v.substring(0, w.length()) : v);
            if (d < bestD) {
                bestD = d;
                best = v;
            }
        }
        return best;
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }
}
