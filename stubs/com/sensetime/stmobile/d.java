/* Stand-in for the SenseTime STMobile SDK (not served): a human action result, under the SDK's shrunk name d. */
package com.sensetime.stmobile;

public class d {

    /** The faces found, d of them. */
    public Face[] c = new Face[0];
    public int d;

    public static class Face {
        /** The face's id, kept while it is tracked. */
        public int d;
    }
}
