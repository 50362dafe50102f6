package com.ralsavik.android.lhtUserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.android.lht.com.lhtloginmicroservice.R;
import com.ralsavik.android.lhtUserService.modules.MainActivity;
import com.ralsavik.android.lhtUserService.modules.SignIn.SignIn;
import com.ralsavik.android.lhtUserService.modules.signUp.SignUp;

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
        typeAndSignIn(screen, " dee@example.com ", "pw123");

        awaitToast(screen.getString(R.string.success));
        assertEquals("dee@example.com", stub.requests("login.php").get(0).param("email"));
    }

    @Test
    public void badEmailIsRefusedBeforeAnyCall() {
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        typeAndSignIn(screen, "", "pw");
        assertEquals(screen.getString(R.string.mandatory_fields), ShadowToast.getTextOfLatestToast());
        typeAndSignIn(screen, "dee@example", "pw");
        assertEquals(screen.getString(R.string.invalid_email_format), ShadowToast.getTextOfLatestToast());

        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.forgotPasswordData("not an email");
        assertEquals(signUp.getString(R.string.invalid_email_format), ShadowToast.getTextOfLatestToast());
        assertTrue(stub.received.isEmpty());
    }

    @Test
    public void registerDeviceButtonShowsSuccess() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.findViewById(R.id.registerDevice_button).performClick();

        awaitToast("Success");
        assertEquals("push Token", stub.requests("register-device").get(0).param("UDID"));
    }

    @Test
    public void forgotPasswordFormShowsTheServiceAnswer() throws Exception {
        signUp("eve@example.com", "pw");
        SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
        screen.findViewById(R.id.forgotPasswordScreen_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.forgotPassword_linearLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.forgotPassword_editText)).setText("eve@example.com");
        screen.findViewById(R.id.forgotPassword_button).performClick();

        awaitToast(screen.getString(R.string.success));
    }

    @Test
    public void logoutButtonShowsTheServiceAnswer() throws Exception {
        SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
        screen.findViewById(R.id.logout_button).performClick();

        awaitToast(screen.getString(R.string.success));
        assertEquals(1, stub.requests("logout").size());
    }

    private static void typeAndSignIn(SignIn screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.username_editText)).setText(email);
        ((EditText) screen.findViewById(R.id.password_editText)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
