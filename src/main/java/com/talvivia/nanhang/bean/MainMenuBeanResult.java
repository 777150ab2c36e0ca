/*
 * Menu entry whose public fields are read and written directly. SubMenu nests entries of the same
 * type, so a whole menu tree is one value. toString prints the fields and then SubMenu through
 * List.toString, which recurses into every child entry.
 */
package com.talvivia.nanhang.bean;

import java.io.Serializable;
import java.util.List;

public class MainMenuBeanResult implements Serializable{
	public String MenuName;
	public String IconUrl;
	public String UseTarget;
	public boolean LoginRequired;
	public String Action;
	public String Path;
	public int Corner;
	public String Position;
	/**
	 * Holds child entries of the same class. The tree's depth is bounded only by the data, and
	 * toString walks all of it.
	 */
	public List<MainMenuBeanResult> SubMenu;
	
	
	
	@Override
	public String toString() {
		return "MainMenuBeanResult [MenuName=" + MenuName + ", IconUrl="
				+ IconUrl + ", UseTarget=" + UseTarget + ", LoginRequired="
				+ LoginRequired + ", Action=" + Action + ", Path=" + Path
				+ ", Corner=" + Corner + ", Position=" + Position
				+ ", SubMenu=" + SubMenu + "]";
	}


	
	
}
