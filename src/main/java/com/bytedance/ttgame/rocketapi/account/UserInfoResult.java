/*
 * User parsed from replies, saved as history JSON; its token reused.
 */
package com.bytedance.ttgame.rocketapi.account;

import java.util.List;

public class UserInfoResult {
  public long userId;
  public String token;
  public int accountType;
  public String sdkOpenId;
  public List<Integer> bindTypes;
}
