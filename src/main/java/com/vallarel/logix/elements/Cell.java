package com.vallarel.logix.elements;

import org.andengine.entity.sprite.Sprite;

/**
 * One cell of a level grid: its type (a GameSettings CELL_TYPE_ value), its place and its sprite.
 */
public class Cell {

	private final int mType;
	private final int mRowIndex;
	private final int mColumnIndex;
	private final Sprite mCellSprite;

	public Cell(int pType, int pRowIndex, int pColumnIndex, Sprite pCellSprite) {
		this.mType = pType;
		this.mRowIndex = pRowIndex;
		this.mColumnIndex = pColumnIndex;
		this.mCellSprite = pCellSprite;
	}

	public int getType() {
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
