package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.log4j.MyLevel;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTree;

/**
 * The manager is an interface to the different components of the the log
 * reader plugin.  It manages access to the GUI components (
 * Tree and Table).  It also manages the colors displayed by the tree and table.
 *
 *
 */
public interface Log4JManager {

    /* Structure Management */
	ILog4JPlugin getPlugin();

    /* JComponent Management */
	JTable getTable();
    JTree getTree(String id);
    JTree[] getTrees();

    /* Color Management */
    Color getMachineColor(String machineName);
    Color getCategoryColor(String categoryName);
    Color getPriorityColor(MyLevel priority);
    void setMachineColor(String machineName, Color color);
    void setCategoryColor(String categoryName, Color color);
    void setPriorityColor(MyLevel priority, Color color);

    /* Configuration */
    Properties getConfiguration();
    void setConfiguration(Properties configuration);

    /* Fonts */
	public Font getTableFont();
	public Font getTreeFont();
	
}
