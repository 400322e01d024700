/*
 * Age gate reply data: the age and whether it passed.
 */
package com.bytedance.ttgame.rocketapi.account;

public class AgeGateResult {
  public int age;
  public boolean passed;
}
