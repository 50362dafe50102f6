/*
 * Shows one video's title, publish date, duration, description and thumbnail. All of them come
 * from Intent extras keyed by the VIDEOS tags, so the launching screen must supply them. Tapping
 * the thumbnail opens the player URL with ACTION_VIEW. The share button opens a popup that offers
 * email, Facebook and Twitter for that same URL. onActivityResult checks results coming back from
 * other activities, and one result code triggers a confirmation alert.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.listviewinpopup.LHTListViewInPopup;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.share.SocialNetworksManager;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.utility.Utility;

public class VideoDetails extends Activity {

	/**
	 * Kept as a field so the item listener created in openShareMenu can dismiss the popup after a
	 * choice.
	 */
	private LHTListViewInPopup builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details);
		populateDataInViewFromIntentData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Only code 5, marked Twitter, shows the
		// posted-message alert; any other code does nothing.
		switch (resultCode) {

		case 5: // Twitter
			SharedMethod.showAlert(this,
					getString(R.string.twitter_post_message), null, 0);
			break;
		}
	}

	public void onShareButtonClick(View view) {
		String shareURL = getIntent().getStringExtra(
				precisionServiceResponse.VIDEOS.media$player.getTag());
		openShareMenu(shareURL);
	}

	private void openShareMenu(final String shareUrl) {
		builder = new LHTListViewInPopup(VideoDetails.this);
		builder.setTitle(R.string.share_title);
		builder.setIcon(R.drawable.popup_title_icon);

		// Icons and names are parallel arrays, and the tapped index picks the action below: 0 is
		// email, 1 Facebook, 2 Twitter. Reordering either array means changing the switch cases to
		// match.
		int[] iconIDs = new int[] { R.drawable.email_icon,
				R.drawable.facebook_share_icon, R.drawable.twitter_share_icon };
		String[] iconNames = new String[] { getString(R.string.share_email),
				getString(R.string.share_facebook),
				getString(R.string.share_twitter) };
		builder.setCustomItems(this, iconIDs, iconNames,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						switch (index) {
						case 1: // Facebook
							Bundle facebookData = SharedMethod
									.getBundleForWallPostForVideo(
											VideoDetails.this, shareUrl);

							SocialNetworksManager.postToFacebook(
									VideoDetails.this, facebookData);
							break;
						case 2: // Twitter
							String tweet = shareUrl;
							SocialNetworksManager.postToTwitter(
									VideoDetails.this, tweet);
							break;
						case 0: // Email
							// The body format puts the share URL in its first two placeholders and
							// the footer in the third, and the result is rendered as HTML. No
							// recipients are given.
							String text = getString(R.string.video_details_email_content);
							String emailBody = String
									.format(text, shareUrl, shareUrl,
											getString(R.string.email_footer_text));
							SharedMethod
									.sendHtmlEmail(
											VideoDetails.this,
											new String[] {},
											getString(R.string.video_details_email_subject),
											Html.fromHtml(emailBody));
							break;
						}
						// The popup is dismissed after every tap, including any index not matched
						// above.
						builder.dismiss();
					}

				});

		builder.show();
	}

	private void populateDataInViewFromIntentData() {
		Roboto titleTextView = (Roboto) findViewById(R.id.video_details_title);
		titleTextView.setText(getIntent().getStringExtra(
				precisionServiceResponse.VIDEOS.media$title.getTag()));

		Roboto dateTextView = (Roboto) findViewById(R.id.video_details_date);
		String dateString = getIntent().getStringExtra(
				precisionServiceResponse.VIDEOS.published.getTag());
		// Converts a timestamp with a literal T and Z into the full month name, a two-digit day
		// and a four-digit year; the time of day is dropped.
		dateString = Utility.convertDateStringInFormat(dateString,
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy");
		dateTextView.setText(dateString);

		Roboto timeTextView = (Roboto) findViewById(R.id.video_details_time);
		timeTextView.setText(getIntent().getStringExtra(
				precisionServiceResponse.VIDEOS.yt$duration.getTag()));

		Roboto videoDetailTextView = (Roboto) findViewById(R.id.video_details_detail_text);
		videoDetailTextView.setText(getIntent().getStringExtra(
				precisionServiceResponse.VIDEOS.media$description.getTag()));

		loadVideoThumbnailImage();
	}

	private void loadVideoThumbnailImage() {
		String url = getIntent().getStringExtra(
				precisionServiceResponse.VIDEOS.media$thumbnail.getTag());
		ImageView imageView = (ImageView) findViewById(R.id.video_details_video_thumbnail);

		// The image is set as the view's background rather than its source, as the Background set
		// type asks.
		SharedMethod.getImageAndSetOnView(this, url, null, imageView,
				ImageManager.ImageSetType.Background);
	}

	public void backButtonClicked(View v) {
		// Sends the on-screen back button through onBackPressed so it acts like the system back
		// key.
		this.onBackPressed();
	}

	public void onThumbnailImageClick(View v) {
		// Opens the same player URL extra used for sharing with ACTION_VIEW, so the system chooses
		// an app to handle it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(getIntent()
						.getStringExtra(
								precisionServiceResponse.VIDEOS.media$player
										.getTag())));
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens here and closes in onStop, covering the time the screen is
		// visible.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
