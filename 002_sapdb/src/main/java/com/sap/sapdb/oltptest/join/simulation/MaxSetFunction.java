package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

/**
 *  This SetFunction returns the maximum input value.
 */
public class MaxSetFunction
	extends SetFunction
{
	AbstractCell maxValue;

	public MaxSetFunction(ValueFunction inputValue) {
		super(inputValue);
	}

	public void evaluate(TableRow row) {
		// NULL input values are skipped, as SQL's MAX ignores them. A null maxValue means no value
		// since reset, so the first value is taken. Ties keep the earlier value, and getResult() is
		// null if no value was seen.
		AbstractCell value = inputValue.evaluate(row);
		if (!value.isNull() && (maxValue == null || maxValue.isLess(value))) {
			// A copy is stored so that later changes to the evaluated cell cannot alter the
			// maximum.
			maxValue = (AbstractCell)value.clone();
		}
	}

	public AbstractCell getResult() {
		return maxValue;
	}

	public void reset() {
		maxValue = null;
	}

	public void dumpStructure(PrintStream s, String indentStr) {
		s.println(indentStr + "MaxSetFunction");
		s.println(indentStr + "  input cell:");
		inputValue.dumpStructure(s, indentStr + "    ");
	}
}
