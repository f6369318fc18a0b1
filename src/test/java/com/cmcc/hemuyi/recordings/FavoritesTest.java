/*
 * Tests the list of saved clips from every camera on the phone page and the tablet page, and the
 * tablet player that a tile opens. Helpers reach the tablet page by clicking the drawer row whose
 * title is "my favourites". They read the content provider to see what the list holds, and they
 * find tiles by their text. They tap a tile and build the player from the intent it starts, or
 * press a tile long so the selection bar appears. The tablet tests then play, download, rename,
 * share and delete clips and check the World model or the downloads folder. The StepClock shadow
 * keeps the pages' polling on Robolectric's clock, so idleFor advances time under the test's
 * control.
 */
package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.ipcameratablet.FavoritesActivityEx;
import com.cmcc.hemuyi.R;
import com.arcsoft.privarex.FavoritesActivity;
import com.arcsoft.privarex.VideoViewActivity;
import android.database.Cursor;
import com.arcsoft.homelink.LinkDataProvider;
import com.cmcc.hemuyi.standin.World;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The saved clips of every camera, from the tablet drawer's "my favourites" row (the phone page as that row opens it); a tablet tile plays its clip, whose time runs, and its player deletes it and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.cmcc.hemuyi.RunApp.StepClock.class) // the pages' plan look-ups poll on the test's clock, as on a phone, and don't race it past a playing clip's end
public class FavoritesTest {

  /**
   * Builds the phone page's intent: the source string that saved filters nasid on, marked as cloud
   * and as opened from a player.
   */
  static Intent cloudFavorites() {
    Intent i = new Intent();
    i.putExtra("com.cmcc.hemuyi.src", "ArcSoftCloud");
    i.putExtra("com.cmcc.hemuyi.iscloud", true);
    i.putExtra("com.cmcc.hemuyi.fromplayer", true);
    return i;
  }

  /** The clip names the favourites list holds, of every camera. */
  static List<String> saved(Activity a) {
    // The query filters on the source only, with no camera id, so clips of every camera come back,
    // earliest first. A null cursor is legal in try-with-resources and gives an empty list.
    List<String> out = new ArrayList<>();
    try (Cursor c = a.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, new String[] {"name"}, "nasid=?",
        new String[] {"ArcSoftCloud"}, "starttime ASC")) {
      while (c != null && c.moveToNext()) out.add(c.getString(0));
    }
    return out;
  }

  /** Whether the screen shows a view with this text. */
  static boolean shows(Activity a, String text) {
    ArrayList<View> found = new ArrayList<>();
    // FIND_VIEWS_WITH_TEXT matches any text view whose text contains the string, ignoring case, so
    // a tile titled with a longer name also counts.
    a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    return !found.isEmpty();
  }

  /** The tablet drawer's "my favourites" row: the page it opens. */
  static org.robolectric.android.controller.ActivityController<FavoritesActivityEx> tabletFavourites() {
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    ListView drawer = main.findViewById(R.id.left_drawer);
    for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
      // getView with no recycled view builds each row fresh, which lets the titles be read without
      // a laid-out drawer. The loop does not stop at a match, so every row with that title is
      // clicked.
      View row = drawer.getAdapter().getView(i, null, drawer);
      if (main.getString(R.string.my_favorites).equals(((TextView) row.findViewById(R.id.item_tv_title)).getText().toString()))
        drawer.performItemClick(row, i, i);
    }
    // The page is built from the intent that the drawer row started. The controller is returned
    // rather than the activity so that tests can rotate or destroy the page.
    return Robolectric.buildActivity(FavoritesActivityEx.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
  }

  /** A tap on the clip's tile: the player it opens. */
  static VideoViewActivity play(Activity a, String clip) {
    tap(a, clip);
    // next consumes the intent that tap left in place and fails if it is not a player.
    return RecWorld.next(a, VideoViewActivity.class);
  }

  /** Taps the clip's tile and waits until it starts its player. */
  static void tap(Activity a, String clip) {
    ArrayList<View> found = new ArrayList<>();
    a.getWindow().getDecorView().findViewsWithText(found, clip, View.FIND_VIEWS_WITH_TEXT);
    // The first view showing the clip's name is taken. It may not be clickable itself, so the loop
    // climbs to the nearest ancestor that has a click listener.
    View tile = found.get(0);
    while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
    // Empties the queue of started intents, so the peek below can only see the one this click
    // starts.
    while (org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() != null) { }
    tile.performClick();
    // peek leaves the intent queued for the caller, unlike getNextStartedActivity.
    RecWorld.settle(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
  }

  /** A finger held on the clip's tile: the list's selection bar comes up with it picked. */
  static void press(Activity a, String clip) {
    ArrayList<View> found = new ArrayList<>();
    a.getWindow().getDecorView().findViewsWithText(found, clip, View.FIND_VIEWS_WITH_TEXT);
    android.graphics.Rect r = new android.graphics.Rect();
    // The touch goes to the middle of the clip text's on-screen rectangle and is dispatched from
    // the window's root, as a real finger's touch would be.
    found.get(0).getGlobalVisibleRect(r);
    long t = android.os.SystemClock.uptimeMillis();
    a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
    // Advances the main looper one second with the finger down, past the system's long-press
    // timeout, so the long press fires before the finger lifts.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
  }

  /** The clip player's row of actions (Share, Download, Rename, Delete). */
  static View actions(VideoViewActivity player) {
    // Reads the player's private mediaController field by reflection; its controllerView holds the
    // tablet action buttons that the tests click.
    return ((com.arcsoft.privarex.widget.VideoClipController) org.robolectric.util.ReflectionHelpers.getField(player, "mediaController")).controllerView;
  }

  @Test
  public void phoneFavouritesListTheCloudClips() throws Exception {
    // These keys give the camera a paid plan, as in RecordingsTest's paid-plan test.
    RecWorld.start("\"serviceId\":3,\"planEnd\":4102444800,");
    Activity a = Robolectric.buildActivity(FavoritesActivity.class, cloudFavorites()).setup().get();
    assertTrue(RecWorld.settle(() -> saved(a).size() == 2));
    // The order follows the query's ascending start time: clip1 starts at T, clip2 an hour later.
    assertEquals(List.of("clip1.mp4", "clip2.mp4"), saved(a));
  }

  /** The tablet camera tile's link says what it opens: the camera's Events page. */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void tabletTileEventsLinkOpensTheEvents() throws Exception {
    World.Camera garden = new World.Camera(); // with one camera the grid would open it in the player
    // A second device id owned by the signed-in account, so the grid shows two tiles.
    garden.deviceId = "abcdS_000000000002"; garden.did = "2"; garden.name = "Garden"; garden.owner = RecWorld.EMAIL;
    RecWorld.start("").cameras.add(garden);
    // The World changed after start had already loaded the cameras, so they are loaded again.
    com.arcsoft.privarex.camera.CameraManager.getInstance().loadServerCameras();
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    // The link exists only once the grid has bound a tile, so the test waits for it before reading
    // its text.
    assertTrue(RecWorld.settle(() -> main.findViewById(R.id.camera_item_iv_my_clips) != null));
    TextView link = main.findViewById(R.id.camera_item_iv_my_clips);
    assertEquals(main.getString(R.string.player_label_events), link.getText().toString());
    // Empties any intents started while the main screen set up, so the next read is the link's
    // own.
    while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) { }
    link.performClick();
    assertEquals(com.arcsoft.privarex.EventsActivity.class.getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  @Config(qualifiers = "xlarge-land")
  public void tabletFavouritesListTheCloudClips() throws Exception {
    RecWorld.start("\"serviceId\":3,\"planEnd\":4102444800,");
    org.robolectric.android.controller.ActivityController<FavoritesActivityEx> page = tabletFavourites();
    Activity a = page.get();
    // The provider holding both clips proves the load wrote them; the screen check follows
    // separately.
    assertTrue(RecWorld.settle(() -> saved(a).size() == 2));
    // the load's end reaches the screen: its Loading dialog closes and it lists the clip
    assertTrue(RecWorld.settle(() -> !ShadowDialog.getLatestDialog().isShowing() && shows(a, "clip1.mp4")));
    assertFalse(a.findViewById(R.id.recorded_video_tv_title).isShown()); // no back arrow the page never binds
    // a tap on the clip's tile plays that cloud clip
    VideoViewActivity player = play(a, "clip1.mp4");
    String path = player.getIntent().getStringExtra("com.cmcc.hemuyi.path");
    // The player's path starts with the camera's device id and then the clip's id, 101 for clip1.
    assertTrue(path, path.startsWith("/" + RecWorld.CAM + "/101"));
    // the clip plays (the system gives it its surface) and, while its controls show in landscape, its time runs
    com.cmcc.hemuyi.player.ShadowPlayerSurfaceView.create(player.findViewById(R.id.video_view_sv_video));
    // Reads the private player field by reflection and waits until it reports playback.
    assertTrue(RecWorld.settle(() -> ((com.arcsoft.privarex.player2.VideoPlayer) org.robolectric.util.ReflectionHelpers.getField(player, "player")).isPlaying()));
    // Three seconds on the looper clock is enough for the shown time to move away from 00:00.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    assertTrue(RecWorld.settle(() -> !"00:00".equals(((TextView) actions(player).findViewById(R.id.time_current)).getText().toString())));
    // the clip player's action row is on screen in landscape, and its Delete removes the clip from the cloud
    View actions = actions(player);
    // Delete is looked up now but clicked only after the download has finished.
    View delete = actions.findViewById(R.id.tablet_actions_delete);
    // its Download saves the clip, whose tile then shows no download progress
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
    actions.findViewById(R.id.tablet_actions_save).performClick();
    // Exactly one file in the public downloads folder shows the download wrote the clip.
    assertTrue(RecWorld.settle(() -> dir.list() != null && dir.list().length == 1));
    assertTrue(RecWorld.settle(() -> !shows(a, a.getString(R.string.recorded_label_pause))));
    // A visible global rectangle means the delete button is actually on screen, not only present
    // in the view tree.
    assertTrue(RecWorld.settle(() -> delete.getGlobalVisibleRect(new android.graphics.Rect())));
    delete.performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // Only clip 101 must be gone; clip2 is not checked.
    assertTrue(RecWorld.settle(() -> World.get().camera(RecWorld.CAM).files.stream().noneMatch(f -> f.id.equals("101"))));
    assertTrue(RecWorld.settle(player::isFinishing)); // the player closes, back to the list
    // Destroys the page explicitly, as Back would, so it does not outlive the test.
    page.pause().stop().destroy(); // Back closes the page, which lets its lists go
  }

  /** On a tablet held upright: a tapped tile's player asks for landscape, turns to it and shows its action row. */
  @Test
  @Config(qualifiers = "xlarge-port")
  public void uprightTabletTilePlaysItsClipInLandscape() throws Exception {
    RecWorld.start("");
    Activity a = tabletFavourites().get();
    assertTrue(RecWorld.settle(() -> shows(a, "clip1.mp4")));
    tap(a, "clip1.mp4");
    org.robolectric.android.controller.ActivityController<VideoViewActivity> player =
        Robolectric.buildActivity(VideoViewActivity.class, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()).setup();
    // In portrait the player requests sensor landscape rather than being in it; the rotation is
    // applied by the two steps after this.
    assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.get().getRequestedOrientation());
    org.robolectric.RuntimeEnvironment.setQualifiers("+land"); // the screen turns as the player asks
    player.configurationChange();
    // The action row only counts once its delete button has a visible rectangle after the turn.
    assertTrue(RecWorld.settle(() -> actions(player.get()).findViewById(R.id.tablet_actions_delete).getGlobalVisibleRect(new android.graphics.Rect())));
  }

  /** On a tablet held upright: the page opens over the landscape main screen and turns to portrait; it lists every camera's clips. */
  @Test
  @Config(qualifiers = "xlarge-port")
  public void uprightTabletFavouritesTurnedListEveryClip() throws Exception {
    // The second camera is parsed from JSON, files included, with one clip one minute long
    // starting a minute after clip1.
    RecWorld.start("").cameras.add(new com.google.gson.Gson().fromJson("{\"deviceId\":\"abcdS_000000000002\",\"did\":\"2\",\"name\":\"Garden\",\"owner\":\""
        + RecWorld.EMAIL + "\",\"files\":[{\"id\":\"201\",\"name\":\"lawn1.mp4\",\"type\":\"video\",\"start\":" + (RecWorld.T + 60000) + ",\"end\":" + (RecWorld.T + 120000) + ",\"size\":1500}]}", World.Camera.class));
    // The added camera has to be reloaded before the main screen is built, or the favourites would
    // not include its clip.
    com.arcsoft.privarex.camera.CameraManager.getInstance().loadServerCameras();
    org.robolectric.RuntimeEnvironment.setQualifiers("+land"); // the main screen keeps landscape, as its code asks
    org.robolectric.android.controller.ActivityController<FavoritesActivityEx> page = tabletFavourites();
    org.robolectric.RuntimeEnvironment.setQualifiers("+port"); // the page asks for no orientation: it turns to the device's
    page.configurationChange();
    // Waits for both the Loading dialog to close and the added camera's clip to appear, because
    // the list fills after the load ends.
    assertTrue(RecWorld.settle(() -> !ShadowDialog.getLatestDialog().isShowing() && shows(page.get(), "lawn1.mp4")));
    // One more full settle lets any later rows bind before every name is checked.
    RecWorld.settle(null);
    for (String clip : List.of("clip1.mp4", "clip2.mp4", "lawn1.mp4")) assertTrue(clip, shows(page.get(), clip));
    android.view.ViewGroup strip = page.get().findViewById(R.id.icontitle);
    // The first tab's width equals the strip's, so the tabs were measured in portrait rather than
    // kept from the landscape layout.
    assertEquals(strip.getWidth(), strip.getChildAt(0).getWidth()); // its tabs share the upright width (none sized for the landscape one)
  }

  /** A downloaded clip opened from the tablet's favourites keeps its camera and cloud file: its Rename renames it. */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void tabletDownloadedClipIsRenamedFromItsPlayer() throws Exception {
    RecWorld.start("");
    Activity a = tabletFavourites().get();
    assertTrue(RecWorld.settle(() -> shows(a, "clip1.mp4")));
    // Gives storage room to download, as in the other download tests.
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
    actions(play(a, "clip1.mp4")).findViewById(R.id.tablet_actions_save).performClick();
    assertTrue(RecWorld.settle(() -> dir.list() != null && dir.list().length == 1));
    VideoViewActivity saved; // opened again until the download has ended: the player it opens then plays the saved file
    // The tile is replayed up to 20 times, with a full settle between tries, until the started
    // player's intent carries download_flag; the assertion after the loop fails if the flag never
    // appears.
    for (int i = 0; !(saved = play(a, "clip1.mp4")).getIntent().getBooleanExtra("download_flag", false) && i < 20; i++) RecWorld.settle(null);
    assertTrue(saved.getIntent().getBooleanExtra("download_flag", false));
    actions(saved).findViewById(R.id.tablet_actions_rename).performClick();
    android.app.AlertDialog rename = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    ((TextView) rename.findViewById(R.id.rename_dlg_input_new_name)).setText("porch.mp4");
    rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // The file keeps id 101 under its new name, so the rename went to the same cloud file.
    assertTrue(RecWorld.settle(() -> World.get().camera(RecWorld.CAM).files.stream().anyMatch(f -> f.id.equals("101") && f.name.equals("porch.mp4"))));
  }
  /** From the tablet's favourites list (a page of no one camera): a clip pressed long, More, Share, Copy link copies the clip's link. */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void tabletFavouritesListCopiesAClipLink() throws Exception {
    RecWorld.start("");
    Activity a = tabletFavourites().get();
    assertTrue(RecWorld.settle(() -> shows(a, "clip1.mp4")));
    // The long press selects clip1 and shows the selection bar, whose More and Delete buttons are
    // used next.
    press(a, "clip1.mp4");
    a.findViewById(R.id.actionmore).performClick();
    // More opens a popup window, read from the application's latest popup; its Share opens a
    // dialog with the copy-link entry.
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_share).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.share_copylink_ll).performClick();
    // The toast text is the only sign checked that the link was copied.
    assertTrue(RecWorld.settle(() -> a.getString(R.string.copy_link_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
  }
  /** From the tablet's favourites list (a page of no one camera): a clip pressed long, Delete and its confirmation delete it from the cloud. */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void tabletFavouritesListDeletesAClip() throws Exception {
    RecWorld.start("");
    Activity a = tabletFavourites().get();
    assertTrue(RecWorld.settle(() -> shows(a, "clip1.mp4")));
    press(a, "clip1.mp4");
    // The selection bar's delete button acts on the clip that the long press picked.
    a.findViewById(R.id.actiondowndelete).performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(RecWorld.settle(() -> World.get().camera(RecWorld.CAM).files.stream().noneMatch(f -> f.id.equals("101"))));
  }
  /** A downloaded clip's Share -> E-mail, from its tablet player, attaches the downloaded file. */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void tabletDownloadedClipIsMailedWithItsFile() throws Exception {
    RecWorld.start("");
    // a mail app is installed: it takes mailto: links
    android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
    mail.activityInfo = new android.content.pm.ActivityInfo();
    mail.activityInfo.packageName = "com.example.mail";
    mail.activityInfo.name = "com.example.mail.Compose";
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mail);
    Activity a = tabletFavourites().get();
    assertTrue(RecWorld.settle(() -> shows(a, "clip1.mp4")));
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
    actions(play(a, "clip1.mp4")).findViewById(R.id.tablet_actions_save).performClick();
    assertTrue(RecWorld.settle(() -> dir.list() != null && dir.list().length == 1));
    VideoViewActivity saved;
    // As in the rename test, the tile is replayed until the player opens the downloaded file.
    for (int i = 0; !(saved = play(a, "clip1.mp4")).getIntent().getBooleanExtra("download_flag", false) && i < 20; i++) RecWorld.settle(null);
    actions(saved).findViewById(R.id.tablet_actions_share).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.share_email_ll).performClick();
    // The e-mail entry starts its intent from the player, so the intent is read from the player's
    // queue, not from the list page's.
    Intent sent = org.robolectric.Shadows.shadowOf(saved).getNextStartedActivity();
    assertEquals("com.example.mail", sent.getComponent().getPackageName());
    // The attachment list holds exactly one file Uri, that of the single file in downloads.
    assertEquals(List.of(android.net.Uri.fromFile(new java.io.File(dir, dir.list()[0]))), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
  }
}
