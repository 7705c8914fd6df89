/*
 * Builds a titled dialog that cannot be cancelled, with a body that is either a text message or a
 * view the caller supplies, plus a close icon and an optional official-text link. Every setter
 * writes straight into views that onCreate looks up, so the setters work only after the dialog has
 * been created. The Builder ensures this by calling create in its constructor. Tapping the
 * official text dismisses the dialog and then fires the OnRuleEntryListener if one is set.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class GoldenBaseDialog extends BaseDialog {
  protected TextView titleView;
  protected TextView messageView;
  private FrameLayout customContainer;
  private ImageView closeView;
  /**
   * Optional: when it is null, a tap on the official text only dismisses the dialog.
   */
  private OnRuleEntryListener ruleListener;

  private CardView parentContainer;
  private View officialTextView;

  public GoldenBaseDialog(Context context) {
    super(context, R.style.LuckyDialog);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_golden_base_dialog);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      window.setDimAmount(0.8F);
    }
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    parentContainer = findViewById(R.id.parent_container);
    titleView = findViewById(R.id.title);
    messageView = findViewById(R.id.message);
    customContainer = findViewById(R.id.customLayout);
    closeView = findViewById(R.id.close);
    officialTextView = findViewById(R.id.official_text_view);

    closeView.setOnClickListener(this::onCloseClick);
    PressEffect.bindPressEffect(officialTextView);
    officialTextView.setOnClickListener(this::onRuleClick);
  }

  private void onCloseClick(View view) {
    this.dismiss();
  }

  private void onRuleClick(View view) {
    this.dismiss();
    if (ruleListener != null) {
      ruleListener.ruleEntry();
    }
  }

  /**
   * Sends the title into the custom title view, because onCreate turns off the window's own title.
   * The Builder's int overload of setTitle looks up the string and ends up calling this method.
   */
  @Override public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  public void setMessage(CharSequence message) {
    messageView.setText(message);
  }

  /**
   * A non-null view is appended to the container and the message is hidden. A second call adds
   * another view next to the first instead of replacing it, and passing a view that already has a
   * parent makes addView throw. Passing null hides the container and shows the message again, but
   * leaves any added views in place.
   */
  public void setCustomView(View view) {
    if (view != null) {
      customContainer.setVisibility(View.VISIBLE);
      messageView.setVisibility(View.GONE);
      customContainer.addView(view);
    } else {
      customContainer.setVisibility(View.GONE);
      messageView.setVisibility(View.VISIBLE);
    }
  }

  public void setOfficialTextVisible(boolean show) {
    officialTextView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public interface OnRuleEntryListener {
    void ruleEntry();
  }

  public static class Builder {
    private GoldenBaseDialog dialog;
    public Builder(Context context) {
      dialog = new GoldenBaseDialog(context);
      // Calling create runs onCreate now, so the view fields are set before any Builder setter
      // dereferences them.
      dialog.create();
    }

    public Builder setTitleRes(int resId) {
      dialog.setTitle(resId);
      return this;
    }

    public Builder setMessage(CharSequence message) {
      dialog.setMessage(message);
      return this;
    }

    public Builder setOfficialTextVisible(boolean show) {
      dialog.setOfficialTextVisible(show);
      return this;
    }

    public Builder setCustomView(View view) {
      dialog.setCustomView(view);
      return this;
    }

    public Builder setRuleListener(OnRuleEntryListener ruleListener) {
      dialog.setRuleListener(ruleListener);
      return this;
    }

    public GoldenBaseDialog build() {
      return dialog;
    }
  }

  public void setRuleListener(OnRuleEntryListener ruleListener) {
    this.ruleListener = ruleListener;
  }
}
