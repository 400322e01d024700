/*
 * UserInfoResult plus an offline flag, set when login used stored data.
 */
package com.bytedance.ttgame.rocketapi.account;

public class PeerNetworkUserInfoResult extends UserInfoResult {
  public boolean offline;
}
