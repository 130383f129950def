package com.dradetro.intellij.utils;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.dradetro.log4jmonitor.log4j.SourceDetails;

/**
 * Finds event sources under the project's source roots and opens them in the IDE's editor.
 */
public class IntelliJFileUtils {

    public static boolean exists(SourceDetails sd, Project project) {
        return null != findFile(sd, project);
    }

    public static void openFile(SourceDetails sd, Project project) {
        VirtualFile file = findFile(sd, project);
        if (file != null) {
            // The editor counts lines from 0, the event from 1.
            FileEditorManager.getInstance(project).openTextEditor(
                    new OpenFileDescriptor(project, file, sd.lineNumber - 1, 0), true);
        }
    }

    private static VirtualFile findFile(SourceDetails sd, Project project) {
        // A file name taken from a detail link starts with '/'.
        String fileName = sd.fileName.startsWith("/") ? sd.fileName.substring(1) : sd.fileName;
        // For example package com.x and file /Foo.java give com/x/Foo.java; an empty package looks
        // at the top of each root.
        String path = sd.packageName.length() == 0 ? fileName : sd.packageName.replace('.', '/') + "/" + fileName;
        VirtualFile[] roots = ProjectRootManager.getInstance(project).getContentSourceRoots();
        // Roots are tried in the order the project returns them, and the first regular file found
        // wins.
        for (int x = 0; x < roots.length; x++) {
            VirtualFile file = roots[x].findFileByRelativePath(path);
            if (file != null && !file.isDirectory()) {
                return file;
            }
        }
        return null;
    }
}
