/*
 * Runs the on-screen swing meter for one shot as a small state machine: aim (0), angle sweep (1),
 * power sweep (2), vertical arc-offset sweep (3) and stopped (4). Key 53 in onKey only records the
 * next state in pendingAction, and tick applies it on the following processed frame through
 * setState, then moves the current sweep back and forth. applyClub and applyShotResult preset the
 * four swing values and can set ready, which makes tick press 53 by itself so every phase passes
 * with the preset values. drawState draws the panels, and each later panel also redraws the
 * earlier ones so they stack up. start must run before any drawing or landing math, because it
 * sets the anchors and scales the tables once.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class SwingController {
    private Game game;
    private Images resources;
    private TextFont canvas;
    /**
     * Frame counter kept in 0..120 and reset to 0 by every state change. It drives the pointer
     * animation, the blinking frame halves and the wait before an automatic confirm.
     */
    private byte frameTick;
    /**
     * Number of frames tick skips between processed frames, set by setState. It stays in force
     * until the next state change, not just once.
     */
    private int delayTicks;
    private int delayCounter;
    /**
     * 0 aim, 1 angle sweep, 2 power sweep, 3 arc-offset sweep, 4 stopped.
     */
    private byte state;
    /**
     * State requested by onKey and applied at the start of the next processed tick. -1 means
     * nothing is pending, and start sets 0 so the first tick enters the aim phase.
     */
    private byte pendingAction;
    /**
     * tick does nothing while this is false. start sets it; entering state 4 or deactivate clears
     * it.
     */
    private boolean active;
    /**
     * True when the swing values come from a preset. Sweeps are then skipped, setState keeps angle
     * and power, all delays become 0, and tick sends key 53 once frameTick passes 10.
     */
    private boolean ready;
    private int holdKey;
    /**
     * -1 means no key is being tracked. 0 means the held key is sent on the next processed tick.
     */
    private int holdTicks;
    private boolean releasePending;

    /**
     * Horizontal aim step. Keys hold it in -6..6, or -4..4 on compact screens. It is used as index
     * 7 + offsetX - 1, so -6..6 maps onto the 13 aimOffsets rows 0..12.
     */
    public int offsetX;
    /**
     * Power on a 0..10 scale. powerLevel is the same value as a percentage, and the power sweep
     * moves powerLevel, not this field.
     */
    private int power;
    /**
     * Step on the swing arc, swept within -6..6 and used as index 7 + offsetY - 1 into arcOffsets.
     */
    public int offsetY;

    /**
     * Signed angle step inside ±Config.maxAngle. The drawing code reads the per-angle tables at
     * index Config.maxAngle + angle.
     */
    public int angle;
    private int savedOffsetX;
    private int savedPower;
    private int savedOffsetY;
    private int savedAngle;
    /**
     * Percentage points powerLevel moves per frame in the power sweep. The default is 15; under a
     * speed boost it is scaled by the POWER_MOV_SPEED property.
     */
    private int speedScale;
    /**
     * Power as 0..100. It is changed directly by the power sweep and converted back to power by
     * computePower.
     */
    private int powerLevel;
    private boolean autoMode;
    /**
     * Set when the aim phase starts in auto mode. While it is set, tick stops after the frame
     * counter and drawAim shows the blinking frames and a banner. The next key that reaches onKey
     * only clears it.
     */
    public boolean finished;

    /**
     * True from entering the aim phase until the angle sweep starts.
     */
    public boolean aimed;

    /**
     * Set by startHold during the aim phase and cleared when the angle sweep starts.
     */
    public boolean charged = false;

    // Offsets of the ball marker per angle step (x, y)
    private int[][] swingOffsets = {
        {-10, 7}, {-9, 6}, {-8, 5}, {-7, 4}, {-6, 3}, {-4, 2}, {-2, 1}, {-1, 0}, {0, 0}, {1, 0},
        {2, 1}, {4, 2}, {6, 3}, {7, 4}, {8, 5}, {9, 6}, {10, 7}
    };
    // Offsets of the left marker dot per angle step (x, y)
    private int[][] leftPegOffsets = {
        {15, -5}, {13, -5}, {11, -4}, {9, -4}, {7, -3}, {5, -2}, {3, -1}, {2, -1}, {0, 0}, {0, -1},
        {-1, -2}, {-2, -5}, {-3, -7}, {-4, -9}, {-4, -11}, {-5, -13}, {-5, -15}
    };
    // Offsets of the right marker dot per angle step (x, y)
    private int[][] rightPegOffsets = {
        {5, -15}, {5, -13}, {4, -11}, {4, -9}, {3, -7}, {2, -5}, {1, -2}, {0, -1}, {0, 0}, {-2, -1},
        {-3, -1}, {-5, -2}, {-7, -3}, {-9, -4}, {-11, -4}, {-13, -5}, {-15, -5}
    };
    /**
     * Anchor of the swing arc: screen center at the bottom margin, set once by start.
     */
    private int baseX;
    private int baseY;
    // Pointer positions along the swing arc (x, y)
    private int[][] arcOffsets = {
        {-34, 8}, {-28, 7}, {-22, 5}, {-16, 3}, {-11, 2}, {-5, 1}, {0, 0}, 
        {5, 1}, {11, 2}, {16, 3}, {22, 5}, {28, 7}, {34, 8}
    };
    /**
     * Anchor of the aim targets: screen center on the bottom edge, set once by start.
     */
    private int originX;
    private int originY;
    // Horizontal aim target offsets (x, y)
    private int[][] aimOffsets = {
        {-73, 0}, {-60, 0}, {-48, 0}, {-36, 0}, {-24, 0}, {-12, 0}, {0, 0},
        {12, 0}, {24, 0}, {36, 0}, {48, 0}, {60, 0}, {73, 0}
    };
    /**
     * Direction of the current sweep; true means the value is rising. setState sets the starting
     * direction for each phase.
     */
    private boolean reversing;
    /**
     * Guards the one-time scaling in start. The tables are scaled in place, so scaling them again
     * would compound.
     */
    private boolean initialized = false;


    /**
     * Takes the game singleton and its images and graphics, then fits the marker tables to the
     * screen. power is 0, so powerLevel starts at 0.
     */
    public SwingController() {
        this.game = Game.getInstance();
        this.resources = game.images;
        this.canvas = game.graphics;
        this.offsetX = 0;
        this.power = 0;
        this.offsetY = 0;
        this.angle = 0;
        this.autoMode = false;
        this.finished = false;
        this.frameTick = 0;
        // Compact screens use smaller marker tables
        if (Config.compactScreen) {
            applyTableTweaks();
        }
        refreshPowerLevel();
    }

    /**
     * Recalculates power percentage from the 0-10 power value.
     */
    private void refreshPowerLevel() {
        // Equals power * 10. For example, power 7 gives 70, and computePower turns 70 back into 7.
        this.powerLevel = power * 100 / 10;
    }

    /**
     * Applies compact-mode adjustments to the marker offset tables.
     */
    private void applyTableTweaks() {
        // Replaces the ball table with a 15-row one. The two peg tables keep 17 rows, and only
        // their first two and last two rows are rewritten.
        this.swingOffsets = new int[][]{
            {-8, 6}, {-8, 5}, {-7, 4}, {-6, 3}, {-4, 2}, {-2, 1}, {-1, 0}, {0, 0}, {1, 0},
            {2, 1}, {4, 2}, {6, 3}, {7, 4}, {8, 5}, {8, 6}
        };
        this.leftPegOffsets[0][0] = 10;
        this.leftPegOffsets[0][1] = -5;
        this.leftPegOffsets[1][0] = 10;
        this.leftPegOffsets[1][1] = -4;
        this.leftPegOffsets[15][0] = -4;
        this.leftPegOffsets[15][1] = -10;
        this.leftPegOffsets[16][0] = -5;
        this.leftPegOffsets[16][1] = -10;
        this.rightPegOffsets[0][0] = 5;
        this.rightPegOffsets[0][1] = -10;
        this.rightPegOffsets[1][0] = 4;
        this.rightPegOffsets[1][1] = -10;
        this.rightPegOffsets[15][0] = -10;
        this.rightPegOffsets[15][1] = -4;
        this.rightPegOffsets[16][0] = -10;
        this.rightPegOffsets[16][1] = -5;
    }

    /**
     * Begins a new swing cycle, resetting the swing values and
     * starting at the aim phase.
     *
     * @param autoMode when true, the finished flag is set once the aim phase starts.
     */
    public final void start(boolean autoMode) {
        // Clears all four swing values. Any previous preset is discarded, and ready is cleared
        // below.
        this.offsetX = 0;
        this.power = 0;
        this.offsetY = 0;
        this.angle = 0;
        this.speedScale = 15;
        // Under a speed boost the sweep step is scaled by a percentage from the application
        // property. A missing property counts as 100, and a non-numeric one makes Integer.parseInt
        // throw NumberFormatException. For example, 200 gives 15 * 200 / 100 = 30 per frame.
        if (Game.isSpeedBoosted()) {
            int speed;
            String propVal = ((MIDlet)App.getMidlet()).getAppProperty("POWER_MOV_SPEED");
            if (propVal == null) {
                speed = 100;
            } else {
                speed = Integer.parseInt(propVal);
            }
            speedScale = speedScale * speed / 100;
        }
        refreshPowerLevel();
        this.autoMode = autoMode;
        this.finished = false;
        this.ready = false;
        this.active = true;
        // The first processed tick calls setState(0), which enters the aim phase and resets the
        // hold and frame counters.
        this.pendingAction = 0; // start at aim phase

        // Config.scaleValue is applied to the arc and aim tables only on the first start of this
        // instance, because the values are overwritten in place.
        if (!initialized) {
            // Scale animation offsets
            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 2; j++) {
                    arcOffsets[i][j] = Config.scaleValue(arcOffsets[i][j]);
                }
            }
            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 2; j++) {
                    aimOffsets[i][j] = Config.scaleValue(aimOffsets[i][j]);
                }
            }
            // bottom center
            baseX = game.graphics.centerX;
            baseY = Config.screenHeight - Config.bottomMargin;
            originX = game.graphics.centerX;
            originY = Config.screenHeight;
            initialized = true;
        }
    }

    private void deactivate() {
        this.active = false;
    }

    /**
     * Applies a club preset, saving the current controller state first
     * so it can be restored later.
     *
     * @param shot      the shot used to look up angle and power steps.
     * @param clubIndex the club index (0-based).
     */
    public final void applyClub(Shot shot, int clubIndex) {
        // Keeps the current values so restoreState can bring them back.
        this.savedOffsetX = offsetX;
        this.savedPower = power;
        this.savedOffsetY = offsetY;
        this.savedAngle = angle;

        // Per-club swing presets — angle, power, and vertical offset per club type.
        switch (clubIndex + 1) {
            case 1:  this.offsetX = 0; this.angle = 2;  this.power = 5; this.offsetY = 0;  if (Config.compactScreen) { this.power = 7; } break;
            case 2:  this.offsetX = 0; this.angle = 0;  this.power = 6; this.offsetY = -1; break;
            case 3:  this.offsetX = 0; this.angle = 0;  this.power = 3; this.offsetY = -1; break;
            case 4:  this.offsetX = 0; this.angle = 4;  this.power = 6; this.offsetY = -3; if (Config.compactScreen) { this.angle = 3; this.power = 7; } break;
            case 5:  this.offsetX = 0; this.angle = -5; this.power = 6; this.offsetY = 3;  if (Config.compactScreen) { this.power = 8; } break;
            case 6:  this.offsetX = 0; this.angle = -5; this.power = 6; this.offsetY = 3;  if (Config.compactScreen) { this.power = 8; } break;
            case 7:  this.offsetX = 0; this.angle = -5; this.power = 5; this.offsetY = 3;  if (Config.compactScreen) { this.power = 7; } break;
            case 8:  this.offsetX = 2; this.angle = -3; this.power = 6; this.offsetY = 3;  if (Config.compactScreen) { this.offsetX = -3; this.angle = 3; this.power = 7; this.offsetY = -3; } break;
            case 9:  this.offsetX = 0; this.angle = -5; this.power = 6; this.offsetY = 3;  if (Config.compactScreen) { this.power = 8; } break;
            case 10: this.offsetX = -5; this.angle = -4; this.power = 2; this.offsetY = 1; if (Config.compactScreen) { this.offsetX = -3; this.power = 5; this.offsetY = 4; } break;
            case 11: this.offsetX = 5; this.angle = -2; this.power = 5; this.offsetY = 6;  if (Config.compactScreen) { this.offsetX = 4; this.angle = 5; this.power = 7; this.offsetY = -2; } break;
            case 12: this.offsetX = -6; this.angle = -3; this.power = 5; this.offsetY = -2; if (Config.compactScreen) { this.offsetX = -1; this.angle = 2; this.power = 8; this.offsetY = 0; } break;
            default: break;
        }

        int i;
        // The preset angle is compared with what Trajectory.angleAt returns for each step from
        // -maxAngle upward. The first step that matches becomes the stored angle.
        for (i = -Config.maxAngle; i <= Config.maxAngle; i++) {
            if (Trajectory.angleAt(i, shot) == angle) break;
        }
        this.angle = i;

        // Likewise, the preset power is matched against Trajectory.powerAt for steps 0..9. The
        // loop stops at 10 when nothing matches.
        for (i = 0; i < 10 && Trajectory.powerAt(i, shot) != power; i++);
        this.power = i;

        // Marks the values as a preset, so tick confirms each phase by itself and setState does
        // not reset them.
        this.ready = true;
        refreshPowerLevel();
    }

    /**
     * Saves the current controller state, then picks a new swing from
     * the target flags and adds a random spread that depends on the level.
     *
     * @param shot        the shot to evaluate against.
     * @param targetFlags flags of the current target.
     * @param missCount   level that selects the preset and the random spread.
     * @param pinFound    when true, each phase is confirmed automatically.
     */
    public final void applyShotResult(Shot shot, short targetFlags, int missCount, boolean pinFound) {
        int i;

        // Saves the current values first, so restoreState can undo this preset.
        this.savedOffsetX = offsetX;
        this.savedPower = power;
        this.savedOffsetY = offsetY;
        this.savedAngle = angle;
        // With pinFound the phases confirm themselves like a club preset. Without it the
        // controller is switched off, and the values below are only stored.
        if (pinFound) {
            this.ready = pinFound;
        } else {
            deactivate();
        }
        // i picks the preset family. 0 uses three fixed swings chosen by missCount. 1 derives the
        // swing from targetFlags and is chosen for some shot modes and values, as tested below.
        i = 0;
        if (targetFlags == Game.getDefaultShotCode(true)) {
            i = 0;
        } else if (shot.entryCount == 9) {
            if (shot.mode == 1) {
                if (shot.valueAt(9, 0) != 10) i = 1;
            } else if (shot.mode == 2 && shot.valueAt(9, 0) == 10) {
                i = 1;
            }
        } else if (shot.mode == 1) {
            i = 1;
        }

        // missCount bands: below 5, 5..8, and 9 or more. Compact screens change some values in the
        // two upper bands.
        if (i == 0) {
            if (missCount < 5) {
                power = 7;
                offsetX = 0;
                offsetY = 0;
                angle = 0;
            } else if (missCount < 9) {
                power = 7;
                offsetX = 3;
                offsetY = 4;
                angle = -4;
                if (Config.compactScreen) {
                    power = 6;
                    offsetY = 3;
                }
            } else {
                power = 7;
                offsetX = 0;
                offsetY = 3;
                angle = -6;
                if (Config.compactScreen) {
                    power = 8;
                    offsetX = 0;
                    offsetY = 3;
                    angle = -5;
                }
            }
        } else {
            int j;

            power = 7;
            angle = 0;
            int gi;
            // Flags 1, 3, 6, 7 count toward group 0 and flags 2, 5, 8, 9 toward group 1. The side
            // with more flags set picks the branch. For example, flags 1, 3, 7 and 5 give 3
            // against 1, so group 0 wins.
            int[][] groups = {
                {1, 3, 6, 7},
                {2, 5, 8, 9}
            };
            int[] groupCount = {0, 0};
            for (gi = 0; gi < 2; gi++) {
                for (j = 0; j < 4; j++) {
                    if (Config.hasFlag(targetFlags, groups[gi][j])) {
                        groupCount[gi]++;
                    }
                }
            }

            // Flag 0 is tested first, then flag 4. Without either, flags 9 and 5 decide for group
            // 1, while group 0 uses its own nested tests. Power 14 in the tie case is brought back
            // to 9 by the clamp further down.
            if (Config.hasFlag(targetFlags, 0)) {
                if (groupCount[0] > groupCount[1]) {
                    if (!Config.hasFlag(targetFlags, 6) && !Config.hasFlag(targetFlags, 3)) {
                        offsetX = 0;
                        offsetY = 0;
                        angle = -1;
                    } else if (Config.hasFlag(targetFlags, 6)) {
                        power = 9;
                        offsetX = 0;
                        offsetY = -1;
                        angle = 3;
                    } else {
                        offsetX = 3;
                        offsetY = 3;
                        angle = -2;
                    }
                } else if (groupCount[0] < groupCount[1]) {
                    if (!Config.hasFlag(targetFlags, 9) && !Config.hasFlag(targetFlags, 5)) {
                        offsetX = 0;
                        offsetY = 0;
                        angle = 1;
                    } else if (Config.hasFlag(targetFlags, 9)) {
                        offsetX = -3;
                        offsetY = -4;
                        angle = -4;
                    } else {
                        offsetX = -3;
                        offsetY = -3;
                        angle = 2;
                    }
                } else {
                    power = 14;
                    offsetX = 0;
                    offsetY = 1;
                    angle = -4;
                }
            } else if (Config.hasFlag(targetFlags, 4)) {
                if (Config.hasFlag(targetFlags, 9)) {
                    power = 8;
                    offsetX = 1;
                    offsetY = -1;
                    angle = 3;
                } else if (Config.hasFlag(targetFlags, 6)) {
                    power = 8;
                    offsetX = -1;
                    offsetY = 2;
                    angle = -6;
                } else if (groupCount[0] > groupCount[1]) {
                    offsetX = 2;
                    offsetY = 1;
                    angle = 0;
                } else if (groupCount[0] < groupCount[1]) {
                    offsetX = -2;
                    offsetY = -1;
                    angle = 0;
                } else {
                    offsetX = 0;
                    offsetY = 0;
                    angle = 0;
                }
            } else if (groupCount[0] > groupCount[1]) {
                if (Config.hasFlag(targetFlags, 6)) {
                    if (Config.hasFlag(targetFlags, 3)) {
                        if (!Config.hasFlag(targetFlags, 1) && !Config.hasFlag(targetFlags, 7)) {
                            offsetX = 0;
                            offsetY = 1;
                            angle = -3;
                        } else {
                            offsetX = 1;
                            offsetY = 0;
                            angle = -1;
                        }
                    } else if (!Config.hasFlag(targetFlags, 1) && !Config.hasFlag(targetFlags, 7)) {
                        offsetX = 0;
                        offsetY = 1;
                        angle = -4;
                    } else {
                        offsetX = 0;
                        offsetY = 1;
                        angle = -3;
                    }
                } else if (Config.hasFlag(targetFlags, 3)) {
                    if (!Config.hasFlag(targetFlags, 1) && !Config.hasFlag(targetFlags, 7)) {
                        offsetX = 0;
                        offsetY = 1;
                        angle = -4;
                    } else {
                        offsetX = 1;
                        offsetY = 2;
                        angle = -4;
                    }
                } else {
                    offsetX = 1;
                    offsetY = 2;
                    angle = -4;
                }
            } else if (Config.hasFlag(targetFlags, 9)) {
                if (Config.hasFlag(targetFlags, 5)) {
                    if (!Config.hasFlag(targetFlags, 2) && !Config.hasFlag(targetFlags, 8)) {
                        offsetX = 0;
                        offsetY = -1;
                        angle = 3;
                    } else if (!Config.hasFlag(targetFlags, 8)) {
                        offsetX = 1;
                        offsetY = 0;
                        angle = 3;
                    } else {
                        offsetX = 0;
                        offsetY = -1;
                        angle = 2;
                    }
                } else if (!Config.hasFlag(targetFlags, 2) && !Config.hasFlag(targetFlags, 8)) {
                    offsetX = 0;
                    offsetY = -1;
                    angle = 5;
                } else if (!Config.hasFlag(targetFlags, 8)) {
                    offsetX = -2;
                    offsetY = -2;
                    angle = 3;
                } else {
                    offsetX = 1;
                    offsetY = 1;
                    angle = 2;
                }
            } else if (Config.hasFlag(targetFlags, 5)) {
                if (!Config.hasFlag(targetFlags, 2) && !Config.hasFlag(targetFlags, 8)) {
                    offsetX = 0;
                    offsetY = -1;
                    angle = 4;
                } else {
                    offsetX = -1;
                    offsetY = -2;
                    angle = 3;
                }
            } else {
                offsetX = -1;
                offsetY = -1;
                angle = 2;
            }
        }

        {
            int localShotType;
            int localShotValue = 0;
            localShotType = shot.entryCount;
            int minPower = 0;
            int maxPower = 0;
            int localMissCount = missCount;

            // Per-entry thresholds for the level. Each band raises the minimum and maximum, and
            // both are multiplied by the shot's entry count before comparing.
            if (missCount <= 4) {
                minPower = 6;
                maxPower = 11;
            } else if (missCount <= 8) {
                minPower = 11;
                maxPower = 17;
            } else if (missCount <= 12) {
                minPower = 18;
                maxPower = 21;
            } else if (missCount <= 16) {
                minPower = 19;
                maxPower = 27;
            } else {
                minPower = 19;
                maxPower = 30;
            }

            // last entry before the first unset (-1) one
            int counter;
            for (counter = 0; counter < localShotType && shot.entryAt(counter) != -1; counter++) {
                localShotValue = shot.entryAt(counter);
            }

            // Only shots with more than one entry are checked. 60 is added when at least two
            // entries are unset, 30 when exactly one is. Continuing the example, 3 >= 3 adds 30,
            // giving 55. With missCount 3 the range is 18..33, so 55 reaches the maximum and
            // localMissCount drops from 3 to -1, which widens the random spread.
            if (localShotType > 1) {
                if (localShotType >= counter + 2) {
                    localShotValue += 60;
                } else if (localShotType >= counter + 1) {
                    localShotValue += 30;
                }
                if (localShotValue < minPower * localShotType) {
                    localMissCount += 4;
                } else if (localShotValue >= maxPower * localShotType) {
                    // In the fixed family at a level above 8, a high value turns the angle one
                    // step up instead. Setting 100 turns off the random spread, because a
                    // remainder of % 19 or % 16 can never reach 100.
                    if (i == 0 && localMissCount > 8) {
                        angle++;
                        localMissCount = 100;
                    } else {
                        localMissCount -= 4;
                    }
                }
            }

            int wiggleX = 0;
            // Random change to power that shrinks with the adjusted level. For a non-negative
            // random value it is -2..2 up to 4, -1..2 up to 8 and 0..1 up to 12. Above 12 it
            // applies only when random % 19 reaches the level, so it never applies from 19 on.
            if (localMissCount <= 4) {
                wiggleX = 2 - Game.nextRandom() % 5;
            } else if (localMissCount <= 8) {
                wiggleX = 2 - Game.nextRandom() % 4;
            } else if (localMissCount <= 12) {
                wiggleX = 1 - Game.nextRandom() % 2;
            } else if (Game.nextRandom() % 19 >= localMissCount) {
                wiggleX = 1 - Game.nextRandom() % 2;
            }
            power += wiggleX;

            int wiggleY = 0;
            // Same idea for the arc offset: -2..2, then -1..1, then 0 or -1. The last case applies
            // only while random % 16 reaches the level.
            if (localMissCount <= 4) {
                wiggleY = 2 - Game.nextRandom() % 5;
            } else if (localMissCount <= 8) {
                wiggleY = 1 - Game.nextRandom() % 3;
            } else if (Game.nextRandom() % 16 >= localMissCount) {
                wiggleY = 0 - Game.nextRandom() % 2;
            }
            offsetY += wiggleY;

            // Brings the angle strictly inside ±maxAngle. For example, angle == maxAngle becomes
            // maxAngle - 1.
            if (angle >= Config.maxAngle) {
                angle = Config.maxAngle - 1;
            } else if (angle <= -Config.maxAngle) {
                angle = -(Config.maxAngle - 1);
            }
            // Power ends in 4..9 whatever the preset and the spread added.
            if (power >= 10) {
                power = 9;
            } else if (power < 4) {
                power = 4;
            }
            if (offsetY >= 7) {
                offsetY = 6;
            } else if (offsetX <= -7) {
                offsetY = -6;
            }
            // Updates powerLevel to match, for example power 9 gives 90, because the power bar and
            // computePower read powerLevel.
            refreshPowerLevel();
        }
    }

    /**
     * Restores the saved controller state from the last save point.
     */
    public final void restoreState() {
        // Brings back the values last saved by applyClub or applyShotResult. ready and the current
        // state are left as they are.
        offsetX = savedOffsetX;
        power = savedPower;
        offsetY = savedOffsetY;
        angle = savedAngle;
        refreshPowerLevel();
    }

    /**
     * Recomputes and returns the base power level (clamped to min 4).
     *
     * @return the current swing power (0-10 scale).
     */
    public final int getPower() {
        // Rewrites power from powerLevel first, because the power sweep only changes powerLevel.
        computePower();
        return power;
    }

    private void computePower() {
        // Integer division floors, then the result is raised to at least 4. For example,
        // powerLevel 45 gives 4 and powerLevel 30 gives 3, which is raised to 4.
        power = powerLevel * 10 / 100;
        if (power < 4) {
            power = 4;
        }
    }

    /**
     * Returns the X coordinate of the aim target for the given aim step.
     *
     * @param aimStep the horizontal aim step.
     * @return the aim target X coordinate in pixels.
     */
    public final int getAimX(int aimStep) {
        // Row aimStep + 6 of the aim table, so aim steps -6..6 cover rows 0..12. The values are
        // read after start has scaled them.
        return originX + aimOffsets[7 + aimStep - 1][0];
    }

    /**
     * Returns the Y coordinate of the aim target for the given aim step.
     *
     * @param aimStep the horizontal aim step.
     * @return the aim target Y coordinate in pixels.
     */
    public final int getAimY(int aimStep) {
        // Every row of the aim table has y 0, so this returns originY.
        return originY + aimOffsets[7 + aimStep - 1][1];
    }

    /**
     * Projects the line from the arc point to the aim target onto
     * the ground line and returns its X coordinate.
     *
     * @param aimStep the horizontal aim step.
     * @param arcStep the step on the swing arc.
     * @return estimated landing X coordinate.
     */
    public final int computeLandingX(int aimStep, int arcStep) {
        // The arc point uses row arcStep + 6, the same mapping that drawSwingAnim uses for
        // offsetY.
        int aimX = baseX + arcOffsets[7 + arcStep - 1][0];
        int aimY = baseY + arcOffsets[7 + arcStep - 1][1];
        int targetX = getAimX(aimStep);
        int targetY = getAimY(aimStep);
        int groundY = Config.screenHeight - Config.groundOffset;
        // Follows the line from the arc point (ax, ay) to the target (tx, ty) to the height of the
        // ground line gy: ax - (ay - gy) * (tx - ax) / (ty - ay). For example, ax 100, ay 200, tx
        // 130, ty 240, gy 220 gives 100 + 600 / 40 = 115. The division truncates toward zero.
        return aimX - ((aimY - groundY) * (targetX - aimX)) / (targetY - aimY);
    }

    /**
     * Returns the ground Y coordinate used as the origin for aim trajectories.
     *
     * @return the ground Y offset in pixels.
     */
    public static int getCenterOffset() {
        // The same ground line that computeLandingX projects onto.
        return Config.screenHeight - Config.groundOffset;
    }

    /**
     * Starts tracking a held key; it is sent on the first tick and
     * repeated after five ticks until released.
     *
     * @param keyCode the key being held.
     * @return always true.
     */
    public final boolean startHold(int keyCode) {
        // charged only changes during the aim phase. The key is tracked in every state.
        if (this.state == 0) {
            charged = true;
        }
        // 0 makes the next processed tick send the key immediately.
        holdTicks = 0;
        holdKey = keyCode;
        return true;
    }

    /**
     * Marks the held key as released; tracking stops on the next tick.
     *
     * @return always false.
     */
    public final boolean releaseHold() {
        // Release is only noted while a key is tracked. tick ends tracking after it has handled
        // the current frame, so a press and release within one frame still sends the key once.
        if (this.holdTicks != -1) {
            releasePending = true;
        }
        return false;
    }

    /**
     * Advances the state machine by one frame. Handles the phase delay,
     * held keys, angle sweep, power sweep, and aim offset sweep.
     */
    public final boolean tick() {
        
        // Returns whether the controller is still active. It turns false on the tick that enters
        // state 4.
        if (this.active) {
            // While the delay counter runs, the whole frame is skipped, including pending changes
            // and held keys.
            if (checkDelay()) return this.active;

            // Applied before the held key is handled, so a key that requests a change only takes
            // effect on the next processed frame.
            if (this.pendingAction != -1) {
                setState(this.pendingAction);
            }

            // Hold key tracking
            if (this.holdTicks != -1) {
                // The key is sent on the first processed frame, skipped for five frames, then sent
                // every frame. With holdTicks going 0, 1..5, 6, 7, it is sent at 0 and from 6 on.
                // setState sets -1, so any phase change ends the hold.
                if (this.holdTicks == 0 || this.holdTicks > 5) {
                    onKey(this.holdKey);
                }
                this.holdTicks++;
                if (this.releasePending) {
                    this.holdTicks = -1;
                    this.releasePending = false;
                }
            }

            this.frameTick++;
            // Wraps back to 0, so the byte never goes past 120.
            if (this.frameTick > 120) {
                this.frameTick = 0;
            }

            if (this.finished) return this.active;

            // With preset values each phase is confirmed after 10 more frames. setState resets
            // frameTick, so this wait starts again in every phase.
            if (this.ready) {
                if (this.frameTick > 10) {
                    onKey(53);
                }
            } else {
                switch (this.state) {
                    case 1: // angle sweep (within ±Config.maxAngle)
                    {
                        // Bounces between -(maxAngle - 1) and maxAngle - 1. On reaching a limit it
                        // steps back by 2, so the sequence continues smoothly, for example M-2,
                        // M-1, then M-2, M-3. setState clears reversing, so it starts by going
                        // down from 0.
                        if (this.reversing) {
                            this.angle++;
                            if (this.angle >= Config.maxAngle) {
                                this.angle -= 2;
                                this.reversing = false;
                            }
                        } else {
                            this.angle--;
                            if (this.angle <= -Config.maxAngle) {
                                this.angle += 2;
                                this.reversing = true;
                            }
                        }
                        break;
                    }
                    case 2: // power sweep
                    {
                        // setState sets reversing, so the bar first rises from its current level.
                        // For example, with step 15: 0, 15, …, 90, then 105 is held at 100 and the
                        // bar turns down through 85.
                        if (this.reversing) {
                            if (this.powerLevel < 100) {
                                this.powerLevel += this.speedScale;
                            }
                            if (this.powerLevel >= 100) {
                                this.reversing = false;
                                this.powerLevel = 100;
                            }
                        } else {
                            if (this.powerLevel > 0) {
                                this.powerLevel -= this.speedScale;
                            }
                            if (this.powerLevel <= 0) {
                                this.reversing = true;
                                this.powerLevel = 0;
                            }
                        }
                        break;
                    }
                    case 3: // aim offset sweep
                    {
                        // Bounces inside -6..6 the same way as the angle sweep. It starts moving
                        // down from the current offsetY.
                        if (this.reversing) {
                            this.offsetY++;
                            if (this.offsetY >= 7) {
                                this.offsetY -= 2;
                                this.reversing = false;
                            }
                        } else {
                            this.offsetY--;
                            if (this.offsetY <= -7) {
                                this.offsetY += 2;
                                this.reversing = true;
                            }
                        }
                        break;
                    }
                }
            }
            
            return this.active;
        }
        
        return this.active;
    }

    /**
     * Draws the swing panels for the current state.
     */
    public final void drawState() {
        // Each later panel calls the earlier panels' drawers, so the panels stack up. States 3 and
        // 4 look the same except that the pointer only animates in state 3.
        switch (this.state) {
            case 0: // aim with arrow
                drawAim(true);
                break;
            case 1: // angle sweep
                drawSpinMarks();
                break;
            case 2: // power sweep
                drawPowerBar();
                break;
            case 3: // aim offset sweep
            case 4: // stopped
                drawSwingAnim();
                break;
        }
    }

    private boolean checkDelay() {
        // The threshold is delayTicks. With 0, no frame is ever skipped.
        return advanceCounter(this.delayTicks);
    }

    private boolean advanceCounter(int threshold) {
        // Skips threshold frames, then lets one frame through and starts counting again. For
        // example, threshold 1 processes every other frame.
        if (this.delayCounter < threshold) {
            this.delayCounter++;
            return true;
        }
        this.delayCounter = 0;
        return false;
    }

    private void setState(byte targetState) {
        int delay = 0;

        switch (targetState) {
            case 0: // aim
                // In auto mode, reaching the aim phase only raises finished, which pauses tick
                // until a key clears it.
                if (this.autoMode) {
                    this.finished = true;
                }
                this.aimed = true;
                delay = 0;
                break;

            case 1: // angle sweep
                // A manual angle sweep starts from 0, while a preset keeps its own angle.
                if (!this.ready) {
                    this.angle = 0;
                }
                this.aimed = false;
                this.charged = false;
                delay = 0;
                this.reversing = false;
                break;

            case 2: // power sweep
                // A manual power sweep starts from an empty bar, because refreshPowerLevel follows
                // power.
                if (!this.ready) {
                    this.power = 0;
                }
                this.refreshPowerLevel();
                delay = 0;
                this.reversing = true;
                break;

            case 3: // aim offset sweep
                // Turns the swept powerLevel back into power, at least 4. A weaker shot slows the
                // arc sweep: power 4 gives (10 - 4) / 6 = 1, so it moves every other frame, and
                // power 5..10 gives 0.
                this.computePower();
                delay = (10 - this.power) / 6;
                this.reversing = false;
                break;

            case 4: // stop
                this.active = false;
                break;
        }

        // A preset never waits between frames.
        if (this.ready) {
            this.delayTicks = 0;
        } else {
            this.delayTicks = delay;
        }

        this.state = targetState;
        // Clearing the request and the hold makes each key press produce at most one change.
        this.pendingAction = -1;
        this.frameTick = 0;
        this.holdTicks = -1;
        this.releasePending = false;
    }

    private boolean onKey(int keyCode) {
        // While finished is set, any key only clears it and resets the trajectory trail. The
        // current phase is not advanced.
        if (this.finished) {
            this.finished = false;
            Trajectory.trail.resetTrail();
            this.frameTick = 0;
            return true;
        }

        switch (this.state) {
            // Keys 52 and 54 move the aim one step. The limit is ±6, or ±4 on compact screens. Key
            // 53 asks for the angle sweep.
            case 0: // aim - horizontal offset control
                switch (keyCode) {
                    case 52: // KEY_NUM4: shift aim target one step left
                        if (this.offsetX > -6) {
                            if (!Config.compactScreen) {
                                this.offsetX--;
                            } else if (this.offsetX > -4) {
                                this.offsetX--;
                            }
                        }
                        break;
                    case 53: // KEY_NUM5: confirm aim → angle sweep
                        this.pendingAction = 1;
                        break;
                    case 54: // KEY_NUM6: shift aim target one step right
                        if (this.offsetX < 6) {
                            if (!Config.compactScreen) {
                                this.offsetX++;
                            } else if (this.offsetX < 4) {
                                this.offsetX++;
                            }
                        }
                        break;
                }
                break;

            // In every sweep, key 53 only requests the next state. State 4 ignores all keys.
            case 1: // angle sweep
                switch (keyCode) {
                    case 53: // KEY_NUM5: → power sweep
                        this.pendingAction = 2;
                        break;
                }
                break;

            case 2: // power sweep
                switch (keyCode) {
                    case 53: // KEY_NUM5: → aim offset sweep
                        this.pendingAction = 3;
                        break;
                }
                break;

            case 3: // aim offset sweep
                switch (keyCode) {
                    case 53: // KEY_NUM5: → stop
                        this.pendingAction = 4;
                        break;
                }
                break;

        }

        return true;
    }

    /**
     * Draws the ball sprite and, when enabled, its shadow, glow and pegs.
     */
    public final void drawBallSprites() {
        // The anchor values match the MIDP Graphics constants. 33 is HCENTER|BOTTOM, 17 is
        // HCENTER|TOP, 40 is RIGHT|BOTTOM, 36 is LEFT|BOTTOM, and 20 is TOP|LEFT.
        canvas.setColor(0);
        int y = Config.screenHeight;
        int outlineW = resources.ball.getWidth() >> 1;
        int trailW = resources.ball.getWidth() >> 1;
        // The pegs sit on either side of the ball, half a ball width from the center. The left one
        // is right-aligned and the right one is left-aligned.
        int outlineX = App.canvas.centerX - outlineW;
        int pegTopX = App.canvas.centerX + trailW;
        canvas.drawImage(resources.ball, App.canvas.centerX, y, 33);
        if (Config.showAimGuide) {
            canvas.drawImage(resources.ballShadow, App.canvas.centerX, y - resources.ball.getHeight(), 33);
            canvas.drawImage(resources.ballGlow, App.canvas.centerX, y, 17);
        }
        if (Config.showPegs) {
            canvas.drawImage(resources.leftPeg, outlineX, y, 40);
            canvas.drawImage(resources.rightPeg, pegTopX, y, 36);
        }
    }

    /**
     * Same layout as drawBallSprites, limited to the given rectangle. Each panel calls it only in
     * its own state, over the area its moving part covers.
     */
    private void drawBallSpritesClipped(int clipX, int clipY, int clipW, int clipH) {
        int y = Config.screenHeight;
        int outlineW = resources.ball.getWidth() >> 1;
        int trailW = resources.ball.getWidth() >> 1;
        int outlineX = App.canvas.centerX - outlineW;
        int pegTopX = App.canvas.centerX + trailW;
        canvas.drawImageClipped(resources.ball, App.canvas.centerX, y, 33, clipX, clipY, clipW, clipH);
        if (Config.showAimGuide) {
            canvas.drawImageClipped(resources.ballShadow, App.canvas.centerX, y - resources.ball.getHeight(), 33, clipX, clipY, clipW, clipH);
            canvas.drawImageClipped(resources.ballGlow, App.canvas.centerX, y, 17, clipX, clipY, clipW, clipH);
        }
        if (Config.showPegs) {
            canvas.drawImageClipped(resources.leftPeg, outlineX, y, 40, clipX, clipY, clipW, clipH);
            canvas.drawImageClipped(resources.rightPeg, pegTopX, y, 36, clipX, clipY, clipW, clipH);
        }
    }

    private void drawPointer(int x, int y, boolean animated) {
        byte regionIndex;
        if (animated) {
            // When animated, the pointer cycles through the meter frames using frameTick. When
            // still, it uses frame 1.
            regionIndex = (byte)(0 + frameTick % resources.meterFrames.length);
        } else {
            regionIndex = 1;
        }
        // Compact screens draw the whole meter image from its top-left corner, shifted 5 px left
        // and up or down depending on flipY.
        if (Config.compactScreen) {
            x -= 5;
            if (Config.flipY) {
                y -= 5;
            } else {
                y += 10;
            }
            canvas.drawImage(resources.powerMeter, x, y, 20);
            return;
        }
        // Centers the frame horizontally on x, with its bottom edge at y.
        int drawX = x - (resources.meterFrames[regionIndex].width >> 1);
        int drawY = y - resources.meterFrames[regionIndex].height;
        canvas.drawRegion(resources.powerMeter, drawX, drawY, 20,
                          resources.meterFrames[regionIndex].x, resources.meterFrames[regionIndex].y,
                          resources.meterFrames[regionIndex].width, resources.meterFrames[regionIndex].height);
    }

    private void drawAim(boolean showPointer) {
        // The x position follows the aim step. The y position is based on canvas.bottomY rather
        // than originY.
        int aimX = originX + aimOffsets[7 + this.offsetX - 1][0];
        int aimY = canvas.bottomY + aimOffsets[7 + offsetX - 1][1];

        if (this.state == 0) {
            // During the aim phase, only the strip behind the arrow is redrawn.
            drawBallSpritesClipped(0, aimY - resources.arrowTip.getHeight(), this.game.graphics.width, resources.arrowTip.getHeight());
        }

        if (showPointer) {
            int arrowX = aimX - (resources.arrowTip.getWidth() >> 1);
            int arrowY = aimY - resources.arrowTip.getHeight();
            canvas.drawImage(resources.arrowTip, arrowX, arrowY, 20);
        }

        if (this.finished) {
            // left and right halves of the frame image blink in turn
            int finalBoxX = resources.swingFrames.getWidth() >> 1;
            int finalBoxH = resources.swingFrames.getHeight();
            int leftDstX = aimX - (resources.arrowTip.getWidth() >> 1) - finalBoxX - 5;
            int y = aimY - (resources.arrowTip.getHeight() >> 1) - finalBoxH;
            if (frameTick % 24 < 12) {
                canvas.drawRegion(resources.swingFrames, leftDstX, y, 20, 0, 0, finalBoxX, finalBoxH);
            } else {
                int rightSrcX = finalBoxX;
                int rightWidth = resources.swingFrames.getWidth() >> 1;
                int rightHeight = resources.swingFrames.getHeight();
                int rightDstX = aimX + (resources.arrowTip.getWidth() >> 1) + 5;
                y = aimY - (resources.arrowTip.getHeight() >> 1) - rightHeight;
                canvas.drawRegion(resources.swingFrames, rightDstX, y, 20, rightSrcX, 0, rightWidth, rightHeight);
            }

            drawBanner(Texts.getText(216));
        }
    }

    private void drawSpinMarks() {
        int markX = originX + aimOffsets[7 + offsetX - 1][0];
        // The mark panel follows the aim x. On compact screens it sits at a fixed 27 px above the
        // bottom.
        int markY = Config.screenHeight - resources.labelImage.getHeight();
        if (Config.compactScreen) {
            markY = Config.screenHeight - 27;
        }

        if (this.state == 1) {
            drawBallSpritesClipped(markX - 17, markY, 34, 34);
        }

        drawAim(false);
        String label = Texts.getText(108);
        canvas.drawString(label, markX, markY - 1, (byte)1, 33);

        int digitX = resources.digitFrames[1].x;
        int digitY = resources.digitFrames[1].y;
        int digitW = resources.digitFrames[1].width;
        int digitH = resources.digitFrames[1].height;
        canvas.drawRegion(resources.labelImage, markX - (digitW >> 1), markY, 20, digitX, digitY, digitW, digitH);

        int ballX = 0;
        int ballY = 0;

        // Ball dot 8 px below the mark, pegs 25 px below it and 5 px to each side. Compact screens
        // use 5, 18 and 4 and shift the mark itself.
        int ballOffsetY = 8;
        int pegLeftX = 25;
        int pegSpread = 5;

        if (Config.compactScreen) {
            markX -= 3;
            markY += 1;
            ballOffsetY = 5;
            pegSpread = 4;
            pegLeftX = 18;
        }

        // The angle range -maxAngle..maxAngle becomes table rows 0..2 * maxAngle.
        int gridIdx = Config.maxAngle + this.angle;

        ballX = markX + ballX + swingOffsets[gridIdx][0];
        ballY = markY + ballOffsetY + swingOffsets[gridIdx][1];
        canvas.fillRect(ballX - 2, ballY - 2, 4, 4, 0);
        int lPegX = markX - pegSpread + leftPegOffsets[gridIdx][0];
        int lPegY = markY + pegLeftX + leftPegOffsets[gridIdx][1];
        canvas.fillRect(lPegX - 1, lPegY - 1, 2, 2, 0);
        int rPegX = markX + pegSpread + rightPegOffsets[gridIdx][0];
        int rPegY = markY + pegLeftX + rightPegOffsets[gridIdx][1];
        canvas.fillRect(rPegX - 1, rPegY - 1, 2, 2, 0);
    }

    private void drawPowerBar() {
        // Subtraction binds tighter than the shift, so this is half the difference between the
        // frame 1 and frame 2 widths. For example, widths 20 and 12 give 4.
        int xPadding = resources.barFrames[1].width - resources.barFrames[2].width >> 1;
        int yPadding = resources.barFrames[1].height - resources.barFrames[2].height >> 1;
        int digitX = 2;
        int digitY = 20;
        int advanceX = resources.barFrames[0].width;
        int boxX = 20;

        if (this.state == 2) {
            drawBallSpritesClipped(2 + resources.barFrames[0].width, 20 + yPadding, resources.barFrames[2].width, resources.barFrames[2].height);
        }

        drawAim(false);
        drawSpinMarks();
        String label = Texts.getText(107);

        // vertical label, one character per line
        int lineStep = TextFont.getFontHeight((byte)1);
        for (int i = 0; i < label.length(); i++) {
            canvas.drawString(label.substring(i, i + 1), 3, digitY + i * lineStep, (byte)1, boxX);
        }

        int barX = digitX + advanceX;
        int barLabelY = 20;
        int barLabelX = resources.barFrames[1].x;
        int barLabelY2 = resources.barFrames[1].y;
        int barLabelW = resources.barFrames[1].width;
        int barLabelH = resources.barFrames[1].height;
        canvas.drawRegion(resources.barImage, barX, barLabelY, 20, barLabelX, barLabelY2, barLabelW, barLabelH);

        // fillBarY is the bottom of the fill area. The fill grows upward, drawn from the top of
        // its source frame.
        int fillBarX = barX + xPadding;
        int fillBarY = barLabelY + (barLabelH - yPadding);
        int fillBarSrcX = resources.barFrames[2].x;
        int fillBarSrcY = resources.barFrames[2].y;
        int fillBarSrcW = resources.barFrames[2].width;
        // Fill height follows powerLevel. For example, a 40 px frame at 45% gives 18 px.
        int fillBarSrcH = resources.barFrames[2].height * this.powerLevel / 100;
        canvas.drawRegion(resources.barImage, fillBarX, fillBarY - fillBarSrcH, 20,
                          fillBarSrcX, fillBarSrcY, fillBarSrcW, fillBarSrcH);
    }

    /**
     * Draws all swing panels and the pointer on the swing arc.
     */
    public final void drawSwingAnim() {
        // arcWidth spans the arc from end to end, and arcDrop is how far its ends sit below the
        // middle.
        int arcWidth = arcOffsets[12][0] << 1;
        int arcDrop = arcOffsets[0][1];
        int offsetAdjust = 0;
        // Compact screens move the redraw area 32 pixels down.
        if (Config.compactScreen) {
            offsetAdjust = 32;
        }
        if (this.state == 3) {
            // The redraw area covers the whole arc plus one meter frame on each side and 10 px
            // above it.
            int animRegionX = baseX + arcOffsets[0][0] - resources.meterFrames[0].width;
            int animRegionY = baseY - resources.meterFrames[0].height - 10 + offsetAdjust;
            int animRegionW = arcWidth + resources.meterFrames[0].width * 2;
            int animRegionH = arcDrop + resources.meterFrames[0].height + 10;
            drawBallSpritesClipped(animRegionX, animRegionY, animRegionW, animRegionH); // ball before pointer
        }
        drawAim(false);
        drawSpinMarks();
        drawPowerBar();
        // The pointer rides on the arc at step offsetY and only animates during the arc sweep.
        int arrowScreenX = baseX + arcOffsets[7 + offsetY - 1][0];
        int arrowScreenY = baseY + arcOffsets[7 + offsetY - 1][1];
        drawPointer(arrowScreenX, arrowScreenY, this.state == 3);
    }

    private void drawBanner(String text) {
        // Switches font 1 to style 4 just for the banner, then restores the previous style.
        int savedFontSize = TextFont.getFontStyle((byte)1);
        TextFont.setFontStyle((byte)1, 4);
        int y = TextFont.getFontHeight((byte)1);
        // Room for one font line above and below the text, which wraps within the screen width
        // minus 30.
        int contentHeight = (y << 1) + TextFont.textHeight(text, canvas.width - 30, (byte)1);
        int bannerY = canvas.centerY - (contentHeight >> 1);
        // Two 1-pixel lines above a box centered on the screen, mirrored by two lines below it,
        // with the text inset 15 px.
        canvas.fillRect(0, bannerY - 2, canvas.width, 1, 16777215);
        canvas.fillRect(0, bannerY - 1, canvas.width, 1, 9868950);
        canvas.fillRect(0, bannerY, canvas.width, contentHeight, 0);
        canvas.fillRect(0, bannerY + contentHeight - 1, canvas.width, 1, 9868950);
        canvas.fillRect(0, bannerY + contentHeight, canvas.width, 1, 16777215);
        canvas.drawText(text, 15, bannerY + y, canvas.width - 30, (byte)1, 20);
        TextFont.setFontStyle((byte)1, savedFontSize);
    }
}
