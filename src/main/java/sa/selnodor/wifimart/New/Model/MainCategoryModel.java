package sa.selnodor.wifimart.New.Model;

/**
 * One main category of a store: id, name, icon URL and its sub categories as JSON text.
 */
public class MainCategoryModel {

    String id, name, image, subCategories;

    public MainCategoryModel(String id, String name, String image, String subCategories) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.subCategories = subCategories;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSubCategories() {
        return subCategories;
    }
}
