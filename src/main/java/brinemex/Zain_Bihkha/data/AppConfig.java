/*
 * Holds the remote settings as process-wide static strings, each behind its own static setter and
 * getter, and no instance is ever made. A loader writes each value once the feed arrives, and any
 * screen reads it later through the getters, so a read made before that write gets the initial
 * value. The setters store the argument without checks, so a null passed in is what the getter
 * later returns, and a later call simply overwrites the earlier value.
 */
package brinemex.Zain_Bihkha.data;

/**
 * The remote configuration, set by Splash_Scrine from the config feed. Values start empty so that
 * a screen opened before the feed arrives still runs.
 */
public final class AppConfig {
    /**
     * Being static, each value is shared by every screen of the process and lives on after a
     * screen ends, so a test waiting for a fresh read has to clear the value first, or the wait
     * can end on an old one.
     */
    private static String publisherId = "";
    private static String adSetting = "";
    private static String startInterstitialUnitId = "";
    private static String clickInterstitialUnitId = "";
    private static String nain3 = "";
    private static String nain4 = "";
    private static String bannerUnitId = "";
    private static String adUnitSuffix = "";
    private static String storeUrl = "";
    private static String imageUrl = "";
    private static String facebookBannerId = "";
    private static String facebookInterstitialId = "";
    private static String adNetwork = "";
    private static String adUnitPrefix = "";

    /**
     * The private constructor leaves only the static members in use.
     */
    private AppConfig() {
    }

    public static void setPublisherId(String value) {
        publisherId = value;
    }

    public static void setAdSetting(String value) {
        adSetting = value;
    }

    public static void setStartInterstitialUnitId(String value) {
        startInterstitialUnitId = value;
    }

    public static void setClickInterstitialUnitId(String value) {
        clickInterstitialUnitId = value;
    }

    public static void setNain3(String value) {
        nain3 = value;
    }

    public static void setNain4(String value) {
        nain4 = value;
    }

    public static void setBannerUnitId(String value) {
        bannerUnitId = value;
    }

    public static void setAdUnitSuffix(String value) {
        adUnitSuffix = value;
    }

    public static void setStoreUrl(String value) {
        storeUrl = value;
    }

    public static void setImageUrl(String value) {
        imageUrl = value;
    }

    public static void setFacebookBannerId(String value) {
        facebookBannerId = value;
    }

    public static void setFacebookInterstitialId(String value) {
        facebookInterstitialId = value;
    }

    public static void setAdNetwork(String value) {
        adNetwork = value;
    }

    public static void setAdUnitPrefix(String value) {
        adUnitPrefix = value;
    }

    /**
     * Returned as last set, with no fallback when the feed sent an empty value.
     */
    public static String publisherId() {
        return publisherId;
    }

    public static String adSetting() {
        return adSetting;
    }

    public static String adUnitPrefix() {
        return adUnitPrefix;
    }

    public static String bannerUnitId() {
        return bannerUnitId;
    }

    public static String adUnitSuffix() {
        return adUnitSuffix;
    }

    public static String startInterstitialUnitId() {
        return startInterstitialUnitId;
    }

    public static String clickInterstitialUnitId() {
        return clickInterstitialUnitId;
    }

    public static String facebookBannerId() {
        return facebookBannerId;
    }

    public static String facebookInterstitialId() {
        return facebookInterstitialId;
    }

    public static String adNetwork() {
        return adNetwork;
    }

    public static String imageUrl() {
        return imageUrl;
    }

    public static String storeUrl() {
        return storeUrl;
    }
}
