/*
 * Reads a named asset file into memory and parses it as a UTF-8 JSON object; any exception while
 * opening, reading or parsing is printed and yields an empty JSONObject instead.
 */
package com.zenrovio.mojitokcore.rts.utils;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONObject;

public class AssetJsonLoader {
    public static JSONObject readJsonAsset(Context context, String assetName) {
        JSONObject ret;

        try {
            InputStream is = context.getAssets().open(assetName);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            ret = new JSONObject(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            ret = new JSONObject();
        }

        return ret;
    }
}
