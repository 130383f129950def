/*
 * Gives each subclass test a running monitor: a new Log4JMonitor whose frame is a
 * Log4JWindowManager with a MyTableModel behind its table. The monitor is started before each
 * test, then stopped with every window disposed after it. Helpers read the table on the Swing
 * event thread, poll until rows arrive, and build events or send them over a socket to port 4454
 * the way a remote application would.
 */
package com.dradetro.standalone;

import com.dradetro.log4jmonitor.Log4JWindowManager;
import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.MyLabel;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.MyTableModel;
import com.dradetro.log4jmonitor.log4j.RemoteLoggingEvent;

import java.awt.Window;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import static org.junit.Assert.assertTrue;

/**
 * The standalone monitor as Log4JMonitorUI joins it: a Log4JMonitor and its Log4JWindowManager,
 * receiving on port 4454 until each test ends.
 */
public abstract class MonitorFixture {

    protected Log4JMonitor monitor;
    protected Log4JWindowManager manager;
    protected MyTableModel model;

    @BeforeClass
    public static void home() throws Exception {
        // Set once per class, so every test runs against an empty home directory.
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
        // Disposes every window in the JVM, not only this monitor's, so no frame from one test
        // lasts into the next.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    public static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        // invokeAndWait returns after the task has run on the event thread. task.get then hands
        // back its result, or rethrows its exception wrapped in an ExecutionException.
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    public int rows() throws Exception {
        return edt(new Callable<Integer>() {
            public Integer call() {
                return model.getRowCount();
            }
        });
    }

    public int waitForRows(int n) throws Exception {
        // Up to 200 polls 50 ms apart, about 10 seconds. It returns the count it reached even if
        // that is still below n, leaving the check to the caller.
        for (int i = 0; i < 200 && rows() < n; i++) {
            Thread.sleep(50);
        }
        return rows();
    }

    public String cell(int row, int column) {
        return ((MyLabel) model.getValueAt(row, column)).getText();
    }

    public static EventDetails event(String category, MyLevel priority, String message) {
        return new EventDetails(System.currentTimeMillis(), priority, category, null, "main", message, null,
                                null, null, "host", 4454);
    }

    public static RemoteLoggingEvent remote(String message) {
        LoggingEvent e = new LoggingEvent(Logger.class.getName(), Logger.getLogger("net.Remote"),
                                          org.apache.log4j.Level.INFO, message, null);
        return new RemoteLoggingEvent(e, "apphost", 5555, "INFO", true);
    }

    public static void send(Object... objects) throws Exception {
        Socket socket = new Socket("localhost", 4454);
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        for (Object o : objects) {
            out.writeObject(o);
        }
        // Closing the object stream closes the socket too, so the receiver meets end of stream
        // after the last object.
        out.close();
    }
}
