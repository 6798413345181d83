/*
 * Shows the signed-in user's stored profile, lets them pick a new photo and sends the edited
 * profile to the server's updateProfile endpoint. onCreateView fills the fields from the
 * preference manager's user and wires the buttons. Picking a photo first passes a
 * storage-permission check, then opens the gallery; onActivityResult keeps the picked URI and a
 * 512-pixel-wide preview bitmap in fields. The save button reads the text fields on the UI thread
 * and posts from a background thread: a multipart body with the photo file once a preview exists,
 * a URL-encoded form otherwise. PhotoUploadResponseHandler reads the reply on that thread and
 * hands toasts, snackbars and the stored-user update back to the UI thread.
 */
package sa.selnodor.wifimart.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ctrlplusz.anytextview.AnyButton;
import com.ctrlplusz.anytextview.AnyEditTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.User;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.FilePath;
import sa.selnodor.wifimart.Utils.MyApplication;

public class ProfileFragment extends Fragment {
    /**
     * Request code that links the startActivityForResult call in the photo button to the check in
     * onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Kept as a field so the response handler can anchor its Snackbars on the fragment's view
     * after onCreateView has returned.
     */
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_profile, container, false);

        btn_img = root.findViewById(R.id.img_btn);
        btn_send = root.findViewById(R.id.save_profile);
        img_uploade = root.findViewById(R.id.user_img);


        btn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without read-storage permission this tap only asks for it and the gallery stays
                // closed, so the user taps again after granting.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                } else {
                    // Create the Intent for Image Gallery.
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                    // Set the type as Image
                    i.setType("image/*");

                    // The picked image comes back in onActivityResult with PICK_IMAGE.
                    startActivityForResult(i, PICK_IMAGE);
                }

            }
        });


        username = root.findViewById(R.id.username);
        email = root.findViewById(R.id.email);
        phone = root.findViewById(R.id.phone);

        // All three fields come from the stored user, which is fetched again on each call and must
        // be non-null here.
        username.setText(MyApplication.getInstance().getPrefManager().getUser().getName());
        email.setText(MyApplication.getInstance().getPrefManager().getUser().getMail());
        phone.setText(MyApplication.getInstance().getPrefManager().getUser().getPhone());


        // The photo is loaded only when the stored user has an image link; Glide shows
        // logo_contact while loading and again if the load fails.
        if (MyApplication.getInstance().getPrefManager().getUser().getImg_user() != null) {

            // load thumbnail image
            CircleImageView imageView = root.findViewById(R.id.user_img);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.logo_contact);
            requestOptions.error(R.drawable.logo_contact);
            Glide.with(this).setDefaultRequestOptions(requestOptions).load(MyApplication.getInstance().getPrefManager().getUser().getImg_user())
                    .into(imageView);
        }


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read here on the UI thread, before the worker starts, and held in
                // finals the Runnable captures, so the worker never touches the views.
                final String username1 = username.getText().toString();
                final String email1 = email.getText().toString();
                final String phone1 = phone.getText().toString();
                // Android does not allow network calls on the main thread, so the whole request
                // runs on a new thread started per tap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpParams httpParameters = new BasicHttpParams();
                            // Forces HTTP/1.1 for this client.
                            httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

                            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

                            HttpPost httpPost = null;
                            try {
                                httpPost = new HttpPost(Api_links.Main_Url + "updateProfile");
                                // Photo is set only at the end of a successful pick in
                                // onActivityResult, so its presence chooses the multipart upload
                                // over the plain form.
                                if (Photo != null) {

                                    if (Photo != null) {

                                        // The uploaded file is the originally picked image,
                                        // resolved from uri_img through FilePath, not the scaled
                                        // preview held in Photo.
                                        File filePhoto = new File(FilePath.getPath(getActivity(), uri_img));

                                        try {
                                            // Browser-compatible mode with UTF-8; only the name
                                            // part also gets an explicit UTF-8 charset, while the
                                            // other StringBody parts use the default.
                                            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
                                            entity.addPart("name", new StringBody(username1, Charset.forName("UTF-8")));
                                            entity.addPart("email", new StringBody(email1));
                                            entity.addPart("phone", new StringBody(phone1));
                                            entity.addPart("photo_link", new FileBody(filePhoto));
                                            entity.addPart("token", new StringBody(MyApplication.getInstance().getPrefManager().getUser().getToken()));
                                            // The language code sent is "ar" only when the default
                                            // locale's display language equals this Arabic-script
                                            // name; any other language sends "en".
                                            if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                                                entity.addPart("language_code", new StringBody("ar"));
                                            } else {
                                                entity.addPart("language_code", new StringBody("en"));
                                            }
                                            httpPost.setEntity(entity);

                                            // execute blocks until the handler has read the reply;
                                            // the handler's null result is not used.
                                            httpclient.execute(httpPost, new PhotoUploadResponseHandler());

                                        } catch (Exception e) {
                                            // A failure while building or sending the multipart
                                            // body is only logged; control still reaches the
                                            // connection shutdown below.
                                            Log.e(ProfileFragment.class.getName(), e.getLocalizedMessage(), e);
                                        }
                                    }

                                } else {

                                    // 2 is only the starting capacity; the list ends up holding
                                    // five pairs.
                                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(2);

                                    nameValuePairList.add(new BasicNameValuePair("name", username1));

                                    nameValuePairList.add(new BasicNameValuePair("email", email1));

                                    nameValuePairList.add(new BasicNameValuePair("phone", phone1));

                                    nameValuePairList.add(new BasicNameValuePair("token", MyApplication.getInstance().getPrefManager().getUser().getToken()));
                                    if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                                        nameValuePairList.add(new BasicNameValuePair("language_code", "ar"));
                                    } else {
                                        nameValuePairList.add(new BasicNameValuePair("language_code", "en"));
                                    }

                                    // While making a POST request we need to set entity
                                    // So we are setting the URL encoded variables
                                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, HTTP.UTF_8));

                                    // Making HTTP Post Request
                                    httpclient.execute(httpPost, new PhotoUploadResponseHandler());
                                }
                            } catch (Exception e) {
                                // Errors from either branch are logged under the LoginActivity tag
                                // and the shutdown still runs.
                                Log.e(LoginActivity.class.getName(), e.getLocalizedMessage(), e);
                            }
                            // Each save makes its own client, so its connections close here.
                            httpclient.getConnectionManager().shutdown();

                        } catch (Exception e) {
                            // This outer catch also covers client creation and the shutdown call.
                            e.printStackTrace();
                        }
                    }
                }).start();





            }

        });


        AnyButton btn_new = root.findViewById(R.id.btn_new);
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets MainActivity's shared title view before swapping in PasswordFragment; the
                // replace is not added to the back stack, so Back does not return here.
                MainActivity.title.setText("تغيير كلمة المرور");
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new PasswordFragment()).commit();
            }
        });
        return root;
    }


    /**
     * uri_img and filePath are set from the same picked URI; only uri_img feeds the upload path.
     */
    Uri uri_img;
    Uri filePath;
    /**
     * Base64 text of the full-quality JPEG, filled in onActivityResult.
     */
    String file;
    CircleImageView img_uploade;
    RelativeLayout btn_img;
    AnyButton btn_send;
    AnyEditTextView username, email, phone, address;
    /**
     * Scaled preview bitmap; being non-null also switches the save request to multipart.
     */
    Bitmap Photo;


    /**
     * Returns true when read-storage permission is already granted; otherwise it asks with request
     * code 1 and returns false. Both rationale branches make the same request and show no
     * explanation. The request goes through the activity, so its result reaches the activity's
     * permission callback.
     */
    public boolean checkStoragePermission() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

            } else {


                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Handles only a successful PICK_IMAGE result, and stores the picked URI before decoding it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);

        // Detects request codes
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = imageData.getData();
            try {
                uri_img = selectedImage;
                filePath = imageData.getData();
                // Loads the full-size bitmap; a missing or unreadable file lands in the catches
                // below and leaves the previous Photo in place.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bitmap == null) {
                    return;
                }
                // Quality 100 keeps the JPEG as close to the decoded bitmap as the format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // file holds the full-quality JPEG as Base64; Base64.DEFAULT breaks the output
                // into lines.
                file = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);


                double originalWidth = bitmap.getWidth();

                double originalHeight = bitmap.getHeight();

                int MAX_SIZE = 512;

                // The scale depends on the width alone, so the height keeps the aspect ratio:
                // 1024x768 gives ratio 0.5 and 512x384, while 256x512 gives ratio 2 and an
                // enlarged 512x1024.
                double ratio = MAX_SIZE / originalWidth;

                int width = MAX_SIZE;

                // The cast truncates, e.g. 1000x333 gives 333 * 0.512 = 170.496, so 170.
                int height = (int) (originalHeight * ratio);

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);


                img_uploade.setImageBitmap(scaledBitmap);
                // Photo is assigned last, so the save button switches to multipart only after
                // decoding and scaling have both succeeded.
                Photo = scaledBitmap;


            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * Runs on the worker thread inside execute: it reads the body once, branches on the status
     * code and posts every UI change through runOnUiThread.
     */
    private class PhotoUploadResponseHandler implements ResponseHandler<Object> {


        @Override
        public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            // The status code is turned into a string and compared against string literals.
            String status_code = "" + response.getStatusLine().getStatusCode();
            // The body is read in full here, before any runnable is posted, because the runnables
            // only use this string.
            final String responseString = EntityUtils.toString(response.getEntity());
            Log.e("Response_Login\u064c", responseString);
            // A 400 reply is expected to carry JSON with result other than "1" and a msg.error
            // object; each of the email, phone and name keys shows its own Arabic Snackbar, and
            // another shape ends in a printed JSONException.
            if (status_code.equals("400")) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(responseString);
                            if (!obj.getString("result").equals("1")) {


                                if (obj.getJSONObject("msg").getJSONObject("error").has("email")) {
                                    Snackbar.make(root, "البريد الالكتروني المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();
                                }
                                if (obj.getJSONObject("msg").getJSONObject("error").has("phone")) {
                                    Snackbar.make(root, "رقم الجوال المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();

                                }
                                if (obj.getJSONObject("msg").getJSONObject("error").has("name")) {
                                    Snackbar.make(root, "الاسم المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();

                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // On 200 with result "1" it shows a success toast and rebuilds the stored user from
            // the returned user object; a missing key throws before storeUser, so the stored user
            // stays unchanged.
            if (status_code.equals("200")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(responseString);
                            if (obj.getString("result").equals("1")) {
                                Toast.makeText(getContext(), "تم تعديل البيانات بنجاح", Toast.LENGTH_SHORT).show();
                                String id = obj.getJSONObject("user").getString("id");
                                String username1 = obj.getJSONObject("user").getString("name");
                                String type = obj.getJSONObject("user").getString("type");
                                String image = obj.getJSONObject("user").getString("photo_link");
                                String phone1 = obj.getJSONObject("user").getString("phone");
                                String email1 = obj.getJSONObject("user").getString("email");

                                // The reply carries no token, so the token already stored is
                                // carried into the new User.
                                User user = new User(id, MyApplication.getInstance().getPrefManager().getUser().getToken(), email1, username1, phone1, type, image);
                                MyApplication.getInstance().getPrefManager().storeUser(user);

                            } else {
                                // A 200 reply whose result is not "1" only shows an Arabic
                                // Snackbar.
                                Snackbar.make(root, "البيانات المدخلة خاطئة ..!", Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (status_code.equals("404")) {
                // 404 and 500 show English toasts, 401 does nothing, and any other code gets no
                // feedback.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Resource not found", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (status_code.equals("401")) {
                // unauthorized responses are ignored
            } else if (status_code.equals("500")) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), " Something is getting wrong", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Nothing reads the returned value.
            return null;
        }

    }

}
