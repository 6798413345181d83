/*
 * Holds one category record as plain strings, with a selection flag beside them. No value is
 * parsed or checked, so ids, the root and active markers, and the sub_category and products text
 * are kept exactly as passed, and any number or JSON in them must be decoded by the reader.
 */
package sa.selnodor.wifimart.Models;

public class Categories {

    String cat_id,cat_name,cat_name_en,cat_root,is_root,cat_active,photo_link,sub_category,products;
    /**
     * The only non-string field; it is a primitive, so unlike the strings it can never be null,
     * and it starts from the constructor argument.
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Every parameter but the last is a String, so values reach their fields purely by position;
     * two ids or names given in the wrong order still compile.
     */
    public Categories(String cat_id, String cat_name, String cat_name_en, String cat_root, String is_root, String cat_active, String photo_link, String sub_category, String products, boolean isSelected) {
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.cat_name_en = cat_name_en;
        this.cat_root = cat_root;
        this.is_root = is_root;
        this.cat_active = cat_active;
        this.photo_link = photo_link;
        this.sub_category = sub_category;
        this.products = products;
        this.isSelected = isSelected;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_name_en() {
        return cat_name_en;
    }

    public void setCat_name_en(String cat_name_en) {
        this.cat_name_en = cat_name_en;
    }

    public String getCat_root() {
        return cat_root;
    }

    public void setCat_root(String cat_root) {
        this.cat_root = cat_root;
    }

    public String getIs_root() {
        return is_root;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public String getCat_active() {
        return cat_active;
    }

    public void setCat_active(String cat_active) {
        this.cat_active = cat_active;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public void setPhoto_link(String photo_link) {
        this.photo_link = photo_link;
    }

    public String getSub_category() {
        return sub_category;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }
}
