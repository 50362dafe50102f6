package com.ralsavik.precisionlabs.mixtank;

import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.next;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.start;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralsavik.precisionlabs.mixtank.introduction.IntroActivity;
import com.ralsavik.precisionlabs.mixtank.introduction.SplashScreen;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunGoesFromSplashThroughIntroToLogin() {
        Activity splash = start(SplashScreen.class);
        Activity intro = next(splash, 20000);
        assertEquals(IntroActivity.class, intro.getClass());
        intro.findViewById(R.id.get_started_button).performClick();
        assertEquals(LoginActivity.class, next(intro, 5000).getClass());
    }
}
