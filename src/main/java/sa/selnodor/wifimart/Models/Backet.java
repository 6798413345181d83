package sa.selnodor.wifimart.Models;

/**
 * One basket row: the product id, both names, the quantity (total), the unit price and the image.
 * Basket fills it through the setters; ShowBasketFragment builds order lines with the constructor.
 */
public class Backet {

    String id, name, name_en, total, price, img;

    public Backet() {
    }

    public Backet(String id, String name, String name_en, String total, String price, String img) {
        this.id = id;
        this.name = name;
        this.name_en = name_en;
        this.total = total;
        this.price = price;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getTotal() {
        return total;
    }

    public String getPrice() {
        return price;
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
