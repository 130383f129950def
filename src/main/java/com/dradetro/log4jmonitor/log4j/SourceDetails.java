package com.dradetro.log4jmonitor.log4j;

/**
 * Source location of an event; lineNumber stays 0 and the names null when unknown.
 */
public class SourceDetails{   
   public String fileName = null;
   public int lineNumber = 0;
   public String packageName = null;
}
