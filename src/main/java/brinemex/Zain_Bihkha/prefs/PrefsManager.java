package brinemex.Zain_Bihkha.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether this user may still use the app: true on a new install, false once the red
 * counter has reached its target.
 */
public final class PrefsManager {
    private static final String ACTIVE = "active";
    private final SharedPreferences preferences;

    public PrefsManager(Context context) {
        preferences = context.getSharedPreferences("prefs_manager", Context.MODE_PRIVATE);
    }

    public boolean isActive() {
        return preferences.getBoolean(ACTIVE, true);
    }

    public void setActive(boolean active) {
        preferences.edit().putBoolean(ACTIVE, active).apply();
    }
}
