package com.necistudio.vigerpdf.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralsavik.cmlibrary.network.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for VigerPDF's network renderer (a locally modified copy of the library, which also
 * reports the downloaded file to a context that implements PdfFilePath). It downloads the PDF into
 * the cache directory, reporting progress in percent, then hands the listener one blank white
 * US Letter bitmap (612 x 792) per page: it does not rasterise PDF. The pages are the file's
 * "/Type /Page" objects.
 */
public class RenderingPDFNetwork extends AsyncTask<Void, Integer, Integer> {

    /** Told where the downloaded PDF was saved. */
    public interface PdfFilePath {
        void getFilePath(String filePath, File pdfFile);
    }

    /**
     * The lookahead keeps /Type /Pages page-tree nodes out of the count, so only page objects
     * match.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Context context;
    private final String url;
    private final OnResultListener listener;
    private File file;
    private Exception error;

    public RenderingPDFNetwork(Context context, String url, OnResultListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... none) {
        try {
            byte[] pdf;
            // The URL goes through ServerSetting.apply before connecting, unlike the library,
            // while the error messages and the cache file name still use the URL as given.
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.apply(url)).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                pdf = download(connection);
            } finally {
                connection.disconnect();
            }
            Matcher pages = PAGE.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (pages.find()) {
                count++;
            }
            if (count == 0) {
                throw new IOException("No PDF pages in " + url);
            }
            // The cache file is named after the URL's last path segment, so two downloads with the
            // same last segment overwrite each other.
            file = new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(pdf);
            }
            return count;
        } catch (Exception e) {
            error = e;
            return 0;
        }
    }

    private byte[] download(HttpURLConnection connection) throws IOException {
        long length = connection.getContentLength();
        long percent = -1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = connection.getInputStream()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                if (length > 0 && out.size() * 100L / length != percent) {
                    percent = out.size() * 100L / length;
                    publishProgress((int) percent);
                }
            }
        }
        return out.toByteArray();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        listener.progressData(progress[0]);
    }

    @Override
    protected void onPostExecute(Integer pages) {
        if (error != null) {
            listener.failed(error);
            return;
        }
        if (context instanceof PdfFilePath) {
            ((PdfFilePath) context).getFilePath(file.getAbsolutePath(), file);
        }
        for (int i = 0; i < pages; i++) {
            Bitmap page = Bitmap.createBitmap(612, 792, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            listener.resultData(page);
        }
    }
}
