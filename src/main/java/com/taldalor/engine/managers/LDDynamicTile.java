package com.taldalor.engine.managers;

import com.badlogic.gdx.utils.IntArray;
import com.taldalor.engine.triggers.LDTriggersData;

/**
 * Optional data referenced to the position of the tile containing the 
 * reference to the element contained into this one that has triggers associated
 * ({@code LDTriggersData}), the time counter of the count down elapsed since the trigger executed can be accessed/changed in
 * this one.
 *
 */
class LDDynamicTile
{
	/**
	 * Countdown before the former data is restored; 0 until setTime is called.
	 */
	private float fTime;
	/**
	 * Null until setType is called.
	 */
	private LDTriggersData.TriggerAction fType;
	/**
	 * Final and created empty; getIndexes hands out this same array, so changes made through it
	 * change this tile.
	 */
	private final IntArray fIndex;
	private final LDTriggersData fTriggerData;
	
	/**
	 * Creates an instance of this optional data element containing a reference
	 * to the {@link LDTriggersData} element with the necessary information to 
	 * perform the reset and the data to be restored when updating the tile 
	 * map.
	 * 
	 * @param triggerData
	 * 						The {@code LDTriggersData} containing all the
	 * 						necessary information to restore the data in the 
	 * 						place where the tile is indexed
	 */
	public LDDynamicTile(LDTriggersData triggerData)
	{
		fIndex = new IntArray();
		fTriggerData = triggerData;
	}
	
	/**
	 * Gets the reference to the {@link LDTriggersData} that contains 
	 * this one and all the data that will be modified when the reset must be 
	 * done.
	 * 
	 * @return
	 * 				The reference to the {@link LDTriggersData}
	 * 				containing the trigger that will be executed.
	 */
	public LDTriggersData getTriggerData()
	{
		return fTriggerData;
	}
	
	/**
	 * Adds a new index to the array needed to place the temporary data 
	 * associated with this reset.
	 * 
	 * @param index
	 * 				The position in the TiledMap array to be modified
	 */
	public void addIndex(int index)
	{
		// Indexes are appended as given; duplicates are kept.
		fIndex.add(index);
	}
	
	/**
	 * Gets the array of indexes where the temporary data will be placed
	 * while the trigger is executed.
	 * 
	 * @return
	 * 				The positions where the temporary data will be placed for 
	 * 				this object. It is a configurable-size array
	 */
	public IntArray getIndexes()
	{
		return fIndex;
	}
	
	/**
	 * Sets the countdown time before restoring the former data to the map
	 * occupied by this instance of LDDynamicTile.
	 * 
	 * @param time
	 * 				The countdown time
	 */
	public void setTime(float time)
	{
		fTime = time;
	}
	
	/**
	 * Gets the countdown time before restoring the former data to the map
	 * occupied by this instance of LDDynamicTile.
	 * 
	 * @return
	 * 				The time remaining to execute the restore process.
	 */
	public float getTime()
	{
		return fTime;
	}
	
	/**
	 * Sets the type of reset action to execute on this area contained by
	 * this {@code LDDynamicTile}
	 * 
	 * @param type
	 * 				The kind of action to execute
	 */
	public void setType(LDTriggersData.TriggerAction type)
	{
		fType = type;
	}
	
	/**
	 * Gets the type of reset action to execute on this area contained by
	 * this {@code LDDynamicTile}
	 * 
	 * @return
	 * 				The kind of action to execute
	 */
	public LDTriggersData.TriggerAction getType()
	{
		return fType;
	}
}
