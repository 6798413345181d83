package sa.selnodor.wifimart.Models;

/**
 * One favourite row, filled by Basket.getFav(). It has the basket row's fields: the product id,
 * both names, total, price and image.
 */
public class fav extends Backet {
}
