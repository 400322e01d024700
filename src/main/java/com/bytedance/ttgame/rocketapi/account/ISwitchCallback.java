/*
 * Callback type for account switching; adds nothing to ICallback.
 */
package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.framework.module.callback.ICallback;

public interface ISwitchCallback<T> extends ICallback<T> {
}
