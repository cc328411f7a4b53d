/*
 * Checked DomainServiceException subtype, constructed with or without a message.
 */
package LogicLayer.Domain.DomainServices.Exceptions;

public class ExtendMaxException extends DomainServiceException {

	public ExtendMaxException(){
		super();
	}

	public ExtendMaxException(String str){
		super(str);
	}

}
