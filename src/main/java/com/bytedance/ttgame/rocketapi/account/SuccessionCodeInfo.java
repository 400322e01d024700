/*
 * Succession login input: the user id and code sent together.
 */
package com.bytedance.ttgame.rocketapi.account;

public class SuccessionCodeInfo {
  public long userId;
  public String successionCode;
}
