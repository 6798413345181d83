package sa.selnodor.wifimart.Models;

/**
 * One slide of the offers slider: an id, the image URL, a title and details.
 */
public class ImageModel {

    String id, image_drawable, title, details;

    public String getId() {
        return id;
    }

    public String getImage_drawable() {
        return image_drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public void setImage_drawable(String id, String image_drawable, String title, String details) {
        this.id = id;
        this.image_drawable = image_drawable;
        this.title = title;
        this.details = details;
    }
}
