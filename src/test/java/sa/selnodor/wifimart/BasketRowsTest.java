/*
 * Calls the Basket database helper directly. Basket and favourite rows are each unique by product
 * id: a second insert with the same id returns false and keeps the first row, and deletes return
 * how many rows they removed. The tests also check that delete_all clears only the basket, that
 * rows are still there through a new helper instance, and that raising the static version clears
 * both tables.
 */
package sa.selnodor.wifimart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.Models.Backet;
import sa.selnodor.wifimart.Models.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BasketRowsTest extends ShopHost {

    @Test
    public void basketRowsAreKeptOneAnId() {
        Basket basket = new Basket(RuntimeEnvironment.getApplication());
        assertEquals(0, basket.size_basket());
        assertTrue(basket.insert_Basket("111", "طماطم", "Tomato", "2", "4.50", "t.png"));
        // The same id again is refused, and the quantity stays 2, not 5.
        assertFalse(basket.insert_Basket("111", "طماطم", "Tomato", "5", "4.50", "t.png"));
        assertTrue(basket.insert_Basket("121", "تفاح", "Apple", "1", "8.00", "a.png"));
        assertEquals("2", basket.get_q("111"));
        assertTrue(basket.search_id_basket("121"));

        // update_basket takes a quantity and a price but no image, so t.png stays. The price is
        // stored as given: 4.5, not 4.50.
        basket.update_basket("111", "طماطم", "Tomato", "4", "4.5");
        Backet tomato = basket.getTables().get(0);
        assertEquals("111 طماطم Tomato 4 4.5 t.png", tomato.getId() + " " + tomato.getName() + " " + tomato.getName_en() + " "
                + tomato.getTotal() + " " + tomato.getPrice() + " " + tomato.getImg());
        assertEquals("1", basket.get_q("121"));

        // DeleteBasket returns the number of rows removed: 1, then 0 for an id already gone.
        assertEquals(1, (int) basket.DeleteBasket("121"));
        assertEquals(0, (int) basket.DeleteBasket("121"));
        assertFalse(basket.search_id_basket("121"));
        assertEquals(1, basket.size_basket());

        // A favourite added before delete_all survives it, as the fresh helpers show: only the
        // basket table is emptied.
        assertTrue(basket.insert_fav("122", "موز", "Banana", "1", "6.00", "b.png"));
        basket.delete_all();
        assertEquals(0, new Basket(RuntimeEnvironment.getApplication()).size_basket());
        assertEquals(1, new Basket(RuntimeEnvironment.getApplication()).getFav().size());
    }

    @Test
    public void anUpgradeStartsBothTablesAfresh() {
        Basket basket = new Basket(RuntimeEnvironment.getApplication());
        basket.insert_Basket("111", "طماطم", "Tomato", "2", "4.50", "t.png");
        basket.insert_fav("122", "موز", "Banana", "1", "6.00", "b.png");
        basket.close();
        // A higher version makes the next open run the upgrade, which empties both tables;
        // inserting the same id then succeeds again.
        Basket.version = 2;
        try {
            basket = new Basket(RuntimeEnvironment.getApplication());
            assertEquals(0, basket.size_basket());
            assertEquals(0, basket.getFav().size());
            assertTrue(basket.insert_Basket("111", "طماطم", "Tomato", "1", "4.50", "t.png"));
            basket.close();
        } finally {
            // Restored in finally because version is static and shared by every other test that
            // opens the database.
            Basket.version = 1;
        }
    }

    @Test
    public void favouritesKeepBothNamesOneAnId() {
        Basket basket = new Basket(RuntimeEnvironment.getApplication());
        assertEquals(0, basket.getFav().size());
        assertTrue(basket.insert_fav("121", "تفاح", "Apple", "2", "16.00", "a.png"));
        // A second favourite with the same id is refused, and the first keeps total 2 and price
        // 16.00.
        assertFalse(basket.insert_fav("121", "تفاح", "Apple", "1", "8.00", "a.png"));
        assertTrue(basket.insert_fav("122", "موز", "Banana", "1", "6.00", "b.png"));
        fav apple = basket.getFav().get(0);
        assertEquals("121 تفاح Apple 2 16.00 a.png", apple.getId() + " " + apple.getName() + " " + apple.getName_en() + " "
                + apple.getTotal() + " " + apple.getPrice() + " " + apple.getImg());
        assertEquals(1, (int) basket.Delete_fav("121"));
        assertEquals(1, basket.getFav().size());
        assertEquals("Banana", basket.getFav().get(0).getName_en());
        // Favourites live in their own table, so the basket stays empty.
        assertEquals(0, basket.size_basket());
    }
}
