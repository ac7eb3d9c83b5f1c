/*
 * A Swing toolbar that pages through the rows of one database table and inserts, updates and
 * deletes them through the widgets registered for each column. Callers register widgets with
 * addComponent under their column names, set the connection and table name, and then call iniciar.
 * iniciar validates the setup and shows the first row. After that, each button's action command is
 * routed through actionPerformed to navigate, which fills the widgets from the pager or builds SQL
 * fragments from them for DBConnection. The shared state that ties these calls together is the key
 * type chosen by check_key, the auto-increment flag set by duplicado_key_autoincrement, and the
 * 1-based current position.
 */
package com.gui;

import com.mysql.DBConnection;
import com.mysql.page;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Componente para navegar registros dentro de una tabla
 */
public class DBNavigator extends JPanel implements ActionListener{

    /**
     * Starts as its own connection, and the constructor hands this instance to the pager.
     * setDBConnection replaces only this field, which is why iniciar hands the connection to the
     * pager again.
     */
    private DBConnection jdbc = new DBConnection();
    private String tableName = "";

    private page pager = new page();
    
    /**
     * Maps each column name to the widget bound to it. A second widget put under the same column
     * replaces the first. The SQL text built in navigate follows this map's iteration order, and
     * the column list and value list are built in the same pass, so they stay aligned.
     */
    private Map components = new HashMap();

    /**
     * Set while a row is being built when a non-nullable widget is empty, which blocks the insert
     * or update. navigate resets it at the start of every action.
     */
    private boolean error_null = false;

    /**
     * Optional table view kept in step with navigation: row current - 1 is selected, and the view
     * is reloaded after each write.
     */
    private DBTable jtabla = null;

    /**
     * Holds "primary", "foreign" or null, as chosen by check_key. navigate calls equals on it, so
     * iniciar must have reached a non-null value before the buttons are used.
     */
    private String keyType = null;
    /**
     * Set to true by duplicado_key_autoincrement when an auto-increment primary key widget exists,
     * and never cleared afterwards.
     */
    private boolean hasAutoIncrement = false;

    /**
     * 1-based position of the row on display, and 0 until a first row has been loaded.
     */
    private int current = 0;

    private JButton btnFirst;
    private JButton btnPrev;
    private JButton btnNext;
    private JButton btnLast;

    /** Creates new form DBNavigator */
    public DBNavigator() {
        // Builds the buttons before the pager is wired, so every btn field already exists when
        // later methods enable or disable buttons.
        initComponents();
        pager.setDBConnection( jdbc );
    }

    public void setDBConnection(DBConnection dbc ){
        this.jdbc = dbc;
    }

    public DBConnection getDBConnection(){
        return jdbc;
    }

    public void setTabla( String tabla ){
        this.tableName = tabla;
    }

    /**
     * obtiene el nombre de la tabla
     * @param tabla
     */
    public String getTabla(String tabla){
        // Returns the stored name; the argument plays no part in the result.
        return this.tableName;
    }

    public void iniciar(){
        // Checks run in a fixed order: connection, table, every registered column, key type, then
        // auto-increment count. Only the first failure is reported, through showError, and it
        // leaves the buttons disabled.
        if( jdbc.getConnection() != null){
            if ( this.jdbc.existeTabla( tableName ) ){

                /* verifica si existen las columnas */
                boolean ok = true;
                // Stops at the first registered column that the table lacks, so only that one is
                // printed.
                Iterator<Map.Entry<String,Object>> it = components.entrySet().iterator();
                while( it.hasNext() ){
                    Map.Entry<String,Object> pairs = it.next();

                    if( !jdbc.existeColumna( tableName, pairs.getKey().toString() ) ) {
                        System.out.println("Error: columna [" + pairs.getKey().toString() + "] no existe en la tabla [" + tableName + "] " );
                        ok = false;
                        break;
                    }
                }

                if( ok ){

                    // Must run before the null test below, because it is the step that sets
                    // keyType.
                    check_key();

                    /* si existe un condicional clave primario o foaranea */
                    if( keyType != null ){

                        // Besides counting, this call sets hasAutoIncrement, which the "Nuevo" and
                        // "Reg" actions later read.
                        if( !duplicado_key_autoincrement() ){

                            /* primer registro */
                            pager.setDBConnection( jdbc );
                            /* establece contenido de campos */
                            fillFields( pager.first( tableName ) );

                            // With at least one row, the first row is on display, so current
                            // becomes 1 and Add stays off until New is pressed. With an empty
                            // table, every button except New is turned off.
                            if (pager.getTotalRegistros() > 0) {
                                current = 1;
                                disableKeyFields();
                                btnAdd.setEnabled(false);
                            }else{
                                btnFirst.setEnabled(false);
                                btnPrev.setEnabled(false);
                                btnNext.setEnabled(false);
                                btnLast.setEnabled(false);
                                btnAdd.setEnabled(false);
                                btnUpdate.setEnabled(false);
                                btnDelete.setEnabled(false);
                            }
                            // Shows, for example, "1-12" for the first of twelve rows, or "0-0"
                            // for an empty table.
                            updatePositionLabel();  // actualiza registro actual

                        }else{
                            showError("key2");
                        }

                    }else{
                        showError("nokey");
                    }
                    
                }else{
                    showError("columns");
                }

            }else{
                showError("tabla");
            }

        }else{
            showError("conn");
        }

    } // end iniciar()

    /**
     * Prints the message matching the code and then disables all eight buttons, so a failed
     * iniciar leaves the navigator inert. An unknown code still disables the buttons.
     */
    private void showError(String tipo){

        if(tipo.equals("conn"))
            System.out.println("Error: No existe conexion activa");
        else if(tipo.equals("nokey"))
            System.out.println("Error: Debe establecer PRIMARY KEY o FOREIGN KEY");
        else if(tipo.equals("tabla"))
            System.out.println("Error: Tabla ["+tableName+"] No existe en la base de datos ");
        else if(tipo.equals("columns"))
            System.out.println("");
        else if(tipo.equals("key2"))
            System.out.println("Error: Existen 2 o más campos declarados como 'auto_increment' ");

        btnFirst.setEnabled(false);
        btnPrev.setEnabled(false);
        btnNext.setEnabled(false);
        btnLast.setEnabled(false);
        btnNew.setEnabled(false);
        btnAdd.setEnabled(false);
        btnUpdate.setEnabled(false);
        btnDelete.setEnabled(false);
    }

    /* no debe existir mas de 1 campo declarado como auto_increment  * */
    public boolean duplicado_key_autoincrement(){
        // Counts only widgets that are both auto-increment and primary key. A single one sets
        // hasAutoIncrement; two or more make the method return true, which iniciar reports as an
        // error.
        int contador = 0;

        for (Map.Entry<String,Object> mapa : ((Map<String,Object>)components).entrySet() ){

            if( mapa.getValue() instanceof JTextField ){

                DBTextField entry = (DBTextField)mapa.getValue();

                if (entry.getAuto_increment() ){
                    if ( entry.getPrimaryKey() ){
                        contador++;
                        hasAutoIncrement = true;
                    }
                }
            }
        }
        if( contador >= 2 ) return true;
        else return false;
    }


    /**
     * Valida si existe 1 o mas componentes tipo:primary_key o foreign_key
     */
    public void check_key(){

        // A primary key widget takes precedence: with both kinds present, keyType becomes
        // "primary" and the foreign key combos are not used for row matching.
        boolean existe_primary = false;
        boolean existe_foraign = false;

        for (Map.Entry<String,Object> mapa : ((Map<String,Object>)components).entrySet() ){

            if( mapa.getValue() instanceof JTextField ){

                DBTextField entry = (DBTextField)mapa.getValue();

                    if(entry.getPrimaryKey())
                        existe_primary = true;

            }else if( mapa.getValue() instanceof JComboBox ){

                DBComboBox entry = (DBComboBox)mapa.getValue();

                if(entry.getForeignKey())
                    existe_foraign = true;

            }

        }

        if(existe_primary) this.keyType = "primary";
        else if(existe_foraign) this.keyType = "foreign";
        else this.keyType = null;
    }


    /**
     * Actualiza la posicion del registro actual y total de registros en la tabla
     */
    private void updatePositionLabel() {
        // Writes current and the pager's total joined by a dash, replacing the "00/00" placeholder
        // set in initComponents.
        jTextPos.setText( current + "-" + pager.getTotalRegistros() );
    }

    /**
     * escapa un valor para usarlo dentro de un literal de texto SQL
     */
    private static String escapeSql( String value ){
        // Doubles each backslash and each single quote, so O'Brien becomes O''Brien and a\b
        // becomes a\\b. A null value is returned as null.
        if( value == null ) return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * deshabilita componentes con(DBTextField) definido como primary_key
     */
    private void disableKeyFields(){

        // Only primary key text fields are switched off. actionPerformed calls this before every
        // action, so a key cannot be edited on a row already loaded.
        Iterator<Map.Entry<String,Object>> it = components.entrySet().iterator();
        while( it.hasNext() ){
            Map.Entry<String,Object> pairs = it.next();

            if( pairs.getValue() instanceof JTextField ){

                DBTextField entry = (DBTextField)pairs.getValue();
                if( entry.getPrimaryKey() )
                    entry.setEnabled( false );
            }
        }
    }


    /**
     * establece el contenido que tendran los componentes
     * @param data
     */
    private void fillFields( Map data ){
    
        // Copies the value stored under each widget's column name in the given row map. Text
        // widgets, the text area branch and the date chooser receive it as a String.
        Iterator<Map.Entry<String,Object>> it = components.entrySet().iterator();
        while( it.hasNext() ){
            Map.Entry<String,Object> pairs = it.next();

            if( pairs.getValue() instanceof JTextField ){

                JTextField entry = (JTextField)pairs.getValue();
                  entry.setText( (String) data.get( pairs.getKey() ) );

            }else if( pairs.getValue() instanceof JTextArea ){

               JTextArea entry = (JTextArea)pairs.getValue();
                  entry.setText( (String) data.get( pairs.getKey() ) );

            }else if( pairs.getValue() instanceof DBDateChooser ){

                DBDateChooser entry = (DBDateChooser)pairs.getValue();
                  entry.setText( (String) data.get( pairs.getKey() ) );

            }else if( pairs.getValue() instanceof JCheckBox ){

                // A null value becomes "", which leaves the box unticked. "1" ticks it, "0" clears
                // it, and any other value is read by Boolean.valueOf, so "TRUE" ticks it and "YES"
                // does not.
                String resultado = data.get( pairs.getKey() ) == null ? "" : data.get( pairs.getKey() ).toString().toUpperCase();
                JCheckBox entry = (JCheckBox)pairs.getValue();
                entry.setSelected( resultado.equals("1") ? true : (resultado.equals("0") ? false : Boolean.valueOf(resultado) )   );

            }else if( pairs.getValue() instanceof JComboBox ){

                DBComboBox entry = (DBComboBox)pairs.getValue();

                // Combos without a key list, or with an empty one, are left as they are.
                Map lista_items_cb = entry.getKeyList();
                if( lista_items_cb != null ) {
                    if( !lista_items_cb.isEmpty() ){

                        String value_compare = (String) data.get( pairs.getKey() );
                        // Each non-matching key sets "-1" until a match is found, which selects
                        // that key and stops the loop. The result is the stored key when the list
                        // holds it, and "-1", meaning no selection, otherwise.
                        for (Map.Entry<String,Object> t_mapa : ((Map<String,Object>)lista_items_cb).entrySet() ){

                            String key = t_mapa.getKey();

                            if ( value_compare != null ){
                                if ( value_compare.equals( key ) ) {
                                    entry.setSelectedKey( key );
                                    break;

                                }else{
                                    entry.setSelectedKey( "-1" );
                                }
                            }else {
                                    entry.setSelectedKey( "-1" );
                            }
                        } // fin for
                    } // fin: if(! lista_items_cb.isEmpty )
                } // fin: if(lista_items_cb != null )
            } // fin: if( JComboBox )

        }

    } // fin: void fillFields( Map data )


    /**
     * añade objeto a la lista deobjetos
     * @param = DBTextField
     * @param = Nombre del campo, columna en la tabla
     */
    public void addComponent(DBTextField field, String columName){
            // Registration only records the widget under its column. Nothing is checked until
            // iniciar, so widgets should be added before it runs.
            components.put(columName, field);
    }


    /**
     * añade objeto a la lista deobjetos
     * @param = DBTextArea
     * @param = Nombre del campo, columna en la tabla
     */
    public void addComponent(DBTextArea field, String columName){
            components.put(columName, field);
    }


    /**
     * añade objeto a la lista deobjetos
     * @param = DBComboBox
     * @param = Nombre del campo, columna en la tabla
     */
    public void addComponent(DBComboBox field, String columName){
            components.put(columName, field);
    }


    /**
     * añade objeto a la lista deobjetos
     * @param ChecBox
     * @param = Nombre de la columna en la tabla
     */
    public void addComponent(JCheckBox field, String columName){
            components.put(columName, field);
    }


    /**
     * añade objeto a la lista deobjetos
     * @param = DBDateChooser
     * @param = Nombre de la columna en la tabla
     */
    public void addComponent(DBDateChooser field, String columName){
            components.put(columName, field);
    }


    /**
     * A null argument keeps the previous view and clears the table name instead, which makes later
     * table lookups fail.
     */
    public void setTable( DBTable dbtable ){
        if(dbtable != null){
            this.jtabla = dbtable;
        }else{
            tableName = null;
        }
    }

    public DBTable getTable(){ return jtabla; }

    /**
     * The action command is one of the eight strings assigned in initComponents. Key fields are
     * locked first, and the "Nuevo" branch may unlock them again.
     */
    public void actionPerformed(ActionEvent e) {

        String action = e.getActionCommand();

        disableKeyFields();

        navigate( action );
    }

    /**
     * Controlador del navegador de la tabla
     * @param  action
     */
    private void navigate( String action ){

        // Dispatches on the action command. Navigation actions reload the widgets through the
        // pager, while "Reg", "Up" and "Del" assemble SQL fragments from the widgets for
        // DBConnection. An unknown command changes nothing apart from error_null.
        error_null = false;
        /**
         * Nuevo registro, establece todos los campos en "vacio"
         */
        if( action.equals( "Nuevo" ) ){

           // Clears every widget for data entry. Combos go to "-1", meaning no selection, and
           // dates are set to the current date rather than left empty.
           Iterator<Map.Entry<String,Object>> it = components.entrySet().iterator();
           while( it.hasNext() ){
               Map.Entry<String,Object> pairs = it.next();

               if( pairs.getValue() instanceof JTextField ){

                   JTextField entry = (JTextField)pairs.getValue();
                     entry.setText("");
                     entry.setEnabled(true);

               }else if( pairs.getValue() instanceof JTextArea ){

                   JTextArea entry = (JTextArea)pairs.getValue();
                     entry.setText("");
                     entry.setEnabled(true);

               }else if( pairs.getValue() instanceof JCheckBox ){

                   JCheckBox entry = (JCheckBox)pairs.getValue();
                     entry.setSelected(false);

               }else if( pairs.getValue() instanceof JComboBox ){

                   DBComboBox entry = (DBComboBox)pairs.getValue();
                     entry.setSelectedKey("-1");
                     
               }else if( pairs.getValue() instanceof DBDateChooser ){

                   DBDateChooser entry = (DBDateChooser)pairs.getValue();
                     entry.setFecha(new java.util.Date());
               }
           }


           // Key fields stay editable for a manually entered primary key and are locked again when
           // the key is auto-increment, since that value is not supplied by the form.
           if( this.hasAutoIncrement )
               disableKeyFields();
           
            btnUpdate.setEnabled( false );
            btnDelete.setEnabled( false );
            btnAdd.setEnabled( true );

        /* accion -> primero */
        }else if( action.equals("First") ){

            /* establece contenido de los campos */
           fillFields( pager.first( tableName ) );
           // The table view is zero-based, so row current - 1, here 0, is the one selected.
           current = 1;

           if( jtabla != null){
            jtabla.changeSelection(current - 1, 0, false, false);
           }
           updatePositionLabel();
            btnUpdate.setEnabled( true );
            btnDelete.setEnabled( true );
           btnAdd.setEnabled(false);

        /* accion -> anterior  */
        }else if( action.equals("Prev") ){

            current--;
            // Clamps at the first row instead of wrapping: from position 1, Prev yields 0, which
            // is reset to 1.
            if( current <= 0 ) current = 1;

            if( jtabla != null){
            jtabla.changeSelection(current - 1, 0, false, false);
            }

           fillFields( pager.prev( tableName, current ) );
           updatePositionLabel();

            btnUpdate.setEnabled( true );
            btnDelete.setEnabled( true );
           btnAdd.setEnabled(false);


        /* accion -> siguiente */
        }else if( action.equals("Next") ){

            current++;
            // Wraps to the first row: at 10 of 10, Next makes 11, which exceeds the total and
            // becomes 1.
            if( current > pager.getTotalRegistros() )
                current = 1;

            if( jtabla != null){
            jtabla.changeSelection(current - 1, 0, false, false);
            }

           fillFields( pager.next( tableName, current ) );
           updatePositionLabel();
            btnUpdate.setEnabled( true );
            btnDelete.setEnabled( true );
           btnAdd.setEnabled(false);

        /* accion -> ultimo */
        }else if( action.equals("Last") ){

           // Takes the position from the pager's total, so with 12 rows Last shows "12-12".
           current =  pager.getTotalRegistros();

           if( jtabla != null){
            jtabla.changeSelection(current - 1, 0, false, false);
           }

           fillFields( pager.last( tableName ) );
           updatePositionLabel();
            btnUpdate.setEnabled( true );
            btnDelete.setEnabled( true );
           btnAdd.setEnabled(false);

        /* añade registro */
        }else if( action.equals("Reg") ){

            // valores and columnas gain one entry per widget in the same iteration, so the nth
            // value matches the nth column. where collects the key conditions used to detect a
            // duplicate.
            String valores = "";
            String columnas = "";
            String where = "";
            int    where_cond = 1;

           Iterator<Map.Entry<String,Object>> it = components.entrySet().iterator();
           while( it.hasNext() ){
               Map.Entry<String,Object> pairs = it.next();

               if( pairs.getValue() instanceof JTextField ){

                    DBTextField entry = (DBTextField)pairs.getValue();
                    // Single quotes typed in the field are turned into double quotes in the widget
                    // itself before any value is read, so the user sees the change.
                    entry.setText( entry.getText().replaceAll("'", "\"") );

                    // Auto-increment fields are left out of both lists, letting the database
                    // supply the value.
                    if(!entry.getAuto_increment()){
                        if( entry.getNull() && entry.getText().trim().length() == 0 )
                            valores += "  NULL ,";

                        else if( !entry.getNull() && entry.getText().trim().length() == 0 ){
                            error_null = true;

                        }else
                            valores += " '" + escapeSql( entry.getText() ) + "',";

                        // An empty non-nullable field still adds its column while adding no value.
                        // The lists then differ in length, but the error_null flag already stops
                        // the insert.
                        columnas += pairs.getKey() + ",";
                    }

                    /**
                     * define la condicion "where" para los campos con PRIMARY_KEY
                     */
                    if(keyType.equals("primary")){
                        // Only filled primary keys that are not auto-increment enter the duplicate
                        // check. Two such keys give "id = '5'  AND code = 'A' ", because
                        // where_cond is 2 by the second key and adds the AND.
                        if (entry.getPrimaryKey() && !entry.getAuto_increment() ){
                            if(entry.getText().trim().length() > 0){

                                if(where_cond > 1) where += " AND ";
                                where += pairs.getKey() + " = '"+ escapeSql( entry.getText() ) +"' ";
                                where_cond++;
                            }
                        }
                    }

               }else if( pairs.getValue() instanceof JTextArea ){

                    DBTextArea entry = (DBTextArea)pairs.getValue();
                    entry.setText( entry.getText().replaceAll("'", "\"") );

                    if( entry.getNull() && entry.getText().trim().length() == 0 )
                        valores += "  NULL ,";
                    else if( !entry.getNull() && entry.getText().trim().length() == 0 ){
                        error_null = true;
                    }else
                        valores += " '" + escapeSql( entry.getText() ) + "',";

                    columnas += pairs.getKey() + ",";


               }else if( pairs.getValue() instanceof DBDateChooser ){

                    DBDateChooser entry = (DBDateChooser)pairs.getValue();

                       // Unlike the text branches, the date is checked for exact emptiness without
                       // trimming.
                       if( entry.getNull() && entry.getText().equals("") )
                            valores += " NULL ,";
                        else if( !entry.getNull() && entry.getText().equals("") ){
                            error_null = true;
                        }else
                            valores += " '" + escapeSql( entry.getText() ) + "',";

                       columnas += pairs.getKey() + ",";

               }else if( pairs.getValue() instanceof JCheckBox ){

                   JCheckBox entry = (JCheckBox)pairs.getValue();
                      // Booleans are stored as the quoted digits '1' or '0', which fillFields
                      // reads back through its "1" and "0" cases.
                      valores += " '"+ ( entry.isSelected() ? 1 : 0 ) +"',";
                      columnas += pairs.getKey() + ",";

               }else if( pairs.getValue() instanceof JComboBox ){

                    DBComboBox entry = (DBComboBox)pairs.getValue();

                    /** Condicion para el where **/
                    if( keyType.equals("foreign") && entry.getForeignKey() ){
                        // For foreign keys, "-1" means nothing is selected. That becomes IS NULL
                        // when the column allows null, and an empty string comparison otherwise.
                        if(where_cond > 1) where += " AND ";
                        if( entry.getSelectedKey().equals("-1") && entry.getNull() )
                            where += pairs.getKey() + " IS NULL ";
                        else if( entry.getSelectedKey().equals("-1"))
                            where += pairs.getKey() + " = '' ";
                        else
                            where += pairs.getKey() + " = '" +  escapeSql( entry.getSelectedKey() ) + "' ";

                       where_cond++;
                    }

                    // A required combo with no selection appends an empty value and sets
                    // error_null, so the value list stays aligned but no insert happens.
                    if( entry.getSelectedKey().equals("-1") && entry.getNull() )
                         valores += " NULL ,";
                     else if( entry.getSelectedKey().equals("-1") && !entry.getNull() ){
                         valores += " '' ,";
                         error_null = true;
                     }else
                         valores += " '" + escapeSql( entry.getSelectedKey() ) + "',";


                    columnas += pairs.getKey() + ",";
               }
           }


            /* elimina la coma final */
           valores = valores.replaceAll(",$", "");
           // Drops the final character, the trailing comma, which assumes that at least one column
           // was appended.
           columnas = columnas.substring(0, columnas.length() - 1 );

            /* agrega el registro */
            if( !error_null ){

                /**
                 * Verifica que todos los componentes JTextField o JComboBox con
                 * PRIMARY o FOREIGN KEY, esten completos(uso WHERE)
                 */
                if( !where.equals("") ){
                    
                    // Selects with the key conditions; any row returned means a row with those
                    // keys already exists, and nothing is inserted.
                    Object[] tmpl = jdbc.select( tableName, columnas, where );
                    if( tmpl.length > 0 ){
                        JOptionPane.showMessageDialog( null, "Error: Registro duplicado. " );
                    }else{
                         jdbc.insert( tableName, columnas, valores);
                         if(jtabla != null){
                            jtabla.AllPage();
                            jtabla.repaint();
                         }
                    }

                }else{
                    // With no key conditions, a row is inserted only when an auto-increment key
                    // supplies its identity; otherwise the user is told the key is empty.
                    if(hasAutoIncrement){
                        jdbc.insert( tableName, columnas, valores);
                        if(jtabla != null) jtabla.AllPage();
                    }else
                        JOptionPane.showMessageDialog( null, "Error: Primary_Key 'El valor no puede ser NULL' " );
                }


            }else
                JOptionPane.showMessageDialog(null, "Error: Algunos campos no aceptan valores NULL, no se puede realizar el registro.");

            // Whatever the outcome above, keys are locked again and every button except Add is
            // re-enabled. Both current and the position label are left unchanged.
            disableKeyFields();
            btnAdd.setEnabled(false);
            
            btnFirst.setEnabled(true);
            btnPrev.setEnabled(true);
            btnNext.setEnabled(true);
            btnLast.setEnabled(true);

            btnUpdate.setEnabled( true );
            btnDelete.setEnabled( true );
            
        /* accion -> actualizara registro*/
        }else if( action.equals("Up") ){

            // Primary key fields become the WHERE condition, and every other widget becomes a
            // "column = value" pair in valores for the update.
            String valores = "";
            String where = "";
            error_null = false;
            int where_cond = 1;

           Iterator<Map.Entry<String,Object>> it = components.entrySet().iterator();
           while( it.hasNext() ){
               Map.Entry<String,Object> pairs = it.next();

               if( pairs.getValue() instanceof JTextField ){

                    DBTextField entry = (DBTextField)pairs.getValue();
                    // Applies the same quote replacement as in "Reg", so the stored key text
                    // matches what is used in WHERE.
                    entry.setText( entry.getText().replaceAll("'", "\"") );

                    // Key fields are excluded from the SET list and used only to locate the row,
                    // whatever their emptiness.
                    if( entry.getPrimaryKey() ){

                        if(where_cond > 1) where += " AND ";

                        where += pairs.getKey() + " = '"+ escapeSql( entry.getText() ) +"' ";
                        where_cond++;
                        
                    }else{

                        if( entry.getNull() && entry.getText().trim().length() == 0 )
                            valores += pairs.getKey() + " = NULL ,";
                        else if( !entry.getNull() && entry.getText().trim().length() == 0 ){
                            error_null = true;
                        }else
                             valores += pairs.getKey() + " = '" + escapeSql( entry.getText() ) + "',";
                    }

               }else if( pairs.getValue() instanceof JTextArea ){

                    DBTextArea entry = (DBTextArea)pairs.getValue();
                    entry.setText( entry.getText().replaceAll("'", "\"") );

                    if( entry.getNull() && entry.getText().trim().length() == 0 )
                        valores += pairs.getKey() + " = NULL ,";
                    else if( !entry.getNull() && entry.getText().trim().length() == 0 ){
                        error_null = true;
                    }else
                        valores += pairs.getKey() + " = '" + escapeSql( entry.getText() ) + "',";

               }else if( pairs.getValue() instanceof DBDateChooser ){

                    DBDateChooser entry = (DBDateChooser)pairs.getValue();

                       if( entry.getNull() && entry.getText().equals("") )
                            valores += pairs.getKey() + " = NULL ,";
                        else if( !entry.getNull() && entry.getText().equals("") ){
                            error_null = true;
                        }else
                           valores += pairs.getKey() + " = '" + escapeSql( entry.getText() ) + "',";


               }else if( pairs.getValue() instanceof JCheckBox ){

                   JCheckBox entry = (JCheckBox)pairs.getValue();
                      // Checkbox columns are always written, as '1' or '0'.
                      valores += pairs.getKey() + " = '"+ ( entry.isSelected() ? 1 : 0 ) +"',";

               }else if( pairs.getValue() instanceof JComboBox ){

                    DBComboBox entry = (DBComboBox)pairs.getValue();

                    /** Condicion para el where **/
                    if( keyType.equals("foreign") && entry.getForeignKey() ){
                        if(where_cond > 1) where += " AND ";
                        if( entry.getSelectedKey().equals("-1") && entry.getNull() )
                            where += pairs.getKey() + " IS NULL ";
                        else if( entry.getSelectedKey().equals("-1"))
                            where += pairs.getKey() + " = '' ";
                        else
                            where += pairs.getKey() + " = '" +  escapeSql( entry.getSelectedKey() ) + "' ";

                       where_cond++;
                    }

                    // For a combo, "-1" sets the column to NULL when allowed. A required combo
                    // with no selection blocks the update by setting error_null.
                    if( entry.getSelectedKey().equals("-1") && entry.getNull() )
                         valores += pairs.getKey() + " = NULL ,";
                     else if( entry.getSelectedKey().equals("-1") && !entry.getNull() ){
                         error_null = true;
                     }else
                         valores += pairs.getKey() + " = '" + escapeSql( entry.getSelectedKey() ) + "',";

               }
           }


           /* Cuando error_null = true, indica que algunos campos no aceptan NULL, no actualiza*/
           if ( error_null ){
               JOptionPane.showMessageDialog(null,"Error: Algunos campos no aceptan valores NULL, no se puede realizar el registro.");

           }else{
            /* elimina la coma final */
               valores = valores.substring(0, valores.length() - 1 );

            /* existe el registro */
               if ( jdbc.numRegistros( tableName, where) > 0  ){

                    // This line is reached only when numRegistros reports a matching row. The view
                    // refresh and the confirmation happen only when update returns true.
                    if( jdbc.update( tableName, valores, where ) ){
                        if(jtabla != null){
                            jtabla.AllPage();
                            jtabla.repaint();
                        }
                        JOptionPane.showMessageDialog(null,"Registro actualizado.");
                    }

               }else{
                   JOptionPane.showMessageDialog(null,"El registro no existe.");
               }            
           } // fin: if( !error_null )



        }else if( action.equals("Del") ){

            // Builds only a WHERE clause: primary key text fields when keyType is "primary", and
            // foreign key combos when it is "foreign".
            String where = "";
            int where_cond = 1;

           Iterator<Map.Entry<String,Object>> it = components.entrySet().iterator();
           while( it.hasNext() ){
               Map.Entry<String,Object> pairs = it.next();

               // keyType decides which kind of widget contributes, so under "primary" the foreign
               // key combos are ignored even when present.
               if( this.keyType.equals("primary") ){

                   if( pairs.getValue() instanceof JTextField ){

                       DBTextField entry = (DBTextField)pairs.getValue();
                       if( entry.getPrimaryKey() ){
                            if(where_cond > 1) where += " AND ";
                            where += pairs.getKey() + " = '"+ escapeSql( entry.getText() ) +"' ";
                            where_cond++;
                       }
                   }
               }else if( this.keyType.equals("foreign") ){
                   if( pairs.getValue() instanceof JComboBox ){

                       DBComboBox entry = (DBComboBox)pairs.getValue();
                       if( entry.getForeignKey() ){
                            if(where_cond > 1) where += " AND ";

                            // Uses the same "-1" rules as the insert and update branches, so the
                            // row matched here is the one those branches would match.
                            if( entry.getSelectedKey().equals("-1") && entry.getNull() )
                                where += pairs.getKey() + " IS NULL ";
                            else if( entry.getSelectedKey().equals("-1"))
                                where += pairs.getKey() + " = '' ";
                            else
                                where += pairs.getKey() + " = '" +  escapeSql( entry.getSelectedKey() ) + "' ";

                            where_cond++;
                       }

                   }
               }
           }

        /* elimina el registro */

        jdbc.delete(tableName, where);
        // Reloads the view after the delete so that its rows agree with the new table contents.
        if(jtabla != null){
            jtabla.AllPage();
            jtabla.repaint();
        }

       // For example, deleting row 3 of 5 sets current to 2, and Next moves it to 3, now the
       // former fourth row. Deleting row 5 of 5 gives 4, then 5, which wraps to 1 once the pager's
       // total has dropped to 4.
       current--;  // el siguiente registro ocupa ahora la posicion del borrado
       navigate( "Next" );

    }
    }
    
     private JButton btnDelete;
     private JButton btnNew;
     private JButton btnAdd;
     private JButton btnUpdate;
     private JTextField jTextPos;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Every button must exist before the layout and listener code below, and before any enable
        // or disable call elsewhere.
        btnFirst = new JButton();
        btnPrev = new JButton();
        btnNext = new JButton();
        btnLast = new JButton();
        btnAdd = new JButton();
        btnNew = new JButton();
        btnUpdate = new JButton();
        btnDelete = new JButton();
        jTextPos = new JTextField();


        GridBagConstraints gridBagConstraints;
        // All widgets share row 0. gridx sets their order: First, Prev, position box, Next, Last,
        // New, Add, Update, Delete.
        setLayout(new GridBagLayout());


// primero
        btnFirst.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/a.png"))); // NOI18N
        // The icon paths are classpath resources, and getResource looks them up from the root.
        btnFirst.setToolTipText("Primero");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnFirst, gridBagConstraints);


// anterior
        btnPrev.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/b.png"))); // NOI18N
        btnPrev.setToolTipText("Anterior");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnPrev, gridBagConstraints);


// siguiente
        btnNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/c.png"))); // NOI18N
        btnNext.setToolTipText("Siguiente");
  
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnNext, gridBagConstraints);


// ultimo
        btnLast.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/d.png"))); // NOI18N
        btnLast.setToolTipText("Último");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnLast, gridBagConstraints);


// adicionar
        btnAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/add.png"))); // NOI18N
        btnAdd.setToolTipText("Agregar");


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnAdd, gridBagConstraints);


// Nuevo
        btnNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/page.png"))); // NOI18N
        btnNew.setToolTipText("Nuevo");

        gridBagConstraints = new GridBagConstraints();
        // New sits at column 5, before Add at 6, although Add is created first.
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnNew, gridBagConstraints);


// Actualizar
        btnUpdate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/up.png"))); // NOI18N
        btnUpdate.setToolTipText("Actualizar");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnUpdate, gridBagConstraints);


// Eliminar
        btnDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/rec/del.png"))); // NOI18N
        btnDelete.setToolTipText("Eliminar");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;

        add(btnDelete, gridBagConstraints);


// posicion del registro
        jTextPos.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // The box is disabled so the user cannot edit it. Its text is only a placeholder until
        // updatePositionLabel writes "current-total".
        jTextPos.setText("00/00");
        jTextPos.setEnabled(false);
        jTextPos.setPreferredSize(new java.awt.Dimension(42, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);

        add(jTextPos, gridBagConstraints);

        // Fixes a one-row size that fits the nine widgets side by side.
        this.setSize( new java.awt.Dimension(455, 30));
        this.setPreferredSize( new java.awt.Dimension(455, 30));
        setVisible(true);

        
        // Each command string set here must match one compared in navigate. The panel is the
        // single listener for all eight buttons.
        btnFirst.addActionListener( this );
        btnFirst.setActionCommand("First");

        btnPrev.addActionListener(this);
        btnPrev.setActionCommand("Prev");
        
        btnNext.addActionListener(this);
        btnNext.setActionCommand("Next");
        
        btnLast.addActionListener(this);
        btnLast.setActionCommand("Last");
        
        btnNew.addActionListener(this);
        btnNew.setActionCommand("Nuevo");
        
        btnAdd.addActionListener(this);
        btnAdd.setActionCommand("Reg");
        
        btnUpdate.addActionListener(this);
        btnUpdate.setActionCommand("Up");
        
        btnDelete.addActionListener(this);
        btnDelete.setActionCommand("Del");        
        
    }




}
