/*
 * Toolbar action that, when fired, asks the plugin it was built with to clear its events; its
 * label and icon come from the constructor.
 */
package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.ILog4JPlugin;
import com.dradetro.log4jmonitor.log4j.ToolBarButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class MyClearAction extends ToolBarButton {        
   public MyClearAction(ILog4JPlugin plugin, String text, Icon icon) {
      super(plugin,text,icon);   
   }
   
   public void actionPerformed(ActionEvent e) {
      plugin.clearEvents();
   }
}
