/*
 * Reply data for hasOpenFriendChainPermission, parsed from the data field.
 */
package com.bytedance.ttgame.rocketapi.account;

public class ChainPermissionResult {
  public boolean hasPermission;
}
