/*
 * Toolbar toggle that suspends or resumes the plugin and swaps its icon between a pause and a
 * resume image. It registers itself as a run-status listener, so receiver start and stop callbacks
 * refresh whether it is enabled.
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

public class MyPauseAction extends ToolBarButton implements RunStatusListener {
   ImageIcon resumeImage = null;
   ImageIcon suspendImage = null;
   
   public MyPauseAction(ILog4JPlugin plugin, String text) {
      super(plugin,text);      
      // Both images are loaded once from the classpath, resolved through ToolBar's class; the
      // pause image is shown first, matching the not-paused state.
      URL url = ToolBar.class.getResource("/images/resume.png");
      resumeImage = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
      
      url = ToolBar.class.getResource("/images/pause.png");
      suspendImage = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));   
      putValue(SMALL_ICON,suspendImage);      
      // The enabled state mirrors isRunning() here and after each start or stop callback, so
      // pausing is offered only while running.
      this.setEnabled(plugin.isRunning());
      plugin.addRunStatusListener(this);
   }
   
   public void actionPerformed(ActionEvent e) {
      // The icon follows setPause's return value, not the requested value: true shows the resume
      // image, false the pause image.
      if (plugin.setPause(false==plugin.isPaused())){            
         putValue(SMALL_ICON,resumeImage);
      } else {
         putValue(SMALL_ICON,suspendImage);
      }
   }
   /* (non-Javadoc)
    * @see com.dradetro.log4jmonitor.listeners.RunStatusListener#receiverStarted()
    */
   public void receiverStarted() {
      this.setEnabled(plugin.isRunning());   
   }


   /* (non-Javadoc)
    * @see com.dradetro.log4jmonitor.listeners.RunStatusListener#receiverStopped()
    */
   public void receiverStopped() {
      this.setEnabled(plugin.isRunning());   
   }
}
