package com.vallarel.logix.elements;

import org.andengine.entity.sprite.Sprite;

/**
 * One cell of a level grid: its type ('1' a cell, '2' the start, '3' the finish), its place and its
 * sprite.
 */
public class Cell {

	private final char mType;
	private final int mRowIndex;
	private final int mColumnIndex;
	private final Sprite mCellSprite;

	public Cell(char pType, int pRowIndex, int pColumnIndex, Sprite pCellSprite) {
		this.mType = pType;
		this.mRowIndex = pRowIndex;
		this.mColumnIndex = pColumnIndex;
		this.mCellSprite = pCellSprite;
	}

	public char getType() {
		return mType;
	}

	public int getRowIndex() {
		return mRowIndex;
	}

	public int getColumnIndex() {
		return mColumnIndex;
	}

	public Sprite getCellSprite() {
		return mCellSprite;
	}
}
