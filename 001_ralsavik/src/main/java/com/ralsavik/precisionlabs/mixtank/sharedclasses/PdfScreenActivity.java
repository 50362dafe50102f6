/*
 * Opens the PDF named by the "Share" parcelable, downloads it from the uploads host with VigerPDF
 * and shows each rendered page bitmap in a ViewPager. The share button starts disabled and is
 * enabled only once the PdfFilePath callback supplies both a path and a file. Sharing opens a
 * popup with email, Facebook, Twitter and print. Printing reads the local file, which is deleted
 * in onDestroy. A result code of 5 from the Twitter posting screen triggers a confirmation alert.
 */
package com.ralsavik.precisionlabs.mixtank.sharedclasses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.Share;
import com.ralsavik.precisionlabs.mixtank.share.SocialNetworksManager;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.necistudio.vigerpdf.VigerPDF;
import com.necistudio.vigerpdf.adapter.VigerAdapter;
import com.necistudio.vigerpdf.manage.OnResultListener;
import com.necistudio.vigerpdf.manage.RenderingPDFNetwork;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a PDF document and lets the user share or print it.
 */
public class PdfScreenActivity extends Activity implements RenderingPDFNetwork.PdfFilePath {

    /**
     * Injected by ButterKnife.bind in onCreate; both are null before that call.
     */
    @BindView(R.id.title_text_view)
    Roboto titleTextView;
    @BindView(R.id.share_imageButton)
    ImageButton shareButton;
    /**
     * Debounce flag, raised by a click and cleared one second later.
     */
    private boolean buttonPressed;
    /**
     * Set together by getFilePath; deletePdfFile clears them only when the delete succeeds.
     */
    private File pdfFile;
    private String filePath;

    private LHTListViewInPopup builder;
    View view;

    private VigerAdapter adapter;
    /**
     * Shared with the adapter, so adding to it and then notifying updates the pager.
     */
    private ArrayList<Bitmap> itemData;

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_screen);
        // Must run before setShareEnabled, which uses the injected shareButton.
        ButterKnife.bind(this);
        setShareEnabled(false);
        RelativeLayout relativeLayoutMain = (RelativeLayout) findViewById(R.id.pdf_screen_navbar);


        Intent intent = getIntent();
        // The launching intent must carry a "Share" extra; without it share is null and the next
        // line throws.
        Share share = intent.getParcelableExtra("Share");

        titleTextView.setText(share.headerText);
        // The adapter must exist first because loadPdfFromUrl clears itemData and notifies it.
        instantiatePdfLoader();
        loadPdfFromUrl();
    }


    private void instantiatePdfLoader() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.pdf_view_pager);

        itemData = new ArrayList<Bitmap>();
        adapter = new VigerAdapter(getApplicationContext(), itemData);
        viewPager.setAdapter(adapter);
    }

    private void loadPdfFromUrl() {
        // Clears earlier pages so a load starts from an empty pager.
        itemData.clear();
        adapter.notifyDataSetChanged();

        Intent intent = getIntent();
        Share share = intent.getParcelableExtra("Share");
        String path = "https://uploads-host.example/" + "uploads/" + share.url;


        fromNetwork(path);
    }

    private void fromNetwork(String path) {
        VigerPDF vigerPDF = new VigerPDF(this, path);
        // Each resultData call appends one page in arrival order; progress and failure callbacks
        // do nothing, so a failed load leaves whatever pages had arrived.
        vigerPDF.initFromNetwork(new OnResultListener() {
            @Override
            public void progressData(int progress) {

            }

            @Override
            public void resultData(Bitmap bitmap) {
                itemData.add(bitmap);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Throwable error) {

            }
        });
    }

    private void setShareEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; any result code 5 shows the Twitter confirmation.
        if (resultCode == 5) {
            SharedMethod.showAlert(this, getString(R.string.twitter_post_message), null, 0);
        }
    }

    @Override
    public void getFilePath(String filePath, File pdfFile) {
        this.filePath = filePath;
        this.pdfFile = pdfFile;
        // Sharing is enabled only when both values are present; nulls leave the button as it was.
        if (filePath != null && pdfFile != null)
            setShareEnabled(true);
    }

    private String getCompletePdfUrl() {
        Intent intent = getIntent();
        Share share = intent.getParcelableExtra("Share");

        // Appends the full, unencoded PDF URL to the viewer base URL from resources; Facebook and
        // Twitter share this link rather than the raw file.
        return getString(R.string.pdf_screen_google_docs_base_url) + "https://uploads-host.example/" + "uploads/" + share.url;
    }


    /**
     * Opens the share menu; clicks repeated within a second are ignored.
     *
     * @param view it provides the view's identifier.
     */
    public void shareButtonClicked(View view) {
        // A second click within 1000 ms returns here; the Handler posts to the thread's looper
        // that runs the click.
        if (buttonPressed) return;
        buttonPressed = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonPressed = false;
            }
        }, 1000);
        openShareMenu();
    }


    private void openShareMenu() {

        // A new popup is built on every open, replacing the previous builder reference.
        builder = new LHTListViewInPopup(this);
        builder.setTitle(R.string.share_title);
        builder.setIcon(R.drawable.popup_title_icon);

        // Labels and icons must stay in the same order as the switch cases 0 to 3 below.
        String[] textViewText = {
                getString(R.string.share_email),
                getString(R.string.share_facebook),
                getString(R.string.share_twitter),
                getString(R.string.print)
        };
        int[] images = new int[]{
                R.drawable.email_icon,
                R.drawable.facebook_share_icon,
                R.drawable.twitter_share_icon,
                R.drawable.print_icon
        };


        //listener to call the respective action based on the item index
        builder.setCustomItems(this, images, textViewText, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = getIntent();
                Share share = intent.getParcelableExtra("Share");

                switch (position) {
                    case 0: {
                        // No recipients are filled in, and the body is parsed from HTML into
                        // styled text.
                        SharedMethod.sendHtmlEmail(PdfScreenActivity.this, new String[]{}, share.emailSubject, Html.fromHtml(share.emailBody));
                        break;
                    }
                    case 1: {
                        Bundle params = SharedMethod.getBundleForWallPost(PdfScreenActivity.this, getCompletePdfUrl());
                        SocialNetworksManager.postToFacebook(PdfScreenActivity.this, params);
                        break;
                    }
                    case 2: {
                        SocialNetworksManager.postToTwitter(PdfScreenActivity.this, getCompletePdfUrl());
                        break;
                    }
                    case 3: {
                        // printDocument does not use its view argument; it works from filePath and
                        // pdfFile.
                        printDocument(PdfScreenActivity.this.view);
                        break;
                    }
                    default:
                        break;
                }
                // The popup closes after any choice, including an unknown position.
                builder.dismiss();
            }
        });


        builder.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void printDocument(View view) {
        // Does nothing until getFilePath has supplied both values; the job name is the app name
        // followed by the file name.
        if (filePath != null && pdfFile != null) {
            final String text = filePath + "\n" + "File: " + pdfFile.getName();
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            PrintManager printManager = (PrintManager) this
                    .getSystemService(Context.PRINT_SERVICE);
            PdfPrintDocumentAdapter pdfDocumentAdapter = new PdfPrintDocumentAdapter(this, filePath, pdfFile, 0);
            String jobName = getString(R.string.app_name) + " " + pdfFile.getName();
            printManager.print(jobName, pdfDocumentAdapter, null);
        }
    }

    /**
     * References are cleared only when the delete succeeds, so after a failed delete printing
     * still points at the file.
     */
    public void deletePdfFile() {
        if (pdfFile != null) {
            if (pdfFile.delete()) {
                pdfFile = null;
                filePath = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the downloaded file before the activity is torn down.
        deletePdfFile();
        super.onDestroy();
    }
}
