/*
 * Checks GoogleSDK end to end under Robolectric: each test drives its public methods, then looks
 * at what reached the game through the "Unity" log tag, what reached Adjust through
 * adjustServer.received, and which intents the activity started. @Before builds a new activity and
 * starts Adjust through UnityHostExample.startGame, and most tests call SDKInit on that activity
 * first. Work posted to the main looper or sent over HTTPS only shows up after frame, and waitFor
 * repeats frames when the result's timing is unknown. The system properties store.products and
 * adjust.attribution decide what the store lists and what attribution Adjust answers, and they are
 * cleared after each test.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.unity3d.player.UnityHostExample.adjustServer;
import static com.unity3d.player.UnityHostExample.frame;
import static com.unity3d.player.UnityHostExample.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleSDKTest {
    /**
     * Listed first in store.products and bought in the purchase tests; the product query returns
     * this SKU but drops another.game.sku, so GoogleSDK must give the billing helper a SKU list
     * that includes this one and not the other.
     */
    private static final String SKU = "g7_tfaa012011001.pack1.0299";
    private Activity activity;
    /**
     * JUnit makes a new test object for each test, so each test starts with its own GoogleSDK,
     * unlike UnityHostExample.run, which uses GoogleSDK.GetInstance().
     */
    private final GoogleSDK sdk = new GoogleSDK();

    @Before
    public void startGame() throws Exception {
        activity = UnityHostExample.startGame();
    }

    // The stand-ins' input that a test gives stays with that test.
    @After
    public void clearInput() {
        // AdjustServer reads adjust.attribution on every request, so a value left set would give
        // later tests an attribution they did not set.
        System.clearProperty("store.products");
        System.clearProperty("adjust.attribution");
    }

    /**
     * The condition is checked before each frame, and the test fails after 40 frames without
     * success, about 20 seconds at 500 ms each; a condition that is already true returns without a
     * frame.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 40);
            frame();
        }
    }

    /**
     * Gives the first recorded line that contains part, or null; event lines hold the path, then
     * event_token=... and callback_params=..., so either a token or a fragment of the callback
     * JSON will match.
     */
    private static String received(String part) {
        return adjustServer.received.stream().filter(line -> line.contains(part)).findFirst().orElse(null);
    }

    // Start-up and billing

    @Test
    public void initAnswersUseSDK() {
        // SDKInit sends OnUseSDK(true) and sets IsSDKinit before it returns, so no frame is needed
        // here.
        assertFalse(sdk.IsSDKinit());
        sdk.SDKInit(activity);
        assertTrue(unityMessages().contains("SDKBridge.OnUseSDK(true)"));
        assertTrue(sdk.IsSDKinit());
    }

    @Test
    public void productsAreTheListedSkusOfTheGame() throws Exception {
        // Two products are listed but only SKU is expected back, which checks that products
        // outside the game's own list are dropped.
        System.setProperty("store.products", "[{\"productId\":\"" + SKU + "\",\"type\":\"inapp\",\"price\":\"$2.99\",\"price_amount_micros\":2990000,\"price_currency_code\":\"USD\"},"
                + "{\"productId\":\"another.game.sku\",\"type\":\"inapp\",\"price\":\"$1.00\",\"price_amount_micros\":1000000,\"price_currency_code\":\"USD\"}]");
        sdk.SDKInit(activity);
        // Before any query the products info is the empty string, not "[]".
        assertEquals("", sdk.GetProductsInfo());
        // The query answers synchronously, and the expected JSON keeps only productId, price and
        // price_currency_code (renamed currency); type and price_amount_micros are dropped.
        sdk.QueryInventoryInApp();
        assertEquals("[{\"productId\":\"" + SKU + "\",\"price\":\"$2.99\",\"currency\":\"USD\"}]", sdk.GetProductsInfo());
    }

    @Test
    public void unpaidPurchaseFails() {
        sdk.SDKInit(activity);
        // Without setPaid(true) the billing helper cancels the purchase. That must reach Unity as
        // a fail callback carrying GoogleSDK's BUY value and 0, and it must never lead to
        // verification.
        sdk.Pay(activity, SKU, "player7");
        assertTrue(unityMessages().contains("SDKBridge.OnPayCallback(" + sdk.BUY + "," + SKU + ",fail,0)"));
        assertFalse(unityMessages().contains("SDKBridge.OnVerifyFinish(" + SKU + ")"));
    }

    @Test
    public void paidPurchaseIsVerified() {
        sdk.SDKInit(activity);
        // paid is static, so the finally restores it even if Pay throws; otherwise every later
        // test would buy successfully.
        GoogleBillingUtil.setPaid(true);
        try {
            sdk.Pay(activity, SKU, "player7");
        } finally {
            GoogleBillingUtil.setPaid(false);
        }
        // A paid purchase reports BillingResponseCode.OK, then OnVerifyFinish because the billing
        // helper sold its token; the order of the two messages is not checked.
        assertTrue(unityMessages().contains("SDKBridge.OnPayCallback(" + BillingResponseCode.OK + "," + SKU + ")"));
        assertTrue(unityMessages().contains("SDKBridge.OnVerifyFinish(" + SKU + ")"));
    }

    // Ads

    @Test
    public void interstitialIsClosedNotRewarded() throws Exception {
        sdk.SDKInit(activity);
        // The frame runs the main-looper task that SDKAgent.onCreate posts; ads are ready only
        // after that task runs, as videoBeforeAnyIsReadyShowsNothing shows.
        frame();
        assertTrue(sdk.HasInterstitialAD("home"));
        // An interstitial gets the show and closed callbacks but no reward, so OnSDKAdClosed must
        // appear and OnSDKAdRewarded must not.
        sdk.ShowInterstitial("home");
        assertTrue(unityMessages().contains("SDKBridge.OnSDKAdClosed(home)"));
        assertFalse(unityMessages().contains("SDKBridge.OnSDKAdRewarded(home)"));
    }

    @Test
    public void videoIsRewarded() throws Exception {
        sdk.SDKInit(activity);
        frame();
        assertTrue(sdk.HasVideoAD("shop"));
        // A video gets the show, rewarded and closed callbacks in that order; only the reward
        // message is checked.
        sdk.ShowVideoAD("shop");
        assertTrue(unityMessages().contains("SDKBridge.OnSDKAdRewarded(shop)"));
    }

    @Test
    public void videoBeforeAnyIsReadyShowsNothing() {
        sdk.SDKInit(activity);
        // No frame has run, so no ad has loaded and showing returns without any callback.
        sdk.ShowVideoAD("shop");
        assertEquals(1, unityMessages().size()); // OnUseSDK only
    }

    // Adjust

    @Test
    public void trackEventReachesAdjust() throws Exception {
        // TrackEvent needs no SDKInit here because startGame already started Adjust; the package
        // reaches the server asynchronously over HTTPS, hence the polling.
        sdk.TrackEvent("abc123");
        waitFor(() -> received("event_token=abc123") != null);
    }

    @Test
    public void impressionCarriesPageTypeAndLevel() throws Exception {
        sdk.SDKInit(activity);
        // This level must appear as the string "4" in the impression's callback parameters.
        sdk.SetLevel(4);
        frame();
        sdk.ShowVideoAD("levelend");
        // Showing the video makes GoogleSDK send an Adjust event with token haathi whose callback
        // parameters hold the page, the ad type and the level. The server records them as JSON
        // text, so these checks match quoted fragments.
        waitFor(() -> received("\"ad_page\":\"levelend\"") != null);
        String event = received("\"ad_page\":\"levelend\"");
        assertTrue(event.contains("event_token=haathi"));
        assertTrue(event.contains("\"ad_adtype\":\"video\""));
        assertTrue(event.contains("\"level_id\":\"4\""));
    }

    @Test
    public void attributionIsReadBack() throws Exception {
        // The property is set before the second startGame, so requests from the restarted Adjust
        // are answered with this attribution; AdjustServer adds it to every answer while the
        // property is set.
        System.setProperty("adjust.attribution", "{\"network\":\"Net\",\"campaign\":\"Spring\",\"adgroup\":\"G1\",\"creative\":\"C9\"}");
        activity = UnityHostExample.startGame();
        sdk.SDKInit(activity);
        // Attribution arrives asynchronously, so ReadAdjustInfo is called again on every poll
        // until the info is filled.
        waitFor(() -> {
            sdk.ReadAdjustInfo();
            return !sdk.GetAdjustInfo().isEmpty();
        });
        // The info is network, campaign and adgroup joined with no separator, Net + Spring + G1;
        // the creative is kept apart.
        assertEquals("NetSpringG1", sdk.GetAdjustInfo());
        assertEquals("C9", sdk.GetAdjustCreative());
    }

    @Test
    public void shortCampaignIsNotKept() throws Exception {
        System.setProperty("adjust.attribution", "{\"network\":\"Net\",\"campaign\":\"Sp\",\"adgroup\":\"G1\",\"creative\":\"C2\"}");
        activity = UnityHostExample.startGame();
        sdk.SDKInit(activity);
        // The creative is the sign that the attribution was read, because the info itself is
        // expected to stay empty.
        waitFor(() -> {
            sdk.ReadAdjustInfo();
            return "C2".equals(sdk.GetAdjustCreative());
        });
        // One more frame gives any later update time to arrive before the info is checked.
        frame();
        // With the two-letter campaign Sp the info stays empty even though the creative C2 was
        // read, whereas Spring in attributionIsReadBack was kept.
        assertEquals("", sdk.GetAdjustInfo());
    }

    // Rate us

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        sdk.SDKInit(activity);
        sdk.RateUs();
        // The one-element array lets the lambda hand the started intent out, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // The store page may be opened later on the main looper, so frames run until an intent
        // appears.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The intent opens the market details page for this app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), started[0].getDataString());
    }

    @Test
    public void rateUsWithoutActivityStartsNothing() throws Exception {
        // Without SDKInit, GoogleSDK has no activity, so RateUs must start nothing, even after a
        // frame.
        sdk.RateUs();
        frame();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
