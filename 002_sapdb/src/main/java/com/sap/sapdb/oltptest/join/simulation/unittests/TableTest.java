package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.CharacterCell;
import com.sap.sapdb.oltptest.join.simulation.CharacterColumn;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.NullValueCell;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * The class <code>TableTest</code> contains tests for the class <code>{@link
 * DatabaseTable}</code>.
 */
public class TableTest extends TestCase {

	/**
	 * Run the test suite
	 */
	public static void main( String[] args) {
		// TestRunner.run with a class runs every test method of that class through the text
		// runner. The two prints only mark the start and end.
		System.out.println("Start.");
		
		// Run just one test.
		TestRunner.run(TableTest.class);
		
		System.out.println("End.");

	}

	/**
	 * Run the void construct$DatabaseTable() method test
	 */
	public void testTableint() {
	}

	/**
	 * Run the void addColumn(Column) method test
	 */
	public void testAddColumn() {
		/*
		 * Testen von addcolumn(), getcolumncount() mit einer Spalte und einer neuen
		 * Tabelle
		 */
		System.out.println("Basic test: int column");
		DatabaseTable table = new DatabaseTable();

		// A new table starts with no columns and no rows.
		int colcount = table.getColumnCount();
		Assert.assertEquals(colcount,0);

		IntegerColumn c = new IntegerColumn();
		table.addColumn(c);
		colcount = table.getColumnCount();
		Assert.assertEquals(colcount, 1);

		/*
		 * 2 Spalten einfügen und prüfen ob beide vorhanden sind, columnIterator()
		 * für iterator durch columns
		 */
		IntegerColumn c1 = new IntegerColumn();
		table.addColumn(c1);
		Assert.assertEquals(table.getColumnCount(), 2);

		// Columns are expected back in the order they were added. Each one is compared with equals
		// against the column object passed in.
		Iterator it = table.columnIterator();

		IntegerColumn c_c = (IntegerColumn) it.next();
		Assert.assertEquals(c_c, c); 

		c_c = (IntegerColumn) it.next();
		Assert.assertEquals(c_c, c1);

		Assert.assertEquals(table.getRowCount(),0);
	}

	/**
	 * Run the void singleColumnSingleRow() method test
	 */
	public void testSingleColumnSingleRow() {
		//tabelle erzeugen und eine Spalte hinzufügen
		System.out.println("Single column, single row.");
		DatabaseTable table = new DatabaseTable();
		IntegerColumn c = new IntegerColumn();
		table.addColumn(c);

		//eine Zeile erzeugen, Wert setzen und wert abgreifen
		TableRow row = new TableRow(table); // neuer integerTableRow innerhalb table
		// Column positions start at 1. A cell's getValue returns text, so the integer 1 is
		// compared as "1".
		row.setValue( 1,new IntegerCell(1)); // Wert 1 in ersten col eintragen
		Assert.assertEquals(row.getValue(1).getValue(),"1"); // Wert abfragen

		//nun eine Zeile in die Tabelle einfügen und rows abgreifen
		table.insert(row);
		Assert.assertEquals(table.getRowCount(),1);
		// next() is called without hasNext(), so this relies on the one inserted row being
		// present.
		Iterator it = table.rowIterator();
		row = (TableRow) it.next();

		//Überprüfe, ob der Wert in der row korrekt ist
		Assert.assertEquals( row.getValue(1).getValue(),"1");
	}

	/**
	 * Run the void singleColumnSingleRowChar() method test
	 */
	public void testSingleColumnSingleRowChar() {
		//tabelle erzeugen und eine Spalte hinzufügen
		System.out.println("Single column, single row: char");
		DatabaseTable table = new DatabaseTable();
		CharacterColumn c = new CharacterColumn();
		table.addColumn(c);

		//eine Zeile erzeugen, Wert setzen und wert wieder abgreifen
		TableRow row = new TableRow(table);
		row.setValue( 1,new CharacterCell("1"));
		Assert.assertEquals(row.getValue(1).getValue(),"1");

		//in Tabelle einfügen und überprüfen
		table.insert(row);
		Assert.assertEquals(table.getRowCount(),1);
		Iterator it = table.rowIterator();
		row = (TableRow) it.next();
		Assert.assertEquals( row.getValue(1).getValue(),"1");
	}

	/**
	 * Run the void singleColumnMultipleRows() method test
	 */
	public void testSingleColumnMultipleRows() {
		//eine Tabelle erzeugen
		System.out.println("Single column, multiple rows");
		int c_rowCount = 100;

		DatabaseTable table = new DatabaseTable();

		//col einfügen
		IntegerColumn c = new IntegerColumn();
		table.addColumn(c);

		//zu Testzwecken 100 rows einfügen
		for(int i = 1; i <= c_rowCount; i++){
			TableRow row = new TableRow(table);
			row.setValue(1, new IntegerCell(i));
			Assert.assertEquals(row.getValue(1).getValue(),Integer.toString(i));
			table.insert(row);
			Assert.assertEquals(i,table.getRowCount());
		}

		//Tabelle interieren und mit Sollwerten vergleichen
		Iterator rowIt = table.rowIterator();
		int rowCount = 0;

		// Rows must come back in insertion order, because the nth row is expected to hold n.
		while (rowIt.hasNext()) {
			rowCount++;
			TableRow checkRow = (TableRow)(rowIt.next());
			Assert.assertEquals(checkRow.getValue(1).getValue(),Integer.toString(rowCount));
		}

		// Sind alle rows eingefügt worden?
		Assert.assertEquals(c_rowCount,rowCount);
	}

	/**
	 * Run the void multipleColumnsSingleRow() method test
	 */
	public void testMultipleColumnsSingleRow() {
		//Maximale #Spalten
		System.out.println("Multiple columns, single row.");
		int c_maxColumns = 15;

		//neue Tabelle
		DatabaseTable table = new DatabaseTable();

		//cols einfügen
		for (int i = 1; i <= c_maxColumns; i++) {
			IntegerColumn c = new IntegerColumn();
			table.addColumn(c);
			Assert.assertEquals(i, table.getColumnCount());
		}

		//c_maxcolumns separate Spalten setzen
		TableRow row = new TableRow(table);
		for (int i=1; i <= c_maxColumns; i++) {
			row.setValue(i,new IntegerCell(i));
		}
		table.insert(row);
		Assert.assertEquals(table.getRowCount(),1);

		// Abgreifen der 15 Spalten und Vergleich mit den Sollwerten
		Iterator rowIt = table.rowIterator();
		TableRow checkRow = (TableRow)(rowIt.next());
		int counter = 0;

		// getValueIterator is expected to yield cells in column order. The nth cell must match
		// getValue(n), with n starting at 1.
		for ( Iterator valueIt = checkRow.getValueIterator(); valueIt.hasNext();) {
			counter++;
			IntegerCell c = (IntegerCell) valueIt.next();
			Assert.assertEquals(Integer.toString(counter), c.getValue());

			// Überprüfe 2. Zugriffsvariante
			Assert.assertEquals(Integer.toString(counter),checkRow.getValue(counter).getValue());

		}
	}

	/**
	 * Run the void multipleColumnsMupltipeRows() method test
	 */
	public void testMultipleColumnsMupltipeRows() {
		System.out.println("Multiple columns, multiple rows.");
		int c_maxColumns = 15;
		int c_rowCount = 100;

		// neue Tabelle
		DatabaseTable table = new DatabaseTable();

		// 15 Cols anlegen und prüfen
		for (int i=1; i <= c_maxColumns; i++) {
			IntegerColumn c = new IntegerColumn();
			table.addColumn(c);
			Assert.assertEquals(i,  table.getColumnCount());
		}

		// 100 rows anlegen
		for (int i=1; i <=  c_rowCount; ++i) {
			TableRow row = new TableRow(table);
			// Werte in 15 Spalten eintragen
			for (int j=1; j <= c_maxColumns; j++) {
				// Each cell holds row number plus column number. For example, row 2, column 3
				// holds 5.
				row.setValue(j,new IntegerCell(i + j));
			}
			table.insert(row);
			Assert.assertEquals(table.getRowCount(),i);
		}

		// Werte abgreifen und gegen Sollwerte prüfen
		Iterator rowIt = table.rowIterator();
		int rowCount = 0;

		while (rowIt.hasNext()) {

			rowCount++;
			TableRow checkRow = (TableRow)(rowIt.next());
			int counter = 0;

			for (Iterator valueIt = checkRow.getValueIterator(); valueIt.hasNext();) {
				counter++;
				IntegerCell c = (IntegerCell) valueIt.next();
				// The expected sum is rebuilt from the iteration counts, so this also relies on
				// rows and cells coming back in insertion and column order.
				Assert.assertEquals(Integer.toString(rowCount + counter), c.getValue());
				Assert.assertEquals(Integer.toString(rowCount + counter), checkRow.getValue(counter).getValue());
			}
		}
	}
	/**
	 * Tests method sort()
	 */
	public void testSort() {
		System.out.println("DatabaseTable: sort.");
		int c_maxColumns = 2;

		// neue Tabelle
		DatabaseTable table = new DatabaseTable();

		// 2 Cols anlegen
		for (int i=1; i <= c_maxColumns; i++) {
			IntegerColumn c = new IntegerColumn();
			table.addColumn(c);
		}

		// allgemeine Zeile
		TableRow row = new TableRow(table);
		
		// Werte in Tabelle schreiben
		row.setValue(1,new IntegerCell(3));
		// The same row object is changed and inserted seven times. The distinct rows expected
		// after sorting only come out if insert keeps the values the row held at insertion time.
		row.setValue(2,new IntegerCell(5));
		table.insert(row);

		row.setValue(1,new IntegerCell(4));
		row.setValue(2,new IntegerCell(3));
		table.insert(row);

		row.setValue(1,new IntegerCell(3));
		row.setValue(2,new IntegerCell(4));
		table.insert(row);

		row.setValue(1,new IntegerCell(3));
		row.setValue(2,new NullValueCell());
		table.insert(row);

		row.setValue(1,new NullValueCell());
		row.setValue(2,new IntegerCell(4));
		table.insert(row);

		row.setValue(1,new NullValueCell());
		row.setValue(2,new NullValueCell());
		table.insert(row);

		row.setValue(1,new IntegerCell(3));
		row.setValue(2,new IntegerCell(5));
		table.insert(row);

		// Zeilen sortieren...
		table.sort();

		// ...und Tabelle dumpen
		table.dump();
		
		// Werte abgreifen
		Iterator rowIt =table.rowIterator();
		
		// The expected order is ascending by column 1, then by column 2. Null sorts after every
		// number, and the duplicate (3,5) is kept. For example, (3,Null) follows both (3,5) rows
		// and precedes (4,3).
		row = (TableRow)(rowIt.next());
		Assert.assertEquals("3",row.getValue(1).getValue());
		Assert.assertEquals("4",row.getValue(2).getValue());

		row = (TableRow)(rowIt.next());
		Assert.assertEquals("3",row.getValue(1).getValue());
		Assert.assertEquals("5",row.getValue(2).getValue());

		row = (TableRow)(rowIt.next());
		Assert.assertEquals("3",row.getValue(1).getValue());
		Assert.assertEquals("5",row.getValue(2).getValue());

		row = (TableRow)(rowIt.next());
		Assert.assertEquals("3",row.getValue(1).getValue());
		// A NullValueCell reports its value as the text "Null".
		Assert.assertEquals("Null",row.getValue(2).getValue());

		row = (TableRow)(rowIt.next());
		Assert.assertEquals("4",row.getValue(1).getValue());
		Assert.assertEquals("3",row.getValue(2).getValue());

		row = (TableRow)(rowIt.next());
		Assert.assertEquals("Null",row.getValue(1).getValue());
		Assert.assertEquals("4",row.getValue(2).getValue());

		row = (TableRow)(rowIt.next());
		Assert.assertEquals("Null",row.getValue(1).getValue());
		Assert.assertEquals("Null",row.getValue(2).getValue());

	}

	/**
	 * Tests sortAndCompare();
	 */
	public void testSortAndCompare() {
		System.out.println("DatabaseTable: sortAndCompare.");
		int c_maxColumns = 15;
		int c_rowCount = 100;

		// Tabellen anlegen
		DatabaseTable table1 = new DatabaseTable();
		DatabaseTable table2 = new DatabaseTable();

		// 15 Spalten einfügen
		for (int i=1; i <= c_maxColumns; i++) {
			table1.addColumn(new IntegerColumn());
			table2.addColumn(new IntegerColumn());
		}

		for (int i = 1; i <= c_rowCount; i++) {
			
			// The row is built against table1 but inserted into both tables, which have the same
			// 15 integer columns. Both tables therefore hold identical rows.
			TableRow row = new TableRow(table1);
			
			for (int j =1; j <= c_maxColumns; j++) {
				
				row.setValue(j,new IntegerCell(i + j));
				
			}
			
			table1.insert(row);
			table2.insert(row);
		}	
		
		// Jetzt ist geprüft, ob die Tabellen gleich sind
		Assert.assertTrue(table1.sortAndCompare(table2,true));

		// This extra row holds 1 to 15, as if it were row 0. No earlier row has these values,
		// since every earlier row starts at 2. Table1 then has 101 rows against 100 in table2, so
		// the comparison must report a difference.
		TableRow row = new TableRow(table1);

		for (int j =1; j <= c_maxColumns; j++) {
			
			row.setValue(j,new IntegerCell(j));
			
		}
		table1.insert(row);
		
		Assert.assertFalse(table1.sortAndCompare(table2,true));
	}
}
