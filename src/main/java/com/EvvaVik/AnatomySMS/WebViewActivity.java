/*
 * Shows one page, passed as the "Link" extra, in a WebView under a themed toolbar with a banner
 * ad. The value of MainActivity.ThemeIs picks both the activity style and the menu resource. The
 * page client and the menu share the refresh item. Each page start swaps that item for a progress
 * bar view inflated once in onCreate, each page finish restores the plain icon, and the refresh
 * action reloads the page.
 */
package com.EvvaVik.AnatomySMS;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Inflated once with no parent and reused as the refresh item's action view on every page
     * start.
     */
    public View inflatedView = null;
    public MenuItem refresh = null;
    public WebView webView;
    public String pageUrl;
    public Menu optionsMenu;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView so the views are inflated
        // with the chosen style; an unknown value keeps the activity's default theme.
        switch (MainActivity.ThemeIs) {
            case MainActivity.Reddish_Grey:
                setTheme(R.style.MyMaterialTheme_Base);
                break;
            case MainActivity.Theme_Dark:
                setTheme(R.style.MyMaterialTheme_Dark);
                break;
            case MainActivity.Theme_Light:
                setTheme(R.style.MyMaterialTheme_Light);
                break;
            default:
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        if (inflatedView == null) {
            inflatedView = getLayoutInflater().inflate(R.layout.prrogressbar, null);
        }

        //ToolBar Code
        toolbar = (Toolbar) findViewById(R.id.toolbarr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView mAdView = (AdView) findViewById(R.id.adVieww);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("Link");
        intent.getIntExtra("GetPos", 0);

        webView = (WebView) findViewById(R.id.WebView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links clicked in the page load inside this WebView rather than in
        // another app, and the client's callbacks drive the refresh spinner.
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(pageUrl);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        switch (MainActivity.ThemeIs) {
            case MainActivity.Reddish_Grey:
                getMenuInflater().inflate(R.menu.itemsss, menu);
                break;
            case MainActivity.Theme_Dark:
                getMenuInflater().inflate(R.menu.itemsss_dark, menu);
                break;
            case MainActivity.Theme_Light:
                getMenuInflater().inflate(R.menu.itemsss, menu);
                break;
            // An unknown theme inflates no menu, so findItem below returns null and the spinner is
            // never shown.
            default:
                break;
        }
        optionsMenu = menu;
        refresh = optionsMenu.findItem(R.id.action_refresh);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {

            case R.id.action_refresh:
                webView.reload();
                // Reloading fires onPageStarted again, so the spinner replaces the icon until the
                // page finishes.
                return true;
            case R.id.action_about:
                Intent i = new Intent(this, FloatingActivity.class);
                i.putExtra("Key", R.id.action_about);
                startActivity(i);
                // break rather than return lets the about item also reach the superclass handler;
                // the menu id is sent as the Key extra.
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public void copyurl(View v) {
        // getUrl gives the page currently shown, which after in-page navigation may differ from
        // pageUrl.
        String text = webView.getUrl();
        ClipboardManager clipboard = (ClipboardManager) this
                .getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            // Collapsing and clearing the action view brings back the plain refresh icon. Before
            // the menu exists there is no item to restore.
            if (refresh != null) {
                refresh.collapseActionView();
                refresh.setActionView(null);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A load can start before onCreateOptionsMenu has run, while optionsMenu and refresh
            // are still null. The exception is swallowed and that load shows no spinner.
            try {
                if (refresh == null) {
                    refresh = optionsMenu.findItem(R.id.action_refresh);
                }
                // The same progress bar view is reattached on each load, and onPageFinished
                // detaches it by clearing the action view.
                refresh.setActionView(inflatedView.findViewById(R.id.progressBar));
                refresh.expandActionView();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

}
