package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.log4j.EventDetails;
import com.dradetro.log4jmonitor.log4j.MyLevel;
import com.dradetro.standalone.MonitorFixture;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.apache.log4j.Priority;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The popup menus of the event table and the category tree, opened by a right click.
 */
public class MenuTest extends MonitorFixture {

    @Before
    public void show() throws Exception {
        JFrame frame = new JFrame();
        frame.getContentPane().add(manager);
        frame.setSize(800, 600);
        frame.setVisible(true);
    }

    private static int closedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    private static EventDetails from(String server, int port, String category) {
        return new EventDetails(0, MyLevel.INFO, category, null, "main", "message", null, null, "INFO", server, port);
    }

    /** Right-clicks the first row of the table, as the user opens the table menu. */
    private TableMenu rightClickTable() throws Exception {
        final JTable table = manager.getTable();
        TableMenu menu = null;
        for (MouseListener l : table.getMouseListeners()) {
            if (l instanceof TableMenu) {
                menu = (TableMenu) l;
            }
        }
        final TableMenu tableMenu = menu;
        return edt(new Callable<TableMenu>() {
            public TableMenu call() {
                Rectangle cell = table.getCellRect(0, 1, true);
                tableMenu.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK,
                                                      cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
                tableMenu.setVisible(false);
                return tableMenu;
            }
        });
    }

    @Test
    public void tableMenuDisablesPrioritiesButNotColorsForUnreachableMachine() throws Exception {
        model.receivedEvent(from("localhost", closedPort(), "a.B"));
        assertEquals(1, rows());

        TableMenu menu = rightClickTable();
        int priorities = Priority.getAllPossiblePriorities().length;
        for (int i = 0; i < priorities; i++) {
            assertFalse(menu.levelMenu.getItem(i).getText(), menu.levelMenu.getItem(i).isEnabled());
        }
        assertEquals("Colors", menu.levelMenu.getItem(priorities).getText());
        assertTrue(menu.levelMenu.getItem(priorities).isEnabled());
    }
}
