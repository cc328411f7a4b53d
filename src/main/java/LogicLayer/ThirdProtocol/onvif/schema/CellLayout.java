/*
 * Describes a motion detector grid as a column count, a row count and a Transformation, each
 * filled in through its own setter.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Cell grid of a motion detector element.
 */
public class CellLayout {
    private int columns;
    private int rows;
    /**
     * Stays null until setTransformation is called.
     */
    private Transformation transformation;

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }
}
