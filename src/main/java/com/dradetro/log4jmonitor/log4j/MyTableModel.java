package com.dradetro.log4jmonitor.log4j;

import com.dradetro.log4jmonitor.Log4JManager;
import com.dradetro.log4jmonitor.log4j.listeners.LoggingEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Model of the event table: one row per received event that passes the filters, every cell a
 * MyLabel. Events arrive on the receiver's socket threads; the rows only change on the Swing
 * thread, so every other method must be called there.
 */
public class MyTableModel extends AbstractTableModel implements LoggingEventListener {

    /**
     * The color actions read column 1 as the machine and column 3 as the category, so this order
     * and getValueAt must stay in step.
     */
    private static final String[] COLUMNS = {"Time", "Machine", "Priority", "Category", "NDC", "Message"};

    /** Received and not yet shown, in arrival order; also the lock for paused and addQueued. */
    private final List<EventDetails> incoming = new ArrayList<EventDetails>();
    private boolean paused = false;
    /**
     * At most one addIncoming waits on the Swing queue; events arriving meanwhile join its batch.
     */
    private boolean addQueued = false;

    /**
     * Every received event is kept, without limit, so changed filters can rebuild rows from all of
     * them.
     */
    private final List<EventDetails> events = new ArrayList<EventDetails>();
    private final List<EventDetails> rows = new ArrayList<EventDetails>();
    private final HashSet<String> hiddenCategories = new HashSet<String>();
    private MyLevel minPriority = MyLevel.ALL;
    private String categoryText = "";
    private String messageText = "";
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * The batch is taken under the lock and added outside it, so socket threads are not held up by
     * filtering. With 10 rows and 3 accepted events, rows 10 to 12 are reported inserted.
     */
    private final Runnable addIncoming = new Runnable() {
        public void run() {
            List<EventDetails> added;
            synchronized (incoming) {
                addQueued = false;
                // Held back while paused; resuming queues this again.
                if (paused) {
                    return;
                }
                added = new ArrayList<EventDetails>(incoming);
                incoming.clear();
            }
            int first = rows.size();
            for (EventDetails e : added) {
                events.add(e);
                if (accept(e)) {
                    rows.add(e);
                }
            }
            if (rows.size() > first) {
                fireTableRowsInserted(first, rows.size() - 1);
            }
        }
    };

    public MyTableModel(Log4JManager manager) {
    }

    /**
     * Called on socket threads while the receiver holds its listener lock, so it only queues.
     */
    public void receivedEvent(EventDetails details) {
        synchronized (incoming) {
            incoming.add(details);
            if (addQueued) {
                return;
            }
            addQueued = true;
        }
        SwingUtilities.invokeLater(addIncoming);
    }

    /**
     * Resuming queues addIncoming unless one is already pending, so events held during the pause
     * appear. Returns the new paused state.
     */
    public boolean setPause(boolean pause) {
        synchronized (incoming) {
            paused = pause;
            if (paused || addQueued) {
                return paused;
            }
            addQueued = true;
        }
        SwingUtilities.invokeLater(addIncoming);
        return false;
    }

    public boolean isPaused() {
        synchronized (incoming) {
            return paused;
        }
    }

    /**
     * Nothing runs in the background: rows are added by the Swing thread.
     */
    public void kill() {
    }

    /**
     * Pending events are dropped too, so they do not appear after clearing.
     */
    public void clear() {
        synchronized (incoming) {
            incoming.clear();
        }
        events.clear();
        rows.clear();
        fireTableDataChanged();
    }

    public EventDetails getEventDetails(int row) {
        return rows.get(row);
    }

    /**
     * Hides (show false) or shows again the events of exactly this category.
     *
     * @return true when this changed the filter
     */
    public boolean setExtendedCategoryFilter(String category, boolean show, boolean update) {
        // This is true only when the category actually moved into or out of the hidden set.
        boolean changed = show ? hiddenCategories.remove(category) : hiddenCategories.add(category);
        if (update) {
            updateTable();
        }
        return changed;
    }

    public boolean setExtendedCategoryFilter(String category, boolean show) {
        return setExtendedCategoryFilter(category, show, true);
    }

    /**
     * Sets the ControlPanel's filters; empty text does not filter.
     */
    public void setFilter(MyLevel priority, String category, String message) {
        minPriority = priority;
        categoryText = category;
        messageText = message;
        updateTable();
    }

    /**
     * Applies all filters to the events received so far.
     */
    public void updateTable() {
        rows.clear();
        for (EventDetails e : events) {
            if (accept(e)) {
                rows.add(e);
            }
        }
        fireTableDataChanged();
    }

    private boolean accept(EventDetails e) {
        return !hiddenCategories.contains(e.getCategoryName())
                && e.getPriority().getVal() >= minPriority.getVal()
                && contains(e.getCategoryName(), categoryText)
                && contains(e.getMessage(), messageText);
    }

    private static boolean contains(String value, String text) {
        // Empty text matches every value, null included; otherwise a case-sensitive substring is
        // required.
        return text.length() == 0 || (value != null && value.indexOf(text) >= 0);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
        EventDetails e = rows.get(row);
        switch (column) {
            case 0:
                // SimpleDateFormat is not thread-safe. Sharing it relies on cells being read only
                // on the Swing thread.
                return new MyLabel(timeFormat.format(new Date(e.getTimeStamp())));
            case 1:
                return new MyLabel(e.getServerPortString());
            case 2:
                return new MyLabel(e.getPriority().toString());
            case 3:
                return new MyLabel(e.getCategoryName());
            case 4:
                return new MyLabel(e.getNDC());
            default:
                return new MyLabel(e.getMessage());
        }
    }
}
