/*
 * Permission outcome: granted when all pass, otherwise the denied names.
 */
package com.bytedance.ttgame.rocketapi.privacy;

public interface IPermissionReqListener {
  void onPermissionsGranted();

  void onPermissionsDenied(String[] deniedPermissions);
}
