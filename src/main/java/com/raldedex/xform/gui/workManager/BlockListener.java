/*
 * Callback that Block invokes after any task is added or removed.
 */
package com.raldedex.xform.gui.workManager;

public interface BlockListener 
{
	public void BlockChange();
}
