package com.zenrovio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in platform's content, read from the class path (stubserver/apps.json, packs.json,
 * tags.json) and turned into the JSON shapes of the app's response models: MJTSticker,
 * MJTStickerPack, MJTTag2Stickers. Sticker images are the files under stubserver/images.
 */
final class Catalog {
    static final String DEFAULT_LANGUAGE = "en";

    final Map<String, String> applications = new LinkedHashMap<>(); // application id -> token
    final long tokenLifetimeMillis;
    final Map<String, JsonObject> packs = new LinkedHashMap<>(); // pack id -> MJTStickerPack
    final List<String> preloadPackIds = new ArrayList<>();
    final List<String> defaultOwnedPackIds = new ArrayList<>();
    private final Map<String, JsonObject> stickers = new LinkedHashMap<>(); // id -> MJTSticker
    private final JsonObject tags;

    Catalog() {
        JsonObject apps = readJson("apps.json");
        for (JsonElement app : apps.getAsJsonArray("applications")) {
            JsonObject a = app.getAsJsonObject();
            applications.put(a.get("id").getAsString(), a.get("token").getAsString());
        }
        tokenLifetimeMillis = apps.get("tokenLifetimeSeconds").getAsLong() * 1000L;

        JsonObject packData = readJson("packs.json");
        String original = packData.get("originalImageBase").getAsString();
        String preview = packData.get("previewImageBase").getAsString();
        for (JsonElement element : packData.getAsJsonArray("packs")) {
            JsonObject p = element.getAsJsonObject();
            String packId = p.get("id").getAsString();
            JsonArray packStickers = new JsonArray();
            for (JsonElement s : p.getAsJsonArray("stickers")) {
                JsonObject sticker = sticker(s.getAsString(), packId, original, preview);
                stickers.put(s.getAsString(), sticker);
                packStickers.add(sticker);
            }
            JsonObject creator = new JsonObject();
            creator.add("nickname", localized(p.getAsJsonObject("creator")));
            JsonArray thumbnails = new JsonArray();
            thumbnails.add(image("w250", "webp", preview + packId + "_thumb.webp"));
            JsonObject pack = new JsonObject();
            pack.addProperty("id", packId);
            pack.add("name", localized(p.getAsJsonObject("name")));
            pack.add("creator", creator);
            pack.add("thumbnails", thumbnails);
            pack.add("stickers", packStickers);
            packs.put(packId, pack);
            if (p.get("preload").getAsBoolean()) preloadPackIds.add(packId);
            if (p.get("ownedByDefault").getAsBoolean()) defaultOwnedPackIds.add(packId);
        }
        tags = readJson("tags.json");
        trending(); // fails fast on a sticker id the packs do not define
        emojiTag2Stickers();
        for (String language : tags.getAsJsonObject("emotion").keySet()) emotionTag2Stickers(language);
    }

    /** images[0] is the original (ImageStore's host), then the previews (PreviewImageStore's). */
    private static JsonObject sticker(String id, String packId, String original, String preview) {
        JsonArray images = new JsonArray();
        images.add(image("w250", "png", original + id + ".png"));
        images.add(image("w180", "webp", preview + id + "_w180.webp"));
        images.add(image("w180_lte", "webp", preview + id + "_w180.webp"));
        JsonObject sticker = new JsonObject();
        sticker.addProperty("id", id);
        sticker.addProperty("stickerPackId", packId);
        sticker.add("images", images);
        return sticker;
    }

    private static JsonObject image(String spec, String fmt, String url) {
        JsonObject image = new JsonObject();
        image.addProperty("spec", spec);
        image.addProperty("fmt", fmt);
        image.addProperty("url", url);
        return image;
    }

    /** {"en": "Cats", "ko": "고양이"} -> [{language, content}, ...] (LocalizedText). */
    private static JsonArray localized(JsonObject byLanguage) {
        JsonArray texts = new JsonArray();
        for (Map.Entry<String, JsonElement> e : byLanguage.entrySet()) {
            JsonObject text = new JsonObject();
            text.addProperty("language", e.getKey());
            text.addProperty("content", e.getValue().getAsString());
            texts.add(text);
        }
        return texts;
    }

    JsonArray trending() {
        return stickerList(tags.getAsJsonArray("trending"));
    }

    /** A language without data (or a regional form such as "ko-KR" of one with data) falls back. */
    String language(String requested) {
        String lang = requested == null ? "" : requested.trim().toLowerCase().split("[-_]")[0];
        return tags.getAsJsonObject("emotion").has(lang) && tags.getAsJsonObject("keywords").has(lang)
                ? lang : DEFAULT_LANGUAGE;
    }

    JsonArray emotionTag2Stickers(String language) {
        return tag2Stickers(tags.getAsJsonObject("emotion").getAsJsonArray(language(language)));
    }

    JsonArray keywordTags(String language) {
        return tags.getAsJsonObject("keywords").getAsJsonArray(language(language)).deepCopy();
    }

    JsonArray emojiTag2Stickers() {
        return tag2Stickers(tags.getAsJsonArray("emoji"));
    }

    private JsonArray tag2Stickers(JsonArray entries) {
        JsonArray result = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject tag2Stickers = new JsonObject();
            tag2Stickers.addProperty("tag", entry.get("tag").getAsString());
            // An emotion tag names its emoji; an emoji tag is its own emoji.
            tag2Stickers.addProperty("tagEmoji", entry.has("emoji") ? entry.get("emoji").getAsString() : entry.get("tag").getAsString());
            tag2Stickers.add("stickers", stickerList(entry.getAsJsonArray("stickers")));
            result.add(tag2Stickers);
        }
        return result;
    }

    private JsonArray stickerList(JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject sticker = stickers.get(id.getAsString());
            if (sticker == null) throw new IllegalStateException("unknown sticker in tags.json: " + id);
            result.add(sticker.deepCopy());
        }
        return result;
    }

    /** Bytes of stubserver/images/<name>, or null when there is no such file. */
    static byte[] image(String name) {
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".")) return null;
        try (InputStream in = open("images/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject readJson(String name) {
        try (InputStream in = open(name)) {
            if (in == null) throw new IllegalStateException("missing class path resource stubserver/" + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream open(String name) {
        ClassLoader loader = Catalog.class.getClassLoader();
        return loader.getResourceAsStream("stubserver/" + name);
    }
}
