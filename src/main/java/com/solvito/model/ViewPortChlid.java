/*
 * Serializable holder for two int positions and an answered flag.
 */
package com.solvito.model;

import java.io.Serializable;

public class ViewPortChlid implements Serializable{
	private static final long serialVersionUID = 1L;
	public int postionInShijuan;
	public int postionInItem;
	public boolean isAnswered;
}
