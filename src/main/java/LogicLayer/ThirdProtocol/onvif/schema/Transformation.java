package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Transformation of a cell layout.
 */
public class Transformation {
    private Translate translate;
    private Scale scale;

    public Translate getTranslate() {
        return translate;
    }

    public void setTranslate(Translate translate) {
        this.translate = translate;
    }

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }
}
