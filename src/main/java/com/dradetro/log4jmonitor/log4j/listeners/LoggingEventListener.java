/*
 * Callback contract through which each logging event is handed over as an EventDetails object.
 */
package com.dradetro.log4jmonitor.log4j.listeners;

import com.dradetro.log4jmonitor.log4j.EventDetails;

public interface LoggingEventListener {
    public void receivedEvent(EventDetails event);
}
