/*
 * Callback type for payment and goods calls; adds nothing to ICallback.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.framework.module.callback.ICallback;

public interface IPayCallback<T> extends ICallback<T> {
}
