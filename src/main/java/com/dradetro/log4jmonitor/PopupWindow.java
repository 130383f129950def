/*
 * Shows HTML text in an undecorated window at a given screen point, tracking the popup through the
 * static window field. showPopup gives it the plugin's parent window as owner when one exists,
 * otherwise none. Each constructor builds the editor pane and scroll pane, then packs, places,
 * shows and focuses the window. The popup closes when Escape is released in it, through
 * removePopup. It also closes when a non-frame link is activated, in which case it disposes itself
 * and asks the plugin to open the linked source. popupVisible lets callers ask whether one is on
 * screen.
 */
package com.dradetro.log4jmonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Listens to its own key events, registered in each constructor, to catch Escape.
 */
public class PopupWindow extends JWindow implements KeyListener {

    //~ Static Members ___________________________________________________________

    /** The currently shown popup, if any. */
    public static PopupWindow window;

    class LinkLocation {
        public int offset;
        public int length;
    }

    JEditorPane mDetails = null;

    /** Creates a new instance of PopupWindow. */
    private PopupWindow(Window parent, String text, final ILog4JPlugin plugin, Point location) {
		// Passing the parent makes the popup owned by that window.
		super(parent);
        getContentPane().setLayout(new BorderLayout());
		// Returning false keeps the pane at its preferred width instead of wrapping to the
		// viewport, so long lines scroll horizontally.
		mDetails = new JEditorPane() {
			@Override
			public boolean getScrollableTracksViewportWidth() {
				return false;
			}
		};
        // Content type is set before the text so the text is parsed as HTML.
        mDetails.setContentType("text/html");
        mDetails.setText(text);
        mDetails.setEditable(false);
        addKeyListener(this);
        mDetails.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        JEditorPane pane = (JEditorPane) e.getSource();
                        // Frame links are resolved inside the document itself; every other
                        // activated link leaves the popup and goes to the plugin.
                        if (e instanceof HTMLFrameHyperlinkEvent) {
                            HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;    
                            HTMLDocument doc = (HTMLDocument) pane.getDocument();    
                            doc.processHTMLFrameHyperlinkEvent(evt);    
                        } else {    
                            try {
                                // This popup is disposed and the static field cleared before the
                                // file opens, so the next showPopup can build a fresh one.
                                PopupWindow.this.dispose();
                                PopupWindow.window = null;
                                plugin.openFileFromLink(e.getURL());
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                }
            });
        mDetails.setVisible(true);
        // Both scroll bars are always shown, whatever the text size.
        JScrollPane scrollPane =
            new JScrollPane(mDetails,
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        getContentPane().add(scrollPane,
                             BorderLayout.CENTER);

        scrollPane.setMaximumSize(new Dimension(400,200));
		// The first pack computes sizes before placing and showing. The scroll pane is then
		// resized from the pane and scroll-bar sizes and the window is packed again. requestFocus
		// lets the Escape release reach keyReleased.
		pack();
        setLocation(location);
        setVisible(true);
        scrollPane.setSize(new Dimension(mDetails.getWidth()+scrollPane.getHorizontalScrollBar().getWidth(),mDetails.getHeight()+scrollPane.getVerticalScrollBar().getHeight()));
        requestFocus();
		pack();
    }

    /** Creates a new instance of PopupWindow. */
    private PopupWindow(String text, final ILog4JPlugin plugin, Point location) {
        getContentPane().setLayout(new BorderLayout());
        mDetails = new JEditorPane();
        mDetails.setContentType("text/html");
        mDetails.setText(text);
        mDetails.setEditable(false);
        mDetails.setSelectedTextColor(Color.red);
        addKeyListener(this);
        mDetails.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        JEditorPane pane = (JEditorPane) e.getSource();
                        if (e instanceof HTMLFrameHyperlinkEvent) {
                            HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;    
                            HTMLDocument doc = (HTMLDocument) pane.getDocument();    
                            doc.processHTMLFrameHyperlinkEvent(evt);    
                        } else {    
                            try {
                                PopupWindow.this.dispose();
                                PopupWindow.window = null;
                                plugin.openFileFromLink(e.getURL());
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    
                   
                }
            });
        mDetails.setVisible(true);
        JScrollPane scrollPane =
            new JScrollPane(mDetails,
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        getContentPane().add(scrollPane,
                             BorderLayout.CENTER);

        scrollPane.setMaximumSize(new Dimension(600,500));
		pack();
        setLocation(location);
        setVisible(true);
        scrollPane.setSize(new Dimension(mDetails.getWidth()+scrollPane.getHorizontalScrollBar().getWidth(),mDetails.getHeight()+scrollPane.getVerticalScrollBar().getHeight()));
        requestFocus();
		pack();
    }
    
    /* Static Methods */
    public static boolean popupVisible() {
        // True only when a popup exists and is currently visible.
        return null != window && window.isVisible();
    }

    public static void showPopup(String text, ILog4JPlugin plugin, Point location) {
        // A popup is only built while none is tracked; its constructor shows it.
        if(null == window) {
                Window parent = plugin.getParent();
                if (null != parent) {
                    window = new PopupWindow(parent, text, plugin, location);
                }
                else {
                    window = new PopupWindow(text, plugin, location);
                }

        }
        else {
            window = null;
            System.out.println("Should not happen");
        }
    }

    /**
     * Expects a tracked popup. Clearing the field lets the next showPopup build a new one.
     */
    public static void removePopup() {
        window.dispose();
        window.setVisible(false);
        window = null;
    }

    /* KeyListener implementation */
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Reacts on release rather than press, and only to Escape.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            removePopup();
        }
    }

}
