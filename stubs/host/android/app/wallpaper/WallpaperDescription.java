// Host fix, not app code: Robolectric 4.18.1's wallpaper shadow names this class of a later Android
// than the SDK 35 it runs here, and WallpaperManager cannot load without it. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
