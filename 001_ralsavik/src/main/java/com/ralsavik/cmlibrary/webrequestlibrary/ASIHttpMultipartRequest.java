/*
 * Builds the multipart body by writing straight into the connection's output stream, which is
 * fetched lazily on the first write. The charset given to the constructor encodes all text, while
 * file bytes are copied raw. Callers must add headers, then parts, then call finish exactly once;
 * finish writes the closing delimiter, reads the status and always disconnects.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import com.ralsavik.cmlibrary.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends one multipart/form-data POST over HttpURLConnection: headers first, then file parts and
 * form fields in the order added, then finish() sends the request and fills the RequestData.
 */
public class ASIHttpMultipartRequest {

    private static final String LINE_FEED = "\r\n";

    // Milliseconds, as in ASIHttpRequest.
    private int readTimeout = 30000;
    private int connectionTimeout = 30000;

    /**
     * The boundary must not occur inside any part's content; it is fixed per instance and used
     * both in the Content-Type header and in every delimiter line.
     */
    private final String boundary = "----ASIHttpMultipart" + System.currentTimeMillis();
    private String charset;
    private HttpURLConnection httpUrlConnection;
    private OutputStream outputStream;

    public ASIHttpMultipartRequest(String urlString, String charset) throws IOException {
        this.charset = charset;
        httpUrlConnection = (HttpURLConnection) new URL(urlString).openConnection();
        httpUrlConnection.setReadTimeout(readTimeout);
        httpUrlConnection.setConnectTimeout(connectionTimeout);
        httpUrlConnection.setRequestMethod("POST");
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.setDoInput(true);
        httpUrlConnection.setDoOutput(true);
        httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * Must be called before any part is added: the first part opens the connection.
     */
    public void addHeaderField(String name, String value) {
        httpUrlConnection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        // For name "a" and value "1" this writes --B, a Content-Disposition line, an empty line,
        // then 1, each ended by CRLF.
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + LINE_FEED
                + value + LINE_FEED);
    }

    /**
     * Sends the file at filePath under fieldName, with its own name as the file name.
     */
    public void addFilePart(String fieldName, String filePath) throws IOException {
        File file = new File(filePath);
        // The type is guessed from the file extension, such as image/jpeg for photo.jpg; an
        // unknown extension falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_FEED
                + "Content-Type: " + contentType + LINE_FEED
                + LINE_FEED);
        // A missing file throws FileNotFoundException here, after the part header is already in
        // the body.
        InputStream inputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024 * 10];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                getOutputStream().write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        // This CRLF ends the file content so the next delimiter starts on its own line.
        write(LINE_FEED);
    }

    /**
     * Closes the body and reads the reply into requestData: status, reason, and on 200 the body
     * bytes; any other status sets isError.
     */
    public RequestData finish(RequestData requestData) throws IOException {
        try {
            // The closing delimiter ends with two extra hyphens; only after it may the stream be
            // closed.
            write("--" + boundary + "--" + LINE_FEED);
            getOutputStream().close();

            requestData.responseCode = httpUrlConnection.getResponseCode();
            requestData.responseStatusMessage = httpUrlConnection.getResponseMessage();
            // Only status 200 counts as success; any other code leaves byteArrayRecievedFromWeb as
            // it was.
            if (requestData.responseCode == HttpURLConnection.HTTP_OK) {
                requestData.byteArrayRecievedFromWeb = getBytesFromStream(httpUrlConnection.getInputStream());
                requestData.isError = false;
            } else {
                requestData.isError = true;
            }
        } finally {
            // Runs even when an exception is thrown, and that exception still reaches the caller.
            httpUrlConnection.disconnect();
        }
        return requestData;
    }

    private OutputStream getOutputStream() throws IOException {
        // Getting the output stream connects, so any later setRequestProperty call throws
        // IllegalStateException.
        if (outputStream == null) {
            outputStream = httpUrlConnection.getOutputStream();
        }
        return outputStream;
    }

    private void write(String text) throws IOException {
        getOutputStream().write(text.getBytes(charset));
    }

    private byte[] getBytesFromStream(InputStream instream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int len;
        while ((len = instream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        instream.close();
        return baos.toByteArray();
    }
}
