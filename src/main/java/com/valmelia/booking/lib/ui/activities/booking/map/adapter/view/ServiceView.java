/*
 * Page view for one booking service, showing its name, description, vehicle icon, a response time
 * and an error marker. Whether the response time and error marker are visible depends on the
 * active flag, the stored error flag and progress, which are set through setActive, setError,
 * setProgress and setResponseTime. The icon holder background shows active or error state unless
 * withColor is false.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.VehicleTypeIcon;

public class ServiceView extends FrameLayout implements IServiceView {

    protected ImageView iconService;

    protected TextView responseTime;

    protected View errorView;

    private TextView serviceName;
    private TextView serviceDescription;
    private ViewGroup iconHolder;

    /**
     * Subclasses clear this to stop setIconHolderActive from changing the holder background.
     */
    protected boolean withColor = true;

    public ServiceView(Context context, int layout) {
        super(context);

        inflate(context, layout, this);

        serviceName = (TextView) findViewById(ResourceIds.resourceName);
        serviceDescription = (TextView) findViewById(ResourceIds.resourceDescription);
        responseTime = (TextView) findViewById(ResourceIds.resourceResponseTime);
        iconHolder = (ViewGroup) findViewById(ResourceIds.resourceIconHolder);
        errorView = findViewById(ResourceIds.resourceError);
        iconService = (ImageView) findViewById(ResourceIds.resourceIconService);

    }

    /**
     * A null icon type and any type not listed both fall back to the estate drawable.
     */
    private int getServiceIcon(VehicleTypeIcon vehicleTypeIcon) {
        if (vehicleTypeIcon == null) {
            return DrawableIds.drawableEstate;
        }

        switch (vehicleTypeIcon) {
            case ECO:
                return DrawableIds.drawableEco;
            case MPV:
                return DrawableIds.drawableMpv;
            case VAN:
                return DrawableIds.drawableVan;
            case EXECUTIVE:
                return DrawableIds.drawableExecutive;
            case ESTATE:
                return DrawableIds.drawableEstate;
            case SALOON:
                return DrawableIds.drawableSaloon;
            case BIKE:
                return DrawableIds.drawableBike;
            case PUSH_BIKE:
                return DrawableIds.drawablePushBike;
            default:
                return DrawableIds.drawableEstate;
        }
    }

    /**
     * Kept so that later setProgress and setResponseTime calls respect the error state. bind and
     * setActive never reset it.
     */
    private boolean error;

    @Override
    public void bind(BookingService bs, boolean activePage) {
        // The name and description views may be absent from the layout passed to the constructor,
        // hence the null checks. The icon and the other views are used without checks.
        if (serviceName != null) {
            serviceName.setText(bs.getFilteredServiceName());
        }

        if (serviceDescription != null) {
            serviceDescription.setText(bs.getDescription());
        }

        iconService.setImageResource(getServiceIcon(bs.getVehicleTypeIcon()));
        setActive(activePage);
    }

    @Override
    public void setActive(boolean active) {
        setIconHolderActive(active);
        // Deactivating hides the response time and the error marker, but activating does not show
        // them again; setError, setProgress or setResponseTime do that.
        if (!active) {
            responseTime.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setError(boolean error) {
        this.error = error;

        responseTime.setVisibility(error ? View.GONE : View.VISIBLE);
        errorView.setVisibility(error ? View.VISIBLE : View.GONE);
        // An error paints the holder in the inactive colour, even on the active page.
        setIconHolderActive(!error);
    }

    public void setIconHolderActive(boolean active) {
        if (withColor) {
            iconHolder.setBackgroundColor(
                    ContextCompat.getColor(getContext(), active ? ColorIds.colorActive : ColorIds.colorInactive));
        }
    }

    @Override
    public void setProgress(boolean progress) {
        // The error marker shows only when not loading and in error, and the response time shows
        // only when neither is true. For example, progress false with error true shows the marker
        // and hides the time, while progress true hides both.
        errorView.setVisibility(!progress && error ? View.VISIBLE : View.GONE);
        responseTime.setVisibility(progress || error ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setResponseTime(String time) {
        // Ignored while in error, so a late response time does not replace the error marker.
        if (!error) {
            responseTime.setText(time);
            responseTime.setVisibility(View.VISIBLE);
        }
    }
}
