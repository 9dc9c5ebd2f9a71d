package com.raldedex.gui;

/**
 * This interface is designed to be notified about events
 * in a DateComponent.
 */
public interface DateListener {

	/**
	 * This method is called by the DateComponent
	 * when a day is selected.
	 * @param ano the year
	 * @param mes the month
	 * @param dia the day
	 */
	public void select(int ano, int mes, int dia);
	
}
