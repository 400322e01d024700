/*
 * Payment input; pay and receivePreregisterAwards send only productId.
 */
package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayInfo {
  public String productId;
}
