/*
 * Wraps a possibly missing link, and every read on it returns null instead of failing when the
 * link or the value is absent.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * The parts of an incoming link the router reads: its action and its query parameters. The action
 * is the link's last path segment (scheme://host/register?...), or its host when the link has no
 * path (scheme://resetPassword?...). A missing link gives a null action and null parameters.
 */
public class DeepLinkData {

    @Nullable
    private final Uri uri;

    public DeepLinkData(@Nullable Uri uri) {
        this.uri = uri;
    }

    @Nullable
    public String getAction() {
        if (uri == null) {
            return null;
        }
        // getLastPathSegment is null when the link has no path segments, and only then is the host
        // used; a link with neither yields null.
        String lastSegment = uri.getLastPathSegment();
        return lastSegment != null ? lastSegment : uri.getHost();
    }

    @Nullable
    public String getParam(String name) {
        // getQueryParameter throws for opaque links such as mailto:x, so those, like a missing
        // link, yield null; otherwise the result is the decoded first value, or null.
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter(name);
    }
}
