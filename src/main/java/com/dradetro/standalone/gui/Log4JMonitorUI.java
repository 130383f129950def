/*
 * A desktop pane that hosts internal frames. main builds a Log4JMonitor on the static mainFrame,
 * wraps its panel in an internal frame, and starts it. displayFile opens further frames that show
 * a source text with one line selected. Each new frame is placed by getLocX and getLocY, which
 * step a cascading offset. The single pane comes from getLog4JMonitorUI.
 */
package com.dradetro.standalone.gui;

import com.dradetro.standalone.Log4JMonitor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

public class Log4JMonitorUI
      extends JDesktopPane implements InternalFrameListener, WindowListener {
	
	private int x = 0;
	private int y = 0;
	private int position = 0;


	private static final int X_MAX_START = 50;
	private static final int Y_MAX_START = 100;
	private boolean creatorOpen = false;
	private static Log4JMonitorUI frame = null;
	private static Log4JMonitor monitor;

	/**
	 * Static initializers run in text order, so frame is set to null before this call creates the
	 * single instance. Declared the other way round, that null would wipe the instance, and a
	 * later getLog4JMonitorUI call would build a second pane.
	 */
	private static Log4JMonitorUI manager = getLog4JMonitorUI();
	public static JFrame mainFrame = new JFrame("Test");

	private Log4JMonitorUI() {
		super();
		setOpaque(true);
	}


	public static Log4JMonitorUI getLog4JMonitorUI() {
		if (frame == null) {
			frame = new Log4JMonitorUI();
		}
		return frame;
	}



	public void createFrame(JPanel gui) {
		// These arguments make the monitor's frame resizable, maximizable and iconifiable but not
		// closable, while the file frames in displayFile can be closed.
		JInternalFrame frame = new JInternalFrame("Log4JMonitor", true,
		                                          false, true, true);

		frame.setVisible(true);

		frame.setSize(700, 300);
		frame.setLocation(getLocX(), getLocY());
		frame.getContentPane().add(gui);

		this.add(frame);

	}

    public void displayFile(String fileName, String text, int start) {
		StyleContext sc = new StyleContext();
		DefaultStyledDocument doc = new DefaultStyledDocument(sc);
		JTextArea textComponent = new JTextArea(doc);
        textComponent.setWrapStyleWord(false);
        textComponent.setFont(new Font("monospaced", Font.PLAIN, 11));

      JInternalFrame frame = new JInternalFrame("Log4JMonitor", true,
                                                true, true, true);

		textComponent.setText(text);
		textComponent.setCaretColor(Color.yellow);
		textComponent.setSelectionColor(Color.blue);
		textComponent.setSelectedTextColor(Color.white);

        // move start back to the beginning of its line, then past leading whitespace
        int x;
        // start is a character offset into text. With no newline before it, the loop ends without
        // changing start.
        for (x = start - 1; x >= 0; x--) {
          if (text.charAt(x) == '\n') {
            x++;
            start = x;
            break;
          }
        }
        // This advances start to the first character of its line at or after it that is not a tab
        // or space, so the selection skips indentation.
        for (x = start; x < text.length() && text.charAt(x) != '\n'; x++) {
          if (text.charAt(x) != '\n' &&
              text.charAt(x) != '\t' &&
              text.charAt(x) != ' ') {
            start = x;
            break;
          }
        }

        int end = 0;

        // For the text a, newline, two spaces, b, newline, c and start 3: the first loop sets
        // start to 2, the second moves it to 4 (the b), and this loop sets end to 5, so only b is
        // selected and the line's newline is left out.
        for (x = start; x < text.length(); x++) {
          if (text.charAt(x) == '\n') {
            end = x;

            break;
          }
        }

        textComponent.select(start, end);
        
		frame.setVisible(true);

		frame.setSize(900, 600);
		frame.setLocation(getLocX(), getLocY());

        JScrollPane sp = new JScrollPane(textComponent);
        frame.getContentPane().add(sp);

        this.add(frame);
        
        frame.toFront();
        frame.requestFocus();
        textComponent.requestDefaultFocus();
        textComponent.requestFocus();

    }

	/**
	 * Each call steps x by 10 from 10 up to 50, then resets it to 0, a six-step cycle. getLocY
	 * cycles from 10 to 100 and back to 0 in eleven steps, so the two offsets drift apart; the
	 * sixth frame sits at (0, 60).
	 */
	public int getLocX() {
		if (x < X_MAX_START) {
			x += 10;
		}
		else {
			x = 0;
		}
		return x;
	}

	public int getLocY() {
		if (y < Y_MAX_START) {
			y += 10;
		}
		else {
			y = 0;
		}
		return y;
	}

	public void internalFrameOpened(InternalFrameEvent e) {}

	public void internalFrameClosing(InternalFrameEvent e) {
		creatorOpen = false;
	}

	public void internalFrameClosed(InternalFrameEvent e) {}

	public void internalFrameIconified(InternalFrameEvent e) {}

	public void internalFrameDeiconified(InternalFrameEvent e) {}

	public void internalFrameActivated(InternalFrameEvent e) {}

	public void internalFrameDeactivated(InternalFrameEvent e) {}

	public static void main(String[] args) {
		// The main frame becomes the monitor's parent window, which its getParent returns.
		monitor = new Log4JMonitor(mainFrame);
		manager.createFrame(monitor.getFrame());
		// With DISPOSE_ON_CLOSE set below, closing the window disposes it and fires windowClosed,
		// which stops the monitor and exits.
		mainFrame.addWindowListener(manager);
		mainFrame.getContentPane().add(manager);

		mainFrame.setSize(800, 600);
		mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		mainFrame.setVisible(true);
		mainFrame.show();
		monitor.setRunning(true);
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	/**
	 * The monitor is stopped only once the main window has actually closed, not while it is
	 * closing; then the program ends.
	 */
	public void windowClosed(WindowEvent e) {
		monitor.kill();
		System.exit(0);
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}


}
