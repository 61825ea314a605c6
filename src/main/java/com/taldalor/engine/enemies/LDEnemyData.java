/*
 * Manages a group of enemies, each identified by an element id that indexes a shared element
 * array. For each id it tracks the current action and the sprite showing it. The constructor gives
 * every listed enemy its own LDCustomEnemyElementData and starts it running. setActiveSprite swaps
 * the sprite and refits the collision rectangle. onAnimationEnd returns a finished clone to its
 * pool, then either goes back to running or removes the dead enemy.
 */
package com.taldalor.engine.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.taldalor.engine.entities.LDAnimatedSprite;
import com.taldalor.engine.entities.interfaces.LDIAnimatedSpriteListener;
import com.taldalor.engine.entities.interfaces.LDIEnemySpriteControl;
import com.taldalor.engine.entities.interfaces.LDISprite;
import com.taldalor.engine.entities.interfaces.LDISpriteType;
import com.taldalor.engine.graphics.LDRectangle;
import com.taldalor.engine.objects.LDElement;
import com.taldalor.engine.objects.LDItemsRectangle;
import com.taldalor.engine.objects.interfaces.LDIDynamicEnum;
import com.taldalor.engine.utils.LDLocation2D;
import com.taldalor.engine.utils.LDPool;

public class LDEnemyData<E extends Enum<E>> implements
		LDIAnimatedSpriteListener {

	public enum EnemyAction {
		RUN, ATTACK, GYRE, DEAD
	}

	public enum EnemyDeadType {
		FALL, EXPLODES
	}

	public enum EnemyType implements LDIDynamicEnum<EnemyType> {
		ENEMY, ACTOR;

		@Override
		public EnemyType valueFrom(final String name) {
			return valueOf(name);
		}

		@Override
		public EnemyType[] getValues() {
			return values();
		}
	}

	public final E run;
	public final E attack;
	public final E gyre;
	public final E dead;
	private final LDISprite runSprite, attackSprite, gyreSprite, deadSprite;
	public final boolean hasAttackSprite, hasGyreSprite;
	public final int type;
	public final IntArray items;
	public final int direction;
	public final int turns;
	public final int lifes;
	private final Array<LDElement<E>> fElements;
	public final LDRectangle collisionRect;
	public final IntArray deadItems;
	public final EnemyDeadType deadType;
	private LDIEnemySpriteControl fEnemySpriteControl;
	private boolean hasOwnControl;

	private final LDPool<LDISprite> fAttackSprites;
	private final LDPool<LDISprite> fGyreSprites;
	private final LDPool<LDISprite> fDeadSprites;

	private final IntMap<EnemyAction> fSpriteTypes;
	private final IntMap<LDISprite> fSprites;

	public LDEnemyData(final E run, final E attack, final E gyre, final E dead,
			final int type, final EnemyDeadType deathType,
			final IntArray items, final Array<LDElement<E>> elements,
			final int direction, final int turns, final int lifes) {
		this.run = run;
		this.attack = attack;
		this.gyre = gyre;
		this.dead = dead;
		// The cast requires E's constants to implement LDISprite; a null attack or gyre casts to
		// null and is flagged below.
		this.runSprite = (LDISprite) this.run;
		this.attackSprite = (LDISprite) this.attack;
		this.gyreSprite = (LDISprite) this.gyre;
		this.deadSprite = (LDISprite) this.dead;
		this.hasAttackSprite = attack != null;
		this.hasGyreSprite = gyre != null;
		this.type = type;
		this.items = items;
		this.direction = direction;
		this.turns = turns;
		this.lifes = lifes;
		fElements = elements;
		collisionRect = new LDRectangle();
		// Unordered, so removing an entry may move the last one into its slot.
		deadItems = new IntArray(fElements.size);
		deadItems.ordered = false;
		deadType = deathType;
		hasOwnControl = false;

		// Attack, gyre and dead sprites are cloned per enemy so each has its own animation. Each
		// clone gets this object as listener and its action as the parameter that onAnimationEnd
		// reads back.
		fAttackSprites = new LDPool<LDISprite>() {
			@Override
			protected LDAnimatedSprite newObject() {
				return attackSprite.getSprite().clone(LDEnemyData.this,
						EnemyAction.ATTACK);
			}
		};
		fGyreSprites = new LDPool<LDISprite>() {
			@Override
			protected LDAnimatedSprite newObject() {
				return gyreSprite.getSprite().clone(LDEnemyData.this,
						EnemyAction.GYRE);
			}
		};
		fDeadSprites = new LDPool<LDISprite>() {
			@Override
			protected LDAnimatedSprite newObject() {
				return deadSprite.getSprite().clone(LDEnemyData.this,
						EnemyAction.DEAD);
			}
		};

		fSpriteTypes = new IntMap<EnemyAction>(fElements.size);
		fSprites = new IntMap<LDISprite>(fElements.size);

		for (int i = 0; i < this.items.size; ++i) {
			final int id = this.items.items[i];
			final LDElement<E> item = fElements.items[id];
			int dir = direction;
			int trns = turns;

			if (item.mapProperties.containsKey("direction")) {
				// A map property inverts the value: "1" gives 0, "0" gives 1 and "2" gives -1,
				// which updateActiveRectLocation treats as mirrored. Without the property, the
				// constructor's direction is used as is.
				dir = 1 - Integer.parseInt(item.mapProperties
						.get("direction").toString());
			}

			if (item.mapProperties.containsKey("turns")) {
				trns = Integer.parseInt(item.mapProperties.get("turns")
						.toString());
			}

			LDCustomEnemyElementData ceed = new LDCustomEnemyElementData();
			ceed.direction = dir;
			ceed.turns = trns;
			ceed.lifes = lifes;
			item.customData = ceed;

			// Every enemy starts in RUN, which needs customData to be set first because the
			// rectangle update reads it.
			setActiveSprite(id, EnemyAction.RUN);
		}
	}

	/**
	 * RUN always returns the one shared run sprite, and ATTACK and GYRE take a pooled clone. DEAD
	 * takes a clone unless the death type is FALL, which shares the single dead sprite.
	 */
	private LDISprite get(final EnemyAction type) {
		LDISprite value = null;

		switch (type) {
		case ATTACK:
			value = fAttackSprites.obtain();
			break;
		case GYRE:
			value = fGyreSprites.obtain();
			break;
		case RUN:
			value = runSprite.getSprite();
			break;
		case DEAD:
			if (deadType != EnemyDeadType.FALL) {
				value = fDeadSprites.obtain();
			} else {
				value = deadSprite.getSprite();
			}
			break;
		default:
			break;
		}

		return value;
	}

	public void setEnemySpriteControl(
			final LDIEnemySpriteControl enemySpriteControl) {
		hasOwnControl = enemySpriteControl != null;
		fEnemySpriteControl = enemySpriteControl;
	}

	public LDIEnemySpriteControl getEnemySpriteControl() {
		return fEnemySpriteControl;
	}

	public boolean hasItsOwnControl() {
		return hasOwnControl;
	}

	/**
	 * The action is stored before the sprite change because updateActiveRectLocation looks it up
	 * to choose margins.
	 */
	public void setActiveSprite(final int id, final EnemyAction type) {
		fSpriteTypes.put(id, type);
		setActiveSprite(id, get(type), type);
	}

	protected void setActiveSprite(final int id, final LDISprite sprite,
			final EnemyAction type) {
		fSprites.put(id, sprite);
		// Passes adjustY -1, lowering the rectangle's y by one, then restarts the sprite's
		// animation.
		updateActiveRectLocation(id, fElements.items[id].location, -1);
		sprite.getSprite().reset();
	}

	public LDISpriteType<E> getGenericType(final EnemyAction type) {
		LDISpriteType<E> spriteType = null;

		switch (type) {
		case ATTACK:
			spriteType = (LDISpriteType<E>) attack;
			break;
		case GYRE:
			spriteType = (LDISpriteType<E>) gyre;
			break;
		case RUN:
			spriteType = (LDISpriteType<E>) run;
			break;
		case DEAD:
			spriteType = (LDISpriteType<E>) dead;
			break;
		default:
			break;
		}

		return spriteType;
	}

	/**
	 * Sets the element's collision rectangle from its location and the sprite type's margins. x
	 * adds the left margin, y adds the bottom margin and adjustY, width is sprite width plus right
	 * minus left, and height adds the top margin.
	 */
	public LDRectangle updateActiveRectLocation(final int id,
			final LDLocation2D location, final int adjustY) {
		final LDRectangle rect = getRectangle(id);
		final LDCustomEnemyElementData ceed = (LDCustomEnemyElementData) fElements.items[id].customData;
		final boolean mirrored = (ceed.direction < 0);
		final LDISpriteType<E> spriteType = getGenericType(fSpriteTypes.get(id));
		int left = spriteType.getLeftMargin();
		int right = spriteType.getRightMargin();

		// The XOR steps turn (left, right) into (-right, -left). Margins 2 and 5 become -5 and -2,
		// so x shifts by -5 instead of 2 while the width stays sprite width plus 3.
		if (mirrored) {
			// swap the margins and negate them
			left ^= right;
			right ^= left;
			left = -(left ^ right);
			right *= -1;
		}

		rect.x = location.x + left;
		rect.y = location.y + spriteType.getBottomMargin() + adjustY;
		rect.width = spriteType.getSprite().getWidth() + right + -left;
		rect.height = spriteType.getSprite().getHeight()
				+ spriteType.getTopMargin();

		return rect;
	}

	public LDISprite getSprite(final int id) {
		return fSprites.get(id);
	}

	public EnemyAction getSpriteType(final int id) {
		return fSpriteTypes.get(id);
	}

	public LDRectangle getRectangle(final int id) {
		return getRectangleElement(id).rectangle;
	}

	public LDItemsRectangle<E> getRectangleElement(final int id) {
		return (LDItemsRectangle<E>) fElements.items[id];
	}

	public void removeDeadEnemy(final int index, final int id) {
		deadItems.removeIndex(deadItems.indexOf(id));
		items.removeIndex(index);
	}

	/**
	 * Searches deadItems for -id and items for id, then removes both entries.
	 */
	public void removeDeadEnemy(final int id) {
		deadItems.removeIndex(deadItems.indexOf(-id));
		items.removeIndex(items.indexOf(id));
	}

	@Override
	public void onAnimationEnd(final LDISprite sprite, final Object parameter) {
		final EnemyAction action = (EnemyAction) parameter;

		// The sprite is matched by identity among the active sprites to recover the enemy id, or
		// -1 if it is absent.
		final int id = fSprites.findKey(sprite, true, -1);
		switch (action) {
		case ATTACK:
			fAttackSprites.free(sprite);
			((LDISpriteType<E>) attack).onEnemyDamagedTheActor(this, id);
			break;
		case GYRE:
			fGyreSprites.free(sprite);
			break;
		case DEAD:
			Gdx.app.debug("", "DEAD CALL END");
			fDeadSprites.free(sprite);
			// A finished death removes the enemy and returns before the enemy could be reset to
			// RUN.
			removeDeadEnemy(id);
			return;
		default:
			break;
		}

		setActiveSprite(id, EnemyAction.RUN);
	}
}
