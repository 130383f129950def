/*
 * Listens on a TCP port for Java-serialized logging events and hands each one, as EventDetails, to
 * the registered listeners. start opens the server socket and runs a daemon ListenThread, which
 * accepts connections and starts one daemon Slurper per client; each Slurper reads objects until
 * its stream ends or fails. Deserialization is limited by class name to the prefixes in
 * ACCEPTED_CLASS_PREFIXES, both in resolveClass and in a stream filter. kill closes the server
 * socket and interrupts the ListenThread, which in turn interrupts its Slurpers. Every Slurper
 * shares the one synchronized listener list.
 */
package com.dradetro.log4jmonitor.log4j;

import com.intellij.openapi.diagnostic.Logger;
import com.dradetro.log4jmonitor.log4j.listeners.LoggingEventListener;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.logging.log4j.core.LogEvent;

public class LoggingReceiver {
	private Socket client;
    /**
     * Synchronized because Slurper threads iterate it while callers add or remove listeners.
     */
    private List receivers = Collections.synchronizedList(new
        ArrayList());
	private int port;
	private boolean isRunning = false;
	private ServerSocket mSvrSock;
	/**
	 * Set by start and cleared by kill, so it is null while the receiver is stopped.
	 */
	ListenThread listener = null;

	/**
	 * Matched by prefix, so an entry ending in "." or "$" admits a whole package or every nested
	 * class of a type.
	 */
	private static final String[] ACCEPTED_CLASS_PREFIXES = {
		// of the JDK only what logging events are made of, and the values and collections that an
		// application logs as a message object or an MDC value
		"java.lang.Boolean", "java.lang.Byte", "java.lang.Character", "java.lang.Double",
		"java.lang.Enum", "java.lang.Float", "java.lang.Integer", "java.lang.Long", "java.lang.Number",
		"java.lang.Object", "java.lang.Short", "java.lang.StackTraceElement", "java.lang.String",
		"java.math.", "java.time.", "java.rmi.MarshalledObject", "java.util.ArrayList",
		"java.util.Arrays$ArrayList", "java.util.Collections$", "java.util.Date", "java.util.HashMap",
		"java.util.HashSet", "java.util.Hashtable", "java.util.LinkedHashMap", "java.util.LinkedHashSet",
		"java.util.LinkedList", "java.util.Locale", "java.util.Map$Entry", "java.util.TreeMap",
		"java.util.TreeSet", "java.util.UUID",
		"org.apache.log4j.",
		"org.apache.logging.log4j.",
		"com.dradetro.log4jmonitor."
	};

	/**
	 * Array names lose their leading '[' characters first. A one-character rest such as the "I" of
	 * "[I" is a primitive array and passes; "[Ljava.lang.String;" is reduced to "java.lang.String"
	 * and then checked like a plain class name.
	 */
	private static boolean isAcceptedClass(String name) {
		String n = name;
		boolean isArray = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		for (String prefix : ACCEPTED_CLASS_PREFIXES) {
			if (n.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param aPort port to listen on once started
	 * @throws IOException
	 */
	public LoggingReceiver(int aPort) throws IOException {
		port = aPort;
	}
	
	/**
	 * Turns the listener on or off.
	 * 
	 * @param start true to start listening, false to stop
	 * @return whether the receiver is running afterwards
	 * @throws IOException
	 */
	public boolean setRunning(boolean start) throws IOException {
		// Starting while already running does nothing; stopping always calls kill, which skips
		// whatever is already null.
		if (start) {
			if (!isRunning) {
				start();
			}
		} else {
			kill();
		}

        return isRunning;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * @throws IOException
	 */
	public void start() throws IOException {
		// The socket must exist before the ListenThread is built, because the thread copies
		// mSvrSock into its own field when it is constructed. If binding fails, the IOException
		// leaves isRunning unchanged.
		mSvrSock = new ServerSocket(port);
		listener = new ListenThread();
        listener.setDaemon(true);
        listener.start();
        isRunning = true;
        logger.debug("LoggingReciever started");
	}
	
	/**
	 * Closing the server socket makes the pending accept throw, which ends the ListenThread loop;
	 * interrupting the thread also stops its Slurpers.
	 */
	public void kill() {
		try {
			if (null != mSvrSock ) { 
				mSvrSock.close();
			}
		} catch (IOException e) {
			logger.debug("LoggingReciever.IOException",e);
		}
		mSvrSock = null;
		
		if (null != listener) {
			listener.interrupt();
			listener = null;
		}

        isRunning = false;
        logger.debug("LoggingReciever stopped");
	}
	
	public class ListenThread extends Thread {
        private final String ERROR = "LoggingReceiver.ListenThread:";
        private List readingThreads = Collections.synchronizedList(new ArrayList());
        /**
         * Captured at construction, so later changes to mSvrSock by kill or start do not reach a
         * running thread.
         */
        private final ServerSocket server = mSvrSock;
        public boolean running = false;
        
        /**
         * Accepts clients until accept throws, as it does once kill closes the socket, and then
         * interrupts every Slurper.
         */
        public void run() {
        	running = true;
        	try {
	            while(running) {
		            Socket client = server.accept();
		            Slurper t = new Slurper(client);
		            readingThreads.add(t);
		            t.setDaemon(true);
		            t.start();
		        }
        	} catch(IOException e) {
                logger.debug(ERROR+"IOException", e);
            }            
            
            cleanUp();
        }

        /**
         * Called from both run and interrupt, so it can run twice; the second pass finds the list
         * empty. The list's lock is held while iterating, as a synchronized list requires.
         */
        private void cleanUp() {
                //clean up the slurpers in case they don't die
        		logger.debug(ERROR+"cleanUp Slurpers");
                running = false;
                synchronized (readingThreads) {
                    Iterator it = readingThreads.iterator();
                    while (it.hasNext()) {
                        Slurper s = (Slurper)it.next();
                        s.interrupt();
                        it.remove();
                    }
                }                
        }
        
        /**
         * Stops the Slurpers as well as this thread; the accept loop itself ends when kill closes
         * the server socket.
         */
        public void interrupt() {
            cleanUp();
            super.interrupt();
        }
        
    }

	/**
	 * Reads one client's object stream and converts each recognized event into EventDetails for
	 * the listeners.
	 */
	private class Slurper extends Thread {

        private final String ERROR = "LoggingReceiver.Slurper:";
		private final Socket mClient;
        /**
         * Cleared by interrupt so the read loop ends after the current object.
         */
        private boolean running = true;
        
        Slurper(Socket aClient) {
            logger.debug("new Slurper created for :"+aClient.getInetAddress()+" : "+aClient.getLocalAddress() + ": " +  aClient.getPort());
            mClient = aClient;
        }

        @Override
        public void interrupt() {
        	running = false;
        	super.interrupt();
        	try {
        		// a blocked read ends only when its socket closes
        		mClient.close();
        	} catch (IOException e) {
        		logger.debug(ERROR+"IOException", e);
        	}
        }
        
    	public void run() {
    		EventDetails details = null;
    		 
    		try {
                // A class that fails isAcceptedClass raises InvalidClassException, an IOException,
                // so a rejected class ends this connection through the IOException handler below.
                ObjectInputStream ois = new ObjectInputStream(mClient.getInputStream()) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isAcceptedClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "class not accepted in logging stream");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // the same check, with the stream's filter, for the objects that events hold serialized
                ois.setObjectInputFilter(new ObjectInputFilter() {
                    public Status checkInput(FilterInfo info) {
                        // A null serialClass means the filter is asked about depth or sizes rather
                        // than a class; UNDECIDED defers, so those checks and accepted classes are
                        // not rejected here.
                        if (null == info.serialClass() || isAcceptedClass(info.serialClass().getName())) {
                            return Status.UNDECIDED;
                        }
                        return Status.REJECTED;
                    }
                });
        		Object obj = null;
                while(running) {
                    try {
                        // The failures caught below are logged and the loop goes on; obj is then
                        // still null, since it is cleared after each round, so nothing is
                        // dispatched.
                        obj = ois.readObject();
                    } catch (OptionalDataException e) {
                        logger.warn(ERROR+"OptionalDataException" , e);
                        ois.reset();
                    }
                    catch (ClassNotFoundException e) {
                        logger.warn(ERROR+"ClassNotFoundException" , e);
                    }
                    catch (ClassCastException e) {
                        logger.warn(ERROR+"ClassCastException" , e);
                    }
                    catch (NullPointerException e) {
                        logger.warn(ERROR+"NullPointerException" , e);
                    }

                    logger.debug("Logging Receiver");

                    details = null;

                    // Three event kinds are accepted: log4j 1 LoggingEvent, RemoteLoggingEvent,
                    // which supplies its own EventDetails, and Log4j 2 LogEvent; any other object
                    // is logged and dropped.
                    if(obj instanceof LoggingEvent) {
                        details = new EventDetails((LoggingEvent)obj);
                    } else if (obj instanceof RemoteLoggingEvent) {
                        RemoteLoggingEvent e = (RemoteLoggingEvent)obj;
                        details = e.getEventDetails();
                    } else if (obj instanceof LogEvent) {
                        details = new EventDetails((LogEvent)obj);
                    } else if (obj != null) {
                        logger.warn("Logging Receiver Other Obj" + obj.getClass().getName());
                    }
                    obj = null;

                    if (null != details)
                    {
                        // Listeners run on this Slurper's thread while the list's lock is held, so
                        // a slow listener delays delivery from every other client.
                        synchronized (receivers) {
                            // a copy, so a listener may add another while the event is delivered
                            Iterator i = new ArrayList(receivers).iterator();
                            while(i.hasNext()) {
                                ((LoggingEventListener)i.next()).receivedEvent(details);
                            }
                        }
                    }
                }
            }
            catch (EOFException e) {
                // readObject reports that the client closed the connection with EOFException.
                logger.warn(ERROR+"EOFException" , e);
            } catch (SocketException e) {
                // Also reached when interrupt closes the socket during a blocked read.
                logger.warn(ERROR+"SocketException", e);
    		} catch (IOException e) {
                logger.warn(ERROR + "IOException" , e);
                // dump the remaining socket contents to the log
                try {
                    StringBuilder buffer = new StringBuilder();
                    BufferedReader input = new BufferedReader(new InputStreamReader(mClient.getInputStream(), "UTF-8"));
                    String part;
                    while((part=input.readLine()) != null) {
                        buffer.append(part);
                    }
                    logger.warn("mClient.toString: " +buffer.toString());
                } catch (IOException e1) {
                    logger.error(e1.toString(),e1);
                }
    		}
    		
    		try {
    			// Runs on every exit from the read loop; closing a socket that interrupt already
    			// closed has no further effect.
    			mClient.close();
            } catch (IOException e) {
              logger.debug(ERROR+"IOException", e);
    		}
    	}
    }
        
    public void addLoggingEventListener(LoggingEventListener listener ) {
          // A listener added twice receives each event twice; removeLoggingEventListener drops one
          // copy at a time.
          receivers.add(listener);
    }

    public void removeLoggingEventListener(LoggingEventListener listener ) {
          receivers.remove(listener);
    }

    /**
     * Static, so it is initialized with the class, before any instance or thread uses it.
     */
    public static Logger logger =
            Logger.getInstance(LoggingReceiver.class.
            getName());
}
