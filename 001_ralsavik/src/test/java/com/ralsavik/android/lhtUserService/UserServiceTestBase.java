package com.ralsavik.android.lhtUserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsavik.android.lhtUserService.manager.APIManager;
import com.ralsavik.android.lhtUserService.model.signUp.SignUpModel;
import com.ralsavik.android.lhtUserService.model.signUp.UserModel;
import com.ralsavik.android.lhtUserService.modules.signUp.CallBack;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/** The SDK is a library: its tests run in a plain Application (see @Config on the tests). Starts the user-service stand-in and points the SDK at it the way MixTankApplication does. */
abstract class UserServiceTestBase {

    StubServer stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not clash.
        stub = StubServer.start(0);
        // The URL is set before the instance is cleared, so the APIManager rebuilt on next use
        // picks it up.
        APIManager.setUserServiceBaseUrl("https://api-host.example/webservices/");
        // APIManager keeps the base URL of its first use for the whole process; each test's stub has its own port.
        Field instance = APIManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // instance is static, so the target object is null.
        instance.set(null, null);
        // The SDK is initialised after the reset, so it works through the new APIManager.
        AndroidMicroServiceSDK.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until done holds (Retrofit's answer arrived), for at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs callbacks posted to the main looper, where Retrofit delivers answers.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the network threads time between idles.
            Thread.sleep(10);
        }
        // Checked once more after the deadline so a timeout fails with this message.
        assertTrue("no answer within 10 s", done.getAsBoolean());
    }

    static void signUp(String email, String password) throws InterruptedException {
        UserModel user = new UserModel();
        user.firstName = "Ann";
        user.lastName = "Lee";
        user.email = email;
        user.phone = "5550100";
        user.password = password;
        user.role = "";
        user.deviceId = "";
        user.miscellaneous = "";
        user.companyCode = "";
        AtomicReference<Object> answer = new AtomicReference<>();
        AndroidMicroServiceSDK.getInstance().callSignUpMS(user, new Answer<>(answer));
        await(() -> answer.get() != null);
        // A failed sign-up fails the test here, either in the cast or in the code check.
        assertEquals(200, ((SignUpModel) answer.get()).getResponseCode());
    }

    /** Keeps whatever reached the callback: the model, the Throwable or the error Response. */
    static class Answer<T> implements CallBack<T> {
        final AtomicReference<Object> into;

        Answer(AtomicReference<Object> into) {
            this.into = into;
        }

        @Override
        public void onSuccess(T response) {
            into.set(response);
        }

        @Override
        public void onFailure(Throwable t) {
            into.set(t);
        }

        @Override
        public void onErrorResponse(Response<T> errorResponse) {
            into.set(errorResponse);
        }
    }
}
