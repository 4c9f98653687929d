/*
 * Runs one timed round of a spot-finding shooter on a J2ME canvas: runGame loads the level images,
 * lays out two copies of the scene picture, picks three target spots, then loops update, refresh
 * and a short sleep until the round ends. Firing compares the cursor position with the mist box of
 * each target spot; a first hit marks the slot and spawns a hit marker, and a shot that touches no
 * target spawns a fizz and costs extra time. A shared timer drains every play frame and drives the
 * colored HUD bar. State 1 is play, state 3 shows the pause menu, and outcome reports 0 for all
 * found, 1 for time out and 2 for quitting. Key handlers set the public static direction flags and
 * switch state between frames.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ShootingScene extends Scene {
   private boolean gameOver;
   private boolean exitRequested;
   public static boolean keyUp;
   public static boolean keyDown;
   public static boolean keyLeft;
   public static boolean keyRight;
   private int outcome;
   private int level;
   /**
    * Holds the scene state: 1 while playing, 3 while the pause menu is due, and 2 after quitting
    * from that menu.
    */
   private int state;
   public int frameCounter = 0;
   public static boolean pauseRequested;
   private int pauseTicks;
   private int idleTicks;
   private int boardX;
   private int boardY;
   private int sideX;
   private int sideY;
   /**
    * Size of frame 0 of the scene image, published as statics once initLevel has run.
    */
   public static int tileWidth;
   public static int tileHeight;
   public static int halfTileWidth;
   public static int halfTileHeight;
   private SelectorSprite cursor;
   /**
    * Indexed [level][spot], giving ten levels of five spots each, in pixels relative to the board
    * corner; initLevel shifts the current level's row so each entry becomes the center of its mist
    * frame.
    */
   private int[][] xOffsets = new int[][]{{53, 26, 32, 7, 28}, {9, 13, 48, 42, 55}, {29, 29, 50, 14, 24}, {0, 4, 49, 12, 21}, {49, 25, 24, 37, 0}, {11, 29, 29, 54, 35}, {13, 48, 28, 13, 51}, {26, 21, 49, 27, 44}, {46, 18, 14, 38, 23}, {0, 8, 21, 31, 46}};
   private int[][] yOffsets = new int[][]{{58, 73, 14, 71, 37}, {10, 24, 58, 16, 73}, {20, 47, 64, 23, 88}, {38, 38, 35, 47, 23}, {18, 18, 39, 82, 33}, {74, 1, 17, 35, 22}, {44, 44, 53, 63, 64}, {63, 85, 58, 45, 40}, {59, 29, 89, 68, 5}, {66, 60, 29, 85, 56}};
   /**
    * Each slot holds a spot index, or -1 when empty; hitCounts uses the same slot index and is set
    * to 1 once that slot has been hit.
    */
   private int[] targets;
   private int[] hitCounts;
   private static ImageSet sceneImage;
   private static ImageSet mistImage;
   private int timeLimit;
   private int timeLeft;
   private int timeStep;
   private int hits;
   private static ImageSet symbolImage;
   private BaseSprite[] hitEffects;
   private BaseSprite[] missEffects;
   /**
    * Frame indices into symbolImage: hits show frame 0, and misses play a fizz that grows to frame
    * 6 and shrinks back.
    */
   private static byte[] hitSequence = new byte[]{0};
   private static byte[] fizzSequence = new byte[]{1, 2, 3, 4, 5, 6, 6, 6, 6, 5, 4, 3, 2, 1};
   private boolean missFlash;
   private int colorR;
   private int colorG;
   private int colorB;
   private int targetR;
   private int targetG;
   private int targetB;
   private int colorStep;

   public ShootingScene(int level) throws Exception {
      this.level = level;
   }

   /**
    * Resets the exit flags, loads assets and sets up the level before entering state 1, so the
    * first update already sees targets and a full timer; the loop body always runs at least once.
    */
   public final void runGame() throws Exception {

      this.exitRequested = false;
      this.gameOver = false;
      this.running = true;
      this.loadImages();
      this.initLevel();
      this.state = 1;

      do {
         GameEngine.beginFrame();
         this.update();
         this.refresh();
         GameEngine.endFrame();
         GameEngine.sleep(100);
         ++this.frameCounter;
         // Wraps the frame counter to keep it well inside int range.
         if (this.frameCounter > 50000) {
            this.frameCounter = 0;
         }
      } while(!this.exitRequested && !this.gameOver);

      this.releaseLevel();
      this.running = false;

   }

   /**
    * symbolImage is static and loaded only when null; releaseLevel clears it, so the next round
    * loads it again. On failure the method prints the error, repaints and sleeps, leaving the
    * images null for initLevel.
    */
   private void loadImages() {
      try {
         sceneImage = new ImageSet("pic" + this.level);
         mistImage = new ImageSet("mist_pic" + this.level + ".ibs");
         if (symbolImage == null) {
            symbolImage = new ImageSet("simbolos.ibs");
         }
      } catch (Exception e) {
         System.out.println("Error al cargar scenery " + e);
         e.printStackTrace();
         this.refresh();
         GameEngine.sleep(100000);
      }

   }

   /**
    * Must run after loadImages, because it reads the sizes of the scene and mist frames.
    */
   private void initLevel() {

      this.resetKeys();

      tileWidth = sceneImage.getWidth(0);
      tileHeight = sceneImage.getHeight(0);
      halfTileWidth = tileWidth / 2;
      halfTileHeight = tileHeight / 2;
      int verticalGap = 0;
      int horizontalGap = 2;
      // A wide tile places the side copy below the board, and a tall tile places it to the right.
      // Example: centerX 88, tile 60×100 takes the else branch, giving boardX 26 and sideX 90,
      // both at centerY - 50.
      if (tileWidth > tileHeight) {
         this.boardX = (ScreenConfig.centerX - halfTileWidth);
         this.sideX = this.boardX;
         this.boardY = (ScreenConfig.centerY - tileHeight - verticalGap);
         this.sideY = ScreenConfig.centerY + verticalGap;
      } else {
         this.boardX = (ScreenConfig.centerX - tileWidth - horizontalGap);
         this.sideX = ScreenConfig.centerX + horizontalGap;
         this.boardY = (ScreenConfig.centerY - halfTileHeight);
         this.sideY = this.boardY;
      }

      // The selector starts at the board center and is given the board rectangle as its limits.
      this.cursor = new SelectorSprite(halfTileWidth + this.boardX, halfTileHeight + this.boardY, this.boardX, this.boardX + tileWidth, this.boardY, this.boardY + tileHeight);
      // The pool holds one hit marker per spot in the level, so every possible hit has a free
      // marker.
      this.hitEffects = new BaseSprite[this.xOffsets[this.level].length];
      this.missEffects = new BaseSprite[10];

      int i;
      for(i = 0; i < this.hitEffects.length; ++i) {
         this.hitEffects[i] = new BaseSprite();
         this.hitEffects[i].images = symbolImage;
         this.hitEffects[i].setSequence(hitSequence);
         this.hitEffects[i].status = 0;
      }

      for(i = 0; i < this.missEffects.length; ++i) {
         this.missEffects[i] = new BaseSprite();
         this.missEffects[i].images = symbolImage;
         this.missEffects[i].setSequence(fizzSequence);
         this.missEffects[i].status = 0;
      }
      this.timeLimit = 1500;
      this.timeLeft = this.timeLimit;
      // Higher levels drain the timer faster: at level 0 it loses 1 per frame, so 1500 frames of
      // play; at level 9 it loses 10, so 150 frames.
      this.timeStep = this.level + 1;
      this.pauseTicks = 20;
      this.idleTicks = 40;
      this.hits = 0;
      pauseRequested = false;
      this.targets = new int[3];
      this.hitCounts = new int[3];
      this.pickTargets();
      this.missFlash = false;
      // The bar color starts at (127, 8, 2) and fades toward the target color (240, 145, 180) in
      // drawHud.
      this.colorR = 127;
      this.colorG = 8;
      this.colorB = 2;
      this.targetR = 240;
      this.targetG = 145;
      this.targetB = 180;
      this.colorStep = 0;

      // Shift each spot offset to the center of its mist frame
      for(i = 0; i < this.xOffsets[this.level].length; ++i) {
         this.xOffsets[this.level][i] += mistImage.getWidth(i) / 2;
         this.yOffsets[this.level][i] += mistImage.getHeight(i) / 2;
      }

   }

   /**
    * Drops the static images and empties the slots and effect pools; the same instance cannot run
    * runGame again without new effect sprites, because they are nulled here.
    */
   public final void releaseLevel() {
      sceneImage = null;
      mistImage = null;

      int i;
      for(i = 0; i < this.targets.length; ++i) {
         this.targets[i] = -1;
         this.hitCounts[i] = 0;
      }

      for(i = 0; i < this.hitEffects.length; ++i) {
         this.hitEffects[i].release();
         this.hitEffects[i] = null;
      }

      for(i = 0; i < this.missEffects.length; ++i) {
         this.missEffects[i].release();
         this.missEffects[i] = null;
      }

      symbolImage = null;
      this.cursor.release();
   }

   // Picks distinct random spots for every target slot
   private void pickTargets() {
      try {
         for(int slot = 0; slot < this.targets.length; ++slot) {
            // Setting the slot to -1 before the draw lets the duplicate scan include the slot
            // itself without a false match. Filling three slots with distinct spots needs at least
            // three spots in the level, or the retry loop cannot finish.
            this.targets[slot] = -1;
            this.hitCounts[slot] = 0;
            int candidate;
            do {
               candidate = GameEngine.random(0, this.xOffsets[this.level].length - 1);
               boolean duplicate = false;

               for(int previous = 0; previous <= slot; ++previous) {
                  if (candidate == this.targets[previous]) {
                     duplicate = true;
                  }
               }

               if (duplicate) {
                  continue;
               }

               this.targets[slot] = candidate;
               break;
            } while(true);
         }
      } catch (Exception e) {
         System.out.println("Error gen " + e);
         e.printStackTrace();
      }

   }
   /**
    * Bounds are strict, so a point exactly on an edge counts as outside.
    */
   public static final boolean isInside(int minX, int minY, int maxX, int maxY, int px, int py) {
      return px > minX && px < maxX && py > minY && py < maxY;
   }

   /**
    * Checks every target slot against its spot's mist box. After the first spot that yields a new
    * hit, the method returns, so one shot scores at most one new hit. A shot that lands only on
    * already-hit targets sets anyHit without scoring, and so it also avoids the miss penalty.
    */
   private void handleFire() {

      boolean anyHit = false;
      boolean newHit = false;

      for(int spot = 0; spot < this.xOffsets[this.level].length; ++spot) {
         for(int slot = 0; slot < this.targets.length; ++slot) {
            if (this.targets[slot] == spot) {
               int halfWidth = mistImage.getWidth(spot) / 2;
               int halfHeight = mistImage.getHeight(spot) / 2;
               // Raises tiny boxes so they stay hittable: a frame 8 pixels wide has half-width 4,
               // which becomes 6, giving a box 12 pixels wide. A half-size of exactly 5 is left as
               // it is.
               if (halfWidth < 5) {
                  halfWidth = 6;
               }
               if (halfHeight < 5) {
                  halfHeight = 6;
               }

               // The test point sits 5 pixels above the cursor position.
               if (isInside(this.xOffsets[this.level][spot] + this.boardX - halfWidth, this.yOffsets[this.level][spot] + this.boardY - halfHeight, this.xOffsets[this.level][spot] + this.boardX + halfWidth, this.yOffsets[this.level][spot] + this.boardY + halfHeight, this.cursor.x, this.cursor.y - 5)) {
                  if (this.hitCounts[slot] == 0) {
                     this.hitCounts[slot] = 1;
                     this.spawnHitEffect(this.xOffsets[this.level][spot] + this.boardX, this.yOffsets[this.level][spot] + this.boardY);
                     newHit = true;
                  }

                  anyHit = true;
               }
            }
         }

         if (newHit) {
            return;
         }
      }

      if (!anyHit) {
         this.spawnMissEffect(this.cursor.x, this.cursor.y);
      }
   }


   /**
    * The hit counter grows only when a free marker is found; markers never return to status 0 in
    * this class, and the pool size equals the spot count.
    */
   private void spawnHitEffect(int x, int y) {
      int i;
      for(i = 0; i < this.hitEffects.length; ++i) {
         if (this.hitEffects[i].status == 0) {
            ++this.hits;
            this.hitEffects[i].status = 1;
            this.hitEffects[i].x = x;
            this.hitEffects[i].y = y;
            return;
         }
      }
   }

   private void spawnMissEffect(int x, int y) {
      this.missFlash = true;
      // The penalty is timeStep times level/2 in integer division, so levels 0 and 1 lose nothing;
      // level 4 loses 5 × 2 = 10.
      this.timeLeft = this.timeLeft - this.timeStep * (this.level / 2);

      // When all ten fizz sprites are busy, the miss still costs time and flashes the bar but
      // shows no fizz.
      for(int i = 0; i < this.missEffects.length; ++i) {
         if (this.missEffects[i].status == 0) {
            this.missEffects[i].status = 1;
            this.missEffects[i].x = x;
            this.missEffects[i].y = y;
            break;
         }
      }
   }

   /**
    * Both checks run in order, so when the last hit and the timeout happen in the same frame,
    * outcome ends as 1.
    */
   private void checkEnd() {
      if (this.hits == this.targets.length) {
         this.outcome = 0;
         this.exitRequested = true;
         this.gameOver = true;
      }

      if (this.timeLeft <= 0) {
         this.outcome = 1;
         this.exitRequested = true;
         this.gameOver = true;
      }

   }

   public final int getOutcome() {
      return this.outcome;
   }

   private void update() throws Exception {
      // A pause request overrides play: it is cleared and state 3 opens the pause menu.
      if (pauseRequested) {
         pauseRequested = false;
         this.state = 3;
      }

      // checkEnd runs before the timer is decreased, so a timer that reaches zero is noticed on
      // the next frame.
      if (this.state == 1) {
         this.checkEnd();
         this.timeLeft -= this.timeStep;
         this.cursor.updateSelector();
      } else if (this.state == 3) {
         this.handleMenuResult();
      }

   }

   /**
    * Strict on both sides: isNear(250, 255, 7) is true because 248 < 250 < 262, while 248 itself
    * is false.
    */
   private boolean isNear(int value, int center, int range) {
      return value > center - range && value < center + range;
   }

   /**
    * Adds delta and limits the result to 0..255: clamp(200, 100) is 255 and clamp(10, -30) is 0.
    */
   public static final int clamp(int value, int delta) {
      int result = 0;
      if (value + delta > 255) {
         result = 255;
      } else if (value + delta < 0) {
         result = 0;
      } else {
         result = value + delta;
      }
      return result;
   }

   /**
    * Draws the time bar across the screen width minus 10, centered. It also advances the color
    * fade, so the fade speed follows the paint rate.
    */
   private void drawHud(Graphics g) {
      int maxWidth = ScreenConfig.width - 10;
      int halfWidth = maxWidth / 2;
      int barX = ScreenConfig.centerX - halfWidth;
      int barY = 5;
      if (ScreenConfig.height <= 128) {
         barY = 2;
      }
      // Scales the fill to the time left: with a width of 176, maxWidth is 166, and 750 of 1500
      // fills 83 pixels.
      int filledWidth = maxWidth * this.timeLeft / this.timeLimit;
      // Below 255 time units the target color creeps toward red each paint: R rises by 1, G falls
      // by 1 and B falls by 3.
      if (this.timeLeft < 255) {
         this.colorStep = 1;
         this.targetR = clamp(this.targetR, this.colorStep);
         this.targetG = clamp(this.targetG, -this.colorStep);
         this.targetB = clamp(this.targetB, -(this.colorStep * 3));
      }
      if (this.state == 1) {
         // After a miss the channels jump in steps of 150 toward red, and the flash ends once R is
         // 255 while G and B are 0.
         if (this.missFlash) {
            if (this.isNear(this.colorR, 255, 75)) {
               this.colorR = 255;
            } else if (this.colorR < 255) {
               this.colorR = clamp(this.colorR, 150);
            } else {
               this.colorR = clamp(this.colorR, -150);
            }
            if (this.isNear(this.colorG, 0, 75)) {
               this.colorG = 0;
            } else if (this.colorG < 0) {
               this.colorG = clamp(this.colorG, 150);
            } else {
               this.colorG = clamp(this.colorG, -150);
            }
            if (this.isNear(this.colorB, 255, 75)) {
               this.colorB = 0;
            } else if (this.colorB < 0) {
               this.colorB = clamp(this.colorB, 150);
            } else {
               this.colorB = clamp(this.colorB, -150);
            }
            if (this.colorR == 255 && this.colorG == 0 && this.colorB == 0) {
               this.missFlash = false;
            }
         } else {
            // Normal fade moves each channel 15 per paint and snaps once within 7 of its target: G
            // starts at 8, reaches 143 after nine steps, then snaps to 145.
            if (this.isNear(this.colorR, this.targetR, 7)) {
               this.colorR = this.targetR;
            } else if (this.colorR < this.targetR) {
               this.colorR = clamp(this.colorR, 15);
            } else {
               this.colorR = clamp(this.colorR, -15);
            }
            if (this.isNear(this.colorG, this.targetG, 7)) {
               this.colorG = this.targetG;
            } else if (this.colorG < this.targetG) {
               this.colorG = clamp(this.colorG, 15);
            } else {
               this.colorG = clamp(this.colorG, -15);
            }
            if (this.isNear(this.colorB, this.targetB, 7)) {
               this.colorB = this.targetB;
            } else if (this.colorB < this.targetB) {
               this.colorB = clamp(this.colorB, 15);
            } else {
               this.colorB = clamp(this.colorB, -15);
            }
         }
      }
      int highlightLift = 30;
      // The frame behind the bar uses the target color darkened by 60. A lighter line one pixel
      // down and a darker line at the bottom edge give the fill a bevel.
      g.setColor(clamp(this.targetR, -60), clamp(this.targetG, -60), clamp(this.targetB, -60));
      g.fillRect(barX - 1, barY - 1, maxWidth + 2, 6);
      g.setColor(this.colorR, this.colorG, this.colorB);
      g.fillRect(barX, barY, filledWidth, 4);
      g.setColor(clamp(this.colorR, highlightLift), clamp(this.colorG, highlightLift), clamp(this.colorB, highlightLift));
      g.fillRect(barX, barY + 1, filledWidth, 1);
      g.setColor(clamp(this.colorR, -highlightLift), clamp(this.colorG, -highlightLift), clamp(this.colorB, -highlightLift));
      g.fillRect(barX, barY + 4 - 1, filledWidth, 1);
   }

   private void drawAll(Graphics g) {
      this.drawHud(g);
      GameScreen.buttonsImage.drawFrame(g, 0, ScreenConfig.width, ScreenConfig.height, Graphics.BOTTOM | Graphics.RIGHT, 0);
   }

   /**
    * Builds the labels from text ids, shows a ScrollMenu and returns its result after disposing of
    * it.
    */
   private int showMenu(int[] optionIds, int optionCount, String title) throws Exception {
      String[] labels = new String[optionIds.length];

      for(int i = 0; i < labels.length; ++i) {
         labels[i] = Strings.getText(optionIds[i]);
      }

      ScrollMenu menu = new ScrollMenu(labels, optionCount, title);
      menu.show();
      int result = menu.getResult();
      menu.dispose();
      return result;
   }

   private void handleMenuResult() throws Exception {
      // Result -1 or 0 resumes play. Result 1 opens the sound menu, where choice 0 turns music on,
      // and then resumes. Result 2 quits with outcome 2.
      switch(this.showMenu(GameScreen.pauseMenuIds, 3, Strings.getText(6))) {
      case -1:
      case 0:
         this.state = 1;
         break;
      case 1:
         GameScreen.musicOn = this.showMenu(GameScreen.soundMenuIds, 2, Strings.getText(3)) == 0;
         this.playMusic();
         this.state = 1;
         break;
      case 2:
         this.outcome = 2;
         this.state = 2;
         this.exitRequested = true;
         this.gameOver = true;
      }

   }

   private void playMusic() throws Exception {
      GameEngine.setMusicEnabled(GameScreen.musicOn);
      if (GameScreen.musicOn) {
         GameEngine.playMusic("game.mid", true);
      }

   }

   /**
    * In play, the method clears the screen, draws the scene at the board and side positions, adds
    * mist only on target spots, then draws the effects, the cursor and the HUD on top.
    */
   public final void paint(Graphics g, boolean full) {
      try {
         int spot;
         if (this.state == 1) {
            g.setColor(GameScreen.backgroundColor);
            g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
            sceneImage.drawFrame(g, 0, this.boardX, this.boardY, Graphics.TOP | Graphics.LEFT, 0);
            sceneImage.drawFrame(g, 0, this.sideX, this.sideY, Graphics.TOP | Graphics.LEFT, 0);

            int slot;
            for(spot = 0; spot < this.xOffsets[this.level].length; ++spot) {
               for(slot = 0; slot < this.targets.length; ++slot) {
                  if (this.targets[slot] == spot) {
                     mistImage.drawFrame(g, spot, this.boardX + this.xOffsets[this.level][spot], this.boardY + this.yOffsets[this.level][spot], Graphics.HCENTER | Graphics.VCENTER, 0);
                  }
               }
            }

            for(spot = 0; spot < this.hitEffects.length; ++spot) {
               if (this.hitEffects[spot].status == 1) {
                  this.hitEffects[spot].drawFrame(g, hitSequence[this.hitEffects[spot].sequenceIndex], Graphics.HCENTER | Graphics.VCENTER);
               }

               // Hit markers step their animation every paint whether shown or not, and stay shown
               // once set.
               this.hitEffects[spot].nextFrame();
            }

            for(spot = 0; spot < this.missEffects.length; ++spot) {
               if (this.missEffects[spot].status == 1) {
                  this.missEffects[spot].drawFrame(g, fizzSequence[this.missEffects[spot].sequenceIndex], Graphics.HCENTER | Graphics.VCENTER);
                  // Fizz sprites advance only while active and go back to status 0 when their
                  // sequence finishes, which frees them for the next miss.
                  this.missEffects[spot].nextFrame();
                  if (this.missEffects[spot].finished) {
                     this.missEffects[spot].status = 0;
                  }
               }
            }

            this.cursor.paintSelector(g);

            this.drawAll(g);
         } else if (this.state == 3) {
            g.setColor(GameScreen.backgroundColor);
            g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
         }
      } catch (Exception e) {
         System.out.println("error en el paint scenery " + e);
         e.printStackTrace();
      }

   }

   private void resetKeys() {
      keyUp = false;
      keyDown = false;
      keyLeft = false;
      keyRight = false;
   }

   /**
    * Keys act only in play. Code -5 fires at once, and -7 sets state 3 so the next update opens
    * the pause menu. Keys 1, 3, 7 and 9 set two flags for diagonal moves.
    */
   protected final void keyPressed(int keyCode) {
      if (this.state == 1) {
         if (keyCode == -5) {
            this.handleFire();
            return;
         }

         switch(keyCode) {
         case -7:
            this.state = 3;
            break;
         case -5:
         case Canvas.KEY_NUM5:
            this.handleFire();
            break;
         case Canvas.UP:
         case Canvas.KEY_NUM2:
            keyUp = true;
            break;
         case Canvas.LEFT:
         case Canvas.KEY_NUM4:
            keyLeft = true;
            break;
         case Canvas.RIGHT:
         case Canvas.KEY_NUM6:
            keyRight = true;
            break;
         case Canvas.DOWN:
         case Canvas.KEY_NUM8:
            keyDown = true;
            break;
         case Canvas.KEY_NUM1:
            keyUp = true;
            keyLeft = true;
            break;
         case Canvas.KEY_NUM3:
            keyUp = true;
            keyRight = true;
            break;
         case Canvas.KEY_NUM7:
            keyDown = true;
            keyLeft = true;
            break;
         case Canvas.KEY_NUM9:
            keyDown = true;
            keyRight = true;
         }
      }

   }

   public final void keyReleased(int keyCode) {
      // A key release in state 2 or 6, before those counters reach their thresholds, ends the
      // scene.
      if (this.state == 2 && this.pauseTicks < 15 || this.state == 6 && this.idleTicks < 35) {
         this.gameOver = true;
         this.exitRequested = true;
      }

      // Any key release in play first resets the cursor's selector, then clears the flags that the
      // matching press had set.
      if (this.state == 1) {
         this.cursor.resetPosition();
         switch(keyCode) {
         case Canvas.UP:
         case Canvas.KEY_NUM2:
            keyUp = false;
            break;
         case Canvas.LEFT:
         case Canvas.KEY_NUM4:
            keyLeft = false;
            break;
         case Canvas.RIGHT:
         case Canvas.KEY_NUM6:
            keyRight = false;
            break;
         case Canvas.DOWN:
         case Canvas.KEY_NUM8:
            keyDown = false;
            break;
         case Canvas.KEY_NUM1:
            keyUp = false;
            keyLeft = false;
            break;
         case Canvas.KEY_NUM3:
            keyUp = false;
            keyRight = false;
            break;
         case Canvas.KEY_NUM7:
            keyDown = false;
            keyLeft = false;
            break;
         case Canvas.KEY_NUM9:
            keyDown = false;
            keyRight = false;
         }
      }

   }

}
