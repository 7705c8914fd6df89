/*
 * Shows a fixed-layout prompt with a confirm button and a close view, and neither a back press nor
 * an outside touch can dismiss it. Confirm closes the dialog and then calls the optional
 * ConfirmListener. Close only dismisses. The listener can be set at any time before the confirm
 * tap.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class FacebookHelperDialog extends BaseDialog {

  private ConfirmListener listener;

  private View confirmButton;
  private View closeView;

  public FacebookHelperDialog(Context context) {
    super(context, R.style.LuckyDialog);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The no-title feature has to be requested before setContentView, or the window feature has no
    // effect.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_face_book_helper);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      window.setDimAmount(0.7F);
    }
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    confirmButton = findViewById(R.id.button);
    closeView = findViewById(R.id.close);

    PressEffect.bindPressEffect(confirmButton);
    PressEffect.bindPressEffect(closeView);

    confirmButton.setOnClickListener(this::onConfirmClick);
    closeView.setOnClickListener(this::onCloseClick);
  }

  private void onConfirmClick(View view) {
    // The dialog is dismissed first and the listener is notified after that. With no listener set,
    // the tap only closes the dialog.
    dismiss();
    if (listener != null) {
      listener.onConfirm();
    }
  }

  private void onCloseClick(View view) {
    dismiss();
  }

  public interface ConfirmListener {
    void onConfirm();
  }

  public void setListener(ConfirmListener listener) {
    this.listener = listener;
  }
}
