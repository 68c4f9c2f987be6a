package sensetime.util;

import android.content.Context;

import com.elrerix.mengine.wrap.AssetCopier;

/**
 * The face tracking model ships as an asset and is read by the SDK from a file, so it is copied
 * out once.
 */
public class ModelPaths {

    private static final String TRACK_MODEL = "sensetime/face_track.model";

    /**
     * Null when the asset is missing or cannot be copied.
     */
    public static String getModelPath(Context context) {
        return AssetCopier.copyAssetFileToExternal(context, TRACK_MODEL);
    }
}
