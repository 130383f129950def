/*
 * Stand-in for an application that the monitor watches, with the RemoteAppender stand-in: logs
 * under three categories at every level once a second until stopped, so a level change sent from
 * the monitor shows.
 *
 * Usage: LoggingApplication [monitor host] [monitor port], by default localhost 4454
 */
package application;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggingApplication {
    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "localhost";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 4454;
        RemoteAppender appender = new RemoteAppender(host, port);
        Logger.getRootLogger().addAppender(appender);
        Logger.getRootLogger().setLevel(Level.DEBUG);
        System.out.println("sending to " + host + ":" + port + ", levels set on port " + appender.getPort());

        Logger[] loggers = {Logger.getLogger("app.orders.OrderService"), Logger.getLogger("app.orders.Billing"),
                            Logger.getLogger("app.db.ConnectionPool")};
        for (int second = 1; true; second++) {
            for (Logger logger : loggers) {
                logger.trace("trace " + second);
                logger.debug("debug " + second);
                logger.info("info " + second);
                logger.warn("warn " + second);
                logger.error("error " + second);
                logger.fatal("fatal " + second);
            }
            Thread.sleep(1000);
        }
    }
}
