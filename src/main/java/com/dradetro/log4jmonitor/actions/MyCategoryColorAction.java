package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.Log4JManager;
import com.dradetro.log4jmonitor.log4j.MyLabel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JTable;

public class MyCategoryColorAction implements ActionListener {
   Log4JManager manager = null;
   
   public MyCategoryColorAction (Log4JManager manager) {
      this.manager = manager;
   }
   public void actionPerformed(ActionEvent e) {
      JTable table = manager.getTable();
      // Column 3 of the table is read as the category label; the cast assumes that column holds a
      // MyLabel. With no row selected there is no category.
      if (table.getSelectedRow() < 0) {
         return;
      }
      MyLabel label = (MyLabel)table.getValueAt(table.getSelectedRow(),3);
      String category = label.getText();
      
      // The dialog opens with the current category color; cancelling returns null, which is passed
      // to setCategoryColor as is.
      manager.setCategoryColor(category, JColorChooser.showDialog ((Container)e.getSource(),"Choose "+category+" Color", manager.getCategoryColor(category)));         
   }
}
