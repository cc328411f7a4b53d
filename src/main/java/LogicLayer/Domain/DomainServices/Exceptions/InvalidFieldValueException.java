/*
 * Checked DomainServiceException subtype that carries an optional message string for callers.
 */
package LogicLayer.Domain.DomainServices.Exceptions;

public class InvalidFieldValueException extends DomainServiceException {

	public InvalidFieldValueException(){
		super();
	}

	public InvalidFieldValueException(String str){
		super(str);
	}

}
