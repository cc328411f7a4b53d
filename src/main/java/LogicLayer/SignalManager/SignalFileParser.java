/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package LogicLayer.SignalManager;

public class SignalFileParser {
}
