package example;

import com.sap.sapdb.testframe.testcase.TestCase;

/**
 * A test whose messages go to the persons named by its recipient tags: the input of the doclet
 * com.sap.sapdb.testframe.codegen.RecipientsDoclet, which writes the class
 * RecipientsExample_MessageRecipients with their names.
 *
 * @author Ann Lee
 * @recipient ann.lee@testframe.example
 * @recipient Bob Moe
 */
public class RecipientsExample extends TestCase {

    public void run() {
    }
}
