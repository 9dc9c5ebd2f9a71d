package com.raldedex.xform.gui.combobox;

import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document for the editor of an editable combo. Each typed text selects the first item whose text
 * starts with it (ignoring case) and shows that item's text with the completed part highlighted.
 * The items are read from the combo at every keystroke, since they are reloaded.
 */
public class AutoCompletion extends PlainDocument {

    private JComboBox gcombo;
    private JTextComponent geditor;
    // true while this document rewrites its own text
    private boolean gselecting = false;

    private static final long serialVersionUID = 1L;

    private AutoCompletion(JComboBox combo, JTextComponent editor) {
        gcombo = combo;
        geditor = editor;
    }

    public static void enable(JComboBox combo) {
        JTextComponent editor = (JTextComponent)combo.getEditor().getEditorComponent();
        editor.setDocument(new AutoCompletion(combo, editor));
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offs, str, a);
        if (gselecting || getLength() == 0) return;
        String text = getText(0, getLength());
        // The combo writing the selected item into the editor is not typing.
        Object sel = gcombo.getSelectedItem();
        if (sel != null && text.equals(sel.toString())) return;

        for (int i = 0; i < gcombo.getItemCount(); i++) {
            Object item = gcombo.getItemAt(i);
            String itemText = "" + item;
            if (itemText.regionMatches(true, 0, text, 0, text.length())) {
                gselecting = true;
                gcombo.getModel().setSelectedItem(item);
                remove(0, getLength());
                super.insertString(0, itemText, a);
                gselecting = false;
                geditor.setCaretPosition(getLength());
                geditor.moveCaretPosition(offs + str.length());
                return;
            }
        }
    }
}
