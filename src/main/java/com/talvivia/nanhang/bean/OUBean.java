package com.talvivia.nanhang.bean;

/**
 * Phone book node (department or person); check marks the selected left entry.
 */
public class OUBean {
	private String id;
	private String name;
	private boolean isParent;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isParent() {
		return isParent;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
