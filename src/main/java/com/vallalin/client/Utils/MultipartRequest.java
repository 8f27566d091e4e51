/*
 * Volley request that POSTs text fields and files as a single multipart/form-data body and
 * delivers the response body as a string. Each call to getBody builds the whole body in memory:
 * one part per parameter, then one part per file with its raw bytes, then the closing boundary.
 * getBodyContentType must announce the same BOUNDARY that the body uses.
 */
package com.vallalin.client.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 上传图片：以 multipart/form-data 方式 POST 参数和文件，每个文件都用 filePartName 作为字段名
 */
public class MultipartRequest extends Request<String> {

    /**
     * Computed once when the class loads and shared by every request in the process.
     */
    private static final String BOUNDARY = "----VallalinFormBoundary" + System.currentTimeMillis();

    private final Response.Listener<String> mListener;
    private final String mFilePartName;
    private final List<File> mFiles;
    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files, Map<String, String> params) {
        // The method is always POST; Volley calls getBody and getBodyContentType when it sends the
        // request.
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFiles = files;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Null params or files are skipped, so a request with neither sends only the closing
            // boundary.
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // Each text part is a boundary line, its name and charset headers, a blank
                    // line, the value, then CRLF.
                    write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            if (mFiles != null) {
                for (File file : mFiles) {
                    write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFilePartName
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // Each file is read whole into the in-memory buffer; the stream is closed in
                    // the finally block even when a read fails.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            bos.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // CRLF ends the file data before the next boundary line.
                    write(bos, "\r\n");
                }
            }
            // The trailing "--" marks this as the final boundary.
            write(bos, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a file read failure is passed on wrapped
            // in one.
            throw new AuthFailureError("上传文件读取失败", e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        bos.write(s.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the response's Content-Type header, or UTF-8 when none is
            // given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
