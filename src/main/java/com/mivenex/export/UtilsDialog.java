/*
 * Keeps at most one waiting dialog: showing a new one dismisses the old one, and hideWaiting does
 * nothing when no dialog is shown.
 */
package com.mivenex.export;

import android.app.Activity;
import android.app.ProgressDialog;

public class UtilsDialog {
  static private ProgressDialog _waiting;

  static public void showWaiting(Activity activity, String text) {
    hideWaiting();
    _waiting = ProgressDialog.show(activity, null, text, true, true);
  }

  static public void hideWaiting() {
    if (_waiting != null)
      _waiting.dismiss();
    _waiting = null;
  }
}
