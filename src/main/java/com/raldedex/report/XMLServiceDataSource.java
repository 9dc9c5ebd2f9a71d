/*
 * Report data source whose rows are the select XPath matches in the document loaded from a local
 * service.
 */
package com.raldedex.report;

import com.raldedex.service.XServiceDataFactory;

public class XMLServiceDataSource extends XMLDataSource{
    
    public XMLServiceDataSource(String service,String select){
        super(XServiceDataFactory.getLocalServiceData().loadService(service,null,false).getDocumentElement(),select);
    }
}
