/*
 * Pairs the translate and scale parts of a transformation; either part stays null until its setter
 * runs.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Transformation of a cell layout.
 */
public class Transformation {
    private Translate translate;
    private Scale scale;

    public void setTranslate(Translate translate) {
        this.translate = translate;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }
}
