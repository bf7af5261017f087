/*
 * Routes alarm broadcasts by their "notify-type" extra to one handler method per type. The daily,
 * schedule and node handlers each open their own activity as a new task and pass on every extra
 * the broadcast carried. The receiver keeps no fields, so each broadcast is handled on its own.
 */
package com.dalrara.execution.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrara.execution.AlarmDailyActivity;
import com.dalrara.execution.AlarmNodeActivity;
import com.dalrara.execution.AlarmScheduleActivity;

/**
 * 事件响应接收器，收到响应的广播后做出相应的提醒、通知等
 *
 */
public class AlarmEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras is dropped, since there is no type to route on.
        if (bundle != null) {
            String type = bundle.getString("notify-type");
            // The literal comes first, so a missing type (null) matches no branch instead of
            // throwing; an unknown type is likewise ignored.
            if ("lead".equals(type)) {
                showLeadDialog(context, bundle);
            } else if ("anbormal".equals(type)) {
                showAbnormalDialog(context, bundle);
            } else if ("event".equals(type)) {
                showEventDialog(context, bundle);
            }else if ("daily".equals(type)){
                showDaily(context, bundle);
            }else if ("schedule".equals(type)){
                showSchedule(context, bundle);
            }else if ("node".equals(type)) {
                showNode(context, bundle);
            }
        }
    }

    protected void showLeadDialog(Context context, Bundle bundle) {

    }

    protected void showAbnormalDialog(Context context, Bundle bundle) {

    }

    protected void showEventDialog(Context context, Bundle bundle) {

    }

    protected void showDaily(Context context, Bundle bundle) {
        Intent dailyIntent = new Intent(context, AlarmDailyActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs this flag
        // or Android throws.
        dailyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole bundle, "notify-type" included, is passed on to the activity.
        dailyIntent.putExtras(bundle);
        context.startActivity(dailyIntent);
    }

    protected void showSchedule(Context context, Bundle bundle) {
        // Same steps as showDaily, aimed at the schedule activity.
        Intent dailyIntent = new Intent(context, AlarmScheduleActivity.class);
        dailyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dailyIntent.putExtras(bundle);
        context.startActivity(dailyIntent);
    }

    protected void showNode(Context context, Bundle bundle) {
        Intent dailyIntent = new Intent(context, AlarmNodeActivity.class);
        dailyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dailyIntent.putExtras(bundle);
        context.startActivity(dailyIntent);
    }

}
