/*
 * Parses a request holding "element", "operate" and "content", then runs it against a CRUD
 * service. The constructor stores the codes and content; operate() asks getElementByType for a
 * fresh service matching the element code, then maps the operate code to one ICrudService call
 * with the stored content. An unknown element or operate code makes operate() return null. Setters
 * let a caller change the codes or content before operate() runs.
 */
package LogicLayer.CtrlLanServer;

import LogicLayer.Domain.DomainServices.ApplianceService;
import LogicLayer.Domain.DomainServices.Exceptions.DomainServiceException;
import LogicLayer.Domain.DomainServices.ICrudService;
import LogicLayer.Domain.DomainServices.RepeaterService;
import LogicLayer.Domain.DomainServices.RoomService;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeElementOperation {
    /**
     * Codes carried in the request's "operate" field; 0, left by a failed parse, matches none of
     * them.
     */
    private interface OperateType {
        public static final int Create = 1;
        public static final int Read = 2;
        public static final int Update = 3;
        public static final int Delete = 4;
        public static final int GetAll = 5;
    }

    /**
     * Codes carried in the "element" field that getElementByType maps to a service.
     */
    private interface ElementType {
        public static final int Room = 1;
        public static final int Repeater = 2;
        public static final int Appliance = 3;
    }

    /**
     * Stays 0 when the constructor gets null or fails before reading "operate".
     */
    private int operateType;
    private int elementType;
    private JSONObject content;

    /**
     * Keys are read in order element, operate, content; a JSONException stops parsing there, so
     * keys read earlier keep their values and later ones stay 0 or null.
     */
    public HomeElementOperation(JSONObject json) {
        if(json != null) {
            try {
                elementType = json.getInt("element");
                operateType = json.getInt("operate");
                content = json.getJSONObject("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }


    /**
     * Service errors propagate as DomainServiceException; only a missing service or an unmatched
     * operate code gives null.
     */
    public JSONObject operate() throws DomainServiceException {
        JSONObject result = null;
        ICrudService crudService = getElementByType();
        if(crudService != null) {
            switch (getOperateType()) {
                case OperateType.Create:
                    result = crudService.createElement(content);
                    break;
                case OperateType.Read:
                    result = crudService.readElement(content);
                    break;
                case OperateType.Update:
                    result = crudService.updateElement(content);
                    break;
                case OperateType.Delete:
                    result = crudService.deleteElement(content);
                    break;
                // GetAll is the one operation that ignores content.
                case OperateType.GetAll:
                    result = crudService.getAllElements();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Builds a new service on each call. The room service is scoped to this controller's id, and
     * the room and appliance services share the DatabaseOperate instance. Element code 0 or any
     * unlisted code leaves the service null.
     */
    private ICrudService getElementByType() {
        DatabaseOperate dbOperate = DatabaseOperate.instance();
        ICrudService service = null;
        switch (getElementType()) {
            case ElementType.Room:
                service = new RoomService(SystemSetting.getInstance().getCtrlId(), dbOperate);
                break;
            case ElementType.Repeater:
                service = new RepeaterService();
                break;
            case ElementType.Appliance:
                service = new ApplianceService(dbOperate);
                break;
        }
        return service;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
