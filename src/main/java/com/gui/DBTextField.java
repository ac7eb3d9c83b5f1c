package com.gui;

import javax.swing.JTextField;

/**
 * Campo de texto ligado a una columna de la tabla
 */
public class DBTextField extends JTextField {

    /**
     * The defaults describe a plain nullable column. Set primaryKey and auto_increment to match
     * the column definition.
     */
    private boolean primaryKey = false;
    private boolean auto_increment = false;
    private boolean nulo = true;

    public boolean getPrimaryKey(){ return primaryKey; }

    public void setPrimaryKey( boolean primaryKey ){ this.primaryKey = primaryKey; }

    public boolean getAuto_increment(){ return auto_increment; }

    public void setAuto_increment( boolean auto_increment ){ this.auto_increment = auto_increment; }

    /** la columna acepta NULL */
    public boolean getNull(){ return nulo; }

    public void setNull( boolean nulo ){ this.nulo = nulo; }
}
