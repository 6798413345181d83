package sa.selnodor.wifimart.New.Model;

/**
 * One sub category: id, name, the id of its main category and its image.
 */
public class SubCategoryModel {

    String id, name, parentId, image;

    public SubCategoryModel(String id, String name, String parentId, String image) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
