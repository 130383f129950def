/*
 * Stand-in for IntelliJ IDEA (a host program, not rebuilt here). Does the host's part for the
 * project components in META-INF/plugin.xml and no more: one project whose source root is a
 * folder, a main window with an editor area and tool windows, a Settings menu item, and the
 * component's state kept in a file between runs.
 *
 * Usage: IdeaHost <source folder> <state file>
 */
package idea;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Hosts one project component: it builds the window and a Project proxy, creates the component,
 * and on the Swing thread runs initComponent, the state load and projectOpened; on close it saves
 * state, closes the component and exits. Unlike IntelliJ IDEA, it keeps only that one component's
 * state, in a single file.
 */
public class IdeaHost {
    public final JFrame frame = new JFrame("IntelliJ IDEA stand-in");
    public final JTabbedPane editors = new JTabbedPane();
    public final HostToolWindowManager toolWindows;
    public final Project project;

    public IdeaHost(File sourceRoot) {
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(editors, BorderLayout.CENTER);
        toolWindows = new HostToolWindowManager(frame.getContentPane());

        Map<Class, Object> projectComponents = new HashMap<Class, Object>();
        projectComponents.put(ToolWindowManager.class, toolWindows);
        projectComponents.put(ProjectRootManager.class, new HostProjectRootManager(sourceRoot));
        projectComponents.put(FileEditorManager.class, new HostFileEditorManager(editors));
        project = project(projectComponents);

        new HostApplication(new HostWindowManager(frame));
    }

    /** A Project whose getComponent(Class) hands out the given components. */
    private static Project project(final Map<Class, Object> components) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // This Project answers only getComponent(Class) and toString; any other call
                // throws UnsupportedOperationException, which IntelliJ IDEA's Project does not.
                if (method.getName().equals("getComponent") && args.length == 1 && args[0] instanceof Class) {
                    return components.get(args[0]);
                }
                if (method.getName().equals("toString") && args == null) {
                    return "Project stand-in";
                }
                throw new UnsupportedOperationException(method.getName());
            }
        };
        return (Project) Proxy.newProxyInstance(Project.class.getClassLoader(), new Class[]{Project.class}, handler);
    }

    /** Creates the project component that META-INF/plugin.xml names, as the IDE does. */
    public Object createComponent() throws Exception {
        Element plugin = new SAXBuilder().build(IdeaHost.class.getResource("/META-INF/plugin.xml")).getRootElement();
        // Reads only the first component of project-components, where IntelliJ IDEA creates each
        // one listed.
        String name = plugin.getChild("project-components").getChild("component").getChildText("implementation-class");
        return Class.forName(name.trim()).getConstructor(Project.class).newInstance(project);
    }

    /** Shows the settings page after reset(); on OK applies it when modified. */
    void showSettings(Configurable page) throws Exception {
        JComponent component = page.createComponent();
        page.reset();
        JPanel area = new JPanel(new BorderLayout());
        area.setPreferredSize(new Dimension(450, 180));
        area.add(component, BorderLayout.CENTER);
        int answer = JOptionPane.showConfirmDialog(frame, area, page.getDisplayName(),
                                                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION && page.isModified()) {
            page.apply();
        }
        page.disposeUIResources();
    }

    public static void main(String[] args) throws Exception {
        final File state = new File(args[1]);
        final IdeaHost host = new IdeaHost(new File(args[0]));
        final ProjectComponent component = (ProjectComponent) host.createComponent();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    component.initComponent();
                    if (state.exists() && component instanceof JDOMExternalizable) {
                        ((JDOMExternalizable) component).readExternal(new SAXBuilder().build(state).getRootElement());
                    }
                    component.projectOpened();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                host.open(component, state);
            }
        });
    }

    private void open(final ProjectComponent component, final File state) {
        JMenu menu = new JMenu("File");
        JMenuItem settings = new JMenuItem("Settings...");
        settings.setEnabled(component instanceof Configurable);
        settings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    showSettings((Configurable) component);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
        menu.add(settings);
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        frame.setJMenuBar(bar);

        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                try {
                    if (component instanceof JDOMExternalizable) {
                        Element element = new Element("component");
                        element.setAttribute("name", component.getComponentName());
                        ((JDOMExternalizable) component).writeExternal(element);
                        OutputStream out = new FileOutputStream(state);
                        new XMLOutputter().output(element, out);
                        out.close();
                    }
                    component.projectClosed();
                    component.disposeComponent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.exit(0);
            }
        });
        frame.setSize(1000, 700);
        frame.setVisible(true);
    }
}
