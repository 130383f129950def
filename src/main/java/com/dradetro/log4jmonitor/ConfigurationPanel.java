/*
 * Swing panel with fixed-position controls for choosing the font family and size of the log table
 * and of the tree, plus a port-number field that cannot be edited. setConfiguration copies font
 * settings from a Properties object into the combo boxes, and the apply button writes the current
 * selections back into that same object. Apply then passes the object to the Log4JManager and asks
 * its plugin to save settings. So the panel needs to be built with a manager and given a
 * configuration before apply is pressed, because p starts out null.
 */
package com.dradetro.log4jmonitor;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigurationPanel extends JPanel {

    /**
     * Configuration shared with the manager; apply changes it in place.
     */
    Properties p = null;
    private Log4JManager manager;

    public ConfigurationPanel(Log4JManager manager) {
        // The no-arg constructor builds all the controls first, and only then is the manager
        // stored.
        this();
        this.manager = manager;
    }

    /**
     * Stored font names are matched against the installed fonts ignoring case, while sizes must
     * match exactly. A value with no match leaves the current selection unchanged. The port field
     * is always set to "4454", whatever the properties hold.
     */
    public void setConfiguration(Properties p) {
        this.p = p;
        // setup initial values
        if (p != null) {
            // set current table font settings
            String fontName = (String) p.get("table.default.font.family");
            if (fontName != null) {
                for (int x = 0; x < fontNames.length; x++) {
                    // The loop does not stop at a match, so if several names match, the last one
                    // is selected.
                    if (fontNames[x].compareToIgnoreCase(fontName) == 0) {
                        tableFontFamily.setSelectedIndex(x);
                    }
                }
            }
            String size = (String) p.get("table.default.font.size");
            if (size != null) {
                for (int x = 0; x < fontSizes.length; x++) {
                    if (fontSizes[x].equals(size)) {
                        tableFontSize.setSelectedIndex(x);
                    }
                }
            }
            // set current tree font settings
            fontName = (String) p.get("tree.default.font.family");
            if (fontName != null) {
                for (int x = 0; x < fontNames.length; x++) {
                    if (fontNames[x].compareToIgnoreCase(fontName) == 0) {
                        treeFontFamily.setSelectedIndex(x);
                    }
                }
            }

            size = (String) p.get("tree.default.font.size");
            if (size != null) {
                for (int x = 0; x < fontSizes.length; x++) {
                    if (fontSizes[x].equals(size)) {
                        treeFontSize.setSelectedIndex(x);
                    }
                }
            }
            port = "4454";
            portNumber.setText(port);
        }
    }

    private JComboBox tableFontFamily = new JComboBox(
            fontNames);
    private JComboBox tableFontSize = new JComboBox(
            fontSizes);
    private JTextField portNumber;
    /**
     * Static, so it is filled once from the local graphics environment before any instance field
     * builds its combo boxes from it.
     */
    public static String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    /**
     * Index 4 of this list is "10", the size jbInit selects by default.
     */
    public static String[] fontSizes = {"6", "7", "8", "9", "10",
                                        "11", "12", "13", "14", "16",
                                        "18", "20", "24", "28", "32",
                                        "48", "64"};
    private JComboBox treeFontSize = new JComboBox(fontSizes);
    private JComboBox treeFontFamily = new JComboBox(fontNames);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JButton apply = new JButton();
    private String port;

    public String[] getFontNames() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }


    public ConfigurationPanel() {
        // Created here rather than at its declaration; port is still null at this point, so the
        // field starts empty until setConfiguration fills it.
        this.portNumber = new JTextField(port);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a null layout, so every component is placed at a fixed pixel rectangle: table font row
     * at y = 15, tree font row at y = 40, port at y = 65, and the apply button below them.
     */
    private void jbInit() throws Exception {
        treeFontFamily.setBounds(new Rectangle(112, 40, 125, 21));
        treeFontFamily.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeFontFamily_actionPerformed(e);
            }
        });
        treeFontSize.setBounds(new Rectangle(251, 40, 51, 21));
        treeFontSize.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeFontSize_actionPerformed(e);
            }
        });
        treeFontSize.setSelectedIndex(4);
        this.setLayout(null);
        tableFontFamily.setBounds(new Rectangle(112, 15, 125, 21));
        tableFontFamily.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableFontFamily_actionPerformed(e);
            }
        });
        tableFontSize.setBounds(new Rectangle(251, 15, 51, 21));
        tableFontSize.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableFontSize_actionPerformed(e);
            }
        });
        portNumber.setBounds(new Rectangle(112, 65, 125, 21));
        portNumber.disable();
        portNumber.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                portNumber_actionPerformed(e);
            }
        });
        jLabel1.setText("Table Font:");
        jLabel2.setText("Tree Font:");
        jLabel3.setText("Port Number:");
        jLabel1.setBounds(new Rectangle(10, 15, 96, 19));
        jLabel2.setBounds(new Rectangle(10, 40, 96, 19));
        jLabel3.setBounds(new Rectangle(10, 65, 96, 19));
        apply.setBounds(new Rectangle(178, 105, 79, 27));
        apply.setToolTipText("");
        apply.setText("apply");
        apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply_actionPerformed(e);
            }
        });
        this.add(tableFontFamily, null);
        this.add(tableFontSize, null);
        this.add(treeFontFamily, null);
        this.add(treeFontSize, null);
        this.add(portNumber, port);
        this.add(jLabel1, null);
        this.add(jLabel2, null);
        this.add(jLabel3, null);
        this.add(apply, null);
        // Selects index 4, size "10", for both the table and the tree.
        tableFontSize.setSelectedIndex(4);
        treeFontSize.setSelectedIndex(4);
    }

    void tableFontFamily_actionPerformed(ActionEvent actionevent) {
    }

    void treeFontFamily_actionPerformed(ActionEvent actionevent) {
    }

    void portNumber_actionPerformed(ActionEvent actionevent) {
    }

    void tableFontSize_actionPerformed(ActionEvent actionevent) {
    }

    void treeFontSize_actionPerformed(ActionEvent actionevent) {
    }

    /**
     * Saves the selected combo items, which are the String entries of fontNames and fontSizes,
     * into p. It then pushes p to the manager before the plugin saves settings.
     */
    void apply_actionPerformed(ActionEvent e) {
        p.put("table.default.font.family", tableFontFamily.getSelectedItem());
        p.put("table.default.font.size", tableFontSize.getSelectedItem());
        p.put("tree.default.font.family", treeFontFamily.getSelectedItem());
        p.put("tree.default.font.size", treeFontSize.getSelectedItem());

        manager.setConfiguration(p);
        manager.getPlugin().saveSettings();
    }

}
