/*
 * Robolectric tests that drive the mix sheet flow end to end against a StubServer. The flow saves
 * a tank mix, opens the calculator from the saved mixes tab, enters field size, spray volume, tank
 * size and nozzle, then enters product use rates. Each test then checks the per-load and per-field
 * amounts on the mix sheet screen, the rows SqliteDataManager stores and the requests the server
 * recorded. saveTankMix leaves the screen it lands on in the field main, and openCalculator and
 * showMixSheets read that screen. So a tank mix must be saved before a test opens a calculator or
 * the sheet list.
 */
package com.ralsavik.precisionlabs.mixtank.mixsheet;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.first;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.mixSheet;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.post;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.product;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.serverID;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.signIn;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.texts;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.uploadMixSheet;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.uploadMixingOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveSprayLogRequestModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductRates;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.tankmixingguide.MixingOrder;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MixSheetTest {

    /**
     * Application context used for database reads through SqliteDataManager and for copying the
     * databases before each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new server is made for every test and stopped after it; tests read its recorded requests
     * by endpoint name.
     */
    private StubServer server;
    /** The main screen the last saved tank mix went back to. */
    private Activity main;

    @Before
    public void startServer() throws Exception {
        // The server starts first and the database copy follows, both before any screen opens in
        // the test.
        server = AppTestSupport.startServer();
        AppTestSupport.copyDatabases(app);
    }

    @After
    public void stopServer() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void fortyAcreSheetShowsPerFieldAndPerLoadAmountsIsSavedAndListed() throws Exception {
        // Two products go into one tank mix, and saveTankMix sets main to the screen shown after
        // saving.
        saveTankMix(signIn(server), "Burndown", product(1201, "Glyphosate 5.5 SL", 6), product(102, "StickFast Plus", 6));
        Calculator calculator = openCalculator(main, "Burndown");
        fillCalculator(calculator, "40", "20", "500", "XR8004");
        // next returns the activity started from the given one within the time limit; the cast
        // fails if another screen opened.
        EnterUseRates rates = (EnterUseRates) next(calculator, 5000);
        enterRate(rates, "Glyphosate 5.5 SL", "32", "Fluid Ounces", "Acres");
        enterRate(rates, "StickFast Plus", "2", "Quarts", "Per 100 Gallons");
        rates.findViewById(R.id.save_use_rate_button).performClick();
        MixSheetActivity sheet = (MixSheetActivity) next(rates, 20000);

        // 40 A x 20 gal/A = 800 gal: 25 A per 500 gal load. 32 fl oz/A: 1280 fl oz = 10 gal per field,
        // 800 fl oz = 6 gal 32 fl oz per load. 2 qt/100 gal: 16 qt = 4 gal per field, 10 qt per load.
        assertEquals(Arrays.asList("Glyphosate 5.5 SL", "32 fl oz/A", "6 gal 32 fl oz", "10 gal"), productRow(sheet, "Glyphosate 5.5 SL"));
        // The per-load 10 qt is split into whole gallons first: 10 qt = 2 gal (8 qt) and 2 qt
        // left.
        assertEquals(Arrays.asList("StickFast Plus", "2 qt/100 gal", "2 gal 2 qt", "4 gal"), productRow(sheet, "StickFast Plus"));
        assertEquals("XR8004", ((TextView) sheet.findViewById(R.id.nozzle_used_upper)).getText().toString());

        // onlySheet also asserts that exactly one sheet is stored, so saving created no duplicate
        // row.
        MixSheetModel saved = onlySheet();
        assertEquals("Burndown Mix Sheet", saved.mixSheetName);
        // isSync 1 together with a positive serverID shows the sheet was uploaded as part of
        // saving.
        assertEquals(1, saved.isSync);
        assertTrue(saved.serverID > 0);

        ListView list = showMixSheets(main);
        // The list adapter fills in the background, so the count is polled rather than read once.
        await(() -> list.getAdapter().getCount() == 1, 5000);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("Burndown Mix Sheet", "Burndown")));
    }

    @Test
    public void renamedSheetIsStoredAsTheServerKeepsIt() throws Exception {
        // createOnlineSheet returns only after the first upload, so exactly one saveMixSheetData
        // request exists at this point.
        MixSheetActivity sheet = createOnlineSheet(signIn(server));
        int serverID = onlySheet().serverID;

        EditText name = sheet.findViewById(R.id.mix_sheet_name);
        name.setText("North field");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The rename sends a second save request, and isSync returns to 1 once the server has
        // answered it.
        await(() -> server.requests("saveMixSheetData.php").size() == 2 && onlySheet().isSync == 1, 10000);

        MixSheetModel renamed = onlySheet();
        assertEquals("North field", renamed.mixSheetName);
        // The server id is unchanged, so the rename updated the stored record instead of adding a
        // new one.
        assertEquals(serverID, renamed.serverID);
        assertEquals("m\u00B2", renamed.fieldSizeUnit);
        assertTrue(server.requests("saveMixSheetData.php").get(1).param("mixSheet").contains("\"mixSheetName\":\"North field\""));
        // The first request, sent on creation, already carried the m² unit; the rename keeps it.
        assertTrue(server.requests("saveMixSheetData.php").get(0).param("mixSheet").contains("\"fieldSizeUnit\":\"m\u00B2\""));
        assertEquals("Liters/m\u00B2", ((TextView) sheet.findViewById(R.id.spray_volume_unit_textview)).getText().toString());

        // A name of only spaces counts as empty: a dialog asks for a name and the field goes back
        // to the last saved name.
        name.setText("  ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(sheet.getString(R.string.mixing_sheet_enter_recipe_name), dialogMessage());
        assertEquals("North field", name.getText().toString());
    }

    @Test
    public void deletedSheetLeavesTheListTheDatabaseAndTheServer() throws Exception {
        createOnlineSheet(signIn(server));
        int serverID = onlySheet().serverID;
        ListView list = showMixSheets(main);
        await(() -> list.getAdapter().getCount() == 1, 5000);

        ((View) list.getParent()).findViewById(R.id.delete_button).performClick();
        await(() -> list.getChildCount() == 1, 5000);
        list.getChildAt(0).findViewById(R.id.saved_mix_sheet_row_delete_button).performClick();
        // The row leaves the adapter at once, while the database removal happens later and is
        // polled next.
        assertEquals(0, list.getAdapter().getCount());
        // The lookup by server id returns null once the local row is gone.
        await(() -> SqliteDataManager.getSharedInstance(app).getMixSheetDataByServerID(app, serverID) == null, 10000);

        // The server receives the sheet's server id, not its local id.
        assertEquals(String.valueOf(serverID), server.requests("deleteMixSheetData.php").get(0).param("mixSheetID"));
        assertTrue(SqliteDataManager.getSharedInstance(app).getMixSheetData(app).isEmpty());
    }

    @Test
    public void aUsersSheetsAndLogsComeBackAfterAFreshInstallNewestFirst() throws Exception {
        // Builds the server-side state that an earlier install would have left: an account, one
        // tank mix, two sheets and a spray log.
        AppTestSupport.createAccount(server);
        String userID = post(server, "login.php", "email", AppTestSupport.EMAIL, "password", AppTestSupport.PASSWORD)
                .getAsJsonObject("response").get("id").getAsString();
        // What an earlier install uploaded, as the app sends it.
        MixingOrderModel order = uploadMixingOrder(server, userID, "Burndown",
                rated(product(1201, "Glyphosate 5.5 SL", 6), 32, "Fluid Ounces", "Acres"));
        // uploadMixSheet returns the server id the server gave the sheet; the date strings decide
        // the list order checked below.
        int morning = uploadMixSheet(server, mixSheet(order, "Morning", "2024 05 02 - 11:00 AM"), order);
        int afternoon = uploadMixSheet(server, mixSheet(order, "Afternoon", "2024 05 02 - 01:00 PM"), order);
        ApiSaveSprayLogRequestModel log = new ApiSaveSprayLogRequestModel();
        log.mixingOrderID = order.serverID;
        // Links the log to the afternoon sheet only, so only that sheet should offer to show a
        // log.
        log.mixSheetID = afternoon;
        log.locationName = "North field";
        log.date = "2024 05 02 - 01:30 PM";
        post(server, "saveSprayLog.php", "sprayLog", new Gson().toJson(log));

        // Signs in through the login form, not through signIn, so the app itself has to download
        // the user's saved data.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email_editText, AppTestSupport.EMAIL);
        type(login, R.id.password_editText, AppTestSupport.PASSWORD);
        login.findViewById(R.id.signIn_button).performClick();
        main = next(login, 20000);
        ListView list = showMixSheets(main);
        await(() -> list.getAdapter().getCount() == 2, 10000);

        // The afternoon sheet comes first because its date string is later than the morning one.
        assertEquals("Afternoon", ((MixSheetModel) list.getAdapter().getItem(0)).mixSheetName);
        assertEquals(afternoon, ((MixSheetModel) list.getAdapter().getItem(0)).serverID);
        assertEquals("Morning", ((MixSheetModel) list.getAdapter().getItem(1)).mixSheetName);
        assertEquals(morning, ((MixSheetModel) list.getAdapter().getItem(1)).serverID);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MixSheetActivity sheet = (MixSheetActivity) next(main, 5000);
        assertEquals(Arrays.asList("Glyphosate 5.5 SL", "32 fl oz/A", "6 gal 32 fl oz", "10 gal"), productRow(sheet, "Glyphosate 5.5 SL"));
        // The log came back linked to its sheet: the sheet offers it instead of a new one.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.button_view_spray_log_details).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.button_create_spray_log).getVisibility());
    }

    @Test
    public void calculatorRefusesAnEmptyFieldSize() throws Exception {
        signIn(server);
        // Opens the calculator directly with a mixingOrderID extra instead of going through a
        // saved tank mix.
        Calculator calculator = start(Calculator.class, new Intent(app, Calculator.class).putExtra("mixingOrderID", 1));
        EditText fieldSize = calculator.findViewById(R.id.field_size_edit_text);
        type(calculator, R.id.field_size_edit_text, "40");
        type(calculator, R.id.spray_volume_edit_text, "20");
        type(calculator, R.id.tank_size_edit_text, "500");
        type(calculator, R.id.nozzle_used_edit_text, "XR8004");
        // The rate button is enabled only once all four inputs are filled.
        assertTrue(calculator.findViewById(R.id.enter_product_rate_button).isEnabled());

        fieldSize.setText("");
        // Tapping the parent layout ends editing of the cleared field, which then shows its hint
        // and disables the later inputs and the button.
        calculator.findViewById(R.id.calculate_mix_sheet_parent_layout).performClick();

        assertEquals("Tap to enter field size/acres", fieldSize.getHint().toString());
        assertEquals("", fieldSize.getText().toString());
        assertFalse(calculator.findViewById(R.id.spray_volume_edit_text).isEnabled());
        assertFalse(calculator.findViewById(R.id.tank_size_edit_text).isEnabled());
        assertFalse(calculator.findViewById(R.id.enter_product_rate_button).isEnabled());
    }

    @Test
    public void tankSizeTakesTheVolumeUnitChosenAfterIt() throws Exception {
        signIn(server);
        Calculator calculator = start(Calculator.class, new Intent(app, Calculator.class).putExtra("mixingOrderID", 1));
        type(calculator, R.id.field_size_edit_text, "40");
        type(calculator, R.id.spray_volume_edit_text, "200");
        type(calculator, R.id.tank_size_edit_text, "1000");
        type(calculator, R.id.nozzle_used_edit_text, "XR8004");
        // Liters is picked after the tank size was typed, and the tank size must still take that
        // unit.
        calculator.findViewById(R.id.liters_button).performClick();
        calculator.findViewById(R.id.enter_product_rate_button).performClick();

        // The calculator hands its values to the next screen as a Parcelable extra under the key
        // "MixSheetModel".
        MixSheetModel handedOn = next(calculator, 5000).getIntent().getParcelableExtra("MixSheetModel");
        assertEquals(1000, handedOn.tankSize, 0);
        // The tank unit has to follow the spray volume unit chosen later, not stay at the gallons
        // default.
        assertEquals(handedOn.sprayVolumeUnit, handedOn.tankSizeUnit);
        assertNotEquals("Gallons", handedOn.tankSizeUnit);
    }

    @Test
    public void ratesTypedOnADeviceThatWritesDecimalCommasAreSaved() throws Exception {
        Locale locale = Locale.getDefault();
        // A German default locale writes decimals with commas, while the typed rate uses a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            saveTankMix(signIn(server), "Burndown", product(102, "StickFast Plus", 6));
            Calculator calculator = openCalculator(main, "Burndown");
            fillCalculator(calculator, "40", "20", "500", "XR8004");
            EnterUseRates rates = (EnterUseRates) next(calculator, 5000);
            enterRate(rates, "StickFast Plus", "2.5", "Quarts", "Per 100 Gallons");
            rates.findViewById(R.id.save_use_rate_button).performClick();
            MixSheetActivity sheet = (MixSheetActivity) next(rates, 20000);
            // 2.5 qt/100 gal: 20 qt = 5 gal per field, 12.5 qt per 500 gal load.
            assertEquals(Arrays.asList("StickFast Plus", "2.5 qt/100 gal", "3 gal 1 qt", "5 gal"), productRow(sheet, "StickFast Plus"));
        } finally {
            // The default locale is restored in finally, so later tests do not inherit the German
            // locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void metricSheetMadeOfflineIsUploadedWhenTheNetworkReturns() throws Exception {
        Activity signedIn = signIn(server);
        // Going offline before any save means nothing reaches the server until setOnline(true)
        // below.
        AppTestSupport.setOnline(false);
        // Saving a second mix first lets the last checks tell the sheet's id apart from its tank
        // mix's id.
        saveTankMix(signedIn, "Burndown", product(1201, "Glyphosate 5.5 SL", 6));
        saveTankMix(main, "Fungicide", product(2001, "Azoxystrobin 2.08 SC", 4), product(2002, "Chlorothalonil 75 WDG", 2));
        Calculator calculator = openCalculator(main, "Fungicide");
        calculator.findViewById(R.id.hectares_button).performClick();
        // Field size is typed before liters is chosen; fillCalculator then types the same value
        // again.
        type(calculator, R.id.field_size_edit_text, "10");
        calculator.findViewById(R.id.liters_button).performClick();
        fillCalculator(calculator, "10", "200", "1000", "AI11003");
        EnterUseRates rates = (EnterUseRates) next(calculator, 5000);
        enterRate(rates, "Chlorothalonil 75 WDG", "1.5", "Kilograms", "Hectares");
        enterRate(rates, "Azoxystrobin 2.08 SC", "250", "Milliliters", "Per 100 Liters");
        rates.findViewById(R.id.save_use_rate_button).performClick();
        MixSheetActivity sheet = (MixSheetActivity) next(rates, 10000);

        // 10 ha x 200 L/ha = 2000 L: 5 ha per 1000 L load. 1.5 kg/ha: 15 kg per field, 7.5 kg per
        // load. 250 mL/100 L: 5000 mL = 5 L per field, 2500 mL per load.
        assertEquals(Arrays.asList("Chlorothalonil 75 WDG", "1.5 kg/ha", "7 kg 500 g", "15 kg"), productRow(sheet, "Chlorothalonil 75 WDG"));
        assertEquals(Arrays.asList("Azoxystrobin 2.08 SC", "250 mL/100 L", "2 L 500 mL", "5 L"), productRow(sheet, "Azoxystrobin 2.08 SC"));
        assertEquals("Liters/Hectares", ((TextView) sheet.findViewById(R.id.spray_volume_unit_textview)).getText().toString());
        // A serverID of 0 marks a sheet that has not been uploaded yet.
        assertEquals(0, onlySheet().serverID);
        assertTrue(server.requests("saveMixSheetData.php").isEmpty());

        AppTestSupport.setOnline(true);
        // Network returning is the only trigger here; the test polls until the stored sheet is
        // marked as synced.
        await(() -> onlySheet().isSync == 1, 10000);
        MixSheetModel uploaded = onlySheet();
        assertTrue(uploaded.serverID > 0);
        // Both product rows were stored, one per product in the Fungicide mix.
        assertEquals(2, SqliteDataManager.getSharedInstance(app).getMixSheetProducts(app, uploaded.mixSheetID).size());
        // The sheet's products stay under the sheet's own id, not under its tank mix's id (2).
        assertNotEquals(uploaded.mixSheetID, uploaded.mixingOrderID);
        // Looking up products by an id that has none returns null, not an empty list.
        assertNull(SqliteDataManager.getSharedInstance(app).getMixSheetProducts(app, uploaded.mixingOrderID));
    }

    /**
     * Builds a metric sheet for 2 thousand m² at 300 L with a 400 L tank. It returns only after
     * the sheet is uploaded, so callers start from one server request and isSync 1.
     */
    private MixSheetActivity createOnlineSheet(Activity signedIn) throws Exception {
        saveTankMix(signedIn, "Lawn", product(1201, "Glyphosate 5.5 SL", 6));
        Calculator calculator = openCalculator(main, "Lawn");
        // Chooses the thousand-square-meter area unit before typing the field size of 2.
        calculator.findViewById(R.id.thousnad_square_meter_button).performClick();
        type(calculator, R.id.field_size_edit_text, "2");
        calculator.findViewById(R.id.liters_button).performClick();
        fillCalculator(calculator, "2", "300", "400", "XR8004");
        EnterUseRates rates = (EnterUseRates) next(calculator, 5000);
        // 10 mL per m² is the one rate on this sheet.
        enterRate(rates, "Glyphosate 5.5 SL", "10", "Milliliters", "m\u00B2");
        rates.findViewById(R.id.save_use_rate_button).performClick();
        MixSheetActivity sheet = (MixSheetActivity) next(rates, 20000);
        await(() -> onlySheet().isSync == 1, 5000);
        return sheet;
    }

    // ------------------------------------------------------------------ steps a user takes

    private static ProductData rated(ProductData product, double quantity, String unit, String basis) {
        // Changes and returns the same product object, replacing any rates it had; basis is the
        // area or volume label, such as "Acres".
        product.rates = new ProductRates();
        product.rates.quantity = quantity;
        product.rates.unit = unit;
        product.rates.areaVolume = basis;
        return product;
    }

    /** Names and saves a tank mix of the products on the mixing order screen; returns the saved mixes tab. */
    private void saveTankMix(Activity from, String name, ProductData... products) {
        // The products reach the mixing order screen as a parcelable list, just as a product
        // selection would pass them.
        Intent intent = new Intent(from, MixingOrder.class)
                .putParcelableArrayListExtra("selectedProductArray", new ArrayList<>(Arrays.asList(products)));
        MixingOrder order = start(MixingOrder.class, intent);
        type(order, R.id.mixing_order_name, name);
        order.findViewById(R.id.mixing_order_save_button).performClick();
        // The screen shown after the save becomes main, which later helpers read.
        main = next(order, 20000);
    }

    /** On the saved tank mixes tab, opens the mix's row and taps "Create Mix Sheet". */
    private Calculator openCalculator(Activity main, String mixName) {
        // The saved tank mixes are in the fragment tagged "tab1".
        ExpandableListView list = tab(main, 1).findViewById(android.R.id.list);
        // A one-element array lets the polling lambda store the group index it found.
        int[] group = {-1};
        // Polls until the mix's group appears, since the list may still be loading.
        await(() -> (group[0] = groupOf(list, mixName)) >= 0, 5000);
        list.expandGroup(group[0]);
        // Builds the first child row of the group from the adapter; that row holds the "Create Mix
        // Sheet" control.
        View child = list.getExpandableListAdapter().getChildView(group[0], 0, true, null, list);
        child.findViewById(R.id.create_mix_sheet_tap).performClick();
        return (Calculator) next(main, 5000);
    }

    private static int groupOf(ExpandableListView list, String mixName) {
        // Returning -1 while the list or its adapter is missing keeps the await in openCalculator
        // polling instead of failing.
        if (list == null || list.getExpandableListAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            // A group matches when one of its row texts equals mixName exactly.
            if (texts(row).contains(mixName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills the four inputs in screen order and then taps the rate button, which moves on to the
     * use rates screen.
     */
    private static void fillCalculator(Calculator calculator, String fieldSize, String sprayVolume, String tankSize, String nozzle) {
        type(calculator, R.id.field_size_edit_text, fieldSize);
        type(calculator, R.id.spray_volume_edit_text, sprayVolume);
        type(calculator, R.id.tank_size_edit_text, tankSize);
        type(calculator, R.id.nozzle_used_edit_text, nozzle);
        calculator.findViewById(R.id.enter_product_rate_button).performClick();
    }

    /** Fills the product's row on the use rates screen, choosing unit and basis in their popups. */
    private static void enterRate(EnterUseRates rates, String productName, String quantity, String unit, String basis) {
        LinearLayout container = rates.findViewById(R.id.enter_use_rates_sections_conatiner);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // Rows are labelled with a prefix ending in ". " before the name, such as "1.
            // StickFast Plus", so the match is on the suffix.
            if (((TextView) row.findViewById(R.id.product_name_view)).getText().toString().endsWith(". " + productName)) {
                ((EditText) row.findViewById(R.id.enter_quantity_edittext)).setText(quantity);
                // Each tap opens a list popup, and choose picks the entry from the newest dialog.
                row.findViewById(R.id.select_unit_textview).performClick();
                choose(unit);
                row.findViewById(R.id.select_area_volume_textview).performClick();
                choose(basis);
                return;
            }
        }
        // Fails the test when no row carries the product name.
        throw new AssertionError("no row for " + productName);
    }

    /** Taps the row with this label in the list popup on screen. */
    private static void choose(String label) {
        // Reads the most recently created dialog, which is the popup just opened by the tap.
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = first(popup.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are compared to the label with String equality, so only an item equal
            // to the label matches.
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** The texts of the product's row on the mix sheet: name, rate, per load, per field. */
    private static List<String> productRow(MixSheetActivity sheet, String productName) {
        // Rows match on the exact product name, without the numbered prefix used on the rates
        // screen.
        LinearLayout container = sheet.findViewById(R.id.product_view_section_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (((TextView) row.findViewById(R.id.product_name_textview)).getText().toString().equals(productName)) {
                return Arrays.asList(productName,
                        ((TextView) row.findViewById(R.id.textview_rate)).getText().toString(),
                        ((TextView) row.findViewById(R.id.textview_pertank)).getText().toString(),
                        ((TextView) row.findViewById(R.id.textview_perfield)).getText().toString());
            }
        }
        throw new AssertionError("no row for " + productName);
    }

    private static ListView showMixSheets(Activity main) {
        ((ViewGroup) main.findViewById(R.id.slide_menu_tab_bar)).getChildAt(2).performClick();
        // Waits for background work to settle before reading the tab's list.
        AppTestSupport.awaitQuiet(10000);
        return tab(main, 2).findViewById(R.id.listview);
    }

    private static View tab(Activity main, int index) {
        // Tabs are fragments tagged "tab" plus their index, such as "tab2" for the mix sheets.
        return ((SlideMenuActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    private MixSheetModel onlySheet() {
        // Reads every stored sheet and fails unless there is exactly one.
        List<MixSheetModel> sheets = SqliteDataManager.getSharedInstance(app).getMixSheetData(app);
        assertEquals(1, sheets.size());
        return sheets.get(0);
    }

    private static String dialogMessage() {
        // Runs pending main-looper tasks so a dialog posted by the last action is showing before
        // its message is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
