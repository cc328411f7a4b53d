/*
 * Checked base exception for domain service errors, with optional message text.
 */
package LogicLayer.Domain.DomainServices.Exceptions;

public class DomainServiceException extends Exception {

	public DomainServiceException(){
		super();
	}

	public DomainServiceException(String str){
		super(str);
	}

}
