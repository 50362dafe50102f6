/*
 * Drives the app's products tab under Robolectric against a StubServer that is started before and
 * stopped after each test. Each test signs in, waits for the type list, opens a type and then a
 * product, and checks the screens and the requests the server received. openProduct builds on
 * openType, and both use rows to wait until a list is filled before clicking. Share rows go
 * through chooseInPopup, which works on the newest dialog. For printing, catchPrintJobs first puts
 * a proxy in place of the PrintManager's service, and write then runs the captured adapter into a
 * temporary file so its bytes can be compared with the served file.
 */
package com.ralsavik.precisionlabs.mixtank.products;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.clickRow;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.first;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.signIn;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.PdfScreenActivity;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8 product catalogue and J9 PDF screen, reached from the main screen's products tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductCatalogueTest {

    /**
     * Set fresh for each test, so every requests(...) check sees only that test's traffic.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void productsTabListsTheServedTypesWithTheirCounts() throws Exception {
        Activity main = signIn(server);
        // The texts come flattened in row order, each type's name followed by its two-digit count,
        // so four types give eight entries.
        List<String> rows = rows(main, R.id.agricultural_products_listview);
        assertEquals(Arrays.asList("Adjuvants", "03", "Drift Control", "01", "Water Conditioners", "02",
                "Foliar Nutrients", "00"), rows);
    }

    @Test
    public void aTypeShowsItsProducts() throws Exception {
        Activity category = openType(signIn(server), "Water Conditioners");
        assertEquals(Arrays.asList("WaterPrime AMS", "SoftFlow"), rows(category, R.id.products_subcategory_listview));
        assertTrue(texts(category.getWindow().getDecorView()).contains("WATER CONDITIONERS"));
        // The click on Water Conditioners must send that type's id, 3, as productTypeId in the
        // first getProducts.php request.
        assertEquals("3", server.requests("getProducts.php").get(0).param("productTypeId"));
    }

    @Test
    public void aTypeCountedZeroShowsTheNoProductsViewWithoutAsking() throws Exception {
        Activity category = openType(signIn(server), "Foliar Nutrients");
        // The type's count was "00", so the empty view is expected with no fetch; await is used
        // because the text may only appear after queued work runs.
        await(() -> texts(category.getWindow().getDecorView()).contains("No products found."), 5000);
        assertTrue(server.requests("getProducts.php").isEmpty());
    }

    @Test
    public void aProductShowsItsDetailsTabsImageAndSharesItsLink() throws Exception {
        Activity details = openProduct("Adjuvants", "SpreadWell 90");
        View screen = details.getWindow().getDecorView();
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("SpreadWell 90", "Product No.: PL-1090",
                "Nonionic surfactant")));
        TextView tabText = details.findViewById(R.id.product_details_details);
        assertTrue(tabText.getText().toString().startsWith("SpreadWell 90 is a 90% nonionic surfactant"));
        // Every tab writes into the same TextView, so tabText is simply read again after each
        // click.
        clickText(screen, "Use Rates");
        assertTrue(tabText.getText().toString().startsWith("Herbicides: 1 to 2 pints per 100 gallons"));
        clickText(screen, "Packaging");
        assertEquals("2 x 2.5 gallon jugs, 30 gallon drum, 265 gallon tote.", tabText.getText().toString());
        clickText(screen, "Features");
        assertTrue(tabText.getText().toString().startsWith("Reduces surface tension"));
        // The image loads in the background, so the test polls until the server has seen its
        // request.
        await(() -> !server.requests("images/spreadwell-90.png").isEmpty(), 5000);

        details.findViewById(R.id.rightButton).performClick();
        Intent email = chooseInPopup(details, "E-mail");
        assertEquals("Product details: SpreadWell 90", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("https://www.precisionlabs.example/products/spreadwell-90"));
    }

    @Test
    public void aProductWithoutDocumentsHasItsDocumentButtonsOff() throws Exception {
        Activity details = openProduct("Adjuvants", "PenetraOil MSO");
        // This product is served with no documents, so the share button (rightButton) is disabled
        // along with the three document buttons.
        assertFalse(details.findViewById(R.id.product_details_spec_label_button).isEnabled());
        assertFalse(details.findViewById(R.id.product_details_msds_button).isEnabled());
        assertFalse(details.findViewById(R.id.more_resources_button).isEnabled());
        assertFalse(details.findViewById(R.id.rightButton).isEnabled());
    }

    @Test
    public void theSpecLabelOpensWithItsPagesSharesAndPrintsTheDownloadedFile() throws Exception {
        Activity details = openProduct("Adjuvants", "SpreadWell 90");
        details.findViewById(R.id.product_details_spec_label_button).performClick();
        // next waits up to 5000 ms for the activity the click started; the cast fails unless it is
        // the PDF screen.
        PdfScreenActivity pdf = (PdfScreenActivity) next(details, 5000);
        assertTrue(texts(pdf.getWindow().getDecorView()).contains("Spec Label"));
        ViewPager pages = pdf.findViewById(R.id.pdf_view_pager);
        // The count turns 2 only once the downloaded label has been rendered into its two pages.
        await(() -> pages.getAdapter().getCount() == 2, 5000);
        assertTrue(pdf.findViewById(R.id.share_imageButton).isEnabled());

        pdf.findViewById(R.id.share_imageButton).performClick();
        Intent email = chooseInPopup(pdf, "E-mail");
        assertEquals("Spec label: SpreadWell 90", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("/uploads/labels/spreadwell-90-label.pdf"));

        // The proxy must be in place before Print is chosen; otherwise the call would not be
        // recorded.
        List<Object[]> printed = catchPrintJobs(pdf);
        shadowOf(pdf.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pdf.findViewById(R.id.share_imageButton).performClick();
        chooseInPopup(pdf, "Print");
        assertEquals(1, printed.size());
        // The job name is "MixTank " followed by the downloaded file's name.
        assertEquals("MixTank spreadwell-90-label.pdf", printed.get(0)[0]);
        // Element 1 is the framework's wrapper, and its mDocumentAdapter field holds the adapter
        // that writes the document.
        PrintDocumentAdapter job = ReflectionHelpers.getField(printed.get(0)[1], "mDocumentAdapter");
        // The printed bytes must equal the file under StubServer.DATA, so the label is printed
        // exactly as downloaded.
        assertArrayEquals(Files.readAllBytes(Paths.get(StubServer.DATA, "catalogue/uploads/labels/spreadwell-90-label.pdf")),
                write(job));
    }

    @Test
    public void moreResourcesListsTheProductsPdfsAndOpensOne() throws Exception {
        Activity details = openProduct("Adjuvants", "SpreadWell 90");
        details.findViewById(R.id.more_resources_button).performClick();
        Activity resources = next(details, 5000);
        RecyclerView list = resources.findViewById(R.id.product_detail_recycler_view);
        // A name without a folder still gives its title.
        assertEquals(Arrays.asList("spreadwell-90-application-tips", "spreadwell-90-tank-mix-guide", "spreadwell-90-jar-test"),
                texts(list));
        // Row 1 is the tank-mix guide, and exactly one request for that file is then expected.
        list.getChildAt(1).performClick();
        PdfScreenActivity pdf = (PdfScreenActivity) next(resources, 5000);
        ViewPager pages = pdf.findViewById(R.id.pdf_view_pager);
        await(() -> pages.getAdapter().getCount() == 1, 5000);
        assertEquals(1, server.requests("uploads/resources/spreadwell-90-tank-mix-guide.pdf").size());
    }

    private Activity openType(Activity main, String type) {
        // Called only to wait for the list to fill; the returned texts are dropped.
        rows(main, R.id.agricultural_products_listview);
        clickRow(main.findViewById(R.id.agricultural_products_listview), type);
        return next(main, 5000);
    }

    private Activity openProduct(String type, String product) throws Exception {
        // Signs in again on each call, so every product test starts from a fresh main screen.
        Activity category = openType(signIn(server), type);
        rows(category, R.id.products_subcategory_listview);
        clickRow(category.findViewById(R.id.products_subcategory_listview), product);
        Activity details = next(category, 5000);
        // A non-empty title means the product's details have arrived.
        await(() -> ((TextView) details.findViewById(R.id.product_details_product_title)).getText().length() > 0, 5000);
        return details;
    }

    /** Waits for the list to be filled, then gives the texts of its rows. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // The count must be above two, so a list of one or two rows makes the wait time out after
        // 10000 ms.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
        // Laying the list out 480 by 4000 makes it build its row views, so texts has children to
        // read.
        list.layout(0, 0, 480, 4000);
        return texts(list);
    }

    /** Clicks the clickable view that shows the text. */
    private static void clickText(View root, String text) {
        // Matches the first TextView whose text equals the given string exactly.
        View view = first(root, TextView.class, shown -> text.contentEquals(shown.getText()));
        // A label is often not clickable itself, so the walk climbs to the nearest clickable
        // ancestor, such as the tab that holds it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the row of the open share popup and gives the intent that the e-mail row hands on. */
    private static Intent chooseInPopup(Activity activity, String row) {
        // The previous click opened the popup, so the newest dialog is taken to be that popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        clickRow(first(popup.getWindow().getDecorView(), ListView.class), row);
        // Choosing a row must dismiss the popup.
        assertFalse(popup.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started chooser carries the real intent in EXTRA_INTENT; if no activity was started,
        // the method returns null.
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Stands in for the system print service behind the screen's PrintManager: each print call's
     * job name and document adapter (the framework's delegate around the app's adapter) are kept.
     */
    private static List<Object[]> catchPrintJobs(Activity activity) throws Exception {
        List<Object[]> jobs = new ArrayList<>();
        // The service interface is hidden from the SDK, so it is loaded by name.
        Class<?> service = Class.forName("android.print.IPrintManager");
        // Every call on the proxy returns null; only print calls are recorded, keeping the job
        // name and the document adapter.
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (self, method, args) -> {
            if (method.getName().equals("print")) {
                jobs.add(new Object[]{args[0], args[1]});
            }
            return null;
        });
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // From here on, every print call made through this PrintManager reaches the proxy instead
        // of a system service.
        ReflectionHelpers.setField(printManager, "mService", proxy);
        // On a device the screen's PrintManager belongs to the screen; Robolectric gives it the
        // application, from which PrintManager refuses to print.
        ReflectionHelpers.setField(printManager, "mContext", activity);
        return jobs;
    }

    /** Writes the whole document through the adapter, as the print spooler does, and gives its bytes. */
    private static byte[] write(PrintDocumentAdapter adapter) throws Exception {
        File out = File.createTempFile("printed", ".pdf");
        // A one-element array, so the callback can set the flag.
        final boolean[] finished = new boolean[1];
        // The adapter closes the descriptor with its stream; closing it again here would go
        // through a part of Robolectric that needs java.io opened to it.
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE);
        // finished is checked as soon as onWrite returns, so the adapter must call onWriteFinished
        // before returning.
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finished[0] = true;
                    }
                });
        assertTrue(finished[0]);
        return Files.readAllBytes(out.toPath());
    }
}
