/*
 * Serializable holder pairing a log category with a level; both fields stay null until assigned.
 */
package com.dradetro.log4jmonitor.log4j;

import java.io.Serializable;

public class LoggingConfig implements Serializable{
   static final long serialVersionUID = 11111111111111111L;
   public MyLevel debugLevel = null;
   public String category = null;
}
