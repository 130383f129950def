/*
 * Callback contract notified when the log receiver starts or when it stops.
 */
package com.dradetro.log4jmonitor.listeners;

public interface RunStatusListener {
   public void receiverStarted();
   public void receiverStopped();  
}
