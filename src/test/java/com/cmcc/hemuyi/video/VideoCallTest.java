package com.cmcc.hemuyi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.Calls;
import com.cmcc.hemuyi.standin.World;
import com.privarex.activity.CallHistoryDetailActivity;
import com.privarex.activity.ContactEditActivity;
import com.privarex.activity.VideoActivity;
import com.privarex.videolib.av_librarytest.CLCallSessionActivityTest;
import com.privarex.videolib.bean.CallHistoryInfo;
import com.privarex.videolib.callSession.CLCallSessionActivity;
import com.privarex.videolib.presenter.CallHistoryPresenter;
import com.privarex.videolib.presenter.ContactPresenter;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Video calls, their contacts and their call history, against the stand-in call cloud. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
  /**
   * Mobile number of the only account; the home page lists it as a row, which tests use to tell
   * that the page is loaded.
   */
  private static final String OWN = "13800000000";

  @Before
  public void setUp() throws Exception {
    AppHost.boot();
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example";
    a.mobile = OWN;
    a.password = "secret1";
    a.active = true;
    w.accounts.add(a);
    w.callPeers.add(peer("13900000001", "accept"));
    w.callPeers.add(peer("13900000002", "refuse"));
    // The log is cleared after the reset so that a hangup entry left by an earlier test cannot
    // satisfy a later contains check.
    World.reset(w);
    Calls.log.clear();
    // Logging out first makes the login start with no session; the 2000 ms idle gives its
    // asynchronous work time to finish before isLoggedIn is checked.
    UserSession.logout();
    UserSession.login(RuntimeEnvironment.getApplication(), OWN, "secret1", "", "", null);
    idle(2000);
    assertTrue(UserSession.isLoggedIn());
  }

  private static Calls.Peer peer(String id, String answer) {
    Calls.Peer p = new Calls.Peer();
    p.id = id;
    p.answer = answer;
    // A 10 ms answer delay fits well inside the 1000 ms that the call helper waits, so the answer
    // has arrived before any assertion.
    p.answerDelayMs = 10;
    return p;
  }

  /**
   * Each 100 ms step sleeps 20 ms of real time so background threads can run, then moves the main
   * looper's clock 100 ms on and runs what is due. The count rounds up to whole steps: idle(300)
   * and idle(250) both take three steps, and idle(0) takes none.
   */
  private static void idle(long ms) throws InterruptedException {
    for (long t = 0; t < ms; t += 100) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  /**
   * setup() takes the activity through create, start and resume; the 300 ms idle then lets its
   * posted work run.
   */
  private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
    T a = Robolectric.buildActivity(cls, intent).setup().get();
    idle(300);
    return a;
  }

  /**
   * Each call takes the next started intent off the queue and fails the test if the activity
   * started none.
   */
  private static Intent next(Activity a) {
    Intent i = shadowOf(a).getNextStartedActivity();
    assertNotNull(i);
    return i;
  }

  private static View rowWithText(Activity a, String text) {
    return rowWithText(a.findViewById(android.R.id.content), text);
  }

  /**
   * Depth-first search that returns the first TextView whose text equals the given text;
   * contentEquals compares any CharSequence, so styled text matches too. It returns null when
   * nothing matches, which tests use to assert that a row is gone.
   */
  private static View rowWithText(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View r = rowWithText(((ViewGroup) v).getChildAt(i), text);
        if (r != null) return r;
      }
    }
    return null;
  }

  private static void click(Activity a, int id) throws Exception {
    a.findViewById(id).performClick();
    idle(300);
  }

  /**
   * Digits 1 to 9 sit at grid positions 0 to 8 and 0 sits at position 10, so '3' gives '3' - '1' =
   * 2 and '0' gives 10. The position is passed as both position and id, and the grid must already
   * have children laid out.
   */
  private static void dial(Activity a, String number) {
    GridView pad = (GridView) a.findViewById(R.id.fragment_dial_phone_gv_numbers);
    for (char c : number.toCharArray()) {
      int pos = c == '0' ? 10 : c - '1';
      pad.performItemClick(pad.getChildAt(pos), pos, pos);
    }
  }

  /**
   * The text is set directly, with no key events, and returned unchanged.
   */
  private static String type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
    return text;
  }

  @Test
  public void addEditAndDeleteContactPersist() throws Exception {
    VideoActivity home = open(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
    assertNotNull(rowWithText(home, OWN));
    click(home, R.id.btnRight);
    ContactEditActivity add = open(ContactEditActivity.class, next(home));
    type(add, R.id.edtName, "Bob");
    type(add, R.id.edtPhone, "13900000001");
    click(add, R.id.btnRight);
    assertTrue(add.isFinishing());
    assertNotNull(rowWithText(home, "Bob"));

    // A new screen reads the saved contacts back.
    VideoActivity again = open(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
    // The name's TextView sits inside the contact row, so its parent is the row that holds the
    // detail button.
    View bobRow = (View) rowWithText(again, "Bob").getParent();
    bobRow.findViewById(R.id.imgDetail).performClick();
    ContactEditActivity detail = open(ContactEditActivity.class, next(again));
    // btnRight is tapped once before the name is typed and again after it, and the second tap
    // saves the name, which both the screen and the presenter then report.
    click(detail, R.id.btnRight);
    type(detail, R.id.edtName, "Robert");
    click(detail, R.id.btnRight);
    assertEquals("Robert", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
    assertEquals("Robert", ContactPresenter.getInstance().findContactName("13900000001"));
    assertNotNull(rowWithText(again, "Robert"));

    click(detail, R.id.btnRight);
    click(detail, R.id.btnDel);
    // The delete confirmation sits in its own window, so every window root is searched and the
    // first one holding btnLogOut is kept. If none holds it, confirm stays null and the click
    // throws.
    View confirm = null;
    for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
      if (confirm == null) confirm = root.findViewById(R.id.btnLogOut);
    }
    confirm.performClick();
    idle(300);
    assertTrue(detail.isFinishing());
    assertFalse(ContactPresenter.getInstance().hasContact("13900000001"));
    assertNull(rowWithText(again, "Robert"));
  }

  /**
   * A name is checked before the number: without a name the name hint is toasted, and a ten-digit
   * number gets the phone alert. In both cases the editor stays open and nothing is saved.
   */
  @Test
  public void contactNeedsNameAndElevenDigits() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactEditActivity.class).putExtra("KEY_CONTACT_TYPE", 1);
    ContactEditActivity add = open(ContactEditActivity.class, intent);
    type(add, R.id.edtPhone, "13900000001");
    click(add, R.id.btnRight);
    assertEquals(add.getString(R.string.contact_hint_name), ShadowToast.getTextOfLatestToast());
    type(add, R.id.edtName, "Bob");
    type(add, R.id.edtPhone, "1390000000");
    click(add, R.id.btnRight);
    assertEquals(add.getString(R.string.contact_hint_phone_alert), ShadowToast.getTextOfLatestToast());
    assertFalse(add.isFinishing());
    assertFalse(ContactPresenter.getInstance().hasContact("1390000000"));
  }

  @Test
  public void dialAcceptedCallMuteHangUpAndHistory() throws Exception {
    VideoActivity home = open(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
    click(home, R.id.btnPhone);
    dial(home, "13900000001");
    assertEquals("13900000001", ((TextView) home.findViewById(R.id.fragment_dial_phone_et_input)).getText().toString());
    click(home, R.id.fragment_dial_phone_iv_dial);
    // The session is kept as a controller so it can be paused, stopped and destroyed; only after
    // destroy is the peer checked to be out of the call.
    ActivityController<CLCallSessionActivityTest> session = Robolectric.buildActivity(CLCallSessionActivityTest.class, next(home)).setup();
    CLCallSessionActivityTest call = session.get();
    idle(1000);
    assertTrue(Calls.inCallWith("13900000001"));
    click(call, R.id.btn_offMic);
    assertFalse(Calls.peer("13900000001").micEnabled);
    click(call, R.id.btn_hangup);
    assertTrue(call.isFinishing());
    session.pause().stop().destroy();
    assertFalse(Calls.inCallWith("13900000001"));
    assertTrue(Calls.log.contains("hangup 13900000001"));

    List<CallHistoryInfo> history = CallHistoryPresenter.getInstance().query("13900000001");
    assertEquals(1, history.size());
    assertTrue(history.get(0).outgoing);
    click(home, R.id.btnHistory);
    // The title is compared with a literal string rather than a resource, so it depends on the
    // test's locale strings.
    assertEquals("最近通话", ((TextView) home.findViewById(R.id.txtTitle)).getText().toString());
    View row = rowWithText(home, "13900000001");
    assertNotNull(row);
    ((View) row.getParent().getParent()).findViewById(R.id.imgDetail).performClick();
    CallHistoryDetailActivity detail = open(CallHistoryDetailActivity.class, next(home));
    assertEquals("13900000001", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
  }

  /**
   * The home page is opened only to serve as the context that makeCall builds its intent from. The
   * 1000 ms idle lets the peer's answer arrive before the caller checks the result.
   */
  private CLCallSessionActivityTest call(String number) throws Exception {
    Activity host = open(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
    CLCallSessionActivityTest call = open(CLCallSessionActivityTest.class, CLCallSessionActivity.makeCall(host, number, true));
    idle(1000);
    return call;
  }

  /** A video call, as the home page places it, shows the waiting screen, not accept and refuse. */
  @Test
  public void outgoingVideoCallWaitsForThePeer() throws Exception {
    // With answer "none" the peer never answers, so the screen stays in its waiting state.
    World.get().callPeers.get(0).answer = "none";
    Activity host = open(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
    CLCallSessionActivityTest call = open(CLCallSessionActivityTest.class, CLCallSessionActivity.makeCall(host, "13900000001", false));
    // The accept button's parent is the container that also holds refuse, and it is hidden as a
    // whole.
    assertEquals(View.GONE, ((View) call.findViewById(R.id.btn_accept).getParent()).getVisibility());
    assertEquals(call.getString(R.string.wait_acceptation), ((TextView) call.findViewById(R.id.text_info)).getText().toString());
  }

  /**
   * Each call changes peer state that the next call still sees. The busy case sets inCall, and
   * that flag is still set when online is cleared, so the offline toast shows that offline decides
   * the result even for a busy peer.
   */
  @Test
  public void refusedBusyAndOfflineCallsEndAndAreRecorded() throws Exception {
    CLCallSessionActivityTest refused = call("13900000002");
    assertTrue(refused.isFinishing());
    assertEquals(refused.getString(R.string.result_refuse), ShadowToast.getTextOfLatestToast());

    World.get().callPeers.get(0).inCall = true;
    CLCallSessionActivityTest busy = call("13900000001");
    assertTrue(busy.isFinishing());
    assertEquals(busy.getString(R.string.result_busy), ShadowToast.getTextOfLatestToast());

    World.get().callPeers.get(0).online = false;
    CLCallSessionActivityTest offline = call("13900000001");
    assertTrue(offline.isFinishing());
    assertEquals(offline.getString(R.string.contact_no_exist), ShadowToast.getTextOfLatestToast());

    // The refused call is recorded with a zero duration, and the busy and offline calls to the
    // first peer leave one history entry between them.
    assertEquals("0秒", CallHistoryPresenter.getInstance().query("13900000002").get(0).duration);
    assertEquals(1, CallHistoryPresenter.getInstance().query("13900000001").size());
  }

  @Test
  public void peerGoingOfflineHangsUpTheCall() throws Exception {
    CLCallSessionActivityTest call = call("13900000001");
    assertTrue(Calls.inCallWith("13900000001"));
    // This is the broadcast action and extra that the call screen reacts to; on it the call hangs
    // up, logs the hangup and records one history entry.
    call.sendBroadcast(new Intent("HeMuTVDeviceOffline").putExtra("HeMuTVOfflineDeviceId", "13900000001"));
    idle(300);
    assertTrue(call.isFinishing());
    assertTrue(Calls.log.contains("hangup 13900000001"));
    assertEquals(1, CallHistoryPresenter.getInstance().query("13900000001").size());
  }

  /**
   * recreate() rebuilds the activity the way a configuration change does; the tabs and the history
   * tab's right button must still work afterwards.
   */
  @Test
  public void homeKeepsItsTabsWhenRecreated() throws Exception {
    ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)).setup();
    idle(300);
    c.recreate();
    idle(300);
    VideoActivity home = c.get();
    assertNotNull(rowWithText(home, OWN));
    click(home, R.id.btnHistory);
    click(home, R.id.btnRight);
    assertEquals("完成", ((TextView) home.findViewById(R.id.btnRight)).getText().toString());
  }

  /**
   * The refused call leaves a history row for the number. The contact is then added from the
   * dialled number without typing a phone, so btnAdd must pass that number to the editor, and the
   * history row then shows the new name.
   */
  @Test
  public void renamingAContactRenamesItsHistoryRow() throws Exception {
    call("13900000002");
    VideoActivity home = open(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
    click(home, R.id.btnPhone);
    dial(home, "13900000002");
    click(home, R.id.btnAdd);
    ContactEditActivity add = open(ContactEditActivity.class, next(home));
    type(add, R.id.edtName, "Carol");
    click(add, R.id.btnRight);
    click(home, R.id.btnHistory);
    assertNotNull(rowWithText(home, "Carol"));
  }
}
