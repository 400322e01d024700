/*
 * ICallback whose success result is a list of RocketGoods entries.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.framework.module.callback.ICallback;

import java.util.List;

public interface IQueryProductsCallback extends ICallback<List<RocketGoods>> {
}
