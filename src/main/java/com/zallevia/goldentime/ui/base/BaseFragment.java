/*
 * Base fragment that keeps its root view when its view is recreated: onCreateView builds the root
 * once, from getLayoutId or getRootView, and onDestroyView detaches it from its parent so the same
 * view can be returned again. The first onViewCreated calls init, and each later one calls
 * silentLoad. Visibility comes from both setUserVisibleHint and onResume/onPause, which drive
 * onFragmentVisible and onFragmentHidden, and a parent's hint is passed down to child
 * BaseFragments. The posting, receiver, intent and navigation helpers each check that the fragment
 * is still attached to an activity.
 */
package com.zallevia.goldentime.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.LifecycleBinder;
import com.zallevia.goldentime.LoadingDialog;
import com.zallevia.goldentime.PressEffect;
import com.zallevia.goldentime.R;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseFragment extends Fragment {
  private Handler mHandler = new Handler();
  private String titleString;
  private View mFragmentView;
  private LoadingDialog mProgressDialog;
  private boolean isViewInit;
  protected boolean initialized;

  /**
   * Tolerates a null view, and any failure while reaching the input method is logged instead of
   * thrown.
   */
  public static void hideKeyboard(View view) {
    if (view == null) {
      return;
    }

    try {
      InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm.isActive()) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    } catch (Exception e) {
      DebugLog.error("hideKeyboard", e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is null when no arguments were set, so overrides must handle a null bundle.
    getIntentData(getArguments());
  }

  protected void getIntentData(Bundle arguments) {
  }

  @Override
  public ViewGroup getView() {
    // The cast requires the root view to be a ViewGroup, otherwise it throws ClassCastException.
    return (ViewGroup) super.getView();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The kept root is returned again after onDestroyView, so inflation, binding and dialog
    // creation happen only while no root exists yet.
    if (mFragmentView == null) {
      if (getLayoutId() == 0) {
        mFragmentView = getRootView(getContext());
      } else {
        // Locking on the class makes inflation and binding run one at a time across all
        // BaseFragment instances.
        synchronized (BaseFragment.class) {
          mFragmentView = inflater.inflate(getLayoutId(), container, false);
          ButterKnife.bind(this, mFragmentView);
        }
      }
      // The dialog exists only once a view has been built; until then every showProgress call
      // returns at once.
      mProgressDialog = LoadingDialog.create(getContext());
    }
    return mFragmentView;
  }

  protected int getLayoutId() {
    return 0;
  }

  protected View getRootView(Context ctx) {
    return null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching the kept root from its old container lets the next onCreateView attach it to a new
    // one without the child-already-has-a-parent error.
    if (mFragmentView != null && mFragmentView.getParent() != null) {
      ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Example: the first view creation runs init; when the fragment comes back from the back stack
    // the same view returns and silentLoad runs instead. A subclass can clear initialized to run
    // init again.
    if (!initialized) {
      initialized = true;
      init(savedInstanceState);
    } else {
      silentLoad();
    }
  }

  public void silentLoad() {

  }

  protected void init(Bundle savedInstanceState) {

  }

  @Override
  public void onResume() {
    super.onResume();
    // The hint stays true unless a pager or other caller cleared it, so plain fragments get the
    // callbacks on every resume and pause.
    if (getUserVisibleHint()) {
      onFragmentVisible();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getUserVisibleHint()) {
      onFragmentHidden();
    }
  }

  public void showProgress() {
    if (mProgressDialog == null) {
      return;
    }
    if (mProgressDialog.isShowing()) {
      return;
    }

    DebugLog.debug("Progress", getClass().getSimpleName(), "show wait dialog");
    if (!isFinishing()) {
      mProgressDialog.show();
      mProgressDialog.setMessageResId(R.string.load_message);
    }
  }

  protected boolean isFinishing() {
    // A detached fragment counts as finishing, and the progress methods rely on this check.
    return getActivity() == null;
  }

  public void showProgress(int msgRes) {
    if (mProgressDialog == null) {
      return;
    }

    if (mProgressDialog.isShowing()) {
      return;
    }

    DebugLog.debug("show wait dialog");
    if (!isFinishing()) {
      mProgressDialog.show();
      mProgressDialog.setMessageResId(msgRes);
    }
  }

  public void showProgress(String msg) {
    if (mProgressDialog == null) {
      return;
    }

    if (mProgressDialog.isShowing()) {
      return;
    }

    DebugLog.debug("show wait dialog");
    if (!isFinishing()) {
      mProgressDialog.show();
      mProgressDialog.setMessage(msg);
    }
  }

  public void dismissProgress() {
    if (mProgressDialog == null) {
      return;
    }

    if (isFinishing()) {
      return;
    }
    if (mProgressDialog.isShowing()) {
      DebugLog.debug("dismiss wait dialog");
      mProgressDialog.dismiss();
    }
  }


  protected <T extends View> T findViewById(int id) {
    if (getView() != null)
      return getView().findViewById(id);
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Still attached here, so a progress left showing is dismissed before its window goes.
    dismissProgress();
  }

  protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // The receiver is registered on the host activity; while the fragment is detached the call is
    // skipped without notice.
    if (getActivity() == null) {
      return;
    }
    getActivity().registerReceiver(receiver, filter);
  }

  protected void unregisterReceiver(BroadcastReceiver receiver) {
    if (getActivity() == null) {
      return;
    }
    getActivity().unregisterReceiver(receiver);
  }

  protected Intent getIntent() {
    if (getActivity() == null) {
      // Returns an empty Intent instead of null when detached, so callers can read extras without
      // a null check.
      return new Intent();
    }
    return getActivity().getIntent();
  }

  /**
   * Set on a child that was visible when its parent was hidden, so that showing the parent again
   * restores only those children.
   */
  private boolean previousVisible;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Before the fragment is added only the hint is stored; no callbacks run and nothing is passed
    // to children.
    if (!this.isAdded()) {
      return;
    }
    // When the fragment is not resumed, onResume and onPause report visibility instead.
    if (isResumed()) {
      if (isVisibleToUser) {
        onFragmentVisible();
      } else {
        onFragmentHidden();
      }
    }

    //处理child fragment
    List<Fragment> fragments = getChildFragmentManager().getFragments();
    // Example: hiding the parent marks child A (hint true) as previousVisible and sets its hint to
    // false, and leaves child B (already false) alone; showing the parent later sets only A back
    // to true.
    for (Fragment frag : fragments) {
      if (frag instanceof BaseFragment) {
        if (isVisibleToUser) {
          if (((BaseFragment) frag).previousVisible) {
            ((BaseFragment) frag).previousVisible = false;
            frag.setUserVisibleHint(true);
          }
        } else {
          if (frag.getUserVisibleHint()) {
            ((BaseFragment) frag).previousVisible = true;
            frag.setUserVisibleHint(false);
          }
        }
      }
    }
  }

  protected void onFirstVisible() {
  }

  protected void onFragmentVisible() {
    DebugLog.debug(getClass().getSimpleName(), "onFragmentVisible");
    if (!isViewInit) {
      // Runs once per instance, on the first visible callback and before the focus request.
      onFirstVisible();
      isViewInit = true;
    }
    // Needs a view; this is reached only from onResume or from setUserVisibleHint while resumed.
    getView().requestFocus();
  }

  protected void onFragmentHidden() {
    DebugLog.debug(getClass().getSimpleName(), "onFragmentHidden");
    getView().clearFocus();
    hideKeyboard(getView());
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  public void post(Runnable runnable) {
    post(runnable, 0);
  }

  public void post(Runnable runnable, long delay) {
    mHandler.postDelayed(() -> {
      // Checked when the task runs, so a delayed task is dropped if the fragment was detached in
      // the meantime.
      if (getActivity() == null) {
        return;
      }
      runnable.run();
    }, delay);
  }

  public String getTitleTxt() {
    return titleString;
  }

  public Bundle getTitleBundle(Bundle bundle) {
    String title = getTitleTxt();
    // Example: with no title, the given bundle is returned as it is, even when null; with a title,
    // a null bundle becomes a new one that holds the title under the key "title".
    if (TextUtils.isEmpty(title)) {
      return bundle;
    }
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putString("title", title);
    return bundle;
  }

  protected void setClick(View btn, Runnable runnable) {
    PressEffect.bindPressEffect(btn);
    // The default throttle here is one second: the first click passes, and later clicks within
    // that second are dropped.
    RxView.clicks(btn)
        .throttleFirst(1, TimeUnit.SECONDS)
        .compose(LifecycleBinder.bindLifecycle(this))
        .subscribe(aVoid -> runnable.run());
  }

  protected void setClick(View btn, Runnable runnable, int sec) {
    PressEffect.bindPressEffect(btn);
    RxView.clicks(btn)
        .throttleFirst(sec, TimeUnit.SECONDS)
        .compose(LifecycleBinder.bindLifecycle(this))
        .subscribe(aVoid -> runnable.run());
  }

  public void startActivity(Class<? extends Activity> clazz) {
    if (getActivity() == null) {
      return;
    }
    startActivity(new Intent(getActivity(), clazz));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Like BaseActivity, request code 3 with RESULT_OK sets RESULT_OK on the host activity, but
    // only while the fragment is attached.
    if (getActivity() != null && resultCode == Activity.RESULT_OK && requestCode == 3) {
      getActivity().setResult(Activity.RESULT_OK);
    }
  }

  public BaseActivity requireBaseActivity() {
    // requireActivity throws when the fragment is detached, and the cast throws if the host is not
    // a BaseActivity.
    return ((BaseActivity)requireActivity());
  }
}
