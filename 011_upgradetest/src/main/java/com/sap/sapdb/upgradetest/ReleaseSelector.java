/*
 * Builds a three-row Swing panel that walks the user down a chain of database-backed choices and
 * turns the final selection into a Configuration.SoftwareDescription. Each combo box has a
 * listener that reads its own selection and the selections above it, queries the MAKES or LCAMAKES
 * table through the ControlContext, and refills the next box through updateComboBox. One change
 * therefore ripples down the chain: platform, release, build, QA status, timestamp, make key, then
 * the second-row release, QA status, timestamp and make key. Some steps also set the read-only
 * labels. The boxes and labels hold all the state, and createSoftwareDescription and the getters
 * read it back as it currently stands.
 */
package com.sap.sapdb.upgradetest;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.sap.sapdb.upgradetest.Configuration.Platform;
import com.sap.sapdb.upgradetest.Configuration.QASTATUS;
import com.sap.sapdb.upgradetest.Configuration.SoftwareDescription;

import lombok.SneakyThrows;

public class ReleaseSelector extends JPanel implements Constants {

	/**
	 * Head of the chain, filled from Configuration.allPlaforms(); the listeners and getPlatform
	 * cast its items to Platform.
	 */
	final MyComboBox platformsComboBox;

	/**
	 * First-row boxes filled from MAKES; each is refilled by the listener of the box before it,
	 * and the make key box in turn feeds the second row.
	 */
	final MyComboBox releasesComboBox, buildsComboBox, qastatusComboBox, timestampComboBox, makeKeyComboBox;
	/**
	 * Second-row boxes filled from LCAMAKES and keyed on the first-row make key; clearLCASelection
	 * empties all four.
	 */
	final MyComboBox lcreleasesComboBox, lcqastatusComboBox, lctimestampComboBox, lcMakeKeyComboBox;
	/**
	 * These labels both display values and store them: the getters read their text back and treat
	 * "" as no value, so they are reset to "" when a selection goes away.
	 */
	final JLabel lcaBranchInfoLabel = new JLabel(""), lcPoolLabel = new JLabel(""), changeListLabel = new JLabel("");
	final JLabel lcaPoolLabel = new JLabel(""), lcaVariantLabel = new JLabel("");
	final MyComboBox profileComboBox;

	/**
	 * Every listener runs its queries through this context, and the deferred timestamp handler
	 * reports its errors to it.
	 */
	final ControlContext controlContext;

	/**
	 * Returns null when no release is selected; the build listener compares the result with "7300"
	 * to choose the hand-built branch.
	 */
	String getVersion() {
		Object ob = releasesComboBox.getSelectedItem();
		return ob == null ? null : ob.toString();
	}

	/**
	 * Resets the whole second row and its three labels. Called when a make key has no LCAMAKES
	 * release or the timestamp box has been emptied, so second-row values that no longer apply do
	 * not reach createSoftwareDescription.
	 */
	final void clearLCASelection() {
		lcreleasesComboBox.removeAllItems();
		lcqastatusComboBox.removeAllItems();
		lctimestampComboBox.removeAllItems();
		lcMakeKeyComboBox.removeAllItems();
		lcaPoolLabel.setText("");
		lcaVariantLabel.setText("");
		lcaBranchInfoLabel.setText("");
	}

	/**
	 * Collects column 1 of every remaining row in cursor order, so each query's ORDER BY decides
	 * the order of the combo items; a query with no rows gives an empty Vector.
	 */
	static Vector fillVector(final ResultSet res) throws SQLException {
		final Vector v = new Vector();
		while (res.next())
			v.add(res.getObject(1));
		return v;
	}

	/**
	 * Replaces all items of bx with those of v, in order. The selection is cleared before the
	 * items are removed, and again when v is empty, so the box keeps no selection outside its
	 * items. With Swing's default model, adding the first item to an unselected box selects it, so
	 * bx's own listener fires and the refresh continues down the chain.
	 */
	static void updateComboBox(final Vector v, final MyComboBox bx) {
		bx.setSelectedItem(null);
		bx.removeAllItems();
		for (final Iterator iter = v.iterator(); iter.hasNext();)
			bx.addItem(iter.next());
		if (v.isEmpty())
			bx.setSelectedItem(null);
	}

	// the listener constructors declare SQLException, which is passed on unchecked
	@SneakyThrows
	public ReleaseSelector(final ControlContext aControlContext) {
		controlContext = aControlContext;
		lcPoolLabel.setToolTipText("LCPOOL ID");
		changeListLabel.setToolTipText("Change List");
		lcaPoolLabel.setToolTipText("LCAPOOL ID");
		lcaVariantLabel.setToolTipText("LCA VARIANT");
		lcaBranchInfoLabel.setToolTipText("LCA BRANCH INFO");

		// The make key and timestamp listeners set these two strings directly, so those strings
		// must stay identical to the items here.
		profileComboBox = new MyComboBox("Select sdbinst profile", new Object[] { "Server", "APO LiveCache" },
				controlContext);

		platformsComboBox = new MyComboBox("Select a platform", Configuration.allPlaforms(), controlContext);
		releasesComboBox = new MyComboBox("Select database release", controlContext);
		buildsComboBox = new MyComboBox("Select build", controlContext);
		qastatusComboBox = new MyComboBox("Select QA-Status", controlContext);
		timestampComboBox = new MyComboBox("Select timestamp", controlContext);
		makeKeyComboBox = new MyComboBox("Select make id", controlContext);
		lcreleasesComboBox = new MyComboBox("Select LCA Release", controlContext);
		lcqastatusComboBox = new MyComboBox("Select LCA QA-Status", controlContext);
		lctimestampComboBox = new MyComboBox("Select timestamp", controlContext);
		lcMakeKeyComboBox = new MyComboBox("Select make key", controlContext);

		// Starting with no platform selected means nothing is queried until the user picks one.
		platformsComboBox.setSelectedItem(null);
		// Row 1 holds the main chain in columns 2 to 7, followed by the pool and change list
		// labels. Row 2 places the second-row boxes in columns 3, 5, 6 and 7, under release, QA
		// status, timestamp and make key, and leaves columns 2 and 4 empty. Row 3 holds the
		// profile box. The same constraints object is reused, so its fields are reset before most
		// adds.
		setLayout(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 1;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 5);
		add(new JLabel("MaxDB"), cs);
		cs.gridx = 2;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(platformsComboBox, cs);
		cs.gridx = 3;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(releasesComboBox, cs);
		cs.gridx = 4;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(buildsComboBox, cs);
		cs.gridx = 5;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(qastatusComboBox, cs);
		cs.gridx = 6;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(timestampComboBox, cs);
		cs.gridx = 7;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.NONE;
		cs.gridwidth = 1;
		cs.weightx = 0.0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(makeKeyComboBox, cs);
		cs.gridx = 8;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.WEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0.0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 5, 0, 0);
		add(lcPoolLabel, cs);
		cs.gridx = 9;
		cs.gridy = 1;
		cs.anchor = GridBagConstraints.WEST;
		cs.fill = GridBagConstraints.NONE;
		// With weightx 1 and REMAINDER, this last label of row 1 takes all extra width, which
		// keeps the boxes packed to the left.
		cs.weightx = 1.0;
		cs.gridwidth = GridBagConstraints.REMAINDER;
		cs.insets = new Insets(0, 5, 0, 0);
		add(changeListLabel, cs);
		cs.gridx = 1;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 5);
		add(new JLabel("APO"), cs);
		cs.gridx = 3;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(lcreleasesComboBox, cs);
		cs.gridx = 5;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(lcqastatusComboBox, cs);
		cs.gridx = 6;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(lctimestampComboBox, cs);
		cs.gridx = 7;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(lcMakeKeyComboBox, cs);
		cs.gridx = 8;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.WEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 0);
		add(lcaPoolLabel, cs);
		cs.gridx = 9;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.WEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 5, 0, 0);
		add(lcaBranchInfoLabel, cs);
		cs.gridx = 10;
		cs.gridy = 2;
		cs.anchor = GridBagConstraints.WEST;
		cs.fill = GridBagConstraints.NONE;
		// Plays the same role for row 2 that the change list label plays for row 1.
		cs.weightx = 1;
		cs.gridwidth = GridBagConstraints.REMAINDER;
		cs.insets = new Insets(0, 5, 0, 0);
		add(lcaVariantLabel, cs);
		cs.gridx = 1;
		cs.gridy = 3;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.NONE;
		cs.weightx = 0;
		cs.gridwidth = 1;
		cs.insets = new Insets(0, 0, 0, 5);
		add(new JLabel("PRF"), cs);
		cs.gridx = 2;
		cs.gridy = 3;
		cs.anchor = GridBagConstraints.NORTHWEST;
		cs.fill = GridBagConstraints.NONE;
		// weighty 1 on the last row lets it absorb extra height, holding rows 1 and 2 at the top.
		cs.weightx = 1;
		cs.weighty = 1;
		cs.gridwidth = GridBagConstraints.REMAINDER;
		cs.insets = new Insets(0, 0, 0, 0);
		add(profileComboBox, cs);

		// On a platform change, lists the release versions of MAKES rows for that platform with
		// IDOBJSTATUS of at least 1000, highest version first.
		platformsComboBox.addItemListener(new MyAbstractActionListener("Platforms", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final MyComboBox bx = (MyComboBox) e.getSource();
				final Platform pl = (Platform) bx.getSelectedItem();
				final ResultSet rs = controlContext.executeSQL(
						"SELECT DISTINCT VERSION " + " FROM MAKES WHERE IDOBJSTATUS >= 1000"
								+ " AND IDPLATFORM = " + pl.toCode() + " ORDER BY VERSION DESC");
				final Vector v = fillVector(rs);
				// "7300" has no MAKES rows here, so it is appended after the queried versions for
				// platforms whose hasRelease73() is true; the release and build listeners
				// recognise it by this exact string.
				if (pl.hasRelease73())
					v.add("7300");
				updateComboBox(v, releasesComboBox);
			}
		});

		// On a release change, lists build prefixes for the chosen release and platform.
		releasesComboBox.addItemListener(new MyAbstractActionListener("Release", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final MyComboBox bx = (MyComboBox) e.getSource();
				final String rel = bx.getSelectedItem().toString();
				final Platform pl = (Platform) platformsComboBox.getSelectedItem();
				// For "7300" the builds come from the platform's relevant73() numbers, each passed
				// through Configuration.buildNumber, instead of from the database.
				if ("7300".equals(rel)) {
					final Vector v = new Vector();
					final int[] builds = pl.relevant73();
					for (int i = 0; i < builds.length; i++)
						v.add(Configuration.buildNumber(builds[i]));
					updateComboBox(v, buildsComboBox);
				} else {
					final ResultSet rs = controlContext.executeSQL(
							"SELECT DISTINCT BUILDPFX " + "FROM MAKES WHERE IDOBJSTATUS >= 1000" + " AND" + "   VERSION = '"
									+ rel + "'" + " AND IDPLATFORM = " + pl.toCode() + " ORDER by BUILDPFX DESC");
					updateComboBox(fillVector(rs), buildsComboBox);
				}
			}
		});

		// On a build change, lists the QA statuses for the chosen release, platform and build,
		// mapping each integer code through Configuration.getQAStatus so the box holds QASTATUS
		// values that later listeners cast back.
		buildsComboBox.addItemListener(new MyAbstractActionListener("Build", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final MyComboBox bx = (MyComboBox) e.getSource();
				final String version = getVersion();
				// The "7300" release offers Configuration.RAMP as its only QA status.
				if ("7300".equals(version)) {
					final Vector v = new Vector();
					v.add(Configuration.RAMP);
					updateComboBox(v, qastatusComboBox);
				} else {
					final Object build = bx.getSelectedItem();
					final Platform pl = (Platform) platformsComboBox.getSelectedItem();
					final String rel = releasesComboBox.getSelectedItem().toString();
					final ResultSet rs = controlContext.executeSQL("SELECT DISTINCT  IDQASTATUS " + "FROM MAKES WHERE IDOBJSTATUS >= 1000"
							+ " AND" + "   VERSION = '" + rel + "' " + " AND IDPLATFORM = " + pl.toCode()
							+ " AND BUILDPFX = '" + build + "'" + " ORDER by IDQASTATUS DESC");
					final Vector v = new Vector();
					while (rs.next())
						v.add(Configuration.getQAStatus(rs.getInt(1)));
					updateComboBox(v, qastatusComboBox);
				}
			}
		});

		// On a QA status change, lists timestamps newest first for the chosen release, platform,
		// build and status, skipping rows whose LCPOOLID is one of the listed marker values.
		qastatusComboBox.addItemListener(new MyAbstractActionListener("QA", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final MyComboBox bx = (MyComboBox) e.getSource();
				final QASTATUS astatus = (QASTATUS) bx.getSelectedItem();
				final String build = buildsComboBox.getSelectedItem().toString();
				final Platform pl = (Platform) platformsComboBox.getSelectedItem();
				final String rel = releasesComboBox.getSelectedItem().toString();
				final ResultSet rs = controlContext.executeSQL("SELECT DISTINCT  TS " + "FROM MAKES WHERE IDOBJSTATUS >= 1000"
						+ " AND" + " version = '" + rel + "' " + " AND idplatform = " + pl.toCode() + " AND buildpfx = '"
						+ build + "'" + " AND idqastatus = " + astatus.toCode() + " AND lcpoolid not in  (" + "'cncl','dltd','NONE','!RUN','skip','?'"
						+ ")" + " ORDER BY TS DESC");
				updateComboBox(fillVector(rs), timestampComboBox);
			}
		});

		// On a timestamp change, fills the make key box and the pool and change list labels;
		// deselection is handled separately below.
		timestampComboBox.addItemListener(new MyAbstractActionListener("QA", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final MyComboBox bx = (MyComboBox) e.getSource();
				final Object time = bx.getSelectedItem();
				final QASTATUS astatus = (QASTATUS) qastatusComboBox.getSelectedItem();
				final String build = buildsComboBox.getSelectedItem().toString();
				final Platform pl = (Platform) platformsComboBox.getSelectedItem();
				final String rel = releasesComboBox.getSelectedItem().toString();
				// Matches all five earlier selections exactly, and more than one row can still
				// match.
				final ResultSet rs = controlContext
						.executeSQL("SELECT ID,LCPOOLID,CHANGELIST FROM MAKES WHERE IDOBJSTATUS >= 1000" + " AND"
								+ " VERSION = '" + rel + "' " + " AND IDPLATFORM = " + pl.toCode() + " AND BUILDPFX = '" + build + "'"
								+ " AND IDQASTATUS = " + astatus.toCode() + " AND TS = '" + time + "'");
				final Vector v = new Vector();
				String lcpool = null;
				String changeList = null;
				// Every matching ID goes into the make key box, but the labels keep only the last
				// row's values: with two rows, the second row's LCPOOLID and CHANGELIST are shown.
				// With no rows, both labels are blanked.
				while (rs.next()) {
					v.add(rs.getObject(1));
					lcpool = rs.getString(2);
					changeList = rs.getString(3);
				}
				lcPoolLabel.setText(lcpool != null ? lcpool : "");
				changeListLabel.setText(changeList != null ? changeList : "");
				updateComboBox(v, makeKeyComboBox);
			}

			// When updateComboBox refills this box, the deselection fires before the new items are
			// added. The check is therefore queued with invokeLater and runs after the refill.
			// Only if the box is still empty then are the make key box, labels and second row
			// cleared and the profile reset to "Server".
			@Override
			void itemDeselected(final ItemEvent e) throws Exception {
				final MyComboBox bx = (MyComboBox) e.getSource();
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							if (bx.getItemCount() == 0) {
								lcPoolLabel.setText("");
								changeListLabel.setText("");
								updateComboBox(new Vector(), makeKeyComboBox);
								clearLCASelection();
								profileComboBox.setSelectedItem("Server");
							}
						} catch (final Exception ex) {
							// run() cannot throw checked exceptions, so failures are passed to the
							// ControlContext instead.
							controlContext.error(ex, "");
						}
					}
				});
			}

		});

		// On a make key change, looks up second-row releases in LCAMAKES for this make ID.
		makeKeyComboBox.addItemListener(new MyAbstractActionListener("MAKEKEY", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final MyComboBox bx = (MyComboBox) e.getSource();
				final Object makeKey = bx.getSelectedItem();
				final ResultSet rs = controlContext
						.executeSQL("SELECT DISTINCT VERSION FROM LCAMAKES WHERE IDOBJSTATUS >= 1000" + " AND IDMAKE = " + makeKey
								+ " ORDER by VERSION DESC");
				updateComboBox(fillVector(rs), lcreleasesComboBox);
				// The profile follows whether a second-row release exists. At least one release
				// for a non-null make key selects "APO LiveCache"; otherwise the second row is
				// cleared and "Server" is selected. Example: a make key with no LCAMAKES rows
				// leaves lcreleasesComboBox with 0 items, so the profile falls back to "Server".
				if (lcreleasesComboBox.getItemCount() != 0 && makeKey != null)
					profileComboBox.setSelectedItem("APO LiveCache");
				else {
					clearLCASelection();
					profileComboBox.setSelectedItem("Server");
				}
			}

		});

		// On a second-row release change, lists QA statuses for the selected make key and release,
		// converted to QASTATUS as in the first row.
		lcreleasesComboBox.addItemListener(new MyAbstractActionListener("LCRELEASE", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final JComboBox bx = (JComboBox) e.getSource();
				final Object rel = bx.getSelectedItem();
				final Object make = makeKeyComboBox.getSelectedItem();
				final ResultSet rs = controlContext
						.executeSQL("SELECT DISTINCT IDQASTATUS FROM LCAMAKES WHERE IDOBJSTATUS >= 1000" + " AND IDMAKE = " + make
								+ " AND VERSION = '" + rel + "'" + " ORDER by IDQASTATUS DESC");
				final Vector v = new Vector();
				while (rs.next())
					v.add(Configuration.getQAStatus(rs.getInt(1)));
				updateComboBox(v, lcqastatusComboBox);
			}
		});

		// On a second-row QA status change, lists timestamps newest first, excluding the same
		// LCPOOLID marker values as the first row.
		lcqastatusComboBox.addItemListener(new MyAbstractActionListener("LCQA", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final JComboBox bx = (JComboBox) e.getSource();
				final QASTATUS qast = (QASTATUS) bx.getSelectedItem();
				final Object rel = lcreleasesComboBox.getSelectedItem();
				final Object make = makeKeyComboBox.getSelectedItem();
				final ResultSet rs = controlContext
						.executeSQL("SELECT ts FROM lcamakes WHERE idobjstatus >= 1000" + " AND idmake = " + make + " AND version = '"
								+ rel + "'" + " AND idqastatus = " + qast.toCode() + " AND lcpoolid not in  (" + "'cncl','dltd','NONE','!RUN','skip','?'" + ")"
								+ " ORDER by ts DESC");
				updateComboBox(fillVector(rs), lctimestampComboBox);
			}
		});

		// On a second-row timestamp change, fills the second-row make key box and the branch info,
		// pool and variant labels.
		lctimestampComboBox.addItemListener(new MyAbstractActionListener("LCTIMESTAMP", true, false, controlContext) {

			@Override
			public void myAction(final ActionEvent e) throws Exception {
				final JComboBox bx = (JComboBox) e.getSource();
				final Object ts = bx.getSelectedItem();
				final Object rel = lcreleasesComboBox.getSelectedItem();
				final Object make = makeKeyComboBox.getSelectedItem();
				final QASTATUS qast = (QASTATUS) lcqastatusComboBox.getSelectedItem();
				final ResultSet res = controlContext
						.executeSQL("SELECT id,branchinfo,lcpoolid,type FROM lcamakes WHERE idobjstatus >= 1000" + " AND idmake = "
								+ make + " AND version = '" + rel + "'" + " AND idqastatus = " + qast.toCode() + " AND ts = '" + ts + "'");
				final Vector v = new Vector();
				String lcBranchInfo = null;
				String lcaPool = null;
				String aType = null;
				// As in the first-row timestamp handler, every ID is kept but the labels show only
				// the last row's columns; with no rows the labels are left blank.
				while (res.next()) {
					v.add(res.getObject(1));
					lcBranchInfo = res.getString(2);
					lcaPool = res.getString(3);
					aType = res.getString(4);
				}
				updateComboBox(v, lcMakeKeyComboBox);
				lcaBranchInfoLabel.setText(lcBranchInfo != null ? lcBranchInfo : "");
				lcaPoolLabel.setText(lcaPool != null ? lcaPool : "");
				lcaVariantLabel.setText(aType != null ? aType : "");
			}

		});

	}

	/**
	 * Copies the current selections and label texts into a new SoftwareDescription without
	 * querying the database, so the result reflects whatever the listeners last left in the boxes.
	 * Unselected boxes other than the profile and empty labels come through as null.
	 */
	SoftwareDescription createSoftwareDescription(final File tempDir, final String toolsDir, final File indepProg,
			final File indepData, final File depFile) {
		final String version = getVersion();
		final QASTATUS status = getQAStatus();
		final SoftwareDescription softwareDescription = new Configuration.SoftwareDescription();
		final Platform apf = getPlatform();
		// Only the File is built here, as bin/packdistrib.pl under the tools directory; whether it
		// exists is not checked.
		final File packdistrib = new File(toolsDir, "bin/packdistrib.pl");
		softwareDescription.packdistrib = packdistrib;
		softwareDescription.platform = apf;
		softwareDescription.indepProg = indepProg;
		softwareDescription.indepData = indepData;
		softwareDescription.tempDir = tempDir;
		// The unpack directory is built from the raw release string, while the version field below
		// gets the normalized form.
		softwareDescription.unpackDir = Configuration.constructPackageDir(tempDir, version, status, apf);
		final String normVersion = getNormalizedVersion();
		softwareDescription.depPath = depFile;
		softwareDescription.status = status;
		softwareDescription.version = normVersion;
		softwareDescription.lcpool = getLCPool();
		softwareDescription.apoversion = getLCVersion();
		softwareDescription.apostatus = getLCQAStatus();
		softwareDescription.apolcpool = getLCAPool();
		softwareDescription.lcaVariant = getLCAVariant();
		softwareDescription.branchInfo = getLCABranchInfo();
		softwareDescription.build = getBuild();
		softwareDescription.makeKey = getMakeKey();
		softwareDescription.apoMakeKey = getApoMakeKey();
		softwareDescription.profile = getProfile();

		return softwareDescription;
	}

	QASTATUS getQAStatus() {
		return (QASTATUS) qastatusComboBox.getSelectedItem();
	}

	String getBuild() {
		final Object ob = buildsComboBox.getSelectedItem();
		return ob == null ? null : ob.toString();
	}

	String getLCVersion() {
		final Object ob = lcreleasesComboBox.getSelectedItem();
		return ob == null ? null : ob.toString();
	}

	/**
	 * Each label getter maps "" to null, matching how the listeners blank labels when a query
	 * returns nothing.
	 */
	String getLCPool() {
		final String txt = lcPoolLabel.getText();
		return "".equals(txt) ? null : txt;
	}

	String getChangeList() {
		final String txt = changeListLabel.getText();
		return "".equals(txt) ? null : txt;
	}

	String getLCAPool() {
		final String txt = lcaPoolLabel.getText();
		return "".equals(txt) ? null : txt;
	}

	String getLCABranchInfo() {
		final String txt = lcaBranchInfoLabel.getText();
		return "".equals(txt) ? null : txt;
	}

	QASTATUS getLCQAStatus() {
		return (QASTATUS) lcqastatusComboBox.getSelectedItem();
	}

	Platform getPlatform() {
		return (Platform) platformsComboBox.getSelectedItem();
	}

	/**
	 * Combines the release with the current build and QA status through
	 * Configuration.getNormalizedVersion, so the result changes whenever any of those three
	 * selections changes.
	 */
	String getNormalizedVersion() {
		return getNormalizedVersion(getVersion());
	}

	private String getNormalizedVersion(final String version) {
		final QASTATUS status = getQAStatus();
		final String build = getBuild();
		return Configuration.getNormalizedVersion(version, build, status);
	}

	String getLCAVariant() {
		final String txt = lcaVariantLabel.getText();
		return "".equals(txt) ? null : txt;
	}

	String getMakeKey() {
		final Object ob = makeKeyComboBox.getSelectedItem();
		return ob == null ? null : ob.toString();
	}

	String getApoMakeKey() {
		final Object ob = lcMakeKeyComboBox.getSelectedItem();
		return ob == null ? null : ob.toString();
	}

	/**
	 * The profile box holds only the two strings given in the constructor, which are also the only
	 * values the listeners set.
	 */
	String getProfile() {
		return profileComboBox.getSelectedItem().toString();
	}

}
