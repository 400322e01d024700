/*
 * Robolectric tests run RocketApi against a stub HTTP server that is started once per class on
 * port 18765. Replies reach callbacks through the main looper, so Answer.await idles that looper
 * until a result arrives. The tests cover history and offline login, one-time permission dispatch,
 * and settings in basic data.
 */
package com.bytedance.ttgame.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bytedance.ttgame.rocketapi.account.*;
import com.bytedance.ttgame.rocketapi.pay.*;
import com.bytedance.ttgame.rocketapi.privacy.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RocketApiTest {
  private static Process server;
  private final Activity activity = Robolectric.setupActivity(Activity.class);
  private final RocketApi rocket = new RocketApi();

  /**
   * One class implements every callback type so each test can reuse it. result holds the success
   * value, the failure message, "" for granted permissions, or the denied names joined by commas.
   */
  static class Answer<T> implements IAccountCallback<T>, ISwitchCallback<T>, IPayCallback<T>, IPermissionReqListener {
    Object result;
    int code;

    public void onSuccess(T result) { this.result = result; }

    public void onFailed(int code, String message) { this.code = code; result = message; }

    public void onPermissionsGranted() { result = ""; }

    public void onPermissionsDenied(String[] denied) { result = String.join(",", denied); }

    T await() throws Exception {
      // Idles the main looper up to 300 times with 10 ms sleeps, about 3 seconds, and stops early
      // once result is set.
      for (int i = 0; i < 300 && result == null; i++, Thread.sleep(10)) shadowOf(getMainLooper()).idle();
      return (T) result;
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    server = new ProcessBuilder("python3", "stubs/server.py", "18765").start();
    // Gives the server process time to start listening before the first request.
    Thread.sleep(1000);
  }

  @AfterClass
  public static void stop() {
    server.destroy();
  }

  @Before
  public void init() {
    // Reset before every test because historyLogoutAndPoorNetwork points the server at an
    // unreachable port.
    System.setProperty("rocket.server", "http://127.0.0.1:18765/");
    rocket.init(activity, "game", () -> { });
  }

  @Test
  public void historyLogoutAndPoorNetwork() throws Exception {
    Answer<UserInfoResult> login = new Answer<>(), back = new Answer<>(), gone = new Answer<>();
    rocket.loginNoUI(activity, 1, login);
    long userId = login.await().userId;
    rocket.logout(activity, new Answer<>());
    assertFalse(rocket.isLogin() || rocket.isCanAutoLoginNoUI());
    rocket.switchAccountNoUI(userId, back);
    assertEquals(userId, back.await().userId);
    // Nothing listens on port 1, so the request throws, fails with ERROR_NETWORK, and triggers the
    // offline fallback.
    System.setProperty("rocket.server", "http://127.0.0.1:1/");
    Answer<PeerNetworkUserInfoResult> offline = new Answer<>();
    rocket.autoLoginWithPoorNetwork(activity, offline);
    assertTrue(offline.await().offline && offline.await().userId == userId);
    Answer<Boolean> deleted = new Answer<>();
    rocket.deleteHistoryAccount(userId, deleted);
    rocket.autoLoginNoUI(gone);
    // Deletion answers synchronously, and auto-login fails at once with ERROR_NO_ACCOUNT because
    // "last" still names the removed id.
    assertTrue(deleted.await() && gone.code == RocketApi.ERROR_NO_ACCOUNT);
  }

  @Test
  public void permissionResultGoesToItsListenerOnce() {
    Answer<String> listener = new Answer<>();
    rocket.requestPermission(activity, new String[] {"a", "b"}, listener);
    rocket.dispatchPermissionResult(activity, 1, new String[] {"a", "b"}, new int[] {0, -1});
    // Code 1 was removed by the first dispatch, so this second result is ignored and "b" stays the
    // recorded denial.
    rocket.dispatchPermissionResult(activity, 1, new String[] {"a", "b"}, new int[] {0, 0});
    assertEquals("b", listener.result);
  }

  @Test
  public void payIsAnsweredUnpaidAndSettingsReachBasicData() throws Exception {
    Answer<RocketPayResult> pay = new Answer<>();
    rocket.pay(activity, new RocketPayInfo(), pay);
    // The stub server answers this pay request with a failure whose message is "unpaid".
    assertEquals("unpaid", pay.await());
    rocket.setBoe(activity, true, "boe-key");
    assertEquals("boe-key", rocket.getBasicData(activity).get("boe"));
  }
}
