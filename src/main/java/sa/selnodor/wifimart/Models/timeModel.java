package sa.selnodor.wifimart.Models;

/**
 * One delivery time slot of a day: from (startTime) and to (endTime), its price and its order limit.
 */
public class timeModel {

    String id, day, startTime, endTime, price, orders;

    public timeModel(String id, String day, String startTime, String endTime, String price, String orders) {
        this.id = id;
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
        this.price = price;
        this.orders = orders;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPrice() {
        return price;
    }
}
