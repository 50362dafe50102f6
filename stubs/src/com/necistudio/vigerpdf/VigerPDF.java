package com.necistudio.vigerpdf;

import android.content.Context;
import android.os.AsyncTask;

import com.necistudio.vigerpdf.manage.OnResultListener;
import com.necistudio.vigerpdf.manage.RenderingPDFNetwork;

/**
 * Stand-in for the VigerPDF library (com.necistudio:vigerpdf, not served by Maven Central):
 * downloads a PDF from a URL and hands one page bitmap at a time to an OnResultListener. It does
 * not rasterise PDF: see RenderingPDFNetwork.
 */
public class VigerPDF {

    private final Context context;
    private final String url;

    public VigerPDF(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void initFromNetwork(OnResultListener listener) {
        new RenderingPDFNetwork(context, url, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
