package com.iss.mobile.congress.app2015;

import static com.iss.mobile.congress.app2015.AppRunner.await;
import static com.iss.mobile.congress.app2015.AppRunner.showingAlert;

import android.app.Activity;
import android.content.DialogInterface;

import com.iss.mobile.congress.app2015.activities.StartScreenActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app (the README's start command): the content-server stand-in, then the launcher as
 * the phone starts it; answers the update prompt with Yes and leaves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        ActivityController<? extends Activity> main = AppRunner.launch();
        await(() -> showingAlert() != null || main.get().isFinishing());
        if (showingAlert() != null) {
            showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        await(() -> main.get().isFinishing());
        File png = new File("target/home.png");
        AppRunner.screenshot(AppRunner.next(main.get(), StartScreenActivity.class), png);
        System.out.println("Home screen: " + png.getAbsolutePath());
    }
}
