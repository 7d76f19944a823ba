/*
 * Shows the terms screen: a web view under a title bar whose text comes from the "title" intent
 * extra or, when that is absent, from a string resource, styled with a bundled font. The back key
 * and the back button both finish the activity, and unlike the privacy screen there is no entrance
 * animation.
 */
package com.ixtafen.tj.findsister;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.find.out.hidden.objects.vivo.R;
import com.tjbaobao.framework.utils.FontManager;

public class TermActivity extends AppCompatActivity {
    public WebView webView;
    public TextView tvTitle;
    public View bannerLayout;
    private String title;

    private void exit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null extra means the intent had no title; the fallback keeps the title bar from
        // showing empty text.
        title = getIntent().getStringExtra("title");
        bannerLayout = findViewById(R.id.rlTitle);
        if (title == null) {
            title = getString(R.string.setting_item_terms);
        }
        setContentView(R.layout.term_cypolicy_activity_layout);
        webView = findViewById(com.ixtafen.lib.sdk.R.id.webView);
        tvTitle = findViewById(com.ixtafen.lib.sdk.R.id.tvTitle);
        bannerLayout = findViewById(R.id.rlTitle);
        findViewById(R.id.ivBack).setOnClickListener(view -> exit());
        tvTitle.setText(title);
        FontManager.changeFont(tvTitle, "font/ChelaOne-Regular-2.ttf");
    }

}
