/*
 * Holds one basket or order as eighteen strings plus a JSONArray of its items. Money values such
 * as total, tax, profit and discount, the percentage, the timestamps and the delivered marker are
 * stored as given text with no arithmetic or validation, so nothing here recomputes a total from
 * the items. The items array is kept by reference: getItems returns the same JSONArray object that
 * was passed in or last set, so a change made through it is seen by every holder of that
 * reference.
 */
package sa.selnodor.wifimart.Models;

import org.json.JSONArray;

public class MyBasket {
    String id, name, total, tax, percantage, profit, discount, created_at, created_by, delevier_address, geo,
            pay_to, pay_from, payment_type, invoice_type, delivered, promocode, updated_at;
    /**
     * The only structured field; null is accepted and handed back unchanged.
     */
    JSONArray items;

    /**
     * Nineteen positional parameters, eighteen of them Strings, so order alone decides which field
     * gets which value and a swap among the strings compiles silently.
     */
    public MyBasket(String id, String name, String total, String tax, String percantage, String profit,
                    String discount, String created_at, String created_by, String delevier_address, String geo,
                    String pay_to, String pay_from, String payment_type, String invoice_type, String delivered,
                    String promocode, String updated_at, JSONArray items) {
        this.id = id;
        this.name = name;
        this.total = total;
        this.tax = tax;
        this.percantage = percantage;
        this.profit = profit;
        this.discount = discount;
        this.created_at = created_at;
        this.created_by = created_by;
        this.delevier_address = delevier_address;
        this.geo = geo;
        this.pay_to = pay_to;
        this.pay_from = pay_from;
        this.payment_type = payment_type;
        this.invoice_type = invoice_type;
        this.delivered = delivered;
        this.promocode = promocode;
        this.updated_at = updated_at;
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getPercantage() {
        return percantage;
    }

    public void setPercantage(String percantage) {
        this.percantage = percantage;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getDelevier_address() {
        return delevier_address;
    }

    public void setDelevier_address(String delevier_address) {
        this.delevier_address = delevier_address;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getPay_to() {
        return pay_to;
    }

    public void setPay_to(String pay_to) {
        this.pay_to = pay_to;
    }

    public String getPay_from() {
        return pay_from;
    }

    public void setPay_from(String pay_from) {
        this.pay_from = pay_from;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getDelivered() {
        return delivered;
    }

    public void setDelivered(String delivered) {
        this.delivered = delivered;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Returns the stored array itself, so adding to or removing from the result alters this
     * basket.
     */
    public JSONArray getItems() {
        return items;
    }

    /**
     * Replaces the reference only; the previous array is neither cleared nor merged.
     */
    public void setItems(JSONArray items) {
        this.items = items;
    }
}
