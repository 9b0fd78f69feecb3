package org.andengine.opengl.vbo;

/**
 * Stand-in for AndEngine's vertex buffer objects: nothing is drawn, so it only keeps whether it
 * was disposed.
 */
public class VertexBufferObject {
	private boolean mDisposed;

	public boolean isDisposed() {
		return this.mDisposed;
	}

	public void dispose() {
		this.mDisposed = true;
	}
}
