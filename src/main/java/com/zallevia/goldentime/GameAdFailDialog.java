/*
 * Shows a dialog that leads to an offerwall. onCreate builds the centered layout, gets a loader
 * keyed "fyber_offer" from OfferwallManager and starts loading it right away. The entry button and
 * the offerwall container both call show on that loader, and the loader's callback closes this
 * dialog as the wall opens. The entry button's label depends on the user's country code.
 */
package com.zallevia.goldentime;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.widget.LuckyTextView;

public class GameAdFailDialog extends Dialog {
  private BaseActivity activity;

  /**
   * Assigned in onCreate. The three click handlers read it without a null check, so they depend on
   * onCreate having run.
   */
  private OfferwallProvider offerLoader;

  public GameAdFailDialog(BaseActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_game_ad_fail);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      window.setDimAmount(0.7F);
    }
    setCanceledOnTouchOutside(false);

    LuckyTextView entryButton = findViewById(R.id.entry_button);

    entryButton.setText(getWinCashText());

    entryButton.setOnClickListener(this::onEntryClick);
    findViewById(R.id.offerwall_container).setOnClickListener(this::onOfferwallClick);
    findViewById(R.id.close).setOnClickListener(this::onCloseClick);

    offerLoader = OfferwallManager.getInstance().getLoader(activity, "fyber_offer");
    offerLoader.setCallback(this::onOfferwallOpening);
    offerLoader.load();
  }

  private void onEntryClick(View view) {
    offerLoader.show();
  }

  private void onOfferwallClick(View view) {
    offerLoader.show();
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  /**
   * Runs just before the offerwall opens, and closes the dialog.
   */
  private void onOfferwallOpening() {
    dismiss();
  }

  /**
   * Chooses the amount that fills the win_cash string by country: "ID", "PH" and "BR" each get
   * their own amount, while "US", "CA" and any other code, such as "GB", get "$1000". The country
   * code must not be null, because a Java switch on a null String throws NullPointerException.
   */
  private String getWinCashText() {
    switch (UserStatusManager.getInstance().getCountryCode()) {
      case "US":
        return AppContext.getApplication().getString(R.string.win_cash, "$1000");
      case "CA":
        return AppContext.getApplication().getString(R.string.win_cash, "$1000");
      case "ID":
        return AppContext.getApplication().getString(R.string.win_cash, "Rp15000000");
      case "PH":
        return AppContext.getApplication().getString(R.string.win_cash, "\u20b150000");
      case "BR":
        return AppContext.getApplication().getString(R.string.win_cash, "R$5000");
    }
    return AppContext.getApplication().getString(R.string.win_cash, "$1000");
  }
}
