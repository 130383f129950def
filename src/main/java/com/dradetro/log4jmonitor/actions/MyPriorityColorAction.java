/*
 * Lets the user pick a display color for a log level and hands the chosen color to the manager.
 */
package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.Log4JManager;
import com.dradetro.log4jmonitor.log4j.MyLevel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

public class MyPriorityColorAction implements ActionListener {
   Log4JManager manager = null;
   
   public MyPriorityColorAction (Log4JManager manager) {
      this.manager = manager;
   }
   public void actionPerformed(ActionEvent e) {
      System.out.println("source = "+e.getSource().getClass().getName());
      // The action command is parsed as the level name, so the triggering component must carry it
      // as its command; the event source is also cast to Container for the dialog parent.
      MyLevel priority = MyLevel.toLevel(e.getActionCommand());
      manager.setPriorityColor(priority, JColorChooser.showDialog ((Container)e.getSource(),"Choose "+e.getActionCommand()+" Color", manager.getPriorityColor(priority)));         
   }
}
