/*
 * Drives the robot: each scan stores the enemy's position and any shot it sees in Config, records
 * its own state and hands it to the WaveManager, then locks radar and gun on the enemy, fires and
 * turns side-on. It moves toward whichever side the gun weighs lighter for the unpassed wave that
 * arrives soonest. Config and the manager are static, so run must repoint them at each round's new
 * instance before any event.
 */
package mimevia;

import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.TeamRobot;
import robocode.util.Utils;

/**
 * The robot that Robocode loads. It logs the enemy's waves, fires straight at it, and moves
 * across its line of fire toward the guess factor that the gun weighs as the least dangerous.
 */
public class Bot extends TeamRobot {
    // Robocode makes a new robot each round; these keep the samples across rounds.
    static Config config;
    static WaveManager waves;
    
    Tracker self;
    double enemyEnergy = 0;
    int moveDirection = 1;
    
    public void run() {
        if (waves == null) {
            config = new Config();
            waves = new WaveManager(this, config);
            waves.debugLevel = 2;
        }
        // Every reference the manager holds must be moved to this round's instance before reset
        // and before any scan.
        waves.robot = waves.tracker.robot = this;
        waves.reset();
        waves.gun.robot = this;
        // A firing tick of the last round is none of this one.
        config.fireTime = -1;
        self = new Tracker(this, 10);
        
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        while (true) {
            if (getRadarTurnRemainingRadians() == 0)
                setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
            execute();
        }
    }
    
    public void onScannedRobot(ScannedRobotEvent e) {
        double angle = getHeadingRadians() + e.getBearingRadians();
        config.label = config.bulletName = e.getName();
        config.enemyX = getX() + e.getDistance() * Math.sin(angle);
        config.enemyY = getY() + e.getDistance() * Math.cos(angle);
        config.enemyHeading = e.getHeading();
        config.enemyVelocity = e.getVelocity();
        // An energy drop that a bullet can cost is taken as a shot.
        double drop = enemyEnergy - e.getEnergy();
        // Only a drop one bullet can cost counts: 100 to 97 is a shot, while the first scan's drop
        // from 0 is negative and never one.
        if (drop >= Rules.MIN_BULLET_POWER && drop <= Rules.MAX_BULLET_POWER) {
            config.fireTime = getTime();
            config.bulletPower = drop;
        }
        enemyEnergy = e.getEnergy();
        self.record(getX(), getY(), getHeading(), getVelocity());
        waves.onScan(self);
        
        // Turning twice the offset overshoots, so the radar sweeps back over the enemy each tick
        // and keeps the lock.
        setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(angle - getRadarHeadingRadians()));
        setTurnGunRightRadians(Utils.normalRelativeAngle(angle - getGunHeadingRadians()));
        setFire(2);
        // atan(tan(a)) folds the turn into (-90, 90), the shorter way to side-on: a bearing of 30
        // gives 120, folded to -60, which leaves the enemy at 90 on the right.
        setTurnRightRadians(Math.atan(Math.tan(e.getBearingRadians() + Math.PI / 2)));
        
        // Of the closest wave not yet passed, go the way whose guess factor weighs less, if no wall
        // is in the way.
        Wave closest = null;
        double ticks = Double.POSITIVE_INFINITY;
        for (Object o : waves.waves) {
            Wave wave = (Wave) o;
            // Ticks until the front arrives: 300 pixels from an origin fired 10 ticks ago at speed
            // 11 gives (300 - 110) / 11, about 17.3.
            double t = (Geometry.robotDistance(this, wave.originX, wave.originY) - (getTime() - wave.fireTime) * wave.bulletSpeed) / wave.bulletSpeed;
            if (!wave.passed && t < ticks) {
                closest = wave;
                ticks = t;
            }
        }
        double least = Double.POSITIVE_INFINITY;
        // Each way is predicted at full speed straight along the heading for those ticks; with no
        // wave the current way weighs -1 and the other +1, so the course holds.
        for (int direction = -1; direction <= 1; direction += 2) {
            // With no wave, the way it is going weighs less.
            double weight = closest == null ? -direction * moveDirection : waves.gun.getWeight(closest, factor(closest,
                getX() + direction * Rules.MAX_VELOCITY * ticks * Geometry.sinHeading(getHeading()), getY() + direction * Rules.MAX_VELOCITY * ticks * Geometry.cosHeading(getHeading())));
            // A blocked way is never taken, however light; with both blocked the direction stays
            // as it was.
            if (clear(direction) && weight < least) {
                least = weight;
                moveDirection = direction;
            }
        }
        setAhead(100 * moveDirection);
    }
    
    // No wall within 60 pixels ahead in that direction.
    boolean clear(int direction) {
        double x = getX() + direction * 60 * Geometry.sinHeading(getHeading());
        double y = getY() + direction * 60 * Geometry.cosHeading(getHeading());
        return x > 18 && y > 18 && x < getBattleFieldWidth() - 18 && y < getBattleFieldHeight() - 18;
    }
    
    // The guess factor of a position as the wave reaches it, worked out as WaveManager does.
    double factor(Wave wave, double x, double y) {
        double angleOffset = Geometry.normalizeAngle(Geometry.bearingTo(wave.originX, wave.originY, x, y) - Geometry.bearingTo(wave.originX, wave.originY, wave.fireX, wave.fireY));
        double escapeAngle = Math.toDegrees(Math.asin(Rules.MAX_VELOCITY / wave.bulletSpeed));
        // Clamped and scaled to [-1, 1] by the escape angle, about 46.7 degrees at speed 11: an
        // offset of -23.3 with direction -1 gives 0.5.
        return (Math.min(Math.max(angleOffset, -escapeAngle), escapeAngle)) * wave.direction / escapeAngle;
    }
    
    public void onHitWall(HitWallEvent e) {
        moveDirection = -moveDirection;
    }
    
    public void onHitByBullet(HitByBulletEvent e) {
        waves.onHitByBullet(e);
    }
    
    public void onBulletHitBullet(BulletHitBulletEvent e) {
        waves.onBulletHitBullet(e);
    }
    
    public void onRoundEnded(RoundEndedEvent e) {
        waves.printStats();
    }
}
