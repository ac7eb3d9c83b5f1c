package com.gui;

import javax.swing.JTextArea;

/**
 * Area de texto ligada a una columna de la tabla
 */
public class DBTextArea extends JTextArea {

    /**
     * The column accepts NULL unless setNull(false) is called.
     */
    private boolean nulo = true;

    /** la columna acepta NULL */
    public boolean getNull(){ return nulo; }

    public void setNull( boolean nulo ){ this.nulo = nulo; }
}
