/*
 * Wraps a Play Billing client for one activity. It connects, looks up products, launches purchase
 * flows, reports finished purchases to the pay listener held by the MKOverseasPay singleton, and
 * recovers purchases left unfinished. The Connect methods store the activity, product type and
 * callback, build the client if needed and start one of three connection routines: two of them
 * notify the callback when setup succeeds, and the third runs recovery instead. Purchase results
 * arrive in onPurchasesUpdated, which hands unacknowledged purchased items to mkGooglePay;
 * recovery queries owned purchases, falls back to the purchase history when that finds nothing,
 * and then consumes or acknowledges each item. Product lookups use the product-details calls and
 * switch to the SKU-details calls when the first reports FEATURE_NOT_SUPPORTED, while the
 * connection flag, product type and activity are state set by earlier calls and read by later
 * ones.
 */
package com.mk.overseas.sdk.pay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleBillingManager implements PurchasesUpdatedListener {
    private final static String TAG = "GoogleBillingManager";
    /**
     * Built by the constructor, or by a Connect method when the field is null, and cleared only by
     * destroy. Every query, launch, consume and acknowledge goes through it, so those calls need a
     * built client.
     */
    private BillingClient mBillingClient;
    /**
     * Activity used to launch billing flows and to read the stored PaySkuType preference during
     * recovery; each Connect call replaces it.
     */
    private Activity mActivity;
    /**
     * Set true only when a setup callback reports OK and back to false on disconnect; pay and
     * querySkuDetailsAsync read it to decide whether to start a connection first.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Product type used by pay, payGoogleVersion4 and both recovery queries, and compared with
     * "inapp" to choose between one-time and subscription handling, so a Connect method must set
     * it before those run.
     */
    public String SkuType;
    /**
     * Receives setup, cancel and failure events. Connect1 does not set it, so every call site
     * checks it for null.
     */
    public OnGooglePurchaseFinishListener mOnGooglePurchaseFinishListener;
    private Boolean isFirst = false;

    public GoogleBillingManager(Activity activity) {
        mActivity = activity;

        // On a new instance the field is still unset, so a client is built here with this object
        // as the purchase listener and pending purchases enabled.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            // Tells the registered pay listener, if there is one, that setup ran, passing the
            // value 5 as given. No connection has been started yet at this point.
            if (MKOverseasPay.getInstance().getMkOverseasPayListener() != null){
                MKOverseasPay.getInstance().getMkOverseasPayListener().initSuccess(5);
            }
        }

    }

    /**
     * Callback for the flow started by Connect or Connect2. This class reports setup success, user
     * cancel and purchase failure through it.
     */
    public interface OnGooglePurchaseFinishListener {
        void onBillingPurchaseFailed();

        void onBillingPurchaseCanel();

        void onGooglePurchaseFinish(int responseCode, String transactionID, String orderID, String statementDescriptor, String code, long purchask_time);

        void onBillingClientSetupFinished();
    }

    /**
     * Receives the purchase JSON and signature of each history record found by
     * queryPurchaseHistoryAsync, one call per record.
     */
    public interface OnGooglePayOrderRecoverListener {
        void onRecoverFinished(String originalJson, String sign);
    }

    /**
     * Stores the activity, product type and callback, then starts a connection whose OK setup
     * calls onBillingClientSetupFinished. The client is rebuilt only if destroy cleared it.
     */
    public void Connect2(Activity activity, String skuType, OnGooglePurchaseFinishListener listener) {
        mActivity = activity;
        SkuType = skuType;
        mOnGooglePurchaseFinishListener = listener;

        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        startServiceConnection();
    }

    /**
     * Follows the same steps as Connect2 but connects through startServiceConnection1, which
     * reports setup in the same way.
     */
    public void Connect(Activity activity, String skuType, OnGooglePurchaseFinishListener listener, int payType) {
        mActivity = activity;
        SkuType = skuType;
        mOnGooglePurchaseFinishListener = listener;

        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        Log.d(TAG, "Connect==");
        startServiceConnection1();
    }

    /**
     * Stores only the activity and product type and connects through startServiceConnection2, so a
     * successful setup starts purchase recovery rather than notifying a callback. The callback
     * field keeps whatever an earlier Connect call left there.
     */
    public void Connect1(Activity activity, String skuType) {
        mActivity = activity;
        SkuType = skuType;

        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        Log.d(TAG, "Connect1==");
        startServiceConnection2();
    }

    /**
     * Called by the client after each purchase flow. Only an OK result with a non-null list is
     * handled as success. Example: an OK result holding one unacknowledged PURCHASED item and one
     * PENDING item forwards the first to mkGooglePay and only logs the second.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            //OK
            Log.d(TAG, "用户购买成功");
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    //购买成功
                    if (!purchase.isAcknowledged()) {

                        mkGooglePay(billingResult.getResponseCode(), purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                                purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseTime(), purchase);

                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.i(TAG, "Purchase pending,need to check");
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //USER_CANCELED
            Log.d(TAG, "用户取消");

            // USER_CANCELED reaches only the cancel callback, not the failure callback.
            if (mOnGooglePurchaseFinishListener != null) {
                mOnGooglePurchaseFinishListener.onBillingPurchaseCanel();
            }

        } else {
            //OTHER
            Log.d(TAG, "支付有误：" + billingResult.getResponseCode()  + billingResult.getDebugMessage());
            // Any other code lands here, and so does an OK result with a null list; both are
            // reported as failure.
            if (mOnGooglePurchaseFinishListener != null) {
                mOnGooglePurchaseFinishListener.onBillingPurchaseFailed();
            }

            Log.d(TAG, "支付错误");
        }
    }

    /**
     * Starts the connection asynchronously. The result arrives later in onBillingSetupFinished, so
     * the flag is not yet set when this method returns.
     */
    public void startServiceConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only an OK setup marks the client usable and tells the callback. A failed
                    // setup is only logged and leaves the flag unchanged.
                    mIsServiceConnected = true;
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    if (mOnGooglePurchaseFinishListener != null) {
                        mOnGooglePurchaseFinishListener.onBillingClientSetupFinished();
                    }
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Cleared on disconnect so that the next pay call or product query starts a new
                // connection.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Behaves like startServiceConnection; Connect uses it.
     */
    public void startServiceConnection1() {
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    if (mOnGooglePurchaseFinishListener != null) {
                        mOnGooglePurchaseFinishListener.onBillingClientSetupFinished();
                    }
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Used by Connect1. On an OK setup it starts recovery of unfinished purchases instead of
     * notifying a callback.
     */
    public void startServiceConnection2() {
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Recovery needs a ready client, so it is started only from the OK branch of
                    // setup.
                    mIsServiceConnected = true;
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    //补单
                    queryAndConsumePurchase();
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    //补单
    private void queryAndConsumePurchase() {
        // Queries owned purchases of the stored product type. Unacknowledged PURCHASED items are
        // reported through mkGooglePay and then consumed or acknowledged. The list is read without
        // checking the response code.
        Log.i(TAG, "queryAndConsumePurchase" + SkuType);
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(SkuType)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // A null or empty list, for example when nothing is owned, falls back to
                        // the purchase history query.
                        if (list != null && list.size() > 0) {
                            for (Purchase purchase : list) {
                                // Each purchase is handled inside its own try, so an exception
                                // from one is printed and the loop moves on to the next.
                                try {
                                    Log.d(TAG, "初始化确认：" + purchase.isAcknowledged());
                                    if (!purchase.isAcknowledged()) {
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            //购买成功
                                            Log.d(TAG, "test4：" + purchase.getOrderId());
                                            // Reported before its token is consumed or
                                            // acknowledged, so the listener sees the purchase
                                            // first.
                                            mkGooglePay(billingResult.getResponseCode(), purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                                                    purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseTime(), purchase);

                                            //消费 getPurchaseToken
                                            String PaySkuType = (String) MKPaySharedPreferencesUtil.getParam(mActivity, "PaySkuType", "inapp");

                                            // The choice comes from the stored PaySkuType
                                            // preference, not from SkuType. With nothing stored
                                            // the default is "inapp" and the purchase is consumed;
                                            // any other stored value leads to acknowledgePurchase.
                                            if (PaySkuType.equals("inapp")) {
                                                consumePuchase(purchase);
                                            } else {
                                                acknowledgePurchase(purchase);
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            //再查询一次
                            queryAndConsumePurchase1();
                        }
                    }
                });
    }

    //补单
    private void queryAndConsumePurchase1() {
        // Recovery over the purchase history of the stored product type; it runs only when the
        // owned-purchases query returns nothing.
        mBillingClient.queryPurchaseHistoryAsync(SkuType, new PurchaseHistoryResponseListener() {

            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                Log.i(TAG, "queryAndConsumePurchase5");
                // Records are read only on an OK result with a non-null list; any other result
                // ends the callback without further calls.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    // Process the result
                    for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                        try {
                            Log.d(TAG, "历史订单:" + purchaseHistoryRecord.getOriginalJson());
                            // Each history record is rebuilt as a Purchase from its JSON and
                            // signature so that the consume and acknowledge calls can take it.
                            // JSON that cannot be parsed throws into the catch, and that record is
                            // skipped.
                            Purchase p = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            Log.d(TAG, "初始化确认：" + p.isAcknowledged());
                            // This path has no acknowledged check: every rebuilt record in the
                            // PURCHASED state is reported and then consumed or acknowledged.
                            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Passes the purchase JSON, the signature and the purchase time,
                                // in that order, into mkGooglePayCheck's three value parameters.
                                mkGooglePayCheck(p.getOriginalJson(), p.getSignature(), p.getPurchaseTime(), p);

                                //消费 getPurchaseToken

                                String PaySkuType = (String) MKPaySharedPreferencesUtil.getParam(mActivity, "PaySkuType", "inapp");

                                // Same preference rule as in queryAndConsumePurchase: "inapp", or
                                // nothing stored, means consume.
                                if (PaySkuType.equals("inapp")) {
                                    consumePuchase(p);
                                } else {
                                    acknowledgePurchase(p);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the purchase on the MKOverseasPay singleton and then calls payBudanSuccessCallback
     * with the three values in the order given. With no pay listener registered, nothing is stored
     * and nothing is reported.
     */
    public void mkGooglePayCheck(String orderId, String googlePurchaseToken, long orderTime, Purchase purchase) {
        if (MKOverseasPay.getInstance().getMkOverseasPayListener() != null) {
            MKOverseasPay.getInstance().setPurchase(purchase);
            MKOverseasPay.getInstance().getMkOverseasPayListener().payBudanSuccessCallback(orderId, googlePurchaseToken, orderTime);
        }
    };

    public void mkGooglePay(int responseCode, String orderId, String googleTransactionId, String googleOrderId, String googlePurchaseToken, long orderTime, Purchase purchase) {
        if (MKOverseasPay.getInstance().getMkOverseasPayListener() != null) {
            MKOverseasPay.getInstance().setPurchase(purchase);
            MKOverseasPay.getInstance().getMkOverseasPayListener().paySuccessCallback(responseCode, orderId, googleTransactionId,
                    googleOrderId,
                    googlePurchaseToken,
                    "", orderTime);
        }
    }

    /**
     * Consumes by purchase token. The result is only logged, so a failed consume reaches no
     * listener.
     */
    public void consumePuchase(Purchase purchase) {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        Log.d(TAG, "消费状态" + purchase.isAcknowledged());
        mBillingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                Log.i(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                } else {
                    Log.i(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Acknowledges by purchase token; as with consume, the outcome is only logged.
     */
    public void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    Log.i(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };

        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    public void pay(String id, String order_id) {
        Log.d(TAG, "支付开始");
        // If no OK setup has been recorded, a new connection is started before the product query
        // is sent.
        if (!mIsServiceConnected) {
            startServiceConnection();
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(SkuType)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        // An OK result with at least one product launches a flow for the first
                        // one. FEATURE_NOT_SUPPORTED repeats the purchase through the SKU-details
                        // API, and any other code is only logged.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            if (productDetailsList != null && productDetailsList.size() > 0) {

                                ProductDetails productDetails = productDetailsList.get(0);
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                String pOffer = "";
                                // A one-time product needs no offer token; any other type is
                                // handled as a subscription.
                                if (SkuType.equals("inapp")) {
                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .build()
                                    );

                                } else {
                                    List<ProductDetails.SubscriptionOfferDetails> mList = productDetails.getSubscriptionOfferDetails();
                                    // A subscription flow needs an offer token, so when no offers
                                    // exist nothing is launched and the callback returns.
                                    if (mList != null && mList.size() != 0) {
                                        // the last offer's token is used
                                        for (ProductDetails.SubscriptionOfferDetails offerDetails : mList) {
                                            // Example: with offers A and then B, pOffer ends up
                                            // holding B's token.
                                            pOffer = offerDetails.getOfferToken();
                                        }
                                    } else {
                                        return;
                                    }

                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(productDetails)
                                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                    // for a list of offers that are available to the user
                                                    .setOfferToken(pOffer)
                                                    .build()
                                    );
                                }
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(order_id)
                                        .build();
                                // The launch result code is not checked here. The purchase outcome
                                // arrives later through onPurchasesUpdated.
                                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);

                            } else {
                                Log.i(TAG, "skuDetailsList is empty.");
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                            payGoogleVersion4(id, order_id);
                        } else {
                            Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }

    public void payGoogleVersion4(String pay_code, String order_id) {
        List<String> skuList = new ArrayList<>();
        skuList.add(pay_code);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(SkuType);
        try {
            mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    Log.d(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode());
                    int responseCode = billingResult.getResponseCode();
                    // A non-OK code or a null or empty list is only logged, and no callback hears
                    // of it.
                    if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size() > 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                Log.i(TAG, "Sku=" + skuDetails.getSku() + ",price=" + skuDetails.getPrice() + ",json=" + skuDetails.getOriginalJson());

                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedAccountId(order_id)
                                        .build();
                                Log.i(TAG, "order_id=" + order_id);
                                Log.i(TAG, "flowParams=" + flowParams.toString());
                                isFirst = false;

                                // This code only tells whether the flow started; the purchase
                                // result itself still comes through onPurchasesUpdated.
                                int responsCode = mBillingClient.launchBillingFlow(mActivity, flowParams).getResponseCode();
                                if (responsCode == BillingClient.BillingResponseCode.OK) {
                                    Log.i(TAG, "成功启动google支付");
                                } else {
                                    Log.i(TAG, "LaunchBillingFlow Fail,code=" + responsCode);
                                }
                            }
                        } else {
                            Log.i(TAG, "skuDetailsList is empty.");
                        }
                    } else {
                        Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());

                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while sending the query is caught and logged here rather than
            // passed to the caller.
            Log.d(TAG, e.toString());

        }
    }

    /**
     * Query history purchase
     */
    public void queryPurchaseHistoryAsync(String itemType, OnGooglePayOrderRecoverListener listener) {
        // Throws when no client exists, for example after destroy. Unlike pay, this method starts
        // no connection.
        if (mBillingClient == null) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        mBillingClient.queryPurchaseHistoryAsync(itemType, new PurchaseHistoryResponseListener() {

            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // Only an OK result with a non-null list reaches the listener; otherwise nothing
                // is called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    // Process the result
                    for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                        try {
                            // The rebuilt Purchase is used only for the log line; the listener
                            // gets the record's own JSON and signature.
                            Purchase p = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                            Log.d(TAG, "历史订单消费状态:" + p.isAcknowledged() + "==" + p.getOrderId());
                            listener.onRecoverFinished(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the list of product maps built by the two lookup methods, and only on an OK result.
     */
    public interface onGoogleProductsListener {
        void onProductList(ArrayList productList);
    }

    /**
     * Looks up prices for several products of one type, which the caller supplies instead of
     * SkuType. The listener gets a list of maps with the keys price, product_id, symbol, title,
     * priceAmountMicros and priceCurrencyCode.
     */
    public void querySkuDetailsAsync(final String itemType, final ArrayList<String> skuList, final onGoogleProductsListener listener) {
        if (mBillingClient == null) {
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");
        }
        // Same connection rule as pay: a connection is started first when no OK setup has been
        // recorded.
        if (!mIsServiceConnected) {
            startServiceConnection();
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Adds one query entry per id, all with the same type.
        for (String sku : skuList) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(itemType)
                            .build()
            );
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();


        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                ArrayList<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();

                // An OK result calls the listener even when the list is empty.
                // FEATURE_NOT_SUPPORTED reruns the lookup through the SKU-details API with the
                // same arguments, and other codes are only logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    if (productDetailsList.size() > 0) {
                        for (ProductDetails productDetails : productDetailsList) {
                            Log.i(TAG, "productDetailsList" + productDetails.getProductId());
                            Map<String, Object> map = new HashMap<String, Object>();
                            String pid = productDetails.getProductId();

                            String pPrice = null;
                            String pSymbol = "";
                            long priceAmountMicros;
                            // A one-time product takes its formatted price, currency code and
                            // micros from its one-time offer.
                            if (productDetails.getProductType().equals("inapp")) {
                                pPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                pSymbol = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                            } else {
                                List<ProductDetails.SubscriptionOfferDetails> mList = productDetails.getSubscriptionOfferDetails();
                                // A subscription with no offers ends the whole callback here, and
                                // the listener is not called for this response.
                                if (mList != null && mList.size() != 0) {
                                    long pPriceAmountMicros = 0;
                                    String pCode = null;

                                    // the last pricing phase of the last offer wins
                                    for (ProductDetails.SubscriptionOfferDetails offerDetails : mList) {

                                        // Example: an offer with a trial phase at 0 micros
                                        // followed by a recurring phase at 4990000 micros leaves
                                        // 4990000 micros, which is 4.99 in the currency, along
                                        // with that phase's formatted price and code.
                                        for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                                            pPrice = pricingPhase.getFormattedPrice();
                                            pCode = pricingPhase.getPriceCurrencyCode();
                                            pPriceAmountMicros = pricingPhase.getPriceAmountMicros();

                                        }
                                    }

                                    priceAmountMicros = pPriceAmountMicros;
                                    // The currency code goes into both symbol and
                                    // priceCurrencyCode, so the two keys hold the same value.
                                    pSymbol = pCode;

                                } else {
                                    return;
                                }
                            }


                            Log.i(TAG, "Sku=" + pid + ",price=" + pPrice);
                            map.put("price", pPrice);
                            map.put("product_id", pid);
                            map.put("symbol", pSymbol);
                            map.put("title", productDetails.getTitle());
                            map.put("priceAmountMicros", priceAmountMicros);
                            map.put("priceCurrencyCode", pSymbol);
                            productList.add(map);
                        }
                    } else {
                        Log.i(TAG, "skuDetailsList is empty.");
                    }
                    listener.onProductList(productList);
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
                    querySkuDetailsAsyncGoogleVersion4(itemType,skuList,listener);
                }
                else {
                    Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());

                }
            }
        });
    }

    /**
     * SKU-details version of the lookup. It builds maps with the same keys, taking price from the
     * formatted price and putting the currency code in both symbol and priceCurrencyCode.
     */
    public void querySkuDetailsAsyncGoogleVersion4(final String itemType, final ArrayList<String> skuList, final onGoogleProductsListener listener){
        SkuDetailsParams skuDetailsParams =
                SkuDetailsParams.newBuilder()
                        .setType(itemType)
                        .setSkusList(skuList)
                        .build();


        mBillingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                // A new list is built for each response. An OK result passes it to the listener
                // even when empty, and any other result is only logged.
                ArrayList<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();

                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    if (skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            String sku = skuDetails.getSku();
                            skuDetails.getPrice();
                            skuDetails.getOriginalJson();
                            Log.i(TAG, "Sku=" + sku + ",price=" + skuDetails.getIntroductoryPrice() + ",json=" + skuDetails.getPriceAmountMicros());
                            map.put("price", skuDetails.getPrice());
                            map.put("product_id", skuDetails.getSku());
                            map.put("symbol", skuDetails.getPriceCurrencyCode());
                            map.put("title", skuDetails.getTitle());
                            map.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
                            map.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                            productList.add(map);
                        }
                    } else {
                        Log.i(TAG, "skuDetailsList is empty.");
                    }
                    listener.onProductList(productList);
                } else {
                    Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Ends the connection and drops the client only when the client reports ready. A client that
     * is not ready is kept, and a later Connect call reuses it instead of building a new one.
     */
    public void destroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
