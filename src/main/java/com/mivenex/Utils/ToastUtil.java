/*
 * Shows long toast text at the given gravity, using the application context.
 */
package com.mivenex.Utils;

import android.widget.Toast;

public class ToastUtil {
  static public void makeText(String text, int gravity) {
    Toast toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG);
    toast.setGravity(gravity, 0, 0);
    toast.show();
  }
}
