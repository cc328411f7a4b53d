/*
 * Checked DomainServiceException subtype, created with or without a message text.
 */
package LogicLayer.Domain.DomainServices.Exceptions;

public class LackFieldException extends DomainServiceException {

	public LackFieldException(){
		super();
	}

	public LackFieldException(String str){
		super(str);
	}

}
