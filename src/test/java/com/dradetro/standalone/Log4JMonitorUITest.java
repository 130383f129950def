/*
 * Runs the standalone program through MonitorProcess in a child JVM with a new temporary
 * user.home, sending commands on its standard input and reading answers from its standard output.
 * Each test gets its own process, which is destroyed afterwards.
 */
package com.dradetro.standalone;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The standalone program as its main starts it, in a process of its own.
 */
public class Log4JMonitorUITest {

    private Process process;
    private BufferedReader out;
    private PrintStream in;

    @Before
    public void start() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child inherits this JVM's classpath, so MonitorProcess and the test classes load
        // there. Its stderr goes to the null device, so an unread error stream cannot fill up and
        // block it.
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                                     "-Duser.home=" + Files.createTempDirectory("home"),
                                     MonitorProcess.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        in = new PrintStream(process.getOutputStream(), true);
        // Blocks until the child prints its start line, so commands are sent only after
        // Log4JMonitorUI.main has returned.
        assertEquals("monitor started", answer("monitor "));
    }

    @After
    public void stop() throws Exception {
        // Waiting for the child to exit means the next test's process can bind port 4454 again.
        process.destroy();
        process.waitFor();
    }

    /** The next line the program prints that starts with the prefix; the monitor prints others too. */
    private String answer(String prefix) throws Exception {
        String line = out.readLine();
        while (!line.startsWith(prefix)) {
            line = out.readLine();
        }
        return line;
    }

    private int rows() throws Exception {
        in.println("rows");
        // substring(5) drops the five characters of "rows ", so "rows 1" gives 1.
        return Integer.parseInt(answer("rows ").substring(5));
    }

    @Test
    public void receiverTakesEventsAfterStart() throws Exception {
        SocketAppender appender = new SocketAppender("localhost", 4454);
        Logger logger = Logger.getLogger("after.Start");
        logger.addAppender(appender);
        logger.info("sent after start");
        logger.removeAppender(appender);
        appender.close();

        // Polls up to 100 times 50 ms apart, about 5 seconds, because the event reaches the table
        // asynchronously. The loop stops early once a row shows.
        for (int i = 0; i < 100 && rows() < 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, rows());
    }

    @Test
    public void closingMainWindowEndsProgramAndFreesPort() throws Exception {
        in.println("close");
        assertTrue(process.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        // Binding 4454 here throws if the exited program had left its listening socket open.
        new ServerSocket(4454).close();
    }
}
