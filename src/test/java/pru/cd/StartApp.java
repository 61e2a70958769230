package pru.cd;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: boots ClientDeskApp and the launcher activity, prints the screen's text, writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The NATIVE graphics mode above makes the screenshot hold drawn pixels.
        Activity screen = AppRun.launch();
        System.out.println(AppRun.text(screen.getWindow().getDecorView()));
        AppRun.screenshot(screen.getWindow().getDecorView(), "target/screen.png");
    }
}
