/*
 * Error half shared by all the callbacks here. TopCall.CallbackListener chooses which of the two
 * methods to call, and network failures also reach onError with the fixed code ERROR_NETWORK.
 */
package com.de.aligame.tv.models;

/**
 * Failure half of every request callback: an unknown or expired session ends in onAuthExpire,
 * every other error in onError with the gateway's code and message.
 */
public interface BaseCallback
{
  void onError(String errorCode, String errorMsg);

  void onAuthExpire();
}
