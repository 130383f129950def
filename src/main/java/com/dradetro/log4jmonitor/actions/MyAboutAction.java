/*
 * Toolbar action that shows a fixed about text, including a warning against using the specialized
 * appender in production and a usage notice.
 */
package com.dradetro.log4jmonitor.actions;

import com.dradetro.log4jmonitor.ILog4JPlugin;
import com.dradetro.log4jmonitor.log4j.ToolBarButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class MyAboutAction extends ToolBarButton
{

    public MyAboutAction(ILog4JPlugin plugin, String label, Icon icon)
    {
        super(plugin, label, icon);
    }

    public void actionPerformed(ActionEvent e)
    {
        // A null parent makes JOptionPane use a default frame, so the dialog is centered on the
        // screen.
        JOptionPane.showMessageDialog(
            null,
            "Log4J monitor, based on code by Chainsaw by Apache\n\n" +
            "Never use the specialized appender in a production environment.\n" +
            "It is not secure and can cause security problems.\n\n" +
            "This plugin may be used for non-commercial purposes only\n" +
            "\u00A9 2002 J. Doe & Alex Roe\n\n" +
            "Updated by R. Poe October 2014 for IntelliJ IDEA 13.x");
    }
}
