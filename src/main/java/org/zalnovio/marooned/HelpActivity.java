/*
 * Full-screen help that shows a bundled HTML page in a WebView and closes when the page follows
 * its close link.
 */
package org.zalnovio.marooned;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HelpActivity extends Activity {
    /**
     * Result code set when the player leaves help through the page's close link.
     */
    public static final int RC_LETS_PLAY_RESULT = 12001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        WebView html = findViewById(R.id.help_content);

        html.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing the close marker ends the activity with RC_LETS_PLAY_RESULT;
                // returning false lets the WebView load any other URL itself.
                if (url.contains("http://close")) {
                    setResult(HelpActivity.RC_LETS_PLAY_RESULT);
                    finish();
                    return true;
                } else {
                    return false;
                }
            }

        });

        // A transparent colour first, so the drawable behind the page shows through.
        html.setBackgroundColor(0);
        html.setBackgroundResource(R.drawable.rep_bg);
        html.getSettings().setTextZoom(130);

        // The file name comes from a string resource, so each locale can name its own page.
        html.loadUrl("file:///android_asset/help/" + getString(R.string.help_file));
    }
}
