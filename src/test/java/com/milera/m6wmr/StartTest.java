package com.milera.m6wmr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The program starts: the launcher opens the home page, which shows the backend's shops. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheHomePageWithItsShops() {
        SlidFramentActicityd launcher = launch(SlidFramentActicityd.class, null);
        final MainActivity home = follow(launcher, MainActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(home, "老街面馆") && shows(home, "公告");
            }
        });
        System.out.println("Home screen shows: " + texts(home.getWindow().getDecorView()));
        assertTrue(launcher.isFinishing());
    }
}
