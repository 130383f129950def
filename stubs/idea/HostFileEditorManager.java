/*
 * Stand-in for IntelliJ IDEA (a host program, not rebuilt here): opens a file's text in a tab of
 * the stand-in's editor area, with the caret on the descriptor's line.
 */
package idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.EditorDataProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Font;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class HostFileEditorManager extends FileEditorManager {
    private final JTabbedPane editors;

    public HostFileEditorManager(JTabbedPane editors) {
        this.editors = editors;
    }

    /** Has no Editor to hand back: returns null once the text is shown. */
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        VirtualFile file = descriptor.getFile();
        JTextArea text = new JTextArea();
        text.setFont(new Font("Monospaced", Font.PLAIN, 12));
        text.setEditable(false);
        try {
            // Decodes the bytes as UTF-8 whatever the file's encoding, while IntelliJ uses the
            // file's own charset.
            text.setText(new String(file.contentsToByteArray(), "UTF-8"));
            int line = Math.max(0, Math.min(descriptor.getLine(), text.getLineCount() - 1));
            // Selects the line without its line break, so the caret stays on it.
            int start = text.getLineStartOffset(line);
            text.select(start, Math.max(start, text.getLineEndOffset(line) - 1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // Adds a new tab on every call, even for a file that is already open, while IntelliJ
        // brings up the existing editor.
        editors.addTab(file.getName(), new JScrollPane(text));
        editors.setSelectedIndex(editors.getTabCount() - 1);
        if (focusEditor) {
            text.requestFocus();
        }
        return null;
    }

    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        // Throws here, while IntelliJ opens the file in an editor and returns its FileEditors.
        throw new UnsupportedOperationException();
    }

    public void closeFile(VirtualFile file) {
        throw new UnsupportedOperationException();
    }

    public Editor getSelectedTextEditor() {
        throw new UnsupportedOperationException();
    }

    public boolean isFileOpen(VirtualFile file) {
        throw new UnsupportedOperationException();
    }

    public VirtualFile[] getOpenFiles() {
        throw new UnsupportedOperationException();
    }

    public VirtualFile[] getSelectedFiles() {
        throw new UnsupportedOperationException();
    }

    public FileEditor[] getSelectedEditors() {
        throw new UnsupportedOperationException();
    }

    public FileEditor getSelectedEditor(VirtualFile file) {
        throw new UnsupportedOperationException();
    }

    public FileEditor[] getEditors(VirtualFile file) {
        throw new UnsupportedOperationException();
    }

    public FileEditor[] getAllEditors() {
        throw new UnsupportedOperationException();
    }

    public void showEditorAnnotation(FileEditor editor, JComponent annotation) {
        throw new UnsupportedOperationException();
    }

    public void removeEditorAnnotation(FileEditor editor, JComponent annotation) {
        throw new UnsupportedOperationException();
    }

    public void addTopComponent(FileEditor editor, JComponent component) {
        throw new UnsupportedOperationException();
    }

    public void removeTopComponent(FileEditor editor, JComponent component) {
        throw new UnsupportedOperationException();
    }

    public void addBottomComponent(FileEditor editor, JComponent component) {
        throw new UnsupportedOperationException();
    }

    public void removeBottomComponent(FileEditor editor, JComponent component) {
        throw new UnsupportedOperationException();
    }

    public void addFileEditorManagerListener(FileEditorManagerListener listener) {
        throw new UnsupportedOperationException();
    }

    public void addFileEditorManagerListener(FileEditorManagerListener listener, Disposable parent) {
        throw new UnsupportedOperationException();
    }

    public void removeFileEditorManagerListener(FileEditorManagerListener listener) {
        throw new UnsupportedOperationException();
    }

    public List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        throw new UnsupportedOperationException();
    }

    public Project getProject() {
        throw new UnsupportedOperationException();
    }

    public void registerExtraEditorDataProvider(EditorDataProvider provider, Disposable parent) {
        throw new UnsupportedOperationException();
    }
}
