package brinemex.Zain_Bihkha.data;

/**
 * The remote configuration, set by Splash_Scrine from the config feed. Values start empty so that
 * a screen opened before the feed arrives still runs.
 */
public final class AppConfig {
    private static String polo = "";
    private static String poloPro = "";
    private static String nain1 = "";
    private static String nain2 = "";
    private static String nain3 = "";
    private static String nain4 = "";
    private static String bain1 = "";
    private static String bain2 = "";
    private static String stor = "";
    private static String imageUrl = "";
    private static String faBan = "";
    private static String faInt = "";
    private static String isAdsFg = "";
    private static String adMobPrefix = "";

    private AppConfig() {
    }

    public static void setPolo(String value) {
        polo = value;
    }

    public static void setPoloPro(String value) {
        poloPro = value;
    }

    public static void setNain1(String value) {
        nain1 = value;
    }

    public static void setNain2(String value) {
        nain2 = value;
    }

    public static void setNain3(String value) {
        nain3 = value;
    }

    public static void setNain4(String value) {
        nain4 = value;
    }

    public static void setBain1(String value) {
        bain1 = value;
    }

    public static void setBain2(String value) {
        bain2 = value;
    }

    public static void setStor(String value) {
        stor = value;
    }

    public static void setImageUrl(String value) {
        imageUrl = value;
    }

    public static void setFaBan(String value) {
        faBan = value;
    }

    public static void setFaInt(String value) {
        faInt = value;
    }

    public static void setIsAdsFg(String value) {
        isAdsFg = value;
    }

    public static void setAdMobPrefix(String value) {
        adMobPrefix = value;
    }

    public static String publisherId() {
        return polo;
    }

    public static String adSetting() {
        return poloPro;
    }

    public static String adUnitPrefix() {
        return adMobPrefix;
    }

    public static String bannerUnitId() {
        return bain1;
    }

    public static String adUnitSuffix() {
        return bain2;
    }

    public static String startInterstitialUnitId() {
        return nain1;
    }

    public static String clickInterstitialUnitId() {
        return nain2;
    }

    public static String facebookBannerId() {
        return faBan;
    }

    public static String facebookInterstitialId() {
        return faInt;
    }

    public static String adNetwork() {
        return isAdsFg;
    }

    public static String imageUrl() {
        return imageUrl;
    }

    public static String storeUrl() {
        return stor;
    }
}
