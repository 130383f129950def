/*
 * Toolbar toggle that starts or stops the plugin's receiver and shows a run or suspend icon to
 * match. As a run-status listener it also updates the icon when the receiver starts or stops
 * through other paths.
 */
package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.ILog4JPlugin;
import com.dradetro.log4jmonitor.ToolBar;
import com.dradetro.log4jmonitor.listeners.RunStatusListener;
import com.dradetro.log4jmonitor.log4j.ToolBarButton;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class MyStartAction extends ToolBarButton implements RunStatusListener{
   ImageIcon start = null;
   ImageIcon stop = null;
   
   public MyStartAction(ILog4JPlugin plugin, String text) {
      super(plugin,text);      
      URL url = ToolBar.class.getResource("/images/run.png");
      start = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
      
      url = ToolBar.class.getResource("/images/suspend.png");
      stop = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));   
      putValue(SMALL_ICON,start);      
      // This action is enabled regardless of whether the plugin is running, and the constructor
      // shows the start image whatever the current state is.
      setEnabled(true);
      plugin.addRunStatusListener(this);
   }
   
   public void actionPerformed(ActionEvent e) {
      // The icon follows setRunning's return value: true shows the stop image, false the start
      // image.
      if (plugin.setRunning(false==plugin.isRunning())){            
         putValue(SMALL_ICON,stop);
      } else {
         putValue(SMALL_ICON,start);
      }
   }
   /* (non-Javadoc)
    * @see com.dradetro.log4jmonitor.listeners.RunStatusListener#receiverStarted()
    */
   public void receiverStarted() {
      putValue(SMALL_ICON,stop);
   }


   /* (non-Javadoc)
    * @see com.dradetro.log4jmonitor.listeners.RunStatusListener#receiverStopped()
    */
   public void receiverStopped() {
      putValue(SMALL_ICON,start);
   }
}
