/*
 * Wraps a game SDK's account, payment, event, permission and device calls behind one object.
 * Setter values go into a settings map that getBasicData merges into every request body. post
 * turns a call into a JSON request that runs on one background thread, and answer then delivers
 * the reply on the main thread. When a reply carries a UserInfoResult, answer makes it the current
 * user and saves it to the private "rocket" preferences under its user id, with "last" pointing at
 * it. History, switch and auto-login calls later read those entries back. Call init or
 * initAfterAttachBaseContext first, because post and the history methods read the context field.
 */
package com.bytedance.ttgame.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.*;
import com.bytedance.ttgame.rocketapi.callback.*;
import com.bytedance.ttgame.rocketapi.pay.*;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RocketApi implements IRocketApi {
  /**
   * Passed to onFailed whenever a request throws, which includes a reply that cannot be parsed.
   * autoLoginWithPoorNetwork treats this code as its signal to fall back to stored data.
   */
  public static final int ERROR_NETWORK = -1;
  /**
   * bindUser returns this when nobody is logged in, and historyLogin reports it when the
   * preferences hold no entry for the requested id.
   */
  public static final int ERROR_NO_ACCOUNT = -2;
  /**
   * The order matters: the index of the item tapped in the dialog is sent as accountType, so the
   * first entry is 0, the same value createVisitor sends.
   */
  private static final String[] ACCOUNT_TYPES = {"Guest", "Google", "Facebook"};
  /**
   * Filled by the setters and copied into every request through getBasicData. A fixed key such as
   * "appId" written later in getBasicData replaces any setting that has the same name.
   */
  private final Map<String, String> settings = new HashMap<>();
  private final List<IService> services = new ArrayList<>();
  /**
   * Maps each request code to its listener. dispatchPermissionResult removes the entry it uses, so
   * each listener is answered at most once.
   */
  private final Map<Integer, IPermissionReqListener> permissionListeners = new HashMap<>();
  /**
   * A single thread, so requests run one at a time in the order they were posted.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Every callback from post goes through this handler, so answer changes user and the preferences
   * only on the main thread.
   */
  private final Handler main = new Handler(Looper.getMainLooper());
  private final Gson gson = new Gson();
  private Context context;
  /**
   * Set by answer after a successful UserInfoResult and by the offline fallback, and cleared by
   * logout. While it is set, its token goes into every request body.
   */
  private UserInfoResult user;
  /**
   * Each field holds the registered receiver so the matching unregister call can remove it. It is
   * null while nothing is registered.
   */
  private BroadcastReceiver headsetReceiver;
  private BroadcastReceiver batteryReceiver;
  private boolean ageGateEnabled = true;
  /**
   * Pre-incremented for each permission request, so the first code handed out is 1.
   */
  private int requestCode;

  /**
   * Stores the context as given, whereas init keeps only the application context.
   */
  public void initAfterAttachBaseContext(Context context) {
    this.context = context;
  }

  public void init(Context context, InitCallback initCallback, IService... extraServices) {
    init(context, null, initCallback, extraServices);
  }

  public void init(Context context, String gameName, InitCallback initCallback, IService... extraServices) {
    this.context = context.getApplicationContext();
    if (gameName != null) settings.put("gameName", gameName);
    // Services are appended, so calling init twice registers them twice.
    services.addAll(Arrays.asList(extraServices));
    // Reported synchronously: nothing in init waits on the network.
    initCallback.onSuccess();
  }

  @Override
  public <T> T getComponent(Class<T> type) {
    // Returns the first registered service that is an instance of type, or null when none is.
    for (IService service : services) if (type.isInstance(service)) return type.cast(service);
    return null;
  }

  @Override
  public void onRelease() {
    // Both unregister calls skip a receiver that was never registered, because unregister ignores
    // null.
    headsetUnregisterReceiver(context);
    batteryUnregisterReceiver(context);
  }

  public void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
    permissionListeners.put(++requestCode, listener);
    activity.requestPermissions(permissions, requestCode);
  }

  public void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    // Removing the entry first means a second result with the same code finds no listener and is
    // ignored.
    IPermissionReqListener listener = permissionListeners.remove(requestCode);
    if (listener == null) return;
    List<String> denied = new ArrayList<>();
    // Permissions and grant results are paired by index. For example, ["a","b"] with [0,-1] denies
    // only "b" and calls onPermissionsDenied(["b"]).
    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
    }
    if (denied.isEmpty()) listener.onPermissionsGranted();
    else listener.onPermissionsDenied(denied.toArray(new String[0]));
  }

  public Map<String, String> getBasicData(Context context) {
    // Works on a copy, so the fixed keys added below never touch the settings map itself.
    Map<String, String> data = new HashMap<>(settings);
    data.put("appId", BuildConfig.APP_ID);
    data.put("deviceId", getDeviceID(context));
    data.put("installId", getInstallID(context));
    data.put("channel", getChannel(context));
    data.put("channelOp", getChannelOp(context));
    data.put("sdkVersion", getGSDKVersion());
    return data;
  }

  public String getDeviceID(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public String getInstallID(Context context) {
    SharedPreferences prefs = prefs(context);
    // Generated once, when the key is absent, and reused on every later call. apply updates the
    // in-memory preferences at once, so the next line already sees the new value.
    if (!prefs.contains("installId")) prefs.edit().putString("installId", UUID.randomUUID().toString()).apply();
    return prefs.getString("installId", null);
  }

  public String getSdkOpenId(Context context) {
    // Null while nobody is logged in.
    return user == null ? null : user.sdkOpenId;
  }

  public String getChannel(Context context) {
    return context.getPackageManager().getInstallerPackageName(context.getPackageName());
  }

  public String getChannelOp(Context context) {
    return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
  }

  public String getGSDKVersion() {
    return BuildConfig.VERSION_NAME;
  }

  public void setDebug(Context context, boolean isDebug) {
    settings.put("debug", String.valueOf(isDebug));
  }

  public void setBoe(Context context, boolean isBoe, String boeKey) {
    // The key is written in both cases; turning the option off stores an empty value instead of
    // removing the key.
    settings.put("boe", isBoe ? boeKey : "");
  }

  public void setSandbox(Context context, boolean isSandbox) {
    settings.put("sandbox", String.valueOf(isSandbox));
  }

  @Override
  public void changeLanguage(Context context, String language) {
    settings.put("language", language);
  }

  public void setGameInfo(Context context, JSONObject jsonObject) {
    // String.valueOf turns a null object into the text "null".
    settings.put("gameInfo", String.valueOf(jsonObject));
  }

  public void setGMPatchVersion(Context context, String gmPatchVersion) {
    settings.put("gmPatchVersion", gmPatchVersion);
  }

  public void setupFacebookAutoEnabled(boolean enabled) {
    settings.put("facebookAutoEnabled", String.valueOf(enabled));
  }

  public void isEmulator(IEmulatorCallback<Boolean> callback) {
    // Answered synchronously from build properties, with no background work.
    callback.onResult(Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.equals("goldfish")
        || Build.HARDWARE.equals("ranchu"));
  }

  public int getCurrentNetState(Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivity.getActiveNetworkInfo();
    // Returns -1 when there is no active network or it is not connected, and otherwise the
    // ConnectivityManager type constant.
    return info == null || !info.isConnected() ? -1 : info.getType();
  }

  public boolean isHeadsetPlugged(Context context) {
    return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
  }

  public void headsetRegisterReceiver(Context context, StateChangedCallback stateChangedCallback) {
    // The headset broadcast's "state" extra is mapped to a boolean by register: any nonzero value
    // means plugged in.
    headsetReceiver = register(context, Intent.ACTION_HEADSET_PLUG, "state", stateChangedCallback);
  }

  public void headsetUnregisterReceiver(Context context) {
    headsetReceiver = unregister(context, headsetReceiver);
  }

  public boolean isCharging(Context context) {
    // Reads the current sticky battery broadcast; a plugged value of 0 means the device runs on
    // battery.
    return battery(context).getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
  }

  public void batteryRegisterReceiver(Context context, StateChangedCallback stateChangedCallback) {
    batteryReceiver = register(context, Intent.ACTION_BATTERY_CHANGED, BatteryManager.EXTRA_PLUGGED,
        stateChangedCallback);
  }

  public void batteryUnregisterReceiver(Context context) {
    batteryReceiver = unregister(context, batteryReceiver);
  }

  public double getBatteryLevel(Context context) {
    Intent battery = battery(context);
    // Level divided by scale, falling back to a scale of 100 when the extra is missing. For
    // example, 45 over 100 gives 0.45.
    return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        / (double) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
  }

  public float getScreenBrightness(Activity activity) {
    float brightness = activity.getWindow().getAttributes().screenBrightness;
    // A negative window value means the window follows the system setting, so the code falls back
    // to it.
    if (brightness >= 0) return brightness;
    // The system setting ranges from 0 to 255 and is scaled to 0 to 1, so 128 gives about 0.502.
    return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) / 255f;
  }

  public void setScreenBrightness(Activity activity, float brightness) {
    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
    // Affects only this activity's window; a negative value hands control back to the system
    // setting.
    attributes.screenBrightness = brightness;
    activity.getWindow().setAttributes(attributes);
  }

  public void onEvent(String name, JSONObject jsonObject) {
    // Fire-and-forget: with a null callback, post sends the request but delivers no result.
    post("event", null, null, "event", name, "params", jsonObject);
  }

  public void monitorEvent(String serviceName, JSONObject status, JSONObject logExtra, JSONObject metric) {
    post("monitor", null, null, "service", serviceName, "status", status, "extra", logExtra, "metric", metric);
  }

  public void onEventWithAdjust(String payload, String orderId, JSONObject abtestData) {
    post("adjust", null, null, "payload", payload, "orderId", orderId, "abtest", abtestData);
  }

  public void onLaunchEvent(Activity activity) {
    onEvent("launch", new JSONObject(Collections.singletonMap("activity", activity.getClass().getName())));
  }

  public void initOnHomeActivity(Context applicationContext) {
    onEvent("home", null);
  }

  public void appWillOpenUrl(Uri uri, Context context) {
    onEvent("open_url", new JSONObject(Collections.singletonMap("url", String.valueOf(uri))));
  }

  public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
    // The index of the account type the user picks becomes the accountType passed to loginNoUI.
    chooseAccountType(activity, (dialog, which) -> loginNoUI(activity, which, callback));
  }

  public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
    chooseAccountType(activity,
        (dialog, which) -> post("account/login", callback, UserInfoResult.class, "accountType", which));
  }

  public void loginNoUI(Activity activity, int accountType, IAccountCallback<UserInfoResult> callback) {
    post("account/login", callback, UserInfoResult.class, "accountType", accountType);
  }

  public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
    // Visitor creation is a login with accountType 0 plus a "create" flag.
    post("account/login", callback, UserInfoResult.class, "accountType", 0, "create", true);
  }

  public boolean isLogin() {
    return user != null;
  }

  public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
    // Logout is local only and makes no server call. It clears "last", so auto-login stops
    // working, but it keeps the per-user history entry, so switchAccountNoUI can still log back
    // in. The callback receives the previous user, which may be null.
    UserInfoResult left = user;
    user = null;
    prefs(this.context).edit().remove("last").apply();
    callback.onSuccess(left);
  }

  public void switchAccountNoUI(long userID, ISwitchCallback<UserInfoResult> callback) {
    historyLogin(String.valueOf(userID), callback, UserInfoResult.class);
  }

  public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
    List<ExtraData> accounts = new ArrayList<>();
    for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
      // History entries are the all-digit keys, the user ids answer writes, so "installId" and
      // "last" never match. Each stored user JSON is parsed into ExtraData, keeping its userId and
      // accountType.
      if (entry.getKey().matches("\\d+")) accounts.add(gson.fromJson((String) entry.getValue(), ExtraData.class));
    }
    callback.onSuccess(accounts);
  }

  public void deleteHistoryAccount(long userID, IAccountCallback<Boolean> callback) {
    // Reports whether the entry existed before it is removed. "last" is left pointing at the id,
    // so afterwards isCanAutoLoginNoUI returns false and auto-login fails with ERROR_NO_ACCOUNT.
    boolean present = prefs(context).contains(String.valueOf(userID));
    prefs(context).edit().remove(String.valueOf(userID)).apply();
    callback.onSuccess(present);
  }

  public boolean isCanAutoLoginNoUI() {
    // True only when the id stored under "last" still has a history entry.
    return prefs(context).contains(prefs(context).getString("last", ""));
  }

  public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
    lastAccountLogin(callback);
  }

  public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
    historyLogin(prefs(context).getString("last", ""), callback, UserInfoResult.class);
  }

  public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
    // Read once and captured, so the offline fallback loads the same entry the login tried.
    String last = prefs(context).getString("last", "");
    historyLogin(last, new IAccountCallback<PeerNetworkUserInfoResult>() {
      @Override
      public void onSuccess(PeerNetworkUserInfoResult result) {
        callback.onSuccess(result);
      }

      @Override
      public void onFailed(int code, String message) {
        // Only network failures fall back to stored data; server error codes and ERROR_NO_ACCOUNT
        // reach the caller unchanged.
        if (code != ERROR_NETWORK) {
          callback.onFailed(code, message);
          return;
        }
        // Rebuilds the user from its stored history JSON and marks it offline. It becomes the
        // current user without any server reply, so its stored token goes out with later requests.
        PeerNetworkUserInfoResult stored =
            gson.fromJson(prefs(context).getString(last, null), PeerNetworkUserInfoResult.class);
        stored.offline = true;
        user = stored;
        callback.onSuccess(stored);
      }
    }, PeerNetworkUserInfoResult.class);
  }

  public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
    // Returns synchronously without showing a dialog when nobody is logged in. A return of 0 only
    // means the dialog was shown; the outcome arrives through the callback.
    if (user == null) return ERROR_NO_ACCOUNT;
    chooseAccountType(activity, (dialog, which) -> authBindNoUI(activity, which, callback));
    return 0;
  }

  public void authBindNoUI(Activity activity, int accountType, IAccountCallback<UserInfoResult> callback) {
    post("account/bind", callback, UserInfoResult.class, "accountType", accountType);
  }

  public void connectAccount(Activity activity, int accountType, IAccountCallback<UserInfoResult> callback) {
    // Shares the bind path with authBindNoUI and differs only by the "connect" flag. A successful
    // UserInfoResult replaces the current user through answer.
    post("account/bind", callback, UserInfoResult.class, "accountType", accountType, "connect", true);
  }

  public void forceRebindNoUI(Activity activity, int userID, int accountType,
      IAccountCallback<UserInfoResult> callback) {
    // The "fromUserId" parameter is what separates a forced rebind from a plain bind.
    post("account/bind", callback, UserInfoResult.class, "accountType", accountType, "fromUserId", userID);
  }

  public void unBindNoUI(Activity activity, int accountType, IAccountCallback<UserInfoResult> callback) {
    post("account/unbind", callback, UserInfoResult.class, "accountType", accountType);
  }

  public void createSuccessionCode(String successionCode, IAccountCallback<SuccessionCodeResult> callback) {
    post("succession/create", callback, SuccessionCodeResult.class, "successionCode", successionCode);
  }

  public void changeSuccessionCode(Activity activity, String successionCode,
      IAccountCallback<SuccessionCodeResult> callback) {
    post("succession/change", callback, SuccessionCodeResult.class, "successionCode", successionCode);
  }

  public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
    post("succession/query", callback, SuccessionCodeResult.class);
  }

  public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo,
      IAccountCallback<UserInfoResult> callback) {
    // Identifies the account by user id and succession code. If someone is already logged in, the
    // body still carries that user's token as well.
    post("account/login", callback, UserInfoResult.class, "userId", successionCodeInfo.userId, "successionCode",
        successionCodeInfo.successionCode);
  }

  public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) {
    post("activation", callback, UserInfoResult.class, "code", code);
  }

  public void hasOpenFriendChainPermission(int current_openid_type, ICallback<ChainPermissionResult> callback) {
    post("chain", callback, ChainPermissionResult.class, "accountType", current_openid_type);
  }

  public void querySdkOpenIdWithUserId(String userID, long appID, QuerySdkOpenIdCallback querySdkOpenIdCallback) {
    // The reply data is parsed as a plain String.
    post("openid", querySdkOpenIdCallback, String.class, "userId", userID, "appId", appID);
  }

  public boolean queryAgeGateStatus() {
    return ageGateEnabled;
  }

  public void modifyAgeGateStatus(boolean ifEnable) {
    ageGateEnabled = ifEnable;
  }

  public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
    // Sends the local flag as it stands; the server's verdict comes back as AgeGateResult.
    post("agegate", callback, AgeGateResult.class, "enabled", ageGateEnabled);
  }

  public void ageGate(Activity activity, IAgeGateCallback callback) {
    EditText age = new EditText(activity);
    age.setInputType(InputType.TYPE_CLASS_NUMBER);
    // The request is sent only when OK is pressed, with the age as the typed text, which may be
    // empty.
    new AlertDialog.Builder(activity).setView(age).setPositiveButton("OK", (dialog, which) -> post("agegate", callback,
        AgeGateResult.class, "enabled", ageGateEnabled, "age", age.getText().toString())).show();
  }

  public void pay(Activity activity, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback) {
    // Sends only the product id; the result or the failure comes back through the callback.
    post("pay", callback, RocketPayResult.class, "productId", rocketPayInfo.productId);
  }

  public void queryGoods(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> iPayCallback) {
    post("goods", iPayCallback, RocketGoods.class, "productId", queryGoodsParams.productId);
  }

  public void receivePreregisterAwards(Context context, RocketPayInfo rocketPayInfo,
      IPayCallback<RocketPayResult> callback) {
    post("preregister", callback, RocketPayResult.class, "productId", rocketPayInfo.productId);
  }

  private SharedPreferences prefs(Context context) {
    // All saved state lives in this one private file: "installId", "last", and one JSON entry per
    // user id.
    return context.getSharedPreferences("rocket", Context.MODE_PRIVATE);
  }

  private void chooseAccountType(Activity activity, DialogInterface.OnClickListener listener) {
    // Item indexes follow ACCOUNT_TYPES, and the listener receives the tapped index as its second
    // argument.
    new AlertDialog.Builder(activity).setItems(ACCOUNT_TYPES, listener).show();
  }

  private <T> void historyLogin(String userId, ICallback<T> callback, Class<T> type) {
    String account = prefs(context).getString(userId, null);
    // A missing entry fails synchronously on the calling thread, with no request sent.
    if (account == null) callback.onFailed(ERROR_NO_ACCOUNT, "not in the history");
    else post("account/login", callback, type, "token", gson.fromJson(account, UserInfoResult.class).token);
  }

  private BroadcastReceiver register(Context context, String action, String extra, StateChangedCallback callback) {
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Any nonzero value of the watched int extra reports true; a missing extra reports false.
        callback.onStateChanged(intent.getIntExtra(extra, 0) != 0);
      }
    };
    // Registered on the application context so it outlives the activity, and unregister uses the
    // same context to remove it.
    context.getApplicationContext().registerReceiver(receiver, new IntentFilter(action));
    return receiver;
  }

  private BroadcastReceiver unregister(Context context, BroadcastReceiver receiver) {
    if (receiver != null) context.getApplicationContext().unregisterReceiver(receiver);
    // Always returns null, so callers clear their field in the same assignment.
    return null;
  }

  private Intent battery(Context context) {
    // Passing a null receiver returns the current sticky battery broadcast without registering
    // anything.
    return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  private <T> void post(String path, ICallback<T> callback, Class<T> type, Object... params) {
    // The body is built on the calling thread in three steps: basic data, then the user token,
    // then params. Later keys win, so an explicit "token" param overrides the current user's
    // token.
    Map<String, Object> body = new HashMap<>(getBasicData(context));
    if (user != null) body.put("token", user.token);
    // params alternate key and value. For example, ("accountType", 1, "create", true) adds two
    // entries, and an odd count throws before anything is sent.
    for (int i = 0; i < params.length; i += 2) body.put((String) params[i], params[i + 1]);
    executor.execute(() -> {
      try {
        // The server is read on every request, so a system property can redirect calls at runtime.
        // The path is appended directly, so the base address must end with "/".
        String server = System.getProperty("rocket.server", BuildConfig.SERVER_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setDoOutput(true);
        // setDoOutput makes the connection send a POST, with the JSON body encoded as UTF-8.
        connection.getOutputStream().write(new JSONObject(body).toString().getBytes("UTF-8"));
        JsonObject reply = gson.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), JsonObject.class);
        // The reply envelope is {code, message, data}, where 0 means success. The message is read
        // only on failure, and data is parsed into type only on success with a non-null type.
        int code = reply.get("code").getAsInt();
        String message = code == 0 ? null : reply.get("message").getAsString();
        T result = code == 0 && type != null ? gson.fromJson(reply.get("data"), type) : null;
        // Moves delivery to the main thread, where answer updates the user and the preferences.
        if (callback != null) main.post(() -> answer(callback, code, message, result));
      } catch (Exception e) {
        // Any exception, including a reply with missing fields, is reported as ERROR_NETWORK with
        // the exception text as the message.
        if (callback != null) main.post(() -> callback.onFailed(ERROR_NETWORK, String.valueOf(e)));
      }
    });
  }

  private <T> void answer(ICallback<T> callback, int code, String message, T result) {
    if (code != 0) {
      callback.onFailed(code, message);
      return;
    }
    // Matches PeerNetworkUserInfoResult too. Other result types leave the current user unchanged.
    if (result instanceof UserInfoResult) {
      user = (UserInfoResult) result;
      String userId = String.valueOf(user.userId);
      // Saves the user under its id and points "last" at it, which is what history login,
      // switching and auto-login read later.
      prefs(context).edit().putString(userId, gson.toJson(user)).putString("last", userId).apply();
    }
    callback.onSuccess(result);
  }
}
