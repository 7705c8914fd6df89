/*
 * Provides a configurable dialog frame that cannot be cancelled by default: a title, an optional
 * top image, a message or custom view, a checkbox row, a submit button and a close icon. onCreate
 * looks up every view and wires up the clicks, and subclasses and the nested Builder fill the
 * dialog in afterwards through the public setters and protected fields. Submit passes the dialog
 * to the OnSubmitListener and then always dismisses, while close only dismisses. The Builder calls
 * create up front so its setters can find the views, and its show displays the result.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LuckyBaseDialog extends BaseDialog {
  /**
   * The protected views are assigned in onCreate and are null until then. Subclasses such as the
   * rating dialog use customLayout and buttonView after calling super.onCreate.
   */
  protected View parentContainer;
  protected TextView titleView;
  protected TextView messageView;
  protected FrameLayout customLayout;
  protected TextView buttonView;
  protected ImageView closeView;
  private ImageView topImage;
  private OnSubmitListener submitListener;
  /**
   * Receives the checkbox's new state on every toggle. When it is null, a toggle only flips the
   * box.
   */
  private OnCheckChangedListener checkListener;

  private FrameLayout adLayout;

  private View checkBoxContainer;
  private View checkBox;

  public LuckyBaseDialog(Context context) {
    super(context, R.style.LuckyDialog);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_lucky_base_dialog);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      window.setDimAmount(0.7F);
    }
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    parentContainer = findViewById(R.id.parent_container);
    titleView = findViewById(R.id.title);
    topImage = findViewById(R.id.topImageView);
    messageView = findViewById(R.id.message);
    customLayout = findViewById(R.id.customLayout);
    checkBoxContainer = findViewById(R.id.checkContainer);
    checkBox = findViewById(R.id.checkbox);
    buttonView = findViewById(R.id.button);
    closeView = findViewById(R.id.close);
    adLayout = findViewById(R.id.adLayout);
    // The ad slot starts hidden, and no method here makes it visible.
    adLayout.setVisibility(View.GONE);

    checkBoxContainer.setOnClickListener(this::onCheckBoxClick);
    PressEffect.bindPressEffect(buttonView);
    buttonView.setOnClickListener(this::onSubmitClick);
    PressEffect.bindPressEffect(closeView);
    closeView.setOnClickListener(this::onCloseClick);
  }

  /**
   * The checkbox's selected state serves as its checked state. Each tap flips it and then reports
   * the new value, so from an unchecked start two taps report true and then false.
   */
  private void onCheckBoxClick(View view) {
    checkBox.setSelected(!checkBox.isSelected());
    if (checkListener != null) {
      checkListener.onCheckChanged(checkBox.isSelected());
    }
  }

  private void onSubmitClick(View view) {
    // The listener runs before dismiss, so it can still read the dialog's views, and it can start
    // an activity while the dialog is still showing.
    if (submitListener != null) {
      submitListener.onSubmit(this);
    }
    dismiss();
  }

  private void onCloseClick(View view) {
    this.dismiss();
  }

  public void setTitleText(CharSequence title) {
    titleView.setText(title);
  }

  public void setMessageRes(int messageId) {
    messageView.setText(getContext().getText(messageId));
  }

  public void setMessage(CharSequence message) {
    messageView.setText(message);
  }

  public void setTopImage(int drawableId) {
    topImage.setImageResource(drawableId);
    topImage.setVisibility(View.VISIBLE);
    // The cast requires the title to sit directly inside a RelativeLayout, otherwise it throws
    // ClassCastException. The title is then moved down by a 48dp top margin, converted to pixels.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
    layoutParams.topMargin = DisplayUtils.dpToPx(48F);
    titleView.setLayoutParams(layoutParams);
  }

  /**
   * A non-null view is added and the message is hidden, and repeated calls stack views rather than
   * replace them. Passing null hides the container and shows the message again.
   */
  public void setCustomView(View view) {
    if (view != null) {
      customLayout.setVisibility(View.VISIBLE);
      messageView.setVisibility(View.GONE);
      customLayout.addView(view);
    } else {
      customLayout.setVisibility(View.GONE);
      messageView.setVisibility(View.VISIBLE);
    }
  }

  public void setButtonText(int resId) {
    buttonView.setText(resId);
  }

  public void setCloseVisible(boolean visible) {
    closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public interface OnSubmitListener {
    void onSubmit(DialogInterface dialog);
  }

  public interface OnCheckChangedListener {
    void onCheckChanged(boolean checked);
  }

  public void setSubmitListener(OnSubmitListener submitListener) {
    this.submitListener = submitListener;
  }

  public static class Builder {
    private LuckyBaseDialog dialog;
    public Builder(Context context) {
      dialog = new LuckyBaseDialog(context);
      // Calling create runs onCreate immediately, so the view fields are set before the chained
      // setters use them.
      dialog.create();
    }

    public Builder setTitleRes(int resId) {
      dialog.setTitleText(AppContext.getApplication().getString(resId));
      return this;
    }

    public Builder setTopImage(int drawableId) {
      dialog.setTopImage(drawableId);
      return this;
    }

    public Builder setMessageRes(int resId) {
      dialog.setMessageRes(resId);
      return this;
    }

    public Builder setMessage(CharSequence message) {
      dialog.setMessage(message);
      return this;
    }

    public Builder setButtonText(int resId) {
      dialog.setButtonText(resId);
      return this;
    }

    public Builder setCloseVisible(boolean visible) {
      dialog.setCloseVisible(visible);
      return this;
    }

    public Builder setSubmitListener(OnSubmitListener submitListener) {
      dialog.setSubmitListener(submitListener);
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      dialog.setCancelable(cancelable);
      return this;
    }

    public void show() {
      dialog.show();
    }
  }
}
