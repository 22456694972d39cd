/*
 * Groups the statements of one numbered test case into three ordered lists, prepare, run and clean
 * up, along with a comment, a responsible name and an exclude property. toString,
 * statementsToString and writeXML each walk the lists in that order; the text forms number
 * statements across all sections, while writeXML hands each StatementBean to its own writeXML.
 * runStatements starts null and all three renderers use it without a check, so setRunStatements
 * must come before any of them; the other two lists start empty.
 */
package com.sap.sapdb.sqltest.parser;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

public class TestCaseBean {
    private String comment = "";
    private int testCaseNumber;
    private String responsible;
    /**
     * Only stored and returned here; stays null until setExcludeProperty is called.
     */
    private String excludeProperty = null;
    /**
     * Named prepareStatemets throughout, getter and setter included; each element is cast to
     * StatementBean when rendered.
     */
    private ArrayList prepareStatemets = new ArrayList();
    private ArrayList cleanUpStatements = new ArrayList();
    private ArrayList runStatements;

    public String toString() {
        String str = "\nTest case #" + String.valueOf(testCaseNumber) + " =>\n";
        str = str + "Comments: " + comment + "\n";
        str = str + "Responsible: " + responsible + "\n";
        // The count is shared by all sections, each range starting where the last ended; the upper
        // bound is start plus count, so three prepare statements print ( 1..4 ) and the run range
        // then begins at 4.
        int currentPosition = 1;
        if (!prepareStatemets.isEmpty()) {
            str = str + "Prepare statements ( " + currentPosition + ".." + (currentPosition +
                                                                           prepareStatemets.size()) +
                  " ):" + prepareStatemets + "\n";
            currentPosition +=prepareStatemets.size();
        }
        if (!runStatements.isEmpty()) {
            str = str + "Run statements ( " + currentPosition + ".." + (currentPosition +
                                                                        runStatements.size()) +
                  " ):" + runStatements + "\n";
            currentPosition +=runStatements.size();
        }
        if (!cleanUpStatements.isEmpty()) {
            str = str + "Clean up statements( " + currentPosition + ".." + (currentPosition +
                                                                            cleanUpStatements.
                                                                            size()) +
                  " ):" + cleanUpStatements + "\n";
        }
        return str;
    }

    public String statementsToString() {
        // Starts with the comment in quotes and a dashed separator before the test header.
        String str = "comment for this testcase #" + String.valueOf(testCaseNumber) + ": \n\"" + comment + "\"\n------\n"; 
        str += "\nTest case #" + String.valueOf(testCaseNumber) + " => \n";
        // Positions run on across sections: three prepare statements take 1 to 3, so the first run
        // statement is 4.
        int currentPosition = 1;
        if (!prepareStatemets.isEmpty()) {
            Iterator it = prepareStatemets.iterator();
            // The range ends at start plus count minus one, so three prepare statements starting
            // at 1 print ( 1..3 ).
            str = str + "\nPrepare statements ( " + currentPosition + ".." + (currentPosition +
                                                                           prepareStatemets.size()-1) +
                  " ): \n\n";
            while(it.hasNext()){
                StatementBean sb = (StatementBean)it.next();
                // The padding keeps the periods aligned up to three digits: 7 prints as "   7.",
                // 42 as "  42." and 123 as " 123.", while numbers above 999 also get one space and
                // push the column wider.
                if (currentPosition <10)
                    str = str + "   " + currentPosition + ".";
                if (currentPosition >9 && currentPosition<100)
                    str = str + "  " + currentPosition + ".";
                if (currentPosition >99)
                    str = str + " " + currentPosition + ".";
                // A statement with a user shows the name in brackets between its number and its
                // call text.
                if (sb.getUser()!=null)
                    str = str+" ["+sb.getUser()+"]";
                str = str + " " + sb.getCallString() + "\n\n";
            	currentPosition++;
            }
        }
        if (!runStatements.isEmpty()) {
            Iterator it = runStatements.iterator();
            // Same numbering and layout as the prepare section, continuing from its last position.
            str = str + "\nRun statements ( " + currentPosition + ".." + (currentPosition +
                                                                        runStatements.size()-1) +
                  " ): \n\n";
            while(it.hasNext()){
                StatementBean sb = (StatementBean)it.next();
                if (currentPosition <10)
                    str = str + "   " + currentPosition + ".";
                if (currentPosition >9 && currentPosition<100)
                    str = str + "  " + currentPosition + ".";
                if (currentPosition >99)
                    str = str + " " + currentPosition + ".";
                if (sb.getUser()!=null)
                    str = str+" ["+sb.getUser()+"]";
                str = str + " "+ sb.getCallString() + "\n\n";
            	currentPosition++;
            }
        }
        if (!cleanUpStatements.isEmpty()) {
            Iterator it = cleanUpStatements.iterator();
            // Same layout again; the clean up section ends the count.
            str = str + "\nCleanUp statements ( " + currentPosition + ".." + (currentPosition + cleanUpStatements.
                                                                                size()-1) +
                  " ): \n\n";
            while(it.hasNext()){
                StatementBean sb = (StatementBean)it.next();
                if (currentPosition <10)
                    str = str + "   " + currentPosition + ".";
                if (currentPosition >9 && currentPosition<100)
                    str = str + "  " + currentPosition + ".";
                if (currentPosition >99)
                    str = str + " " + currentPosition + ".";
                if (sb.getUser()!=null)
                    str = str+" ["+sb.getUser()+"]";
                str = str + " "+sb.getCallString() + "\n\n";
            	currentPosition++;
            }
        }
        return str;
    }
    
    public void writeXML(PrintStream out, String indent, String startIndent){
        // Number and Responsible are attributes, and Responsible is written as given, so a null
        // prints as the text null.
        out.println(startIndent+"<Test Number=\""+String.valueOf(testCaseNumber)+"\" Responsible=\""+responsible+"\">");
        out.println(startIndent+indent+"<Comment>");
        // The comment is trimmed and put on its own line, two indents in.
        out.println(startIndent+indent+indent+comment.trim());
        out.println(startIndent+indent+"</Comment>");
        
        // Prepare and CleanUp appear only when their lists have entries, but Run is always
        // written, even when empty.
        if (!prepareStatemets.isEmpty()) {
            out.println(startIndent+indent+"<Prepare>");
            Iterator it = prepareStatemets.iterator();
            while(it.hasNext()){
                StatementBean sb = (StatementBean)it.next();    
                // Statements sit two indents below startIndent, one deeper than their section
                // element, and each passes the same indent unit on to its children.
                sb.writeXML(out, indent ,startIndent+indent+indent);                
            }
            out.println(startIndent+indent+"</Prepare>");
        }
  
        out.println(startIndent+indent+"<Run>");
        Iterator it = runStatements.iterator();
        while(it.hasNext()){
            StatementBean sb = (StatementBean)it.next();    
            sb.writeXML(out, indent ,startIndent+indent+indent);                
        }
        out.println(startIndent+indent+"</Run>");
        
        if (!cleanUpStatements.isEmpty()){
            out.println(startIndent+indent+"<CleanUp>");
            // Reuses the iterator variable from the run loop.
            it = cleanUpStatements.iterator();
            while(it.hasNext()){
                StatementBean sb = (StatementBean)it.next();    
                sb.writeXML(out, indent ,startIndent+indent+indent);                
            }
            out.println(startIndent+indent+"</CleanUp>");
        }
            
        
        out.println(startIndent+"</Test>");
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String newComment) {
        comment = newComment;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list show up here.
     */
    public void setPrepareStatemets(ArrayList prepareStatemets) {
        this.prepareStatemets = prepareStatemets;
    }

    /**
     * Returns the live list, so callers can add statements to it directly.
     */
    public ArrayList getPrepareStatemets() {
        return prepareStatemets;
    }

    public void setCleanUpStatements(ArrayList newCleanUpStatements) {
        cleanUpStatements = newCleanUpStatements;
    }

    public ArrayList getCleanUpStatements() {
        return cleanUpStatements;
    }

    public void setTestCaseNumber(int testCaseNumber) {
        this.testCaseNumber = testCaseNumber;
    }

    public int getTestCaseNumber() {
        return testCaseNumber;
    }

    /**
     * A null argument makes all three renderers throw NullPointerException when they reach the run
     * section.
     */
    public void setRunStatements(ArrayList runStatements) {
        this.runStatements = runStatements;
    }

    public ArrayList getRunStatements() {
        return runStatements;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setExcludeProperty(String exclude) {
        this.excludeProperty = exclude;
    }
    
    public String getExcludeProperty() {
        return this.excludeProperty;
    }
}
