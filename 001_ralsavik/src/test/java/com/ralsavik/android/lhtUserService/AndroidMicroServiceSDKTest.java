/*
 * Drives each SDK call (sign-up, sign-in, forgot password, device registration and logout) through
 * AndroidMicroServiceSDK.getInstance() against the StubServer that UserServiceTestBase starts
 * before every test. Each callback writes whatever it receives into an AtomicReference. await runs
 * the main looper until that reference is set, so every assertion runs after the answer is back.
 * The tests then read stub.requests(name) to check what the SDK sent, such as the request path and
 * form fields.
 */
package com.ralsavik.android.lhtUserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsavik.android.lhtUserService.model.device.ApiDeviceModel;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPassword;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPasswordModel;
import com.ralsavik.android.lhtUserService.model.logout.Logout;
import com.ralsavik.android.lhtUserService.model.logout.LogoutModel;
import com.ralsavik.android.lhtUserService.model.signIn.APISignInModel;
import com.ralsavik.android.lhtUserService.model.signIn.LoginModel;
import com.ralsavik.android.lhtUserService.model.signIn.UserDetailModel;
import com.ralsavik.android.lhtUserService.modules.SignIn.SignInCallBack;
import com.ralsavik.android.lhtUserService.modules.logout.LogoutCallBack;
import com.ralsavik.android.lhtUserService.modules.registerDevice.RegisterDeviceCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

/** Each job of the SDK, called as the app calls it, against the stand-in user service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidMicroServiceSDKTest extends UserServiceTestBase {

    /**
     * The user must exist before signing in. signUp asserts a 200 code, so a failed sign-up stops
     * the test there instead of at the sign-in checks.
     */
    @Test
    public void signUpThenSignInGivesUserSessionAndColours() throws Exception {
        signUp("ann@example.com", "secret1");
        APISignInModel model = signIn("ann@example.com", "secret1");

        // Success is compared as the text "true", so the model holds it as a String, not a
        // boolean.
        assertEquals("true", model.getSuccess());
        UserDetailModel user = model.getResponse();
        assertEquals("ann@example.com", user.getEmail());
        assertFalse(user.getId().isEmpty());
        assertFalse(user.getSessionId().isEmpty());
        assertTrue(user.getColorThemes().getNavigationBarColor().startsWith("#"));
        assertFalse(user.getContactDetails().getContactNumber().isEmpty());
        assertFalse(user.getCompanyDetails().getName().isEmpty());
        // The base URL set in UserServiceTestBase ends in /webservices/, so login.php is requested
        // under that path. get(0) is the only login request this test makes.
        assertEquals("/webservices/login.php", stub.requests("login.php").get(0).path);
        // device_id is taken from LoginModel.deviceId, which signIn sets to "dev-1".
        assertEquals("dev-1", stub.requests("login.php").get(0).param("device_id"));
    }

    /**
     * signIn casts the answer to APISignInModel, so these checks are only reached if a wrong
     * password still arrives through onSuccess. It comes back as a normal model with success
     * "false", a message and no user detail.
     */
    @Test
    public void signInWithWrongPasswordGetsTheFailureAnswer() throws Exception {
        signUp("bob@example.com", "right");
        APISignInModel model = signIn("bob@example.com", "wrong");

        assertEquals("false", model.getSuccess());
        assertFalse(model.getMessage().isEmpty());
        assertNull(model.getResponse());
    }

    /**
     * Both calls answer through onSuccess, since forgotPassword casts to ForgotPasswordModel; only
     * getResponseCode tells them apart. The request log keeps calls in order, so get(0) is the
     * known address.
     */
    @Test
    public void forgotPasswordAnswers200OnlyForKnownEmail() throws Exception {
        signUp("cy@example.com", "pw");
        assertEquals(200, forgotPassword("cy@example.com").getResponseCode());
        assertEquals(404, forgotPassword("nobody@example.com").getResponseCode());
        assertEquals("cy@example.com", stub.requests("forgot-password.php").get(0).param("userEmailId"));
    }

    @Test
    public void registerDeviceGivesTheDeviceId() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AndroidMicroServiceSDK.getInstance().callRegisterDeviceMS("udid-42", new RegisterDeviceCallBack() {
            @Override
            public void onSuccess(ApiDeviceModel response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Throwable t) {
                answer.set(t);
            }

            @Override
            public void onErrorInResponse(Response<ApiDeviceModel> response) {
                answer.set(response);
            }
        });
        // Any of the three callbacks sets answer, so an error also ends the wait. The cast below
        // then throws instead of the test waiting the full 10 s.
        await(() -> answer.get() != null);

        ApiDeviceModel model = (ApiDeviceModel) answer.get();
        assertTrue(model.success);
        // The service echoes the udid it was given and adds its own non-empty id.
        assertEquals("udid-42", model.getDeviceModel().udid);
        assertFalse(model.getDeviceModel().id.isEmpty());
        // The test never sets deviceType; the SDK adds "android" itself.
        assertEquals("android", stub.requests("register-device").get(0).param("deviceType"));
    }

    /**
     * No user is signed up first, yet logout for user "1" still reports success.
     */
    @Test
    public void logoutSucceeds() throws Exception {
        Logout logout = new Logout();
        logout.userId = "1";
        logout.deviceId = "dev-1";
        AtomicReference<Object> answer = new AtomicReference<>();
        AndroidMicroServiceSDK.getInstance().callLogoutMS(logout, new LogoutCallBack() {
            @Override
            public void onSuccess(LogoutModel response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Throwable t) {
                answer.set(t);
            }

            @Override
            public void onErrorResponse(Response<LogoutModel> errorResponse) {
                answer.set(errorResponse);
            }
        });
        await(() -> answer.get() != null);

        assertTrue(((LogoutModel) answer.get()).success);
        // Logout.userId is sent as the form field "user".
        assertEquals("1", stub.requests("logout").get(0).param("user"));
    }

    /**
     * Builds the login request as the app does, with an empty company code and device "dev-1".
     * Returns the model delivered to onSuccess; a Throwable or error Response makes the final cast
     * throw ClassCastException.
     */
    private static APISignInModel signIn(String email, String password) throws Exception {
        LoginModel login = new LoginModel();
        login.email = email;
        login.password = password;
        login.deviceId = "dev-1";
        login.device_type = "android";
        login.companyCode = "";
        AtomicReference<Object> answer = new AtomicReference<>();
        AndroidMicroServiceSDK.getInstance().callSignInMS(login, new SignInCallBack() {
            @Override
            public void onSuccess(APISignInModel model) {
                answer.set(model);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }

            @Override
            public void onErrorResponse(Response<APISignInModel> response) {
                answer.set(response);
            }
        });
        await(() -> answer.get() != null);
        return (APISignInModel) answer.get();
    }

    private static ForgotPasswordModel forgotPassword(String email) throws Exception {
        ForgotPassword forgotPassword = new ForgotPassword();
        forgotPassword.userEmailId = email;
        AtomicReference<Object> answer = new AtomicReference<>();
        // The shared Answer class fits here because callForgotPasswordMS takes the same CallBack
        // type that sign-up uses.
        AndroidMicroServiceSDK.getInstance().callForgotPasswordMS(forgotPassword, new Answer<>(answer));
        await(() -> answer.get() != null);
        return (ForgotPasswordModel) answer.get();
    }
}
