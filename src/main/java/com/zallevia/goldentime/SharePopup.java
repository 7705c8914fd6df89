/*
 * Shows a centered popup with a three-column grid of share platforms and passes the chosen
 * platform to a share flow. Tapping an item calls share, which asks the API for share content
 * using the platform id, the popup's type as source and the locale tag, then hands the response to
 * shareByPlatform. That method copies the share text to the clipboard and dispatches on the
 * platform id to the Facebook, Twitter, WhatsApp or Messenger helpers, or to the system chooser.
 * show dims the activity window to 0.3 alpha, and the popup's dismiss listener sets it back to 1.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.common.bean.ShareBean;
import com.zallevia.goldentime.ui.share.ShareItemAdapter;

import io.reactivex.functions.Consumer;

import java.util.WeakHashMap;

public class SharePopup {


  public PopupWindow popupWindow;
  private FragmentActivity activity;
  private TextView titleView;
  private TextView subtitleView;
  private RecyclerView shareList;
  private TextView cancelButton;
  View contentView;
  private GridLayoutManager layoutManager;
  private ShareItemAdapter adapter;
  private int shareType;

  /**
   * A null activity makes the constructor return before anything is built, which leaves
   * popupWindow null, so show also returns early.
   */
  public SharePopup(FragmentActivity activity,int type) {
    this.activity = activity;
    if (activity == null) {
      return;
    }
    shareType = type;
    WeakHashMap<String, Object> params = new WeakHashMap<>();
    if (type == 0 || type == 1) {
      params.put("value",String.valueOf(type));
    }

    contentView = activity.getLayoutInflater().inflate(R.layout.dialog_share_view, null);
    titleView = contentView.findViewById(R.id.tietle);
    subtitleView = contentView.findViewById(R.id.text);
    subtitleView.setTextColor(0xffe41122);
    shareList = contentView.findViewById(R.id.share_item);
    cancelButton = contentView.findViewById(R.id.cancel);
    titleView.setTypeface(FontManager.getInstance().getMarkerFont());
    titleView.setText(R.string.Invite_friends_get);
    subtitleView.setText(R.string.get_friends_get);

    layoutManager = new GridLayoutManager(activity, 3);
    shareList.setLayoutManager(layoutManager);
    adapter = new ShareItemAdapter(activity);
    shareList.setAdapter(adapter);
    // Taps pass shareType as the source and give no callback, so the share result is never
    // reported back to the popup.
    adapter.setOnShareClickListener(new ShareItemAdapter.OnShareClickListener() {
      @Override
      public void onShareClick(ConfigBean.AppConfig.SharePlatform platform) {
        share(activity, platform.getPlatform_id(), shareType, null);
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissing here also fires the dismiss listener set below, which restores the window
        // alpha.
        popupWindow.dismiss();
      }
    });

    //构造PopupWindow
    popupWindow = new PopupWindow(contentView,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // A background drawable combined with outside-touchable lets a touch outside the popup dismiss
    // it, and that path also runs the dismiss listener.
    popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.scratcher_result_bg));
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);

    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        //相应后背景色恢复正常
        DisplayUtils.setBackgroundAlpha(1f, activity);
      }
    });
  }

  public void show(){
    if (activity ==null){
      return;
    }
    if (popupWindow != null){
      // The window is dimmed before the popup appears. Only the dismiss listener undoes this, so
      // each show needs a matching dismiss to bring back full alpha.
      DisplayUtils.setBackgroundAlpha(0.3f,activity);
      popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0,0);
    }
  }

  /**
   * The request runs asynchronously. On success, onShared receives shareByPlatform's result, and
   * on error it receives false. A null onShared is simply skipped.
   */
  public static void share(final Activity activity, final int way, final int source,
      final Consumer<Boolean> onShared) {
    if (activity == null) {
      return;
    }
    WeakHashMap<String, Object> params = new WeakHashMap<>();
    params.put("platform_id", way);
    params.put("source",source);
    params.put("language", AppInfo.getLocaleTag());
    ApiManager.getApiService().getShareContent(params).setOnSuccess(bean -> {
      final boolean shared = shareByPlatform(activity, bean, way,source);
      if (onShared != null) {
        onShared.accept(shared);
      }
    }).setOnError(e -> {
      if (onShared != null) {
        onShared.accept(false);
      }
    }).execute();
  }

  public static boolean shareByPlatform(Activity activity, ShareBean shareBean,
      int way, int source) {
    WeakHashMap<String, Object> statisticsParams =  new WeakHashMap<>();
    // The share text is copied before the platform switch, so it is copied even when way matches
    // no case and false is returned.
    ClipboardManager clipMgr = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clipData = ClipData.newPlainText("share", shareBean.getShare_text());
    clipMgr.setPrimaryClip(clipData);
    // Platform ids map as follows: 1 is Facebook, 2 Twitter, 3 WhatsApp, 4 Messenger and 5 the
    // system share sheet. The statistics way codes differ from these ids; for example, id 4 is
    // recorded as "4" but id 5 as "3".
    switch (way) {
      case 1:
        ShareDialog shareDialog = new ShareDialog(activity);
        // The Facebook preview image is chosen by FacebookShareHelper from the source value, not
        // taken from share_pic.
        boolean sharedOnFB = new FacebookShareHelper()
            .shareToFacebook(shareDialog, shareBean.getShare_pic(), shareBean.getShare_domain_url(),
                shareBean.getShare_title(),source);
        statisticsParams.put("way","0");
        AnalyticsReporter.trackThirdPartyEvent("share_fb");
        return sharedOnFB;
      case 2:
        // The tweet text is the title and text joined with no separator, and share_text is passed
        // again as the link argument.
        boolean sharedOnTw = new TwitterShareHelper().shareToTwitter(activity,
            shareBean.getShare_title()+ shareBean.getShare_text(), shareBean.getShare_domain_url(),
            shareBean.getShare_text(), shareBean.getShare_pic(),source);
        statisticsParams.put("way","1");
        AnalyticsReporter.trackThirdPartyEvent("share_twitter");
        return sharedOnTw;
      case 3:
        // The same tab-joined title, text and url string serves as both the chooser title and the
        // message text.
        boolean sharedOnWa = new WhatsappShareHelper().shareToWhatsapp(activity,
            shareBean.getShare_title() +"\t" +shareBean.getShare_text()+"\t"+shareBean.getShare_domain_url(),
            shareBean.getShare_title() +"\t" +shareBean.getShare_text()+"\t"+shareBean.getShare_domain_url(),
            "",source);
        statisticsParams.put("way","2");
        AnalyticsReporter.trackThirdPartyEvent("share_whatsapp");
        return sharedOnWa;
      case 4:
        MessageDialog messageDialog = new MessageDialog(activity);
        // share_pic becomes the Messenger preview image and share_domain_url the link.
        boolean sharedOnMessenger = new MessengerShareHelper()
            .shareToMessenger(messageDialog, activity, shareBean.getShare_title(),
                shareBean.getShare_domain_url(),shareBean.getShare_text(), shareBean.getShare_pic());
        statisticsParams.put("way","4");
        AnalyticsReporter.trackThirdPartyEvent("share_messenger");
        return sharedOnMessenger;
      case 5:
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
            shareBean.getShare_title() + "\t" + shareBean.getShare_text() + "\t" + shareBean
                .getShare_domain_url());
        // Returns true as soon as the chooser is started, whatever the user picks.
        activity.startActivity(Intent.createChooser(intent, "share"));
        statisticsParams.put("way","3");
        AnalyticsReporter.trackThirdPartyEvent("share_system");
        return true;
    }
    return false;
  }

}
