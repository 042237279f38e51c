package com.mivenex.yskc;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ImageView;

import com.mivenex.yskc.wxapi.MainActivity;

import org.junit.Test;

/* The start command (README): the app under Robolectric, its host here, with the key module stand-in.
 * Prints the main screen after the handshake and after a tap on Unlock. Surefire's run leaves it out. */
public class Host extends Base {
  @Test
  public void run() {
    MainActivity activity = open("\"lloc\":{\"lat\":\"22.543\",\"lng\":\"114.057\"}");
    for (int step = 0; step < 2; step++) {
      idle(11);
      ImageView icon = activity.findViewById(R.id.icon);
      String screen = "[" + activity.getTitle() + "]\n[icon: "
          + activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()) + "]";
      for (int id : new int[] {R.id.btst, R.id.status, R.id.lock, R.id.unlock})
        screen += "\n" + text(activity, id);
      Menu menu = shadowOf(activity).getOptionsMenu();
      for (int i = 0; i < menu.size(); i++)
        screen += "\nmenu: " + menu.getItem(i).getTitle();
      System.out.println(screen + "\n");
      if (step == 0)
        activity.findViewById(R.id.unlock).performClick();
    }
  }
}
