/*
 * Right-click popup for the log-event table that acts on the clicked row's source and category.
 * mouseClicked selects the row under the pointer and records a screen position. It then enables or
 * disables the priority items, depending on whether the row's source parses as host:port and a
 * socket to it connects. actionPerformed reads that selected row again to show details, to expand
 * or prune the source's package tree, or to send a new level for the category back to the source.
 * The color items hand off to separate action objects built with the same manager.
 */
package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.actions.MyCategoryColorAction;
import com.dradetro.log4jmonitor.actions.MyMachineColorAction;
import com.dradetro.log4jmonitor.actions.MyPriorityColorAction;
import com.dradetro.log4jmonitor.log4j.LoggingConfig;
import com.dradetro.log4jmonitor.log4j.MyLabel;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.MyTableModel;
import com.dradetro.log4jmonitor.tree.PackageTreeNode;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

class TableMenu extends JPopupMenu implements MouseListener,ActionListener {
    private static final Logger LOG = Logger.getLogger(TableMenu.class.getName());
    private JTable table = null;
    private Log4JManager manager;
    private int xPos;
    private int yPos;
    /**
     * Holds the priority items followed by the Colors submenu; mouseClicked toggles the items by
     * index, so this order must stay.
     */
    JMenu levelMenu;
    /**
     * Labels double as action commands: actionPerformed compares the command with these same
     * strings, so changing a label changes the dispatch.
     */
    private String EXPAND_TREE = "Tree - Lookup";
    private String HIDE_VISIBLE_NODES = "Table - Hide";
    private String CATEGORY_COLOR = "Category - Color";
    private String MACHINE_COLOR = "Machine - Color";
    /**
     * Screen position of the last right-click, set in mouseClicked and used as the anchor for the
     * Details popup.
     */
    Point popupLocation;

    public TableMenu(JTable table, Log4JManager manager) {
        super("menu");
        this.table = table;
        this.manager = manager;
        JMenuItem item = new JMenuItem("Details");
        item.addActionListener(this);
        add(item);
        levelMenu = new JMenu("Priority");
        add(levelMenu);
        Priority[] p = Priority.getAllPossiblePriorities();
        // Adds items in reverse of the array order log4j returns; each label is a priority name,
        // which actionPerformed later passes to MyLevel.toLevel.
        for (int i = p.length; 0 < i; i--) {
            item = new JMenuItem(p[i - 1].toString());

            item.addActionListener(this);
            levelMenu.add(item);
        }

        JMenu menu = new JMenu("Colors");
        levelMenu.add(menu);
        // Same names again, but these items go to MyPriorityColorAction instead of this menu, so
        // they never reach actionPerformed.
        for (int i = p.length; 0 < i; i--) {
            item = new JMenuItem(p[i - 1].toString());

            item.addActionListener(new MyPriorityColorAction(manager));
            menu.add(item);
        }

        item = new JMenuItem(CATEGORY_COLOR);
        item.addActionListener(new MyCategoryColorAction(manager));
        add(item);
        
        item = new JMenuItem(MACHINE_COLOR);
        item.addActionListener(new MyMachineColorAction(manager));
        add(item);
        
        item = new JMenuItem(EXPAND_TREE);
        item.addActionListener(this);
        add(item);

        item = new JMenuItem(HIDE_VISIBLE_NODES);
        item.addActionListener(this);
        add(item);
        
        
    // Lets processMouseEvent receive mouse events on the popup itself.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
    
    public void processMouseEvent(MouseEvent event) {
	super.processMouseEvent(event);
    }
    
    /**
     * Follows a dotted category down the tree. Each non-leaf whose display name and a dot prefix the
     * category recurses with the rest after that name and one separator, e.g. "a.b.C" at node "a"
     * continues with "b.C". Children are cast to PackageTreeNode. When deSelect is set, the
     * matching leaf is unselected.
     */
    private void expandCategory(JTree tree,TreePath parent,String category,boolean deSelect) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (0 < node.getChildCount()) {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                PackageTreeNode n = (PackageTreeNode) e.nextElement();
                if (n.isLeaf()) {
                    if (category.equals(n.getDisplayName())) {
                        // In lookup mode a matching leaf is left as it is; only the path down to
                        // it gets expanded.
                        if (deSelect)
                            n.setSelected(false);
                    }
                }
                else if (category.startsWith(n.getDisplayName() + ".")) {
                    TreePath path = parent.pathByAddingChild(n);
                    String choppedCategory = category.substring(n.getDisplayName().length()+1,category.length());
                    expandCategory(tree,path,choppedCategory,deSelect);
                }
            }            
        }
	// Runs after the children are visited, so every node on the recursion path ends up expanded,
	// even when no child matched.
	tree.expandPath(parent);
    }
    
    public void actionPerformed(ActionEvent event) {
        // The action command is the item's label, so for priority items it is the priority name.
        String level = event.getActionCommand();
        if (level.equals("Details")) {
            PopupWindow.showPopup(this.manager.getPlugin().getHTMLRepresentation(this.manager.getPlugin().getSelectedEvent()),this.manager.getPlugin(),this.popupLocation);
            LOG.debug("messages");
            return;
        }
	// Column 1 of the selected row holds the source as host:port; mouseClicked has already
	// selected the clicked row.
	MyLabel label = (MyLabel)table.getValueAt(table.getSelectedRow(),1);
        String server = label.getText();
        // Rows whose source is unknown are ignored for every command except Details.
        if (server.equals("unknown"))
            return;
        label = (MyLabel)table.getValueAt(table.getSelectedRow(),3); // category
        String cat = label.getText();
        
        JTree tree = manager.getTree(server);
	if (EXPAND_TREE.equals(level)) {
            expandCategory(tree,new TreePath(tree.getModel().getRoot()),cat,false);
        } else if (HIDE_VISIBLE_NODES.equals(level)) {
            expandCategory(tree,new TreePath(tree.getModel().getRoot()),cat,true);
            // Also applies a category filter to the table's model, which must be a MyTableModel.
            MyTableModel table_model = (MyTableModel)table.getModel();            
            table_model.setExtendedCategoryFilter(cat,false);
	} else {
        try {
            // Splits the source at the first colon: for "host:4445", srvName is "host" and port is
            // 4445.
            String srvName = server.substring(0,server.indexOf(':'));
            int port = Integer.parseInt(server.substring(server.indexOf(':')+1));
            if (0 < port) {
                // Opens a new connection for each change; the finally block closes it even when
                // writing fails.
                Socket socket = new Socket(srvName,port);
                try {
                    synchronized(this) {

                            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());

                            // One LoggingConfig per connection carries the category and the chosen
                            // level to the source.
                            LoggingConfig c = new LoggingConfig();
                            c.category = cat;
                            c.debugLevel = MyLevel.toLevel(level);
                            oos.writeObject(c);
                            oos.flush();
                            oos.reset();
                            oos.close();
                    }
                } finally {
                    socket.close();
                }
            }

        } catch (IOException ex) {
            LOG.debug("Could not connect to localhost. Exception is "+ex);
        }
	}
    }

    public void mouseClicked(MouseEvent e) {
	// MENU is BUTTON3_MASK 
	int modifiers = e.getModifiers();
        // Only the right button opens the menu; other clicks are just passed on below.
        if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
            popupLocation = e.getComponent().getLocationOnScreen();
	    // Adds the click offset to the component's screen origin: a component at (100,200) clicked
	    // at (15,30) gives (115,230).
	    popupLocation.setLocation(popupLocation.getX()+e.getX(),popupLocation.getY()+e.getY());
		int row = table.rowAtPoint(new Point(e.getX(),e.getY()));
		// No row under the pointer, nothing for the menu to act on.
		if (row < 0) {
		    return;
		}
		// Selects the row so that actionPerformed, which reads getSelectedRow, works on the
		// clicked row.
		table.setRowSelectionInterval(row,row);
	    boolean enableRemote = true;
	    try {
            MyLabel label = (MyLabel)table.getValueAt(table.getSelectedRow(),1);
            String server = label.getText(); // remote hostname:port is saved in this component
            String srvName = "";
            int port = 0;
            // A source without a colon or a numeric port has no remote end to send a level to, so
            // the items are disabled.
            try {
                srvName = server.substring(0,server.indexOf(':'));
                port = Integer.parseInt(server.substring(server.indexOf(':')+1));
            } catch (Exception ex) {
                // not a remote, no serious error
                enableRemote = false;
            }
            // if we have a remote application, we always have a port
            if (0 < port) {
                // Probe only: connect and close at once; a refused or failed connection throws
                // IOException and disables the items.
                Socket socket = new Socket(srvName,port);
                socket.close();

                //close connection to server
            }

	    } catch (IOException ex) {
		enableRemote = false;
            // set remote menu items to false
	    } 
	    // Toggles the priority items, levelMenu items 0 through p.length-1; the Colors submenu
	    // after them stays enabled.
	    for(int i=0;i<Priority.getAllPossiblePriorities().length;i++) {
		levelMenu.getItem(i).setEnabled(enableRemote);
	    }

            show(e.getComponent(), e.getX(), e.getY());
        }
	// Passed on to JPopupMenu's own handling for every click, right-click or not.
	super.processMouseEvent(e);
    }
    
    public void mousePressed(MouseEvent e) {
	super.processMouseEvent(e);
    }

    public void mouseReleased(MouseEvent e) {
	super.processMouseEvent(e);
    }

    public void mouseEntered(MouseEvent e) {
	super.processMouseEvent(e);
    }
    
    public void mouseExited(MouseEvent e) {
	super.processMouseEvent(e);
    }
}
