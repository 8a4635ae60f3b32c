/*
 * Built once per enemy shot, it fixes the shot's geometry at fire time: bullet speed, range, which
 * way the target was moving, how sideways it ran and how far it could go before a wall.
 */
package mimevia;

import robocode.Rules;
import robocode.TeamRobot;

/**
 * One enemy bullet in flight toward this robot: fired from the origin at the target standing at
 * the fire position, with the target's movement at that time.
 */
public class Wave {
    public long fireTime;
    public double originX, originY, power, fireX, fireY;
    public double heading, lateralVelocity, velocity, advanceVelocity;
    public double bulletSpeed, distance, absLateral, wallSpace, lateralOffset;
    public int direction;
    
    public double binFactor, hitX, hitY, predictedX, predictedY;
    public boolean hitByBullet = false, bulletHitBullet = false, passed = false;
    
    public Wave(TeamRobot robot, long time, double ox, double oy, double p, double fx, double fy, double h, double lv, double v, double av, double a3, double a5, double a9) {
        fireTime = time;
        originX = ox;
        originY = oy;
        power = p;
        fireX = fx;
        fireY = fy;
        heading = h;
        lateralVelocity = lv;
        velocity = v;
        advanceVelocity = av;
        
        // 20 - 3 * power, so power 3 gives 11.
        bulletSpeed = Rules.getBulletSpeed(p);
        distance = Geometry.distance(ox, oy, fx, fy);
        // From origin (400, 500) to a target at (400, 100) heading 60 at speed 8, sin(60 - 180) is
        // negative, so direction is -1.
        double bearing = Geometry.bearingTo(ox, oy, fx, fy);
        // The side the target moves to, seen from the origin: +1 clockwise, -1 the other way.
        direction = v * Geometry.sinHeading(h - bearing) < 0 ? -1 : 1;
        // The facing is turned 180 degrees while the target reverses.
        double facing = h + (v < 0 ? 180 : 0);
        // 0 when running straight away from the origin, 180 when running straight at it.
        absLateral = Math.abs(Geometry.normalizeAngle(facing - bearing));
        double dx = Geometry.sinHeading(facing), dy = Geometry.cosHeading(facing);
        // Distance along the facing to the first wall it meets: heading 60 from (400, 100) on a
        // 1000 by 600 field gives 600 / sin 60, less than 500 / cos 60 = 1000.
        wallSpace = Math.min((dx > 0 ? robot.getBattleFieldWidth() - fx : fx) / Math.abs(dx),
            (dy > 0 ? robot.getBattleFieldHeight() - fy : fy) / Math.abs(dy));
        lateralOffset = a3 + a5 + a9;
    }
}
