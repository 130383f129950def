/*
 * Draws each tree row as a panel holding the default label, a checkbox and a level label. Leaf
 * rows show the node's level, coloured by the manager's priority colour. Only leaf rows other than
 * row 0 show the checkbox, which reflects the node's selected flag. The same panel is filled in
 * and returned on every call.
 */
package com.dradetro.log4jmonitor.tree;

import com.dradetro.log4jmonitor.Log4JManager;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeNodeRenderer extends DefaultTreeCellRenderer {
  protected JPanel    panel    = new JPanel();
  protected JCheckBox checkBox = new JCheckBox();
  protected JLabel    level    = new JLabel();
	protected Log4JManager manager=null;

  public TreeNodeRenderer(Log4JManager manager)
  {
		this.manager=manager;
    setIcon(null);
    setOpenIcon(null);
    setLeafIcon(null);

    panel.setBackground(UIManager.getColor("Tree.textBackground"));
    setOpaque(false);
    panel.setOpaque(false);
    checkBox.setOpaque(false);
    level.setOpaque(false);
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	// The renderer itself is added to the panel, so the default label, its text and its selection
	// painting stay part of each row.
	panel.add(this);
	panel.add(checkBox);
	panel.add(level);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean isSelected, boolean isExpanded, boolean leaf, int row,
      boolean hasFocus)
  {
    PackageTreeNode node = (PackageTreeNode)value ;
		
						
    super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, leaf, row,
        hasFocus);
    setFont(tree.getFont());
	
	if (leaf) {
    // Leaf nodes need a non-null level here, which comes from the constructor or setLogLevel.
    level.setText(node.getLogLevel().toString());
    level.setForeground(manager.getPriorityColor(node.getLogLevel()));
    }
    else {
    	level.setText("");
    }
    
		
    // Row 0 and all non-leaf rows hide the checkbox, so only leaf categories below the top row can
    // be toggled visibly.
    if (row == 0 || leaf == false)
      checkBox.setVisible(false);
    else
    {
      checkBox.setVisible(true);
      checkBox.setSelected(node.isSelected());
    }

    return panel;
  }
  
}
