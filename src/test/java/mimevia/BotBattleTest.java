/*
 * Runs a real three-round battle against sample.Walls and checks that every round ends, the engine
 * reports no error, the robot prints no exception, and its stats show at least one bullet fired.
 */
package mimevia;

import static org.junit.Assert.*;

import org.junit.Test;

import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.RoundEndedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

public class BotBattleTest {
    @Test
    public void botFightsEveryRoundAndReportsItsStats() {
        final StringBuilder console = new StringBuilder(), errors = new StringBuilder();
        // An array, so the anonymous listener can count rounds into a final local.
        final int[] rounds = {0};
        RobocodeEngine engine = new RobocodeEngine();
        engine.addBattleListener(new BattleAdaptor() {
            public void onTurnEnded(TurnEndedEvent e) {
                // Output is gathered every turn and only from this robot, so sample.Walls' output
                // cannot trip the checks.
                for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots())
                    if (robot.getName().startsWith("mimevia.Bot"))
                        console.append(robot.getOutputStreamSnapshot());
            }

            public void onRoundEnded(RoundEndedEvent e) {
                rounds[0]++;
            }

            public void onBattleError(BattleErrorEvent e) {
                errors.append(e.getError()).append('\n');
            }
        });
        // true blocks until the battle ends, so the counts are complete when read.
        engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600),
            engine.getLocalRepository("sample.Walls,mimevia.Bot*")), true);
        String battleErrors = errors.toString();
        engine.close();

        assertEquals(3, rounds[0]);
        assertEquals("", battleErrors);
        assertFalse(console.toString(), console.toString().matches("(?s).*(Exception|Error).*"));
        assertTrue(console.toString(), console.toString().matches("(?s).*Bullets fired/hit: [1-9].*"));
    }
}
