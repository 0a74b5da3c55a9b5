/*
 * Flies a sprite up the screen toward a target while a sideways offset grows quadratically, and
 * keeps its past positions to draw back as a trail. launch sets the position, target and timing.
 * Each tick, advance grows curveOffset and update moves the sprite speed pixels up. In phase 0 it
 * steers toward the target plus the offset; once it leaves the track width at its row, it hugs the
 * left edge in phase 1 or the right edge in phase 2. recordPoint stores at most 49 positions, and
 * draw paints one of them, scaled through Metrics around cursor.centerX and bottomEdge.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TrailSprite {

    /**
     * Taken from Session.current() when constructed, so a session must exist first. Its
     * cursor.centerX is the track's centre line.
     */
    private Session owner;
    private SpriteSheet sheet;

    public Image icon;

    public Frame frame;

    public int frameIndex;
    public int x;
    public int y;
    public int width;
    public int height;
    public int savedX;
    public int savedY;
    public int savedWidth;
    public int savedHeight;

    private int speed;
    private int targetX;
    private int targetY;

    /**
     * Pixels the sprite is pushed back down when it leaves the track. launch raises any value
     * below 4 to 4.
     */
    public byte gap;
    public int ascent;

    /**
     * 0 while steering toward the target, 1 when stuck to the left edge and 2 when stuck to the
     * right edge.
     */
    public int phase;

    private int peakAmplitude;
    /**
     * Sideways offset added to targetX while steering. It reaches 2 * peakAmplitude when elapsed
     * equals duration.
     */
    private int curveOffset;
    private int duration;
    private int elapsed;

    /**
     * Trail index fixed by lockSelection. It stays -1 until then.
     */
    public int selectedIndex;
    public int touchCount;

    public boolean visible;
    private int pointCount;

    /**
     * Trail buffers. recordPoint fills at most 49 of the 50 slots.
     */
    private int[] trailX = new int[50];
    private int[] trailY = new int[50];

    public TrailSprite () {
        this.owner = Session.current();
        this.sheet = this.owner.sheet;
    }

    public final void launch( int x, int y, int targetX, int targetY, int step, int total, byte gap, int ascent, int phase ) {
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;

        if( gap < 4) {
            gap = 4;
        }
        this.gap = gap;
        this.ascent = ascent;
        this.phase = phase;
        this.frameIndex = 3;
        this.icon = this.sheet.image;
        this.frame = this.sheet.frames[this.frameIndex];
        this.width = this.frame.width;
        this.height = this.frame.height;
        this.speed = 2;
        // Example: baseSize 40, ascent 30 and viewWidth 240 give a peakAmplitude of 5.
        this.peakAmplitude = Metrics.baseSize * ascent / Metrics.viewWidth;
        this.curveOffset = 0;
        // Flight length in ticks. Example: viewHeight 320, baseSize 40, frameTicks 50 and speed 2
        // give 12800 / 50 / 8 = 32.
        this.duration = Metrics.viewHeight * Metrics.baseSize / Metrics.frameTicks / ( this.speed * 4);
        // Starts partway through the curve in proportion to step out of total. With duration 32,
        // step 1 and total 4 give elapsed 8.
        this.elapsed = this.duration * step / total;
        this.touchCount = 0;
        this.selectedIndex = -1;
        this.visible = true;
        this.resetTrail();
        this.saveState();
    }

    // grows the sideways offset quadratically over the flight time
    public final void advance () {

        if( this.elapsed < this.duration ) {
            this.elapsed ++;
            // Uses integer arithmetic. With peakAmplitude 5 and duration 32, elapsed 16 gives 2 *
            // 5 * 256 / 1024 = 2, and elapsed 32 gives 10.
            this.curveOffset = 2 * this.peakAmplitude * ( this.elapsed * this.elapsed ) / ( this.duration * this.duration );
        }
    }

    /**
     * Moves only the target. The sprite follows through steering in later updates.
     */
    public final void shift( int dy ) {
        this.targetY += dy;
        return;
    }

    public final void update () {

        if( this.phase == 0) {

            // Steering runs only while the target is more than one step above, and moveToward's
            // result is added to x.
            if( this.targetY < this.y - this.speed ) {
                this.x += Metrics.moveToward( this.x, this.y, this.targetX + this.curveOffset, this.targetY, this.y - this.speed);
            }
            this.y -= this.speed;
            // Half the track width at this row; the track scales from baseSize at the band's top
            // to topSize at the bottom edge.
            int half = scaleForRow( this.y) >> 1;

            // once outside the track, stick to the nearer edge
            if( this.x + 1 < this.owner.cursor.centerX - half ) {
                // Leaving the track pushes the sprite down by gap + 2 and places it just outside
                // the left edge.
                this.y += this.gap + 2;
                this.x = this.owner.cursor.centerX - half - this.width - 2;
                this.phase = 1;

            } else if( this.x - 1 > this.owner.cursor.centerX + half ) {
                this.y += this.gap + 2;
                this.x = this.owner.cursor.centerX + half + 2;
                this.phase = 2;
            }

        } else if( this.phase == 1) {
            this.y -= this.speed;
            // Sticks to the left edge at the current row. This edge moves as the track width
            // changes with y.
            this.x = this.owner.cursor.centerX - ( scaleForRow( this.y) >> 1) - 3 - ( this.width >> 1);

        } else if( this.phase == 2) {
            this.y -= this.speed;
            this.x = this.owner.cursor.centerX + ( scaleForRow( this.y) >> 1) + 3 + ( this.width >> 1);
        }
        this.clampToScreen();
        this.saveState();
    }

    /**
     * y shrinks as the sprite rises. Once its bottom passes above the top of the band at
     * bottomEdge - bottomSpan, it is pinned at that line and hidden.
     */
    private void clampToScreen () {

        if( this.y + this.height < Metrics.bottomEdge - Metrics.bottomSpan ) {
            this.y = Metrics.bottomEdge - Metrics.bottomSpan - this.height;
            this.visible = false;
        }
    }

    private void saveState () {
        this.savedX = this.x;
        this.savedY = this.y;
        this.savedWidth = this.width;
        this.savedHeight = this.height;
    }

    /**
     * Linear in row. Example: baseSize 40, topSize 200, bottomSpan 160 and bottomEdge 300 put row
     * 220 at offset 80, which gives 40 + 80 * 160 / 160 = 120.
     */
    private static int scaleForRow( int row ) {
        int range = Metrics.topSize - Metrics.baseSize;
        int offset = row - ( Metrics.bottomEdge - Metrics.bottomSpan );
        return Metrics.baseSize + offset * range / Metrics.bottomSpan;
    }

    public final void resetTrail() {
        this.pointCount = 0;
    }

    public final boolean isAt( int index ) {

        if( this.selectedIndex == index) {
            return true;
        }
        return false;
    }

    /**
     * The first call wins. Later calls keep the index already chosen.
     */
    public final void lockSelection() {
        if( this.selectedIndex == -1) {
            this.selectedIndex = this.pointCount;
        }
    }

    public final void recordPoint() {

        // Stops silently once 49 points are stored.
        if( this.pointCount + 1 >= 50) return;
        
        this.trailX[this.pointCount] = this.x;
        this.trailY[this.pointCount] = this.y;
        this.pointCount++;
    }

    /**
     * Returns false only when index is pointCount + 15 or more. Any negative index, and indexes
     * from pointCount up to pointCount + 14, draw nothing but still return true. A stored point is
     * drawn as the current frame, centred on its position scaled by Metrics.offsetX and offsetY.
     */
    public final boolean draw( TextFont g, int index ) {

        if( index < 0 || index >= this.pointCount) {

            if( index >= this.pointCount + 15 ) return false;
            
            return true;
        }

        short sx = this.frame.x;
        short sy = this.frame.y;
        short sw = this.frame.width;
        short sh = this.frame.height;

        int dx = this.owner.cursor.centerX + Metrics.offsetX( this.trailX[index] - this.owner.cursor.centerX );

        int dy = Metrics.bottomEdge - Metrics.offsetY( Metrics.bottomEdge - this.trailY[index]);

        g.drawRegion( this.icon, dx - ( sw >> 1), dy - ( sh >> 1), 0x14, sx, sy, sw, sh);

        return true;
    }
}
