/*
 * Builds the whole request body in memory. Each part opens with a "--" boundary line and its own
 * headers, file parts also carry a filename and a Content-Type, and the body ends with the
 * boundary followed by "--". The same boundary goes into the Content-Type header, which is how the
 * receiver splits the parts. Callers supply the content by overriding getParams and getByteData.
 */
package sa.selnodor.wifimart.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Sends getParams() as text parts and getByteData() as file parts in one multipart/form-data
 * body, and hands the whole NetworkResponse to its listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed for the life of the request. getBodyContentType and getBody must both use this same
     * value.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body, file bytes included, is held in memory all at once before it is sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Example: key "name" with value "Sara" gives the boundary line,
                    // Content-Disposition with name="name", a text/plain UTF-8 Content-Type, a
                    // blank line, then Sara and CRLF. Keys and values are inserted exactly as
                    // given.
                    bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n").getBytes("UTF-8"));
                    // The file bytes are written unchanged; the CRLF after them ends the part
                    // before the next boundary.
                    bos.write(part.getContent());
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing delimiter is written even when both maps are null, and then the body is
            // that line alone.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * The files to send, by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response is passed through without parsing, with a cache entry built from its
        // headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, its bytes and its MIME type.
     */
    public class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        /**
         * DataPart is a non-static inner class, so it needs an enclosing request instance to be
         * created, for example inside an overridden getByteData.
         */
        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
