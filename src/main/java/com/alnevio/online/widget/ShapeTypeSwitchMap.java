/*
 * Maps each ShapeType ordinal to a 1-based case number: 1 for LINE, 2 for CYCLE and 3 for RECT.
 * Any other slot stays 0.
 */
package com.alnevio.online.widget;

class ShapeTypeSwitchMap {
	static final int[] $SwitchMap$com$socialsdk$online$widget$ShapeType;

	static {
		$SwitchMap$com$socialsdk$online$widget$ShapeType = new int[ShapeType.copyValues().length];

		// Each entry is set in its own try, so the class still loads if a constant is missing when
		// the code runs.
		try {
			$SwitchMap$com$socialsdk$online$widget$ShapeType[ShapeType.LINE.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}

		try {
			$SwitchMap$com$socialsdk$online$widget$ShapeType[ShapeType.CYCLE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}

		try {
			$SwitchMap$com$socialsdk$online$widget$ShapeType[ShapeType.RECT.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
	}

}
