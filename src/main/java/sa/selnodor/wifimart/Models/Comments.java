package sa.selnodor.wifimart.Models;

import org.json.JSONObject;

/**
 * One comment on a product: its text, its rating as text and the user who wrote it.
 */
public class Comments {

    String comment, rating;
    JSONObject user;

    public Comments(String comment, String rating, JSONObject user) {
        this.comment = comment;
        this.rating = rating;
        this.user = user;
    }

    public String getComment() {
        return comment;
    }

    public String getRating() {
        return rating;
    }

    public JSONObject getUser() {
        return user;
    }
}
