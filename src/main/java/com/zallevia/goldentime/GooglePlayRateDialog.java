/*
 * Asks the user for a star rating from one to five inside LuckyBaseDialog's frame, then sends the
 * submit tap somewhere based on that rating. onCreate inflates five stars into the inherited
 * custom container, hides the submit button and gives all the stars one shared click listener.
 * Each tap shows the button, updates which stars are selected and the button label, and stores
 * rating. On submit, LuckyBaseDialog calls openStoreOrFeedback and then dismisses: a rating of 5
 * opens the app's store listing, and anything lower opens FeedbackActivity.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zallevia.goldentime.ui.common.FeedbackActivity;

public class GooglePlayRateDialog extends LuckyBaseDialog {
  /**
   * Starts at 0, but it is only read on submit. The submit button stays hidden until a star tap
   * has stored a value from 1 to 5.
   */
  private int rating;

  private ImageView star1, star2, star3, star4, star5;

  public GooglePlayRateDialog(Context context) {
    super(context);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    // Inflated with customLayout as parent so the layout params resolve, but not attached, because
    // setCustomView adds it to that container.
    View customForm = LayoutInflater.from(getContext()).inflate(R.layout.layout_google_play, customLayout, false);
    setCustomView(customForm);

    star1 = customForm.findViewById(R.id.iv_rate1);
    star1.setSelected(false);
    star2 = customForm.findViewById(R.id.iv_rate2);
    star2.setSelected(false);
    star3 = customForm.findViewById(R.id.iv_rate3);
    star3.setSelected(false);
    star4 = customForm.findViewById(R.id.iv_rate4);
    star4.setSelected(false);
    star5 = customForm.findViewById(R.id.iv_rate5);
    star5.setSelected(false);
    setTitleText(getContext().getString(R.string.please_rate));
    setCloseVisible(true);
    // Hidden so nothing can be submitted before a star is tapped; the star listener makes it
    // visible again.
    buttonView.setVisibility(View.GONE);
    // rating always takes the tapped star's number, even when the tap deselects stars. Tapping an
    // unselected star fills every star up to it. Tapping a selected star clears it and the stars
    // above it, but star 1 never clears: a tap on it leaves it the only lit star. For example, with
    // all five lit, tapping star 3 leaves stars 1–2 lit and rating 3. Only selecting star 5
    // switches the button to the rate label.
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        buttonView.setVisibility(View.VISIBLE);
        switch (v.getId()) {
          case R.id.iv_rate1:
            if (!star1.isSelected()) {
              star1.setSelected(true);
            }
            star2.setSelected(false);
            star3.setSelected(false);
            star4.setSelected(false);
            star5.setSelected(false);
            setButtonText(R.string.feedback);
            rating = 1;
            break;
          case R.id.iv_rate2:
            if (star2.isSelected()) {
              star2.setSelected(false);
              star3.setSelected(false);
              star4.setSelected(false);
              star5.setSelected(false);
              setButtonText(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              setButtonText(R.string.feedback);
            }
            rating = 2;
            break;
          case R.id.iv_rate3:
            if (star3.isSelected()) {
              star3.setSelected(false);
              star4.setSelected(false);
              star5.setSelected(false);
              setButtonText(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              star3.setSelected(true);
              setButtonText(R.string.feedback);
            }
            rating = 3;
            break;
          case R.id.iv_rate4:
            if (star4.isSelected()) {
              star4.setSelected(false);
              star5.setSelected(false);
              setButtonText(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              star3.setSelected(true);
              star4.setSelected(true);
              setButtonText(R.string.feedback);
            }
            rating = 4;
            break;
          case R.id.iv_rate5:
            if (star5.isSelected()) {
              star5.setSelected(false);
              setButtonText(R.string.feedback);
            } else {
              star1.setSelected(true);
              star2.setSelected(true);
              star3.setSelected(true);
              star4.setSelected(true);
              star5.setSelected(true);
              setButtonText(R.string.rate);
            }
            rating = 5;
            break;
        }
      }
    };

    star1.setOnClickListener(onClickListener);
    star2.setOnClickListener(onClickListener);
    star3.setOnClickListener(onClickListener);
    star4.setOnClickListener(onClickListener);
    star5.setOnClickListener(onClickListener);


    setOnCancelListener(this::handleCancel);
    setSubmitListener(this::openStoreOrFeedback);
  }
  /**
   * Runs from LuckyBaseDialog's submit handler just before the dialog is dismissed. For rating 5
   * it tries the Play Store app first, then a browser page for the same package id, and shows a
   * toast if neither resolves. Any throwable along that path also ends in the same toast.
   */
  private void openStoreOrFeedback(DialogInterface dialog) {
    if (rating == 5) {
      try {
        String packageName = getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // Restricting the intent to the Play Store app means the resolveActivity check below tells
        // whether that app is installed, not whether any market handler exists.
        intent.setPackage("com.android.vending");
        // Added so the start does not depend on the context being an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
          //有谷歌商店，使用谷歌商店打开
          getContext().startActivity(intent);
        } else {
          //没有谷歌商店，跳转浏览器
          Intent web = new Intent(Intent.ACTION_VIEW);
          web.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
          web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          //检查系统中有没有浏览器，没有则Toast提示
          if (web.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(web);
          } else {
            //也没有其他浏览器，就提示用户
            ToastUtils.showShortToast("GoogleMarket Intent not found");
          }
        }
      } catch (Throwable e) {
        ToastUtils.showShortToast("GoogleMarket Intent not found");
      }
    } else {
      // Any rating below 5, for example 3 after tapping star 3, opens the in-app feedback screen
      // instead of the store.
      getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
    }
  }


  private void handleCancel(DialogInterface dialog) {
  }
}
