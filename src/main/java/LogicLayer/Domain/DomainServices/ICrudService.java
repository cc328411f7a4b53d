package LogicLayer.Domain.DomainServices;

import LogicLayer.Domain.DomainServices.Exceptions.DomainServiceException;

import org.json.JSONObject;

/**
 * Every operation takes and returns JSON. ApplianceService and RoomService throw
 * LackFieldException for a missing key and InvalidFieldValueException for an unknown id.
 */
public interface ICrudService {
    /**
     * get all doMain element
     *
     * @return doMain element jsonObj array
     */
    JSONObject getAllElements() throws DomainServiceException;

    /**
     * create an doMain element
     *
     * @param json doMain element json object created by parameter
     * @return doMain element jsonObj  created and inserted in system
     */
    JSONObject createElement(JSONObject json) throws DomainServiceException;

    /**
     * read a doMain element by parameter of jsonObj
     *
     * @param json doMain element json object to search
     * @return doMain element jsonObj object by jsonObj
     */
    JSONObject readElement(JSONObject json) throws DomainServiceException;

    /**
     * update a doMain element by parameter of jsonObj
     *
     * @param json doMain element to update
     * @return doMain element jsonObj object that updated and new
     */
    JSONObject updateElement(JSONObject json) throws DomainServiceException;

    /**
     * delete a doMain element by parameter of jsonObj
     *
     * @param json doMain element json object to delete
     * @return doMain element jsonObj object deleted
     */
    JSONObject deleteElement(JSONObject json) throws DomainServiceException;
}
