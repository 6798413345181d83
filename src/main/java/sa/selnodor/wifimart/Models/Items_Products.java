/*
 * Carries one product as twenty string fields, filled through the constructor and readable or
 * replaceable through matching getters and setters. No value is converted: price, view count,
 * dates, ids and rating stay in whatever text form the caller supplied, so arithmetic or sorting
 * on them needs parsing first. comments, photos and users are single strings as well, so any list
 * they encode has to be decoded by the code that reads them.
 */
package sa.selnodor.wifimart.Models;

public class Items_Products {
    /**
     * Package-private, so classes in the same package can read or write these directly without
     * going through the setters.
     */
    String product_id, product_name, product_name_en, product_text, main_cat_id, sub_cat_id, product_img,
            product_view, product_comment, product_active, product_price, product_omla, product_date,
            sup_id, product_slider, photo_link, comments, photos, users, rating;

    /**
     * All twenty parameters are Strings and map to fields strictly by position, so the compiler
     * cannot catch arguments given in the wrong order; callers must follow this declared order
     * exactly, including the comments, photos, users sequence at the end.
     */
    public Items_Products(String product_id, String product_name, String product_name_en, String product_text, String main_cat_id, String sub_cat_id, String product_img, String product_view, String product_comment, String product_active, String product_price, String product_omla, String product_date, String sup_id, String product_slider, String photo_link, String comments, String photos, String users, String rating) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_name_en = product_name_en;
        this.product_text = product_text;
        this.main_cat_id = main_cat_id;
        this.sub_cat_id = sub_cat_id;
        this.product_img = product_img;
        this.product_view = product_view;
        this.product_comment = product_comment;
        this.product_active = product_active;
        // product_price stays text here; a caller that needs a number has to parse it and deal
        // with empty or non-numeric values itself.
        this.product_price = product_price;
        this.product_omla = product_omla;
        this.product_date = product_date;
        this.sup_id = sup_id;
        this.product_slider = product_slider;
        this.photo_link = photo_link;
        this.comments = comments;
        this.photos = photos;
        this.users = users;
        this.rating = rating;
    }

    /**
     * Like every other field, rating is whatever the constructor or setter received, null
     * included; no default is applied.
     */
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name_en() {
        return product_name_en;
    }

    public void setProduct_name_en(String product_name_en) {
        this.product_name_en = product_name_en;
    }

    public String getProduct_text() {
        return product_text;
    }

    public void setProduct_text(String product_text) {
        this.product_text = product_text;
    }

    public String getMain_cat_id() {
        return main_cat_id;
    }

    public void setMain_cat_id(String main_cat_id) {
        this.main_cat_id = main_cat_id;
    }

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public String getProduct_view() {
        return product_view;
    }

    public void setProduct_view(String product_view) {
        this.product_view = product_view;
    }

    public String getProduct_comment() {
        return product_comment;
    }

    public void setProduct_comment(String product_comment) {
        this.product_comment = product_comment;
    }

    public String getProduct_active() {
        return product_active;
    }

    public void setProduct_active(String product_active) {
        this.product_active = product_active;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_omla() {
        return product_omla;
    }

    public void setProduct_omla(String product_omla) {
        this.product_omla = product_omla;
    }

    public String getProduct_date() {
        return product_date;
    }

    public void setProduct_date(String product_date) {
        this.product_date = product_date;
    }

    public String getSup_id() {
        return sup_id;
    }

    public void setSup_id(String sup_id) {
        this.sup_id = sup_id;
    }

    public String getProduct_slider() {
        return product_slider;
    }

    public void setProduct_slider(String product_slider) {
        this.product_slider = product_slider;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public void setPhoto_link(String photo_link) {
        this.photo_link = photo_link;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }
}
