/*
 * Holds seven strings for one user, each set by the constructor and read back through its own
 * getter. Nothing is checked or converted, so a null or empty argument comes back unchanged.
 */
package sa.selnodor.wifimart.Models;

/**
 * The logged-in user as MyPreferenceManager keeps it. The constructor takes email before name.
 */
public class User {

    String id, token, email, name, phone, is_active, img_user;

    public User(String id, String token, String email, String name, String phone, String is_active, String img_user) {
        this.id = id;
        this.token = token;
        this.email = email;
        this.name = name;
        this.phone = phone;
        this.is_active = is_active;
        this.img_user = img_user;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the email field; the getter is getMail, not getEmail.
     */
    public String getMail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIs_Active() {
        return is_active;
    }

    public String getImg_user() {
        return img_user;
    }
}
