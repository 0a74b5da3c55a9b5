/*
 * Runs a step-by-step editor that builds a new Profile and saves it. state selects the step: 1 is
 * the main menu, 4 name entry, 5 a grid of kinds, 6 spending rating points, 7 hand and ball
 * weight, and 8 confirmation. drawItems and canHandleKey both dispatch on state. In state 4,
 * isActionPressed sends keys straight to handleNameKey. setState clears the selection, name text
 * and soft keys on every move between steps. The ready-made option creates a profile from
 * game.profileStore and jumps to confirmation. A confirmed draft is added to the game's profiles,
 * saved to game.slot and the screen goes back.
 */
package unnamed;

public final class OptionsScreen extends MenuScreen {

    /**
     * Lower bounds for the three ratings. Draft ratings start at these values and key 4 cannot
     * take them lower.
     */
    public byte minPower = 8;
    public byte minSpin = 7;
    public byte minControl = 7;

    /**
     * Current step, one of 1, 4, 5, 6, 7 or 8. Any other value draws nothing and ignores keys.
     */
    public byte state = 1;

    /**
     * Profile being edited. It is null on the main menu and created when either main option is
     * chosen, so every later step needs it set.
     */
    public Profile draft;

    /**
     * Set by the first 5 on the confirm step. While it is set, a second 5 saves and -8 cancels.
     */
    public boolean confirming = false;
    /**
     * True when draft came from createReadyMade. Back from confirmation then returns to the main
     * menu instead of the flag step.
     */
    public boolean readyMade = false;

    public boolean needsRedraw = false;
    /**
     * Set when a name is accepted while empty. paintNameEntry then shows a prompt in place of the
     * name and caret, and the next back key only clears the flag.
     */
    public boolean nameEmpty = false;
    /**
     * Flipped on every paint of the name field, so the caret colour alternates at the repaint
     * rate.
     */
    public boolean cursorBlink = false;

    /**
     * Name typed so far, as given by Metrics.keyText and trimmed. It is cleared on every setState.
     */
    public String nameText = null;

    
    /**
     * Decides whether the kind grid pages nine entries at a time with a slider or shows six rows
     * at once. It stays true unless the screen is large and wider than 0x12C (300) pixels.
     */
    public boolean compactLayout = true;

    /**
     * Puts every rating back to its minimum with five points to spend. It runs each time a name is
     * accepted, so stepping back to name entry and forward again discards spent points.
     */
    private void resetDraft () {
        this.minPower = 8;
        this.minSpin = 7;
        this.minControl = 7;

        this.draft.power = this.minPower;
        this.draft.spin = this.minSpin;
        this.draft.control = this.minControl;
        this.draft.pointsLeft = 5;
    }

    public OptionsScreen () {
        // Text ids. Indexes 0 and 1 are the main menu options, 2 to 4 the rating labels and 5 to 6
        // the flag labels.
        this.items = new int[] { 
            0x71, 0x72, 
            0x6B, 0x6C, 0x6D, 0x6E, 
            0x6F
        };

        if( MenuScreen.isLargeScreen ) {
            this.compactLayout = App.canvas.width <= 0x12C;
        }
    }

    public final void refresh () {
        // Clears the per-visit flags before entering the main menu, so an earlier unfinished edit
        // does not carry over.
        this.selectedIndex = 0;
        this.confirming = false;
        this.readyMade = false;
        this.title = Texts.getText( 106 );
        this.setState( (byte) 1);
    }

    /**
     * Every step change clears selectedIndex and nameText, restores the default soft keys and
     * calls Metrics.reset(1) and Metrics.set(0, 8).
     */
    private void setState ( byte state ) {
        this.selectedIndex = 0;
        this.state = state;
        this.needsRedraw = false;
        this.setTexts(Texts.getText( 0x9A ), "", defaultRightText);

        if( this.state == 1) {
            this.draft = null;
        } else if( this.state == 4) {
            this.nameEmpty = false;
            // needsRedraw makes paintNameEntry end the letter being typed when it first draws.
            this.needsRedraw = true;
        }
        this.nameText = null;
        Metrics.reset( 1);
        Metrics.set( 0, 8);
    }

    public final void drawItems ( int width, int height ) {
        
        // Moves the content below the title by one font height on wide or tight layouts, otherwise
        // by 17 pixels.
        if( Metrics.isWide || Metrics.isTight ) {
            height += TextFont.getFontHeight( (byte) 1);
        } else {
            height += 0x11;
        }
        
        switch( this.state ) {
        case 1:
            this.paintMain( height );
        break;
        case 4:
            this.paintNameEntry( height );
        break;
        case 5:
            this.paintKindGrid( width, height );
        break;
        case 6:
            this.paintRatings( height );
        break;
        case 7:
            this.paintFlags(width, height );
        break;
        case 8:
            this.paintConfirm( height );
        break;
        default: break;
        }
    }

    /**
     * In name entry a key equal to Metrics.keyPass goes through unchanged. Other keys become their
     * game action when it is positive, or stay the raw code otherwise. The method returns true in
     * every case.
     */
    public final boolean isActionPressed ( int key ) {
        int gameAction = key;
        
        if( this.state == 4) {
            
            // text entry takes raw keys unless they map to a game action
            if( key != Metrics.keyPass ) {
                gameAction = App.canvas.getGameAction( key );
                
                if( gameAction <= 0 ) {
                    gameAction = key;
                }
            }
            
            this.handleNameKey( gameAction );

            return true;
        }
        
        return this.canHandleKey( this.mapKey( App.canvas.getGameAction( key ), key ) 
        );
    }

    /**
     * State 4 is absent because isActionPressed handles name-entry keys itself.
     */
    public final boolean canHandleKey ( int key ) {

        switch( this.state ) {
        case 1:
            this.handleMainKey( key );
        break;
        case 5:
            this.handleKindKey( key );
        break;
        case 6:
            this.handleRatingKey( key );
        break;
        case 7:
            this.handleFlagKey( key );
        break;
        case 8:
            this.handleConfirmKey( key );
        default: break;
        }

        return true;
    }

    private void handleMainKey ( int key ) {

        switch( key ) {

            case - 8:
                this.game.back();
            break;

            case '2':
            case '8':
                // Only two options, so XOR with 1 moves between 0 and 1 in either direction.
                this.selectedIndex ^= 1;
            break;

            case '5':

                // The ready-made option skips name, kind, ratings and flags. It gives the profile
                // slot 1 and goes straight to confirmation.
                if( this.selectedIndex == 0 ) {
                    this.draft = this.createReadyMade();
                    this.draft.slot = 1;
                    this.readyMade = true;
                    this.finishEditing();
                } else {

                    if( this.selectedIndex == 1 ) {
                        // The custom option starts from an empty Profile and goes to name entry.
                        this.draft = new Profile();
                        this.readyMade = false;
                        this.setTexts( Texts.getText( 0x9A ), "", defaultRightText );
                        this.setState( (byte) 4);
                    }
                }
            break;
        }
    }

    /**
     * Sets the session's demonstration flag before asking the profile store for a profile, with
     * arguments 0 and false.
     */
    private Profile createReadyMade () {
        
        Session.setDemonstration( true );

        return this.game.profileStore.create( (byte) 0, false );
    }

    /**
     * Key 8 or keyConfirm accepts a non-empty name, resets the ratings and moves to the kind grid;
     * an empty name only raises nameEmpty. keyBack first dismisses that prompt, and a second press
     * returns to the main menu. Any other key replaces nameText with Metrics.keyText(key, 0),
     * trimmed, which may be null.
     */
    private void handleNameKey ( int key ) {

        if( key == Metrics.keyConfirm || key == 8 ) {

            if( this.nameText != null && this.nameText.length() > 0 ) {
                this.draft.name = this.nameText;
                this.resetDraft();
                this.setState( (byte) 5);

            } else {
                this.nameEmpty = true;
            }
        } else if( key == Metrics.keyBack ) {

            if( this.nameEmpty ) {
                this.nameEmpty = false;
            } else {
                this.nameText = null;
                this.setState( (byte) 1);
            }

        } else {
            this.nameText = Metrics.keyText( key, 0 );

            if( this.nameText != null ) {
                this.nameText = this.nameText.trim();

                if( this.nameText.length() > 0 ) {
                    this.nameEmpty = false;
                }
            }
        }
    }

    /**
     * The grid has three columns. Keys 2 and 8 move by a row of 3, and 4 and 6 move by 1. Passing
     * either end jumps to the far end instead of keeping the column: with entryCount 18, index 1
     * and key 2 give -2, which becomes 17, while index 16 and key 8 give 19, which becomes 0.
     */
    private void handleKindKey ( int key ) {

        switch( key ) {

            case '2':
                this.selectedIndex -= 3;

                if( this.selectedIndex < 0 ) {
                    this.selectedIndex = Metrics.entryCount - 1;
                }
            break;

            case '4':
                this.selectedIndex --;

                if( this.selectedIndex < 0 ) {
                    this.selectedIndex = Metrics.entryCount - 1;
                }
            break;

            case '6':
                this.selectedIndex ++;

                if( this.selectedIndex > Metrics.entryCount - 1 ) {
                    this.selectedIndex = 0;
                }
            break;

            case '8':
                this.selectedIndex += 3;

                if( this.selectedIndex > Metrics.entryCount - 1 ) {
                    this.selectedIndex = 0;
                }
            break;

            // Back to name entry. draft keeps its name but nameText is cleared.
            case - 8:
                this.setState( (byte) 4);
            break;

            // Key 5 stores the kind and moves to the ratings. Key 0 stores it without leaving the
            // grid.
            case '5':
                this.draft.kind = (byte) this.selectedIndex;
                this.setState( (byte) 6);
        }

        if( key == '0' ) {
            this.draft.kind = (byte) this.selectedIndex;
        }
    }

    /**
     * Five points are shared among power, spin and control, each capped at 10. For example, power
     * 8 with 5 points left: key 6 gives power 9 with 4 left, and key 4 gives back power 8 with 5
     * left. Key 5 moves on however many points remain.
     */
    private void handleRatingKey ( int key ) {

        if( key == '5' ) {
            this.setState( (byte) 7);
            return;
        }

        switch( key ) {

            case '2':
                this.selectedIndex --;

                if( this.selectedIndex < 0 ) {
                    this.selectedIndex = 2;
                }
            break;

            case '4':
                // Lowering is only allowed after at least one point has been spent.
                if( this.draft.pointsLeft < 0 || this.draft.pointsLeft >= 5) break;
                // Stays true unless the rating had to be clamped back to its minimum, in which
                // case no point is refunded.
                boolean atBounds = true;

                if( this.selectedIndex == 0 ) {
                    this.draft.power --;

                    if( this.draft.power < this.minPower ) {
                        this.draft.power = this.minPower;
                        atBounds = false;
                    }
                } else if( this.selectedIndex == 1 ) {
                    this.draft.spin --;

                    if( this.draft.spin < this.minSpin ) {
                        this.draft.spin = this.minSpin;
                        atBounds = false;
                    }
                } else if( this.selectedIndex == 2 ) {
                    this.draft.control --;

                    if( this.draft.control < this.minControl ) {
                        this.draft.control = this.minControl;
                        atBounds = false;
                    }
                }

                if( atBounds ) {
                    this.draft.pointsLeft ++;
                }
            break;

            case '6':
                // Raising needs a point left. A rating clamped at 10 keeps the point.
                if( this.draft.pointsLeft <= 0 ||
                    this.draft.pointsLeft > 5) break;
                        
                atBounds = true;

                if( this.selectedIndex == 0 ) {
                    this.draft.power ++;

                    if( this.draft.power > 10) {
                        this.draft.power = 10;
                        atBounds = false;
                    }
                } else if( this.selectedIndex == 1 ) {
                    this.draft.spin ++;

                    if( this.draft.spin > 10) {
                        this.draft.spin = 10;
                        atBounds = false;
                    }
                } else if( this.selectedIndex == 2 ) {
                    this.draft.control ++;

                    if( this.draft.control > 10) {
                        this.draft.control = 10;
                        atBounds = false;
                    }
                }

                if( atBounds ) {
                    this.draft.pointsLeft --;
                }
            break;

            case '8':
                this.selectedIndex ++;

                if( this.selectedIndex > 2) {
                    this.selectedIndex = 0;
                }
            break;

            case - 8:
                this.setState( (byte) 5);
            default: break;
        }
    }

    /**
     * Clears any half-finished confirmation so step 8 always starts at its first prompt.
     */
    private void finishEditing () {
        this.confirming = false;
        this.setState( (byte) 8);
    }

    /**
     * Row 0 is hand and row 1 is ball weight. Keys 4 and 6 both flip hand, while for weight they
     * step down and up with wrap-around.
     */
    private void handleFlagKey ( int key ) {

        switch( key ) {

            case '2':
            case '8':
                this.selectedIndex ^= 1;
            break;
            
            case '4':
                if( this.selectedIndex == 0 ) {
                    // hand only ever holds 0 or 1; paintFlags uses it as an offset from text
                    // ids 0x86 and 0xD1.
                    this.draft.hand ^= 1;
                    
                } else if( this.selectedIndex == 1 ) {
                    this.draft.weight --;

                    if( this.draft.weight < 0 ) {
                        // weight wraps within 0..6, and that value indexes game.ballWeights.
                        this.draft.weight = 6;
                    }
                }
            break;

            case '5':
                // Key 5 goes to the confirmation step.
                this.finishEditing();
            break;
            
            case '6':
                if( this.selectedIndex == 0 ) {
                    this.draft.hand ^= 1;
                
                } else if( this.selectedIndex == 1 ) {
                    this.draft.weight ++;

                    if( this.draft.weight > 6) {
                        this.draft.weight = 0;
                    }
                }
            break;

            case - 8:
                this.setState( (byte) 6);
            break;
            default: break;
        }
    }

    /**
     * Saving takes two presses of 5. The first sets confirming, and the second adds draft to the
     * profiles, saves the slot's bowlers and goes back. While confirming, -8 only cancels the
     * question. Otherwise -8 returns to the main menu for a ready-made profile or to the flag step
     * for a custom one.
     */
    private void handleConfirmKey ( int key ) {

        if( this.confirming ) {

            switch( key ) {

                case - 8:
                    this.confirming = false;
                break;

                case '5':
                    this.game.getProfiles().add( this.draft );
                    this.game.save( this.game.slot, Game.BOWLERS );
                    this.game.back();
                return;
                default: break;
            }

        } else if( key == '5' ) {

            this.confirming = true;

        } else if( key == - 8 ) {

            if( this.readyMade ) {
                this.setState( (byte) 1);
            } else {
                this.setState( (byte) 7);
            }
        }
    }

    private void paintMain ( int y ) {
        this.setTexts( defaultLeftText, "", defaultRightText );
        // The menu heading, with the two options 40 pixels below it.
        this.graphics.drawString( Texts.getText( 112 ), this.graphics.centerX, y, (byte) 0, 17 );
        y += 40;

        for( int i = 0; i < 2; i++ ) {
            this.drawItemAt( Texts.getText( this.items[i] ), this.columnWidth, y, i == this.selectedIndex);
            y += Metrics.rowSpacing;
        }
    }

    /**
     * On the first paint after entering step 4, it ends any letter still being typed. It draws the
     * heading and a 150-pixel field centred on screen. Below the field it shows either the
     * empty-name prompt or the name with a blinking caret and a key hint.
     */
    private void paintNameEntry ( int y ) {

        if( this.needsRedraw ) {
            Metrics.endLetter( 0 );
            this.needsRedraw = false;
        }
        this.graphics.drawString( Texts.getText( 0x73 ), this.graphics.centerX, y += 10, (byte) 1, 17 );
        this.graphics.drawString( Texts.getText( 0x74 ), this.graphics.centerX, y += 45, (byte) 1, 17 );
        int fieldH = TextFont.getFontHeight( (byte) 1) + 2;
        y += 18;
        int textY = y + fieldH / 2 - this.graphics.textOffset( (byte) 1) + 1;
        this.graphics.drawFrame( this.graphics.centerX - 75, y, 150, fieldH, 0x00D1BF92, 0x00FFFFFF);

        if( this.nameEmpty ) {
            this.setTexts( "", "", defaultRightText );
            this.graphics.drawString( Texts.getText( 0x73 ), this.graphics.centerX, textY, (byte) 1, 17 );

        } else {
            this.setTexts(Texts.getText( 0x9A ), "", defaultRightText);

            if( this.cursorBlink ) {
                this.cursorBlink = false;

            } else {
                this.cursorBlink = true;
            }

            // nameW/2 places the caret. A name 60 pixels wide gives nameW 72 and the caret at
            // centerX + 36. With no name the caret sits at centerX, and a zero-width name puts it
            // at centerX - 3.
            int nameW = 0;

            if( this.nameText != null && this.nameText.length() > 0) {
                this.graphics.drawString(this.nameText, this.graphics.centerX + 6, textY, (byte) 1, 17);
                
                if((nameW = TextFont.getStringWidth( (byte) 1, this.nameText )
                ) > 0) {
                    nameW += 12;
                } else {
                    nameW = -6;
                }
            }
            // The caret switches between this light colour and 0 as cursorBlink flips.
            int caretColor = 0x0084E1E7;

            if( this.cursorBlink ) {
                caretColor = 0;
            }
            textY += TextFont.getFontHeight( (byte) 1) - 4;
            this.graphics.fillRect( this.graphics.centerX + nameW / 2, textY, 6, 2, caretColor);
            this.graphics.drawString( new StringBuffer().append( Texts.getText( 199 ) ).append( " 8 " ).append( Texts.getText( 200 ) ).toString(), this.graphics.centerX, y + fieldH + 20, (byte) 1, 17 );
        }
    }

    /**
     * Draws three columns of tiles with a frame around the selected one. Cell pitch is 27 + cols,
     * giving 42 normally or 37 when wide, and row pitch is cell + step, giving 39 or 41. left
     * centres two pitches plus one 27-pixel tile. Wide layouts page six entries over two rows and
     * compact layouts page nine over three. Other layouts show six rows from entry 0 with no
     * paging.
     */
    private void paintKindGrid ( int width, int height ) {
        int cols = 15;
        int gap = 0;
        int first = 0;
        int offset = 0;
        int step = -3;

        if( Metrics.isWide ) {
            cols = 10;
            step = 4;
        }
        int cell = 27 + cols;
        int left = this.graphics.centerX - ( cell + cell + 27 ) / 2;
        this.graphics.drawString( Texts.getText( 0x75 ), this.graphics.centerX, height - 7, (byte) 1, 17 );

        if( Metrics.isTight ) {
            height -= 4;
        }

        if( MenuScreen.isLargeScreen && this.compactLayout ) {
            // Centres the three rows vertically. For example, graphics.height 320, height 60, cell
            // 42 and step -3 give (320 - 60 - 117) / 2 = 71, so rows start at 131.
            height += ( this.graphics.height - height - 3 * ( cell + step) ) / 2;
        } else {
            height += 20;
        }
        int index;

        // index of the selection within the visible page
        if( Metrics.isWide ) {

            if( this.selectedIndex > 11 ) {
                index = this.selectedIndex - 12;
                first = 12;

            } else if( this.selectedIndex > 5 && this.selectedIndex <= 11 ) {
                index = this.selectedIndex - 6;
                first = 6;

            } else {
                index = this.selectedIndex;
            }

        } else if( this.selectedIndex > 8 && this.compactLayout ) {
            index = this.selectedIndex - 9;
            first = 9;

        } else {
            index = this.selectedIndex;
        }

        // The column comes straight from selectedIndex % 3. This works because every page starts
        // at a multiple of 3.
        this.graphics.drawFrame( left - 5 + this.selectedIndex % 3 * cell,
        height - 5 - 7 + index / 3 * (cell + step), 36, 40, 0x00FFFA76, 0x00FFFFFF);
        int rows = 0;
        int rowCount;

        if( Metrics.isWide ) {
            rowCount = 2;
        } else if( this.compactLayout ) {
            rowCount = 3;
        } else {
            rowCount = 6;
        }
        
        for( int r = 0; r < rowCount; r++ ) {

            for( int c = 0; c < 3; c++ ) {
                int tile;

                // Tiles past entryCount are left blank on the last page.
                if( (tile = r * 3 + c + first ) < Metrics.entryCount ) {
                    this.drawTile( left + c * cell, height + r * (cell + step) - 7, tile);
                }
            }
        }

        if( this.compactLayout ) {
            this.paintSlider(height + 10 - 19, screenHeight - 10 - 2);
        }
    }

    /**
     * Draws a black track 4 pixels wide at the right edge, with a thumb one page tall inside it.
     * There are two pages normally and three when wide, and pos is the page holding the selection.
     * Example: len 200 and selectedIndex 10 on a normal layout give pos 1, so the thumb is drawn
     * at top + 100 and is 98 pixels tall.
     */
    private void paintSlider ( int top, int bottom ) {
        int len = bottom - top - 22;

        if( Metrics.isWide ) {
            len = bottom - top - 2;
        }
        int cellH = len >> 1;

        if( Metrics.isWide ) {
            cellH = len / 3;
        }
        int pos = this.selectedIndex / 
          ( Metrics.isWide ? 6 : 9);
        this.graphics.fillRect( this.graphics.width - 6, top, 4, len, 0);
        this.graphics.fillRect( this.graphics.width - 6 + 1, top + pos * cellH, 2, cellH - 2, 0x00D1BF92);
    }

    /**
     * Draws the three rating labels on the left and their values in a column near the right edge
     * of the background image. A points hint goes below the rows, or above them when wide. Once no
     * points remain, the hint's opening text changes from id 0x78 to id 0x77.
     */
    private void paintRatings( int height ) {
        this.graphics.drawString( Texts.getText( 0x76 ), 
        this.graphics.centerX, height, (byte) 1, 17 );
        int rowY = height + 42;
        int valueX = images.background.getWidth() - Metrics.scrollWidth - 24;

        for( int i = 0; i < 3; i++ ) {
            this.drawItem( Texts.getText( this.items[2 + i] ), 10,
             rowY + i * Metrics.rowSpacing, i == this.selectedIndex, 20, (byte) 1, false);
        }
        this.paintRow( valueX, rowY, this.draft.power, 0);
        this.paintRow( valueX, rowY, this.draft.spin, 1);
        this.paintRow( valueX, rowY, this.draft.control, 2);
        int hintY = rowY + Metrics.rowSpacing * 3 + 10;

        if( Metrics.isWide ) {
            hintY = rowY - TextFont.getFontHeight( (byte) 1 ) * 3;
        }

        String s = new StringBuffer().append( Texts.getText( 0x78 ) )
        .append( " '" ).append( this.draft.pointsLeft ).append( "' " )
        .append(Texts.getText( 0x79 ) ).toString();

        if( this.draft.pointsLeft <= 0 ) {
            s = new StringBuffer().append( Texts.getText( 0x77 ) )
            .append( " '" ).append( this.draft.pointsLeft ).append( "' " )
            .append( Texts.getText( 0x79 ) ).toString();
        }

        this.graphics.wrap( s, this.menuWidth, (byte) 1);
        this.graphics.drawMarker( this.graphics.centerX, hintY, (byte) 1, 17 );
    }

    /**
     * The value is drawn as a badge, with a slot under it. The last two drawSlot flags say whether
     * the value is above its minimum and below 10, since step is 10 for every row.
     */
    private void paintRow ( int x, int y, byte value, int row ) {
        byte font;
        
        if( row == this.selectedIndex ) {
            font = (byte) 1;
        } else {
            font = (byte) 1;
        }
        int textH = this.graphics.textOffset( font );
        byte min = 0;
        int step = 0;

        if( row == 0 ) {
            min = this.minPower;
            step = 10;
        }

        if( row == 1 ) {
            min = this.minSpin;
            step = 10;
        }

        if( row == 2 ) {
            min = this.minControl;
            step = 10;
        }
        int rowY = y + Metrics.rowSpacing * row;
        
        this.graphics.drawBadge(
          new StringBuffer().append( "" ).append( value ).toString(),
          (byte) 1, (byte) 1, x, rowY - textH, 17, row == this.selectedIndex);

        this.graphics.drawSlot( x, rowY - 2, 36,
          0x00E9025E, row == this.selectedIndex, value != min, value != step);
    }

    /**
     * Shows the hand and ball-weight values in a column at width + centerX, with a bar behind each
     * row that is 70 or 46 pixels wide. The weight label is game.ballWeights[weight]. While the
     * hand row is selected, a description picked by hand is wrapped, and the hand text is drawn at
     * the bottom of the screen.
     */
    private void paintFlags ( int width, int height ) {
        int rowY = height + 42;
        int colX = width + this.graphics.centerX;

        this.graphics.drawString( Texts.getText( 122 ), 
        this.graphics.centerX, height, (byte) 1, 17 );
        int half = this.graphics.textOffset( (byte) 1);
        
        for( int i = 0; i < 2; i++ ) {
            this.drawItem( Texts.getText( this.items[5 + i] ), 
            10, rowY + i * Metrics.rowSpacing, i == this.selectedIndex, 20, (byte) 1, false);
            
            this.graphics.fillBar( colX, rowY + i * Metrics.rowSpacing - ( TextFont.lineSpacing() >> 1), i == 0 ? 70 : 46, 0x00E9025E, i == this.selectedIndex);
        }

        this.graphics.drawString(
          Texts.getText( 0x86 + this.draft.hand ), colX, rowY - half, (byte) 1, 17 );

        this.graphics.drawString( this.game.ballWeights[this.draft.weight],
          colX, rowY + Metrics.rowSpacing - half, ((byte) 1), 17 );

        if( this.selectedIndex == 0 ) {

            this.graphics.wrapHint(
              Texts.getText( 0xD1 + this.draft.hand ), this.menuWidth, (byte) 1);
            
            this.graphics.drawTextLine( Texts.getText( 0x86 + this.draft.hand ),
               margin, screenHeight - this.graphics.lineHeight() );
        }
    }

    /**
     * While confirming, it sets the question's soft keys and draws the question 10 pixels above
     * clipBottom. Otherwise it lists the draft's details, 13 pixels lower on layouts that are
     * neither wide nor tight.
     */
    private void paintConfirm ( int height ) {

        if( this.confirming ) {
            this.setTexts(Texts.getText( 0x5F ), "", Texts.getText( 94 ) );
            this.graphics.drawString( Texts.getText( 123 ), 
              this.graphics.centerX, this.graphics.clipBottom - 10, (byte) 0, 17 );
        } else {
            
            this.setTexts(Texts.getText( 0x9D ), "", defaultRightText);
            this.drawDetails( this.draft, ! Metrics.isWide && ! Metrics.isTight ? height + 13 : height, false);
        }
    }
}
