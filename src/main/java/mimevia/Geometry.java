/*
 * Static helpers for distances, bearings and angle folding, shared by the robot, tracker, waves
 * and tests.
 */
package mimevia;

import robocode.TeamRobot;

/**
 * Plane geometry in Robocode's terms: angles in degrees, 0 is north and they grow clockwise.
 */
public class Geometry {
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
    
    public static double bearingTo(double x1, double y1, double x2, double y2) {
        // atan2 takes dx first so that 0 is north: from (0, 0) to (1, 0) gives 90.
        return Math.toDegrees(Math.atan2(x2 - x1, y2 - y1));
    }
    
    // Into [-180, 180).
    public static double normalizeAngle(double angle) {
        // 190 becomes 190 - 360 * floor(370 / 360) = -170, and 180 becomes -180.
        return angle - 360 * Math.floor((angle + 180) / 360);
    }
    
    public static double robotDistance(TeamRobot robot, double x, double y) {
        return distance(robot.getX(), robot.getY(), x, y);
    }
    
    public static double sinHeading(double heading) {
        return Math.sin(Math.toRadians(heading));
    }
    
    public static double cosHeading(double heading) {
        return Math.cos(Math.toRadians(heading));
    }
    
    // Grows with the size of x, the same for -x, and is 0 at 0.
    public static double decay(double x) {
        return x * x;
    }
}
