package sa.selnodor.wifimart.Models;

/**
 * One working day: its day code "0" (Saturday) to "6" (Friday) and its time slots as JSON text.
 */
public class dayModel {

    String id, day, timesJsonArray;

    public dayModel(String id, String day, String timesJsonArray) {
        this.id = id;
        this.day = day;
        this.timesJsonArray = timesJsonArray;
    }

    public String getDay() {
        return day;
    }

    public String getTimesJsonArray() {
        return timesJsonArray;
    }
}
