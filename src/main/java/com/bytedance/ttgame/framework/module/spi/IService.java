/*
 * Empty marker type that RocketApi.getComponent looks up by class.
 */
package com.bytedance.ttgame.framework.module.spi;

public interface IService {
}
