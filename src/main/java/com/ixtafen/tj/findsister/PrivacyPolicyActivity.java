/*
 * Shows the privacy policy in a web view under a title bar with a back button and a custom font.
 * onCreate takes the title from the "title" intent extra or falls back to a string resource. The
 * back key and the back button both just finish the activity. When a title extra was supplied, the
 * first window focus animates the web view, title and banner into place.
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

public class PrivacyPolicyActivity extends AppCompatActivity {
    /**
     * True only when the launching intent carried a title extra; it gates the entrance animation.
     */
    private boolean isIndex = false;
    private boolean isFirstStart = true;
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
        title = getIntent().getStringExtra("title");
        isIndex = title != null;
        if (title == null) {
            title = getString(R.string.setting_item_private);
        }
        setContentView(R.layout.private_cypolicy_activity_layout);
        webView = findViewById(com.ixtafen.lib.sdk.R.id.webView);
        tvTitle = findViewById(com.ixtafen.lib.sdk.R.id.tvTitle);
        bannerLayout = findViewById(R.id.rlTitle);
        findViewById(R.id.ivBack).setOnClickListener(view -> exit());
        tvTitle.setText(title);
        FontManager.changeFont(tvTitle, "font/ChelaOne-Regular-2.ttf");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirstStart && isIndex) {
            // Cleared on the first focus gain so later focus changes, such as returning from a
            // dialog, do not replay the animation.
            isFirstStart = false;
            webView.animate().translationX(0f).alpha(1);
            tvTitle.animate().alpha(1);
            bannerLayout.animate().translationX(0f).alpha(1);
        }
    }

}
