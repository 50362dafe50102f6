/*
 * Loads one image URL through ImageManager into views, with the stub server answering with a 4x3
 * image. It checks the cache rule tied to the modified-date string: the same string reuses the
 * stored image without a new request, and a different one fetches again. It also checks that an
 * error reply is never stored as the image and that a query string reaches the server.
 */
package com.ralsavik.cmlibrary.image_manager;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    /** An image host named in code; server.url points it at the stub's 4x3 image. */
    private static final String URL = "http://www.travel-deals.example/imgs/iphone/hotdeals/iPad_contest.png";

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As SharedMethod.getImageAndSetOnView loads an image into a view. */
    private static void load(Context context, String modifiedDate, View view, ImageManager.ImageSetType type) {
        ImageManager imageManager = new ImageManager(URL, modifiedDate);
        // The set type must be in place before execute, because it decides whether the bitmap
        // becomes the view's src or its background.
        imageManager.mImageSetType = type;
        imageManager.execute(context, view);
    }

    @Test
    public void downloadsIntoTheViewAndReusesTheCachedImageWhileItsDateHolds() {
        ImageView first = new ImageView(context);
        load(context, "2024-05-01", first, ImageManager.ImageSetType.Src);
        await(() -> first.getDrawable() != null, 10000);
        // The width of 4 comes from the stub's image, and exactly one request was made.
        assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertEquals(1, server.requests("iPad_contest.png").size());

        ImageView second = new ImageView(context);
        load(context, "2024-05-01", second, ImageManager.ImageSetType.Src);
        await(() -> second.getDrawable() != null, 10000);
        // This view gets the height of 3 from the cached copy; the request count stays at 1.
        assertEquals(3, ((BitmapDrawable) second.getDrawable()).getBitmap().getHeight());
        assertEquals(1, server.requests("iPad_contest.png").size());

        // A newer date fetches the image again; Background sets it behind the view.
        View banner = new View(context);
        load(context, "2024-06-01", banner, ImageManager.ImageSetType.Background);
        await(() -> banner.getBackground() instanceof BitmapDrawable, 10000);
        // The new date string causes a second request.
        assertEquals(2, server.requests("iPad_contest.png").size());
    }

    @Test
    public void anErrorReplyIsNotKeptAsTheImageAndAQueryStaysAQuery() {
        // The size check counts the request being answered, so the first request gets a 404 and
        // every later one gets the PNG read from StubServer.DATA.
        server.route("iPad_contest.png", req -> server.requests("iPad_contest.png").size() == 1
                ? StubServer.Response.status(404, "{}")
                : new StubServer.Response(200, "image/png", Files.readAllBytes(Paths.get(StubServer.DATA, "deal.png"))));
        ImageView missing = new ImageView(context);
        load(context, "2024-05-01", missing, ImageManager.ImageSetType.Src);
        // Waits until background work settles, since no drawable ever appears to wait for.
        AppTestSupport.awaitQuiet(10000);
        assertNull(missing.getDrawable());

        // Asked again with the same date, the image is fetched, not the error page read back.
        ImageView again = new ImageView(context);
        load(context, "2024-05-01", again, ImageManager.ImageSetType.Src);
        // With the same date string the image is fetched again, so the 404 body was not kept as
        // the cached image.
        await(() -> again.getDrawable() != null, 10000);

        ImageView small = new ImageView(context);
        ImageManager withQuery = new ImageManager(URL + "?size=small", "2024-05-01");
        withQuery.mImageSetType = ImageManager.ImageSetType.Src;
        withQuery.execute(context, small);
        await(() -> small.getDrawable() != null, 10000);
        // Index 2 is the third request; its size parameter arrives unchanged.
        assertEquals("small", server.requests("iPad_contest.png").get(2).param("size"));
    }
}
