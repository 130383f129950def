/*
 * Adapts the generic log monitor to one IntelliJ project. The project lifecycle callbacks drive
 * the UI: projectOpened registers the inherited loggerReceiver as a bottom tool window and starts
 * monitoring, projectClosed unregisters that window, and disposeComponent stops monitoring and
 * drops the receiver. Settings pass through the same receiver in both directions. readExternal
 * turns stored option elements into Properties for it, writeExternal writes its Properties back as
 * option elements, and the Configurable methods show its own configuration panel. Opening files
 * and finding a parent window are delegated to IntelliJ with the stored project.
 */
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
import com.dradetro.log4jmonitor.ConfigurationPanel;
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
 * Implements the IntelliJ Plugin interfaces and delegates the implementation
 * work to the AbtractLog4JPlugin object.  Handles the interfacing with the
 * IntelliJ API, where AbstractLog4JPlugin is generic.
 *
 *
 */
public class Log4JPlugin extends AbtractLog4JPlugin
    implements ProjectComponent, Configurable, JDOMExternalizable {

	/**
	 * Every debug call below is guarded by isDebugEnabled, so the message strings are only
	 * concatenated when debug output is on.
	 */
	private static final Logger LOG = Logger.getLogger("com.dradetro.intellij.Log4JPlugin");
	
	/**
	 * Supplied by the IDE in the constructor and needed for the tool window manager, file lookup
	 * and parent-window lookup.
	 */
	private Project myProject;

    /**
     * The same id registers and unregisters the tool window and doubles as the settings page name,
     * so all three uses stay tied to this one value.
     */
    public static String TOOL_WINDOW_ID = "Log4jMonitor";

    private static final String RUN_MENU_GROUP_ID = "RunMenu";

	/**
	 * Only stores the project; no UI is built until projectOpened.
	 */
	public Log4JPlugin(Project project) {
        if(Log4JPlugin.LOG.isDebugEnabled())
		    Log4JPlugin.LOG.debug(".Log4JPlugin:project=" + project);
		myProject = project;
	}

	/**
	 * @see com.intellij.openapi.components.ProjectComponent#projectOpened()
	 */
	public void projectOpened() {
        if(Log4JPlugin.LOG.isDebugEnabled())
		    Log4JPlugin.LOG.debug(".projectOpened:isRunning:" + isRunning());
        // The window is registered before messages are enabled and monitoring starts; setRunning
        // is skipped when monitoring is already running.
        initToolWindow();
        loggerReceiver.setShowMessage(true);

        if(!isRunning())
            setRunning(true);
	}

	/**
	 * @see com.intellij.openapi.components.ProjectComponent#projectClosed()
	 */
	public void projectClosed() {
        if(Log4JPlugin.LOG.isDebugEnabled())
		    Log4JPlugin.LOG.debug(".projectClosed:isRunning:" + isRunning());
        // Any exception from unregistering is swallowed, so a failure here does not propagate into
        // the IDE's close sequence.
        try {
            ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(myProject);
            toolWindowManager.unregisterToolWindow(TOOL_WINDOW_ID);
        }
        catch(Exception e) {
        }
	}

	/**
	 * @see com.intellij.openapi.components.BaseComponent#initComponent()
	 */
	public void initComponent() {
        if(Log4JPlugin.LOG.isDebugEnabled())
            Log4JPlugin.LOG.debug(".initComponent:isRunning:" + isRunning());

		
	}

	/**
	 * @see com.intellij.openapi.components.BaseComponent#disposeComponent()
	 */
	public void disposeComponent() {
        if(Log4JPlugin.LOG.isDebugEnabled())
		    Log4JPlugin.LOG.debug(".disposeComponent:isRunning:" + isRunning());
        // Messages are switched off and monitoring stopped before the receiver is dropped. After
        // this, the methods that use loggerReceiver (readExternal, writeExternal, createComponent,
        // reset) would throw NullPointerException.
        loggerReceiver.setShowMessage(false);
        setRunning(false);
        loggerReceiver = null;
	}

	/**
	 * @see com.intellij.openapi.components.BaseComponent#getComponentName()
	 */
	public String getComponentName() {
		// Fixed identifier for the IDE, separate from TOOL_WINDOW_ID.
		return "Monitor.Log4jWindowPlugin";
	}

    private void initToolWindow() {
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(myProject);
        
        // The inherited loggerReceiver itself becomes the tool window's content, docked at the
        // bottom.
        ToolWindow myToolWindow = toolWindowManager.registerToolWindow(
            TOOL_WINDOW_ID,
            loggerReceiver,
            ToolWindowAnchor.BOTTOM
        );

        myToolWindow.setTitle("Log4J");
    }

    /**
     * @see com.intellij.openapi.util.JDOMExternalizable#readExternal(org.jdom.Element)
     */
    public void readExternal(Element element) throws InvalidDataException {
        if(Log4JPlugin.LOG.isDebugEnabled())
            Log4JPlugin.LOG.debug(".readExternal:called:" + element);
        
        Properties properties = new Properties();
        // Only children named option are read, so <option name="a" value="b"/> becomes property
        // a=b. A repeated name keeps the last value. An option lacking either attribute makes
        // Properties.put throw NullPointerException.
        for(Iterator iter = element.getChildren("option").iterator();iter.hasNext();) {
            Element option = (Element)iter.next();
            String name = option.getAttributeValue("name");
            String value = option.getAttributeValue("value");
            properties.put(name,value);
            if(Log4JPlugin.LOG.isDebugEnabled())
                Log4JPlugin.LOG.debug(".readExternal:read:" + name + " " + value);

        }
        super.loggerReceiver.setConfiguration(properties);
    }

    /**
     * @see com.intellij.openapi.util.JDOMExternalizable#writeExternal(org.jdom.Element)
     */
    public void writeExternal(Element element) throws WriteExternalException {
        if(Log4JPlugin.LOG.isDebugEnabled())
            Log4JPlugin.LOG.debug(".writeExternal:called:" + element);

        // Clearing the element first means repeated saves replace the options rather than
        // appending duplicates.
        element.removeContent();

        Properties properties = super.loggerReceiver.getConfiguration();
        // Keys come out in Hashtable order, so the order of options in the saved XML is not fixed.
        // Only directly stored entries are written, not defaults.
        for(Enumeration props = properties.keys();props.hasMoreElements();) {
            String name = (String)props.nextElement();
            String value = properties.getProperty(name);

            Element option = new Element("option");
            option.setAttribute("name", name);
            option.setAttribute("value", value);
            element.addContent(option);
            if(Log4JPlugin.LOG.isDebugEnabled())
                Log4JPlugin.LOG.debug(".readExternal:writen:" + name + " " + value);
        }
        if(Log4JPlugin.LOG.isDebugEnabled())
            Log4JPlugin.LOG.debug(".writeExternal:writen:" + element);


    }

    public void openFile(SourceDetails sd) {
        IntelliJFileUtils.openFile(sd, myProject);
    }

    public boolean fileExists(SourceDetails sd) {
        return IntelliJFileUtils.exists(sd,myProject);
    }

    /**
     * PopupWindow.showPopup uses this as the owner window and falls back to an ownerless popup
     * when it is null.
     */
    public Window getParent() {
        return WindowManager.getInstance().suggestParentWindow(myProject);
    }

    public void saveSettings() {
        
    }

    /**
     * Returns a new empty Properties on each call; persisted settings go through readExternal and
     * writeExternal instead.
     */
    public Properties getSettings() {
        return new Properties();
    }

    public String getDisplayName() {
        return TOOL_WINDOW_ID;
    }

    /**
     * Null means the settings page has no icon.
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * Null means the settings page has no help topic.
     */
    public String getHelpTopic() {
        return null;
    }

    /**
     * @see com.intellij.openapi.options.Configurable#createComponent()
     */
    public JComponent createComponent() {
        // The settings page shows the receiver's own configuration panel.
        return loggerReceiver.getConfigurationPanel();
    }

    /**
     * @see com.intellij.openapi.options.Configurable#isModified()
     */
    public boolean isModified() {
        // Always true, so the settings dialog treats the page as changed. apply does nothing here:
        // the page's own apply button stores the settings.
        return true;
    }

    /**
     * @see com.intellij.openapi.options.Configurable#apply()
     */
    public void apply() throws ConfigurationException {
    }

    /**
     * @see com.intellij.openapi.options.Configurable#reset()
     */
    public void reset() {
        ((ConfigurationPanel) loggerReceiver.getConfigurationPanel()).setConfiguration(loggerReceiver.getConfiguration());
    }

    /**
     * @see com.intellij.openapi.options.UnnamedConfigurable#disposeUIResources()
     */
    public void disposeUIResources() {
    }
}
