/*
 * ICallback fixed to String results, adding no methods of its own.
 */
package com.bytedance.ttgame.rocketapi.minors;

import com.bytedance.ttgame.framework.module.callback.ICallback;

public interface IMinorsCallback extends ICallback<String> {
}
