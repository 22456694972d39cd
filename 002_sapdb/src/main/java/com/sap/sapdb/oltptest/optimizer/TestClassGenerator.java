package com.sap.sapdb.oltptest.optimizer;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generation of test frame executable classes out of SUT-Files.
 */
public class TestClassGenerator 
{
/**
 * @param ClassName Name of the java class to generate.
 */
public TestClassGenerator(String ClassName) 
{
   // No target file is opened here, so output needs the two-argument constructor; mFileName and
   // mStepNumber keep their defaults.
   mClassName = ClassName;
}


/**
 * @param ClassName Name of the java class to generate.
 * @param ResultFileName Name of the target file.
 */
public TestClassGenerator(String ClassName, String ResultFileName) 
{
	// mDebugOn is static and keeps the value set by setDebug.
	
	try 
	{
	   mFileName = ResultFileName;
	   // Append is false, so an existing target file is truncated and each generator starts a
	   // fresh class source.
	   mFileWriter = new FileWriter(ResultFileName, false);
	   mPrintWriter = new PrintWriter(mFileWriter);
	   mClassName = ClassName;
	   // Check labels in the generated code start at Check1 and grow by one for each printCheck,
	   // printCommandError and printQueryError call.
	   mStepNumber = 1;
	   // The header leaves the class, run() and its try block open; printTrailer must close them
	   // later.
	   printHeader();
	} 
	catch(Exception e) 
	{
		// mPrintWriter is still null if the FileWriter could not be created; the error is
		// printed on the console and rethrown.
		if (mPrintWriter != null)
			mPrintWriter.close();
		System.out.println(e.getMessage());
		throw new IllegalStateException(e);
	}
}


/**
 * Writes the trailer and closes the file if printTrailer was not called; after printTrailer the
 * file is closed already and nothing more is written.
 */
protected void finalize() throws Throwable 
{
	try 
	{
		// Exceptions here, such as a missing writer after a failed open, are swallowed so that
		// super.finalize() is still reached.
		printTrailer();
		mPrintWriter.close();
	} 
	catch (Exception e) 
	{
		// When we have SQLExceptions before - nothing to do
	}
	super.finalize();
}


/**
 * Create java source code for check the last query result.
 */
public void printCheck()
{
    // With mStepNumber 3 this emits checkQuery(stm, ref, "Check3"); ref is then cleared so the
    // next query's reference data start empty.
    printResult("      checkQuery(stm, ref, \"Check" + mStepNumber + "\");");
    printResult("      ref.clear();");
    mStepNumber ++;
}


/**
 * Create java source code that adds the column names to the reference data.
 * @param ColumnNames Column names of the result.
 */
public void printColumnNames(String ColumnNames)
{
    // Column names are wrapped in square brackets inside the literal: "A, B" becomes ref.add("[A,
    // B]").
    printResult("      ref.add(\"["+ ColumnNames + "]\");");
}


/**
 * Create java source code for a single SQL command.
 * @param CommandString Source String for the command.
 */
public void printCommand(String CommandString)
{
    // The command text goes into a Java string literal with quotes and backslashes escaped.
    printResult("      stm.executeUpdate(\"" + escapeLiteral(CommandString) + "\");");
}


private static String escapeLiteral(String s)
{
    return s.replace("\\", "\\\\").replace("\"", "\\\"");
}


/**
 * Create java source code for a command that gets an error as result.
 * @param CommandString Source String for the command.
 * @param ErrorNumber Expected error code.
 */
public void printCommandError(String CommandString, int ErrorNumber)
{
    printResult("      // check if the command produces the error code" + ErrorNumber);
    // Exceptions are off for this one statement, so the expected error reaches checkErrorCode
    // instead of aborting run(); they are switched on again afterwards.
    printResult("      stm.enableExceptions(false);");
    printResult("      stm.executeUpdate(\"" + escapeLiteral(CommandString) + "\");");
    printResult("      checkErrorCode(stm, " + ErrorNumber + ", \"Check" + mStepNumber + "\");");
    printResult("      stm.enableExceptions(true);");
    mStepNumber ++;
}


/**
 * Print debug messages to the system out.
 */
static void printDebug(String DebugMessage)
{
    // Reads the static flag shared by all generator instances.
    if(mDebugOn)
   	   System.out.println(DebugMessage);
}


/**
 * Create java source code for the class definition. The definition is independend
 * from converted SQL commands.
 */
public void printHeader()
{
	// Day.month.year format for the generation date in the class comment.
	SimpleDateFormat DForm = new SimpleDateFormat("dd.MM.yyyy");

    // Trailing blanks only pad the generated lines and have no effect on the output code.
    printResult("package Tests;                                                                              ");
    printResult("import java.sql.*;                                                                          ");
    printResult("import com.sap.sapdb.testframe.testcase.*;                                                       ");
    printResult("                                                                                            ");
    printResult("/**                                                                                         ");
    printResult(" * Generated java class for SQL tests.<p>                                                   ");
    printResult(" * This class is generated with Sut2Java on the <p>                                         ");
    printResult(" * " + DForm.format(new Date()) + "<p>                                                      ");
    printResult(" * from the SUT file                                                                        ");
    printResult(" * <pre>                                                                                    ");
    // mFileName is the target file name from the constructor.
    printResult(" * " + mFileName + "                                                                        ");
    printResult(" * </pre>                                                                                   ");
    printResult(" *                                                                                          ");
    printResult(" * <b>Important:</b> The generated SQL commands in the {@link run()}-method must            ");
    printResult(" * be checked manually before this class can replace the SUT!<p>                            ");
    printResult(" * Please use this class only as a template for the correct Single User Test.               ");
    printResult(" *                                                                                          ");
    printResult(" * @author: Max Sampler                                                                     ");
    printResult(" */                                                                                         ");
    // A public class compiles only from a file with the same name, so mClassName must match the
    // target file name.
    printResult("public class " + mClassName + " extends com.sap.sapdb.testframe.testcase.TestCase {              ");
    printResult("/**                                                                                         ");
    printResult(" * Default constructor.                                                                     ");
    printResult(" * @exception com.sap.sapdb.testframe.driver.TestDatabaseException The exception description.    ");
    printResult(" * @exception java.sql.SQLException The exception description.                              ");
    printResult(" */                                                                                         ");
    printResult("public " + mClassName + "() throws com.sap.sapdb.testframe.driver.TestDatabaseException,        ");
    printResult("   java.sql.SQLException {                                                                  ");
    printResult("   super();                                                                                 ");
    printResult("}                                                                                           ");
    printResult("/**                                                                                         ");
    printResult(" * Implement test preparation code here.                                                    ");
    printResult(" */                                                                                         ");
    printResult("public static void prepare() throws TestCaseException                                       ");
    printResult("{                                                                                           ");
    printResult("}                                                                                           ");
    printResult("                                                                                            ");
    printResult("                                                                                            ");
    printResult("/**                                                                                         ");
    printResult(" * Generated method for the test execution.<p>                                              ");
    printResult(" * It contains the converted SQL calls from                                                 ");
    printResult(" * <pre>                                                                                    ");
    printResult(" * " + mFileName + "                                                                        ");
    printResult(" * </pre>                                                                                   ");
    printResult(" *                                                                                          ");
    printResult(" * and the definition of reference data.<p>                                                 ");
    printResult(" *                                                                                          ");
    printResult(" * <b>TODO:</b> Check if:                                                                   ");
    printResult(" * <li>all necessary SQL commands are converted to executexxx()-calls</li>                  ");
    printResult(" * <li>the reference data are correct and complete</li>                                     ");
    printResult(" * <li>The fetching of result sets is correct</li>                                          ");
    printResult(" */                                                                                         ");
    printResult("public void run()                                                                           ");
    printResult("{                                                                                           ");
    printResult("   java.sql.ResultSet res;                                                                  ");
    printResult("   Connection con;                                                                          ");
    printResult("   TestStatement stm;                                                                       ");
    printResult("   VerificationDataComplete ref;                                                              ");
    printResult("                                                                                            ");
    // Every statement printed after the header goes into this try block until printTrailer emits
    // the catch.
    printResult("   try                                                                                      ");
    printResult("   {                                                                                        ");
    printResult("      con = this.getDatabase().connect(this.getUser(), this.getPassword());                 ");
    printResult("      stm = new TestStatement(this, con);                                                   ");
    printResult("      ref = new VerificationDataComplete();                                                   ");
    printResult("                                                                                            ");
 }


/**
 * Create java source code for a query.
 * @param QueryString Source String for the query.
 */
public void printQuery(String QueryString)
{
    // The result set is assigned to the generated local res.
    printResult("      res = stm.executeQuery(\"" + escapeLiteral(QueryString) + "\");");
}


/**
 * Create java source code for a query that gets an error as result.
 * @param QueryString Source String for the query.
 * @param ErrorNumber Expected error code.
 */
public void printQueryError(String QueryString, int ErrorNumber)
{
    printResult("      // check if the command produces the error code" + ErrorNumber);
    printResult("      stm.enableExceptions(false);");
    // Same pattern as printCommandError: the error is checked instead of thrown, then exceptions
    // are enabled again.
    printResult("      res = stm.executeQuery(\"" + escapeLiteral(QueryString) + "\");");
    printResult("      checkErrorCode(stm, " + ErrorNumber + ", \"Check" + mStepNumber + "\");");
    printResult("      stm.enableExceptions(true);");
    // Each error check uses up one Check label.
    mStepNumber ++;
}


/**
 * Write message to the target file. With debug enabled also write the message
 * to the "normal" output.
 */
void printResult(String Message)
{
	// The echo goes to the console in addition to the file, not instead of it.
	if(mDebugOn)
	   System.out.println(Message);
	mPrintWriter.println(Message);
}


/**
 * Create java source code for the class. The definition is independend
 * from converted SQL commands.
 */
public void printTrailer()
{
    // Call once, after all statements; the catch, the end of run() and the end of the class close
    // what printHeader opened, and the target file is closed.
    printResult("                                                                                         ");
    printResult("   } catch (Exception e)                                                                 ");
    printResult("   {                                                                                     ");
    printResult("      this.handleExceptions(e);                                                          ");
    printResult("   }                                                                                     ");
    printResult("                                                                                         ");
    printResult("} // run                                                                                 ");
    printResult("                                                                                            ");
    printResult("} // class                                                                               ");
    mPrintWriter.close();
}


/**
 * Create java source code for a single SQL command whose errors are ignored.
 * @param CommandString Source String for the command.
 */
public void printUncheckedCommand(String CommandString)
{
    // Errors of this command are neither thrown nor checked, and no Check label is used.
    printResult("      stm.enableExceptions(false);");
    printResult("      stm.executeUpdate(\"" + escapeLiteral(CommandString) + "\");");
    printResult("      stm.enableExceptions(true);");
}


/**
 * Create java source code that adds values to the reference data.
 * @param Values Values of a result row.
 */
public void printValues(String Values)
{
    // Values are inserted verbatim into the generated literal.
    printResult("      ref.add(\"" + Values + "\");");
}


/**
 * Prints the start of a conversion run. 
 * @param SourceFileName Name of the source SUT-File.
 * @param TargetFileName Name of the target java file for test classes.
 * @param ClassName Name of the java class to convert into.
 */
boolean run
	(String SourceFileName, String TargetFileName, String ClassName)
{
	// Only prints its arguments and always returns true.
	System.out.println("Start of run(" + SourceFileName +", "+TargetFileName+", "+ClassName+")");

	return true;

} // run


/**
 * Enable debug output.
 */
public static void setDebug(boolean EnableDebug)
{
    // The flag is static, so it applies to all instances.
    mDebugOn = EnableDebug;
}


// private read/write fields.
private FileWriter  mFileWriter;
private PrintWriter mPrintWriter;
private String mClassName;
private String mFileName;
private int mStepNumber;

// global parameter for SUT-files to java test class conversion
private static boolean mDebugOn;


}
