/*
 * Callback that init calls synchronously once its arguments are stored.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface InitCallback {
  void onSuccess();
}
