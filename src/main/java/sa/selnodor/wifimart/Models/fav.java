package sa.selnodor.wifimart.Models;

/**
 * One favourite row, filled by Basket.getFav(): the product id, both names, total, price and image.
 */
public class fav {

    String id, name, name_en, total, price, img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getImg() {
        return img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
