package com.brireren.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.brireren.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// The host of ExampleGame: Robolectric for Android, the platform-server stand-in, and a player who
// presses the first button of each dialog. Left out of the plain test run: mvn test -Dtest=ExampleGameRun
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        // Sends Log output, the SDK's XmSdk lines included, to the console beside the GAME and
        // PLAYER lines.
        ShadowLog.stream = System.out;
        // Started before the game so that init finds the server. As a daemon it cannot keep the
        // JVM alive.
        PlatformServer server = PlatformServer.fromConfig(true);
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        AlertDialog pressed = null;
        // At most 1000 rounds of at least 10 ms, about 10 seconds, before the assertion fails.
        for (int i = 0; i < 1000 && !game.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Presses each dialog once. One already pressed, or closed, is skipped.
            if (dialog != null && dialog != pressed && dialog.isShowing()) {
                System.out.println("PLAYER presses " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                pressed = dialog;
            }
            // Gives the pool threads time for network and pay work between idles.
            Thread.sleep(10);
        }
        server.stop();
        assertTrue(game.isFinishing());
    }
}
