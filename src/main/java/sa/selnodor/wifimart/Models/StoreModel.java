package sa.selnodor.wifimart.Models;

/**
 * One store of the stores list: its id, its name in the chosen language and its image URL.
 */
public class StoreModel {

    String id, name, imageUrl;

    public StoreModel(String id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
