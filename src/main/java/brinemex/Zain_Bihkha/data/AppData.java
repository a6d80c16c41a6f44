package brinemex.Zain_Bihkha.data;

/**
 * One app of the apps feed: its package name and its icon URL.
 */
public final class AppData {
    private String packageName;
    private String image;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
