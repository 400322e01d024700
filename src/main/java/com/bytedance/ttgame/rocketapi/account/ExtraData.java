/*
 * History entry parsed from stored user JSON: id and type.
 */
package com.bytedance.ttgame.rocketapi.account;

public class ExtraData {
  public long userId;
  public int accountType;
}
