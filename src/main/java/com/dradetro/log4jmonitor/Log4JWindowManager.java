/*
 * Shows log events that arrive over a socket as a table, a detail panel and one package-tree tab
 * per server:port. The constructor builds the Swing components, then registers this panel and the
 * table model as listeners on a single LoggingReceiver, which is created on first use. When an
 * event comes from a server:port that has no tab yet, a tab is added and its tree model is
 * registered as a listener too. Row colours come from three maps: machine, category and level. The
 * maps are filled with defaults, loaded from the shared Properties configuration under prefixed
 * keys, and written back to it when changed. Table selection is passed to EventSelectionListeners
 * on the event thread, and key and mouse handlers open and close a popup for the selected event.
 */
package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.listeners.EventSelectionListener;
import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.LoggingReceiver;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.MyTableModel;
import com.dradetro.log4jmonitor.log4j.listeners.LoggingEventListener;
import com.dradetro.log4jmonitor.tree.PackageTreeModel;
import com.dradetro.log4jmonitor.tree.TreeMenu;
import com.dradetro.log4jmonitor.tree.TreeNodeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class Log4JWindowManager extends JPanel implements Log4JManager, ListSelectionListener, MouseMotionListener,
        KeyListener, LoggingEventListener {

    public static Logger logger = Logger.getLogger(Log4JWindowManager.class.getName());

    private Component controlPanel = null;
    private Component detailPanel = null;
    private Component configPanel = null;
    /**
     * Socket port the receiver listens on and the port named in error dialogs; nothing in this
     * class changes it.
     */
    private int port = 4454;
    /**
     * Created by the first addReceiver call. It stays null if the socket could not be opened, and
     * each later addReceiver call then tries again.
     */
    private LoggingReceiver loggingReceiver = null;
    /**
     * Holds the last value returned by loggingReceiver.setRunning; it keeps its old value when
     * that call throws.
     */
    private boolean isRunning = false;

    /**
     * configuration must be set before jbInit, because jbInit calls setConfiguration, which reads
     * from it; a null from getSettings would throw there.
     */
    public Log4JWindowManager(ILog4JPlugin plugin) {
        super(new BorderLayout());
        this.plugin = plugin;
        configuration = plugin.getSettings();

        jbInit();
        addReceiver(this);
        addReceiver(model);

        // Applied a second time on purpose. jbInit writes its default colours after its own
        // setConfiguration call, so this call puts the configured colours back over those
        // defaults. It also sets the font on the table built in jbInit.
        setConfiguration(configuration);
    }

    public ILog4JPlugin getPlugin() {
        return plugin;
    }

    public javax.swing.JTable getTable() {
        return jTable;
    }

    /**
     * Tab titles are getServerPortString values, as set in addTreeTab. Returns null when no tab
     * has that title; each tab component is a JTree, so the cast holds.
     */
    public javax.swing.JTree getTree(String machine) {
        int nrTabs = jTabbedPane.getTabCount();
        for (int i = 0; i < nrTabs; i++) {
            if (jTabbedPane.getTitleAt(i).equals(machine)) {
                return (JTree) jTabbedPane.getComponentAt(i);
            }
        }
        return null;
    }

    /**
     * A snapshot of the tabs that exist now; tabs added later are not in the array.
     */
    public javax.swing.JTree[] getTrees() {
        JTree[] trees = new JTree[jTabbedPane.getTabCount()];
        for (int i = 0; i < trees.length; i++) {
            trees[i] = (JTree) jTabbedPane.getComponentAt(i);
        }
        return trees;
    }

    /**
     * Component initialization
     */
    private void jbInit() {
        // Runs before jTable is replaced below, so the table font set here lands on the
        // placeholder table. The real table gets its font at the next step.
        setConfiguration(configuration);
        EventTableCellRenderer renderer = new EventTableCellRenderer(this);

        contentPane = this;
        contentPane.setLayout(borderLayout1);
        // This fixed size is what getWidth and getHeight return below. The tree divider starts at
        // 400/3 = 133 and the detail divider at 300/2 = 150.
        this.setSize(new Dimension(400, 300));

        jTable = new JTable(model);
        jTable.setFont(getTableFont());
        jTable.addMouseMotionListener(this);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable.setDefaultRenderer(Object.class, renderer);
        jTable.getSelectionModel().addListSelectionListener(this);
        TableMenu tableMenu = new TableMenu(jTable, this);
        jTable.addMouseListener(tableMenu);

        // Preferred widths for the first six columns. The model must have at least six columns, or
        // getColumn throws.
        jTable.getColumnModel().getColumn(0).setPreferredWidth(69);
        jTable.getColumnModel().getColumn(1).setPreferredWidth(69);
        jTable.getColumnModel().getColumn(2).setPreferredWidth(40);
        jTable.getColumnModel().getColumn(3).setPreferredWidth(171);
        jTable.getColumnModel().getColumn(4).setPreferredWidth(30);
        jTable.getColumnModel().getColumn(5).setPreferredWidth(630);

        jTable.addKeyListener(this);

        detailPanel = new DetailPanel(this);
        detailPanel.setFont(new Font("Helvetica", Font.PLAIN, 10));

        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);

        contentPane.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jScrollPane1, "left");
        jSplitPane1.add(jSplitPane2, "right");
        jSplitPane1.setDividerLocation(this.getWidth() / 3);

        jSplitPane2.add(jScrollPane2, "top");
        // The detail panel itself is the split pane's bottom component, so setDetailPanel's
        // visibility changes and its removal of jScrollPane3 act on the same object.
        jScrollPane3 = detailPanel;
        jSplitPane2.add(jScrollPane3, "bottom");
        jSplitPane2.setDividerLocation(this.getHeight() / 2);

        jScrollPane2.getViewport().add(jTable, null);
        jScrollPane1.getViewport().add(jTabbedPane, null);

        ToolBar toolbar = new ToolBar(this);
        toolbar.setSize(30, 300);

        controlPanel = new ControlPanel(model, this);
        configPanel = new ConfigurationPanel(this);
        configPanel.setSize(100, 200);

        this.setBackground(UIManager.getColor("Tree.textBackground"));
        add(toolbar, BorderLayout.WEST);

        //setup our defaults
        priorityColors.put(MyLevel.TRACE, new Color(188, 255, 176));
        priorityColors.put(MyLevel.DEBUG, new Color(160, 255, 128));
        priorityColors.put(MyLevel.INFO, new Color(160, 255, 255));
        priorityColors.put(MyLevel.WARN, new Color(255, 255, 150));
        priorityColors.put(MyLevel.ERROR, new Color(255, 150, 0));
        priorityColors.put(MyLevel.FATAL, new Color(255, 0, 0));

        categoryColors.put("java", Color.lightGray);
        categoryColors.put("com.dradetro", Color.gray);

        // Machine keys use the server:port form that getServerPortString produces.
        machineColors.put("IntelliJ:4454", Color.orange);


    }

    /**
     * The tab title is the key that receivedEvent and getTree match on. The tree's font comes from
     * getTreeFont at creation, because setTreeFont only reaches trees that already exist.
     */
    private PackageTreeModel addTreeTab(EventDetails details) {
        PackageTreeModel treeModel = new PackageTreeModel(details);
        JTree jTree = new JTree(treeModel);
        treeModel.setTree(jTree);
        TreeMenu treeMenu = new TreeMenu(jTree, this);
        jTree.addMouseListener(treeMenu);
        jTree.setCellRenderer(new TreeNodeRenderer(this));
        jTree.setFont(getTreeFont());
        jTabbedPane.addTab(details.getServerPortString(), jTree);

        return treeModel;
    }

    /**
     * On IOException a dialog is shown and the listener is not registered. loggingReceiver stays
     * null, so the next call retries on the same port.
     */
    private final void addReceiver(LoggingEventListener component) {
        if (null == loggingReceiver) {
            try {
                logger.info("creating new LoggingReceiver on port:=" + port);
                loggingReceiver = new LoggingReceiver(port);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "Unable to create socket on port " + port + ", quitting.",
                                              "Log4J Monitor", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        loggingReceiver.addLoggingEventListener(component);
    }

    public final boolean isRunning() {
        return isRunning;
    }

    /**
     * Does nothing unless a receiver exists and is running; the model is stopped before the
     * receiver.
     */
    public final void kill() {
        if (loggingReceiver != null && isRunning) {
            model.kill();
            loggingReceiver.kill();
        }
    }


    public void setShowMessage(boolean show) {
        showMessage = show;
    }

    /**
     * If starting throws, isRunning keeps its previous value and that value is returned. The
     * dialog appears only when the monitor was not already running and showMessage is on; it is
     * off by default and set with setShowMessage.
     */
    public boolean setRunning(boolean start) {
        try {
            isRunning = loggingReceiver.setRunning(start);
        } catch (IOException e) {
            if (!isRunning && showMessage) {
                JOptionPane
                        .showMessageDialog(this, "Unable to start the monitor on " + port + "\n" + "An other instance is problaly using the same port.", "Start failed", JOptionPane.ERROR_MESSAGE);
            }
        }
        return isRunning;
    }

    public boolean setPause(boolean pause) {
        return model.setPause(pause);
    }

    public boolean isPaused() {
        return model.isPaused();
    }

    public final void clearEvents() {
        model.clear();
    }

    public final void addEventSelectionListener(EventSelectionListener listener) {
        eventSelectionListeners.add(listener);
    }

    public final void removeEventSelectionListener(EventSelectionListener listener) {
        eventSelectionListeners.remove(listener);
    }

    /**
     * Listens for changes in the selection model of the event table.  If a
     * row is selected, look up the the EventDetails object in the event
     * table and notify event listeners.  We only care about messages that reflect _settled_ states,
     * hence the test for getValueIsAdjusting().
     */
    public final void valueChanged(ListSelectionEvent aEvent) {
        if (aEvent.getValueIsAdjusting()) {
            return;
        }
        // Any change of selection closes an open popup.
        if (PopupWindow.popupVisible()) {
            PopupWindow.removePopup();
        }

        final ListSelectionModel lsm = (ListSelectionModel) aEvent.getSource();

        // current is the selected event's hashCode, or -1 when nothing is selected; it is compared
        // with viewing, which starts at 0.
        int current = -1;
        if (!lsm.isSelectionEmpty()) {
            int selectedRow = lsm.getMinSelectionIndex();
            EventDetails e = model.getEventDetails(selectedRow);
            current = e.hashCode();
        }

        // Listeners are told only when the panel is visible and the selected event differs from
        // the one last reported. Clearing the selection sets viewing to -1, but nobody is
        // notified, because run finds the selection empty.
        if (isVisible() && current != viewing) {
            viewing = current;
            // notify the listeners later on the event thread
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!lsm.isSelectionEmpty()) {
                        Iterator i = eventSelectionListeners.iterator();
                        EventDetails details = model.getEventDetails(lsm.getMinSelectionIndex());
                        while (i.hasNext()) {
                            EventSelectionListener e = (EventSelectionListener) i.next();
                            e.sourceSelected(details);
                        }
                    }
                }
            });
        }
    }

    /**
     * Hiding stores the divider position and then removes the panel. Showing adds it back at the
     * bottom and restores that position. oldDetailPos is still -1 if the panel was never hidden.
     */
    public boolean setDetailPanel(boolean show) {
        detailPanel.setVisible(show);
        if (!detailPanel.isVisible()) {
            oldDetailPos = jSplitPane2.getDividerLocation();
            jSplitPane2.remove(jScrollPane3);
        } else {
            jSplitPane2.add(jScrollPane3, "bottom");
            jSplitPane2.setDividerLocation(oldDetailPos);
        }
        return detailPanel.isVisible();
    }

    public boolean isDetailPanel() {
        return detailPanel.isVisible();
    }

    /**
     * Same scheme as setDetailPanel, for the tree side of the outer split pane.
     */
    public boolean setTreePanel(boolean show) {
        jTabbedPane.setVisible(show);
        if (!jTabbedPane.isVisible()) {
            oldTreePos = jSplitPane1.getDividerLocation();
            jSplitPane1.remove(jScrollPane1);
        } else {
            jSplitPane1.add(jScrollPane1, "left");
            jSplitPane1.setDividerLocation(oldTreePos);
        }
        return jTabbedPane.isVisible();
    }

    public boolean isTreePanel() {
        return jTabbedPane.isVisible();
    }

    /**
     * Visibility is changed only when it differs from the requested state.
     */
    public boolean setControlPanel(boolean show) {
        if ((show && !controlPanel.isVisible()) || (!show && controlPanel.isVisible())) {
            controlPanel.setVisible(show);
        }
        return controlPanel.isVisible();
    }

    public boolean isControlPanel() {
        return controlPanel.isVisible();
    }


    /**
     * Each call with true makes a new dialog and moves the single configPanel into it.
     * Container.add first removes the panel from any dialog it was in. The panel is loaded with
     * the current configuration first; the return value is just the argument.
     */
    public boolean setConfigPanel(boolean show) {
        if (show) {
            JDialog t = new JDialog();
            ((ConfigurationPanel) configPanel).setConfiguration(configuration);
            configPanel.invalidate();
            t.getContentPane().add(configPanel);
            t.getContentPane().invalidate();
            t.setSize(500, 300);
            t.show();
        }
        return show;
    }

    /**
     * Always false, because the dialog's state is not tracked.
     */
    public boolean isConfigPanel() {
        return false;
    }

    /**
     * Last mouse position in table coordinates; null until the mouse first moves over the table.
     */
    Point p;

    /**
     * Closes the popup once the pointer is outside the popup window's bounds.
     */
    public void mouseMoved(MouseEvent e) {
        p = e.getPoint();

        if (PopupWindow.popupVisible()) {
            Rectangle r = PopupWindow.window.getBounds();
            if (!r.contains(p)) {
                PopupWindow.removePopup();
            }
        }
    }

    public void mouseDragged(java.awt.event.MouseEvent mouseevent) {
    }

    public void keyTyped(java.awt.event.KeyEvent keyevent) {
    }

    public void keyPressed(java.awt.event.KeyEvent keyevent) {
    }

    /**
     * Releasing any key closes the popup. Ctrl+Space, with Ctrl as the only modifier, opens one
     * for the plugin's selected event. For example, p = (10, 20) with the table on screen at (300,
     * 400) puts the popup at (310, 420).
     */
    public void keyReleased(KeyEvent e) {
        if (PopupWindow.popupVisible()) {
            PopupWindow.removePopup();
        }

        if ((e.getKeyChar() == ' ') && (e.getModifiers() == InputEvent.CTRL_MASK)) {
            // Turns a copy of the stored table-relative point (the table's corner before the mouse
            // has moved over it) into screen coordinates, so p itself stays as it is.
            Point at = null == p ? new Point() : new Point(p);
            at.setLocation(at.getX() + jTable.getLocationOnScreen().getX(),
                           at.getY() + jTable.getLocationOnScreen().getY());
            PopupWindow.showPopup(plugin.getHTMLRepresentation(plugin.getSelectedEvent()), plugin, at);
        }
    }


    /**
     * Only creates tabs for new server:port values; events for existing tabs reach their tree
     * models through the receiver. The loop stops at the first matching title.
     */
    public void receivedEvent(EventDetails details) {

        int nrTabs = jTabbedPane.getTabCount();
        boolean notFound = true;
        String name = details.getServerPortString();
        for (int i = 0; notFound && i < nrTabs; i++) {
            if (jTabbedPane.getTitleAt(i).equals(name)) {
                notFound = false;
            }
        }
        if (notFound) {
            final PackageTreeModel treeModel = addTreeTab(details);
            // The new tree is fed this first event directly, because the receiver is already
            // delivering it; its listener, attached at once, gets every later event.
            treeModel.receivedEvent(details);
            addReceiver(treeModel);
            return;
        }
    }


    /**
     * Field initializers run before the constructor body, so the model exists when jbInit and
     * addReceiver use it.
     */
    private final MyTableModel model = new MyTableModel(this);
    private JPanel contentPane;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JSplitPane jSplitPane1 = new JSplitPane();
    private JSplitPane jSplitPane2 = new JSplitPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private java.awt.Component jScrollPane3;
    private JTabbedPane jTabbedPane = new JTabbedPane();
    /**
     * Placeholder; jbInit replaces it with a table on the model.
     */
    private JTable jTable = new JTable();
    private ArrayList eventSelectionListeners = new ArrayList();
    /**
     * hashCode of the event last reported to listeners; 0 at first and -1 after the selection is
     * cleared.
     */
    private int viewing = 0;
    private ILog4JPlugin plugin;
    /**
     * Divider positions saved when a panel is hidden; -1 until the first hide.
     */
    private int oldDetailPos = -1;
    private int oldTreePos = -1;

    private Properties configuration;
    private javax.swing.JFrame f = new JFrame();

    private boolean showMessage = false;

    /**
     * Keyed by server:port, by package prefix and by level.
     */
    private HashMap<String, Color> machineColors = new HashMap<String, Color>();
    private HashMap<String, Color> categoryColors = new HashMap<String, Color>();
    private HashMap<MyLevel, Color> priorityColors = new HashMap<MyLevel, Color>();

    /**
     * White also means "no colour": lookups return it for missing keys, and the setters treat it
     * as a request to remove the entry.
     */
    private Color DEFAULT_BACKGROUND_COLOR = Color.white;
    private Color DEFAULT_FOREGROUND_COLOR = UIManager.getColor("Label.textForeground");

    /**
     * Configuration keys are these prefixes followed by the machine, category or level name; the
     * value is Color.getRGB as a decimal string.
     */
    public static final String MACHINE_COLOR_CONFIG_PREFIX = "machine.color.";
    public static final String CATEGORY_COLOR_CONFIG_PREFIX = "category.color.";
    public static final String PRIORITY_COLOR_CONFIG_PREFIX = "priority.color.";

    /**
     * Exact key match only, unlike getCategoryColor.
     */
    public Color getMachineColor(String machine) {
        Color color = machineColors.get(machine);
        if (null == color) return DEFAULT_BACKGROUND_COLOR;
        return color;
    }

    public Color getCategoryColor(String category) {
        Color color = null;
        String match = "";
        // For example, "com.dradetro.tree.Node" with the defaults skips "java" and matches
        // "com.dradetro.", so it gets gray. category must be non-null, because equals and
        // startsWith are called on it.
        for (String cat : categoryColors.keySet()) {
            // The longest configured package prefix wins, so "com.dradetro" beats "com", and
            // "java" does not match "javax".
            if ((category.equals(cat) || category.startsWith(cat + ".")) && cat.length() > match.length()) {
                match = cat;
                color = categoryColors.get(cat);
            }
        }
        if (null == color) return DEFAULT_BACKGROUND_COLOR;
        return color;
    }

    public Color getPriorityColor(MyLevel priority) {
        Color color = priorityColors.get(priority);
        if (null == color) return DEFAULT_BACKGROUND_COLOR;
        return color;
    }

    /**
     * A null colour is ignored. In the key, ':' becomes '_', so "IntelliJ:4454" is stored as
     * "machine.color.IntelliJ_4454". setConfiguration turns every '_' back into ':', so only names
     * without '_' come back unchanged. Orange is stored as getRGB = -14336.
     */
    public void setMachineColor(String machine, Color color) {
        if (null != color) {
            if (DEFAULT_BACKGROUND_COLOR.equals(color)) {
                machineColors.remove(machine);
                machine = machine.replace(':', '_');
                configuration.remove(MACHINE_COLOR_CONFIG_PREFIX + machine);
            } else {
                machineColors.put(machine, color);
                machine = machine.replace(':', '_');
                configuration.put(MACHINE_COLOR_CONFIG_PREFIX + machine, String.valueOf(color.getRGB()));
            }
        }
    }

    /**
     * The category name is used in the key as is, so package dots stay in it.
     */
    public void setCategoryColor(String category, Color color) {
        if (null != color) {
            if (DEFAULT_BACKGROUND_COLOR.equals(color)) {
                categoryColors.remove(category);
                configuration.remove(CATEGORY_COLOR_CONFIG_PREFIX + category);
            } else {
                categoryColors.put(category, color);
                configuration.put(CATEGORY_COLOR_CONFIG_PREFIX + category, String.valueOf(color.getRGB()));
            }
        }
    }


    /**
     * The key uses the level's toString, which setConfiguration turns back into a level with
     * MyLevel.toLevel.
     */
    public void setPriorityColor(MyLevel priority, Color color) {
        if (null != color) {
            if (DEFAULT_BACKGROUND_COLOR.equals(color)) {
                priorityColors.remove(priority);
                configuration.remove(PRIORITY_COLOR_CONFIG_PREFIX + priority.toString());
            } else {
                priorityColors.put(priority, color);
                configuration.put(PRIORITY_COLOR_CONFIG_PREFIX + priority.toString(), String.valueOf(color.getRGB()));
            }
        }
    }


    private Font getDefaultFont() {
        return new Font("SansSerif", java.awt.Font.PLAIN, 10);
    }

    /**
     * Both family and size must be present; the size goes through Integer.parseInt, so a
     * non-numeric value throws NumberFormatException. Otherwise the font is plain SansSerif 10.
     */
    public Font getTableFont() {
        if (configuration != null) {
            String fontName = (String) configuration.get("table.default.font.family");
            String fontSize = (String) configuration.get("table.default.font.size");
            if ((fontName != null) && (fontSize != null)) {
                return new Font(fontName, java.awt.Font.PLAIN, Integer.parseInt(fontSize));
            }
        }
        return getDefaultFont();
    }

    public Font getTreeFont() {
        if (configuration != null) {
            String fontName = (String) configuration.get("tree.default.font.family");
            String fontSize = (String) configuration.get("tree.default.font.size");
            if ((fontName != null) && (fontSize != null)) {
                return new Font(fontName, java.awt.Font.PLAIN, Integer.parseInt(fontSize));
            }
        }
        return getDefaultFont();
    }

    /**
     * The trees are captured now, but the font is applied later on the event thread; trees created
     * in between are not updated here.
     */
    private void setTreeFont(final Font font) {
        final JTree trees[] = getTrees();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int x = 0;
                while (x < trees.length) {
                    synchronized (trees[x]) {
                        trees[x].setFont(font);
                        trees[x].invalidate();
                        x++;
                    }
                }
            }
        });
    }

    /**
     * Get the configuration of the manager.
     *
     * @return the configuration
     */
    public Properties getConfiguration() {
        return configuration;
    }

    /**
     * Get the configurationpanel for the manager.
     *
     * @return the configuration panel
     */
    public JComponent getConfigurationPanel() {
        return (JPanel) configPanel;
    }


    /**
     * Set the configuration of the manager.
     *
     * @param conf the new configuration
     */
    public void setConfiguration(Properties conf) {
        // Keeps the given object as it is; the colour setters later write into this same
        // Properties.
        configuration = conf;

        //prefill the font
        Font defaultFont = getDefaultFont();
        String fontName = (String) configuration.get("tree.default.font.family");
        String fontSize = (String) configuration.get("tree.default.font.size");
        if ((fontName != null) && (fontSize != null)) {
            setTreeFont(new Font(fontName, java.awt.Font.PLAIN, Integer.parseInt(fontSize)));
        } else {
            setTreeFont(defaultFont);
        }

        fontName = (String) configuration.get("table.default.font.family");
        fontSize = (String) configuration.get("table.default.font.size");
        if ((fontName != null) && (fontSize != null)) {
            jTable.setFont(new Font(fontName, java.awt.Font.PLAIN, Integer.parseInt(fontSize)));
        } else {
            jTable.setFont(defaultFont);
        }

        //now initialize all maps and such
        Enumeration e = configuration.keys();
        String key;
        String colorInt;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            colorInt = (String) configuration.get(key);
            if (key.startsWith(MACHINE_COLOR_CONFIG_PREFIX)) {
                String machine = key.substring(MACHINE_COLOR_CONFIG_PREFIX.length());
                // Reverses the ':' to '_' mapping made in setMachineColor.
                machine = machine.replace('_',':');
                machineColors.put(machine, new Color(Integer.valueOf(colorInt).intValue()));
            } else if (key.startsWith(CATEGORY_COLOR_CONFIG_PREFIX)) {
                categoryColors.put(key.substring(CATEGORY_COLOR_CONFIG_PREFIX.length()),
                                   new Color(Integer.valueOf(colorInt).intValue()));
            } else if (key.startsWith(PRIORITY_COLOR_CONFIG_PREFIX)) {
                // The alpha byte written by getRGB is dropped by new Color(int), so the stored
                // colour loads back as the same opaque colour.
                priorityColors.put(MyLevel.toLevel(key.substring(PRIORITY_COLOR_CONFIG_PREFIX.length())),
                                   new Color(Integer.valueOf(colorInt).intValue()));
            }


        }
    }

}
