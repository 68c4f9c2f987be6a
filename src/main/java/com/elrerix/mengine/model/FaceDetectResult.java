package com.elrerix.mengine.model;

/**
 * One face found by the tracker. points holds interleaved x,y pairs of the face key points.
 */
public class FaceDetectResult {

    public int[] points;
}
