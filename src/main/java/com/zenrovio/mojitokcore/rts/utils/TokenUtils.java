package com.zenrovio.mojitokcore.rts.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenUtils {
    /**
     * It checks if a term is blacklisted in a given language, and if it is, it returns true
     *
     * @param term The term to check
     * @param language The language of the term
     * @param tokensResult The tokens result holding the blacklist
     * @return A boolean value.
     */
    public static boolean isBlacklisted(String term, String language, JSONObject tokensResult) {
        // With no tokens result, nothing is treated as blacklisted.
        if (tokensResult == null || tokensResult.length() == 0) {
            return false;
        }

        // A missing data, language or blacklist entry also yields false.
        try {
            JSONArray blacklist = tokensResult
                    .getJSONObject("data")
                    .getJSONObject(language)
                    .getJSONArray("blacklist");

            for (int i = 0; i < blacklist.length(); i++) {
                // The match is exact and case-sensitive.
                if (blacklist.getString(i).equals(term)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Merge two lists of emojis into one.
     *
     * @param emojis1 The original emojis.
     * @param emojis2 The new emojis.
     * @return A list of emojis.
     */
    public static List<String> mergeEmojis(List<String> emojis1, List<String> emojis2) {
        // When the first list is null or empty, emojis2 itself is returned rather than a merged
        // list.
        if (emojis1 == null || emojis1.size() == 0) {
            return emojis2;
        }

        // LinkedHashSet keeps first-seen order and drops duplicates: [a,b] plus [b,c] gives
        // [a,b,c].
        Set<String> set = new LinkedHashSet<>(emojis1);

        set.addAll(emojis2);

        return new ArrayList<>(set);
    }

    /**
     * It takes a list of tokens and returns a list of keys that are in the trending list for the given language
     *
     * @param tokens       The list of tokens to be processed
     * @param language     The language of the tokens.
     * @param tokensResult The JSONObject containing the tokens.
     * @return A list of strings.
     */
    public static List<String> getTrendingKeys(List<String> tokens, String language, JSONObject tokensResult) {
        if (tokensResult == null || tokensResult.length() == 0) {
            return Collections.emptyList();
        }

        JSONObject trendings;

        try {
            trendings = tokensResult
                    .getJSONObject("data")
                    .getJSONObject(language)
                    .getJSONObject("trending");
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        // Keys come out in the trending object's iteration order.
        Iterator<String> keys = trendings.keys();

        List<String> trendingKeys = new ArrayList<>();

        try {
            while (keys.hasNext()) {
                String next = keys.next();

                JSONArray contents = trendings.getJSONArray(next);
                List<String> contentsList = new ArrayList<>();

                for (int i = 0; i < contents.length(); i++) {
                    contentsList.add(contents.getString(i));
                }

                // A key is added once, when any token appears in its contents; the break prevents
                // adding it again for later tokens.
                for (int i = 0; i < tokens.size(); i++) {
                    final int index = i;

                    if (contentsList
                            .stream()
                            .filter(content -> content.equals(tokens.get(index)))
                            .findAny()
                            .isPresent()) {
                        trendingKeys.add(next);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        return trendingKeys;
    }

    /**
     * Determines whether or not a super list contains all elements of a sub list (both lists get sorted)
     *
     * @param superList the list to search in
     * @param subList the elements to look for
     * @return boolean
     */
    public static boolean containsSubset(List<String> superList, List<String> subList) {
        if (ObjectUtils.isEmptyCollection(subList)) {
            return true;
        } else if (ObjectUtils.isEmptyCollection(superList)) {
            return false;
        }

        // Sorting both lists lets a single forward pass match them. Example: super [c,b,a] and sub
        // [c,a] become [a,b,c] and [a,c], matched at a, then c.
        Collections.sort(superList);
        Collections.sort(subList);

        int subIdx = 0;

        for (String superToken : superList) {
            String subToken = subList.get(subIdx);

            // Repeated sub elements need as many copies in the super list: [a,a] needs two a's.
            if (superToken.equals(subToken) && ++subIdx == subList.size()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Given a list of tokens ending with a special token, return a list of bigrams that pair the special token
     * with each other token in both orders
     *
     * @param tokens The tokens of the original query
     * @param bigramSpecialToken The special token combined with each other token.
     * @return A list of bigrams.
     */
    public static List<String> makeBigrams(List<String> tokens, String bigramSpecialToken) {
        if (ObjectUtils.hasEmptyValue(tokens, bigramSpecialToken)) {
            return Collections.emptyList();
        }

        // Bigrams are built only when the special token is last. Example: [x,y,S] gives "S x", "x
        // S", "S y", "y S".
        if (tokens.get(tokens.size() - 1).equals(bigramSpecialToken)) {
            List<String> bigrams = new ArrayList<>();

            for (String token : tokens.subList(0, tokens.size() - 1)) {
                bigrams.add(bigramSpecialToken + " " + token);
                bigrams.add(token + " " + bigramSpecialToken);
            }

            return bigrams;
        } else {
            return Collections.emptyList();
        }
    }
}
