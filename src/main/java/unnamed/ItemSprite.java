/*
 * BaseSprite subtype that adds nothing; all drawing comes from BaseSprite.
 */
package unnamed;

public final class ItemSprite extends BaseSprite {
}
