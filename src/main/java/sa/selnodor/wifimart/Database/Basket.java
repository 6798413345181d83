/*
 * Keeps two local SQLite tables on the device: one named tables for basket rows keyed by id_api,
 * and one named fav for favourite rows keyed by id. Each row holds name, name_en, total, price and
 * img as text. The helper creates both tables the first time the database is opened, and drops and
 * recreates them when the version rises. Each insert, update, delete and query method opens the
 * database through the helper. The query methods map cursor rows into Backet or fav objects by
 * column name, and the favourites screen reads the fav table through getFav.
 */
package sa.selnodor.wifimart.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import sa.selnodor.wifimart.Models.Backet;
import sa.selnodor.wifimart.Models.fav;

public class Basket extends SQLiteOpenHelper {

    /**
     * File name and schema version handed to SQLiteOpenHelper; raising version makes the helper
     * call onUpgrade on the next open.
     */
    public static String DB_Name = "BasketDB.db";
    public static int version = 1;

    public Basket(Context context) {
        super(context, DB_Name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_api is an INTEGER PRIMARY KEY, so a second insert with the same id fails and
        // insert_Basket returns false; total and price are TEXT, so no arithmetic happens in SQL.
        String create_table_sql1 = "create table tables(" +
                "id_api INTEGER PRIMARY KEY , " +
                "name TEXT  , " +
                "name_en TEXT , " +
                "total TEXT, " +
                "price TEXT, " +
                "img TEXT " +
                ")";


        // Same columns as the basket table, but the key column is named id.
        String create_table_sql2 = "create table fav(" +
                "id INTEGER  PRIMARY KEY , " +
                "name TEXT , " +
                "total TEXT, " +
                "price TEXT, " +
                "img TEXT , " +
                "name_en TEXT " +
                ")";
        db.execSQL(create_table_sql1);
        db.execSQL(create_table_sql2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate runs, so every basket and favourite row is lost
        // on a version change.
        db.execSQL("DROP TABLE IF EXISTS tables ");
        db.execSQL("DROP TABLE IF EXISTS fav ");
        onCreate(db);
    }

    public boolean insert_Basket(String id, String name,String name_en, String total, String price,String img) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The id arrives as a string; SQLite's integer affinity stores a numeric string such as
        // "42" as the integer 42, which is why lookups by the same string still match.
        contentValues.put("id_api", id);
        contentValues.put("name", name);
        contentValues.put("name_en", name_en);
        contentValues.put("total", total);
        contentValues.put("price", price);
        contentValues.put("img", img);

        // SQLiteDatabase.insert returns -1 on failure, for example a duplicate key, and any other
        // value is the new row id.
        long result = db.insert("tables", null, contentValues);
        if (result != -1) {
            return true;
        } else
            return false;
    }

    public boolean insert_fav( String id,String name, String name_en, String total, String price,String img) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("id", id);
        contentValues.put("name", name);
        contentValues.put("name_en", name_en);
        contentValues.put("total", total);
        contentValues.put("price", price);
        contentValues.put("img", img);
        // Same -1 check as the basket insert; adding an id already in fav returns false.
        long result = db.insert("fav", null, contentValues);
        if (result != -1) {
            return true;
        } else
            return false;
    }

    /**
     * Counts basket rows by loading each one into a Backet and returning the list size; an empty
     * table gives 0.
     */
    public int size_basket() {
        ArrayList products_cart = new ArrayList();
        String Query = "SELECT * FROM tables ;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Backet backet = new Backet();
            backet.setId(cursor.getString(cursor.getColumnIndex("id_api")));
            backet.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            backet.setTotal(cursor.getString(cursor.getColumnIndex("total")));
            backet.setName(cursor.getString(cursor.getColumnIndex("name")));
            backet.setName_en(cursor.getString(cursor.getColumnIndex("name_en")));
            backet.setImg(cursor.getString(cursor.getColumnIndex("img")));

            products_cart.add(backet);
            cursor.moveToNext();
        }
        cursor.close();
        return products_cart.size();
    }

    /**
     * Removes every basket row but leaves fav untouched, then closes the database handle.
     */
    public void delete_all() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + "tables");
        db.close();
    }

    /**
     * Returns all basket rows in query order, or an empty list when the table has none.
     */
    public ArrayList<Backet> getTables() {
        ArrayList<Backet> backets = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM tables", null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Backet backet = new Backet();
            backet.setId(cursor.getString(cursor.getColumnIndex("id_api")));
            backet.setName(cursor.getString(cursor.getColumnIndex("name")));
            backet.setTotal(cursor.getString(cursor.getColumnIndex("total")));
            backet.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            backet.setName_en(cursor.getString(cursor.getColumnIndex("name_en")));
            backet.setImg(cursor.getString(cursor.getColumnIndex("img")));

            backets.add(backet);
            cursor.moveToNext();
        }
        cursor.close();
        return backets;
    }


    /**
     * Mirrors getTables for the fav table, reading the key from the id column.
     */
    public ArrayList<fav> getFav() {
        ArrayList<fav> backets = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM fav", null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            fav backet = new fav();
            backet.setId(cursor.getString(cursor.getColumnIndex("id")));
            backet.setName(cursor.getString(cursor.getColumnIndex("name")));
            backet.setTotal(cursor.getString(cursor.getColumnIndex("total")));
            backet.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            backet.setImg(cursor.getString(cursor.getColumnIndex("img")));
            backet.setName_en(cursor.getString(cursor.getColumnIndex("name_en")));

            backets.add(backet);
            cursor.moveToNext();
        }
        cursor.close();
        return backets;
    }

    /**
     * Returns how many rows were deleted; because id_api is the primary key this is 0 or 1.
     */
    public Integer DeleteBasket(String id) {
        return this.getWritableDatabase().delete("tables", "id_api= ?", new String[]{id});

    }

    public Integer Delete_fav(String id) {
        return this.getWritableDatabase().delete("fav", "id= ?", new String[]{id});

    }

    /**
     * Rewrites name, name_en, total and price but keeps img; returns true whether or not any row
     * matched the id.
     */
    public boolean update_basket(String id,String name, String name_en, String total, String price) {
        SQLiteDatabase myDB = this.getWritableDatabase();


        ContentValues contentValues = new ContentValues();

        contentValues.put("name", name);
        contentValues.put("name_en", name_en);
        contentValues.put("total", total);
        contentValues.put("price", price);

        myDB.update("tables", contentValues, "id_api= ?", new String[]{id});

        return true;
    }


    /**
     * True when at least one basket row has this id_api; the loop only flips the flag and
     * advances.
     */
    public boolean search_id_basket(String id) {
        String searh1 = "SELECT * FROM tables where id_api = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(searh1, new String[]{id});
        cursor.moveToFirst();
        boolean RES = false;
        while (!cursor.isAfterLast()) {
            RES = true;

            cursor.moveToNext();
        }
        cursor.close();
        return RES;
    }


    /**
     * Reads total for one basket row; the row must exist, because on an empty result the cursor
     * sits past the end and getString throws.
     */
    public String get_q(String id) {

        String selectQuery = "SELECT * FROM tables where id_api = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{id});

        c.moveToFirst();
        String total = c.getString(c.getColumnIndex("total"));
        c.close();
        return total;
    }

}
