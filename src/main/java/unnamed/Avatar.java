/*
 * Models one creature on the city map: its stats, its layered item sprites, its name label and a
 * queue of waypoints it walks through. Each call of updateBubble animates the bounce rings,
 * re-sorts items when flagged, removes the avatar once an autoRemove walk ends, and then calls
 * moveStep. moveStep advances the animation column, walks toward anchorX/anchorY, consumes
 * waypoints, settles paired actions between two creatures, and applies velocity and hop. For the
 * local player, handleInput turns held and tapped keys into velocity and tile entries and reports
 * moves to CityMapScreen. drawBubble and paintAt draw the avatar, and climbing rewrites
 * BoardConfig's tile grid.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Avatar extends MovingSprite {

	/**
	 * Column of frameTable, 0 to 9, advanced once per moveStep.
	 */
	private byte animFrame;

	/**
	 * stats[0] is the value shown by valueLabel, and stats[2] is written by both setDuration and
	 * setGold. The array has length 3, so setStat accepts only keys 0 to 2.
	 */
	public int[] stats;

	public String valueLabel;

	public byte rank;

	/**
	 * ItemData drawn in list order, so list order is layer order; sortItems orders them by sprite
	 * category.
	 */
	public Vector items;

	public Vector events;

	/**
	 * Point queue. A real point is a walk target whose value becomes homeDirection; a (-1, -1)
	 * point carries a moveState that setState queued for a remote avatar.
	 */
	public Vector waypoints;

	/**
	 * Extra vertical draw shift, -6 or -10 while climbing, added to y before scaling; cleared
	 * whenever moveState returns to 0.
	 */
	public byte jumpOffset;

	/**
	 * -1 means none; partnerId, targetId and linkId are cleared together when a paired action
	 * finishes in moveStep.
	 */
	public int partnerId;

	public int targetId;

	public int linkId;

	public String shortLabel;

	public String description;

	public int experience;

	public boolean visible;

	public boolean autoRemove;

	public byte pathState;

	public byte level;

	public byte levelProgress;
	/** Farm: the coins and gems of the farm inventory (60). */
	public byte coins;
	public byte gems;
	/** Farm: where a walk or an action ends (map pixels); the tool pose (0 none, 6 swing). */
	public int destX;
	public int destY;
	public byte actionState;
	/** Farm: point of GameCanvas.mapView's path walked to (-1 none), steps on it, frames to wait. */
	public int pathIndex = -1;
	public int pathStep;
	public int walkDelay;

	public byte priority;

	public byte weight;

	/**
	 * Facing restored when the waypoint queue runs out.
	 */
	public byte homeDirection;

	public boolean needsSort;

	public boolean canPush;

	public int state;

	/**
	 * -1 when idle; otherwise counts standing frames between the repeated hops that beginFall
	 * starts.
	 */
	public int idleTimer;

	/**
	 * Frames a horizontal key has been held; a step is taken only once this exceeds 2.
	 */
	private int turnHold;

	public short kind;

	/**
	 * Counts the flashing between savedKind and kind 4 in moveStep; 0 when not flashing.
	 */
	public short transformTimer;

	public short savedKind;

	private short labelWidth;

	/**
	 * Counts down in moveStep; while it is below 1 + rank, a kind-4 avatar gets sprite 606 drawn
	 * over its category-40 item.
	 */
	private short cooldown;

	public short droppedItem;

	public short delay;

	public short iconId;

	/**
	 * Frames the partner waits before a paired action in moveStep fires.
	 */
	public short range;

	private int angle;

	public byte badgeId;

	public boolean paused;

	public static SpriteSheet badgeImages;

	public byte heightOffset;

	public byte targetLevel;

	public short maxHealth;

	public short sightDistance;

	public short bonusPoints;

	public short hitCount;

	public short health;

	public short maxMana;

	public short gold;

	public Avatar linkedUnit;

	public static SpriteSheet effectSheet;

	public static SpriteSheet ringSheet;

	/**
	 * Frames left before a linked pair's timed effect ends; it is only set while linkedUnit is
	 * non-null.
	 */
	private byte stunTimer;

	private ParticleSet bounceEffect;

	/**
	 * Animation frames indexed [moveState][animFrame]. Row 0 alternates frames 0 and 1, and row 1
	 * frames 0 and 2, five columns each; rows 2 to 13 each hold a single frame.
	 */
	private static byte[][] frameTable = new byte[][] {
			new byte[] {0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
			new byte[] {0, 0, 0, 0, 0, 2, 2, 2, 2, 2},
			new byte[] {3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
			new byte[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
			new byte[] {5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
			new byte[] {6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
			new byte[] {7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
			new byte[] {8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
			new byte[] {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
			new byte[] {10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
			new byte[] {11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
			new byte[] {12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
			new byte[] {13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
			new byte[] {14, 14, 14, 14, 14, 14, 14, 14, 14, 14}
	};
	/**
	 * Horizontal label shift indexed by facing, in unscaled units.
	 */
	private static byte[] xOffsets = new byte[] {
		-3, 0, 1
	};

/**
 * Calls since the last scheduled event fired, compared with ScheduledEvent.time.
 */
public short eventTick;
	/** Arrived since the region was entered; its first move puts it straight on its spot. */
	public boolean newlyAdded;
	/** Marked on the map while a menu about it is open. */
	public boolean highlighted;
	/**
	 * Defaults: droppedItem, iconId and badgeId are -1, there is no target level, health and mana
	 * caps are 1000, the waypoint queue is empty, and kind is 4, the kind that the flashing in
	 * moveStep falls back to.
	 */
	public Avatar() {
	 stats = new int[] {
				0, -1, 0
			};
		valueLabel = "";
		items = new Vector();
		waypoints = new Vector();
		autoRemove = false;
		pathState = -1;
		needsSort = false;
		canPush = false;
		state = 0;
		idleTimer = -1;
		turnHold = 0;
		kind = 4;
		transformTimer = 0;
		droppedItem = -1;
		iconId = -1;
		angle = 0;
		badgeId = -1;
		heightOffset = 0;
		targetLevel = -1;
		maxHealth = 1000;
		sightDistance = 300;
		bonusPoints = 0;
		hitCount = 0;
		health = 1000;
		maxMana = 1000;
		stunTimer = 0;
eventTick = 0; 
		frameTimer = 0;
		// The char '*' converts to 42.
		height = '*';
		// Random start column, so avatars created together do not animate in step.
		animFrame = (byte) MathUtil.random(9);
	}

	public final int getValue() {
  return stats[0];
 }
	public final void setValue(int val) {
		stats[0] = val;
  // The label is rebuilt with each set, so it follows stats[0] when the value is changed through
  // here.
  valueLabel = GameCanvas.formatValue(stats[0]) + Strings.currencySuffix;
	}
	/** A stat the server set while the map loaded: stats[key] = value. */
	public final void setStat(int key, int value) {
		stats[key] = value;
	}
	public final void setDuration(int val) {
		stats[2] = val;
	}
public final void drawBubble(Graphics g) {
		// Drawn only when within 15 map units of the camera's horizontal span (both sides scaled),
		// not active, and not under an open item list dialog.
		if ((x + 15) * Layout.scale >= Camera.getInstance().x && (x - 15)
				* Layout.scale <= Camera.getInstance().x + GameCanvas.screenWidth
				&& !active && (GameCanvas.dialogDepth <= 0 || GameCanvas.currentScreen != ItemListScreen.getInstance())) {
			// The arrow sits 2 units toward the facing side and 1 above y.
			g.drawImage(BoardConfig.arrowImage, (x + (facing == faceLeft ? 2: -2))
							* Layout.scale, (y - 1) * Layout.scale, Graphics.HCENTER | Graphics.VCENTER);
			int count = items.size();
			boolean shadow = false;
			for (int i = 0; i < count; i++) {
				BaseSprite itemSprite;
				if ((itemSprite = Catalog.findSprite(((ItemData) items
						.elementAt(i)).id)) != null) {
					// For sprites with category 40, the sprite of kind is drawn instead when kind
					// is not 4. When kind is 4, the extra sprite 606 is overlaid while cooldown <
					// 1 + rank.
					if (itemSprite.category == 40) {
						if (this.kind != 4) {
							itemSprite = Catalog.findSprite(this.kind);
						} else if ((this.kind == 4 || this.kind == 6)
								&& cooldown < (1 + this.rank)) {
							shadow = true;
						}
					}
					// On maps 24 and 53, only categories that Catalog.isAllowed accepts, or
					// category 52, are drawn.
					if ((BoardConfig.mapId != 24 && BoardConfig.mapId != 53)
							|| Catalog.isAllowed(itemSprite.category)
							|| itemSprite.category == 52) {
						itemSprite.paintWithOffset(g, this.frame, this.x
								* Layout.scale, (this.y + this.hopOffset + this.jumpOffset) * Layout.scale,
								this.facing);
						if (shadow) {
							shadow = false;
							BaseSprite shadowSprite = Catalog
									.findSprite((short) 606);
							if ((BoardConfig.mapId != 24 && BoardConfig.mapId != 53)
									|| Catalog.isAllowed(shadowSprite.category)
									|| shadowSprite.category == 52) {
								shadowSprite
										.paintWithOffset(g, this.frame, this.x
												* Layout.scale, (this.y + this.hopOffset + this.jumpOffset)
												* Layout.scale,
												this.facing);
							}
						}
					}
				}
			}
			// The status label is shown for every avatar when setting 0 is 0, otherwise only for
			// the focus target; never on map 24.
			if ((SettingsScreen.getInstance().values[0] == 0 || this == BoardConfig.focusTarget)
					&& BoardConfig.mapId != 24) {
				this.paintStatus(g, this.x * Layout.scale, this.y
						* Layout.scale - Layout.labelOffset);
			}
			if (this.bounceEffect != null) {
				for (int i = 0; i < 3; i++) {
					// Angles run 0 to 5, so dividing by 3 picks ring frame 0 or 1.
					ringSheet.drawChecked(this.bounceEffect.angles[i]
									/ 3,
							(this.bounceEffect.originX + this.bounceEffect.distances[i])
									* Layout.scale,
							(this.bounceEffect.originY + this.bounceEffect.yOffsets[i])
									* Layout.scale, 0, 3, g);
				}
			}
			if (this.stunTimer > 0 && this.state == -2) {
				// Alternates every 3 ticks: ticks 0 to 2 of each 6 show frame 1, and ticks 3 to 5
				// show frame 0.
				effectSheet.drawChecked(GameCanvas.tick % 6 >= 3 ? 0 : 1, this.x
						* Layout.scale, this.y * Layout.scale - this.height / 2, 0, 3, g);
			}
  super.drawBubble(g);
    return;
   }
	}

	public final void paintAt(Graphics g, int x, int y) {
		// Unlike drawBubble, coordinates are already in pixels, there is no visibility test, and
		// there is no 606 overlay.
		g.drawImage(BoardConfig.arrowImage, x + (this.facing == faceLeft ? 2: -2),
						y - 1, Graphics.HCENTER | Graphics.VCENTER);
		if (items != null) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				BaseSprite itemSprite;
				if ((itemSprite = Catalog
						.findSprite(((ItemData) items.elementAt(i)).id)) != null) {
					if (itemSprite.category == 40
							&& this.kind != 4) {
						itemSprite = Catalog.findSprite(this.kind);
					}
					itemSprite.paintWithOffset(g, this.frame, x, y,
							this.facing);
				}
			}
		}
		super.drawBubble(g);
	}

	public final void paintStatus(Graphics g, int x, int y) {
		int iconShift = 0;
		// Lifts the label by the sprite height. hopOffset and jumpOffset are negative during hops
		// and climbs, so the label rises with the body.
		y = y - (this.height * Layout.scale)+ ((this.hopOffset + this.jumpOffset) * Layout.scale);
		if (this.iconId != -1) {
			// The icon takes 7 units, so the label moves right by 7 scaled units to make room.
			iconShift = 7;
			Catalog
					.drawItem(g, this.iconId,
							x + (xOffsets[this.facing] * Layout.scale)
									- this.labelWidth / 2,
							y + Layout.labelOffset / 2, 3);
		}
		int labelX = x + ((xOffsets[this.facing] + iconShift) * Layout.scale);
		if (this.badgeId != -1) {
			badgeImages.drawChecked(this.badgeId, labelX + this.labelWidth / 2 + 5
					* Layout.scale, y + 3, 0, 3, g);
		}
		// The local player's own label is drawn in bold.
		if (this.playerId == GameMidlet.player.playerId) {
			GameCanvas.boldFont.drawString(g, this.label, labelX, y, 2);
		} else {
			GameCanvas.font.drawString(g, this.label, labelX, y, 2);
		}
	}

	/**
	 * Level L costs L*100 points on top of the levels below it, and levelProgress is the percent
	 * of the current level earned. For exp 250, 100 goes to level 1 and leaves 150, which is short
	 * of the 200 needed for level 2. That gives level 2 with progress 100*150/200 = 75.
	 */
	public final void setExperience(int exp) {
		experience = exp;
		int level = 1;
		int remaining;
		while (true) {
			remaining = exp;
			if ((exp -= level * 100) < 0) {
				break;
			}
			level++;
		}
		this.level = (byte) level;
		this.levelProgress = (byte) (100 * remaining / (100 * level));
	}

	public final void addItem(ItemData item) {
		if (items == null) {
			items = new Vector();
		}
		items.addElement(item);
	}

	public final void setLabel(String label) {
		this.label = label;
		// Labels longer than 7 characters become their first 6 plus "..". labelWidth measures the
		// full label, which is what paintStatus draws.
		if (this.label.length() > 7) {
			this.shortLabel = this.label.substring(0, 6) + "..";
		} else {
			this.shortLabel = this.label;
		}
		this.labelWidth = (short) GameCanvas.font.stringWidth(this.label);
	}

	public final void setKind(int kind) {

		this.kind = (short) kind;
	}

	public final void moveStep() {
		if (cooldown <= 0) {
			// A new cooldown of 10 plus random(70) / (rank + 1), so a higher rank gives shorter
			// cooldowns.
			cooldown = (short) (10 + MathUtil.random(70) / (rank + 1));
		}
		cooldown--;
		// animFrame cycles 0 to 9, matching the ten columns of each frameTable row. A moveState
		// past the table's end leaves frame unchanged.
		animFrame++;
		if (animFrame >= 10) {
			animFrame = 0;
		}
		if (moveState < 0) {
			frame = frameTable[0][animFrame];
		} else if (moveState < frameTable.length) {
			frame = frameTable[moveState][animFrame];
		}
		// Kinds 11, 7 and 9 flash. savedKind keeps the starting kind; timer values ending in 6 to
		// 9 show kind 4, and the others show savedKind. At 46 the timer resets to 0 during a
		// kind-4 phase, and since kind is then 4 the block is skipped from then on, leaving kind
		// 4.
		if (this.transformTimer != 0 || kind == 11
				|| kind == 7
				|| kind == 9) {
			if (this.transformTimer == 0) {
				this.savedKind = this.kind;
			}
			transformTimer++;
			if (this.transformTimer % 10 > 5) {
				if (this.transformTimer > 45) {
					this.transformTimer = 0;
				}
				this.kind = 4;
			} else {
				this.kind = this.savedKind;
			}
		}
		// Automatic walking runs for every avatar except the local player in state 0 outside the
		// table screen, which moves through handleInput. moveState 10 is a hop and is not
		// interrupted.
		if (this != GameMidlet.player || state != 0
				|| GameCanvas.currentScreen == TableScreen.current) {
			if (moveState != 10) {
				// Being within one step of the anchor counts as arrived.
				if (MathUtil.distance(x, y, anchorX, anchorY) <= stepSize) {
					// Arrival of a linked pair starts a timed effect that ends in the stunTimer
					// countdown below: 20 frames for state -2, or 30 frames with kind 107 and the
					// rings for state 11.
					if (this.linkedUnit != null && this.stunTimer == 0) {
						if (this.state == -2) {
							this.stunTimer = 20;
						} else if (this.state == 11) {
							this.stunTimer = 30;
							this.kind = 107;
							this.linkedUnit.kind = 107;
							this.bounceEffect = new ParticleSet(x, y);
						}
					}
					// State -5 snaps onto the anchor and reports the spot unless a dialog is open.
					if (this.state == -5) {
						this.homeDirection = this.facing;
						this.x = anchorX;
						this.y = anchorY;
						if (GameCanvas.activeDialog == null) {
							CityMapScreen.getInstance().moveTo(this.x, this.y,
									this.facing);
						}
					} else {
						// For remote avatars the anchor follows the avatar, so only the next
						// waypoint's setPosition moves it on.
						if (playerId != GameMidlet.player.playerId) {
							this.anchorX = x;
							this.anchorY = y;
						}
						if (waypoints.size() == 0) {
							if (moveState == 1) {
								moveState = 0;
							}
							this.facing = this.homeDirection;
						} else {
							Point p = (Point) waypoints.elementAt(0);
							setPosition(p.x, p.y);
							// A (-1, -1) waypoint is a queued state change: the anchor stays on
							// the avatar and the point's value becomes moveState.
							if (anchorX == -1 && anchorY == -1) {
								anchorX = x;
								anchorY = y;
								moveState = (byte) p.value;
								int tileIndex;
								// For climbing states, the tile one row above is checked only when
								// its index falls inside the tile array.
								if ((moveState == 2
										|| moveState == 13 || moveState == 4)
										&& ((tileIndex = (y - BoardConfig.tileSize) / BoardConfig.tileSize
												* BoardConfig.mapWidth + x / BoardConfig.tileSize) >= 0
												&& tileIndex < BoardConfig.tiles.length)) {
									if (moveState == 4
											&& BoardConfig.tiles[tileIndex] == 67) {
										jumpOffset = -10;
									}
									int ceilingIndex = BoardConfig.tileIndexAt(x, y - 10);
									anchorY = y;
									if (ceilingIndex != -1) {
										short tile;
										if ((tile = BoardConfig.tiles[ceilingIndex]) == 92) {
											jumpOffset = -10;
										}
                  // The climbed tile is rewritten to 90; stopClimbing turns it back into 92, 54 or
                  // 79 from the overlay layer.
                  if (tile == 79
                   || tile == 92
                   || tile == 90
                   || tile == 54) {
                   BoardConfig.tiles[ceilingIndex] = 90;
											}
									}
								}
							} else {
								// A real waypoint's value is the direction to face once there.
								this.homeDirection = (byte) p.value;
								this.facing = this.homeDirection;
							}
							waypoints.removeElementAt(0);
						}
					}
					// partnerId and targetId name the two creatures of a paired action. Only the
					// partner's own update counts down range and then applies the outcome to both.
					if (this.state != 0 && this.state != -5) {
						if (playerId == this.targetId
								&& BoardConfig.findCreature(partnerId) == null) {
							state = 0;
							partnerId = -1;
						}else if (partnerId != -1 && targetId != -1) {
							Avatar partner = BoardConfig.findCreature(partnerId);
							Avatar target;
							if ((target = BoardConfig.findCreature( targetId)) != null && partner != null) {
								// The two creatures turn to face each other, with the one on the
								// right facing left.
								if (target.x > partner.x) {
									target.facing = target.homeDirection = faceLeft;
									partner.homeDirection = 0;
									partner.facing = 0;
								} else {
									target.homeDirection = 0;
									target.facing = 0;
									partner.facing = partner.homeDirection = faceLeft;
								}
								if (playerId == this.partnerId) {
									if (this.range > 0) {
										this.range--;
									} else {
										switch (this.state) {
										case 12:
											target.state = 0;
											this.state = 0;
											break;
										case 9:
											if (this == GameMidlet.player) {
												CityMapScreen.getInstance()
														.setMenuState(
																(byte) 9);
											} else if (GameMidlet.player.state == 8
													&& playerId == GameMidlet.player.partnerId) {
												CityMapScreen.getInstance()
														.setMenuState((byte) 8);
												GameMidlet.player.state = 0;
											}
											CityMapScreen.getInstance()
													.equipLinkedItem(target);
											this.state = 0;
											target.state = 0;
											break;
										case -3:
										 if (BoardConfig.pendingId == -1) {
									   Notice notice = new Notice((byte) 2);
												GameCanvas.notices
														.addElement(notice);
										  }
											this.state = 0;
											target.state = 0;
											break;
										}
										this.linkId = -1;
										this.partnerId = -1;
										this.targetId = -1;
									}
								}
							} else {
								// If either creature has left the board, whichever one is still
								// found is reset and made inactive.
								if (partner != null) {
									partner.state = 0;
									partner.active = false;
								}
								if (target != null) {
									target.state = 0;
									target.active = false;
								}
							}
						}
					}
				} else {
					// The y difference is negated for the angle and again for dy, because screen y
					// grows downward. cos and sin are treated as scaled by 1024, hence >> 10. For
					// example, stepSize 4 with cos 1024 gives dx 4.
					this.angle = MathUtil.angle(anchorX - x, -(anchorY - y));
					int dx = (stepSize * MathUtil.cos(angle)) >> 10;
					int dy = -(stepSize * MathUtil.sin(angle)) >> 10;
					// A pushing avatar in state -5 stops when the local player can enter the tile
					// at the next step.
					if (this.canPush && this.state == -5
							&& GameMidlet.player.tryEnterTile(x + dx, y
									+ dy)) {
						BoardConfig.stopSlide();
						velocityY = 0;
						velocityX = 0;
					} else {
					 this.velocityX = dx;
					 velocityY = dy;
						hopSpeed = 0;
						hopOffset = 0;
						jumpOffset = 0;
						// stopClimbing is called while either axis still differs from the anchor,
						// so a climb ends as soon as the walk moves.
						faceToward(x + dx);
						if (x != anchorX) {
							stopClimbing();
						}
						if (y != anchorY) {
							stopClimbing();
						}
						moveState = 1;
					}
				}
			}
		}
		// Velocity is applied before the fall step changes hopSpeed, and hopSpeed is raised before the limit
		// check, so a hop that starts at hopSpeed = -maxSpeed is not cut off at once. With maxSpeed 3,
		// hopOffset goes -3, -5, -6, -6, -5, -3, then hopSpeed reaches 3 and everything resets to 0.
		x += velocityX;
		y += velocityY;
		hopOffset += hopSpeed;
		if (moveState == 10) {
			hopSpeed += 1;
		}
		if (Math.abs(hopSpeed) >= maxSpeed || Math.abs(hopOffset) > 28) {
			moveState = 0;
			hopSpeed = 0;
			hopOffset = 0;
		}
		// Repeated hops: after beginFall sets idleTimer to 0, standing frames count up, and
		// another hop starts at 6, 12, 18, 24 and 30. That makes six hops counting the first, and
		// the timer returns to -1 at 31.
		if (idleTimer != -1 && moveState == 0) {
			idleTimer += 1;
			if (idleTimer > 30) {
				idleTimer = -1;
			} else if (idleTimer % 6 == 0) {
				beginFall();
			}
		}
		if (moveState == 0) {
			jumpOffset = 0;
		}
		// Velocity lasts one step, so handleInput or the walk above must set it again on the next
		// call.
		velocityX = 0;
		velocityY = 0;
		if (stunTimer > 0) {
			stunTimer -= 1;
			// When the countdown ends, state -2 leaves both units in moveState 4 with kind 20, and
			// state 11 gives both kind 12; then the link is dropped.
			if (stunTimer == 0) {
				if (state == -2) {
					linkedUnit.moveState = 4;
					linkedUnit.kind = 20;
					moveState = 4;
					kind = 20;
				} else if (state == 11) {
				 kind = 12;
					linkedUnit.kind = 12;
				}
				state = 0;
				linkedUnit.state = 0;
				linkedUnit = null;
				bounceEffect = null;
			}
		}
		super.updateBubble();
	}

	/**
	 * Only a free-standing avatar (moveState not -1, not active, state 0) reads keys. Going by the
	 * signs of the steps, key 2 moves up, 8 down, 4 left and 6 right.
	 */
	public final void handleInput() {
		if (moveState == -1 || active) {
			return;
		} else if (state != 0) {
			return;
		}
		velocityX = 0;
		velocityY = 0;
		if (GameCanvas.keyHeld[2]) {
			Camera.getInstance().idleTime = 0;
			idleTimer = -1;
			// Moving up into a blocked spot tries to enter a climbable tile above.
			if (this.moveIfPossible(velocityX, -(stepSize - 1))) {
				if (!canMoveTo(velocityX, -(stepSize - 1))) {
					tryEnterTile(x + velocityX, y - (stepSize - 1));
				} else {
					velocityX = 0;
					velocityY = 0;
				}
			}
		} else if (GameCanvas.keyHeld[8]) {
			Camera.getInstance().idleTime = 0;
			idleTimer = -1;
			stopClimbing();
			checkCeiling(0, 1);
			if (!this.canMoveTo(velocityX, stepSize - 1)) {
				this.moveIfPossible(velocityX, stepSize - 1);
			} else {
				velocityX = 0;
				velocityY = 0;
			}
		}
		if (GameCanvas.keyHeld[4]) {
			Camera.getInstance().idleTime = 0;
			idleTimer = -1;
			// turnHold decides whether a press turns or walks. If already facing left, it jumps to
			// 3 and walks at once; after a turn it counts 0, 1, 2 without stepping, so walking
			// starts on the fourth frame.
			if (this.turnHold == 0 && this.facing == faceLeft) {
				this.turnHold = 3;
			}
			this.facing = faceLeft;
			if (this.turnHold > 2) {
				// Horizontal steps are stepSize + 8 to the left and stepSize + 6 to the right.
				if (!canMoveTo(-(stepSize + 8), velocityY)) {
					moveIfPossible(-(stepSize + 8), velocityY);
					checkCeiling(-1, 0);
				} else {
					velocityX = 0;
					velocityY = 0;
				}
			}
			turnHold += 1;
		} else if (GameCanvas.keyHeld[6]) {
			Camera.getInstance().idleTime = 0;
			idleTimer = -1;
			if (this.turnHold == 0 && this.facing == 0) {
				this.turnHold = 3;
			}
			this.facing = 0;
			if (this.turnHold > 2) {
				if (!canMoveTo(stepSize + 6, velocityY)) {
					moveIfPossible(stepSize + 6, velocityY);
					checkCeiling(1, 0);
				} else {
					velocityX = 0;
					velocityY = 0;
				}
			}
			turnHold += 1;
		} else {
			turnHold = 0;
		}
		boolean tappedMove = false;

		// Check which key is latched
		if (GameCanvas.keyPressed[2]) {
			tappedMove = GameCanvas.keyHeld[4]
					|| GameCanvas.keyHeld[6]
					|| GameCanvas.keyHeld[8];

		} else if (GameCanvas.keyPressed[4]) {
			tappedMove = GameCanvas.keyHeld[2]
					|| GameCanvas.keyHeld[6]
					|| GameCanvas.keyHeld[8];

		} else if (GameCanvas.keyPressed[6]) {
			tappedMove = GameCanvas.keyHeld[4]
					|| GameCanvas.keyHeld[2]
					|| GameCanvas.keyHeld[8];

		} else if (GameCanvas.keyPressed[8]) {
			tappedMove = (GameCanvas.keyHeld[4]
					|| GameCanvas.keyHeld[6] || GameCanvas.keyHeld[2]);
		}
		// Check for a tapped direction key
		if (GameCanvas.keyTapped[2] || GameCanvas.keyTapped[4]
				|| GameCanvas.keyTapped[6] || GameCanvas.keyTapped[8]) {
			tappedMove = true;
			GameCanvas.clearKeys(); // Reset after detection
		}
		// Report the position unless in state 2, 13 or 4
		if (tappedMove) {
			// Climbing states 2, 13 and 4, and a tapped up key, do not report a position.
			if (moveState != 2
					&& moveState != 13
					&& moveState != 4
					&& !GameCanvas.keyTapped[2]
			) {
				CityMapScreen.getInstance().moveTo(x, y, facing);
			}
		}

		if (velocityX == 0 && velocityY == 0 && moveState == 1) {
			moveState = 0;
		}
		GameCanvas.keyPressed[2] = GameCanvas.keyPressed[4] = GameCanvas.keyPressed[6] = GameCanvas.keyPressed[8] = false; // Unlatch after handling

	}

	public final void setState(byte state) {
		// Ignored during a hop.
		if (this.moveState == 10) {
			return;
		}
		if (state == 2
				|| state == 13
				|| state == 4) {
	   // The tile 15 units above the avatar sets the climb lift: -6 for 79, 81 and 54 (times
	   // Layout.scale for 81), and -10 for 92 and 67.
	   final short tile = BoardConfig.tiles[(this.y - 15)
						/ BoardConfig.tileSize * BoardConfig.mapWidth + this.x
						/ BoardConfig.tileSize];
			if (tile == 79
					|| tile == 81
					|| tile == 54) {
				jumpOffset = -6;
				if (tile == 81) {
					jumpOffset *= Layout.scale;
				}
			} else if (tile == 92
					|| tile == 67) {
				jumpOffset = -10;
			}
			moveState = state;
		} else {
			moveState = 0;
		}
		// State 10 hops at once; moveState was set to 0 just above, which beginFall requires.
		if (state == 10) {
			this.beginFall();
			return;
		} else if (playerId == GameMidlet.player.playerId) {
			moveState = state;
		} else {
			waypoints.addElement(new Point(-1, -1, state));
		}
	}

	public final void setPhase(byte phase) {
		moveState = phase;
	}

	public final void setPosition(int x, int y) {
		// Sets the walk target for moveStep and turns toward it; an equal x keeps the current
		// facing.
		this.anchorX = x;
		this.anchorY = y;
		this.faceToward(anchorX);
	}

	private void faceToward(int x) {
		if (x > this.x) {
			this.facing = 0;
		} else if (x < this.x) {
			this.facing = faceLeft;
		}
	}

	public final void stopClimbing() {
		// Only climbing states 2 and 13 end here; if the tile 18 units above is off the map, the
		// climb continues.
		if (moveState == 2
				|| moveState == 13) {
			int tileIndex = BoardConfig.tileIndexAt(x, y - 18);
			if (tileIndex == -1) {
				return;
			}
			moveState = 0;
			jumpOffset = 0;
			if (BoardConfig.tiles[tileIndex] == 90) {
				if (BoardConfig.overlays[tileIndex] == 80) {
					BoardConfig.tiles[tileIndex] = 92;
				} else if (BoardConfig.overlays[tileIndex] == 97) {
					BoardConfig.tiles[tileIndex] = 54;
				} else {
					BoardConfig.tiles[tileIndex] = 79;
				}
			}
		}
	}

	private void checkCeiling(int dx, int dy) {
		// In state 4, a cell with value 80 that lies 12 units in the given direction and 10 up
		// ends the climb.
		if (moveState == 4) {
			if (BoardConfig.tileIndexAt(x, y - 18) == -1) {
				return;
			}
			if (BoardConfig.cellAt(this.x + dx * 12, this.y + dy * 12 - 10) == 80) {
				moveState = 0;
				jumpOffset = 0;
			}
		}
	}

	public final boolean canMoveTo(int dx, int dy) {
		// Returns BoardConfig.isFree for the shifted spot, or false while moveState is -1 or a
		// dialog is open. A free spot also ends walking state 1.
		if (moveState == -1
				|| GameCanvas.activeDialog != null) {
			return false;
		}
		boolean allowed = BoardConfig.isFree(this.x
				+ dx, this.y + dy);
		if (allowed && moveState == 1) {
			moveState = 0;
		}
		return allowed;
	}

	public final boolean moveIfPossible(int dx, int dy) {
		// tryDash runs only after tryMove reports a move.
		boolean moved = this.tryMove(dx, dy);
		if (moved) {
			this.tryDash(dx, dy);
  }
		return moved;
	}

	public final boolean tryEnterTile(int x, int y) {
		// Enters a climbable tile at pixel (x, y), only when standing or walking in state 0 or -5.
		// x snaps to the tile's centre and y to its bottom row: with tileSize 16, x 37 and y 50
		// give 40 and 63. Tile 67 keeps y unchanged. Each entry reports the spot and the new
		// moveState to CityMapScreen.
		if (moveState == 0 || moveState == 1) {
			if (state == 0 || state == -5) {
				short tile = BoardConfig.tiles[y / BoardConfig.tileSize
						* BoardConfig.mapWidth + x / BoardConfig.tileSize];
				if (tile == 79
						|| tile == 81
						|| tile == 54) {
					moveState = 2;
					jumpOffset = -6;
					this.x = x / BoardConfig.tileSize * BoardConfig.tileSize + BoardConfig.tileSize / 2;
					this.y = y / BoardConfig.tileSize * BoardConfig.tileSize + BoardConfig.tileSize - 1;
					CityMapScreen.getInstance().moveTo(this.x, this.y,
							this.facing);
					CityMapScreen.getInstance().setMenuState(moveState);
					return true;
				} else if (tile == 92) {
					moveState = 2;
					jumpOffset = -10;
					this.x = x / BoardConfig.tileSize * BoardConfig.tileSize + BoardConfig.tileSize / 2;
					this.y = y / BoardConfig.tileSize * BoardConfig.tileSize + BoardConfig.tileSize - 1;
					CityMapScreen.getInstance().moveTo(this.x, this.y,
							this.facing);
					CityMapScreen.getInstance().setMenuState(
							(byte) 2);
					return true;
				} else if (tile == 67) {
					moveState = 4;
					jumpOffset = -10;
					this.x = x / BoardConfig.tileSize * BoardConfig.tileSize + BoardConfig.tileSize / 2;
					CityMapScreen.getInstance().moveTo(this.x, y,
							this.facing);
					CityMapScreen.getInstance().setMenuState(
							(byte) 4);
					return true;
				}
			}
		}
		return false;
	}

	private void beginFall() {
		// Starts a hop only from standing or walking. hopSpeed -maxSpeed makes hopOffset rise
		// first, and setting idleTimer starts the repeat count in moveStep.
		if (moveState == 0 || moveState == 1) {
			moveState = 10;
			if (idleTimer == -1) {
				idleTimer = 0;
			}
			hopSpeed = (byte) -maxSpeed;
		}
	}

	public final void updateBubble() {
		// Each ring rises 1 unit per call and restarts at 0 with lifetime 6 after passing -60;
		// angles cycle 0 to 5.
		if (bounceEffect != null) {
			for (int i = 0; i < 3; i++) {
				bounceEffect.yOffsets[i] -= 1;
				if (bounceEffect.yOffsets[i] < -60) {
					bounceEffect.yOffsets[i] = 0;
					bounceEffect.lifetimes[i] = 6;
				}
				bounceEffect.angles[i] += 1;
				if (bounceEffect.angles[i] == 6) {
					bounceEffect.angles[i] = 0;
				}
				// The sideways swing moves 2 per call within ±(10 - |yOffset / 10|), so it narrows
				// as the ring rises: at -40 the limit is 6.
				bounceEffect.distances[i] += bounceEffect.directions[i] << 1;
				if (bounceEffect.directions[i] == 1) {
					if (bounceEffect.distances[i] > (10 - MathUtil
							.abs(bounceEffect.yOffsets[i] / 10))) {
						bounceEffect.directions[i] = -1;
						if (bounceEffect.lifetimes[i] > 0) {
							bounceEffect.lifetimes[i]--;
						}
					}
				} else {
					if (bounceEffect.distances[i] < (-(10 - MathUtil
							.abs(bounceEffect.yOffsets[i] / 10)))) {
						bounceEffect.directions[i] = 1;
					}
					if (bounceEffect.lifetimes[i] > 0) {
						bounceEffect.lifetimes[i]--;
					}
				}
			}
		}
		// Sorting waits for a tick where tick % 20 is 10, so a failed sort retries 20 ticks later.
		if (needsSort && GameCanvas.tick % 20 == 10) {
			this.sortItems();
		}
		if (this.autoRemove) {
			// An autoRemove avatar leaves once its queue is empty and it stands on its anchor, and
			// any selection of it is cleared too.
			if (waypoints.size() == 0 && x == anchorX && y == anchorY) {
				BoardConfig.removeCreature(this);
				if (CityMapScreen.selectedPlayer != null
						&& CityMapScreen.selectedPlayer.playerId == playerId) {
					CityMapScreen.selectedPlayer = null;
					BoardConfig.focusTarget = null;
 		    }
			}
		}
		this.moveStep();
		if (events != null) {
			// Event times count calls since the last event fired; at most one event fires per
			// call, and then eventTick restarts.
			for (int i = 0; i < events.size(); i++) {
				ScheduledEvent event;
				if ((event = (ScheduledEvent) events.elementAt(i)).time == eventTick) {
					eventTick = 0;
					this.kind = (short) event.value;
					events.removeElement(event);
					break;
				}
			}
			eventTick++;
		}
	}

 /**
  * Orders items by sprite category, smallest first, using a compare-and-swap pass from each
  * position. A sprite id of -1, or a null sprite lookup throwing into the catch, sets needsSort
  * again so updateBubble retries.
  */
 public final void sortItems() {
		int i = 0, j;
		this.needsSort = false;
		ItemData item1, item2;
		try {
			while (i < this.items.size() - 1) {
				item1 = (ItemData) this.items.elementAt(i);
				if (Catalog.findSprite(item1.id) != null) {
					for (j = i + 1; j < this.items.size(); j++) {
						item2 = (ItemData) this.items.elementAt(j);
						if (Catalog.findSprite(item2.id).id == -1) {
							this.needsSort = true;
						}
						if (Catalog.findSprite(item2.id) != null) {
							// Items are ordered by their sprite's category, smallest first. After a
							// swap item1 tracks the new smaller item, so later comparisons use it.
							if (Catalog.findSprite(item1.id).category > Catalog
									.findSprite(item2.id).category) {
								this.items.setElementAt(item1, j);
								this.items.setElementAt(item2, i);
								item1 = item2;
							}
						}
					}
				}
				i++;
			}
		} catch (Exception e) {
   this.needsSort = true;
		}
	}

	/** Farm: the tool pose, shown as the animation row of that number. */
	public final void setActionState(byte state) {
		this.actionState = state;
		setAnimRow(state);
	}

	public final void setLevel(int level) {
		this.level = (byte) level;
	}

	public final void setGold(int gold) {
		// Shares stats[2] with setDuration.
		this.stats[2] = gold;
	}

	public final void setAnimRow(int row) {
		// Negative rows fall back to row 0; rows past 13 lie outside frameTable.
		if (row < 0) {
			this.frame = frameTable[0][animFrame];
		} else {
			this.frame = frameTable[row][animFrame];
		}
	}

	public final void setDropItem(short itemId) {
		// dropItems may overwrite droppedItem with the id of an item it removes.
		this.droppedItem = itemId;
		ChaserMob chaser = BoardConfig.findChaser(playerId);
		if (chaser != null) {
			BoardConfig.updateChaser(chaser);
			this.droppedItem = itemId;
		}
		this.dropItems();
	}

	/**
	 * Keeps one item per category: whatever item Catalog.findItem returns for the new sprite's
	 * category is removed first. Unknown sprites and sprites with refId -2 are ignored.
	 */
	public final void addOrReplaceItem(ItemData item) {
		BaseSprite itemSprite;
		if ((itemSprite = Catalog.findSprite(item.id)) != null) {
			if (itemSprite.refId != -2) {
				ItemData exitItem;
				if ((exitItem = Catalog.findItem(
						itemSprite.category, items)) != null) {
					items.removeElement(exitItem);
				}
				items.addElement(item);
			}
		}
	}

	public final void removeEmptyItems() {
		ItemData item;
		for (int i = 0; i < this.items.size(); i++) {
			if (Catalog.findSprite((item = (ItemData) this.items
					.elementAt(i)).id).category == -1) {
				this.items.removeElement(item);
				// Steps back so the element shifted into slot i is checked next; droppedItem ends
				// as the id of the last removed item.
				i--;
				this.droppedItem = item.id;
			}
		}
	}

	public final void dropItems() {
		this.removeEmptyItems();
		BoardConfig.refreshItems(this);
	}

	public final void reset() {
		// Ends any hop or climb state; velocity and jumpOffset are left unchanged.
		hopSpeed = 0;
		hopOffset = 0;
		moveState = 0;
	}
}
