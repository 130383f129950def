/*
 * Finds the source file for a SourceDetails by joining its package path and file name onto each
 * folder of the source.path property in turn; the first folder holding the file wins. openFile
 * chains existsFile and openFileInJBuilder. That method reads the whole file, works out the
 * character offset where the wanted line starts, and passes the text and offset to displayFile.
 */
package com.dradetro.standalone.util;

import com.dradetro.log4jmonitor.log4j.SourceDetails;
import com.dradetro.standalone.gui.Log4JMonitorUI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils  {

  public static boolean exists(SourceDetails sd) {
    String fileName = getFileName(sd).replace('/', File.separatorChar);
    String[] dirs = getProjectSourcePath();
    File f = null;
    for (int x = 0; x < dirs.length; x++) {
      // fileName starts with a separator, so folders are given without a trailing one: folder src,
      // package a.b and file C.java give src/a/b/C.java.
      f = new File(dirs[x] + fileName);
      if (f.exists()) {
        return true;
      }
    }
    return false;
  }

  public static File existsFile(SourceDetails sd) {
    String fileName = getFileName(sd).replace('/', File.separatorChar);
    String[] dirs = getProjectSourcePath();
    File f = null;
    for (int x = 0; x < dirs.length; x++) {
      f = new File(dirs[x] + fileName);
      if (f.exists()) {
        return f;
      }
    }
    return null;
  }

  public static void openFileInJBuilder(File file, int line) {
    if (!file.isFile()) {
      return;
    }
    // Read errors are swallowed, and then no frame is shown.
    try {
      FileReader f = new FileReader(file);
      BufferedReader b = new BufferedReader(f);
      StringBuffer sb = new StringBuffer();
      String read = b.readLine();
      int x = 0;
      int pos = 0;
      int start = 0;
      while (read != null) {
        sb.append(read + "\n");
        if (x < line) {
          x++;
          start = pos;
          // account for the newline appended to each line
          pos += read.length() + 1;
        }
        read = b.readLine();
      }
      b.close();
      Log4JMonitorUI.getLog4JMonitorUI().displayFile(file.getAbsolutePath(), sb.toString(), start);

    }
    catch (FileNotFoundException e) {
    }
    catch (IOException e) {
    }
  }

  /**
   * The folders named by the system property source.path, separated by the path separator; the
   * present folder when it is not set.
   */
  public static String[] getProjectSourcePath() {
    return System.getProperty("source.path", ".").split(File.pathSeparator);
  }

  public static void openFile(SourceDetails sd) {
    File f = existsFile(sd);
    if (f != null) {
      openFileInJBuilder(f, sd.lineNumber);
    }
  }


  public static String getFileName(SourceDetails sd) {
    return File.separatorChar + sd.packageName.replace('.', File.separatorChar) + File.separatorChar + sd.fileName;
  }

}
