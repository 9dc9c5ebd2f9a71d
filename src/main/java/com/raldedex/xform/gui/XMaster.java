package com.raldedex.xform.gui;

import com.raldedex.xform.XFormFactory;
import com.raldedex.xform.actions.XActionEvent;
import com.raldedex.xform.actions.XActionListener;
import com.raldedex.xform.border.FormBorder;
import com.raldedex.xform.layout.MasterLayout;
import com.raldedex.xform.listener.MasterListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.FocusManager;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.w3c.dom.Document;

/**
 * Forms are stacked in gpanel with index 0 as the top form. Only the top form is active.
 */
public class XMaster extends JPanel {

  /** Panel que contendra todos los layer que se van agregando */
  JPanel gpanel;

  /** Panel de informacion de estados */
  private StatePanel gstate;

  /** Panel que se dibuja sobre el master para atrapar los eventos cuando esta
   * en proceso */
  private JPanel gglassPanel;

  /** Cola de acciones a ejecutar */
  List gcolaAcciones = new ArrayList();

  /** objeto sincronizado para colocar en espera el hilo de control de la cola */
  Object gsynchronized = new Integer(1);

  /** indicador de la ejecusion del la pila */
  boolean gbEjecutarPila = true;

  /** Borde para los layers */
  private Border gborderForm;

  /** constructor de la clase */
  public XMaster() {
    setLayout(new BorderLayout());
    gpanel = new JPanel();
    gpanel.setLayout(new MasterLayout());
    add(gpanel, BorderLayout.CENTER);
    gstate = new StatePanel();
    add(gstate, BorderLayout.SOUTH);

    /* hilo ejecutor de la cola de opciones */
    new Thread() {
      @Override
      public void run() {
        while (gbEjecutarPila) {
          try {
            Object[] obj = null;
            synchronized (gsynchronized) {
              if (gcolaAcciones.size() <= 0) {
                // After waking, obj is still null and the loop checks the queue again, so spurious
                // wakeups do no harm.
                gsynchronized.wait();
              }
              else {
                obj = (Object[]) gcolaAcciones.remove(0);
              }
            }/* fin del sincronizado */
            // The action runs outside the lock, so addPollAction does not block while an action
            // executes.
            if (obj != null)
              ( (XActionListener) obj[
                  0]).execute( (XActionEvent) obj[1]);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }.start();

    gstate.addActionLstener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The status panel's action opens the top form's error list as a new "show_error" form.
        // Nothing happens when there is no form or no error document.
        XForm form = getFormAt(0);
        if (form != null) {
          Document doc = form.listError();
          if (doc != null) {
            try {
              addForm(XFormFactory.loadForm("show_error",
                  doc.getDocumentElement(), false));
            }
            catch (Exception e1) {
              e1.printStackTrace();
            }
          }
        }
      }
    });
  }

  /**
   * Inserta una accion para que sea ejecutada la siguiente vez que se desocupe
   * el master
   * @param ac XActionListener
   * @param event XActionEvent
   */
  public void addPollAction(XActionListener ac, XActionEvent event) {
    synchronized (gsynchronized) {
      gcolaAcciones.add(new Object[] {ac, event});
      // This wakes the worker if it is waiting on an empty queue.
      gsynchronized.notifyAll();
    }
  }

  /**
   * Inserta un listener para mantener informado a alguien sobre la posicion de
   * los XForm
   * @param listener MasterListener
   */
  public void addZoomListener(MasterListener listener) {
    glistListener.add(listener);
  }

  /** lista de MasterListener */
  private List glistListener = new ArrayList();

  /**
   * Elimina el listener
   * @param listener MasterListener
   */
  public void removeZoomListener(MasterListener listener) {
    glistListener.remove(listener);
  }

  /**
   * Indica la ubicación de un XForm. 0 indica que el XForm está en la parte
   * superior
   * @param panel XForm
   * @return int
   */
  public int getFormNumber(XForm panel) {
    Component[] components = gpanel.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] == panel)
        return i;
    }
    // Returns -1 when the form is not in this master, including for null.
    return -1;
  }

  /**
   * Obtiene el XForm ubicado en posición X determinado por el parametro i
   * @param i int
   * @return XForm
   */
  public XForm getFormAt(int i) {
    // Out-of-range indexes, and an empty stack, give null instead of an exception.
    if (i >= 0 && i < gpanel.getComponentCount())
      return (XForm) gpanel.getComponent(i);
    else
      return null;
  }

  /**
   * Obtiene un XForm localizado al frente de los otros XForm
   * @return XForm
   */
  public XForm getTopForm() {
    return getFormAt(0);
  }

  /**
   * Indica cuantos XForm están cargados
   * @return int
   */
  public int getLayerCount() {
    return gpanel.getComponentCount();
  }

  /**
   * Remueve el XForm pasado como parametro del panel. Si el parametro no esta
   * en el panel retorna sin hacer nada
   * @param form XForm
   */
  public void removeForm(XForm form) {

    int n = getFormNumber(form);
    if (n < 0)
      return;

    // The array is copied before removing, so the indexes stay valid during the loop.
    Component[] components = gpanel.getComponents();
    // This removes the given form and every form above it. Example: with stack [A,B,C], removing B
    // (n=1) removes A and B and leaves C on top.
    for (int i = 0; i <= n; i++) {
      ( (XForm) components[i]).setActive(false);
      components[i].removeMouseListener(viewListener);
      gpanel.remove(components[i]);
      // Listeners are told about each removed form, and the form is then unloaded.
      eventRemoved( (XForm) components[i]);
    }
    revalidate();
    repaint();

    form = getTopForm();
    if (form != null) {
      form.setActive(true);
      // Focus is moved later so that it happens after the revalidated layout has settled.
      SwingUtilities.invokeLater(focusUpdater);
      eventExposed(form);
    }
  }

  /** remueve el XForm que esta delante */
  public void removeLastForm() {
    removeForm(getFormAt(0));
  }

  /**
   * Agrega la capa pasada como parametro al panel
   * @param layer XForm
   */
  public void addForm(XForm layer) {
    // The previous top form is deactivated before the new one covers it.
    if (getTopForm() != null)
      getTopForm().setActive(false);

    // One border is created lazily and shared by every form.
    if (gborderForm == null)
      gborderForm = new FormBorder( (new Color(160, 160, 180)),
                                   (new Color(200, 200, 224)));
    layer.setActiveColor(Color.lightGray);
    layer.setPassiveColor(new Color(0.6f, 0.6f, 0.6f));
    layer.setContentColor(SystemColor.control);
    layer.setBorder(gborderForm);

    layer.addMouseListener(viewListener);
    if (layer.getHeader() != null)
      layer.getHeader().addMouseListener(viewListener);

    layer.setActive(true);
    // Index 0 puts the new form on top.
    gpanel.add(layer, 0);
    revalidate();

    eventAdded(layer);
    SwingUtilities.invokeLater(focusUpdater);

    // The glass panel is created once. It is installed only when this master sits inside a
    // JInternalFrame, and a press on it selects that frame.
    if (gglassPanel == null) {
      gglassPanel = new JPanel();
      gglassPanel.setOpaque(false);
      gglassPanel.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          Component c = (Component) e.getSource();
          while (c != null && !(c instanceof JInternalFrame)) {
            c = c.getParent();
          }
          if (c != null) {
            try {
              ( (JInternalFrame) c).setSelected(true);
            }
            catch (Exception e1) {
              e1.printStackTrace();
            }
          }
        }
      });
      Component c = this;
      while (c != null && !(c instanceof JInternalFrame)) {
        c = c.getParent();
      }
      if (c != null)
        ( (JInternalFrame) c).setGlassPane(gglassPanel);
    }
    // The form is loaded only after it is on top and listeners have been notified.
    layer.load();
    layer.revalidate();
    layer.repaint();
  }

  /** runnable que coloca el foco en el primer componente no propio del form */
  private Runnable focusUpdater = new Runnable() {
    public void run() {
      // Moves focus to the component after the top form's content, if a form is still there.
      if (getTopForm() != null)
        FocusManager.getCurrentManager().focusNextComponent(getTopForm().
            getContent());
    }
  };

  /** listener para el ponerse o ponerse delante una XForm */
  private MouseListener viewListener = new MouseAdapter() {
    // Clicking a lower form brings it to the front by removing every form above it. Example: a
    // click on index 2 calls removeForm on index 1, which removes 0 and 1. A modal form anywhere
    // above blocks this, and n<=0 means the form is already on top or not found.
    public void mousePressed(MouseEvent event) {
      Component c = (Component) event.getSource();
      while (c != null && !(c instanceof XForm)) {
        c = c.getParent();
      }

      if (c instanceof XForm) {
        int n = getFormNumber( (XForm) c);
        if (n <= 0)
          return;

        Component[] components = gpanel.getComponents();
        for (int i = 0; i < n; i++) {
          if ( ( (XForm) components[i]).isModal())
            return;
        }

        removeForm( (XForm) components[n - 1]);
      }

    }
  };

  /**
   * Cambia la información que se encuentra en el panel de estados
   * @param mensaje String
   * @param val int Puede ser 0 mostrar mensaje Puede ser mayor a cero
   * especificando el porcentaje de proceso Puede ser menor a cero indicando que
   * se muestre el error mas grave
   */
  public void setMensageProceso(String mensaje, int val) {
    // Form visibility and the glass panel are only toggled when the in-process state actually
    // changes. While in process, the glass panel is visible and takes the clicks. addForm creates
    // the glass panel, so it exists once a form has been added through it.
    boolean inp = gstate.inProceso();
    gstate.setMensaje(mensaje, val);
    if (inp != gstate.inProceso()) {
      if (getFormAt(0) != null) {
        getFormAt(0).setActiveVisible(!gstate.inProceso());
        gglassPanel.setVisible(gstate.inProceso());
      }
      repaint();
    }
  }

  /**
   * Muestra un mensajes en la barra de estado
   * @param mensaje String mensaje a mostrar
   * @param error boolean true si el mensaje es de error, false si se volvera a
   * mostrar el ultimo mensaje que no se detecto error
   */
  public void setMensageStatus(String mensaje, boolean error) {
    gstate.setMensaje(mensaje, error);
  }

  /**
   * Indica si hay mensaje de espera en el panel de info
   * @return boolean
   */
  public boolean inProceso() {
    return gstate.inProceso();
  }

  /**
   * Marca al panel como con algún error
   * @param error boolean
   */
  public void setError(boolean error) {
    gstate.setError(error);
  }

  /**
   * Dispara evento de remover una XForm del panel
   * @param layer XForm
   */
  private void eventRemoved(XForm layer) {
    Iterator i = glistListener.iterator();
    while (i.hasNext()) {
      ( (MasterListener) i.next()).formRemoved(this, layer);
    }
    // Unloading happens after all listeners are notified, so they still see a loaded form.
    layer.unload();
  }

  /**
   * Dispara evento de adicionar una XForm del panel
   * @param layer XForm
   */
  private void eventAdded(XForm layer) {
    Iterator i = glistListener.iterator();
    while (i.hasNext()) {
      ( (MasterListener) i.next()).formAdded(this, layer);
    }
    // The status error flag follows the form that is now on top.
    gstate.setError(layer.inError());
  }

  /**
   * Dispara evento de la exposición de un XForm
   * @param layer XForm
   */
  private void eventExposed(XForm layer) {
    Iterator i = glistListener.iterator();
    while (i.hasNext()) {
      ( (MasterListener) i.next()).formExposed(this, layer);
    }
    gstate.setError(layer.inError());
  }

  private static final long serialVersionUID = 1L;

}
