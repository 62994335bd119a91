package org.velreren.basecore.widget.depthimage.render;

import android.opengl.Matrix;

import static android.opengl.GLES20.*;

/**
 * One textured draw with the shared program: binds the texture, sets the matrices and lets the
 * subclass issue its draw calls. Runs on the GL thread.
 */
public abstract class RenderBase {

    /** Near and far planes of the orthographic projection; the meshes lie between z 0 and -20. */
    private static final float NEAR = 0f;
    private static final float FAR = 40f;

    protected final ShaderProgram program;
    protected int textureId;
    protected final float[] viewMatrix = new float[16];
    protected final float[] projectionMatrix = new float[16];
    protected final float[] mvpMatrix = new float[16];
    protected GLHandler glHandler;

    public RenderBase(ShaderProgram program) {
        this.program = program;
        resetMatrix(viewMatrix);
        resetMatrix(projectionMatrix);
        resetMatrix(mvpMatrix);
    }

    protected void resetMatrix(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
    }

    public void setGlHandler(GLHandler handler) {
        glHandler = handler;
    }

    /**
     * Vertex x and y are already in -1..1 of the view, so the projection keeps them and only maps
     * depth.
     */
    protected void updateMatrix() {
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        glUniformMatrix4fv(program.mvpHandle, 1, false, mvpMatrix, 0);
    }

    /** Nothing is drawn until a texture has been uploaded. */
    public void render() {
        if (textureId == 0) {
            return;
        }
        Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -1f, 1f, NEAR, FAR);
        updateMatrix();
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(program.samplerHandle, 0);
        glEnableVertexAttribArray(program.positionHandle);
        glEnableVertexAttribArray(program.texCoordHandle);
        draw();
        glDisableVertexAttribArray(program.positionHandle);
        glDisableVertexAttribArray(program.texCoordHandle);
    }

    protected abstract void draw();

    /** The GL context is gone: the texture has to be uploaded again. */
    public abstract void invalidate();
}
