/*
 * Pulls a value out of text with a regex, or with a template whose placeholders become capture
 * groups.
 */
package com.valmelia.booking.lib.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateMatcher {

    public static String extractGroup(String input, String pattern) {
        String res = "";

        Pattern compiled = Pattern.compile(pattern);
        Matcher matcher = compiled.matcher(input);

        // Takes the last group of the first match, or the whole match if the pattern has no
        // groups; with no match the result is "".
        if (matcher.find())
            res = matcher.group(matcher.groupCount());

        return res;
    }

    public static String extractByTemplate(String input, String template) {
        return extractGroup(input, templateToRegex(template));
    }

    /**
     * Other template text stays regex: "Code: <VerificationCode>" becomes "Code: (\S+)", which on
     * "Code: 4821 ok" yields "4821".
     */
    private static String templateToRegex(String template) {
        return template
                .replace("<CompanyName>", "(.+)")
                .replace("<Password>", "(\\S+)")
                .replace("<VerificationCode>", "(\\S+)");
    }
}
