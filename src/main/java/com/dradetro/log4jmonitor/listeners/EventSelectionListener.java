/*
 * Callback contract for being told that an event was selected or the selection cleared.
 */
package com.dradetro.log4jmonitor.listeners;

import com.dradetro.log4jmonitor.log4j.EventDetails;

public interface EventSelectionListener {
   public void sourceSelected(EventDetails event);
   public void sourceUnselected();
}
