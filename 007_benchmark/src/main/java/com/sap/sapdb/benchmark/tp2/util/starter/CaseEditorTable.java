package com.sap.sapdb.benchmark.tp2.util.starter;

import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableModel;

// Table that only starts cell editing in response to an event
class CaseEditorTable extends JTable {

  public CaseEditorTable( TableModel dm ) {
    super( dm );
  }

  //
  //  Overrides JTable.editCellAt.
  //
  //  This override method simply checks if the event argument is null
  //

  public boolean editCellAt( int row, int column, EventObject evt ) {
    // editCellAt(row, column) passes a null event, so only edits started by a real mouse or key
    // event are allowed.
    if( evt == null ) {
      return( false );
    }

    return( super.editCellAt( row, column, evt ) );
  }
}
