/*
 * Side panel holding a vertical, non-floatable toolbar whose buttons each run an action built from
 * the manager's plugin. For each button, an icon is loaded from an image on the classpath, the
 * action is added with JToolBar.add, which creates and returns the button, and that button's
 * border is turned off. Start and Pause get no icon. Separators set About and Configure apart from
 * the rest. The toolbar is the panel's single child.
 */
package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.actions.MyAboutAction;
import com.dradetro.log4jmonitor.actions.MyClearAction;
import com.dradetro.log4jmonitor.actions.MyConfigAction;
import com.dradetro.log4jmonitor.actions.MyDetailsAction;
import com.dradetro.log4jmonitor.actions.MyFilterAction;
import com.dradetro.log4jmonitor.actions.MyGotoSourceAction;
import com.dradetro.log4jmonitor.actions.MyPauseAction;
import com.dradetro.log4jmonitor.actions.MyStartAction;
import com.dradetro.log4jmonitor.actions.MyTreeAction;
import com.dradetro.log4jmonitor.log4j.ToolBarButton;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class ToolBar extends JPanel implements ActionListener {

  private Log4JManager  manager = null;
  /**
   * Shared all-zero insets, so the toolbar puts no margin around its buttons.
   */
  private static final Insets margins = new Insets(0,0,0,0);
  
    @Override
    public void actionPerformed(ActionEvent e) {
        
    }

  
  /**
   * Create a vertical toolbar with the plugin's actions.
   * @param manager the manager giving access to the plugin
   */
  public ToolBar(
    Log4JManager manager) {
    JToolBar tb = new JToolBar("Log4JToolBar",JToolBar.VERTICAL);
    tb.setFloatable(false);
    tb.setMargin(margins);
    // Centered flow with a horizontal gap of -10 and no vertical gap around the one toolbar.
    setLayout(new FlowLayout(FlowLayout.CENTER, -10,0));

    this.manager = manager;
    
    // Looked up from the classpath root; Toolkit.getImage loads lazily, and ImageIcon waits for
    // the image to finish loading.
    URL url = ToolBar.class.getResource("/images/flattenPackages.png");
    Image img = Toolkit.getDefaultToolkit().getImage(url);

    // tb.add(Action) builds the JButton from the action's name and icon and returns it, which is
    // why each returned button is kept to switch off its border.
    JButton jButton = tb.add(new MyTreeAction(manager.getPlugin(),
        "Category...",
        new ImageIcon(img)) );
    jButton.setBorderPainted(false);
     
    url = ToolBar.class.getResource("/images/javaSource.png");
    img = Toolkit.getDefaultToolkit().getImage(url);
    jButton = tb.add(new MyGotoSourceAction(manager.getPlugin(),
            "Goto source",
            new ImageIcon(img)) );
    jButton.setBorderPainted(false);
        
    url = ToolBar.class.getResource("/images/changeView.png");
    img = Toolkit.getDefaultToolkit().getImage(url);

     jButton = tb.add(new MyDetailsAction(manager.getPlugin(),
        "Show details",
        new ImageIcon(img)) );
    jButton.setBorderPainted(false);
 
    url = ToolBar.class.getResource("/images/gc.png");
    img = Toolkit.getDefaultToolkit().getImage(url);

     jButton = tb.add(new MyClearAction(manager.getPlugin(),
        "Clear events",
        new ImageIcon(img)) );
    jButton.setBorderPainted(false);
 
      url = ToolBar.class.getResource("/images/filter.png");
      img = Toolkit.getDefaultToolkit().getImage(url);

      jButton = tb.add(
              new MyFilterAction(manager.getPlugin(),
              "Configure filter",
              new ImageIcon(img)));
      jButton.setBorderPainted(false);

      // Built with a label only, so these two buttons have no icon.
      jButton = tb.add(
            new MyStartAction(manager.getPlugin(),
                    "Start..."));
      jButton.setBorderPainted(false);
      
      jButton = tb.add(
            new MyPauseAction(manager.getPlugin(),
                    "Pause..."));
      jButton.setBorderPainted(false);
      
   // Separators mark off About and then Configure as their own groups at the end.
   tb.add(new JSeparator(JSeparator.HORIZONTAL));
      url = ToolBar.class.getResource("/images/help.png");
      img = Toolkit.getDefaultToolkit().getImage(url);
      // Held as ToolBarButton, the shared base of these action classes, before being added like
      // the others.
      ToolBarButton button  = new MyAboutAction(manager.getPlugin(),
"About...",
             new ImageIcon(img));    
      jButton = tb.add(button);      
      jButton.setBorderPainted(false);
      
      tb.add(new JSeparator(JSeparator.HORIZONTAL));

      url = ToolBar.class.getResource("/images/config.png");
      img = Toolkit.getDefaultToolkit().getImage(url);
      jButton = tb.add(
          new MyConfigAction(manager.getPlugin(),
              "Configure...",
              new ImageIcon(img)));
      jButton.setBorderPainted(false);
      
      // Only the toolbar is added to this panel.
      add(tb);
  }
}
