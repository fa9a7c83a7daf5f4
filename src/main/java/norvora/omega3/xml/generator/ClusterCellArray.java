/*
 * Lays a cluster's items into a two-dimensional grid of ClusterCell objects, filling it row by row
 * or column by column according to the cluster's tab order, and numbers the tab indexes of its
 * fields in that same fill order. makeClusterCells (or setCells) must run before the getters,
 * since they read the grid it builds.
 */
package norvora.omega3.xml.generator;

import norvora.omega3.xml.uimetadata.Cluster;
import norvora.omega3.xml.uimetadata.Field;
import norvora.omega3.xml.uimetadata.common.ClusterItem;

public class ClusterCellArray {

  /**
   * Cells in this array.
   */
  private ClusterCell[][] cells;

  public int makeClusterCells(Cluster c, int tabBase) {

    int currentTab = tabBase;
    int numCols = c.getNumColumns();

    ClusterItem[] ci = c.getClusterItemsArray();
    boolean rowOrder = c.getTabOrder().equals("ROW");

    // Ceiling division: 5 items in 2 columns give (5+1)/2 = 3 rows, so the last row may be partly
    // empty and its unfilled cells stay null.
    int numRows = (ci.length + numCols - 1) / numCols;

    int d1, d2, d1_max, d2_max, itemNumber;

    cells = new ClusterCell[numRows][numCols];

    if (rowOrder) {
      d1_max = numRows;
      d2_max = numCols;
    } else {
      d1_max = numCols;
      d2_max = numRows;
    }

    for (int i = 0; i < d1_max; i++) {
      for (int j = 0; j < d2_max; j++) {
        if (rowOrder) {
          d1 = i;
          d2 = j;
        } else {
          d1 = j;
          d2 = i;
        }

        // itemNumber counts positions in fill order; in column order with 3 rows and 2 columns,
        // i=1 and j=0 give item 3, placed at cells[0][1].
        itemNumber = (i * d2_max) + j;

        if (itemNumber < ci.length) {
          cells[d1][d2] = new ClusterCell();
          ClusterCell current = cells[d1][d2];
          current.setItem(ci[itemNumber]);

          if (ci[itemNumber] instanceof Field) {
            String control = ((Field) ci[itemNumber]).getControl();
            // Fields with a SKIP control get no tab index
            if (control == null || !control.equals("SKIP")) {
              current.setTabIndex(currentTab);
              currentTab++;
            }
          }
        }
      }
    }

    // Returns the first unused tab index, e.g. tabBase 10 with three tabbable fields returns 13.
    return (currentTab);
  }

  public ClusterCell getCell(int i, int j) {
    return cells[i][j];
  }

  public int getNumRows() {
    return cells.length;
  }

  public int getNumCols(int i) {
    return cells[i].length;
  }

  public ClusterCell[][] getCells() {
    return cells;
  }

  public void setCells(ClusterCell[][] cells) {
    this.cells = cells;
  }
}
