/*
 * Shows one video in an embedded player, with its title and description beneath it. onCreate reads
 * the video id, title and description from the launching intent's extras and puts the upper-cased
 * title in the navigation bar. It then starts asynchronous player initialization, and this
 * activity receives the callback. On success the video is cued and the text views are filled. On a
 * user-recoverable failure an error dialog is shown, and its result comes back through
 * onActivityResult, which starts initialization again; any other failure shows a toast.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

import java.util.Locale;

/**
 * Video Player Activity
 */
public class YoutubeVideoPlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {


    /**
     * YOUR_API_KEY is the API key you registered for your application in the
     * APIs Console
     */

    private static final String YOUTUBE_API_KEY = "YOUR_API_KEY";
    private static final int RECOVERY_DIALOG_REQUEST = 10;
    String videoID;
    String title;
    String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video_player);

        // The launching intent must carry extras under these tag keys, and the title extra must be
        // present because setNavigationBarText upper-cases it. The video id is read from the extra
        // keyed by the published tag.
        Bundle bundle = getIntent().getExtras();
        videoID = bundle.getString(precisionServiceResponse.VIDEOS.published.getTag());
        title = bundle.getString(precisionServiceResponse.VIDEOS.media$title.getTag());
        description = bundle.getString(precisionServiceResponse.VIDEOS.media$description.getTag());

        // This runs after the extras are read because it depends on the title field.
        setNavigationBarText();


        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization returns at once; the result arrives later in onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubeView.initialize(YOUTUBE_API_KEY, this);
    }

    private void setNavigationBarText() {
        NavigationBarControl navigationBarControl = (NavigationBarControl) findViewById(R.id.video_layout_navbar);
        navigationBarControl.setHeaderText(title.toUpperCase(Locale.US));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A recoverable error gets the library's resolution dialog. When that dialog's activity
        // returns with RECOVERY_DIALOG_REQUEST, onActivityResult retries initialization.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // The %1$s is a positional placeholder filled with the result's toString text.
            String errorMessage = String.format("YouTube Error (%1$s)", result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true the player has brought back its own state, so the video is not
        // cued again. In that case the title and description views are not filled here either.
        if (!wasRestored)
            if (videoID != null) {
                // cueVideo loads the video without starting playback.
                player.cueVideo(videoID);
                setTitleAndDescription();
            }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is not checked, so any return from the recovery dialog triggers a retry.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(YOUTUBE_API_KEY, this);
        }
    }

    /**
     * The player view itself acts as the provider, so the retry goes through the same view used in
     * onCreate.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }


    private void setTitleAndDescription() {
        Roboto titleTextView = (Roboto) findViewById(R.id.title_text_view);
        Roboto descriptionTextView = (Roboto) findViewById(R.id.description_text_view);

        titleTextView.setText(title);
        descriptionTextView.setText(description);
    }


    private class FullScreenListener implements YouTubePlayer.OnFullscreenListener {

        @Override
        public void onFullscreen(boolean b) {

        }
    }

    private class PlaybackListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    }

    private class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    }

    private class PlayListListener implements YouTubePlayer.PlaylistEventListener{

        @Override
        public void onPrevious() {

        }

        @Override
        public void onNext() {

        }

        @Override
        public void onPlaylistEnded() {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
