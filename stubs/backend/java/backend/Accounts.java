/*
 * Stand-in for the app's backend server, for tests and local runs (not part of the app).
 * Accounts: the WsUser and WsCard endpoints - sign-in and sessions, anonymous users, private and
 * business registration with SMS codes and e-mailed activation links, password reminders, resets
 * and changes, contact and push-token updates, everything/get, and the stored payment cards.
 */
package backend;

import static backend.StandInBackend.fail;

import backend.StandInBackend.Call;
import backend.State.Account;
import backend.State.BookingRec;
import backend.State.Company;
import backend.State.Pending;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Accounts {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String PHONE = "\\+?[0-9][0-9 ()-]{6,18}[0-9]";

    private final StandInBackend server;
    private final State st;

    Accounts(StandInBackend server) {
        this.server = server;
        this.st = server.state;
    }

    void register() {
        server.route("auth/login", false, this::login);
        server.route("auth/logout", false, c -> {
            c.signOut();
            return null;
        });
        server.route("user/generate", false, this::generate);
        server.route("everything/get", false, this::everything);
        server.route("user/prepareForPrivateUserRegistration", false, this::preparePrivate);
        server.route("user/prepareForRegistration", false, this::prepare);
        server.route("user/confirmPrivateUserRegistration", false, this::confirm);
        server.route("user/validateAccountForRegistration", false, this::validateAccount);
        server.route("user/validateEmailForRegistration", false, this::validateEmail);
        server.route("user/validatePhoneForRegistration", false, this::validatePhone);
        server.route("user/validateUserData", false, this::validateUserData);
        server.route("user/prepareForRemindPassword", false, this::remind);
        server.route("user/remindPasswordViaSms", false, this::remindViaSms);
        server.route("user/resetPassword", false, this::resetPassword);
        server.route("user/changePassword", true, this::changePassword);
        server.route("user/updatePushToken", true, c -> {
            c.account.pushToken = J.str(c.body, "pushToken");
            return null;
        });
        server.route("contact/update", true, this::updateContact);
        server.route("card/add", true, this::addCard);
        server.route("card/delete", true, this::deleteCards);
        server.route("card/setDefaultCreditCard", true, this::setDefaultCard);
        server.route("card/voidReceipt", true, this::voidReceipt);
    }

    // ---- sign-in

    /** Checks LoginDetails {login, password, accountNumber}; 403 with the app's error types. */
    private Account authenticate(JsonObject details) {
        String login = J.str(details, "login");
        String password = J.str(details, "password");
        if (J.blank(login) || J.blank(password)) throw fail(403, "INVALID_CREDENTIALS", "Login and password are required");
        Account a = st.findAccount(login, J.str(details, "accountNumber"));
        if (a == null || !a.password.equals(password)) throw fail(403, "INVALID_CREDENTIALS", "Wrong login or password");
        if (!a.activated) {
            throw fail(403, "ACCOUNT_IS_NOT_ACTIVATED", "The account is not activated yet: open the link in the e-mail we sent to " + a.login);
        }
        if (a.inactive) throw fail(403, "INACTIVE_ACCOUNT", "This account is no longer active");
        return a;
    }

    private JsonArray login(Call c) {
        Account a = authenticate(c.body);
        c.signIn(a);
        return J.a(st.customer(a));
    }

    private JsonArray generate(Call c) {
        Account a = st.newAccount("ANONYMOUS", null, st.token(16, false), null);
        a.login = "anonymous-" + a.id;
        return J.a(J.o("login", a.login, "password", a.password, "accountNumber", null,
                "appVersion", null, "validated", false, "profile", "ANONYMOUS"));
    }

    /**
     * everything/get: authInfo in the body signs in (and sets the cookie); otherwise the session's
     * account. Parts come only when asked: flags profile, services, bookingSettings, mops,
     * jobRatingQuestions, jobExtras; paged lists bookings, addresses, specialAddresses,
     * accountAddresses, referenceTypes.
     */
    private JsonArray everything(Call c) {
        JsonObject auth = J.obj(c.body, "authInfo");
        if (auth != null && !J.blank(J.str(auth, "login"))) c.signIn(authenticate(auth));
        Account a = c.need();
        JsonObject b = c.body;
        Company co = st.company(a);
        JsonObject data = new JsonObject();
        long newest = 0;
        for (BookingRec r : st.bookingsOf(a)) newest = Math.max(newest, r.stamp);
        data.addProperty("timestampOfNewestBooking", newest);
        if (J.bool(b, "profile")) data.add("profile", st.customer(a));
        if (J.bool(b, "services")) {
            data.add(a.accountNumber != null ? "accountServices" : "contactServices", J.a(st.services(a)));
        }
        if (J.bool(b, "bookingSettings")) {
            JsonArray props = new JsonArray();
            long i = 1;
            for (Map.Entry<String, String> e : st.settings(a).entrySet()) {
                props.add(J.o("id", i++, "key", e.getKey(), "value", e.getValue()));
            }
            data.add("bookingSettings", props);
        }
        if (J.bool(b, "mops")) data.add("accountMops", J.a(st.mops(a)));
        if (J.bool(b, "jobRatingQuestions")) data.add("jobRatingQuestions", J.arr(st.seed, "ratingQuestions").deepCopy());
        if (J.bool(b, "jobExtras")) {
            JsonArray extras = J.arr(st.seed, "jobExtras").deepCopy();
            for (JsonObject x : J.objs(extras)) x.remove("price");
            data.add("jobExtras", extras);
        }
        if (J.obj(b, "referenceTypes") != null) {
            JsonArray types = new JsonArray();
            if (co != null) {
                for (JsonObject t : J.objs(co.referenceTypes)) {
                    JsonObject o = t.deepCopy();
                    o.remove("values");
                    types.add(o);
                }
            }
            data.add("referenceTypes", page(types, J.obj(b, "referenceTypes")));
        }
        if (J.obj(b, "addresses") != null) {
            JsonArray list = new JsonArray();
            for (JsonObject f : a.favourites.values()) list.add(f.deepCopy());
            data.add("addresses", page(list, J.obj(b, "addresses")));
        }
        if (J.obj(b, "specialAddresses") != null) {
            data.add("specialAddresses", page(J.a(st.meetingPlaces).deepCopy(), J.obj(b, "specialAddresses")));
        }
        if (J.obj(b, "accountAddresses") != null) {
            data.add("accountAddresses", page(co == null ? new JsonArray() : co.addresses.deepCopy(), J.obj(b, "accountAddresses")));
        }
        if (J.obj(b, "bookings") != null) data.add("bookings", bookings(a, J.obj(b, "bookings")));
        return J.a(data);
    }

    /** A WsRequest page: startIndex (else page * count) and count over the list as given. */
    private static JsonArray page(JsonArray all, JsonObject req) {
        Long count = J.lng(req, "count");
        Long start = J.lng(req, "startIndex");
        if (start == null) start = count == null ? 0 : J.lng(req, "page") == null ? 0 : J.lng(req, "page") * count;
        JsonArray out = new JsonArray();
        for (int i = start.intValue(); i < all.size() && (count == null || out.size() < count); i++) out.add(all.get(i));
        return out;
    }

    /** BookingRequest: status "active"/"finished", newer than a stamp, sorted by date, paged. */
    private JsonArray bookings(Account a, JsonObject req) {
        String status = J.str(req, "status");
        Long newer = J.lng(req, "dataNewerThanTimestamp");
        List<BookingRec> list = new ArrayList<>();
        for (BookingRec r : st.bookingsOf(a)) {
            boolean finished = Bookings.FINISHED.contains(J.str(r.json, "status"));
            if ("active".equals(status) && finished || "finished".equals(status) && !finished) continue;
            if (newer != null && r.stamp <= newer) continue;
            list.add(r);
        }
        Comparator<BookingRec> byDate = Comparator.comparingLong(r -> {
            Long m = J.millis(r.json, "date");
            return m == null ? 0 : m;
        });
        list.sort("desc".equals(J.str(req, "sortDir")) ? byDate.reversed() : byDate);
        JsonArray all = new JsonArray();
        for (BookingRec r : list) all.add(Bookings.forApp(st, r));
        return page(all, req);
    }

    // ---- registration

    /**
     * Private registration, first step: name, phone and e-mail (told apart by their form, whatever
     * field carries them). The SMS code it sends becomes the password once confirmed.
     */
    private JsonArray preparePrivate(Call c) {
        String email = null, phone = null;
        List<String> names = new ArrayList<>();
        for (String k : new String[]{"firstName", "lastName", "phone"}) {
            String v = J.str(c.body, k);
            if (J.blank(v)) continue;
            if (email == null && v.trim().matches(EMAIL)) email = v.trim();
            else if (phone == null && v.trim().matches(PHONE)) phone = v.trim();
            else names.add(v.trim());
        }
        if (email == null) throw fail(400, "INVALID_EMAIL", "A valid e-mail address is required", 1037);
        if (phone == null) throw fail(400, "INVALID_PHONE", "A valid mobile number is required", 1014);
        if (st.findAccount(email, null) != null) throw fail(409, "USER_ALREADY_EXISTS", "An account with " + email + " already exists");
        Pending p = new Pending();
        p.kind = "password";
        p.name = String.join(" ", names);
        p.email = email;
        p.phone = phone;
        p.code = st.token(6, true);
        return sendCode(p, J.str(st.seed, "smsPasswordTemplate"));
    }

    private JsonArray sendCode(Pending p, String template) {
        st.pending.put(p.email.toLowerCase(Locale.ROOT), p);
        String text = template.replace("<CompanyName>", st.companyName).replace("<Password>", p.code)
                .replace("<VerificationCode>", p.code);
        st.send("SMS", p.phone, text);
        return J.a(J.o("mobileNotificationTextTemplate", template.replace("<CompanyName>", st.companyName)));
    }

    /**
     * RegistrationRequest {name, phone, email, login, accountNumber, profile, password}: business
     * users are created inactive and get an activation link by e-mail (sent again while inactive);
     * private users get an SMS verification code.
     */
    private JsonArray prepare(Call c) {
        JsonObject b = c.body;
        String email = J.blank(J.str(b, "email")) ? J.str(b, "login") : J.str(b, "email");
        String password = J.str(b, "password");
        if (email == null || !email.trim().matches(EMAIL)) throw fail(400, "INVALID_EMAIL", "A valid e-mail address is required", 1037);
        email = email.trim();
        if (J.blank(password)) throw fail(400, "INVALID_PASSWORD", "A password is required", 1016);
        if ("BUSINESS".equals(J.str(b, "profile")) || !J.blank(J.str(b, "accountNumber"))) {
            String number = J.str(b, "accountNumber");
            if (J.blank(number) || !st.companies.containsKey(number.trim().toUpperCase(Locale.ROOT))) {
                throw fail(404, "ACCOUNT_NOT_FOUND", "Account number " + number + " is not known", 1012);
            }
            Account a = st.findAccount(email, number);
            if (a != null && a.activated) throw fail(409, "USER_ALREADY_EXISTS", email + " is already registered for account " + number);
            if (a == null) {
                a = st.newAccount("BUSINESS", email, password, st.companies.get(number.trim().toUpperCase(Locale.ROOT)).accountNumber);
                a.email = email;
                a.activated = false;
            }
            if (!J.blank(J.str(b, "name"))) a.fullName = J.str(b, "name");
            if (!J.blank(J.str(b, "phone"))) a.phone = J.str(b, "phone");
            a.password = password;
            a.activationToken = st.token(24, false);
            st.send("E-mail", email, "Activate your " + st.companyName + " business account: "
                    + st.baseUrl + "activate?token=" + a.activationToken);
            return J.a(J.o("mobileNotificationTextTemplate", null));
        }
        if (st.findAccount(email, null) != null) throw fail(409, "USER_ALREADY_EXISTS", "An account with " + email + " already exists");
        String phone = J.str(b, "phone");
        if (phone == null || !phone.trim().matches(PHONE)) throw fail(400, "INVALID_PHONE", "A valid mobile number is required", 1014);
        Pending p = new Pending();
        p.kind = "verify";
        p.name = J.str(b, "name");
        p.email = email;
        p.phone = phone.trim();
        p.password = password;
        p.code = st.token(6, true);
        return sendCode(p, J.str(st.seed, "smsVerificationTemplate"));
    }

    /** ConfirmPersonalRegistrationRequest {email, code}: creates the private account. */
    private JsonArray confirm(Call c) {
        String email = J.str(c.body, "email");
        String code = J.str(c.body, "code");
        if (J.blank(code)) throw fail(400, "WRONG_CODE", "The code is required", 1054);
        code = code.trim();
        if (!J.blank(email) && st.findAccount(email, null) != null) {
            throw fail(409, "USER_ALREADY_EXISTS", "An account with " + email + " already exists");
        }
        Pending p = J.blank(email) ? null : st.pending.get(email.trim().toLowerCase(Locale.ROOT));
        if (p == null) {
            for (Pending x : st.pending.values()) if (x.code.equals(code)) p = x;
        }
        if (p == null || !p.code.equals(code)) throw fail(400, "WRONG_CODE", "The code is not right", 1054);
        st.pending.remove(p.email.toLowerCase(Locale.ROOT));
        Account a = st.newAccount("PRIVATE", p.email, "password".equals(p.kind) ? p.code : p.password, null);
        a.email = p.email;
        a.phone = p.phone;
        a.fullName = p.name;
        return J.a(st.customer(a));
    }

    /** AccountValidationRequest {account, infoRequester}: the company's name. */
    private JsonArray validateAccount(Call c) {
        String number = J.str(c.body, "account");
        Company co = J.blank(number) ? null : st.companies.get(number.trim().toUpperCase(Locale.ROOT));
        if (co == null) throw fail(404, "ACCOUNT_NOT_FOUND", "Account number " + number + " is not known", 1012);
        return J.a(J.o("accountName", co.accountName));
    }

    /**
     * EmailValidationRequest {login, email}: one of the two is the e-mail, the other (if any) the
     * company's account number; the e-mail must be well formed and not yet registered there.
     */
    private JsonArray validateEmail(Call c) {
        String login = J.str(c.body, "login"), email = J.str(c.body, "email");
        boolean inEmail = email != null && email.contains("@");
        String address = inEmail ? email : login;
        String number = inEmail ? login : email;
        if (address == null || !address.trim().matches(EMAIL)) throw fail(400, "INVALID_EMAIL", "The e-mail address is not valid", 1037);
        if (!J.blank(number) && !st.companies.containsKey(number.trim().toUpperCase(Locale.ROOT))) number = null;
        Account a = st.findAccount(address, number);
        if (a != null && a.activated) throw fail(409, "USER_ALREADY_EXISTS", address.trim() + " is already registered");
        return null;
    }

    private JsonArray validatePhone(Call c) {
        String phone = J.str(c.body, "phone");
        if (phone == null || !phone.trim().matches(PHONE)) throw fail(400, "INVALID_PHONE", "The phone number is not valid", 1014);
        String digits = phone.replaceAll("[^0-9]", "");
        for (Account a : st.accounts.values()) {
            if ("PRIVATE".equals(a.profile) && a.phone != null && a.phone.replaceAll("[^0-9]", "").equals(digits)) {
                throw fail(409, "PHONE_ALREADY_USED", "The phone number is already registered");
            }
        }
        return null;
    }

    /** Checks whichever of email and phone the body carries. */
    private JsonArray validateUserData(Call c) {
        if (J.has(c.body, "email")) validateEmail(c);
        if (J.has(c.body, "phone")) validatePhone(c);
        return null;
    }

    // ---- passwords

    /** RemindPasswordRequest {type = account number or empty, identity = e-mail}: e-mails a reset link. */
    private JsonArray remind(Call c) {
        String identity = J.str(c.body, "identity");
        Account a = st.findAccount(identity, J.str(c.body, "type"));
        if (a == null || "ANONYMOUS".equals(a.profile)) throw fail(404, "USER_NOT_FOUND", "No account is registered with " + identity);
        String token = st.token(24, false);
        st.resetTokens.put(token, a.id);
        st.send("E-mail", a.email == null ? a.login : a.email, "Reset your " + st.companyName + " password: "
                + st.baseUrl + "reset?token=" + token);
        return null;
    }

    /** {identity = e-mail or phone}: a new password for a private account, sent by SMS. */
    private JsonArray remindViaSms(Call c) {
        String identity = J.str(c.body, "identity");
        Account a = st.findAccount(identity, null);
        if (a == null && identity != null) {
            String digits = identity.replaceAll("[^0-9]", "");
            for (Account x : st.accounts.values()) {
                if ("PRIVATE".equals(x.profile) && x.phone != null && !digits.isEmpty()
                        && x.phone.replaceAll("[^0-9]", "").equals(digits)) a = x;
            }
        }
        if (a == null || !"PRIVATE".equals(a.profile)) throw fail(404, "USER_NOT_FOUND", "No private account is registered with " + identity);
        if (J.blank(a.phone)) throw fail(409, "NO_PHONE", "The account has no mobile number");
        a.password = st.token(6, true);
        String template = J.str(st.seed, "smsPasswordTemplate");
        st.send("SMS", a.phone, template.replace("<CompanyName>", st.companyName).replace("<Password>", a.password));
        return null;
    }

    private JsonArray resetPassword(Call c) {
        String token = J.str(c.body, "token");
        String password = J.str(c.body, "password");
        Long id = token == null ? null : st.resetTokens.get(token.trim());
        if (id == null) throw fail(400, "INVALID_TOKEN", "The reset link is not valid or was used already");
        if (J.blank(password) || password.length() < 6) throw fail(400, "INVALID_PASSWORD", "The password needs at least 6 characters", 1016);
        st.resetTokens.remove(token.trim());
        st.accounts.get(id).password = password;
        return null;
    }

    private JsonArray changePassword(Call c) {
        Account a = c.account;
        String old = J.str(c.body, "oldPassword"), pw = J.str(c.body, "newPassword"), confirm = J.str(c.body, "confirmPassword");
        String login = J.str(c.body, "login");
        if (!J.blank(login) && !login.trim().equalsIgnoreCase(a.login)) throw fail(403, "INVALID_CREDENTIALS", "The login is not the signed-in one");
        if (old == null || !old.equals(a.password)) throw fail(403, "INVALID_CREDENTIALS", "The current password is not right");
        if (J.blank(pw) || pw.length() < 6) throw fail(400, "INVALID_PASSWORD", "The new password needs at least 6 characters", 1016);
        if (confirm != null && !confirm.equals(pw)) throw fail(400, "PASSWORDS_DIFFER", "The new passwords differ");
        a.password = pw;
        return null;
    }

    /** Customer {fullname, email, mobilePhone, ...}: a private user's new e-mail is also the new login. */
    private JsonArray updateContact(Call c) {
        Account a = c.account;
        JsonObject b = c.body;
        String email = J.str(b, "email");
        if (email != null && !email.equalsIgnoreCase(a.email)) {
            if (!email.trim().matches(EMAIL)) throw fail(400, "INVALID_EMAIL", "The e-mail address is not valid", 1037);
            Account other = st.findAccount(email, a.accountNumber);
            if (other != null && other != a) throw fail(409, "USER_ALREADY_EXISTS", email + " is already registered");
            a.email = email.trim();
            if (!"ANONYMOUS".equals(a.profile)) a.login = a.email;
        }
        String phone = J.str(b, "mobilePhone");
        if (phone != null) {
            if (!phone.trim().matches(PHONE)) throw fail(400, "INVALID_PHONE", "The phone number is not valid", 1014);
            a.phone = phone.trim();
        }
        if (!J.blank(J.str(b, "fullname"))) a.fullName = J.str(b, "fullname").trim();
        return J.a(st.customer(a));
    }

    // ---- cards

    /** AddCreditCardRequest {creditCard}: kept with its number masked but for the last four digits. */
    private JsonArray addCard(Call c) {
        Account a = c.account;
        JsonObject card = J.obj(c.body, "creditCard");
        if (card == null) throw fail(400, "BAD_REQUEST", "creditCard is required");
        card = (JsonObject) J.stripLocal(card.deepCopy());
        String number = J.str(card, "number") == null ? "" : J.str(card, "number").replaceAll("[^0-9*•]", "");
        if (number.replaceAll("[^0-9]", "").length() < 4 && J.blank(J.str(card, "cardToken"))) {
            throw fail(400, "INVALID_CARD", "A card number or card token is required");
        }
        Long expiry = J.millis(card, "expirationDate");
        if (expiry != null && expiry < System.currentTimeMillis()) throw fail(400, "CARD_EXPIRED", "The card has expired");
        if (J.blank(J.str(card, "type")) || "UNKNOWN".equals(J.str(card, "type"))) card.addProperty("type", cardType(number));
        if (number.length() > 4) card.addProperty("number", "*".repeat(number.length() - 4) + number.substring(number.length() - 4));
        card.remove("secureCode");
        J.isoField(card, "expirationDate");
        if (J.blank(J.str(card, "cardToken"))) card.addProperty("cardToken", "tok_" + st.token(20, false));
        if (J.blank(J.str(card, "consumerReference"))) card.addProperty("consumerReference", "customer-" + a.id);
        long id = st.id();
        card.addProperty("id", id);
        a.cards.put(id, card);
        if (a.defaultCardId == null || J.bool(card, "useAsDefault")) a.defaultCardId = id;
        card.addProperty("useAsDefault", a.defaultCardId == id);
        return J.a(card.deepCopy());
    }

    private static String cardType(String number) {
        String n = number.replaceAll("[^0-9]", "");
        if (n.startsWith("34") || n.startsWith("37")) return "AMEX";
        if (n.startsWith("4")) return "VISA_DELTA";
        if (n.matches("^(5[1-5]|2[2-7]).*")) return "MASTERCARD";
        if (n.startsWith("6011") || n.startsWith("65")) return "DISCOVER";
        if (n.matches("^(30|36|38).*")) return "DINERS_CLUB";
        if (n.startsWith("35")) return "JCB";
        if (n.matches("^(6333|6759|4903|4911).*")) return "SWITCH_SOLO";
        return "UNKNOWN";
    }

    /** IdListRequest {"ids": [...]}. */
    private JsonArray deleteCards(Call c) {
        Account a = c.account;
        int removed = 0;
        for (JsonElement e : J.arr(c.body, "ids")) {
            if (!e.isJsonNull() && a.cards.remove(e.getAsLong()) != null) removed++;
        }
        if (removed == 0) throw fail(404, "CARD_NOT_FOUND", "No such card");
        if (a.defaultCardId != null && !a.cards.containsKey(a.defaultCardId)) {
            a.defaultCardId = a.cards.isEmpty() ? null : a.cards.keySet().iterator().next();
        }
        return null;
    }

    private JsonArray setDefaultCard(Call c) {
        Long id = J.lng(c.body, "id");
        if (id == null || !c.account.cards.containsKey(id)) throw fail(404, "CARD_NOT_FOUND", "No such card");
        c.account.defaultCardId = id;
        return null;
    }

    /** VoidRequest {transactionId, bookingId, reason, amount, currency} -> VoidResponse {errorMessage}. */
    private JsonArray voidReceipt(Call c) {
        String tx = J.str(c.body, "transactionId");
        Double amount = J.dbl(c.body, "amount");
        String currency = J.str(c.body, "currency");
        String error = null;
        if (J.blank(tx)) error = "The receipt id is missing";
        else if (st.voidedReceipts.contains(tx)) error = "Receipt " + tx + " was voided already";
        else if (amount == null || amount <= 0) error = "The amount to void must be above zero";
        else if (currency != null && !currency.equalsIgnoreCase(st.currency)) error = "Receipts are in " + st.currency;
        if (error == null) {
            st.voidedReceipts.add(tx);
            StandInBackend.log("voided receipt " + tx + " of " + amount + " " + st.currency + " (" + J.str(c.body, "reason") + ")");
        }
        return J.a(J.o("errorMessage", error));
    }
}
