package audiobook;

import java.io.File;
import java.util.ArrayList;

/**
 * An audiobook: its chapters in order, its tags, its cover and the folder its files go to. The tags
 * start empty, the cover and the folder unset.
 */
@SuppressWarnings("serial")
public class Book extends ArrayList<Chapter> {

    private String name = "";
    private String artist = "";
    private String album = "";
    private File imageFile;
    private File targetFolder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(File targetFolder) {
        this.targetFolder = targetFolder;
    }
}
