package com.dradetro.standalone;

import com.dradetro.standalone.gui.Log4JMonitorUI;

import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import javax.swing.JTable;

/**
 * Runs the standalone program in a process of its own, as its main starts it; answers "rows" with
 * "rows " and the event table's row count, and "close" by closing the main window as a user does.
 */
public class MonitorProcess {
    public static void main(String[] args) throws Exception {
        Log4JMonitorUI.main(args);
        // Printed only after main returns; the parent's setup waits for this line.
        System.out.println("monitor started");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends when stdin closes, which happens when the parent ends this process.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.equals("rows")) {
                System.out.println("rows " + MonitorFixture.edt(new Callable<Integer>() {
                    public Integer call() {
                        // Read on the Swing thread, which owns the table.
                        JTable table = Log4JMonitor.mgr.getTable();
                        return table.getRowCount();
                    }
                }));
            } else if (line.equals("close")) {
                MonitorFixture.edt(new Callable<Object>() {
                    public Object call() {
                        // Closing as a user would goes through the frame's own close handling. The
                        // parent then expects exit code 0 and port 4454 free.
                        Log4JMonitorUI.mainFrame.dispatchEvent(
                                new WindowEvent(Log4JMonitorUI.mainFrame, WindowEvent.WINDOW_CLOSING));
                        return null;
                    }
                });
            }
        }
    }
}
