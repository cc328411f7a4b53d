/*
 * Groups four detector objects with a topic string, each reachable through its own getter and
 * setter; none is created by default, so any of them can be null.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class RuleEngine {
	private LineDetector lineDetector;
	private FieldDetector fieldDetector;
	private TamperDetector tamperDetector;
	private CellMotionDetector cellMotionDetector;

	public LineDetector getLineDetector() {
		return lineDetector;
	}

	public void setLineDetector(LineDetector lineDetector) {
		this.lineDetector = lineDetector;
	}

	public FieldDetector getFieldDetector() {
		return fieldDetector;
	}

	public void setFieldDetector(FieldDetector fieldDetector) {
		this.fieldDetector = fieldDetector;
	}

	public TamperDetector getTamperDetector() {
		return tamperDetector;
	}

	public void setTamperDetector(TamperDetector tamperDetector) {
		this.tamperDetector = tamperDetector;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public CellMotionDetector getCellMotionDetector() {
		return cellMotionDetector;
	}

	public void setCellMotionDetector(CellMotionDetector cellMotionDetector) {
		this.cellMotionDetector = cellMotionDetector;
	}

	/**
	 * Declared after the accessors, but it is an ordinary instance field like the others and
	 * starts null.
	 */
	private String topic;

}
