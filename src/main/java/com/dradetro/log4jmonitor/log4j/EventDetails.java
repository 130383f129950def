/*
 * Copies a log event, from either log4j 1 (LoggingEvent) or Log4j 2 (LogEvent), into a
 * serializable set of plain fields, and parses its location text and stack lines into
 * SourceDetails. The other three constructors delegate to the eleven-argument one, which fills in
 * the server name and turns the level text into a MyLevel. The Log4j 2 path rebuilds the context
 * stack and the throwable into the string forms log4j 1 gives, so getErrorSources and the location
 * parsers handle both kinds alike. Location parsing expects text shaped like
 * "pkg.Cls.method(File.java:42)".
 */
package com.dradetro.log4jmonitor.log4j;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.impl.ExtendedStackTraceElement;
import org.apache.logging.log4j.core.impl.ThrowableProxy;

/**
 * holds the values of a LoggingEvent as members.
 */
public class EventDetails implements Serializable
{
    public static Logger _logger = Logger.getLogger(EventDetails.class.getName());
    static final long serialVersionUID = 22222222222222222L;
    /**
     * Returned by the file and package parsers when the location text is null or lacks the
     * delimiters they need.
     */
    public static final String NA = "?";
	private final long mTimeStamp;
	private final MyLevel mPriority;
	private final String mCategoryName;
	private final String mNDC;
	private final String mThreadName;
	/**
	 * Not final, so setMessage can replace the message after construction.
	 */
	private String mMessage;
	private final String[] mThrowableStrRep;
	/**
	 * Location text as log4j formats it, e.g. "a.b.C.m(C.java:42)"; may be null, which the parsers
	 * turn into "?" and -1.
	 */
	private final String mLocationDetails;
    private final String mServer;
	private final int mPort;
    /**
     * Parsed from the level text given to the main constructor, separately from mPriority; null or
     * unknown text becomes DEBUG.
     */
    private MyLevel mCatLevel;

    public EventDetails(long aTimeStamp, MyLevel aPriority,
            String aCategoryName, String aNDC, String aThreadName,
            String aMessage, String[] aThrowableStrRep,
            String aLocationDetails, String aLevel, String server, int port)
	{
		mTimeStamp = aTimeStamp;
		mPriority = aPriority;
		mCategoryName = aCategoryName;
		mNDC = aNDC;
		mThreadName = aThreadName;
		mMessage = aMessage;
		mThrowableStrRep= aThrowableStrRep;
		mLocationDetails = aLocationDetails;
        mCatLevel = MyLevel.toLevel(aLevel);
        // A null server falls back to the server.name system property, then to "unknown", so
        // getServerPortString never starts with "null".
        if (server == null) {
        	if (System.getProperty("server.name") != null) {
        		server = System.getProperty("server.name");
        	} else {
        		server = "unknown";
        	}
        }
        mServer = server;
		mPort = port;
	}
	
	/**
	 * Used for events read from a socket: the server comes from the event's MDC key "server", and
	 * the level text is null, so the category level ends up DEBUG.
	 */
	public EventDetails(LoggingEvent aEvent) {
		this( aEvent.timeStamp,
				MyLevel.toLevel(aEvent.level.toString()),
				aEvent.categoryName,
                aEvent.getNDC(),
                aEvent.getThreadName(),
                aEvent.getRenderedMessage(),
                aEvent.getThrowableStrRep(),
                ((aEvent.getLocationInformation()!=null) ? aEvent.getLocationInformation().fullInfo : null),
                null,
                (String)aEvent.getMDC("server"),
                4454
				);
	}

    /**
     * Log4j 2 counterpart: the context stack becomes the NDC string, the thrown proxy is rebuilt
     * as log4j-1-style stack lines, and the source element's toString serves as location text.
     */
    public EventDetails(LogEvent aEvent) {
        this( aEvent.getTimeMillis(),
                MyLevel.toLevel(aEvent.getLevel().toString()),
                aEvent.getLoggerName(),
                contextStackToString(aEvent.getContextStack()),
                aEvent.getThreadName(),
                aEvent.getMessage().getFormattedMessage(),
                new ThrowableInformation(getThrowableArray(aEvent.getThrownProxy())).getThrowableStrRep(),
                ((aEvent.getSource()!=null) ? aEvent.getSource().toString() : null),
                null,
                aEvent.getContextMap().get("server"),
                4454
        );
    }

    /**
     * Each entry is followed by "; ", so [a, b] gives "a; b; "; a null or empty stack gives ""
     * rather than null.
     */
    private static String contextStackToString(ThreadContext.ContextStack s) {
        String stg = "";
        if (s != null) {
            if (!s.isEmpty()) {
                for (String s1 : s.asList()) {
                    stg += s1 + "; ";
                }
            }
        }
        return stg;
    }

    /**
     * Rebuilds the lines log4j 1 produces: first "Name: message", then one "\tat frame" line for
     * each frame that has a StackTraceElement, so getErrorSources can parse them; a null proxy
     * gives null.
     */
    private static synchronized String[] getThrowableArray(ThrowableProxy tProxy) {
        if (tProxy != null) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(tProxy.getName() + ": " + tProxy.getMessage());
            for (ExtendedStackTraceElement stackTraceElement : tProxy.getExtendedStackTrace())
            {
                if (stackTraceElement.getStackTraceElement() != null) {
                    list.add("\tat " + stackTraceElement.getStackTraceElement().toString());
                }
            }
            return list.toArray(new String[list.size()]);
        }
        return null;

    }

    /**
     * Writes the object with Java serialization and returns the bytes as Base64 text; on
     * IOException the stack trace is printed and whatever bytes were written are encoded.
     */
    final private static String toString(Serializable o) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream( baos );
            oos.writeObject(o);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encode(baos.toByteArray());
    }


    /**
     * Like the LoggingEvent constructor, but the caller supplies the level text, server and port.
     */
    public EventDetails(LoggingEvent aEvent, String level, String server, int port)
	{
        this(      aEvent.timeStamp,
                MyLevel.toLevel(aEvent.level.toString()),
                aEvent.categoryName,
                aEvent.getNDC(),
                aEvent.getThreadName(),
                aEvent.getRenderedMessage(),
                aEvent.getThrowableStrRep(),
                ((aEvent.getLocationInformation()!=null) ? aEvent.getLocationInformation().fullInfo : null),
                level,
                server,
                port
        );
	}
	/**
	 * Returns the level given when the event details were created.
	 *
	 * @return	Level given with the event
	 */
    public MyLevel getCategoryLevel() {
        return mCatLevel;
    }

    public String getServer() {
    	return mServer;
    }

    public int getPort() {
    	return mPort;
    }

    /**
     * Gives "server:port", e.g. "unknown:4454" for a socket event with no server set anywhere.
     */
    public String getServerPortString() {
    	StringBuffer name = new StringBuffer(mServer);
    	name.append(":");
    	name.append(mPort);
    	return name.toString();
    }

	public long getTimeStamp() { return mTimeStamp; }
	
	public MyLevel getPriority() { return mPriority; }
	
	public String getCategoryName() { return mCategoryName; }
	
	public String getNDC() { return mNDC; }
	public String getThreadName() { return mThreadName; }
	public void setMessage(String message)
	{
		mMessage = message;
	}
	public String getMessage() { return mMessage; }
	public String getLocationDetails() {  return mLocationDetails;	 }
	
	public String[] getThrowableStrRep() {
		return mThrowableStrRep;	
	}
	
	/**
	 * Splits this event's location text into file, package and line; the static parsers below
	 * supply the fallbacks.
	 */
	public SourceDetails getEventLocationDetails() {
        SourceDetails retVal = new SourceDetails();
        
        String fullInfo = getLocationDetails();
        
        retVal.fileName = getFileName(fullInfo);
        retVal.packageName = getPackageName(fullInfo);
        retVal.lineNumber = getLineNumber(fullInfo);
        return retVal;
    }
    
    
    /**
     * Static form for any location text; getErrorSources also calls it on each stack line.
     */
    public static SourceDetails getEventLocationDetails(String fullInfo) {
        SourceDetails retVal = new SourceDetails();
        
        retVal.fileName = getFileName(fullInfo);
        retVal.packageName = getPackageName(fullInfo);
        retVal.lineNumber = getLineNumber(fullInfo);
        
        return retVal;
    }
	
	/**
	 * Takes the text between the last '(' and the last ':', so "a.b.C.m(C.java:42)" gives
	 * "C.java"; if either is missing the result is "?".
	 */
	private static String getFileName(String fullInfo) {
		if (null == fullInfo) {
			return NA;
		}
		
		int ibegin = fullInfo.lastIndexOf('(');
		int iend = fullInfo.lastIndexOf(':');
		String fileName;
		if (ibegin == -1 || iend == -1) {
			fileName = NA;
		}  else {
			fileName = fullInfo.substring(ibegin+1,iend);
		}
		return fileName;
	}
	
	/**
	 * Cuts at the last '(', then drops the method after the last '.', then the class after the
	 * next '.': "a.b.C.m(C.java:42)" becomes "a.b.C.m", then "a.b.C", then "a.b". A class without
	 * a package, as in "C.m(C.java:1)", gives "".
	 */
	private static String getPackageName(String fullInfo) {
		if (null == fullInfo) {
			return NA;
		}
		
		int iend = fullInfo.lastIndexOf('(');
		if (iend == -1) {
			return NA;
		}
		fullInfo = fullInfo.substring(0, iend);
		iend = fullInfo.lastIndexOf('.');
		if (iend == -1) {
			return NA;
		}
		String packageName = fullInfo.substring(0, iend);
		iend = packageName.lastIndexOf('.');
		if (iend == -1) {
			return "";
		} else {
			packageName = packageName.substring(0, iend);
		}
		return packageName;
	}
	
	/**
	 * Parses the text between the last ':' and the last ')': "(C.java:42)" gives 42; missing
	 * delimiters or a non-number give -1.
	 */
	private static int getLineNumber(String fullInfo) {
		if (null == fullInfo) {
			return -1;
		}
		
		int ibegin = fullInfo.lastIndexOf(':');
		int iend = fullInfo.lastIndexOf(')');
		
		if (ibegin == -1 || iend == -1) {
			return -1;
		} else {
			String strLine = fullInfo.substring(ibegin+1, iend);
			try {
				return Integer.parseInt(strLine);
			} catch (NumberFormatException e) {
				// "?" when the line is not known
				return -1;
			}
		}
	}
	
	/**
	 * Package and file name joined by a dot, e.g. "a.b" and "C.java" give "a.b.C.java"; with no
	 * location text the result is "?.?".
	 */
	public String getFullName() {
		String fullInfo = getLocationDetails();
		
		return getPackageName(fullInfo) + "." + getFileName(fullInfo);
	}
	
	/**
	 * Skips index 0, which holds the exception's name and message. Each later line adds one entry:
	 * a SourceDetails for "\tat " lines and null for others such as "Caused by" lines, so entry i
	 * always matches line i+1.
	 */
	public ArrayList getErrorSources() {
		String[] rep = getThrowableStrRep();
		ArrayList sources = new ArrayList();
		
		String line = null;
		for (int i=1; i < rep.length; i++ ) {
			line = rep[i];
			if (line.startsWith("\tat ")) // yes, that is a <TAB>
			{
				// Drops the four-character "\tat " prefix, leaving text like "a.b.C.m(C.java:42)"
				// for the parsers.
				line = line.substring(4).trim();
				SourceDetails s = EventDetails.getEventLocationDetails(line);
				sources.add(sources.size(), s);
			} else {
				sources.add(sources.size(), null);
			}
		}
		
		return sources;
	}
	
}
