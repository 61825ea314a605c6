/*
 * Exposes one value whose type the implementer picks.
 */
package com.taldalor.engine.objects.interfaces;

public interface LDICustomData<T>
{
	public T getData();
}
