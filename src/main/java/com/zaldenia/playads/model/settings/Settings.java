package com.zaldenia.playads.model.settings;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK settings of GET /settings: enabled types, installed-app submission, and the colours,
 * texts and images of the screens.
 */
public class Settings implements Serializable {

    private static final long serialVersionUID = 1L;

    public final ArrayList<TypeSpec> typeSpecs = new ArrayList<TypeSpec>();
    public final boolean appListSubmit;
    public final int appSubmitFrequencyDays;
    public final Colors colors;
    public final Texts strings;
    public final Assets assets;

    public Settings(JSONObject o) throws JSONException {
        JSONArray specs = o.getJSONArray("type_specs");
        for (int i = 0; i < specs.length(); i++) {
            typeSpecs.add(new TypeSpec(specs.getJSONObject(i)));
        }
        appListSubmit = o.getBoolean("app_list_submit");
        appSubmitFrequencyDays = o.getInt("app_submit_frequency_days");
        colors = new Colors(o.getJSONObject("colors"));
        strings = new Texts(o.getJSONObject("strings"));
        assets = new Assets(o.getJSONObject("assets"));
    }

    /** ARGB colours, sent as "#RRGGBB" or "#AARRGGBB". */
    public static class Colors implements Serializable {

        private static final long serialVersionUID = 1L;

        public final int downloadButton;
        public final int gamesListHeaderBarStart;
        public final int gamesListHeaderBarEnd;
        public final int gamesListPriceLabelBackground;
        public final int gamesListPriceLabelText;
        public final int slotMachineBackgroundColor;
        public final int slotMachineTextColor;
        public final int slotMachineButtonColor;

        Colors(JSONObject o) throws JSONException {
            downloadButton = color(o, "download_button");
            gamesListHeaderBarStart = color(o, "games_list_header_bar_start");
            gamesListHeaderBarEnd = color(o, "games_list_header_bar_end");
            gamesListPriceLabelBackground = color(o, "games_list_price_label_background");
            gamesListPriceLabelText = color(o, "games_list_price_label_text");
            slotMachineBackgroundColor = color(o, "slot_machine_background_color");
            slotMachineTextColor = color(o, "slot_machine_text_color");
            slotMachineButtonColor = color(o, "slot_machine_button_color");
        }

        private static int color(JSONObject o, String name) throws JSONException {
            return Color.parseColor(o.getString(name));
        }
    }

    public static class Texts implements Serializable {

        private static final long serialVersionUID = 1L;

        public final String downloadButton;
        public final String priceFree;
        public final String slotMachineSpinPrompt;
        public final String slotMachineButton;
        public final String slotMachineWon;
        public final String slotMachineAgain;
        public final String slotMachineSpinning;

        Texts(JSONObject o) throws JSONException {
            downloadButton = o.getString("download_button");
            priceFree = o.getString("price_free");
            slotMachineSpinPrompt = o.getString("slot_machine_spin_prompt");
            slotMachineButton = o.getString("slot_machine_button");
            slotMachineWon = o.getString("slot_machine_won");
            slotMachineAgain = o.getString("slot_machine_again");
            slotMachineSpinning = o.getString("slot_machine_spinning");
        }
    }

    /** Image lists; the screens read the first entry of each. */
    public static class Assets implements Serializable {

        private static final long serialVersionUID = 1L;

        public final ArrayList<Asset> headerBarLogos;
        public final ArrayList<Asset> memoryCardImages;
        public final ArrayList<Asset> gamesListBackgroundImages;
        public final ArrayList<Asset> giftBackgroundImages;
        public final ArrayList<Asset> gameListLeftPaddingImages;
        public final ArrayList<Asset> gameListRightPaddingImages;
        public final ArrayList<Asset> giftWrapOverlays;

        Assets(JSONObject o) throws JSONException {
            headerBarLogos = list(o, "header_bar_logos");
            memoryCardImages = list(o, "memory_card_images");
            gamesListBackgroundImages = list(o, "games_list_background_images");
            giftBackgroundImages = list(o, "gift_background_images");
            gameListLeftPaddingImages = list(o, "game_list_left_padding_images");
            gameListRightPaddingImages = list(o, "game_list_right_padding_images");
            giftWrapOverlays = list(o, "gift_wrap_overlays");
        }

        private static ArrayList<Asset> list(JSONObject o, String name) throws JSONException {
            JSONArray arr = o.getJSONArray(name);
            ArrayList<Asset> list = new ArrayList<Asset>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(new Asset(arr.getJSONObject(i)));
            }
            return list;
        }
    }
}
