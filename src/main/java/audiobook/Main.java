/*
 * Starts the application. It builds the single Main instance, sets the default folder to the
 * user's home, applies the system look and feel and registers the about box. It then checks the OS
 * and the Java version before creating a new Book and showing MainWindow centred on screen. The
 * static fields share this state with the rest of the program, and exit goes through a prompt that
 * can write a POD file first.
 */
package audiobook;

import Applications.Application;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import swing.LAF.LAF;

public class Main extends Application{
    public static Book currBook;
    public static MainWindow window;
    public static Main mainObj;
    public static File lastDir;
    
    public static void main(String[] args) {
        mainObj=new Main();
        lastDir=new File(System.getProperty("user.home"));
        LAF.setLAF("System");
        mainObj.createAboutBox(new ImageIcon(Main.class.getResource("audiobook.png")).getImage(),new String[]{"Version","Autor"},new String[]{"2.8 Beta", "Max Muster"});
        // On any other OS only a warning is shown; Yes exits with status 1 and No carries on.
        if(!System.getProperty("os.name").startsWith("Windows")){
            if(JOptionPane.showConfirmDialog(null, "Dieses Programm ist nur auf Windows Betriebssystemen vollständig nutzbar und wurde nicht auf anderen Systemen getestet.\n\n Möchten Sie das Programm beenden?", "Warnung", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION){
                System.exit(1);
            }
        }
        // The spec version text is parsed as a float, so "1.8" gives 1.8 and passes, as does "11".
        // A lower value shows the message, opens a browser page and exits with status 1.
        if(!(Float.parseFloat(System.getProperty("java.specification.version")) >= 1.7)){
            JOptionPane.showMessageDialog(null, "Dieses Programm benötigt Java Version 1.7 oder höher.\nBitte Laden Sie die Version von oracle.com", "Fehler", JOptionPane.WARNING_MESSAGE);
            try {
                Desktop.getDesktop().browse(new URI("http://www.oracle.com/technetwork/java/javase/downloads/java-se-jre-7-download-432155.html"));
            } catch (URISyntaxException | IOException ex) {
                ex.printStackTrace();
            }
            System.exit(1);
        }
        currBook=new Book();
        window=new MainWindow();
        window.setLocation(getScreenCenterFor(window));
        window.setVisible(true);
    }

    @Override
    public String getInfo() {
        return "Ein Programm zum Erstellen von iTunes Hörbüchern";
    }

    @Override
    public String getName() {
        return "Audiobook Maker";
    }
    
    @Override
    public void exit(){
        // Cancel, or closing the dialog, leaves the application running. No exits at once, and Yes
        // writes the POD file before exiting.
        int selection=JOptionPane.showConfirmDialog(null, "Achtung: Die Eingaben werden nicht gespeichert. Vorher noch eine POD Datei erstellen?", "Beenden?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if(selection==JOptionPane.NO_OPTION){
            super.exit();
        }else if(selection==JOptionPane.YES_OPTION){
            window.createPODFile();
            super.exit();
        }
    }
}
