/*
 * ICallback fixed to String; the open id reply data parsed as String.
 */
package com.bytedance.ttgame.rocketapi.callback;

import com.bytedance.ttgame.framework.module.callback.ICallback;

public interface QuerySdkOpenIdCallback extends ICallback<String> {
}
