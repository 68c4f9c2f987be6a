package sensetime;

/**
 * The camera frames the host will pass. width and height are the preview size upright; the camera
 * buffer is height wide and width high. format is an ImageFormat (NV21 or an RGBA one).
 */
public class FrameParams {

    public int width;
    public int height;
    public int format;
    public int orientation;
    public boolean frontCamera;
    public int outputWidth;
    public int outputHeight;
}
