/*
 * Serializable bean holding a subject's id, name, priority, icon and an IncomingMessage step, with
 * plain getters and setters and a debug toString().
 */
package unnamed;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Subject implements Serializable {
	private String subjectId;
	private String name;
	/**
	 * Boxed, so it stays null until a priority is set.
	 */
	private Integer priority;
	private IncomingMessage step;
	private String icon;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IncomingMessage getStep() {
		return step;
	}

	public void setStep(IncomingMessage step) {
		this.step = step;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String toString() {
		// Null fields print as "null"; priority is quoted like the string fields, and step is
		// rendered by its own toString().
		return "Subject{" +
				"subjectId='" + subjectId + '\'' +
				", name='" + name + '\'' +
				", priority='" + priority + '\'' +
				", step=" + step +
				", icon=" + icon +
				'}';
	}
}
