/*
 * Activity that lists the PDF resources carried in a Share parcel from its intent and opens a PDF
 * screen for the tapped one. onCreate reads the parcel, and setMoreResourceAdapter sorts the
 * paths, derives one display title per path and gives both lists to MoreResourceAdapter. The
 * adapter calls openPdfScreen with the tapped path. That method builds a new Share with an HTML
 * email body containing the file link and starts PdfScreenActivity with it.
 */
package com.ralsavik.precisionlabs.mixtank.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.Share;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.PdfScreenActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreResourceActivity extends Activity {
    @BindView(R.id.product_detail_recycler_view)
    RecyclerView pdfListRecyclerView;
    /**
     * Key for the incoming parcel; the outgoing Share for PdfScreenActivity is put under "Share"
     * instead.
     */
    public static final String SHARE_KEY = "share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_resource);
        ButterKnife.bind(this);
        Share share = getIntent().getParcelableExtra(SHARE_KEY);
        // Without the parcel no adapter is created, so no row exists that could reach
        // openPdfScreen.
        if (share == null) return;
        setMoreResourceAdapter(share.pdfNames, share.productNames);
    }

    private void setMoreResourceAdapter(List<String> pdfNameList, String productNames) {

        if (pdfNameList == null) return;
        // Sorts the list in place, before titles are derived, so each title stays at the same
        // index as its path.
        Collections.sort(pdfNameList);
        // One title per path, lined up by index. Example: "docs/a.pdf" gives "a".
        List<String> productNameList = getFileNameFromUrl(pdfNameList);
        MoreResourceAdapter adapter = (MoreResourceAdapter) pdfListRecyclerView.getAdapter();
        // The first call creates and attaches the adapter; later calls only swap its lists and
        // redraw.
        if (adapter == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            adapter = new MoreResourceAdapter(pdfNameList, this, productNameList);
            pdfListRecyclerView.setLayoutManager(mLayoutManager);
            pdfListRecyclerView.setHasFixedSize(true);
            pdfListRecyclerView.setItemAnimator(new DefaultItemAnimator());
            pdfListRecyclerView.setAdapter(adapter);
            return;
        }
        adapter.refreshData(pdfNameList, productNameList);
    }

    // file name after the last "/" (if any) and before its last "." (if any), one per path
    private List<String> getFileNameFromUrl(List<String> pdfNameList) {
        List<String> productNameList = new ArrayList<>();
        if (pdfNameList == null || pdfNameList.size() <= 0) return productNameList;
        String pdfName;
        for (int i = 0, len = pdfNameList.size(); i < len; i++) {
            int start, stop;
            pdfName = pdfNameList.get(i);
            start = pdfName.lastIndexOf("/");
            stop = pdfName.length();
            // The dot counts only when it lies after the last slash. Example: "docs/v1.2/guide"
            // has its last dot before the last slash, so the result is "guide" and not a cut
            // inside "v1.2"; "a.b.pdf" gives "a.b".
            if (pdfName.lastIndexOf(".") > start) {
                stop = pdfName.lastIndexOf(".");
            }
            productNameList.add(pdfName.substring(start + 1, stop));
        }
        return productNameList;
    }

    public void openPdfScreen(String pdfName) {
        Share share = new Share();
        // The original parcel is read again from the intent; a row can only be tapped if onCreate
        // found it, because the adapter is created only then.
        Share openingShare = getIntent().getParcelableExtra(SHARE_KEY);
        String pdfUrl = "http://files.example/uploads/" + pdfName;
        // The email body is the incoming body, then the file link and the footer text, separated
        // by line breaks.
        final String htmlBody = openingShare.emailBody +
                "<br><br>"
                + (pdfUrl) + "<br><br>" +
                "<br><br>" +
                getString(R.string.email_footer_text);//added these for line gap
        share.emailBody = htmlBody;
        share.emailSubject = "";
        share.headerText = openingShare.headerText;
        // PdfScreenActivity receives the bare file name as url, while the email body carries the
        // full link.
        share.url = pdfName;
        Intent i = new Intent(this, PdfScreenActivity.class);
        i.putExtra("Share", share);
        startActivity(i);
    }
}
