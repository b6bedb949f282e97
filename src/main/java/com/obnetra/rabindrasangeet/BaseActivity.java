package com.obnetra.rabindrasangeet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base of the app's screens: sharing through the system's chooser and the banner ad.
 */
public class BaseActivity extends Activity {

    /** Shares the body with the link to every app that takes text ("all"). */
    public void CustomShare(String shareTo, String shareUrl, String subject, String shareSub, String shareBody,
                            String imagePath, Uri imageUri) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + shareUrl);
        startActivity(Intent.createChooser(share, subject));
    }

    public void LoadGoogleBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
