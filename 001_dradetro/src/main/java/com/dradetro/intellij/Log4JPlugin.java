package com.dradetro.intellij;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.WindowManager;
import com.dradetro.intellij.utils.IntelliJFileUtils;
import com.dradetro.log4jmonitor.AbtractLog4JPlugin;
import com.dradetro.log4jmonitor.log4j.SourceDetails;

import java.awt.Window;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * IDE project component that hosts the Log4J monitor: it registers the receiver panel as a bottom
 * tool window, persists its settings as option elements and opens source files in the project.
 */
public class Log4JPlugin extends AbtractLog4JPlugin
        implements ProjectComponent, Configurable, JDOMExternalizable {

    private static final Logger LOG = Logger.getLogger("com.dradetro.intellij.Log4JPlugin");

    private Project myProject;

    public static String TOOL_WINDOW_ID = "Log4jMonitor";

    private static final String RUN_MENU_GROUP_ID = "RunMenu";

    public Log4JPlugin(Project project) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(".Log4JPlugin:project=" + project);
        }

        myProject = project;
    }

    public void projectOpened() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(".projectOpened:isRunning:" + isRunning());
        }

        // The tool window must be registered before the receiver is started so the panel already
        // has a host when messages arrive.
        initToolWindow();
        loggerReceiver.setShowMessage(true);

        // setRunning notifies every run status listener, so it is only called when the receiver is
        // not already running.
        if (!isRunning()) {
            setRunning(true);
        }
    }

    public void projectClosed() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(".projectClosed:isRunning:" + isRunning());
        }

        // Unregistering can throw if the window was never registered or the project is already
        // being torn down; closing continues regardless.
        try {
            ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(myProject);
            toolWindowManager.unregisterToolWindow(TOOL_WINDOW_ID);
        } catch (Exception e) {
            // failures while unregistering the tool window are ignored
        }
    }

    public void initComponent() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(".initComponent:isRunning:" + isRunning());
        }
    }

    public void disposeComponent() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(".disposeComponent:isRunning:" + isRunning());
        }

        // Order matters: the receiver is stopped while still referenced, then dropped; after this
        // every null-guarded base method returns false, but clearEvents and kill would throw.
        loggerReceiver.setShowMessage(false);
        setRunning(false);
        loggerReceiver = null;
    }

    public String getComponentName() {
        return "Monitor.Log4jWindowPlugin";
    }

    private void initToolWindow() {
        final ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(myProject);
        ToolWindow myToolWindow = toolWindowManager.registerToolWindow(TOOL_WINDOW_ID, loggerReceiver, ToolWindowAnchor.BOTTOM);

        myToolWindow.setTitle("Log4J");

    }

    /**
     * Rebuilds the receiver configuration from the option children; a later duplicate name
     * overwrites an earlier one.
     */
    public void readExternal(Element element) throws InvalidDataException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(".readExternal:called:" + element);
        }

        Properties p = new Properties();
        Iterator children = element.getChildren("option").iterator();

        while (children.hasNext()) {
            Element option = (Element) children.next();
            String name = option.getAttributeValue("name");
            String value = option.getAttributeValue("value");
            // Properties rejects null keys and values, so an option missing its name or value
            // attribute throws NullPointerException here.
            p.put(name, value);
            if (LOG.isDebugEnabled()) {
                LOG.debug(".readExternal:read:" + name + " " + value);
            }
        }

        loggerReceiver.setConfiguration(p);
    }

    public void writeExternal(Element element) throws WriteExternalException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(".writeExternal:called:" + element);
        }
        // Existing children are cleared first so repeated saves do not accumulate duplicate option
        // elements.
        element.removeContent();

        Properties p = loggerReceiver.getConfiguration();
        Enumeration e = p.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            String value = p.getProperty(name);
            Element option = new Element("option");
            option.setAttribute("name", name);
            option.setAttribute("value", value);
            element.addContent(option);
            if (LOG.isDebugEnabled()) {
                LOG.debug(".readExternal:writen:" + name + " " + value);
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(".writeExternal:writen:" + element);
        }
    }


    public void openFile(SourceDetails sd) {
        IntelliJFileUtils.openFile(sd, myProject);
    }

    public boolean fileExists(SourceDetails sd) {
        return IntelliJFileUtils.exists(sd, myProject);
    }

    public Window getParent() {
        return WindowManager.getInstance().suggestParentWindow(myProject);
    }

    public void saveSettings() {
    }

    public Properties getSettings() {
        return new Properties();
    }

    // Configurable

    public String getDisplayName() {
        // The settings page title reuses the tool window id.
        return TOOL_WINDOW_ID;
    }

    public Icon getIcon() {
        return null;
    }

    public String getHelpTopic() {
        return null;
    }

    public JComponent createComponent() {
        return loggerReceiver.getConfigurationPanel();
    }

    public boolean isModified() {
        // Always reporting modified means the settings page never tracks unsaved edits itself.
        return true;
    }

    public void apply() throws ConfigurationException {
    }

    public void reset() {
    }

    public void disposeUIResources() {
    }

}
