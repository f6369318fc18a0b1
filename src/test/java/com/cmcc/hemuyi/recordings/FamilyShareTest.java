package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.setting.CameraSettingFamilyMemberAcvitity;
import com.cmcc.hemuyi.standin.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 33: share a camera privately with a family member, as the home page's share entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyShareTest {
  Activity page;

  @Before
  public void open() throws Exception {
    RecWorld.start("");
    Intent i = new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM);
    page = Robolectric.buildActivity(CameraSettingFamilyMemberAcvitity.class, i).setup().get();
    RecWorld.settle(null);
  }

  private void add(String account) {
    page.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).performClick();
    RecWorld.settle(null);
    ((EditText) page.findViewById(R.id.cameraSetting_addFamilyMember_editText)).setText(account);
    // Invite mode: confirm, then the invitation prompt's OK adds the member.
    page.findViewById(R.id.cameraSetting_addFamilyMember_btn_confirm).performClick();
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing() && d.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel) != null) d.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel).performClick();
  }

  @Test
  public void addingAMemberSharesTheCameraWithThem() {
    add("13900000000");
    assertTrue(RecWorld.settle(() -> !World.get().camera(RecWorld.CAM).sharedWith.isEmpty()));
    assertEquals(1, World.get().camera(RecWorld.CAM).sharedWith.size());
  }

  @Test
  public void anInvalidNumberIsNotShared() {
    add("12345");
    RecWorld.settle(null);
    assertTrue(World.get().camera(RecWorld.CAM).sharedWith.isEmpty());
  }
}
