/*
 * Holds a fixed-size history of one robot's states, shifted on each record, with lateral and
 * advance velocity worked out against the robot given at construction. Reads by age clamp to the
 * oldest state held.
 */
package mimevia;

import robocode.TeamRobot;

/**
 * Keeps the last states of one robot, newest at index 0, with its velocity across and toward the
 * line to the robot this tracker was made with.
 */
public class Tracker {
    TeamRobot robot;
    // Each state is x, y, heading, velocity, lateral velocity, advance velocity.
    private double[][] states;
    private int count = 0;
    
    public Tracker(TeamRobot r, int size) {
        robot = r;
        states = new double[size][];
    }
    
    public void record(double x, double y, double heading, double velocity) {
        // Shifts every state one older, and the oldest falls off the end.
        System.arraycopy(states, 0, states, 1, states.length - 1);
        double angle = heading - Geometry.bearingTo(x, y, robot.getX(), robot.getY());
        // Lateral is v times the sine and advance v times the cosine of the heading's angle off
        // the line to the robot.
        states[0] = new double[] {x, y, heading, velocity, velocity * Geometry.sinHeading(angle), velocity * Geometry.cosHeading(angle)};
        count = Math.min(count + 1, states.length);
    }
    
    // Before size records exist, an older index gives the oldest one held.
    private double[] at(int i) {
        // Needs at least one record: after 3 records at(9) gives index 2, but with none the index
        // is -1 and throws.
        return states[Math.min(i, count - 1)];
    }
    
    public double xAt(int i) { return at(i)[0]; }
    public double yAt(int i) { return at(i)[1]; }
    public double headingAt(int i) { return at(i)[2]; }
    public double velocityAt(int i) { return at(i)[3]; }
    public double lateralVelocityAt(int i) { return at(i)[4]; }
    public double advanceVelocityAt(int i) { return at(i)[5]; }
}
