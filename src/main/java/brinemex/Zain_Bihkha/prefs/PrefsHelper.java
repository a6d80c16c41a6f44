/*
 * Saves and reads one image URL in the private "prefs_helper" preferences; nothing is cached, so
 * each call reopens them through the Context passed in.
 */
package brinemex.Zain_Bihkha.prefs;

import android.content.Context;

/**
 * Keeps the URL of the image shown behind the players.
 */
public final class PrefsHelper {
    private static final String NAME = "prefs_helper";
    private static final String BACKGROUND_URL = "background_url";

    public String getBackgroundUrl(Context context) {
        // Null until a URL is first saved.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(BACKGROUND_URL, null);
    }

    public void setBackgroundUrl(Context context, String url) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(BACKGROUND_URL, url).apply();
    }
}
