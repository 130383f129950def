/*
 * Stand-in for IntelliJ IDEA (a host program, not rebuilt here): the project's only source root
 * is the folder the stand-in was started with.
 */
package idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.projectRoots.ProjectJdk;
import com.intellij.openapi.projectRoots.ProjectRootType;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/**
 * Unlike IntelliJ IDEA, whose root manager answers from the project's modules, this stub answers
 * only getContentSourceRoots, giving the one folder it was built with; every other member throws
 * UnsupportedOperationException.
 */
public class HostProjectRootManager extends ProjectRootManager {
    private final File sourceRoot;

    public HostProjectRootManager(File sourceRoot) {
        this.sourceRoot = sourceRoot;
    }

    public VirtualFile[] getContentSourceRoots() {
        return new VirtualFile[]{new FileVirtualFile(sourceRoot)};
    }

    public ProjectFileIndex getFileIndex() {
        throw new UnsupportedOperationException();
    }

    public void addModuleRootListener(ModuleRootListener listener) {
        throw new UnsupportedOperationException();
    }

    public void addModuleRootListener(ModuleRootListener listener, Disposable parent) {
        throw new UnsupportedOperationException();
    }

    public void removeModuleRootListener(ModuleRootListener listener) {
        throw new UnsupportedOperationException();
    }

    public VirtualFile[] getRootFiles(ProjectRootType type) {
        throw new UnsupportedOperationException();
    }

    public VirtualFile[] getContentRoots() {
        throw new UnsupportedOperationException();
    }

    public String getCompilerOutputUrl() {
        throw new UnsupportedOperationException();
    }

    public VirtualFile getCompilerOutput() {
        throw new UnsupportedOperationException();
    }

    public void setCompilerOutputUrl(String url) {
        throw new UnsupportedOperationException();
    }

    public VirtualFile[] getFullClassPath() {
        throw new UnsupportedOperationException();
    }

    public ProjectJdk getJdk() {
        throw new UnsupportedOperationException();
    }

    public ProjectJdk getProjectJdk() {
        throw new UnsupportedOperationException();
    }

    public String getProjectJdkName() {
        throw new UnsupportedOperationException();
    }

    public void setProjectJdk(ProjectJdk jdk) {
        throw new UnsupportedOperationException();
    }

    public void setProjectJdkName(String name) {
        throw new UnsupportedOperationException();
    }

    public void multiCommit(ModifiableRootModel[] rootModels) {
        throw new UnsupportedOperationException();
    }

    public void multiCommit(ModifiableModuleModel moduleModel, ModifiableRootModel[] rootModels) {
        throw new UnsupportedOperationException();
    }

    public void checkCircularDependency(ModifiableRootModel[] rootModels, ModifiableModuleModel moduleModel) {
        throw new UnsupportedOperationException();
    }

    public long getModificationCount() {
        throw new UnsupportedOperationException();
    }
}
