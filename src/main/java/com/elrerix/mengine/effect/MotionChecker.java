/*
 * Compares face points against fixed thresholds. Each check reads x and y values from
 * FaceDetectResult.points at fixed index pairs and takes each point's straight-line distance from
 * (0,0). It then tests the difference between two such distances.
 */
package com.elrerix.mengine.effect;

import com.elrerix.mengine.model.FaceDetectResult;

public class MotionChecker {

    /**
     * Each X/Y pair indexes adjacent entries of the points array. Callers must pass an array with
     * at least 188 entries, or the reads throw ArrayIndexOutOfBoundsException.
     */
    private final static int pointOneX = 84;
    private final static int pointOneY = 85;
    private final static int pointTwoX = 96;
    private final static int pointTwoY = 97;
    private final static int pointThreeX = 108;
    private final static int pointThreeY = 109;
    private final static int pointFourX = 120;
    private final static int pointFourY = 121;
    private final static int pointFiveX = 178;
    private final static int pointFiveY = 179;
    private final static int pointSixX = 186;
    private final static int pointSixY = 187;

    /**
     * 两组点各自到原点的距离差中，是否有一组不超过8
     */
    public static boolean exceedsOffsetThreshold(FaceDetectResult faceData) {
        int[] facePointsXY = faceData.points;
        // These locals shadow the static index constants, so the MotionChecker prefix is needed to
        // reach the indexes.
        double pointTwoX = facePointsXY[MotionChecker.pointTwoX];
        double pointTwoY = facePointsXY[MotionChecker.pointTwoY];
        double pointOneX = facePointsXY[MotionChecker.pointOneX];
        double pointOneY = facePointsXY[MotionChecker.pointOneY];
        double pointFourX = facePointsXY[MotionChecker.pointFourX];
        double pointFourY = facePointsXY[MotionChecker.pointFourY];
        double pointThreeX = facePointsXY[MotionChecker.pointThreeX];
        double pointThreeY = facePointsXY[MotionChecker.pointThreeY];

        //到原点的距离
        double twoDistance = Math.sqrt(pointTwoX * pointTwoX + pointTwoY * pointTwoY);
        double oneDistance = Math.sqrt(pointOneX * pointOneX + pointOneY * pointOneY);
        double diffOne = twoDistance - oneDistance;

        //到原点的距离
        double fourDistance = Math.sqrt(pointFourX * pointFourX + pointFourY * pointFourY);
        double threeDistance = Math.sqrt(pointThreeX * pointThreeX + pointThreeY * pointThreeY);
        double diffTwo = fourDistance - threeDistance;

        //任一距离差不超过8
        return Math.abs(diffOne) <= 8 || Math.abs(diffTwo) <= 8;
    }

    /**
     * 两点到原点的距离差是否不小于10
     */
    public static boolean exceedsScaleThreshold(FaceDetectResult faceData) {
        int[] facePointsXY = faceData.points;
        double pointFiveX = facePointsXY[MotionChecker.pointFiveX];
        double pointFiveY = facePointsXY[MotionChecker.pointFiveY];
        double pointSixX = facePointsXY[MotionChecker.pointSixX];
        double pointSixY = facePointsXY[MotionChecker.pointSixY];

        double fiveDistance = Math.sqrt(pointFiveX * pointFiveX + pointFiveY * pointFiveY);
        double sixDistance = Math.sqrt(pointSixX * pointSixX + pointSixY * pointSixY);
        // The absolute value makes the order of the two points irrelevant. Distances 20 and 9 give
        // 11, which reaches 10 and returns true.
        double diffTwo = Math.abs(fiveDistance - sixDistance);

        //距离差是否不小于10
        if (diffTwo >= 10) {
            return true;
        }

        return false;
    }
}
