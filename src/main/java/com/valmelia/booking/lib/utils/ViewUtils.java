/*
 * Static UI helpers: collection shortcuts, recursive walks over view trees, keyboard and
 * password-field handling, dial, share and browse intents, enum lookups, pixel and bitmap
 * conversion, and a permission-result check. None of them keeps state between calls. Keyboard
 * display and matchSize defer their work, to a posted delay and to the next layout.
 */
package com.valmelia.booking.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

public class ViewUtils {

    private static final String TAG = StringHelper.classNameOf(ViewUtils.class);

    // ==============   Lists  ============== //

    @Deprecated
    public static boolean isEmptyArray(Object[] array) {
        return org.apache.commons.lang3.ArrayUtils.isEmpty(array);
    }

    @Deprecated
    public static boolean isEmptyCollection(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    @Deprecated
    public static int sizeOf(Collection<?> collection) {
        return CollectionUtils.size(collection);
    }

    public static <T> int indexOfMatch(Collection<T> collection, final org.apache.commons.collections4.Predicate<T> matcher) {
        // Positions follow the collection's iteration order; the result is -1 when nothing
        // matches, including on an empty collection.
        int counter = 0;
        for (T item : collection) {
            if (matcher.evaluate(item)) {
                return counter;
            }
            counter++;
        }
        return -1;
    }

    public static <T> List<T> union(Collection<T> list1, Collection<T> list2, final Comparator<T> comparator) {
        // The comparator decides both order and duplicates, and items that compare as 0 are kept
        // once. list2 goes in first, and a TreeSet keeps the item it already has, so on ties the
        // item from list2 wins.
        Set<T> set = new TreeSet<>(comparator);

        set.addAll(list2);
        set.addAll(list1);

        return new ArrayList<>(set);
    }

    public static <T> List<T> listOf(T... values) {
        return Arrays.asList(values);
    }

    public static <T> boolean contains(T needle,T... haystack){
        return org.apache.commons.lang3.ArrayUtils.contains(haystack, needle);
    }

    public static <T> T firstOrNull(List<T> list) {
        // A null or empty list gives null.
        return isEmptyCollection(list)?null:list.get(0);
    }

    // ==============   Views  ============== //

    public static void setChildrenClickable(ViewGroup parent, boolean isClikable) {
        // Walks the whole subtree depth-first; the parent itself is left unchanged.
        View childView;
        for (int i = 0; i < parent.getChildCount(); i++) {
            childView = parent.getChildAt(i);
            childView.setClickable(isClikable);
            if (childView instanceof ViewGroup) {
                setChildrenClickable((ViewGroup) childView, isClikable);
            }
        }
    }

    public static void setChildrenEnabled(ViewGroup parent, boolean isEnabled) {
        // Same walk as setChildrenClickable: only descendants change, not the parent.
        View childView;
        for (int i = 0; i < parent.getChildCount(); i++) {
            childView = parent.getChildAt(i);
            childView.setEnabled(isEnabled);
            if (childView instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) childView, isEnabled);
            }
        }
    }

    public static List<View> findViewsByTag(ViewGroup group, String tag) {
        List<View> res = new ArrayList<>();
        View child;
        final int childCount = group.getChildCount();

        for (int i = 0; i < childCount; i++) {
            child = group.getChildAt(i);

            // A child's descendants are collected before the child itself, and the group passed in
            // is never checked.
            if (child instanceof ViewGroup) {
                res.addAll(findViewsByTag((ViewGroup) child, tag));
            }

            Object objTag = child.getTag();
            // tag is the receiver of equals, so it must be non-null; untagged views simply do not
            // match.
            if (tag.equals(objTag)) {
                res.add(child);
            }
        }

        return res;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces all existing input filters on the field with this single length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void showKeyboard(final Activity context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final View currentFocus = context.getCurrentFocus();
        // With a focused view, waits 100 ms before refocusing it and showing the keyboard. Without
        // one, the keyboard is toggled, which hides it if it is already shown.
        if (currentFocus != null) {
            currentFocus.postDelayed(() -> {
                currentFocus.requestFocus();
                imm.showSoftInput(currentFocus, 0);
            }, 100);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void hideKeyboard(final Activity context) {
        // With a null activity or no focused view, nothing happens.
        if (context != null) {
            View focus = context.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static void bindPasswordToggle(final EditText passwordInput, final ImageButton passwordToggle) {
        // Each click passes through the shared click transformer before the toggle runs.
        RxView.clicks(passwordToggle)
                .compose(RxTransformers.clickTransformer())
                .subscribe(click -> {
                    togglePasswordVisibility(passwordInput, passwordToggle);
                });
    }

    public static void togglePasswordVisibility(EditText passwordInput, ImageButton passwordToggle) {
        // A null transformation method means the text is shown in clear, and each call flips this.
        // Afterwards the toggle is activated exactly when the text is shown.
        boolean isPasswordVisible = passwordInput.getTransformationMethod() == null;
        passwordInput.setTransformationMethod(isPasswordVisible ? PasswordTransformationMethod.getInstance() : null);
        moveCursorToEnd(passwordInput);
        // prepare the alternate drawables for the toggle button
        passwordToggle.setActivated(!isPasswordVisible);
    }

    public static void moveCursorToEnd(EditText input) {
        input.setSelection(input.getText().length());
    }

    // ==============   Intents  ============== //

    public static boolean dialNumber(Context context, String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // result is false when no app handles it.
        try {
            context.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + number)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean dialUri(Context context, String uri) {
        // Same as dialNumber, but the caller supplies the full URI, scheme included.
        try {
            context.startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean callSupport(Context context) {
        // The support number comes from the formatter as a complete URI string.
        return dialUri(context, BookingFormatterHolder.getInstance().getFormatter().getString(StringResourceIds.supportPhoneUri));
    }

    public static void shareText(Context context, String text) {
        // The action becomes ACTION_SEND at once. No chooser is shown, and unlike the dial
        // helpers, ActivityNotFoundException reaches the caller.
        Intent share = new Intent(Intent.ACTION_VIEW);
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        context.startActivity(share);
    }

    public static void openUrl(Context context, String url) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW);
        // If no app can view the URL, ActivityNotFoundException reaches the caller.
        browseIntent.setData(Uri.parse(url));
        context.startActivity(browseIntent);
    }

    // ==============   Time and date  ============== //

    public static long diffMillis(Date date1, Date date2) {
        // Argument order does not matter; the result is the absolute gap.
        return Math.abs(date1.getTime() - date2.getTime());
    }

    // =============   Utility   ============== //

    @Deprecated
    public static <T extends Enum> T enumValueOrNull(Class<T> enumClass, String enumName) {
        // Blank names and names that match no constant both give null instead of throwing.
        if (StringHelper.isBlank(enumName)) return null;
        try {
            return (T) Enum.valueOf(enumClass, enumName);
        } catch (NullPointerException | IllegalArgumentException e) {
            return null;
        }
    }

    @Deprecated
    public static <T extends Enum> T enumByField(Class<T> enumClass, String fieldName, Object targetValue) {
        try {
            // Returns the first constant whose declared field, private ones included, equals
            // targetValue, with nulls matching nulls. A missing field is logged and gives null, as
            // does no match.
            final Field field = enumClass.getDeclaredField(fieldName);
            field.setAccessible(true);

            for (T enumItem : enumClass.getEnumConstants()) {
                Object value = field.get(enumItem);
                if (isEqual(targetValue, value)) {
                    return enumItem;
                }
            }
        } catch (NoSuchFieldException nse) {
            ApplicationLog.r(TAG, "error", nse);
        } catch (IllegalAccessException iae) {
            ApplicationLog.r(TAG, "error", iae);
        }
        return null;
    }

    public static int dpToPx(float size) {
        // Uses the system display density and truncates: at density 2.75, 3dp is 8.25, returned as
        // 8.
        return (int) (size * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void matchSize(final View source, final View target) {
        // Copies the size once, after the source's next layout; the listener removes itself first
        // so later layouts do not copy again. The target must already have layout params.
        source.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                source.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                target.getLayoutParams().height = source.getHeight();
                target.getLayoutParams().width = source.getWidth();
                target.requestLayout();
            }
        });
    }

    public static android.graphics.Bitmap getDrawableBitmap(Context context, int drawableId) {
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        // A BitmapDrawable hands back the bitmap it holds; any other drawable is drawn into a new
        // one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return drawableToBitmap(drawable);
        }
    }

    public static android.graphics.Bitmap drawableToBitmap(Drawable drawable) {
        android.graphics.Bitmap bitmap;

        // Sized to the drawable's intrinsic size. Drawables that report -1 make createBitmap
        // throw, because it rejects non-positive sizes.
        bitmap = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static boolean isGranted(int[] grantResults) {
        // Only the first result is checked, and an empty array counts as not granted.
        return grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    @Deprecated
    public static boolean isEqual(Object first, Object second) {
        // Accepts nulls: two nulls are equal, and a single null is not.
        return ObjectUtils.equals(first, second);
    }
}
