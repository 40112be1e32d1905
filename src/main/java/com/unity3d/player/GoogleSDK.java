/*
 * Connects a Unity game to an ad SDK (SDKAgent), Google Play in-app billing (GoogleBillingUtil
 * with VerifyPurchaseUtil) and Adjust attribution, and reports every outcome back to the Unity
 * object "SDKBridge" through UnityPlayer.UnitySendMessage. Unity drives it through the single
 * shared instance: SDKInit sets up billing, then ads, then starts the attribution read, and later
 * calls such as Pay, ShowVideoAD or QueryInventoryInApp finish asynchronously in the listeners
 * registered during setup. Listener callbacks and the public methods share state held in fields:
 * the last requested SKU and player info, the reward flag, the product catalog JSON and the
 * attribution strings.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;
import com.yifants.sdk.GDPRListener;
import com.yifants.sdk.InitCallback;
import com.yifants.sdk.SDKAgent;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all SDK state in one object reached through GetInstance, so the listeners created in
 * InitPay and InitADSDK and the methods Unity calls read and write the same fields.
 */
public class GoogleSDK  {
    /**
     * Assigned at the end of InitPay from the GoogleBillingUtil singleton, so it stays null until
     * InitPay has run once.
     */
    public GoogleBillingUtil m_GoogleBillingUtil = null;
    /**
     * Gates all debug logging and is passed to SDKAgent.setDebug and setDebugAble, so changing it
     * only affects those SDKs if done before SDKInit.
     */
    public boolean m_IsDebugMode = true;
    private static GoogleSDK _Instance;

    /**
     * Values are computed from hex bases: 0x100000 + 9 = 1048585, 0x200000 + 2 = 2097154, 0x200000
     * + 1 = 2097153.
     */
    public final int YF_SHOW_INTERSTITIAL = (0x100000 + 9); // 显示插屏广告
    public final int YF_SHOW_VIDEO = (0x200000 + 2); // 显示视频广告
    public final int YF_HAS_VIDEO = (0x200000 + 1); // 是否有视频广告

    /**
     * 0x110000 + 2 = 1114114, and it becomes the first field of every purchase-failure message
     * sent to Unity.
     */
    public final int BUY = (0x110000 + 2); // 购买



    /**
     * Written by Pay before the purchase starts, and read by the cancel, fail and error callbacks
     * to tell Unity which SKU the failure belongs to.
     */
    private String _ReqSKU = "";
    private final String _AppStorePath = "https://play.google.com/store/apps/details?id=com.homedesign.babymanor.virtual.free";
    /**
     * Written by Pay and handed to verifyPurchase when a purchase completes, so it must be set
     * before purchaseInApp is called.
     */
    private String _PlayerInfo = "";

    /**
     * Starts at 1 until SetLevel is called, and is sent as level_id in every ad-show event.
     */
    private int _CurrentLevel = 1;
    /**
     * Cleared when an ad is shown, set when a video grants its reward, and read when the ad closes
     * to pick which message Unity gets.
     */
    private boolean isAdRewarded = false;
    private Activity _activity;
    /**
     * Stays null until a product query returns a non-empty list, and is set back to null if
     * building the JSON throws.
     */
    private JSONObject products = null;
    /**
     * Set to true only in onSetupSuccess; nothing in this class sets it back to false.
     */
    private boolean isInitSDK = false;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GoogleSDK GetInstance()
    {
        if (null == _Instance) {
            _Instance = new GoogleSDK();
        }

        return _Instance;
    }

    /**
     * Stores the activity first because RateUs needs it, then sets up billing, then ads, then
     * starts the attribution read on a background thread.
     */
    public void SDKInit(final Activity activity){
        _activity = activity;
        InitPay(activity);
        InitADSDK(activity);
        ReadAdjustInfo();
    }


    /**
     * Replaces null fields on the passed AdBase with empty strings, changing that object itself,
     * so the callback parameters are never null; any exception is printed and the event is
     * dropped.
     */
    private void TrackITV(AdBase adBase){
        try {
            if (adBase.type == null)
                adBase.type = "";
            if (adBase.page == null)
                adBase.page = "";
            if (adBase.name == null)
                adBase.name = "";
            if (adBase.adId == null)
                adBase.adId = "";

            AdjustEvent adjustEvent = new AdjustEvent("haathi");

            adjustEvent.addCallbackParameter("ad_pid", adBase.adId);
            adjustEvent.addCallbackParameter("ad_adtype", adBase.type);
            adjustEvent.addCallbackParameter("ad_adnet", adBase.name);
            adjustEvent.addCallbackParameter("ad_page", adBase.page);
            adjustEvent.addCallbackParameter("ad_event", "1");
            // Whole seconds since the epoch: for example, 1700000000123 ms / 1000 = 1700000000,
            // cast to int.
            adjustEvent.addCallbackParameter("ad_date", "" + (int)(System.currentTimeMillis() / 1000));
            adjustEvent.addCallbackParameter("level_model", "");
            adjustEvent.addCallbackParameter("level_id", Integer.toString(_CurrentLevel));

            Adjust.trackEvent(adjustEvent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Configures debug mode, auto-show and the GDPR listener before SDKAgent.onCreate, and loads
     * ads only once initialization reports onEnd.
     */
    private void InitADSDK(final Activity activity)
    {
        SDKAgent.setDebug(m_IsDebugMode);
        SDKAgent.autoShowPolicy(false);
        SDKAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void agree() {

            }

            @Override
            public void disagree() {
            }
        });

        SDKAgent.onCreate(activity, new InitCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                // 初始化结束 调用加载函数
                SDKAgent.onLoadAds(activity);
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888","初始化广告sdk完毕");
                }

            }
        });

        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "广告加载完成 type:" + adBase.type + " name:" + adBase.name);
                }
            }

            @Override
            public void onAdNoFound(AdBase adBase){
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "广告无填充");
                }
            }
            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "广告加载失败：" + s);
                }
            }


            // Only a reward from an ad whose type is "video" sets the flag, so rewards from other
            // ad types never produce OnSDKAdRewarded.
            @Override
            public void onRewarded(AdBase adBase) {
                super.onRewarded(adBase);
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "激励奖励回调 adname:" + adBase.name + " adType:" + adBase.type + " adPage:" + adBase.page);
                }

                if( adBase.type.equals("video")) {
                    isAdRewarded = true;
                }
            }

            @Override
            public void onAdShow(AdBase adBase) {
                super.onAdShow(adBase);
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "广告展示 adname:" + adBase.name + " adType:" + adBase.type + " adPage:" + adBase.page);
                }
                // Clearing the flag here stops a reward from an earlier ad from counting for this
                // one.
                isAdRewarded = false;
                TrackITV(adBase);
            }

            @Override
            public void onAdClosed(AdBase adBase) {
                super.onAdClosed(adBase);
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "广告关闭 adname:" + adBase.name + " adType:" + adBase.type + " adPage:" + adBase.page + " isAdRewarded:" + isAdRewarded);
                }

                // For example, a video shown, rewarded and closed sends OnSDKAdRewarded with its
                // page, while one closed before the reward sends OnSDKAdClosed; the flag is not
                // cleared here but on the next show.
                if(isAdRewarded){
                    UnityPlayer.UnitySendMessage("SDKBridge", "OnSDKAdRewarded", adBase.page);
                }else{
                    UnityPlayer.UnitySendMessage("SDKBridge", "OnSDKAdClosed", adBase.page);
                }

            }

            @Override
            public void onAdClicked(AdBase adBase) {
                super.onAdClicked(adBase);
            }
        });
    }

    /**
     * Asks SDKAgent whether an interstitial is ready for the given page and logs the answer in
     * debug mode.
     */
    public boolean HasInterstitialAD(String _adPage)
    {
        boolean result = SDKAgent.hasInterstitial(_adPage);
        if( m_IsDebugMode )
        {
            Log.i("sdklogiap_8888", "检查是否有广告 page:" + _adPage + " type:" + result);
        }

        return result;
    }

    public void ShowInterstitial(String _adPage){
        SDKAgent.showInterstitial(_adPage);
    }

    public boolean HasVideoAD(String _adPage)
    {
        boolean result = SDKAgent.hasVideo(_adPage);
        if( m_IsDebugMode )
        {
            Log.i("sdklogiap_8888", "检查是否有广告 page:" + _adPage + " type:" + result);
        }

        return result;
    }

    /**
     * Shows the video only if HasVideoAD reports one ready; otherwise it returns without showing
     * anything or sending any message to Unity.
     */
    public void ShowVideoAD(String _adPage)
    {
        if( true == HasVideoAD(_adPage) )
        {
            SDKAgent.showVideo(_adPage);
        }
    }
    /**
     * Builds a new array of 22 product IDs on each call by adding a suffix to the shared prefix,
     * and InitPay registers it as the in-app SKU list.
     */
    private String[] GetSKUID()
    {
        String packName = "g7_tfaa012011001";

        String[] skus = new String[]
                {
                        packName + ".pack1.0299",
                        packName + ".pack2.0799",
                        packName + ".pack3.1499",
                        packName + ".pack4.2499",
                        packName + ".pack5.4999",
                        packName + ".pack6.7499",
                        packName + ".discount1.0099",
                        packName + ".discount2.0099",
                        packName + ".discount3.0699",
                        packName + ".discount4.0399",
                        packName + ".discount5.6999",
                        packName + ".discount6.0099",
                        packName + ".discount7.1699",
                        packName + ".discount8.2999",
                        packName + ".discount9.4999",
                        packName + ".coins.0199",
                        packName + ".coins.0499",
                        packName + ".coins.0999",
                        packName + ".coins.1999",
                        packName + ".coins.3999",
                        packName + ".coins.5999",
                        packName + ".coins.9999",
                };

        return skus;
    }

    /**
     * Builds the verification helper and each billing listener, then chains them onto the
     * GoogleBillingUtil singleton and calls build last, so every listener is registered before the
     * connection starts.
     */
    public void InitPay(Activity activity)
    {
        final VerifyPurchaseUtil.OnVerifyPurchaseListener mOnVerifyPurchaseListener = new VerifyPurchaseUtil.OnVerifyPurchaseListener() {

            @Override
            public void onVerifyFinish(GooglePurchase purchase) {
                UnityPlayer.UnitySendMessage("SDKBridge", "OnVerifyFinish", purchase.getProductId());
                if (m_IsDebugMode) {
                    Log.d("sdklogiap_8888", "iap 购买验证完成");
                }
            }

            @Override
            public void onVerifyError(int errorType, GooglePurchase purchase) {

                if (m_IsDebugMode) {
                    Log.d("sdklogiap_8888", "iap 购买验证出错");
                }
            }
        };

        // Built before the purchase listener because onPurchaseCompleted captures this final local
        // and passes completed purchases to it.
        final VerifyPurchaseUtil verifyPurchaseUtil = VerifyPurchaseUtil.getInstance()
                .setMaxVerifyTime(15)
                .setOnVerifyPurchaseListener(mOnVerifyPurchaseListener )
                .build( activity );



        // 启动成功，连接 sdk 回调
        GoogleBillingUtil.OnStartSetupFinishedListener mOnStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {

            @Override
            public void onSetupSuccess() {
                // 启动成功，连接 sdk 正常
                if (m_IsDebugMode) {
                    Log.d("sdklogiap_8888", "iap sdk初始化完毕");
                }

                isInitSDK = true;
                // Sends "true" here, while the fail and error callbacks send the current flag
                // value, which is "false" unless an earlier setup succeeded.
                UnityPlayer.UnitySendMessage("SDKBridge", "OnUseSDK", String.valueOf(isInitSDK));
            }

            @Override
            public void onSetupFail(int error) {
                // 启动失败，连接 sdk 失败
                if (m_IsDebugMode) {
                    Log.d("sdklogiap_8888", "iap sdk初始化失败");
                }

                UnityPlayer.UnitySendMessage("SDKBridge", "OnUseSDK", String.valueOf(isInitSDK));
            }

            @Override
            public void onSetupError() {
                // 启动错误，连接 sdk 错误
                if (m_IsDebugMode) {
                    Log.d("sdklogiap_8888", "iap sdk初始化出错");
                }
                UnityPlayer.UnitySendMessage("SDKBridge", "OnUseSDK", String.valueOf(isInitSDK));
            }
        };

        // 查询商品完成回调
        GoogleBillingUtil.OnQueryFinishedListener mOnQueryFinishedListener = new GoogleBillingUtil.OnQueryFinishedListener() {

            @Override
            public void onQueryFail(int code, String errMsg, List<SkuDetails> skuDetailsList) {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "iap onQueryFail:" + errMsg);
                }

            }

            @Override
            public void onQuerySuccess(String sku, List<SkuDetails> skuDetailsList) {

                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "onQuerySuccess:" + String.valueOf(skuDetailsList));
                }

                // A null or empty result leaves the previous catalog in place, so an earlier good
                // result is not wiped out.
                if (skuDetailsList != null && !skuDetailsList.isEmpty() ) {
                    try {
                        JSONArray items = new JSONArray();
                        for (SkuDetails skuDetail : skuDetailsList) {
                            JSONObject order = new JSONObject();
                            order.put("productId", skuDetail.getSku());
                            order.put("price", skuDetail.getPrice());
                            order.put("currency", skuDetail.getPriceCurrencyCode());
                            items.put(order);
                        }
                        // The result looks like
                        // {"items":[{"productId":"...","price":"...","currency":"..."}]}, with one
                        // object per SkuDetails in the order returned.
                        products = new JSONObject();
                        products.put("items", items);
                    } catch (Exception e) {
                        // Resetting to null makes GetProductsInfo return "" instead of a partly
                        // built catalog.
                        products = null;
                        Log.i("sdklogiap_8888",e.getMessage());
                    }
                }
            }

            @Override
            public void onQueryError() {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "iap onQueryError");
                }
            }
        };

        // 查询未消费订单完成回调
        GoogleBillingUtil.OnQueryUnConsumeOrderListener mOnQueryUnConsumeOrderListener = new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {

            @Override
            public void onQueryUnConsumeSuccess(int code, List<GooglePurchase> checkOrderList) {


                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "onQueryUnConsumeSuccess:" + checkOrderList.toString());
                }
            }

            @Override
            public void onQueryUnConsumeFail(int code, String errorMsg) {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "onQueryUnConsumeSuccess:" + errorMsg);
                }

            }
        };

        // 购买完成回调
        GoogleBillingUtil.OnPurchaseFinishedListener mOnPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {

            @Override
            public void onPurchaseCompleted(int code, Purchase purchase) {

                try {
                    // For a completed purchase, Unity first gets "code,sku" using only the first
                    // SKU of the purchase, for example "0,X", and then the purchase goes to
                    // verification, which reports back through OnVerifyFinish.
                    if (purchase != null) {

                        if (m_IsDebugMode) {
                        Log.i("sdklogiap_8888", "iap 购买完成 code:" + code);
                    }

                    UnityPlayer.UnitySendMessage("SDKBridge", "OnPayCallback", code + "," + purchase.getSkus().get(0));
                        verifyPurchaseUtil.verifyPurchase(code, purchase, _PlayerInfo);

                    if( m_IsDebugMode ) {
                        Log.i("sdklogiap_8888", "verifyPurchase 购买完成玩家信息输出:" + _PlayerInfo);
                    }
                    }
                    else{
                        if( m_IsDebugMode ) {
                            Log.i("sdklogiap_8888", "verifyPurchase fail purchase is null");
                        }
                    }
                } catch (Exception ex) {
                    if (m_IsDebugMode)
                        ex.printStackTrace();
                }

            }

            // 购买状态 挂起 回调
            @Override
            public void onPurchasePending(int code, Purchase purchase) {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "iap 购买挂起 code:" + code);
                }
            }

            @Override
            public void onPurchaseCanceled() {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "iap 购买取消:" + _ReqSKU);
                }

                // For example, cancelling a request for SKU X sends "1114114,X,fail,0".
                UnityPlayer.UnitySendMessage("SDKBridge", "OnPayCallback", BUY + "," + _ReqSKU + "," + "fail" + "," + 0);

            }

            @Override
            public void onPurchaseFailed(int code) {
                if (m_IsDebugMode) {
                    Log.i("sdklogiap_8888", "iap 购买失败 code:" + code);
                }
                // Same four-field format with the billing code last: code 7 for SKU X gives
                // "1114114,X,fail,7".
                UnityPlayer.UnitySendMessage("SDKBridge", "OnPayCallback", BUY + "," + _ReqSKU +","+"fail"+"," + code );
            }

            @Override
            public void onPurchaseError(String errorMsg)
            {
                if (m_IsDebugMode)
                {
                    Log.i("sdklogiap_8888", "iap 购买出错 code:" + errorMsg );
                }
                UnityPlayer.UnitySendMessage("SDKBridge", "OnPayCallback", BUY + "," + _ReqSKU + "," + "fail" + "," + errorMsg );
            }
        };


        // 消费回调
        GoogleBillingUtil.OnConsumeFinishedListener mOnConsumeFinishedListener = new GoogleBillingUtil.OnConsumeFinishedListener() {

            @Override
            public void onConsumeSuccess(String purchaseToken) {
            }

            @Override
            public void onConsumeFail(int errorCode, String purchaseToken) {
            }

            @Override
            public void onRepeatConsume(String purchaseToken) {
            }
        };

        // 查询历史购买回调
        GoogleBillingUtil.OnQueryHistoryQurchaseListener mOnQueryHistoryQurchaseListener = new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {

            @Override
            public void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> historyList) {

            }
        };

        // 初始化
        m_GoogleBillingUtil =
                GoogleBillingUtil
                        .getInstance()
                        .setDebugAble(m_IsDebugMode)
                        .setInAppSKUS(GetSKUID())
                        .setAutoConsumeAsync(true)
                        .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                        .setOnQueryFinishedListener(mOnQueryFinishedListener)
                        .setOnQueryUnConsumeOrderListener(mOnQueryUnConsumeOrderListener)
                        .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                        .setOnConsumeFinishedListener(mOnConsumeFinishedListener)
                        .setOnQueryHistoryQurchaseListener(mOnQueryHistoryQurchaseListener);


        // Starts the billing connection with the activity; the result arrives in the setup
        // listener above.
        m_GoogleBillingUtil.build(activity);
    }

    /**
     * Runs InitPay again on every call, so the listeners and SKU list are registered anew before
     * each purchase, then stores the SKU and player info that the callbacks will read.
     */
    public void Pay(Activity activity, String itemId,String playerInfo)
    {
        InitPay(activity);
        if( null == m_GoogleBillingUtil )
            return;

        _ReqSKU = itemId;
        _PlayerInfo = playerInfo;
        if (m_IsDebugMode)
            Log.i("sdklogiap_8888", "iap item id:" + itemId );

        m_GoogleBillingUtil.purchaseInApp(activity, itemId);
    }

    /**
     * Results arrive asynchronously in onQuerySuccess, which fills products, so GetProductsInfo
     * only has data after that callback has run.
     */
    public void QueryInventoryInApp()
    {
        if (m_IsDebugMode)
            Log.i("sdklogiap_8888", "QueryInventoryInApp" );

        GoogleBillingUtil.getInstance().queryInventoryInApp();
    }

    /**
     * Returns the items array as a JSON string, or "" when no catalog has been stored.
     */
    public String GetProductsInfo() throws JSONException
    {
        String result = "";
        if( null != products && !products.isNull("items") )
        {
            result = products.getString("items");
        }

        return result;
    }

    public boolean IsSDKinit(){
        return isInitSDK;
    }
    /**
     * Forwards the level to SDKAgent and caches it, so later ad-show events carry the new
     * level_id.
     */
    public void SetLevel(int _level)
    {
        if (m_IsDebugMode)
        Log.i("sdklogiap_8888", "unity setLevel level==>" + _level);
        SDKAgent.setLevel(_level);
        _CurrentLevel = _level;
    }



    /**
     * Passes the given string to Adjust unchanged as the event token, with no callback parameters.
     */
    public void TrackEvent(String event) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        Adjust.trackEvent(adjustEvent);
    }

    public void YiFanTrackEvent(String event) { }

    /**
     * Returns at once if SDKInit never stored an activity; otherwise it opens the store page for
     * this app's own package from a new thread.
     */
    public void RateUs(){
        if( _activity == null)
            return;
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Uri uri = Uri.parse("market://details?id=" + _activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                _activity.startActivity(intent);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }
    // --------------------ADJUST--------------------
    private volatile String is_adjust_compain;
    /**
     * Volatile because the background thread in ReadAdjustInfo writes these fields while the
     * getters may read them from another thread.
     */
    private volatile String is_adjust_creative;
    /**
     * Returns early when a campaign string longer than 3 characters is already stored; otherwise
     * it sets the field to "" right away and starts a thread that fills it from Adjust
     * attribution.
     */
    public void ReadAdjustInfo()
    {
        Log.d("sdklogiap_8888", "ReadAdjustInfo");
        if(is_adjust_compain == null)
            is_adjust_compain = "";
        if( is_adjust_compain.length() > 3 )
        {
            Log.d("sdklogiap_8888", "of_read_adjust_info :: " + is_adjust_compain);
            return;
        }
        try
        {
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        AdjustAttribution attribution = Adjust.getAttribution();

                        is_adjust_creative = attribution.creative;
                        if( is_adjust_creative == null)
                            is_adjust_creative = "";

                        String adjust_campaign = attribution.campaign;
                        String adjust_adgroup = attribution.adgroup;
                        String adjust_network = attribution.network;
                        if (adjust_campaign == null)
                        {
                            adjust_campaign = "";
                        }
                        if (adjust_adgroup == null)
                        {
                            adjust_adgroup = "";
                        }
                        if (adjust_network == null)
                        {
                            adjust_network = "";
                        }
                        // Stores a value only if none of at least 3 characters exists and the
                        // campaign has at least 3; the order is network, campaign, adgroup, so
                        // network "N", campaign "abc" and adgroup "g" give "Nabcg".
                        if ((adjust_campaign != null) && (is_adjust_compain.length() < 3) && (adjust_campaign.length() >= 3))
                        {
                            String adjust_info = adjust_campaign;
                            if (adjust_adgroup != null)
                                adjust_info += adjust_adgroup;
                            if (attribution.network != null)
                                adjust_info = adjust_network + adjust_info;
                            is_adjust_compain = adjust_info;

                            Log.d("sdklogiap_8888", "of_read_adjust_info :: " + is_adjust_compain);
                            Log.d("sdklogiap_8888", "of_read_adjust_creative :: " + is_adjust_creative);
                        }
                        Log.d("sdklogiap_8888", "of_read_adjust_info :: " + is_adjust_compain);
                        Log.d("sdklogiap_8888", "of_read_adjust_creative :: " + is_adjust_creative);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any failure while reading attribution leaves the campaign string empty,
                        // so a later ReadAdjustInfo call will try again.
                        is_adjust_compain = "";
                        Log.d("sdklogiap_8888", "of_read_adjust_info1 :: " + e.toString());
                    }
                }
            });
            thread.start();
        }
        catch (Exception e2)
        {
            // Runs only if starting the thread throws, and clears both values so the getters
            // return "".
            is_adjust_creative = "";
            is_adjust_compain = "";
            e2.printStackTrace();
            Log.d("sdklogiap_8888", "of_read_adjust_info2 :: " + e2.toString());
        }
    }

    /**
     * Returns null before ReadAdjustInfo has run, and "" until the background read stores a
     * campaign.
     */
    public String GetAdjustInfo()
    {
        return is_adjust_compain;
    }
    /**
     * Stays null until the background thread has read the attribution, and becomes "" if the
     * creative is missing.
     */
    public String GetAdjustCreative()
    {
        return is_adjust_creative;
    }


}
