/*
 * Privacy policy screen. It loads the page named by the "pri_url" intent extra into a WebView and
 * offers close and confirm controls. onCreate picks a portrait or landscape layout from the SDK's
 * orientation, then findViews wires the controls and initWebView loads the page. Both close
 * controls finish this screen and call showPrivacyTipActivity. Confirm stores UserPolicyActivate
 * as true, calls initSuccess and finishes. The back key sends the task to the background instead
 * of closing the screen.
 */
package com.mk.overseas.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mk.overseas.sdk.MKOverseasSDK;
import com.mk.overseas.sdk.util.MKCommonUtil;
import com.mk.overseas.sdk.util.MKConstants;
import com.sy.faxing.overseas.data.sdk.MDResourceUtil;
import com.mk.overseas.sdk.util.MKSharedPreferencesUtil;

public class MKPrivacyActivity extends MKBaseActivity {

    private Button btn_confirm;
    private LinearLayout mk_close_ll;
    private String startUrl;
    private Context mContext;
    private WebView webview;
    private ImageView mk_close_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SCREEN_PORTRAIT selects the portrait layout; any other value selects landscape.
        if (MKOverseasSDK.getInstance().getScreenOrientation() == MKConstants.SCREEN_PORTRAIT) {
            setContentView(MDResourceUtil.getLayout(this, "mk_privacy_activity"));
        } else {
            setContentView(MDResourceUtil.getLayout(this, "mk_privacy_activity_landscape"));
        }
        // Set before findViews because its resource lookups and the confirm handler use mContext.
        mContext = this;

        //对象初始化
        findViews();
        // Runs after setContentView, since findViewById only finds views once the layout is
        // inflated.
        initWebView();

    }

    private void findViews() {
        mk_close_ll = findViewById(MDResourceUtil.getId(mContext, "mk_close_ll"));
        mk_close_img = findViewById(MDResourceUtil.getId(mContext, "mk_close_img"));
        btn_confirm = findViewById(MDResourceUtil.getId(mContext, "btn_confirm"));

        // The close row and close image share the same behaviour; isFastDoubleClick drops a rapid
        // second tap so the tip screen is not opened twice.
        mk_close_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MKCommonUtil.isFastDoubleClick()) {
                    finish();
                    MKOverseasSDK.getInstance().showPrivacyTipActivity();

                }
            }
        });

        mk_close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MKCommonUtil.isFastDoubleClick()) {
                    finish();
                    MKOverseasSDK.getInstance().showPrivacyTipActivity();
                }
            }
        });

        // Confirm saves the preference before calling initSuccess, then finishes; the same guard
        // stops a double tap from calling initSuccess twice.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MKCommonUtil.isFastDoubleClick()) {
                    MKSharedPreferencesUtil.setParam(mContext, "UserPolicyActivate", true);
                    MKOverseasSDK.getInstance().initSuccess();
                    finish();
                }

            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebView() {
        webview = findViewById(MDResourceUtil.getId(this, "mk_privacy_mv"));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        startUrl = getIntent().getStringExtra("pri_url");
        // A missing or empty extra leaves the WebView blank while the buttons still work.
        if (!TextUtils.isEmpty(startUrl)) {
            webview.loadUrl(startUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);//调用这个代替finish()方法
            return true;// 返回true，不会执行原有的按键事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // On API 26 (O) no orientation is requested; on other levels the sensor variant lets the
        // screen flip between the two directions of the chosen orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (MKOverseasSDK.getInstance().getScreenOrientation() == MKConstants.SCREEN_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        super.onResume();
    }

}
