/*
 * Shows one product, chosen by the productId extra, and offers sharing and its PDF documents.
 * onCreate binds and themes the views, adds a four-tab scroller (details, features, use rates,
 * packaging) to the navigation bar, disables sharing and requests getProductDetails.php. On
 * success, the first response entry fills the title views and productDetailsData. That in turn
 * enables sharing and disables the PDF buttons whose URLs are empty. The tab, share, spec, MSDS
 * and more-resources handlers all read productDetailsData and do nothing while it is still null.
 * Spec and MSDS open PdfScreenActivity; more resources opens MoreResourceActivity with the PDF
 * names split on commas.
 */
package com.ralsavik.precisionlabs.mixtank.products;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiGetProductDetailsModel;
import com.ralsavik.precisionlabs.mixtank.model.Share;
import com.ralsavik.precisionlabs.mixtank.share.SocialNetworksManager;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.PdfScreenActivity;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.scroller.LHTScroller;
import com.ralsavik.scroller.LHTScrollerButton;
import com.ralsavik.scroller.LHTScrollerDataSource;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ProductDetails extends Activity {

    @BindView(R.id.headerText) TextView headerText;
    @BindView(R.id.rel_header) RelativeLayout rel_header;
    @BindView(R.id.more_resources_button) Button moreResourceButton;

    GetBackgroundColorsModel theme;

    /**
     * Set from the response in setDataOnView and used in email subjects and the more-resources
     * Share; null until a response arrives.
     */
    private String productName;
    /**
     * Null until the first successful response, which creates it; later responses overwrite its
     * fields in place.
     */
    private ProductDetailsData productDetailsData;
    /**
     * Kept as a field so the popup's item listener can dismiss it after acting.
     */
    private LHTListViewInPopup sharePopup;
    private View view;
    /**
     * Debounce flag for the share button: set on an accepted tap and cleared by a Handler 1000 ms
     * later.
     */
    private boolean buttonPressed;

    /**
     * Holds the texts shown by the four tabs and the URLs behind the share and PDF buttons. The
     * PDF fields hold paths that other code prefixes or splits.
     */
    private class ProductDetailsData {
        public String shareUrl;
        public String detailsText;
        public String featuresText;
        public String useRatesText;
        public String packagingText;
        public String msdsPDFUrl;
        public String moreResourcePDFUrl;
        public String specLabelPDFUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details);
        // Must run after setContentView so the @BindView fields exist before the theme colours are
        // applied to them.
        ButterKnife.bind(this);
        theme = AppUtility.getthemeColor(this);

        rel_header.setBackgroundColor(Color.parseColor(theme.getNavigationBarColor()));
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        moreResourceButton.setBackgroundColor(Color.parseColor(theme.getOkButton()));


        addTabButtonsToView();

        // Sharing stays disabled until setShareButtonsStatus sees a non-empty share URL.
        Button shareButton = (Button) findViewById(R.id.rightButton);
        shareButton.setEnabled(false);

        callWebserviceWithProductId(getIntent().getStringExtra(precisionServiceResponse.SELECT_RECIPE_PRODUCT.productId.getTag()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying code 5 shows the Twitter post message alert, whatever the request
        // code.
        if (resultCode == 5) {
            SharedMethod.showAlert(this, getString(R.string.twitter_post_message), null, 0);
        }
    }

    private void callWebserviceWithProductId(String productId) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put(precisionServiceResponse.PRODUCT_DETAILS.productId.getTag(), productId);
        parameters.put("key", "YOUR_API_KEY");
        SharedMethod.makeCallToWebService(this, this, "onGetProductDetailsSuccess",
                "onGetProductDetailsFailure", parameters, RequestData.RequestType.REQUEST_TYPE_GET,
                RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
                "getProductDetails.php", true);
    }

    public void onGetProductDetailsSuccess(RequestData requestData) {
        ApiGetProductDetailsModel response = SharedMethod.parseResponseData(requestData.responseData.toString(), ApiGetProductDetailsModel.class);
        onGetProductDetailsResponse(response);
    }

    public void onGetProductDetailsFailure(RequestData requestData) {
        int responseCode = requestData.responseCode;
        String error = requestData.error;
    }

    public void onGetProductDetailsResponse(ApiGetProductDetailsModel response) {
        // Guards against an unsuccessful, null or empty reply; only the first entry is used.
        if (response.success && response.response != null && response.response.size() > 0) {
            ApiGetProductDetailsModel.Response productDetails = response.response.get(0);
            setDataOnView(productDetails);
        }
    }

    /**
     * The image path from the response is appended to the web service base before loading. The
     * status methods run only after every productDetailsData field is assigned, because they read
     * those fields. The details text is shown last so the Details tab's content appears first.
     */
    private void setDataOnView(ApiGetProductDetailsModel.Response productDetails) {
        TextView titleTextView = (TextView) findViewById(R.id.product_details_product_title);
        productName = productDetails.productName;
        titleTextView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        titleTextView.setText(productName);
        TextView productNoTextView = (TextView) findViewById(R.id.product_details_product_no);
        productNoTextView.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
        productNoTextView.setText(getString(R.string.product_no) + " " + productDetails.productNo);
        TextView subtitleTextView = (TextView) findViewById(R.id.product_details_product_subtitle);
        subtitleTextView.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
        subtitleTextView.setText(productDetails.productSubtitle);
        SharedMethod.getImageAndSetOnView(this, "https://prod.service.example/webservices/" + productDetails.productImageUrl, null, (ImageView) findViewById(R.id.product_details_product_image), ImageManager.ImageSetType.Src);
        TextView detailsTextView = (TextView) findViewById(R.id.product_details_details);
        if (productDetailsData == null) {
            productDetailsData = new ProductDetailsData();
        }
        productDetailsData.detailsText = productDetails.productDetails;
        productDetailsData.featuresText = productDetails.productFeatures;
        productDetailsData.useRatesText = productDetails.useRates;
        productDetailsData.packagingText = productDetails.productPackaging;
        productDetailsData.shareUrl = productDetails.productUrlToShare;
        productDetailsData.specLabelPDFUrl = productDetails.productSpecPdfUrl;
        productDetailsData.msdsPDFUrl = productDetails.productMsdsPdfUrl;
        productDetailsData.moreResourcePDFUrl = productDetails.moreResourcesPdfs;
        setShareButtonsStatus();
        setMsdsSpecAndMoreResourceButtonStatus();
        detailsTextView.setText(productDetailsData.detailsText);
    }

    private void setShareButtonsStatus() {
        // Only ever enables the button. A later response with an empty URL leaves it as it was.
        if (productDetailsData.shareUrl != null && !productDetailsData.shareUrl.equals("")) {
            Button shareButton = (Button) findViewById(R.id.rightButton);
            shareButton.setEnabled(true);
        }
    }

    /**
     * Empty or null spec and MSDS URLs get the OK-button colour and are disabled. More resources
     * is only disabled, since onCreate already coloured it.
     */
    private void setMsdsSpecAndMoreResourceButtonStatus() {
        if (productDetailsData.specLabelPDFUrl == null || productDetailsData.specLabelPDFUrl.equals("")) {
            Button button = (Button) findViewById(R.id.product_details_spec_label_button);
            button.setBackgroundColor(Color.parseColor(theme.getOkButton()));
            button.setEnabled(false);
        }
        if (productDetailsData.msdsPDFUrl == null || productDetailsData.msdsPDFUrl.equals("")) {
            Button button = (Button) findViewById(R.id.product_details_msds_button);
            button.setBackgroundColor(Color.parseColor(theme.getOkButton()));
            button.setEnabled(false);
        }
        if (productDetailsData.moreResourcePDFUrl == null || productDetailsData.moreResourcePDFUrl.equals("")) {
            moreResourceButton.setEnabled(false);
        }
    }

    /**
     * Each tab's callback is the name of a public method taking a View, for example
     * "detailsClicked", so renaming one of those handlers requires updating its string here. The
     * scroller goes in at child index 2 of the navigation bar.
     */
    private void addTabButtonsToView() {
        NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.product_details_navbar);
        LHTScroller lhtScroller = new LHTScroller(this);
        LHTScrollerDataSource dataSource = new LHTScrollerDataSource(this);
        dataSource.setLeftButtonPadding(0);
        dataSource.setLeftButtonPadding(0);
        dataSource.setLeftPadding(2);
        dataSource.setRightPadding(2);
        dataSource.setTextSize(12);
        dataSource.setBackground(R.drawable.middle_menu_bar_bg);
        dataSource.setActiveCenter(R.drawable.selected_tab_middle);
        dataSource.setActiveLeft(R.drawable.selected_tab_left);
        dataSource.setActiveRight(R.drawable.selected_tab_right);
        dataSource.setActiveColor(getResources().getColor(R.color.white));
        dataSource.setInActiveColor(getResources().getColor(R.color.white));
        lhtScroller.setDataSource(dataSource);

        LHTScrollerButton lhtScrollerButton = new LHTScrollerButton();
        lhtScrollerButton.setButtonText(getString(R.string.details));
        lhtScrollerButton.setButtonCallback("detailsClicked");
        lhtScroller.addButtons(lhtScrollerButton);

        lhtScrollerButton = new LHTScrollerButton();
        lhtScrollerButton.setButtonText(getString(R.string.features));
        lhtScrollerButton.setButtonCallback("featuresClicked");
        lhtScroller.addButtons(lhtScrollerButton);

        lhtScrollerButton = new LHTScrollerButton();
        lhtScrollerButton.setButtonText(getString(R.string.use_rates));
        lhtScrollerButton.setButtonCallback("useRatesClicked");
        lhtScroller.addButtons(lhtScrollerButton);

        lhtScrollerButton = new LHTScrollerButton();
        lhtScrollerButton.setButtonText(getString(R.string.packaging));
        lhtScrollerButton.setButtonCallback("packagingClicked");
        lhtScroller.addButtons(lhtScrollerButton);

        navigationBarControl.addView(lhtScroller.getLHTScroller(), 2);
    }

    /**
     * All four tab handlers write into the same details TextView and ignore taps made before the
     * data arrives.
     */
    public void detailsClicked(View view) {
        if (productDetailsData == null) {
            return;
        }
        TextView textView = (TextView) findViewById(R.id.product_details_details);
        textView.setText(productDetailsData.detailsText);
    }

    public void featuresClicked(View view) {
        if (productDetailsData == null) {
            return;
        }
        TextView textView = (TextView) findViewById(R.id.product_details_details);
        textView.setText(productDetailsData.featuresText);
    }

    public void useRatesClicked(View view) {
        if (productDetailsData == null) {
            return;
        }
        TextView textView = (TextView) findViewById(R.id.product_details_details);
        textView.setText(productDetailsData.useRatesText);
    }

    public void packagingClicked(View view) {
        if (productDetailsData == null) {
            return;
        }
        TextView textView = (TextView) findViewById(R.id.product_details_details);
        textView.setText(productDetailsData.packagingText);
    }

    /**
     * Ignores taps within 1000 ms of an accepted one. The network check comes before the flag is
     * set, so an offline tap does not start the delay. The flag is set even when data has not
     * arrived yet.
     */
    public void shareButtonClicked(View view) {
        if (buttonPressed) {
            return;
        }
        if (!SharedMethod.isNetworkAvailable(this)) {
            Utility.showAlert(this, "Alert", "No internet connection", "OK", 0);
            return;
        }
        buttonPressed = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonPressed = false;
            }
        }, 1000);

        if (productDetailsData == null) {
            return;
        }
        showShareMenuPopup(productDetailsData.shareUrl);
    }

    private void showShareMenuPopup(final String shareUrl) {
        // Network is checked again here because this method can be called directly. A null share
        // URL shows no popup.
        if (!SharedMethod.isNetworkAvailable(this)) {
            Utility.showAlert(this, "Alert", "No internet connection", "OK", 0);
            return;
        }
        if (shareUrl != null) {
            this.sharePopup = new LHTListViewInPopup(this);
            this.sharePopup.setTitle(R.string.share_title);
            this.sharePopup.setIcon(R.drawable.popup_title_icon);

            int[] iconIds = {R.drawable.email_icon, R.drawable.facebook_share_icon, R.drawable.twitter_share_icon};
            String[] iconTexts = {getString(R.string.share_email), getString(R.string.share_facebook), getString(R.string.share_twitter)};

            this.sharePopup.setCustomItems(this, iconIds, iconTexts, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // The share URL fills the first two format slots and the footer text
                            // fills the third. The email is sent with an empty recipient list and
                            // the product name in its subject.
                            String bodyHtml = String.format(getString(R.string.email_content_product_details), shareUrl, shareUrl, getString(R.string.email_footer_text));
                            SharedMethod.sendHtmlEmail(ProductDetails.this, new String[]{}, String.format(getString(R.string.email_subject_product_details), productName), Html.fromHtml(bodyHtml));
                            break;
                        case 1:
                            Bundle bundle = SharedMethod.getBundleForWallPost(ProductDetails.this, shareUrl);
                            SocialNetworksManager.postToFacebook(ProductDetails.this, bundle);
                            break;
                        case 2:
                            SocialNetworksManager.postToTwitter(ProductDetails.this, shareUrl);
                            break;
                    }
                    // Runs after every position, so the popup closes whichever item was chosen.
                    ProductDetails.this.sharePopup.dismiss();
                }
            });
            this.sharePopup.show();
        }
    }

    /**
     * Only the email body gets the media uploads base prefixed to the PDF path, twice. share.url
     * stays relative when it is handed to PdfScreenActivity.
     */
    public void specButtonClicked(View view) {
        if (productDetailsData == null) {
            return;
        }
        Share share = new Share();
        share.headerText = getString(R.string.spec_label_button);
        share.url = productDetailsData.specLabelPDFUrl;
        share.emailBody = String.format(getString(R.string.share_email_body_spec_label_share), "http://media.service.example/uploads/" + share.url, "http://media.service.example/uploads/" + share.url, getString(R.string.email_footer_text));
        share.emailSubject = String.format(getString(R.string.share_email_subject_spec_label), productName);
        startPdfScreenAndTransferData(share);
    }

    /**
     * Sent under the "Share" key; the more-resources screen uses "share", so each receiver must
     * read its own key. putExtra accepts the object only because Share is Serializable or
     * Parcelable.
     */
    public void startPdfScreenAndTransferData(Share share) {
        Intent intent = new Intent();
        intent.setClass(this, PdfScreenActivity.class);
        intent.putExtra("Share", share);
        startActivity(intent);
    }

    /**
     * Builds the same kind of Share as specButtonClicked, but from the MSDS path and MSDS strings.
     */
    public void msdsButtonClicked(View view) {
        if (productDetailsData == null) {
            return;
        }
        Share share = new Share();
        share.headerText = getString(R.string.msds_button);
        share.url = productDetailsData.msdsPDFUrl;
        share.emailBody = String.format(getString(R.string.share_email_body_msds_share), "http://media.service.example/uploads/" + share.url, "http://media.service.example/uploads/" + share.url, getString(R.string.email_footer_text));
        share.emailSubject = String.format(getString(R.string.share_email_subject_msds), productName);
        startPdfScreenAndTransferData(share);
    }

    /**
     * Splits the stored value on commas: "a.pdf,b.pdf" becomes ["a.pdf", "b.pdf"], while ""
     * becomes a one-element list holding an empty name. In the empty case the button is disabled
     * but MoreResourceActivity still starts.
     */
    public void onMoreResourcesButtonClicked(View view) {
        if (productDetailsData == null) {
            return;
        }
        ArrayList<String> pdfNames = new ArrayList<>();
        Share share = new Share();
        share.headerText = getString(R.string.more_resources);
        share.url = productDetailsData.moreResourcePDFUrl;
        share.productNames = productName;
        share.emailSubject = getString(R.string.more_resource_pdf);
        share.emailBody = getString(R.string.more_resource_email_body);
        if (share.url.equals("")) {
            moreResourceButton.setEnabled(false);
        }
        Collections.addAll(pdfNames, share.url.split(","));
        share.pdfNames = pdfNames;
        Intent intent = new Intent(this, MoreResourceActivity.class);
        intent.putExtra("share", share);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics session, which onStop ends.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
