package unnamed;

/**
 * The play screen: a ten-frame game for the bowlers that the roster chose, one alone (105), two
 * taking turns frame by frame (112), or one against a computer bowler (100, and the champion 102).
 * Each ball is set up through the game's SwingController, then rolls up the lane as
 * Trajectory.trail and knocks down the pins it runs through.
 */
public final class Session extends MenuScreen {

    /** The computer bowler's level (applyShotResult's), for 100 and for the champion (102). */
    private static final int EASY = 4;
    private static final int CHAMPION = 12;
    /** Ticks the pins stay in view before a computer bowler throws. */
    private static final int PAUSE = 20;

    private static Session current;
    /**
     * Set when the bowler form makes a ready-made bowler: the next game's first ball is thrown as
     * a demonstration, by the controller from the bowler's look (applyClub).
     */
    private static boolean demonstration;

    public Cursor cursor = new Cursor();
    public SpriteSheet sheet;
    private final int id;

    /** The bowlers' score cards, and the one bowling. */
    Shot[] shots;
    private int turn;
    /** The computer bowler, or null. */
    private Creature opponent;
    /** Pins standing (bit i is pin i + 1), and those the ball rolling has knocked down. */
    private short pins;
    private int down;
    /** True while the controller throws the ball by itself. */
    private boolean auto;
    /**
     * Lane updates a tick of the ball rolling (its speed, from its power; 0 while no ball rolls),
     * and how many rows back the pins it hits take others down (power and hook add to it).
     */
    private int speed;
    private int reach;
    /** Ticks left before a computer bowler throws. */
    private int wait;
    /** Control's pace of the sweeps. */
    private int pace;
    private boolean over;

    public Session(int id) {
        this.id = id;
    }

    public static Session current() {
        return current;
    }

    public static void setDemonstration(boolean value) {
        demonstration = value;
    }

    /** Lays out the lane and starts a new game. */
    public void refresh() {
        current = this;
        sheet = SpriteStore.current.cache;
        cursor.centerX = renderer.centerX;
        // With width 240 and height 320: viewWidth 960, topSize 720, viewHeight and bottomSpan
        // 240. Because the two are equal, frameTicks is width / 4, here 60.
        Metrics.viewWidth = renderer.width * 4;
        Metrics.baseSize = renderer.width;
        Metrics.topSize = renderer.width * 3;
        Metrics.bottomEdge = renderer.height;
        Metrics.viewHeight = Metrics.bottomSpan = renderer.height * 3 / 4;
        Metrics.frameTicks = Metrics.baseSize * Metrics.viewHeight / (4 * Metrics.bottomSpan);

        // Only 100 and 102 get a computer bowler; for 105 and 112 opponent stays null, so only the
        // demonstration ball is thrown automatically.
        opponent = id == 100 || id == 102 ? game.profileStore.create((byte) 0, true) : null;
        Creature second = id == 112 ? game.secondCreature : opponent;
        // The number of cards follows game.context, not id. drawCards and endBall read every
        // card's bowler, so a second card needs a non-null second.
        shots = game.context == 0 ? new Shot[] { new Shot(game.firstCreature) }
                : new Shot[] { new Shot(game.firstCreature), new Shot(second) };
        title = Texts.getText(id == 105 ? 221 : id == 112 ? 220 : id == 100 ? 222 : 223);
        turn = 0;
        pins = Game.getDefaultShotCode(true);
        speed = wait = 0;
        over = false;
        // Cleared so that startBall has no trail to reset and update draws none.
        Trajectory.trail = null;
        startBall(false);
    }

    public void updateState() {
        super.updateState();
        if (over) {
            return;
        }
        // A rolling ball, the pause before a computer throw and the controller's turn never
        // overlap. The controller only runs while speed and wait are both 0.
        if (speed > 0) {
            roll();
        } else if (wait > 0) {
            if (--wait == 0) {
                startBall(false);
            }
        } else {
            // rack() only resets pins on a frame's first ball or after all are down, so calling it
            // on every tick of the throw changes nothing after the first call.
            if (game.controller.aimed && !game.controller.finished) {
                // the throw has begun: the pins of the ball before were shown until now
                rack();
            }
            // paced() is only reached for a player's throw, so pace advances only then. The ball
            // is launched on the tick where the controller reports it has stopped.
            if ((auto || paced()) && !game.controller.tick()) {
                launch();
            }
        }
    }

    /** Control keeps the sweeps slow: the controller runs on 20 - control ticks out of 20. */
    private boolean paced() {
        // Example: control 15 adds 5 a tick, so the controller runs every fourth tick; control 0
        // runs it every tick.
        pace += 20 - shots[turn].bowler.control;
        if (pace < 20) {
            return false;
        }
        pace -= 20;
        return true;
    }

    /** Sets up a full rack for the first ball of a frame and after the pins were all knocked down. */
    private short rack() {
        // mode 0 marks a frame's first ball. pins == 0 also covers the tenth frame's extra balls
        // after a strike or spare.
        if (shots[turn].mode == 0 || pins == 0) {
            pins = Game.getDefaultShotCode(true);
        }
        return pins;
    }

    /**
     * Sets up the throw of the bowler whose turn it is: a computer bowler's, and the demonstration
     * ball, are thrown by the controller itself; a player's follows the keys, after the banner of
     * the ball before when asked.
     */
    private void startBall(boolean banner) {
        Shot shot = shots[turn];
        auto = shot.bowler == opponent || demonstration;
        game.controller.start(banner && !auto);
        if (auto && Trajectory.trail != null) {
            // the banner's key clears a player's trail; a throw without it clears it here
            Trajectory.trail.resetTrail();
        }
        if (shot.bowler == opponent) {
            // rack() runs first, so the computer's result is applied to the pins actually
            // standing.
            game.controller.applyShotResult(shot, rack(), id == 100 ? EASY : CHAMPION, true);
        } else if (demonstration) {
            rack();
            game.controller.applyClub(shot, shot.bowler.kind);
        }
        // Cleared after any ball, so a demonstration covers one ball at most.
        demonstration = false;
    }

    /** Sends the ball up the lane from the throw's aim, release point, hook and power. */
    private void launch() {
        SwingController c = game.controller;
        Shot shot = shots[turn];
        int hook = Trajectory.angleAt(c.angle, shot);
        int strength = Trajectory.powerAt(c.getPower(), shot);
        // Example: strength 10 and hook -5 give speed 7 and reach 5.
        speed = 2 + strength / 2;
        reach = (strength + Math.abs(hook)) / 3;
        // down counts this ball's pins only; endBall adds them to the card.
        down = 0;
        Trajectory.trail = new TrailSprite();
        // the hook bends the ball by a twentieth of the lane's far width a step, a little more at the pins
        Trajectory.trail.launch(lane(c.getAimX(c.offsetX)), Metrics.bottomEdge,
                lane(c.computeLandingX(c.offsetX, c.offsetY)), SwingController.getCenterOffset(), 0, 1,
                (byte) 0, hook * Metrics.viewWidth / 20, 0);
        if (auto) {
            c.restoreState();
        }
    }

    /** The lane column of screen column x. */
    private int lane(int x) {
        // Spreads screen columns around the center by viewWidth / width. With width 240 and center
        // 120, column 130 becomes 160.
        return cursor.centerX + (x - cursor.centerX) * Metrics.viewWidth / renderer.width;
    }

    /** Moves the ball on by its speed, knocking down the pins it runs through; ends the ball at the lane's end. */
    private void roll() {
        TrailSprite ball = Trajectory.trail;
        // Stops early once the ball leaves view, so speed is an upper bound on steps per tick.
        for (int i = 0; i < speed && ball.visible; i++) {
            ball.advance();
            ball.update();
            for (int row = 0; row < 4 && ball.phase == 0; row++) {
                // the ball climbs two rows an update: this is the update that passes the row
                if (ball.y <= pinY(row) && ball.y + 2 > pinY(row)) {
                    for (int at = 0; at <= row; at++) {
                        int d = pinX(row, at) - ball.x;
                        // With baseSize 240 the hit radius is 33 and adjacent pins are 60 apart,
                        // so one pass hits at most two pins of a row. dir truncates toward zero,
                        // so |d| below 15 gives a full hit (dir 0).
                        if (Math.abs(d) < Metrics.baseSize * 11 / 80) {
                            knock(row, at, d * 16 / Metrics.baseSize, reach);
                        }
                    }
                }
            }
        }
        ball.recordPoint();
        if (!ball.visible) {
            endBall();
        }
    }

    /**
     * Knocks a standing pin down; while depth lasts it takes down the pin behind it on the side it
     * flies to (away from the ball: dir below 0 is left), or both behind it when hit full.
     */
    private void knock(int row, int at, int dir, int depth) {
        // Triangular numbering: row 2, at 1 is bit 4, pin 5.
        int bit = row * (row + 1) / 2 + at;
        // The row bound ends the chain past the back row. The bit check stops a pin that is
        // already down from counting again or passing the hit on, even when both pins in front of
        // it reach it.
        if (row > 3 || !Config.hasFlag(pins, bit)) {
            return;
        }
        pins &= ~(1 << bit);
        down++;
        // A full hit costs one extra level of depth but spreads to both pins behind.
        if (dir == 0) {
            depth--;
        }
        if (depth > 0 && dir <= 0) {
            knock(row + 1, at, -1, depth - 1);
        }
        if (depth > 0 && dir >= 0) {
            knock(row + 1, at + 1, 1, depth - 1);
        }
    }

    /** Lane column of a pin: rows from the head pin back, a quarter of the far lane width apart. */
    private int pinX(int row, int at) {
        return cursor.centerX + (2 * at - row) * Metrics.baseSize / 8;
    }

    /** Lane row of a pin row: the head pin's is the row the ball heads for, the back row near the lane's end. */
    private int pinY(int row) {
        int head = SwingController.getCenterOffset();
        // Example: bottomEdge 320, bottomSpan 240 and head 120 give a step of 10, so the rows sit
        // at 120, 110, 100 and 90.
        return head - row * (head - Metrics.bottomEdge + Metrics.bottomSpan) / 4;
    }

    /** Scores the ball and hands the next one to the bowler whose turn it is, or ends the game. */
    private void endBall() {
        speed = 0;
        shots[turn].add(down);
        // Turns pass by frame, not by ball: mode is back to 0 only once the card's frame has
        // ended.
        if (shots[turn].mode == 0) {
            turn = (turn + 1) % shots.length;
        }
        // Checks the card now up. With turns passing in order, that card has ten frames only after
        // every card has finished.
        if (shots[turn].entryCount == 10) {
            finish();
        } else if (shots[turn].bowler == opponent) {
            // The wait keeps the fallen pins on screen before the computer throws.
            wait = PAUSE;
        } else {
            startBall(true);
        }
    }

    /** 0 won, 1 lost, 2 drawn, 3 bowled alone: the outcome of card i. */
    private int outcome(int i) {
        int score = shots[i].entryAt(9);
        // With a single card, other is that same card.
        int other = shots[shots.length - 1 - i].entryAt(9);
        return shots.length == 1 ? 3 : score > other ? 0 : score < other ? 1 : 2;
    }

    /** Counts the game to the roster's bowlers, saves them and shows the result. */
    private void finish() {
        over = true;
        for (int i = 0; i < shots.length; i++) {
            // The computer bowler's card is not recorded.
            if (shots[i].bowler != opponent) {
                shots[i].bowler.addResult(shots[i].entryAt(9), outcome(i));
            }
        }
        game.save(game.slot, Game.BOWLERS);
        setTexts(Texts.getText(153), "", "");
    }

    /** Keys go to the controller during a player's throw; the cancel key, and any key after the game, go back. */
    public boolean canHandleKey(int key) {
        if (over || key == -8) {
            game.back();
        } else if (speed == 0 && wait == 0 && !auto) {
            game.controller.startHold(key);
        }
        return true;
    }

    public void keyReleased(int key) {
        game.controller.releaseHold();
    }

    public void update() {
        renderer.clear(0x202830);
        int far = Metrics.offsetX(Metrics.baseSize / 2);
        int near = Metrics.offsetX(Metrics.topSize / 2);
        // The shadow is drawn first, offset, so the lane covers all but its edge.
        drawLane(far + 6, near + 8, 0x101010);
        drawLane(far, near, 0xc89858);
        // Back row first, so nearer pins are drawn over farther ones.
        for (int row = 3; row >= 0; row--) {
            for (int at = 0; at <= row; at++) {
                if (Config.hasFlag(pins, row * (row + 1) / 2 + at)) {
                    int x = cursor.centerX + Metrics.offsetX(pinX(row, at) - cursor.centerX);
                    renderer.fillRect(x - 2, pinY(row) - 7, 5, 8, 0xffffff);
                    renderer.fillRect(x - 2, pinY(row) - 5, 5, 1, 0xe00000);
                }
            }
        }
        TrailSprite ball = Trajectory.trail;
        for (int i = 0; ball != null && ball.draw(renderer, i); i++) {
            // each call draws a point of the trail
        }
        drawCards();
        if (over) {
            drawResult();
            return;
        }
        if (speed > 0) {
            int x = cursor.centerX + Metrics.offsetX(ball.x - cursor.centerX);
            int y = Metrics.bottomEdge - Metrics.offsetY(Metrics.bottomEdge - ball.y);
            // Picks the ball frame from the distance rolled, clamped to 0..3. With bottomSpan 240,
            // a ball 120 up uses frame 2.
            Frame f = sheet.frames[Math.max(0, Math.min(3, 4 * (Metrics.bottomEdge - ball.y) / Metrics.bottomSpan))];
            renderer.drawRegion(sheet.image, x - (f.width >> 1), y - (f.height >> 1), 20, f.x, f.y, f.width, f.height);
        } else {
            game.controller.drawBallSprites();
        }
        game.controller.drawState();
    }

    /** Fills the lane's shape, far half width far and near half width near, in color. */
    private void drawLane(int far, int near, int color) {
        int c = cursor.centerX;
        int top = Metrics.bottomEdge - Metrics.viewHeight;
        renderer.g.setColor(color);
        renderer.g.fillTriangle(c - far, top, c + far, top, c + near, Metrics.bottomEdge);
        renderer.g.fillTriangle(c - far, top, c + near, Metrics.bottomEdge, c - near, Metrics.bottomEdge);
    }

    /** The score cards at the top: the names, then for each bowler the marks of each ball and the running score. */
    private void drawCards() {
        int h = TextFont.getFontHeight((byte) 1);
        // Ten frames take 10.5 cells, the tenth being 1.5 wide. With width 240, cell is 20 and
        // left is 28, so the row ends 2 pixels from the right edge.
        int cell = (renderer.width - 28) * 2 / 21;
        int left = renderer.width - 2 - cell * 21 / 2;
        for (int i = 0; i < shots.length; i++) {
            Shot shot = shots[i];
            int x = i == 0 ? 2 : renderer.width - 2;
            if (i == turn && !over) {
                int w = TextFont.getStringWidth((byte) 2, shot.bowler.name) + 4;
                renderer.fillRect(i == 0 ? 0 : x + 2 - w, 0, w, h, 0xe9025e);
            }
            renderer.drawString(shot.bowler.name, x, 0, (byte) 2, i == 0 ? 20 : 24);
            int y = h + 1 + i * (2 * h + 1);
            for (int f = 0; f < 10; f++) {
                int cx = left + f * cell;
                int w = f == 9 ? cell * 3 / 2 : cell;
                renderer.fillRect(cx, y, w, 2 * h, 0x000000);
                renderer.drawRect(cx, y, w + 1, 2 * h + 1, 0x808080);
                // a ball that clears a fresh rack is a strike (X), one that clears the rest a spare (/)
                boolean fresh = true;
                int down = 0;
                // Stops at the first ball not thrown (-1).
                for (int b = 0; b < 3 && shot.valueAt(f, b) >= 0; b++) {
                    int v = shot.valueAt(f, b);
                    boolean clear = v + down == 10;
                    String mark = clear ? (fresh ? "X" : "/") : v == 0 ? "-" : String.valueOf(v);
                    renderer.drawString(mark, cx + cell / 4 + b * cell / 2, y, (byte) 1, 17);
                    fresh = clear;
                    down = clear ? 0 : down + v;
                }
                if (shot.entryAt(f) >= 0) {
                    renderer.drawString(String.valueOf(shot.entryAt(f)), cx + w / 2, y + h, (byte) 1, 17);
                }
            }
        }
    }

    /** The game's result: each bowler's score and outcome, with the key that goes back. */
    private void drawResult() {
        int h = TextFont.getFontHeight((byte) 0);
        int y = renderer.centerY - h * (shots.length + 1) / 2;
        // Room for the title plus one line per card, with 8 pixels of margin above and below.
        renderer.drawFramedRect(8, y - 8, renderer.width - 16, h * (shots.length + 1) + 16, 0xffffff, 0);
        renderer.drawString(title, renderer.centerX, y, (byte) 0, 17);
        for (int i = 0; i < shots.length; i++) {
            y += h;
            renderer.drawString(shots[i].bowler.name, 16, y, (byte) 1, 20);
            renderer.drawString(String.valueOf(shots[i].entryAt(9)), renderer.centerX + 30, y, (byte) 2, 24);
            renderer.drawString(Texts.getText(137 + outcome(i)), renderer.width - 16, y, (byte) 1, 24);
        }
        drawMenu();
    }
}
