package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.listeners.EventSelectionListener;
import com.dradetro.log4jmonitor.log4j.EventDetails;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Displays the details of the selected log event(s).
 *
 *
 */
public class DetailPanel extends JPanel implements EventSelectionListener {

    private final Log4JManager manager;
    private final JEditorPane mDetails;
    private final ArrayList selectionListeners = new ArrayList();

    /**
     * Initialize the Detail Panel.
     * @param manager The manager for this log reader.
     */
    public DetailPanel(Log4JManager manager) {
        // Registers for selection events from the plugin. No matching removal happens in this
        // class.
        manager.getPlugin().addEventSelectionListener(this);
        this.manager = manager;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Details: "));
        mDetails = new JEditorPane();
        mDetails.addHyperlinkListener(new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    JEditorPane pane = (JEditorPane) e.getSource();
                    // Frame links are resolved inside the document. Any other link is handed to
                    // the plugin to open the source it names.
                    if (e instanceof HTMLFrameHyperlinkEvent) {
                        HTMLFrameHyperlinkEvent evt =
                                (HTMLFrameHyperlinkEvent) e;
                        HTMLDocument doc = (HTMLDocument) pane.getDocument();
                        doc.processHTMLFrameHyperlinkEvent(evt);
                    }
                    else {
                        try {
                            // Errors are printed and dropped so the hyperlink dispatch is not
                            // interrupted.
                            manager.getPlugin().openFileFromLink(e.getURL());
                        }
                        catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        });
        // A JEditorPane fires hyperlink events only while it is not editable. The HTML content
        // type makes the links live.
        mDetails.setEditable(false);
        mDetails.setContentType("text/html");
        JScrollPane jp = new JScrollPane(mDetails);
        add(jp, BorderLayout.CENTER);
    }

    /**
     * Add a link listener to the details panel.
     * @param sl The listener to add.
     */
    public void addLinkListener(EventSelectionListener sl) {
        selectionListeners.add(sl);
    }

    /**
     * When a source has been selected, we set the detail panel's display to
     * the source which was selected, but only if the detail panel is
     * currently visible.
     */
    public void sourceSelected(final EventDetails e) {
        // Selections that arrive while the panel is hidden are dropped. Showing the panel later
        // does not replay them.
        if(this.isVisible())
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        mDetails.setText(
                            DetailPanel.this.manager.getPlugin()
                                .getHTMLRepresentation(e)
                        );
                        // Moves the view back to the top of the new details.
                        mDetails.setCaretPosition(0);
                    }
                }
            );
    }

    /**
     * Clear the details panel, if no source is selected.
     */
    public void sourceUnselected() {
        // Sets the text directly, not via invokeLater, so callers must already be on the event
        // dispatch thread.
        mDetails.setText("");
    }
}
