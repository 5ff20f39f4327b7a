package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.WelComeActivity;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.modle.home.link.HomeLinkRouter;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@Instrumented
public class MyWebView extends RelativeLayout {

    private WebView webView;

	private final String scheme = "callApp://";

    private final String jsFunctionName = "callWebviewJsFn";

    public MyWebView(Context context) {
        super(context);

        // init
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_webview, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollbarOverlay(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; any lower value shows it at that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself.
                return handleUrl(url) ? true : super.shouldOverrideUrlLoading(view, url);
            }
        });

        addView(view);
    }
    
    private boolean handleUrl(String url) {
    	boolean handled = false;

    	DebugLog.log("MyWebView shouldOverrideUrlLoading:" + url);
    	
    	if (url.toLowerCase().startsWith("tel:")) {
    		handled = true;
    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    		getContext().startActivity(intent);
    	} else if(url.toLowerCase().startsWith(scheme.toLowerCase())) {
			handled = true;
			// The app scheme is not a web page, so any load in progress is stopped before acting
			// on it.
			webView.stopLoading();
			
			// The login check comes before every action, and a logged-out account only gets the
			// welcome screen.
			if(!AccountManager.getInstance().isLogin()) {
				// start login page
				Intent intent = new Intent(getContext(), WelComeActivity.class);
				getContext().startActivity(intent);
				return handled;
			}
			
			// open goods details page
			if(url.toLowerCase().startsWith(buildSchemeUrl("goProdDetail"))) {
				openGoodsDetail(url);
			}
			
			// open cate goods list page
			else if(url.toLowerCase().startsWith(buildSchemeUrl("goCateList"))) {
				openCateList(url);
			}
			
			// open brand goods list page
			else if(url.toLowerCase().startsWith(buildSchemeUrl("goBrandList"))) {
				openBrandList(url);
			}
    	}
    	
    	return handled;
    }
    
    public boolean canGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }
    
    public void goBack() {
        if (webView != null) webView.goBack();
    }
    
    private String getQueryParam(String url, String key) {
    	HashMap<String, String> queryParams = new HashMap<String, String>();
    	
    	String[] urlQueryStr = null;
		if (url.contains("?")) {
			urlQueryStr = url.split("\\?");
		}

		if (urlQueryStr == null || urlQueryStr.length <= 1) {
			return null;
		}

		String[] params = urlQueryStr[1].split("&");
		if (params != null) {
			for (String p : params) {
				// A value that itself holds "=" keeps only the part before that second "=".
				String[] param = p.split("=");
				if (param == null || param.length <= 1) {
					continue;
				}

				// A repeated key keeps the last value.
				queryParams.put(param[0].toLowerCase(), param[1]);
			}
		}

		String value = queryParams.get(key.toLowerCase());

		if (!TextUtils.isEmpty(value)) {
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// A bare % that starts no escape leaves the value as written.
				e.printStackTrace();
			}
		}

		return value;
    }

	private String buildSchemeUrl(String name) {
		return (scheme + name).toLowerCase();
	}
	
	private void openGoodsDetail(String url) {
		// Because keys are lowercased, "goodsid=5" also matches.
		String goodsId = getQueryParam(url, "goodsId");
		if(!TextUtils.isEmpty(goodsId)) {
			GoodsDetailsActivity.start(getContext(), goodsId);
		}else {
			Toast.makeText(getContext(), "Missing parameters!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openCateList(String url) {
		String cateId = getQueryParam(url, "cateId");
		// The title may be null, and it is passed on as it is.
		String title = getQueryParam(url, "title");
		if(!TextUtils.isEmpty(cateId)) {
			HomeLinkRouter.openLink(getContext(), 3, cateId, title);
		}else {
			Toast.makeText(getContext(), "Missing parameters!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openBrandList(String url) {
		String brandId = getQueryParam(url, "brandId");
		if(!TextUtils.isEmpty(brandId)) {
			HomeLinkRouter.openLink(getContext(), 4, brandId, null);
		}else {
			Toast.makeText(getContext(), "Missing parameters!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void loadUrl(String url) {
		if(TextUtils.isEmpty(url)) {
			Toast.makeText(getContext(), "Empty url!", Toast.LENGTH_SHORT).show();
		}else if(url.toLowerCase().startsWith("tel:")) {
    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    		getContext().startActivity(intent);
    	}else {
    		if(!url.toLowerCase().startsWith("http")) {
    			url = "http://" + url;
    		}

    		if (webView instanceof WebView)
                WebviewInstrumentation.loadUrl(webView, url);
            else
                webView.loadUrl(url);
    	}
	}
	
    public void loadHtml(String t) {
        if (!TextUtils.isEmpty(t)) {
            // Null or empty input loads nothing. Entities are replaced in this order: "&amp;" is
            // dropped, "&quot;" becomes a quote, an escaped "<br />" is dropped, then "&lt;" and
            // "&gt;" become angle brackets. The style keeps images within the page width.
            String html = "<html><head><meta name='viewport' content='width=device-width,user-scalable=yes  initial-scale=1.0, maximum-scale=3.0'><style>img{max-width:100%;width:auto;height:auto;align:middle}</style></head><body>" + t.replaceAll("&amp;", "").replaceAll("&quot;", "\"").replaceAll("&lt;br /&gt;", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">") + "</body></html>";
            if (webView instanceof WebView)
                WebviewInstrumentation.loadDataWithBaseURL(webView, null, html, "text/html", "utf-8", null);
            else
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
	
	/**
	 * clearCache(true) also deletes the cache files on disk. CookieSyncManager.createInstance must
	 * come before getInstance, which throws if no instance has been created yet.
	 */
	public void clearWebData(){
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		CookieSyncManager.createInstance(getContext());
		CookieManager.getInstance().removeAllCookie();
		CookieManager.getInstance().removeSessionCookie();
		CookieSyncManager.getInstance().sync();  
		CookieSyncManager.getInstance().startSync(); 
		}
}
