/*
 * Displays a JasperReports report as page images. setDataNode builds an XMLDataSource from the
 * node and the "select" attribute, then fills the report named by the "report" attribute. It
 * renders every page to an image at scale 1 and adds them as one Imagen to the collection shown by
 * ImageView. Progress goes to the master at 10 to start, from 10 to 90 per row through next(),
 * then 95 after filling, and 100 at the end or on failure.
 */
package com.raldedex.xform.gui;

import com.raldedex.report.ReportFactory;
import com.raldedex.report.XMLDataListener;
import com.raldedex.report.XMLDataSource;
import com.raldedex.xform.gui.image.ImageView;
import com.raldedex.xform.gui.image.Imagen;
import com.raldedex.xform.gui.image.Imagenes;
import com.raldedex.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XReportView extends XComponent implements XMLDataListener {

        
    public XReportView() {
        super();
        setLayout(new BorderLayout());
        add(gpnlView);
    }

    public void setDataNode(Node n) {
        super.setDataNode(n);

        try {
            XMaster master = getMaster();
            try {
                // The node must be an Element. Any failure from here on is caught just below and
                // still sets progress to 100.
                XMLDataSource data = new XMLDataSource((Element)n, XMLUtil.getAttribute(getComponentElement(), "select"));
                if (master != null) master.setMensageProceso("GENERANDO REPORTE", 10);
                // The row count that next() uses to scale progress.
                max = data.size();
                data.setDataListener(this);

                JasperPrint p = ReportFactory.printReport(XMLUtil.getAttribute(getComponentElement(), "report"), new HashMap(), data);
                if (master != null) master.setMensageProceso("GENERANDO REPORTE", 95);
                BufferedImage img[] = new BufferedImage[p.getPages().size()];
                for (int i = 0; i < img.length; i++) {
                    img[i] = (BufferedImage)JasperPrintManager.printPageToImage(p, i, 1f);
                }
                // Each call appends another entry here. Only clear() empties the collection.
                gimagenes.add(new Imagen("","", img));
                if (master != null) master.setMensageProceso("GENERANDO REPORTE", 100);
            } catch (Exception  e) {
                if (master != null) master.setMensageProceso("GENERANDO REPORTE", 100);
                e.printStackTrace();
            }
            gimagenes.selectNextImagen();
        } catch (Exception  e) {
            e.printStackTrace();
        }
        revalidate();
        repaint();
    }
    
    public void clear() {
        gimagenes.clear();
    }

    public void next(int pos) {
        // Maps the row position onto the range 10 to 90 with integer maths. For example, max 200
        // and pos 50 give 10 + 4000/200 = 30. The max > 0 check avoids dividing by zero on empty
        // data.
        if (getMaster() != null && max > 0) getMaster().setMensageProceso("GENERANDO REPORTE", 10 + pos*80/max);
    }

    private int max;

    private Imagenes gimagenes = new Imagenes();
    /**
     * Declared after gimagenes, so the list already exists when the view is built and before the
     * constructor adds the view.
     */
    private ImageView gpnlView = new ImageView(gimagenes);

    private static final long serialVersionUID = 1L;


}
