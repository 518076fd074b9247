/*
 * Switches the locale of a Context's resources between the English and Chinese entries of
 * LOCALE_MAP and stores the chosen code through SpUtils under LANGUAGE_KEY. setLanguage applies a
 * choice and stores it. applySavedLanguage reads the stored code back and reapplies it. Both fall
 * back to Locale.getDefault() for codes not in the map, and both go through applyLocale, which
 * skips the update when the resources already use the target locale.
 */
package com.welvodor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtils {
    private static final String PREFS_NAME = "LANGUAGE_SETTING";

    public static final String LANGUAGE_KEY = "APP_LANGUAGE";
    public static final String LANGUAGE_ENGLISH = "Language_English";
    public static final String LANGUAGE_CHINESE = "Language_Chinese";

    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageCode{}

    /**
     * Maps stored code strings to locales. Any code not present as a key, including the empty
     * default read in applySavedLanguage, resolves to Locale.getDefault().
     */
    private static Map<String, Locale> LOCALE_MAP = new HashMap<>();
    static {
        LOCALE_MAP.put(LANGUAGE_ENGLISH, Locale.ENGLISH);
        LOCALE_MAP.put(LANGUAGE_CHINESE, Locale.CHINESE);
    }

    public static Locale getCurrentLocale(Context context) {
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale. Older versions expose a single locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static void applySavedLanguage(Context context) {
        String savedCode = (String) SpUtils.get(context, PREFS_NAME, LANGUAGE_KEY, "");
        Locale curLocale = Locale.getDefault();
        Locale locale = LOCALE_MAP.containsKey(savedCode) ? LOCALE_MAP.get(savedCode) : curLocale;
        applyLocale(context, locale);
    }

    public static boolean setLanguage(Context context, @LanguageCode String languageCode) {
        Locale curLocale = Locale.getDefault();
        Locale locale = LOCALE_MAP.containsKey(languageCode) ? LOCALE_MAP.get(languageCode) : curLocale;
        boolean result = applyLocale(context, locale);
        // Only a change that was actually applied is saved, so picking the language already in use
        // writes nothing and returns false.
        if(result) {
            SpUtils.put(context, PREFS_NAME, LANGUAGE_KEY, languageCode);
        }
        return result;
    }

    private static boolean applyLocale(Context context, Locale locale) {
        // The comparison is against the resources' configuration, not the JVM default. For
        // example, if the configuration already holds Locale.ENGLISH and the target is
        // Locale.ENGLISH, the method returns false and changes nothing.
        if(getCurrentLocale(context).equals(locale)) {
            return false;
        }
        // The Configuration returned by getResources() is modified in place and then pushed back
        // through updateConfiguration together with the current display metrics.
        Configuration config = context.getResources().getConfiguration();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(config, dm);
        return true;
    }
}
