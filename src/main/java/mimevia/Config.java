/*
 * Plain public fields shared by Bot, the wave code and the tests; fireTime -1 means no shot seen
 * this round.
 */
package mimevia;

/**
 * What the robot knows about the one enemy that shoots at it: its latest scan, the tick and power
 * of its latest shot, and its hits and shots against this robot.
 */
public class Config {
    public String label, bulletName;
    public double enemyX, enemyY, enemyHeading, enemyVelocity;
    public long fireTime = -1;
    public double bulletPower;
    public long hitCount = 0, totalShots = 0;
}
