package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Cell grid of a motion detector element.
 */
public class CellLayout {
    private int columns;
    private int rows;
    private Transformation transformation;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }
}
