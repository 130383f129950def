/*
 * Popup menu for the category tree that is also the tree's mouse listener and its own action
 * listener. A right-click records the closest path in treePath. It then checks the server by
 * opening a socket to the host:port read from the root label, enables or disables the priority
 * items to match, and shows the menu. Menu actions work on the recorded path. They can collapse or
 * expand its subtree, hide or show its categories through the table model's filter, or send a
 * LoggingConfig with the chosen level for each category over a new socket. A double-click on a
 * leaf toggles that category's filter.
 */
package com.dradetro.log4jmonitor.tree;

import com.dradetro.log4jmonitor.Log4JManager;
import com.dradetro.log4jmonitor.actions.MyPriorityColorAction;
import com.dradetro.log4jmonitor.log4j.LoggingConfig;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.MyTableModel;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Priority;
import org.apache.log4j.helpers.LogLog;

public class TreeMenu extends JPopupMenu implements MouseListener, ActionListener {
	private JTree tree = null;
	
	private final String COLLAPSE_TREE = "collapse All";
	private final String EXPAND_TREE = "expand All";
	private final String HIDE_VISIBLE_NODES = "hide expanded nodes";
	private final String SHOW_VISIBLE_NODES = "show expanded nodes";
	
	Log4JManager manager=null;
	JMenu levelMenu = null;
	
	public TreeMenu(JTree tree, Log4JManager manager) {
		super("menu");

		this.tree = tree;
		this.manager=manager;
		levelMenu = new JMenu("Priority");
		add(levelMenu);
		Priority p[] = Priority.getAllPossiblePriorities();
		// Priorities are added in reverse of the order getAllPossiblePriorities returns. Items
		// 0..n-1 of levelMenu are therefore the priority items that mouseClicked enables by index.
		for (int i=p.length; 0 < i;i--) {
			JMenuItem menuItem = new JMenuItem(p[i-1].toString());
			menuItem.addActionListener(this);
			levelMenu.add(menuItem);
		}

		JMenu menu = new JMenu("Colors");
		// The Colors submenu comes after the priority items in levelMenu, so the enabling loop in
		// mouseClicked does not reach it.
		levelMenu.add(menu);
		for (int i=p.length; 0 < i; i--) {
			JMenuItem menuItem = new JMenuItem(p[i-1].toString());
			menuItem.addActionListener(new MyPriorityColorAction(manager));
			menu.add(menuItem);
		}

		menu = new JMenu("Tree");
		add(menu);

		JMenuItem menuItem = new JMenuItem(this.COLLAPSE_TREE);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem(this.EXPAND_TREE);
		menuItem.addActionListener(this);
		menu.add(menuItem);
			
		menu = new JMenu("Category");
		add(menu);
		menuItem = new JMenuItem(this.HIDE_VISIBLE_NODES);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(this.SHOW_VISIBLE_NODES);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		
	}
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
	}
	
	/**
	 * Recurses into non-leaf children before expanding or collapsing the parent, so a whole
	 * subtree opens or closes; leaf paths are never expanded themselves.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
	    TreeNode node = (TreeNode)parent.getLastPathComponent();
	    if (node.getChildCount() >= 0) {
	      for (Enumeration e=node.children(); e.hasMoreElements();) {
	        TreeNode n = (TreeNode)e.nextElement();
	        if (false == n.isLeaf()) {
		        TreePath path = parent.pathByAddingChild(n);
	        	expandAll(tree, path, expand);
	        }
	      }
	    }

	    if (expand) {
	      tree.expandPath(parent);
	    } else {
	      tree.collapsePath(parent);
	    }
	  }
	  public void actionPerformed(ActionEvent actionevent)
	  {
		  // The action command is the item's text, so any command other than collapse or expand is
		  // a level name or a hide/show command.
		  String level= actionevent.getActionCommand();
		  if (COLLAPSE_TREE.equals(level)) {
			  expandAll(tree, treePath, false);
		  } else if (EXPAND_TREE.equals(level)) {
			  expandAll(tree, treePath, true);
		  } else {

			  // Parsed for every such command, but used only when a level is sent to the server.
			  MyLevel myLevel=MyLevel.toLevel(level);
			  try {
				  String server=tree.getModel().getRoot().toString();
				  // The root label has the form host:port; for example, "localhost:4445" gives
				  // host "localhost" and port 4445.
				  String srvName=server.substring(0, server.indexOf(':'));
				  int port=Integer.parseInt(server.substring(server.indexOf(':')+1));

				  // This local variable shadows the field, so walking the descendants below does
				  // not change the path stored by mouseClicked.
				  TreePath treePath = this.treePath;
				  TreeNode treeNode = (TreeNode) treePath.getLastPathComponent();

				  HashMap treeNodes = new HashMap();
				  if (treeNode.isLeaf()) {
					  treeNodes.put(getCategoryFor(treePath,null), treeNode);
				  } else {
					  // Only expanded descendants are visited, and for each one only its leaf
					  // children are collected. Leaves under collapsed branches are skipped, and
					  // the HashMap removes duplicate categories.
					  Enumeration treePaths = tree.getExpandedDescendants(treePath);
					  if (null != treePaths) {
						  while (treePaths.hasMoreElements()) {
							  treePath = (TreePath) treePaths.nextElement();
							  treeNode = (TreeNode) treePath.getLastPathComponent();
							  if (treeNode.isLeaf()) {
								  treeNodes.put(getCategoryFor(treePath,null), treeNode);
							  } else {
								  Enumeration children = treeNode.children();
								  if (null != children) {
									  while (children.hasMoreElements()) {
										PackageTreeNode pTreeNode = (PackageTreeNode) children.nextElement();
										if (pTreeNode.isLeaf()) {
											  treeNodes.put(getCategoryFor(treePath, pTreeNode.getDisplayName()), pTreeNode);
										}
									  }
								  }
							  }
						  }
					  }
				  }
				  if (false == treeNodes.isEmpty()) {
					  if ((HIDE_VISIBLE_NODES.equals(level)) || (SHOW_VISIBLE_NODES.equals(level)) ) {
						  boolean show = SHOW_VISIBLE_NODES.equals(level);
						  Iterator iterator = treeNodes.keySet().iterator();
						  while (iterator.hasNext()) {
							  String category = (String) iterator.next();
							  // A node's selected flag changes only when the filter call returns
							  // true, and the table is refreshed once after all categories.
							  if (((MyTableModel) manager.getTable().getModel()).setExtendedCategoryFilter(category, show, false)) {
								  PackageTreeNode pTreeNode = (PackageTreeNode) treeNodes.get(category);
								  pTreeNode.setSelected(show);
							  }
						  }
						  ((MyTableModel) manager.getTable().getModel()).updateTable();
					  } else {
						  // All configs go over one connection and one stream, one LoggingConfig
						  // per category with the same level. The socket is closed in finally even
						  // if a write fails.
						  Socket socket = new Socket(srvName, port);
						  try {
							  synchronized (this) {
								  ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
								  Iterator iterator = treeNodes.keySet().iterator();
								  while (iterator.hasNext()) {
									  LoggingConfig c = new LoggingConfig();
									  c.debugLevel = myLevel;
									  c.category = (String) iterator.next();
									  oos.writeObject(c);
								  }
								  oos.flush();
								  oos.reset();
								  oos.close();
							  }
						  } finally {
							  socket.close();
						  }
					  }
				  }

			  } catch (IOException e) {
				  // A failed connection is only logged through LogLog and is not reported in the
				  // UI.
				  LogLog.debug("Could not connect to localhost. Exception is ", e);
			  }		  
		  }
	  }
	  /**
	   * Set on each right-click before the menu is shown, and read later by actionPerformed.
	   */
	  public TreePath treePath = null;

	public void mouseClicked(MouseEvent e) {
	    if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
	    {
	    	boolean remoteCheck = false;
	    	treePath = tree.getClosestPathForLocation(e.getX(), e.getY());
	    	TreeNode node = (TreeNode) treePath.getLastPathComponent();
	        // Level changes are allowed only on a leaf or an expanded node, matching the nodes
	        // that actionPerformed collects.
	        if ((node.isLeaf()) || (tree.isExpanded(treePath))) {
	        	remoteCheck = true;
	        }
	        if (remoteCheck) {
		        try {
					String server=tree.getModel().getRoot().toString();
					String srvName=server.substring(0, server.indexOf(':'));
					int port=Integer.parseInt(server.substring(server.indexOf(':')+1));
					// The server is checked by opening and closing a connection. A port of zero or
					// less, or a failed connect, disables the priority items.
					if (0 < port) {
						Socket socket = new Socket(srvName, port);
						socket.close();
					} else {
						remoteCheck = false;
					}
				} catch (IOException e1) {
					remoteCheck = false;
				}
	        }
	    	levelMenu.setEnabled(remoteCheck);
	    	for (int i=0; i < Priority.getAllPossiblePriorities().length; i++) {
	    		levelMenu.getItem(i).setEnabled(remoteCheck);
	    	}
			show(e.getComponent(), e.getX(), e.getY());
	    }
		super.processMouseEvent(e);
	}
  /**
   * Joins the labels after the root with dots and then appends child if given. For example,
   * [host:4445, com, acme] with child "Foo" gives "com.acme.Foo", and a path holding only the root
   * with child "x" gives "x".
   */
  public String getCategoryFor(TreePath treePath, String child)
  {
      Object path[] = treePath.getPath();
      StringBuffer selected = new StringBuffer();
      for(int x = 1; x < path.length; x++)
      {
          if(x > 1)
              selected.append(".");
          selected.append(path[x]);
      }
      if (null != child) {
              if(1 < path.length)
                  selected.append(".");
              selected.append(child);
      }
      return selected.toString();
  }



	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
    	TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());

        // getPathForLocation returns null when the click is not on a row, unlike the closest-path
        // lookup used for right-clicks.
        if (null != selPath && e.getClickCount() == 2) {
        	PackageTreeNode treeNode = (PackageTreeNode) selPath.getLastPathComponent();
        	if (treeNode.isLeaf()) {
        		treeNode.setSelected(! treeNode.isSelected);
				((MyTableModel) manager.getTable().getModel()).setExtendedCategoryFilter(getCategoryFor(selPath, null), treeNode.isSelected());
        	}
        }
		
		super.processMouseEvent(e);
	}


	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		super.processMouseEvent(e);
		
	}


	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		super.processMouseEvent(e);
		
	}


	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		super.processMouseEvent(e);
		
	}




}
