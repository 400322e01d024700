/*
 * Single-method callback given one result, used by the emulator check.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface IEmulatorCallback<T> {
  void onResult(T result);
}
