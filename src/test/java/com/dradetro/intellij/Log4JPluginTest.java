/*
 * Drives Log4JPlugin through the calls the IDE makes on a project component: creation through
 * IdeaHost, initComponent, an optional readExternal, then projectOpened, and at the end
 * projectClosed and disposeComponent. Each test gets a fresh temporary source folder handed to
 * IdeaHost; the source test relies on files placed there being found. The tests check tool-window
 * registration and the receiver on port 4454, settings kept through writeExternal and readExternal
 * and through the settings page, and links from events to source lines.
 */
package com.dradetro.intellij;

import com.dradetro.log4jmonitor.Log4JWindowManager;
import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.SourceDetails;

import idea.IdeaHost;

import java.awt.Color;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log4JPlugin driven as the IDE drives a project component: created from META-INF/plugin.xml by
 * the IntelliJ IDEA stand-in in stubs/.
 */
public class Log4JPluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File sources;
    private IdeaHost host;

    @Before
    public void host() throws Exception {
        // TemporaryFolder deletes this folder after each test, so files written by one test never
        // reach another.
        sources = folder.newFolder("src");
        host = new IdeaHost(sources);
    }

    /**
     * Follows the IDE's order: readExternal runs after initComponent; a null state leaves every
     * setting at its default.
     */
    private Log4JPlugin create(Element state) throws Exception {
        Log4JPlugin plugin = (Log4JPlugin) host.createComponent();
        plugin.initComponent();
        if (state != null) {
            plugin.readExternal(state);
        }
        return plugin;
    }

    /**
     * The window's first child must be the Log4JWindowManager; the cast fails if the window is
     * laid out differently.
     */
    private Log4JWindowManager toolWindow() {
        return (Log4JWindowManager) host.toolWindows.getWindow(Log4JPlugin.TOOL_WINDOW_ID).getComponent(0);
    }

    /**
     * projectClosed comes before disposeComponent, as the IDE calls them.
     */
    private static void close(Log4JPlugin plugin) {
        plugin.projectClosed();
        plugin.disposeComponent();
    }

    /**
     * Returns the value of the first option child whose name matches, or null when the state has
     * none.
     */
    private static String option(Element state, String name) {
        for (Object o : state.getChildren("option")) {
            Element option = (Element) o;
            if (name.equals(option.getAttributeValue("name"))) {
                return option.getAttributeValue("value");
            }
        }
        return null;
    }

    @Test
    public void projectOpenedRegistersToolWindowAndStartsReceiverUntilDisposed() throws Exception {
        Log4JPlugin plugin = create(null);
        plugin.projectOpened();
        assertEquals("Log4J", ((TitledBorder) host.toolWindows.getWindow("Log4jMonitor").getBorder()).getTitle());
        assertTrue(plugin.isRunning());
        // Connecting proves something listens on 4454; if nothing does, ConnectException fails the
        // test.
        new Socket("localhost", 4454).close();

        close(plugin);
        assertNull(host.toolWindows.getWindow("Log4jMonitor"));
        assertFalse(plugin.isRunning());
        // isRunning alone proves nothing about the socket, so the port itself is probed.
        assertTrue("receiver still listening", portClosedWithinASecond());
    }

    /** A closed listening socket still takes connections until its accepting thread wakes up. */
    private static boolean portClosedWithinASecond() throws Exception {
        // Twenty tries 50 ms apart give about one second; each accepted connection means the port
        // still listens, and the first refusal ends the wait.
        for (int i = 0; i < 20; i++) {
            try {
                new Socket("localhost", 4454).close();
                Thread.sleep(50);
            } catch (ConnectException closed) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsSurviveWriteAndReadExternal() throws Exception {
        Log4JPlugin first = create(null);
        first.projectOpened();
        // Settings are changed on the live tool window, so writeExternal must read its current
        // state.
        toolWindow().setMachineColor("apphost:4454", Color.blue);
        toolWindow().getConfiguration().put("table.default.font.family", "Monospaced");
        toolWindow().getConfiguration().put("table.default.font.size", "16");
        Element state = new Element("component");
        first.writeExternal(state);
        close(first);

        // The second plugin reads back the element the first one wrote before it was closed.
        Log4JPlugin second = create(state);
        second.projectOpened();
        assertEquals(Color.blue, toolWindow().getMachineColor("apphost:4454"));
        // The size was stored as the string "16" and must come back as a font of size 16.
        assertEquals(16, toolWindow().getTable().getFont().getSize());
        assertEquals("Monospaced", toolWindow().getTable().getFont().getFamily());
        close(second);
    }

    @Test
    public void settingsPageAppliesFontsAfterReset() throws Exception {
        Element saved = new Element("component");
        // Only the table font size is stored; every other setting is written out with its default.
        saved.addContent(new Element("option").setAttribute("name", "table.default.font.size").setAttribute("value", "12"));
        Log4JPlugin plugin = create(saved);

        JComponent page = plugin.createComponent();
        // reset fills the page from the stored settings, so the combo is read only after it.
        plugin.reset();
        // Found by position: index 1 is the table font size combo and the last component is the
        // button that applies the page.
        JComboBox tableFontSize = (JComboBox) page.getComponent(1);
        assertEquals("12", tableFontSize.getSelectedItem());
        tableFontSize.setSelectedItem("20");
        ((JButton) page.getComponent(page.getComponentCount() - 1)).doClick();
        // The stored value must still be 20 after the page's resources are released.
        plugin.disposeUIResources();

        Element state = new Element("component");
        plugin.writeExternal(state);
        assertEquals("20", option(state, "table.default.font.size"));
        // The tree font size was never set, so its default of 10 is what gets written.
        assertEquals("10", option(state, "tree.default.font.size"));
        close(plugin);
    }

    @Test
    public void sourceUnderSourceRootIsLinkedAndOpensAtItsLine() throws Exception {
        File bar = new File(sources, "com/foo/Bar.java");
        bar.getParentFile().mkdirs();
        Files.write(bar.toPath(), "package com.foo;\n\nclass Bar {\n    void m() {}\n}\n".getBytes("UTF-8"));
        Log4JPlugin plugin = create(null);

        // Baz.java was never written, so no source root holds it.
        SourceDetails missing = EventDetails.getEventLocationDetails("com.foo.Baz.m(Baz.java:3)");
        assertFalse(plugin.fileExists(missing));
        EventDetails e = new EventDetails(0, MyLevel.INFO, "com.foo.Bar", null, "main", "located", null,
                                          "com.foo.Bar.m(Bar.java:4)", null, "host", 4454);
        String html = plugin.getHTMLRepresentation(e);
        // The link carries the package as host, the file as path and the line as query.
        assertTrue(html, html.contains("<A HREF=\"http://com.foo/Bar.java?4\">Bar.java:4</A>"));

        plugin.openFileFromLink(new URL("http://com.foo/Bar.java?4"));
        assertEquals("Bar.java", host.editors.getTitleAt(0));
        JTextArea text = (JTextArea) ((JScrollPane) host.editors.getComponentAt(0)).getViewport().getView();
        assertEquals(3, text.getLineOfOffset(text.getCaretPosition()));
        close(plugin);
    }
}
