package com.ralsavik.precisionlabs.mixtank.sharedclasses;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file that is already on disk: the file is handed to the print framework as it is,
 * page count left to the framework.
 */
public class PdfPrintDocumentAdapter extends PrintDocumentAdapter {

    private final File pdfFile;

    /**
     * Callers pass the file both as a path and as a File (PdfScreenActivity with 0 for a
     * downloaded PDF, GenerateBitmapFromView with 1); the File is what gets printed.
     */
    public PdfPrintDocumentAdapter(Context context, String filePath, File pdfFile, int printType) {
        this.pdfFile = pdfFile;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The file name becomes the print job's name; PAGE_COUNT_UNKNOWN leaves the framework to
        // count pages from the written PDF.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(pdfFile.getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // The file does not change with the attributes, so only a first layout counts as changed.
        callback.onLayoutFinished(info, oldAttributes == null);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try (InputStream input = new FileInputStream(pdfFile);
             OutputStream output = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of file; 0 could come only from an empty buffer, which this
            // one is not.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
            // The whole file is copied whatever pages were asked for, so ALL_PAGES is reported.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // A failure to open or copy the file ends the job with the exception's message.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
