/*
 * Maps phone numbers to Country entries from a JSON country list, chosen by device language.
 * parseNumber first parses with libphonenumber, using the SIM country as the default region. It
 * then keeps the countries whose dial code equals the parsed country code and prefers one that is
 * valid for that region. When parsing fails, it narrows the list digit by digit against each dial
 * code and strips the matched code from the number. If several countries remain, the one flagged
 * default is chosen, or null if none is.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class PhoneNumberHelper {

    private static final String TAG = StringHelper.classNameOf(PhoneNumberHelper.class);

    private Context context;
    private AssetLoader jsonLoader;
    private final String simCountryIso;

    @Inject
    public PhoneNumberHelper(Context context, AssetLoader jsonLoader) {
        this.context = context;
        this.jsonLoader = jsonLoader;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here, so a SIM change after construction is not seen.
        this.simCountryIso = tm.getSimCountryIso();
    }

    // Narrows the candidates to those whose dial code has the number's digit at position index + 1;
    // dial codes too short to be compared are kept as leftovers.
    private static List<Country> filterByDigit(List<Country> candidates, String number, int index) {
        List<Country> matching = new ArrayList<>();
        List<Country> leftovers = new ArrayList<>();
        char digit = number.charAt(index + 1);
        for (Country country : candidates) {
            String dialCode = country.getDialCodeWithoutSpaces();
            if (dialCode.length() <= index + 1) {
                leftovers.add(country);
                continue;
            }
            if (digit == dialCode.charAt(index + 1)) {
                matching.add(country);
            }
        }
        // With candidates +1 and +1242 and the number "+1245", the round at index 1 keeps +1242 as
        // the only match and +1 as a leftover. The number does not start with +1242, so [+1] is
        // returned.
        if (matching.size() == 1) {
            if (number.startsWith(matching.get(0).getDialCodeWithoutSpaces())) {
                return matching;
            }
            return leftovers;
        }
        // With zero or several matches, the leftovers stay in play, so a shorter dial code can
        // still win in a later round.
        matching.addAll(leftovers);
        return matching;
    }

    private List<Country> filterByCountryCode(Phonenumber.PhoneNumber phoneNumber, List<Country> candidates) {
        List<Country> matching = new ArrayList<>();
        for (Country country : candidates) {
            // substring(1) drops the leading '+', so "+44" is compared as "44" with the numeric
            // country code.
            if (country.getDialCodeWithoutSpaces().substring(1).equals(String.valueOf(phoneNumber.getCountryCode()))) {
                matching.add(country);
            }
        }
        return matching;
    }

    private static Country findCountryByNumber(String recipientNumber, List<Country> allCountries) {
        String noSpaces = recipientNumber.replaceAll(" ", "");
        List<Country> candidates = new ArrayList<>(allCountries);
        // Narrows one digit per round, for at most 7 rounds, and stops once one or no candidate is
        // left or the number has no further digit.
        for (int i = 0; candidates.size() > 1 && i < 7 && i + 1 < noSpaces.length(); i++) {
            candidates = filterByDigit(candidates, noSpaces, i);
        }
        if (candidates.isEmpty()) return null;
        // If several remain after the rounds, pickMainCountry decides, and it can return null.
        return candidates.size() == 1 ? candidates.get(0) : pickMainCountry(candidates);
    }

    private Country findByIsoCode(List<Country> allCountries, String isoCode) {
        for (Country country: allCountries) {
            if (country.getLowerCaseCode().equals(isoCode.toLowerCase()))
                return country;
        }
        // Falls back to a new United Kingdom entry when no code matches, so this never returns
        // null.
        return new Country("United Kingdom", "+44", "GB");
    }

    private static Country pickMainCountry(List<Country> countries) {
        for (Country c: countries) {
            if (c.isDefault()) {
                return c;
            }
        }
        return null;
    }

    public Country findCountryForNumber(String recipientNumber){
        return findCountryByNumber(recipientNumber, getCountries());
    }

    public Country findCountryByIso(String isoCode){
        return findByIsoCode(getCountries(), isoCode);
    }

    public Country findCountryForParsed(Phonenumber.PhoneNumber parsedNumber, List<Country> countries) {
        List<Country> candidates = filterByCountryCode(parsedNumber, countries);
        for (Country country : candidates) {
            // The first candidate, in list order, that is valid for its region wins; this tells
            // apart regions that share one country code.
            if (PhoneNumberUtil.getInstance().isValidNumberForRegion(parsedNumber, country.getCode())) {
                return country;
            }
        }
        return pickMainCountry(candidates);
    }

    private PhoneNumber buildFallbackNumber(String number) {
        Country country = findCountryForNumber(number);
        String stripped = number;
        if (country != null) {
            // Pattern.quote is needed because the leading '+' is a regex quantifier; only the
            // first occurrence is removed.
            stripped = number.replaceFirst(Pattern.quote(country.getDialCodeWithoutSpaces()), "");
        }
        return new PhoneNumber(stripped, country);
    }

    public List<Country> getCountries() {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String fileName = language.equals("es") ? "country_codes_es.json" : "country_codes.json";
        // The list is read through the loader again on every call.
        return jsonLoader.loadList(fileName, Country[].class);
    }

    public Country getDefaultCountry(){
        return findByIsoCode(getCountries(), context.getResources().getConfiguration().locale.getCountry());
    }

    public int getFlagResId(Country countryCode) {
        // getIdentifier returns 0 when no drawable with that name exists.
        return context.getResources().getIdentifier("country_flag_" + countryCode.getLowerCaseCode(), "drawable", context.getPackageName());
    }

    public PhoneNumber parseNumber(String number){
        Phonenumber.PhoneNumber parsed;
        try {
            // StringUtils.upperCase leaves null as null and upper-cases the SIM code, the form
            // libphonenumber takes for regions.
            parsed = PhoneNumberUtil.getInstance().parse(number, StringUtils.upperCase(simCountryIso));
        } catch (NumberParseException e) {
            ApplicationLog.d(TAG,e.getMessage(), e);
            // Unparseable input goes to the digit-prefix fallback instead of failing.
            return buildFallbackNumber(number);
        }
        // The national number is a long, so a leading zero does not survive in this text.
        String nationalNumber = String.valueOf(parsed.getNationalNumber());
        Country country = findCountryForParsed(parsed, getCountries());
        return new PhoneNumber(nationalNumber, country);
    }
}
