/*
 * Plays the lock or unlock sound for instruction codes 303110 and 303115; any other code plays
 * nothing.
 */
package com.mivenex.Utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaUtil {
  // 状态确认成功的提示音
  static public void onSuccess(String trcd) {
    onCommand(trcd);
  }

  // 锁车、开锁的提示音
  static public void onCommand(String trcd) {
    if (trcd.equals("303110"))
      onMP("lock", MyApplication.getInstance(), 1);
    else if (trcd.equals("303115"))
      onMP("unlock", MyApplication.getInstance(), 1);
  }

  // 播放res/raw下的声音，共n次
  static public void onMP(String name, Context ctx, int n) {
    int id = ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
    MediaPlayer mp = id == 0 ? null : MediaPlayer.create(ctx, id);
    if (mp == null)
      return;
    // A one-element array lets the completion lambda count down: with n = 2 the sound restarts
    // once, then the player is released; n of 1 or less plays once.
    int[] left = {n};
    mp.setOnCompletionListener(p -> {
      if (--left[0] > 0)
        p.start();
      else
        p.release();
    });
    mp.start();
  }
}
