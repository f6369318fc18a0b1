/*
 * Tests CameraGroupActivity, which the groupOperationType extra puts in "add" mode, to save a new
 * group from the camera grid, or in "edit" mode, to work on groups from the local cache. boot
 * builds World through HomeWorld with two cameras and signs in. The tests read the cloud side from
 * world.groups and the cache from CameraGroupDao. Because the edit page reads the cache, tests
 * fill it from CameraGroupManager.loadServerGroups first. Views are measured and laid out by hand
 * so that view holders and list children exist before they are looked up.
 */
package com.cmcc.hemuyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import com.arcsoft.privarex.CameraGroupActivity;
import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Camera groups, created, edited and deleted in the cloud through CameraGroupActivity. */
@RunWith(RobolectricTestRunner.class)
public class CameraGroupTest {
  /**
   * Kept so tests can put groups into the cloud and read back what the pages saved.
   */
  private World world;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true),
        HomeWorld.camera("abcdS_000000000002", "Door", true));
    HomeWorld.signIn();
  }

  /**
   * type is "add" or "edit", passed as the groupOperationType extra.
   */
  private static Activity open(String type) {
    Intent intent = new Intent().putExtra("groupOperationType", type);
    return Robolectric.buildActivity(CameraGroupActivity.class, intent).setup().get();
  }

  private static void clickCamera(Activity page, int position) {
    RecyclerView grid = page.findViewById(R.id.addgroup_recycleview);
    // Measuring with 0 specs (unspecified) and laying out into 1000 by 2000 makes the RecyclerView
    // create holders; before that, findViewHolderForAdapterPosition finds none.
    grid.measure(0, 0);
    grid.layout(0, 0, 1000, 2000);
    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  @Test
  @Config(qualifiers = "xlarge-land")
  public void createGroupOfOneCamera() {
    World.Group upstairs = new World.Group();
    upstairs.id = "g1";
    upstairs.owner = HomeWorld.EMAIL;
    upstairs.name = "Upstairs";
    upstairs.devices.add("abcdS_000000000001");
    // g1, holding the first camera, is in the cloud before the main screen loads its groups.
    world.groups.add(upstairs);
    // the tablet's group toggle opens the group dialog, with the cloud's groups, whose add button opens the group page
    com.arcsoft.ipcameratablet.DrawerMainActivity main =
        Robolectric.buildActivity(com.arcsoft.ipcameratablet.DrawerMainActivity.class).setup().get();
    // Lets the main screen load the cloud's groups before the toggle is pressed.
    for (int i = 0; i < 20; i++)
      HomeWorld.idle(100);
    android.widget.ToggleButton toggle = main.findViewById(R.id.main_tb_show_grouplist);
    toggle.performClick();
    assertEquals(main.getString(R.string.hemu_group_dialog_all_camera), toggle.getText().toString());
    android.app.Dialog groups = ShadowDialog.getLatestDialog();
    assertTrue(groups.isShowing());
    // With one group in the cloud, the dialog's list counts two rows.
    assertEquals(2, ((ListView) groups.findViewById(R.id.dialog_lv_group)).getAdapter().getCount());
    groups.findViewById(R.id.dialog_iv_add).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(CameraGroupActivity.class.getName(), next.getComponent().getClassName());
    Activity page = Robolectric.buildActivity(CameraGroupActivity.class, next).setup().get();
    ((EditText) page.findViewById(R.id.addgroup_et_group_name)).setText("Downstairs");
    // Position 1 is the second camera, the one the final assertion expects as the new group's only
    // device.
    clickCamera(page, 1);
    page.findViewById(R.id.addgroup_tv_save).performClick();
    // Waits up to 30 rounds for the page to finish, which it does once the save succeeds.
    for (int i = 0; i < 30 && !page.isFinishing(); i++)
      HomeWorld.idle(100);

    assertTrue(page.isFinishing());
    assertEquals(2, world.groups.size());
    // Index 1 because g1 is at index 0; the new group is appended after it.
    assertEquals("Downstairs", world.groups.get(1).name);
    assertEquals(Arrays.asList("abcdS_000000000002"), world.groups.get(1).devices);
  }

  @Test
  public void emptyNameIsRefused() {
    Activity page = open("add");
    // A camera is chosen but the name is left empty.
    clickCamera(page, 0);
    page.findViewById(R.id.addgroup_tv_save).performClick();
    // The refusal comes as a dialog, the page stays open and nothing reaches the cloud.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertFalse(page.isFinishing());
    assertTrue(world.groups.isEmpty());
  }

  @Test
  public void failedSaveShowsToast() {
    Activity page = open("add");
    ((EditText) page.findViewById(R.id.addgroup_et_group_name)).setText("Upstairs");
    clickCamera(page, 0);
    world.sessionToken = null;  // the cloud no longer knows the session
    page.findViewById(R.id.addgroup_tv_save).performClick();
    // Polls until any toast appears, then checks its text.
    for (int i = 0; i < 30 && ShadowToast.getLatestToast() == null; i++)
      HomeWorld.idle(100);
    assertEquals(page.getString(R.string.hemu_group_add_failed), ShadowToast.getTextOfLatestToast());
    assertFalse(page.isFinishing());
  }

  @Test
  public void deleteGroupFromEditList() {
    Activity adder = open("add");
    ((EditText) adder.findViewById(R.id.addgroup_et_group_name)).setText("Upstairs");
    clickCamera(adder, 0);
    adder.findViewById(R.id.addgroup_tv_save).performClick();
    // Polls until the cloud holds the new group.
    for (int i = 0; i < 30 && world.groups.isEmpty(); i++)
      HomeWorld.idle(100);
    // the main screen syncs the cloud's groups into the cache before the edit page reads them (MainTabletPage$58)
    CameraGroupDao.syncGroups(adder.getContentResolver(),
        new ArrayList<>(CameraGroupManager.loadServerGroups(UserSession.getToken())));

    Activity page = open("edit");
    ListView list = page.findViewById(R.id.addgroup_lv_group_list);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    // The long-click listener is called directly on row 0 to select the group; delete is then
    // pressed and the dialog's positive button confirms.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    page.findViewById(R.id.addgroup_tv_delete).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Waits until both the cloud and the page's list are empty.
    for (int i = 0; i < 30 && (!world.groups.isEmpty() || list.getAdapter().getCount() > 0); i++)
      HomeWorld.idle(100);

    assertTrue(world.groups.isEmpty());
    assertEquals(0, list.getAdapter().getCount());
    // The delete also clears the local cache.
    assertTrue(CameraGroupDao.getAllGroups(page.getContentResolver()).isEmpty());
  }

  /** Editing a group shows its own cameras marked, as the cloud lists them. */
  @Test
  public void editPageMarksTheGroupsCameras() {
    World.Group downstairs = new World.Group();
    downstairs.id = "g2";
    downstairs.owner = HomeWorld.EMAIL;
    downstairs.name = "Downstairs";
    downstairs.devices.add("abcdS_000000000002");
    world.groups.add(downstairs);
    Activity adder = open("add");
    // Syncs after g2 is added so the edit page's list contains it; the add page is opened only for
    // its content resolver.
    CameraGroupDao.syncGroups(adder.getContentResolver(),
        new ArrayList<>(CameraGroupManager.loadServerGroups(UserSession.getToken())));

    Activity page = open("edit");
    ListView list = page.findViewById(R.id.addgroup_lv_group_list);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    // Clicking the group opens its cameras in the grid.
    list.performItemClick(list.getChildAt(0), 0, 0);
    RecyclerView grid = page.findViewById(R.id.addgroup_recycleview);
    grid.measure(0, 0);
    grid.layout(0, 0, 1000, 2000);
    android.view.View first = grid.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Door", ((android.widget.TextView) first.findViewById(R.id.group_tv_camera_name)).getText().toString());
    // Position 0 holds "Door", the group's camera, with its selected mark visible.
    assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.group_iv_selected).getVisibility());
  }
}
