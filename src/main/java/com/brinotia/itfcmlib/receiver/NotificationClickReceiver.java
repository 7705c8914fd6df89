/*
 * Handles taps on the notifications that carry a click intent: it reads the ITMessage extra,
 * reports type 2003, calls the registered PushReceiver's onMessageClicked, then reports type 2004,
 * even when no receiver is registered.
 */
package com.brinotia.itfcmlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.bean.IdTypesBean;
import com.brinotia.itfcmlib.bean.NotifyDataBean;
import com.zallevia.goldentime.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushUtils.log("通知被点击");
        // An intent without the extra yields null, and then no reports or callback happen.
        ITMessage message = (ITMessage) intent.getSerializableExtra("ITMessage");
        if (message != null) {
            reportMessage(message,2003);
            PushReceiver pushReciver = ITPushClient.pushReciver;
            if (pushReciver != null) {
                pushReciver.onMessageClicked(context, message);
            }else{
                PushUtils.log("该应用未注册推送监听");
            }
            reportMessage(message,2004);
        }
    }

    /**
     * Wraps the message id and type into a one-entry id_types list, with the device fields filled
     * by the NotifyDataBean constructor, and sends it through ITApi.clientMsgNotify.
     */
    public final void reportMessage(ITMessage message,int type){
        IdTypesBean idTypesBean=new IdTypesBean();
        idTypesBean.setMsg_ids(new String[]{message.getMsg_id()});
        idTypesBean.setType(type);
        List<IdTypesBean> datas=new ArrayList<>();
        datas.add(idTypesBean);
        NotifyDataBean notifyDataBean=new NotifyDataBean();
        notifyDataBean.setId_types(datas);
        ClientMsgNotifyBean clientMsgNotifyBean=new ClientMsgNotifyBean();
        clientMsgNotifyBean.setNotify_data(notifyDataBean);
        ITApi.clientMsgNotify(clientMsgNotifyBean);
    }
}
