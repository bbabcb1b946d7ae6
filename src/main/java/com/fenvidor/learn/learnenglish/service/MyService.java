/*
 * Keeps a foreground notification that shows the current word, its translation and an optional
 * image, all read from the public static fields that other code sets. On creation it registers one
 * receiver for screen-on and the next-word action, builds a custom-view notification and posts it.
 * The notification's sound button sends ACTION_SOUND back to this service. Screen-on opens
 * ShowActivity, the next-word broadcast redraws the notification from the static fields, and
 * ACTION_SOUND plays the static sound bytes. Callers must set the static fields before sending the
 * next-word broadcast, because the service only reads them when it redraws.
 */
package com.fenvidor.learn.learnenglish.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenvidor.learn.learnenglish.R;
import com.fenvidor.learn.learnenglish.ShowActivity;
import com.fenvidor.learn.learnenglish.SplashActivity;
import com.fenvidor.learn.learnenglish.utils.MyData;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

public class MyService extends Service {

    /**
     * Serves as the channel id on every version: createChannel registers it on O and later, and
     * older builds pass it straight to the builder.
     */
    private final String CHANNEL = "English channel";
    private final String ACTION_SOUND = "action_sound";


    /**
     * Shared state set elsewhere and read only on redraw or sound tap; a null img leaves the
     * previous image in place, and a null sound makes taps do nothing.
     */
    public static byte[] img, sound;
    public static String word, tran;

    /**
     * One notification and one RemoteViews are kept and changed in place; each redraw posts the
     * same object again.
     */
    private Notification notification;
    private RemoteViews notiSmall;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(MyData.ACTION_NEXT);
        registerReceiver(receiver, intentFilter);

        //noti_small
        notiSmall = new RemoteViews(getPackageName(), R.layout.layout_notification);

        // The sound button's tap comes back through onStartCommand as a service start, not through
        // the receiver.
        Intent sound = new Intent(this, MyService.class);
        sound.setAction(ACTION_SOUND);
        PendingIntent soundPen = PendingIntent.getService(this, 0, sound, 0);
        notiSmall.setOnClickPendingIntent(R.id.im_sound, soundPen);


        // Tapping the notification body opens SplashActivity in a fresh task, clearing any
        // existing one.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from O onward, so the channel is created before the builder
            // uses its id.
            notification = new NotificationCompat.Builder(this, createChannel(this))
                    .build();
        } else
            notification = new NotificationCompat.Builder(this, CHANNEL)
                    .build();

        // These fields are set after build() and override the builder's defaults; the custom
        // layout replaces the standard content.
        notification.contentView = notiSmall;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_icon_main;
        notification.sound = null;
        notification.contentIntent = pendingIntent;

        // The first redraw also calls startForeground, so the service is in the foreground as soon
        // as it is created.
        updateNotification();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if(action == null)
                return;
            if(action.equals(Intent.ACTION_SCREEN_ON)) {
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                Intent i = new Intent(context, ShowActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                // Only ACTION_NEXT reaches this branch, because the filter registers just two
                // actions.
                updateNotification();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            String action = intent.getAction();
            if(action != null && action.equals(ACTION_SOUND)) {
                if(sound != null) {
                    OtherUtils.playAudioFromByte(this, sound);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateNotification() {
        // Nulls are replaced with empty strings in the static fields themselves, so later readers
        // see "" too.
        if (word == null) word = "";
        if (tran == null) tran = "";
        notiSmall.setTextViewText(R.id.tv_word, word);
        notiSmall.setTextViewText(R.id.tv_meaning, tran);
        if(img != null){
            notiSmall.setImageViewBitmap(R.id.im, OtherUtils.byteToBitmap(img));
        }
        // Reusing the same id replaces the posted notification rather than adding a new one.
        startForeground(1233333, notification);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Creates a low-importance channel with blue lights and returns its id. If the notification
     * manager is missing it stops the service but still returns the id.
     */
    private synchronized String createChannel(Service service) {
        NotificationManager mNotificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        String name = getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            service.stopSelf();
        }
        return CHANNEL;
    }
}
