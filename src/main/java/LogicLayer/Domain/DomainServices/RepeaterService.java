/*
 * Implements the CRUD contract by returning null from every operation, with no storage, commands
 * or exceptions behind it.
 */
package LogicLayer.Domain.DomainServices;

import org.json.JSONObject;

public class RepeaterService implements ICrudService {
    @Override
    public JSONObject getAllElements() {
        return null;
    }

    @Override
    public JSONObject createElement(JSONObject json) {
        return null;
    }

    @Override
    public JSONObject readElement(JSONObject json) {
        return null;
    }

    @Override
    public JSONObject updateElement(JSONObject json) {
        return null;
    }

    @Override
    public JSONObject deleteElement(JSONObject json) {
        return null;
    }
}
