package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.listeners.EventSelectionListener;
import com.dradetro.log4jmonitor.listeners.RunStatusListener;
import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.SourceDetails;

import java.awt.Window;
import java.net.URL;
import java.util.Properties;

/**
 * An interface which describes things a plugin will need to provide,
 * regardless of its runtime environment.  These are things which are
 * dependant on the runtime environment which are needed by the UI components
 * of the log reader.
 *
 *
 */
public interface ILog4JPlugin {
    /* Event Listeners */
    void addEventSelectionListener(EventSelectionListener seletionListener);
    void removeEventSelectionListener(EventSelectionListener seletionListener);
    void addRunStatusListener(RunStatusListener runStatusListener);
    void removeRunStatusListener(RunStatusListener runStatusListener);


    /* Panel Management */
	boolean setDetailPanel(boolean visible);
	boolean isDetailPanel();
	boolean setControlPanel(boolean visible);
	boolean isControlPanel();
	boolean setTreePanel(boolean visible);
	boolean isTreePanel();
	boolean setConfigPanel(boolean visible);
	boolean isConfigPanel();

    /* Event Details */
    void sourceSelected(EventDetails e);
	EventDetails getSelectedEvent();

    /* Source HTML Tools */
    void openFile(SourceDetails sd);
	String toLink(String file, SourceDetails source);
    String toLink(String s);
    /**
     * DetailPanel and PopupWindow call this with the URL of a link activated in HTML from
     * getHTMLRepresentation.
     */
    void openFileFromLink(URL u);

    /* Loader */
	void clearEvents();
	boolean setRunning(boolean running);
	boolean isRunning();
	boolean setPause(boolean running);
	boolean isPaused();

    /* Utilities */
	String getHTMLRepresentation(EventDetails rep);
	
	String escape(String s);

	void kill();

    /**
     * May return null. PopupWindow then builds a window with no owner.
     */
    Window getParent();

    void saveSettings();

    /**
     * Log4JPlugin always returns a new, empty set here.
     */
    Properties getSettings();
}
