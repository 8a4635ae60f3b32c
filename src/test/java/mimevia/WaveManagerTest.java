/*
 * Tests drive WaveManager and its gun directly, with a stub robot fixed at (400, 100) heading 60
 * at speed 8 and a Tracker fed by the scan helper. fire() leaves one power 3 wave from (400, 500),
 * bulletOnWave puts a bullet on it, and private gun fields are read by reflection. The tests cover
 * when waves are made and dropped, which events add samples, how weights are chosen and how
 * printStats trims.
 */
package mimevia;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;
import robocode.TeamRobot;

public class WaveManagerTest {
    /** Stands in for the engine: answers what the robot's code asks of it. */
    static class TestRobot extends TeamRobot {
        long time;
        double x = 400, y = 100, heading = 60, velocity = 8;
        public long getTime() { return time; }
        public double getX() { return x; }
        public double getY() { return y; }
        public double getHeading() { return heading; }
        public double getVelocity() { return velocity; }
        public double getWidth() { return 36; }
        public double getBattleFieldWidth() { return 1000; }
        public double getBattleFieldHeight() { return 600; }
    }

    TestRobot robot = new TestRobot();
    Config config = new Config();
    WaveManager manager = new WaveManager(robot, config);
    Tracker self = new Tracker(robot, 10);
    // Half the escape angle of a power 3 bullet, speed 11.
    double halfEscape = Math.toDegrees(Math.asin(8 / 11.0)) / 2;

    @Before
    public void setUp() {
        config.bulletName = "enemy";
        manager.reset();
    }

    void scan(long time, double enemyX, boolean fired) {
        robot.time = time;
        config.enemyX = enemyX;
        config.enemyY = 500;
        if (fired) {
            config.fireTime = time;
            config.bulletPower = 3;
        }
        self.record(robot.x, robot.y, robot.heading, robot.velocity);
        manager.onScan(self);
    }

    /** Fires a wave at tick 0 from (400, 500) at this robot at (400, 100). */
    Wave fire() {
        scan(1, 400, false);
        // The shot is seen at tick 2, so the wave is dated tick 0 and starts at x 400, where the
        // enemy stood one scan earlier.
        scan(2, 410, true);
        return (Wave) manager.waves.get(0);
    }

    /** A power 3 bullet at tick 20, where the wave stands, half its escape angle to the west. */
    Bullet bulletOnWave(double power) {
        robot.time = 20;
        double bearing = Math.toRadians(180 - halfEscape);
        // The bullet lies 209 pixels, 19 ticks at speed 11, from the origin at bearing 180 -
        // halfEscape, with owner "enemy" to match config.bulletName.
        return new Bullet(0, 400 + 209 * Math.sin(bearing), 500 + 209 * Math.cos(bearing), power, "enemy", "bot", true, 1);
    }

    int recentCount() throws Exception {
        Field f = GuessFactorGun.class.getDeclaredField("recentCount");
        f.setAccessible(true);
        return (Integer) f.get(manager.gun);
    }

    GuessFactorGun.Sample newest(String list) throws Exception {
        Field f = GuessFactorGun.class.getDeclaredField(list);
        f.setAccessible(true);
        return (GuessFactorGun.Sample) f.get(manager.gun);
    }

    @Test
    public void onScanAddsAWaveOnlyOnTheFiringTick() {
        scan(1, 390, false);
        scan(2, 400, false);
        assertEquals(0, manager.waves.size());
        scan(3, 410, true);
        assertEquals(1, manager.waves.size());
        Wave wave = (Wave) manager.waves.get(0);
        // The shot seen at tick 3 is dated tick 1 and placed where the enemy stood at tick 2.
        assertEquals(400, wave.originX, 1e-9);
        assertEquals(11, wave.bulletSpeed, 1e-9);
        assertEquals(1, wave.fireTime);
        assertEquals(1, config.totalShots);
        // Heading 60 from (400, 100), seen from due north: 120 degrees off the line of fire,
        // moving to the east wall.
        assertEquals(-1, wave.direction);
        assertEquals(120, wave.absLateral, 1e-9);
        // 600 pixels to the east wall along heading 60 is 600 / sin 60; the north wall is farther
        // at 500 / cos 60 = 1000.
        assertEquals(600 / Math.sin(Math.toRadians(60)), wave.wallSpace, 1e-9);
        scan(4, 420, false);
        assertEquals(1, manager.waves.size());
    }

    @Test
    public void passedWaveAddsOneRecentSampleAndIsDroppedFortyPixelsPast() throws Exception {
        Wave wave = fire();
        // Asking a weight first makes the gun hold a density for this wave, which dropping the
        // wave must clear.
        manager.gun.getWeight(wave, 0);
        // An 11 speed front fired at tick 0 has flown 396 of the 400 pixels to the robot by tick
        // 36, so nothing is sampled yet.
        scan(36, 400, false);
        assertEquals(0, recentCount());
        scan(37, 400, false);
        scan(38, 400, false);
        assertEquals(1, recentCount());
        assertTrue(wave.passed);
        assertEquals(1, manager.waves.size());
        scan(41, 400, false);
        assertEquals(0, manager.waves.size());
        assertTrue(manager.gun.densityByWave.isEmpty());
    }

    @Test
    public void hitByBulletOnAWaveAddsADetailSampleWithItsFactor() throws Exception {
        Wave wave = fire();
        manager.onHitByBullet(new HitByBulletEvent(0, bulletOnWave(3)));
        assertTrue(wave.hitByBullet);
        assertEquals(1, manager.gun.globalCount);
        // Moving east, the bearing from the origin falls: direction is -1.
        assertEquals(0.5, newest("newestGlobal").binFactor, 1e-9);
        assertEquals(1, config.hitCount);

        manager.onHitByBullet(new HitByBulletEvent(0, bulletOnWave(1.5)));
        assertEquals(1, manager.gun.globalCount);
    }

    @Test
    public void bulletHitBulletOnAWaveAddsADetailSampleWithoutAHit() throws Exception {
        Wave wave = fire();
        manager.onBulletHitBullet(new BulletHitBulletEvent(null, bulletOnWave(3)));
        assertTrue(wave.bulletHitBullet);
        assertEquals(1, manager.gun.globalCount);
        assertEquals(0.5, newest("newestGlobal").binFactor, 1e-9);
        assertEquals(0, config.hitCount);

        manager.onBulletHitBullet(new BulletHitBulletEvent(null, bulletOnWave(1.5)));
        assertEquals(1, manager.gun.globalCount);
    }

    @Test
    public void getWeightFallsBackThenUsesGlobalOrMixedDensity() {
        GuessFactorGun gun = manager.gun;
        Wave empty = fire();
        // With no samples at all the weight for -0.5 is 1 / decay(1.5), that is 1 / 2.25.
        assertEquals(1 / Geometry.decay(1.5), gun.getWeight(empty, -0.5), 1e-9);

        for (int i = 0; i < 5; i++) {
            // Five pairs: samples with the last argument true at 0.5 and with false at -0.5; the
            // trim test shows true fills the global list and false the recent one.
            gun.addSample(0, 36, 8, 8, 0, 300, 90, 0, 90, 0.5, true);
            gun.addSample(0, 36, 8, 8, 0, 300, 90, 0, 90, -0.5, false);
        }
        Wave wave = new Wave(robot, 0, 400, 500, 3, 400, 100, 90, 8, 8, 0, 0, 0, 0);
        // Detail samples but no hit yet.
        assertEquals(1 / Geometry.decay(1.5), gun.getWeight(wave, -0.5), 1e-9);
        GuessFactorGun.Density density = (GuessFactorGun.Density) gun.densityByWave.get(wave);

        // printStats must run after the counts change for the weight to follow: 3 hits in 100
        // gives the global density, 4 in 100 the combined one.
        config.totalShots = 100;
        config.hitCount = 3;
        manager.printStats();
        assertEquals(density.globalDensity(-0.5), gun.getWeight(wave, -0.5), 1e-12);
        // Its density was first asked for before any detail sample existed.
        assertTrue(gun.getWeight(empty, -0.5) > 0);
        // Global density puts the weight where the true samples sit, at 0.5, far above -0.5.
        assertTrue(gun.getWeight(wave, 0.5) > 10 * gun.getWeight(wave, -0.5));

        config.hitCount = 4;
        manager.printStats();
        assertEquals(density.combinedDensity(-0.5), gun.getWeight(wave, -0.5), 1e-12);
        // Combined, the false samples at -0.5 balance the true ones at 0.5.
        assertEquals(gun.getWeight(wave, 0.5), gun.getWeight(wave, -0.5), 1e-9);
    }

    @Test
    public void printStatsTrimsTheListsAndUpdatesHitRates() throws Exception {
        // 6001 recent samples and 1001 global ones, one over each limit that printStats trims to,
        // 6000 and 1000.
        for (int i = 0; i < 6001; i++) {
            manager.gun.addSample(i, 36, 8, 8, 0, 300, 90, 0, 90, 0, false);
            if (i <= 1000)
                manager.gun.addSample(i, 36, 8, 8, 0, 300, 90, 0, 90, 0, true);
        }
        manager.printStats();
        // With no shots recorded both hit-rate flags are set.
        assertTrue(manager.gun.lowHitRate && manager.gun.highHitRate);
        assertEquals(1000, manager.gun.globalCount);
        assertEquals(6000, recentCount());
        // Trimming also cuts the previous chain, so only 6000 samples stay reachable from the
        // newest.
        int reachable = 0;
        for (GuessFactorGun.Sample s = newest("newestRecent"); s != null; s = s.previous)
            reachable++;
        assertEquals(6000, reachable);

        // 11 hits in 100 shots clears lowHitRate but keeps highHitRate.
        config.hitCount = 11;
        config.totalShots = 100;
        manager.printStats();
        assertFalse(manager.gun.lowHitRate);
        assertTrue(manager.gun.highHitRate);
    }
}
