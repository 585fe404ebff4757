/*
 * Supplies the map car marker's bitmap and rotation. The constructor starts a background load of a
 * car image from Firebase Storage, sized to the placeholder drawable, and stores it in carBitmap
 * on success. Until then, or after a failure, the placeholder is used. Once the custom image is
 * present, computeIconRotation clamps the angle and getIconDescriptor mirrors the image for angles
 * of 180 and above. With the placeholder, the angle passes through unchanged and nothing is
 * mirrored. configureMap is separate static setup for the map itself.
 */
package com.valmelia.booking.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.ErrorActions;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CarMarkerHelper {

    private Context appContext;
    private Bitmap carBitmap;
    private BookingPropertiesProvider propertiesProvider;

    @Inject
    public CarMarkerHelper(Context context, BookingPropertiesProvider propertiesProvider, AppConfig appConfig) {
        appContext = context;
        this.propertiesProvider = propertiesProvider;

        String firebaseStorage = appConfig.getString("firebase_reference", "");
        final StorageReference imageRef = FirebaseStorage.getInstance().getReference()
                .child(String.format("%1$s/%2$s", firebaseStorage, "carImage.png"));
        // Runs on the io scheduler, which keeps the blocking get() off the calling thread. An
        // error goes to ErrorActions.report and leaves carBitmap unset.
        Observable.fromCallable(() -> {
            Bitmap placeholderBitmap = ViewUtils.drawableToBitmap(ContextCompat.getDrawable(context, DrawableIds.carPlaceholder));
            return Glide.with(context)
                    .asBitmap()
                    .load(imageRef)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .submit(placeholderBitmap.getWidth(), placeholderBitmap.getHeight()).get();
        }).subscribeOn(Schedulers.io())
                .subscribe(this::setCarBitmap, e -> ErrorActions.report());
    }

    private static Bitmap flipHorizontally(final Bitmap bitmap) {
        final Matrix matrix = new Matrix();
        // Scaling x by -1 around the horizontal centre mirrors the bitmap left to right. The pivot
        // uses integer division, so a width of 45 gives 22.
        matrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap loadCarBitmap() {
        // While no custom bitmap is set, the placeholder drawable is converted anew on every call.
        return carBitmap != null ? carBitmap : ViewUtils.drawableToBitmap(ContextCompat.getDrawable(appContext, DrawableIds.carPlaceholder));
    }

    private void setCarBitmap(Bitmap bitmap) {
        carBitmap = bitmap;
    }

    public static void configureMap(Context context, GoogleMap map) {
        Resources resources = context.getResources();
        // Adds the same padding at the top and bottom and none at the sides.
        map.setPadding(0, (int) resources.getDimension(DimenRes.carMarkerPadding), 0, (int) context.getResources().getDimension(DimenRes.carMarkerPadding));
        map.setMyLocationEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);

    }

    /**
     * The angle is unboxed, so it must not be null. It is clamped only once the custom bitmap has
     * loaded.
     */
    public float computeIconRotation(Double angle) {
        if (carBitmap != null) {
            return (float) clampAngle(angle, propertiesProvider.getCustomCarIconMinAngle());
        }
        return angle.floatValue();
    }

    public BitmapDescriptor getIconDescriptor(float angle) {
        // Below 180 the image is used as loaded. At 180 or above a mirrored copy is built on each
        // call, but only for the custom bitmap.
        boolean isRightSide270 = angle < 180;
        if (carBitmap != null && !isRightSide270) {
            return BitmapDescriptorFactory.fromBitmap(flipHorizontally(loadCarBitmap()));
        } else {
            return BitmapDescriptorFactory.fromBitmap(loadCarBitmap());
        }
    }

    /**
     * Keeps the angle inside its half, minAngle away from both ends. For angle 200 and minAngle
     * 30, base is 180 and the range is 210 to 330, so 210 is returned. An angle of exactly 180
     * counts as the right half (range 30 to 150) and becomes 150.
     */
    public static double clampAngle(double angle, double minAngle) {
        boolean isLeftSide = angle > 180;
        double base = isLeftSide ? 180 : 0;
        double minValue = base + minAngle;
        double maxValue = base + 180 - minAngle;
        return angle < minValue ? minValue :
                angle > maxValue ? maxValue : angle;
    }
}
