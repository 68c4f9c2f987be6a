/*
 * Checks MotionChecker's offset and scale thresholds on faces whose landmark points are set by
 * index.
 */
package com.elrerix.mengine.effect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrerix.mengine.model.FaceDetectResult;

import org.junit.Test;

public class MotionCheckerTest {

    /**
     * Arguments come as index, value pairs, so face(178, 6, 179, 8) sets points[178]=6 and
     * points[179]=8; all other entries of the 188 stay 0.
     */
    private static FaceDetectResult face(int... indexValuePairs) {
        FaceDetectResult face = new FaceDetectResult();
        face.points = new int[188];
        for (int i = 0; i < indexValuePairs.length; i += 2) {
            face.points[indexValuePairs[i]] = indexValuePairs[i + 1];
        }
        return face;
    }

    @Test
    public void offsetHoldsWhenEitherPairIsWithinEight() {
        // pair one: (3,4) and (0,5) are both 5 from the origin; pair two: 0 and 20 apart
        assertTrue(MotionChecker.exceedsOffsetThreshold(face(84, 3, 85, 4, 97, 5, 121, 20)));
        // both pairs differ by 20
        assertFalse(MotionChecker.exceedsOffsetThreshold(face(97, 20, 121, 20)));
    }

    @Test
    public void scaleHoldsFromTenOn() {
        assertTrue(MotionChecker.exceedsScaleThreshold(face(178, 6, 179, 8)));
        // Only point 187 differs from the case above, and setting it to 1 turns the result false.
        assertFalse(MotionChecker.exceedsScaleThreshold(face(178, 6, 179, 8, 187, 1)));
    }
}
