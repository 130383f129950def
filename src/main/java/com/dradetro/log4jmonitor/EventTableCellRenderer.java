package com.dradetro.log4jmonitor;

import com.dradetro.log4jmonitor.log4j.MyLabel;
import com.dradetro.log4jmonitor.log4j.MyLevel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The CellRenderer for the Event Table.  If the row is selected, the row is
 * displayed highlighted (yellow background, black text).  If not selected, then
 * the colors are taken from the Log4JManager.
 *
 *
 */
public class EventTableCellRenderer
    extends DefaultTableCellRenderer
    implements TableCellRenderer {

	private Color selectedColor = Color.yellow;
	private Log4JManager manager = null;

	/**
	 * Return a component which can be used to render a single cell in the
	 * table.
	 * @param table The JTable in which to render the cell.
	 * @param value The value object the cell will contain.
	 * @param isSelected True if the cell is selected.
	 * @param hasFocus True if the cell has the keyboard focus.
	 * @param row The row the cell appears in.
	 * @param column The column the cell appears in.
	 * @return A component which can be used to render a single cell in the
	 * table.
	 */
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {
		// Every cell value must be a MyLabel, or the cast throws ClassCastException.
		final MyLabel myLabel = (MyLabel) value;
		setFont(table.getFont());
		setValue(myLabel.getText());

		// getSelectedRow gives only the first selected row, so with a multi-row selection only
		// that row is highlighted. isSelected is not consulted.
		final int selectedRow = table.getSelectedRow();
        final String columnName = table.getColumnName(column);

		if (row == selectedRow) {
			// if the current row is selected, the background is yellow and the
			// foreground is black
			setBackground(selectedColor);
			setForeground(Color.black);
		}
		else {
            // Columns are matched by header text. Renaming a header drops its colouring and falls
            // through to white.
            if("Machine".equals(columnName)) {
                setBackground(manager.getMachineColor(myLabel.getText()));
            }
            else if("Priority".equals(columnName)) {
                // The cell text is parsed back into a level to look up its colour.
                setBackground(manager.getPriorityColor(MyLevel.toLevel(myLabel.getText())));
            }
            else if("Category".equals(columnName)) {
                setBackground(manager.getCategoryColor(myLabel.getText()));
            }
            else
                setBackground(Color.white);

            // The label's own colour takes priority over the default black.
            if (null != myLabel.getForeground())
                setForeground( myLabel.getForeground());
			else
				setForeground(Color.black);
		}

		// One renderer instance serves every cell, so each branch must set both the background and
		// the foreground.
		return this;
	}

	/**
	 * The constructor sets the manager.
	 * @param manager The manger of the log4j event data.
	 */
	public EventTableCellRenderer(Log4JManager manager) {
		this.manager = manager;
	}
}
