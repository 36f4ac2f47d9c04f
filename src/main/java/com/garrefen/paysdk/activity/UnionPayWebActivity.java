/*
 * Hosts a payment page for one order in a WebView and goes back to PayHomeActivity when the flow
 * ends. initViews reads a PayHome and two strings from the launching Intent, configures the
 * WebView and loads the payment URL built from them. The WebViewClient then drives the screen: it
 * shows the inherited loading dialog while pages load and leaves as soon as a page URL matches one
 * of two result addresses. Back presses walk the WebView history first, and only when that history
 * is empty does withWebViewRemove destroy the WebView and leave with an extra marking that exit.
 */
package com.garrefen.paysdk.activity;

import android.net.http.SslError;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

public class UnionPayWebActivity extends BaseActivity {

    private ImageView backButton;
    private WebView webView;
    private TextView titleText;
    private RelativeLayout warningLayout;
    private PayHome payHome;
    private String hid;
    private String produceType;
    /**
     * Set once a result page has been seen; keeps onPageStarted from reopening the loading dialog
     * for pages that still start after finish() has been called.
     */
    private boolean paymentFinished;
    private static final String dealFrontRcvMsgUrl = "http://" + PayConfig.UNION_FRONT_RCV_URL;


    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.paytitletext);
        titleText.setText(getResources().getString(R.string.payhometitle));
        // getExtras() must not be null and must hold a PayHome under "payHome"; otherwise this
        // line or the URL build at the end of initViews throws NullPointerException.
        payHome= (PayHome) getIntent().getExtras().get("payHome");
        hid=getIntent().getExtras().getString("hid");
        produceType=getIntent().getExtras().getString("produceType");
        warningLayout= (RelativeLayout) findViewById(R.id.paywarning);
        warningLayout.setVisibility(View.GONE);
        webView=(WebView) findViewById(R.id.wb_alipay);
        backButton = (ImageView)findViewById(R.id.paytitleback);
        backButton.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // The client is installed before loadUrl below, so the first page already gets the loading
        // dialog and the result-URL check.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.i("starturl",s+"============================");
                // The payment result pages mean the flow is over: go back to the pay home screen
                if (s.contains(PayConfig.UNION_FRONT_RCV_URL) || s.contains(PayConfig.PAY_P011_URL)){
                    // Only payType 0 is passed on this exit, while withWebViewRemove also adds
                    // threePayType, so the two ways of leaving send different extras.
                    startActivity(new Intent(UnionPayWebActivity.this, PayHomeActivity.class).putExtra("payType",0));
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    finish();
                    // The return skips the dialog block below; the flag covers later callbacks,
                    // since finish() does not stop the WebView at once.
                    paymentFinished=true;
                    return;
                }
                if (!paymentFinished){
                    // The dialog is created on first use and then reused, so repeated page starts
                    // show the same instance.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(UnionPayWebActivity.this);
                    }
                    loadingDialog.show();
                }

            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so that page is not shown; no retry or message
                // follows here.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                Log.i("","shouldOverrideUrlLoading"+urlString+"===============================================");
                // Every navigation is loaded in this same WebView, and returning true tells the
                // WebView the app has handled it, so links do not open in another app.
                webView.loadUrl(urlString);
                return true;
            }

        });
        // Values are joined as they are; for example destination D, order number 1, hid H and
        // produceType P give ?orderInfo=D&orderNo=1&hid=H&produceType=P after the configured base
        // URL.
        webView.loadUrl(PayConfig.PAYMENT_S036_URL + "?orderInfo="+payHome.getDestination()+"&orderNo="+payHome.getOrderNo()+"&hid="+hid+"&produceType="+produceType);
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_alipayweb);
    }

    @Override
    public void onClickEvent(View view) {
        // Any click that reaches here leaves the page; in initViews only the title back button
        // registers this activity as its listener.
        withWebViewRemove();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it steps back in the WebView history when possible, and
        // leaves the screen only when there is no page to return to.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (webView.canGoBack()){
                webView.goBack();
            }else {
                withWebViewRemove();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁WebView并返回支付首页
      */
    private void withWebViewRemove(){
        // The WebView is destroyed before finish(), so nothing after this call may touch webView.
        webView.destroy();
        // threePayType 7 is sent only on this exit path, not on the result-page exit in
        // onPageStarted.
        startActivity(new Intent(UnionPayWebActivity.this, PayHomeActivity.class).putExtra("payType",0).putExtra("threePayType",7));
        finish();
    }
}
