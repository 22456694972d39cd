package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Generates an aggregate query output in which all input tuples
 * are aggregated in one row.
 */
public class SetFunctionFilter
	extends ResultTable
{
	public SetFunctionFilter(ResultTable inputTable)
	{
		// The filter shares the input's definition, so every input column becomes an output column
		// needing a function.
		super(inputTable);
		this.inputTable = inputTable;
		currentRow = null;
		functionList = new ArrayList(inputTable.getColumnCount());
	}

	/**
	 * Specifies a set function to aggregate one column.
	 * 
	 * @param setFunction A set function to be evaluated on one of the input columns.
	 * @param outputColumnNumber The position of the column in the output tuples by which
	 * 		the result of the SQL set functions is returned.
	 * @exception an exception will be thrown when an output column number is added twice.
	 */
	public void addFunction(SetFunction setFunction, int outputColumnNumber)
	{
		Iterator iter = functionList.iterator();
		while (iter.hasNext())
		{
			SetFunctionInfo element = (SetFunctionInfo)iter.next();
			// Each output column may have at most one function.
			Assertion.assertTrue(element.getOutputColumnNumber() != outputColumnNumber);
		}
		functionList.add(new SetFunctionInfo(setFunction, outputColumnNumber));
	}

	public boolean hasNext()
	{
		if (!initialized)
			initialize();
		// This is true at most once per cycle, because next clears currentRow.
		return (currentRow != null);
	}

	public TableRow next()
	{
		if (!initialized)
			initialize();
		TableRow resultRow = currentRow;
		currentRow = null;
		// After the single aggregate row has been returned, next gives null rather than throwing.
		return resultRow;
	}

	private void initialize()
	{
		// The flag is set first, so a failed verification is not retried on the next call.
		initialized = true;
		// Checked before any input is read. A column without a function throws
		// NoSuchElementException.
		verifyAllOutputRowsSet();
		while (inputTable.hasNext())
		{
			// After the loop, currentRow holds the last input row object. With empty input it
			// stays null and no row is returned.
			currentRow = inputTable.next();
			applySetFunctions(currentRow);
		}
		if (currentRow != null)
			getSetFunctionResults(currentRow);
	}

	/**
	 * Use to verify that all output columns are set before writing rows.
	 */
	private  void verifyAllOutputRowsSet()
	{
		// for each output column
		for (int i = 1; i <= tableDef.getColumnCount(); ++i)	
		{
		    // find a corresponding function in functionList
			Iterator funcIt = functionList.iterator();
			boolean found = false;
			while (funcIt.hasNext())
			{
				SetFunctionInfo funcInfo = (SetFunctionInfo)funcIt.next();
				if (funcInfo.getOutputColumnNumber() == i)
				{
					found = true;
					break;
				}
			} 
			if (!found)
				throw new NoSuchElementException("all output columns must have aggregate defined: " + i); 
		}
	}

	private void applySetFunctions(TableRow row)
	{
		Iterator setIt = functionList.iterator();
		while (setIt.hasNext())
		{
			SetFunction setFunc = ((SetFunctionInfo)setIt.next()).getFunction();
			setFunc.evaluate(row);
		}
	}

	private void getSetFunctionResults(TableRow outputRow)
	{
		Iterator setIt = functionList.iterator();
		while (setIt.hasNext())
		{
			SetFunctionInfo funcInfo = (SetFunctionInfo)setIt.next();
			SetFunction setFunc = funcInfo.getFunction();
			// Each result goes to its own output column. Columns are assumed not to repeat, as
			// addFunction checks.
			outputRow.setValue(funcInfo.getOutputColumnNumber(), setFunc.getResult());
		}
	}

	public void resetIterator()
	{
		inputTable.resetIterator();
		initialized = false;
		for(Iterator it = functionList.iterator(); it.hasNext(); )
		{
			SetFunctionInfo f = (SetFunctionInfo)it.next();
			SetFunction sf = f.getFunction();
			// Functions are reset so their accumulated values restart with the rewound input.
			sf.reset();
		} 
	}

	public void dumpStructure(PrintStream s, String indentStr)
	{
		s.println(indentStr+"SetFunctionFilterOperator");
		s.println(indentStr+"  input table:");
		inputTable.dumpStructure(s, indentStr+"    ");
		s.println(indentStr+"  set functions:");
		for (Iterator it = functionList.iterator(); it.hasNext(); )
		{
			SetFunctionInfo fi = (SetFunctionInfo)it.next();
			s.println(indentStr + "   outputColumn: " + fi.getOutputColumnNumber());
			fi.getFunction().dumpStructure(s, indentStr + "    ");
		}
	}

	private ResultTable inputTable;
	private TableRow currentRow;
	private List functionList;
	private boolean initialized = false;

	class SetFunctionInfo
	{
		public SetFunctionInfo(SetFunction function, int outputColumnNumber)
		{
			this.function = function;
			this.outputColumnNumber = outputColumnNumber;
		}
		public int getOutputColumnNumber() { return outputColumnNumber; }
		public SetFunction getFunction() { return function; }
		private SetFunction function;
		private int outputColumnNumber;
	}

}
