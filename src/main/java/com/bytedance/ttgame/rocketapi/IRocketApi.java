/*
 * Declares the one facade a game calls for SDK startup, device and channel identifiers, event
 * reporting, account login and binding, payment, permissions, minor limits, age gating, and device
 * state such as headset, battery and screen brightness. Asynchronous operations report back
 * through typed callbacks whose type argument names the result, such as
 * IAccountCallback<UserInfoResult> or IPayCallback<RocketGoods>, while quick queries return values
 * directly. Several methods have empty default bodies, so an implementation may leave them out;
 * calling them then has no effect and their callbacks are never invoked. Extending IReleasable
 * hooks the API into release handling, which defaults to a no-op here.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IReleasable;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public interface IRocketApi extends IReleasable {
    void initAfterAttachBaseContext(Context context);

    /**
     * extraServices is varargs, so callers may pass no extra services at all.
     */
    void init(Context context, InitCallback initCallback, IService... extraServices);

    /**
     * Same as the overload above, with a game name added; InitCallback still comes before
     * extraServices because Java requires the varargs parameter to be last.
     */
    void init(Context context, String gameName, InitCallback initCallback,
              IService... extraServices);

    void requestPermission(Activity activity, String[] permissions,
                           IPermissionReqListener listener);

    /**
     * The parameters match Activity.onRequestPermissionsResult, and the two arrays are
     * index-aligned: grantResults[i] is the outcome for permissions[i].
     */
    void dispatchPermissionResult(Activity activity, int requestCode,
                                  @NonNull String[] permissions,
                                  @NonNull int[] grantResults);

    Map<String, String> getBasicData(Context context);

    String getDeviceID(Context context);

    String getInstallID(Context context);

    String getSdkOpenId(Context context);

    String getChannel(Context context);

    String getChannelOp(Context context);

    String getGSDKVersion();

    void onEvent(String name, JSONObject jsonObject);

    void monitorEvent(String serviceName, JSONObject status, JSONObject logExtra,
                      JSONObject metric);

    void appWillOpenUrl(Uri uri, Context context);


    //将数据存放到adjust中
    void onEventWithAdjust(String payload, String orderId, JSONObject abtestData);

    //普通登录
    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    //登出
    void logout(Context context, IAccountCallback<UserInfoResult> callback);

    //绑定
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * Answers synchronously, unlike login, which reports through its callback.
     */
    boolean isLogin();

    //切换登录
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    //支付
    void pay(Activity activity, RocketPayInfo rocketPayInfo,
             IPayCallback<RocketPayResult> callback);

    /**
     * Empty by default, so an implementation that does not override it drops the callback and no
     * extra pay results reach it.
     */
    default void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {

    }

    /**
     * Goods come back through the pay callback type, parameterised with RocketGoods rather than
     * RocketPayResult.
     */
    void queryGoods(Context context, QueryGoodsParams queryGoodsParams,
                    IPayCallback<RocketGoods> iPayCallback);

    /**
     * No-op by default; the callback is never called unless an implementation overrides this.
     */
    default void queryProducts(List<String> productIdList,
                               IQueryProductsCallback callback) {

    }

    /**
     * Parameters match Activity.onActivityResult; the default ignores them.
     */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    void receivePreregisterAwards(Context context,
                                  RocketPayInfo rocketPayInfo,
                                  IPayCallback<RocketPayResult> callback);

    //改变语言api
    default void changeLanguage(Context context, String language) {

    }

    //通过类型获取指定的组件
    default <T> T getComponent(Class<T> type) {
        // The default answers null for every type, so callers must null-check the result unless
        // the implementation overrides this.
        return null;
    }

    //判断当前是否为模拟器
    void isEmulator(IEmulatorCallback<Boolean> callback);

    //无界面登录
    void loginNoUI(Activity activity, int accountType, IAccountCallback<UserInfoResult> callback);

    //创建游客账号
    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    //获取历史账号信息
    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    //删除历史账号信息
    void deleteHistoryAccount(long userID, IAccountCallback<Boolean> callback);

    //切换到历史账号－无界面
    void switchAccountNoUI(long userID, ISwitchCallback<UserInfoResult> callback);

    //是否可以自动登陆
    boolean isCanAutoLoginNoUI();

    //自动登录
    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    /**
     * Unlike the other login calls, the result type here is PeerNetworkUserInfoResult rather than
     * UserInfoResult.
     */
    void autoLoginWithPoorNetwork(Activity activity,
                                  IAccountCallback<PeerNetworkUserInfoResult> callback);

    //账号信息连接-无界面
    void authBindNoUI(Activity activity, int accountType, IAccountCallback<UserInfoResult> callback);

    //上次账号登录
    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    //账号连接
    void connectAccount(Activity activity, int accountType,
                        IAccountCallback<UserInfoResult> callback);

    //账号信息移除-无界面
    void unBindNoUI(Activity activity, int accountType, IAccountCallback<UserInfoResult> callback);

    //创建安全码
    void createSuccessionCode(String successionCode, IAccountCallback<SuccessionCodeResult> callback);

    //安全码登录-无界面
    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo,
                                     IAccountCallback<UserInfoResult> callback);

    //查询安全码信息
    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    //修改安全码
    void changeSuccessionCode(Activity activity, String successionCode,
                              IAccountCallback<SuccessionCodeResult> callback);

    //强制重新连接-无界面
    void forceRebindNoUI(Activity activity, int userID, int accountType, IAccountCallback<UserInfoResult> callback);

    /**
     * Overrides IReleasable.onRelease with an empty body, so releasing the API does nothing unless
     * an implementation supplies its own.
     */
    @Override
    default void onRelease() {

    }

    void initOnHomeActivity(Context applicationContext);

    /**
     * Both minor-limit methods are empty defaults, so their IMinorsCallback never fires unless
     * overridden.
     */
    default void setMinorLimit(String limitType, String accountType,
                               String identify, IMinorsCallback callback) {

    }

    default void getMinorLimit(String accountType, String identify,
                               IMinorsCallback callback) {

    }

    /**
     * No-op by default; the Activity and Intent are ignored.
     */
    default void onNewIntent(Activity activity, Intent intent) {

    }

    int getCurrentNetState(Context context);

    void setGMPatchVersion(Context context, String gmPatchVersion);

    void onLaunchEvent(Activity activity);

    void setGameInfo(Context context, JSONObject jsonObject);

    void setupFacebookAutoEnabled(boolean enabled);

    void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback);

    /**
     * The parameter name keeps its underscore form; the answer arrives through the framework
     * ICallback rather than IAccountCallback.
     */
    void hasOpenFriendChainPermission(int current_openid_type,
                                      ICallback<ChainPermissionResult> callback);

    boolean isHeadsetPlugged(Context context);

    /**
     * The headset and battery receivers share the StateChangedCallback type, and each has its own
     * unregister call that takes only a Context.
     */
    void headsetRegisterReceiver(Context context,
                                 StateChangedCallback stateChangedCallback);

    void headsetUnregisterReceiver(Context context);

    boolean isCharging(Context context);

    void batteryRegisterReceiver(Context context,
                                 StateChangedCallback stateChangedCallback);

    void batteryUnregisterReceiver(
            Context context);

    /**
     * The level is returned as a double, unlike the boolean answer of isCharging.
     */
    double getBatteryLevel(Context context);

    /**
     * Reads the age-gate flag synchronously; modifyAgeGateStatus below writes it.
     */
    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean ifEnable);


    /**
     * Unlike queryAgeGateStatus, this reports an AgeGateResult through a callback instead of
     * returning a boolean.
     */
    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);


    void ageGate(Activity activity, IAgeGateCallback callback);

    void setDebug(Context context, boolean isDebug);

    /**
     * Besides the boolean switch, this takes a key string that the other environment setters
     * (setDebug, setSandbox) do not.
     */
    void setBoe(Context context, boolean isBoe, String boeKey);

    void setSandbox(Context context, boolean isSandbox);

    /**
     * userID is a String here, while deleteHistoryAccount and switchAccountNoUI take a long and
     * forceRebindNoUI an int, so callers must convert per method.
     */
    void querySdkOpenIdWithUserId(String userID, long appID,
                                  QuerySdkOpenIdCallback querySdkOpenIdCallback);

    float getScreenBrightness(Activity activity);

    /**
     * Takes a float, the same type getScreenBrightness returns, so a value read there can be
     * passed back unchanged.
     */
    void setScreenBrightness(Activity activity, float brightness);
}
