/*
 * Lets a signed-in user request a special product by sending a name, quantity, note and an
 * optional image. onClick sends the send button to requestProduct only when a stored user exists,
 * and sends the image area to changeImage, which either asks for storage permission or opens an
 * image picker. onActivityResult keeps the chosen URI in selectedImage for the preview and the
 * upload. requestProduct builds a Volley multipart request whose getParams and getByteData read
 * the fields and selectedImage when Volley builds the body, and queues it only when all three text
 * fields are filled. A successful reply opens HomeMahmoudFragment on the back stack.
 */
package sa.selnodor.wifimart.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;
import sa.selnodor.wifimart.Utils.VolleyMultipartRequest;

public class RequestSpecialOrderFragment extends Fragment implements View.OnClickListener {

    View view;

    ImageView ivImage;
    RelativeLayout rlImage;
    TextView tvAddImage, tvHint;
    EditText etProductName, etProductAmount,
            etNote;
    Button btnSend;

    ProgressBar bar;

    /**
     * Permission request code, distinct from PICK_IMAGE.
     */
    int REQUEST_PERMISSION = 50;

    /**
     * Set on every PICK_IMAGE result, including cancelled ones.
     */
    Boolean IsChangeImage = false;
    Uri selectedImage;
    public static final int PICK_IMAGE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_request_special_order, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        tvHint = view.findViewById(R.id.tv_hint);
        tvAddImage = view.findViewById(R.id.tv_add_image);

        etProductName = view.findViewById(R.id.et_product_name);
        etProductAmount = view.findViewById(R.id.et_product_amount);
        etNote = view.findViewById(R.id.et_code);

        btnSend = view.findViewById(R.id.btn_send);

        ivImage = view.findViewById(R.id.iv_image);
        rlImage = view.findViewById(R.id.rl_image);

        bar = view.findViewById(R.id.bar);

        btnSend.setOnClickListener(this);
        rlImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_send:


                // A null stored user means nobody is logged in; requestProduct also reads the
                // user's id and phone.
                if (MyApplication.getInstance().getPrefManager().getUser() != null) {
                    requestProduct();
                } else {
                    Toast.makeText(getContext(), getString(R.string.must_login), Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.rl_image:

                changeImage();

                break;
        }

    }

    public void changeImage() {

        // Runtime permission applies from Android M on; on older versions the picker opens
        // directly. After a request the method returns, so the user has to tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");


        // The GET_CONTENT intent above is replaced; the picker shown is ACTION_PICK on external
        // images, wrapped in a chooser titled with select_image.
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), PICK_IMAGE);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; a cancelled pick with null data throws in getData into
        // the empty catch, leaving selectedImage as it was.
        if (requestCode == PICK_IMAGE) {
            try {
                IsChangeImage = true;

                // Get the Image from data
                selectedImage = data.getData();

                // Set the Image in ImageView for Previewing the Media
                Glide.with(this).load(selectedImage).into(ivImage);
            } catch (Exception e) {

            }
        }
    }

    private void requestProduct() {

        // The bar is shown before validation and hidden again in each outcome: validation failure,
        // success or error.
        bar.setVisibility(View.VISIBLE);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                Api_links.Main_Url_2 + "addSpecialOrder",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        bar.setVisibility(View.GONE);
                        try {
                            // The body is decoded with the charset from the headers but not kept,
                            // so the reply's content is never inspected; any response reaching
                            // this listener counts as success.
                            new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                            Toast.makeText(getContext(), getString(R.string.send_done)
                                    , Toast.LENGTH_SHORT).show();

                            // replaceFragment adds the swap to the back stack, so Back returns to
                            // this form.
                            replaceFragment(new HomeMahmoudFragment());

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bar.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.there_problem)
                        , Toast.LENGTH_SHORT).show();
            }
        }) {
            /*
             * Text fields sent along with the image
             * */
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this while building the body, after queueing, so the values sent
                // are the field contents at that moment; user_id and phone come from the stored
                // user.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", MyApplication.getInstance().getPrefManager().getUser().getId());
                params.put("phone", MyApplication.getInstance().getPrefManager().getUser().getPhone());

                params.put("name", etProductName.getText().toString());
                params.put("quantity", etProductAmount.getText().toString());
                params.put("notes", etNote.getText().toString());

                return params;
            }

            /*
             *pass files using below method
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (selectedImage != null) {
                    // The file name is image_ plus a number from 0 to 99, e.g. Math.random() =
                    // 0.427 gives 42 and image_42.jpg.
                    int random = (int) (Math.random() * 100);
                    String name = "image_" + random + ".jpg";
                    // getPath resolves the MediaStore file path and getFileDataFromPath re-encodes
                    // the image as a quality-100 JPEG before it goes in the img part.
                    params.put("img", new DataPart(name, getFileDataFromPath(getPath(selectedImage)), "image/jpeg"));
                    Log.e("sss", name);
                }

                return params;
            }
        };


        // Each attempt times out after 50000 ms.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // No second attempt: the error goes to the request's error listener.
                throw error;
            }
        });
        // All three fields are required, the note included; the request object is built either way
        // but queued only when none is empty.
        if (etNote.getText().toString().isEmpty() ||
                etProductName.getText().toString().isEmpty() ||
                etProductAmount.getText().toString().isEmpty()) {
            bar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getString(R.string.please_write_data)
                    , Toast.LENGTH_SHORT).show();
        } else {
            MyApplication.getInstance().addToRequestQueue(multipartRequest);
        }

    }

    public byte[] getFileDataFromPath(String url) {
        // A null path becomes an empty path, which cannot be read, so reading falls back to the
        // content resolver.
        File file = new File(url == null ? "" : url);

        InputStream inputStream = null;
        try {
            // A picked image whose MediaStore row gives no readable file is read through its URI.
            inputStream = file.canRead() ? new FileInputStream(file)
                    : MyApplication.getAppContext().getContentResolver().openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The stream is decoded into a bitmap before being closed, and the bitmap is then
        // re-encoded as a quality-100 JPEG, whatever the source format was.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * Returns the first row's MediaStore DATA column, which may itself be null, returns null when
     * the query gives no cursor, and returns an empty string on any exception; getFileDataFromPath
     * treats all three the same.
     */
    public String getPath(Uri contentUri) {
        try {
            String res = "";
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = MyApplication.getAppContext().getContentResolver().query(contentUri, proj, null, null, null);
            if(cursor == null){
                return null;
            }
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor leaves moveToFirst false, so getString throws and the outer
                // catch returns an empty string.
                cursor.moveToFirst();
                res = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
            return res;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Replaces the current fragment and adds the transaction to the back stack.
     */

    public void replaceFragment(Fragment fragment) {
        // Uses this fragment's manager and swaps into the same contentContainer that the other
        // fragments use.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.contentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
