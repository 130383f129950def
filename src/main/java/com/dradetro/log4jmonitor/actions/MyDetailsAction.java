/*
 * Toolbar action that flips the plugin's detail panel: each firing reads whether it is shown and
 * sets the opposite, so repeated clicks alternate it.
 */
package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.ILog4JPlugin;
import com.dradetro.log4jmonitor.log4j.ToolBarButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class MyDetailsAction extends ToolBarButton {        
   public MyDetailsAction(ILog4JPlugin plugin, String text, Icon icon) {
      super(plugin,text,icon);   
   }
   
   public void actionPerformed(ActionEvent e) {
      plugin.setDetailPanel(false==plugin.isDetailPanel());
   }
}
