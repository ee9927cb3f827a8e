/*
 * Shows a waypoint list as an editable, sortable Swing table and keeps it in step with a file. The
 * anonymous model reads and writes the rows of WayPointlist.wplist directly, so that list is the
 * only store of row data. Each change path ends in SaveToFile, which writes the whole list to the
 * constructor's filename: a cell edit, Add, Import or DeleteSelected. The three list-level methods
 * also fire a full data-change event and call Main.Redraw. ReadfromFile swaps in a list loaded
 * from the same file.
 */
package zenvefen;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class JWaypointsTable extends JTable {

    String filename = "";
    /**
     * Backing store of the table; the model indexes wplist by model row, not view row, and reads
     * this field on every call, so a replaced list is seen on the next query.
     */
    public JWaypointList WayPointlist = new JWaypointList();

    /**
     * Renders longitude and latitude with six decimals and at least three integer digits, e.g. 8.5
     * shows as "008.500000". The cell value must be a Number; a null value is not handled.
     */
    static class CoordinateRenderer extends DefaultTableCellRenderer {

        private static final DecimalFormat formatter = new DecimalFormat("000.000000");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            value = formatter.format(value);
            setAlignmentX(RIGHT_ALIGNMENT);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Renders heights with one decimal and at least one integer digit, so 1234.56 shows as
     * "1234.6" and 0.04 as "0.0"; like CoordinateRenderer it expects a Number. Right alignment of
     * the text comes from setHorizontalAlignment in the constructor.
     */
    static class HeightRenderer extends DefaultTableCellRenderer {

        private static final DecimalFormat formatter = new DecimalFormat("####0.0");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            value = formatter.format(value);
            setAlignmentX(RIGHT_ALIGNMENT);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    public JWaypointsTable(String filename) {
        this.filename = filename;
        this.setModel(new AbstractTableModel() {

            // Header texts are looked up once when the model is built; the array length fixes the
            // column count at five, which the switch statements below rely on.
            Object columnNames[] = {JLocale.International.getString("WpShortName"), JLocale.International.getString("WpDescription"), JLocale.International.getString("Longitude"), JLocale.International.getString("Latitude"), JLocale.International.getString("Height")};

            @Override
            public String getColumnName(int col) {
                return columnNames[col].toString();
            }

            @Override
            public int getRowCount() {
                return WayPointlist.wplist.size();
            }

            @Override
            public int getColumnCount() {
                return columnNames.length;
            }

            @Override
            public Object getValueAt(int row, int col) {
                // Column is a model index; anything past 3 falls through to height.
                switch (col) {
                    case 0:
                        return WayPointlist.wplist.get(row).name;
                    case 1:
                        return WayPointlist.wplist.get(row).description;
                    case 2:
                        return WayPointlist.wplist.get(row).longitude;
                    case 3:
                        return WayPointlist.wplist.get(row).latitude;
                    default:
                        return WayPointlist.wplist.get(row).height;
                }
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return true;
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                // JTable picks its default editor from getColumnClass, so values arrive as String
                // for columns 0 and 1 and as Double for columns 2 to 4, matching these casts.
                switch (col) {
                    case 0:
                        WayPointlist.wplist.get(row).name = (String) value;
                        break;
                    case 1:
                        WayPointlist.wplist.get(row).description = (String) value;
                        break;
                    case 2:
                        WayPointlist.wplist.get(row).longitude = (Double) value;
                        break;
                    case 3:
                        WayPointlist.wplist.get(row).latitude = (Double) value;
                        break;
                    case 4:
                        WayPointlist.wplist.get(row).height = (Double) value;
                        break;
                }
                // Writes the whole list after each single cell edit.
                SaveToFile();
            }

            @Override
            public Class getColumnClass(int column) {
                switch (column) {
                    case 0:
                        return String.class;
                    case 1:
                        return String.class;
                    case 2:
                        return Double.class;
                    case 3:
                        return Double.class;
                    default:
                        return Double.class;
                }
            }
        });
        // One renderer instance is shared by the longitude and latitude columns.
        DefaultTableCellRenderer coordinaterenderer = new CoordinateRenderer();
        coordinaterenderer.setHorizontalAlignment(JLabel.RIGHT);
        this.getColumnModel().getColumn(0).setMaxWidth(80);
        this.getColumnModel().getColumn(0).setPreferredWidth(80);
        this.getColumnModel().getColumn(2).setCellRenderer(coordinaterenderer);
        this.getColumnModel().getColumn(2).setMaxWidth(100);
        this.getColumnModel().getColumn(2).setPreferredWidth(100);
        this.getColumnModel().getColumn(3).setCellRenderer(coordinaterenderer);
        this.getColumnModel().getColumn(3).setMaxWidth(100);
        this.getColumnModel().getColumn(3).setPreferredWidth(100);
        DefaultTableCellRenderer heightrenderer = new HeightRenderer();
        heightrenderer.setHorizontalAlignment(JLabel.RIGHT);
        this.getColumnModel().getColumn(4).setCellRenderer(heightrenderer);
        this.getColumnModel().getColumn(4).setMaxWidth(50);
        this.getColumnModel().getColumn(4).setPreferredWidth(50);
             
        this.setGridColor(Color.LIGHT_GRAY);
        
        // Sorting is by one column at a time; with the sorter in place view row numbers differ
        // from model row numbers.
        TableRowSorter<TableModel> rowSorter = new TableRowSorter<TableModel>(this.getModel());
        rowSorter.setMaxSortKeys(1);
        this.setRowSorter(rowSorter);
   
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
        // Selected cells keep the selection color; other cells get lightlightgray on even view
        // rows (0, 2, 4) and the table background on odd ones, so the stripes stay regular after
        // sorting.
        Component c = super.prepareRenderer(renderer, row, col);

        if (isCellSelected(row, col)) {
            c.setBackground(getSelectionBackground());
        } else if ((row % 2) == 0) {
            c.setBackground(JFlightlist.lightlightgray);
        } else {
            c.setBackground(getBackground());
        }
        return c;
    }

    public void Add(JWayPoint wp) {
        WayPointlist.wplist.add(wp);
        ((AbstractTableModel) this.getModel()).fireTableDataChanged();
        Main.Redraw(false, true, false, false, false);
        SaveToFile();
    }

    public void Import(String filename) {
        // The format is chosen by extension, ignoring case, so "Points.GPX" goes to ImportGPX. A
        // name with none of the three extensions imports nothing, yet the table is still refreshed
        // and the list saved.
        if (filename.toLowerCase().endsWith(".wpt")) {
            WayPointlist.ImportWPT(filename);
        }
        if (filename.toLowerCase().endsWith(".gpx")) {
            WayPointlist.ImportGPX(filename);
        }
        if (filename.toLowerCase().endsWith(".cup")) {
            WayPointlist.ImportCUP(filename);
        }

        ((AbstractTableModel) this.getModel()).fireTableDataChanged();
        Main.Redraw(false, true, false, false, false);
        SaveToFile();

    }

    public void DeleteSelected() {
        // Selected rows are view indices and are converted through the row sorter to model indices
        // before lookup.
        int list[] = this.getSelectedRows();
        // Collects the waypoint objects first and removes them afterwards; removing by index
        // inside the first loop would shift later rows, so later selected indices would point at
        // the wrong waypoints.
        ArrayList<JWayPoint> deletelist = new ArrayList<JWayPoint>();
        for (int i = 0; i < list.length; i++) {
            deletelist.add(WayPointlist.wplist.get(this.getRowSorter().convertRowIndexToModel(list[i])));
            
        }
        for (int i=0;i<deletelist.size();i++) {

            JLogger.log.debug("Delete Waypoint: " + deletelist.get(i).name);
            WayPointlist.wplist.remove(deletelist.get(i));
        }
        ((AbstractTableModel) this.getModel()).fireTableDataChanged();
        Main.Redraw(false, true, false, false, false);
        SaveToFile();
    }

    public void SaveToFile() {
        WayPointlist.SaveToFile(filename);
    }

    public void ReadfromFile() {
        // Replaces the list object instead of filling the old one; no change event is fired here.
        WayPointlist = WayPointlist.ReadFromFile(filename);
    }
}
