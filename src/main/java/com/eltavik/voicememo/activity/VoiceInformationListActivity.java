/*
 * Lists the stored voice memos from SQLiteDataModel in a vertical RecyclerView through
 * GridAdapter, and lets the user open, share, rename or delete them. voiceData is the one list
 * object the adapter holds, and refreshList refills it from the database and notifies the adapter
 * on every resume and after every dialog. The edit button toggles a selection mode, tracked by
 * isStartDeleteItems, in which taps record row positions in listData and holders in viewHolders.
 * Leaving the mode with rows chosen opens deleteText, which deletes each file and database row by
 * position before refreshing. onCreate must run initView before initData and initAction, because
 * both use the RecyclerView that initView finds.
 */
package com.eltavik.voicememo.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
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

import com.lafonapps.common.base.BaseActivity;
import com.eltavik.voicememo.R;
import com.eltavik.voicememo.data.DataModel;
import com.eltavik.voicememo.data.GridAdapter;
import com.eltavik.voicememo.data.GridItemDecoration;
import com.eltavik.voicememo.data.SQLiteDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceInformationListActivity extends BaseActivity {


    private RecyclerView listRecycleView;
    private LinearLayoutManager listLayout;
    private ItemTouchHelper.Callback listTouchCall;
    private ItemTouchHelper listTouchHelper;
    private SQLiteDataModel sqLiteDataModel;
    private ImageButton editImgBtn,backImgBtn;
    private Button finishBtn;
    /**
     * True while selection mode is on. It decides whether a row tap toggles selection or opens
     * details, and whether the finish button leaves the mode or closes the screen.
     */
    private boolean isStartDeleteItems = false;
    /**
     * This list object is handed to GridAdapter in initData, and refreshList refills it in
     * place instead of reassigning the field.
     */
    private List<DataModel> voiceData = new ArrayList<>();
    /**
     * Positions of rows chosen for deletion, stored as decimal strings. They are indices into
     * voiceData and hold only until the next refreshList, which clears them.
     */
    private ArrayList<String> listData = new ArrayList<>();
    /**
     * Holders whose select image was switched to the selected icon, kept so the icon can be reset
     * later. Deselecting a row does not remove its holder from this list.
     */
    private List<GridAdapter.ViewHolder> viewHolders = new ArrayList<>();
    private GridAdapter listAdapter;
    private MediaPlayer voiceMedia;
    private LinearLayout bannerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_information_list);
        // Passing false keeps the translucent status bar flag and visible system UI.
        translucentStatusBar(this, false);
        initView();
        initData();
        initAction();
    }

    /**
     * 设置 statusBar透明
     *
     * @param activity              当前 activity
     * @param hideStatusBarBackground 是否隐藏 statusBar
     */
    static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        // Always adds the flag for drawing system bar backgrounds. With true, it clears
        // translucency, makes the bar transparent on 5.0 and later, and lays content out under the
        // bar. With false, it makes the bar translucent instead.
        Window window = activity.getWindow();
        //设置沉浸式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //Android 5.0+ 支持修改状态栏背景色
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // The content view has a child only after setContentView, so calling this earlier skips
        // the fits-system-windows change.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * If getAllData returns null, no adapter or listeners are set up, and refreshList calls
     * this again on the next refresh.
     */
    private void initData() {

        sqLiteDataModel = new SQLiteDataModel(this);
        // When this is null, voiceData stays null and listAdapter is never built, so refreshList
        // calls initData again instead of touching the adapter.
        voiceData = sqLiteDataModel.getAllData();

        if (voiceData != null) {
            listLayout = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
            listRecycleView.setLayoutManager(listLayout);
            // The adapter is given voiceData itself, so later in-place refills show up after
            // notifyDataSetChanged.
            listAdapter = new GridAdapter(this, voiceData, R.layout.item_layout);
            listRecycleView.setAdapter(listAdapter);

            listAdapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(GridAdapter.ViewHolder view, final int position) {

                    if (isStartDeleteItems) {
                        // Toggles selection. For example, tapping position 3 adds "3" and shows
                        // the selected icon, and tapping it again removes "3" and shows the normal
                        // icon.
                        boolean viewClick = theViewIsSelected(listData, position);
                            if (!viewClick) {
                                listData.add(String.valueOf(position));
                                viewHolders.add(view);
                                view.selectImg.setImageResource(R.mipmap.image_sycle_selected);
                            } else {
                                listData.remove(String.valueOf(position));
                                view.selectImg.setImageResource(R.mipmap.image_sycle_nor);
                            }
                    } else {

                        // Outside selection mode, the five fields go as extras and the details
                        // screen starts with request code 2001. No result is handled here, but
                        // onResume reloads the list on return.
                        DataModel dataModel = voiceData.get(position);
                        Intent intent = new Intent(VoiceInformationListActivity.this, ParticularsActivity.class);
                        intent.putExtra("voiceName",dataModel.VoiceName);
                        intent.putExtra("voiceTime",dataModel.VoiceTime);
                        intent.putExtra("recordTime",dataModel.RecordTime);
                        intent.putExtra("voicePath",dataModel.VoicePath);
                        intent.putExtra("result",dataModel.ResultStr);
                        startActivityForResult(intent,2001);
                    }

                }

                @Override
                public void onMoreButtonClick(final int position, View view) {

                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(VoiceInformationListActivity.this);
                    // The order of this array fixes the switch cases below: 0 shares, 1 renames
                    // and 2 deletes.
                    String[] items = {getString(R.string.share), getString(R.string.rename),getString(R.string.delete)};
                    alertDialog1.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int index) {
                            switch (index) {
                                case 0:
                                    DataModel dataModel = voiceData.get(position);
                                    Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
                                    shareAppIntent.setType("text/plain");
                                    // Sends the row's result text followed by the app name, each
                                    // ending in a newline, as plain text.
                                    shareAppIntent.putExtra(Intent.EXTRA_TEXT, dataModel.ResultStr + "\n" + getString(R.string.app_name)+ "\n");
                                    startActivity(shareAppIntent);
                                    break;
                                case 1:

                                    renameVoice(position);
                                    break;
                                case 2:
                                    // Queues this one position and reuses the multi-delete confirm
                                    // dialog. The count in the message is listData.size(), so it
                                    // includes any positions already queued.
                                    listData.add(String.valueOf(position));
                                    deleteText(getString(R.string.delete), getString(R.string.whether_delete)+ "("+String.valueOf(listData.size())+")?");
                                    break;
                            }
                        }
                    }).show();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }
    }

    private void initView() {

        listRecycleView = (RecyclerView) findViewById(R.id.recycleView);
        listRecycleView.addItemDecoration(new GridItemDecoration(this, GridItemDecoration.VERTICAL));

        editImgBtn = (ImageButton) findViewById(R.id.edit);
        backImgBtn = (ImageButton) findViewById(R.id.imgBtn_back);
        finishBtn = (Button) findViewById(R.id.imgBtn_finish);
    }

    private void initAction() {

        listTouchCall = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // No drag directions and swiping both ways horizontally. onSwiped does nothing
                // with voiceData or the database.
                return makeMovementFlags(0,ItemTouchHelper.START|ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled(){

                return false;

            }

            @Override
            public boolean isItemViewSwipeEnabled(){

                return true;

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

            }

            // These empty bodies replace the Callback defaults that translate the item view while
            // it is swiped and reset it in clearView.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {


            }

        };

        listTouchHelper = new ItemTouchHelper(listTouchCall);
        listRecycleView.setItemAnimator(new DefaultItemAnimator());
        // The animator and the helper are attached after the callback is built, so swipes on the
        // list go through listTouchCall.
        listTouchHelper.attachToRecyclerView(listRecycleView);
    }


    /**
     * Dispatches on the clicked view's id, and any id other than edit or finish does nothing.
     * setAlpha on views needs API 11, which the annotation states.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View view) {

        switch (view.getId()) {

            // The first press enters selection mode: it shows select icons, hides the more buttons
            // and refreshes so the rows rebind. The second press leaves the mode and asks for
            // confirmation if any rows are queued.
            case R.id.edit:

                // voiceData is null only when initData found no data, and then listAdapter is null
                // too, so this check keeps the adapter fields from being written.
                if (voiceData != null) {

                    if (!isStartDeleteItems) {

                        listAdapter.isHideImg = false;
                        listAdapter.moreBtnHide = true;
                        refreshList();
                        editImgBtn.setImageResource(R.mipmap.ic_delete);
                        // Alpha 0 and 1 swap which of the back and finish buttons is visible,
                        // without changing their layout.
                        backImgBtn.setAlpha(0);
                        finishBtn.setAlpha(1);

                        isStartDeleteItems = true;

                    } else {

                        listAdapter.isHideImg = true;
                        listAdapter.moreBtnHide = false;
                        editImgBtn.setImageResource(R.mipmap.ic_edit);
                        backImgBtn.setAlpha(1);
                        finishBtn.setAlpha(0);
                        isStartDeleteItems = false;

                        // The flags are already reset before the dialog opens, so whichever way it
                        // closes, refreshList rebinds rows without select icons.
                        if(listData.size() > 0){

                            deleteText(getString(R.string.delete), getString(R.string.whether_delete) + "(" + String.valueOf(listData.size()) + ")?");

                        } else {
                            refreshList();
                        }

                    }
                }

                break;

            // In selection mode, finish drops the selection without deleting anything. Otherwise
            // it closes the activity.
            case R.id.imgBtn_finish:
                if(isStartDeleteItems){

                    listAdapter.isHideImg = true;
                    listAdapter.moreBtnHide = false;
                    // Icons are reset before refreshList, because refreshList empties viewHolders.
                    for (int i = 0; i < viewHolders.size(); i++) {

                        viewHolders.get(i).selectImg.setImageResource(R.mipmap.image_sycle_nor);
                    }
                    refreshList();
                    editImgBtn.setImageResource(R.mipmap.ic_edit);
                    backImgBtn.setAlpha(1);
                    finishBtn.setAlpha(0);
                    listData.clear();
                    isStartDeleteItems = false;

                } else {

                    isStartDeleteItems = true;
                    finish();
                }

                break;
        }
    }

    /**
     * A linear scan that compares each entry with the string form of the position, and returns
     * false for a null list. For example, ["2","5"] with 5 returns true.
     */
    public boolean theViewIsSelected(ArrayList<String> list, int clickView) {

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                String view = list.get(i);
                if (view.equals(String.valueOf(clickView))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the confirm dialog on the UI thread. Both buttons, and closing it with back, end with
     * refreshList, which clears the selection either way.
     */
    private void deleteText(final String title, final String message) {

        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread, so the dialog is always built on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Cancel, and closing the dialog with back, drop the queued rows.
                final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        for (int i = 0; i < viewHolders.size(); i++) {

                            viewHolders.get(i).selectImg.setImageResource(R.mipmap.image_sycle_nor);

                        }

                        refreshList();

                    }
                };
                AlertDialog dialog = new AlertDialog.Builder(VoiceInformationListActivity.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (listData != null) {

                                    int i ;
                                    // voiceData is not changed inside this loop, so each stored
                                    // index still points at the row it was chosen from until
                                    // refreshList reloads. The strings come from
                                    // String.valueOf(int), so parseInt gets digits.
                                    for (i = 0; i < listData.size(); i++) {

                                        int dataNum = Integer.parseInt(listData.get(i));
                                        // The file is removed before the row, while voiceData
                                        // still holds its path.
                                        deleteFile(dataNum);
                                        // Rows are matched on name, path, duration and record
                                        // time, so every row sharing all four values is deleted.
                                        deleteSomeObject("VoiceName = ? and VoicePath = ? and VoiceTime = ? and RecordTime = ?",
                                                                      new String[]{voiceData.get(dataNum).VoiceName,voiceData.get(dataNum).VoicePath,voiceData.get(dataNum).VoiceTime,voiceData.get(dataNum).RecordTime});

                                    }

                                    for (i = 0; i < viewHolders.size(); i++) {

                                        viewHolders.get(i).selectImg.setImageResource(R.mipmap.image_sycle_nor);

                                    }

                                    refreshList();

                                }
                            }
                        })
                        .setNegativeButton(R.string.cancle, cancel)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        })
                        .show();

                // getButton returns the buttons only once the dialog is shown, so the colours are
                // set after show.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.backGroudRed));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorGray));
            }
        });
    }


    private void deleteSomeObject(String enquiriesStr,String[] dataArr) {

        sqLiteDataModel.deleteData(enquiriesStr,dataArr);
    }

    /**
     * Selection state is cleared first, so no stale positions outlive a reload.
     */
    private void refreshList() {

        listData.clear();
        viewHolders.clear();
        if (voiceData != null) {

            // voiceData is cleared and refilled rather than reassigned, so the adapter keeps
            // seeing the same list. If getAllData returns null, the list stays empty.
            voiceData.clear();
            List<DataModel> list = sqLiteDataModel.getAllData();
            if (list != null) {

                voiceData.addAll(list);
            }

            // Rebinding every row also picks up any change to isHideImg and moreBtnHide.
            listAdapter.notifyDataSetChanged();

        } else {
            initData();
        }
    }

    private void deleteFile(int position) {

        DataModel voiceModel = voiceData.get(position);
        File file = new File(voiceModel.VoicePath);
        // Only a regular file is deleted. A missing path or a directory is skipped, and the result
        // of delete is ignored.
        if (file.isFile() && file.exists()) {
            file.delete();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so edits made on the details screen appear on return. It also
        // reloads the data initData read during creation.
        refreshList();
    }

    private void renameVoice(final int position){

        final EditText nameInput;
        View view = LayoutInflater.from(this).inflate(R.layout.resume_view,null);
        nameInput = (EditText) view.findViewById(R.id.input_editText);
        // The hint shows the current name, and the field starts empty.
        nameInput.setHint(voiceData.get(position).VoiceName);

        TextView title = (TextView) view.findViewById(R.id.resume_text);
        title.setText(R.string.rename);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // With empty input, OK closes the dialog and changes nothing.
                        if (nameInput.getText().toString().length() > 0) {

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("VoiceName", nameInput.getText().toString());
                            // Matches on the row's old record time, result, voice time and name,
                            // so every row sharing all four is renamed. The values are read from
                            // voiceData before refreshList replaces them.
                            boolean keep = sqLiteDataModel.updateData(contentValues, "RecordTime = ? and ResultStr = ? and VoiceTime = ? and VoiceName = ?",
                                                                                         new String[]{voiceData.get(position).RecordTime,voiceData.get(position).ResultStr,voiceData.get(position).VoiceTime,voiceData.get(position).VoiceName});

                            // The toast reflects the boolean returned by updateData, and the list
                            // reloads in either case.
                            if (keep) {
                                Toast.makeText(VoiceInformationListActivity.this, R.string.success_modified, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VoiceInformationListActivity.this, R.string.modify_failed, Toast.LENGTH_SHORT).show();
                            }
                            refreshList();
                        }
                    }
                })
                .setNegativeButton(R.string.cancle, null).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.backGroudRed));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorGray));

    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The container is looked up on the first call and cached for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        // Returning false declines the base class's interstitial ad when the app returns to the
        // foreground on this screen.
        return false;
    }

    @Override
    protected boolean shouldShowNativeView() {
        // Returning false declines the base class's native view on this screen.
        return false;
    }
}
