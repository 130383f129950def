/*
 * Extends JTree without changing any of its behaviour and only declares a class-level log4j
 * logger.
 */
package com.dradetro.log4jmonitor.tree;

import javax.swing.JTree;

import org.apache.log4j.Logger;

public class MyTree extends JTree {
	private static final Logger LOG = Logger.getLogger(MyTree.class.getName());

}
