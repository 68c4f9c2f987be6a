/*
 * Runs the GL ES 2.0 steps that turn a raw camera frame into an upright RGBA texture and
 * optionally scale it. init stores the buffer and output sizes and setOrientation precomputes
 * rotated, mirrored texture coordinates; preProcess then uploads the frame into input textures and
 * draws it through an RGBA or NV21 shader into the upright texture via one offscreen framebuffer.
 * postProcess draws any texture into the output-size texture. Every method touches GL state and
 * must run on the thread that owns the GL context.
 */
package sensetime;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import sensetime.glutils.GlUtils;

/**
 * Turns camera frames into textures on the GL thread. preProcess uploads a frame (NV21 or RGBA),
 * converts, rotates by the sensor orientation and mirrors the front camera into an upright RGBA
 * texture; postProcess scales a texture to the output size. GL objects are made at first use.
 */
public class FrameProcessor {

    private static final String VERTEX = "attribute vec4 aPosition;attribute vec2 aTexCoord;varying vec2 vTexCoord;"
            + "void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    private static final String FRAGMENT_RGBA = "precision mediump float;varying vec2 vTexCoord;uniform sampler2D uTex;"
            + "void main(){gl_FragColor=texture2D(uTex,vTexCoord);}";
    /** NV21: a full-size Y plane, then V,U pairs at half size (luminance = V, alpha = U). */
    private static final String FRAGMENT_NV21 = "precision mediump float;varying vec2 vTexCoord;uniform sampler2D uTex;uniform sampler2D uTexUV;"
            + "void main(){float y=texture2D(uTex,vTexCoord).r;vec4 vu=texture2D(uTexUV,vTexCoord);float v=vu.r-0.5;float u=vu.a-0.5;"
            + "gl_FragColor=vec4(y+1.402*v,y-0.344*u-0.714*v,y+1.772*u,1.0);}";
    /**
     * Full-viewport quad as a triangle strip: bottom-left, bottom-right, top-left, top-right;
     * TEX_COORDS gives the matching corners of the texture.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private int frameWidth;
    private int frameHeight;
    private int outputWidth;
    private int outputHeight;
    private int orientation;
    private int rgbaProgram;
    private int nv21Program;
    /**
     * Offscreen framebuffer shared by every draw; nonzero once setUp has run, which is also
     * setUp's guard.
     */
    private int framebuffer;
    /**
     * Index 0 holds the RGBA frame or the NV21 Y plane, index 1 the NV21 VU plane.
     */
    private final int[] inputTextures = new int[2];
    private int[] uprightTexture;
    private int uprightWidth;
    private int uprightHeight;
    private int[] outputTexture;
    private final FloatBuffer quad = floats(QUAD);
    private final FloatBuffer plainCoords = floats(TEX_COORDS);
    private FloatBuffer frameCoords = floats(TEX_COORDS);

    /**
     * frameWidth x frameHeight is the camera buffer; an output size of 0 leaves postProcess a no-op.
     */
    public void init(boolean rgba, int frameWidth, int frameHeight, int outputWidth, int outputHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    /**
     * backCamera false mirrors the frame, as the front camera shows the user.
     */
    public void setOrientation(int sensorOrientation, boolean backCamera) {
        orientation = sensorOrientation;
        boolean mirror = !backCamera;
        float[] coords = new float[8];
        // Rounding snaps cos and sin to -1, 0 or 1, exact for multiples of 90 degrees. At 90: cos
        // 0, sin 1, and corner (0,0) gives s = t = -0.5, rs = 0.5, so it maps to (1,0), or to
        // (0,0) when mirrored.
        float cos = Math.round(Math.cos(Math.toRadians(sensorOrientation)));
        float sin = Math.round(Math.sin(Math.toRadians(sensorOrientation)));
        for (int i = 0; i < 8; i += 2) {
            float s = TEX_COORDS[i] - 0.5f;
            float t = TEX_COORDS[i + 1] - 0.5f;
            float rs = s * cos - t * sin;
            // Mirroring flips only the horizontal coordinate, after the rotation.
            coords[i] = (mirror ? -rs : rs) + 0.5f;
            coords[i + 1] = s * sin + t * cos + 0.5f;
        }
        frameCoords = floats(coords);
    }

    /**
     * Returns the upright texture of the frame. readback, when given, receives its RGBA pixels.
     */
    public int preProcess(boolean rgba, ByteBuffer frame, ByteBuffer readback) {
        setUp();
        // At 90 or 270 degrees the upright image swaps sides: a 1280x720 buffer gives a 720x1280
        // texture.
        boolean sideways = orientation % 180 != 0;
        int width = sideways ? frameHeight : frameWidth;
        int height = sideways ? frameWidth : frameHeight;
        if (uprightTexture != null && (uprightWidth != width || uprightHeight != height)) {
            // A size change deletes the old texture; releaseTexture clears uprightTexture so the
            // next step makes one at the new size.
            releaseTexture(uprightTexture[0]);
        }
        if (uprightTexture == null) {
            uprightWidth = width;
            uprightHeight = height;
            uprightTexture = new int[1];
            GlUtils.createTextures(width, height, uprightTexture, GLES20.GL_TEXTURE_2D);
        }
        frame.position(0);
        int program;
        if (rgba) {
            upload(0, GLES20.GL_RGBA, frameWidth, frameHeight, frame);
            program = rgbaProgram;
        } else {
            upload(0, GLES20.GL_LUMINANCE, frameWidth, frameHeight, frame);
            // The VU plane starts after the Y plane's frameWidth*frameHeight bytes: for 1280x720
            // at byte 921600, uploaded as a 640x360 texture with two bytes per texel.
            frame.position(frameWidth * frameHeight);
            upload(1, GLES20.GL_LUMINANCE_ALPHA, frameWidth / 2, frameHeight / 2, frame.slice());
            // Puts the caller's buffer back at its start after the offset above.
            frame.position(0);
            program = nv21Program;
        }
        draw(program, inputTextures, uprightTexture[0], width, height, frameCoords);
        if (readback != null) {
            // The framebuffer is still bound with the upright texture attached, so this reads that
            // texture; readback needs width*height*4 bytes.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readback);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return uprightTexture[0];
    }

    public int postProcess(int textureId) {
        // No output size: the input texture is returned as it is and nothing is drawn.
        if (outputWidth == 0 || outputHeight == 0) {
            return textureId;
        }
        setUp();
        if (outputTexture == null) {
            outputTexture = new int[1];
            GlUtils.createTextures(outputWidth, outputHeight, outputTexture, GLES20.GL_TEXTURE_2D);
        }
        // plainCoords copies without rotation or mirroring, scaling to the output size through the
        // viewport.
        draw(rgbaProgram, new int[]{textureId}, outputTexture[0], outputWidth, outputHeight, plainCoords);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outputTexture[0];
    }

    /**
     * Deletes the texture; one of this processor's own is made again at its next use.
     */
    public void releaseTexture(int textureId) {
        if (textureId == 0) {
            return;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        if (uprightTexture != null && uprightTexture[0] == textureId) {
            uprightTexture = null;
        }
        if (outputTexture != null && outputTexture[0] == textureId) {
            outputTexture = null;
        }
    }

    private void setUp() {
        if (framebuffer != 0) {
            return;
        }
        rgbaProgram = GlUtils.createProgram(VERTEX, FRAGMENT_RGBA);
        nv21Program = GlUtils.createProgram(VERTEX, FRAGMENT_NV21);
        // The input textures start at 1x1; each upload replaces their storage with the frame's
        // size.
        GlUtils.createTextures(1, 1, inputTextures, GLES20.GL_TEXTURE_2D);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
    }

    private void upload(int unit, int format, int width, int height, ByteBuffer pixels) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextures[unit]);
        // Rows are tightly packed: a luminance row of an odd width such as 641 bytes is not 4-byte
        // aligned, which the default alignment would expect.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels);
    }

    private void draw(int program, int[] sources, int target, int width, int height, FloatBuffer coords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        // Source i is bound to unit i and sampler samplers[i]; the RGBA shader has no uTexUV, so
        // its location is -1 and GL ignores that uniform.
        String[] samplers = {"uTex", "uTexUV"};
        for (int i = 0; i < sources.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sources[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
        }
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Leaves unit 0 active for whatever binds textures next.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    private static FloatBuffer floats(float[] values) {
        // Direct, native-order buffer, 4 bytes per float, as glVertexAttribPointer needs for
        // client-side arrays.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
