package sa.selnodor.wifimart.Utils;

public class Api_links {
    /**
     * Every endpoint and media URL below is built from this base, so it must keep its trailing
     * slash. The system property "shop.base" points it at another server, such as the stand-in.
     */
    public static String BASE_MEDIA = System.getProperty("shop.base", "https://market.example/");

    public static String Main_Url = BASE_MEDIA + "ApiFinal/wifimarket/public/api/";

    public static String Main_Url_2 = BASE_MEDIA + "api/";

    public static String BASE_MEDIA_OFFERS = BASE_MEDIA + "uploads/offers/";


}
