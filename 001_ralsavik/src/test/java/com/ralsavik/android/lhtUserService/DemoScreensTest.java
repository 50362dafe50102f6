/*
 * Runs the SDK's demo screens under Robolectric. Each test builds an activity, types into its
 * fields and presses its buttons through AppTestSupport, then waits for a toast and reads the
 * requests that StubServer recorded. The sign-in and forgot-password tests first sign the user up
 * through the SDK, because the service answers those only for known addresses.
 */
package com.ralsavik.android.lhtUserService;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.press;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.lht.com.lhtloginmicroservice.R;
import com.ralsavik.android.lhtUserService.modules.MainActivity;
import com.ralsavik.android.lhtUserService.modules.SignIn.SignIn;
import com.ralsavik.android.lhtUserService.modules.signUp.SignUp;
import com.ralsavik.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SDK's demo screens as a person uses them: type, press, read the toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoScreensTest extends UserServiceTestBase {

    @Test
    public void signInScreenShowsTheServiceAnswer() throws Exception {
        signUp("dee@example.com", "pw123");
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        // The spaces around the address are trimmed before sending, as the email check below
        // confirms.
        typeAndSignIn(screen, " dee@example.com ", "pw123");

        awaitToast(screen.getString(R.string.success));
        assertEquals("dee@example.com", stub.requests("login.php").get(0).param("email"));
    }

    @Test
    public void badEmailIsRefusedBeforeAnyCall() {
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        typeAndSignIn(screen, "", "pw");
        // These toasts are read at once, without await, so the input checks run and show their
        // toast inside the press itself. An empty email is reported as a missing field before any
        // format check.
        assertEquals(screen.getString(R.string.mandatory_fields), ShadowToast.getTextOfLatestToast());
        typeAndSignIn(screen, "dee@example", "pw");
        assertEquals(screen.getString(R.string.invalid_email_format), ShadowToast.getTextOfLatestToast());

        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.forgotPasswordData("not an email");
        assertEquals(signUp.getString(R.string.invalid_email_format), ShadowToast.getTextOfLatestToast());
        // received stays empty, so none of the three refused inputs sent a request.
        assertTrue(stub.received.isEmpty());
    }

    @Test
    public void registerDeviceButtonShowsSuccess() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(screen, R.id.registerDevice_button);

        // This screen's toast is the literal "Success", not R.string.success.
        awaitToast("Success");
        // The button sends the fixed text "push Token" as UDID.
        assertEquals("push Token", stub.requests("register-device").get(0).param("UDID"));
    }

    @Test
    public void signUpScreenSendsTheFilledForm() throws Exception {
        SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
        // The create-account button starts hidden on this screen.
        assertFalse(screen.findViewById(R.id.createAccount_button).isShown());
        type(screen, R.id.firstName_editText, "Fay");
        type(screen, R.id.lastName_editText, "Ng");
        type(screen, R.id.emailID_editText, " fay@example.com ");
        type(screen, R.id.phone_editText, "5550123");
        type(screen, R.id.password_editText, "pw123");
        press(screen, R.id.signUp_button);

        awaitToast(screen.getString(R.string.success));
        // The signUp helper is not called here, so the only signup.php request comes from the
        // screen.
        StubServer.Request sent = stub.requests("signup.php").get(0);
        assertEquals("fay@example.com", sent.param("email"));
        assertEquals("5550123", sent.param("phone"));
        assertEquals("Fay", sent.param("firstName"));
    }

    @Test
    public void forgotPasswordFormShowsTheServiceAnswer() throws Exception {
        signUp("eve@example.com", "pw");
        SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
        // The form must be opened with forgotPasswordScreen_button before its field and send
        // button are used.
        press(screen, R.id.forgotPasswordScreen_button);
        type(screen, R.id.forgotPassword_editText, "eve@example.com");
        press(screen, R.id.forgotPassword_button);

        awaitToast(screen.getString(R.string.success));
    }

    @Test
    public void logoutButtonShowsTheServiceAnswer() throws Exception {
        SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
        press(screen, R.id.logout_button);

        awaitToast(screen.getString(R.string.success));
        // One press gives exactly one logout request.
        assertEquals(1, stub.requests("logout").size());
    }

    private static void typeAndSignIn(SignIn screen, String email, String password) {
        type(screen, R.id.username_editText, email);
        type(screen, R.id.password_editText, password);
        press(screen, R.id.login_button);
    }

    /**
     * Waits through await, so it fails after 10 s if the latest toast never matches text. A null
     * toast just keeps it waiting.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
