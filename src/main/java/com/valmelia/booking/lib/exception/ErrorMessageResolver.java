/*
 * Turns a BookingException into text for the user. A non-blank custom message on the exception
 * wins and only has its phone placeholders filled in. Otherwise the text comes from the
 * exception's type and first error code, via getString for plain resources or via the formatter's
 * phoneText for a few codes. getString is protected, so subclasses can change how resource ids
 * become strings.
 */
package com.valmelia.booking.lib.exception;

import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.StringResourceIds;

public class ErrorMessageResolver {

    /**
     * Taken from the shared holder at construction and used for phone placeholders and phoneText,
     * while getString goes through the static formatString.
     */
    private BookingFormatter resources;

    public ErrorMessageResolver() {
        resources = BookingFormatterHolder.getInstance().getFormatter();
    }

    /**
     * Formats the resource through the static BookingFormatter.formatString; no call in this class
     * passes parameters.
     */
    protected String getString(int resId, String... params) {
        return BookingFormatter.formatString(resId, params);
    }

    public String getErrorMessage(BookingException be) {
        String msg = be.getCustomErrorMessage();
        // Custom text takes priority over any code: an exception with both a custom message and
        // code 1001 yields the custom message.
        if (!StringHelper.isBlank(msg)) {
            msg = resources.replacePhonePlaceholders(msg);
        } else {
            msg = getMessageForCode(be);
        }

        return msg;
    }

    protected String getMessageForCode(BookingException be) {
        // Authentication failures are matched by type first, so their codes are never read.
        if (be instanceof AuthenticationException) {
            return getString(StringResourceIds.b2);
        } else {
            // An exception with no codes gets the same generic message as an unknown code.
            if (!ViewUtils.isEmptyCollection(be.getCodes())) {
                // Only the first code is used, so codes [1003, 500] give the 1003 message and 500
                // is ignored. The element is cast to Integer, so the list must hold integers.
                int code = (Integer) be.getCodes().get(0);

                // Codes not in the switch, such as 1022, 1023, 1041 or 1049 to 1052, reach the
                // default and get the generic message.
                switch (code) {
                    // Codes 500, 1024, 1029 and 1035 go through the formatter's phoneText instead
                    // of getString.
                    case 500:
                        return resources.phoneText(StringResourceIds.w1);
                    case 503:
                        return getString(StringResourceIds.o1);
                    case 1001:
                        return getString(StringResourceIds.S1);
                    case 1002:
                        return getString(StringResourceIds.q1);
                    case 1003:
                        return getString(StringResourceIds.T1);
                    case 1004:
                        return getString(StringResourceIds.U1);
                    case 1005:
                        return getString(StringResourceIds.M1);
                    case 1006:
                        return getString(StringResourceIds.Q1);
                    case 1007:
                        return getString(StringResourceIds.N1);
                    case 1008:
                        return getString(StringResourceIds.i1);
                    case 1009:
                        return getString(StringResourceIds.h1);
                    case 1010:
                        return getString(StringResourceIds.g1);
                    case 1011:
                        return getString(StringResourceIds.e1);
                    case 1012:
                        return getString(StringResourceIds.C1);
                    case 1013:
                        return getString(StringResourceIds.D1);
                    case 1014:
                        return getString(StringResourceIds.J1);
                    case 1015:
                        return getString(StringResourceIds.H1);
                    case 1016:
                        return getString(StringResourceIds.I1);
                    // 1017 returns the same resource as 1014; likewise 1037 matches 1012, 1031
                    // matches 503 and 1035 matches 500.
                    case 1017:
                        return getString(StringResourceIds.J1);
                    case 1018:
                        return getString(StringResourceIds.Y1);
                    case 1019:
                        return getString(StringResourceIds.W1);
                    case 1020:
                        return getString(StringResourceIds.u1);
                    case 1021:
                        return getString(StringResourceIds.t1);
                    case 1024:
                        return resources.phoneText(StringResourceIds.b1);
                    case 1025:
                        return getString(StringResourceIds.c1);
                    case 1026:
                        return getString(StringResourceIds.m1);
                    case 1027:
                        return getString(StringResourceIds.o3);
                    case 1028:
                        return getString(StringResourceIds.l1);
                    case 1029:
                        return resources.phoneText(StringResourceIds.d1);
                    case 1030:
                        return getString(StringResourceIds.F1);
                    case 1031:
                        return getString(StringResourceIds.o1);
                    // 1032 is the code CreditCardPolicy raises when a required credit card is
                    // missing.
                    case 1032:
                        return getString(StringResourceIds.K2);
                    case 1033:
                        return getString(StringResourceIds.Z0);
                    case 1034:
                        return getString(StringResourceIds.V1);
                    case 1035:
                        return resources.phoneText(StringResourceIds.w1);
                    case 1036:
                        return getString(StringResourceIds.n1);
                    case 1037:
                        return getString(StringResourceIds.D1);
                    case 1038:
                        return getString(StringResourceIds.I0);
                    case 1039:
                        return getString(StringResourceIds.r1);
                    case 1040:
                        return getString(StringResourceIds.j1);
                    case 1042:
                        return getString(StringResourceIds.K1);
                    case 1043:
                        return getString(StringResourceIds.P1);
                    case 1044:
                        return getString(StringResourceIds.k1);
                    case 1045:
                        return getString(StringResourceIds.f1);
                    case 1046:
                        return getString(StringResourceIds.R1);
                    case 1047:
                        return getString(StringResourceIds.O1);
                    case 1048:
                        return getString(StringResourceIds.L1);
                    case 1053:
                        return getString(StringResourceIds.A2);
                    case 1054:
                        return getString(StringResourceIds.v1);
                    case 1055:
                        return getString(StringResourceIds.W0);
                    case 1056:
                        return getString(StringResourceIds.A1);
                    case 1057:
                        return getString(StringResourceIds.S0);
                    case 1058:
                        return getString(StringResourceIds.a1);
                    case 1059:
                        return getString(StringResourceIds.Y4);
                    default:
                        return getString(StringResourceIds.c2);
                }
            } else {
                return getString(StringResourceIds.c2);
            }
        }
    }
}
