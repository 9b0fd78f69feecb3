/*
 * Stand-in for AndEngine's vertex buffer objects: nothing is drawn, so it only keeps whether it
 * was disposed.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObject {
	private boolean mDisposed;

	public void dispose() {
		this.mDisposed = true;
	}
}
