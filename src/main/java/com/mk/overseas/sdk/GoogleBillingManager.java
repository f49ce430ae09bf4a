/*
 * Wraps the Play Billing client for one product type, held in SkuType and compared with "inapp"
 * (consumed) and "subs" (acknowledged). Each constructor builds the client with this object as
 * purchase listener and starts a connection; pay() looks up one SKU and launches the billing flow,
 * whose outcome comes back through onPurchasesUpdated to an OnGooglePurchaseFinishListener. With
 * the two-argument constructor, a ready connection also scans purchase history and sends
 * qualifying purchases to server verification in mkGooglePayCheck before they are consumed or
 * acknowledged. State shared with the rest of the SDK passes through MKSharedPreferencesUtil keys
 * ("isBudan", "order_token", "pay_channel_order_id", "uuid", "token", "SkuType") and the
 * MKOverseasSDK singleton.
 */
package com.mk.overseas.sdk;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mk.overseas.sdk.http.MKAsyncHttpResponseHandler;
import com.mk.overseas.sdk.http.api.MKGooglePayOrderVerifyMethod;
import com.mk.overseas.sdk.util.MKLogger;
import com.mk.overseas.sdk.util.MKSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GoogleBillingManager:google支付处理器
 *
 */

public class GoogleBillingManager implements PurchasesUpdatedListener {

    /**
     * Log tag used by every Log call in this class; mkGooglePayCheck passes the same text to
     * MKLogger as a literal.
     */
    private static final String TAG = "GoogleBillingManager";

    /**
     * Serves as context for the billing client, as host activity for launchBillingFlow and as
     * context for every preference read and write.
     */
    private final Activity mActivity;
    /**
     * Assigned in each constructor and set to null only by destroy; queryPurchaseHistoryAsync and
     * querySkuDetailsAsync throw IllegalArgumentException when it is null.
     */
    private BillingClient mBillingClient;

    /**
     * Becomes true only when setup returns OK and false on disconnection; pay and
     * querySkuDetailsAsync read it to decide whether to call startServiceConnection again.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Product type used for history and SKU queries; any value other than "inapp" or "subs" makes
     * purchases be reported but neither consumed nor acknowledged.
     */
    private final String SkuType;
    /**
     * Set by the three- and four-argument constructors; the two-argument constructor leaves it
     * null unless callers assign it directly, since it is public.
     */
    public OnGooglePurchaseFinishListener mOnGooglePurchaseFinishListener;


    /**
     * Note:初始化Google支付
     */
    public GoogleBillingManager(Activity activity, String SkuType) {
        //保存Activity的context引用
        mActivity = activity;
        this.SkuType = SkuType;
        //连接Google服务
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The two-argument form connects through startServiceConnection2, so a ready client runs
        // queryAndConsumePurchase before setup completion is signalled.
        startServiceConnection2();
    }


    /**
     * Note:初始化Google支付
     */
    public GoogleBillingManager(Activity activity, String SkuType, OnGooglePurchaseFinishListener googlePurchaseFinishListener) {
        //保存Activity的context引用
        mActivity = activity;
        this.SkuType = SkuType;
        //连接Google服务
        this.mOnGooglePurchaseFinishListener = googlePurchaseFinishListener;
        // enablePendingPurchases lets purchases arrive in the PENDING state, which
        // onPurchasesUpdated only logs and leaves unprocessed.
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // startServiceConnection only signals onBillingClientSetupFinished when ready and does not
        // scan purchase history.
        startServiceConnection();
    }

    /**
     * Note:初始化Google支付
     */
    public GoogleBillingManager(Activity activity, String SkuType, OnGooglePurchaseFinishListener googlePurchaseFinishListener, int state) {
        //保存Activity的context引用
        mActivity = activity;
        this.SkuType = SkuType;
        //连接Google服务
        this.mOnGooglePurchaseFinishListener = googlePurchaseFinishListener;
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // startServiceConnection1 has the same body as startServiceConnection, so this form
        // connects exactly like the three-argument one.
        startServiceConnection1();
    }


    /**
     * Receives the result of querySkuDetailsAsync: a raw ArrayList of HashMap entries with keys
     * price, product_id, symbol and title.
     */
    public interface onGoogleProductsListener {
        void onProductList(ArrayList productList);
    }


    /**
     * Receives purchase outcomes from onPurchasesUpdated and the setup-finished signal from the
     * connection routines or the history scan.
     */
    public interface OnGooglePurchaseFinishListener {

        /**
         * Note:Google支付完成
         *
         * @param resultCode          结果码
         * @param obfuscatedAccountId
         * @param developPayload      订单号
         * @param originalJson        原始数据
         * @param signature           签名
         * @param mPayTime            购买时间
         */
        void onGooglePurchaseFinish(int resultCode, String obfuscatedAccountId, String developPayload, String originalJson, String signature, long mPayTime);


        /**
         * Note:Google支付取消
         */
        void onBillingPurchaseCanel();

        /**
         * Note:Google支付失败
         */
        void onBillingPurchaseFailed();

        /**
         * Note:BillingClient初始化完成
         */
        void onBillingClientSetupFinished();
    }


    /**
     * Called once per history record by queryPurchaseHistoryAsync with that record's raw JSON and
     * signature.
     */
    public interface OnGooglePayOrderRecoverListener {

        /**
         * Note:补单
         */
        void onRecoverFinished(String originalJson, String signature);
    }


    /**
     * Note:google支付结果回调
     *
     * @param responseCode
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        // An OK result with a non-null list processes each purchase; USER_CANCELED maps to
        // onBillingPurchaseCanel; every other case, including OK with a null list, maps to
        // onBillingPurchaseFailed.
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                purchases != null) {
            Log.d(TAG, "用户购买成功");
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    mOnGooglePurchaseFinishListener.onGooglePurchaseFinish(responseCode.getResponseCode(), purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseTime());

                    // Only unacknowledged purchases go on to consume or acknowledge, so a purchase
                    // seen twice is reported twice but processed once.
                    if (purchase.isAcknowledged() == false) {
                        Log.d(TAG, "传值的SukType=" + (SkuType.equals("inapp")));
                        if (SkuType.equals("inapp")) {
                            Log.d(TAG, "消费成功");
                            // Clearing isBudan means a later history scan will not send this
                            // purchase to mkGooglePayCheck, because that scan checks the flag
                            // before verifying.
                            MKSharedPreferencesUtil.setParam(mActivity, "isBudan", false);
                            consumePuchase(purchase);
                        } else if (SkuType.equals("subs")) {
                            Log.d(TAG, "确认成功!!!");
                            // Passes the stored order_token, this purchase's token and the stored
                            // pay_channel_order_id to the SDK; absent keys are passed as empty
                            // strings.
                            MKOverseasSDK.getInstance().addAccountOrder((String) MKSharedPreferencesUtil.getParam(mActivity, "order_token", ""), purchase.getPurchaseToken(), (String) MKSharedPreferencesUtil.getParam(mActivity, "pay_channel_order_id", ""));
                            acknowledgePurchase(purchase);

                            // acknowledgePurchase only starts an asynchronous request, so this log
                            // line runs before its result arrives.
                            Log.d(TAG, "交易完成:" + purchase.getPurchaseToken() + "状态：" + purchase.isAcknowledged());
                        }
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending purchases get no listener callback and are neither consumed nor
                    // acknowledged here.
                    Log.i(TAG, "Purchase pending,need to check");
                }
            }
        } else if (responseCode.getResponseCode() == (BillingClient.BillingResponseCode.USER_CANCELED)) {
            Log.d(TAG, "用户取消");
            mOnGooglePurchaseFinishListener.onBillingPurchaseCanel();
        } else {
            Log.d(TAG, "支付有误：" + responseCode.getResponseCode() + responseCode.getDebugMessage());
            mOnGooglePurchaseFinishListener.onBillingPurchaseFailed();
            Log.d(TAG, "支付错误");
        }
    }


    /**
     * Note:启动google服务
     */
    public void startServiceConnection() {

        // Connection is asynchronous; the listener below runs later, so callers cannot rely on
        // readiness right after this returns.
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    // Checked because the two-argument constructor can leave the listener null.
                    if (mOnGooglePurchaseFinishListener != null)
                        mOnGooglePurchaseFinishListener.onBillingClientSetupFinished();
                } else {
                    // A failed setup leaves mIsServiceConnected false and sends no callback to the
                    // listener.
                    Log.i(TAG, "Init failed,The BillingClient is not ready,"
                            + "code=" + billingResult.getResponseCode()
                            + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection only clears the flag; reconnection happens the next time pay or
                // querySkuDetailsAsync finds the flag false.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Note:启动google服务
     */
    public void startServiceConnection1() {

        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    if (mOnGooglePurchaseFinishListener != null)
                        mOnGooglePurchaseFinishListener.onBillingClientSetupFinished();
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,"
                            + "code=" + billingResult.getResponseCode()
                            + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Note:启动google服务
     */
    public void startServiceConnection2() {

        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    // On success the history scan runs first, and the scan itself calls
                    // onBillingClientSetupFinished when its response arrives.
                    queryAndConsumePurchase();
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,"
                            + "code=" + billingResult.getResponseCode()
                            + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }


    /**
     * Note:google补单
     */
    private void queryAndConsumePurchase() {
        // Uses this instance's SkuType, so only history of that one product type is scanned.
        mBillingClient.queryPurchaseHistoryAsync(SkuType, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                List<Purchase> validPurchases = new ArrayList<>();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        purchaseHistoryRecordList != null) {
                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                        try {
                            Log.d(TAG, "历史订单:" + purchaseHistoryRecord.getOriginalJson());

                            // Rebuilds a Purchase from the record's JSON and signature to read
                            // state, acknowledgement and token; a parse exception is caught per
                            // record, so one bad record does not stop the loop.
                            Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                Log.d(TAG, "初始化确认：" + purchase.isAcknowledged());
                                //判断下SkuType
                                if (SkuType.equals("inapp")) {

                                    // Purchase time is in milliseconds and is divided by 1000 to
                                    // compare with a fixed seconds threshold; for example
                                    // 1617781058000 ms gives 1617781058, which is equal, so it
                                    // takes the verification branch. Purchases at or after the
                                    // threshold are verified only while isBudan is true and
                                    // otherwise left untouched.
                                    if (1617781058L <= (purchase.getPurchaseTime() / 1000)) {
                                        //补单
                                        if ((boolean) MKSharedPreferencesUtil.getParam(mActivity, "isBudan", false)) {
                                            mkGooglePayCheck(purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseTime(), purchase);
                                        }
                                    } else {
                                        // In-app purchases older than the threshold are consumed
                                        // directly without server verification.
                                        consumePuchase(purchase);
                                    }
                                } else if (SkuType.equals("subs")) {
                                    Log.d(TAG, "确认交易");
                                    if (1617781058L <= (purchase.getPurchaseTime() / 1000)) {
                                        //补单
                                        if ((boolean) MKSharedPreferencesUtil.getParam(mActivity, "isBudan", false)) {
                                            mkGooglePayCheck(purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseTime(), purchase);
                                        }
                                    } else {
                                        // Subscriptions older than the threshold are acknowledged
                                        // directly without server verification.
                                        acknowledgePurchase(purchase);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after the loop whatever the query returned, including a failed query or a
                // null list, so the setup signal does not mean any purchase was recovered.
                if (mOnGooglePurchaseFinishListener != null)
                    mOnGooglePurchaseFinishListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * Posts the purchase JSON, signature and time with stored identifiers for server verification.
     * Error 0 reports status 1 through the SDK's pay-done listener, clears isBudan and then
     * consumes or acknowledges. Any other error reports 3 and leaves the purchase and flag as they
     * were, so a later scan can retry while isBudan stays true.
     */
    public void mkGooglePayCheck(String originalJson, String signature, long mPayTime, Purchase purchase) {

        MKGooglePayOrderVerifyMethod orderVerifyMethod = new MKGooglePayOrderVerifyMethod();
        orderVerifyMethod.receipt_data = originalJson;
        orderVerifyMethod.order_token = (String) MKSharedPreferencesUtil.getParam(mActivity, "order_token", "");
        orderVerifyMethod.uuid = (String) MKSharedPreferencesUtil.getParam(mActivity, "uuid", "");
        orderVerifyMethod.token = (String) MKSharedPreferencesUtil.getParam(mActivity, "token", "");
        orderVerifyMethod.order_id = (String) MKSharedPreferencesUtil.getParam(mActivity, "pay_channel_order_id", "");
        // Pay time is sent as the millisecond value turned into a string.
        orderVerifyMethod.pay_time = mPayTime + "";
        orderVerifyMethod.status = "1";
        orderVerifyMethod.user_name = MKOverseasSDK.getInstance().getAccount();
        orderVerifyMethod.receipt_signature = signature;
        orderVerifyMethod.postOrder(new MKAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // If the body is not valid JSON, jo stays null and neither pay-done callback
                // fires.
                JSONObject jo = null;
                try {
                    jo = new JSONObject(content);
                    MKLogger.i("GoogleBillingManager", "==" + jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo != null) {
                    // optInt returns 0 when "error" is missing, so a JSON body without that key is
                    // treated as success.
                    if (jo.optInt("error") == 0) {
                        MKOverseasSDK.getInstance().getGooglePayDoneListener().payDoneCallBack(1, MKOverseasSDK.getInstance().getGoogleOrderInfo());

                        //重置补单标记
                        MKSharedPreferencesUtil.setParam(mActivity, "isBudan", false);
                        /**
                         * Note:如果是订阅，需要服务器确认成功，再补充原生订单的确认操作
                         */
                        if (((String) MKSharedPreferencesUtil.getParam(mActivity, "SkuType", "inapp")).equals("inapp")) {
                            // The branch depends on the "SkuType" preference (default "inapp")
                            // rather than this instance's SkuType field, so the stored preference
                            // must match the purchase's type.
                            consumePuchase(purchase);
                        } else {
                            acknowledgePurchase(purchase);
                        }
                    } else {
                        MKOverseasSDK.getInstance().getGooglePayDoneListener().payDoneCallBack(3, MKOverseasSDK.getInstance().getGoogleOrderInfo());
                    }
                }

            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // A network failure reports status 3 only when a pay-done listener is registered;
                // the purchase stays unconsumed.
                if (MKOverseasSDK.getInstance().getGooglePayDoneListener() != null) {
                    MKOverseasSDK.getInstance().getGooglePayDoneListener().payDoneCallBack(3, MKOverseasSDK.getInstance().getGoogleOrderInfo());
                }

            }
        });
    }


    /**
     * Note:消费物品，主要用于inapp消费，只要消费完成就可以重复支付订单
     *
     * @param purchase
     */
    private void consumePuchase(Purchase purchase) {
        // The consume result is only logged; a failed consume leaves the purchase in history for a
        // later scan.
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        Log.d(TAG, "消费状态" + purchase.isAcknowledged());
        mBillingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult responseCode, String purchaseToken) {
                Log.i(TAG, "onConsumeResponse, code=" + responseCode.getResponseCode());
                Log.i(TAG, "purchaseToken=" + purchaseToken);

                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                } else {
                    Log.i(TAG, "onConsumeResponse=getDebugMessage==" + responseCode.getDebugMessage());
                }
            }
        });
    }

    /**
     * Note:确认物品，主要用于subs消费
     *
     * @param purchase
     */
    private void acknowledgePurchase(Purchase purchase) {

        // Acknowledgement is keyed by purchase token alone; its result is only logged and not
        // retried here.
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    Log.i(TAG, "Acknowledge purchase failed," +
                            "code=" + billingResult.getResponseCode() +
                            ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }


    /**
     * Note:启动google支付
     *
     * @param payCode Google支付码
     */
    public void pay(String payCode, final String order_id) {

        Log.d(TAG, "支付开始");

        // startConnection returns at once, so the SKU query below is issued without waiting for
        // the new setup to finish.
        if (!mIsServiceConnected) {
            startServiceConnection();
        }

        // Only the single SKU in payCode is requested, so a successful query normally yields one
        // entry.
        List<String> skuList = new ArrayList<>();
        skuList.add(payCode);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(SkuType);

        try {
            mBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {

                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            Log.d(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode());

                            // Reads skuDetailsList.size() before checking the response code.
                            Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode()
                                    + ",skuDetailsList.size=" + skuDetailsList.size());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList.size() > 0) {
                                    // Each returned SkuDetails launches its own billing flow.
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        String json = skuDetails.getOriginalJson();
                                        Log.i(TAG, "Sku=" + sku + ",price=" + price + ",json=" + json);

                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .setObfuscatedAccountId(order_id)
                                                .build();
                                        Log.i(TAG, "order_id=" + order_id);
                                        Log.i(TAG, "flowParams=" + flowParams.toString());
                                        BillingResult result =
                                                mBillingClient.launchBillingFlow(mActivity, flowParams);
                                        // This code only tells whether the purchase screen opened;
                                        // the purchase result arrives later in onPurchasesUpdated.
                                        int responseCode = result.getResponseCode();
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            Log.i(TAG, "成功启动google支付");
                                        } else {
                                            Log.i(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                                        }
                                    }
                                } else {
                                    Log.i(TAG, "skuDetailsList is empty.");
                                }
                            } else {
                                Log.i(TAG, "Get SkuDetails Failed,"
                                        + "Msg=" + billingResult.getDebugMessage());
                            }
                        }
                    });
        } catch (Exception e1) {
            // Only exceptions thrown while issuing the query are caught here; the callback runs
            // later, outside this try.
            Log.d(TAG, e1.toString());
        }
    }

    /**
     * query history purchases
     * 查询所有历史购买过的记录信息
     *
     * @param type inapp || subs
     */
    public void queryPurchaseHistoryAsync(String type, OnGooglePayOrderRecoverListener listener) {
        if (mBillingClient == null) {
            // Thrown when the client is null, for example after destroy has released it.
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        // Unlike querySkuDetailsAsync, this does not check mIsServiceConnected or reconnect before
        // querying.
        mBillingClient.queryPurchaseHistoryAsync(type, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(
                    BillingResult billingResult,
                    List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        purchaseHistoryRecordList != null) {
                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                        try {
                            // Every record is passed on whatever its purchase state; the
                            // per-record try keeps a listener exception from stopping the rest. A
                            // failed query calls the listener for no record.
                            listener.onRecoverFinished(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            Log.d(TAG, "历史订单:" + purchaseHistoryRecord.getOriginalJson() + "developPayload:" + purchaseHistoryRecord.getDeveloperPayload() + "\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    //Note：Google init查询skuDetails信息
    public void querySkuDetailsAsync(String type, ArrayList products, final onGoogleProductsListener listener) {
        if (mBillingClient == null) {
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");
        }

        // As in pay, the query below is issued without waiting for the reconnection to finish.
        if (!mIsServiceConnected) {
            startServiceConnection();
        }

        // The raw products list is used as the SKU id list, so its elements must be strings.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(type)
                .setSkusList(products).build();

        mBillingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                ArrayList<HashMap> as = new ArrayList<HashMap>();

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // Price is the formatted display price and symbol holds the ISO
                            // currency code, not a currency sign.
                            HashMap<String, String> hm = new HashMap();
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            String json = skuDetails.getOriginalJson();
                            Log.i(TAG, "Sku=" + sku + ",price=" + price + ",json=" + json);
                            hm.put("price", skuDetails.getPrice());
                            hm.put("product_id", skuDetails.getSku());
                            hm.put("symbol", skuDetails.getPriceCurrencyCode());
                            hm.put("title", skuDetails.getTitle());
                            as.add(hm);
                        }
                    } else {
                        Log.i(TAG, "skuDetailsList is empty.");
                    }
                    // On OK the listener always receives the list, which is empty when no SKU
                    // matched; on failure it is not called at all.
                    listener.onProductList(as);
                } else {
                    Log.i(TAG, "Get SkuDetails Failed,"
                            + "Msg=" + billingResult.getDebugMessage());
                }
            }
        });
    }

    public void destroy() {
        // The connection is ended and the client released only when it reports ready; otherwise
        // the client and its listener stay in place.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

}
