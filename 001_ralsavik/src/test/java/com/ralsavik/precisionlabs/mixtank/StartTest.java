package com.ralsavik.precisionlabs.mixtank;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.EMAIL;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.PASSWORD;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.latestToast;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavik.precisionlabs.mixtank.forgotPassword.ForgotPasswordActivity;
import com.ralsavik.precisionlabs.mixtank.introduction.IntroActivity;
import com.ralsavik.precisionlabs.mixtank.introduction.SplashScreen;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager;
import com.ralsavik.precisionlabs.mixtank.mixsheet.SavedMixSheetListFragment;
import com.ralsavik.precisionlabs.mixtank.more.MoreFragment;
import com.ralsavik.precisionlabs.mixtank.products.AgriculturalProductsFragment;
import com.ralsavik.precisionlabs.mixtank.registeration.SignUpActivity;
import com.ralsavik.precisionlabs.mixtank.savedrecipe.SavedTankListFragment;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.spraylog.MySprayLogsFragment;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set per test by startServer, which also clears the app's static singletons so that no state
     * carries over between tests.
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
    public void firstRunGoesFromSplashThroughTheTermsAndIntroToLogin() {
        Activity splash = start(SplashScreen.class);
        // The terms show on a first run and must be accepted before the splash moves on.
        acceptTerms(splash);
        Activity intro = next(splash, 5000);
        assertEquals(IntroActivity.class, intro.getClass());
        intro.findViewById(R.id.get_started_button).performClick();
        assertEquals(LoginActivity.class, next(intro, 5000).getClass());
    }

    @Test
    public void signingInReachesTheMainScreenWithItsTabs() throws Exception {
        // The local databases are installed from the assets as the splash would do, because this
        // test starts at the login screen.
        AppTestSupport.copyDatabases(RuntimeEnvironment.getApplication());
        Activity main = AppTestSupport.signIn(server);
        assertEquals(SlideMenuActivity.class, main.getClass());
        assertEquals(main.getString(R.string.login_success), latestToast());
        // The "database synced" flag (D11) opens SprayTimer's Cancel and the Weather button.
        assertTrue(SharedPreferenceManager.getInstance(main).isDatabaseSyncedSuccess());
        // Listed in tab-bar order. Each fragment is expected under the tag "tab" followed by its
        // index.
        Class<?>[] tabs = {AgriculturalProductsFragment.class, SavedTankListFragment.class,
                SavedMixSheetListFragment.class, MySprayLogsFragment.class, MoreFragment.class};
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.slide_menu_tab_bar);
        assertEquals(tabs.length, tabBar.getChildCount());
        for (int i = 0; i < tabs.length; i++) {
            tabBar.getChildAt(i).performClick();
            // Fragment transactions commit on the main looper, so it is run before the lookup.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = ((SlideMenuActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertEquals(tabs[i], shown.getClass());
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void secondStartWithStoredSessionGoesStraightToTheMainScreen() throws Exception {
        AppTestSupport.copyDatabases(RuntimeEnvironment.getApplication());
        // The session stored by this sign-in is what lets the new splash skip the login screen.
        AppTestSupport.signIn(server);
        Activity splash = start(SplashScreen.class);
        acceptTerms(splash);
        assertEquals(SlideMenuActivity.class, next(splash, 5000).getClass());
        // Accepted once, the terms are not shown again.
        Activity again = start(SplashScreen.class);
        // No press is needed here, so the wait alone covers the splash moving on by itself.
        assertEquals(SlideMenuActivity.class, next(again, 20000).getClass());
    }

    @Test
    public void comingBackWhileTheSplashIsShownOpensTheNextScreenOnce() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        acceptTerms(splash);
        // The terms were accepted by the first splash, so the second one shows none and moves on
        // by itself.
        next(splash, 5000);

        ActivityController<SplashScreen> second = Robolectric.buildActivity(SplashScreen.class).setup();
        // The screen is left and resumed while the splash is still showing, and the next screen
        // must still open exactly once.
        second.pause().stop();
        second.restart().resume();
        assertEquals(IntroActivity.class, next(second.get(), 20000).getClass());
        // Three more seconds of running the looper give a late, second start the chance to appear.
        // None may.
        long end = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > end, 5000);
        assertNull(shadowOf(second.get()).getNextStartedActivity());
    }

    /** Waits for the terms the splash screen shows on the first run, and accepts them. */
    private static void acceptTerms(Activity splash) {
        // The accept button may not be inflated yet, so it is checked for null before isShown is
        // called.
        await(() -> splash.findViewById(R.id.disclaimer_accept_button) != null
                && splash.findViewById(R.id.disclaimer_accept_button).isShown(), 20000);
        assertEquals(splash.getString(R.string.terms_and_conditions_text),
                ((TextView) splash.findViewById(R.id.disclaimer_text)).getText().toString());
        AppTestSupport.press(splash, R.id.disclaimer_accept_button);
    }

    @Test
    public void signInWithEmptyEmailOrPasswordShowsTheMessageAndStays() {
        LoginActivity login = start(LoginActivity.class);
        // The pair of spaces shows that input made of spaces alone is refused like empty input.
        String[][] entries = {{EMAIL, ""}, {"", PASSWORD}, {"  ", "  "}};
        for (String[] entry : entries) {
            type(login, R.id.email_editText, entry[0]);
            type(login, R.id.password_editText, entry[1]);
            login.findViewById(R.id.signIn_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(login.getString(R.string.wrong_login_detail_error), latestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
        }
        // No request may reach the server, because the fields are refused before any call is made.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void signUpCreatesTheAccountOrShowsTheServiceMessage() {
        SignUpActivity signUp = fillSignUp();
        signUp.findViewById(R.id.createAccount_button).performClick();
        assertEquals(LoginActivity.class, next(signUp, 20000).getClass());
        assertEquals(signUp.getString(R.string.successfully_signedUp), latestToast());
        // The company code comes from tapping its text view in fillSignUp, not from typing.
        StubServer.Request request = server.requests("signup.php").get(0);
        assertEquals(EMAIL, request.param("email"));
        assertEquals("PRMLXT", request.param("companyCode"));

        SignUpActivity again = fillSignUp();
        again.findViewById(R.id.createAccount_button).performClick();
        // The wait pairs the second signup request with the service's message, so a toast from the
        // first pass cannot satisfy it.
        await(() -> server.requests("signup.php").size() == 2 && "This email is already registered.".equals(latestToast()), 20000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static SignUpActivity fillSignUp() {
        SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp, R.id.firstName_editText, "Grace");
        type(signUp, R.id.lastName_editText, "Grower");
        type(signUp, R.id.email_editText, EMAIL);
        type(signUp, R.id.password_editText, PASSWORD);
        signUp.findViewById(R.id.companyCode_textView).performClick();
        return signUp;
    }

    @Test
    public void forgotPasswordGetsTheServiceAnswer() throws Exception {
        // Only EMAIL is registered, so the other address gets the not-registered message and the
        // screen stays.
        AppTestSupport.createAccount(server);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.email_editText, "nobody@example.com");
        forgot.findViewById(R.id.send_button).performClick();
        await(() -> forgot.getString(R.string.email_not_registered).equals(latestToast()), 20000);
        assertNull(shadowOf(forgot).getNextStartedActivity());

        type(forgot, R.id.email_editText, EMAIL);
        forgot.findViewById(R.id.send_button).performClick();
        // A successful send opens the login screen, with the success toast shown.
        assertEquals(LoginActivity.class, next(forgot, 20000).getClass());
        assertEquals(forgot.getString(R.string.password_send_successful), latestToast());
    }
}
