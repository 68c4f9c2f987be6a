/*
 * Creates GL textures and shader programs for the rendering code. Every call must run on a thread
 * whose GL context is current, and the ids it returns belong to that context. createProgram
 * compiles both shaders through compileShader and links them; if any step fails, it deletes what
 * it made and rethrows.
 */
package sensetime.glutils;

import android.opengl.GLES20;

/**
 * GL helpers of the SenseTime pipeline. Needs a current GL context.
 */
public class GlUtils {

    /**
     * Fills textures with new RGBA textures of width x height, linear and clamped.
     */
    public static void createTextures(int width, int height, int[] textures, int target) {
        // Names are generated for the whole array at once, so the array length sets how many
        // textures are made; an empty array makes none.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(target, texture);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A null pixel pointer allocates width x height storage with undefined contents, which
            // later rendering fills.
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        // Unbinding means later calls on target cannot change the last texture made here.
        GLES20.glBindTexture(target, 0);
    }

    /**
     * Links a program from the two shader sources; throws with the GL log when a step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int vertexShader = 0;
        int fragmentShader = 0;
        try {
            vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            GLES20.glAttachShader(program, vertexShader);
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                throw new RuntimeException("link failed: " + GLES20.glGetProgramInfoLog(program));
            }
        } catch (RuntimeException e) {
            // This also covers compile failures, so a failed attempt leaves no program behind
            // before the exception reaches the caller.
            GLES20.glDeleteProgram(program);
            throw e;
        } finally {
            // This runs on success too: shaders still attached to a linked program are only
            // flagged and are freed with it, and GL ignores id 0, which is left when a compile
            // threw.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            // The shader is deleted before throwing because its id never reaches the caller's
            // variable, so the finally block could not free it.
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile failed: " + log);
        }
        return shader;
    }
}
