package com.mikepenz.fontawesome_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the FontAwesome typeface of iconics (no served version holds every icon the app
 * names): an ITypeface of iconics-core 3.2.5 holding only those icons. Its font,
 * fonts/fontawesome-standin.ttf in the app's assets, is a copy of DejaVu Sans Mono; each icon is
 * a distinct character of it that looks somewhat alike.
 */
public class FontAwesome implements ITypeface {
    private static final String TTF_FILE = "fonts/fontawesome-standin.ttf";
    private static final FontAwesome INSTANCE = new FontAwesome();
    private static Typeface typeface;
    private static HashMap<String, Character> chars;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (chars == null) {
            chars = new HashMap<>();
            for (Icon icon : Icon.values()) {
                chars.put(icon.name(), icon.character);
            }
        }
        return chars;
    }

    @Override
    public String getMappingPrefix() {
        return "faw";
    }

    @Override
    public String getFontName() {
        return "FontAwesome";
    }

    /**
     * A fixed label rather than the font version number that the iconics typeface reports.
     */
    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        return getCharacters().keySet();
    }

    /**
     * Author, description and licence describe the bundled font, not the FontAwesome values that
     * the library reports.
     */
    @Override
    public String getAuthor() {
        return "DejaVu fonts";
    }

    /**
     * Empty here, as is getLicenseUrl; the iconics typeface gives the font's web page and licence
     * link.
     */
    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "FontAwesome stand-in";
    }

    @Override
    public String getLicense() {
        return "Bitstream Vera Fonts licence (DejaVu)";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    /**
     * Null when the font asset can't be read.
     */
    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        faw_angle_down('\u25be'),
        faw_angle_left('\u25c2'),
        faw_angle_right('\u25b8'),
        faw_angle_up('\u25b4'),
        faw_bed('\u25ad'),
        faw_calendar('\u25a6'),
        faw_check('\u2713'),
        faw_check_circle('\u2714'),
        faw_check_square('\u2611'),
        faw_chevron_down('\u25bc'),
        faw_credit_card('\u25ac'),
        faw_edit('\u270e'),
        faw_level_down('\u21b3'),
        faw_level_up('\u21b1'),
        faw_list('\u2261'),
        faw_location_arrow('\u27a4'),
        faw_map('\u25a4'),
        faw_map_marker('\u25c9'),
        faw_money('\u0024'),
        faw_phone('\u260e'),
        faw_print('\u25a3'),
        faw_suitcase('\u25d8'),
        faw_tag('\u25c8'),
        faw_th_large('\u229e'),
        faw_user('\u263a');

        final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public ITypeface getTypeface() {
            return INSTANCE;
        }
    }
}
