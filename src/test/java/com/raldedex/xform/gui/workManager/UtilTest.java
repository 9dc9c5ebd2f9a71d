/*
 * Tests Util. parseTime should turn a minute count into 24-hour and 12-hour text. Move should
 * shift tasks into another block and log the change in a SAVE element of the data node. The move
 * test builds an XWorkManager from inline DATOS XML with blocks A (one task) and B (empty). It
 * moves A's only task to B, then checks the SAVE entry and that the emptied block is dropped from
 * getSortBlocks.
 */
package com.raldedex.xform.gui.workManager;

import static org.junit.Assert.assertEquals;

import com.raldedex.xform.gui.XWorkManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class UtilTest {

    @Test
    public void parseTime() {
        // 810 minutes of the board
        assertEquals("13:30", Util.parseTime(810f, Util.PRESISION_MINUTES, Util.FORMAT_24H));
        // 810 minutes is 13 h 30 min. In 12-hour form, hour 13 becomes 01 with PM.
        assertEquals("01:30 PM", Util.parseTime(810f, Util.PRESISION_MINUTES, Util.FORMAT_12H));
    }

    @Test
    public void moveRecordsChangeInSave() throws Exception {
        String xml = "<DATOS><BLOQUES ext='720' total='480' min_total='240' t_check_list='15' t_vacio='10'>"
                + "<BLOQUE desc='A' conductor='7'><TAREA ruta='R1' color='FF0000' ini='300' fin='360' tipo='1'"
                + " conductor='7' despacho='1' coche='5' codigo='11'/></BLOQUE>"
                + "<BLOQUE desc='B' conductor='8'/></BLOQUES></DATOS>";
        Element datos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        XWorkManager wm = new XWorkManager();
        wm.setDataNode(datos);
        // Index 0 is taken to be block A and index 1 block B in the list that getSortBlocks
        // returns.
        Block a = (Block)wm.getSortBlocks().get(0);
        Block b = (Block)wm.getSortBlocks().get(1);
        ArrayList tasks = new ArrayList();
        tasks.add(a.getComponent(0));

        Util.Move(tasks, b);

        // The SAVE entry has code 11, from the task's codigo. Its conductor is 8, block B's
        // conductor, not the task's original 7.
        Element vuelta = (Element)datos.getElementsByTagName("SAVE").item(0).getFirstChild();
        assertEquals("11", vuelta.getAttribute("code"));
        assertEquals("8", vuelta.getAttribute("conductor"));
        // the emptied block leaves the board
        assertEquals(1, wm.getSortBlocks().size());
    }
}
