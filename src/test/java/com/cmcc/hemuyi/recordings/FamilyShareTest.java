/*
 * Covers private sharing with family members, on the page that the home list's camera menu opens.
 * Before each test, the camera starts with one private share, and the home list is laid out so its
 * first row's settings icon can be clicked. That click opens a popup whose Share item leads to the
 * family-member page. add fills in and confirms that page's form. Each test then reads the
 * camera's share list from the World model, waiting with settle because the share request finishes
 * in the background.
 */
package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.setting.CameraSettingFamilyMemberAcvitity;
import com.cmcc.hemuyi.standin.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share a camera privately with a family member, from the home page's camera menu (its settings icon, then Share); carol has it already. */
@RunWith(RobolectricTestRunner.class)
public class FamilyShareTest {
  /**
   * Holds the family-member page that open reaches; every test and add act on it.
   */
  Activity page;

  @Before
  public void open() throws Exception {
    // The extra key seeds one existing share, so every count below starts at 1.
    RecWorld.start("\"sharedWith\":[\"c@mail.example\"],");
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    RecWorld.settle(() -> { list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1000, 4000); return list.getChildCount() > 0; });
    list.getChildAt(0).findViewById(R.id.camera_item_iv_setting).performClick();
    // The settings icon shows a popup window rather than a dialog, so its content view comes from
    // the application's latest popup.
    View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    menu.findViewById(R.id.camera_item_setting_share).performClick();
    page = RecWorld.next(home, CameraSettingFamilyMemberAcvitity.class);
  }

  /**
   * Opens the add form, types the account and confirms. The prompt's button is clicked only when a
   * showing dialog contains it, so input that raises no prompt, such as a refused or invalid
   * number, falls through without failing here.
   */
  private void add(String account) {
    page.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).performClick();
    // Lets the add form appear before its text field is looked up.
    RecWorld.settle(null);
    ((EditText) page.findViewById(R.id.cameraSetting_addFamilyMember_editText)).setText(account);
    // Invite mode: confirm, then the invitation prompt's OK adds the member.
    page.findViewById(R.id.cameraSetting_addFamilyMember_btn_confirm).performClick();
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing() && d.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel) != null) d.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel).performClick();
  }

  @Test
  public void addingAMemberSharesTheCameraWithThem() {
    // This number is the mobile of the second account in RecWorld's seed, so the cloud accepts the
    // share.
    add("13900000000");
    // Two shares means the existing one plus the new one.
    assertTrue(RecWorld.settle(() -> World.get().camera(RecWorld.CAM).sharedWith.size() == 2));
  }

  /** A long press on bob's row, then the delete button, removes bob only: each member has a share of their own. */
  @Test
  public void removingOneMemberKeepsTheOther() {
    add("13900000000");
    ListView members = page.findViewById(R.id.cameraSetting_familyManger_familyMemberList);
    // The list view has no rows until it is measured and laid out, so each poll does both until
    // both members' rows exist; row 1 is the member just added.
    assertTrue(RecWorld.settle(() -> { members.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)); members.layout(0, 0, 1000, 2000); return members.getChildCount() == 2; }));
    members.getChildAt(1).performLongClick();
    page.findViewById(R.id.share_iv_delete).performClick();
    // The exact list check proves that the first member's share was left in place, not just that
    // the count dropped.
    assertTrue(RecWorld.settle(() -> World.get().camera(RecWorld.CAM).sharedWith.equals(java.util.Arrays.asList("c@mail.example"))));
  }

  /** A number with no account: the cloud refuses the share and the page says they need an account of the app. */
  @Test
  public void aNumberWithoutAnAccountIsRefused() {
    // No seeded account has this mobile, so the share request is refused.
    add("13900000009");
    // dialogMessage returns the message of the last showing AlertDialog; String.valueOf turns a
    // missing dialog into "null", so the check fails instead of throwing.
    assertTrue(RecWorld.settle(() -> String.valueOf(RecordingsTest.dialogMessage()).contains("need a " + page.getString(R.string.app_name) + " account")));
    assertEquals(1, World.get().camera(RecWorld.CAM).sharedWith.size());
  }

  /** The address list closed with its Done (no contact picked): a number typed after it is still shared. */
  @Test
  public void aNumberTypedAfterTheAddressListIsShared() {
    page.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).performClick();
    RecWorld.settle(null);
    page.findViewById(R.id.cameraSetting_addFamilyMember_btn_address_list).performClick();
    // Opening the address list starts a contact load; the full settle lets it end before Done is
    // tapped.
    RecWorld.settle(null); // the phone's contacts load
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.address_list_add_member_tv_done).performClick();
    RecWorld.settle(null);
    ((EditText) page.findViewById(R.id.cameraSetting_addFamilyMember_editText)).setText("13900000000");
    page.findViewById(R.id.cameraSetting_addFamilyMember_btn_confirm).performClick();
    // Unlike add, this step requires the prompt to show: getLatestDialog must hold the button, or
    // the lookup throws.
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel).performClick();
    assertTrue(RecWorld.settle(() -> World.get().camera(RecWorld.CAM).sharedWith.size() == 2));
  }

  @Test
  public void anInvalidNumberIsNotShared() {
    // Five digits do not form a mobile number like the seeded eleven-digit ones, so no share is
    // expected.
    add("12345");
    // With no condition to wait for, a full settle gives any stray request time to land before the
    // count is checked.
    RecWorld.settle(null);
    assertEquals(1, World.get().camera(RecWorld.CAM).sharedWith.size());
  }
}
