package com.daldadex.ra;

/**
 * Five named placement constants: four screen sides plus SIT.
 */
enum Side {

	TOP,
	
	BOTTOM,
	
	LEFT,
	
	RIGHT,
	
	SIT
}
