/*
 * Turns each incoming push message into a notification that opens MainActivity. onMessageReceived
 * downloads an optional image named by the "image" data key and gathers custom fields from the
 * data map. sendNotification then puts those fields into intent extras and posts the notification
 * under a fixed id, so a newer message replaces the one still shown. The bitmap field is shared by
 * both methods: the large icon reads the field, while the big-picture style uses the parameter.
 */
package ixdafen.bangla.sharada;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Overwritten for each message by the image download; null when there is no image.
     */
    Bitmap bitmap ;
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A missing key gives null; the URL constructor then throws inside getBitmapfromUrl, which
        // returns null, so no picture is shown.
        String imageUri = remoteMessage.getData().get("image") ;


        bitmap = getBitmapfromUrl(imageUri);

        String joint_value = "";
        String color= "";
        Integer hide_time = 0;
        // Every key containing "@$" has its value appended in keySet iteration order. For "color"
        // and "hide_time", a later matching key overwrites an earlier one. A non-numeric hide_time
        // throws NumberFormatException here, which is not caught, so no notification is posted.
        for (String s : remoteMessage.getData().keySet()) {
            if (s.contains("@$") ){joint_value = joint_value + remoteMessage.getData().get(s);}
            if (s.contains("color") ){color = remoteMessage.getData().get(s);}
            if (s.contains("hide_time") ){hide_time = Integer.parseInt(remoteMessage.getData().get(s));}

        }


        //Calling method to generate notification; a data-only message has no notification part
        // and is shown under the app's name, with no text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        sendNotification(notification == null ? null : notification.getBody(), notification == null ? getString(R.string.app_name) : notification.getTitle(), joint_value, bitmap, color, hide_time);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody , String title, String msg_JV, Bitmap image, String colour_theme, Integer hide_time) {
        // The extras carry the joined value, the colour and the hide time to MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle b = new Bundle();
        b.putString("@$", msg_JV);
        b.putString("color", colour_theme);
        b.putInt("hide_time", hide_time);
        intent.putExtras(b);
        // A time-based action makes each intent differ from earlier ones, so it is not matched to
        // an existing PendingIntent with older extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestID = (int) ((System.currentTimeMillis()) & 0xfffffff);
        // Random request code from 0 to 99.
        int someOffset = (int) (Math.random() * 100);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent if one still
        // exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, someOffset /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT );

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.mipmap.ic_copy_service_start)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // The expanded picture is added only when the download produced a bitmap.
        if(image != null){

            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));}
        // The accent colour is set only on API 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.color_Noti_Ult));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



        // A constant id, so each new notification replaces the previous one instead of stacking.
        notificationManager.notify(2124 /* ID of notification */, notificationBuilder.build());
    }
    /**
     * Downloads and decodes the image synchronously on the calling thread. Any failure, including
     * a null or malformed URL, an I/O error or undecodable data, yields null; an exception is
     * printed first.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
