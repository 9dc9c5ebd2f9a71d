/*
 * Callback contract notified with both the XMaster and the XForm when a form is added, exposed or
 * removed.
 */
package com.raldedex.xform.listener;

import com.raldedex.xform.gui.XForm;
import com.raldedex.xform.gui.XMaster;

public interface MasterListener {

	void formAdded( XMaster master , XForm f );
	void formExposed( XMaster master , XForm f );
	void formRemoved( XMaster master , XForm f );

}
