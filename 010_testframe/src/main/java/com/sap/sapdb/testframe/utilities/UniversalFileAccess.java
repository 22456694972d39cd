package com.sap.sapdb.testframe.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Conatins methods for reading and writing from or to any file representative
 * such as plain text files, zip, or gzip files.
 */
public class UniversalFileAccess {
    
    /** Plain text file */
    public static final int TEXT_PLAIN = 1;
    /** ZIP file */
    public static final int ZIP = 2;
    /** GZIP file */
    public static final int GZIP = 3;

    /** ZIP file extension */
    public static final String EXT_ZIP = ".zip";
    /** GZIP file extension */
    public static final String EXT_GZIP = ".gz";
    
    /**
     * Creates valid file URI from given file
     * @param f File in either absolute or relative representation
     * @return File URI
     */
    public static String createUri(File f) {
        String uri = "file:" + f.getAbsolutePath();
        // On Windows the separators become '/', so C:\tmp\a.txt gives "file:C:/tmp/a.txt".
        if (File.separatorChar == '\\')
            uri = uri.replace('\\','/');
        return uri;
    }
    
    /**
     * Returns an InputStream for the specifed file. It automatically determines the file
     * type from the file extension and return an InputStream for the file
     * representative.
     * @param filename Name of the file. May be a plain text file, a gzip or a zip file
     * @return InputStream Depending on the specified file either a plain, 
     * zip or gzip file.
     * @throws IOException Thrown if something went wrong on file access.
     */
    public static InputStream getInputStream(String filename)
            throws IOException {
        File f = new File(filename);
        File fnew = findExistingVersion(f);
        if (fnew == null)
            throw new FileNotFoundException(f.getAbsolutePath());
        return getInputStream(fnew);
    }
    
    /**
     * Returns f if it exists, otherwise f with ".gz" appended if that exists, otherwise null. So
     * "run.log" resolves to "run.log.gz" when only the compressed file is present.
     */
    public static File findExistingVersion(File f) {
        if (!f.exists()) {
            // try adding the gz file extension
            File fnew = new File(f.getAbsolutePath() + EXT_GZIP);
            if (fnew.exists())
                return fnew;
            return null;
        }
        return f;
    }

    /**
     * Creates an InputStream for the specified File. The correct stream
     * is detemined by the filen extension and returned.
     * @param f File for which a stream shall be returned.
     * @return InputStream Depending on the specified file either a plain, 
     * zip or gzip file.
     * @throws IOException Thrown if something went wrong on file access.
     */
    public static InputStream getInputStream(File f)
            throws IOException {
        int fileClass = classify(f);
        // The file is opened before the type switch, so a missing file fails with
        // FileNotFoundException for every file class.
        FileInputStream fis = new FileInputStream(f);
        switch (fileClass) {
            case TEXT_PLAIN: 
                return fis;
            case ZIP: {
                fis.close();
                final ZipFile zf = new ZipFile(f);
                // The entry read is the file name minus ".zip": "run.log.zip" must contain
                // "run.log", which is the entry name getOutputStream writes.
                String entryName = cutExtension(f.getName(), fileClass);
                ZipEntry ze = zf.getEntry(entryName);
                if (ze == null) {
                    zf.close();
                    throw new IOException("No entry with name '" + entryName +
                            "' found in file '" + f.getPath() + "'!");
                }
                return new FilterInputStream(zf.getInputStream(ze)) {
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            zf.close();
                        }
                    }
                };
            }
            case GZIP:
                return new GZIPInputStream(fis);
            default:
                return fis;
        }
    }
    
    /**
     * Creates an OutputStream for the specified file. The type of the stream is
     * determined by the file extension: '.zip' gives a zip stream, '.gz' a gzip
     * stream and any other file extension a plain file stream.
     * @param f File for which a stream shall be returned.
     * @return OutputStream Depending on the specified file either a plain, 
     * zip or gzip file.
     * @throws IOException Thrown if something went wrong on file access.
     */
    public static OutputStream getOutputStream(File f)
            throws IOException {
        int fileClass = classify(f);
        return getOutputStream(f, fileClass);
    }
    
    /**
     * Creates an OutputStream for the specified file and file class. For ZIP the
     * extension '.zip' is added to the file name if missing, for GZIP the extension
     * '.gz'. For any other file class a plain file stream is returned.
     * @param file File for which a stream shall be returned.
     * @param fileClass Class of file such as TEXT_PLAIN, ZIP, GZIP 
     * @return OutputStream Depending on the file class either a plain, 
     * zip or gzip file.
     * @throws IOException Thrown if something went wrong on file access.
     */
    public static OutputStream getOutputStream(File file, int fileClass)
            throws IOException {
        switch (fileClass) {
            case TEXT_PLAIN: 
                return new FileOutputStream(file);
            case ZIP: {
                // Appending the extension makes the written file classify as ZIP when read back
                // and lets the entry name be derived from it.
                if (!file.getName().toLowerCase().endsWith(EXT_ZIP))
                    file = new File(file.getAbsolutePath() + EXT_ZIP);
                FileOutputStream fos = new FileOutputStream(file);
                ZipOutputStream zos = new ZipOutputStream(fos);
                zos.putNextEntry(
                        new ZipEntry(
                            cutExtension(file.getName(), fileClass)));
                // The stream is already inside its single entry. Closing it completes the archive.
                return zos;
            }
            case GZIP: {
                if (!file.getName().toLowerCase().endsWith(EXT_GZIP))
                    file = new File(file.getAbsolutePath() + EXT_GZIP);
                FileOutputStream fos = new FileOutputStream(file);
                // The gzip data is complete only once the returned stream is closed.
                return new GZIPOutputStream(fos);
            }
            default:
                return new FileOutputStream(file);
        }
    }
    
    /**
     * Classifies the supplied file according to its file extension.
     * @param file File for which to determine the file class.
     * @return int TEXT_PLAIN, ZIP or GZIP
     */
    public static int classify(File file) {
        String ext = file.getName().toLowerCase();
        // Matching ignores case. Any other name, including one without an extension, counts as
        // plain text.
        if (ext.endsWith(EXT_ZIP))
            return ZIP;
        else if (ext.endsWith(EXT_GZIP))
            return GZIP;
        else return TEXT_PLAIN;
    }

    private static String cutExtension(String name, int fileClass) {
        switch (fileClass) {
            case TEXT_PLAIN:
                return name;
            case ZIP:
                // Relies on the name ending with the extension of its class, which classify and
                // getOutputStream ensure. Matching ignores case, so "A.ZIP" yields "A".
                return name.substring(0, name.length() - EXT_ZIP.length());
            case GZIP:
                return name.substring(0, name.length() - EXT_GZIP.length());
            default:
                return name;
        }
    }
}
