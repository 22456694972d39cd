/*
 * Swing tree model for the starter window. It has a fixed root with Sequences, Files and Hosts
 * branches. Opened file editors hang under one directory node per parent folder, and host nodes
 * hang under Hosts. Popup menu items on the branches and directory nodes go either to FileAL,
 * which picks a file through a chooser and hands the resulting editor to addEditor, or to this
 * model, which handles adding a host. Open editors persist between sessions: close writes their
 * paths into two properties files, and restoreLastState reads them back and reopens an editor for
 * each path.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

/**
 * The three branch fields are set once by initStaticNodes during construction. addEditor, addHost,
 * removeHost and close all rely on them being non-null.
 */
class StarterTreeModel extends DefaultTreeModel implements ActionListener {
    
    private StarterNode rootNode = null;
    private StarterNode seqsNode = null;
    private StarterNode filesNode = null;
    private StarterNode hostsNode = null;
    
    /**
     * GUI fetched from StarterEnv at construction. It serves as the chooser parent and is told
     * about every node structure change so it can refresh and expand the tree.
     */
    private StarterGUI starterGUI = null;
    
    
    public StarterTreeModel() {
        super(new StarterNode("TP2 Starter"));
        starterGUI = StarterEnv.getStarterGUI();
        // The root node is created in the super call and read back through getRoot, so
        // initStaticNodes can attach the branches to it.
        rootNode = (StarterNode) getRoot();
        initStaticNodes();
    }

    /**
     * Loads Editors for the last opened (and not closed)
     * Sequences-Files and Files.
     */
    public void restoreLastState() throws StarterException {
        // Each key is a file path saved by close, and the values are empty and ignored. Properties
        // is hash based, so editors reopen in no particular order.
        Properties lastLoadedSeq = getProperties(StarterEnv.getConfFile("lastLoadedSeqFiles.properties"));
        
        if (lastLoadedSeq != null) {
            String key;
            for (Iterator it = lastLoadedSeq.keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                try {
                    // A failure to open one editor is handed to StarterEnv.throwException instead
                    // of being thrown out of this method directly.
                    addEditor(new SeqFileEditor(new File(key)));
                } catch (StarterException e) {
                    StarterEnv.throwException(e);
                }
            }
        }
        
        // Same handling for non-sequence files, which always get a plain FileEditor regardless of
        // extension.
        Properties lastLoadedFiles = getProperties(StarterEnv.getConfFile("lastLoadedFiles.properties"));
        if (lastLoadedFiles != null) {
            String key;
            for (Iterator it = lastLoadedFiles.keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                try {
                    addEditor(new FileEditor(new File(key)));
                } catch (StarterException e) {
                    StarterEnv.throwException(e);
                }
            }
        }
    }
    
    /**
     * Returns null rather than an empty set when the file does not exist, which restoreLastState
     * treats as nothing to restore. Read errors are wrapped in StarterException.
     */
    private Properties getProperties(File propertiesFile) throws StarterException {
        Properties result = null;
        if (propertiesFile.exists()) {
            result = new Properties();
            try {
                FileInputStream in = new FileInputStream(propertiesFile);
                result.load(in);
                in.close();
            } catch (FileNotFoundException e) {
                throw new StarterException("Problem when restoring last state", e);
            } catch (IOException e) {
                throw new StarterException("Problem when restoring last state", e);
            }
        }
        return result;
    }


    /**
     * Saves last Editors for Sequences-Files and Files into
     * files.
     */
    public void close() {
        // save last Sequences-File-Editors
        try {
            // Walks from the branch to each directory node to each editor node, storing every
            // editor file path as a key with an empty value. The casts assume only DirNode
            // children under a branch and EditorNode children under each directory.
            Properties lastLoadedSeq = new Properties();
            DirNode dirNode;
            EditorNode node;
            for (int i = 0; i < seqsNode.getChildCount(); i++) {
                dirNode = (DirNode) seqsNode.getChildAt(i);
                for (int j = 0; j < dirNode.getChildCount(); j++) {
                    node = (EditorNode) dirNode.getChildAt(j);
                    lastLoadedSeq.put(node.getEditor().getRelatedFile().getPath(), "");
                }
            }
            // The file is overwritten with the current set, so editors closed during the session
            // drop out of the next restore.
            File lastLoadedSeqFile = StarterEnv.getConfFile("lastLoadedSeqFiles.properties");
            FileOutputStream out = new FileOutputStream(lastLoadedSeqFile);
            lastLoadedSeq.store(out, new StringBuffer("Last loaded sequence files ").append(new Date()).toString());
            out.close();
            
            // save last *-File-Editors
            Properties lastLoadedFiles = new Properties();
            // Both writes share one try block, so an error while saving the sequence list also
            // skips saving this list. Errors are only printed.
            for (int i = 0; i < filesNode.getChildCount(); i++) {
                dirNode = (DirNode) filesNode.getChildAt(i);
                for (int j = 0; j < dirNode.getChildCount(); j++) {
                    node = (EditorNode) dirNode.getChildAt(j);
                    lastLoadedFiles.put(node.getEditor().getRelatedFile().getPath(), "");
                }
            }
            File lastLoadedFile = StarterEnv.getConfFile("lastLoadedFiles.properties");
            FileOutputStream out1 = new FileOutputStream(lastLoadedFile);
            lastLoadedFiles.store(out1, new StringBuffer("Last loaded sequence files ").append(new Date()).toString());
            out1.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    
    
    /**
     * Builds the three branches in fixed order under the root. Sequences and Files each get one
     * FileAL bound to their base directory, so choosers start there. The Hosts item goes to this
     * model's actionPerformed. The command strings must match the ones tested in FileAL and
     * actionPerformed.
     */
    public void initStaticNodes() {
        seqsNode = new StarterNode("Sequences");
        FileAL fileAL = new FileAL(StarterEnv.getSeqFilesDir());
        JPopupMenu popup = seqsNode.getPopup();
        JMenuItem item = new JMenuItem("Add sequence file ...");
        item.addActionListener(fileAL);
        item.setActionCommand("addFile");
        popup.add(item);
        item = new JMenuItem("New sequence file ...");
        item.addActionListener(fileAL);
        item.setActionCommand("newFile");
        popup.add(item);
        rootNode.add(seqsNode);

        filesNode = new StarterNode("Files");
        fileAL = new FileAL(StarterEnv.getFilesDir());
        popup = filesNode.getPopup();
        item = new JMenuItem("Add file ...");
        item.addActionListener(fileAL);
        item.setActionCommand("addFile");
        popup.add(item);
        item = new JMenuItem("New file ...");
        item.addActionListener(fileAL);
        item.setActionCommand("newFile");
        popup.add(item);
        rootNode.add(filesNode);
        
        hostsNode = new StarterNode("Hosts");
        popup = hostsNode.getPopup();
        item = new JMenuItem("Add host ...");
        item.addActionListener(this);
        item.setActionCommand("newHost");
        popup.add(item);
        rootNode.add(hostsNode);
    }
    
    /**
     * Files with extension seq go under Sequences and everything else under Files, grouped by
     * parent directory. Opening /a/x.seq and then /a/y.seq reuses the /a directory node made by
     * the first call, while /b/z.seq creates a second directory node.
     */
    public void addEditor(EditorApplet editor) {
        // find directory node
        File relatedFile = editor.getRelatedFile();
        File parentDir = relatedFile.getParentFile();
        DirNode parentNode = null;
        StarterNode staticNode = null;
        String ext = StarterEnv.extractExt(relatedFile);
        DirNode node;
        
        if (ext.equals("seq"))
            staticNode = seqsNode;
        else
            staticNode = filesNode;
        
        for (int i = 0; i < staticNode.getChildCount(); i++) {
            node = (DirNode) staticNode.getChildAt(i);
            // The match uses File.equals on abstract paths, so one folder written in two different
            // forms yields two directory nodes.
            if (node.getDir().equals(parentDir)) {
                parentNode = node;
                break;
            }
        }

        // add new node to existing dir node or create new dir node
        if (parentNode == null) {
            parentNode = new DirNode(this, parentDir); 
            staticNode.add(parentNode);
        }
        parentNode.add(editor.getEditorNode());
        // The whole branch is reported as changed because a new directory node may have been
        // inserted. The view then expands down to the new editor.
        starterGUI.nodeStructureChanged(staticNode);
        starterGUI.expandToNode(editor.getEditorNode());
    }
    
    protected void addHost(Host host) {
        HostNode hostNode = host.getHostNode();
        hostsNode.add(hostNode);
        starterGUI.nodeStructureChanged(hostsNode);
        starterGUI.expandToNode(hostNode);
    }
    
    /**
     * The host is removed from the Host registry by name before its node is detached, keeping the
     * registry and the tree in step.
     */
    protected void removeHost(HostNode hostNode) {
        Host.removeHost(hostNode.getHost().getHostName());
        hostsNode.remove(hostNode);
        starterGUI.nodeStructureChanged(hostsNode);
    }
    
    /**
     * Only the Hosts popup item registers this model as listener. The dialog is created here and
     * no reference to it is kept.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("newHost")) {
            new HostConfigDialog();
        }
    }
    

    /**
     * Non-static inner class, so it can call the model's addEditor and use starterGUI as dialog
     * parent. dir is only the folder the chooser opens in.
     */
    class FileAL implements ActionListener {
        private File dir = null;
        
        public FileAL(File dir) {
            this.dir = dir;
        }

        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent evt) {
            try {
                if (evt.getActionCommand().equals("addFile")) {
                    JFileChooser chooser = new JFileChooser(dir);
                    chooser.setDialogTitle("Open file");
                    // Cancelling the dialog or hitting an error leaves the tree unchanged.
                    int returnVal = chooser.showOpenDialog(starterGUI);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = chooser.getSelectedFile();
                        String ext = StarterEnv.extractExt(file);
                        if (ext.equals("seq"))
                            addEditor(new SeqFileEditor(file));
                        else
                            addEditor(new FileEditor(file));
                    }
                }
                    
                else if (evt.getActionCommand().equals("newFile")) {
                    JFileChooser chooser = new JFileChooser(dir);
                    chooser.setDialogTitle("New file");
                    // An open dialog is used for new files too, and the chosen name may be a file
                    // that does not exist yet.
                    int returnVal = chooser.showOpenDialog(starterGUI);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        try {
                            File file = chooser.getSelectedFile();
                            String ext = StarterEnv.extractExt(file);
                            
                            if (ext.equals("seq")) {
                                // A new sequence file is written with the minimal content before
                                // the editor opens it, and FileWriter replaces any existing
                                // content. Other extensions get an editor without anything being
                                // written.
                                FileWriter out = new FileWriter(file);
                                out.write(SeqFileEditor.getMinimalContentAsString());
                                out.close();
                                addEditor(new SeqFileEditor(file));
                            }
                            else 
                                addEditor(new FileEditor(file));
                        } catch (IOException e) {
                            // The wrapped error reaches the outer catch and
                            // StarterEnv.throwException, like failures from addEditor.
                            throw new StarterException("Problem when creating new Sequence file", e);
                        }
                    }
                }
            } catch (StarterException e) {
                StarterEnv.throwException(e);
            }
        }
    }    


    /**
     * Static nested class, so it takes the model explicitly and builds its FileAL through
     * model.new. Each directory node gets its own add and new items, whose choosers open in that
     * directory.
     */
    static class DirNode extends StarterNode {
        private File dir = null;
        final StarterTreeModel treeModel;
        
        public DirNode(StarterTreeModel model, File dir) {
            super(dir);
            treeModel = model;
            
            this.dir = dir;
            FileAL sfAL = model.new FileAL(dir);
            JMenuItem item = new JMenuItem("Add file ...");
            item.addActionListener(sfAL);
            item.setActionCommand("addFile");
            popup.add(item);
            item = new JMenuItem("New file ...");
            item.addActionListener(sfAL);
            item.setActionCommand("newFile");
            popup.add(item);
        }
        
        /**
         * Two directory nodes are equal when their folders are equal by File.equals. Any other
         * object is unequal.
         */
        public boolean equals(Object obj) {
            if (obj instanceof DirNode) 
                return ((DirNode) obj).getDir().equals(dir);
            else
                return false;
        }
        
        public File getDir() {
            return dir;
        }
    }
}
