package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.listeners.EventSelectionListener;
import com.dradetro.log4jmonitor.listeners.RunStatusListener;
import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.SourceDetails;

import java.awt.Window;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbtractLog4JPlugin implements ILog4JPlugin,
                                                    EventSelectionListener {

    /**
     * Window manager that does the work; it is created in initSystem, and the accessors below
     * return false while it is null.
     */
    protected Log4JWindowManager loggerReceiver;
    /**
     * Registered EventSelectionListener objects, called in the order they were added; adding the
     * same listener twice makes it be called twice.
     */
    private final ArrayList esl = new ArrayList();
    /**
     * Registered RunStatusListener objects, told whether the receiver is running after each
     * setRunning call.
     */
    private final ArrayList rsl = new ArrayList();
    /**
     * Last event passed to sourceSelected; sourceUnselected does not clear it.
     */
    private EventDetails selected;


    public AbtractLog4JPlugin() {
        loggerReceiver = null;
        selected = null;
        initSystem();
    }

    public abstract void openFile(SourceDetails sd);

    public abstract boolean fileExists(SourceDetails sd);

    public Window getParent() {
        return null;
    }

    public abstract void saveSettings();

    public final void addEventSelectionListener(EventSelectionListener l) {
        esl.add(l);
    }

    public final void removeEventSelectionListener(EventSelectionListener l) {
        esl.remove(l);
    }

    public final void addRunStatusListener(RunStatusListener l) {
        rsl.add(l);
    }

    public final void removeRunStatusListener(RunStatusListener l) {
        rsl.remove(l);
    }

    public boolean setPause(boolean pause) {
        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.setPause(pause);
    }

    public boolean isPaused() {
        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.isPaused();
    }

    /**
     * Listeners are told the state the receiver reports back, not the state requested, so a failed
     * start still reports receiverStopped.
     */
    public final boolean setRunning(boolean start) {
        if (null == loggerReceiver) {
            return false;
        }

        boolean running = loggerReceiver.setRunning(start);
        java.util.Iterator i = rsl.iterator();
        while (i.hasNext()) {
            RunStatusListener e = (RunStatusListener) i.next();
            if (running) {
                e.receiverStarted();
            } else {
                e.receiverStopped();
            }
        }
        return running;
    }


    public boolean isRunning() {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.isRunning();
    }

    public boolean setDetailPanel(boolean show) {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.setDetailPanel(show);
    }

    public boolean isDetailPanel() {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.isDetailPanel();
    }

    public boolean setTreePanel(boolean show) {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.setTreePanel(show);
    }

    public boolean isTreePanel() {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.isTreePanel();
    }

    public boolean setControlPanel(boolean show) {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.setControlPanel(show);
    }

    public boolean isControlPanel() {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.isControlPanel();
    }

    public boolean setConfigPanel(boolean show) {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.setConfigPanel(show);
    }

    public boolean isConfigPanel() {

        if (null == loggerReceiver) {
            return false;
        }

        return loggerReceiver.isConfigPanel();
    }

    public final void sourceUnselected() {
        java.util.Iterator i = esl.iterator();
        while (i.hasNext()) {
            EventSelectionListener e = (EventSelectionListener) i.next();
            e.sourceUnselected();
        }
    }

    /**
     * The event is stored before the listeners run, so a listener that calls getSelectedEvent
     * already sees it.
     */
    public final void sourceSelected(EventDetails s) {
        selected = s;
        java.util.Iterator i = esl.iterator();
        while (i.hasNext()) {
            EventSelectionListener e = (EventSelectionListener) i.next();
            e.sourceSelected(s);
        }
    }

    /**
     * Registering this plugin on the manager is what routes its selections through sourceSelected
     * to the listeners in esl.
     */
    public final void initSystem() {
        loggerReceiver = new Log4JWindowManager(this);
        loggerReceiver.addEventSelectionListener(this);
    }

    public final EventDetails getSelectedEvent() {
        return selected;
    }

    /**
     * Only the text inside the last parentheses becomes the link, and only when the source file
     * exists. For example, "at a.B.m(B.java:10)" becomes the escaped "at a.B.m" followed by "(<A
     * HREF=...>B.java:10</A>)". A line without both parentheses is only escaped.
     */
    public final String toLink(String line, SourceDetails sd) {

        if ((sd != null) && fileExists(sd)) {
            StringBuffer sb = new StringBuffer();
            int iBegin = line.lastIndexOf('(');
            int iEnd = line.lastIndexOf(')');

            if ((iBegin != -1) && (iEnd != -1)) {
                sb.append(escape(line.substring(0, iBegin)));
                sb.append("(<A HREF=\"http://")
                        .append(sd.packageName)
                        .append("/")
                        .append(sd.fileName)
                        .append("?")
                        .append(sd.lineNumber)
                        .append("\">");
                sb.append(escape(line.substring(iBegin + 1, iEnd)));
                sb.append("</A>)");
            } else {
                sb.append(escape(line));
            }

            return sb.toString();
        }
        return escape(line);
    }

    public final String toLink(String text) {
        SourceDetails sd = EventDetails.getEventLocationDetails(text);
        return toLink(text, sd);
    }

    public final void clearEvents() {
        loggerReceiver.clearEvents();
    }

    public final void openFileFromLink(URL link) {

        SourceDetails sd = new SourceDetails();
        sd.packageName = link.getHost();
        sd.fileName = link.getPath();
        // The line number travels as the URL query string; if the query is not a number, parseInt
        // throws NumberFormatException.
        sd.lineNumber = Integer.parseInt(link.getQuery());

        openFile(sd);
    }

    private static final MessageFormat FORMATTER = new MessageFormat(
        "<HTML>\n"
        + "  <BODY>\n"
        + "    <b style=\"font-size: 10px;\">Location:</b><code style=\"font-size: 9px;\">{0}</code><br><br>\n"
        + "    <b style=\"font-size: 10px;\">Message:</b><pre style=\"font-size: 9px;\">{1}</pre><br>\n"
        + "    <b style=\"font-size: 10px;\">StackTrace:</b><pre style=\"font-size: 9px;\">{2}</pre>\n"
        + "  </BODY>\n"
        + "</HTML>");

    private String getThrowableStrRep(EventDetails aEvent) {

        String[] strs = aEvent.getThrowableStrRep();

        if (strs == null) {
            return null;
        }

        ArrayList sbs = aEvent.getErrorSources();
        StringBuffer sb = new StringBuffer();
        SourceDetails sd = null;

        for (int i = 0; i < strs.length; i++) {
            if (i > 0) {
                sd = (SourceDetails) sbs.get(i - 1);
                String line = strs[i];
                sb.append(toLink(line, sd));
                sb.append("<BR>");
            } else {
                sb.append(escape(strs[i])).append("<BR>");
            }
        }

        return sb.toString();
    }

    /**
     * The three values fill the {0} location, {1} message and {2} stack-trace slots of FORMATTER,
     * and trim removes the whitespace around the HTML block.
     */
    public String getHTMLRepresentation(EventDetails e) {

        Object[] args = new Object[]{
            toLink(e.getLocationDetails()),
            escape(e.getMessage()),
            getThrowableStrRep(e)
        };
        return FORMATTER.format(args).trim();
    }

    /**
     * Replaces the HTML-special characters <, >, " and & with their entities, so "a<b" becomes
     * "a&lt;b". A null input returns null.
     */
    public String escape(String aStr) {
        if (aStr == null) {
            return null;
        }

        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < aStr.length(); i++) {
            final char c = aStr.charAt(i);
            switch (c) {
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                case '&':
                    buf.append("&amp;");
                    break;
                case '\t':
                    buf.append("&nbsp;&nbsp;");
                default:
                    buf.append(c);
                    break;
            }
        }
        return buf.toString();
    }

    public void kill() {
        loggerReceiver.kill();
    }
}
