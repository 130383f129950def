package com.dradetro.log4jmonitor.log4j;

import javax.swing.JLabel;

/**
 * Value of one event table cell: the renderer shows its text in its foreground colour.
 */
public class MyLabel extends JLabel {
    /**
     * The action classes read this text back as a color key.
     */
    public MyLabel(String text) {
        super(text);
    }
}
