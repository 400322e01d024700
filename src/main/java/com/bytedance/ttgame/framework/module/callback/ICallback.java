/*
 * Callback contract: a result on success, or a code and message.
 */
package com.bytedance.ttgame.framework.module.callback;

public interface ICallback<T> {
  void onSuccess(T result);

  void onFailed(int code, String message);
}
