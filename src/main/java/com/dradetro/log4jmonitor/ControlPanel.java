/*
 * Non-modal dialog of three label and control pairs that pushes its whole filter into MyTableModel
 * on every edit. The priority combo and both text fields share one path: any change calls
 * applyFilter, which reads all three current values and hands them to setFilter, and the model
 * then rebuilds its rows from every event received so far.
 */
package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.log4jmonitor.log4j.MyTableModel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The filter control panel: a window of its own, hidden until the toolbar shows it. Shows only the
 * events of at least the chosen priority whose category and message contain the given texts; every
 * change applies to the table at once.
 */
public class ControlPanel extends JDialog {

    /**
     * setFilter changes the table's rows, and Swing listeners for user edits fire on the Swing
     * thread, where the model expects to be called.
     */
    private final MyTableModel model;
    /**
     * Items run from lowest to highest priority; the first, ALL, is selected at start, which
     * matches the model's initial minimum, so nothing is hidden until the user picks another.
     */
    private final JComboBox priority = new JComboBox(new MyLevel[]{MyLevel.ALL, MyLevel.TRACE, MyLevel.DEBUG,
                                                                   MyLevel.INFO, MyLevel.WARN, MyLevel.ERROR,
                                                                   MyLevel.FATAL});
    private final JTextField category = new JTextField(20);
    private final JTextField message = new JTextField(20);

    public ControlPanel(MyTableModel model, Log4JManager manager) {
        // No owner frame; false makes the dialog non-modal, so the event table stays usable while
        // it is open.
        super((java.awt.Frame) null, "Filter", false);
        this.model = model;
        // Three rows of two columns with 5-pixel gaps; adds fill row by row, so the content pane
        // holds label, combo, label, field, label, field at indexes 0 to 5, which callers can rely
        // on.
        getContentPane().setLayout(new GridLayout(3, 2, 5, 5));
        getContentPane().add(new JLabel("Minimum priority:"));
        getContentPane().add(priority);
        getContentPane().add(new JLabel("Category contains:"));
        getContentPane().add(category);
        getContentPane().add(new JLabel("Message contains:"));
        getContentPane().add(message);

        priority.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyFilter();
            }
        });
        // One listener serves both fields; after a deletion leaves a field empty, that text no
        // longer filters anything.
        DocumentListener textChanged = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        };
        category.getDocument().addDocumentListener(textChanged);
        message.getDocument().addDocumentListener(textChanged);
        pack();
    }

    /**
     * All three values are read each time, so changing one filter keeps the other two.
     */
    private void applyFilter() {
        model.setFilter((MyLevel) priority.getSelectedItem(), category.getText(), message.getText());
    }
}
