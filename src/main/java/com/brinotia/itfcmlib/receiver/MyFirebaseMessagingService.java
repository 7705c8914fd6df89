/*
 * Handles incoming FCM data messages and token refreshes for the library. Each non-empty data
 * payload is first reported with type 2001, then split by its pass_through flag: pass-through
 * messages are reported with 2002 and handed to the registered PushReceiver, while others are
 * shown as a notification (plain, big-text or image, chosen by style and the unfold JSON),
 * reported with 2002 when notifications are enabled, and then handed to the receiver. Display and
 * delivery rely on the static ITPushClient.context and ITPushClient.pushReciver. A changed FCM
 * token is stored under "token" and sent to the server.
 */
package com.brinotia.itfcmlib.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.bean.IdTypesBean;
import com.brinotia.itfcmlib.bean.NotifyDataBean;
import com.brinotia.itfcmlib.bean.UnfoldBean;
import com.brinotia.itfcmlib.utils.Utils;
import com.zallevia.goldentime.BigPictureNotifier;
import com.zallevia.goldentime.ImageLoadTask;
import com.zallevia.goldentime.PushUtils;
import com.zallevia.goldentime.TextNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        PushUtils.log("FCM onMessageReceived");
        // Messages with no data payload are ignored entirely, including the reports and the log
        // below.
        if (remoteMessage.getData().size() > 0) {
            PushUtils.log("Message data payload: " + remoteMessage.getData());
            Map<String, String> data=remoteMessage.getData();
            String msg_id=data.get("msg_id");
            // The type 2001 report goes out for every data message before the pass_through check;
            // a missing msg_id puts a null into the id array.
            IdTypesBean idTypesBean=new IdTypesBean();
            idTypesBean.setMsg_ids(new String[]{msg_id});
            idTypesBean.setType(2001);
            List<IdTypesBean> datas=new ArrayList<>();
            datas.add(idTypesBean);
            NotifyDataBean notifyDataBean=new NotifyDataBean();
            notifyDataBean.setId_types(datas);
            ClientMsgNotifyBean clientMsgNotifyBean=new ClientMsgNotifyBean();
            clientMsgNotifyBean.setNotify_data(notifyDataBean);
            ITApi.clientMsgNotify(clientMsgNotifyBean);
            boolean passThrough=false;
            try {
                // Only the exact string "1" counts as pass-through; an absent or any other value
                // takes the notification branch.
                passThrough=("1".equals(remoteMessage.getData().get("pass_through")));
            }catch (Exception e){
                PushUtils.log(e.toString());
            }
            if (passThrough) {
                Map<String, String> data1=remoteMessage.getData();
                String msg_id1=data1.get("msg_id");
                IdTypesBean idTypesBean1=new IdTypesBean();
                idTypesBean1.setMsg_ids(new String[]{msg_id1});
                idTypesBean1.setType(2002);
                List<IdTypesBean> datas1=new ArrayList<>();
                datas1.add(idTypesBean1);
                NotifyDataBean notifyDataBean1=new NotifyDataBean();
                notifyDataBean1.setId_types(datas1);
                ClientMsgNotifyBean clientMsgNotifyBean1=new ClientMsgNotifyBean();
                clientMsgNotifyBean1.setNotify_data(notifyDataBean1);
                ITApi.clientMsgNotify(clientMsgNotifyBean1);
                // When a receiver is registered the method returns here; otherwise it falls
                // through to the unregistered-receiver log at the end.
                PushReceiver pushReciver = ITPushClient.pushReciver;
                if (pushReciver != null) {
                    pushReciver.onReceivePassThroughMessage(ITPushClient.context, new ITMessage(remoteMessage.getData()));
                    return;
                }
            } else {
                // Notifications are built only when the shared context is set, but the 2002 report
                // and the receiver callback below still run when it is null.
                Context context = ITPushClient.context;
                ITMessage message = new ITMessage(remoteMessage.getData());
                if (context!=null) {
                    // Style 2 takes precedence over unfold: the body string is handed to
                    // ImageLoadTask with a TextNotifier, and unfold is not read.
                    if (message.getStyle()==2){
                        new ImageLoadTask(new TextNotifier(context, message)).execute(message.getBody());
                    } else{
                        if (!TextUtils.isEmpty(message.getUnfold())){
                            // The unfold JSON supplies a type and content: type 1 shows content as
                            // big text, type 2 passes content to ImageLoadTask for a big-picture
                            // notification, and any other type falls back to
                            // PushUtils.showMessage.
                            UnfoldBean unfoldBean = new Gson().fromJson(message.getUnfold(), UnfoldBean.class);
                            int type = unfoldBean.getType();
                            String content = unfoldBean.getContent();
                            if(type == 1) {
                                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager!=null){
                                    // Tapping the notification broadcasts to
                                    // NotificationClickReceiver with the whole ITMessage as a
                                    // Serializable extra.
                                    Intent clickIntent = new Intent(context, NotificationClickReceiver.class);
                                    clickIntent.putExtra("ITMessage",message);
                                    // Random id in [1000, 10000): for Math.random() = 0.5 this
                                    // gives (4.5 + 1) * 1000 = 5500. It serves as both the
                                    // PendingIntent request code and the notification id, so
                                    // different values keep separate notifications and their click
                                    // intents from replacing each other.
                                    int notifyId= (int) ((Math.random() * 9 + 1) * 1000);
                                    // FLAG_IMMUTABLE is required when targeting Android 12 and
                                    // later; FLAG_UPDATE_CURRENT refreshes the extras if a pending
                                    // intent with the same request code already exists.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notifyId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    Notification notification;
                                    String channelId="channel_brinotia";
                                    String channelName="系统通知";
                                    int importance = NotificationManager.IMPORTANCE_HIGH;
                                    // From API 26 a notification must name an existing channel;
                                    // creating a channel whose id already exists does not add a
                                    // second one.
                                    if( Build.VERSION.SDK_INT >= 26) {
                                        // Android 8.0以上使用新的API
                                        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                                        notificationManager.createNotificationChannel(channel);
                                        Notification.Builder builder = new Notification.Builder(context, channelId);
                                        builder.setContentTitle(message.getTitle())
                                                .setContentText(message.getBody())
                                                .setAutoCancel(true)
                                                .setTicker(message.getTitle())
                                                .setWhen(System.currentTimeMillis())
                                                .setPriority(Notification.PRIORITY_DEFAULT)
                                                .setDefaults(Notification.DEFAULT_VIBRATE)
                                                .setSmallIcon(PushUtils.getResourceId(ITPushClient.context,"push"))
                                                .setStyle(new Notification.BigTextStyle()
                                                        .setBigContentTitle(message.getTitle())
                                                        .setSummaryText(message.getBody())
                                                        .bigText(content));
                                        // A failure to decode the large icon is only logged, and
                                        // the notification is still shown without it.
                                        try {
                                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), PushUtils.getResourceId(ITPushClient.context, "push"));
                                            builder.setLargeIcon(bitmap);
                                        } catch (Exception e) {
                                            PushUtils.log("Notification setLargeIcon bitmap exception");
                                        }
                                        builder.setContentIntent(pendingIntent);
                                        notification = builder.build();
                                    }else {
                                        // Below API 26 channels do not exist, so the compat
                                        // builder is created without a channel id.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                                        builder.setContentTitle(message.getTitle())
                                                .setContentText(message.getBody())
                                                .setAutoCancel(true)
                                                .setTicker(message.getTitle())
                                                .setWhen(System.currentTimeMillis())
                                                .setDefaults(Notification.DEFAULT_VIBRATE)
                                                .setSmallIcon(PushUtils.getResourceId(ITPushClient.context,"push"))
                                                .setStyle(new NotificationCompat.BigTextStyle()
                                                        .setBigContentTitle(message.getTitle())
                                                        .setSummaryText(message.getBody())
                                                        .bigText(content));
                                        try {
                                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), PushUtils.getResourceId(ITPushClient.context, "push"));
                                            builder.setLargeIcon(bitmap);
                                        } catch (Exception e) {
                                            PushUtils.log("Notification setLargeIcon bitmap exception");
                                        }
                                        // Priority is only set from Jelly Bean on, where
                                        // notification priority exists.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            builder.setPriority(Notification.PRIORITY_DEFAULT);
                                        }
                                        builder.setContentIntent(pendingIntent);
                                        notification = builder.build();
                                    }
                                    // A later notify call with the same id would replace this
                                    // notification.
                                    notificationManager.notify(notifyId,notification);
                                }

                            }else if (type == 2) {
                                new ImageLoadTask(new BigPictureNotifier(context, message)).execute(content);
                            }else {
                                PushUtils.showMessage(context,message);
                            }
                        }else {
                            PushUtils.showMessage(context,message);
                        }
                    }
                }
                // The 2002 report for displayed messages is sent only when the app's notifications
                // are enabled, regardless of which display path ran.
                boolean enable = Utils.isNotificationEnabled(ITPushClient.context);
                if(enable) {
                    Map<String, String> data1=remoteMessage.getData();
                    String msg_id1=data1.get("msg_id");
                    IdTypesBean idTypesBean1=new IdTypesBean();
                    idTypesBean1.setMsg_ids(new String[]{msg_id1});
                    idTypesBean1.setType(2002);
                    List<IdTypesBean> datas1=new ArrayList<>();
                    datas1.add(idTypesBean1);
                    NotifyDataBean notifyDataBean1=new NotifyDataBean();
                    notifyDataBean1.setId_types(datas1);
                    ClientMsgNotifyBean clientMsgNotifyBean1=new ClientMsgNotifyBean();
                    clientMsgNotifyBean1.setNotify_data(notifyDataBean1);
                    ITApi.clientMsgNotify(clientMsgNotifyBean1);
                }
                PushReceiver pushReciver = ITPushClient.pushReciver;
                if (pushReciver != null) {
                    // The receiver gets a fresh ITMessage built from the same payload, not the
                    // instance used for display.
                    pushReciver.onMessageReceived(ITPushClient.context, new ITMessage(remoteMessage.getData()));
                    return;
                }
            }
            // Reached when no PushReceiver is registered, in either branch.
            PushUtils.log("该应用未注册推送监听");
        }
    }

    @Override
    public void onNewToken(String s) {
        // Compares against the last stored token, so an unchanged token causes no write or server
        // update; if ITPushClient.context is null nothing is stored, so the same token is handled
        // again on a later call.
        String token=PushUtils.getString(getApplicationContext(),"token","");
        if (ITPushClient.context!=null&&!token.equals(s)){
            PushUtils.putString(getApplicationContext(),"token",s);
            //上报到后台服务
            ITApi.updateUserInfo(getApplicationContext());
        }
    }
}
