/*
 * Empty marker type; LDISpriteType.getEnemySpriteControl returns it, so implementers decide what
 * it carries.
 */
package com.taldalor.engine.entities.interfaces;

public interface LDIEnemySpriteControl {
}
