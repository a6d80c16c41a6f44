package brinemex.Zain_Bihkha.data;

/**
 * One photo of the photos feed.
 */
public final class ImageData {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
