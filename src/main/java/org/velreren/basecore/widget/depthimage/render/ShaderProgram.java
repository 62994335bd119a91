/*
 * Holds GLSL ES 2.0 shader sources and the program's attribute and uniform locations for all
 * renderers. The constructor configures the view for ES 2 with 8-bit RGBA and a 16-bit depth
 * buffer, which GLSurfaceView accepts only before its renderer is set. initHandles must run on the
 * GL thread once the context exists and before use, which each frame clears colour and depth and
 * binds the program.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.opengl.GLSurfaceView;

import org.velreren.android.corejar.debug.DebugLog;

import static android.opengl.GLES20.*;

public class ShaderProgram {

    /**
     * Filled by initHandles; a name the linked program does not expose yields -1.
     */
    public int mvpHandle;
    public int programId = 0;
    public int texCoordHandle;
    public int samplerHandle;
    public int positionHandle;

    /**
     * Passes the texture coordinate through and transforms the position by the MVP uniform.
     */
    private String vertexShaderSource =
            "attribute vec4 a_position;" +
            "uniform mat4 uMVPMatrix;" +
            "attribute vec2 a_texCoord;" +
            "varying highp vec2 v_texCoord;" +
            "void main(void) {" +
            "    v_texCoord = a_texCoord;" +
            "    gl_Position = uMVPMatrix * a_position;" +
            "}";

    private String fragmentShaderSource =
            "\t\tprecision mediump float;       " +
                    "uniform lowp sampler2D u_sampler;       " +
                    "varying highp vec2 v_texCoord;       " +
                    "void main(void) {            " +
                    "gl_FragColor = texture2D(u_sampler, v_texCoord);       " +
                    "}";

    public ShaderProgram(GLSurfaceView glView) {
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }

    /**
     * A failed compile is logged, and the shader id is attached and linked anyway; the program is
     * left bound.
     */
    private int createProgram() {
        int id = glCreateProgram();
        int vertexShaderId = compileShader(GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShaderId = compileShader(GL_FRAGMENT_SHADER, fragmentShaderSource);
        glAttachShader(id, vertexShaderId);
        glAttachShader(id, fragmentShaderId);
        glLinkProgram(id);
        glUseProgram(id);
        return id;
    }

    private int compileShader(int type, String shader) {
        final int shaderObjectId = glCreateShader(type);
        glShaderSource(shaderObjectId, shader);
        glCompileShader(shaderObjectId);
        final int[] compileStatus = new int[1];
        glGetShaderiv(shaderObjectId, GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            DebugLog.e("opengl", "Could not compile shader");
            DebugLog.e("opengl", glGetShaderInfoLog(shaderObjectId));
            DebugLog.e("opengl", shader);
        }
        return shaderObjectId;
    }

    public void use() {
        // LEQUAL lets a later draw at the same depth still pass.
        glEnable(GL_DEPTH_TEST);
        glDepthFunc(GL_LEQUAL);
        // Clears to transparent black.
        glClearColor(0f, 0f, 0f, 0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        glUseProgram(programId);
    }

    public void initHandles() {
        programId = createProgram();
        positionHandle = glGetAttribLocation(programId, "a_position"); //位置属性句柄
        texCoordHandle = glGetAttribLocation(programId, "a_texCoord"); //纹理坐标属性句柄
        samplerHandle = glGetUniformLocation(programId, "u_sampler"); //纹理采样器句柄
        mvpHandle = glGetUniformLocation(programId, "uMVPMatrix");
        // Culling uses the GL default of dropping back faces, with counter-clockwise as front, so
        // strip winding decides what shows.
        glEnable(GL_CULL_FACE);
     }


}
