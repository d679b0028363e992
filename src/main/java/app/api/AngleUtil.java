/*
 * Steps an angle in degrees toward a target by at most maxStep, going the shorter way round the
 * circle by using the signed difference from wrapDegrees.
 */
package app.api;

public interface AngleUtil extends BodyControl {

    default float rotateTowards(float current, float target, float maxStep) {
        // Example: current 350, target 10, maxStep 5 gives wrap(-340) = 20, which is clamped to 5,
        // so the result is 355.
        float delta = wrapDegrees(target - current);
        if (delta > maxStep)
            delta = maxStep;
        if (delta < -maxStep)
            delta = -maxStep;
        float result = current + delta;
        if (result < 0.0F) {
            result += 360.0F;
        } else if (result > 360.0F) {
            result -= 360.0F;
        }
        return result;
    }

    static float wrapDegrees(float degrees) {
        // Java's % keeps the sign of the dividend, so the two checks below fold the remainder into
        // the range from -180 up to, but not including, 180.
        degrees %= 360.0F;
        if (degrees >= 180.0F) {
            degrees -= 360.0F;
        }
        if (degrees < -180.0F) {
            degrees += 360.0F;
        }
        return degrees;
    }
}
