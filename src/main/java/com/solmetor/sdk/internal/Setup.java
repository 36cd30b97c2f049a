package com.solmetor.sdk.internal;

/**
 * The setup interface.
 */
public interface Setup {

  /**
   * Start setting up the internals.
   */
  void setup();
}
