package com.zenrovio.mojitokcore.rts.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that turn e2s/t2s query results into sticker lists and merge them.
 */
public final class StickerUtils {
    private StickerUtils() {
    }

    /**
     * It takes a list of stickers and returns a list of stickers that are unique (by id) and limited by the specified
     * number
     *
     * @param stickersList A list of lists of stickers.
     * @param limit        The limit of stickers to be returned.
     * @return A list of unique stickers.
     */
    public static List<JSONObject> takeUniqueStickers(List<List<JSONObject>> stickersList, int limit) {
        // A non-positive limit returns an immutable empty list.
        if (limit <= 0) {
            ZenrovioLogger.error("ZenrovioStickerUtils: the limit must be greater than 0");
            return Collections.emptyList();
        }

        HashSet<String> set = new HashSet<>();
        List<JSONObject> result = new ArrayList<>(limit);

        Iterator<List<JSONObject>> stickersListIter = stickersList.iterator();

        // Stops once the limit is reached or every inner list has been drained; the total is
        // recomputed on each pass.
        while (result.size() < limit && stickersList.stream().mapToInt(List::size).sum() != 0) {
            // Restarting the iterator takes one sticker from each list in turn. Example: [a1,a2]
            // and [b1] with limit 3 give a1, b1, a2.
            if (!stickersListIter.hasNext()) {
                stickersListIter = stickersList.iterator();
            }

            List<JSONObject> stickers = stickersListIter.next();

            if (!stickers.iterator().hasNext()) {
                continue;
            }

            JSONObject sticker = stickers.iterator().next();

            // The taken sticker is removed from the caller's list, so the inner lists must be
            // mutable and are consumed by this call.
            stickers.remove(sticker);

            if (sticker == null) {
                continue;
            }

            String id;

            try {
                id = sticker.getString("id");
            } catch (JSONException e) {
                // A sticker without an id counts under "", so only the first such sticker is kept.
                id = "";
                ZenrovioLogger.error("ZenrovioStickerUtils: " + e.getMessage());
            }

            // A duplicate is still consumed from its list but does not count toward the limit.
            if (set.contains(id)) {
                continue;
            }

            set.add(id);
            result.add(sticker);
        }

        return result;
    }

    /**
     * Given a list of emojis and an e2s result, return a list of stickers for each emoji.
     *
     * @param emojis A list of emoji characters.
     * @param e2sResult The result of the e2s query.
     * @return A list of lists of stickers.
     */
    public static List<List<JSONObject>> getEmojiStickers(List<String> emojis, JSONObject e2sResult) {
        if (e2sResult == null || e2sResult.length() == 0) {
            ZenrovioLogger.warn("ZenrovioStickerUtils: e2sResult must be not null or empty");
            return Collections.emptyList();
        }

        List<List<JSONObject>> ret = new ArrayList<>();

        try {
            JSONObject data = e2sResult.getJSONObject("data");

            // One inner list per emoji, in the same order. A missing emoji key throws, and the
            // whole result becomes empty.
            for (int i = 0; i < emojis.size(); i++) {
                JSONArray emojiStickers = data.getJSONArray(emojis.get(i));
                ret.add(toStickerList(emojiStickers));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        return ret;
    }


    /**
     * It takes a tag and a JSONObject of tag stickers, and returns a list of tag stickers.
     *
     * @param tag The tag that we're looking for.
     * @param t2sResult The result of the t2s query.
     * @return A list of JSONObjects.
     */
    public static List<List<JSONObject>> getTagStickers(String tag, JSONObject t2sResult) {
        if (t2sResult == null || t2sResult.length() == 0) {
            ZenrovioLogger.warn("ZenrovioStickerUtils: t2sResult must be not null or empty");
            return Collections.emptyList();
        }

        List<List<JSONObject>> ret = new ArrayList<>();

        try {
            JSONObject data = t2sResult.getJSONObject("data");

            // The lowercase key is tried first; if it is absent or null, the uppercase key is
            // used. On success the result holds exactly one list.
            String formattedTag = data.isNull(tag.toLowerCase()) ? tag.toUpperCase() : tag.toLowerCase();
            ret.add(toStickerList(data.getJSONArray(formattedTag)));
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        return ret;
    }

    /**
     * Converts a JSONArray of JSONObjects to a List of JSONObjects
     *
     * @param stickers JSONArray of stickers
     * @return List<JSONObject>
     */
    private static List<JSONObject> toStickerList(JSONArray stickers) {
        List<JSONObject> ret = new ArrayList<>();

        try {
            for (int i = 0; i < stickers.length(); i++) {
                ret.add(stickers.getJSONObject(i));
            }
        } catch (JSONException e) {
            ZenrovioLogger.error("ZenrovioStickerUtils: " + e.getMessage());
        }

        return ret;
    }
}
