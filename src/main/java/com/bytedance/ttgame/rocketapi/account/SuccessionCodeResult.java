/*
 * Reply data for creating, changing or querying a succession code.
 */
package com.bytedance.ttgame.rocketapi.account;

public class SuccessionCodeResult {
  public long userId;
  public String successionCode;
}
