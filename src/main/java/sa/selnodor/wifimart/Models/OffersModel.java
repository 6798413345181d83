package sa.selnodor.wifimart.Models;

/**
 * One offer as offersAdapter shows it: the offered product, its title and details, old and new price, image.
 */
public class OffersModel {

    String id, productId, title, details, oldPrice, newPrice, image;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getImage() {
        return image;
    }
}
