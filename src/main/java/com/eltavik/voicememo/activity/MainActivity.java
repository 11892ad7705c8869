/*
 * Records voice memos with continuous cloud dictation and live text, then merges the recorded
 * segments into one WAV file and stores it with its text through SQLiteDataModel. Each start or
 * restart calls setParam, which names a new segment file, adds it to fileList and configures the
 * recognizer. onResult starts the next segment after each final result until the user pauses, so
 * one memo spans several files. stringList carries the running text across segments, and
 * printResult joins the partial results by their sn key. Reset deletes the segment files;
 * completion runs saveRecording, which merges, inserts a row, then clears the same shared state.
 */
package com.eltavik.voicememo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.lafonapps.common.base.BaseActivity;
import com.eltavik.voicememo.R;
import com.eltavik.voicememo.data.SQLiteDataModel;
import com.eltavik.voicememo.util.JsonParser;
import com.eltavik.voicememo.util.WavMergeUtil;
import com.eltavik.voicememo.util.WaveLineView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class MainActivity extends BaseActivity {

    private SpeechRecognizer memoSpeechRecog;       //语音听写对象(SpeechRecognizer-识别率高，用于对于识别类的交互)。
    private RecognizerDialog memoRecogDialog;      //语音听写UI(RecognizerDialog-封装了RecognizerWithUI，但只需对话框处理音频并给出结果，用于确认类语音输入)

    private WaveLineView waveLineView;  //波动动画
    private SQLiteDataModel sqLiteDataModel;
    private SharedPreferences mSharedPreferences;
    private TextView timeLabel;         //时间计时器
    private EditText resultText;
    private Button languageBtn;

    private ImageButton startBtn;
    private ImageButton resetBtn;
    private ImageButton completebtn;

    private Handler handler;        //时间标签每隔一秒进行累积
    private Runnable runnable;
    /**
     * Seconds elapsed in the current memo. The runnable adds one per tick, and showTimeCount
     * formats it; reset and save set it back to zero.
     */
    private int Count;
    private String TAG = MainActivity.class.getSimpleName();
    private String engineType = "cloud";

    /**
     * Keyed by each result's sn, so a result with a repeated key replaces its text. The
     * LinkedHashMap keeps insertion order, so joining the values gives the text in arrival order.
     * It is cleared at each segment start.
     */
    private HashMap<String, String> memoResults = new LinkedHashMap<>();  //关于备忘录的结果
    /**
     * Paths of the current memo's segment WAV files, one per setParam call, in recording order;
     * saveRecording merges them in this order.
     */
    private List<String> fileList = new ArrayList<>();

    /**
     * Running memo text saved at the end of each segment. printResult reads only the last entry,
     * which already contains all earlier segments' text.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * The fileList size at the time a final result was last pushed to stringList; onResult
     * compares against it so each segment is pushed only once.
     */
    private int listStringNum;

    private String resultStr;   //识别结果文本

    /**
     * setParam sets this to the current segment file and saveRecording sets it to the merged file,
     * so its value depends on which of them ran last.
     */
    private String voicePath; //录音文件保存地址
    private LinearLayout bannerViewContainer;

    //true 正在录音 不能播放     false 不在录音 可以播放
    private boolean isRecordVoice = false;
    private boolean canRecordAudio = false;

    /**
     * Set to true by pause, reset and complete; onResult checks it before starting the next
     * segment.
     */
    private boolean audioIsPause = false;

    /**
     * Return code of the last startListening made by the start button; zero starts the timer and
     * the wave animation.
     */
    int retNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_layout);
        // Passing false takes the translucent branch: the status bar is made translucent and the
        // system UI flags are reset to visible.
        translucentStatusBar(this, false);

        // Views must exist before initData's runnable writes to timeLabel. The permission request
        // is asynchronous, so the recognizer is created without waiting for the user's answer.
        initView();
        initData();
        requestPermissions();
        initXunFeiVoiceMemo();

    }

    /**
     * 设置透明状态栏
     */
    static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        // With true, the translucent flag is cleared, the bar is colored transparent on Lollipop
        // and later, and the layout extends under the bar; with false, the window is made
        // translucent instead. In both cases the content root's first child stops fitting system
        // windows, and insets are reapplied so the change takes effect.
        Window window = activity.getWindow();
        //5.x开始需要把颜色设置透明，否则导航栏会呈现系统默认的浅灰色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //状态栏颜色设为透明
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            //设置Window为半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //恢复默认的系统UI状态
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        //view不根据系统窗口来调整自己的布局
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // Only the first child of the content frame is adjusted; if it has no child yet, this step
        // is skipped.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }


    /**
     * 讯飞
     */
    private void initXunFeiVoiceMemo() {
        // Set up first; the recognizer and dialog below are created after it. The mInitListener
        // field is set when the instance is built, so it is already assigned when onCreate reaches
        // here.
        SpeechUtility.createUtility(MainActivity.this, "appid=YOUR_APP_ID");
        //创建SpeechRecognizer对象，需要InitListener，第二个参数在不需要的时候可以传null，
        //对象单例化
        memoSpeechRecog = SpeechRecognizer.createRecognizer(MainActivity.this, mInitListener);
        // The dialog shares mInitListener with the recognizer, so an init failure in either shows
        // the same network toast.
        memoRecogDialog = new RecognizerDialog(MainActivity.this, mInitListener);
    }

    /**
     * 控件的查找
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Finds the views that onClick and the timer use. The wave view is started in pause mode,
        // so it animates in its pause color until recording begins.
        resultText = (EditText) findViewById(R.id.result_edit_text);

        //开始录音的按钮
        startBtn = (ImageButton) findViewById(R.id.start_btn);
        //录音的重置按钮         重置按钮和完成按钮再开始录音前不显示，录音开始后显示
        resetBtn = (ImageButton) findViewById(R.id.stop_btn);
        //完成按钮
        completebtn = (ImageButton) findViewById(R.id.audio_ok);

        //显示时间的条
        timeLabel = (TextView) findViewById(R.id.time_text);
        languageBtn = (Button) findViewById(R.id.language_identify);

        waveLineView = (WaveLineView) findViewById(R.id.waveLineView);
        waveLineView.setLineColor(getResources().getColor(R.color.whight));
        waveLineView.setPauseLineColor(getResources().getColor(R.color.colorGray));
        // isPause is set before startAnim so the first frames already draw as paused.
        waveLineView.isPause = true;
        waveLineView.startAnim();
    }

    /**
     * 对数据的初始化
     */
    private void initData() {
        Count = 0;

        handler = new Handler();
        // Increments Count before formatting and reposts itself every 1000 ms, so calling run()
        // directly shows 00:00:01 at once; handler.removeCallbacks stops it. Example: after 65
        // ticks the label reads 00:01:05.
        runnable = new Runnable() {
            @Override
            public void run() {
                Count += 1;
                String str = showTimeCount(Count);
                timeLabel.setText(str);
                handler.postDelayed(this, 1000);
            }
        };

        sqLiteDataModel = new SQLiteDataModel(this);
        // The same preferences file that onResume, setParam and the language dialog use for
        // iat_language_preference.
        mSharedPreferences = getSharedPreferences("settingSomeThing", MODE_PRIVATE);
    }

    /**
     * 为了给讯飞添加监听
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Zero means the engine initialized; any other code shows the network toast and leaves
            // the objects as they were created.
            if (code != 0) {
                Toast.makeText(MainActivity.this, R.string.network_instab, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 点击事件
     */
    public void onClick(View view) {
        // If the recognizer was not created, every button, including file and settings, only shows
        // this toast.
        if (null == memoSpeechRecog) {
            Toast.makeText(MainActivity.this, R.string.network_instab, Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.start_btn:
                    // Both recording and storage permissions are checked because segments are
                    // written to external storage. When either is missing, the tap only requests
                    // them, and the user must tap start again.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        getPermissions();
                    } else {
                        if (!isRecordVoice) {
                            //true 正在录音 不能播放
                            isRecordVoice = true;
                            canRecordAudio = true;
                            FlowerCollector.onEvent(MainActivity.this, "");
                            memoResults.clear();
                            // setParam must run before startListening: it sets the file path the
                            // recognizer writes to and adds that path to fileList.
                            setParam();
                            retNumber = memoSpeechRecog.startListening(mRecognizerListener);
                            // setParam has just added a path, so zero never equals fileList's size
                            // here. The next final result is therefore always recorded.
                            listStringNum = 0;
                            if (retNumber == 0) {
                                audioIsPause = false;
                                waveLineView.isPause = false;
                                waveLineView.setAlpha(1);
                                // Calling run() directly starts the timer at once instead of after
                                // the first delay.
                                runnable.run();
                            }
                            resetBtn.setVisibility(View.VISIBLE);
                            completebtn.setVisibility(View.VISIBLE);
                            startBtn.setImageResource(R.mipmap.ic_record_start);
                        } else {
                            // Pause. audioIsPause stops onResult from starting another segment;
                            // the paused segment's final text still arrives. fileList and
                            // stringList are kept, so a later start continues the same memo.
                            memoSpeechRecog.stopListening();
                            audioIsPause = true;
                            waveLineView.isPause = true;
                            waveLineView.setAlpha(0);
                            //false 不在录音 可以播放
                            isRecordVoice = false;
                            canRecordAudio = false;
                            handler.removeCallbacks(runnable);
                            startBtn.setImageResource(R.mipmap.ic_record_over);
                        }
                    }
                    break;

                case R.id.stop_btn:
                    // Reset stops the recognizer and discards the whole memo: the segment files,
                    // the running text, the timer and the action buttons.
                    memoSpeechRecog.stopListening();
                    audioIsPause = true;
                    waveLineView.isPause = true;
                    waveLineView.setAlpha(0);
                    //false 不在录音 可以播放
                    isRecordVoice = false;
                    canRecordAudio = false;
                    //停止timer重置就可以
                    handler.removeCallbacks(runnable);
                    // deleteFile has to run before fileList.clear, since it reads the paths from
                    // the list.
                    deleteFile();   //每次重置都要进行删录音文件的操作
                    fileList.clear();
                    Count = 0;
                    resultStr = "";
                    stringList.clear();
                    timeLabel.setText("00:00:00");
                    resultText.setText(null);
                    resetBtn.setVisibility(View.GONE);
                    completebtn.setVisibility(View.GONE);
                    startBtn.setImageResource(R.mipmap.ic_record_over);
                    break;

                case R.id.audio_ok:
                    // stopListening comes before saveRecording, so no new segment starts while the
                    // files are merged. A late final result then finds fileList empty and is not
                    // shown.
                    memoSpeechRecog.stopListening();
                    audioIsPause = true;
                    waveLineView.isPause = true;
                    waveLineView.setAlpha(0);
                    isRecordVoice = false;
                    canRecordAudio = false;
                    handler.removeCallbacks(runnable);
                    saveRecording();
                    resetBtn.setVisibility(View.GONE);
                    completebtn.setVisibility(View.GONE);
                    startBtn.setImageResource(R.mipmap.ic_record_over);
                    break;

                case R.id.file:
                    Intent localIntent = new Intent(MainActivity.this, VoiceInformationListActivity.class);
                    startActivityForResult(localIntent, 1001);
                    break;

                case R.id.settings:
                    Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivityForResult(settingIntent, 1002);
                    break;

                case R.id.language_identify:
                    int iSelectedItem;
                    // Maps the stored preference to the dialog's checked row: mandarin gives 0 and
                    // en_us gives 1. Any other value, including cantonese, gives 2.
                    String language = mSharedPreferences.getString("iat_language_preference", "mandarin");
                    if (language.equals("mandarin")) {
                        iSelectedItem = 0;
                    } else if (language.equals("en_us")) {
                        iSelectedItem = 1;
                    } else {
                        iSelectedItem = 2;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                    final String[] items = new String[]{
                            getString(R.string.chinese),
                            getString(R.string.english),
                            getString(R.string.cantonese)
                    };
                    builder.setTitle(R.string.identify_language);
                    // Each choice is committed synchronously before whichLanguage reads it back,
                    // so the button label updates at once. The new language applies at the next
                    // setParam, which is the next segment.
                    builder.setSingleChoiceItems(items, iSelectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int index) {
                            switch (index) {
                                case 0:
                                    SharedPreferences.Editor spEditor = mSharedPreferences.edit();
                                    spEditor.putString("iat_language_preference", "mandarin");
                                    spEditor.commit();
                                    whichLanguage();
                                    break;
                                case 1:
                                    SharedPreferences.Editor spEditor1 = mSharedPreferences.edit();
                                    spEditor1.putString("iat_language_preference", "en_us");
                                    spEditor1.commit();
                                    whichLanguage();
                                    break;
                                case 2:
                                    SharedPreferences.Editor spEditor2 = mSharedPreferences.edit();
                                    spEditor2.putString("iat_language_preference", "cantonese");
                                    spEditor2.commit();
                                    whichLanguage();
                                    break;
                            }
                        }
                    }).setNegativeButton(R.string.ok, null).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据当前识别语言设置按钮文字
     */
    private void whichLanguage() {
        // Only en_us shows EN; mandarin, cantonese and any other value show ZH.
        String language = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (language.equals("en_us")) {
            languageBtn.setText("EN");
        } else {
            languageBtn.setText("ZH");
        }
    }

    /**
     * 点击完成按钮时合并并保存录音
     */
    private void saveRecording() {

        // The same folder that setParam writes segments to. The merged file gets its own
        // millisecond-timestamped name here.
        String folderPath = Environment.getExternalStorageDirectory() + "/dhj_Photos";

        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        }

        // t names the file down to the millisecond; tms gives the day string stored as the row's
        // first value.
        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat tms = new SimpleDateFormat("yyyy-MM-dd");
        String fileName = "MT" + t.format(new Date()) + ".wav";
        voicePath = folderPath + "/" + fileName;


        List<File> list = new ArrayList<>();
        // Only paths that still exist as regular files are passed to the merge, in fileList order.
        for (int i = 0; i < fileList.size(); i++) {
            File src = new File(fileList.get(i));
            if (src.isFile() && src.exists()) {
                list.add(src);
            }
        }

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = sd.format(new Date());

        try {
            if (WavMergeUtil.mergeWav(list, new File(voicePath))) {
                // The timer text is the fallback duration. If MediaPlayer can read the file, its
                // length in ms divided by 1000 replaces it; for example, 65400 ms gives 65, shown
                // as 00:01:05.
                String recordTime = timeLabel.getText().toString();
                try {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(voicePath);
                    mediaPlayer.prepare();
                    recordTime = showTimeCount(mediaPlayer.getDuration() / 1000);
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

                // resultStr is the text last shown, including the text of earlier segments.
                boolean success = sqLiteDataModel.insertData(tms.format(new Date()), voicePath, recordTime, dateStr, resultStr);
                if (success) {
                    Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                }
            } else {
                // When the merge reports failure but there was exactly one segment, that segment's
                // own file is stored instead; with no segments or several, the failure toast is
                // shown.
                if (fileList.size() == 1) {
                    String recordTime = timeLabel.getText().toString();
                    try {
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fileList.get(0));
                        mediaPlayer.prepare();
                        recordTime = showTimeCount(mediaPlayer.getDuration() / 1000);
                        mediaPlayer.release();
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                    boolean success = sqLiteDataModel.insertData(tms.format(new Date()), fileList.get(0), recordTime, dateStr, resultStr);
                    if (success) {
                        Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                        // The record keeps this segment's file, so the cleanup below leaves it.
                        fileList.clear();
                    }
                } else {
                    Toast.makeText(this, R.string.generation_failed, Toast.LENGTH_SHORT).show();
                }
            }

            // Unless an IOException occurs, the remaining segment files are deleted and all memo
            // state is reset, so the next start begins a new memo; the catch block does the same
            // and also shows the failure toast.
            deleteFile();
            fileList.clear();       //清空文件路径
            Count = 0;
            resultStr = "";
            stringList.clear();     //清空识别文本
            timeLabel.setText("00:00:00");
            resultText.setText(null);
        } catch (IOException e) {
            e.getLocalizedMessage();
            deleteFile();
            fileList.clear();
            Count = 0;
            resultStr = "";
            stringList.clear();
            timeLabel.setText("00:00:00");
            resultText.setText(null);
            Toast.makeText(this, R.string.generation_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Does nothing when the view's layout params carry no margins; otherwise it sets all four
        // margins in pixels and requests a new layout.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    /**
     * Deletes only the segment files. Callers clear fileList themselves.
     */
    private void deleteFile() {
        // Only existing regular files are deleted; paths that are already gone are skipped.
        for (int i = 0; i < fileList.size(); i++) {
            File src = new File(fileList.get(i));
            if (src.isFile() && src.exists()) {
                src.delete();
            }
        }
    }


    /**
     * 参数设置
     */
    public void setParam() {
        // If reading the preference throws, language stays empty, so the else branch below selects
        // zh_cn with an empty accent.
        String language = "";
        try {
            language = mSharedPreferences.getString("iat_language_preference", "mandarin");
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        // 清空参数
        memoSpeechRecog.setParameter("params", null);

        // 设置听写领域
        memoSpeechRecog.setParameter("domain", "iat");
        // 设置听写引擎
        memoSpeechRecog.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        memoSpeechRecog.setParameter("result_type", "json");

        // For English the accent is cleared; otherwise the stored value, such as mandarin or
        // cantonese, becomes the accent for zh_cn.
        if (language.equals("en_us")) {
            // 设置语言
            memoSpeechRecog.setParameter("language", "en_us");
            // 设置语言区域
            memoSpeechRecog.setParameter("accent", null);
        } else {
            memoSpeechRecog.setParameter("language", "zh_cn");
            memoSpeechRecog.setParameter("accent", language);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        memoSpeechRecog.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        memoSpeechRecog.setParameter("vad_eos", "1800");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        memoSpeechRecog.setParameter("asr_ptt", "1");

        //文件保存路径，这里需要注意  需要录音申请权限
        String folderPath = Environment.getExternalStorageDirectory() + "/dhj_Photos";//这里是保存的文件夹名字
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Each segment gets its own MT-prefixed, millisecond-timestamped name in the shared
        // folder.
        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String fileName = "MT" + t.format(new Date()) + ".wav";
        voicePath = folderPath + "/" + fileName;
        //此音频格式pcm和wav只实现了wav因为转wav比较好实现

        //设置返回音频路径的地方
        memoSpeechRecog.setParameter("audio_format", "wav");//这里需要设置格式
        memoSpeechRecog.setParameter("asr_audio_path", voicePath);

        // Every call adds one path, so fileList's size equals the number of segments started. It
        // must stay in step with startListening calls, because onResult compares listStringNum
        // against it.
        fileList.add(voicePath);
    }

    /**
     * 在线音频流识别的回调结果
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
        }

        /**
         * 识别结果回调，一段听写结束后继续开始下一段听写
         */
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean bool) {
            // A result that arrives after a pause still belongs to the paused segment. After a
            // reset or completion no segment is left, and the result is not shown.
            if (!fileList.isEmpty()) {
                printResult(recognizerResult);
            }

            // A final result ends one segment. Its text is pushed to stringList once per segment.
            // listStringNum holds the fileList size last recorded, and setParam adds one entry per
            // segment. Example: after the second segment starts, fileList has 2 entries. The first
            // final result, with listStringNum at 1, appends and sets it to 2. A repeated final
            // result in that segment adds nothing.
            if (bool) {
                if (listStringNum != fileList.size()) {
                    stringList.add(resultStr);
                    listStringNum = fileList.size();
                }
                // Restarting here chains the segments: setParam adds the next file and
                // startListening resumes, so dictation continues past each vad_eos silence stop
                // until the user pauses.
                if (!audioIsPause) {
                    FlowerCollector.onEvent(MainActivity.this, "");
                    memoResults.clear();
                    setParam();
                    memoSpeechRecog.startListening(mRecognizerListener);
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    /**
     * 在线音频流识别和在线音频转写的回调结果的解析
     *
     * @param results 识别结果
     */
    private void printResult(RecognizerResult results) {
        // text holds this result's parsed words. The sn field identifies the result within the
        // segment, and memoResults uses it as the key.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        resultText.setText(null);
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns an empty string when sn is absent. If parsing fails, sn stays
            // null, which the LinkedHashMap also accepts as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        memoResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : memoResults.keySet()) {
            resultBuffer.append(memoResults.get(key));
        }
        resultStr = resultBuffer.toString();

        // The last stringList entry already holds the text of all earlier segments, so only that
        // entry is used as a prefix. Example: segment one ended as "Hello." and was pushed; a
        // partial result "Bye" in segment two shows "Hello.Bye".
        if (stringList.size() > 0) {
            resultStr = stringList.get(stringList.size() - 1) + resultBuffer.toString();
        }

        resultText.setText(resultStr);
        // Moves the cursor to the end so the newest words stay in view.
        resultText.setSelection(resultText.length());
    }

    /**
     * 获取读写权限
     */
    private void requestPermissions() {
        try {
            // Runtime requests happen only on Android 6.0 and later, and only when external
            // storage writing is not yet granted. The whole group is then requested with request
            // code 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.LOCATION_HARDWARE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_SETTINGS,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_CONTACTS
                            },
                            16
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 时间计时
     */
    public String showTimeCount(long time) {
        // "#00" pads each part to at least two digits. Example: 3725 gives 3725/3600 = 1, 3725/60
        // - 60 = 2 and 3725 % 60 = 5, shown as 01:02:05.
        DecimalFormat df = new DecimalFormat("#00");
        System.out.println("1");
        return String.format("%s:%s:%s", df.format(time / 3600), df.format(time / 60 - (time / 3600) * 60), df.format(time % 60));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the preferences and relabels the button on each return to this screen, so a
        // language changed while away is shown.
        mSharedPreferences = getSharedPreferences("settingSomeThing", MODE_PRIVATE);
        mSharedPreferences.getString("iat_language_preference", "mandarin");
        whichLanguage();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen while recording stops the timer and ends the recognizer.
        handler.removeCallbacks(runnable);
        // destroy runs only if the recognizer was created.
        if (null != memoSpeechRecog) {
            memoSpeechRecog.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The container is looked up once and cached for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    @Override
    protected boolean shouldShowNativeView() {
        return false;
    }
    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        return false;
    }

    private void getPermissions() {
        // Requests only the permissions still missing, with request code 301; below Android 6.0
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            //申请录音权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            //提供读写权限 write写   read读
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionList.size() > 0) {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(this, permissions, 301);
            }
        }
    }
}
