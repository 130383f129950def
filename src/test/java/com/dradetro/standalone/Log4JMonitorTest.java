/*
 * Tests the standalone monitor end to end with the monitor, manager and model fields and the
 * helper methods it inherits. Events arrive either over the socket receiver, from a real log4j
 * SocketAppender or sent as objects, or straight through model.receivedEvent. The tests then check
 * table cells and the category tree, pausing and clearing, the category filter and the
 * ControlPanel, colour settings kept for the next monitor, the HTML view of an event, and opening
 * a source file found on the source.path property.
 */
package com.dradetro.standalone;

import com.dradetro.log4jmonitor.ControlPanel;
import com.dradetro.log4jmonitor.Log4JWindowManager;
import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.RemoteLoggingEvent;
import com.dradetro.log4jmonitor.tree.PackageTreeNode;
import com.dradetro.standalone.gui.Log4JMonitorUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The monitor's jobs: receiving, showing, pausing, clearing and filtering events.
 */
public class Log4JMonitorTest extends MonitorFixture {

    @Test
    public void socketAppenderBurstBecomesRowsAndEveryCategoryInTree() throws Exception {
        // The Swing thread is held while the burst arrives, so nothing queued there can run first.
        final CountDownLatch hold = new CountDownLatch(1);
        // This runnable blocks the Swing thread on the latch; anything the receiver queues there
        // waits behind it until countDown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
            }
        });
        // Sends to the receiver on port 4454; setLocationInfo(true) makes it send each event's
        // location too.
        SocketAppender appender = new SocketAppender("localhost", 4454);
        appender.setLocationInfo(true);
        Logger[] loggers = {Logger.getLogger("com.foo.Bar"), Logger.getLogger("com.foo.Baz"),
                            Logger.getLogger("org.acme.Service")};
        for (Logger logger : loggers) {
            // With additivity off these loggers use only this appender, and DEBUG lets the debug
            // call through.
            logger.setAdditivity(false);
            logger.setLevel(Level.DEBUG);
            logger.addAppender(appender);
        }
        // Four events: two from Bar, then Baz's WARN, then Service's ERROR, so Baz's event should
        // become row 2.
        loggers[0].debug("one");
        loggers[0].info("two");
        loggers[1].warn("three");
        loggers[2].error("four");
        for (Logger logger : loggers) {
            logger.removeAppender(appender);
        }
        // Closing the appender ends its connection to the receiver.
        appender.close();
        // Polls up to 5 seconds for the machine's tree, then waits 500 ms more for the rest of the
        // burst.
        for (int i = 0; i < 100 && manager.getTree("unknown:4454") == null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        // the tree grows on the Swing thread alone, which paints and walks it
        int grownMeanwhile = leaves().size();
        // Frees the Swing thread so the queued work can run.
        hold.countDown();
        assertEquals(0, grownMeanwhile);

        assertEquals(4, waitForRows(4));
        // The machine shows as unknown with the receiver's port 4454.
        assertEquals("unknown:4454", cell(2, 1));
        assertEquals("WARN", cell(2, 2));
        assertEquals("com.foo.Baz", cell(2, 3));
        assertEquals("three", cell(2, 5));
        // Read on the Swing thread, now that the tree has been filled.
        assertEquals(new HashSet<String>(Arrays.asList("com.foo.Bar", "com.foo.Baz", "org.acme.Service")),
                     edt(new Callable<Set<String>>() {
                         public Set<String> call() {
                             return leaves();
                         }
                     }));
    }

    /**
     * Full names of every leaf category of the machine's tree; empty while the tree does not
     * exist.
     */
    private Set<String> leaves() {
        Set<String> leaves = new HashSet<String>();
        JTree tree = manager.getTree("unknown:4454");
        if (tree != null) {
            addLeaves((TreeNode) tree.getModel().getRoot(), null, leaves);
        }
        return leaves;
    }

    /**
     * Builds dotted names top-down: the root has a null name and is never added, so the nodes com,
     * foo, Bar give com.foo.Bar.
     */
    private static void addLeaves(TreeNode node, String name, Set<String> leaves) {
        if (node.getChildCount() == 0 && name != null) {
            leaves.add(name);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            PackageTreeNode child = (PackageTreeNode) node.getChildAt(i);
            addLeaves(child, name == null ? child.getNodeName() : name + "." + child.getNodeName(), leaves);
        }
    }

    @Test
    public void priorityColorSavedComesBackInNextMonitor() {
        Color green = new Color(153, 255, 153);
        // A colour set and saved must come back in a new monitor built on a fresh frame.
        manager.setPriorityColor(MyLevel.WARN, green);
        monitor.saveSettings();
        Log4JMonitor next = new Log4JMonitor(new JFrame());
        // The new monitor's frame is its Log4JWindowManager.
        assertEquals(green, ((Log4JWindowManager) next.getFrame()).getPriorityColor(MyLevel.WARN));
    }

    @Test
    public void log4j2EventAndRemoteLoggingEventBecomeRows() throws Exception {
        // A log4j 2 event with a source location, and one without any, to check that a missing
        // location still gives a row.
        Log4jLogEvent log4j2 = Log4jLogEvent.newBuilder().setLoggerName("two.Logger")
                .setLevel(org.apache.logging.log4j.Level.ERROR).setMessage(new SimpleMessage("from log4j 2"))
                .setSource(new StackTraceElement("two.Logger", "run", "Logger.java", 7)).build();
        Log4jLogEvent noSource = Log4jLogEvent.newBuilder().setLoggerName("two.Async")
                .setLevel(org.apache.logging.log4j.Level.INFO).setMessage(new SimpleMessage("no location")).build();
        Logger category = Logger.getLogger("remote.Category");
        // A remote event from apphost port 5555; its row must show apphost:5555 as the machine.
        RemoteLoggingEvent remote = new RemoteLoggingEvent(
                new LoggingEvent(Logger.class.getName(), category, org.apache.log4j.Level.INFO, "from remote", null),
                "apphost", 5555, "INFO", false);
        send(log4j2, noSource, remote);

        // Rows appear in the order the three objects were sent.
        assertEquals(3, waitForRows(3));
        assertEquals("ERROR", cell(0, 2));
        assertEquals("two.Logger", cell(0, 3));
        assertEquals("from log4j 2", cell(0, 5));
        assertEquals("no location", cell(1, 5));
        assertEquals("apphost:5555", cell(2, 1));
        assertEquals("from remote", cell(2, 5));
    }

    @Test
    public void classOutsideAcceptedPrefixesAddsNothing() throws Exception {
        // Objects of other classes go on the stream; the test expects neither them nor the events
        // sent after them in the same call to give rows, and only the later kept event to do so.
        send(new DefaultMutableTreeNode("not a logging event"), remote("lost"));
        send(new File("a JDK class that no event holds"), remote("lost too"));
        send(remote("kept"));

        assertEquals(1, waitForRows(1));
        // Waits 300 ms more so a late row would still be counted.
        Thread.sleep(300);
        assertEquals(1, rows());
        assertEquals("kept", cell(0, 5));
    }

    @Test
    public void pauseHoldsEventsAndResumeShowsThem() throws Exception {
        // setPause returns the new state.
        assertTrue(monitor.setPause(true));
        model.receivedEvent(event("a.A", MyLevel.INFO, "first"));
        model.receivedEvent(event("a.A", MyLevel.INFO, "second"));
        // While paused the model holds events in its incoming list instead of adding rows.
        assertEquals(0, rows());

        // Resuming returns false and queues the held events, which become rows in arrival order.
        assertFalse(monitor.setPause(false));
        assertEquals(2, rows());
        assertEquals("first", cell(0, 5));
        assertEquals("second", cell(1, 5));
    }

    @Test
    public void clearEmptiesTheTable() throws Exception {
        model.receivedEvent(event("a.A", MyLevel.INFO, "first"));
        assertEquals(1, rows());
        edt(new Callable<Object>() {
            public Object call() {
                // Called on the Swing thread, since clearing changes the table's rows.
                monitor.clearEvents();
                return null;
            }
        });
        assertEquals(0, rows());
    }

    @Test
    public void categoryFilterHidesAndShowsExactlyThatCategory() throws Exception {
        model.receivedEvent(event("a.A", MyLevel.INFO, "a"));
        // a.AB starts with a.A, so it shows that the filter matches the category exactly, not as a
        // prefix.
        model.receivedEvent(event("a.AB", MyLevel.INFO, "ab"));
        assertEquals(2, rows());
        assertTrue(edt(new Callable<Boolean>() {
            public Boolean call() {
                // The first hide changes the filter, so it returns true and one row goes.
                return model.setExtendedCategoryFilter("a.A", false);
            }
        }));
        assertEquals(1, rows());
        assertEquals("ab", cell(0, 5));
        assertFalse(edt(new Callable<Boolean>() {
            public Boolean call() {
                // Hiding a category already hidden changes nothing and returns false.
                return model.setExtendedCategoryFilter("a.A", false);
            }
        }));
        assertTrue(edt(new Callable<Boolean>() {
            public Boolean call() {
                // Showing with update false changes the filter but leaves the rows until
                // updateTable runs.
                return model.setExtendedCategoryFilter("a.A", true, false);
            }
        }));
        assertEquals(1, rows());
        edt(new Callable<Object>() {
            public Object call() {
                model.updateTable();
                return null;
            }
        });
        assertEquals(2, rows());
    }

    @Test
    public void controlPanelFiltersPriorityCategoryAndMessage() throws Exception {
        model.receivedEvent(event("net.Client", MyLevel.DEBUG, "connecting"));
        model.receivedEvent(event("net.Client", MyLevel.ERROR, "connection refused"));
        model.receivedEvent(event("db.Pool", MyLevel.WARN, "connection slow"));
        // Shows the panel; the test then finds it as the visible ControlPanel among all windows.
        assertTrue(monitor.setControlPanel(true));
        assertTrue(monitor.isControlPanel());
        ControlPanel panel = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof ControlPanel && w.isVisible()) {
                panel = (ControlPanel) w;
            }
        }
        assertNotNull(panel);
        // Controls sit at indexes 1, 3 and 5: the priority combo, the category field and the
        // message field.
        final Component[] fields = panel.getContentPane().getComponents();

        // A WARN minimum keeps the ERROR and WARN events and drops DEBUG: two rows.
        edt(new Callable<Object>() {
            public Object call() {
                ((JComboBox) fields[1]).setSelectedItem(MyLevel.WARN);
                return null;
            }
        });
        assertEquals(2, rows());
        // Category text net leaves only the net.Client ERROR event, since WARN still applies.
        edt(new Callable<Object>() {
            public Object call() {
                ((JTextField) fields[3]).setText("net");
                return null;
            }
        });
        assertEquals(1, rows());
        assertEquals("connection refused", cell(0, 5));
        // Empty category text filters nothing again, and slow matches only the db.Pool message.
        edt(new Callable<Object>() {
            public Object call() {
                ((JTextField) fields[3]).setText("");
                ((JTextField) fields[5]).setText("slow");
                return null;
            }
        });
        assertEquals(1, rows());
        assertEquals("db.Pool", cell(0, 3));
        // Hiding the panel returns false.
        assertFalse(monitor.setControlPanel(false));
    }

    @Test
    public void htmlShowsEscapedMessageAndStackTrace() {
        EventDetails e = new EventDetails(0, MyLevel.ERROR, "c.D", null, "main", "a <b> & c",
                                          new String[]{"java.lang.IllegalStateException: broken",
                                                       "\tat c.D.run(D.java:12)"},
                                          "c.D.run(D.java:10)", null, "host", 4454);
        String html = monitor.getHTMLRepresentation(e);
        assertTrue(html, html.contains("c.D.run(D.java:10)"));
        // The message's <, > and & must be escaped.
        assertTrue(html, html.contains("a &lt;b&gt; &amp; c"));
        // Each stack trace line must end with a line break.
        assertTrue(html, html.contains("java.lang.IllegalStateException: broken<BR>"));
        assertTrue(html, html.contains("c.D.run(D.java:12)<BR>"));
    }

    @Test
    public void sourceOnSourcePathIsLinkedAndOpenedAtItsLine() throws Exception {
        // A temporary source root holding com/foo/Bar.java.
        File root = Files.createTempDirectory("sources").toFile();
        File bar = new File(root, "com/foo/Bar.java");
        bar.getParentFile().mkdirs();
        Files.write(bar.toPath(), "package com.foo;\n\nclass Bar {\n    void m() {}\n}\n".getBytes("UTF-8"));
        // The folder that does not exist comes first, so the file must still be found in the
        // second entry of the list.
        System.setProperty("source.path", "no-such-folder" + File.pathSeparator + root);
        try {
            EventDetails e = new EventDetails(0, MyLevel.INFO, "com.foo.Bar", null, "main", "located", null,
                                              "com.foo.Bar.m(Bar.java:4)", null, "host", 4454);
            String html = monitor.getHTMLRepresentation(e);
            assertTrue(html, html.contains("<A HREF=\"http://com.foo/Bar.java?4\">Bar.java:4</A>"));

            monitor.openFile(e.getEventLocationDetails());
            JInternalFrame[] frames = Log4JMonitorUI.getLog4JMonitorUI().getAllFrames();
            JTextArea text = (JTextArea) ((JScrollPane) frames[0].getContentPane().getComponent(0)).getViewport().getView();
            assertEquals("void m() {}", text.getSelectedText());
        } finally {
            // Cleared even on failure, so other tests never see this source.path.
            System.clearProperty("source.path");
        }
    }
}
