/*
 * Adapts the plugin base to a standalone Swing program. It hands out the inherited window manager
 * panel and passes source lookups and file opening to FileUtils. It also keeps the manager's
 * configuration in a properties file under the user's home folder. getSettings returns empty
 * properties when that file cannot be read.
 */
package com.dradetro.standalone;

import com.dradetro.log4jmonitor.AbtractLog4JPlugin;
import com.dradetro.log4jmonitor.Log4JWindowManager;
import com.dradetro.log4jmonitor.log4j.SourceDetails;
import com.dradetro.standalone.util.FileUtils;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Log4JMonitor extends AbtractLog4JPlugin {

  static Log4JWindowManager mgr = null;
  JFrame f;

  public Log4JMonitor(JFrame parent) {
    // mgr is static, so each new instance replaces the manager that every instance sees.
    mgr = loggerReceiver;
    f = parent;
  }

  public JPanel getFrame() {
    return mgr;
  }

  public void openFile(SourceDetails sd) {
    FileUtils.openFile(sd);
  }

  public boolean fileExists(SourceDetails sd) {
    return FileUtils.exists(sd);
  }

  public Window getParent() {
    return f;
  }

  public String getConfigFileName() {
    String homeDir = System.getProperty("user.home");
    return homeDir + File.separatorChar + "log4jmonitor" + File.separatorChar + "config.properties";
  }

  public void saveSettings() {
    Properties p = mgr.getConfiguration();
    try {
      File f = new File(System.getProperty("user.home") + File.separatorChar + "log4jmonitor");
      // The folder must exist first, or the FileOutputStream below throws and nothing is saved.
      f.mkdirs();
      FileOutputStream out = new FileOutputStream(
          new File(getConfigFileName()));
      p.store(out, "Log4JMonitor settings");
      out.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public Properties getSettings() {
    Properties p = new Properties();
    try {
      FileInputStream in = new FileInputStream(new File(getConfigFileName()));
      p.load(in);
      in.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return p;
  }
}
