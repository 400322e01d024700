/*
 * Payment reply data parsed by Gson: order id and product id.
 */
package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayResult {
  public String orderId;
  public String productId;
}
