/*
 * Serializable holder pairing a width and height with a BarCode.
 */
package com.zenmerel.barcode;

import java.io.Serializable;

public class MyResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public int width; 
	public int height;
	public BarCode bc;
	
	
}
