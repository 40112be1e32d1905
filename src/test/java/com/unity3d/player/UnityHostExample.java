// The Unity game's part, run under Robolectric: it starts the game's Activity and Adjust, then makes the
// calls given in the system property "calls" (";"-separated, each a GoogleSDK method and its arguments)
// through the plug-in's methods by name, as Unity's Java bridge does.
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustTestOptions;

import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adjust.server.AdjustServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * run asserts nothing and only prints what each call produced; GoogleSDKTest reuses startGame,
 * frame, unityMessages and adjustServer.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Made by the first startGame and then kept, so every later start uses the same server and
     * port. Its received list keeps growing, which is why readers search it for a fragment instead
     * of indexing it.
     */
    static AdjustServer adjustServer;

    // The game's own part before it calls the plug-in: its Activity, its manifest's INTERNET, and Adjust.
    static Activity startGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        if (adjustServer == null) {
            adjustServer = new AdjustServer();
            // HttpsURLConnection trusts the server's self-signed key only through this socket
            // factory, whose trust managers come from the same key store; it is set once, together
            // with the server.
            HttpsURLConnection.setDefaultSSLSocketFactory(adjustServer.ssl.getSocketFactory());
        }
        AdjustTestOptions options = new AdjustTestOptions();
        // Points Adjust at the local server; startGame can run twice in one test
        // (attributionIsReadBack), and each time the options are set anew before onCreate, so
        // Adjust also gets the new activity.
        options.baseUrl = adjustServer.url;
        options.teardown = true;
        options.context = activity;
        Adjust.setTestOptions(options);
        Adjust.onCreate(new AdjustConfig(activity, "unitygame123", AdjustConfig.ENVIRONMENT_SANDBOX));
        Adjust.onResume();
        return activity;
    }

    // A frame of the engine: a moment passes and the main looper runs.
    static void frame() throws InterruptedException {
        // The sleep gives Adjust's background work and the server time to answer; idle then runs
        // every task queued on the main looper, such as the onEnd that SDKAgent.onCreate posts.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every UnitySendMessage is logged under tag Unity as GameObject.method(message), so this list
     * holds the game's messages in order.
     */
    static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).toList();
    }

    @Test
    public void run() throws Exception {
        Activity activity = startGame();
        GoogleSDK sdk = GoogleSDK.GetInstance();
        int shown = 0;
        // With calls set to "SDKInit; ShowVideoAD shop", each part is one call; words[0] is the
        // method name and the other words are its arguments in order.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            Method method = null;
            // Methods are matched by name only; if two share a name, the last one getMethods lists
            // is used.
            for (Method m : GoogleSDK.class.getMethods())
                if (m.getName().equals(words[0]))
                    method = m;
            Object[] args = new Object[method.getParameterCount()];
            int word = 1;
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Parameters are filled by type: an Activity takes the started activity and uses
                // no word, an int is parsed from the next word, and any other parameter takes the
                // next word as a String. For example, "Pay sku1 player7" gives Pay(activity,
                // "sku1", "player7").
                args[i] = type == Activity.class ? activity : type == int.class ? Integer.parseInt(words[word++]) : words[word++];
            }
            Object result = method.invoke(sdk, args);
            // String results are printed in quotes, so an empty one shows as "", and a void or
            // null result prints nothing after the arrow; for example, IsSDKinit -> true.
            System.out.println(call.trim() + " -> " + (result instanceof String ? "\"" + result + "\"" : result == null ? "" : result));
            frame();
            List<String> messages = unityMessages();
            // shown carries over between calls, so only the messages this call produced are
            // printed.
            for (; shown < messages.size(); shown++)
                System.out.println("  to Unity: " + messages.get(shown));
            // Drains every intent started since the last call, such as the market page that RateUs
            // opens.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
                System.out.println("  started: " + started.getData());
        }
    }
}
