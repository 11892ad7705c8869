// Stand-in for the ad library's rating helper: opens the app's store page.
package com.lafonapps.common.rate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

    public void goRating(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
