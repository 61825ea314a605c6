package com.taldalor.engine.graphics;

import java.util.Comparator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.managers.LDSpriteManager;
import com.taldalor.engine.utils.LDUtils;

/**
 * A texture atlas read as animated sprites. A region name is five '-' separated fields:
 *
 * <pre>
 * NAME-SUBTYPE-ANIMATION-GROUP-FPS      e.g. ACTORRUN-0-N-AP-12
 * </pre>
 *
 * NAME is the sprite type constant (any case), SUBTYPE an integer, ANIMATION one letter (A
 * aleatory, I inverted, N normal, O once, P ping-pong, R reversed, W without), GROUP the sprite
 * group and FPS the frames per second (0 keeps each frame a second). The regions of one name are
 * the frames of its sprite, in the order of their atlas index.
 */
public class LDTextureAtlas extends TextureAtlas {

	private final LDSpriteManager<?> fSpriteManager;

	public LDTextureAtlas(LDSpriteManager<?> spriteManager, String internalPath) {
		super(Gdx.files.internal(internalPath));
		fSpriteManager = spriteManager;
	}

	/**
	 * Builds one sprite per region name, binds each to its constant through the sprite type, then
	 * calls its finish.
	 */
	public <E extends Enum<E>> Array<LDAnimatedSprite> parse(LDISpriteType<E> spriteType) {
		final OrderedMap<String, Array<AtlasRegion>> frames = new OrderedMap<String, Array<AtlasRegion>>();
		for (AtlasRegion region : getRegions()) {
			Array<AtlasRegion> list = frames.get(region.name);
			if (list == null) {
				frames.put(region.name, list = new Array<AtlasRegion>());
			}
			list.add(region);
		}
		final Array<LDAnimatedSprite> sprites = new Array<LDAnimatedSprite>(LDAnimatedSprite.class);
		for (String name : frames.orderedKeys()) {
			final Array<AtlasRegion> list = frames.get(name);
			list.sort(new Comparator<AtlasRegion>() {
				@Override
				public int compare(AtlasRegion a, AtlasRegion b) {
					return a.index - b.index;
				}
			});
			final LDAtlasRegion[] regions = new LDAtlasRegion[list.size];
			for (int i = 0; i < regions.length; i++) {
				regions[i] = new LDAtlasRegion(list.get(i));
			}
			final String[] fields = name.split("-");
			final float fps = Float.parseFloat(fields[4]);
			final LDAnimatedSprite sprite = new LDAnimatedSprite(fSpriteManager, regions, 0, animationType(fields[2]), true,
					fps > 0 ? 1f / fps : 1f);
			final E type = spriteType.get(fields[0], fields[3]);
			spriteType.set(sprite, type, fields[1], fields[2], fields[3]);
			sprites.add(sprite);
		}
		spriteType.finish();
		return sprites;
	}

	private static LDAnimation.AnimationType animationType(String letter) {
		for (LDAnimation.AnimationType type : LDAnimation.AnimationType.values()) {
			if (type.name().startsWith(letter)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown animation letter: " + letter);
	}

	/**
	 * A frame of a sprite, with its own copy of the region so flipping it leaves the atlas alone.
	 */
	public static class LDAtlasRegion extends TextureAtlas.AtlasRegion {

		public LDAtlasRegion(TextureAtlas.AtlasRegion region) {
			super(region);
			LDUtils.fixBleeding(this);
		}
	}
}
