package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.Log4JManager;
import com.dradetro.log4jmonitor.log4j.MyLabel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JTable;

public class MyMachineColorAction implements ActionListener{
   Log4JManager manager = null;
   
   public MyMachineColorAction (Log4JManager manager) {
      this.manager = manager;
   }
   public void actionPerformed(ActionEvent e) {
      JTable table = manager.getTable();
      // Column 1 of the table is read as the machine label; the cast assumes a MyLabel there. With
      // no row selected there is no machine.
      if (table.getSelectedRow() < 0) {
         return;
      }
      MyLabel label = (MyLabel)table.getValueAt(table.getSelectedRow(),1);
      String server = label.getText();
      // The dialog opens with the current machine color; cancelling returns null, which is passed
      // on unchanged.
      manager.setMachineColor(server, JColorChooser.showDialog ((Container)e.getSource(),"Choose "+server+" Color", manager.getMachineColor(server)));         
   }
}
