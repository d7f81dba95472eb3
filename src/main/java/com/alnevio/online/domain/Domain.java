/*
 * Common base that makes its subclasses Serializable and Cloneable under a fixed serialVersionUID.
 */
package com.alnevio.online.domain;

import java.io.Serializable;

public abstract class Domain implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

}
