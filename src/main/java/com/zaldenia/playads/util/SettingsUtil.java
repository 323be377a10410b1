/*
 * Hands out ad types in round-robin order from two lists, one general and one mobile. Each list
 * holds the types whose spec sets the matching random flag and is shuffled once per instance. The
 * position in each list is kept in a static field, so every instance shares it while keeping its
 * own shuffled list.
 */
package com.zaldenia.playads.util;

import android.util.Pair;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.model.settings.TypeSpec;

import java.util.ArrayList;
import java.util.Collections;

public class SettingsUtil {

    private static int randomIdx;
    private static int randomMobileIdx;

    private final ArrayList<PlayAdsType> randomTypes = new ArrayList<PlayAdsType>();
    private final ArrayList<PlayAdsType> randomMobileTypes = new ArrayList<PlayAdsType>();

    private final Settings settings;

    public SettingsUtil(Settings settings) {
        this.settings = settings;
        for (TypeSpec spec : settings.typeSpecs) {
            if (spec.randomEnabled) {
                randomTypes.add(spec.type);
            }
            if (spec.randomMobileEnabled) {
                randomMobileTypes.add(spec.type);
            }
        }
        Collections.shuffle(randomTypes);
        Collections.shuffle(randomMobileTypes);
    }

    /**
     * Returns true for any type that has a spec, even when neither random flag is set.
     */
    public boolean isTypeEnabled(PlayAdsType type) {
        for (TypeSpec spec : settings.typeSpecs) {
            if (spec.type == type) {
                return true;
            }
        }
        return false;
    }

    public PlayAdsType getNextRandomType(boolean mobile) {
        if (mobile) {
            Pair<PlayAdsType, Integer> result = getAndIncrement(randomMobileTypes, randomMobileIdx);
            if (result != null) {
                randomMobileIdx = result.second;
                return result.first;
            }
        } else {
            Pair<PlayAdsType, Integer> result = getAndIncrement(randomTypes, randomIdx);
            if (result != null) {
                randomIdx = result.second;
                return result.first;
            }
        }
        // Null is returned only when the chosen list is empty, and the stored index is then left
        // unchanged.
        return null;
    }

    /**
     * Naive load balancing.
     */
    private static Pair<PlayAdsType, Integer> getAndIncrement(ArrayList<PlayAdsType> types, int idx) {
        if (types.isEmpty()) {
            return null;
        }
        // Wraps around: with three types and idx 3, it returns types[0] and the next index 1.
        if (idx >= types.size()) {
            idx = 0;
        }
        return Pair.create(types.get(idx), idx + 1);
    }
}
