/*
 * Serializable wrapper around a log4j 1 level's integer value, with shared constants for the
 * standard levels and conversions to and from log4j Level objects and level names. Unknown values
 * become DEBUG when converted and print as "CUSTOM".
 */
package com.dradetro.log4jmonitor.log4j;

import java.io.Serializable;

import org.apache.log4j.Level;

public class MyLevel implements Serializable
{
    static final long serialVersionUID = 44444444444444444L;
	// Private members
    private int level= -1;


	// Public Static Variables 
	public static final MyLevel TRACE = new MyLevel(org.apache.log4j.Level.TRACE_INT);
    public static final MyLevel DEBUG = new MyLevel(org.apache.log4j.Level.DEBUG_INT);
    public static final MyLevel INFO  = new MyLevel(org.apache.log4j.Level.INFO_INT);
    public static final MyLevel WARN  = new MyLevel(org.apache.log4j.Level.WARN_INT);
    public static final MyLevel ERROR = new MyLevel(org.apache.log4j.Level.ERROR_INT);
    public static final MyLevel FATAL = new MyLevel(org.apache.log4j.Level.FATAL_INT);
    public static final MyLevel ALL = new MyLevel(org.apache.log4j.Level.ALL_INT);
    public static final MyLevel OFF = new MyLevel(org.apache.log4j.Level.OFF_INT);


    public static final String DEBUG_STR = org.apache.log4j.Level.DEBUG.toString();
    public static final String ERROR_STR = org.apache.log4j.Level.ERROR.toString();
    public static final String INFO_STR = org.apache.log4j.Level.INFO.toString();
    public static final String WARN_STR = org.apache.log4j.Level.WARN.toString();
    public static final String TRACE_STR = org.apache.log4j.Level.TRACE.toString();
    public static final String FATAL_STR = org.apache.log4j.Level.FATAL.toString();
    public static final String ALL_STR = "ALL";
    public static final String OFF_STR = "OFF";
    public static final String CUSTOM_STR = "CUSTOM";

	/**
	 * Protected, so only this class, its package and subclasses can create values other than the
	 * constants.
	 */
	protected MyLevel(int level) {
    	this.level = level;
    }
    
    public int getVal() {
    	return level;    	    	
    }
    
    /**
     * Unrecognized values, such as the integer of a custom log4j Level, print as "CUSTOM".
     */
    public String toString() {
    	switch (level) {
    		case Level.ALL_INT: return ALL_STR;
    		case Level.OFF_INT: return OFF_STR;
    		case Level.TRACE_INT: return TRACE_STR;
    		case Level.DEBUG_INT: return DEBUG_STR;
    		case Level.INFO_INT: return INFO_STR;
    		case Level.WARN_INT: return WARN_STR;
    		case Level.ERROR_INT: return ERROR_STR;
    		case Level.FATAL_INT: return FATAL_STR;
    		default: return CUSTOM_STR;
    	}
    }
    
    /**
     * Unknown values fall back to Level.DEBUG; val must not be null.
     */
    public static Level toLevel( MyLevel val ) {
		switch( val.getVal() ) {
		    case Level.ALL_INT:     return Level.ALL;
		    case Level.OFF_INT:     return Level.OFF;
		    case Level.TRACE_INT:   return Level.TRACE;
		    case Level.DEBUG_INT:   return Level.DEBUG;
		    case Level.INFO_INT:    return Level.INFO;
		    case Level.WARN_INT:    return Level.WARN;
		    case Level.ERROR_INT:   return Level.ERROR;
		    case Level.FATAL_INT:   return Level.FATAL;
		    default: return Level.DEBUG;  
		 }
	}
    
    /**
     * Exact, case-sensitive match on level names, so "debug", "CUSTOM" or null all give DEBUG.
     * Each constant is the receiver of equals, so null input is allowed.
     */
    public static MyLevel toLevel(String val) {
    	if (TRACE_STR.equals(val)) {
    		return TRACE;
    	} else if (DEBUG_STR.equals(val)) {
    		return DEBUG;
    	} else if (ERROR_STR.equals(val)) {
    		return ERROR;
    	} else if (FATAL_STR.equals(val)) {
    		return FATAL;
    	} else if (INFO_STR.equals(val)) {
    		return INFO;
    	} else if (WARN_STR.equals(val)) {
    		return WARN;
    	} else if (OFF_STR.equals(val)) {
    		return OFF;
    	} else if (ALL_STR.equals(val)) {
    		return ALL;
    	} else {
    		return DEBUG;
    	}     	
    }
}
