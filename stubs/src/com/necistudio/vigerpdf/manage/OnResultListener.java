package com.necistudio.vigerpdf.manage;

import android.graphics.Bitmap;

/** Stand-in for VigerPDF's result listener: download progress, one bitmap per page, or the failure. */
public interface OnResultListener {

    void resultData(Bitmap bitmap);

    void progressData(int progress);

    void failed(Throwable error);
}
