/*
 * Callback that receives the outcome of a vote dialog.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIVoteListener {

	public enum VoteDialogResult {YES(1), LATER(0), NEVER(2), FAIL(0);
	/**
	 * Numeric code for each result; LATER and FAIL share 0, so the value alone cannot tell them
	 * apart.
	 */
	public final int value;
	
	VoteDialogResult(int inValue) {value = inValue;}};
			
	void onDialogResult(VoteDialogResult result);
	
	
}
