/*
 * Displays the activity_three_class layout without binding any views or setting any listeners;
 * both BaseActivity hooks are empty overrides.
 */
package com.cyrerix.shijiedaojia.ui;

import android.os.Bundle;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;

public class ThreeClass extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_three_class);
  }

  @Override
  protected void findViewById() {

  }

  @Override
  protected void initView() {

  }

}
