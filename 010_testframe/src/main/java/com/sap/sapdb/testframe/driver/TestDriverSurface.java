/*
 * Builds a fixed-size Swing window holding a tab pane with Tests, Execution and Options pages,
 * plus a Close button. Every child is placed with absolute bounds on panels that have a null
 * layout. Each component is created lazily by its private getter on first call and then cached in
 * a field. When initialize() asks for the content pane, these getters build the whole component
 * tree through nested calls. A Throwable thrown while building a component is caught in that
 * getter and printed by handleException instead of being propagated, and main shows the frame and
 * ends the JVM when its window is closing.
 */
package com.sap.sapdb.testframe.driver;

import javax.swing.JFrame;

/**
 * Swing frame of the test driver with pages for tests, execution and options.
 */

public class TestDriverSurface extends JFrame {
	/**
	 * Each field starts null. A null field tells its getter that the component has not been built
	 * yet, and a non-null field is returned as it is.
	 */
	private javax.swing.JButton ivjbtnClose = null;
	private javax.swing.JPanel ivjJFrameContentPane = null;
	private javax.swing.JList ivjJList1 = null;
	private javax.swing.JTabbedPane ivjJTabbedPane1 = null;
	private javax.swing.JLabel ivjlblDatabaseName = null;
	private javax.swing.JPanel ivjpgExecution = null;
	private javax.swing.JPanel ivjpgOptions = null;
	private javax.swing.JPanel ivjpgTests = null;
	private javax.swing.JTextPane ivjpnProtocol = null;
	private javax.swing.JTree ivjtrTests = null;
	private javax.swing.JTextField ivjtxtDatabase = null;
    /**
     * JFrame is Serializable, so this fixes the stream identifier rather than letting it be
     * computed from the class.
     */
    private static final long serialVersionUID = 24L;

    /**
     * Only this constructor calls initialize() and so creates the components.
     */
    public TestDriverSurface() {
		super();
		initialize();
	}

    /**
     * Sets the title only. No component is built here, so the frame keeps JFrame's default content
     * pane, size and close operation.
     */
    public TestDriverSurface(String pTitle) {
		super(pTitle);
    }

    private javax.swing.JButton getbtnClose() {
		if (ivjbtnClose == null) {
			try {
				ivjbtnClose = new javax.swing.JButton();
				ivjbtnClose.setName("btnClose");
				ivjbtnClose.setText("Close");
				// Explicit bounds are required because the content pane has a null layout. The
				// button's top edge at y=629 sits below the tab pane, which ends at 6 + 615 = 621.
				ivjbtnClose.setBounds(10, 629, 85, 27);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjbtnClose;
	}

    private javax.swing.JPanel getJFrameContentPane() {
		if (ivjJFrameContentPane == null) {
			try {
				ivjJFrameContentPane = new javax.swing.JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(null);
				// The recursive getter call returns the field just assigned, because it is no
				// longer null. Adding the tab pane in turn builds all three pages and their
				// children.
				getJFrameContentPane().add(getJTabbedPane1(), getJTabbedPane1().getName());
				getJFrameContentPane().add(getbtnClose(), getbtnClose().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}

    private javax.swing.JList getJList1() {
		if (ivjJList1 == null) {
			try {
				ivjJList1 = new javax.swing.JList();
				ivjJList1.setName("JList1");
				// The list starts at x=284, to the right of the tree, which ends at 11 + 251 =
				// 262.
				ivjJList1.setBounds(284, 274, 412, 246);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJList1;
	}

	private javax.swing.JTabbedPane getJTabbedPane1() {
		if (ivjJTabbedPane1 == null) {
			try {
				ivjJTabbedPane1 = new javax.swing.JTabbedPane();
				ivjJTabbedPane1.setName("JTabbedPane1");
				ivjJTabbedPane1.setBounds(7, 6, 714, 615);
				// Each index equals the number of tabs already inserted, so these three calls must
				// stay in this order.
				ivjJTabbedPane1.insertTab("Tests", null, getpgTests(), null, 0);
				ivjJTabbedPane1.insertTab("Execution", null, getpgExecution(), null, 1);
				ivjJTabbedPane1.insertTab("Options", null, getpgOptions(), null, 2);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTabbedPane1;
	}

	private javax.swing.JLabel getlblDatabaseName() {
        if (ivjlblDatabaseName == null) {
			try {
				ivjlblDatabaseName = new javax.swing.JLabel();
				ivjlblDatabaseName.setName("lblDatabaseName");
				ivjlblDatabaseName.setText("Database");
				// The label spans y 53 to 53 + 17 = 70. The text field spans 49 to 49 + 21 = 70,
				// so their bottom edges line up.
				ivjlblDatabaseName.setBounds(24, 53, 86, 17);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjlblDatabaseName;
	}

    private javax.swing.JPanel getpgExecution() {
		if (ivjpgExecution == null) {
			try {
				ivjpgExecution = new javax.swing.JPanel();
				ivjpgExecution.setName("pgExecution");
				ivjpgExecution.setLayout(null);
				// The protocol text pane is the only child of the Execution page.
				getpgExecution().add(getpnProtocol(), getpnProtocol().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpgExecution;
	}

    private javax.swing.JPanel getpgOptions() {
		if (ivjpgOptions == null) {
			try {
				ivjpgOptions = new javax.swing.JPanel();
				ivjpgOptions.setName("pgOptions");
				ivjpgOptions.setLayout(null);
				getpgOptions().add(getlblDatabaseName(), getlblDatabaseName().getName());
				getpgOptions().add(gettxtDatabase(), gettxtDatabase().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpgOptions;
	}

    private javax.swing.JPanel getpgTests() {
		if (ivjpgTests == null) {
			try {
				ivjpgTests = new javax.swing.JPanel();
				ivjpgTests.setName("pgTests");
				ivjpgTests.setLayout(null);
				getpgTests().add(gettrTests(), gettrTests().getName());
				getpgTests().add(getJList1(), getJList1().getName());
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpgTests;
	}

	private javax.swing.JTextPane getpnProtocol() {
		if (ivjpnProtocol == null) {
			try {
				ivjpnProtocol = new javax.swing.JTextPane();
				ivjpnProtocol.setName("pnProtocol");
				ivjpnProtocol.setBounds(48, 140, 453, 214);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjpnProtocol;
	}

	private javax.swing.JTree gettrTests() {
		if (ivjtrTests == null) {
			try {
				ivjtrTests = new javax.swing.JTree();
				ivjtrTests.setName("trTests");
				ivjtrTests.setBounds(11, 10, 251, 514);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjtrTests;
	}

	private javax.swing.JTextField gettxtDatabase() {
		if (ivjtxtDatabase == null) {
			try {
				ivjtxtDatabase = new javax.swing.JTextField();
				ivjtxtDatabase.setName("txtDatabase");
				ivjtxtDatabase.setBounds(105, 49, 206, 21);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjtxtDatabase;
	}

    /**
     * Writes the banner and the stack trace to standard output, not standard error. Execution then
     * continues with whatever components were built.
     */
    private void handleException(Throwable pException) {
        System.out.println("--------- UNCAUGHT EXCEPTION ---------");
        pException.printStackTrace(System.out);
	}

    private void initialize() {
		try {
            this.setName("TestDriverSurface");
			// DISPOSE_ON_CLOSE releases only this frame. Ending the program on close is left to
			// the listener that main adds.
			setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            // A size of 729 x 665 encloses the tab pane, which reaches x=721 and y=621, and the
            // button, which reaches y=629 + 27 = 656.
            this.setSize(729, 665);
            this.setTitle("TestDriver");
            this.setContentPane(getJFrameContentPane());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

    public static void main(String[] argv) {
		try {
            TestDriverSurface aTestDriverSurface;
            aTestDriverSurface = new TestDriverSurface();
            // windowClosing runs before the frame is disposed, and System.exit(0) ends the JVM
            // there, regardless of other open windows.
            aTestDriverSurface.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
            aTestDriverSurface.setVisible(true);
        } catch (Throwable pException) {
            // The message goes to System.err, but the stack trace is printed to System.out.
            System.err.println("Exception occurred in main() of javax.swing.JFrame");
            pException.printStackTrace(System.out);
        }
	}
}
