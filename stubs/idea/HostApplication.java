/*
 * Stand-in for IntelliJ IDEA (a host program, not rebuilt here): the application behind
 * ApplicationManager, handing out the stand-in's WindowManager. A class rather than a
 * java.lang.reflect.Proxy, since a proxy would initialise ModalityState, which needs the IDE.
 */
package idea;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityInvokator;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ComponentConfig;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.util.messages.MessageBus;

import java.awt.Component;
import java.util.concurrent.Future;

import org.picocontainer.PicoContainer;

public class HostApplication extends ApplicationManager implements Application {
    private final WindowManager windowManager;

    /** Becomes the application that ApplicationManager.getApplication() hands out. */
    public HostApplication(WindowManager windowManager) {
        this.windowManager = windowManager;
        ourApplication = this;
    }

    public <T> T getComponent(Class<T> type) {
        // Only WindowManager is served. Any other class gives null here, while IntelliJ's
        // application returns the component registered for that type.
        return type == WindowManager.class ? type.cast(windowManager) : null;
    }

    public <T> T getComponent(Class<T> type, T defaultImplementation) {
        throw new UnsupportedOperationException();
    }

    public <T> T getUserData(Key<T> key) {
        throw new UnsupportedOperationException();
    }

    public <T> T runReadAction(Computable<T> computable) {
        throw new UnsupportedOperationException();
    }

    public <T> T runWriteAction(Computable<T> computable) {
        throw new UnsupportedOperationException();
    }

    public <T> T[] getComponents(Class<T> type) {
        throw new UnsupportedOperationException();
    }

    public <T> T[] getExtensions(ExtensionPointName<T> extensionPointName) {
        throw new UnsupportedOperationException();
    }

    public <T> void putUserData(Key<T> key, T value) {
        throw new UnsupportedOperationException();
    }

    public boolean hasComponent(Class type) {
        throw new UnsupportedOperationException();
    }

    public boolean isCommandLine() {
        throw new UnsupportedOperationException();
    }

    public boolean isDispatchThread() {
        // Throws here, while IntelliJ returns whether the current thread is the Swing event
        // thread.
        throw new UnsupportedOperationException();
    }

    public boolean isDisposeInProgress() {
        throw new UnsupportedOperationException();
    }

    public boolean isDisposed() {
        throw new UnsupportedOperationException();
    }

    public boolean isHeadlessEnvironment() {
        throw new UnsupportedOperationException();
    }

    public boolean isReadAccessAllowed() {
        throw new UnsupportedOperationException();
    }

    public boolean isUnitTestMode() {
        // Throws here, while IntelliJ answers whether it runs in unit-test mode, so code that
        // checks for it fails.
        throw new UnsupportedOperationException();
    }

    public boolean isWriteAccessAllowed() {
        throw new UnsupportedOperationException();
    }

    public IdeaPluginDescriptor getPlugin(PluginId pluginId) {
        throw new UnsupportedOperationException();
    }

    public IdeaPluginDescriptor[] getPlugins() {
        throw new UnsupportedOperationException();
    }

    public ModalityInvokator getInvokator() {
        throw new UnsupportedOperationException();
    }

    public ModalityState getCurrentModalityState() {
        throw new UnsupportedOperationException();
    }

    public ModalityState getDefaultModalityState() {
        throw new UnsupportedOperationException();
    }

    public ModalityState getModalityStateForComponent(Component component) {
        throw new UnsupportedOperationException();
    }

    public ModalityState getNoneModalityState() {
        throw new UnsupportedOperationException();
    }

    public BaseComponent getComponent(String name) {
        throw new UnsupportedOperationException();
    }

    public ComponentConfig getConfig(Class type) {
        throw new UnsupportedOperationException();
    }

    public ComponentConfig[] getComponentConfigurations() {
        throw new UnsupportedOperationException();
    }

    public MessageBus getMessageBus() {
        throw new UnsupportedOperationException();
    }

    public Class[] getComponentInterfaces() {
        throw new UnsupportedOperationException();
    }

    public Object getComponent(ComponentConfig componentConfig) {
        throw new UnsupportedOperationException();
    }

    public Object getCurrentWriteAction(Class type) {
        throw new UnsupportedOperationException();
    }

    public Future<?> executeOnPooledThread(Runnable runnable) {
        // Throws here, while IntelliJ runs the runnable on a pooled background thread and returns
        // its Future.
        throw new UnsupportedOperationException();
    }

    public long getIdleTime() {
        throw new UnsupportedOperationException();
    }

    public long getStartTime() {
        throw new UnsupportedOperationException();
    }

    public PicoContainer getPicoContainer() {
        throw new UnsupportedOperationException();
    }

    public void addApplicationListener(ApplicationListener applicationListener) {
        throw new UnsupportedOperationException();
    }

    public void assertIsDispatchThread() {
        throw new UnsupportedOperationException();
    }

    public void assertReadAccessAllowed() {
        throw new UnsupportedOperationException();
    }

    public void assertWriteAccessAllowed() {
        throw new UnsupportedOperationException();
    }

    public void dispose() {
        throw new UnsupportedOperationException();
    }

    public void exit() {
        throw new UnsupportedOperationException();
    }

    public void invokeAndWait(Runnable runnable, ModalityState modalityState) {
        throw new UnsupportedOperationException();
    }

    public void invokeLater(Runnable runnable) {
        // Throws here, while IntelliJ schedules the runnable on the event thread.
        throw new UnsupportedOperationException();
    }

    public void invokeLater(Runnable runnable, ModalityState modalityState) {
        throw new UnsupportedOperationException();
    }

    public void invokeLater(Runnable runnable, ModalityState modalityState, Condition condition) {
        throw new UnsupportedOperationException();
    }

    public void invokeLater(Runnable runnable, Condition condition) {
        throw new UnsupportedOperationException();
    }

    public void removeApplicationListener(ApplicationListener applicationListener) {
        throw new UnsupportedOperationException();
    }

    public void runReadAction(Runnable runnable) {
        throw new UnsupportedOperationException();
    }

    public void runWriteAction(Runnable runnable) {
        throw new UnsupportedOperationException();
    }

    public void saveAll() {
        throw new UnsupportedOperationException();
    }

    public void saveSettings() {
        throw new UnsupportedOperationException();
    }
}
