/*
 * A single test that runs AppRunner.home, which starts the content server and walks the first
 * start through to the home screen. It then draws that screen into target/home.png and prints the
 * file's full path. Native graphics mode is needed for the drawing to produce real pixels.
 */
package com.iss.mobile.congress.app2015;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app (the README's start command): the content-server stand-in, then the launcher as
 * the phone starts it; answers the update prompt with Yes and leaves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        File png = new File("target/home.png");
        AppRunner.screenshot(AppRunner.home(), png);
        System.out.println("Home screen: " + png.getAbsolutePath());
    }
}
