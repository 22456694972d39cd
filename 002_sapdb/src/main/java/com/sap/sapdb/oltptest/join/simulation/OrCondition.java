package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

/**
 * Represents an OR condition with two evaluated expressions.
 */
public class OrCondition
extends AbstractCondition
{
	public OrCondition(AbstractCondition leftCondition, AbstractCondition rightCondition)
	{
		this.leftCondition = leftCondition;
		this.rightCondition = rightCondition;
	}

	/**
	 * Evaluates the OR condition.
	 * 
	 * @return True, if expression1 OR expression2 is true, false otherwise.
	 */
	public boolean isTrue(TableRow row)
	{
		// This short-circuits, so the right condition is not evaluated when the left one is true.
		return leftCondition.isTrue(row) || rightCondition.isTrue(row);
	}
	
	public boolean isFalse(TableRow row)
	{
		// isFalse is evaluated on its own rather than as !isTrue. It holds only when both sides
		// report false.
		return leftCondition.isFalse(row) && rightCondition.isFalse(row);
	}

	/**
	 * Prepares the condition for evaluation on a resulttable. 
	 * Both expressions of the OR condition will be prepared.
	 */
	public void prepare(ResultTable inputTable)
	{
		// Both sides must be prepared against the same input table before isTrue or isFalse is
		// called.
		leftCondition.prepare(inputTable);
		rightCondition.prepare(inputTable);
	}

	public void dumpStructure(PrintStream s, String indentStr)
	{
		s.println(indentStr+"OrCondition");
		s.println(indentStr+"  Conditions:");
		leftCondition.dumpStructure(s, indentStr+"    ");
		rightCondition.dumpStructure(s, indentStr+"    ");
	}

	private AbstractCondition leftCondition;
	private AbstractCondition rightCondition;
}
