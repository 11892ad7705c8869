/*
 * Shows one saved voice memo: the intent extras fill in the name, dates and recognized text, and
 * the recording at the given path is loaded into a MediaPlayer. The text can be edited, saved back
 * to the database or shared. A Handler loop ties playback to the seek bar by copying the player
 * position to the bar every 25 ms while playing; dragging the bar pauses the player, and releasing
 * it seeks. resultStr holds the text as last stored, so the save button, the back check and the
 * update's where clause all compare against it.
 */
package com.eltavik.voicememo.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lafonapps.common.base.BaseActivity;
import com.eltavik.voicememo.R;
import com.eltavik.voicememo.data.SQLiteDataModel;

import java.text.DecimalFormat;

/**
 * 语音的详细信息
 */

public class ParticularsActivity extends BaseActivity implements View.OnTouchListener {

    private AlertDialog.Builder alertDialog;
    private SQLiteDataModel sqLiteDataModel;

    private EditText resultText;//识别结果
    private TextView voiceName;//语音名称
    private TextView voiceTime;//语音的录制时间
    private TextView recordTime;//语音的时长
    private ImageButton playBtn;//播放录音的按钮

    private TextView progressTime;//进度条左边的进度时间
    private TextView progressMax;//进度条右边的 录音最大时间
    private SeekBar seekBar;//进度条

    private ImageButton keepNowBtn;//保存按钮
    private String path;//voice的路径
    private String resultStr;//用于记录 保存之前的值

    //用于控制语音播放的状态
    private boolean isPlaying = false;

    private MediaPlayer mediaPlayer;

    private Handler handler;
    private Runnable runnable;

    private float mediaTiem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particulars);
        translucentStatusBar(this, false);
        initView();
        initData();
    }

    private void initView() {

        voiceName = (TextView) findViewById(R.id.voice_name);
        voiceTime = (TextView) findViewById(R.id.voice_time);
        recordTime = (TextView) findViewById(R.id.record_time);

        playBtn = (ImageButton) findViewById(R.id.play_voice);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        progressTime = (TextView) findViewById(R.id.progress_time);
        progressMax = (TextView) findViewById(R.id.progress_max_time);

        resultText = (EditText) findViewById(R.id.result_edit_text);
        keepNowBtn = (ImageButton) findViewById(R.id.keep_ok);
        setProgressBarIndeterminateVisibility(true);
    }

    /**
     * Must run after initView, because it writes into the views found there.
     */
    private void initData() {
        Intent intent = getIntent();
        sqLiteDataModel = new SQLiteDataModel(this);
        voiceName.setText(intent.getStringExtra("voiceName"));
        voiceTime.setText(intent.getStringExtra("voiceTime"));
        recordTime.setText(intent.getStringExtra("recordTime"));
        // This runs before handler and runnable exist, which works because the completion listener
        // reads them only when playback ends.
        initMedia(intent.getStringExtra("voicePath"));

        resultText.setText(intent.getStringExtra("result"));
        // Puts the cursor after the last character, so typing continues the text.
        resultText.setSelection(resultText.length());

        resultText.setOnTouchListener(this);

        alertDialog = new AlertDialog.Builder(this);
        path = intent.getStringExtra("voicePath");
        resultStr = intent.getStringExtra("result");

        // A missing extra becomes empty text, so the equals checks in the text watcher and onClick
        // never see null; an absent result shows an empty box that counts as unchanged.
        resultStr = (resultStr == null) ? "" : resultStr;

        //handler 用来控制 进行条的移动
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {

                int position = mediaPlayer.getCurrentPosition();
                int mMax = mediaPlayer.getDuration();
                float sMax = seekBar.getMax();
                // Scales milliseconds to the bar's range: with a bar max of 100, position 5000 and
                // duration 20000, progress is 5000*100/20000 = 25. sMax is a float, so the product
                // isn't cut to an int before dividing.
                seekBar.setProgress((int) (position * sMax / mMax));
                // Reschedules itself every 25 ms until removeCallbacks is called on pause, drag,
                // completion, back or destroy.
                handler.postDelayed(runnable, 25);
            }
        };


        //进度条拖动进行时 seekbar的进度
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int dest = seekBar.getProgress();
                int time = mediaPlayer.getDuration();
                int max = seekBar.getMax();
                // Reverses the runnable's mapping: progress 25 of 100 on a 20000 ms recording
                // seeks to 20000*25/100 = 5000 ms. Playback stays paused after the drag until play
                // is pressed again.
                mediaPlayer.seekTo(time * dest / max);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the polling loop first so it can't move the thumb under the user's finger,
                // then pauses with the icon and flag kept in step.
                handler.removeCallbacks(runnable);
                mediaPlayer.pause();
                playBtn.setImageResource(R.mipmap.ic_play_black);
                isPlaying = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The labels come from the player, not from progress, and show elapsed and
                // remaining whole seconds: at 65000 of 200000 ms the left shows 00:01:05 and the
                // right 00:02:15. While dragging, the player is paused, so they stay put until the
                // seek on release.
                int position = mediaPlayer.getCurrentPosition();
                int mMax = mediaPlayer.getDuration();
                progressTime.setText(showTimeCount(position / 1000));
                progressMax.setText(showTimeCount((mMax - position) / 1000));
            }
        });

        resultText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The save button is dimmed while the text equals the last stored text and shown
                // at full strength once it differs.
                if (charSequence.toString().equals(resultStr)) {
                    keepNowBtn.setAlpha(0.5f);
                } else {
                    keepNowBtn.setAlpha(1.0f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initMedia(String path) {

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            progressTime.setText(showTimeCount(0));
            progressMax.setText(showTimeCount(mediaPlayer.getDuration() / 1000));

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playBtn.setImageResource(R.mipmap.ic_play_black);
                    handler.removeCallbacks(runnable);
                    // Rewinds and resets the bar and labels, so the next play starts from zero
                    // with the play icon shown.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.pause();
                    isPlaying = false;
                    seekBar.setProgress(0);
                    progressTime.setText(showTimeCount(0));
                    progressMax.setText(showTimeCount(mediaPlayer.getDuration() / 1000));
                }
            });
        } catch (Exception e) {
            e.getLocalizedMessage();
            // A recording that can't be opened can't be played or sought; the dimmed button shows it.
            playBtn.setEnabled(false);
            playBtn.setAlpha(0.5f);
            seekBar.setEnabled(false);
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_back:

                // Unsaved edits ask for confirmation; confirming finishes without saving, and
                // onDestroy then frees the player.
                if (!resultStr.equals(resultText.getText().toString())) {
                    deleteText(null, getString(R.string.whether_give_up));
                } else {
                    handler.removeCallbacks(runnable);
                    // Frees the player before finishing; onDestroy then sees null and skips its
                    // own release.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    finish();
                }

                break;
            case R.id.keep_ok:

                if (!resultStr.equals(resultText.getText().toString())) {

                    ContentValues values = new ContentValues();
                    values.put("ResultStr", resultText.getText().toString());
                    // The row is matched by its old text plus the shown record time, date and
                    // name, so resultStr must equal the stored value. updateData's boolean picks
                    // the toast.
                    boolean keep = sqLiteDataModel.updateData(values,
                            "RecordTime = ? and ResultStr = ? and VoiceTime = ? and VoiceName = ?",
                            new String[]{recordTime.getText().toString(),
                                    resultStr,
                                    voiceTime.getText().toString(),
                                    voiceName.getText().toString()
                            });

                    if (keep) {
                        // The new text becomes the baseline, so the next save matches this row
                        // again and the button returns to dimmed.
                        resultStr = resultText.getText().toString();
                        resultStr = (resultStr == null) ? "" : resultStr;
                        keepNowBtn.setAlpha(0.5f);
                        Toast.makeText(this, R.string.success_modified, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.modify_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.play_voice:
                if (!isPlaying) {
                    // Calling run directly moves the bar at once and starts the 25 ms loop; start
                    // resumes from wherever the player was paused or sought.
                    runnable.run();
                    mediaPlayer.start();
                    playBtn.setImageResource(R.mipmap.ic_pause_black);
                    isPlaying = true;
                } else {
                    handler.removeCallbacks(runnable);
                    mediaPlayer.pause();
                    playBtn.setImageResource(R.mipmap.ic_play_black);
                    isPlaying = false;
                }
                break;
            case R.id.share_result_text:

                Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
                shareAppIntent.setType("text/plain");
                // Shares the text as currently shown, saved or not, followed by the app name.
                shareAppIntent.putExtra(Intent.EXTRA_TEXT, resultText.getText().toString() + "\n" + getString(R.string.app_name) + "\n");
                startActivity(shareAppIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Both branches let the window draw the system-bar background. true makes the status bar fully
     * transparent and lays content out beneath it; false uses the translucent status flag.
     * Afterwards the content view's first child stops fitting system windows and has its insets
     * reapplied. This screen passes false.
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


    public String showTimeCount(long time) {
        // Splits a count of seconds into hours, minutes and seconds, each padded to two digits by
        // #00. For 3725, that is 3725/3600 = 1, 3725/60 - 60 = 2 and 3725 % 60 = 5, giving
        // 01:02:05.
        DecimalFormat df = new DecimalFormat("#00");

        System.out.println("1");
        return String.format("%s:%s:%s", df.format(time / 3600),
                df.format(time / 60 - time / 3600 * 60),
                df.format(time % 60));
    }

    /**
     * Shows the dialog on the UI thread. OK finishes the activity; cancel has no listener, so it
     * just closes the dialog. The shared builder has its title, message and buttons set afresh on
     * each call.
     */
    private void deleteText(final String title, final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title).
                        setMessage(message).
                        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(R.string.cancle, null)
                        .show();
            }
        });

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the text box can scroll, its parent is told not to intercept touches, so drags
        // scroll the text rather than the outer view; the request is lifted on ACTION_UP.
        // Returning false leaves normal handling, such as cursor placement, to the EditText.
        if (view.getId() == R.id.result_edit_text && canVerticalScroll(resultText)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Compares the laid-out text height with the visible height inside the padding. With 600 px of
     * text in 400 px, the difference is 200, and scrolling counts as possible when scrollY is
     * above 0 or below 199. Text shorter than the box gives a negative difference, so scrollY 0
     * returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    protected void onDestroy() {
        // However the screen closes, the bar's polling stops and the player is freed.
        handler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private LinearLayout bannerViewContainer;

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        return false;
    }

    @Override
    protected boolean shouldShowNativeView() {
        return false;
    }
}
