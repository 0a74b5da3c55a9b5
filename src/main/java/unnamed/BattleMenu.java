/*
 * Runs a battle menu as a small state machine over the game's creature slots. refresh copies the
 * mode and state from the game, clears the attack marks in modes 0 and 3, and puts the cursor on
 * the first available slot; when enough slots are pending it raises a popup and sets state 0.
 * drawItems and canHandleKey both branch on state: 0 and 2 are popups drawn and answered through
 * the parent, 1 is the creature list, 3 is the two-page creature info, and 4 shows the two chosen
 * creatures. selectedIndex, markCount, the slots' attacking and targeted flags, and pageIndex with
 * recordOffset carry the shared state between drawing and key handling. In mode 0, two select
 * presses set markCount to 2, and the next drawList call moves to state 4, where the choice is
 * confirmed or dropped.
 */
package unnamed;

/**
 * Battle menu: creature list, creature info pages and confirm popups.
 */
public final class BattleMenu extends MenuScreen {

    /**
     * Copied from game.menuMode in refresh. On select, 0 marks an attacker and then a target, 4
     * opens a commit popup from the info page, 1, 2 and 5 commit the slot and switch screens, and
     * 3 does nothing.
     */
    public byte mode = 0;      // mode of the menu
    /**
     * Chooses the sub-screen that is drawn and gets keys: 0 opening popup, 1 creature list, 2
     * confirm popup, 3 info pages, 4 two-creature confirmation.
     */
    public byte state;
    public short markCount = 0;   // number of attack marks set
    
    /**
     * Passed to each slot's draw; refresh clears it in modes 0 and 3 and sets it in all others.
     */
    public boolean canSelect = true;
    public boolean confirming = false;   // waiting for the answer to the confirm popup
    public boolean confirmed = false;	  // showing the popup after a confirmed attack
    public byte pageIndex = 0;    // page of the creature info
    /**
     * Moves in steps of two because the skills page shows two skills at a time, and is set to 0
     * every time the info page opens.
     */
    public int recordOffset = 0;    // first record shown on the info page

    /**
     * Rebuilds the menu from the game's menuMode and menuState, clearing both popup flags before
     * any popup can be opened below.
     */
    public final void refresh() {
        this.setMode((byte) this.game.menuMode, (byte) this.game.menuState);
        this.confirming = false;
        this.confirmed = false;
        this.canSelect = true;
        switch (this.mode) {
            case 0:
            case 3:
                this.canSelect = false;
                this.resetSelection();
                break;

            default:
                break;
        }
        // findFirstSelected writes selectedIndex itself; if no slot is available it ends at
        // getUnitCount(), one past the last slot.
        this.selectedIndex = this.findFirstSelected();

        int remaining;
        // countPending also resets every available slot as a side effect, so this runs once per
        // refresh; a count of 3 opens popup text 98 with the title text 97.
        if ((remaining = this.countPending()) == 3) {
            this.state = 0;
            super.parent.show(this, null, Texts.getText(98), (byte) 0, (byte) 1);
            title = Texts.getText(97);
        }
        // Mode 0 also raises a popup at a count of 2; both branches set state 0, so handleSelect
        // receives the popup's answer.
        if (this.mode == 0 && remaining == 2) {
            this.state = 0;
            super.parent.show(this, null, Texts.getText(207), (byte) 0, (byte) 1);
            title = Texts.getText(208);
        }
        
        // update slots
        for (int slot = 0; slot < this.game.slots.length; ++slot) {
            // Walks the game.slots array directly rather than getUnitCount, so every entry is
            // updated after the resets above.
            this.game.slots[slot].update();
        }
        
    }

    /**
     * Also resets the title to text 105; the popup branches in refresh overwrite it afterwards.
     */
    private void setMode(final byte mode, final byte state) {
        this.mode = mode;
        this.state = state;
        title = Texts.getText(105);
    }

    /**
     * Counts slots that are not available and resets each available one, e.g. flags available,
     * unavailable, available give 1 and reset slots 0 and 2.
     */
    private int countPending() {
        int pending = 0;
        int index = 0;
        while (index < this.game.getUnitCount()) {
            if (!this.game.getSlot(index).available) {
                ++pending;
            } else {
                this.game.getSlot(index).reset();
            }
            ++index;
        }
        return pending;
    }

    /**
     * Returns the index of the first available slot, scanning from 0.
     */
    private int findFirstSelected() {
        this.selectedIndex = 0;
        while (this.selectedIndex < this.game.getUnitCount()) {
            if (this.game.getSlot(this.selectedIndex).available) {
                return this.selectedIndex;
            }
            ++this.selectedIndex;
        }
        return this.selectedIndex;
    }

    /**
     * Content starts below bottomY by 17 pixels in the landscape full layout, or by one height of
     * font 1 in portrait or compact layouts.
     */
    public final void drawItems(final int topY, final int bottomY) {
        int itemY = bottomY;
        if (!Config.portrait && !Config.compact) {
            itemY += 17;
        } else {
            itemY += TextFont.getFontHeight((byte) 1);
        }

        switch (this.state) {
 
            case 1:
                drawList(itemY);
                break;
            case 0:
            case 2:
                // The parent draws its popup over the screen, then the header is drawn on top.
                super.parent.draw(this.graphics);
                drawHeader();
                break;
            case 3:
                // Mode 4 puts text 155 on the left soft key, matching handleListKey, where key 53
                // opens the commit popup only in mode 4.
                if (this.mode == 4) {
                    this.setTexts(Texts.getText(155), "", defaultRightText);
                } else {
                    this.setTexts("", "", defaultRightText);
                }
                this.drawItemPage(itemY);
                break;
            case 4:
                    this.setTexts(defaultLeftText, "", defaultRightText);// footer
                    this.drawFooter(itemY);
                break;
        }

    }

    /**
     * Returns true for every key in every state, so no key is passed on.
     */
    public final boolean canHandleKey(int key) {
        switch (this.state) {
            case 0:
                this.handleSelect(key);
                break;
            case 1:
                this.handleMenuKey(key);
                break;
            case 2: // confirm
               this.handleConfirmState(key);
                break;
            case 3:
               this.handleListKey(key);
                break;
            case 4: // footer
                this.handleConfirmKey(key);
                break;
        }
        return true;
    }

    private void drawItemPage(final int y) {
        // Reads the selected slot's creature; both ways into state 3 check that slot first,
        // handleMenuKey for a non-null creature and handleActionKey for availability.
        Creature creature = this.game.getSlot(this.selectedIndex).creature;
 
        int startY = y;

        // Landscape layouts push the page down 10 pixels.
        if (!Config.portrait) {
            startY += 10;
        }
        switch (this.pageIndex) {
            case 0: // item details
                this.drawDetails(creature, startY, true);
                break;

            case 1: // list skills

                // Rows are 120 pixels wide, or 160 on screens wider than 162, and are centred on
                // centerX.
                int w = 120;
                if (this.graphics.width > 162) {
                    w = 160;
                }

                int x = this.graphics.centerX - w / 2;
                startY += 8;
                this.graphics.drawTextBox(Texts.getText(100), 0, startY, this.graphics.width, this.topY);
                startY += 8;
                final int maxCols = 2;

                // Draws two skill rows starting at recordOffset; each row advances three line
                // heights even past the end of the array, so the pager always sits at the same
                // height. With recordOffset 2 the rows are numbered "3." and "4.".
                int paramCol = 0;
                int paramIdx = this.recordOffset;
                while (paramCol < maxCols) {
                    if (paramIdx < creature.skills.length) {
                        this.graphics.drawString(paramIdx + 1 + ". ", x, startY, (byte) 1, 20);
                        int iconX = x + 14;
                        this.graphics.drawImage(this.resources.bulletIcon, iconX, startY, 20);
                        int x2 = this.graphics.centerX + w / 2;

                        // A skill of type -1 is drawn as "- -"; otherwise text 137 plus the type
                        // gives its name.
                        if (creature.skills[paramIdx].type != -1) {
                            byte skillType = creature.skills[this.recordOffset + paramCol].type;
                            this.graphics.drawString(Texts.getText(137 + skillType), x2, startY, (byte) 1, 24);
                        } else {
                            this.graphics.drawString("- -", x2, startY, (byte) 1, 24);
                        }

                        int second = startY + Config.lineHeight;
                        this.graphics.drawString(Texts.getText(101), iconX, second, (byte) 1, 20);
                        if (creature.skills[paramIdx].type != -1) {
                            this.graphics.drawString(creature.skills[paramIdx].description, x2, second, (byte) 1, 24);
                        } else {
                            this.graphics.drawString("- -", x2, second, (byte) 1, 24);
                        }
                    }
                    startY += Config.lineHeight * 3;
                    ++paramCol;
                    ++paramIdx;
                }

                int pageCount;
                // Counts skills up to the first of type -1, e.g. types 3, 5, 1, -1 give 3.
                for (pageCount = 0; pageCount < creature.skills.length && creature.skills[pageCount].type != -1; ++pageCount) {
                }
				
                if (Config.portrait || Config.compact) {
                    startY -= 5;
                }

                // Rounds up to whole pairs: 3 becomes 4 and then 2 pages, 4 gives 2, and 0 is
                // raised to 1 below.
                if (pageCount % maxCols == 1) {// round up to whole pages
                    ++pageCount;
                }
                pageCount /= maxCols;
                // Page number from the offset: offset 0 gives page 1, offset 2 gives page 2.
                int currentPage = this.recordOffset / maxCols + 1;
                if (pageCount == 0) {
                    pageCount = 1;
                }

                this.graphics.drawString("-  " + currentPage + "/" + pageCount + "  -", this.graphics.centerX, startY, (byte) 1, 17);
                // The up arrow shows only when a page lies before, and the down arrow only when
                // one lies after.
                this.graphics.drawArrows(this.graphics.centerX - 4, startY - 8, 19, 16739179, currentPage > 1, currentPage < pageCount);
        }

        // page indicator
  
        startY = this.topY - TextFont.getFontHeight((byte) 1);
        // The info page indicator always reads 1 / 2 or 2 / 2, one font height above topY, because
        // pageIndex only cycles between 0 and 1.
        String pageText = (this.pageIndex + 1) + " / 2" + " " + Texts.getText(202);
        this.graphics.drawString(pageText, this.graphics.centerX, startY, (byte) 1, 17);
        // The selection bar behind the indicator is 16 pixels wider than its text.
        int xIcon = TextFont.getStringWidth((byte) 1, pageText) + 16;
        this.graphics.drawSelectionBar(this.graphics.centerX, startY + (TextFont.getFontHeight((byte) 1) >> 1) - (
                TextFont.getIconHeight() >> 1), xIcon, 15270494, true);        
    }

    private void drawList(int y) {
        // Fits three portrait widths with the spare width split into four gaps: width 176 and
        // portrait 40 give spacing 14, a group 148 wide and, with centerX 88, startx 14.
        int imagew = resources.portraits[0].getWidth();
        int spacing = (graphics.width - 3 * imagew) >> 2;
        int startx = graphics.centerX - (((3 * imagew) + (spacing << 1)) >> 1);
        int startY = y + TextFont.getFontHeight((byte) 1);
        // If the portraits would run past contentBottom they are pinned to it, and the heading
        // moves to halfway between topMargin and the portraits.
        if ((startY + resources.portraits[0].getHeight()) > graphics.contentBottom) {
            startY = graphics.contentBottom - resources.portraits[0].getHeight();
            y = Config.topMargin + ((startY - Config.topMargin) >> 1);
        }
        this.setCenterText("");
        // In mode 4, text 145 goes on the left soft key only when the cursor slot is available.
        if (mode == 4) {
            if (game.getSlot(selectedIndex).available) {
                 this.setTexts(Texts.getText(145), "", defaultRightText);    
            } else {
                 this.setCenterText("");
            }
        }
        graphics.drawString(Texts.getText(102), graphics.centerX, y, (byte) 1, 3);

        int x2 = startx;
        int y2 = startY;
        for (int i = 0; i < game.getUnitCount(); i++) {
            // Each slot's draw returns a value that, plus spacing, becomes the next slot's x.
            x2 = game.getSlot(i).draw(graphics, x2, y2, i == selectedIndex, canSelect) + spacing;
        }
        // both marks set: show the confirmation screen
        if (markCount >= 2) {
            // The draw pass itself moves to state 4 once both marks are set, after forcing a full
            // repaint and redrawing the background, so the next drawItems shows the footer.
            Config.fullRepaint = true;
            drawBackground();
            state = 4;
        }
    }

    private void drawFooter(final int startY) {
        int y = startY;
        if (!Config.portrait) {
            y += 10;
        }
        // Stacks the second creature's panel below the first, using the first panel's returned
        // height plus 8 pixels in portrait or 12 otherwise.
        int panelHeight = this.drawUnitPanel(y, this.game.firstCreature, true, 1, false);
        if (Config.portrait) {
            y += 8;
        } else {
            y += 12;
        }
        this.drawUnitPanel(y + panelHeight, this.game.secondCreature, true, 2, false);
    }

    private void handleConfirmKey(final int key) {
        // Both keys clear the marks first; 53 then switches the game to context 1 and screen 112,
        // while -8 stays here in the list state.
        if (key == 53) {
            this.resetSelection();
            this.game.setContext(1);
            this.game.setScreen(112);
        } else if (key == -8) {
            this.resetSelection();
        }

    }

    /**
     * Clears the attack marks of all creatures and returns to the list.
     */
    private void resetSelection() {
        // With markCount 0, moveCursor again stops on any available slot.
        markCount = 0;
        for (int index = 0; index < this.game.getUnitCount(); ++index) {
            this.game.getSlot(index).attacking = this.game.getSlot(index).targeted = false;
        }
        this.state = 1;
    }

    private void handleListKey(final int key) {
        // On the skills page, keys 50 and 56 page back and forward by two records.
        Creature creature = this.game.getSlot(this.selectedIndex).creature;
        final int maxVisibleIndex = creature.skills.length - 1;
        if (this.pageIndex == 1) {
            if (key == 50) {
                // Paging back clamps at 0.
                if ((this.recordOffset -= 2) < 0) {
                    this.recordOffset = 0;
                }
            } else if (key == 56) {
                int x1;
                // Paging forward checks that the first skill of the next pair exists and has a
                // type; below offset 6 that is offset plus 2, from 6 on it is the current offset.
                // The offset only grows when both checks pass and is clamped to the last index,
                // e.g. typed skills 0 to 3 with type -1 at 4 stop at offset 2.
                if (this.recordOffset < 6) {
                    x1 = this.recordOffset + 2;
                } else {
                    x1 = this.recordOffset;
                }
                if (x1 <= maxVisibleIndex && creature.skills[x1].type != -1 && (this.recordOffset += 2) > maxVisibleIndex) {
                    this.recordOffset = maxVisibleIndex;
                }
            }
        }
        if (key == 53) {
            // Opens a popup that names the creature and sets confirming, which handleConfirmState
            // needs in order to read the answer.
            if (this.mode == 4) {
                this.state = 2;
                this.confirming = true;
                this.confirmed = false;
                super.parent.show(this, (Texts.getText(155) + " '" + this.game.getSlot(this.selectedIndex).creature.name + "' "), Texts.getText(92), (byte) 1, (byte) 0);
                title = Texts.getText(155);
            }
        } else if (key == 54) {
            // Keys 54 and 52 cycle the two info pages, wrapping 1 to 0 and 0 to 1.
            if (++this.pageIndex > 1) {
                this.pageIndex = 0;
            }
        } else if (key == 52) {
            if (--this.pageIndex < 0) {
                this.pageIndex = 1;
            }
        } else if (key == -8) {
            // Returns to the list; pageIndex and recordOffset are kept until the next opening of
            // the info page sets them to 0.
            this.state = 1;
        }
    }

    /**
     * Reads the parent popup in two steps: while confirming, answer 1 commits the slot and shows a
     * notice, and answer 0 goes back to the first info page; while confirmed, answer 0 closes the
     * notice and returns to the list. Any other answer leaves the state as it is.
     */
    private void handleConfirmState(final int key) {
        byte res = super.parent.handleInput(key);
        if (this.confirmed) {
            if (res == 0) {   // confirm ok
                this.confirmed = false;
                this.state = 1;
            }
        } else if (this.confirming && (res == 1 || res == 0)) {
            if (res == 1) {
                this.confirmed = true;
                this.confirming = false;
                // The slot is committed before the notice popup replaces the question.
                this.game.getSlot(this.selectedIndex).commit();
                super.parent.show(this, Texts.getText(155), Texts.getText(93), (byte) 0, (byte) 0);
            } else {
                this.confirming = false;
                this.pageIndex = 0;
                this.recordOffset = 0;
                this.state = 3;
            }
        }
    }

    /**
     * Called from handleMenuKey in mode 4; every key other than 50 and 56 also reaches
     * selectInRange, which keeps the cursor within 0 to getUnitCount() - 1.
     */
    private void handleActionKey(int key) {
        // left and right move the cursor, up and down are ignored
        if (key != 50 && key != 56) {
            if (key == 52) {
                key = 50;
            } else if (key == 54) {
                key = 56;
            }
            super.selectInRange(key, 0, this.game.getUnitCount() - 1);
            // Select on an available slot opens its info page; otherwise the slot is stored in
            // game.selectedSlot and screen 111 is shown.
            if (key == 53) {
                if (this.game.getSlot(this.selectedIndex).available) {
                    this.state = 3;
                    this.pageIndex = 0;
                    this.recordOffset = 0;
                } else {
                    this.game.selectedSlot = (byte) this.selectedIndex;
                    this.game.setScreen(111);
                }
            } else if (key == -8) {
                this.game.back();
            }
        }

    }

    /**
     * Answers the state 0 popup: 1 goes to screen 111 with the first unavailable slot, 0 goes
     * back, and any other result keeps the popup open.
     */
    private void handleSelect(int key) {
        byte res;
        if ((res = super.parent.handleInput(key)) == 1) {
            this.game.selectedSlot = (byte) this.findFirstUnselected();
            this.game.setScreen(111);
        } else if (res == 0) {
            this.game.back();
        }
    }

    /**
     * Returns -1 when every slot is available, and -1 stays -1 when handleSelect casts it to byte.
     */
    private int findFirstUnselected() {
        int at = -1;
        int index = 0;
        while (index < this.game.getUnitCount()) {
            if (!this.game.getSlot(index).available) {
                at = index;
                break;
            }
            ++index;
        }
        return at;
    }

    /**
     * Key 48 is tested first, so it opens the info page in any mode when the slot holds a creature
     * and is available; only then do modes 4 and 0 hand keys to their own handlers.
     */
    private void handleMenuKey(final int key) {
        if (key == 48 && this.game.getSlot(this.selectedIndex).creature != null && this.game.getSlot(this.selectedIndex).available) {
            this.state = 3;
            this.pageIndex = 0;
            this.recordOffset = 0;
        } else if (this.mode == 4) {
            this.handleActionKey(key);
        } else if (this.mode == 0) {
            this.handleEditKey(key);
        } else if (key == 52) {
            this.moveCursor(true);
        } else if (key == 54) {
            this.moveCursor(false);
        } else if (key == 53) {
            if (this.game.getSlot(this.selectedIndex).creature == null) {
                return;
            }
            // Modes 5, 1 and 2 each store the slot and creature through commitSelection before
            // changing context and screen; mode 3 and unlisted modes do nothing on select.
            switch (this.mode) {
                case 5:
                    this.commitSelection();
                    this.game.setContext(1);
                    this.game.setScreen(102);
                    return;
                case 1:
                    this.commitSelection();
                    this.game.setContext(0);
                    this.game.setScreen(105);
                    return;
                case 3:
                    break;
                case 2:
                    this.commitSelection();
                    this.game.setContext(1);
                    this.game.setScreen(100);
            }
        } else if (key == -8) {
            if (this.mode == 3) {
                this.game.back();
            } else {
                this.game.back();
            }
        }
    }

    /**
     * Passes the creature with role 0, the same role setItemFlag uses for the attacker.
     */
    private void commitSelection() {
        this.game.selectedSlot = (byte) this.selectedIndex;
        this.game.selectCreature((byte) 0, this.game.getSlot(this.selectedIndex).creature);
    }

    /**
     * Steps with wraparound at most getUnitCount() times; e.g. with three slots, going clockwise
     * from 0 visits 2, 1, 0. If no slot qualifies, the cursor ends where it started, and with
     * markCount 2 it never stops early.
     */
    private void moveCursor(final boolean clockwise) {
        for (int visited = 0; visited < this.game.getUnitCount(); ++visited) {
            if (clockwise) {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.game.getUnitCount() - 1;
                }
            } else {
                ++this.selectedIndex;
                if (this.selectedIndex > this.game.getUnitCount() - 1) {
                    this.selectedIndex = 0;
                }
            }
            if (this.markCount == 0) {	  // stops only on available slots
                if (this.game.getSlot(this.selectedIndex).available) {
                    break;
                }
            } else {
                if (this.markCount != 1) {
                    continue;
                }// this.markCount == 1, stops only on available slots that are not attacking
                if (this.game.getSlot(this.selectedIndex).available && !this.game.getSlot(this.selectedIndex).attacking) {
                    break;
                }
            }
        }

    }

    private void handleEditKey(final int key) {
        if (key == 52) {
            this.moveCursor(true);
        } else if (key == 54) {
            this.moveCursor(false);
        } else if (key == 53) {
            if (this.game.getSlot(this.selectedIndex).creature == null) {
                return;
            }
            // The first select marks the attacker and steps forward, which with markCount 1 skips
            // the attacker. The second select marks the target, and markCount 2 makes drawList
            // switch to the confirmation.
            this.game.selectedSlot = -1;
            if (this.markCount == 0) {
                this.markCount = 1;
                this.setItemFlag((byte) 0, true);
                this.moveCursor(false);
            } else if (this.markCount == 1) {
                this.markCount = 2;
                this.setItemFlag((byte) 1, true);
            }
        } else if (key == -8) {
            // Back clears the marks when one or two are set; with none set it leaves the menu.
            if (this.markCount == 2) {
                this.resetSelection();
            } else if (this.markCount == 1) {
                this.resetSelection();
            } else {
                this.game.back();
            }
        }
    }

    /**
     * Role 0 sets attacking and role 1 sets targeted; setting a flag also hands the creature to
     * selectCreature under the same role, while clearing it tells the game nothing.
     */
    private void setItemFlag(final byte selectedFor, final boolean newFlag) {
        if (selectedFor == 0) {
            this.game.getSlot(this.selectedIndex).attacking = newFlag;
        } else if (selectedFor == 1) {
            this.game.getSlot(this.selectedIndex).targeted = newFlag;
        }
        if (newFlag) {
            this.game.selectCreature(selectedFor, this.game.getSlot(this.selectedIndex).creature);
        }
    }
    
    public final boolean handleKey(int key) {
        // Converts the raw key to a game action, lets mapKey choose the key code, then dispatches
        // on state.
        int gameAction = App.canvas.getGameAction(key);
        int mappedKey = this.mapKey(gameAction, key);     
        return this.canHandleKey(mappedKey);
    }
}
