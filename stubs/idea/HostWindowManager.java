/*
 * Stand-in for IntelliJ IDEA (a host program, not rebuilt here): the stand-in's main window is
 * the parent of every dialog and popup.
 */
package idea;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import java.awt.Window;

import javax.swing.JFrame;

/**
 * Unlike IntelliJ IDEA, suggestParentWindow gives the same frame whatever the project, and every
 * other member throws UnsupportedOperationException.
 */
public class HostWindowManager extends WindowManager {
    private final JFrame frame;

    public HostWindowManager(JFrame frame) {
        this.frame = frame;
    }

    public Window suggestParentWindow(Project project) {
        return frame;
    }

    public void doNotSuggestAsParent(Window window) {
        throw new UnsupportedOperationException();
    }

    public StatusBar getStatusBar(Project project) {
        throw new UnsupportedOperationException();
    }

    public JFrame getFrame(Project project) {
        throw new UnsupportedOperationException();
    }

    public IdeFrame getIdeFrame(Project project) {
        throw new UnsupportedOperationException();
    }

    public boolean isInsideScreenBounds(int x, int y, int width) {
        throw new UnsupportedOperationException();
    }

    public boolean isInsideScreenBounds(int x, int y) {
        throw new UnsupportedOperationException();
    }

    public IdeFrame[] getAllFrames() {
        throw new UnsupportedOperationException();
    }
}
