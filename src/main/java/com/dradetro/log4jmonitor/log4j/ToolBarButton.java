/*
 * Base for toolbar actions: an AbstractAction that stores the plugin its subclasses act on and
 * passes the label and an optional icon to the action's properties.
 */
package com.dradetro.log4jmonitor.log4j;

import com.dradetro.log4jmonitor.ILog4JPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ToolBarButton extends AbstractAction implements ActionListener{
   protected ILog4JPlugin plugin;
   public ToolBarButton(ILog4JPlugin plugin, String text) {      
      super(text);      
      this.plugin = plugin;
   }
   public ToolBarButton(ILog4JPlugin plugin, String text, Icon img) {      
      super(text,img);      
      this.plugin = plugin;
   }
   /**
    * It is redeclared abstract so that each subclass must supply its own response to a click.
    */
   public abstract void actionPerformed(ActionEvent e);
}
