// Stand-in for the ad library's base activity: an AppCompatActivity that shows no ads.
package com.lafonapps.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

public abstract class BaseActivity extends AppCompatActivity {

    /** Where the library would put its banner. */
    protected abstract ViewGroup getBannerViewContainer();

    protected abstract boolean shouldShowNativeView();

    protected abstract boolean shouldShowInterstitialAdWhenApplicationEnterForeground();
}
