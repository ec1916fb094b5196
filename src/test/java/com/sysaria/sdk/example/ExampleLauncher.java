package com.sysaria.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysaria.sdk.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the example game under Robolectric, with the SDK server stand-in on the settings
 * file's port, and prints what the game shows once it has started. README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleLauncher {

    @Test
    public void launch() throws Exception {
        SdkServer server = new SdkServer(SdkServer.DEFAULT_PORT);
        try {
            ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("The example game shows:\n" + game.answers.getText());
        } finally {
            server.stop();
        }
    }
}
