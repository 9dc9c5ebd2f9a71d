/*
 * Declares an empty JComponent subclass with no behavior of its own.
 */
package com.raldedex.xform.gui.workManager;

import javax.swing.JComponent;

public class TimeBar extends JComponent
{
}
