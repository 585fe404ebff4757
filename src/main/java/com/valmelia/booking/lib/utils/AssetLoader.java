/*
 * Reads a JSON array from an app asset and turns it into a list with Gson. An asset that is
 * missing or unreadable yields an empty list rather than an exception.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.ApplicationLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Singleton
public class AssetLoader {

    private Context context;

    @Inject
    public AssetLoader(Context context) {
        this.context = context;
    }

    private String readAssetLines(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                context.getAssets().open(fileName)
                        )
                )
        ) {
            String line;
            // readLine drops line breaks, so lines are joined with nothing between them.
            while ((line = in.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // Read errors are only logged. Whatever was read before the failure is returned, which
            // is empty if the asset could not be opened.
            ApplicationLog.d(AssetLoader.class.getName(), e.getMessage(), e);
        }
        return stringBuilder.toString();
    }

    public <T> List<T> loadList(String fileName, Class<T[]> type) {
        List<T> res = new ArrayList();
        String json = readAssetLines(fileName);
        if (!TextUtils.isEmpty(json)) {
            T[] items = new GsonBuilder().create().fromJson(json, type);
            // Arrays.asList returns a fixed-size list backed by the parsed array, so items cannot
            // be added or removed.
            res = Arrays.asList(items);
        }
        return res;
    }
}
