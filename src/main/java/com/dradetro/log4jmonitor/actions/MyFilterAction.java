/*
 * Toolbar action that flips the plugin's control panel, not a separate filter setting: each firing
 * reads its visibility and sets the opposite state.
 */
package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.ILog4JPlugin;
import com.dradetro.log4jmonitor.log4j.ToolBarButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class MyFilterAction extends ToolBarButton {        
   public MyFilterAction(ILog4JPlugin plugin, String text, Icon icon) {
      super(plugin,text,icon);   
   }
   
   public void actionPerformed(ActionEvent e) {
      plugin.setControlPanel(false==plugin.isControlPanel());
   }
}
