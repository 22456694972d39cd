package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.driver.TestSequence;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Analyses a jar file if there are test classes which are not referenced in a given
 * sequence file.
 * Also checks the other way round for tests existing in the sequence file but not in the
 * jar file
 */
public class JarTest {

	/**
	 * Command-line check of test classes against sequence files. Arguments are sorted by suffix,
	 * so their order does not matter, and any argument ending in neither ".jar" nor ".seq" is
	 * silently dropped. The exit code is 3 when either side has unmatched tests, 1 on missing
	 * arguments or a jar or sequence file that fails to load, and 0 otherwise.
	 */
	public static void main(String[] argv) {
		Vector jarFiles = new Vector();
		Vector seqFiles = new Vector();

		for (int i = 0; i < argv.length; i++) {
			if (argv[i].endsWith(".seq"))
				seqFiles.add(argv[i]);
			else if (argv[i].endsWith(".jar"))
				jarFiles.add(argv[i]);
		}

		if (jarFiles.size() == 0 || seqFiles.size() == 0) {
			System.err.println("Need jar file as first and sequence file as second argument!");
			System.exit(1);
		}

		Vector classesInJar = new Vector();
		Vector classesInSeqButNotInJar = new Vector();
		Vector classesInSeqAllreadyChecked = new Vector();

		Iterator it = jarFiles.iterator();
		try {
			while (it.hasNext()) {
				// Classes are loaded by name through Class.forName, so each jar must also be on
				// this program's classpath. A class that fails to load is reported with a stack
				// trace and skipped.
				JarFile jar = new JarFile((String) it.next());
				try {
				for (Enumeration en = jar.entries(); en.hasMoreElements();) {
					String entry = ((ZipEntry) en.nextElement()).getName();
					if (!entry.endsWith(".class"))
						continue;
					// Strip ".class" (6 chars) and turn the entry path into a class name, e.g.
					// "a/b/C.class" becomes "a.b.C".
					entry = entry.substring(0, entry.length() - 6);
					entry = entry.replace('/', '.');
					try {
						Class c = Class.forName(entry);
						Class superClass = c;
						boolean disabled = false;
						// check if the class is disabled for execution
						try {
							Field f = c.getDeclaredField("DISABLED");
							// getBoolean(null) only works on static fields, so an instance field
							// named DISABLED is ignored. A static non-boolean field ends in the
							// IllegalArgumentException branch, and the class is still counted.
							if (Modifier.isStatic(f.getModifiers()))
								disabled = f.getBoolean(null);
						} catch (NoSuchFieldException e) {
							// ignore
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						if (Modifier.isAbstract(c.getModifiers()) || disabled)
							continue;
						// only classes derived from the test case base class count as tests
						while ((superClass = superClass.getSuperclass()) != null) {
							// Class.toString() yields "class <name>", hence endsWith rather than
							// equals. Any ancestor on the superclass chain qualifies, not only the
							// direct parent.
							if (superClass.toString().endsWith("com.sap.sapdb.testframe.testcase.TestCase")) {
								classesInJar.add(c.getName());
								break;
							}
						}
					} catch (ClassCastException e) {
						// ignore
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
				} finally {
					jar.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}

		TestSequence seq = new TestSequence();
		it = seqFiles.iterator();
		try {
			// Taken before the matching loop, because remove below shrinks classesInJar.
			int classesInJarCount = classesInJar.size();
			while (it.hasNext()) {
				seq.addSequence((String) it.next());
			}

			it = seq.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof TestSequence.TestSequenceItem) {
					TestSequence.TestSequenceItem item = (TestSequence.TestSequenceItem) obj;
					// A class named several times in the sequences is compared only once, so
					// repeats are not reported as missing from the jar.
					if (!classesInSeqAllreadyChecked.contains(item.getClassName())) {
						classesInSeqAllreadyChecked.add(item.getClassName());
						boolean b = classesInJar.remove(item.getClassName());
						if (!b)
							classesInSeqButNotInJar.add(item.getClassName());
					}
				}
			}

			int rc = 0;
			for (it = classesInJar.iterator(); it.hasNext();) {
				// rc doubles as a flag that the header has already been printed.
				if (rc == 0) {
					System.out.println("Tests in jar but not in sequence file:");
					rc = 3;
				}
				System.out.println(it.next());
			}
			if (rc == 0) {
				System.out.println("OK. All tests in the jar file are refernced in the sequence file.");
			}
			System.out.println("");

			it = classesInSeqButNotInJar.iterator();
			if (it.hasNext()) {
				System.out.println("Tests in sequence file but not in jar:");
				rc = 3;
			}
			while (it.hasNext()) {
				System.out.println(it.next());
			}
			System.out.println("" + "" + "--------------------------------------------------------------------------------\n"
					+ "| Test in Seq \t| Test in Jar \t| in Seq/ not in Jar \t| in Jar/ not in Seq \n"+
					 "--------------------------------------------------------------------------------\n"+
					 "|         " +
					classesInSeqAllreadyChecked.size() +
					"\t" +
					"|         " +
					classesInJarCount +
					"\t" +
					"|       " +
					"\t" + classesInSeqButNotInJar.size() + "\t|" +
					"             " + classesInJar.size() +" \n" +
					"--------------------------------------------------------------------------------\n");

			// Otherwise main returns normally, giving exit code 0.
			if (rc != 0)
				System.exit(rc);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (SAXNotRecognizedException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (SAXNotSupportedException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (SAXException e) {
			e.printStackTrace();
			System.exit(1);
		}

	}
}
