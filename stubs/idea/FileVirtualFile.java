/*
 * Stand-in for IntelliJ IDEA (a host program, not rebuilt here): a VirtualFile over a
 * java.io.File, as far as finding a source file and reading its text needs.
 */
package idea;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileVirtualFile extends VirtualFile {
    private final File file;

    public FileVirtualFile(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        // Throws here, while IntelliJ's VirtualFile returns the file's path.
        throw new UnsupportedOperationException();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isValid() {
        // Throws here, while IntelliJ answers whether the file is still valid.
        throw new UnsupportedOperationException();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new FileVirtualFile(parent);
    }

    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        VirtualFile[] children = new VirtualFile[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new FileVirtualFile(files[i]);
        }
        return children;
    }

    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public InputStream getInputStream() {
        // Throws here, while IntelliJ opens a stream over the content; only contentsToByteArray
        // reads the file in this class.
        throw new UnsupportedOperationException();
    }

    public long getTimeStamp() {
        throw new UnsupportedOperationException();
    }

    public long getLength() {
        throw new UnsupportedOperationException();
    }

    public VirtualFileSystem getFileSystem() {
        throw new UnsupportedOperationException();
    }

    public String getUrl() {
        throw new UnsupportedOperationException();
    }

    public boolean isWritable() {
        throw new UnsupportedOperationException();
    }

    public OutputStream getOutputStream(Object requestor, long modificationStamp, long timeStamp) {
        throw new UnsupportedOperationException();
    }

    public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) {
        throw new UnsupportedOperationException();
    }
}
