package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the Ionicons typeface of iconics (not served): an ITypeface of iconics-core 3.2.5
 * holding only the icons the app names. Its font, fonts/ionicons-standin.ttf in the app's
 * assets, is a copy of DejaVu Sans Mono; each icon is a distinct character of it that looks
 * somewhat alike.
 */
public class Ionicons implements ITypeface {
    private static final String TTF_FILE = "fonts/ionicons-standin.ttf";
    private static final Ionicons INSTANCE = new Ionicons();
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
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    /**
     * getVersion, getAuthor, getUrl and getLicenseUrl return fixed text or an empty string here,
     * where the library's Ionicons reports the icon font's own version, author and web addresses.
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

    @Override
    public String getAuthor() {
        return "DejaVu fonts";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Ionicons stand-in";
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

    /**
     * getIcon uses Icon.valueOf, which throws IllegalArgumentException for any key outside these
     * twelve names, including names the library's Ionicons does define.
     */
    public enum Icon implements IIcon {
        ion_android_refresh('\u21bb'),
        ion_android_time('\u25f7'),
        ion_checkmark_round('\u2714'),
        ion_close('\u2715'),
        ion_information_circled('\u0069'),
        ion_ios_arrow_down('\u2193'),
        ion_ios_arrow_right('\u2192'),
        ion_ios_arrow_up('\u2191'),
        ion_ios_checkmark_empty('\u2713'),
        ion_ios_refresh_empty('\u21ba'),
        ion_location('\u2302'),
        ion_navigate('\u27a2');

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
