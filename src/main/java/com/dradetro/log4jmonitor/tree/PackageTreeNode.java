/*
 * A tree node whose children sit in a TreeMap keyed by name, so child names are unique under one
 * parent and children are ordered by name. Each node holds a display name, a MyLevel and a
 * selected flag that starts out true. push turns a list of category tokens into a chain of nodes,
 * and the index-based TreeNode methods derive positions from the sorted key order.
 */
package com.dradetro.log4jmonitor.tree;

import com.dradetro.log4jmonitor.log4j.MyLevel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class PackageTreeNode implements TreeNode {
	private String displayName = null;
	private MyLevel level = null;
	private PackageTreeNode parent = null;
	/**
	 * The keys are the names given at insertion; setDisplayName and setNodeName do not rekey an
	 * existing entry.
	 */
	private TreeMap nodes = new TreeMap();
	private PackageTreeNode(String displayName, PackageTreeNode parent) {
		super();
		this.displayName = displayName;
		this.parent = parent;
		isSelected = true;
	}
	public PackageTreeNode(String displayName, PackageTreeNode parent, String level) {
		this(displayName, parent);
		this.level = MyLevel.toLevel(level);
	}
	public PackageTreeNode(String displayName, PackageTreeNode parent, MyLevel level) {
		this(displayName, parent);
		this.level = level;
	}
	public MyLevel getLogLevel() {
		return level;
	}
	/**
	 * Set the log level
	 * @param level
	 * 
	 */
	public void setLogLevel(MyLevel level) {
		this.level = level;
	}
	
	/**
	 * @return Returns the nodeName.
	 */
	public String getNodeName() {
		return displayName;
	}
	/**
	 * Consumes the caller's list from the front, and the list must not be empty. A newly created
	 * node takes the level at every depth, while an existing intermediate node keeps its level.
	 * For example, pushing [a, b] with INFO when a already exists leaves a's level as it was and
	 * sets b's level to INFO.
	 */
	public void push(ArrayList queue, MyLevel level) {
		String currentName = (String) queue.remove(0);
		PackageTreeNode child = (PackageTreeNode) nodes.get(currentName);
		if( child==null ) {
			child = new PackageTreeNode(currentName, this, level);
			nodes.put(currentName, child);
		}
		else {
            // Has it been the last element
			if (queue.isEmpty())
                child.setLogLevel(level);
        }
		if( !queue.isEmpty() ) {
			child.push(queue,level);
		}
	}
	/**
	 * @param nodeName The nodeName to set.
	 */
	public void setNodeName(String nodeName) {
		this.displayName = nodeName;
	}
	
	/**
	 * Copies the sorted keys on every call, so index i is the i-th name in sort order; an index
	 * outside 0..size-1 throws.
	 */
	public TreeNode getChildAt(int i) {
		Object[] nodeArray = nodes.keySet().toArray();
		String key = (String) nodeArray[i];
		return (TreeNode) nodes.get(key);
	}
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeNode#getChildCount()
	 */
	public int getChildCount() {
		return nodes.size();
	}
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeNode#getParent()
	 */
	public TreeNode getParent() {
		return parent;
	}
	/**
	 * Matches by display name, not by identity, and gives -1 when no child matches.
	 */
	public int getIndex(TreeNode node) {
		String name = ((PackageTreeNode) node).getDisplayName();
		return getIndex(name);
	}

	public int getIndex(String name) {
		Enumeration children = children();
		int x = 0;
		while (children.hasMoreElements() ) {
			PackageTreeNode n = (PackageTreeNode) children.nextElement();
			if (n.getDisplayName().equals(name)) {
				return x;
			}
			x++;
		}
		return -1;
	}
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeNode#getAllowsChildren()
	 */
	public boolean getAllowsChildren() {
		return true;
	}
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeNode#isLeaf()
	 */
	public boolean isLeaf() {
		// A node with no children is a leaf, even though getAllowsChildren is always true.
		return nodes.size() == 0;
	}


	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeNode#children()
	 */
	public Enumeration children() {
		// Returns a snapshot in key order, so later pushes do not affect an enumeration already
		// handed out.
		return new Vector(nodes.values()).elements(); 
	}
	 public String toString() {
        // JTree and TreeMenu.getCategoryFor both use this text, so a node's label is also its
        // segment of the category name.
        return null == displayName ? "categories" : displayName;
    }
	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @param displayName The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * Marks whether this category is shown in the table; TreeMenu toggles it and the renderer's
	 * checkbox displays it.
	 */
	protected boolean	isSelected;
	/**
	 * @return Returns the isSelected.
	 */
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * @param isSelected The isSelected to set.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
