/*
 * Tests the drawer's special-order form. A guest or a form missing a field is refused without
 * reaching the server, a logged-in user's order is sent with a picked image, and a refused send
 * keeps the form. The nested Gallery provider answers the fragment's MediaStore query with the
 * file path held in its static image field. The image test registers it, picks a MediaStore URI
 * and checks what the shop server recorded. A second send with an unreadable path shows the
 * picker's stream being used instead.
 */
package sa.selnodor.wifimart;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sa.selnodor.wifimart.Fragments.HomeMahmoudFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpecialOrderTest extends ShopHost {

    /** The gallery's MediaStore as the fragment reads it: each image's file path in its DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Read by each query, so a test sets it before the fragment resolves the picked image.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row with only the DATA column, whatever URI, projection or selection is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{image.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens the form from the drawer on store 1, waits for its send button, and fills in the name,
     * quantity and notes.
     */
    private static MainActivity openSpecialOrder(String name, String quantity, String notes) {
        MainActivity activity = openFromDrawer(R.id.nav_special_order);
        waitFor(() -> activity.findViewById(R.id.btn_send) != null);
        ((EditText) activity.findViewById(R.id.et_product_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_product_amount)).setText(quantity);
        ((EditText) activity.findViewById(R.id.et_code)).setText(notes);
        return activity;
    }

    @Test
    public void guestsAndMissingFieldsAreRefused() {
        // Without a stored user the send stops at the must_login toast.
        MainActivity activity = openSpecialOrder("Saffron", "2", "the best");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.must_login), ShadowToast.getTextOfLatestToast());

        logIn();
        // An empty quantity is refused with please_write_data, and the server holds no special
        // order.
        activity = openSpecialOrder("Saffron", "", "the best");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.please_write_data), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.specialOrders().length());
    }

    @Test
    public void anOrderIsSentWithItsImage() throws Exception {
        logIn();
        MainActivity activity = openSpecialOrder("Saffron", "2", "Spanish, 5 g");
        Gallery.image = new File(activity.getFilesDir(), "saffron.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", Gallery.image);
        // Registering Gallery under the authority media makes MediaStore content URIs resolve to
        // it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.findViewById(R.id.rl_image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started activity is a chooser wrapping an ACTION_PICK intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The id 7 is only part of the URI, since Gallery answers the same path for any URI.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> server.specialOrders().length() == 1);

        JSONObject sent = server.specialOrders().getJSONObject(0);
        assertEquals("1", sent.getString("user_id"));
        assertEquals("0500000001", sent.getString("phone"));
        assertEquals("Saffron", sent.getString("name"));
        assertEquals("2", sent.getString("quantity"));
        assertEquals("Spanish, 5 g", sent.getString("notes"));
        // Although a PNG was picked, the upload is sent as image/jpeg, with a name of image_
        // followed by digits and .jpg.
        assertEquals("image/jpeg", sent.getString("img_type"));
        assertTrue(sent.getString("img_name"), sent.getString("img_name").matches("image_\\d+\\.jpg"));
        try (InputStream in = new URL(server.base() + sent.getString("img")).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in); // the picked image, as a JPEG
            assertEquals(40, uploaded.getWidth());
            assertEquals(30, uploaded.getHeight());
        }

        // After a successful send the app returns to the home fragment and shows send_done.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof HomeMahmoudFragment);
        assertEquals(activity.getString(R.string.send_done), ShadowToast.getTextOfLatestToast());

        // Again with a picked image whose file the app cannot read: the picker's stream is sent.
        activity.onBackPressed();
        // The picked URI now also yields the PNG's bytes as a stream, while Gallery reports a path
        // that does not exist here. The second upload must therefore come from the stream.
        shadowOf(activity.getApplication().getContentResolver()).registerInputStream(picked, new FileInputStream(Gallery.image));
        Gallery.image = new File("/storage/emulated/0/DCIM/saffron.png");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> server.specialOrders().length() == 2);
        // The second order's image still decodes at width 40.
        try (InputStream in = new URL(server.base() + server.specialOrders().getJSONObject(1).getString("img")).openStream()) {
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void anOrderTheServerRefusesKeepsTheForm() throws Exception {
        logIn();
        // The notes are only spaces: the send fails with there_problem and the server keeps
        // nothing.
        MainActivity activity = openSpecialOrder("Saffron", "2", "  ");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> activity.getString(R.string.there_problem).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress bar is hidden and the send button is shown, so the form
        // can be sent again.
        assertEquals(View.GONE, activity.findViewById(R.id.bar).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_send).isShown());
        assertEquals(0, server.specialOrders().length());

        // Every call now goes to a local server that answers 401 and counts the calls.
        AtomicInteger calls = refuseWith(401);
        // Clearing earlier toasts lets the wait see this new send's toast rather than the previous
        // one.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> activity.getString(R.string.there_problem).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one call was made, so the 401 answer is not retried.
        assertEquals(1, calls.get());
    }
}
