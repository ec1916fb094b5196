package com.sysaria.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.example.ExampleActivity;
import com.sysaria.sdk.example.ExampleApplication;
import com.sysaria.sdk.external.api.HttpUrlConstants;
import com.sysaria.sdk.server.SdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The example game, started with the SDK server stand-in on a free port that HttpUrlConstants names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public abstract class SdkTestCase {

    protected SdkServer server;
    protected ActivityController<ExampleActivity> game;
    protected Activity activity;
    /** Every answer that callback got, as "code result". */
    protected final List<String> answers = new ArrayList<>();
    protected final IPluginCallback callback = (code, result) -> answers.add(code + " " + result);

    @Before
    public void startGame() throws Exception {
        server = new SdkServer(0);
        HttpUrlConstants.COMM_BASE_URL = server.getUrl();
        HttpUrlConstants.COMM_PAY_URL = server.getUrl();
        game = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = game.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String lastAnswer() {
        return answers.isEmpty() ? "" : answers.get(answers.size() - 1);
    }

    /** Runs the main looper until the condition holds, as answers from the network arrive. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The JSON bodies of the requests that the server got on that path. */
    protected List<String> requests(String path) {
        return server.requests.stream().filter(r -> r.startsWith(path + " "))
                .map(r -> r.substring(path.length() + 1)).collect(Collectors.toList());
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
