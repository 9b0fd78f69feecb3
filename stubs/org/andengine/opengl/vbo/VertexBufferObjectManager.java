package org.andengine.opengl.vbo;

/**
 * Stand-in for AndEngine's VertexBufferObjectManager: a plain holder, as nothing is drawn.
 */
public class VertexBufferObjectManager {
}
