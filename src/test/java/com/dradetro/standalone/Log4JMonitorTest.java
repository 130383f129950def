package com.dradetro.standalone;

import com.dradetro.log4jmonitor.ControlPanel;
import com.dradetro.log4jmonitor.Log4JWindowManager;
import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.MyLabel;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.MyTableModel;
import com.dradetro.log4jmonitor.log4j.RemoteLoggingEvent;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The standalone monitor as Log4JMonitorUI joins it: a Log4JMonitor and its Log4JWindowManager,
 * receiving on port 4454.
 */
public class Log4JMonitorTest {

    protected Log4JMonitor monitor;
    protected Log4JWindowManager manager;
    protected MyTableModel model;

    @BeforeClass
    public static void home() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
    }

    @Before
    public void start() {
        monitor = new Log4JMonitor(new JFrame());
        manager = (Log4JWindowManager) monitor.getFrame();
        model = (MyTableModel) manager.getTable().getModel();
        assertTrue(monitor.setRunning(true));
    }

    @After
    public void stop() {
        monitor.setRunning(false);
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    protected int rows() throws Exception {
        return edt(new Callable<Integer>() {
            public Integer call() {
                return model.getRowCount();
            }
        });
    }

    protected int waitForRows(int n) throws Exception {
        for (int i = 0; i < 200 && rows() < n; i++) {
            Thread.sleep(50);
        }
        return rows();
    }

    protected String cell(int row, int column) {
        return ((MyLabel) model.getValueAt(row, column)).getText();
    }

    static EventDetails event(String category, MyLevel priority, String message) {
        return new EventDetails(System.currentTimeMillis(), priority, category, null, "main", message, null,
                                null, null, "host", 4454);
    }

    static RemoteLoggingEvent remote(String message) {
        LoggingEvent e = new LoggingEvent(Logger.class.getName(), Logger.getLogger("net.Remote"),
                                          org.apache.log4j.Level.INFO, message, null);
        return new RemoteLoggingEvent(e, "apphost", 5555, "INFO", true);
    }

    static void send(Object... objects) throws Exception {
        Socket socket = new Socket("localhost", 4454);
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        for (Object o : objects) {
            out.writeObject(o);
        }
        out.close();
    }

    @Test
    public void eventFromSocketAppenderBecomesRowAndTreeTab() throws Exception {
        SocketAppender appender = new SocketAppender("localhost", 4454);
        appender.setLocationInfo(true);
        Logger logger = Logger.getLogger("com.foo.Bar");
        logger.setAdditivity(false);
        logger.addAppender(appender);
        logger.warn("hello monitor");
        logger.removeAppender(appender);
        appender.close();

        assertEquals(1, waitForRows(1));
        assertEquals("unknown:4454", cell(0, 1));
        assertEquals("WARN", cell(0, 2));
        assertEquals("com.foo.Bar", cell(0, 3));
        assertEquals("hello monitor", cell(0, 5));
        assertNotNull(manager.getTree("unknown:4454"));
    }

    @Test
    public void log4j2EventAndRemoteLoggingEventBecomeRows() throws Exception {
        Log4jLogEvent log4j2 = Log4jLogEvent.newBuilder().setLoggerName("two.Logger")
                .setLevel(org.apache.logging.log4j.Level.ERROR).setMessage(new SimpleMessage("from log4j 2"))
                .setSource(new StackTraceElement("two.Logger", "run", "Logger.java", 7)).build();
        Logger category = Logger.getLogger("remote.Category");
        RemoteLoggingEvent remote = new RemoteLoggingEvent(
                new LoggingEvent(Logger.class.getName(), category, org.apache.log4j.Level.INFO, "from remote", null),
                "apphost", 5555, "INFO", false);
        send(log4j2, remote);

        assertEquals(2, waitForRows(2));
        assertEquals("ERROR", cell(0, 2));
        assertEquals("two.Logger", cell(0, 3));
        assertEquals("from log4j 2", cell(0, 5));
        assertEquals("apphost:5555", cell(1, 1));
        assertEquals("from remote", cell(1, 5));
    }

    @Test
    public void classOutsideAcceptedPrefixesAddsNothing() throws Exception {
        send(new DefaultMutableTreeNode("not a logging event"), remote("lost"));
        send(remote("kept"));

        assertEquals(1, waitForRows(1));
        Thread.sleep(300);
        assertEquals(1, rows());
        assertEquals("kept", cell(0, 5));
    }

    @Test
    public void pauseHoldsEventsAndResumeShowsThem() throws Exception {
        assertTrue(monitor.setPause(true));
        model.receivedEvent(event("a.A", MyLevel.INFO, "first"));
        model.receivedEvent(event("a.A", MyLevel.INFO, "second"));
        assertEquals(0, rows());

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
                monitor.clearEvents();
                return null;
            }
        });
        assertEquals(0, rows());
    }

    @Test
    public void categoryFilterHidesAndShowsExactlyThatCategory() throws Exception {
        model.receivedEvent(event("a.A", MyLevel.INFO, "a"));
        model.receivedEvent(event("a.AB", MyLevel.INFO, "ab"));
        assertEquals(2, rows());
        assertTrue(edt(new Callable<Boolean>() {
            public Boolean call() {
                return model.setExtendedCategoryFilter("a.A", false);
            }
        }));
        assertEquals(1, rows());
        assertEquals("ab", cell(0, 5));
        assertFalse(edt(new Callable<Boolean>() {
            public Boolean call() {
                return model.setExtendedCategoryFilter("a.A", false);
            }
        }));
        assertTrue(edt(new Callable<Boolean>() {
            public Boolean call() {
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
        assertTrue(monitor.setControlPanel(true));
        assertTrue(monitor.isControlPanel());
        ControlPanel panel = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof ControlPanel && w.isVisible()) {
                panel = (ControlPanel) w;
            }
        }
        assertNotNull(panel);
        final Component[] fields = panel.getContentPane().getComponents();

        edt(new Callable<Object>() {
            public Object call() {
                ((JComboBox) fields[1]).setSelectedItem(MyLevel.WARN);
                return null;
            }
        });
        assertEquals(2, rows());
        edt(new Callable<Object>() {
            public Object call() {
                ((JTextField) fields[3]).setText("net");
                return null;
            }
        });
        assertEquals(1, rows());
        assertEquals("connection refused", cell(0, 5));
        edt(new Callable<Object>() {
            public Object call() {
                ((JTextField) fields[3]).setText("");
                ((JTextField) fields[5]).setText("slow");
                return null;
            }
        });
        assertEquals(1, rows());
        assertEquals("db.Pool", cell(0, 3));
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
        assertTrue(html, html.contains("a &lt;b&gt; &amp; c"));
        assertTrue(html, html.contains("java.lang.IllegalStateException: broken<BR>"));
        assertTrue(html, html.contains("c.D.run(D.java:12)<BR>"));
    }
}
