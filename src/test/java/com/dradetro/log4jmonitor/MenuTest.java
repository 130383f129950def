/*
 * Tests the popup menus of the event table and the category tree by passing synthetic right
 * clicks, on the Swing thread, to the TableMenu and TreeMenu listeners found on the table and the
 * tree. A ServerSocket on a free port acts as the logging application: level changes chosen from a
 * menu arrive there as serialized LoggingConfig objects, which a daemon reader thread collects in
 * received for the test thread to check. Events name either that port or a port with nothing
 * listening, to cover reachable and unreachable machines. The manager is shown in a real frame
 * first so that cell rectangles, path bounds and screen locations exist.
 */
package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.LoggingConfig;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.RemoteLoggingEvent;
import com.dradetro.log4jmonitor.tree.PackageTreeNode;
import com.dradetro.log4jmonitor.tree.TreeMenu;
import com.dradetro.standalone.MonitorFixture;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The popup menus of the event table and the category tree, opened by a right click.
 */
public class MenuTest extends MonitorFixture {

    /**
     * Synchronized because the reader thread adds while the test thread reads the size.
     */
    private final List<LoggingConfig> received = Collections.synchronizedList(new ArrayList<LoggingConfig>());
    /**
     * Closed after each test, which stops the reader thread.
     */
    private ServerSocket application;

    @Before
    public void show() throws Exception {
        // getCellRect, getPathBounds and getLocationOnScreen need laid-out, showing components;
        // getLocationOnScreen throws on a component that is not showing.
        JFrame frame = new JFrame();
        frame.getContentPane().add(manager);
        frame.setSize(800, 600);
        frame.setVisible(true);
    }

    /** The application's end of a level change: reads the LoggingConfigs sent to its port. */
    @Before
    public void listen() throws Exception {
        // Port 0 takes any free port; events name this port so menu actions reach it.
        application = new ServerSocket(0);
        Thread reader = new Thread() {
            public void run() {
                try {
                    // Accepts connection after connection, so configs sent over more than one
                    // connection are all read.
                    while (true) {
                        Socket client = application.accept();
                        try {
                            // Reads objects until the stream ends or fails; each must be a
                            // LoggingConfig.
                            ObjectInputStream in = new ObjectInputStream(client.getInputStream());
                            while (true) {
                                received.add((LoggingConfig) in.readObject());
                            }
                        } catch (Exception endOfConnection) {
                            // Any exception, end of stream included, ends this connection only;
                            // the loop then waits for the next one.
                            client.close();
                        }
                    }
                } catch (IOException closed) {
                }
            }
        };
        // Daemon, so a reader blocked in accept does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void close() throws Exception {
        // Closing the server socket makes accept throw IOException, which ends the reader thread.
        application.close();
    }

    /**
     * Polls up to 100 times 50 ms until n configs arrive, then waits 200 ms more so any extra
     * config also lands before the caller checks the exact count; returns the live list.
     */
    private List<LoggingConfig> waitForConfigs(int n) throws Exception {
        for (int i = 0; i < 100 && received.size() < n; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        return received;
    }

    /**
     * Clicks, on the Swing thread, every item whose text matches; no match clicks nothing.
     */
    private static void click(final JMenu menu, final String text) throws Exception {
        edt(new Callable<Object>() {
            public Object call() {
                for (int i = 0; i < menu.getItemCount(); i++) {
                    JMenuItem item = menu.getItem(i);
                    if (text.equals(item.getText())) {
                        item.doClick();
                    }
                }
                return null;
            }
        });
    }

    /**
     * A button-3 MOUSE_CLICKED marked as popup trigger, 2 pixels inside the rectangle; a cell at
     * (0, 16) is clicked at (2, 18).
     */
    private static MouseEvent rightClick(JComponent component, Rectangle r) {
        return new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK,
                              r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3);
    }

    /**
     * Binds a free port and closes it again, so a connection to it is refused.
     */
    private static int closedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    private static EventDetails from(String server, int port, String category) {
        return new EventDetails(0, MyLevel.INFO, category, null, "main", "message", null, null, "INFO", server, port);
    }

    /** Right-clicks the first row of the table, as the user opens the table menu. */
    private TableMenu rightClickTable() throws Exception {
        // The table's TableMenu is found among its mouse listeners; with none, tableMenu stays
        // null and the call below throws.
        final JTable table = manager.getTable();
        TableMenu menu = null;
        for (MouseListener l : table.getMouseListeners()) {
            if (l instanceof TableMenu) {
                menu = (TableMenu) l;
            }
        }
        final TableMenu tableMenu = menu;
        return edt(new Callable<TableMenu>() {
            public TableMenu call() {
                // Clicks the first row's second cell; the popup is hidden at once while its items
                // stay available for checks.
                tableMenu.mouseClicked(rightClick(table, table.getCellRect(0, 1, true)));
                tableMenu.setVisible(false);
                return tableMenu;
            }
        });
    }

    @Test
    public void tableMenuDisablesPrioritiesButNotColorsForUnreachableMachine() throws Exception {
        // Nothing listens on this port, so the event's machine cannot be reached.
        model.receivedEvent(from("localhost", closedPort(), "a.B"));
        assertEquals(1, rows());

        TableMenu menu = rightClickTable();
        // The level menu holds one item per log4j priority, followed by Colors.
        int priorities = Priority.getAllPossiblePriorities().length;
        for (int i = 0; i < priorities; i++) {
            // Every priority item must be disabled for this machine.
            assertFalse(menu.levelMenu.getItem(i).getText(), menu.levelMenu.getItem(i).isEnabled());
        }
        assertEquals("Colors", menu.levelMenu.getItem(priorities).getText());
        // Colors must stay enabled even though the machine cannot be reached.
        assertTrue(menu.levelMenu.getItem(priorities).isEnabled());
    }

    @Test
    public void tableMenuPrioritySendsTheRowsCategoryToItsMachine() throws Exception {
        model.receivedEvent(from("localhost", application.getLocalPort(), "app.db.Pool"));
        assertEquals(1, rows());

        // Choosing WARN should send a single LoggingConfig to the application's port.
        click(rightClickTable().levelMenu, "WARN");
        List<LoggingConfig> configs = waitForConfigs(1);
        // Exactly one: the extra wait in waitForConfigs would also catch a second send.
        assertEquals(1, configs.size());
        assertEquals("app.db.Pool", configs.get(0).category);
        assertEquals("WARN", configs.get(0).debugLevel.toString());
    }

    @Test
    public void ctrlSpaceShowsTheSelectedEventAtTheSamePlaceEachTime() throws Exception {
        model.receivedEvent(from("localhost", closedPort(), "a.B"));
        final JTable table = manager.getTable();
        edt(new Callable<Object>() {
            public Object call() {
                // A selected row gives Ctrl+Space an event to show.
                table.setRowSelectionInterval(0, 0);
                return null;
            }
        });
        Point[] at = edt(new Callable<Point[]>() {
            public Point[] call() {
                // no mouse move over the table yet
                Point[] at = new Point[2];
                for (int i = 0; i < at.length; i++) {
                    // Two Ctrl+Space releases in a row; the popup's location is recorded after
                    // each.
                    manager.keyReleased(new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_MASK,
                                                     KeyEvent.VK_SPACE, ' '));
                    at[i] = PopupWindow.window.getLocation();
                }
                // Removes the popup so it does not carry over into other tests.
                PopupWindow.removePopup();
                return at;
            }
        });
        // With no mouse position known, the popup must appear at the table's top-left corner on
        // screen.
        assertEquals(table.getLocationOnScreen(), at[0]);
        assertEquals(at[0], at[1]);
    }

    @Test
    public void tableMenuTreeLookupOpensTheTreeToACategoryThatIsAlsoAPackage() throws Exception {
        int port = application.getLocalPort();
        // app.db is a category of its own and, through app.db.Pool, also a package node.
        send(remoteFrom(port, "app.db"), remoteFrom(port, "app.db.Pool"));
        assertEquals(2, waitForRows(2));
        // Each machine's tree is found by host and port.
        final JTree tree = manager.getTree("localhost:" + port);
        final PackageTreeNode root = (PackageTreeNode) tree.getModel().getRoot();
        // The tree grows after the rows do: polls up to 5 seconds until app exists and its db node
        // has children.
        for (int i = 0; i < 100 && (child(root, "app") == null || child(child(root, "app"), "db").isLeaf()); i++) {
            Thread.sleep(50);
        }
        final TableMenu menu = rightClickTable();
        assertTrue(edt(new Callable<Boolean>() {
            public Boolean call() {
                for (Component c : menu.getComponents()) {
                    // Clicks the menu's Tree - Lookup item for the first row.
                    if (c instanceof JMenuItem && "Tree - Lookup".equals(((JMenuItem) c).getText())) {
                        ((JMenuItem) c).doClick();
                    }
                }
                // The lookup must at least expand app, which makes the app.db node visible.
                return tree.isExpanded(new TreePath(new Object[]{root, child(root, "app")}));
            }
        }));
    }

    /**
     * A log4j DEBUG event for the category, sent as coming from localhost on the given port, so it
     * joins that machine's tree.
     */
    private RemoteLoggingEvent remoteFrom(int port, String category) {
        LoggingEvent e = new LoggingEvent(Logger.class.getName(), Logger.getLogger(category),
                                          org.apache.log4j.Level.DEBUG, "message", null);
        return new RemoteLoggingEvent(e, "localhost", port, "DEBUG", true);
    }

    private static PackageTreeNode child(PackageTreeNode node, String name) {
        // Looks up a child by name; a negative index means there is none, and null is returned.
        int i = node.getIndex(name);
        return i < 0 ? null : (PackageTreeNode) node.getChildAt(i);
    }

    @Test
    public void treeMenuPrioritySendsEveryCategoryUnderTheNodeToItsMachine() throws Exception {
        int port = application.getLocalPort();
        // Events go in two batches, each awaited by its row count.
        send(remoteFrom(port, "app.orders.OrderService"));
        assertEquals(1, waitForRows(1));
        send(remoteFrom(port, "app.orders.Billing"), remoteFrom(port, "app.db.Pool"));
        assertEquals(3, waitForRows(3));
        final JTree tree = manager.getTree("localhost:" + port);
        final PackageTreeNode root = (PackageTreeNode) tree.getModel().getRoot();
        // Waits up to 5 seconds until app holds both orders and db.
        for (int i = 0; i < 100 && child(root, "app").getChildCount() < 2; i++) {
            Thread.sleep(50);
        }
        TreeMenu menu = null;
        for (MouseListener l : tree.getMouseListeners()) {
            if (l instanceof TreeMenu) {
                menu = (TreeMenu) l;
            }
        }
        final TreeMenu treeMenu = menu;
        edt(new Callable<Object>() {
            public Object call() {
                // Lays out the tree after its nodes were added, so path bounds can be measured.
                manager.validate();
                PackageTreeNode app = child(root, "app");
                TreePath orders = new TreePath(new Object[]{root, app, child(app, "orders")});
                // Expanding orders also expands root and app, making the orders row visible so
                // getPathBounds returns a rectangle.
                tree.expandPath(orders);
                treeMenu.mouseClicked(rightClick(tree, tree.getPathBounds(orders)));
                treeMenu.setVisible(false);
                return null;
            }
        });

        // The tree menu's first component is its level submenu.
        click((JMenu) treeMenu.getComponent(0), "WARN");
        // Only the two categories under orders should be sent, app.db.Pool not.
        List<LoggingConfig> configs = waitForConfigs(2);
        assertEquals(2, configs.size());
        HashSet<String> categories = new HashSet<String>();
        for (LoggingConfig c : configs) {
            categories.add(c.category);
            assertEquals("WARN", c.debugLevel.toString());
        }
        // Compared as a set, because the order of the configs is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("app.orders.OrderService", "app.orders.Billing")),
                     categories);
    }
}
