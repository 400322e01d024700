/*
 * Goods query input; queryGoods sends only its productId field.
 */
package com.bytedance.ttgame.rocketapi.pay;

public class QueryGoodsParams {
  public String productId;
}
