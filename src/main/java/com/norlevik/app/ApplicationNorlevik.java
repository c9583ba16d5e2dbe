/*
 * Sets the project flag and the "Norlevik" project name on the shared application base before
 * calling its onCreate, so the base startup sees both values.
 */
package com.norlevik.app;

import com.norlevik.utils.ApplicationGeral;

public class ApplicationNorlevik extends ApplicationGeral {
	
	@Override
	public void onCreate() {
		super.setIsCredicard(false);
		super.setProjectName("Norlevik");
		super.onCreate();
	}

}
