package sa.selnodor.wifimart.Models;

/**
 * One category as ProductsAdapter lists it: id, Arabic and English names and icon URL.
 */
public class Products {

    String id, name_ar, eng_name, photo_link;

    public String getId() {
        return id;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getEng_name() {
        return eng_name;
    }

    public String getPhoto_link() {
        return photo_link;
    }
}
