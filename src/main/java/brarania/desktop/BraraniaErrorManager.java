/*
 * Writes the stack trace of an exception to error.log, replacing whatever the file held before, so
 * only the latest trace is kept. Creating an instance is the whole action, and there are no other
 * methods. Each constructor opens the file, wraps it in a PrintStream, prints the trace and closes
 * the stream. If the file cannot be opened, that failure is logged at SEVERE through
 * java.util.logging and the original trace is not written anywhere.
 */
package brarania.desktop;

import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BraraniaErrorManager {

    /**
     * Relative path, so it is resolved against the JVM's working directory; every constructor
     * writes to this same file.
     */
    File file = new File("error.log");

    /**
     * Java picks the most specific overload when the instance is created, so a
     * FileNotFoundException goes to its own constructor rather than the IOException or Exception
     * one; all bodies are identical, so the output is the same whichever runs.
     */
    public BraraniaErrorManager(Exception ex) {
        try {
            // The one-argument FileOutputStream truncates an existing file, which is why each new
            // error replaces the previous trace.
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ex.printStackTrace(ps);
            // Closing the PrintStream also closes the wrapped FileOutputStream and flushes the
            // trace to disk.
            ps.close();
        } catch (FileNotFoundException ex1) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }
    public BraraniaErrorManager(ParseException ex) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ex.printStackTrace(ps);
            ps.close();
        } catch (FileNotFoundException ex1) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }
    public BraraniaErrorManager(JSONException ex) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ex.printStackTrace(ps);
            ps.close();
        } catch (FileNotFoundException ex1) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }
    public BraraniaErrorManager(FileNotFoundException ex) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ex.printStackTrace(ps);
            ps.close();
        } catch (FileNotFoundException ex1) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }
    public BraraniaErrorManager(UnsupportedEncodingException ex) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ex.printStackTrace(ps);
            ps.close();
        } catch (FileNotFoundException ex1) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }
    public BraraniaErrorManager(IOException ex) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ex.printStackTrace(ps);
            ps.close();
        } catch (FileNotFoundException ex1) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }
    
    
}
