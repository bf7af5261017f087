/*
 * Shows and edits per-account settings on one screen: the worker state, the notification and
 * daily-alert switches, the notify cycle and alert delay pickers, and the head image. Stored
 * values come from the inherited settingData and currentAccountInfo. onCreate builds the label
 * arrays, then initView finds the views and initData fills them. Switch and picker changes are
 * written straight back to settingData. A worker state change instead goes to the bound ApiService
 * as request type 4, and apiServiceListener commits it only on a true parsed reply. The service
 * stays bound from onStart to onStop, and the head image can be replaced in turn by a sex icon, a
 * local file and a downloaded bitmap.
 */
package com.dalrara.execution;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.AboutDialog;
import com.dalrara.execution.dialog.CheckVersionDialog;
import com.dalrara.execution.dialog.ExitDialog;
import com.dalrara.execution.dialog.SelectPickerDialog;
import com.dalrara.execution.model.ModelActivity;
import com.dalrara.execution.more.CompanyActivity;
import com.dalrara.execution.view.SwitchButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the ServiceConnection for ApiService and as the one checked-change listener for all five
 * switches, which it tells apart by view id.
 */
public class MoreActivity extends BaseAcitvity implements
        ServiceConnection, OnCheckedChangeListener {

    private String TAG = "MoreActivity";

    private SwitchButton switchBtnIcon,
            switchBtnNotify,
            switchBtnDaily,
            switchBtnNotifySound,
            switchBtnDailySound;
    private TextView txtWorkerState;
    private LinearLayout linearNotify, linearDaily;
    private ExitDialog exitDialog;
    private SelectPickerDialog pickerDialog;

    /**
     * Holds the state being shown or requested; statePicker sets it before sending the request,
     * and apiServiceListener either commits it to currentAccountInfo or resets it from there.
     */
    private int _workerState = 0;
    /**
     * states and statesStr are parallel: picker index i sends states[i] to the service and shows
     * statesStr[i]; refreshStateData gives an icon only to values 1 to 4.
     */
    private int[] states = {1, 2, 3, 4, 5};
    private String[] statesStr = new String[]{"上班", "请假", "外出", "出差", "放假"};

    private SelectPickerDialog cycleDialog, delayDialog;
    private TextView txtNotifyCycle, txtDailyDelay;
    private String[] notifyCyclesStr;
    /**
     * Parallel to notifyCyclesStr built in onCreate, both 19 entries long; a stored value not in
     * this list falls back to index 4 (value 5) in getCycleIndex.
     */
    private int[] notifyCycles = new int[]{
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 30, 60, 120, 180, 240, 300,
            360};
    private String[] dailyDelaysStr;
    /**
     * Each entry is minutes times 60*1000, e.g. 2*60*1000 = 120000 and 360*60*1000 = 21600000,
     * which still fits an int; parallel to the 13 labels in dailyDelaysStr, with 0 paired to the
     * first label.
     */
    private int[] dailyDelays = new int[]{0, 1 * 2 * 60 * 1000,
            1 * 5 * 60 * 1000, 1 * 10 * 60 * 1000, 1 * 15 * 60 * 1000,
            1 * 20 * 60 * 1000, 1 * 30 * 60 * 1000, 1 * 60 * 60 * 1000,
            1 * 120 * 60 * 1000, 1 * 180 * 60 * 1000, 1 * 240 * 60 * 1000,
            1 * 300 * 60 * 1000, 1 * 360 * 60 * 1000};

    private ImageButton imgBtnHead;// head image

    /**
     * Written by the download thread in loadImage and read by the Runnable it posts to mHandler.
     */
    private Bitmap headBitmap;
    private ImageView imgWorkerState;

    /**
     * Receives service replies; only type 4, the work state update sent by statePicker, with
     * result code 200 is handled, and every other reply is only logged.
     */
    private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
        @Override
        public void requestCompleted(int type, int resultCode, String resultData)
                throws RemoteException {
            Log.e(TAG, resultData);
            if (200 == resultCode) {
                if (type == 4) {
                    try {
                        ResponseHandler responseHandler = new ResponseHandler();
                        // A true parse commits the pending _workerState to the account and
                        // settings and redraws it; false restores _workerState from the stored
                        // account. A parse exception is printed and changes nothing.
                        boolean flag = (boolean) responseHandler.parser(type,
                                resultCode, resultData);
                        if (flag) {
                            currentAccountInfo
                                    .setWorkerState(_workerState);
                            settingData
                                    .setCurrentAccountInfo(currentAccountInfo);
                            refreshStateData();
                            toast.execShow(R.string.success);
                        } else {
                            _workerState = currentAccountInfo
                                    .getWorkerState();
                            toast.execShow(R.string.failure);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Turns the binder into the client interface that statePicker calls; onServiceDisconnected
        // sets it back to null.
        apiServiceInterface = ApiServiceInterface.Stub
                .asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        apiServiceInterface = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop keeps the service bound only while the activity is
        // started; BIND_AUTO_CREATE creates the service if it is not running.
        Intent intent = new Intent(this, ApiService.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.n_activity_more);
        // initView must run before initData, and both label arrays must exist before initData,
        // which indexes notifyCyclesStr and dailyDelaysStr.
        initView();
        notifyCyclesStr = new String[]{
                getResources().getString(R.string.one_mintue),
                getResources().getString(R.string.two_mintue),
                getResources().getString(R.string.three_mintue),
                getResources().getString(R.string.four_mintue),
                getResources().getString(R.string.five_mintue),
                getResources().getString(R.string.six_mintue),
                getResources().getString(R.string.seven_mintue),
                getResources().getString(R.string.eight_mintue),
                getResources().getString(R.string.nine_mintue),
                getResources().getString(R.string.ten_mintue),
                getResources().getString(R.string.fifteen_mintue),
                getResources().getString(R.string.twenty_mintue),
                getResources().getString(R.string.thirty_mintue),
                getResources().getString(R.string.one_hour),
                getResources().getString(R.string.two_hour),
                getResources().getString(R.string.three_hour),
                getResources().getString(R.string.four_hour),
                getResources().getString(R.string.five_hour),
                getResources().getString(R.string.six_hour)};
        // Position 0 pairs with delay 0 and uses a different label from the minute and hour
        // entries that follow.
        dailyDelaysStr = new String[]{
                getResources().getString(R.string.one_warn),
                getResources().getString(R.string.two_mintue),
                getResources().getString(R.string.five_mintue),
                getResources().getString(R.string.ten_mintue),
                getResources().getString(R.string.fifteen_mintue),
                getResources().getString(R.string.twenty_mintue),
                getResources().getString(R.string.thirty_mintue),
                getResources().getString(R.string.one_hour),
                getResources().getString(R.string.two_hour),
                getResources().getString(R.string.three_hour),
                getResources().getString(R.string.four_hour),
                getResources().getString(R.string.five_hour),
                getResources().getString(R.string.six_hour)};
        initData();
    }

    private void initView() {
        linearNotify = (LinearLayout) findViewById(R.id.linear_notify_set);
        linearDaily = (LinearLayout) findViewById(R.id.linear_daily_set);
        switchBtnIcon = (SwitchButton) findViewById(R.id.switch_show_icon);
        switchBtnNotify = (SwitchButton) findViewById(R.id.switch_notify);
        switchBtnNotifySound = (SwitchButton) findViewById(R.id.switch_notify_sound);
        switchBtnDailySound = (SwitchButton) findViewById(R.id.switch_daily_sound);
        switchBtnDaily = (SwitchButton) findViewById(R.id.switch_daily);
        // Listeners are attached here, before initData sets the switch states from settingData.
        switchBtnIcon.setOnCheckedChangeListener(this);
        switchBtnNotify.setOnCheckedChangeListener(this);
        switchBtnNotifySound.setOnCheckedChangeListener(this);
        switchBtnDailySound.setOnCheckedChangeListener(this);
        switchBtnDaily.setOnCheckedChangeListener(this);
        txtWorkerState = (TextView) findViewById(R.id.txt_worker_state);
        txtNotifyCycle = (TextView) findViewById(R.id.txt_cycle);
        txtDailyDelay = (TextView) findViewById(R.id.txt_daily_delay);
        imgBtnHead = (ImageButton) findViewById(R.id.imgbtn_head);
        imgWorkerState = (ImageView) findViewById(R.id.img_state);
    }

    private void initData() {
        // Each switch is set from its stored flag. The notify and daily switches also show or hide
        // their detail rows, so the layout matches the stored state before the user touches
        // anything.
        _workerState = currentAccountInfo.getWorkerState();
        txtWorkerState.setText(common.WorkerStateTag(_workerState));
        if (settingData.isNotifyIconShow()) {
            switchBtnIcon.setChecked(true);
        } else {
            switchBtnIcon.setChecked(false);
        }
        if (settingData.isNotifyAlertOpen()) {
            switchBtnNotify.setChecked(true);
            linearNotify.setVisibility(View.VISIBLE);
        } else {
            switchBtnNotify.setChecked(false);
            linearNotify.setVisibility(View.GONE);
        }
        if (settingData.isDailyAlertOpen()) {
            switchBtnDaily.setChecked(true);
            linearDaily.setVisibility(View.VISIBLE);
        } else {
            switchBtnDaily.setChecked(false);
            linearDaily.setVisibility(View.GONE);
        }
        if (settingData.isNotifySoundOpen()) {
            switchBtnNotifySound.setChecked(true);
        } else {
            switchBtnNotifySound.setChecked(false);
        }
        // getCycleIndex and getDelayIndex always return an index inside their arrays, so these
        // lookups stay in range even for unknown stored values.
        txtNotifyCycle.setText(notifyCyclesStr[getCycleIndex()]);
        if (settingData.isDailySoundOpen()) {
            switchBtnDailySound.setChecked(true);
        } else {
            switchBtnDailySound.setChecked(false);
        }
        txtDailyDelay.setText(dailyDelaysStr[getDelayIndex()]);
        // The sex-based icon is only the default; a stored local path, and then a downloaded
        // image, replace it if present.
        if (32 == currentAccountInfo.getSex()) {
            imgBtnHead.setImageResource(R.drawable.icon_woman);
        } else {
            imgBtnHead.setImageResource(R.drawable.icon_man);
        }
        String headPath = settingData.getLogoPath(settingData
                .getCurrentAccountInfo().getSharePrefTag());
        if (!(null == headPath || "".equals(headPath))) {
            // inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 photo
            // becomes 500x375, keeping memory low for a small button.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            imgBtnHead.setImageBitmap(BitmapFactory.decodeFile(headPath,
                    options));
        }
        // refreshStateData sets the state text again along with its icon; loadImage returns at
        // once for a null or empty URL.
        refreshStateData();
        loadImage(currentAccountInfo.getHead());
    }

    //根据状态修改显示
    private void refreshStateData(){
        // State 1 gets the online icon, 2 the outline icon, and 3 and 4 the offline icon; any
        // other value, such as 5 or the initial 0, hides the icon with INVISIBLE, which keeps its
        // space in the row.
        txtWorkerState.setText(common.WorkerStateTag(_workerState));
        if (_workerState == 1){
            imgWorkerState.setVisibility(View.VISIBLE);
            imgWorkerState.setImageResource(R.drawable.icon_state_online);
        }else if(_workerState == 2){
            imgWorkerState.setVisibility(View.VISIBLE);
            imgWorkerState.setImageResource(R.drawable.icon_state_outline);
        }else if(_workerState == 3 || _workerState == 4){
            imgWorkerState.setVisibility(View.VISIBLE);
            imgWorkerState.setImageResource(R.drawable.icon_state_offline);
        }else
            imgWorkerState.setVisibility(View.INVISIBLE);
    }

    /**
     * Linear search for the stored cycle in notifyCycles. A stored 60 returns 13, the one_hour
     * label; an unlisted value such as 45 returns 4, showing the five-minute label without
     * changing settingData.
     */
    private int getCycleIndex() {
        int cycle = settingData.getNotifyCycle();
        for (int i = 0; i < notifyCycles.length; i++) {
            if (cycle == notifyCycles[i])
                return i;
        }
        return 4;
    }

    /**
     * Same search over dailyDelays: a stored 600000 (10*60*1000) returns 3, and any value not
     * listed returns 0.
     */
    private int getDelayIndex() {
        int delay = settingData.getDailyAlertDelay();
        for (int i = 0; i < dailyDelays.length; i++) {
            if (delay == dailyDelays[i])
                return i;
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 comes from the head button's ACTION_PICK; other request codes are ignored
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        // 如果 requestCode = 101，显示系统图片
        if (requestCode == 101) {
            if (resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                // Reads the picked image's file path from the MediaStore DATA column. A null
                // cursor, empty result, missing column or null value each return early, leaving
                // the shown image and stored path untouched.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                String picturePath = null;
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the row throws.
                    cursor.close();
                }
                if (picturePath == null) {
                    return;
                }
                // The path is stored per account under its share-pref tag, so initData shows it on
                // the next visit. Here it is read back and decoded at full size, without the
                // inSampleSize used in initData.
                settingData.setLogoPath(currentAccountInfo.getSharePrefTag(),
                        picturePath);
                String headPath = settingData.getLogoPath(settingData
                        .getCurrentAccountInfo().getSharePrefTag());
                if (!(null == headPath || "".equals(headPath))) {
                    imgBtnHead.setImageBitmap(BitmapFactory.decodeFile(headPath));
                }
            }

        }

    }

    public void OnButtonClick(View v) {

        // Each case is keyed on the clicked view's id.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_exit:
                showExitDialog();
                break;
            case R.id.relative_daily_delay:// 预警前延时界面
                delayPicker();
                break;
            case R.id.relative_work_state:// 选择状态
                statePicker();
                break;
            case R.id.imgbtn_head:
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result arrives in onActivityResult with request code 101.
                startActivityForResult(i, 101);

                break;
            case R.id.txt_profile:
                Intent intent = new Intent(this, ProfileActivity.class);
                Bundle b = new Bundle();
                // The current account is passed to ProfileActivity as a Serializable under the key
                // user-info.
                b.putSerializable("user-info", currentAccountInfo);
                intent.putExtras(b);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.relative_notify_cycle:
                cyclePicker();
                break;
            case R.id.relative_schedule_model://排班模板管理
                Intent intent1 = new Intent(this,ModelActivity.class);
                startActivity(intent1);
                break;
            case R.id.relative_clear:// 缓存清理
                // Built fresh on each click with 6, unlike the cached exitDialog built with 0.
                new ExitDialog(this, 6).show();
                break;
            case R.id.relative_check:// 版本检查
                new CheckVersionDialog(this).show();
                break;
            case R.id.relative_company:// 公司信息
                Intent infoIntent = new Intent(this, CompanyActivity.class);
                startActivity(infoIntent);
                break;
            case R.id.relative_about:// 关于界面
                new AboutDialog(this).show();

                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch change is saved to settingData at once. The notify and daily switches also
        // show or hide their detail rows, matching what initData does on load.
        switch (buttonView.getId()) {
            case R.id.switch_show_icon:
                settingData.setNotifyIconShow(isChecked);
                break;
            case R.id.switch_notify:
                if (isChecked) {
                    linearNotify.setVisibility(View.VISIBLE);
                } else {
                    linearNotify.setVisibility(View.GONE);
                }
                settingData.setNotifyAlertOpen(isChecked);
                break;
            case R.id.switch_notify_sound:
                settingData.setNotifySoundOpen(isChecked);
                break;
            case R.id.switch_daily:
                if (isChecked) {
                    linearDaily.setVisibility(View.VISIBLE);
                } else {
                    linearDaily.setVisibility(View.GONE);
                }
                settingData.setDailyAlertOpen(isChecked);
                break;
            case R.id.switch_daily_sound:// 星级预警提示音
                settingData.setDailySoundOpen(isChecked);
                break;

            default:
                break;
        }
    }

    private void cyclePicker() {
        // Built once with both parallel arrays and then reused. The callback's index picks the
        // label and stored value at the same position, e.g. index 13 shows the one_hour label and
        // saves 60.
        if (cycleDialog == null) {
            cycleDialog = new SelectPickerDialog(this, getResources()
                    .getString(R.string.set_msg_tra), notifyCycles,
                    notifyCyclesStr);
            cycleDialog.setCallback(new SelectPickerDialog.ICallBack() {

                @Override
                public void onDlgResult(SelectPickerDialog dialog, int index) {
                    txtNotifyCycle.setText(notifyCyclesStr[index]);
                    settingData.setNotifyCycle(notifyCycles[index]);

                }
            });

        }
        cycleDialog.show();
    }

    private void delayPicker() {
        // Same lazy pattern as cyclePicker: index 1 shows the two-minute label and saves 120000.
        if (delayDialog == null) {
            delayDialog = new SelectPickerDialog(this, getResources()
                    .getString(R.string.set_delay_warn), dailyDelays,
                    dailyDelaysStr);
            delayDialog.setCallback(new SelectPickerDialog.ICallBack() {

                @Override
                public void onDlgResult(SelectPickerDialog dialog, int index) {
                    txtDailyDelay.setText(dailyDelaysStr[index]);
                    settingData.setDailyAlertDelay(dailyDelays[index]);

                }
            });

        }
        delayDialog.show();
    }

    private void statePicker() {
        if (pickerDialog == null) {
            // Unlike the other pickers, this one sends the choice to the service instead of saving
            // it. _workerState is set first so that apiServiceListener can commit or roll it back
            // when the type 4 reply arrives.
            pickerDialog = new SelectPickerDialog(this, getResources()
                    .getString(R.string.set_work_state), states, statesStr);
            pickerDialog.setCallback(new SelectPickerDialog.ICallBack() {

                @Override
                public void onDlgResult(SelectPickerDialog dialog, int index) {
                    _workerState = states[index];
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    parameters.put("userId",
                            currentAccountInfo.getUserId());
                    parameters.put("workState", states[index]);
                    try {
                        // request type 4: work state update
                        apiServiceInterface.request(
                                4,
                                apiServiceListener, parameters);
                    } catch (RemoteException e) {
                        // A RemoteException is only printed; no toast is shown and
                        // currentAccountInfo keeps its old state.
                        e.printStackTrace();
                    }
                }
            });
        }
        pickerDialog.show();

    }

    /**
     * Created along with the activity on the main thread, so its posts run there; loadImage uses
     * it to update views from its download thread.
     */
    private Handler mHandler = new Handler();

    private void showExitDialog() {
        // On confirm, the notification icon is hidden, the service is stopped, the history flag is
        // cleared, and LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP before this screen
        // finishes; a false result does nothing.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(this, 0);
            exitDialog.setCallback(new ExitDialog.ICallBack() {

                @Override
                public void onDlgResult(ExitDialog dialog, boolean flag) {
                    if (flag) {
                        mAplication.hiddenNotificationIcon();
                        StopService(MoreActivity.this);
                        settingData.setHistoryEffect(false);
                        Intent intent = new Intent(MoreActivity.this,
                                LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
        exitDialog.show();
    }

    private void loadImage(final String uri) {
        if (null == uri || "".equals(uri))
            return;

        // Downloads on a background thread named connection, since network calls may not run on
        // the main thread; the bitmap is applied through mHandler because views may only be
        // changed on the main thread.
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(uri);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    // A failed connect or read leaves headBitmap at its previous value, which
                    // starts as null.
                    headBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The post runs even after a failure; the null check then keeps the image already
                // shown.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (headBitmap != null)
                            imgBtnHead.setImageBitmap(headBitmap);
                    }
                });
            }
        }, "connection");

        th.start();

    }
}
