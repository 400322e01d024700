/*
 * Receives true when a watched broadcast extra is nonzero, otherwise false.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface StateChangedCallback {
  void onStateChanged(boolean state);
}
