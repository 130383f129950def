/*
 * Serializable wrapper carrying a log event with its sender's address, port and level name. At
 * construction it keeps one of two forms: the raw LoggingEvent or a prebuilt EventDetails.
 */
package com.dradetro.log4jmonitor.log4j;

import java.io.Serializable;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Logging event which is transported from the socket appender to the remote socket receiver
 * 
 */
public class RemoteLoggingEvent implements Serializable{

   static final long serialVersionUID = 33333333333333333L;
   private String remoteAddress = null;
   private int port;
   private String level = null;
   private LoggingEvent event = null;
   private EventDetails details = null;
   
   private RemoteLoggingEvent() {        
   }
   
   public RemoteLoggingEvent (LoggingEvent event, String remoteAddress, int port, String level, boolean justStrings) {
      this.remoteAddress = remoteAddress;
      this.port = port;
      this.level = level;
      // With justStrings true, only the EventDetails is kept and the raw event is dropped;
      // otherwise the raw event is kept and the details are built later on demand.
      if (justStrings) {
         details = new EventDetails(event,level,remoteAddress,port);
         this.event = null;
      } else {
         details = null;  
         this.event = event;
      }
   }
   /**
    * @return Returns the remoteAddress.
    */
   public String getRemoteAddress() {
      return remoteAddress;
   }

   /**
    * @return Returns the port.
    */
   public int getPort() {
      return port;
   }
   
   /**
    * @return Returns the details.
    */
   public EventDetails getEventDetails() {
      // When only the raw event was kept, a new EventDetails is built on every call and is not
      // cached, using the address, port and level as they stand at that moment. Prebuilt details
      // keep the values given to the constructor, so later setter calls do not change them.
      if (null == details) return new EventDetails(event,level,remoteAddress,port);
      return details;
   }
   
   
   public void setRemoteAddress(String remoteAddress){
      this.remoteAddress = remoteAddress;
   }
   public void setPort(int port){
      this.port = port;
   }

   /**
    * @return Returns the level.
    */
   public String getLevel() {
      return level;
   }
   
   public void setLevel(String level){
      this.level = level;
   }
}
