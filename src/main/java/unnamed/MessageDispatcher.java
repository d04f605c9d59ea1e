/*
 * Routes each incoming server packet, by its type code, to the client's screens and shared static
 * state, and reacts to connection failure and loss. onMessage first runs a large switch of global
 * packet types. Each case reads fields from the packet's input in a fixed wire order and hands
 * them to singletons such as CityMapScreen, Catalog, PlayerHome and MusicPlayer. Cases that return
 * end the dispatch. Unmatched types, cases that break, and any thrown exception fall through to
 * the delegate listener. Only while no delegate is set does a second switch handle the login-time
 * types -5 and -4. Type -1 stage changes call various handler registrations, and stage 10 sets the
 * delegate directly.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * One shared instance, obtained through getInstance, receives connection events and packets. The
 * delegate field lets another listener take the packets this class does not finish handling.
 */
public final class MessageDispatcher extends PacketWriter implements ConnectionListener {
	/**
	 * A single menu object that lives as long as the dispatcher and is shown again for every type
	 * -59 packet.
	 */
	private ChoiceMenu choiceMenu = new ChoiceMenu();
	/**
	 * Receives every packet that the first switch does not return from. While it is null, the
	 * login-time switch runs instead. Stage 10 in type -1 sets it to the farm handler, and type 50
	 * compares it against the farm, region and world handler instances.
	 */
	public PacketListener delegate;
	private static MessageDispatcher instance;
	
	/**
	 * Creates the instance lazily on the first call; every later call returns that same object.
	 */
	public static MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}

	/**
	 * Only shows a message; unlike onDisconnected, no session state is reset here.
	 */
	public final void onConnectFailed() {
		GameCanvas.showMessage(Strings.connecting);
		return;
	}

	/**
	 * Tears the session down in a fixed order: close the menu, force stage 8, show the disconnect
	 * message, deactivate login state, drop the PlayerHome and ChatScreen instances, stop music,
	 * run any right soft-key action, then clear effects.
	 */
	public final void onDisconnected() {
		GameCanvas.closeMenu();
		// Stage 8 holds only until a later type -1 packet overwrites GameMidlet.stage with the
		// server's stage.
		GameMidlet.stage = 8;
		// A reconnect listener is attached only when the player is away from the account menu
		// screen; on that screen the plain message is shown.
		if (GameCanvas.currentScreen != AccountStore.menuScreen) {
			GameCanvas.showMessage(Strings.disconnected, new ReconnectListener());
		} else {
			GameCanvas.showMessage(Strings.disconnected);
		}
		GameCanvas.loginState.active = false;
		PlayerHome.instance = null;
		ChatScreen.instance = null;
		MusicPlayer.instance.stopPlayer();
		// Executes the action held by the keyboard's right command, but only when one is set.
		if (Keyboard.getInstance().rightCommand.action != null) {
			Keyboard.getInstance().rightCommand.action.execute();
		}
		Effects.clear();
		return;
	}

	/**
	 * Each read advances the packet's input, so every case must read fields in exactly the order
	 * the server wrote them. A case that returns ends the dispatch. A case that breaks, a type no
	 * case matches, or any exception reaches the delegate check below.
	 */
	public final void onMessage(final Packet packet) {
		try {
			switch (packet.type) {
				// Layout: image id short, length short, then that many image bytes. The decoded
				// image is stored in spriteImages under the id's decimal text, so id 12 is keyed
				// "12".
				case -98: {
					final short imageId = packet.getInput().readShort();
					final byte[] imageData = new byte[packet.getInput().readShort()];
					packet.getInput().read(imageData);
					Catalog.spriteImages.put(new StringBuffer().append(imageId).toString(), new ImageFrame(MathUtil.decodeImage(imageData)));
					return;
				}
				case -97: {
					// All remaining bytes form a sprite list. Only its first element is kept, and
					// it is keyed in baseSprites by the sprite id's decimal text.
					final byte[] spriteData = new byte[packet.getInput().available()];
					packet.getInput().read(spriteData);
					final BaseSprite sprite = (BaseSprite) Catalog.parseList(spriteData, true).elementAt(0);
					Catalog.baseSprites.put(new StringBuffer().append(sprite.id).toString(), sprite);
					// Walks every board player after registration, so avatars already waiting for
					// this sprite can re-sort their items.
					for (int i = 0; i < BoardConfig.players.size(); ++i) {
						Positioned entity;
						Avatar creature;
						// Only an entity with state 0 is cast to Avatar. Those flagged
						// needsSort re-sort their items now that the new sprite is registered.
						if ((entity = (Positioned) BoardConfig.players.elementAt(i)).type == 0 && (creature = (Avatar) entity).needsSort) {
							creature.sortItems();
						}
					}
					return;
				}
				// Closes any menu, refreshes the city map selection, cancels the task manager and
				// resets its pending count to zero. The result of getInstance is discarded; only
				// the call comes before the static method.
				case -96: {
					GameCanvas.closeMenu();
					CityMapScreen.getInstance();
					CityMapScreen.refreshSelection();
					TaskManager.getInstance().cancel();
					TaskManager.getInstance().pending = 0;
					return;
				}
				case -94: {
					// One leading type byte selects how worldView interprets the rest of the
					// packet, which is passed through whole.
					final byte dataType = packet.getInput().readByte();
					final byte[] viewData = new byte[packet.getInput().available()];
					packet.getInput().read(viewData);
					GameCanvas.worldView.onData(dataType, viewData);
					return;
				}
				case -93: {
					// Wire order: map id, type, a short that is read and discarded, mode,
					// length-prefixed map bytes, tile count and tile ids, length-prefixed image,
					// then an extra-length short.
					final byte mapId = packet.getInput().readByte();
					final byte mapType = packet.getInput().readByte();
					packet.getInput().readShort();
					final byte mapMode = packet.getInput().readByte();
					final byte[] mapData = new byte[packet.getInput().readShort()];
					packet.getInput().read(mapData);
					short[] tileIds = null;
					final byte tileCount = packet.getInput().readByte();
					// A zero or negative count leaves tileIds null rather than an empty array.
					if (tileCount > 0) {
						tileIds = new short[tileCount];
						for (int i = 0; i < tileCount; ++i) {
							tileIds[i] = packet.getInput().readShort();
						}
					}
					final short imageLength = packet.getInput().readShort();
					Image image = null;
					// An image length of zero leaves image null, and no image bytes are read.
					if (imageLength > 0) {
						final byte[] imageData = new byte[imageLength];
						packet.getInput().read(imageData);
						image = MathUtil.decodeImage(imageData);
					}
					final short extraLength = packet.getInput().readShort();
					Vector frames = null;
					Vector actors = null;
					// extraLength is only tested for being positive and is never used as a byte
					// count. When it is zero, frames and actors stay null and no frame or actor
					// data is read.
					if (extraLength > 0) {
						final byte frameCount = packet.getInput().readByte();
						frames = new Vector();
						for (int i = 0; i < frameCount; ++i) {
							final FrameData frame = new FrameData();
							frame.cellWidth = packet.getInput().readByte();
							frame.imageId = packet.getInput().readShort();
							frame.sourceX = packet.getInput().readByte();
							frame.offsetX = packet.getInput().readShort();
							frame.offsetY = packet.getInput().readShort();
							// Each frame carries its own point list, read right after its offsets.
							final byte pointCount = packet.getInput().readByte();
							frame.subFrames = new Vector();
							for (int j = 0; j < pointCount; ++j) {
								final Point point = new Point();
								point.x = packet.getInput().readByte();
								point.y = packet.getInput().readByte();
								frame.subFrames.addElement(point);
							}
							frames.addElement(frame);
						}
						final byte actorCount = packet.getInput().readByte();
						actors = new Vector();
						for (int i = 0; i < actorCount; ++i) {
							final ActorSprite actor = new ActorSprite();
							actor.transform = packet.getInput().readByte();
							actor.spriteId = packet.getInput().readByte();
							actor.x = packet.getInput().readByte();
							actor.y = packet.getInput().readByte();
							// Every actor parsed from this packet is flagged to use the alternate
							// table.
							actor.useAltTable = true;
							actors.addElement(actor);
						}
					}
					CityMapScreen.getInstance();
					CityMapScreen.loadMap(mapData, mapId, mapType, mapMode, image, tileIds, frames, actors);
					return;
				}
				case -92: {
					// Layout: reward id byte, int-length sheet image, int cell count, columns
					// byte, the cells, then prize entries with slot, item id, label and x, y.
					final byte rewardId = packet.getInput().readByte();
					// checkLength rejects a negative length or one larger than the bytes left with
					// an IOException, before any array is allocated. The catch below then logs the
					// error and the packet falls through to the delegate check.
					final byte[] sheetData = new byte[checkLength(packet.getInput().readInt(), packet)];
					packet.getInput().read(sheetData);
					final int cellCount = checkLength(packet.getInput().readInt(), packet);
					final byte columns = packet.getInput().readByte();
					final byte[] cells = new byte[cellCount];
					for (int i = 0; i < cellCount; ++i) {
						cells[i] = packet.getInput().readByte();
					}
					final byte entryCount = packet.getInput().readByte();
					final Vector entries = new Vector();
					for (int j = 0; j < entryCount; ++j) {
						final PrizeEntry entry = new PrizeEntry();
						entry.slot = packet.getInput().readByte();
						entry.itemId = packet.getInput().readShort();
						entry.label = packet.getInput().readUTF();
						entry.x = packet.getInput().readByte();
						entry.y = packet.getInput().readByte();
						entries.addElement(entry);
					}
					// The loading flag is raised before load and open are called on the map
					// screen.
					MapScreen.isMapLoading = true;
					// Tiles and cells are 16 * Layout.scale pixels wide, so a scale of 2
					// gives 32.
					MapScreen.getInstance().load(new SpriteSheet(MathUtil.decodeImage(sheetData), 16 * Layout.scale, 16 * Layout.scale), cells, entries, columns, 16 * Layout.scale, new MenuItem(Strings.rewardLabel, new RewardAction(rewardId)));
					MapScreen.getInstance().open();
					// After the reward map opens, the board's map id and last selection are reset
					// to -1 and its result code is set to -108.
					BoardConfig.mapId = -1;
					BoardConfig.resultCode = -108;
					BoardConfig.lastSelected = -1;
					return;
				}
				case -90:
				case -53: {
					// Both types share a layout of mode byte then text. retryType is 0 for -53 and
					// 1 for -90. Mode 0 opens a screen carrying a retry listener; any other mode
					// only shows the text.
					final byte mode = packet.getInput().readByte();
					final String text = packet.getInput().readUTF();
					final byte retryType = (byte) ((packet.type == -53) ? 0 : 1);
					if (mode == 0) {
						GameCanvas.openScreen(text, new RetryListener(retryType));
						return;
					}
					GameCanvas.showMessage(text);
					return;
				}
				case -89: {
					// Java evaluates arguments left to right, so the boolean is read before the
					// UTF string, matching the wire order.
					PlayerHome.getInstance().setStatus(packet.getInput().readBoolean(), packet.getInput().readUTF());
					return;
				}
				case -88: {
					// The result of getInstance is discarded before the static clear call.
					PlayerHome.getInstance();
					PlayerHome.clear();
					return;
				}
				case -87: {
					// Two item lists, each prefixed by a short count, with a slot value int and a
					// slot mode byte between them. Every item is an id short, a count byte and a
					// title string.
					final short firstCount = packet.getInput().readShort();
					final Vector firstItems = new Vector();
					for (int i = 0; i < firstCount; ++i) {
						final ItemData item = new ItemData();
						item.id = packet.getInput().readShort();
						item.count = packet.getInput().readByte();
						item.title = packet.getInput().readUTF();
						firstItems.addElement(item);
					}
					final int slotValue = packet.getInput().readInt();
					final byte slotMode = packet.getInput().readByte();
					final short secondCount = packet.getInput().readShort();
					final Vector secondItems = new Vector();
					for (int i = 0; i < secondCount; ++i) {
						final ItemData item = new ItemData();
						item.id = packet.getInput().readShort();
						item.count = packet.getInput().readByte();
						item.title = packet.getInput().readUTF();
						secondItems.addElement(item);
					}
					PlayerHome.getInstance().setSlots(firstItems, secondItems, slotValue, slotMode);
					return;
				}
				case -85: {
					final int routeOwner = packet.getInput().readInt();
					// Each event starts with a byte that is read and discarded before its time and
					// value shorts.
					final byte eventCount = packet.getInput().readByte();
					final Vector events = new Vector();
					for (int i = 0; i < eventCount; ++i) {
						final ScheduledEvent event = new ScheduledEvent();
						packet.getInput().readByte();
						event.time = packet.getInput().readShort();
						event.value = packet.getInput().readShort();
						events.addElement(event);
					}
					CityMapScreen.getInstance();
					CityMapScreen.setRoute(routeOwner, events);
					return;
				}
				case -84: {
					// Route ids 5 and 2 are ignored and nothing after the id is read. Otherwise
					// kind 0 parses a route, and any other kind parses a sprite set for
					// Catalog.animations.
					final byte kind = packet.getInput().readByte();
					final byte routeId;
					if ((routeId = packet.getInput().readByte()) != 5 && routeId != 2) {
						if (kind == 0) {
							// An animation request is sent when none is cached for this id; the
							// route is still parsed and registered right away.
							if (Catalog.findAnimation(routeId) == null) {
								ClientPacketSender.getInstance().requestAnimation(routeId);
							}
							final RouteInfo route = new RouteInfo();
							route.routeId = routeId;
							route.mode = packet.getInput().readByte();
							// A single byte sets both startX and startY to the same value.
							route.startX = route.startY = packet.getInput().readByte();
							route.cost = packet.getInput().readShort();
							route.shape = packet.getInput().readByte();
							// Shape 1 adds a radius and shape 2 adds a point list; any other shape
							// carries no geometry bytes.
							if (route.shape == 1) {
								route.radius = packet.getInput().readShort();
							} else if (route.shape == 2) {
								final byte pointCount = packet.getInput().readByte();
								route.xs = new short[pointCount];
								route.ys = new short[pointCount];
								for (int i = 0; i < pointCount; ++i) {
									route.xs[i] = packet.getInput().readShort();
									route.ys[i] = packet.getInput().readShort();
								}
							}
							// Mode 0 is followed by a tick count; any other mode is followed by an
							// end point.
							if (route.mode == 0) {
								route.ticks = packet.getInput().readInt();
							} else {
								route.endX = packet.getInput().readShort();
								route.endY = packet.getInput().readShort();
							}
							CityMapScreen.getInstance();
							CityMapScreen.registerListener(route);
							return;
						}
						// Every non-zero kind builds a sprite set: a length-prefixed image, frame
						// regions, chunk groups, then a raw data block.
						final SpriteSet spriteSet = new SpriteSet();
						spriteSet.id = routeId;
						final byte[] imageData = new byte[packet.getInput().readShort()];
						packet.getInput().read(imageData);
						spriteSet.image = MathUtil.decodeImage(imageData);
						final byte frameCount = packet.getInput().readByte();
						// Array sizes come from signed bytes, so a count above 127 turns negative.
						// new then throws NegativeArraySizeException, which the outer catch logs.
						spriteSet.frames = new SheetRegion[frameCount];
						for (int i = 0; i < frameCount; ++i) {
							spriteSet.frames[i] = new SheetRegion();
							spriteSet.frames[i].tileX = packet.getInput().readByte();
							spriteSet.frames[i].srcX = packet.getInput().readByte();
							spriteSet.frames[i].srcY = packet.getInput().readByte();
							spriteSet.frames[i].srcWidth = packet.getInput().readByte();
							spriteSet.frames[i].srcHeight = packet.getInput().readByte();
						}
						final byte groupCount = packet.getInput().readByte();
						spriteSet.groups = new ChunkData[groupCount];
						for (int i = 0; i < groupCount; ++i) {
							spriteSet.groups[i] = new ChunkData();
							final byte chunkCount = packet.getInput().readByte();
							// indices, offsets and bytes are parallel arrays; position j in each
							// describes the same chunk.
							spriteSet.groups[i].indices = new short[chunkCount];
							spriteSet.groups[i].offsets = new short[chunkCount];
							spriteSet.groups[i].bytes = new byte[chunkCount];
							for (int j = 0; j < chunkCount; ++j) {
								spriteSet.groups[i].indices[j] = packet.getInput().readByte();
								spriteSet.groups[i].offsets[j] = packet.getInput().readByte();
								spriteSet.groups[i].bytes[j] = packet.getInput().readByte();
							}
						}
						final byte dataLength = packet.getInput().readByte();
						spriteSet.data = new byte[dataLength];
						for (int i = 0; i < dataLength; ++i) {
							spriteSet.data[i] = packet.getInput().readByte();
						}
						// The set is appended to Catalog.animations without any check for an
						// existing entry with the same id.
						Catalog.animations.addElement(spriteSet);
						return;
					}
					return;
				}
				case -83: {
					// Each text carries an id, the string and an offset short; the list replaces
					// nothing here and is handed straight to showTradeList.
					final byte textCount = packet.getInput().readByte();
					final Vector texts = new Vector();
					for (int i = 0; i < textCount; ++i) {
						final ScrollText scrollText = new ScrollText();
						scrollText.id = packet.getInput().readShort();
						scrollText.text = packet.getInput().readUTF();
						scrollText.offset = packet.getInput().readShort();
						texts.addElement(scrollText);
					}
					CityMapScreen.getInstance().showTradeList(texts);
					return;
				}
				case -82: {
					final int creatureId = packet.getInput().readInt();
					final short range = packet.getInput().readShort();
					CityMapScreen.getInstance();
					CityMapScreen.setRange(creatureId, range);
					return;
				}
				case -81: {
					// Counts the dashes in the name. A name without exactly two dashes that
					// differs from the current track goes to storeTrack and the menu closes.
					// Otherwise the bytes are cached under the name and selected; for example
					// "x-y-z" has two dashes and takes the cache path.
					final String trackName = packet.getInput().readUTF();
					int dashCount = 0;
					for (int i = 0; i < trackName.length(); ++i) {
						if (trackName.charAt(i) == '-') {
							++dashCount;
						}
					}
					// The rest of the packet is read before branching, so both paths receive the
					// full track bytes.
					final byte[] trackData = new byte[packet.getInput().available()];
					packet.getInput().read(trackData);
					if (dashCount != 2 && !trackName.equals(Audio.currentTrack)) {
						Audio.getInstance().storeTrack(trackData, trackName);
						GameCanvas.closeMenu();
						return;
					}
					Audio.trackCache.put(trackName, trackData);
					Audio.getInstance().selectTrack(trackName);
					return;
				}
				case -80: {
					// Same layout as type -98, but the image goes into frameImages instead of
					// spriteImages.
					final short imageId = packet.getInput().readShort();
					final byte[] imageData = new byte[packet.getInput().readShort()];
					packet.getInput().read(imageData);
					Catalog.frameImages.put(new StringBuffer().append(imageId).toString(), new ImageFrame(MathUtil.decodeImage(imageData)));
					return;
				}
				case -78: {
					// With an option count of zero or less, nothing is shown and the option bytes
					// are not read. Menu type 1 adds a detail string after each option's name;
					// other types leave optionDetails null.
					final byte menuType = packet.getInput().readByte();
					final int menuOwner = packet.getInput().readInt();
					final byte menuMode = packet.getInput().readByte();
					final String title = packet.getInput().readUTF();
					final short optionCount = packet.getInput().readShort();
					if (optionCount > 0) {
						final short[] optionIds = new short[optionCount];
						final String[] optionNames = new String[optionCount];
						String[] optionDetails = null;
						if (menuType == 1) {
							optionDetails = new String[optionCount];
						}
						for (int i = 0; i < optionCount; ++i) {
							optionIds[i] = packet.getInput().readShort();
							optionNames[i] = packet.getInput().readUTF();
							if (menuType == 1) {
								optionDetails[i] = packet.getInput().readUTF();
							}
						}
						CityMapScreen.getInstance().showSelectionMenu(menuType, menuMode, title, optionIds, menuOwner, optionNames, optionDetails);
						return;
					}
					return;
				}
				case -77: {
					final int choiceOwner = packet.getInput().readInt();
					final byte choiceMode = packet.getInput().readByte();
					final String title = packet.getInput().readUTF();
					// The count byte sizes the array directly, and every choice string is read
					// before the screen check.
					final String[] choices = new String[packet.getInput().readByte()];
					for (int i = 0; i < choices.length; ++i) {
						choices[i] = packet.getInput().readUTF();
					}
					// The choices are always read to the end of the packet, but they are shown
					// only while the item dialog is not the current screen.
					if (DialogManager.instance != GameCanvas.currentScreen) {
						CityMapScreen.getInstance().onOptionChoice(choiceOwner, choiceMode, title, choices);
					}
					return;
				}
				case -70: {
					final int playerId = packet.getInput().readInt();
					// The stored value is 100 minus the byte sent, so a byte of 30 becomes 70.
					final byte dropProgress = (byte) (100 - packet.getInput().readByte());
					CityMapScreen.getInstance();
					CityMapScreen.setDropProgress(playerId, dropProgress);
					return;
				}
				case -64: {
					// Each info starts with a category byte that decides which single field
					// follows. Unknown categories carry no extra bytes but are still added to the
					// list.
					final int shopId = packet.getInput().readInt();
					final short shopItemId = packet.getInput().readShort();
					final byte infoCount = packet.getInput().readByte();
					final Vector infos = new Vector();
					for (int i = 0; i < infoCount; ++i) {
						final ItemInfo info = new ItemInfo();
						info.category = packet.getInput().readByte();
						switch (info.category) {
							case 1: {
								info.itemId = packet.getInput().readShort();
								final byte level;
								// A level of -1 yields the none label in parentheses. Any other
								// level yields text such as "(5 " followed by the level label and
								// ")".
								if ((level = packet.getInput().readByte()) == -1) {
									info.caption = new StringBuffer("(").append(Strings.noneLabel).append(")").toString();
									break;
								}
								info.caption = new StringBuffer("(").append(level).append(" ").append(Strings.levelLabel).append(")").toString();
								break;
							}
							case 2: {
								info.price = packet.getInput().readInt();
								break;
							}
							case 3: {
								info.strength = packet.getInput().readInt();
								break;
							}
							case 4: {
								info.agility = packet.getInput().readInt();
								break;
							}
							default:
								break;
						}
						infos.addElement(info);
					}
					ShopScreen.getInstance().showItemInfo(shopId, shopItemId, infos);
					return;
				}
				case -63: {
					BoardConfig.setMode(packet.getInput().readByte());
					return;
				}
				case -60: {
					// Layout: prompt id int, prompt type byte, text, then mode byte. The id and
					// type travel with the answer action.
					final int promptId = packet.getInput().readInt();
					final byte promptType = packet.getInput().readByte();
					final String text = packet.getInput().readUTF();
					final byte promptMode = packet.getInput().readByte();
					GameCanvas.inputDialog.show(text, new PromptAnswerAction(promptId, promptType), promptMode);
					return;
				}
				case -59: {
					final int listId = packet.getInput().readInt();
					final byte listType = packet.getInput().readByte();
					// The names come first. One short value per name follows only if bytes remain;
					// otherwise every value stays 0.
					final String[] names = new String[packet.getInput().readByte()];
					final short[] values = new short[names.length];
					for (int i = 0; i < names.length; ++i) {
						names[i] = packet.getInput().readUTF();
					}
					if (packet.getInput().available() > 0) {
						for (int i = 0; i < names.length; ++i) {
							values[i] = packet.getInput().readShort();
						}
					}
					this.choiceMenu.show(listId, listType, names, values);
					return;
				}
				case -58: {
					// Each image is keyed by its id's decimal text. A trailing style byte is
					// optional, and style is -1 when it is absent.
					final byte imageCount = packet.getInput().readByte();
					final Hashtable images = new Hashtable();
					for (int i = 0; i < imageCount; ++i) {
						final short imageId = packet.getInput().readShort();
						final byte[] imageData = new byte[packet.getInput().readShort()];
						packet.getInput().read(imageData);
						final Image image = MathUtil.decodeImage(imageData);
						images.put(new StringBuffer().append(imageId).toString(), image);
					}
					final String title = packet.getInput().readUTF();
					final String text = packet.getInput().readUTF();
					byte style = -1;
					if (packet.getInput().available() > 0) {
						style = packet.getInput().readByte();
					}
					// Dialog.instance is cleared before getInstance is called, and activeDialog is
					// then pointed at the instance getInstance returns.
					Dialog.instance = null;
					Dialog.getInstance().show(images, title, text, style);
					GameCanvas.activeDialog = Dialog.getInstance();
					return;
				}
				case -54: {
					final String title = packet.getInput().readUTF();
					final String address = packet.getInput().readUTF();
					final String body = packet.getInput().readUTF();
					// This case breaks instead of returning, so after the screen opens the packet
					// also reaches the delegate, or the login switch when no delegate is set.
					GameCanvas.openScreen(title, new LinkOfferListener(address, body));
					break;
				}
				case -52: {
					final String catalogueName = packet.getInput().readUTF();
					// An int after the name is read and discarded.
					packet.getInput().readInt();
					AccountStore.getInstance().setCatalogueName(catalogueName);
					return;
				}
				case -51: {
					final byte trackId = packet.getInput().readByte();
					// The rest of the packet is the track data, stored under the one-byte track
					// id.
					final byte[] trackData = new byte[packet.getInput().available()];
					packet.getInput().read(trackData);
					MusicPlayer.instance.addTrack(trackData, trackId);
					return;
				}
				case -50: {
					final String trackName = packet.getInput().readUTF();
					final byte trackId = packet.getInput().readByte();
					MusicPlayer.instance.playTrack(trackName, trackId);
					return;
				}
				case -49: {
					// Unlike type -78, a count of zero or less still shows the menu, with null
					// option ids. Type 0, owner -1 and null names and details are fixed.
					final byte menuMode = packet.getInput().readByte();
					final String title = packet.getInput().readUTF();
					short[] optionIds = null;
					final short optionCount = packet.getInput().readShort();
					if (optionCount > 0) {
						optionIds = new short[optionCount];
						for (int i = 0; i < optionCount; ++i) {
							optionIds[i] = packet.getInput().readShort();
						}
					}
					CityMapScreen.getInstance().showSelectionMenu((byte) 0, menuMode, title, optionIds, -1, null, null);
					return;
				}
				case -48: {
					final int ownerId = packet.getInput().readInt();
					final short itemId = packet.getInput().readShort();
					CityMapScreen.getInstance();
					CityMapScreen.toggleItem(ownerId, itemId);
					return;
				}
				case -47: {
					final Vector paths = new Vector();
					// Each entry uses the same id, count and title layout as the -87 item lists.
					final short pathCount = packet.getInput().readShort();
					for (int i = 0; i < pathCount; ++i) {
						final ItemData item = new ItemData();
						item.id = packet.getInput().readShort();
						item.count = packet.getInput().readByte();
						item.title = packet.getInput().readUTF();
						paths.addElement(item);
					}
					CityMapScreen.getInstance().onPathList(paths);
					return;
				}
				case -42: {
					// Each entry starts with a short that is read and discarded. The level bytes
					// arrive after all entries, one per entry in the same order, so they are set
					// in a second pass.
					final Vector shopEntries = new Vector();
					final byte entryCount = packet.getInput().readByte();
					for (int i = 0; i < entryCount; ++i) {
						final ShopEntry entry = new ShopEntry();
						packet.getInput().readShort();
						entry.name = packet.getInput().readUTF();
						entry.icon = packet.getInput().readUTF();
						entry.category = packet.getInput().readUTF();
						entry.subtitle = packet.getInput().readUTF();
						entry.note = packet.getInput().readUTF();
						entry.parts = new Vector();
						final byte partCount = packet.getInput().readByte();
						for (int j = 0; j < partCount; ++j) {
							final Point part = new Point();
							part.index = packet.getInput().readByte();
							part.x = packet.getInput().readByte();
							part.y = packet.getInput().readByte();
							entry.parts.addElement(part);
						}
						shopEntries.addElement(entry);
					}
					for (int i = 0; i < entryCount; ++i) {
						((ShopEntry) shopEntries.elementAt(i)).level = packet.getInput().readByte();
					}
					Catalog.setItemList(shopEntries);
					return;
				}
				case -38: {
					final short itemId = packet.getInput().readShort();
					int targetId = 0;
					// An item id of -1 carries no target int, and the target passed on is 0.
					if (itemId != -1) {
						targetId = packet.getInput().readInt();
					}
					CityMapScreen.getInstance();
					CityMapScreen.applyEntry(itemId, targetId);
					return;
				}
				case -36: {
					final int ownerId = packet.getInput().readInt();
					final short itemId = packet.getInput().readShort();
					CityMapScreen.getInstance();
					CityMapScreen.removeItemFrom(ownerId, itemId);
					return;
				}
				case -35: {
					// A false flag shows the request-failed message instead of entering the city
					// map. The getInstance result is discarded.
					final boolean entered = packet.getInput().readBoolean();
					SessionState.getInstance();
					GameCanvas.closeMenu();
					if (entered) {
						CityMapScreen.getInstance().enterCityMap();
						return;
					}
					GameCanvas.showMessage(Strings.requestFailed);
					return;
				}
				case -33: {
					// A non-zero amount floats over the player. Type 1 adds it to the player's
					// value, type 2 to stats[2], and types 3 and 4 show text; for example 50 with
					// type 3 shows "50xp". Any other type only floats.
					final int amount = packet.getInput().readInt();
					final byte rewardType = packet.getInput().readByte();
					if (amount != 0) {
						GameCanvas.showFloat(amount, GameMidlet.player.x, GameMidlet.player.y, -1);
					}
					if (rewardType == 1) {
						GameMidlet.player.setValue(GameMidlet.player.getValue() + amount);
						return;
					}
					if (rewardType == 2) {
						GameMidlet.player.stats[2] += amount;
						return;
					}
					if (rewardType == 3) {
						GameCanvas.showFloatingText(new StringBuffer().append(amount).append("xp").toString(), GameMidlet.player.x, GameMidlet.player.y, 0, -1);
						return;
					}
					if (rewardType == 4) {
						GameCanvas.showFloatingText(new StringBuffer().append(amount).append("xu").toString(), GameMidlet.player.x, GameMidlet.player.y, 0, -1);
					}
					return;
				}
				case -24: {
					// An item id of -1 carries no result fields, so value and type stay 0; the
					// text string is always present.
					final short itemId = packet.getInput().readShort();
					int resultValue = 0;
					byte resultType = 0;
					if (itemId != -1) {
						resultValue = packet.getInput().readInt();
						resultType = packet.getInput().readByte();
					}
					final String text = packet.getInput().readUTF();
					CityMapScreen.getInstance();
					CityMapScreen.onItemBought(itemId, resultValue, resultType, text);
					return;
				}
				case -23: {
					final Vector friends = new Vector();
					// Friends are read until no bytes remain. Each friend is four strings, and the
					// third is discarded.
					while (packet.getInput().available() > 0) {
						final FriendEntry friend = new FriendEntry();
						friend.name = packet.getInput().readUTF();
						friend.status = packet.getInput().readUTF();
						packet.getInput().readUTF();
						friend.info = packet.getInput().readUTF();
						friends.addElement(friend);
					}
					FriendScreen.getInstance().setFriends(friends);
					// The parent is whatever screen was current when the packet arrived.
					FriendScreen.getInstance().setParent(GameCanvas.currentScreen);
					GameCanvas.closeMenu();
					return;
				}
				case -22: {
					// After the owner id come seven stat bytes, in the fixed order level,
					// progress, health, happiness, fullness, cleanliness and energy.
					final int ownerId = packet.getInput().readInt();
					final ByteRecord record;
					(record = new ByteRecord()).level = packet.getInput().readByte();
					record.levelProgress = packet.getInput().readByte();
					record.health = packet.getInput().readByte();
					record.happiness = packet.getInput().readByte();
					record.fullness = packet.getInput().readByte();
					record.cleanliness = packet.getInput().readByte();
					record.energy = packet.getInput().readByte();
					CityMapScreen.getInstance().onStatsChanged(ownerId, record);
					return;
				}
				case -21: {
					// A throwaway Avatar only carries the speaker's id and label to showDialog.
					final Avatar speaker;
					(speaker = new Avatar()).playerId = packet.getInput().readInt();
					speaker.label = packet.getInput().readUTF();
					final String text = packet.getInput().readUTF();
					CityMapScreen.getInstance().showDialog(speaker, text);
					return;
				}
				case -19: {
					// The speaker is parsed to keep the read order, but only the success flag and
					// text are passed on.
					final MovingSprite speaker;
					(speaker = new Avatar()).playerId = packet.getInput().readInt();
					speaker.label = packet.getInput().readUTF();
					final boolean success = packet.getInput().readBoolean();
					final String text = packet.getInput().readUTF();
					CityMapScreen.getInstance();
					CityMapScreen.showError(success, text);
					return;
				}
				case -17: {
					// Breaks rather than returns, so after the catalog reload the packet also
					// reaches the delegate or the login switch.
					GameMidlet.serverKind = packet.getInput().readByte();
					GameMidlet.serverName = packet.getInput().readUTF();
					Catalog.reloadCatalog();
					break;
				}
				case -10: {
					final String text = packet.getInput().readUTF();
					boolean exitAfter = false;
					// The exit flag is an optional trailing boolean and stays false when absent.
					if (packet.getInput().available() > 0) {
						exitAfter = packet.getInput().readBoolean();
					}
					if (exitAfter) {
						GameCanvas.showMessage(text, new ExitListener());
						return;
					}
					GameCanvas.showMessage(text);
					return;
				}
				case -9: {
					// Types -9 and -8 are handled the same way, showing one string.
					GameCanvas.showMessage(packet.getInput().readUTF());
					return;
				}
				case -8: {
					GameCanvas.showMessage(packet.getInput().readUTF());
					return;
				}
				case -7: {
					// Builds a two-entry menu: confirm runs InfoAction with the info text, and
					// close runs CloseAction. Any open menu is hidden first.
					final String title = packet.getInput().readUTF();
					final String info = packet.getInput().readUTF();
					final InfoAction infoAction = new InfoAction(info);
					final Vector menuItems;
					(menuItems = new Vector()).addElement(new MenuItem(Strings.confirmLabel, infoAction));
					menuItems.addElement(new MenuItem(Strings.closeLabel, new CloseAction()));
					GameCanvas.menu.hide();
					GameCanvas.showMenu(title, menuItems);
					ChoiceMenu.active = true;
					return;
				}
				case -6: {
					// The unread counter grows only when the chat screen is not current. Tabs are
					// found by sender id. A new tab for "admin" gets no chat menu item, no input
					// text and a false last flag.
					final int senderId = packet.getInput().readInt();
					final String sender = packet.getInput().readUTF();
					final String message = packet.getInput().readUTF();
					if (GameCanvas.currentScreen != ChatScreen.getInstance()) {
						BaseScreen.unreadMessages++;
					}
					final ChatScreen chatScreen = ChatScreen.getInstance();
					ChatTab chatTab;
					if ((chatTab = chatScreen.findTabById(senderId)) == null) {
						chatTab = new ChatTab(sender, senderId, !sender.equals("admin") ? new MenuItem(Strings.chatLabel, 3) : null, !sender.equals("admin") ? ChatScreen.inputBox.getText() : null, !sender.equals("admin"));
						chatScreen.addTab(chatTab);
					} else {
						// An existing tab is marked as having new messages, and its view is
						// refreshed only while the chat screen is showing.
						chatTab.hasNew = true;
						if (GameCanvas.currentScreen == chatScreen) {
							chatScreen.refreshShownTab();
						}
					}
					chatTab.addMessage(sender, message);
					return;
				}
				case -1: {
					// GameMidlet.stage still holds the old stage during the switch and is set to
					// newStage only at the end, so the stage 3 test in case 9 compares against the
					// previous stage.
					final byte newStage = packet.getInput().readByte();
					// Leaving stage 9, for any new stage, clears ChoiceMenu.active.
					if (GameMidlet.stage == 9) {
						ChoiceMenu.active = false;
					}
					// Stage transitions run only when a delegate is already set; otherwise only
					// the stage number is updated.
					if (getInstance().delegate != null) {
						switch (newStage) {
							case 3: {
								GameMessageHandler.register();
								CityMapScreen.getInstance();
								CityMapScreen.applyMode();
								break;
							}
							case 8: {
								CityMapScreen.getInstance().needsReload = true;
								ByteDataHandler.register();
								// A pending action sets the cursor to 57 plus its value, so
								// pending action 2 gives 59. The tutorial starts only when the map
								// id is also 57.
								if (CityMapScreen.pendingAction != -1) {
									GameCanvas.worldView.setCursor(57 + CityMapScreen.pendingAction);
									if (GameCanvas.tutorialActive && BoardConfig.mapId == 57) {
										(GameCanvas.tutorial = new TutorialScreen()).startStage(CityMapScreen.instance);
									}
									GameMidlet.player.setKind(4);
									GameCanvas.closeMenu();
									break;
								}
								CityMapScreen.getInstance().enterCityMap();
								GameCanvas.closeMenu();
								break;
							}
							case 9: {
								RegionPacketHandler.install();
								// Outside the game hub, coming from stage 3 stops music and enters
								// the selected region. A pending action leaves the city. Otherwise
								// the city map closes.
								if (!GameHubScreen.active) {
									if (GameMidlet.stage == 3) {
										MusicPlayer.instance.stopPlayer();
										RegionSender.getInstance().enterRegion(CityMapScreen.selectedIndex, -1);
										break;
									}
									if (CityMapScreen.pendingAction != -1) {
										CityMapScreen.getInstance();
										CityMapScreen.leaveCity();
										break;
									}
									CityMapScreen.getInstance().onRequestClose();
									break;
								}
								MusicPlayer.instance.stopPlayer();
								GameHubScreen.getInstance().onEnter();
								GameCanvas.closeMenu();
								break;
							}
							case 10: {
								// Creates the farm handler once and makes it the delegate for the
								// packets that follow.
								if (FarmMessageHandler.instance == null) {
									FarmMessageHandler.instance = new FarmMessageHandler();
								}
								getInstance().delegate = FarmMessageHandler.instance;
								// With no active farm, message 51 carrying the player's label is
								// sent. With no cargo, a new writer is discarded. Otherwise region
								// 25 is entered and the player's farm is requested.
								if (Effects.activeFarmId == -1) {
									final PacketWriter packetWriter;
									(packetWriter = FarmPacketSender.newWriter()).startMessage((byte) 51);
									packetWriter.writeUTF(GameMidlet.player.label);
									packetWriter.send();
									break;
								}
								if (FarmScreen.cargo == null) {
									FarmPacketSender.newWriter().discard();
									break;
								}
								RegionSender.getInstance().enterRegion(25, 0);
								FarmScreen.loadAssets();
								FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, false);
								break;
							}
							case 11: {
								// Registers the world handler, resets the map id and enters region
								// 21; looks are requested only when a target is pending.
								WorldPacketHandler.register();
								BoardConfig.mapId = -1;
								RegionSender.getInstance().enterRegion(21, 0);
								if (CityMapScreen.pendingTarget != -1) {
									GameCanvas.refresh();
									ClientPacketSender.getInstance().requestLooks(0);
								}
								break;
							}
							default:
								break;
						}
					}
					GameMidlet.stage = newStage;
					return;
				}
				case 34: {
					// A leading int of -1 means nothing else follows. Otherwise a temporary Avatar
					// turns the experience value into a level and percentage for the message.
					if (packet.getInput().readInt() != -1) {
						final String name = packet.getInput().readUTF();
						final int price = packet.getInput().readInt();
						packet.getInput().readShort();
						final int experience = packet.getInput().readInt();
						final int firstStat = packet.getInput().readInt();
						final int secondStat = packet.getInput().readInt();
						final int thirdStat = packet.getInput().readInt();
						final int fourthStat = packet.getInput().readInt();
						final Avatar creature;
						(creature = new Avatar()).setExperience(experience);
						GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.infoPrefix)).append(name).append(". ").append(Strings.priceLabel)
								.append(price).append("$. Level: ").append(creature.level).append("+").append(creature.levelProgress)
								.append("%. ").append(Strings.firstStatLabel).append(": ").append(firstStat).append(". ").append(Strings.secondStatLabel)
								.append(": ").append(secondStat).append(". ").append(Strings.thirdStatLabel).append(": ").append(thirdStat)
								.append(". ").append(Strings.fourthStatLabel).append(": ").append(fourthStat).toString());
					}
					return;
				}
				case 50: {
					// When the delegate is none of the three handlers, nothing is read and the
					// packet goes straight to the delegate. After handling, the case also breaks,
					// so the delegate receives the packet either way.
					if (delegate != FarmMessageHandler.instance && delegate != RegionPacketHandler.instance && delegate != WorldPacketHandler.instance) {
						break;
					}
					final byte regionId = packet.getInput().readByte();
					final byte cityId = packet.getInput().readByte();
					short x = 0;
					short y = 0;
					Vector partyList = new Vector();
					// Cities -1 and -2 carry no further fields and give an empty party list.
					if (cityId != -1 && cityId != -2) {
						x = packet.getInput().readShort();
						y = packet.getInput().readShort();
						partyList = readPartyList(packet);
					}
					CityMapScreen.getInstance().enterCity(regionId, cityId, x, y, partyList);
					// Entering map 21 resets the action counter and re-registers the world handler
					// before requesting looks.
					if (BoardConfig.mapId == 21) {
						GameCanvas.actionCounter = 0;
						WorldPacketHandler.register();
						ClientPacketSender.getInstance().requestLooks(0);
						GameCanvas.refresh();
					}
					break;
				}
				case 89: {
					// A first byte of 0 means a deployment result with six fields follows; any
					// other value means an id and value update.
					if (packet.getInput().readByte() == 0) {
						final byte deploymentType = packet.getInput().readByte();
						final short unitId = packet.getInput().readShort();
						final int sourceId = packet.getInput().readInt();
						final int targetId = packet.getInput().readInt();
						final short targetX = packet.getInput().readShort();
						final short targetY = packet.getInput().readShort();
						CityMapScreen.getInstance();
						CityMapScreen.applyResult(deploymentType, targetId, unitId, sourceId, targetX, targetY);
						return;
					}
					final int deploymentId = packet.getInput().readInt();
					final int deploymentValue = packet.getInput().readInt();
					CityMapScreen.getInstance();
					CityMapScreen.updateDeployment(deploymentId, deploymentValue);
					return;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			// Only logs the error, so a packet that fails to parse still reaches the delegate
			// check.
			ex.printStackTrace();
		}
		// Any delegate takes precedence, and the login-time switch below is skipped.
		if (delegate != null) {
			delegate.onMessage(packet);
			return;
		}
		try {
			switch (packet.type) {
				case -5: {
					// The text is shown with an action that returns to the login screen.
					GameCanvas.showMessage(packet.getInput().readUTF(), new ShowLoginScreenAction());
					return;
				}
				case -4: {
					(GameMidlet.player = new Avatar()).playerId = packet.getInput().readInt();
					// The label is first set to the lowercased user name and later replaced with
					// the name as typed.
					GameMidlet.player.setLabel(AccountStore.getInstance().userName.getText().toLowerCase());
					final byte itemCount = packet.getInput().readByte();
					GameMidlet.player.items = new Vector();
					for (int i = 0; i < itemCount; ++i) {
						final ItemData item = new ItemData();
						item.id = packet.getInput().readShort();
						GameMidlet.player.addItem(item);
					}
					GameMidlet.player.rank = packet.getInput().readByte();
					GameMidlet.playerStats.level = packet.getInput().readByte();
					GameMidlet.playerStats.levelProgress = packet.getInput().readByte();
					GameMidlet.player.setValue(packet.getInput().readInt());
					GameMidlet.playerStats.health = packet.getInput().readByte();
					GameMidlet.playerStats.happiness = packet.getInput().readByte();
					GameMidlet.playerStats.fullness = packet.getInput().readByte();
					GameMidlet.playerStats.cleanliness = packet.getInput().readByte();
					GameMidlet.playerStats.energy = packet.getInput().readByte();
					GameMidlet.player.stats[2] = packet.getInput().readInt();
					GameMidlet.player.badgeId = packet.getInput().readByte();
					for (int i = 0; i < GameMidlet.player.items.size(); ++i) {
						final ItemData item = (ItemData) GameMidlet.player.items.elementAt(i);
						item.count = packet.getInput().readByte();
						item.title = packet.getInput().readUTF();
					}
					GameMidlet.player.iconId = packet.getInput().readShort();
					CityMapScreen.routeList = new Vector();
					final byte routeCount = packet.getInput().readByte();
					for (int i = 0; i < routeCount; ++i) {
						final ScrollText route = new ScrollText();
						route.text = packet.getInput().readUTF();
						route.offset = packet.getInput().readShort();
						CityMapScreen.routeList.addElement(route);
					}
					CityMapScreen.pendingList = new Vector();
					final byte pendingCount = packet.getInput().readByte();
					for (int i = 0; i < pendingCount; ++i) {
						final ScrollText pending = new ScrollText();
						pending.id = packet.getInput().readShort();
						pending.text = packet.getInput().readUTF();
						pending.offset = packet.getInput().readShort();
						CityMapScreen.pendingList.addElement(pending);
					}
					CityMapScreen.getInstance().needsReload = packet.getInput().readBoolean();
					// Two optional trailing fields: a kind byte for each pending entry, then a
					// server mode byte.
					if (packet.getInput().available() > 0) {
						for (int i = 0; i < pendingCount; ++i) {
							((ScrollText) CityMapScreen.pendingList.elementAt(i)).kind = packet.getInput().readByte();
						}
					}
					if (packet.getInput().available() > 0) {
						GameCanvas.serverMode = packet.getInput().readByte();
					}
					// Server modes 1 and 2 force the default language.
					if (GameCanvas.serverMode == 1 || GameCanvas.serverMode == 2) {
						Strings.currentLang = Strings.defaultLang;
					}
					GameMidlet.player.setLabel(AccountStore.getInstance().userName.getText());
					ByteDataHandler.register();
					// A catalog load state of -1 requests the catalogue; any other state enters
					// the city map directly.
					if (Catalog.loadState == -1) {
						ClientPacketSender.getInstance().requestCatalogue();
					} else {
						CityMapScreen.getInstance().enterCityMap();
					}
					ClientPacketSender.getInstance().requestDropProgress(GameMidlet.player.playerId);
					// Both image caches are replaced with empty tables at the end of login.
					Catalog.frameImages = new Hashtable();
					Catalog.spriteImages = new Hashtable();
					break;
				}
				default:
					break;
			}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * For example, a length of 10 with only 8 bytes available throws IOException; a length of 8
	 * passes and is returned unchanged.
	 */
	private static int checkLength(final int length, final Packet packet) throws IOException {
		if (length < 0 || length > packet.getInput().available()) {
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	/**
	 * Returns a Vector holding the Avatar records first, followed by the SelectedItem records.
	 * On an IOException it returns what was parsed so far.
	 */
	public static Vector readPartyList(final Packet message) {
		final Vector vector = new Vector();
		try {
			final byte creatureCount = message.getInput().readByte();
			for (int i = 0; i < creatureCount; ++i) {
				final Avatar creature;
				(creature = new Avatar()).playerId = message.getInput().readInt();
				creature.setLabel(message.getInput().readUTF());
				final byte itemCount = message.getInput().readByte();
				for (int j = 0; j < itemCount; ++j) {
					final short itemId = message.getInput().readShort();
					creature.addItem(new ItemData(itemId));
				}
				creature.x = message.getInput().readShort();
				creature.y = message.getInput().readShort();
				creature.badgeId = message.getInput().readByte();
				vector.addElement(creature);
			}
			// Facing, delay and icon each arrive as a separate pass over all creatures, in the
			// same order as the records above.
			for (int i = 0; i < creatureCount; ++i) {
				((MovingSprite) vector.elementAt(i)).facing = message.getInput().readByte();
			}
			for (int i = 0; i < creatureCount; ++i) {
				((Avatar) vector.elementAt(i)).delay = (byte) (100 - message.getInput().readByte());
			}
			for (int i = 0; i < creatureCount; ++i) {
				((Avatar) vector.elementAt(i)).iconId = message.getInput().readShort();
			}
			final byte selectedCount = message.getInput().readByte();
			for (int i = 0; i < selectedCount; ++i) {
				final SelectedItem selected;
				(selected = new SelectedItem()).type = message.getInput().readByte();
				selected.itemId = message.getInput().readShort();
				selected.count = message.getInput().readInt();
				selected.x = message.getInput().readShort();
				selected.y = message.getInput().readShort();
				vector.addElement(selected);
			}
			// extraItems is reset to null first and stays null when no trailing count is present
			// or the count is zero or less.
			BoardConfig.extraItems = null;
			byte extraCount = 0;
			if (message.getInput().available() > 0) {
				extraCount = message.getInput().readByte();
			}
			if (extraCount > 0) {
				BoardConfig.extraItems = new Vector();
				for (int i = 0; i < extraCount; ++i) {
					final Point point = new Point();
					point.index = message.getInput().readShort();
					point.x = message.getInput().readShort();
					point.y = message.getInput().readShort();
					point.value = message.getInput().readByte();
					BoardConfig.extraItems.addElement(point);
				}
				return vector;
			}
			return vector;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return vector;
	}

	/**
	 * Reads owner id, x, y and a direction byte, and queues the move on the city map.
	 */
	public static void readPositionUpdate(final Packet message) throws IOException {
		final int ownerId = message.getInput().readInt();
		final short x = message.getInput().readShort();
		final short y = message.getInput().readShort();
		final byte direction = message.getInput().readByte();
		CityMapScreen.getInstance();
		CityMapScreen.queueMove(ownerId, x, y, direction);
	}

	/**
	 * Reads owner id and text, and passes both to the city map's sendMessage.
	 */
	public static void readChatBubble(final Packet message) throws IOException {
		final int ownerId = message.getInput().readInt();
		final String text = message.getInput().readUTF();
		CityMapScreen.getInstance();
		CityMapScreen.sendMessage(ownerId, text);
	}
}
