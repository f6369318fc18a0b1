/*
 * Checks the assistant page reached from the "Mine" tab. setUp does no World reset and no login;
 * it selects the tab, clicks the row and builds AndLinkXiaomimiActivity from the recorded Intent.
 * One test registers a launcher activity for the package com.tencent.mm in the shadow package
 * manager, so the open button finds it. The other test leaves that package out and expects a toast
 * and no started activity.
 */
package com.cmcc.hemuyi.andlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkXiaomimiActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "Mine" tab's assistant row opens the page that copies its text and opens WeChat to paste it. */
@RunWith(RobolectricTestRunner.class)
public class XiaomimiTest {
  /**
   * Rebuilt by setUp before each test, so no state carries over between the two tests.
   */
  private Activity page;

  @Before
  public void setUp() throws Exception {
    AppHost.boot();
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    main.getPersonRadioButton().performClick();
    // idle() runs the tasks that are due now without moving the clock forward.
    shadowOf(Looper.getMainLooper()).idle();
    main.findViewById(R.id.rl_xiaomimi).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(AndLinkXiaomimiActivity.class.getName(), next.getComponent().getClassName());
    page = Robolectric.buildActivity(AndLinkXiaomimiActivity.class, next).setup().get();
  }

  @Test
  public void copiesTheTextAndOpensWeChat() {
    page.findViewById(R.id.copy_text_btn).performClick();
    ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clipboard's first item must hold exactly the page's text resource.
    assertEquals(page.getString(R.string.china_mobile_xiaomimi), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals(page.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());

    ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    // The activity is registered only in this test; withoutWeChatAsksToInstallIt relies on it
    // being absent.
    shadowOf(page.getPackageManager()).addActivityIfNotPresent(wechat);
    shadowOf(page.getPackageManager()).addIntentFilterForActivity(wechat,
        new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
    page.findViewById(R.id.open_wechet_btn).performClick();
    assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
  }

  @Test
  public void withoutWeChatAsksToInstallIt() {
    page.findViewById(R.id.open_wechet_btn).performClick();
    // A null Intent shows that nothing was started.
    assertNull(shadowOf(page).getNextStartedActivity());
    assertEquals(page.getString(R.string.please_install_wechat), ShadowToast.getTextOfLatestToast());
  }
}
