/*
 * Settings screen that shows the installed version, lets the user pick the speech-recognition
 * language, and opens rating, feedback mail and app sharing. The language is kept under the key
 * iat_language_preference in the private preferences file settingSomeThing, as mandarin, en_us or
 * cantonese. init reads it to mark one of three row icons, and each row's click writes it and
 * redraws all three. One tap target shows or hides the three language rows, and showlanguage
 * remembers which state they are in.
 */
package com.eltavik.voicememo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lafonapps.common.base.BaseActivity;
import com.lafonapps.common.rate.AppRater;
import com.eltavik.voicememo.R;

public class SettingActivity extends BaseActivity {

    private TextView tv_current_version;
    private TextView languageText;

    private boolean isClickCinese;//判断点了汉语的文字没
    private boolean isEnglish;//判断点了英文的文字没
    private boolean isCantonese;//判断点了粤语的文字没

    private ImageView chineseImg;
    private ImageView englishImg;
    private ImageView cantoneseImg;

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        translucentStatusBar(this, false);
        init();
    }

    /**
     * 获得系统初始的语音识别语言
     */
    private void init() {
        tv_current_version = (TextView) findViewById(R.id.tab3_tv_current_version);
        // Shows the package's version name, or 1.0 if it can't be read.
        tv_current_version.setText(getVersion());

        languageText = (TextView) findViewById(R.id.speech_ACCENT);

        chineseImg = (ImageView) findViewById(R.id.chinese_img);
        englishImg = (ImageView) findViewById(R.id.english_img);
        cantoneseImg = (ImageView) findViewById(R.id.cantonese_img);

        mSharedPreferences = getSharedPreferences("settingSomeThing", MODE_PRIVATE);

        // An unset key reads as mandarin; a value matching none of the three leaves every icon and
        // the language label as the layout made them.
        String language = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (language.equals("mandarin")) {
            // Only the stored language's icon is changed; the other two keep their layout image.
            chineseImg.setImageResource(R.mipmap.image_sycle_selected);
            languageText.setText(R.string.chinese);
        } else if (language.equals("cantonese")) {
            cantoneseImg.setImageResource(R.mipmap.image_sycle_selected);
            languageText.setText(R.string.cantonese);
        } else if (language.equals("en_us")) {
            englishImg.setImageResource(R.mipmap.image_sycle_selected);
            languageText.setText(R.string.english);
        }
    }


    /**
     * 点击控件的事件
     */
    public void onClick(View view) {
        switch (view.getId()) {
            //返回按钮
            case R.id.imgBtn_back:
                finish();
                break;

            //语音识别语言的状态
            case R.id.identity_language:

                //点击语种的选择
                if (!showlanguage) {
                    // showlanguage starts false, so the first tap shows the three rows and the
                    // next hides them; the rows are looked up again on every tap.
                    LinearLayout chinese = (LinearLayout) findViewById(R.id.chinese);
                    chinese.setVisibility(View.VISIBLE);
                    LinearLayout english = (LinearLayout) findViewById(R.id.english);
                    english.setVisibility(View.VISIBLE);
                    LinearLayout cantonese = (LinearLayout) findViewById(R.id.cantonese);
                    cantonese.setVisibility(View.VISIBLE);
                    showlanguage = true;
                } else {
                    LinearLayout chinese = (LinearLayout) findViewById(R.id.chinese);
                    chinese.setVisibility(View.GONE);
                    LinearLayout english = (LinearLayout) findViewById(R.id.english);
                    english.setVisibility(View.GONE);
                    LinearLayout cantonese = (LinearLayout) findViewById(R.id.cantonese);
                    cantonese.setVisibility(View.GONE);
                    showlanguage = false;
                }

                break;

            //选择汉语
            case R.id.chinese:

                // commit writes the choice synchronously before the screen updates. The label and
                // all three icons are then set, so exactly one row shows as selected. The English
                // and Cantonese cases follow the same pattern with their own stored values.
                SharedPreferences.Editor spEditor_ch = mSharedPreferences.edit();
                spEditor_ch.putString("iat_language_preference", "mandarin");
                spEditor_ch.commit();

                languageText.setText(R.string.chinese);
                chineseImg.setImageResource(R.mipmap.image_sycle_selected);
                englishImg.setImageResource(R.mipmap.image_sycle_nor);
                cantoneseImg.setImageResource(R.mipmap.image_sycle_nor);
                break;

            //选择英语
            case R.id.english:

                SharedPreferences.Editor spEditor_en = mSharedPreferences.edit();
                spEditor_en.putString("iat_language_preference", "en_us");
                spEditor_en.commit();

                languageText.setText(R.string.english);
                chineseImg.setImageResource(R.mipmap.image_sycle_nor);
                englishImg.setImageResource(R.mipmap.image_sycle_selected);
                cantoneseImg.setImageResource(R.mipmap.image_sycle_nor);
                break;

            //选择粤语
            case R.id.cantonese:

                SharedPreferences.Editor spEditor_ca = mSharedPreferences.edit();
                spEditor_ca.putString("iat_language_preference", "cantonese");
                spEditor_ca.commit();

                languageText.setText(R.string.cantonese);
                chineseImg.setImageResource(R.mipmap.image_sycle_nor);
                englishImg.setImageResource(R.mipmap.image_sycle_nor);
                cantoneseImg.setImageResource(R.mipmap.image_sycle_selected);
                break;

            case R.id.tab3_next_rateus:
                AppRater appRater = new AppRater();
                appRater.goRating(this);

                break;
            case R.id.tab3_next_faceback:
                // ACTION_SENDTO with a mailto address limits targets to mail apps, and
                // createChooser lists them under the select_mail_client title; the CC, address and
                // body extras are left empty.
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
                feedbackIntent.setData(Uri.parse("mailto:support@mail.example"));
                feedbackIntent.putExtra(Intent.EXTRA_CC, new String[]{""});
                feedbackIntent.putExtra(Intent.EXTRA_EMAIL, "");
                feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(feedbackIntent, getString(R.string.select_mail_client)));

                break;
            case R.id.tab3_next_share_app:

                // Plain-text share of the share_app_text string followed by the app name, offered
                // to any app that accepts ACTION_SEND.
                Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
                shareAppIntent.setType("text/plain");
                shareAppIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text) + " " + getString(R.string.app_name));
                startActivity(shareAppIntent);

                break;
            default:
                break;
        }
    }

    /**
     * Reads versionName from the PackageManager entry for this package; any exception is logged
     * and 1.0 is returned instead.
     */
    public String getVersion() {

        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        return versionName;
    }

    /**
     * Same status-bar setup as in ParticularsActivity. true gives a transparent bar with content
     * drawn beneath it; false uses the translucent flag. Either way, the content view's first
     * child stops fitting system windows and reapplies insets. Called here with false.
     */
    static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {

        Window window = activity.getWindow();
        // 状态栏透明和间距处理
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // 内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            // 注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    private LinearLayout bannerViewContainer;
    /**
     * Whether the language rows were last shown by a tap; false by default, so they are treated as
     * hidden at first.
     */
    private boolean showlanguage;

    /**
     * Finds the banner container once and keeps it for later calls.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if(bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout)findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    /**
     * Both base-class hooks return false for this screen, as in ParticularsActivity.
     */
    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        return false;
    }

    @Override
    protected boolean shouldShowNativeView() {
        return false;
    }
}
