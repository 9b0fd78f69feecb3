/*
 * Stand-in for AndEngine's Entity, with no renderer: position, size, visibility, scale, colour,
 * children and entity modifiers. As a touch area it takes the touches within its bounds.
 */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObject;

public class Entity implements IEntity {
	// ===========================================================
	// Fields
	// ===========================================================
	private float mX;
	private float mY;
	protected float mWidth;
	protected float mHeight;
	private boolean mVisible = true;
	private float mScale = 1;
	private float mScaleCenterX;
	private float mScaleCenterY;
	private final float[] mColor = {1, 1, 1, 1};
	private Entity mParent;
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private final List<ScaleModifier> mEntityModifiers = new ArrayList<ScaleModifier>();
	private final VertexBufferObject mVertexBufferObject = new VertexBufferObject();

	public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public float getSceneX() {
		return this.mParent == null ? this.mX : this.mParent.getSceneX() + this.mX;
	}

	public float getSceneY() {
		return this.mParent == null ? this.mY : this.mParent.getSceneY() + this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	/**
	 * Only stored: contains() and getSceneX() ignore it, whereas in AndEngine the scale changes
	 * where the entity is drawn and touched.
	 */
	public void setScale(final float pScale) {
		this.mScale = pScale;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mColor[0] = pRed;
		this.mColor[1] = pGreen;
		this.mColor[2] = pBlue;
		this.mColor[3] = pAlpha;
	}

	public List<Entity> getChildren() {
		return this.mChildren;
	}

	public VertexBufferObject getVertexBufferObject() {
		return this.mVertexBufferObject;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void attachChild(final Entity pEntity) {
		pEntity.detachSelf();
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public void detachSelf() {
		if (this.mParent != null) {
			this.mParent.mChildren.remove(this);
			this.mParent = null;
		}
	}

	public void detachChildren() {
		for (final Entity child : this.mChildren) {
			child.mParent = null;
		}
		this.mChildren.clear();
	}

	/**
	 * Takes only ScaleModifier, where AndEngine accepts any IEntityModifier.
	 */
	public void registerEntityModifier(final ScaleModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final ScaleModifier modifier : new ArrayList<ScaleModifier>(this.mEntityModifiers)) {
			if (modifier.onUpdate(pSecondsElapsed, this)) {
				this.mEntityModifiers.remove(modifier);
			}
		}
		for (final Entity child : new ArrayList<Entity>(this.mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Tests the unscaled rectangle at the summed parent offsets; AndEngine transforms the shape by
	 * its scale and rotation before testing, so scaled entities are hit differently there.
	 */
	public boolean contains(final float pX, final float pY) {
		final float x = this.getSceneX();
		final float y = this.getSceneY();
		return pX >= x && pX < x + this.mWidth && pY >= y && pY < y + this.mHeight;
	}

	/**
	 * Called for a touch within the bounds of a registered touch area; true when it is handled.
	 */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
