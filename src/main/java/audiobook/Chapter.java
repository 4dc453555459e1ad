package audiobook;

import Dating.Time;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;

/**
 * One chapter: an .m4a file, its title and its length. Chapters are ordered by their file's path,
 * and the list shows their title.
 */
public class Chapter implements Comparable<Chapter> {

    private File file;
    private String title;
    private Time time;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Time getTime() {
        return time;
    }

    /**
     * Reads the length of the file in whole seconds. Throws when the file is missing or is no
     * readable .m4a file.
     */
    public void calculateTime() throws Exception {
        time = new Time(AudioFileIO.read(file).getAudioHeader().getTrackLength());
    }

    @Override
    public int compareTo(Chapter other) {
        return file.compareTo(other.file);
    }

    @Override
    public String toString() {
        return title;
    }
}
