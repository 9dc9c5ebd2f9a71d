/*
 * Callback given the new row index each time an XMLDataSource advances.
 */
package com.raldedex.report;

public interface XMLDataListener {

    public void next(int pos);

}
