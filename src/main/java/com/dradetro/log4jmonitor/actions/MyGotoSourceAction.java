/*
 * Toolbar action that opens the source location recorded on the plugin's currently selected event.
 */
package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.ILog4JPlugin;
import com.dradetro.log4jmonitor.log4j.SourceDetails;
import com.dradetro.log4jmonitor.log4j.ToolBarButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class MyGotoSourceAction extends ToolBarButton {        
   public MyGotoSourceAction(ILog4JPlugin plugin, String text, Icon icon) {
      super(plugin,text,icon);   
   }
   
   public void actionPerformed(ActionEvent e) {
      // Any exception raised here ends in the same message dialog, whether the selected event is
      // null or opening the file fails.
      try {
         SourceDetails sd = plugin.getSelectedEvent().getEventLocationDetails();
         plugin.openFile(sd);         
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(null,"No source available");
      }      
   }
}
