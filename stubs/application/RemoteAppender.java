/*
 * Stand-in for the application side of the monitor, which is not in this project: a log4j 1.x
 * appender that sends each event as a RemoteLoggingEvent (this host's name, the port it listens
 * on, the logger's effective level) to the monitor, and listens on that port for the
 * LoggingConfig objects the monitor's "Priority" menus send, setting that category's level.
 */
package application;

import com.dradetro.log4jmonitor.log4j.LoggingConfig;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.RemoteLoggingEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class RemoteAppender extends AppenderSkeleton {
    private final String monitorHost;
    private final int monitorPort;
    private final String hostName;
    private final ServerSocket configSocket;
    private ObjectOutputStream out;

    /** Listens on a free port until closed. */
    public RemoteAppender(String monitorHost, int monitorPort) throws IOException {
        this.monitorHost = monitorHost;
        this.monitorPort = monitorPort;
        hostName = InetAddress.getLocalHost().getHostName();
        configSocket = new ServerSocket(0);
        Thread listener = new Thread("RemoteAppender config listener") {
            public void run() {
                listen();
            }
        };
        listener.setDaemon(true);
        listener.start();
    }

    public int getPort() {
        return configSocket.getLocalPort();
    }

    private void listen() {
        while (!configSocket.isClosed()) {
            try {
                Socket client = configSocket.accept();
                try {
                    ObjectInputStream in = new ObjectInputStream(client.getInputStream());
                    while (true) {
                        LoggingConfig config = (LoggingConfig) in.readObject();
                        Logger.getLogger(config.category).setLevel(MyLevel.toLevel(config.debugLevel));
                    }
                } catch (ClassNotFoundException e) {
                    LogLog.warn("RemoteAppender: not a LoggingConfig", e);
                } catch (IOException endOfConnection) {
                    // the monitor sends one or more configs per connection, or none when it only
                    // checks that this port can be reached
                } finally {
                    client.close();
                }
            } catch (IOException closed) {
                return;
            }
        }
    }

    protected void append(LoggingEvent event) {
        event.getLocationInformation();
        String level = Logger.getLogger(event.getLoggerName()).getEffectiveLevel().toString();
        try {
            if (out == null) {
                out = new ObjectOutputStream(new Socket(monitorHost, monitorPort).getOutputStream());
            }
            out.writeObject(new RemoteLoggingEvent(event, hostName, getPort(), level, false));
            out.flush();
            out.reset();
        } catch (IOException e) {
            // the monitor is not there: dropped, and tried again with the next event
            out = null;
        }
    }

    public void close() {
        closed = true;
        try {
            configSocket.close();
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            LogLog.warn("RemoteAppender: close", e);
        }
    }

    public boolean requiresLayout() {
        return false;
    }
}
