/*
 * Stand-in for IntelliJ IDEA (a host program, not rebuilt here): tool windows are panels at the
 * sides of the stand-in's main window, titled by ToolWindow.setTitle.
 */
package idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Only the three-argument registerToolWindow and unregisterToolWindow work here: registering docks
 * a panel on one side of the container, and the returned ToolWindow answers only setTitle, as a
 * titled border; every other member throws UnsupportedOperationException, where IntelliJ IDEA's
 * manager and tool windows do not.
 */
public class HostToolWindowManager extends ToolWindowManager {
    private final Container area;
    private final HashMap<String, JPanel> windows = new HashMap<String, JPanel>();

    public HostToolWindowManager(Container area) {
        this.area = area;
    }

    /** The panel that shows the tool window, or null when none is registered under the id. */
    public JPanel getWindow(String id) {
        return windows.get(id);
    }

    public ToolWindow registerToolWindow(String id, JComponent component, ToolWindowAnchor anchor) {
        final JPanel window = new JPanel(new BorderLayout());
        window.add(component, BorderLayout.CENTER);
        // Leaves the editor area room beside the tool window.
        window.setPreferredSize(new Dimension(300, 350));
        // RIGHT, and any anchor other than BOTTOM, TOP and LEFT, lands on the east side.
        String side = BorderLayout.EAST;
        if (anchor == ToolWindowAnchor.BOTTOM) {
            side = BorderLayout.SOUTH;
        } else if (anchor == ToolWindowAnchor.TOP) {
            side = BorderLayout.NORTH;
        } else if (anchor == ToolWindowAnchor.LEFT) {
            side = BorderLayout.WEST;
        }
        area.add(window, side);
        area.validate();
        windows.put(id, window);
        return (ToolWindow) Proxy.newProxyInstance(ToolWindow.class.getClassLoader(), new Class[]{ToolWindow.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (!method.getName().equals("setTitle")) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        window.setBorder(BorderFactory.createTitledBorder((String) args[0]));
                        return null;
                    }
                });
    }

    public void unregisterToolWindow(String id) {
        area.remove(windows.remove(id));
        area.validate();
    }

    public ToolWindow registerToolWindow(String id, JComponent component, ToolWindowAnchor anchor, Disposable parent) {
        throw new UnsupportedOperationException();
    }

    public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
        throw new UnsupportedOperationException();
    }

    public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor, Disposable parent) {
        throw new UnsupportedOperationException();
    }

    public void activateEditorComponent() {
        throw new UnsupportedOperationException();
    }

    public boolean isEditorComponentActive() {
        throw new UnsupportedOperationException();
    }

    public String[] getToolWindowIds() {
        throw new UnsupportedOperationException();
    }

    public String getActiveToolWindowId() {
        throw new UnsupportedOperationException();
    }

    public ToolWindow getToolWindow(String id) {
        throw new UnsupportedOperationException();
    }

    public void invokeLater(Runnable runnable) {
        throw new UnsupportedOperationException();
    }

    public ActionCallback requestFocus(Component component, boolean forced) {
        throw new UnsupportedOperationException();
    }

    public ActionCallback requestFocus(ActionCallback.Runnable command, boolean forced) {
        throw new UnsupportedOperationException();
    }
}
