/*
 * Thin subclass of the shared main activity: it logs each creation and gives the base this class
 * and its drawable icon.
 */
package com.mivenex.yskc.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.mivenex.yskc.R;

public class MainActivity extends com.mivenex.Activity.MainActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("MainActivity", "onCreate...");
  }
  
  @Override
  public Class getMainClass() {
    return MainActivity.class;
  }

  @Override
  public int getIcon() {
    return R.drawable.icon;
  }
  
}
