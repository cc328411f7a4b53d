/*
 * Holds two lists, simple items and element items, which are stored and returned exactly as given.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

/**
 *
 * Container for zero or more element items and/or simple items.
 *
 */
public class Parameters {

    /**
     * Both lists start null rather than empty, so callers must check for null before iterating.
     */
    protected List<SimpleItem> simpleItem;
    protected List<ElementItem> elementItem;

    public List<SimpleItem> getSimpleItem() {
        return simpleItem;
    }

    public void setSimpleItem(List<SimpleItem> simpleItem) {
        this.simpleItem = simpleItem;
    }

    public List<ElementItem> getElementItem() {
        return elementItem;
    }

    public void setElementItem(List<ElementItem> elementItem) {
        this.elementItem = elementItem;
    }

}
