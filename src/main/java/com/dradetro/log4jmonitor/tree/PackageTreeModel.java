/*
 * Builds a tree of logger categories for a single server:port source. The root node is labelled
 * with that source's server-port string and takes its level from the event passed to the
 * constructor. Each later event from the same source has its category name split on dots, and the
 * tokens are pushed into the root node. The view is then reloaded with its expansion state kept.
 * setTree must be called before any matching event arrives, because the update reads the tree.
 */
package com.dradetro.log4jmonitor.tree;

import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.listeners.LoggingEventListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PackageTreeModel extends DefaultTreeModel implements LoggingEventListener {

	protected String serverPort;
	private JTree tree;

	public PackageTreeModel(EventDetails details) {
		super(new PackageTreeNode(details.getServerPortString(), null, details.getPriority().toString()));
		serverPort = details.getServerPortString();
	}
	

	public void setTree(JTree tree) {
		this.tree = tree;
	}
	public void receivedEvent(final EventDetails details) {
		// Only events from this model's source are used; events from other sources are ignored.
		if (serverPort.equals(details.getServerPortString())) {
			String topPackage = details.getEventLocationDetails().packageName;
			// A missing package name only causes diagnostic output, and the event is still added
			// to the tree.
			if (EventDetails.NA.equals(topPackage)) {
				System.out.println("PackageTreeModel.receivedEvent NO PACKAGENAME FOUND for :" + details.getCategoryName());		
				System.out.println("PackageTreeModel.receivedEvent :" + serverPort);
			}
			// For example, the category "com.acme.Foo" becomes the queue [com, acme, Foo], which
			// push consumes one token per tree level.
			StringTokenizer tokenizer = new StringTokenizer(details.getCategoryName(), ".");
			final ArrayList queue = new ArrayList();
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				queue.add(token);
			}
			SwingUtilities.invokeLater(new Runnable() { 
				public void run() {  
					// the nodes change on the Swing thread, which also paints and walks them
					((PackageTreeNode) getRoot()).push(queue, details.getCategoryLevel());
					// Expanded paths are captured before reload, because reload fires a structure
					// change that collapses the view; the loop below then reopens them.
					Enumeration expanded = tree.getExpandedDescendants(new TreePath(getRoot()));
					reload();
					if (null != expanded) {
						while (expanded.hasMoreElements()) {
							TreePath path = (TreePath) expanded.nextElement();
							tree.expandPath(path);
						}
					}
				}
			});
		}
	}

}
