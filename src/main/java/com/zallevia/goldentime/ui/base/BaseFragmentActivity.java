package com.zallevia.goldentime.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zallevia.goldentime.R;

/**
 * Hosts the single fragment returned by createFragment. preInit and the add both run during
 * onBaseCreate, after the container layout is set and before ButterKnife binds.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

  @Override
  protected void onBaseCreate(Bundle savedInstanceState) {
    super.onBaseCreate(savedInstanceState);
    preInit();
    // After a recreation the fragment manager restores the earlier fragment itself.
    if (savedInstanceState == null) {
      addFragment();
    }
  }

  public void setBackground(int res) {
    findViewById(R.id.layout_container).setBackgroundResource(res);
  }

  protected void preInit() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_fragment_container;
  }

  protected abstract Fragment createFragment();

  private void addFragment() {
    Fragment fragment = createFragment();
    // If createFragment returns null, the container stays empty.
    if (fragment != null) {
      FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
      trans.add(R.id.fragment_container, fragment);
      trans.commit();
    }
  }

}
